/*
 * Supplies the single header row of a NatTable from a list of column names. A name can be replaced
 * by a display label taken from a map keyed by that name. Writing a header value is rejected.
 */
package com.norrolix.common.gui.table.nat;

import java.util.List;
import java.util.Map;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class CommonColumnHeaderDataProvider implements IDataProvider {

	private final List<String> columnNames; 

	private Map<String, String> map;


	public CommonColumnHeaderDataProvider(List<String> columnNames) {
		this.columnNames = columnNames;
	}

	public CommonColumnHeaderDataProvider(List<String> columnNames, Map<String, String> map) {
		this.columnNames = columnNames;
		this.map = map;
	}

	public String getColumnHeaderLabel(int columnIndex) {
		// A name missing from the map, or no map at all, falls back to the name itself; with names
		// [id] and map {id=Key}, the header shows Key.
		if(map!=null && map.containsKey(columnNames.get(columnIndex))){
			return map.get(columnNames.get(columnIndex));
		}
		return columnNames.get(columnIndex);
	}

	@Override
	public int getColumnCount() {
		return columnNames.size();
	}

	@Override
	public int getRowCount() {
		return 1;
	}

	@Override
	public Object getDataValue(int columnIndex, int rowIndex) {
		if (columnIndex < 0 || columnIndex >= this.columnNames.size()) {
			return null;
		} else {
			return getColumnHeaderLabel(columnIndex);
		}
	}

	@Override
	public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
		throw new UnsupportedOperationException();
	}

}
