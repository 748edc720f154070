package com.norrolix.common.gui.table;

/**
 * A table cell by row and column index; equal cells are one key in the viewer's and editors' maps.
 */
public class TableCell {

	private final int row;

	private final int column;

	public TableCell(int row, int column) {
		this.row = row;
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public int getColumn() {
		return column;
	}

	@Override
	public int hashCode() {
		// Different cells can share a hash, e.g. (1, 0) and (0, 31) both give 31; equals tells
		// them apart.
		return 31 * row + column;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof TableCell && ((TableCell) obj).row == row && ((TableCell) obj).column == column;
	}
}
