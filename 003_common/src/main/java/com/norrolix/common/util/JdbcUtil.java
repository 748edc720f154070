/*
 * Wraps plain JDBC calls used across the program. These open connections through DriverManager and
 * run SQL with or without bound parameters. They also read LOBs and result rows as strings, bind
 * Java values by their runtime type, classify java.sql.Types codes and convert strings to typed
 * values. The static block runs once when the class is first initialised and loads the DM driver
 * class through MiscUtil.execute before any connection is requested. Helpers that return a
 * ResultSet leave it open for the caller, and closing it also closes the statement behind it; the
 * JSON helpers pass through to JsonUtil and map null or empty input to null.
 */
package com.norrolix.common.util;

import com.norrolix.common.cutil.CStringUtil;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * @功能 数据库执行相关
 * 
 */
public class JdbcUtil {

    static {
        // Class.forName throws a checked exception, so it is wrapped in a lambda and handed to
        // MiscUtil.execute.
        MiscUtil.execute(() -> Class.forName("dm.jdbc.driver.DmDriver"));
    }

    /**
     * @功能 获取数据库连接
     * @param url
     * @param user
     * @param password
     * @return 数据库连接
     * @throws Exception
     */
    public static Connection getConnection(String url, String user,
            String password) throws Exception {
        // DriverManager picks a registered driver that accepts the URL; the returned connection
        // belongs to the caller, who must close it.
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * @功能 获取数据库连接
     * @param url
     * @param props
     * @return 数据库连接
     * @throws Exception
     */
    public static Connection getConnection(String url, Properties props)
            throws Exception {
        return DriverManager.getConnection(url, props);
    }

    /**
     * @功能 执行SQL，忽略异常
     * @param conn
     *            Connection
     * @param sql
     *            SQL
     */
    public static void executeIgnoreError(Connection conn, String sql) {
        Statement stmt = null;
        try {
            // Any failure, including one in createStatement, is swallowed, so the caller cannot
            // tell whether the SQL ran; the statement is still closed in finally.
            stmt = conn.createStatement();
            stmt.execute(sql);
        } catch (Exception ignored) {
        } finally {
            MiscUtil.close(stmt);
        }
    }

    /**
     * @功能 执行SQL，不返回结果
     * @param conn
     *            Connection
     * @param sql
     *            SQL
     * @throws SQLException
     */
    public static void execute(Connection conn, String sql) throws SQLException {
        Statement stmt = null;
        try {
            // Unlike executeIgnoreError, errors propagate, but the statement is closed in finally
            // either way.
            stmt = conn.createStatement();
            stmt.execute(sql);
        } finally {
            MiscUtil.close(stmt);
        }
    }

    /**
     * @功能 SQL查询
     * @param conn
     *            Connection
     * @param sql
     *            SQL
     * @return 结果集
     * @throws SQLException
     */
    public static ResultSet executeQuery(Connection conn, String sql)
            throws SQLException {
        Statement stmt = conn.createStatement();
        // closeOnCompletion ties the statement's lifetime to the returned ResultSet: closing the
        // result set closes the statement, so the caller must close it to release both.
        stmt.closeOnCompletion();
        return stmt.executeQuery(sql);
    }

    /**
     * @功能 执行SQL，不返回结果
     * @param conn
     *            Connection
     * @param sql
     *            SQL
     * @throws SQLException
     */
    public static void execute(Connection conn, String sql, Object[] params)
            throws SQLException {
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sql);
            // Parameters are bound by position with setObject, 1-based, so params[0] fills the
            // first ?. A null params array throws NullPointerException after preparing, and
            // finally still closes the statement.
            for (int i = 0; i < params.length; i++) {
                pstmt.setObject(i + 1, params[i]);
            }
            pstmt.execute();
        } finally {
            MiscUtil.close(pstmt);
        }
    }

    /**
     * @功能 SQL查询
     * @param conn
     *            Connection
     * @param sql
     *            SQL
     * @return 结果集
     * @throws SQLException
     */
    public static ResultSet executeQuery(Connection conn, String sql,
            Object[] params) throws SQLException {
        PreparedStatement pstmt = conn.prepareStatement(sql);
        pstmt.closeOnCompletion();
        // Values are bound with setObject, leaving the SQL type to the driver; setData is the
        // typed alternative.
        for (int i = 0; i < params.length; i++) {
            pstmt.setObject(i + 1, params[i]);
        }
        return pstmt.executeQuery();
    }

    /**
     * @功能 读取CLOB类型数据
     * @param clob
     *            CLOB
     * @return 字符串
     * @throws SQLException
     */
    public static String getClobData(Clob clob, int start, long length)
            throws SQLException {
        // LOB positions are 1-based, so reading starts at 1 and takes the whole requested length.
        // Lengths above Integer.MAX_VALUE (2147483647) cannot become a Java String and raise a
        // RuntimeException instead of an SQLException.
        if (length <= Integer.MAX_VALUE) {
            return clob.getSubString(1, (int) length);
        } else {
            throw new RuntimeException(
                    "unexpected error, can't init string: length " + length);
        }
    }

    /**
     * @功能 读取CLOB类型数据
     * @param clob
     *            CLOB
     * @return 字符串
     * @throws SQLException
     */
    public static String getClobData(Clob clob) throws SQLException {
        // The full length is read, so the whole CLOB is loaded into memory at once.
        long length = clob.length();
        return getClobData(clob, 1, length);
    }

    /**
     * @功能 读取Blob数据
     * @param blob
     *            Blob
     * @return Blob的字节数组
     * @throws SQLException
     */
    public static byte[] getBlobData(Blob blob, int start, long length)
            throws SQLException {
        // Same limit as getClobData: byte arrays are indexed by int, so at most 2147483647 bytes
        // are returned, starting at the first byte.
        if (length <= Integer.MAX_VALUE) {
            return blob.getBytes(1, (int) length);
        } else {
            throw new RuntimeException(
                    "unexpected error, can't init byte array: length " + length);
        }
    }

    /**
     * @功能 读取Blob数据
     * @param blob
     *            Blob
     * @return Blob的字节数组
     * @throws SQLException
     */
    public static byte[] getBlobData(Blob blob) throws SQLException {
        long length = blob.length();
        return getBlobData(blob, 1, length);
    }

    /**
     * @功能 获取结果集中的所有列
     * @param rs
     *            ResultSet
     * @return 列名
     * @throws SQLException
     */
    public static String[] getResultSetColumns(ResultSet rs)
            throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        // Metadata columns are 1-based, hence i + 1; a three-column result gives an array of
        // length 3 holding names from getColumnName.
        String[] columns = new String[rsmd.getColumnCount()];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = rsmd.getColumnName(i + 1);
        }
        return columns;
    }

    /**
     * @功能 获取结果集中的一行
     * @param rs
     *            ResultSet
     * @param columns
     *            列集合
     * @return 一行的值
     * @throws SQLException
     */
    public static Map<String, String> getResultSetRow(ResultSet rs,
            String[] columns) throws SQLException {
        Map<String, String> row = new HashMap<String, String>();
        for (int i = 0; i < columns.length; i++) {
            String str = null;
            // Values are looked up by column name, so columns sharing a name give the map one
            // entry per distinct name.
            Object data = rs.getObject(columns[i]);
            if (data != null) {
                // Binary values (Blob and byte[]) are rendered as text by
                // StringUtil.bytesToHexString, a Clob is read whole, and anything else uses
                // toString; the int casts of the LOB lengths limit them to int range.
                if (data instanceof Blob) {
                    str = StringUtil.bytesToHexString(
                            ((Blob) data).getBytes(1, (int) ((Blob) data).length()),
                            true);
                } else if (data instanceof Clob) {
                    str = ((Clob) data).getSubString(1, (int) ((Clob) data).length());
                } else if (data instanceof byte[]) {
                    str = StringUtil.bytesToHexString((byte[]) data, true);
                } else {
                    str = data.toString();
                }
            }
            // SQL NULL is stored as a null value under the column's key, so containsKey is true
            // while get returns null.
            row.put(columns[i], str);
        }
        return row;
    }

    /**
     * @功能 获取结果集中的一行
     * @param rs
     *            ResultSet
     * @return 一行的值
     * @throws SQLException
     */
    public static Map<String, String> getResultSet(ResultSet rs)
            throws SQLException {
        // Reads only the row the cursor is on, so the caller must call rs.next() first; for many
        // rows, getResultSetColumns once plus getResultSetRow avoids fetching metadata each time.
        String[] columns = getResultSetColumns(rs);
        return getResultSetRow(rs, columns);
    }

    /**
     * @功能 获取查询结果（暂不支持，调用即抛出异常）
     * @param rs
     *            ResultSet
     * @param column
     *            列(从1开始)
     * @return 查询结果
     */
    public static Object getData(ResultSet rs, int column) {
        throw new RuntimeException("TODO: not support");
    }

    /**
     * @功能 设置查询参数
     * @param pstmt
     *            PreparedStatement
     * @param parameterIndex
     *            参数序号
     * @param data
     *            参数
     * @throws SQLException
     */
    public static void setData(PreparedStatement pstmt, int parameterIndex,
            Object data) throws SQLException {
        if (data == null) {
            // null is bound with Types.NULL, leaving the driver to accept an untyped null.
            pstmt.setNull(parameterIndex, Types.NULL);
        } else if (data instanceof String) {
            pstmt.setString(parameterIndex, (String) data);
        } else if (data instanceof Integer) {
            pstmt.setInt(parameterIndex, (int) data);
        } else if (data instanceof Long) {
            pstmt.setLong(parameterIndex, (long) data);
        } else if (data instanceof Double) {
            pstmt.setDouble(parameterIndex, (double) data);
        } else if (data instanceof Boolean) {
            pstmt.setBoolean(parameterIndex, (boolean) data);
        } else if (data instanceof Float) {
            pstmt.setFloat(parameterIndex, (float) data);
        } else if (data instanceof BigDecimal) {
            pstmt.setBigDecimal(parameterIndex, (BigDecimal) data);
        } else if (data instanceof Timestamp) {
            // Timestamp, and Time next, must be matched before java.util.Date because both extend
            // it; otherwise they would reach the setDate branch.
            pstmt.setTimestamp(parameterIndex, (Timestamp) data);
        } else if (data instanceof java.sql.Time) {
            pstmt.setTime(parameterIndex, (java.sql.Time) data);
        } else if (data instanceof java.util.Date) {
            // A java.util.Date, and also a java.sql.Date since it is a subclass, is bound through
            // a new java.sql.Date built from its millisecond value.
            pstmt.setDate(parameterIndex, new java.sql.Date(
                    ((java.util.Date) data).getTime()));
        } else if (data instanceof java.sql.Date) {
            pstmt.setDate(parameterIndex, (java.sql.Date) data);
        } else {
            // Any other type, such as byte[] or Short, falls to setObject and the driver's default
            // mapping.
            pstmt.setObject(parameterIndex, data);
        }
    }

    /**
     * @功能 设置查询参数
     * @param cstmt
     *            CallableStatement
     * @param parameterName
     *            参数名
     * @param data
     *            参数
     * @throws SQLException
     */
    public static void setData(CallableStatement cstmt, String parameterName,
            Object data) throws SQLException {
        // Binds by parameter name for stored procedure calls, with the same type order and rules
        // as the PreparedStatement overload.
        if (data == null) {
            cstmt.setNull(parameterName, Types.NULL);
        } else if (data instanceof String) {
            cstmt.setString(parameterName, (String) data);
        } else if (data instanceof Integer) {
            cstmt.setInt(parameterName, (int) data);
        } else if (data instanceof Long) {
            cstmt.setLong(parameterName, (long) data);
        } else if (data instanceof Double) {
            cstmt.setDouble(parameterName, (double) data);
        } else if (data instanceof Boolean) {
            cstmt.setBoolean(parameterName, (boolean) data);
        } else if (data instanceof Float) {
            cstmt.setFloat(parameterName, (float) data);
        } else if (data instanceof BigDecimal) {
            cstmt.setBigDecimal(parameterName, (BigDecimal) data);
        } else if (data instanceof Timestamp) {
            cstmt.setTimestamp(parameterName, (Timestamp) data);
        } else if (data instanceof java.sql.Time) {
            cstmt.setTime(parameterName, (java.sql.Time) data);
        } else if (data instanceof java.util.Date) {
            cstmt.setDate(parameterName, new java.sql.Date(
                    ((java.util.Date) data).getTime()));
        } else if (data instanceof java.sql.Date) {
            cstmt.setDate(parameterName, (java.sql.Date) data);
        } else {
            cstmt.setObject(parameterName, data);
        }
    }

    /**
     * @功能 是否数值类型
     * @param columnType
     * @return true false
     */
    public static final boolean isNumeric(int columnType) {
        boolean numeric = false;
        switch (columnType) {
            // BIT and BOOLEAN are counted as numeric along with the integer, decimal and floating
            // codes.
            case Types.INTEGER:
            case Types.SMALLINT:
            case Types.TINYINT:
            case Types.NUMERIC:
            case Types.DECIMAL:
            case Types.BIGINT:
            case Types.FLOAT:
            case Types.DOUBLE:
            case Types.BIT:
            case Types.BOOLEAN:
                numeric = true;
                break;

            default:
                numeric = false;
        }
        return numeric;
    }

    /**
     * @功能 是否时间类型
     * @param columnType
     * @return true false
     */
    public static final boolean isTime(int columnType) {
        boolean time = false;
        switch (columnType) {
            // Both plain and time-zone-aware date and time codes count as time types.
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                time = true;
                break;

            default:
                time = false;
        }
        return time;
    }

    /**
     * @功能 是否包含指定的列
     * @param rs
     *            ResultSet
     * @param column
     *            列名称
     * @return true false
     * @throws SQLException
     */
    public static boolean hasColumn(ResultSet rs, String column)
            throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        // The loop runs from 1 to getColumnCount inclusive, compares getColumnName through
        // StringUtil.equals and returns on the first match.
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            if (StringUtil.equals(column, rsmd.getColumnName(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @功能 从一个字符串按照指定类型转换为一个对象
     * @param val
     *            字符串
     * @param type
     *            类型
     * @return 转换后的对象
     */
    public static Object fromString(String val, int type) {
        if (val == null) {
            // null passes through unchanged for every type.
            return val;
        }
        try {
            Object ret = null;
            switch (type) {
                case Types.BIT:
                case Types.BOOLEAN:
                    // 0 gives false and 1 gives true; any other text goes to Boolean.valueOf,
                    // where only true in any letter case gives true, so yes gives false.
                    if (StringUtil.equals(val, "0")) {
                        ret = false;
                    } else if (StringUtil.equals(val, "1")) {
                        ret = true;
                    } else {
                        ret = Boolean.valueOf(val);
                    }
                    break;
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                    // TINYINT and SMALLINT values come back as Integer, not Byte or Short.
                    ret = Integer.valueOf(val);
                    break;
                case Types.BIGINT:
                    ret = Long.valueOf(val);
                    break;
                case Types.NUMERIC:
                case Types.DECIMAL:
                    ret = new BigDecimal(val);
                    break;
                case Types.FLOAT:
                case Types.DOUBLE:
                    ret = Double.valueOf(val);
                    break;
                case Types.REAL:
                    ret = Float.valueOf(val);
                    break;
                case Types.DATE:
                    // Dates, times and timestamps use the JDBC escape formats yyyy-mm-dd, hh:mm:ss
                    // and yyyy-mm-dd hh:mm:ss with optional fractional seconds.
                    ret = java.sql.Date.valueOf(val);
                    break;
                case Types.TIME:
                    ret = Time.valueOf(val);
                    break;
                case Types.TIMESTAMP:
                    ret = Timestamp.valueOf(val);
                    break;
                default:
                    // Types without a case, such as VARCHAR, return the string itself.
                    ret = val;
            }

            return ret;
        } catch (Exception t) {
        }
        // Parse failures fall back to the input string, so fromString("abc", Types.INTEGER)
        // returns "abc" rather than throwing; callers must check the result's type.
        return val;
    }

    /**
     * 转成JSON
     * 
     * @param data
     *            数据
     * @return 转成JSON意义上的字符串
     */
    public static String setToJson(Object data) {
        // null stays a Java null instead of becoming the JSON text null.
        return data == null ? null : JsonUtil.toJson(data);
    }

    /**
     * 从JSON装换
     * 
     * @param str
     *            JSON字符串
     * @param t
     *            目标类型
     * @return T
     */
    public static <T> T getFromJson(String str, Class<T> t) {
        // Both null and empty input, as CStringUtil.isEmpty decides, give null without reaching
        // the parser.
        return CStringUtil.isEmpty(str) ? null : JsonUtil.fromJson(str, t);
    }

    /**
     * 从JSON装换
     * 
     * @param str
     *            JSON字符串
     * @param t
     *            元素类型
     * @return 列表
     */
    public static <T> List<T> getArrayFromJson(String str, Class<T> t) {
        // Returns null, not an empty list, for null or empty input.
        return CStringUtil.isEmpty(str) ? null : JsonUtil.arrayFromJson(str, t);
    }

}
