/*
 * Maps NatTable cell reads and writes onto the CommonTableViewer, keyed by row object and column
 * index: reads use its column text and edits go to its modify method. Only the column count comes
 * from the names list.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.table.CommonTableViewer;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnPropertyAccessor;

public class CommonColumnAccessor<T> implements IColumnPropertyAccessor<T> {
	private CommonTableViewer commonTableViewer;
	private final List<String> columnNames; 


	public CommonColumnAccessor(CommonTableViewer commonTableViewer, List<String> columnNames){
		this.commonTableViewer=commonTableViewer;
		this.columnNames=columnNames;
	}




	@Override
	public Object getDataValue(T rowObject, int columnIndex) {
		// A cell shows the viewer's text for that column, not a raw property read from the row
		// object.
		return commonTableViewer.getColumnTextPublic(rowObject,columnIndex);
	}

	@Override
	public void setDataValue(T rowObject, int columnIndex, Object newValue) {
		commonTableViewer.modifyPublic(rowObject,columnIndex,newValue);
	}

	@Override
	public int getColumnCount() {
		return this.columnNames.size();
	}

	@Override
	public String getColumnProperty(int columnIndex) {
		return null;
	}

	@Override
	public int getColumnIndex(String propertyName) {
		return 0;
	}

}
