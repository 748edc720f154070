/*
 * Starts tree drags by recording the first selected item's node in the static draggedTreeNode.
 * TreeNodeDropTargetListener.drop reads that field, and dragFinished clears it, so it is only
 * valid during a drag. The transferred data is a placeholder string; the node itself travels
 * through the field.
 */
package com.norrolix.common.gui.tree;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * <p>
 * 功能：树的拖动事件
 * </p>
 */
public class TreeNodeDragSourceListener implements DragSourceListener {

	// 默认设置要拖动的树节点为空
	public static ITreeNode draggedTreeNode = null;

	public TreeNodeDragSourceListener() {
		super();
	}

	public void dragStart(DragSourceEvent event) {

		try {

			Control control = ((DragSource) event.getSource()).getControl();

			// 如果此树为被拖动对象
			if (control instanceof Tree) {

				Tree tree = (Tree) control;
				// With an empty selection, the index lookup throws. The catch below swallows it,
				// leaving event.doit and draggedTreeNode unchanged.
				TreeItem srcItem = tree.getSelection()[0];

				// An item whose slot is null cancels the drag.
				if (srcItem == null) {
					event.doit = false;
				} else {
					// 当前拖动的树节点
					draggedTreeNode = (ITreeNode) srcItem.getData();
				}
			}
		} catch (RuntimeException ex) {
		}
	}

	/**
	 * 设置拖动的数据
	 */
	public void dragSetData(DragSourceEvent event) {
		// The drop side reads the node from draggedTreeNode, not from this value.
		event.data = "dummy";
	}

	/**
	 * 拖动操作结束后，当前拖动的树节点就释放了
	 */
	public void dragFinished(DragSourceEvent event) {
		event.data = null;
		// Clearing the field makes a later drop without a new dragStart be rejected.
		draggedTreeNode = null;
	}
}
