/*
 * A JFace TreeViewer whose input is a root ITreeNode, using this package's content and label
 * providers. The context menu is emptied and rebuilt each time it opens, from the IActionFactory
 * actions of the selected nodes, and registered listeners are then told which nodes and actions
 * were used. Node icons follow the expanded state through a fallback chain of per-node URIs,
 * per-class registrations and default folder images. Add, remove and rename update both the node
 * model and the widget, then move the selection.
 */
package com.norrolix.common.gui.tree;

import com.norrolix.common.gui.action.MenuAction;
import com.norrolix.common.gui.action.SeparatorAction;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.tree.ITreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.TreeViewer;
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

/**
 * <p>
 * 功能：通用树型组件
 * </p>
 */
@SuppressWarnings("deprecation")
public class CommonTreeViewer extends TreeViewer {

	/**
	 * Stays null when showPopupMenu returns false, because no menu is then created.
	 */
	private IMenuManager popupMenuManager;
	/**
	 * Keyed by exact node class, so subclasses do not inherit a parent class's image. An entry
	 * under ITreeNode.class acts as the default for every class.
	 */
	private HashMap<Class<? extends ITreeNode>, Image> collapseNodeImages = new HashMap<Class<? extends ITreeNode>, Image>();
	private HashMap<Class<? extends ITreeNode>, Image> expandNodeImages = new HashMap<Class<? extends ITreeNode>, Image>();
	private ArrayList<TreePopupMenuChangedListener> popupMenuChangedListeners = new ArrayList<TreePopupMenuChangedListener>();
	/**
	 * Created on the first notification and then mutated for each later one, so listeners see one
	 * shared instance whose contents change.
	 */
	private TreePopupMenuChangedEvent treePopupMenuChangedEvent;

	public CommonTreeViewer(Composite parent, int style) {
		// The default root reports children, loads nothing and has no text. Since only the root's
		// children are shown, this blank root never appears itself.
		this(parent, style, new AbstractTreeNode() {

			@Override
			public boolean hasChildren() {
				return true;
			}

			protected void loadChildren() {
			}

			@Override
			public void reload() {
			}

			@Override
			public String getText() {
				return null;
			}
		});
	}

	public CommonTreeViewer(Composite parent, int style, final ITreeNode rootNode) {
		super(parent, style);
		init(rootNode);
	}

	/**
	 * Runs from the constructor, so an overriding showPopupMenu is called before the subclass's
	 * own fields are initialised.
	 */
	protected void init(ITreeNode rootNode) {

		// Linking the root to this viewer lets AbstractTreeNode.getOwnerTreeViewer find it from
		// any node.
		rootNode.setTree(this);

		setContentProvider(new CommonTreeContentProvider(this));
		setLabelProvider(new CommonTreeLabelProvider(this));
		setInput(rootNode);

		if (showPopupMenu()) {
			popupMenuManager = new MenuManager();
			// The menu is cleared before every display and refilled by updatePopupMenu, so its
			// items always match the current selection.
			popupMenuManager.setRemoveAllWhenShown(true);
			popupMenuManager.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager manager) {
					updatePopupMenu(manager);
				}
			});
			Menu menu = ((MenuManager) popupMenuManager).createContextMenu(getTree());
			getTree().setMenu(menu);
		}

		addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Only the first selected node is checked. When it does not want a tooltip, the
				// tree's tooltip text is left as it was.
				StructuredSelection selection = (StructuredSelection) event.getSelection();
				Object treeItem = selection.getFirstElement();
				if (treeItem instanceof ITreeNode) {
					ITreeNode treeNode = (ITreeNode) treeItem;
					if (treeNode.getToolTipVisible())
						getTree().setToolTipText(treeNode.getToolTip());
				}
				CommonTreeViewer.this.selectionChanged(event);
			}
		});
	}

	/**
	 * Unlike init, this keeps the existing providers, menu and listeners and only swaps the input.
	 */
	public void setRoot(final ITreeNode rootNode) {
		rootNode.setTree(this);
		setInput(rootNode);
	}

	@Override
	public ITreeNode getRoot() {
		return (ITreeNode) super.getInput();
	}

	/**
	 * 将树根目录下的所有结点全都清空
	 */
	public void empty() {
		// The children are removed from the model first, and setInput is called again so the
		// widget is rebuilt from the now-empty root.
		ITreeNode rootNode = getRoot();
		rootNode.removeChildren();
		setInput(rootNode);
	}

	public void addPopupMenuChangedListener(TreePopupMenuChangedListener listener) {
		popupMenuChangedListeners.add(listener);
	}

	public void removePopupMenuChangedListener(TreePopupMenuChangedListener listener) {
		popupMenuChangedListeners.remove(listener);
	}

	/**
	 * 是否显示弹出式菜单，默认为显示
	 */
	protected boolean showPopupMenu() {
		return true;
	}

	/**
	 * 当树当中的选择项发生变化后调用，该方法的实现是个空，子类可覆盖
	 */
	protected void selectionChanged(SelectionChangedEvent event) {

	}

	/**
	 * 处理树展开事件
	 */
	@Override
	protected void handleTreeExpand(TreeEvent event) {

		// When canExpand refuses, the expand is cancelled and a collapse is queued to run after
		// SWT finishes this event. That collapse goes through setExpanded, which also restores the
		// collapsed icon.
		final TreeItem treeItem = (TreeItem) event.item;
		if (!canExpand(treeItem)) {
			event.doit = false;
			getControl().getDisplay().asyncExec(new Runnable() {
				public void run() {
					setExpanded(treeItem, false);
				}
			});
			return;
		}

		super.handleTreeExpand(event);

		// The icon is switched only after super has created the child items.
		treeExpandedOrCollapsed(treeItem, true);
	}

	/**
	 * 处理树折叠事件
	 */
	@Override
	protected void handleTreeCollapse(TreeEvent event) {

		super.handleTreeCollapse(event);

		treeExpandedOrCollapsed((TreeItem) event.item, false);

		// If nothing is selected after the collapse, the collapsed node itself is selected and
		// revealed.
		StructuredSelection selection = (StructuredSelection) getSelection();
		if (selection.isEmpty()) {
			setSelection(new StructuredSelection(new Object[] { event.item.getData() }), true);
		}
	}

	/**
	 * 处理树的双击事件(展开或折叠节点)
	 */
	@Override
	protected void handleDoubleSelect(SelectionEvent event) {
		super.handleDoubleSelect(event);
		expandOrCollapseTreeNode();
	}

	/**
	 * 展开或折叠树的节点
	 */
	public void expandOrCollapseTreeNode() {

		// Acts only when exactly one item is selected, expansion is allowed and the node has
		// children. It then toggles a single level.
		final TreeItem[] treeItems = getTree().getSelection();
		if (treeItems == null || treeItems.length != 1)
			return;
		final TreeItem seletedTreeItem = treeItems[0];
		if (!canExpand(seletedTreeItem))
			return;

		ITreeNode treeNode = (ITreeNode) seletedTreeItem.getData();
		if (!treeNode.hasChildren())
			return;

		if (getExpanded(seletedTreeItem))
			collapseToLevel(treeNode, 1);
		else
			expandToLevel(treeNode, 1);
	}

	public void expand(ITreeNode treeNode) {
		expandToLevel(treeNode, 1);
	}

	public void collapse(ITreeNode treeNode) {
		collapseToLevel(treeNode, 1);
	}

	/**
	 * treeItem（树型对象）的展开或折叠
	 */
	@Override
	protected void setExpanded(Item item, boolean expand) {
		// Keeps the icon in step when expansion is changed through this method, not only by user
		// clicks.
		super.setExpanded(item, expand);
		treeExpandedOrCollapsed(item, expand);
	}

	/**
	 * 树展开或折叠处理
	 */
	protected void treeExpandedOrCollapsed(Item item, boolean expand) {
		// The image is only reset when it actually differs from the current one.
		Image oldImage = item.getImage();
		Image newImage = getNodeImage((ITreeNode) item.getData(), expand);
		if (oldImage != newImage)
			item.setImage(newImage);
	}

	/**
	 * 是否可以展开(默认无条件均可展开)
	 */
	protected boolean canExpand(TreeItem item) {
		return true;
	}

	public boolean isExpanded(ITreeNode node) {

		// If the node has a widget item, that item's state answers. Otherwise a node with loaded
		// children counts as expanded; for example, no item and getChildCount 3 gives true.
		Widget item = findItem(node);

		if (item instanceof Item) {
			return super.getExpanded((Item) item);
		}

		if (node.getChildCount() > 0) {
			return true;
		}

		return false;
	}

	/**
	 * Needs at least two nodes. Actions are offered only when all nodes share one class and one
	 * parent. For example, two class-A nodes under P give A's getMultiActions from the first node,
	 * but one class-B node among them gives an empty array.
	 */
	protected IAction[] getMultiSelectionActions(ITreeNode[] nodes) {
		if (nodes == null || nodes.length < 2)
			throw new IllegalArgumentException();

		// 查看选中项的父节点是不是相同的以及是否属于同一个类
		HashSet<Class<?>> classes = new HashSet<Class<?>>();
		HashSet<ITreeNode> r_parentNodes = new HashSet<ITreeNode>();
		for (ITreeNode node : nodes) {
			classes.add(node.getClass());
			r_parentNodes.add(node.getParent());
		}

		if (classes.size() > 1 || r_parentNodes.size() > 1) {
			return new Action[0];
		}

		return nodes[0] instanceof IActionFactory ? ((IActionFactory) nodes[0]).getMultiActions() : new IAction[0];
	}

	/**
	 * 添加一个新的树节点
	 */
	public void addNode(ITreeNode node) {
		// Nothing happens once the shell is gone. The node's parent must already be set, because
		// it decides where the node is added in both the model and the widget.
		Shell shell = getTree().getShell();
		if (shell == null || shell.isDisposed())
			return;

		// The model is updated before the widget, then the new node is selected, which also
		// expands its parent.
		ITreeNode parentNode = node.getParent();
		parentNode.addChild(node);
		super.add(parentNode, node);
		setSelectionNode(node);
	}

	/**
	 * 删除指定的树节点
	 */
	public void removeNode(ITreeNode node) {
		Shell mainShell = getTree().getShell();
		if (mainShell == null || mainShell.isDisposed())
			return;

		// A node without a parent, such as the root, is not removed. Otherwise the selection moves
		// to the parent.
		ITreeNode parentNode = node.getParent();
		if (parentNode != null) {
			parentNode.removeChild(node);
			super.remove(parentNode, new Object[] { node });
			setSelectionNode(parentNode);
		}
	}

	/**
	 * 对树节点进行重命名
	 */
	public void editNode(final ITreeNode treeNode) {
		// Opens an inline text editor over the first selected item. An empty selection makes the
		// index lookup throw.
		final TreeEditor treeEditor = new TreeEditor(getTree());
		treeEditor.horizontalAlignment = SWT.LEFT;
		treeEditor.grabHorizontal = true;

		final TextCellEditor treeNodeEditor = new TextCellEditor(getTree(), SWT.NONE);
		// A one-element array lets both anonymous listeners share a mutable flag. Esc sets it so
		// that the focus loss caused by disposal skips the commit.
		final boolean[] cancel = new boolean[1];

		final TreeItem treeItem = getTree().getSelection()[0];
		Text text = (Text) treeNodeEditor.getControl();
		text.addKeyListener(new KeyAdapter() {

			public void keyPressed(KeyEvent ke) {

				// 按下Esc后关闭
				if (ke.character == SWT.ESC) {
					cancel[0] = true;
					treeNodeEditor.deactivate();
					treeNodeEditor.dispose();
					treeEditor.setEditor(null, null);
					treeEditor.dispose();
				}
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
				// An invalid value falls back to the old text, so the change check below sees no
				// change.
				String newText = treeNodeEditor.isValueValid() ? String.valueOf(treeNodeEditor.getValue()) : oldText;

				// The label changes only when the text differs and the node implements
				// ITreeNodeEditor with edit returning true. A null old text skips the rename
				// entirely.
				if (oldText != null) {
					if (!oldText.equals(newText)) {
						if (treeNode instanceof ITreeNodeEditor && ((ITreeNodeEditor) treeNode).edit(oldText, newText)) {
							treeItem.setText(newText);
						}
					}
				}

				// The editor is torn down whether or not the rename was accepted.
				treeNodeEditor.deactivate();
				treeNodeEditor.dispose();
				treeEditor.setEditor(null, null);
				treeEditor.dispose();
			}
		});

		// The value is set before activation, then setEditor places the text control over the item
		// before it takes focus.
		treeNodeEditor.setValue(treeNode.getText());
		treeNodeEditor.activate();
		treeEditor.setEditor(text, treeItem);
		treeNodeEditor.setFocus();
	}

	/**
	 * 获取树节点的所有孩子节点
	 * 
	 * @param node
	 *            要获取子节点的父节点
	 * @return 树对象的所有孩子节点
	 */
	public Object[] getChildren(ITreeNode node) {
		// Also used by CommonTreeContentProvider, so overriding this changes which children the
		// viewer shows.
		return node.getChildren();
	}

	/**
	 * 获得树节点的图标
	 * 
	 * @param treeNode
	 *            树节点
	 * @return 树节点的图标
	 */
	public Image getNodeImage(ITreeNode treeNode) {
		// Uses the widget's current expansion state. The node must have a TreeItem, or the cast
		// fails.
		Object item = super.findItem(treeNode);
		boolean expand = super.getExpanded((TreeItem) item);
		return getNodeImage(treeNode, expand);
	}

	public Image getNodeImage(ITreeNode treeNode, boolean expand) {
		Image image = null;
		// Lookup order: the node's own image URI through ImageFactory, then the image registered
		// for its exact class, then the one under ITreeNode.class, then the default folder images.
		// For example, an expanded class-X node with no URI and no X entry gets the
		// ITreeNode.class image if one is registered.
		String imageURI = expand ? treeNode.getExpandImage() : treeNode.getCollapseImage();

		if (imageURI != null)
			image = ImageFactory.getImage(imageURI);

		if (image == null)
			image = expand ? expandNodeImages.get(treeNode.getClass()) : collapseNodeImages.get(treeNode.getClass());

		if (image == null) {
			image = expand ? expandNodeImages.get(ITreeNode.class) : collapseNodeImages.get(ITreeNode.class);
		}

		if (image == null)
			image = expand ? ImageFactory.getImage("folder_open.png") : ImageFactory.getImage("folder_close.png");

		return image;
	}

	public void registerNodeImage(Class<? extends ITreeNode> clazz, Image image) {
		// The same image is used for both the collapsed and expanded states.
		registerNodeImage(clazz, image, image);
	}

	public void registerNodeImage(Class<? extends ITreeNode> clazz, Image collapseImage, Image expandImage) {
		collapseNodeImages.put(clazz, collapseImage);
		expandNodeImages.put(clazz, expandImage);
	}

	public void setSelectionNode(ITreeNode node) {
		setSelectionNode(node, true);
	}

	public void setSelectionNode(ITreeNode node, boolean expand) {
		ITreeNode parentNode = node.getParent();
		// A collapsed parent is opened one level only when expand is true. setSelection's true
		// argument scrolls the node into view.
		if (parentNode != null && !isExpanded(parentNode) && expand) {
			expandToLevel(parentNode, 1);
		}
		setSelection(new StructuredSelection(new Object[] { node }), true);
	}

	public ITreeNode getSelectionNode() {
		StructuredSelection selection = (StructuredSelection) getSelection();
		// Returns null when nothing is selected.
		return (ITreeNode) selection.getFirstElement();
	}

	public ITreeNode[] getSelectionNodes() {
		StructuredSelection selection = (StructuredSelection) getSelection();
		Object[] array = selection.toArray();
		ITreeNode[] treeNodes = new ITreeNode[array.length];
		for (int i = 0; i < array.length; i++) {
			// Every selected element must be an ITreeNode, or this cast throws.
			treeNodes[i] = (ITreeNode) array[i];
		}
		return treeNodes;
	}

	/**
	 * 刷新弹出式菜单
	 * 
	 * @param menuManager
	 *            弹出式菜单的管理对象
	 */
	public void updatePopupMenu(IMenuManager menuManager) {

		IAction[] newActions;

		ITreeNode[] treeNodes = getSelectionNodes();

		// With nothing selected, the menu is built for the root node.
		if (treeNodes == null || treeNodes.length == 0)
			treeNodes = new ITreeNode[] { getRoot() };

		if (treeNodes.length == 1) {
			newActions = treeNodes[0] instanceof IActionFactory ? ((IActionFactory) treeNodes[0]).getSingleActions() : new IAction[0];
		} else {
			newActions = getMultiSelectionActions(treeNodes);
		}
		// Null from a factory is turned into an empty array, so listeners always receive an array.
		if (newActions == null) {
			newActions = new IAction[0];
		}

		addActions(menuManager, newActions);
		popupMenuChanged(treeNodes, newActions);
	}

	/**
	 * 当弹出式菜单发生变化后调用，通知所有已注册的侦听器
	 */
	protected void popupMenuChanged(ITreeNode[] newTreeNodes, IAction[] newActions) {
		// When there are no listeners, no event object is created.
		if (popupMenuChangedListeners.size() > 0) {
			if (treePopupMenuChangedEvent == null) {
				treePopupMenuChangedEvent = new TreePopupMenuChangedEvent(this, newTreeNodes, newActions);
			} else {
				treePopupMenuChangedEvent.setNewTreeNodes(newTreeNodes);
				treePopupMenuChangedEvent.setNewActions(newActions);
			}
			for (TreePopupMenuChangedListener listener : popupMenuChangedListeners) {
				listener.popupMenuChanged(treePopupMenuChangedEvent);
			}
		}
	}

	/**
	 * 给指定的弹出式菜单管理对象popupMenu添加菜单项
	 * 
	 * @param menuManager
	 *            弹出式菜单的管理对象
	 * @param actions
	 *            所有的菜单项
	 */
	private void addActions(IMenuManager menuManager, IAction[] actions) {
		if (actions == null)
			return;
		// Separators add their separator. MenuAction becomes a submenu titled by its text and
		// filled recursively. Any other action is added as is.
		for (IAction action : actions) {
			if (action instanceof SeparatorAction) {
				menuManager.add(((SeparatorAction) action).getSeparator());
			} else if (action instanceof MenuAction) {
				MenuManager subMenuManager = new MenuManager(action.getText());
				IAction[] subActions = ((MenuAction) action).getActions();
				addActions(subMenuManager, subActions);
				menuManager.add(subMenuManager);
			} else {
				menuManager.add(action);
			}
		}
	}
}
