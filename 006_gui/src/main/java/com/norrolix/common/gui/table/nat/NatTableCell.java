/*
 * Holds a cell address as a row object plus a column index, with value equality so cells can serve
 * as keys in hash-based collections.
 */
package com.norrolix.common.gui.table.nat;

public class NatTableCell {

    /**
     * Both fields can change through the setters; changing a cell while it is a key in a hash map
     * or set would make it unfindable there.
     */
    private Object rowObject;
    private int columnIndex;

    public Object getRowObject() {
        return rowObject;
    }

    public void setRowObject(Object rowObject) {
        this.rowObject = rowObject;
    }

    public int getColumnIndex() {
        return columnIndex;
    }

    public void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    public NatTableCell(Object rowObject, int columnIndex) {
        this.rowObject = rowObject;
        this.columnIndex = columnIndex;
    }

    /**
     * Uses the usual multiplier of 31, and a null row object adds 0; for example column 2 with a
     * null row gives 31 * (31 * 1 + 2) = 1023.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + columnIndex;
        result = prime * result + ((rowObject == null) ? 0 : rowObject.hashCode());
        return result;
    }

    /**
     * Equal only when the column indices match and the row objects are both null or equal; the
     * exact class check means a subclass instance never equals a base instance.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final NatTableCell other = (NatTableCell) obj;
        if (columnIndex != other.columnIndex)
            return false;
        if (rowObject == null) {
            if (other.rowObject != null)
                return false;
        } else if (!rowObject.equals(other.rowObject))
            return false;
        return true;
    }
}
