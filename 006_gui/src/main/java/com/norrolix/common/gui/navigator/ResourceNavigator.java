package com.norrolix.common.gui.navigator;

import com.norrolix.common.tree.ITreeNode;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Navigator view that shows a tree of {@link ITreeNode}s in a {@link ResourceViewer}.
 *
 */
public abstract class ResourceNavigator extends CommonNavigator {
	/**
	 * Every viewer of this view is a ResourceViewer, which is what the casts in handleDoubleClick
	 * and ResourceLabelProvider rely on.
	 */
	protected CommonViewer createCommonViewerObject(Composite aParent) {
		return new ResourceViewer(getViewSite().getId(), aParent, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	/**
	 * @see org.eclipse.ui.navigator.CommonNavigator#getInitialInput()
	 * @return the input for this view
	 */
	@Override
	protected Object getInitialInput() {
		// The root may be null. The viewer is attached before the root is returned because the
		// label provider reaches it through node.getRoot().getTree().
		ITreeNode root = getRoot();
		if (root != null) {
			root.setTree(getCommonViewer());
		}
		return root;
	}

	protected abstract ITreeNode getRoot();

	/**
	 * Handles a double-click event from the viewer. Toggles the expanded state of the selected element.
	 *
	 * @param anEvent the double-click event from the viewer
	 */
	@Override
	protected void handleDoubleClick(DoubleClickEvent anEvent) {
		// When an Open handler is registered, double-click is left to it and expansion is not
		// toggled here.
		IAction openHandler = getViewSite().getActionBars().getGlobalActionHandler("org.eclipse.ui.navigator.Open");
		/* toggle expansion only if there is no open handler registered */
		if (openHandler == null) {
			IStructuredSelection selection = (IStructuredSelection) anEvent.getSelection();
			Object element = selection.getFirstElement();

			ResourceViewer viewer = (ResourceViewer) getCommonViewer();
			// Passes true so that canExpand overrides can treat double-click differently from the
			// expand button.
			if (viewer.canExpand(element, true)) {
				if (viewer.isExpandable(element)) {
					viewer.setExpandedState(element, !viewer.getExpandedState(element));
				}
			}
		}
	}

	/** @see org.eclipse.ui.part.WorkbenchPart#dispose() */
	@Override
	public void dispose() {
		super.dispose();
		try {
			// Saves the workspace after the view is disposed. A failed save is swallowed, so
			// closing the view goes ahead.
			ResourcesPlugin.getWorkspace().save(true, null);
		}
		catch (CoreException e) {
			// unable to save
		}
	}

	/** @see org.eclipse.ui.navigator.CommonNavigator#getAdapter(java.lang.Class) */
	@Override
	public Object getAdapter(Class adapter) {
		// Callers that adapt this view to Viewer get the ResourceViewer.
		if (adapter == Viewer.class) {
			return getCommonViewer();
		}
		return super.getAdapter(adapter);
	}
}
