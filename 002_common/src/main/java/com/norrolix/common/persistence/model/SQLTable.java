/*
 * Keeps a fixed set of columns and rows in the arrays passed to the constructor, without copying
 * them. Rows are reached by zero-based index, and the two large-object checks scan the column type
 * codes for binary or character large objects.
 */
package com.norrolix.common.persistence.model;

import java.io.Serializable;
import java.sql.Types;

public class SQLTable implements Serializable {

    private static final long serialVersionUID = 1L;

    private SQLColumn[]       columns;

    private SQLRow[]          rows;

    public SQLTable(SQLColumn[] columns, SQLRow[] rows) {
        this.columns = columns;
        this.rows = rows;
    }

    public int getColumnCount() {
        return columns.length;
    }

    public String[] getColumnNames() {
        // Builds a new array on each call, in column order.
        String[] columnNames = new String[columns.length];
        int i = 0;
        for (SQLColumn column : columns) {
            columnNames[i++] = column.getName();
        }
        return columnNames;
    }

    /**
     * @return the columns
     */
    public SQLColumn[] getColumns() {
        return columns;
    }

    public int getRowCount() {
        return rows.length;
    }

    public SQLRow getRow(int rowIndex) {
        // Zero-based; an index outside the rows array throws ArrayIndexOutOfBoundsException.
        return rows[rowIndex];
    }

    public SQLRow[] getRows() {
        return rows;
    }

    public boolean hasBlobColumn() {
        for (int i = 0; i < columns.length; i++) {
            // LONGVARBINARY counts as a blob here, the same pairing SQLResultSet uses when it
            // reads such columns with getBlob.
            if (columns[i].getType() == Types.BLOB || columns[i].getType() == Types.LONGVARBINARY) {
                return true;
            }
        }
        return false;
    }

    public boolean hasClobColumn() {
        for (int i = 0; i < columns.length; i++) {
            // LONGVARCHAR counts as a clob, matching SQLResultSet, which reads such columns with
            // getClob.
            if (columns[i].getType() == Types.CLOB || columns[i].getType() == Types.LONGVARCHAR) {
                return true;
            }
        }
        return false;
    }
}
