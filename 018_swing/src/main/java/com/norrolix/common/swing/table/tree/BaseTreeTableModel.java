/*
 * Table model for BaseTreeTable. It takes each node's user object and passes it to the bound table
 * for column values, edits, editability and headers; when bound to any other table it gives empty
 * answers. Node icons come from three settable icons, chosen by whether the node allows children
 * and whether it is expanded.
 */
package com.norrolix.common.swing.table.tree;

import java.util.Comparator;

import javax.swing.Icon;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumnModel;
import javax.swing.tree.TreeNode;

/**
 * 继承此类实现Node对应的节点对象列值显示。
 *
 */
public abstract class BaseTreeTableModel extends TreeTableModel {
	
	protected Icon leafIcon;
	protected Icon openIcon;
	protected Icon closedIcon;

	/**
	 * This constructor shows the root, while BaseTreeTable passes false to hide it.
	 */
	public BaseTreeTableModel(TreeNode rootNode) {
		this(rootNode, true);
	}

	public BaseTreeTableModel(TreeNode rootNode, boolean showRoot) {
		super(rootNode, showRoot);
	}

	@Override
	public Icon getNodeIcon(TreeNode node) {
		// A node that allows children gets openIcon or closedIcon by its expansion, and a leaf
		// gets leafIcon. Each icon stays null until its setter is called.
		if (node != null) {
			if (node.getAllowsChildren()) {
				return isExpanded(node) ? openIcon : closedIcon;
			} else {
				return leafIcon;
			}
		}
		return null;
	}

	@Override
	public Comparator<?> getColumnComparator(int column) {
		// With no comparator, TreeNodeComparator compares values of the same Comparable class
		// directly and all others by their toString text.
		return null;
	}

	@Override
	public void setColumnValue(TreeNode node, int column, Object value) {
		if (table instanceof BaseTreeTable) {
			((BaseTreeTable) table).modify(TreeUtils.getUserObject(node), column, value);
		}
	}

	@Override
	public Object getColumnValue(TreeNode node, int column) {
		if (table instanceof BaseTreeTable) {
			return ((BaseTreeTable) table).getColumnText(TreeUtils.getUserObject(node), column);
		}
		return "";
	}

	@Override
	protected TableColumnModel createTableColumnModel() {

		TableColumnModel result = new DefaultTableColumnModel();
		if (table instanceof BaseTreeTable) {
			Object[] columns = ((BaseTreeTable) table).getColumnHeaders();
			for (int i = 0; i < columns.length; i++)
				result.addColumn(createColumn(i, columns[i]));
			return result;
		}
		return result;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		if (table instanceof BaseTreeTable) {
			// The model row is first turned into its node, so canModify sees the element rather
			// than the row index.
			return ((BaseTreeTable) table).canModify(TreeUtils.getUserObject(getNodeAtModelIndex(rowIndex)), columnIndex);
		}
		return false;
	}
	
	public void setLeafIcon(Icon leafIcon) {
		this.leafIcon = leafIcon;
	}

	public void setClosedIcon(Icon closedIcon) {
		this.closedIcon = closedIcon;
	}
	
	public void setOpenIcon(Icon openIcon) {
		this.openIcon = openIcon;
	}
	
	@Override
	public abstract Class<?> getColumnClass(int column);
}
