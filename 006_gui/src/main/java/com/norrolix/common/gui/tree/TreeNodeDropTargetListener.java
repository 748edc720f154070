/*
 * Abstract drop-side partner of TreeNodeDragSourceListener. It turns the default operation into
 * copy, refuses drops on blank space, and hands the node recorded by the drag source to the
 * subclass's dragTreeNode together with the target widget and the event coordinates.
 */
package com.norrolix.common.gui.tree;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.widgets.Widget;

/**
 * <p>
 * 功能：树节点的拖放目标侦听器
 * </p>
 */
public abstract class TreeNodeDropTargetListener extends DropTargetAdapter {

	public TreeNodeDropTargetListener() {
		super();
	}

	public void dragEnter(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) {
			// Only the default operation becomes copy. An explicitly chosen operation is kept.
			event.detail = DND.DROP_COPY;
		}
	}

	public void dragOperationChanged(DropTargetEvent event) {
		if (event.detail == DND.DROP_DEFAULT) {
			event.detail = DND.DROP_COPY;
		}
	}

	public void dragOver(DropTargetEvent event) {
		// Reset to none first, so hovering over blank space (no item) refuses the drop.
		event.detail = DND.DROP_NONE;

		Widget item = event.item;
		if (item == null) {
			return;
		}

		event.detail = DND.DROP_COPY;
	}

	/**
	 * 拖动事件完成后
	 */
	public void drop(DropTargetEvent event) {

		// drop target is blank area
		Widget item = event.item;
		if (item == null) {
			event.detail = DND.DROP_NONE;
			return;
		}

		try {
			// dragged tree node
			ITreeNode treeNode = TreeNodeDragSourceListener.draggedTreeNode;
			// No recorded node means the drag did not start from TreeNodeDragSourceListener, or it
			// has already finished.
			if (treeNode == null) {
				event.detail = DND.DROP_NONE;
				return;
			}
			// x and y are passed through exactly as SWT supplied them in the event.
			dragTreeNode(treeNode, event.item, event.x, event.y);
		} catch (RuntimeException ex) {
			// A runtime failure in the subclass is printed, and event.detail keeps its earlier
			// value.
			ex.printStackTrace();
			return;
		}
	}

	/**
	 * 处理被拖放到目标项上的树节点
	 * @param draggedTreeNode
	 * @param targetTreeItem
	 * @param x
	 * @param y
	 */
	protected abstract void dragTreeNode(ITreeNode draggedTreeNode, Widget targetTreeItem, int x, int y);
}
