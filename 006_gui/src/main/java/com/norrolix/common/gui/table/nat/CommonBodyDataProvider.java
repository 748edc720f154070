/*
 * Serves body rows from a plain list, reading and writing each cell through a CommonColumnAccessor
 * that forwards to the CommonTableViewer, with the column count taken from the names list.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.table.CommonTableViewer;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;

public class CommonBodyDataProvider<T> extends ListDataProvider<T> {


	public CommonBodyDataProvider(List<T> list, List<String> columnNames, CommonTableViewer commonTableViewer) {
		super(list, new CommonColumnAccessor<T>(commonTableViewer, columnNames));
	}




}
