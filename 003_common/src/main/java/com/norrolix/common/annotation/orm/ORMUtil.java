/*
 * Maps annotated classes to database tables and converts values both ways. getTableMetaData parses
 * a class once and caches its TableMetaData, which the row, name and key helpers all read.
 * decodeRow builds a new instance and fills one field per result-set column through decodeData,
 * while encodeRow reads each mapped field through encodeData into a parameter array ordered like
 * the column map. Lists, arrays and types ReflectUtil.isJavaClass rejects travel as JSON text;
 * other supported types pass through or are parsed from strings.
 */
package com.norrolix.common.annotation.orm;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.JsonUtil;
import com.norrolix.common.util.ReflectUtil;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName ORMUtil
 * @Comment ORM类注解数据库数据的分析转换工具类
 *
 */
public class ORMUtil {
	/**
	 * Entries are only added, never replaced or removed, so the first TableMetaData stored for a
	 * class is the one later lookups return.
	 */
	private static final Map<Class<?>, TableMetaData> cache = new HashMap<>();

	private static synchronized void setIntoCache(Class<?> cls, TableMetaData tmd) {
		if (!cache.containsKey(cls)) {
			cache.put(cls, tmd);
		}
	}

	private static TableMetaData getFromCache(Class<?> cls) {
		if (cache.containsKey(cls)) {
			return cache.get(cls);
		}

		return null;
	}

	/**
	 * 获取对应的数据表字段、类型、主键等
	 * 
	 * @param cls
	 * @return
	 */
	public static TableMetaData getTableMetaData(Class<?> cls) {
		// Parsing runs outside the lock, so two threads can both parse one class; setIntoCache
		// keeps the first result and the other caller returns its own uncached copy.
		TableMetaData tmd = getFromCache(cls);
		if (tmd != null) {
			return tmd;
		}

		tmd = TableMetaData.parse(cls);
		if (tmd != null) {
			setIntoCache(cls, tmd);
		}

		return tmd;
	}

	/**
	 * 获取数据表名字
	 * 
	 * @param cls
	 * @return
	 */
	public static String getTableName(Class<?> cls) {
		// Gives an empty string, not null, when the class yields no table metadata.
		TableMetaData tmd = getTableMetaData(cls);
		if (tmd == null) {
			return "";
		} else {
			return tmd.tableName;
		}
	}

	/**
	 * 获取数据字段名
	 * 
	 * @param cls
	 * @param fieldName
	 * @return
	 */
	public static String getColumnName(Class<?> cls, String fieldName) {
		// Scans columns linearly by Java field name; an unknown field or an unmapped class gives
		// an empty string.
		TableMetaData tmd = getTableMetaData(cls);
		if (tmd == null) {
			return "";
		}

		for (ColumnMetaData col : tmd.columns.values()) {
			if (CStringUtil.equals(fieldName, col.fieldName)) {
				return col.columnName;
			}
		}

		return "";
	}

	/**
	 * @name toDBObjectName
	 * @Comment 将对应字符串、表名字、字段名字、视图名字等大写连接字符
	 * @param jObjectName
	 * @return
	 */
	public static String toDBObjectName(String jObjectName) {
		// An underscore goes in only where a lower-case letter is followed by an upper-case one,
		// then all is upper-cased: startTime gives START_TIME, DBType gives DBTYPE, compressAInfo
		// gives COMPRESS_AINFO; null or empty input is returned as is.
		if (CStringUtil.isEmpty(jObjectName)) {
			return jObjectName;
		}

		char[] jNameChars = jObjectName.toCharArray();
		StringBuilder dbNameChars = new StringBuilder();

		for (int i = 0; i < jNameChars.length; i++) {
			if (i == 0) {
				dbNameChars.append(jNameChars[i]);
			} else {
				if (Character.isLowerCase(jNameChars[i - 1]) && Character.isUpperCase(jNameChars[i])) {
					dbNameChars.append('_');
				}
				dbNameChars.append(jNameChars[i]);
			}
		}

		return dbNameChars.toString().toUpperCase();
	}

	/**
	 * @name toDBTypeName
	 * @Comment 将java类型转为数据库字段类型
	 * @param jtype
	 * @return
	 */
	public static String toDBTypeName(Class<?> jtype) {
		// int, long, String, boolean, short and Date, with their wrappers, get named types; any
		// other type, including double, float, List and arrays, falls through to TEXT.
		String typeName = "";
		if (jtype == int.class || jtype == Integer.class) {
			typeName = "int";
		} else if (jtype == long.class || jtype == Long.class) {
			typeName = "bigint";
		} else if (jtype == String.class) {
			typeName = "varchar";
		} else if (jtype == boolean.class || jtype == Boolean.class) {
			typeName = "bit";
		} else if (jtype == short.class || jtype == Short.class) {
			typeName = "short";
		} else if (jtype == Date.class) {
			typeName = "timestamp";
		} else {
			typeName = "TEXT";
		}
		return typeName;
	}

	/**
	 * 根据类型对数据库数据调用相应函数
	 * 
	 * @param cls
	 * @param rs
	 * @return
	 * @throws SQLException
	 */
	public static <T> T decodeRow(Class<T> cls, ResultSet rs) throws SQLException {
		TableMetaData tmd = getTableMetaData(cls);
		if (tmd == null) {
			throw new RuntimeException(cls.getName() + " parse TableMetaData failed!");
		}
		return (T) decodeRow(tmd, rs);
	}

	public static Object decodeRow(TableMetaData tmd, ResultSet rs) throws SQLException {
		// Fields with no matching result-set column keep whatever value the new instance starts
		// with.
		Object rowData = ReflectUtil.newInstance(tmd.classType);

		ResultSetMetaData rsmd = rs.getMetaData();
		int colNum = rsmd.getColumnCount();
		for (int i = 1; i <= colNum; i++) {
			// Column names are kept in upper case, so a column the database reports in lower
			// case is found too.
			String colName = rsmd.getColumnName(i).toUpperCase();
			// Every result-set column must map to a field, so one extra selected column makes the
			// whole row fail.
			ColumnMetaData col = tmd.getColumnMetaData(colName);
			if (col == null) {
				throw new RuntimeException("ORM decode unfind column: " + colName);
			}

			decodeData(col, rowData, rs);
		}

		return rowData;
	}

	/**
	 * encodeRow: 对象数据转列表对字段类型调用数据库不同函数
	 * 
	 * @param 保存的对象
	 * @return
	 */
	public static Object[] encodeRow(Object obj) {
		TableMetaData tmd = getTableMetaData(obj.getClass());
		// Parameters follow the iteration order of tmd.columns, so callers must bind them against
		// columns listed in that same order; obj's class must yield table metadata.
		List<Object> paramList = new ArrayList<>(tmd.columns.size());
		for (ColumnMetaData col : tmd.columns.values()) {
			paramList.add(encodeData(col, obj));
		}

		return paramList.toArray();
	}

	public static Object encodeData(ColumnMetaData col, Object obj) {
		Object fieldValue = ReflectUtil.getFieldValue(obj, col.fieldName);
		return encodeData(fieldValue, col.fieldType);
	}

	/**
	 * 对象数据库存储类型转换
	 * 
	 * @param col
	 * @param obj
	 * @param rs
	 * @throws SQLException
	 */
	public static void decodeData(ColumnMetaData col, Object obj, ResultSet rs) throws SQLException {
		Object colValue = null;
		// Non-JDK types and arrays are stored as JSON text; an empty text leaves the field null.
		if (!ReflectUtil.isJavaClass(col.fieldType) || col.fieldType.isArray()) {
			String text = rs.getString(col.columnName);
			if (CStringUtil.isNotEmpty(text)) {
				colValue = JsonUtil.fromJson(text, col.fieldType);
			}
		} else if (col.fieldType == List.class) {
			String text = rs.getString(col.columnName);
			if (CStringUtil.isNotEmpty(text)) {
				colValue = JsonUtil.arrayFromJson(text, col.fieldElementType);
			}
		} else if (col.fieldType == Boolean.class || col.fieldType == boolean.class) {
			// getBoolean, getLong and the other primitive getters return false or 0 for SQL NULL,
			// so wasNull is checked below to give a wrapper field null.
			colValue = rs.getBoolean(col.columnName);
		} else if (col.fieldType == Long.class || col.fieldType == long.class) {
			colValue = rs.getLong(col.columnName);
		} else if (col.fieldType == Integer.class || col.fieldType == int.class) {
			colValue = rs.getInt(col.columnName);
		} else if (col.fieldType == String.class) {
			colValue = rs.getString(col.columnName);
		} else if (col.fieldType == Date.class) {
			colValue = rs.getTimestamp(col.columnName);
		} else if (col.fieldType == Short.class || col.fieldType == short.class) {
			colValue = rs.getShort(col.columnName);
		} else if (col.fieldType == Double.class || col.fieldType == double.class) {
			colValue = rs.getDouble(col.columnName);
		} else if (col.fieldType == Float.class || col.fieldType == float.class) {
			colValue = rs.getFloat(col.columnName);
		} else {
			throw new RuntimeException("ORM decode unsupport type: " + col.fieldType);
		}

		// Primitive fields skip this and keep 0 or false for SQL NULL; in the JSON branches
		// wasNull reports on getString, when colValue is already null.
		if (!col.fieldType.isPrimitive() && rs.wasNull()) {
			colValue = null;
		}

		ReflectUtil.setFieldValue(obj, col.fieldName, colValue);
	}

	/**
	 * 存储数据转对应对象
	 * 
	 * @param value
	 * @param cls
	 * @param elementClass
	 * @return
	 */
	public static Object decodeData(String value, Class<?> cls, Class<?> elementClass) {
		if (CStringUtil.isEmpty(value)) {
			return null;
		}

		// Only a List needs the element type; every other type goes to the two-argument overload.
		if (cls == List.class) {
			return JsonUtil.arrayFromJson(value, elementClass);
		}

		return decodeData(value, cls);
	}

	/**
	 * 存储数据转对应对象
	 * 
	 * @param value
	 * @param cls
	 * @return
	 */
	public static Object decodeData(String value, Class<?> cls) {
		if (CStringUtil.isEmpty(value)) {
			return null;
		}

		Object retValue = null;
		// Strings are parsed by target type, e.g. 42 with Integer gives 42, and any text other
		// than true in any case gives false for Boolean; unparsable numbers throw from valueOf.
		if (ReflectUtil.isJavaClass(cls) && !cls.isArray()) {
			if (cls == Boolean.class || cls == boolean.class) {
				retValue = Boolean.valueOf(value);
			} else if (cls == Long.class || cls == long.class) {
				retValue = Long.valueOf(value);
			} else if (cls == Integer.class || cls == int.class) {
				retValue = Integer.valueOf(value);
			} else if (cls == String.class) {
				retValue = value;
			} else if (cls == Date.class) {
				retValue = CDateUtil.parse(value, 2);
			} else if (cls == Short.class || cls == short.class) {
				retValue = Short.valueOf(value);
			} else if (cls == Double.class || cls == double.class) {
				retValue = Double.valueOf(value);
			} else if (cls == Float.class || cls == float.class) {
				retValue = Float.valueOf(value);
			} else {
				throw new RuntimeException("ORM decode data unsupport type: " + cls);
			}
		} else {
			retValue = JsonUtil.fromJson(value, cls);
		}

		return retValue;
	}

	/**
	 * encodeData: 将对应的对象转为可存储的对象
	 * 
	 * @param 数据对象
	 * @param 对象类型
	 * @return 可存储的对象
	 */
	public static Object encodeData(Object fieldValue, Class<?> fieldType) {
		// The declared fieldType, not the value's runtime class, picks the branch: Lists, arrays
		// and types isJavaClass rejects become JSON text, and anything else, including Date, is
		// returned unchanged.
		if (fieldValue == null) {
			return fieldValue;
		} else if (fieldType == List.class || fieldType.isArray()) {
			return JsonUtil.toJson(fieldValue);
		} else if (!ReflectUtil.isJavaClass(fieldType)) {
			return JsonUtil.toJson(fieldValue);
		}
		
		return fieldValue;
	}

	public static Object[] getAggregateKeyValues(Object obj) {
		TableMetaData tmd = getTableMetaData(obj.getClass());
		// Values come out in tmd.aggregateKeys order, read straight from the fields without
		// encodeData, so a List key stays a List.
		Object[] keyValues = new Object[tmd.aggregateKeys.size()];
		int i = 0;
		for (ColumnMetaData key : tmd.aggregateKeys) {
			keyValues[i++] = ReflectUtil.getFieldValue(obj, key.fieldName);
		}
		return keyValues;
	}

	/**
	 * Prints START_TIME, ID, ID, UUID, DBTYPE and COMPRESS_AINFO.
	 */
	public static void main(String[] args) {
		System.out.println(toDBObjectName("startTime"));
		System.out.println(toDBObjectName("id"));
		System.out.println(toDBObjectName("Id"));
		System.out.println(toDBObjectName("UUid"));
		System.out.println(toDBObjectName("DBType"));
		System.out.println(toDBObjectName("compressAInfo"));
	}
}
