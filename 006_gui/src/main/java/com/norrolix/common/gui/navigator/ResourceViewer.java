/*
 * Tree viewer over ITreeNode models that adds node icons, an optional context menu,
 * model-synchronized add/remove and in-place renaming. Icons are chosen per node from the node's
 * own image URI, then from images registered per class, then from a registered ITreeNode default,
 * then from built-in folder images. The choice depends on the expanded state, and the expand,
 * collapse and setExpanded hooks refresh it. The menu is rebuilt on each showing from the
 * IActionFactory actions of the selection. Subclasses switch features on by overriding
 * showPopupMenu, supportDoubleClickExpand and canExpand.
 */
package com.norrolix.common.gui.navigator;

import com.norrolix.common.gui.action.MenuAction;
import com.norrolix.common.gui.action.SeparatorAction;
import com.norrolix.common.gui.dialog.SimpleMessageDialog;
import com.norrolix.common.gui.tree.IActionFactory;
import com.norrolix.common.gui.tree.ITreeNodeEditor;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.tree.ITreeNode;

import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ICellEditorValidator;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TreeEditor;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TreeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Item;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Tree viewer for navigators built on {@link ITreeNode}s.<br>
 *
 */
public class ResourceViewer extends CommonViewer {
	/**
	 * Stays null unless showPopupMenu returned true in the constructor.
	 */
	private IMenuManager popupMenuManager;
	/**
	 * Keyed by the exact node class. An entry under ITreeNode.class acts as the default for every
	 * class.
	 */
	private HashMap<Class<? extends ITreeNode>, Image> collapseNodeImages = new HashMap<Class<? extends ITreeNode>, Image>();
	private HashMap<Class<? extends ITreeNode>, Image> expandNodeImages = new HashMap<Class<? extends ITreeNode>, Image>();

	public ResourceViewer(String aViewerId, Composite aParent, int aStyle) {
		super(aViewerId, aParent, aStyle);

		// This is called from the constructor, so an override must not depend on fields of its own
		// subclass, because those are not initialized yet.
		if (showPopupMenu()) {
			popupMenuManager = new MenuManager();
			// All items are removed before each showing, so the listener below fills the menu anew
			// from the current selection.
			popupMenuManager.setRemoveAllWhenShown(true);
			popupMenuManager.addMenuListener(new IMenuListener() {
				@Override
				public void menuAboutToShow(IMenuManager manager) {
					updatePopupMenu(manager);
				}
			});

			Menu menu = ((MenuManager) popupMenuManager).createContextMenu(getTree());
			getTree().setMenu(menu);
		}
	}

	/**
	 * Invoked before the popup menu is shown; fills it with the actions of the selected nodes.<br>
	 * Override this method to add custom actions to the treeviewer.
	 *
	 * @param menuManager menu manager
	 */
	public void updatePopupMenu(IMenuManager menuManager) {
		ITreeNode[] treeNodes = getSelectionNodes();
		// With nothing selected, the menu shows the root node's actions.
		if (treeNodes == null || treeNodes.length == 0) {
			treeNodes = new ITreeNode[] { getRoot() };
		}

		IAction[] newActions;
		if (treeNodes.length == 1) {
			// A single node supplies its actions only if it implements IActionFactory; otherwise
			// the menu stays empty.
			newActions = treeNodes[0] instanceof IActionFactory ? ((IActionFactory) treeNodes[0]).getSingleActions() : new IAction[0];
		}
		else {
			newActions = getMultiSelectionActions(treeNodes);
		}

		// A null action array is treated as empty.
		if (newActions == null) {
			newActions = new IAction[0];
		}

		addActions(menuManager, newActions);
	}

	protected IAction[] getMultiSelectionActions(ITreeNode[] nodes) {
		// Callers must pass at least two nodes.
		if (nodes == null || nodes.length < 2) {
			throw new IllegalArgumentException();
		}

		HashSet<Class<?>> classes = new HashSet<Class<?>>();
		HashSet<ITreeNode> parentNodes = new HashSet<ITreeNode>();
		for (ITreeNode node : nodes) {
			classes.add(node.getClass());
			parentNodes.add(node.getParent());
		}

		// Multi-selection actions apply only when all nodes share one class and one parent. For
		// example, two FileNode siblings get the first node's getMultiActions, while a mix of
		// classes or parents gets an empty array.
		if (classes.size() <= 1 && parentNodes.size() <= 1) {
			return nodes[0] instanceof IActionFactory ? ((IActionFactory) nodes[0]).getMultiActions() : new IAction[0];
		}
		else {
			return new Action[0];
		}
	}

	protected void addActions(IMenuManager menuManager, IAction[] actions) {
		if (actions == null) {
			return;
		}
		for (IAction action : actions) {
			// Separators, nested menus and plain actions are each added differently. MenuAction
			// recurses, so submenus can nest to any depth.
			if (action instanceof SeparatorAction) {
				SeparatorAction separatorAction = (SeparatorAction) action;
				menuManager.add(separatorAction.getSeparator());
			}
			else if (action instanceof MenuAction) {
				MenuManager subMenuManager = new MenuManager(action.getText());
				IAction[] subActions = ((MenuAction) action).getActions();
				addActions(subMenuManager, subActions);
				menuManager.add(subMenuManager);
			}
			else {
				menuManager.add(action);
			}
		}
	}

	/**
	 * The popup menu is off by default.
	 */
	protected boolean showPopupMenu() {
		return false;
	}

	@Override
	public ITreeNode getRoot() {
		return (ITreeNode) super.getInput();
	}

	/**
	 * The root must exist. Resetting the same input makes the viewer rebuild from the now empty
	 * root.
	 */
	public void empty() {
		ITreeNode rootNode = getRoot();
		rootNode.removeChildren();
		setInput(rootNode);
	}

	/**
	 * If not set the specified {@code clazz}, will use default icon for it's node.
	 *
	 * @see #registerNodeImage(Class, Image, Image)
	 */
	public void registerNodeImage(Class<? extends ITreeNode> clazz, Image image) {
		// The same image is used for both states.
		registerNodeImage(clazz, image, image);
	}

	/**
	 * If not set the specified {@code clazz}, will use default icon for it's node.
	 *
	 * @see #registerNodeImage(Class, Image)
	 */
	public void registerNodeImage(Class<? extends ITreeNode> clazz, Image collapseImage, Image expandImage) {
		collapseNodeImages.put(clazz, collapseImage);
		expandNodeImages.put(clazz, expandImage);
	}

	public Image getNodeImage(ITreeNode treeNode) {
		// The node must already have a tree item, because the found widget is cast to TreeItem.
		Object item = super.findItem(treeNode);
		boolean expand = super.getExpanded((TreeItem) item);
		return getNodeImage(treeNode, expand);
	}

	public Image getNodeImage(ITreeNode treeNode, boolean expand) {
		Image image = null;
		// Lookup order: the node's URI for the current state, the images registered for its class,
		// the ITreeNode defaults, then the folder images. For example, an expanded node with no
		// URI and an unregistered class but a registered ITreeNode default gets that default.
		String imageURI = expand ? treeNode.getExpandImage() : treeNode.getCollapseImage();
		if (imageURI != null) {
			image = ImageFactory.getImage(imageURI);
		}

		if (image == null) {
			image = expand ? expandNodeImages.get(treeNode.getClass()) : collapseNodeImages.get(treeNode.getClass());
		}
		if (image == null) {
			image = expand ? expandNodeImages.get(ITreeNode.class) : collapseNodeImages.get(ITreeNode.class);
		}
		if (image == null) {
			image = expand ? ImageFactory.getImage("folder_open.png") : ImageFactory.getImage("folder_close.png");
		}
		return image;
	}

	/**
	 * Override handleTreeExpand
	 * <ul>
	 * <li>invoke {@link #canExpand(Object)} to judge a ITreeNode can expand or not.</li>
	 * <li>change the tree node icon to "expanded icon" after expand tree item.</li>
	 * </ul>
	 */
	@Override
	protected void handleTreeExpand(TreeEvent event) {
		final TreeItem treeItem = (TreeItem) event.item;
		// A vetoed expansion clears doit. It also collapses the item again in a later pass of the
		// event loop, after the current event has been handled.
		if (!canExpand(treeItem.getData())) {
			event.doit = false;
			getControl().getDisplay().asyncExec(new Runnable() {
				@Override
				public void run() {
					setExpanded(treeItem, false);
				}
			});
			return;
		}

		super.handleTreeExpand(event);

		// This refreshes the icon to its expanded form.
		treeExpandedOrCollapsed(treeItem, true);
	}

	/**
	 * Change the tree node icon to "collapsed Image" after collapse tree item.
	 */
	@Override
	protected void handleTreeCollapse(TreeEvent event) {
		super.handleTreeCollapse(event);

		treeExpandedOrCollapsed((TreeItem) event.item, false);

		StructuredSelection selection = (StructuredSelection) getSelection();
		// If collapsing left the selection empty, the collapsed item itself is selected.
		if (selection.isEmpty()) {
			setSelection(new StructuredSelection(new Object[] { event.item.getData() }), true);
		}
	}

	@Override
	protected void handleDoubleSelect(SelectionEvent event) {
		super.handleDoubleSelect(event);

		// Double-click toggling is off by default.
		if (supportDoubleClickExpand()) {
			expandOrCollapseTreeNode();
		}
	}

	protected boolean supportDoubleClickExpand() {
		return false;
	}

	public void expandOrCollapseTreeNode() {
		TreeItem[] treeItems = getTree().getSelection();
		// It acts only when exactly one item is selected.
		if ((treeItems == null) || (treeItems.length != 1)) {
			return;
		}

		TreeItem seletedTreeItem = treeItems[0];
		if (!canExpand(seletedTreeItem.getData())) {
			return;
		}

		ITreeNode treeNode = (ITreeNode) seletedTreeItem.getData();
		// Leaf nodes are neither expanded nor collapsed.
		if (!treeNode.hasChildren()) {
			return;
		}

		// The toggle works one level deep.
		if (getExpanded(seletedTreeItem)) {
			collapseToLevel(treeNode, 1);
		}
		else {
			expandToLevel(treeNode, 1);
		}
	}

	public void expand(ITreeNode treeNode) {
		expandToLevel(treeNode, 1);
	}

	public void collapse(ITreeNode treeNode) {
		collapseToLevel(treeNode, 1);
	}

	/**
	 * Updates the node icon after the item has been expanded or collapsed.
	 *
	 * @see org.eclipse.jface.viewers.AbstractTreeViewer#setExpanded(org.eclipse.swt.widgets.Item, boolean)
	 */
	@Override
	protected void setExpanded(Item item, boolean expand) {
		super.setExpanded(item, expand);
		// Expansion changed in code also refreshes the icon, not only expansion changed by the
		// user.
		treeExpandedOrCollapsed(item, expand);
	}

	protected void treeExpandedOrCollapsed(Item item, boolean expand) {
		Image oldImage = item.getImage();
		Image newImage = getNodeImage((ITreeNode) item.getData(), expand);
		// The references are compared, so setImage is skipped when the same Image instance is
		// already shown.
		if (oldImage != newImage) {
			item.setImage(newImage);
		}
	}

	/**
	 * @see #canExpand(Object, boolean)
	 */
	protected boolean canExpand(Object element) {
		return canExpand(element, false);
	}

	/**
	 * @param isDoubleClick expand tree node by double click if {@code isDoubleClick} is true, else expand tree node by
	 * other ways (i.e. click expand button)
	 */
	protected boolean canExpand(Object element, boolean isDoubleClick) {
		// Every element may expand by default. Subclasses can tell double-click apart from other
		// ways of expanding.
		return true;
	}

	/** @return true if a ITreeNode is expanded, or false otherwise. */
	public boolean isExpanded(ITreeNode node) {
		Widget item = findItem(node);
		if (item instanceof Item) {
			return super.getExpanded((Item) item);
		}
		else {
			// A node with no widget item yet counts as expanded when it has children. For example,
			// three children give true and none gives false.
			if (node.getChildCount() > 0) {
				return true;
			}
			return false;
		}
	}

	public void setSelectionNode(ITreeNode node) {
		ITreeNode parentNode = node.getParent();
		// The parent is expanded first so that the node has a visible item to select and reveal.
		if (parentNode != null && !isExpanded(parentNode)) {
			expandToLevel(parentNode, 1);
		}
		setSelection(new StructuredSelection(new Object[] { node }), true);
	}

	public ITreeNode getSelectionNode() {
		StructuredSelection selection = (StructuredSelection) getSelection();
		// This gives the first selected node, or null when the selection is empty.
		return (ITreeNode) selection.getFirstElement();
	}

	public ITreeNode[] getSelectionNodes() {
		StructuredSelection selection = (StructuredSelection) getSelection();
		Object[] array = selection.toArray();
		ITreeNode[] treeNodes = new ITreeNode[array.length];
		for (int i = 0; i < array.length; i++) {
			treeNodes[i] = (ITreeNode) array[i];
		}
		return treeNodes;
	}

	/**
	 * Add the specified <code>node</code> to its parent, update the viewer and select the new node.
	 *
	 * @param node the new ITreeNode
	 */
	public void addNode(ITreeNode node) {
		Shell shell = getTree().getShell();
		if (shell == null || shell.isDisposed()) {
			return;
		}

		ITreeNode parentNode = node.getParent();
		// The model is changed before the viewer so that the viewer's content stays consistent.
		// The new node is then selected.
		parentNode.addChild(node);

		super.add(parentNode, node);
		setSelectionNode(node);
	}

	public void removeNode(ITreeNode node) {
		Shell mainShell = getTree().getShell();
		if (mainShell == null || mainShell.isDisposed()) {
			return;
		}
		ITreeNode parentNode = node.getParent();
		// A node without a parent, such as the root, is not removed.
		if (parentNode == null) {
			return;
		}
		parentNode.removeChild(node);
		super.remove(parentNode, new Object[] { node });
		// Selection moves to the parent of the removed node.
		setSelectionNode(parentNode);
	}

	/**
	 * Edits the text of the given tree node in place.
	 */
	public void editNode(final ITreeNode treeNode, ICellEditorValidator validator) {
		final TreeEditor treeEditor = new TreeEditor(getTree());
		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;

		final TextCellEditor treeNodeEditor = new TextCellEditor(getTree(), SWT.NONE);
		if (validator != null) {
			treeNodeEditor.setValidator(validator);
		}

		// A one-element array lets the key and focus listeners share a flag that can change.
		final boolean[] cancel = new boolean[1];
		// At least one item must be selected, and the first selected item is the one edited.
		final TreeItem treeItem = getTree().getSelection()[0];
		Text text = (Text) treeNodeEditor.getControl();
		text.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent ke) {
				if (ke.character != SWT.ESC) {
					return;
				}

				// The flag is set so that a later focus-lost event skips the commit and resets the
				// flag.
				cancel[0] = true;
				treeNodeEditor.deactivate();
				treeNodeEditor.dispose();
				treeEditor.setEditor(null, null);
				treeEditor.dispose();
			}
		});

		text.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				if (cancel[0]) {
					cancel[0] = false;
					return;
				}
				cancel[0] = false;
				String oldText = treeNode.getText();
				// An invalid value falls back to the old text, so nothing is committed.
				String newText = (treeNodeEditor.isValueValid() ? String.valueOf(treeNodeEditor.getValue()) : oldText);

				// The change is committed only if the text differs and the node implements
				// ITreeNodeEditor, and the item label is updated only when edit returns true.
				if (oldText != null && !oldText.equals(newText)) {
					if (treeNode instanceof ITreeNodeEditor) {
						if (((ITreeNodeEditor) treeNode).edit(oldText, newText)) {
							treeItem.setText(newText);
						}
					}
				}

				treeNodeEditor.deactivate();
				treeNodeEditor.dispose();
				treeEditor.setEditor(null, null);
				treeEditor.dispose();

				// The validator's error message, if any, is shown after the editor is closed.
				if (treeNodeEditor.getErrorMessage() != null) {
					SimpleMessageDialog.openError(getControl().getShell(), treeNodeEditor.getErrorMessage());
				}
			}
		});
		// The value is set before activation and focus so that the editor opens with the current
		// node text.
		treeNodeEditor.setValue(treeNode.getText());
		treeNodeEditor.activate();
		treeEditor.setEditor(text, treeItem);
		treeNodeEditor.setFocus();
	}

	/**
	 * This returns the model's children directly, without going through the content provider.
	 */
	public Object[] getChildren(ITreeNode node) {
		return node.getChildren();
	}
}
