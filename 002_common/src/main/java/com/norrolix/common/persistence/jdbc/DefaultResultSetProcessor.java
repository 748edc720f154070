/*
 * Turns a JDBC ResultSet into an SQLTable. createColumnMap builds the column models from the
 * metadata. process then picks a read path by whether the cursor can jump to its last row, applies
 * the offset and maxRows paging, and fills each row through getValue, which reads a cell by its
 * java.sql.Types code. An optional leading ROWID column goes into each row's row id, not into the
 * cells. By level, large binary and text values are read in full, cut to LOB_MAX_LENGTH, or
 * replaced by a placeholder. metadata and columns are overwritten on every process call.
 */
package com.norrolix.common.persistence.jdbc;

import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.util.StringUtil;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Title:DefaultResultSetProcessor.java
 * </p>
 * <p>
 * Description: processor ResultSet of Java.sql.
 * </p>
 * 
 */
public class DefaultResultSetProcessor implements ResultSetProcessor<SQLTable> {

    /**
     * metadata
     */
    protected ResultSetMetaData metadata = null;

    /**
     * columns
     */
    protected SQLColumn[] columns = null;

    /**
     * whether use ROWID
     */
    protected boolean useRowId = false;

    /**
     * Number of leading rows to skip; a negative value is treated as 0.
     */
    private int offset = 0;

    /**
     * Row limit; the default of -1 means no limit. A value of 0 takes effect only on the
     * forward-only path, where it gives no rows.
     */
    private int maxRows = -1;

    public DefaultResultSetProcessor() {
        
    }
    /**
     * @param useRowId
     */
    public DefaultResultSetProcessor(boolean useRowId) {
        super();
        this.useRowId = useRowId;
    }

    public void setOffset(long offset) {
        this.offset = (int) offset;
    }

    public void setMaxRows(long maxRows) {
        this.maxRows = (int) maxRows;
    }

    @Override
    public SQLTable process(ResultSet rs) throws SQLException {

        // create column map
        createColumnMap(rs);

        // columns was just rebuilt by createColumnMap, which has to run first because getValue and
        // both read paths index into columns and metadata.
        int columnLength = columns.length;

        int rowSize = -1;
        // last() moves to the final row so that getRow gives the row count. A forward-only set
        // throws here, and the -1 fallback sends it down the forward-only path. An empty
        // scrollable set gives 0 and so an empty table.
        try {
            // for scroll?
            rs.last();

            rowSize = rs.getRow();
        } catch (SQLException e) {
            rowSize = -1;
        }

        if (rowSize == -1) {
            // only forward resultset
            return processForwardOnlyResultSet(rs, columnLength);
        }

        // Row count after paging, e.g. 100 rows with offset 10 and maxRows 20 gives 20; with offset
        // 90 it gives 10, and with an offset past the end 0. A maxRows that is not positive keeps
        // every row after the offset.
        rowSize = Math.max(0, rowSize - Math.max(offset, 0));
        if (maxRows > 0 && rowSize > maxRows) {
            rowSize = maxRows;
        }
        return processNotForwardOnlyResultSet(rs, rowSize, columnLength);
    }

    private SQLTable processForwardOnlyResultSet(ResultSet rs, int columnLength)
            throws SQLException {
        List<SQLRow> rowList = new ArrayList<SQLRow>();

        // With maxRows 0 no rows are read, and the table has its columns and no rows.
        if (maxRows != 0) {
            int firstReadColumn = 1;
            int lastReadColumn = columnLength;

            if (useRowId) {
                firstReadColumn = 2;
                lastReadColumn = columnLength + 1;
            }

            if (offset < 0) offset = 0;
            int index = 0;
            // The loop stops when index reaches this value. For example, offset 10 and maxRows 20
            // skip rows 0 to 9, keep rows 10 to 29, and break when index reaches 30, giving 20
            // rows. A negative maxRows never breaks and keeps every row after the offset.
            int nextIndex = offset + maxRows;

            while (rs.next()) {
                if (index < offset) {
                    index++;
                    continue;
                }

                // With useRowId the ROWID is ResultSet column 1, so cell k comes from column k+2;
                // without it, cell k comes from column k+1.
                Object[] rowData = new Object[columnLength];
                SQLRow row = new SQLRow(rowData);
                if (useRowId) {
                    row.setRowId(rs.getLong(1));
                }
                for (int j = firstReadColumn, k = 0; j <= lastReadColumn; j++, k++) {
                    rowData[k] = getValue(rs, row, k, j, columns[k].getType());
                }
                rowList.add(row);

                index++;
                if ((maxRows > 0) && (index == nextIndex)) break;
            }
        }

        SQLTable table = new SQLTable(columns, rowList.toArray(new SQLRow[rowList.size()]));

        return table;
    }

    private SQLTable processNotForwardOnlyResultSet(ResultSet rs, int rowSize, int columnLength)
            throws SQLException {
        // create rows list
        SQLRow[] rows = new SQLRow[rowSize];
        if (rowSize > 0) {
            // absolute(offset) puts the cursor on row offset, so the first next() reads row
            // offset+1 and exactly offset rows are skipped. For example, offset 10 starts reading
            // at row 11.
            if (offset <= 0) {
                rs.beforeFirst();
            } else {
                rs.absolute(offset);
            }
            // read data from resultset
            int rowIndex = 0;
            int firstReadColumn = 1;
            int lastReadColumn = columnLength;
            if (useRowId) {
                firstReadColumn = 2;
                lastReadColumn = columnLength + 1;
            }
            // Stops once rowSize rows are filled or the cursor has no more rows.
            while ((rowIndex != rowSize) && rs.next()) {
                Object[] rowData = new Object[columnLength];
                SQLRow row = new SQLRow(rowData);
                if (useRowId) {
                    row.setRowId(rs.getLong(1));
                }
                int j, k;
                for (j = firstReadColumn, k = 0; j <= lastReadColumn; j++, k++) {
                    rowData[k] = getValue(rs, row, k, j, columns[k].getType());
                }
                rows[rowIndex++] = row;
            }
        }

        SQLTable table = new SQLTable(columns, rows);

        return table;
    }

    /**
     * get value from ResultSet according to column type
     * 
     * @param rs
     *            ResultSet
     * @param row
     * @param i
     *            index of the column in the model, starting at 0
     * @param j
     *            index of the column in the ResultSet, the first column is 1
     * @param columnType
     *            java.sql.Types value of the column
     */
    protected Object getValue(ResultSet rs, SQLRow row, int i, int j, int columnType)
            throws SQLException {
        // property
        int columnSize;
        // prefixOffset turns the ResultSet index j back into the model index, which equals i: j-1,
        // or j-2 when a ROWID column comes first.
        int prefixOffset = 1;
        if (useRowId) {
            prefixOffset = 2;
        }

        // value
        Object value = null;
        switch (columnType) {
        case Types.TINYINT: /* -6 */
        case Types.BIT: /* -7 */
            // A TINYINT or BIT column whose type name is BOOL, in any letter case, gives a
            // Boolean; any other gives a Byte.
            if (columns[j - prefixOffset].getTypeName().equalsIgnoreCase("BOOL"))
                value = rs.getBoolean(j);
            else
                value = rs.getByte(j);
            // Primitive getters return 0 or false for SQL NULL, so wasNull is checked after each
            // read to store a real null; the cases below follow the same pattern.
            if (rs.wasNull()) value = null;
            break;

        case Types.BIGINT:
            value = rs.getLong(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.SMALLINT:
            value = rs.getShort(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.INTEGER:
            value = rs.getInt(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.DECIMAL:
        case Types.NUMERIC:
            // For example, scale 2 turns 3.14159 into 3.14 and 2.675 into 2.68 with half-up
            // rounding. A scale of 0 or less keeps the driver's BigDecimal unchanged.
            columnSize = metadata.getScale(j);
            BigDecimal bd = rs.getBigDecimal(j);
            if (rs.wasNull()) value = null;
            else value = columnSize > 0 ? bd.setScale(columnSize, BigDecimal.ROUND_HALF_UP) : bd;
            break;
        case Types.REAL:
            value = rs.getFloat(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.DOUBLE:
        case Types.FLOAT:
            value = rs.getDouble(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.BOOLEAN:
            value = rs.getBoolean(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.OTHER:
        case Types.JAVA_OBJECT:
            value = rs.getString(j);
            if (rs.wasNull()) value = null;
            break;
        case Types.VARBINARY:
        case Types.BINARY: {// array[]
            // Non-null bytes are stored as the result of StringUtil.bytesToHexString instead of as
            // the raw array.
            byte[] bytes = rs.getBytes(j);
            if (rs.wasNull()) value = null;
            else value = StringUtil.bytesToHexString(bytes);
            break;
        }
        case Types.BLOB:
        case Types.LONGVARBINARY: {
            Blob blob = rs.getBlob(j);
            // When there is no Blob object, the column is read again with getString, and that
            // string, or null, becomes the value.
            if (rs.wasNull() || blob == null) {
                // no blob: read the column as a string instead
                value = rs.getString(j);
                if (rs.wasNull()) value = null;
            } else {
                // A level other than the three constants matches no case and leaves value null.
                switch (this.level) {
                case LEVEL_NOTHING:
                    value = "<Binary>";
                    break;

                case LEVEL_LIMIT:
                    long blobLength = blob.length();
                    // The full length is recorded on the row even when the bytes are cut. For
                    // example, a 6,291,456-byte blob records that length but returns only its
                    // first 5,242,880 bytes.
                    row.setValueLength(i, blobLength);
                    if (blobLength == 0) {
                        value = new byte[0];
                    } else if (blobLength <= LOB_MAX_LENGTH) {
                        value = blob.getBytes(1, (int) blob.length());
                    } else {
                        value = blob.getBytes(1, (int) LOB_MAX_LENGTH);
                    }
                    break;

                case LEVEL_ALL:
                    blobLength = blob.length();
                    row.setValueLength(i, blobLength);
                    if (blobLength == 0) {
                        value = new byte[0];
                    } else {
                        value = blob.getBytes(1, (int) blob.length());
                    }
                    break;
                }
            }
            break;
        }
        case Types.LONGVARCHAR:
        case Types.CLOB: {
            Clob clob = rs.getClob(j);
            if (rs.wasNull()) value = null;
            else if (clob == null) value = null;
            else {
                switch (this.level) {
                case LEVEL_NOTHING:
                    value = "<Long Text>";
                    break;

                case LEVEL_LIMIT:
                    long clobLength = clob.length();
                    row.setValueLength(i, clobLength);
                    // As with blobs, a text longer than LOB_MAX_LENGTH is cut to its first
                    // 5,242,880 characters, while the row keeps the full length.
                    if (clobLength <= LOB_MAX_LENGTH) {
                        value = clob.getSubString(1, (int) clob.length());
                    } else {
                        value = clob.getSubString(1, (int) LOB_MAX_LENGTH);
                    }
                    break;

                case LEVEL_ALL:
                    clobLength = clob.length();
                    row.setValueLength(i, clobLength);
                    value = clob.getSubString(1, (int) clob.length());
                    break;
                }
            }

            break;
        }
        default:
            value = rs.getObject(j);
            if (rs.wasNull()) value = null;
        }

        return value;
    }

    /**
     * create column map
     */
    protected void createColumnMap(ResultSet rs) throws SQLException {
        metadata = rs.getMetaData();
        int numberOfColumns = metadata.getColumnCount();
        int firstColumn = 1;
        int lastColumn = numberOfColumns;

        // With useRowId the first metadata column is skipped and the count drops by one. For
        // example, 4 metadata columns give 3 models with indexes 0 to 2.
        if (useRowId) {
            // ignore ROWID
            firstColumn = 2;
            lastColumn = numberOfColumns;
            numberOfColumns--;
        }

        columns = new SQLColumn[numberOfColumns];

        int expressionIndex = 1;
        for (int i = firstColumn; i <= lastColumn; i++) {
            String columnName = metadata.getColumnName(i);
            if (columnName == null || columnName.length() == 0) {
                // A column with no name gets a generated name. Its counter starts at 1 and goes up
                // only for such columns.
                columnName = "(表达式" + (expressionIndex++) + ")";
            }
            SQLColumn column = new SQLColumn(columnName, metadata.getColumnType(i));
            column.setTypeName(metadata.getColumnTypeName(i));

            try {
                // A NumberFormatException from getPrecision is accepted only for BLOB and CLOB
                // columns, whose size then becomes Integer.MAX_VALUE; for other types the
                // exception is passed on.
                column.setSize(metadata.getPrecision(i));
            } catch (NumberFormatException nfe) {
                if (column.getType() == Types.BLOB || column.getType() == Types.CLOB) {
                    nfe.printStackTrace();
                    column.setSize(Integer.MAX_VALUE);
                } else {
                    throw nfe;
                }
            }
            column.setScale(metadata.getScale(i));

            column.setIdentity(metadata.isAutoIncrement(i));

            // isNullable returns 1, the value of ResultSetMetaData.columnNullable, only for
            // columns known to allow null; the unknown state counts as not nullable.
            column.setAllowNull(1 == metadata.isNullable(i));

            column.setIndex(i - firstColumn);
            columns[i - firstColumn] = column;
        }
    }

    // process big large column
    public static final long LOB_MAX_LENGTH = 1024 * 1024 * 5L; // 5m

    /**
     * Levels for large binary and text columns, set through setLevel; the default is LEVEL_LIMIT.
     */
    public static final int LEVEL_NOTHING = 1;

    public static final int LEVEL_LIMIT = 2;

    public static final int LEVEL_ALL = 3;

    private int level = LEVEL_LIMIT;

    public void setLevel(int level) {
        this.level = level;
    }
}
