/*
 * Orders row objects for one column during a NatTable sort by delegating to the
 * CommonTableViewer's comparison and flipping the sign for descending order. Before comparing, it
 * keeps a row that is pending addition and currently last in the table at the end.
 */
package com.norrolix.common.gui.table.nat;

import com.norrolix.common.gui.table.CommonTableViewer;

import java.util.Comparator;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

public class CommonColumnComparator implements Comparator<Object> {
	private CommonTableViewer commonTableViewer;
	private int columnIndex;
	private SortDirectionEnum sortDirection;
	private NatTableViewer natTableViewer;


	public CommonColumnComparator(int columnIndex,
			SortDirectionEnum currentSortDirection,
			CommonTableViewer commonTableViewer,
			NatTableViewer natTableViewer) {
		this.columnIndex=columnIndex;
		this.sortDirection=currentSortDirection;
		this.commonTableViewer=commonTableViewer;
		this.natTableViewer=natTableViewer;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if(sortDirection.equals(SortDirectionEnum.NONE)){
			return 0;
		}
		
		List<Object> rowObjects = natTableViewer.getRowObjects();
		// With one row or none there is nothing to order, so every pair compares equal.
		if(rowObjects.size() > 1) {
		  // a newly added row at the end stays last
		  if (natTableViewer.getRowsToAdd().contains(o1)
		      && rowObjects.get(rowObjects.size() - 1).equals(o1)) {
		    return 1;
	    } else if(natTableViewer.getRowsToAdd().contains(o2)
	      && rowObjects.get(rowObjects.size() - 1).equals(o2)){
	      return -1;
	    }
    } else {
      return 0;
    }
		int result=commonTableViewer.comparePublic(columnIndex,o1,o2);
		if(sortDirection.equals(SortDirectionEnum.DESC)){
			// Example: a viewer result of 3 becomes -3 under DESC, which swaps the two rows.
			result=result*-1;
		}
		return result;
	}

}
