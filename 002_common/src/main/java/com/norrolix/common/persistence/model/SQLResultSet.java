/*
 * Wraps a JDBC ResultSet, turning its metadata into SQLColumn objects at construction and each
 * current row into an SQLRow of Java values chosen by column type. The constructor takes the
 * Statement and Connection from the result set, then extractMetaData decides whether all columns
 * come from one table whose primary key or unique index columns are all selected; that sets
 * updatable and the unique column name and index lists. Callers call hasNext before each next,
 * because hasNext moves the cursor and next reads the current row once. close shuts the cursor and
 * hands non-callable statements back to StatementPool unless setReturnStatement(false) was called.
 */
package com.norrolix.common.persistence.model;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.StatementPool;
import com.norrolix.common.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class SQLResultSet {

    private static final Log  log                = LogFactory.getLog(SQLResultSet.class);

    private String            schemaName;

    private String            tableName;

    private String            sql;

    private Connection        conn;

    private Statement         stmt;

    private ResultSet         rs;

    private SQLColumn[]       columns;

    /**
     * Set by hasNext from rs.next() and cleared by next, so each row is read once and a next
     * without a preceding true hasNext throws NoSuchElementException.
     */
    private boolean           hasNext;

    private boolean           retrieveClobValue;                                                 // 是否在读取时检索Clob数据内容

    private boolean           retrieveBlobValue;                                                 // 是否在读取时检索Blob数据内容

    /**
     * Set during extractMetaData when any column is BLOB, CLOB, LONGVARBINARY or LONGVARCHAR.
     */
    private boolean           hasLobData;
    
    /**
     * When true, close returns the statement to StatementPool; a CallableStatement is not returned
     * either way.
     */
    private boolean           returnStatement    = true;

    /**
     * Starts true so extractMetaData runs the single-table check; it ends true only if a usable
     * primary key or unique index is found among the selected columns.
     */
    private boolean           updatable          = true;                                         // 是否可以更新

    /**
     * Filled together with the index list below, one entry per key column in the same order.
     */
    private List<String>      unqiueColumNames   = new ArrayList<String>();                      // 唯一列的名称

    /**
     * Zero-based positions in columns, matching the names in unqiueColumNames entry by entry.
     */
    private List<Integer>     unqiueColumIndices = new ArrayList<Integer>();                     // 唯一列的索引列表

    public SQLResultSet(ResultSet rs) throws SQLException {
        // The result set must still be open and come from a statement, since the statement,
        // connection and metadata are read from it right away.
        this.rs = rs;
        stmt = rs.getStatement();
        conn = stmt.getConnection();
        extractMetaData();
    }

    /**
     * 抽取MetaData
     */
    protected void extractMetaData() throws SQLException {
        // Cleared before the loop; they are then set from the first column only while updatable is
        // still true.
        schemaName = null;
        tableName = null;
        ResultSetMetaData metadata = rs.getMetaData();
        int n = metadata.getColumnCount();
        columns = new SQLColumn[n];
        // Counter for columns with no name, so the first two such columns get placeholder numbers
        // 1 and 2.
        int k = 1;
        for (int i = 1; i <= n; i++) {

            // Each column's schema and table are compared with the first column's; one mismatch or
            // a null name marks the result read-only, as with a join of two tables.
            if (updatable) {
                // 判断能否修改
                String thisSchemaName = metadata.getSchemaName(i);
                String thisTableName = metadata.getTableName(i);
                if (i == 1) {
                    schemaName = thisSchemaName;
                    tableName = thisTableName;
                } else {
                    if (thisSchemaName == null || !thisSchemaName.equals(schemaName)
                        || thisTableName == null || !thisTableName.equals(tableName)) {
                        updatable = false;
                    }
                }
            }

            String sqlColumnName = metadata.getColumnName(i);
            // An empty column name gets a numbered placeholder so every column has a non-empty
            // name for later lookups.
            if (StringUtil.isEmpty(sqlColumnName)) {
                sqlColumnName = "(表达式" + (k++) + ")";
            }
            SQLColumn sqlColumn = new SQLColumn(sqlColumnName, metadata.getColumnType(i),
                metadata.getPrecision(i));
            sqlColumn.setTypeName(metadata.getColumnTypeName(i));
            sqlColumn.setScale(metadata.getScale(i));
            // columnNullableUnknown also counts as nullable here, because only columnNoNulls gives
            // false.
            sqlColumn.setAllowNull((metadata.isNullable(i) != ResultSetMetaData.columnNoNulls));
            // Once true it stays true; the check only skips work for later columns.
            if (!hasLobData) {
                if (sqlColumn.getType() == Types.BLOB || sqlColumn.getType() == Types.CLOB ||
                       sqlColumn.getType() == Types.LONGVARBINARY || sqlColumn.getType() == Types.LONGVARCHAR) {
                    hasLobData = true;
                }
            }
            columns[i - 1] = sqlColumn;
        }

        // A single-table result still needs a key made up of selected columns before it counts as
        // updatable.
        if (updatable) {
            DatabaseMetaData databaseMetaData = stmt.getConnection().getMetaData();
            // A driver that reports no schema gives "", which as a pattern would only match tables
            // without one; null matches the table in any schema.
            String schemaPattern = StringUtil.isEmpty(schemaName) ? null : schemaName;
            // Every primary key column must be among the selected columns; the inner loop finds
            // its zero-based position.
            ResultSet resultSet = databaseMetaData.getPrimaryKeys(null, schemaPattern, tableName);
            while (resultSet.next()) {
                String columnName = resultSet.getString("COLUMN_NAME");

                boolean exist = false;
                int columnIndex = -1;
                for (SQLColumn column : columns) {
                    // Incremented before the compare, so a match on the first column gives index
                    // 0.
                    columnIndex++;
                    if (columnName.equals(column.getName())) {
                        exist = true;
                        break;
                    }
                }

                // A key column missing from the selection makes the whole key unusable: with key
                // (id, ver) and only id selected, both lists end up empty.
                if (!exist) {
                    unqiueColumNames.clear();
                    unqiueColumIndices.clear();
                    break;
                }

                unqiueColumNames.add(columnName);
                unqiueColumIndices.add(columnIndex);
            }

            resultSet.close();

            if (unqiueColumNames.size() == 0) {
                // Falls back to unique indexes only when no primary key was usable; true limits
                // the rows to unique indexes and false asks for exact data.
                resultSet = databaseMetaData.getIndexInfo(null, schemaPattern, tableName, true, false);
                while (resultSet.next()) {
                    String columnName = resultSet.getString("COLUMN_NAME");
                    // Index rows with a null COLUMN_NAME, such as table statistic rows, carry no
                    // column and are skipped.
                    if (columnName == null) {
                        continue;
                    }

                    boolean exist = false;
                    int columnIndex = -1;
                    for (SQLColumn column : columns) {
                        columnIndex++;
                        if (columnName.equals(column.getName())) {
                            exist = true;
                            break;
                        }
                    }

                    // Rows from every unique index come in one stream and are not grouped by index
                    // name; the first column missing from the selection clears both lists and
                    // stops.
                    if (!exist) {
                        unqiueColumNames.clear();
                        unqiueColumIndices.clear();
                        break;
                    }

                    unqiueColumNames.add(columnName);
                    unqiueColumIndices.add(columnIndex);
                }

                resultSet.close();
            }

            // Updatable ends true only if some key or unique index was fully covered.
            updatable = unqiueColumNames.size() > 0;
        }
    }

    public boolean isUpdatable() {
        return updatable;
    }

    /**
     * @return the schemaName
     */
    public String getSchemaName() {
        return schemaName;
    }

    /**
     * @return the tableName
     */
    public String getTableName() {
        return tableName;
    }

    public List<String> getUnqiueColumNames() {
        return unqiueColumNames;
    }

    public List<Integer> getUnqiueColumIndices() {
        return unqiueColumIndices;
    }

    /**
     * @return 返回 stmt。
     */
    public Statement getStatement() {
        return stmt;
    }

    public Connection getConnection() {
        return conn;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String[] getColumnNames() {
        // Builds a new array on each call, in select-list order, with placeholder names for
        // unnamed columns.
        String[] columnNames = new String[columns.length];
        int i = 0;
        for (SQLColumn column : columns) {
            columnNames[i++] = column.getName();
        }
        return columnNames;
    }

    public boolean hasNext() {
        try {
            // Each call moves the cursor, so two calls in a row skip a row; an SQLException
            // becomes a DataAccessException after an optional debug log.
            hasNext = rs.next();
            return hasNext;
        } catch (SQLException sqle) {
            if (log.isDebugEnabled()) {
                log.debug(sqle.getMessage());
            }
            throw new DataAccessException(sqle);
        }
    }

    public SQLRow next() {
        // Reads the current row; hasNext must have returned true since the last next.
        if (!hasNext) {
            throw new NoSuchElementException();
        }
        hasNext = false;

        int columnCount = getColumnCount();
        // Values are stored zero-based while JDBC getters take one-based indices, hence i - 1
        // throughout.
        Object[] values = new Object[columnCount];
        try {
            // 从1计数开始
            for (int i = 1; i <= columnCount; i++) {
                switch (columns[i - 1].getType()) {
                    case Types.VARBINARY:
                    case Types.BINARY:
                        // 二进制数据
                        byte[] bs = rs.getBytes(i);
                        // wasNull refers to the last getter call, so it is checked right after
                        // each read of the same column.
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        } else {
                            values[i - 1] = bs;
                        }
                        break;
                    case Types.LONGVARBINARY:
                    case Types.BLOB:
                        Blob blob = rs.getBlob(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        } else {
                            if (retrieveBlobValue) {
                                // With retrieveBlobValue set, the full content is copied out as a
                                // byte array; otherwise the Blob object itself goes into the row.
                                values[i - 1] = blob.getBytes(1, (int) blob.length());
                            } else {
                                values[i - 1] = blob;
                            }
                        }
                        break;
                    case Types.LONGVARCHAR:
                    case Types.CLOB:
                        Clob clob = rs.getClob(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        } else {
                            if (retrieveClobValue) {
                                // With retrieveClobValue set, the full text is copied out as a
                                // String; otherwise the Clob object itself is stored.
                                values[i - 1] = clob.getSubString(1, (int) clob.length());
                            } else {
                                values[i - 1] = clob;
                            }
                        }
                        break;
                    case Types.BIT:
                    case Types.TINYINT:
                        // The type name BOOL selects a Boolean for BIT and TINYINT columns; any
                        // other name gives a Byte.
                        if (columns[i - 1].getTypeName().equalsIgnoreCase("BOOL")) {
                            values[i - 1] = rs.getBoolean(i);
                        } else {
                            values[i - 1] = rs.getByte(i);
                        }
                        // Primitive getters return 0 or false for SQL NULL, so wasNull turns those
                        // into null.
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.SMALLINT:
                        values[i - 1] = rs.getShort(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.INTEGER:
                        values[i - 1] = rs.getInt(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.BIGINT:
                        values[i - 1] = rs.getLong(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.REAL:
                        values[i - 1] = rs.getFloat(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.FLOAT:
                    case Types.DOUBLE:
                        values[i - 1] = rs.getDouble(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.CHAR:
                    case Types.VARCHAR:
                        // String, date and time getters already return null for SQL NULL, so these
                        // cases need no wasNull check.
                        values[i - 1] = rs.getString(i);
                        break;
                    case Types.DATE:
                        values[i - 1] = rs.getDate(i);
                        break;
                    case Types.TIME:
                        values[i - 1] = rs.getTime(i);
                        break;
                    case Types.TIMESTAMP:
                        values[i - 1] = rs.getTimestamp(i);
                        break;
                    case Types.BOOLEAN:
                        values[i - 1] = rs.getBoolean(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        }
                        break;
                    case Types.DECIMAL:
                    case Types.NUMERIC:
                        BigDecimal bigDecimal = rs.getBigDecimal(i);
                        if (rs.wasNull()) {
                            values[i - 1] = null;
                        } else {
                            int scale = columns[i-1].getScale();
                            // A positive scale pads or rounds half up: with scale 2, 1.005 becomes
                            // 1.01 and 3 becomes 3.00; a scale of 0 or less keeps the driver's
                            // value.
                            values[i - 1] = scale > 0 ? bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP) : bigDecimal;
                        }
                        break;
                    case Types.OTHER:
                    case Types.JAVA_OBJECT:
                        // OTHER and JAVA_OBJECT columns are read as text.
                        values[i - 1] = rs.getString(i);
                        break;
                    default:
                        // Any other type keeps whatever object the driver returns.
                        values[i - 1] = rs.getObject(i);
                        break;
                }
            }
        } catch (SQLException sqle) {
            if (log.isDebugEnabled()) {
                log.debug(sqle.getMessage());
            }
            throw new DataAccessException(sqle);
        }
        return new SQLRow(values);
    }
    
    public void setReturnStatement(boolean returnStatement) {
        this.returnStatement = returnStatement;
    }

    public void close() {
        // rs is set to null after a successful close, so a second call returns at once.
        if (rs == null) {
            return;
        }
        try {
            rs.close();
            rs = null;
            // The statement goes back to StatementPool only after the cursor has closed without
            // error.
            if (returnStatement && !(stmt instanceof CallableStatement)) {
                StatementPool.returnStatement(stmt);
            }
        } catch (SQLException sqle) {
            if (log.isDebugEnabled()) {
                log.debug(sqle.getMessage());
            }
        }
    }

    public boolean hasLobData() {
        return hasLobData;
    }

    /**
     * @return the columns
     */
    public SQLColumn[] getColumns() {
        return columns;
    }

    public boolean isRetrieveBlobValue() {
        return retrieveBlobValue;
    }

    public void setRetrieveBlobValue(boolean retrieveBlobValue) {
        // Affects only rows read by later next calls.
        this.retrieveBlobValue = retrieveBlobValue;
    }

    public boolean isRetrieveClobValue() {
        return retrieveClobValue;
    }

    public void setRetrieveClobValue(boolean retrieveClobValue) {
        this.retrieveClobValue = retrieveClobValue;
    }

    /**
     * @return the sql
     */
    public String getSql() {
        // Holds only what setSql stored; the constructor does not set it.
        return sql;
    }

    /**
     * @param sql the sql to set
     */
    public void setSql(String sql) {
        this.sql = sql;
    }
}
