/*
 * Builds a fixed catalogue of SQL built-in functions when the class initializes. The functions
 * fall into six categories, and each entry pairs a function name with a call template and a
 * description taken from the message bundle. Seven category labels sit at positions 0 to 6, and
 * the int constants with the same values select a category in getFunItems, so a label's position
 * can serve as the selector. The static block first waits on the six category arrays, then copies
 * them in category order into one combined array, which the selector 0 returns. No method here
 * changes the arrays after initialization, and each lookup hands back one of these shared arrays.
 */
package com.norrolix.common.sql.assistant.share.ifun;

import com.norrolix.common.i18n.Messages;

/**
 * Holds only static data and one static lookup method. There are no instance fields or instance
 * methods, so creating an instance gives nothing that the static members do not already give.
 */
public class DMFunction {
	/**
	 * Category labels in selector order. Position 0 is the combined list and positions 1 to 6
	 * match DM_FUNC_NUM through DM_FUNC_OTH, so a label's index can be passed straight to
	 * getFunItems. Each label is looked up once, when the class initializes, and the strings stay
	 * as that lookup returned them. A new category needs its label here at the same position as
	 * its new constant, or labels and lists drift apart.
	 */
	public static final String[] DM_FUNC_TYPES = new String[] {
			Messages.getMessage("common.sql_assistant.share.ifun.types.all"),
			Messages.getMessage("common.sql_assistant.share.ifun.types.num._function"), //$NON-NLS-1$
			Messages.getMessage("common.sql_assistant.share.ifun.types.char_function"), //$NON-NLS-1$
			Messages.getMessage("common.sql_assistant.share.ifun.types.dt_function"), //$NON-NLS-1$
			Messages.getMessage("common.sql_assistant.share.ifun.types.null_function"), //$NON-NLS-1$
			Messages.getMessage("common.sql_assistant.share.ifun.types.cast_function"), //$NON-NLS-1$
			Messages.getMessage("common.sql_assistant.share.ifun.types.other_function") };  //$NON-NLS-1$

	/**
	 * Selector 0 picks the combined list in getFunItems. It equals the position of the first label
	 * in DM_FUNC_TYPES, which keeps label index and selector interchangeable.
	 */
	public static final int DM_FUNC_ALL = 0;

	/**
	 * Selector 1 picks DM_FUNC_NUM_S and lines up with the second label in DM_FUNC_TYPES.
	 */
	public static final int DM_FUNC_NUM = 1;

	/**
	 * Selector 2 picks DM_FUNC_CHAR_S and lines up with the third label.
	 */
	public static final int DM_FUNC_CHAR = 2;

	/**
	 * Selector 3 picks DM_FUNC_DT_S. Changing this value without reordering DM_FUNC_TYPES would
	 * make the date label bring up another category's functions.
	 */
	public static final int DM_FUNC_DT = 3;

	/**
	 * Selector 4 picks DM_FUNC_NULL_S and lines up with the fifth label.
	 */
	public static final int DM_FUNC_NULL = 4;

	/**
	 * Selector 5 picks DM_FUNC_CAST_S and lines up with the sixth label.
	 */
	public static final int DM_FUNC_CAST = 5;

	/**
	 * Selector 6 is the highest value getFunItems handles, and anything above it returns null. A
	 * new category therefore needs a new constant, a label at the matching position, a loop in the
	 * static block and a case in the switch.
	 */
	public static final int DM_FUNC_OTH = 6;

	/**
	 * Numeric functions, 42 entries, which take positions 0 to 41 of the combined array because
	 * this list is copied first. Each entry gets a bare name, a call template and a bundle
	 * description, and this class never parses the templates. Several names here (GREATEST, GREAT,
	 * LEAST, ROUND, TRUNC and TO_CHAR) also appear in other category arrays with different
	 * templates. A name alone therefore does not pick out one entry, which matters to any lookup
	 * done over the combined list.
	 */
	public static final FunItem[] DM_FUNC_NUM_S = { 
			new FunItem("ABS", "ABS(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.ABS")), 
			new FunItem("ACOS", "ACOS(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.ACOS")),
			new FunItem("ASIN", "ASIN(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.ASIN")), 
			new FunItem("ATAN", "ATAN(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.ATAN")),
			new FunItem("ATAN2", "ATAN2(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.ATAN2")), 
			new FunItem("CEIL", "CEIL(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.CEIL")),
			new FunItem("CEILING", "CEILING(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.CEILING")),
			new FunItem("COS", "COS(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.COS")),
			new FunItem("COSH", "COSH(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.COSH")),
			new FunItem("COT", "COT(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.COT")),
			new FunItem("DEGREES", "DEGREES(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.DEGREES")),
			new FunItem("EXP", "EXP(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.EXP")), 
			new FunItem("FLOOR", "FLOOR(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.FLOOR")),
			new FunItem("GREATEST", "GREATEST(n {,n})", Messages.getMessage("common.sql_assistant.share.ifun.num.GREATEST")),
			new FunItem("GREAT", "GREAT(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.GREAT")),
			new FunItem("LEAST", "LEAST(n {,n})", Messages.getMessage("common.sql_assistant.share.ifun.num.LEAST")),
			new FunItem("LN", "LN(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.LN")), 
			new FunItem("LOG", "LOG(n1[,n2])", Messages.getMessage("common.sql_assistant.share.ifun.num.LOG")),
			new FunItem("LOG10", "LOG10(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.LOG10")), 
			new FunItem("MOD", "MOD(m,n)", Messages.getMessage("common.sql_assistant.share.ifun.num.MOD")),
			new FunItem("PI", "PI()", Messages.getMessage("common.sql_assistant.share.ifun.num.PI")), 
			new FunItem("POWER", "POWER(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.POWER")),
			new FunItem("POWER2", "POWER2(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.POWER2")),
			new FunItem("RADIANS", "RADIANS(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.RADIANS")), 
			new FunItem("RAND", "RAND([n])", Messages.getMessage("common.sql_assistant.share.ifun.num.RAND")),
			new FunItem("ROUND", "ROUND(n[,m[,trunc_flag]])", Messages.getMessage("common.sql_assistant.share.ifun.num.ROUND")),
			new FunItem("SIGN", "SIGN(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.SIGN")),
			new FunItem("SIN", "SIN(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.SIN")), 
			new FunItem("SINH", "SINH(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.SINH")),
			new FunItem("SQRT", "SQRT(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.SQRT")),
			new FunItem("TAN", "TAN(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.TAN")), 
			new FunItem("TANH", "TANH(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.TANH")),
			new FunItem("TO_NUMBER", "TO_NUMBER(char [,fmt])", Messages.getMessage("common.sql_assistant.share.ifun.num.TO_NUMBER")),
			new FunItem("TRUNC", "TRUNC(n[,m])", Messages.getMessage("common.sql_assistant.share.ifun.num.TRUNC")), 
			new FunItem("TRUNCATE", "TRUNCATE(n|str [,m])", Messages.getMessage("common.sql_assistant.share.ifun.num.TRUNCATE")),
			new FunItem("TO_CHAR", "TO_CHAR(n[,fmt[,'nls']])", Messages.getMessage("common.sql_assistant.share.ifun.num.TO_CHAR")),
			new FunItem("BITAND", "BITAND(n1, n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.BITAND")), 
			new FunItem("NANVL", "NANVL(n1, n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.NANVL")),
			new FunItem("REMAINDER", "REMAINDER(n1, n2)", Messages.getMessage("common.sql_assistant.share.ifun.num.REMAINDER")),
			new FunItem("TO_BINARY_FLOAT", "TO_BINARY_FLOAT(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.TO_BINARY_FLOAT")),
			new FunItem("TO_BINARY_DOUBLE", "TO_BINARY_DOUBLE(n)", Messages.getMessage("common.sql_assistant.share.ifun.num.TO_BINARY_DOUBLE")),
			new FunItem("BIN_TO_NUM", "BIN_TO_NUM(n1{,n2})", Messages.getMessage("common.sql_assistant.share.ifun.num.BIN_TO_NUM")) };

	/**
	 * Character functions, 73 entries, placed at positions 42 to 114 of the combined array right
	 * after the numeric ones. The CONCAT and CONCAT_WS templates contain a non-ASCII ellipsis
	 * character, so the source file's encoding has to be kept when it is edited. ISNULL here takes
	 * one argument, while the null-handling list holds a separate two-argument ISNULL.
	 */
	public static final FunItem[] DM_FUNC_CHAR_S = {
			new FunItem("ASCII", "ASCII(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.ASCII")), 
			new FunItem("ASCIISTR", "ASCIISTR(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.ASCIISTR")),
			new FunItem("BIT_LENGTH", "BIT_LENGTH(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.BIT_LENGTH")),
			new FunItem("CHAR", "CHAR(n)", Messages.getMessage("common.sql_assistant.share.ifun.char.CHAR")), 
			new FunItem("CHAR_LENGTH", "CHAR_LENGTH(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.CHAR_LENGTH")),
			new FunItem("CHARACTER_LENGTH", "CHARACTER_LENGTH(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.CHARACTER_LENGTH")),
			new FunItem("CHR", "CHR(n)", Messages.getMessage("common.sql_assistant.share.ifun.char.CHR")), 
			new FunItem("NCHR", "NCHR(n)", Messages.getMessage("common.sql_assistant.share.ifun.char.NCHR")),
			new FunItem("CONCAT", "CONCAT(char1,char2,char3,…)", Messages.getMessage("common.sql_assistant.share.ifun.char.CONCAT")),
			new FunItem("DIFFERENCE", "DIFFERENCE(char1,char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.DIFFERENCE")),
			new FunItem("INITCAP", "INITCAP(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.INITCAP")),
			new FunItem("INS", "INS(char1,begin,n,char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.INS")), 
			new FunItem("INSERT", "INSERT(char1,n1,n2,char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.INSERT")),
			new FunItem("INSSTR", "INSSTR(char1,n1,n2,char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.INSSTR")),
			new FunItem("INSTR", "INSTR(str1,str2[,n,[m]]) ", Messages.getMessage("common.sql_assistant.share.ifun.char.INSTR")), 
			new FunItem("INSTRB", "INSTRB(char1,char2[,n,[m]])", Messages.getMessage("common.sql_assistant.share.ifun.char.INSTRB")),
			new FunItem("LCASE", "LCASE(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LCASE")), 
			new FunItem("LEFT", "LEFT(char,n)", Messages.getMessage("common.sql_assistant.share.ifun.char.LEFT")),
			new FunItem("LEFTSTR", "LEFTSTR(char,n)", Messages.getMessage("common.sql_assistant.share.ifun.char.LEFTSTR")), 
			new FunItem("LEN", "LEN(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LEN")),
			new FunItem("LENGTH", "LENGTH(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LENGTH")), 
			new FunItem("LENGTHC", "LENGTHC(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LENGTHC")),
			new FunItem("LENGTH2", "LENGTH2(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LENGTH2")),
			new FunItem("LENGTH4", "LENGTH4(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LENGTH4")),
			new FunItem("OCTET_LENGTH", "OCTET_LENGTH(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.OCTET_LENGTH")),
			new FunItem("LOCATE", "LOCATE(char,str[,n])", Messages.getMessage("common.sql_assistant.share.ifun.char.LOCATE")), 
			new FunItem("LOWER", "LOWER(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.LOWER")),
			new FunItem("LPAD", "LPAD(char1,n[,char2])", Messages.getMessage("common.sql_assistant.share.ifun.char.LPAD")), 
			new FunItem("LTRIM", "LTRIM(str[,set])", Messages.getMessage("common.sql_assistant.share.ifun.char.LTRIM")),
			new FunItem("POSITION", "POSITION(char1 IN char2) / POSITION(char1, char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.POSITION")),
			new FunItem("REPEAT", "REPEAT(char,n)", Messages.getMessage("common.sql_assistant.share.ifun.char.REPEAT")), 
			new FunItem("REPEATSTR", "REPEATSTR(char,n)", Messages.getMessage("common.sql_assistant.share.ifun.char.REPEATSTR")),
			new FunItem("REPLACE", "REPLACE(str, search [,replace])", Messages.getMessage("common.sql_assistant.share.ifun.char.REPLACE")),
			new FunItem("REPLICATE", "REPLICATE(char,times)", Messages.getMessage("common.sql_assistant.share.ifun.char.REPLICATE")),
			new FunItem("REVERSE", "REVERSE(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.REVERSE")), 
			new FunItem("RIGHT", "RIGHT(char,n)", Messages.getMessage("common.sql_assistant.share.ifun.char.RIGHT")),
			new FunItem("RIGHTSTR", "RIGHTSTR(char,n)", Messages.getMessage("common.sql_assistant.share.ifun.char.RIGHTSTR")), 
			new FunItem("RPAD", "RPAD(char1,n[,char2])", Messages.getMessage("common.sql_assistant.share.ifun.char.RPAD")),
			new FunItem("RTRIM", "RTRIM(str[,set])", Messages.getMessage("common.sql_assistant.share.ifun.char.RTRIM")), 
			new FunItem("SOUNDEX", "SOUNDEX(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.SOUNDEX")),
			new FunItem("SPACE", "SPACE(n)", Messages.getMessage("common.sql_assistant.share.ifun.char.SPACE")), 
			new FunItem("STRPOSDEC", "STRPOSDEC(char) / STRPOSDEC(char,pos)", Messages.getMessage("common.sql_assistant.share.ifun.char.STRPOSDEC")),
			new FunItem("STRPOSINC", "STRPOSINC(char) / STRPOSINC(char,pos)", Messages.getMessage("common.sql_assistant.share.ifun.char.STRPOSINC")),
			new FunItem("STUFF", "STUFF(char1,begin,n,char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.STUFF")),
			new FunItem("SUBSTR", "SUBSTR(char[,m[,n]])", Messages.getMessage("common.sql_assistant.share.ifun.char.SUBSTR")), 
			new FunItem("SUBSTRING", "SUBSTRING(char [FROM m [FOR n]])", Messages.getMessage("common.sql_assistant.share.ifun.char.SUBSTRING")),
			new FunItem("SUBSTRB", "SUBSTRB(char,m[,n])", Messages.getMessage("common.sql_assistant.share.ifun.char.SUBSTRB")),
			new FunItem("TO_CHAR", "TO_CHAR(str)", Messages.getMessage("common.sql_assistant.share.ifun.char.TO_CHAR")), 
			new FunItem("TRANSLATE", "TRANSLATE(char,char_from,char_to)", Messages.getMessage("common.sql_assistant.share.ifun.char.TRANSLATE")),
			new FunItem("TRIM", "TRIM([<<LEADING|TRAILING|BOTH> [char] | char> FROM] str)", Messages.getMessage("common.sql_assistant.share.ifun.char.TRIM")), 
			new FunItem("UCASE", "UCASE(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.UCASE")),
			new FunItem("UPPER", "UPPER(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.UPPER")),
			new FunItem("NLS_UPPER", "NLS_UPPER(char1 [,nls_sort=char2])", Messages.getMessage("common.sql_assistant.share.ifun.char.NLS_UPPER")), 
			new FunItem("NLS_LOWER", "NLS_LOWER(char1 [,nls_sort=char2])", Messages.getMessage("common.sql_assistant.share.ifun.char.NLS_LOWER")),
			new FunItem("OVERLAY", "OVERLAY(char1 PLACING char2 FROM int [FOR int])", Messages.getMessage("common.sql_assistant.share.ifun.char.OVERLAY")),
			new FunItem("TEXT_EQUAL", "TEXT_EQUAL(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.char.TEXT_EQUAL")), 
			new FunItem("BLOB_EQUAL", "BLOB_EQUAL(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.char.BLOB_EQUAL")),
			new FunItem("NLSSORT", "NLSSORT(char1 [,nls_sort=char2])", Messages.getMessage("common.sql_assistant.share.ifun.char.NLSSORT")), 
			new FunItem("GREATEST", "GREATEST(char {,char})", Messages.getMessage("common.sql_assistant.share.ifun.char.GREATEST")),
			new FunItem("GREAT", "GREAT(char1, char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.GREAT")),
			new FunItem("TO_SINGLE_BYTE", "TO_SINGLE_BYTE(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.TO_SINGLE_BYTE")), 
			new FunItem("TO_MULTI_BYTE", "TO_MULTI_BYTE(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.TO_MULTI_BYTE")),
			new FunItem("EMPTY_CLOB", "EMPTY_CLOB()", Messages.getMessage("common.sql_assistant.share.ifun.char.EMPTY_CLOB")),
			new FunItem("EMPTY_BLOB", "EMPTY_BLOB()", Messages.getMessage("common.sql_assistant.share.ifun.char.EMPTY_BLOB")), 
			new FunItem("UNISTR", "UNISTR(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.UNISTR")), 
			new FunItem("ISNULL", "ISNULL(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.ISNULL")),
			new FunItem("CONCAT_WS", "CONCAT_WS(delim, char1,char2,char3,…)", Messages.getMessage("common.sql_assistant.share.ifun.char.CONCAT_WS")),
			new FunItem("SUBSTRING_INDEX", "SUBSTRING_INDEX(char, char_delim, count)", Messages.getMessage("common.sql_assistant.share.ifun.char.SUBSTRING_INDEX")), 
			new FunItem("COMPOSE", "COMPOSE(char)", Messages.getMessage("common.sql_assistant.share.ifun.char.COMPOSE")), 
			new FunItem("FIND_IN_SET", "FIND_IN_SET(char, charlist[,separator])", Messages.getMessage("common.sql_assistant.share.ifun.char.FIND_IN_SET")), 
			new FunItem("TRUNC", "TRUNC(char1, char2)", Messages.getMessage("common.sql_assistant.share.ifun.char.TRUNC")),
			new FunItem("TO_BASE64", "TO_BASE64(R)", Messages.getMessage("common.sql_assistant.share.ifun.char.TO_BASE64")), 
			new FunItem("FROM_BASE64", "FROM_BASE64(R)",Messages.getMessage("common.sql_assistant.share.ifun.char.FROM_BASE64"))};

	/**
	 * Date and time functions, 68 entries, at positions 115 to 182 of the combined array. WEEK
	 * appears twice within this list, once with just a date and once with a mode argument, so
	 * names repeat even inside one category. The SESSIONTIMEZONE and DBTIMEZONE templates carry no
	 * parentheses at all.
	 */
	public static final FunItem[] DM_FUNC_DT_S = { 
			new FunItem("ADD_DAYS", "ADD_DAYS(date,n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.ADD_DAYS")), 
			new FunItem("ADD_MONTHS", "ADD_MONTHS(date,n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.ADD_MONTHS")),
			new FunItem("ADD_WEEKS", "ADD_WEEKS(date,n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.ADD_WEEKS")), 
			new FunItem("CURDATE", "CURDATE()", Messages.getMessage("common.sql_assistant.share.ifun.dt.CURDATE")),
			new FunItem("CURTIME", "CURTIME(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.CURTIME")), 
			new FunItem("CURRENT_DATE", "CURRENT_DATE()", Messages.getMessage("common.sql_assistant.share.ifun.dt.CURRENT_DATE")),
			new FunItem("CURRENT_TIME", "CURRENT_TIME(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.CURRENT_TIME")),
			new FunItem("CURRENT_TIMESTAMP", "CURRENT_TIMESTAMP(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.CURRENT_TIMESTAMP")),
			new FunItem("DATEADD", "DATEADD(datepart,n,date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DATEADD")),
			new FunItem("DATEDIFF", "DATEDIFF(datepart,date1,date2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DATEDIFF")),
			new FunItem("DATEPART", "DATEPART(datepart,date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DATEPART")),
			new FunItem("DAY", "DAY(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DAY")), 
			new FunItem("DAYNAME", "DAYNAME(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DAYNAME")),
			new FunItem("DAYOFMONTH", "DAYOFMONTH(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DAYOFMONTH")),
			new FunItem("DAYOFWEEK", "DAYOFWEEK(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DAYOFWEEK")),
			new FunItem("DAYOFYEAR", "DAYOFYEAR(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DAYOFYEAR")),
			new FunItem("DAYS_BETWEEN", "DAYS_BETWEEN(date1,date2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DAYS_BETWEEN")),
			new FunItem("EXTRACT", "EXTRACT(DATE_FIELD FROM date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.EXTRACT")),
			new FunItem("GETDATE", "GETDATE(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.GETDATE")), 
			new FunItem("GREATEST", "GREATEST(date {,date})", Messages.getMessage("common.sql_assistant.share.ifun.dt.GREATEST")),
			new FunItem("GREAT", "GREAT(date1,date2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.GREAT")), 
			new FunItem("HOUR", "HOUR(time)", Messages.getMessage("common.sql_assistant.share.ifun.dt.HOUR")),
			new FunItem("LAST_DAY", "LAST_DAY(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.LAST_DAY")),
			new FunItem("LEAST", "LEAST(date {,date})", Messages.getMessage("common.sql_assistant.share.ifun.dt.LEAST")),
			new FunItem("MINUTE", "MINUTE(time)", Messages.getMessage("common.sql_assistant.share.ifun.dt.MINUTE")), 
			new FunItem("MONTH", "MONTH(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.MONTH")),
			new FunItem("MONTHNAME", "MONTHNAME(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.MONTHNAME")),
			new FunItem("MONTHS_BETWEEN", "MONTHS_BETWEEN(date1,date2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.MONTHS_BETWEEN")),
			new FunItem("NEXT_DAY", "NEXT_DAY(date1,DT2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.NEXT_DAY")), 
			new FunItem("NOW", "NOW(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.NOW")),
			new FunItem("QUARTER", "QUARTER(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.QUARTER")), 
			new FunItem("SECOND", "SECOND(time)", Messages.getMessage("common.sql_assistant.share.ifun.dt.SECOND")),
			new FunItem("ROUND", "ROUND(date1[, fmt])", Messages.getMessage("common.sql_assistant.share.ifun.dt.ROUND")),
			new FunItem("TIMESTAMPADD", "TIMESTAMPADD(interval,n,timestamp)", Messages.getMessage("common.sql_assistant.share.ifun.dt.TIMESTAMPADD")),
			new FunItem("TIMESTAMPDIFF", "TIMESTAMPDIFF(interval,timeStamp1,timestamp2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.TIMESTAMPDIFF")),
			new FunItem("SYSDATE", "SYSDATE()", Messages.getMessage("common.sql_assistant.share.ifun.dt.SYSDATE")),
			new FunItem("TO_DATE", "TO_DATE(CHAR[,fmt[,'nls']]))", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_DATE")),
			new FunItem("TO_TIMESTAMP", "TO_TIMESTAMP(CHAR[,fmt[,'nls']]))", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_TIMESTAMP")),
			new FunItem("TO_TIMESTAMP_TZ", "TO_TIMESTAMP(CHAR[,fmt[,'nls']]))", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_TIMESTAMP_TZ")),
			new FunItem("FROM_TZ", "FROM_TZ(timestamp,timezone|[tz_name])", Messages.getMessage("common.sql_assistant.share.ifun.dt.FROM_TZ")),
			new FunItem("TZ_OFFSET", "TZ_OFFSET(timezone|[tz_name])", Messages.getMessage("common.sql_assistant.share.ifun.dt.TZ_OFFSET")),
			new FunItem("TRUNC", "TRUNC(date[,format])", Messages.getMessage("common.sql_assistant.share.ifun.dt.TRUNC")),
			new FunItem("WEEK", "WEEK(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.WEEK")), 
			new FunItem("WEEKDAY", "WEEKDAY(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.WEEKDAY")),
			new FunItem("WEEKS_BETWEEN", "WEEKS_BETWEEN(date1,date2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.WEEKS_BETWEEN")), 
			new FunItem("YEAR", "YEAR(date)", Messages.getMessage("common.sql_assistant.share.ifun.dt.YEAR")),
			new FunItem("YEARS_BETWEEN", "YEARS_BETWEEN(date1,date2)", Messages.getMessage("common.sql_assistant.share.ifun.dt.YEARS_BETWEEN")),
			new FunItem("LOCALTIME", "LOCALTIME(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.LOCALTIME")), 
			new FunItem("LOCALTIMESTAMP", "LOCALTIMESTAMP(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.LOCALTIMESTAMP")),
			new FunItem("OVERLAPS", "OVERLAPS(date1,date2,date3,date4)", Messages.getMessage("common.sql_assistant.share.ifun.dt.OVERLAPS")),
			new FunItem("TO_CHAR", "TO_CHAR(date[,fmt[,nls]])", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_CHAR")),
			new FunItem("SYSTIMESTAMP", "SYSTIMESTAMP(n)", Messages.getMessage("common.sql_assistant.share.ifun.dt.SYSTIMESTAMP")),
			new FunItem("NUMTODSINTERVAL", "NUMTODSINTERVAL(dec,interval_unit)", Messages.getMessage("common.sql_assistant.share.ifun.dt.NUMTODSINTERVAL")),
			new FunItem("NUMTOYMINTERVAL", "NUMTOYMINTERVAL(dec,interval_unit)", Messages.getMessage("common.sql_assistant.share.ifun.dt.NUMTOYMINTERVAL")),
			new FunItem("WEEK", "WEEK(date, mode)", Messages.getMessage("common.sql_assistant.share.ifun.dt.WEEK")),
			new FunItem("UNIX_TIMESTAMP", "UNIX_TIMESTAMP(datetime)", Messages.getMessage("common.sql_assistant.share.ifun.dt.UNIX_TIMESTAMP")),
			new FunItem("FROM_UNIXTIME", "FROM_UNIXTIME(unixtime[,fmt])", Messages.getMessage("common.sql_assistant.share.ifun.dt.FROM_UNIXTIME")),
			new FunItem("SESSIONTIMEZONE", "SESSIONTIMEZONE", Messages.getMessage("common.sql_assistant.share.ifun.dt.SESSIONTIMEZONE")),
			new FunItem("DBTIMEZONE", "DBTIMEZONE", Messages.getMessage("common.sql_assistant.share.ifun.dt.DBTIMEZONE")),
			new FunItem("DATE_FORMAT", "DATE_FORMAT(d, format)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DATE_FORMAT")),
			new FunItem("TIME_TO_SEC", "TIME_TO_SEC(d)", Messages.getMessage("common.sql_assistant.share.ifun.dt.TIME_TO_SEC")),
			new FunItem("SEC_TO_TIME", "SEC_TO_TIME(sec)", Messages.getMessage("common.sql_assistant.share.ifun.dt.SEC_TO_TIME")),
			new FunItem("TO_DAYS", "TO_DAYS(timestamp)", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_DAYS")),
			new FunItem("DATE_ADD", "DATE_ADD(datetime, interval)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DATE_ADD")),
			new FunItem("DATE_SUB", "DATE_SUB(datetime, interval)", Messages.getMessage("common.sql_assistant.share.ifun.dt.DATE_SUB")),
			new FunItem("SYS_EXTRACT_UTC", "SYS_EXTRACT_UTC(d timestamp)", Messages.getMessage("common.sql_assistant.share.ifun.dt.SYS_EXTRACT_UTC")),
			new FunItem("TO_DSINTERVAL", "TO_DSINTERVAL(d char)", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_DSINTERVAL")),
			new FunItem("TO_YMINTERVAL", "TO_YMINTERVAL(d char)", Messages.getMessage("common.sql_assistant.share.ifun.dt.TO_YMINTERVAL"))
			};

	/**
	 * Null-handling functions, 6 entries, at positions 183 to 188 of the combined array. This is
	 * the shortest list, so for selector 4 getFunItems returns an array of length 6.
	 */
	public static final FunItem[] DM_FUNC_NULL_S = {
			new FunItem("COALESCE", "COALESCE(n1,n2,…nx)", Messages.getMessage("common.sql_assistant.share.ifun.null.COALESCE")), 
			new FunItem("IFNULL", "IFNULL(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.null.IFNULL")),
			new FunItem("ISNULL", "ISNULL(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.null.ISNULL")),
			new FunItem("NULLIF", "NULLIF(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.null.NULLIF")), 
			new FunItem("NVL", "NVL(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.null.NVL")),
			new FunItem("NULL_EQU", "NULL_EQU(n1,n2)", Messages.getMessage("common.sql_assistant.share.ifun.null.NULL_EQU")) };

	/**
	 * Conversion functions, 9 entries, at positions 189 to 197 of the combined array. CAST and
	 * CONVERT take their arguments in opposite orders in the template text.
	 */
	public static final FunItem[] DM_FUNC_CAST_S = { 
			new FunItem("CAST", "CAST(value AS TYPE)", Messages.getMessage("common.sql_assistant.share.ifun.cast.CAST")),
			new FunItem("CONVERT", "CONVERT(TYPE,value)", Messages.getMessage("isql.model.d_m_functioncast.CONVERT")), 
			new FunItem("HEXTORAW", "HEXTORAW(exp)", Messages.getMessage("common.sql_assistant.share.ifun.cast.HEXTORAW")), 
			new FunItem("RAWTOHEX", "RAWTOHEX(exp)",Messages.getMessage("common.sql_assistant.share.ifun.cast.RAWTOHEX")),
			new FunItem("BINTOCHAR", "BINTOCHAR(exp)", Messages.getMessage("common.sql_assistant.share.ifun.cast.BINTOCHAR")), 
			new FunItem("TO_BLOB", "TO_BLOB(value)", Messages.getMessage("common.sql_assistant.share.ifun.cast.TO_BLOB")),
			new FunItem("UNHEX", "UNHEX(exp)", Messages.getMessage("common.sql_assistant.share.ifun.cast.UNHEX")), 
			new FunItem("HEX", "HEX(exp)", Messages.getMessage("common.sql_assistant.share.ifun.cast.HEX")),
			new FunItem("CHARTOBIN", "CHARTOBIN(exp)", Messages.getMessage("common.sql_assistant.share.ifun.cast.CHARTOBIN"))
			};

	/**
	 * Remaining functions, 10 entries, which fill the last positions 198 to 207 of the combined
	 * array. The DECODE and FIELD templates show a variable-length argument list only as text.
	 */
	public static final FunItem[] DM_FUNC_OTH_S = {
			new FunItem("DECODE", "DECODE(exp, search1, result1, … searchn, resultn [,default])", Messages.getMessage("common.sql_assistant.share.ifun.other.DECODE")), 
			new FunItem("ISDATE", "ISDATE(exp)", Messages.getMessage("common.sql_assistant.share.ifun.other.ISDATE")),
			new FunItem("ISNUMERIC", "ISNUMERIC(exp)", Messages.getMessage("common.sql_assistant.share.ifun.other.ISNUMERIC")),
			new FunItem("DM_HASH", "DM_HASH(exp)", Messages.getMessage("common.sql_assistant.share.ifun.other.DM_HASH")), 
			new FunItem("LNNVL", "LNNVL(condition)", Messages.getMessage("common.sql_assistant.share.ifun.other.LNNVL")), 
			new FunItem("LENGTHB", "LENGTHB(value)", Messages.getMessage("common.sql_assistant.share.ifun.other.LENGTHB")),
			new FunItem("FIELD", "FIELD(value, e1, e2, e3, e4...en)", Messages.getMessage("common.sql_assistant.share.ifun.other.FIELD")), 
			new FunItem("ORA_HASH", "ORA_HASH(exp [,max_bucket [,seed_value]])", Messages.getMessage("common.sql_assistant.share.ifun.other.ORA_HASH")),
			new FunItem("IF", "IF(expr1,expr2,expr3)", Messages.getMessage("common.sql_assistant.share.ifun.other.IF")), 
			new FunItem("WIDTH_BUCKET", "WIDTH_BUCKET(expr,low_value,high_value,num_buckets)", Messages.getMessage("common.sql_assistant.share.ifun.other.WIDTH_BUCKET"))
			};

	/**
	 * Combined list of every category entry. It is null at declaration and filled by the static
	 * block that follows. Java runs static initializers in source order, so the six category
	 * arrays already exist when the block reads them. Moving this field and block above any of
	 * them would make the block read a null array and fail class initialization. The slots hold
	 * the same FunItem objects as the category arrays, and because the field is not final,
	 * getFunItems returns whatever is assigned here at call time.
	 */
	public static FunItem[] DM_FUNC_ALL_S = null;
	static {DM_FUNC_ALL_S = new FunItem[DM_FUNC_NUM_S.length + DM_FUNC_CHAR_S.length + DM_FUNC_DT_S.length
				+ DM_FUNC_NULL_S.length + DM_FUNC_CAST_S.length + DM_FUNC_OTH_S.length];
		// The length above is the sum of the six category lengths, 42 + 73 + 68 + 6 + 9 + 10 =
		// 208. The index walks from 0 to 208 as each loop writes the next free slot. A category
		// counted in the sum but given no loop leaves null slots at the end. A category given a
		// loop but left out of the sum overflows with ArrayIndexOutOfBoundsException during class
		// initialization.
		int index = 0;
		// The copy order decides the order of the combined list. Numeric entries come first, so
		// DM_FUNC_ALL_S[0] is ABS and DM_FUNC_ALL_S[41] is BIN_TO_NUM.
		for (FunItem item : DM_FUNC_NUM_S) {
			DM_FUNC_ALL_S[index++] = item;
		}
		// Character entries start where the index stopped, at 42. So DM_FUNC_ALL_S[42] is ASCII
		// and DM_FUNC_ALL_S[114] is FROM_BASE64.
		for (FunItem item : DM_FUNC_CHAR_S) {
			DM_FUNC_ALL_S[index++] = item;
		}
		// Date and time entries take slots 115 to 182. Names already copied from earlier lists,
		// such as TO_CHAR, TRUNC and GREATEST, are added again, so the combined list holds several
		// entries with the same name.
		for (FunItem item : DM_FUNC_DT_S) {
			DM_FUNC_ALL_S[index++] = item;
		}
		// Null-handling entries go to slots 183 to 188, including the second ISNULL.
		for (FunItem item : DM_FUNC_NULL_S) {
			DM_FUNC_ALL_S[index++] = item;
		}
		// Conversion entries go to slots 189 to 197.
		for (FunItem item : DM_FUNC_CAST_S) {
			DM_FUNC_ALL_S[index++] = item;
		}
		// The remaining entries close the list at slots 198 to 207. This leaves the index at 208,
		// equal to the array length, so every slot holds an entry.
		for (FunItem item : DM_FUNC_OTH_S) {
			DM_FUNC_ALL_S[index++] = item;
		}
	}

	/**
	 * Maps a category selector to its array with a switch. The returned reference is the shared
	 * static array itself, so a caller that writes into it changes what every later call returns.
	 * A value outside 0 to 6, such as 7 or -1, matches no case and returns null, so a caller
	 * passing an unchecked index must test for null before reading length. For selector 3 the
	 * result is DM_FUNC_DT_S with 68 entries, and for selector 0 it is the 208-entry combined
	 * array.
	 */
	public static final FunItem[] getFunItems(int type) {
		// Null stays the result unless a case below assigns an array.
		FunItem[] items = null;
		switch (type) {
		// The combined case relies on the static block having already run. Calling this static
		// method first triggers class initialization, so DM_FUNC_ALL_S is filled by then.
		case DM_FUNC_ALL:
			items = DM_FUNC_ALL_S;
			break;
		// The category cases return the arrays declared above directly, in the same order the
		// static block copied them.
		case DM_FUNC_NUM:
			items = DM_FUNC_NUM_S;
			break;
		case DM_FUNC_CHAR:
			items = DM_FUNC_CHAR_S;
			break;
		case DM_FUNC_DT:
			items = DM_FUNC_DT_S;
			break;
		case DM_FUNC_NULL:
			items = DM_FUNC_NULL_S;
			break;
		case DM_FUNC_CAST:
			items = DM_FUNC_CAST_S;
			break;
		case DM_FUNC_OTH:
			items = DM_FUNC_OTH_S;
			break;
		// Unknown selectors land here without assigning anything, which is how out-of-range input
		// ends up returning null.
		default:
			break;
		}
		// Single exit point: the value is one of the seven arrays, or null for a selector with no
		// case.
		return items;
	}
}
