/*
 * Builds a CommonTreeViewer over a tree of test nodes that load two children per level on demand.
 * Checks lazy loading, node images, in-place renaming, popup menus built from a node's actions,
 * drag and drop through the tree node listeners, and removal followed by reload. Drag and drop
 * events are made by reflection around SWT's DNDEvent, which the test cannot name directly.
 */
package com.norrolix.common.gui.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.gui.action.MenuAction;
import com.norrolix.common.gui.action.SeparatorAction;
import com.norrolix.common.tree.ITreeNode;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** On the display that .ci/run starts (Xvfb). */
class CommonTreeViewerTest {

	/**
	 * A new test instance, and so a new shell, is made for each test method, and close disposes
	 * it.
	 */
	private final Shell shell = new Shell(Display.getDefault());

	@AfterEach
	void close() {
		shell.dispose();
	}

	/** A node named "n" with children "n.1", "n.2" down to the depth given, loaded when first asked for. */
	static class Node extends AbstractTreeNode {
		/**
		 * Not final because edit replaces it on rename.
		 */
		String name;
		final int depth;
		/**
		 * Counts loadChildren calls, so a test can see whether and how often children were
		 * fetched.
		 */
		int loads;

		Node(ITreeNode parent, String name, int depth) {
			super(parent);
			this.name = name;
			this.depth = depth;
		}

		/**
		 * Adds two children while depth is above zero: the root at depth 2 gives root.1 and
		 * root.2, each with two children at depth 0 that add none. Every call counts, leaves
		 * included.
		 */
		protected void loadChildren() {
			loads++;
			for (int i = 1; depth > 0 && i <= 2; i++) {
				addChild(new Node(this, name + "." + i, depth - 1));
			}
		}

		public String getText() {
			return name;
		}

		/**
		 * Accepts every new text.
		 */
		public boolean edit(String oldText, String newText) {
			name = newText;
			return true;
		}

		/**
		 * Three items: a plain action, a separator and a submenu holding one action, which is the
		 * menu shape checked after updatePopupMenu.
		 */
		public IAction[] getSingleActions() {
			return new IAction[] { new Action("open") {}, new SeparatorAction(), MenuAction.createMenuAction("more", new Action("copy") {}) };
		}
	}

	@Test
	void nodesExpandLazilyAndAreRenamedInPlaceWithMenusAndDragAndDrop() throws Exception {
		shell.setLayout(new FillLayout());
		Node root = new Node(null, "root", 2);
		CommonTreeViewer viewer = new CommonTreeViewer(shell, SWT.MULTI | SWT.BORDER, root);
		shell.open();
		TreeItem[] top = viewer.getTree().getItems();
		// The root node itself has no item; its children are the top-level items.
		assertEquals("root.1", top[0].getText());
		assertNotNull(top[0].getImage()); // folder_close.png
		Node first = (Node) top[0].getData();
		// The grandchild's children were never asked for, so it has loaded nothing.
		assertEquals(0, ((Node) first.getChildren()[0]).loads); // not shown yet
		viewer.expand(first);
		assertTrue(viewer.isExpanded(first));
		// Expanding after getChildren leaves the count at one, so the children are fetched once.
		assertEquals(1, first.loads);
		assertEquals("root.1.2", top[0].getItems()[1].getText());
		assertSame(viewer, first.getOwnerTreeViewer());

		viewer.setSelectionNode(first);
		MenuManager menu = new MenuManager();
		viewer.updatePopupMenu(menu);
		IContributionItem[] items = menu.getItems();
		assertEquals(3, items.length);
		assertTrue(items[1].isSeparator());
		assertEquals(1, ((MenuManager) items[2]).getItems().length);

		// The in-place editor is a Text made as the tree's first child control; losing focus
		// commits its text through Node.edit and updates the item.
		viewer.editNode(first);
		Text text = (Text) viewer.getTree().getChildren()[0];
		assertEquals("root.1", text.getText());
		text.setText("renamed");
		text.notifyListeners(SWT.FocusOut, new Event());
		assertEquals("renamed", first.name);
		assertEquals("renamed", top[0].getText());

		// the selected node is dragged onto the other top-level node
		List<Object> dropped = new ArrayList<Object>();
		TreeNodeDragSourceListener drag = new TreeNodeDragSourceListener();
		TreeNodeDropTargetListener drop = new TreeNodeDropTargetListener() {
			protected void dragTreeNode(ITreeNode node, Widget target, int x, int y) {
				dropped.add(node);
				dropped.add(target.getData());
			}
		};
		DragSource source = new DragSource(viewer.getTree(), DND.DROP_MOVE);
		DropTarget target = new DropTarget(viewer.getTree(), DND.DROP_MOVE);
		// The order matters: dragStart takes the selected node, set at setSelectionNode, the drop
		// hands it over with the item under it, and dragFinished clears the static field again.
		drag.dragStart(event(DragSourceEvent.class, source, null));
		drop.drop(event(DropTargetEvent.class, target, top[1]));
		drag.dragFinished(event(DragSourceEvent.class, source, null));
		assertEquals(List.of(first, top[1].getData()), dropped);
		assertNull(TreeNodeDragSourceListener.draggedTreeNode);

		// removeNode drops only the item; reload fetches the root's two children again, and
		// refresh shows them collapsed.
		viewer.removeNode(first);
		assertEquals(1, viewer.getTree().getItemCount());
		root.reload();
		viewer.refresh();
		assertEquals(2, viewer.getTree().getItemCount());
		assertFalse(viewer.isExpanded((ITreeNode) viewer.getTree().getItems()[0].getData()));
	}

	/** A drag or drop event from this widget over this item. */
	static <T> T event(Class<T> type, Widget widget, Widget item) throws Exception {
		Class<?> dndEvent = Class.forName("org.eclipse.swt.dnd.DNDEvent");
		Constructor<?> constructor = dndEvent.getDeclaredConstructor();
		constructor.setAccessible(true);
		Event event = (Event) constructor.newInstance();
		event.widget = widget;
		event.item = item;
		return type.getConstructor(dndEvent).newInstance(event);
	}
}
