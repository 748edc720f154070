package com.norrolix.common.swing.table.tree;

import java.util.Comparator;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.tree.TreeNode;

/**
 * 树形表格排序
 * 
 */
public class TreeNodeComparator implements Comparator<TreeNode> {

	/** Indicates that node1 should be placed before node2 */
	protected static final int LESS_THAN = -1;

	/** Indicates nodes are equivalent */
	protected static final int EQUAL_VALUE = 0;

	/** Indicates that node1 should be placed after node2 */
	protected static final int GREATER_THAN = 1;

	protected final TreeTableModel model;

	public TreeNodeComparator(TreeTableModel model) {
		this.model = model;
	}

	/**
	 * Compares its two TreeNode arguments for order. Returns a negative integer, zero, or a positive integer as the first node is less than,
	 * equal to, or greater than the second.
	 * 
	 * @param node1 The first node to be compared.
	 * @param node2 The second node to be compared.
	 * @return a negative integer, zero, or a positive integer as the first node is less than, equal to, or greater than the second.
	 */
	@Override
	public int compare(TreeNode node1, TreeNode node2) {
		final TreeTableModel localModel = model;
		// The grouping comparator takes precedence, so sort keys only order nodes within the same
		// group.
		final Comparator<TreeNode> groupingComparator = localModel.getGroupingComparator();

		if (groupingComparator != null) {
			int comparison = groupingComparator.compare(node1, node2);
			if (comparison != EQUAL_VALUE) return comparison;
		}

		List<? extends RowSorter.SortKey> keys = localModel.getSortKeys();
		// Keys are tried in order, and the first one that does not tie decides; unsorted keys are
		// skipped.
		for (RowSorter.SortKey sortKey : keys) {
			final SortOrder order = sortKey.getSortOrder();
			if (order != SortOrder.UNSORTED) {
				int comparison = compareValues(node1, node2, sortKey);
				// A descending order negates the result, so 3 becomes -3.
				if (comparison != EQUAL_VALUE) return order == SortOrder.ASCENDING ? comparison : -comparison;
			}
		}

		return EQUAL_VALUE;
	}

	/**
	 * Compares the two values specified by node1 and node2 using the sort keys provided. Returns a negative integer, zero, or a positive
	 * integer as the first node is less than, equal to, or greater than the second.
	 * 
	 * @param node1 The first node to be compared.
	 * @param node2 The second node to be compared.
	 * @param sortKey The current sort key to compare.
	 * @return a negative integer, zero, or a positive integer as the first node is less than, equal to, or greater than the second.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected int compareValues(TreeNode node1, TreeNode node2, RowSorter.SortKey sortKey) {
		final TreeTableModel localModel = model;
		final int sortedColumn = sortKey.getColumn();
		final Object value1 = localModel.getColumnValue(node1, sortedColumn);
		final Object value2 = localModel.getColumnValue(node2, sortedColumn);

		// Null sorts before any value, and two nulls are equal, before any later ordering is
		// applied.
		if ((value1 == null) || (value2 == null)) return (value1 == value2) ? EQUAL_VALUE : ((value1 == null) ? LESS_THAN : GREATER_THAN);

		Comparator<?> columnComparator = localModel.getColumnComparator(sortedColumn);
		int result;
		if (columnComparator != null) {
			result = ((Comparator) columnComparator).compare(value1, value2);
		} else {
			// compareTo is used only when both values have exactly the same class; mixed types
			// fall back to comparing their strings, so 10 sorts before 9.
			if ((value1 instanceof Comparable) && (value2.getClass().equals(value1.getClass()))) { // Both are of same type and are Comparable
				result = ((Comparable) value1).compareTo(value2);
			} else { // Not Comparable or not of the same Class,
				// fall back to using toString()
				result = value1.toString().compareTo(value2.toString());
			}
		}

		return result;
	}
}
