/*
 * Base JTable that shows elements as an expandable tree. Subclasses supply the headers, cell text
 * and widths, and through ITreeTable each element's parent and folder flag. Elements map to
 * DefaultMutableTreeNodes in an insertion-ordered map, and a DefaultTreeModel holds the tree and
 * passes its events to a TreeTableModel bound to this table. setElements, addElement and
 * removeElement keep the map, the tree and the table model in step. The constructor runs init, so
 * overridden column methods run before a subclass's own fields are set.
 */
package com.norrolix.common.swing.table.tree;

import com.norrolix.common.swing.action.BaseAction;
import com.norrolix.common.swing.table.BasePopupMenu;
import com.norrolix.common.swing.table.CustomTableCellRenderer;
import com.norrolix.common.swing.table.ITable;
import com.norrolix.common.swing.table.TableUtil;

import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * 可展开树形表格
 * 
 */
public abstract class BaseTreeTable extends JTable implements ITable, ITreeTable {

	protected BasePopupMenu menu;

	private Map<Object, MutableTreeNode> elements;
	protected MutableTreeNode rootNode = new DefaultMutableTreeNode();
	private TreeTableModel tableModel;
	private DefaultTreeModel treeModel;
	private JScrollPane scrollPane;

	public BaseTreeTable() {
		init();
	}

	/**
	 * initTableModel has to run before initTreeModel, because the tree model registers tableModel
	 * as its listener.
	 */
	private void init() {
		elements = new LinkedHashMap<>();

		initTableModel();
		initTreeModel();

		// Keeps the selectionModel field, which addSelectionChangedListener uses, on the model the
		// table currently has.
		selectionModel = getSelectionModel();
		menu = new BasePopupMenu(this);
		menu.addCopyAction();
		menu.addSelectAllAction();

		setComponentPopupMenu(menu);

		scrollPane = new JScrollPane(this);
		scrollPane.setComponentPopupMenu(menu);

		setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		getTableHeader().setReorderingAllowed(false);
		// Each column takes its header renderer, editor and width from the overridable methods.
		// Column 0 skips getColumnRenderer, so it keeps the renderer it already has.
		for (int i = 0; i < getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			column.setHeaderRenderer(getColumnHeaderRenderer(i));
			column.setCellEditor(getColumnEditor(i));
			if (i != 0) {
				column.setCellRenderer(getColumnRenderer(i));
			}
			column.setPreferredWidth(getColumnWidth(i));
		}

		
		// A click on the scroll pane itself, outside the table, ends any edit in progress through
		// the cell editor.
		scrollPane.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				if (isEditing()) {
					if (getCellEditor() != null) getCellEditor().stopCellEditing();
				}
			}
		});
	}

	private void initTableModel() {
		// The model starts with its own empty root, which it hides, and asks this table for the
		// column classes.
		tableModel = new BaseTreeTableModel(new DefaultMutableTreeNode(), false) {
			@Override
			public Class<?> getColumnClass(int column) {
				return BaseTreeTable.this.getColumnClass(column);
			}
		};

		TreeTableHeaderRenderer renderer = new TreeTableHeaderRenderer();
		renderer.setShowNumber(true);
		tableModel.bindTable(this, renderer);

		tableModel.addExpandCollapseListener(new TreeTableModel.ExpandCollapseListener() {

			@Override
			public boolean nodeExpanding(TreeNode node) {
				return true;
			}

			@Override
			public boolean nodeCollapsing(TreeNode node) {
				return true;
			}
		});
	}

	private void initTreeModel() {
		// rootNode starts as an empty root, so addElement works before setElements, which
		// supplies a new root.
		treeModel = new DefaultTreeModel(rootNode);
		// With this listener, reload, nodeChanged and removeNodeFromParent on treeModel all reach
		// the table model.
		treeModel.addTreeModelListener(tableModel);
	}

	@Override
	public JScrollPane getControl() {
		return scrollPane;
	}

	@Override
	public List<Object> getElements() {
		// Returns a copy in the order the elements were added.
		if (elements == null) return new ArrayList<>();
		return new ArrayList<>(elements.keySet());
	}

	private void setSelection(int index) {
		// Rows outside the table, such as a negative index, are ignored.
		if (index < 0 || index >= getRowCount()) return;
		setRowSelectionInterval(index, index);
	}

	public void selectElements(Object[] elements) {
		// setRowSelectionInterval replaces the selection each time, so after the loop only the
		// last element with a valid row is selected.
		for (Object object : elements) {
			setSelection(tableModel.getModelIndexForTreeNode(this.elements.get(object)));
		}
	}

	/**
	 * 根据model中的的行索引获取对应的Node
	 * 
	 * @param idx model中的行索引
	 */
	public TreeNode getNodeAtModelIndex(int idx) {
		return tableModel.getNodeAtModelIndex(idx);
	}

	/**
	 * 根据table的行索引获取对应的Node
	 * 
	 * @param idx table的行索引
	 */
	public TreeNode getNodeAtTableRow(int idx) {
		return tableModel.getNodeAtTableRow(idx);
	}

	/**
	 * 选择改变监听。必须调用才生效。
	 */
	public void addSelectionChangedListener(ListSelectionListener listener) {
		selectionModel.addListSelectionListener(listener);
	}

	public void refresh() {
		// reload rebuilds the tree from its root and notifies tableModel before the table is laid
		// out and painted again.
		treeModel.reload();
		revalidate();
		repaint();
	}

	@Override
	public List<Object> getSelectElements() {
		List<TreeNode> nodes = tableModel.getSelectedNodes();
		List<Object> res = new ArrayList<>();
		for (TreeNode node : nodes) {
			res.add(TreeUtils.getUserObject(node));
		}
		return res;
	}

	@Override
	public Object getSelectElement() {
		return TreeUtils.getUserObject(tableModel.getSelectedNode());
	}

	@Override
	public void removeElement(Object element) {
		// The element must have been added. Its node is detached through the tree model, then the
		// table model drops it and the tree reloads.
		MutableTreeNode node = elements.get(element);
		elements.remove(element);
		treeModel.removeNodeFromParent(node);
		tableModel.removeVisibleNode(node);
		treeModel.reload();
	}

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public BaseAction[] getColumnActions(Object element, int columnIndex) {
		return null;
	}

	protected TableCellRenderer getColumnRenderer(int columnIndex) {
		return new CustomTableCellRenderer(this);
	}

	@Override
	public TableCellRenderer getColumnHeaderRenderer(int columnIndex) {
		return TableUtil.createDefaultHeaderRenderer(this, columnIndex);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return String.class;
	}

	@Override
	public int getColumnStyle(int columnIndex) {
		return 2;
	}

	@Override
	public boolean canModify(Object element, int column) {
		return false;
	}

	@Override
	public void modify(Object element, int columnIndex, Object newValue) {
	}

	protected TableCellEditor getColumnEditor(int columnIndex) {
		return null;
	}

	@Override
	public void refreshElement(Object element) {
		MutableTreeNode node = elements.get(element);
		treeModel.nodeChanged(node);
	}

	@Override
	public void setElements(Object[] elements) {
		// Parents are looked up only among elements already placed, so a parent must come before
		// its children in the array; with [child, parent] the child lands under the root. A
		// repeated element replaces its map entry, and the earlier node stays in the tree.
		this.elements.clear();

		rootNode = new DefaultMutableTreeNode();
		for (Object element : elements) {
			MutableTreeNode node = new DefaultMutableTreeNode(element, isFolder(element));
			this.elements.put(element, node);
			Object parentElement = getParent(element);
			MutableTreeNode parentNode = this.elements.getOrDefault(parentElement, rootNode);
			parentNode.insert(node, parentNode.getChildCount());
		}
		treeModel.setRoot(rootNode);
		treeModel.nodeChanged(rootNode);
		treeModel.reload();

		this.repaint();
	}

	@Override
	public void addElement(Object element) {
		MutableTreeNode node = new DefaultMutableTreeNode(element, isFolder(element));
		elements.put(element, node);
		Object parentElement = getParent(element);
		// If the parent element is unknown or null, the node is attached under rootNode.
		MutableTreeNode parentNode = elements.getOrDefault(parentElement, rootNode);
		parentNode.insert(node, parentNode.getChildCount());
		
		// Calling insert on the node fires no tree event, so tableModel is told directly about the
		// new child at index childCount - 1, which is 2 when the parent now holds three children.
		treeModel.nodeChanged(parentNode);
		tableModel.treeNodeInserted(parentNode, parentNode.getChildCount() - 1);

		this.repaint();
	}

	/**
	 * Subclasses supply the preferred width of each column, and it is read during construction.
	 */
	@Override
	public abstract int getColumnWidth(int columnIndex);

	/**
	 * 展开全部节点
	 */
	public void expandAllElements() {
		tableModel.expandTree();
	}
}
