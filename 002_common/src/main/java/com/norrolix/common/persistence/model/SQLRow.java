/*
 * Holds one row's column values in an Object array next to a parallel array of per-value lengths,
 * plus a status, row number and row id that callers set. Indexes are zero-based; getValue checks
 * the range against columnCount, while setValue and the length accessors rely on the array bounds.
 * setValues swaps in a new values array and grows the lengths array if the new row is wider. clone
 * copies both arrays so the copy can be edited on its own, though the value objects inside are
 * shared.
 */
package com.norrolix.common.persistence.model;

import java.io.Serializable;
import java.util.Arrays;

public class SQLRow implements Cloneable, Serializable {

    private static final long serialVersionUID = 1L;

    private int               status;

    private int               rowNumber;                                           // sql查询时行号

    private long              rowId;

    /**
     * Kept equal to values.length by both constructors and by setValues.
     */
    private int               columnCount;

    private Object[]          values;

    private long[]            valuesLength;                                        // 各字段的值的长度

    /**
     * Builds an empty row of the given width, with every value null and every length 0.
     */
    public SQLRow(int columnCount) {
        this.columnCount = columnCount;
        values = new Object[columnCount];
        valuesLength = new long[columnCount];
    }

    public SQLRow(Object[] values) {
        // The given array is used as is, not copied, so later changes to it show in the row.
        this.values = values;
        columnCount = values.length;
        valuesLength = new long[values.length];
    }

    /**
     * @return Returns the status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * @param status The status to set.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * @return Returns the rowId.
     */
    public final long getRowId() {
        return rowId;
    }

    /**
     * @param rowId The rowId to set.
     */
    public final void setRowId(long rowId) {
        this.rowId = rowId;
    }

    /**
     * @return Returns the rowNumber.
     */
    public final int getRowNumber() {
        return rowNumber;
    }

    /**
     * @param rowNumber The rowNumber to set.
     */
    public final void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    /**
     * @param columnIndex 数组下标
     * @param value 值
     */
    public void setValue(int columnIndex, Object value) {
        values[columnIndex] = value;
    }

    public Object getValue(int columnIndex) {
        // With columnCount 3, indexes 0 to 2 are valid and 3 throws.
        if (columnIndex >= 0 && columnIndex <= columnCount - 1) {
            return values[columnIndex];
        }
        throw new ArrayIndexOutOfBoundsException(columnIndex);
    }

    /**
     * @param values The values to set.
     */
    public void setValues(Object[] values) {
        this.values = values;
        columnCount = values.length;
        // Lengths only grow: a 5-entry lengths array given 3 values keeps 5 entries, while 3
        // entries given 5 values are padded with zeros.
        if (valuesLength != null && valuesLength.length < columnCount) {
            valuesLength = Arrays.copyOf(valuesLength, columnCount);
        }
    }

    public Object[] getValues() {
        return values;
    }

    public long[] getValuesLength() {
        return valuesLength;
    }

    public void setValuesLength(long[] valuesLength) {
        this.valuesLength = valuesLength;
    }

    public void setValueLength(int column, long length) {
        valuesLength[column] = length;
    }

    public long getValueLength(int column) {
        return valuesLength[column];
    }

    @Override
    public Object clone() {
        SQLRow sqlRow = null;
        try {
            sqlRow = (SQLRow) super.clone();
        } catch (CloneNotSupportedException ex) {
        }
        // Copies columnCount entries, so values and valuesLength must each hold at least that
        // many.
        Object[] newValues = new Object[columnCount];
        System.arraycopy(values, 0, newValues, 0, columnCount);
        // setValues also sets columnCount on the copy from the new array.
        sqlRow.setValues(newValues);
        long[] newValuesLength = new long[columnCount];
        System.arraycopy(valuesLength, 0, newValuesLength, 0, columnCount);
        sqlRow.valuesLength = newValuesLength;
        return sqlRow;
    }
}
