/*
 * Static helpers for a SQL client: tables and checks that map declared type names to
 * java.sql.Types codes and to default or allowed precision and scale, quoting and escaping of
 * identifiers, literals and command-line arguments, and extraction of parts of view, procedure,
 * trigger and table DDL through the Yylex lexer. Script splitting always goes through getSpliter,
 * which picks a SpecialSpliter for a custom delimiter or an SQLLexer otherwise; it can return
 * whole lists, pair statements with their SqlPosition, or feed a listener incrementally on the
 * caller's thread or a new one. getStrValue and convertStructTOstr turn JDBC values into literal
 * text, and orderColumnRenameSQL reorders column-rename statements through a Graph so a name is
 * vacated before another column is renamed into it. The only non-final static is errorSql;
 * processSql is the one method here that changes an argument, the SqlPosition it is given.
 */
package com.norrolix.common.sql.util;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.sql.util.column.Edge;
import com.norrolix.common.sql.util.column.Graph;
import com.norrolix.common.sql.util.column.Node;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.sql.yacc.SqlPosition;
import com.norrolix.common.sql.yacc.Yylex;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.LVal;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 
* @ClassName: SQLUtil 
* @Description: SQL相关工具类
*/
public class SQLUtil {
	/**
	 * Decided once, when the class loads, from the JVM default locale; only an exact match with
	 * Locale.CHINA picks the Chinese placeholder labels below, so a locale such as zh_TW gets the
	 * English ones.
	 */
	public static final boolean ZH = Locale.getDefault().equals(Locale.CHINA);


	public static final String SQL_SCRIPT_PREFIX = "`";
	/**
	 * 字段值为null时，在sql中使用null字符串
	 */
	public static final String COLUMN_VALUE_NULL = "NULL";
	/**
	 * Placeholder written instead of CLOB content when getStrValue is told not to export LOB data;
	 * COLUMN_VALUE_BLOB plays the same role for binary LOBs, and both follow ZH.
	 */
	public static final String COLUMN_VALUE_CLOB = ZH ? "<长文本>" : "<Text>";
	public static final String COLUMN_VALUE_BLOB = ZH? "<二进制>" : "<Binary>";
	public static final String COLUMN_PROMPT_VALUE_NULL = "<!NULL>";
	public static final String COLUMN_PROMPT_VALUE_NOT_NULL = "<!NOT NULL>";
	
	public static final String EDIT_SYMBOL_YES = "*";
	public static final String EDIT_SYMBOL_NO = "-";
	/**
	 * 用于标签页标题与DBObject之间的分割
	 */
	public static final String SEPARATOR_BETWEEN_TITLE_AND_DBOBJ = " - ";
	public static final String PASSWORD = "******";
	
	

	/**
	 * Scale codes that getRealTypeName treats as marking a character-length column: a scale equal
	 * to either adds " CHAR" inside the parentheses, e.g. VARCHAR with size 20 and scale 7 becomes
	 * VARCHAR(20 CHAR), while scale 0 gives VARCHAR(20).
	 */
	public static final int CHAR_SCALE = 8;
	public static final int VARCHAR_SCALE = 7;
	
	/**
	 * store the error sql, then if a sql is error. it will be stored here. 
	 */
	public static String errorSql = null;

	/**
	 * General list of type names; isNormalDbType searches this list and then the procedure list.
	 */
	public static final String[] DM_DB_TYPES = { "CHAR", "CHARACTER", "VARCHAR", "VARCHAR2", "NUMERIC", "DECIMAL",
			"NUMBER", "DEC", "BIT", "INTEGER", "INT", "BIGINT", "TINYINT", "BYTE", "SMALLINT", "BINARY", "VARBINARY",
			"RAW", "FLOAT", "DOUBLE", "REAL", "DOUBLE PRECISION", "DATE", "TIME", "TIMESTAMP", "DATETIME",
			"TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE",
			"DATETIME WITH TIME ZONE", "TEXT", "IMAGE", "LONGVARCHAR", "LONGVARBINARY", "BLOB", "CLOB", "INTERVAL YEAR",
			"INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY", "INTERVAL DAY TO HOUR",
			"INTERVAL DAY TO MINUTE", "INTERVAL DAY TO SECOND", "INTERVAL HOUR", "INTERVAL HOUR TO MINUTE",
			"INTERVAL HOUR TO SECOND", "INTERVAL MINUTE", "INTERVAL MINUTE TO SECOND", "INTERVAL SECOND", "BFILE",
			"ROWID", "JSON", "JSONB" };
	/**
	 * Same as DM_DB_TYPES minus the large-object names TEXT, IMAGE, LONGVARCHAR, LONGVARBINARY,
	 * BLOB and CLOB.
	 */
	public static final String[] DM_DB_TYPES_FOR_ETAB = { "CHAR", "CHARACTER", "VARCHAR", "VARCHAR2", "NUMERIC",
			"DECIMAL", "NUMBER", "DEC", "BIT", "INTEGER", "INT", "BIGINT", "TINYINT", "BYTE", "SMALLINT", "BINARY",
			"VARBINARY", "RAW", "FLOAT", "DOUBLE", "REAL", "DOUBLE PRECISION", "DATE", "TIME", "TIMESTAMP", "DATETIME",
			"TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE",
			"DATETIME WITH TIME ZONE", "INTERVAL YEAR", "INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY",
			"INTERVAL DAY TO HOUR", "INTERVAL DAY TO MINUTE", "INTERVAL DAY TO SECOND", "INTERVAL HOUR",
			"INTERVAL HOUR TO MINUTE", "INTERVAL HOUR TO SECOND", "INTERVAL MINUTE", "INTERVAL MINUTE TO SECOND",
			"INTERVAL SECOND", "BFILE", "ROWID", "JSON", "JSONB" };
	/**
	 * Same as DM_DB_TYPES plus BOOL, BOOLEAN and CURSOR.
	 */
	public static final String[] DM_DB_TYPES_FOR_PROC = { "CHAR", "CHARACTER", "VARCHAR", "VARCHAR2", "NUMERIC",
			"DECIMAL", "NUMBER", "DEC", "BIT", "INTEGER", "INT", "BIGINT", "TINYINT", "BYTE", "SMALLINT", "BINARY",
			"VARBINARY", "RAW", "FLOAT", "DOUBLE", "REAL", "DOUBLE PRECISION", "DATE", "TIME", "TIMESTAMP", "DATETIME",
			"TIME WITH TIME ZONE", "TIMESTAMP WITH TIME ZONE", "TIMESTAMP WITH LOCAL TIME ZONE",
			"DATETIME WITH TIME ZONE", "TEXT", "IMAGE", "LONGVARCHAR", "LONGVARBINARY", "BLOB", "CLOB", "INTERVAL YEAR",
			"INTERVAL YEAR TO MONTH", "INTERVAL MONTH", "INTERVAL DAY", "INTERVAL DAY TO HOUR",
			"INTERVAL DAY TO MINUTE", "INTERVAL DAY TO SECOND", "INTERVAL HOUR", "INTERVAL HOUR TO MINUTE",
			"INTERVAL HOUR TO SECOND", "INTERVAL MINUTE", "INTERVAL MINUTE TO SECOND", "INTERVAL SECOND", "BOOL",
			"BOOLEAN", "CURSOR", "BFILE", "ROWID", "JSON", "JSONB" };
	public static final String[] CACHE_OPTIONS = { "NORMAL", "KEEP", "RECYCLE" };

	/**
	 * Because every general name also appears in the procedure list, the result equals
	 * case-insensitive membership in DM_DB_TYPES_FOR_PROC: CURSOR and BOOL pass, while NVARCHAR or
	 * MONEY do not.
	 */
	public static boolean isNormalDbType(String typeName) {
		for (String type : DM_DB_TYPES) {
			if (StringUtil.equalsIgnoreCase(typeName, type)) {
				return true;
			}
		}
		for (String type : DM_DB_TYPES_FOR_PROC) {
			if (StringUtil.equalsIgnoreCase(typeName, type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Maps a java.sql.Types code to its upper-case name for the listed types; any other code, such
	 * as Types.NCHAR or Types.STRUCT, returns the caller's typeName unchanged, so the result is
	 * only as good as that fallback.
	 */
	public static String getDataTypeName(int dataType, String typeName) {
		switch (dataType) {
		case Types.VARCHAR:
			return "VARCHAR";
		case Types.CHAR:
			return "CHAR";
		case Types.DECIMAL:
			return "DECIMAL";
		case Types.INTEGER:
			return "INTEGER";
		case Types.FLOAT:
			return "FLOAT";
		case Types.BLOB:
			return "BLOB";
		case Types.CLOB:
			return "CLOB";
		case Types.TIMESTAMP:
			return "TIMESTAMP";
		case Types.TIME:
			return "TIME";
		case Types.DATE:
			return "DATE";
		case Types.DOUBLE:
			return "DOUBLE";
		case Types.REAL:
			return "REAL";
		case Types.NUMERIC:
			return "NUMERIC";
		case Types.BINARY:
			return "BINARY";
		case Types.VARBINARY:
			return "VARBINARY";
		case Types.LONGVARCHAR:
			return "LONGVARCHAR";
		case Types.LONGVARBINARY:
			return "LONGVARBINARY";
		case Types.BIGINT:
        	return "BIGINT";
		case Types.SMALLINT:
        	return "SMALLINT";
        case Types.TINYINT:
        	return "TINYINT";
        case Types.BIT:
        	return  "BIT";
        case Types.BOOLEAN:
        	return "BOOLEAN";

		default:
			return typeName;
		}
	}

	/**
	 * The test ignores case despite the note; IMAGE and LONGVARBINARY count as BLOB-like here.
	 */
	public static boolean isBLOB(String typeName) {//注意：typeName均为大写
		if ("IMAGE".equalsIgnoreCase(typeName) || "LONGVARBINARY".equalsIgnoreCase(typeName) || "BLOB".equalsIgnoreCase(typeName)) {
			return true;
		}
		return false;
	}
	/**
	 * TEXT and LONGVARCHAR count as CLOB-like; NCLOB is not in the list.
	 */
	public static boolean isCLOB(String typeName) {//注意：typeName均为大写
		if ("TEXT".equalsIgnoreCase(typeName) || "LONGVARCHAR".equalsIgnoreCase(typeName) || "CLOB".equalsIgnoreCase(typeName)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True for any name isCLOB or isBLOB accepts, e.g. TEXT or IMAGE.
	 */
	public static boolean isBigData(String typeName) {
		if (isCLOB(typeName) || isBLOB(typeName)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Folds synonyms onto one code: CHARACTER to CHAR, VARCHAR2 to VARCHAR, NUMBER to DECIMAL, RAW
	 * to VARBINARY and DATETIME to TIMESTAMP. Names not listed, such as INT, TEXT or IMAGE, fall
	 * to OTHER unless isIntervalType accepts them, which yields JAVA_OBJECT. A null name fails
	 * every literal comparison and then reaches isIntervalType, which throws NullPointerException.
	 */
	public static int getDataType(String typeName) {
		if ("CHAR".equalsIgnoreCase(typeName) || "CHARACTER".equalsIgnoreCase(typeName) ) {// CHARACTER 与 CHAR同义
			return Types.CHAR;
		} else if ("NCHAR".equalsIgnoreCase(typeName)) {
			// 与 Types.NCHAR 的值相同
			return -15;
		} else if ("NVARCHAR".equalsIgnoreCase(typeName)) {
			// 与 Types.NVARCHAR 的值相同
			return -9;
		} else if ("VARCHAR".equalsIgnoreCase(typeName) || "VARCHAR2".equalsIgnoreCase(typeName)) {// VARCHAR2 与 VARCHAR同义
			return Types.VARCHAR;
		} else if ("NUMERIC".equalsIgnoreCase(typeName)) {
			return Types.NUMERIC;
		} else if ("DECIMAL".equalsIgnoreCase(typeName)) {
			return Types.DECIMAL;
		} else if ("NUMBER".equalsIgnoreCase(typeName)) {
			return Types.DECIMAL;
		} else if ("INTEGER".equalsIgnoreCase(typeName)) {
			return Types.INTEGER;
		}else if ("BIT".equalsIgnoreCase(typeName)) {
			return Types.BIT;
		}else if ("BOOLEAN".equalsIgnoreCase(typeName)) {
			return Types.BOOLEAN;
		}else if ("BIGINT".equalsIgnoreCase(typeName)) {
			return Types.BIGINT;
		} else if ("TINYINT".equalsIgnoreCase(typeName)) {
			return Types.TINYINT;
		} else if ("SMALLINT".equalsIgnoreCase(typeName)) {
			return Types.SMALLINT;
		} else if ("BINARY".equalsIgnoreCase(typeName)) {
			return Types.BINARY;
		} else if ("VARBINARY".equalsIgnoreCase(typeName) ||"RAW".equalsIgnoreCase(typeName)) {// RAW与 VARBINARY同义 
			return Types.VARBINARY;
		} else if ("FLOAT".equalsIgnoreCase(typeName)) {
			return Types.FLOAT;
		} else if ("DOUBLE".equalsIgnoreCase(typeName)) {
			return Types.DOUBLE;
		} else if ("REAL".equalsIgnoreCase(typeName)) {
			return Types.REAL;
		} else if ("DATE".equalsIgnoreCase(typeName)) {
			return Types.DATE;
		} else if ("TIME".equalsIgnoreCase(typeName)) {
			return Types.TIME;
		} else if ("TIMESTAMP".equalsIgnoreCase(typeName) || "DATETIME".equalsIgnoreCase(typeName)) {// DATETIME与 TIMESTAMP同义
			return Types.TIMESTAMP;
		}  else if ("LONGVARCHAR".equalsIgnoreCase(typeName)) {
			return Types.LONGVARCHAR;
		} else if ("LONGVARBINARY".equalsIgnoreCase(typeName)) {
			return Types.LONGVARBINARY;
		} else if ("BLOB".equalsIgnoreCase(typeName) ) {
			return Types.BLOB;
		} else if ("CLOB".equalsIgnoreCase(typeName)) {
			return Types.CLOB;
		} else if (isIntervalType(typeName)) {
			return Types.JAVA_OBJECT;
		} else {
			return Types.OTHER;
		}
	}
	
	//ROWID和ROWNUM做特殊处理
	public static boolean isRowIdOrRowNum(String columnName) {
		// Exact names only, ignoring case; a qualified form such as T.ROWID does not match.
		if (StringUtil.equalsIgnoreCase("rowid", columnName) || StringUtil.equalsIgnoreCase("rownum", columnName)) {
			return true;
		}
		return false;
	}
	
	public static boolean isIntervalType(String typeName) {
		// Substring test with a trailing space, so INTERVAL DAY TO SECOND and interval year match
		// but a bare INTERVAL does not; a null name throws NullPointerException.
		if (typeName.toUpperCase().contains("INTERVAL ")) {
			return true;
		}
		return false;
	}

	/**
	 * BYTE and BIT are not accepted even though BYTE appears in DM_DB_TYPES; the comparisons are
	 * called on typeName, so null throws NullPointerException.
	 */
	public static boolean hasIdentity(String typeName) {
		if (typeName.equalsIgnoreCase("INTEGER") 
				|| typeName.equalsIgnoreCase("INT") 
				|| typeName.equalsIgnoreCase("BIGINT") 
				|| typeName.equalsIgnoreCase("TINYINT") 
				|| typeName.equalsIgnoreCase("SMALLINT")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 哪些类型 可修改精度（长度）
	 * @param typeName
	 * @return
	 */
	public static boolean canModifyPrecision(String typeName) {
		// Together with canModifyScale this gates isValidPrecisionAndScale: a type in neither
		// list, such as INTEGER, DATE or CLOB, gets an all-false result there without any check.
		if (typeName.equalsIgnoreCase("CHAR")
				|| typeName.equalsIgnoreCase("CHARACTER")
				|| typeName.equalsIgnoreCase("VARCHAR")
				|| typeName.equalsIgnoreCase("VARCHAR2")
				|| typeName.equalsIgnoreCase("NCHAR")
				|| typeName.equalsIgnoreCase("NVARCHAR")
				|| typeName.equalsIgnoreCase("NVARCHAR2")
				|| typeName.equalsIgnoreCase("BINARY")
				|| typeName.equalsIgnoreCase("VARBINARY")
				|| typeName.equalsIgnoreCase("RAW")
				|| typeName.equalsIgnoreCase("FLOAT")
				|| typeName.equalsIgnoreCase("DOUBLE")
				|| typeName.equalsIgnoreCase("DOUBLE PRECISION")
				|| typeName.equalsIgnoreCase("NUMERIC")
				|| typeName.equalsIgnoreCase("DECIMAL")
				|| typeName.equalsIgnoreCase("NUMBER")
				|| typeName.equalsIgnoreCase("DEC")
				|| typeName.equalsIgnoreCase("INTERVAL YEAR") 
				|| typeName.equalsIgnoreCase("INTERVAL YEAR TO MONTH") 
				|| typeName.equalsIgnoreCase("INTERVAL MONTH") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 哪些类型 可修改标度
	 * @param typeName
	 * @return
	 */
	public static boolean canModifyScale(String typeName) {
		// TIME, TIMESTAMP, DATETIME and their zone forms appear here but not in
		// canModifyPrecision, so only their scale is editable, while NUMERIC-family names and the
		// intervals ending in SECOND appear in both lists.
		if (typeName.equalsIgnoreCase("NUMERIC")
				|| typeName.equalsIgnoreCase("DECIMAL")
				|| typeName.equalsIgnoreCase("NUMBER")
				|| typeName.equalsIgnoreCase("DEC")
				|| typeName.equalsIgnoreCase("TIME") 
				|| typeName.equalsIgnoreCase("TIMESTAMP")
				|| typeName.equalsIgnoreCase("DATETIME")
				|| typeName.equalsIgnoreCase("TIME WITH TIME ZONE")
				|| typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")
				|| typeName.equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")
				|| typeName.equalsIgnoreCase("DATETIME WITH TIME ZONE")
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 数据类型是否可以创建文本索引
	 */
	public static boolean canCreateContextIndex(String typeName) {
		// Only character and character-LOB names pass; NCHAR and NVARCHAR are not listed and
		// return false.
		if (typeName.equalsIgnoreCase("CHAR")
				|| typeName.equalsIgnoreCase("CHARACTER")
				|| typeName.equalsIgnoreCase("VARCHAR")
				|| typeName.equalsIgnoreCase("VARCHAR2")
				|| typeName.equalsIgnoreCase("LONGVARCHAR")
				|| typeName.equalsIgnoreCase("CLOB")
				|| typeName.equalsIgnoreCase("TEXT")) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * 数据类型是否可以创建普通索引
	 */
	public static boolean canCreateCommonIndex(String typeName) {
		// Inverse test: LOB names and BFILE are rejected, and so is any name with a dot after its
		// first character or one starting with CLASS (case-sensitive, unlike the other checks),
		// e.g. SYSDBA.MYTYPE or CLASS1. Every other name, including unknown ones, returns true.
		if (typeName.equalsIgnoreCase("LONGVARCHAR")
				|| typeName.equalsIgnoreCase("CLOB")
				|| typeName.equalsIgnoreCase("LONGVARBINARY")
				|| typeName.equalsIgnoreCase("BLOB")
				|| typeName.equalsIgnoreCase("TEXT")
				|| typeName.equalsIgnoreCase("IMAGE")
				|| typeName.indexOf(".") > 0
				|| typeName.indexOf("CLASS") == 0
				|| typeName.equalsIgnoreCase("BFILE")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 数据类型 数据精度与标度
	 * 
	 * @param typeName // 类型名称
	 * @param precisionAndScale // 精度与标度
	 * @param pageSize // 页面大小
	 * @return 用于校验返回的 精度（长度）与标度
	 */
	public static boolean[] isValidPrecisionAndScale(String typeName, int pageSize, int[] precisionAndScale) {
		// Returns {precisionValid, scaleValid}; an entry left false either failed or was not
		// checked for that type, and the caller cannot tell which. Example: NUMBER with {10, 12}
		// gives {true, false} because 10 is within 1..38 but the scale exceeds the precision;
		// TIMESTAMP with {0, 9} gives {false, true} since only scale is checked.
		boolean[] result = new boolean[2];
		// Types with nothing editable return {false, false} at once.
		if (!canModifyPrecision(typeName) && !canModifyScale(typeName)) {
			return result;
		}
		if (typeName.equalsIgnoreCase("CHAR")
				|| typeName.equalsIgnoreCase("CHARACTER")
				|| typeName.equalsIgnoreCase("VARCHAR")
				|| typeName.equalsIgnoreCase("VARCHAR2")
				|| typeName.equalsIgnoreCase("VARBINARY")
				|| typeName.equalsIgnoreCase("RAW")) {
			// Character and variable binary lengths only get an upper bound of 32767; zero or
			// negative lengths pass.
			result[0] = precisionAndScale[0] <= 32767;
		} else if (typeName.equalsIgnoreCase("NUMERIC")
				|| typeName.equalsIgnoreCase("DECIMAL")
				|| typeName.equalsIgnoreCase("DEC")
				|| typeName.equalsIgnoreCase("NUMBER")) {
			result[0] = precisionAndScale[0] >= 1 && precisionAndScale[0] <= 38;
			// The scale is accepted whenever it does not exceed the precision, so a negative scale
			// passes.
			result[1] = precisionAndScale[0] >= precisionAndScale[1];
		} else if (typeName.equalsIgnoreCase("BINARY")) {
			// BINARY's limit depends on the page size through getDataMaxLength; an unrecognised
			// page size yields -1 and makes every length invalid.
			int dataMaxLength = getDataMaxLength(pageSize);
			result[0] = dataMaxLength != -1 && precisionAndScale[0] <= dataMaxLength;
		} else if (typeName.equalsIgnoreCase("FLOAT")
				|| typeName.equalsIgnoreCase("DOUBLE")
				|| typeName.equalsIgnoreCase("DOUBLE PRECISION")) {
			result[0] = precisionAndScale[0] >= 1 && precisionAndScale[0] <= 126;
		} else if (typeName.equalsIgnoreCase("TIME") 
				|| typeName.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			// TIME and TIME WITH TIME ZONE accept a scale of 0..6; the precision entry stays
			// false.
			result[1] = precisionAndScale[1] >= 0 && precisionAndScale[1] <= 6;
		} else if (typeName.equalsIgnoreCase("TIMESTAMP")
				|| typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")
				|| typeName.equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")
				|| typeName.equalsIgnoreCase("DATETIME")
				|| typeName.equalsIgnoreCase("DATETIME WITH TIME ZONE")
				|| typeName.equalsIgnoreCase("DATETIME WITH LOCAL TIME ZONE")) {
			// Timestamp and datetime forms accept a scale of 0..9.
			result[1] = precisionAndScale[1] >= 0 && precisionAndScale[1] <= 9;
		} else if (typeName.equalsIgnoreCase("INTERVAL YEAR TO MONTH")
				|| typeName.equalsIgnoreCase("INTERVAL YEAR") 
				|| typeName.equalsIgnoreCase("INTERVAL MONTH") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
			// Every interval needs a leading precision of 1..9; only the forms ending in SECOND
			// also check a scale of 0..6, the rest leave the scale entry false.
			result[0] = precisionAndScale[0] >= 1 && precisionAndScale[0] <= 9;
			if (typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND") 
					|| typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND") 
					|| typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND") 
					|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
				result[1] = precisionAndScale[1] >= 0 && precisionAndScale[1] <= 6;
			}
		}
		return result;
	}
	/**
	 * 返回BINARY的最大长度，根据页面大小
	 * 返回为-1 表示未知长度
	 */
	private static int getDataMaxLength(int pageSize) {
		// Yields 1900, 3900, 8000 or 16000 for page sizes 4, 8, 16 and 32; any other value, such
		// as 8192, returns -1.
		int maxLength = -1;
		switch(pageSize) {
		case 4:
			maxLength = 4 * 475;
			break;
		case 8:
			maxLength = 3900;
			break;
		case 16:
			maxLength = 16 * 500;
			break;
		case 32:
			maxLength = 32 * 500;
			break;
		default:
				break;
		}
		return maxLength;
	}
	
	/**
	 * 根据类型名称获得建表时的精度与标度
	 */
	public static int[] getDefaultSizeAndScale(String typeName) {
		// Returns {precision, scale} defaults used for a new column; names not listed, such as
		// NVARCHAR or ROWID, return {0, 0}. Large-object names and any name with a dot after its
		// first character get Integer.MAX_VALUE as precision. The interval types default to
		// leading precision 2, and those ending in SECOND add scale 6. A null name throws
		// NullPointerException on the first comparison.
		int precision = 0;
		int scale = 0;
		if (typeName.equalsIgnoreCase("BIT")) {
			precision = 1;
		} else if (typeName.equalsIgnoreCase("BOOL") 
				|| typeName.equalsIgnoreCase("BOOLEAN")) {
			precision = 4;
		} else if (typeName.equalsIgnoreCase("BYTE")
				|| typeName.equalsIgnoreCase("TINYINT")) {
			precision = 3;
		} else if (typeName.equalsIgnoreCase("SMALLINT")) {
			precision = 5;
		} else if(typeName.equalsIgnoreCase("INT")
				|| typeName.equalsIgnoreCase("INTEGER")) {
			precision = 10;
		} else if (typeName.equalsIgnoreCase("BIGINT")) {
			precision = 19;	
		} else if (typeName.equalsIgnoreCase("NUMERIC")
				|| typeName.equalsIgnoreCase("DECIMAL")
				|| typeName.equalsIgnoreCase("NUMBER")
				|| typeName.equalsIgnoreCase("DEC")) {
			precision = 22;
			scale = 6;			
		} else if (typeName.equalsIgnoreCase("REAL")) {
			precision = 24;
		} else if (typeName.equalsIgnoreCase("FLOAT")
				|| typeName.equalsIgnoreCase("DOUBLE" )
				|| typeName.equalsIgnoreCase("DOUBLE PRECISION")) {
			precision = 53;
		} else if (typeName.equalsIgnoreCase("CHAR")
				|| typeName.equalsIgnoreCase("CHARACTER")) {
			precision = 10;
		}else if (typeName.equalsIgnoreCase("BINARY")) {
			precision = 10;
		} else if (typeName.equalsIgnoreCase("VARCHAR")
				|| typeName.equalsIgnoreCase("VARCHAR2")
				|| typeName.equalsIgnoreCase("VARBINARY")
				|| typeName.equalsIgnoreCase("RAW")) {
			precision = 100;
		} else if (typeName.equalsIgnoreCase("LONGVARCHAR")
				|| typeName.equalsIgnoreCase("LONGVARBINARY")
				|| typeName.equalsIgnoreCase("IMAGE")
				|| typeName.equalsIgnoreCase("TEXT")
				|| typeName.equalsIgnoreCase("BLOB")
				|| typeName.equalsIgnoreCase("CLOB")
				|| typeName.indexOf(".") > 0) {
			precision = Integer.MAX_VALUE;
		} else if (typeName.equalsIgnoreCase("MONEY")) {
			precision = 19;
			scale = 4;
		} else if (typeName.equalsIgnoreCase("DATE")) {
			precision = 13;
		} else if (typeName.equalsIgnoreCase("TIME")) {
			precision = 15;
			scale = 6;
		} else if (typeName.equalsIgnoreCase("TIMESTAMP")
				|| typeName.equalsIgnoreCase("DATETIME")) {
			precision = 36;
			scale = 6;
		} else if (typeName.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			precision = 7;
			scale = 6;
		} else if (typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")
				|| typeName.equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")
				|| typeName.equalsIgnoreCase("DATETIME WITH TIME ZONE")) {
			precision = 10;
			scale = 6;
		} else if (typeName.equalsIgnoreCase("INTERVAL YEAR")
				|| typeName.equalsIgnoreCase("INTERVAL YEAR TO MONTH") 
				|| typeName.equalsIgnoreCase("INTERVAL MONTH") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND") 
				|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
			precision = 2;
			if (typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND") 
					|| typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND") 
					|| typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND") 
					|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
				scale = 6;
			}
		} else if (typeName.equalsIgnoreCase("BFILE")) {
			precision = 512;
			scale = 0;
		}
		return new int[] { precision, scale };
	}
	
	public static String processOSAuthLoginName(String loginName) {
		String tempLoginName = loginName;
		// Names that StringUtil.isEmpty accepts come back unchanged; anything else gets two
		// slashes in front, e.g. sysdba becomes //sysdba.
		if(StringUtil.isEmpty(loginName)){
			return tempLoginName;
		}else{
			tempLoginName = "//" + tempLoginName;
			return tempLoginName;
		}
	}
	/**
	 * Adds escape character to a name.
	 */
	public static String processQuoteOfName(String name, String quote) {
		// Doubles every occurrence of quote by copying the text up to and including each match and
		// then appending one more copy, so with ' the name O'Brien becomes O''Brien and '' becomes
		// ''''. The scan resumes after the matched quote, so the inserted copy is never rescanned.
		// A null name, or a quote that StringUtil.isEmpty accepts, returns name as it is.
		if (StringUtil.isEmpty(quote)) { 
			return name;
		}
		if (name == null) {
			return name;
		}
		String temp = name;
		StringBuilder result = new StringBuilder();
		int index = -1;
		int quetoLength = quote.length();
		while ((index = temp.indexOf(quote)) != -1) {
			result.append(temp.substring(0, index + quetoLength)).append(quote);
			temp = temp.substring(index + quetoLength);
		}
		result.append(temp);
		return result.toString();
	}
	
	public static String processSingleQuoteOfName(String name) {
		return processQuoteOfName(name,"'");
	}
	
	public static String processDoubleQuoteOfName(String name) {
		return processQuoteOfName(name,"\"");
	}
	
	/**
	 * The two-argument form passes force true, so every part is quoted.
	 */
	public static String processDatabaseObjectName(String schemaName, String tableName) {
		return processDatabaseObjectName(schemaName, tableName, null, true);
	}
	
	public static String processDatabaseObjectName(String schemaName, String tableName, boolean force) {
		return processDatabaseObjectName(schemaName, tableName, null, force);
	}
	
	/**
	 * @param schemaName
	 * @param tableName
	 * @param columnName maybe null
	 * @param force
	 * @return caseSensitive = YES : "SchemaName"."TableName"("ColumnName")
	 * 		   caseSensitive = NO : SchemaName.TableName(ColumnName)
	 */
	public static String processDatabaseObjectName(String schemaName, String tableName, String columnName, boolean force) {
		// Builds schema.table(column) from the non-empty parts. With force false a part that
		// CStringUtil judges to hold only upper-case letters and digits is written bare; any other
		// part is wrapped in double quotes with inner double quotes doubled. Example: schema
		// SYSDBA, table t1, no column and force false give SYSDBA."t1"; force true gives
		// "SYSDBA"."t1". A schema with an empty table still leaves the trailing dot, as in SYSDBA.
		StringBuilder str = new StringBuilder();
		if (CStringUtil.isNotEmpty(schemaName)) {
			if (!force && CStringUtil.containOnlyUpperCaseAndDigit(schemaName)) {
				str.append(schemaName);
			} else {
				str.append("\"");
				str.append(processDoubleQuoteOfName(schemaName));
				str.append("\"");
			}
			str.append(".");
		}
		if (CStringUtil.isNotEmpty(tableName)) {
			if (!force && CStringUtil.containOnlyUpperCaseAndDigit(tableName)) {
				str.append(tableName);
			} else {
				str.append("\"");
				str.append(processDoubleQuoteOfName(tableName));
				str.append("\"");
			}
		}
		if (StringUtil.isNotEmpty(columnName)) {
			str.append("(");
			if (!force && CStringUtil.containOnlyUpperCaseAndDigit(columnName)) {
				str.append(columnName);
			} else {
				str.append("\"");
				str.append(processDoubleQuoteOfName(columnName));
				str.append("\"");
			}
			str.append(")");
		}
		return str.toString();
	}
	
	/**
	 * Inner double quotes are doubled before wrapping, e.g. a"b becomes "a""b"; a null name comes
	 * back from processQuoteOfName as null and StringBuilder appends the four letters null, giving
	 * "null".
	 */
	public static String addDoubleQuoteToName(String name) {
		name = processQuoteOfName(name,"\"");
		return new StringBuilder("\"").append(name).append("\"").toString();
	}
	/**
	 * Same as addDoubleQuoteToName with single quotes, e.g. it's becomes 'it''s'.
	 */
	public static String addSingleQuoteToName(String name) {
		name = processQuoteOfName(name,"\'");
		return new StringBuilder("'").append(name).append("'").toString();
	}

	/**
	 * Uses ! as the escape character.
	 */
	public static String getEscapeName(String oriName) {
		return getEscapeName(oriName, "!");
	}

	/**
	 * Escapes the LIKE wildcards % and _ and the first character of the escape string by putting
	 * the whole escape string in front of each. Example with !: A_B%! becomes A!_B!%!!. A null
	 * escape returns the name as is; an empty escape string throws StringIndexOutOfBoundsException
	 * from charAt(0) as soon as the name has a character.
	 */
	public static String getEscapeName(String oriName, String searchStringEscape) {
		if (searchStringEscape == null) {
			return oriName;
		}
		if (oriName == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < oriName.length(); i++) {
			char c = oriName.charAt(i);
			if ((c == '%') || (c == '_') || (c == searchStringEscape.charAt(0))) {
				sb.append(searchStringEscape);
			}
			sb.append(c);
		}
		return sb.toString();
	}
	/**
	 * 判断数据类型是否是字符类
	 */
	public static boolean isStringValue(int colType) {

		// The case labels are the int values of java.sql.Types: LONGVARCHAR, CHAR and VARCHAR (-1,
		// 1, 12) are strings, as are DATE, TIME and TIMESTAMP (91–93), JAVA_OBJECT (2000) and CLOB
		// (2005); numeric, binary, boolean, ARRAY, STRUCT and BLOB codes and any unlisted code
		// give false.
		switch (colType) {

		case -1:
		case 1:
		case 12:
			return true;

		case -7:
		case -6:
		case -5:
		case -4:
		case -3:
		case -2:
		case 2:
		case 3:
		case 4:
		case 16:
		case 5:
		case 6:
		case 7:
		case 8:
		case 2003:
		case 2002:
			return false;

		case 91:
		case 92:
		case 93:
			return true;
		case 2000:
		case 2005:
			return true;
		case 2004:
			return false;

		default:
			return false;

		}
	}


    /**
     * 判断值是否 和 类型匹配
     * @param totType
     * @param toValue
     * @return
     */
    public static boolean isValidValue(int totType, String toValue){
        // Validates text by running the matching Java parser and returning false on
        // NumberFormatException; String.valueOf turns a null value into the text null, which every
        // numeric parser rejects. DATE, TIMESTAMP and any code not listed return true without a
        // check.
        boolean isValid = true;
        switch(totType){
            case Types.SMALLINT: {
            	try {
            		// The parser enforces the range, e.g. 40000 fails for SMALLINT and 200 fails
            		// for TINYINT further down.
            		Short.parseShort(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
            	break;
            }
            case Types.INTEGER: {
            	try {
            		Integer.parseInt(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
            
                break;
            }
            case Types.BIGINT: {
            	try {
            		Long.parseLong(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
                break;
            }
            case Types.FLOAT: {
            	try {
            		Float.parseFloat(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
                break;
            }
            case Types.DOUBLE:
            case Types.REAL: {
            	try {
            		// DOUBLE and REAL share Double.parseDouble, which also accepts forms such as
            		// 1e3, NaN and Infinity.
            		Double.parseDouble(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
                break;
            }
            case Types.NUMERIC:
            case Types.DECIMAL: {
            	try {
            		new BigDecimal(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
                break;
            }
            case Types.DATE: {
                break;
            }
            case Types.TIME: {
            	// TIME text must fit the HH:mm:ss pattern given to DateUtil.parse; a null result
            	// is treated as invalid.
            	Date toValueTime = DateUtil.parse(String.valueOf(toValue), "HH:mm:ss");
            	if (toValueTime == null) {
                       return false;
                }
                break;
            }
            case Types.TIMESTAMP: {
                break;
            }
            case Types.BIT:
            case Types.BOOLEAN: {
            	// Accepts 0, 1, or true/false in any letter case; 2 or yes fail, and so does null,
            	// which equals none of them.
            	if (!"0".equals(toValue) && !"1".equals(toValue) && !"true".equalsIgnoreCase(toValue)
            			&& !"false".equalsIgnoreCase(toValue)) {
            		return false;
            	}
            	break;
            }
            case Types.TINYINT: {
            	try {
            		Byte.parseByte(String.valueOf(toValue));
            	} catch (NumberFormatException e) {
					return false;
				}
                break;
            }
            default:
                isValid = true;
                break;
        }

        return isValid;
    }

	
	/**
	 * The numbers are turned into text here, so a scale of 0 reaches the String form as "0", never
	 * as null.
	 */
	public static String getRealTypeName(String typeName, int size, int scale) {
		return getRealTypeName(typeName, String.valueOf(size), String.valueOf(scale));
	}
	
	public static String getRealTypeName(String typeName, String size, String scale) {
		// Renders the declared type text from a base name, size and scale; names not recognised,
		// such as INTEGER, are returned unchanged. Examples: DECIMAL, 10, 2 give DECIMAL(10, 2);
		// TIMESTAMP with scale 6 gives TIMESTAMP(6); INTERVAL DAY TO SECOND with 2 and 6 gives
		// INTERVAL DAY(2) TO SECOND(6).
		StringBuilder typeNameBuffer = new StringBuilder();
		
		if (typeName.equalsIgnoreCase("CHAR")
				|| typeName.equalsIgnoreCase("CHARACTER")
				|| typeName.equalsIgnoreCase("VARCHAR")
				|| typeName.equalsIgnoreCase("VARCHAR2")
				|| typeName.equalsIgnoreCase("NVARCHAR")
				|| typeName.equalsIgnoreCase("NVARCHAR2")
				|| typeName.equalsIgnoreCase("NCHAR")) {
			typeNameBuffer.append(typeName);
			typeNameBuffer.append('(');
			typeNameBuffer.append(size);

			// The scale is compared as text with the two marker codes, so "07" would not match 7.
			if (String.valueOf(VARCHAR_SCALE).equals(scale)
					|| String.valueOf(CHAR_SCALE).equals(scale)) {
				typeNameBuffer.append(" CHAR");
			}

			typeNameBuffer.append(')');
		} else if (typeName.equalsIgnoreCase("FLOAT")
				|| typeName.equalsIgnoreCase("DOUBLE")
				|| typeName.equalsIgnoreCase("DOUBLE PRECISION")
				|| typeName.equalsIgnoreCase("BINARY")
				|| typeName.equalsIgnoreCase("VARBINARY")
				|| typeName.equalsIgnoreCase("RAW")
				|| typeName.equalsIgnoreCase("INTERVAL YEAR") 
				|| typeName.equalsIgnoreCase("INTERVAL MONTH") 
				|| typeName.equalsIgnoreCase("INTERVAL DAY") 
				|| typeName.equalsIgnoreCase("INTERVAL HOUR") 
				|| typeName.equalsIgnoreCase("INTERVAL MINUTE") ) {
			typeNameBuffer.append(typeName);
			typeNameBuffer.append('(');
			typeNameBuffer.append(size);
			typeNameBuffer.append(')');
		} else if (typeName.equalsIgnoreCase("BLOB")
				|| typeName.equalsIgnoreCase("CLOB")) {
			// LOB types are written with no length.
			typeNameBuffer.append(typeName);
		} else if (typeName.equalsIgnoreCase("NUMERIC")
				|| typeName.equalsIgnoreCase("DECIMAL")
				|| typeName.equalsIgnoreCase("NUMBER")
				|| typeName.equalsIgnoreCase("DEC")				
				|| typeName.equalsIgnoreCase("INTERVAL SECOND")) {
			// Sizes are parsed with Integer.valueOf, so non-numeric text throws
			// NumberFormatException; size 0 with scale 0 or below prints the bare name, e.g.
			// NUMBER, while size 0 with scale 2 prints NUMBER(0, 2), and INTERVAL SECOND follows
			// the same rule.
			int isize = (size == null) ? 0 : Integer.valueOf(size);
			int iscale = (scale == null) ? 0 : Integer.valueOf(scale);
			if (isize == 0 && iscale <= 0) {
				typeNameBuffer.append(typeName);
			} else {
				typeNameBuffer.append(typeName);
				typeNameBuffer.append('(');
				typeNameBuffer.append(size);
				typeNameBuffer.append(", ");
				typeNameBuffer.append(scale);
				typeNameBuffer.append(')');
			}
		} else if (typeName.equalsIgnoreCase("TIME")
				|| typeName.equalsIgnoreCase("TIMESTAMP")
				|| typeName.equalsIgnoreCase("DATETIME")) {
			// Only the scale is shown for these types; the size is ignored.
			typeNameBuffer.append(typeName);
			typeNameBuffer.append('(');
			typeNameBuffer.append(scale);
			typeNameBuffer.append(')');
		} else if (typeName.equalsIgnoreCase("TIME WITH TIME ZONE")) {
			// Zone variants put the scale after the leading keyword, ahead of the WITH clause,
			// rather than at the end.
			return "TIME(" + scale + ") WITH TIME ZONE";
		} else if (typeName.equalsIgnoreCase("TIMESTAMP WITH TIME ZONE")) {
			return "TIMESTAMP(" + scale + ") WITH TIME ZONE";
		} else if (typeName.equalsIgnoreCase("TIMESTAMP WITH LOCAL TIME ZONE")) {
			return "TIMESTAMP(" + scale + ") WITH LOCAL TIME ZONE";
		} else if (typeName.equalsIgnoreCase("DATETIME WITH TIME ZONE")) {
			return "DATETIME(" + scale + ") WITH TIME ZONE";
		} else if (typeName.equalsIgnoreCase("INTERVAL YEAR TO MONTH")) {
			// Compound intervals carry the size on the leading field, and those ending in SECOND
			// also carry the scale on SECOND.
			return "INTERVAL YEAR(" + size + ") TO MONTH";
		} else if (typeName.equalsIgnoreCase("INTERVAL DAY TO HOUR")) {
			return "INTERVAL DAY(" + size + ") TO HOUR";
		} else if (typeName.equalsIgnoreCase("INTERVAL DAY TO MINUTE")) {
			return "INTERVAL DAY(" + size + ") TO MINUTE";
		} else if (typeName.equalsIgnoreCase("INTERVAL HOUR TO MINUTE")) {
			return "INTERVAL HOUR(" + size + ") TO MINUTE";
		} else if (typeName.equalsIgnoreCase("INTERVAL DAY TO SECOND")) {
			return "INTERVAL DAY(" + size + ") TO SECOND(" + scale + ")";
		} else if (typeName.equalsIgnoreCase("INTERVAL HOUR TO SECOND")) {
			return "INTERVAL HOUR(" + size + ") TO SECOND(" + scale + ")";
		} else if (typeName.equalsIgnoreCase("INTERVAL MINUTE TO SECOND")) {
			return "INTERVAL MINUTE(" + size + ") TO SECOND(" + scale + ")";
		} else {
			return typeName;
		}
		return typeNameBuffer.toString();
	}
	
		
	/**
	 * Takes the leading precision from bits 4–7 of scale when any of them is set and otherwise
	 * falls back to size. Example: scale 0x26 (38) gives 2; scale 6 has none of those bits, so
	 * size is returned.
	 */
	public static int getIntervalTypePrecision(int size, int scale) {
		return (scale&0xf0)!=0 ? (scale & 0xf0)>>4 : size;
	}
	
	/**
	 * Keeps only the low four bits, so 0x26 gives 6; the long argument is narrowed after masking.
	 */
	public static int getIntervalTypeScale(long scale) {
		return (int)(scale & 0x000f);
	}
	
	/**
	 * Separates packed metadata: names containing INTERVAL decode both values from scale, names
	 * containing WITH LOCAL TIME ZONE keep size and decode only the low four bits of scale, and
	 * all others pass through. Example: INTERVAL DAY TO SECOND with size 0 and scale 0x26 gives
	 * {2, 6}. The tests are substring matches on the upper-cased name.
	 */
	public static int[] getSizeScale(String dataType, int size, int scale) {
		int[] sizeScale = new int[2];
		
		if (dataType.toUpperCase().indexOf("INTERVAL") != -1) {
			sizeScale[0] = getIntervalTypePrecision(size, scale);
			sizeScale[1] = getIntervalTypeScale(scale);
		} else if (dataType.toUpperCase().indexOf("WITH LOCAL TIME ZONE") != -1) {
			sizeScale[0] = size;
			sizeScale[1] = getIntervalTypeScale(scale);
		} else {
			sizeScale[0] = size;
			sizeScale[1] = scale;
		}
		
		return sizeScale;
	}

	/**
	 * Delegates to getObjectBody with isTrigger false, so the result is whatever Yylex.getBody
	 * yields, or empty.
	 */
	public static String getViewBody(String definition) {
		return getObjectBody(definition, false);
	}
	
	/**
	 * 视图定义中，最后一个右括号之后的部分
	 * @param definition
	 * @return
	 */
	public static String getViewColumnBody(String definition) {
		// Empty input and a null column body both give an empty string, so null comes back only
		// when Yylex.parse throws IOException, after its stack trace is printed.
		if (StringUtil.isEmpty(definition)) {
			return "";
		}
		Yylex yylex = new Yylex();
		yylex.setDebug(false);
		try {
			yylex.parse(definition);
			String content = yylex.getColumnBody();
			return content == null ? "" : content;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getProcedureBody(String definition) {
		return getObjectBody(definition, false);
	}
	
	public static String getPackageBody(String definition, boolean specification) {
		return getObjectBody(definition, false);
	}

	/**
	 * For non-triggers the result is Yylex.getBody, with null mapped to empty. For triggers the
	 * lexer's word map is searched for a BEGIN key, ignoring case, the definition is cut from that
	 * entry's start offset, and the declaration text from getTriggerDeclareClause, which lexes the
	 * definition again on its own, is put in front. No BEGIN entry gives an empty string;
	 * IOException gives null.
	 */
	public static String getObjectBody(String definition, boolean isTrigger) {
		if (StringUtil.isEmpty(definition)) {
			return "";
		}
		Yylex yylex = new Yylex();
		yylex.setDebug(false);
		try {
			yylex.parse(definition);
			if (!isTrigger) {
				String content = yylex.getBody();
				return content == null ? "" : content;
			} else {
				Map<String, String> sqlWordMap = yylex.getSqlWordMap();
				Map<String, SqlPosition> sqlPositionMap = yylex.getSqlPositionMap();
				for (String key : sqlWordMap.keySet()) {
					if ("BEGIN".equalsIgnoreCase(key)) {
						// The offset indexes the original definition because that same text was
						// given to parse.
						String str = definition.substring(sqlPositionMap.get(key).startOffset);
						String declareClause = getTriggerDeclareClause(definition);
						return declareClause + str;
					}
				}				
				return "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Decides whether DDL declares an object type: the text before the first parenthesis is split
	 * into tokens by StringUtil.lex, comments and spaces are skipped, and the answer is true once
	 * the token object directly follows as or is. Example: CREATE TYPE T AS OBJECT(ID INT) gives
	 * true, while CREATE TYPE T IS TABLE OF INT gives false.
	 */
	public static boolean classIsType(String ddl) {    
	    if (StringUtil.isEmpty(ddl)) {
	    	return false;
	    }
	    int idx = ddl.indexOf('(');
	    if (idx > 0) {
	    	ddl = ddl.substring(0, idx);
	    }
	    boolean asIs = false;
	    List<LVal> valList = StringUtil.lex(ddl, true);
	    for (LVal val: valList) {
	    	if (val.type == LVal.Type.COMMENT || val.type == LVal.Type.SPACE) {
	    		continue;
	    	}
	    	if (StringUtil.equalsIgnoreCase(val.value, "object")) {
	    		if (asIs) {
	    			return true;
	    		}
	    	}
	    	// asIs is recomputed for every significant token, so any token between AS and OBJECT
	    	// breaks the match.
	    	asIs = StringUtil.equalsIgnoreCase(val.value, "as")
					|| StringUtil.equalsIgnoreCase(val.value, "is");
	    }
		return false;
	}
	
	/**
	 * Finds the begin entry's offset, then a when entry whose offset lies before it; without a
	 * begin entry that offset stays -1 and no when entry at a non-negative offset can precede it,
	 * so the result is empty. IOException gives null after printing the trace.
	 */
	public static String getTriggerCondition(String definition) {
		Yylex yylex = new Yylex();
		try {
			yylex.parse(definition);
			Map<String, String> sqlWordMap = yylex.getSqlWordMap();
			Map<String, SqlPosition> sqlPositionMap = yylex.getSqlPositionMap();
			int beginStartOffset = -1;
			for (String key : sqlWordMap.keySet()) {
				if ("begin".equalsIgnoreCase(key)) {
					SqlPosition sqlPosition = sqlPositionMap.get(key);
					beginStartOffset = sqlPosition.startOffset;
					break;
				}
			}
			
			int whenStartOffset = -1;
			for (String key : sqlWordMap.keySet()) {
				if ("when".equalsIgnoreCase(key)) {
					SqlPosition sqlPosition = sqlPositionMap.get(key);
					whenStartOffset = sqlPosition.startOffset;
					if (whenStartOffset < beginStartOffset) {
						String condition = StringUtil.trimToEmpty(sqlWordMap.get(key));
						// The first four characters, the WHEN keyword, are dropped; e.g. WHEN
						// (NEW.ID > 0) ends up as NEW.ID > 0 after the parentheses are removed
						// below.
						condition = StringUtil.trimToEmpty(condition.substring(4));
						if (condition.startsWith("(")) {
							// If no closing parenthesis follows, the condition keeps its opening
							// one.
							int index = condition.lastIndexOf(')');//去除首尾括号
							if (index > 0) {
								condition = condition.substring(1, index);
							}
						} 
						return condition;
					}
				}
			}
			
			return "";			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Extracts the declaration section of a trigger that lies between its header and BEGIN. The
	 * text after the ON target comes from getTriggerDefinitionAfterTableName and is lexed; offsets
	 * of the begin, when, for_each and referencing entries are recorded, and one of the branches
	 * below picks the slice. A leading FOR ONCE or FOR EACH line left in the result is cut off at
	 * the end. IOException gives null.
	 */
	public static String getTriggerDeclareClause(String definition) {
		String declareClause = "";
		String definitonAfter = getTriggerDefinitionAfterTableName(definition);
		Yylex yylex = new Yylex();
		try {
			yylex.parse(definitonAfter);
			Map<String, String> sqlWordMap = yylex.getSqlWordMap();
			Map<String, SqlPosition> sqlPositionMap = yylex.getSqlPositionMap();
			
			int beginStartOffset = -1;
			int whenStartOffset = -1;
			int foreachStartOffset = -1;
			int refStartOffset = -1;
			
			for (String key : sqlWordMap.keySet()) {
				if ("begin".equalsIgnoreCase(key)) {
					SqlPosition sqlPosition = sqlPositionMap.get(key);
					beginStartOffset = sqlPosition.startOffset;
				}
				if ("when".equalsIgnoreCase(key)) {
					SqlPosition sqlPosition = sqlPositionMap.get(key);
					whenStartOffset = sqlPosition.startOffset;
				}
				if ("for_each".equalsIgnoreCase(key)) {
					SqlPosition sqlPosition = sqlPositionMap.get(key);
					foreachStartOffset = sqlPosition.startOffset;
				}
				if ("referencing".equalsIgnoreCase(key)) {
					SqlPosition sqlPosition = sqlPositionMap.get(key);
					refStartOffset = sqlPosition.startOffset;
				}
			}
			
			// BEGIN at offset 0, or no begin entry at all (including the empty text returned when
			// no ON was found), means no declarations.
			if(beginStartOffset <= 0){
				declareClause = "";
			} 
			//begin前没有when、for each、referencing时，截取begin之前的全部内容
			else if (whenStartOffset < 0 && foreachStartOffset < 0 && refStartOffset < 0) {
				String tmp = definitonAfter.substring(0, beginStartOffset);
				String tmp2 = tmp.toUpperCase();
				//当CREATE TRIGGER trigger_name WITH ENCRYPTION ON table....
				//和ALTER TRIGGER trigger_name WITH ENCRYPTION时
				//不需要拼入WITH ENCRYPTION关键字
				int i = -1;
				// The test only needs WITH somewhere before BEGIN and the word ENCRYPTION preceded
				// by a space; the clause then starts right after that word, e.g. " WITH ENCRYPTION
				// DECLARE X INT; BEGIN" yields " DECLARE X INT; ".
				if(tmp2.indexOf("WITH ") >= 0 && (i = tmp2.indexOf(" ENCRYPTION")) >= 0){
					declareClause = tmp.substring(i + " ENCRYPTION".length(), beginStartOffset);
				}else{
					declareClause = tmp;
				}
			} 
			//when关键字出现在begin前，就截取when后第一个的)至begin之间的部分即可
			else if (whenStartOffset >= 0 && whenStartOffset < beginStartOffset) {
				//此处最好将when中的查询条件不要算入，因此采用第一个反括号和begin之间的内容来算
				int index = definitonAfter.indexOf(')');
				declareClause = definitonAfter.substring(index + 1, beginStartOffset);
			} 
			//其他情况按原策略处理
			else if (foreachStartOffset >= 0) {
				String foreach = definitonAfter.substring(foreachStartOffset, beginStartOffset);
				String tmp = foreach.toUpperCase();
				int rowIndex = tmp.indexOf("ROW");
				int statementIndex = tmp.indexOf("STATEMENT");
				if (rowIndex > 0) {
					declareClause = foreach.substring(rowIndex + 3);
				}
				if (statementIndex > 0) {
					declareClause = foreach.substring(statementIndex + 9);
				}
			}
			// The prefix check is case-sensitive; the cut keeps the line break itself, looking for
			// the platform separator first and a bare newline otherwise, and leaves the clause
			// whole if neither occurs.
			if (declareClause.startsWith("FOR ONCE") || declareClause.startsWith("FOR EACH")) {
				int idx = declareClause.indexOf(SystemUtil.LINE_SEPARATOR);
				if (idx < 0) {
					idx = declareClause.indexOf('\n');
				}
				if (idx >= 0) {
					declareClause = declareClause.substring(idx);
				} 
			}
			return declareClause;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 返回触发器定义中ON后对象名之后的部分，对象名前有SCHEMA时一并去除
	 * 如果definition中没有独立的ON，则返回"";
	 * @param definition
	 * @return
	 */
	public static String getTriggerDefinitionAfterTableName(String definition) {
		
		// Scans the upper-cased copy for an ON with whitespace on both sides; each rejected match
		// trims the copy and adds the consumed length to startOffset so the offset still indexes
		// the original definition. An ON found at index 0 of the remaining text, or with nothing
		// after its second letter, ends the scan as not found. Example: "... BEFORE INSERT ON T
		// FOR EACH ROW BEGIN ..." returns " FOR EACH ROW BEGIN ...", keeping the leading space.
		String def = definition.toUpperCase();
		
		int startOffset = 0;
		
		int i = def.indexOf("ON");
		boolean found = false;
		while (i > 0 && i + 2 < def.length()) {
			char c1 = def.charAt(i - 1);
			char c2 = def.charAt(i + 2);
			if (Character.isWhitespace(c1) && Character.isWhitespace(c2)) {
				found = true;
				startOffset += i;
				break;
			} else {
				startOffset += i + 2;
				def = def.substring(i + 2);
			}
			i = def.indexOf("ON");
		}
		
		if (! found) {//根本就没有ON　
			return "";
		}
		
		String tmp = definition.substring(startOffset + 2);
		tmp = tmp.trim();   //去除字符两边空格
		// If the word after ON runs to the end of the text with no whitespace after it, charAt
		// throws StringIndexOutOfBoundsException.
		for (i = 0; ! Character.isWhitespace(tmp.charAt(i)); i++) {}   //从开始的非空格字符到第一个空字符，即为CLASS  or schema
		int index = i;
		tmp = tmp.substring(index);
		String tmp_trim = tmp.trim(); 
		// The SCHEMA test is made on the trimmed remainder, so the text returned after SCHEMA
		// keeps whatever whitespace follows that word.
		if (tmp_trim.toUpperCase().indexOf("SCHEMA") == 0) {   //限定字符为SCHEMA
			tmp = tmp_trim.substring("SCHEMA".length());
		}
		return tmp;
	}
	
	/**
	 * Maps each byte through decryptPftByte into a new array of the same length; null or empty
	 * input returns null, not an empty array.
	 */
	public static byte[] decryptPftTxt(byte[] cipherTxt) {
		if (cipherTxt==null || cipherTxt.length==0) {
			return null;
		}
		
		byte[] plainTxt = new byte[cipherTxt.length];
		for (int i=0; i<cipherTxt.length; i++) {
			plainTxt[i] = decryptPftByte(cipherTxt[i]);
		}
		return plainTxt;
	}
	
	/**
	 * Reverses the order of the four 2-bit groups in a byte: bits 7–6 move to 1–0, 5–4 to 3–2, 3–2
	 * to 5–4 and 1–0 to 7–6. Example: 0xC6 (11 00 01 10) becomes 0x93 (10 01 00 11). Each group is
	 * masked with 0x03 after shifting, so sign extension of a negative byte does not leak in.
	 */
	private static byte decryptPftByte(byte p) {
		byte res = 0;
		byte t;

		t = (byte) ((p>>6) & 0x03);
		res = t;
		t = (byte) ((p>>4) & 0x03);
		res += ((t<<2) & 0x0C);
		t = (byte) ((p>>2) & 0x03);
		res += ((t<<4) & 0x30);
		t = (byte) (p & 0x03);
		res += ((t<<6) & 0xC0);
		
		return res;
	}
	
	public static final String PRIV_ALL = "ALL";

	public static final String PRIV_SELECT = "SELECT";

	public static final String PRIV_INSERT = "INSERT";

	public static final String PRIV_DELETE = "DELETE";

	public static final String PRIV_UPDATE = "UPDATE";

	public static final String PRIV_REFERENCES = "REFERENCES";

	public static final String PRIV_EXECUTE = "EXECUTE";

	public static final String PRIV_USAGE = "USAGE";

	public static final String PRIV_SELECT_FOR_DUMP = "SELECT FOR DUMP";

	public static final String PRIV_READ = "READ";

	public static final String PRIV_WRITE = "WRITE";

	public static final String PRIV_ALTER = "ALTER";

	public static final String PRIV_INDEX = "INDEX";
	
	/**
	 * Table and view privileges add DELETE, SELECT FOR DUMP, ALTER and INDEX to what the column
	 * list offers.
	 */
	public static final String[] PRIV_TABLE_VIEW = new String[] { "ALL", "SELECT", "INSERT", "DELETE", "UPDATE",
			"REFERENCES", "SELECT FOR DUMP", "ALTER", "INDEX" };
	public static final String[] PRIV_COLUMN = new String[] { "ALL", "SELECT", "INSERT", "UPDATE", "REFERENCES" };

	public static final String[] PRIV_PF = new String[] { "EXECUTE" };

	public static final String[] PRIV_SEQ = new String[] { "SELECT" };

	public static final String[] PRIV_PC = new String[] { "EXECUTE" };

	public static final String[] PRIV_DOMAIN = new String[] { "USAGE" };

	public static final String[] PRIV_DIR = new String[] { "ALL", "READ", "WRITE", "EXECUTE" };

	public static final String[] PRIV_CONTEXT = new String[] { "USAGE" };
	
	/**
	 * Every entry after 0 is a distinct power of two.
	 */
	public static final int passwordPolicysId[] = new int[] { 0, 1, 2, 4, 8, 16 };
	
	//Audit Option Types
	public static final String AUDIT_TYPE_ALL = "ALL";
	//Audit Levels
	public static final int AUDIT_LEVEL_STMT =  1;
	/**
	 * Subtype numbers restart at 0 under each audit level, so a subtype only has meaning together
	 * with AUDIT_LEVEL_STMT or AUDIT_LEVEL_OBJ.
	 */
	public static final int AUDIT_SUBTYPE_DDL =  0;
	public static final int AUDIT_SUBTYPE_DML =  1;
	public static final int AUDIT_SUBTYPE_MAC =  2;
	public static final int AUDIT_SUBTYPE_OTH =  3;
	public static final int AUDIT_LEVEL_OBJ =  2;
	public static final int AUDIT_SUBTYPE_TAB =  0;
	public static final int AUDIT_SUBTYPE_VIEW = 1;
	public static final int AUDIT_SUBTYPE_PROC = 2;
	public static final int AUDIT_SUBTYPE_TRIG = 3;
	public static final int AUDIT_SUBTYPE_COLUMN =  4;
	//Node Types
	public static final int AUDIT_NODE_TYPE_TABLE = 1;
	public static final int AUDIT_NODE_TYPE_VIEW = 2;
	public static final int AUDIT_NODE_TYPE_PROCEDURE = 3;
	public static final int AUDIT_NODE_TYPE_FUNCTION = 4;
	public static final int AUDIT_NODE_TYPE_TRIG = 5;
	public static final int AUDIT_NODE_TYPE_USERS = 6;
	public static final int AUDIT_NODE_TYPE_USER = 7;
	public static final int AUDIT_NODE_TYPE_COLUMN = 8;
	//When
	public static final String AUDIT_WHEN_ALL = "ALL";
	public static final String AUDIT_WHEN_SUCCESSFUL = "SUCCESSFUL";
	public static final String AUDIT_WHEN_FAIL = "FAIL";
	//SQL Statement Type
	public static final int SQL_TYPE_ANY = 0;
	/**
	 * getSqlType starts from SQL_TYPE_ANY and returns one of these for recognised first words; the
	 * driver path can return other integers.
	 */
	public static final int SQL_TYPE_QUERY = 1;
	public static final int SQL_TYPE_UPDATE = 2;
	public static final int SQL_TYPE_CALL  = 3;
	
	// get type spefic sql exception
	public static final SQLException getSqlException(Throwable t) {
		// Returns t itself when it is an SQLException, otherwise the first SQLException met while
		// walking the cause chain, or null when there is none; a null t throws
		// NullPointerException at getCause.
		SQLException sqlException = null;
		if (t instanceof SQLException) {
			sqlException = (SQLException) t;
		} else {
			Throwable cause = t.getCause();
			while(cause != null) {
				if (cause instanceof SQLException) {
					sqlException = (SQLException) cause;
					break;
				}
				cause = cause.getCause();
			}
		}
		return sqlException;
	}

	/**
	 * Returns the lexer's partition_by text, trimmed and without one trailing semicolon; empty
	 * when the lexer records no such entry, null after IOException.
	 */
	public static String getTablePartition(String definition) {
		Yylex yylex = new Yylex();
		try {
			yylex.parse(definition);
			Map<String, String> sqlWordMap = yylex.getSqlWordMap();
			for (String key : sqlWordMap.keySet()) {
				if ("partition_by".equalsIgnoreCase(key)) {
					String partition = sqlWordMap.get(key).trim();
					if (partition.endsWith(";")) {
						partition = partition.substring(0, partition.length() - 1);
					}
					return partition;
				}
			}
			return "";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Same pattern as getTablePartition for the compress entry; the local named partition holds
	 * the compress text.
	 */
	public static String getTableCompress(String definition) {
		Yylex yylex = new Yylex();
		try {
			yylex.parse(definition);
			Map<String, String> sqlWordMap = yylex.getSqlWordMap();
			for (String key : sqlWordMap.keySet()) {
				if ("compress".equalsIgnoreCase(key)) {
					String partition = sqlWordMap.get(key).trim();
					if (partition.endsWith(";")) {
						partition = partition.substring(0, partition.length() - 1);
					}
					return partition;
				}
			}
			return "";
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Joins a array of strings as a full name.
	 * @param strArr String[]
	 * @param isAddDoubleQuote boolean
	 * @return a full name of a common database object.String
	 */
	public static String getFullName(String[] strArr, boolean isAddDoubleQuote) {
		// Joins parts with dots and, when asked, quotes each one with inner double quotes doubled,
		// e.g. {S, a"b} gives "S"."a""b"; an empty array gives an empty string.
		StringBuilder fullObjName = new StringBuilder();

		for (int i = 0; i < strArr.length; i++) {
			if (isAddDoubleQuote) {
				fullObjName.append('"');
				fullObjName.append(processDoubleQuoteOfName(strArr[i]));
				fullObjName.append('"');
			} else {
				fullObjName.append(strArr[i]);
			}
			if (i < strArr.length - 1) {
				fullObjName.append(".");
			}
		}
		return fullObjName.toString();
	}
	
	/**
	 * Splits a full name to a array of strings, every name removes the double quotes
	 *   ie."MODEL1.CLS1.METHOD1" splits to String[]{"MODEL1","CLS1","METHOD1"}
	 * @param fullName A full name of a common database object.String
	 * @return the array of string without double quotes String[]
	 */
	public static String[] splitFullName(String fullName) {
		// Splits a dotted name on dots outside double quotes. charIndex counts characters of the
		// current part; a part whose first character is a quote is treated as quoted, and
		// doubleQuoteNum rises on each quote but falls when a quote directly follows another, so
		// an escaped pair cancels out and only a count of 2 marks a closed quoted part at which a
		// dot may split. Example: "A.B".C gives {A.B, C}. Any exception returns the name as a
		// single element.
		try {
			List<String> list = new ArrayList<String>();
			// Remove space of the two sides.
			fullName = StringUtil.trimToEmpty(fullName);
			// Get the char array.
			char[] fullNameArr = fullName.toCharArray();
			// Set whether to quote at first character.
			boolean isDoubleQuote = false;
			// "Super Quote" number.
			int doubleQuoteNum = 0;
			// The start index of the current part.
			int startIndex = 0;
			// The distance between adjacent "."
			int charIndex = 0;
			// The current character.			
			char tmpChar;

			for (int i = 0; i < fullNameArr.length; i++) {
				tmpChar = fullNameArr[i];
				// " appeared 
				if (tmpChar == '"') {
					// Set isDoubleQuote = true at first "
					if ((charIndex == 0)) {
						isDoubleQuote = true;
					}
					if (isDoubleQuote) {
						// The previous character is "
						if (charIndex > 0 && fullNameArr[i - 1] == '"') {
							doubleQuoteNum--;
						} else {
							doubleQuoteNum++;
						}
					}
					charIndex++;
				}
				// "." appeared
				else if (tmpChar == '.') {
					// Is the middle ".";
					if (doubleQuoteNum == 2 || !isDoubleQuote) {
						// Find.
						if (!isDoubleQuote) {
							// Unquoted parts are cut as they stand, so a leading dot yields an
							// empty first part: .A gives {"", A}.
							list.add(fullName.substring(startIndex, startIndex + charIndex));
						} else {
							list.add(removeDoubleQuoteOfName(fullName.substring(startIndex + 1, startIndex + charIndex
									- 1)));
						}
						isDoubleQuote = false;
						doubleQuoteNum = 0;
						// startIndex skips the finished part and its dot, and the quote state
						// resets for the next part.
						startIndex += charIndex + 1;
						charIndex = 0;
					} else {
						charIndex++;
					}
				} else {
					charIndex++;
				}
			}

			// Save the last one.
			if (startIndex <= fullName.length()) {
				String tmpStr = "";
				if (!isDoubleQuote) {
					tmpStr = fullName.substring(startIndex);
				} else {
					// A quoted last part drops its first and last characters, so its closing quote
					// must be the final character; an empty last part, as after a trailing dot, is
					// not added.
					tmpStr = removeDoubleQuoteOfName(fullName.substring(startIndex + 1, fullName.length() - 1));
				}
				if (StringUtil.isNotEmpty(tmpStr)) {
					list.add(tmpStr);
				}
			}
			return list.toArray(new String[list.size()]);
		} catch (Exception e) {
			return new String[]{fullName};
		}
	}

	/**
	 * Splits a object name to a array of strings, every name removes the double quotes
	 *   ie."aa.("4"."Group","Name"."_sdabc".aa"._b)" splits to String[]{"aa.(\"4\".\"Group\"","\"Name\".\"_sdabc\".aa\".(")
	 * @param fullName A full string of a common database objects.(maybe have ".")
	 * @return the array of string without double quotes String[]
	 */
	public static String[] splitObjectName(String fullName) {
		// Splits a comma-separated list of quoted names: a comma counts as a separator only when
		// getIndexStatus sees an odd run of quotes right before and right after it, and each piece
		// has its first and last characters removed before removeDoubleQuoteOfName collapses
		// doubled quotes. Example: "A","B" gives {A, B}. The search begins at position 1 and
		// commas at position 1 are ignored.
		fullName = StringUtil.trimToEmpty(fullName);
		if (StringUtil.isEmpty(fullName)) {
			return new String[0];
		}
		int splitStart = 0;

		List<String> list = new ArrayList<String>();
		int index = 0;

		// Multi object names.
		while (index != -1) {
			index = fullName.indexOf(",", index + 1);
			if (index > 1) {
				if (getIndexStatus(fullName, index)) {
					list.add(removeDoubleQuoteOfName(fullName.substring(splitStart + 1, index - 1)));
					splitStart = index + 1;
				}
			} else if (index == -1) {
				list.add(removeDoubleQuoteOfName(fullName.substring(splitStart + 1, fullName.length() - 1)));
			}
		}
		return list.toArray(new String[list.size()]);
	}

	/**
	 * Get the status that whether meet the requirements.
	 * 1.if input Index maodified by " and it's number is double.
	 * 2.skip 2 " if so,then return true.
	 * @param fullName A full string of a common database objects.String
	 * @param index The index of "," which maybe split string.Int
	 * @return return true or false Boolean
	 */
	private static boolean getIndexStatus(String fullName, int index) {
		// Toggles a flag per quote found just before and just after the comma, so each flag ends
		// true for an odd run; a doubled quote inside a name gives an even run and is rejected.
		// The after-scan stops short of the last character, which is never examined.
		boolean flagBefore = false;
		boolean flagAfter = false;
		// judge the pre-number is double or not
		int indexPre = index;
		while (indexPre > 0 && fullName.charAt(indexPre - 1) == '"') {
			flagBefore = !flagBefore;
			indexPre--;
		}

		// judge the after-number is double or not
		int indexAfter = index;
		while (indexAfter < fullName.length() - 2 && fullName.charAt(indexAfter + 1) == '"') {
			flagAfter = !flagAfter;
			indexAfter++;
		}

		return flagAfter & flagBefore;
	}
	
	/**
	 * Deletes escape character from a name.
	 */
	public static String removeDoubleQuoteOfName(String name) {
		return removeQuoteOfName(name, '"');
	}
	

	/**
	 * Deletes escape character from a name.
	 * When a quote is not followed by another quote, the name is returned unchanged.
	 * @param name String
	 * @param quote char
	 * @return return a name without double quotes String
	 */
	private static String removeQuoteOfName(String name, char quote) {
		// Collapses each doubled quote to one, but returns the original name untouched as soon as
		// a quote is found without a partner right after it, so a""b becomes a"b while a"b or "A"
		// stays as is. A null name throws NullPointerException.
		String temp = name;
		StringBuilder result = new StringBuilder();
		int index = -1;

		while ((index = temp.indexOf(quote)) != -1) {
			if (temp.length() <= index + 1 || temp.charAt(index + 1) != quote) {
				return name;
			}
			result.append(temp.substring(0, index)).append(quote);
			temp = temp.substring(index + 2);
		}
		result.append(temp);
		return result.toString();
	}
	
	/**
	 * Maps catalog type and subtype codes, trimmed and compared ignoring case, to object keywords;
	 * type SCH is checked first, then the subtypes in order, and DSYNOM is also accepted as the
	 * type code for synonyms. Unknown combinations return null.
	 */
	public static String getObjType(String type, String subType) {
		type = StringUtil.trimToEmpty(type);
		subType = StringUtil.trimToEmpty(subType);
		if (type.equalsIgnoreCase("SCH"))	//$NON-NLS-1$
			return "SCHEMA";
		else if (subType.equalsIgnoreCase("UTAB")	//$NON-NLS-1$
				|| subType.equalsIgnoreCase("STAB"))	//$NON-NLS-1$
			return "TABLE";
		else if (subType.equalsIgnoreCase("VIEW"))	//$NON-NLS-1$
			return "VIEW";
		else if (subType.equalsIgnoreCase("PROC"))	//$NON-NLS-1$
			return "PROCEDURE";
		else if (subType.equalsIgnoreCase("TRIG"))	//$NON-NLS-1$
			return "TRIGGER";
		else if (subType.equalsIgnoreCase("INDEX"))	//$NON-NLS-1$
			return "INDEX";
		else if (subType.equalsIgnoreCase("SEQ"))	//$NON-NLS-1$
			return "SEQUENCE";
		else if (subType.equalsIgnoreCase("PKG"))	//$NON-NLS-1$
			return "PACKAGE";
		else if (subType.equalsIgnoreCase("CLASS"))	//$NON-NLS-1$
			return "CLASS";
		else if (type.equalsIgnoreCase("DSYNOM")	//$NON-NLS-1$
				|| subType.equalsIgnoreCase("SYNOM"))	//$NON-NLS-1$
			return "SYNONYM";
		else if (subType.equalsIgnoreCase("DOMAIN"))	//$NON-NLS-1$
			return "DOMAIN";
		return null;
	}

	/**
	 * Defaults convertToSql to true, so strings, dates and CLOB text come out quoted.
	 */
	public static String convertStructTOstr(Object obj) throws SQLException {
		return convertStructTOstr(obj, true);
	}
	
	/**
	 * Renders a JDBC value as literal text, recursing into Struct attributes and Array elements:
	 * each becomes TypeName(a,b,...) with NULL for null members and the trailing comma trimmed, so
	 * an empty struct gives TypeName(). Blob bytes go through StringUtil.bytesToHexString with its
	 * flag set, byte arrays get a 0x prefix with the one-argument form, and empty LOBs or byte
	 * arrays become NULL. With convertToSql, CLOB text is placed inside single quotes as it is,
	 * while String and Date values have inner single quotes doubled; other objects use their
	 * toString.
	 */
	public static String convertStructTOstr(Object obj, boolean convertToSql) throws SQLException {
		String str = "";
		Object[] attrs;
		int i = 0;

		
		if (obj instanceof Struct) {
			str += ((Struct) obj).getSQLTypeName();
			str += "(";
			
			attrs = ((Struct)obj).getAttributes();
			if (attrs != null && attrs.length > 0) {
				for (i = 0; i < attrs.length; i++) {
					if (attrs[i] != null) {					
						str += convertStructTOstr(attrs[i], convertToSql);
					} else {
						str += "NULL";
					}
					
					str += ",";
				}
				
				if (str.endsWith(",")) {
					str = str.substring(0, str.length() - 1);
				}
			}
			str += ")";
			
		} else if (obj instanceof Array) {//数组加括号处理
			String typeName = null;
			try {
				// java.sql.Array declares no getTypeName, so it is called by reflection; any
				// failure or an empty result falls back to getBaseTypeName.
				Object ret = ReflectUtil.executeMethod(obj, "getTypeName");
				typeName = ret != null ? String.valueOf(ret) : null;
			} catch (Throwable  t) {
				// 取不到类型名时使用基础类型名
			}
			str += StringUtil.isEmpty(typeName) ? ((Array) obj).getBaseTypeName() : typeName;
			str += "(";
			
			// The cast requires getArray to return an object array; a primitive array throws
			// ClassCastException.
			attrs = (Object[])((Array)obj).getArray();
			if (attrs != null && attrs.length > 0) {
				for (i = 0; i < attrs.length; i++) {
					if (attrs[i] != null) {	
								
						str += convertStructTOstr(attrs[i], convertToSql);
					} else {
						str += "NULL";
					}
					
					str += ",";
				}
				
				if (str.endsWith(",")) {
					str = str.substring(0, str.length() - 1);
				}
			}
			str += ")";
		} else if (obj instanceof Blob) {
			Blob bobj = (Blob) obj;
			long len = bobj.length();
			if (len > 0) {
				// JDBC LOB positions start at 1, and the long length is narrowed to int for
				// getBytes.
				str += StringUtil.bytesToHexString(bobj.getBytes(1, (int) len), true);
			} else {
				str += "NULL";
			}
		} else if (obj instanceof Clob) {
			Clob cobj = (Clob) obj;
			long len = cobj.length();
			if (len > 0) {
				str += String.format((convertToSql ? "'%s'" : "%s"), cobj.getSubString(1, (int) len));
			} else {
				str += "NULL";
			}
		} else if (obj instanceof byte[]) {
			byte[] tmp = (byte[]) obj;
			if (tmp.length > 0) {
				str += "0x" + StringUtil.bytesToHexString((byte[]) obj);
			} else {
				str += "NULL";
			}
		} else if (convertToSql && (obj instanceof String || obj instanceof java.util.Date)) {
			str += "'" + processSingleQuoteOfName(String.valueOf(obj)) + "'";
		} else {
			str += obj;
		}
		return str;
	}
	
	public static String processSpecialCharacter(String str) {
		// 该替换一定要在替换""前进行
		if (str.equals("\"")) {
			// A lone double quote is replaced by the fixed text "\"\"", skipping the general path.
			str = "\"\\\"\\\"\"";
		} else {
			// Backslashes are doubled first so the backslashes inserted next for quotes are not
			// doubled again; each quote then becomes \"\" and the result is wrapped in three
			// quotes per side when CURRENT_OS is 1, one otherwise. Example on the other branch:
			// a"b becomes "a\"\"b".
			str=processSpecialOfName(str,"\\");
			str=processSpecialOfName(str,"\"");
			if (SystemUtil.CURRENT_OS == 1) {
				str = "\"\"\"" + str + "\"\"\"";
			} else {
				str = "\"" + str + "\"";
			}		
		}
		
		return str;
	}
	
	/**
	 * Adds escape character to a name.
	 */
	public static String processSpecialOfName(String name, String quote) {
		// Puts a backslash before each occurrence of quote and, for a double quote, writes the
		// escaped pair twice: with \ the text a\b becomes a\\b, and with " the text a"b becomes
		// a\"\"b. A null name or an empty quote returns name as it is.
		if (StringUtil.isEmpty(quote)) { 
			return name;
		}
		if (name == null) {
			return name;
		}
		String temp = name;
		StringBuilder result = new StringBuilder();
		int index = -1;
		int quetoLength = quote.length();
		while ((index = temp.indexOf(quote)) != -1) {
			result.append(temp.substring(0, index)).append("\\").append(quote);
			if (quote.equals("\"")) {
				result.append("\\").append(quote);
			}	
			temp = temp.substring(index + quetoLength);
		}
		result.append(temp);
		return result.toString();
	}
	
	public static String processSpecial4CmdExe(String name) {		
		// Empty names return unchanged; CURRENT_OS 1 uses backslash-escaped doubled quotes, any
		// other value plain doubled quotes.
		if (StringUtil.isEmpty(name)) {
			return name;
		}
		
		// A name made only of quote characters, including a single ", loses its first one before
		// replacement, so a single " becomes empty.
		String name_windows = (isDoubleQuoteStr(name) ? (name.substring(1).replace("\"", "\\\"\\\"")) : name.replace("\"", "\\\"\\\""));
		String name_linux = (isDoubleQuoteStr(name) ? (name.substring(1).replace("\"", "\"\"")) : name.replace("\"", "\"\""));
		
		// Without space or tab, CURRENT_OS 1 wraps as "\"...\"" and the other branch as "...";
		// with whitespace, CURRENT_OS 1 wraps with two quotes per side. Example on the other
		// branch: ab"c becomes "ab""c".
		if (name.indexOf(' ')<0 && name.indexOf('\t')<0) {
			return SystemUtil.CURRENT_OS == 1 ? "\"\\\"" + name_windows + "\\\"\"" : "\"" + name_linux + "\"";
		} else {
			return SystemUtil.CURRENT_OS == 1 ? "\"\"" + name_windows + "\"\"" : "\"" + name_linux + "\"";
		}	
	}
	
	/**
	 * True when every character is a double quote, which includes the empty string; null gives
	 * false.
	 */
	private static boolean isDoubleQuoteStr(String str) {
		if (str == null) {
			return false;
		}
		
		for (int i=0; i<str.length(); i++) {
			if (str.charAt(i) != '"') {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * String forms wrap the text in a StringReader, and the forms without processSpecial pass
	 * false.
	 */
	public static List<Pair<String, SqlPosition>> splitSqlAndPositions(String sql, String split) {
		return splitSqlAndPositions(new StringReader(sql), split, false);		
	}
	
	public static List<Pair<String, SqlPosition>> splitSqlAndPositions(Reader sqlReader, String split) {
		return splitSqlAndPositions(sqlReader, split, false);
	}
	
	public static List<Pair<String, SqlPosition>> splitSqlAndPositions(String sql, String split, boolean processSpecial) {
		return splitSqlAndPositions(new StringReader(sql), split, processSpecial);		
	}
	
	public static List<Pair<String, SqlPosition>> splitSqlAndPositions(Reader sqlReader, String split, boolean processSpecial) {
		// Any exception while parsing is swallowed and yields an empty list, dropping statements
		// already found.
		BaseSpliter spliter = getSpliter(split);
		try {
			spliter.parse(sqlReader);
			return getSqlAndPosition(spliter.getSqls(), spliter.getSqlPositions(), processSpecial);
		} catch (Exception e) {
			// 拆分失败时返回空列表
		}
		return getSqlAndPosition(null, null, processSpecial);
	}

	/**
	 * Pairs the i-th statement with the i-th position, so positions must hold at least as many
	 * entries as sqls. With processSpecial each statement is trimmed by processSql, which moves
	 * the offsets in the same SqlPosition object that goes into the pair.
	 */
	private static List<Pair<String, SqlPosition>> getSqlAndPosition(List<String> sqls, List<SqlPosition> positions, boolean processSpecial) {
		List<Pair<String, SqlPosition>> sqlPositions = new ArrayList<>();
		if (sqls != null && sqls.size() > 0) {
			String sql = null;
			SqlPosition position = null;
			for (int i = 0; i < sqls.size(); i++) {
				sql = sqls.get(i);
				position = positions.get(i);
				if (processSpecial) {
					sql = processSql(sql, position);
				}
				sqlPositions.add(new Pair<String, SqlPosition>(sql, position));
			}
		}
		return sqlPositions;
	}
	
	public static List<String> splitSqls(String sql, String split) {
		return splitSqls(new StringReader(sql), split);		
	}
	
	public static List<String> splitSqls(Reader sqlReader, String split) {
		// Returns the spliter's own statement list; a parse failure gives a new empty list.
		BaseSpliter spliter = getSpliter(split);
		try {
			spliter.parse(sqlReader);
			return spliter.getSqls();
		} catch (Exception e) {
			// 拆分失败时返回空列表
		}
		return new ArrayList<>();
	}
	
	/**
	 * 从文件中调用增量的进行拆分，此方法为同步调用，当操作完成后才会返回
	 * @param sqlReader
	 * @param split
	 * @param listener
	 * @throws Exception
	 */
	public static void splitSqls(Reader sqlReader, String split, SQLLexer.SQLLexerListener listener) throws Exception {
		// Runs the incremental split on the calling thread; statements reach the listener during
		// parsing and any exception propagates to the caller.
		splitSqls(sqlReader, listener, split, false);
	}
	
	/**
	 * 从文件中调用增量的进行拆分，此方法为异步调用
	 * @param sqlReader
	 * @param split
	 * @param listener
	 * @return
	 */
	public static Thread splitSqlsInThread(Reader sqlReader, String split, SQLLexer.SQLLexerListener listener) {
		// Returns the already started worker thread so the caller can join it; errors inside it
		// are only printed. null comes back only if setting up the spliter throws.
		try {
			return splitSqls(sqlReader, listener, split, true);
		} catch (Exception e) {
			// 出错时返回null
		}
		return null;
	}
	
	private static BaseSpliter getSpliter(String split) {		
		// A non-empty delimiter selects a SpecialSpliter built on it; otherwise the default
		// SQLLexer splits by its own rules. A new instance per call keeps parse state apart
		// between calls.
		if (StringUtil.isNotEmpty(split)) {
			return new SpecialSpliter(split);
		} else {
			return new SQLLexer();
		}
	}
	
	private static Thread splitSqls(final Reader sqlReader, 
			SQLLexer.SQLLexerListener listener, String split, boolean startThread) throws Exception {
		// Both paths turn on incremental mode and register the listener before parsing, so results
		// arrive through the listener; the reader is left for the caller to close.
		final BaseSpliter spliter = getSpliter(split);
		spliter.setIncrement(true);
		spliter.setSqlLexerListener(listener);
		
		if (! startThread) {
			spliter.parse(sqlReader);
			return null;
		} else {
			Thread t = new Thread() {
				public void run() {
					// Called inside run, so the name goes to the worker thread itself.
					Thread.currentThread().setName("DM_SPLIT_SQL");
					try {
						spliter.parse(sqlReader);
					} catch (Exception e) {
						e.printStackTrace();
					}
				};
			};
			t.start();
			return t;
		}
	}
	
	/**
	 * 获得字符串中符合要求的字符的个数
	 * @param str
	 * @param quote
	 * @return
	 */
	public static int getQuoteCount(String str, String quote) {
		// Counts matches that may overlap, since the search resumes one character after each match
		// start: '' occurs twice in '''. A null str throws NullPointerException.
		int count = 0;
		int fromIndex = 0;
		while ((fromIndex = str.indexOf(quote, fromIndex)) != -1) {
			fromIndex++;
			count++;
		}
		return count;
	}
	
	/**
	 * Wraps the name in double quotes, with inner ones doubled, when any character is lower-case
	 * or not a letter or digit; an underscore therefore forces quoting, e.g. MY_TAB becomes
	 * "MY_TAB" while T1 stays bare. Letters and digits are judged by Character, so non-ASCII
	 * upper-case letters also stay bare.
	 */
	public static String caseSensitiveOfName(String name) {
		if (StringUtil.isEmpty(name)) {
			return name;
		}
		
		boolean sensitive = false;
		int len = name.length();
		for (int i = 0; i < len; i++) {
			if (Character.isLowerCase(name.charAt(i)) || ! Character.isLetterOrDigit(name.charAt(i))) {
				sensitive = true;
			}
		}
		
		return sensitive ? ("\"" + processDoubleQuoteOfName(name) + "\"") : name;
	}

	/**
	 * Classifies by the first literal token from StringUtil.lexFirst, lower-cased: DDL, grant,
	 * lock and DML words map to UPDATE, with, call, exec and { to CALL, select to QUERY. Any other
	 * first word, given a connection, is prepared and the statement's getSqlType method is called
	 * by reflection, its Integer result replacing ANY; without a connection, without a token, or
	 * on SQLException the result stays ANY. The prepared statement is closed in finally.
	 */
	public static int getSqlType(String sql, Connection connection) {
		int sqlType = SQL_TYPE_ANY;
		LVal lval = StringUtil.lexFirst(sql, LVal.Type.LITERAL);
		if (lval == null) {
			return sqlType;
		}
		switch (StringUtil.trimToEmpty(lval.value).toLowerCase()) {
			case "create": 
			case "alter":
			case "drop":
			case "set":
			case "comment":
			case "truncate":
			case "shutdown":
			
			case "grant":
			case "revoke":
			
			case "lock":
			case "stop":
			case "backup":
			case "release":
			case "insert":
			case "update":
			case "delete":
			case "commit":
			case "rollback":
				sqlType = SQL_TYPE_UPDATE;
				break;
			case "with":
			case "call":
			case "exec":
			case "{":
				sqlType = SQL_TYPE_CALL; 
		    	break;
			case "select":
				sqlType = SQL_TYPE_QUERY;
				break;
		}
		if (sqlType != SQL_TYPE_ANY) {
			return sqlType;
		}
		if (connection == null) {
			return sqlType;
		}
		if (sqlType == SQL_TYPE_ANY) {
			PreparedStatement ps = null;
			try {
				ps = connection.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				Integer sqlTypeInteger = (Integer) ReflectUtil.executeMethod(ps, "getSqlType");
				if (sqlTypeInteger != null) {
					sqlType = sqlTypeInteger;
				}
			} catch (SQLException e) {
				//ignore
			} finally {
				MiscUtil.close(ps);
			}
		}
		return sqlType;
	}
	
	public static String processSql(String sql, SqlPosition sqlPosition) {
		if (sql == null || sql.length() == 0) {
			return sql;
		}
		
		String newSql = sql;
		int lineSeparatorLength = SystemUtil.LINE_SEPARATOR.length();
		// Each leading CR, LF or space removed moves startOffset up by one; tabs are not stripped.
		while (newSql.length() > 0 && (newSql.charAt(0) == '\r' || newSql.charAt(0) == '\n' || newSql.charAt(0) == ' ')) {
			newSql = newSql.substring(1);
			sqlPosition.startOffset ++;
		}
        while (newSql.startsWith(SystemUtil.LINE_SEPARATOR)) {
        	newSql = newSql.substring(lineSeparatorLength);
			sqlPosition.startOffset += lineSeparatorLength;
        }
        // Trailing separators and then single CR, LF or space characters each lower endOffset by
        // their length. Example: "\n select 1 \n" with startOffset 10 becomes "select 1",
        // startOffset 12 and endOffset 2 lower, whichever line separator the platform uses.
        while (newSql.endsWith(SystemUtil.LINE_SEPARATOR)) {
        	newSql = newSql.substring(0, newSql.length() - lineSeparatorLength);
			sqlPosition.endOffset -= lineSeparatorLength;
        }
        while (newSql.length() > 0 && (newSql.charAt(newSql.length() - 1) == '\r' || newSql.charAt(newSql.length() - 1) == '\n' || newSql.charAt(newSql.length() - 1) == ' ')) {
			newSql = newSql.substring(0, newSql.length() - 1);
			sqlPosition.endOffset --;
		}
		return newSql;
	}
	
    /**
     * Orders rename statements so a target name is vacated before another column is renamed into
     * it. Repeatedly a node with no incoming rename is taken, its outgoing statement is pushed to
     * the front of the deque, and the node is removed. For A to B and B to C, A's statement is
     * pushed first and B's second, so the result runs B to C, then A to B. If nodes remain, as
     * with a swap A to B and B to A where no node starts free, the input list is returned
     * unchanged.
     */
    public static List<String> orderColumnRenameSQL(List<String> sqls) {
        Graph graph = buildGraph(sqls);

        Deque<String> orderedSqls = new ArrayDeque<>();
        List<Node> zeroInDegreeNodes = graph.getZeroInDegreeNodes();
        while (zeroInDegreeNodes.size() > 0) {
            Node fromNode = zeroInDegreeNodes.get(0);
            Node toNode = fromNode.getOutNode();
            if (toNode != null) {
                Edge edge = fromNode.getOutEdge();
                // Clearing both ends of the edge lets the target count as having no incoming
                // rename on the next pass.
                fromNode.setOutNode(null);
                fromNode.setOutEdge(null);
                toNode.setInNode(null);
                toNode.setInEdge(null);
                orderedSqls.addFirst(edge.getSql());
            }
            graph.removeNode(fromNode);
            zeroInDegreeNodes = graph.getZeroInDegreeNodes();
        }
        return graph.getNodeCount() == 0 ? new ArrayList<>(orderedSqls) : sqls;
    }

    /**
     * Each statement is split on single spaces and words 5 and 8 (counting from 0) are taken as
     * old and new name after one pair of surrounding quotes is removed, e.g. ALTER TABLE "S"."T"
     * ALTER COLUMN "A" RENAME TO "B" gives A and B. A quoted name containing a space shifts those
     * positions, and shorter text throws ArrayIndexOutOfBoundsException. A node holds one outgoing
     * and one incoming link, so a later statement touching the same name overwrites the earlier
     * link.
     */
    private static Graph buildGraph(List<String> sqls) {
    	Graph graph = new Graph();
    	//按空格拆分后，第5段为原列名，第8段为新列名
    	for (String sql : sqls) {
    		String[] parts = sql.split(" ");
    		String column1 = removeDoubleQuoteOfName2(parts[5]);
    		Node fromNode = graph.getOrCreateNodeByName(column1);
    		String column2 = removeDoubleQuoteOfName2(parts[8]);
    		Node toNode = graph.getOrCreateNodeByName(column2);

    		Edge edge = new Edge(fromNode, toNode, sql);
    		fromNode.setOutNode(toNode);
    		fromNode.setOutEdge(edge);
    		toNode.setInNode(fromNode);
    		toNode.setInEdge(edge);

    		graph.addNode(fromNode);
    		graph.addNode(toNode);
    	}
    	return graph;
	}
    
    /**
     * Renders a column value as SQL literal text chosen by its JDBC type code: numbers and
     * booleans as toString, binary as hex through StringUtil, character types in single quotes
     * with inner quotes doubled, dates and times quoted as they are, and LOBs as hex or quoted
     * text only with exportWithLob, otherwise as the ZH-dependent placeholder. A null value gives
     * the lower-case text null, and unlisted codes fall to the quoted default.
     */
    public static String getStrValue(Object value, int type, String typeName, boolean exportWithLob){
    	if (value == null) {
			return "null";
		}    
		StringBuilder sb = new StringBuilder();
    	switch (type)
        {
            case Types.BIT:
            case Types.TINYINT:
            case Types.BIGINT:
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.FLOAT:
            case Types.REAL:
            case Types.DOUBLE:
            case Types.BOOLEAN:
            	sb.append(String.valueOf(value));
            	break;
            case Types.NUMERIC:
            case Types.DECIMAL:
            	sb.append(String.valueOf(value));
            	break;
            case Types.BINARY:
            case Types.VARBINARY:
                if(value instanceof byte[]){
                    sb.append(StringUtil.bytesToHexString((byte[]) value, true));
                }
                else{
                    // Values that are not byte arrays are hexed from String.getBytes with the
                    // platform default charset.
                    sb.append(StringUtil.bytesToHexString(String.valueOf(value).getBytes(), true));
                }
                break;
            case Types.CHAR:
            	sb.append('\'');
            	// CHAR padding is removed by rightTrim before quoting, so 'ab   ' is written as
            	// 'ab'.
            	sb.append(processSingleQuoteOfName(StringUtil.rightTrim(String.valueOf(value))));
            	sb.append('\'');
            	break;
            case Types.VARCHAR:
            {
            	// typeName is read only in this VARCHAR branch and must not be null here; BFILE
            	// values become a bfilename call.
            	if(typeName.equalsIgnoreCase("BFILE")){
            		sb.append("bfilename(");
            		sb.append('\'');
            		// The value is split at the first ':' into directory and file. Without a ':' the
            		// file argument becomes the quoted text 'null', as in bfilename('D','null').
            		String[] bfile = String.valueOf(value).split(":", 2);
            		sb.append(processSingleQuoteOfName(bfile[0]));
            		sb.append("','");
            		if(bfile.length>1){
            			sb.append(processSingleQuoteOfName(bfile[1]));
            		}
            		else{
            			sb.append("null");
            		}
            		sb.append('\'');
            		sb.append(")");
            	}else{
            		sb.append('\'');
            		sb.append(processSingleQuoteOfName(String.valueOf(value)));
            		sb.append('\'');
            	}         	
            	break;
            }
            case Types.BLOB:
            case Types.LONGVARBINARY:
                if (exportWithLob) {
                	sb.append("0x");
                    // With exportWithLob the value must already be a byte array; the cast throws
                    // ClassCastException for a Blob object.
                    sb.append(StringUtil.bytesToHexString((byte[])(value)));
                } else {
                    sb.append(COLUMN_VALUE_BLOB);
                }
                break;

            case Types.CLOB:
            case Types.LONGVARCHAR:
                if (exportWithLob) {                 
                    sb.append('\'');
                    sb.append(processSingleQuoteOfName(String.valueOf(value)));
                    sb.append('\'');
                } else {
                    sb.append(COLUMN_VALUE_CLOB);
                }
                break;
            case Types.DATE:
            	// Date and time values are quoted through their toString with no escaping.
            	sb.append("'" + value + "'");
            	break;
            case Types.TIMESTAMP:
            	sb.append("'" + value + "'");
            	break;
            case Types.TIME:
            	sb.append("'" + value + "'");
            	break;
            case Types.STRUCT:
            	// Struct and Array values go through convertStructTOstr; if it throws SQLException
            	// nothing is appended and the result is an empty string.
            	if (value instanceof Struct) {
            		try {
            			sb.append(convertStructTOstr(value));
            		} catch (SQLException e) {
            			// 转换失败时不输出
            		}
            		break;
            	} else if (value instanceof Array) {
            		try {
            			sb.append(convertStructTOstr(value));
            		} catch (SQLException e) {
            			// 转换失败时不输出
            		}
            		break;
            	}
            	sb.append(String.valueOf(value));
            	break;
            case Types.ARRAY:
            	if (value instanceof Array) {
            		try {
            			sb.append(convertStructTOstr(value));
            		} catch (SQLException e) {
            			// 转换失败时不输出
            		}
            		break;
            	}
            	sb.append(String.valueOf(value));
            	break;
            default:
                sb.append('\'');
                sb.append(processSingleQuoteOfName(String.valueOf(value)));
                sb.append('\'');
        }    	
    	return sb.toString();
    }
  
    /**
     * Removes one pair of surrounding double quotes without touching inner ones, unlike
     * removeDoubleQuoteOfName: "A""B" gives A""B. Names of two characters or fewer, including "",
     * and names not both starting and ending with a quote are returned as they are.
     */
    private static String removeDoubleQuoteOfName2(String name) {
		if (name == null || name.length() <= 2 || name.indexOf('"') != 0 || name.lastIndexOf('"') != name.length()-1) {
			return name;
		}
		return name.substring(1, name.length()-1);
	}

	/**
	 * Demonstration runner: splits the sample script with the default lexer and then with $$ as
	 * delimiter, printing each position before its statement text.
	 */
	public static void main(String[] args) {
		String sql = "select 1 from dual;\n/\nselect 3 from dual;";
		sql = "BEGIN\r\n select 1 from dual;\r\nend\r\n$$\r\nbegin\r\nselect 2 from dual;\r\nend";
		List<Pair<String, SqlPosition>> sqlPositions = splitSqlAndPositions(sql, null);
		for (Pair<String, SqlPosition> sqlPair : sqlPositions) {
			System.out.println(sqlPair.getValue() + ":" + sqlPair.getKey());
		}
		sqlPositions = splitSqlAndPositions(sql, "$$");
		for (Pair<String, SqlPosition> sqlPair : sqlPositions) {
			System.out.println(sqlPair.getValue() + ":" + sqlPair.getKey());
		}
	}
}
