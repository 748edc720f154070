/*
 * Keeps NatTable sort state for one column at a time and reorders the shared data list in place.
 * sort either sorts data with a CommonColumnComparator or, for NONE, restores it from the unsorted
 * list. It then copies the new order into the NatTableItem list and records the direction. Sorting
 * a different column first clears the previous column's state.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.table.CommonTableViewer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

public  class  CommonSortModel implements ISortModel{
	/**
	 * Parallel per-column lists, grown to the column count by checkLength, never shrunk.
	 */
	protected List<SortDirectionEnum> sortDirections;
	protected List<Boolean> sorted;
	protected int currentSortColumn=-1;
	protected List<String> columnNames;
	protected SortDirectionEnum currentSortDirection=SortDirectionEnum.ASC;
	private List<Object> data;
	private List<Object> unsorted;
	private CommonTableViewer commonTableViewer;
	private NatTableViewer natTableViewer;
	private List<NatTableItem> items;


	public CommonSortModel(List<Object> data,List<Object> unsorted, List<String> columnNames,CommonTableViewer commonTableViewer,List<NatTableItem> items,
			NatTableViewer natTableViewer){
		this.data=data;
		this.unsorted=unsorted;
		this.columnNames=columnNames;
		this.commonTableViewer = commonTableViewer;
		this.items=items;
		sortDirections = new ArrayList<SortDirectionEnum>();
		sorted = new ArrayList<Boolean>();
		this.natTableViewer=natTableViewer;
	}

	/**
	 * Pads both lists with false and NONE up to the column count, so columns added later can be
	 * queried.
	 */
	private void checkLength() {
		for(int i=sorted.size();i<columnNames.size();i++){
			sorted.add(false);
			sortDirections.add(SortDirectionEnum.NONE);
		}
	}

	/**
	 * Item i takes the row object now at position i in data; items must be at least as long as
	 * data.
	 */
	private void sortItems() {
		for(int i=0;i<data.size();i++){
			items.get(i).setData(data.get(i));
		}
	}

	@Override
	public List<Integer> getSortedColumnIndexes() {
		List<Integer> indexes = new ArrayList<Integer>();
		if (currentSortColumn > -1) {
			indexes.add(currentSortColumn);
		}
		return indexes;
	}

	@Override
	public boolean isColumnIndexSorted(int columnIndex) {
		checkLength();
		return sorted.get(columnIndex);
	}

	@Override
	public SortDirectionEnum getSortDirection(int columnIndex) {
		checkLength();
		return sortDirections.get(columnIndex);
	}

	@Override
	public int getSortOrder(int columnIndex) {
		return 0;
	}

	@Override
	public void clear() {
		Collections.fill(sortDirections, SortDirectionEnum.NONE);
		Collections.fill(sorted, false);
		currentSortColumn=-1;
	}

	@Override
	public void sort(int columnIndex, SortDirectionEnum sortDirection, boolean accumulate) {
		// The viewer can veto a sort on this column, and then no state changes.
		if(commonTableViewer.handleExceptionBeforeSort(columnIndex)){
			return ;
		}
		// Sorting by another column drops the sort state of the previous one.
		if(currentSortColumn!=columnIndex){
			clear();
		}
		// NONE rebuilds data from unsorted, which brings back the original order.
		if(sortDirection.equals(SortDirectionEnum.NONE)){
			data.clear();
			data.addAll(unsorted);
		}else{
			Collections.sort(data, new CommonColumnComparator(columnIndex,sortDirection,commonTableViewer,natTableViewer));
		}
		sortItems();
		sortDirections.set(columnIndex, sortDirection);
		sorted.set(columnIndex, !sortDirection.equals(SortDirectionEnum.NONE));
		currentSortColumn=columnIndex;
		currentSortDirection=sortDirection;
		if(commonTableViewer.isAutoResizeRows()){
			natTableViewer.autoResizeRows();
		}
	}

	@Override
	public List getComparatorsForColumnIndex(int columnIndex) {
		return null;
	}

	@Override
	public Comparator getColumnComparator(int columnIndex) {
		return null;
	}

	/**
	 * Maps a sorted position back to the unsorted one: with data [b,a] and unsorted [a,b],
	 * convert(0) returns 1; a row absent from unsorted gives -1.
	 */
	public int convert(int indexAtData) {
		return unsorted.indexOf(data.get(indexAtData));
	}

}
