/*
 * Builds the navigator's resource actions and hands each one this provider. On every action-bar
 * fill it pushes the current selection into those actions and registers the listed ones as global
 * handlers. Either init variant captures the viewer and selection provider and then runs the
 * shared setup. Subclasses fill actionRegistry in buildActions and globalActionKeys in
 * declareGlobalActionKeys. The registry is disposed with the provider and set to null afterwards.
 */
package com.norrolix.common.gui.navigator.action;

import com.norrolix.common.gui.action.ActionRegistry;
import com.norrolix.common.gui.navigator.ResourceViewer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;

/**
 * 资源操作提供者
 */
public class ResourceActionProvider extends CommonActionProvider {

    protected ActionRegistry actionRegistry = new ActionRegistry();
    protected List<String>   globalActionKeys = new ArrayList<String>();

    private ResourceViewer   resourceViewer;
    private ISelectionProvider selectionProvider;

    public void init(ICommonActionExtensionSite site) {
        super.init(site);
        // The site's viewer is expected to be a ResourceViewer; any other viewer makes this cast
        // throw ClassCastException.
        resourceViewer = (ResourceViewer) (Object) site.getStructuredViewer();
        selectionProvider = site.getViewSite().getSelectionProvider();
        init();
    }

    public void init(IViewSite site) {
        // When used from a plain view, the viewer comes from the part's adapter for Viewer.
        resourceViewer = (ResourceViewer) site.getPart().getAdapter(Viewer.class);
        selectionProvider = site.getSelectionProvider();
        init();
    }

    private void init() {
        // Actions must be built before the loop below, which reaches only actions already in the
        // registry; entries that are not ResourceAction get no provider.
        buildActions();
        declareGlobalActionKeys();
        for (Iterator<IAction> iterator = actionRegistry.getActions(); iterator.hasNext();) {
            IAction action = iterator.next();
            if (action instanceof ResourceAction) {
                ((ResourceAction) action).init(this);
            }
        }
    }

    protected void buildActions() {
    }

    protected void declareGlobalActionKeys() {
    }

    public ResourceViewer getResourceViewer() {
        return resourceViewer;
    }

    /**
     * A navigator action context's selection takes priority; without a context, the viewer's own
     * current selection is used.
     */
    public ISelection getSelection() {
        ActionContext actionContext = getContext();
        if (actionContext != null) {
            return actionContext.getSelection();
        } else {
            return getResourceViewer().getSelection();
        }
    }

    public ISelectionProvider getSelectionProvider() {
        return selectionProvider;
    }

    public void fillActionBars(IActionBars actionBars) {
        // One event is built per fill and shared by all resource actions, so they all see the
        // selection as of this fill.
        SelectionChangedEvent event = new SelectionChangedEvent(getSelectionProvider(),
                getSelection());

        for (Iterator<IAction> iterator = actionRegistry.getActions(); iterator.hasNext();) {
            IAction action = iterator.next();
            if (action instanceof ResourceAction) {
                ((ResourceAction) action).selectionChanged(event);
            }
        }

        // Keys with no registered action are skipped.
        for (String id : globalActionKeys) {
            IAction action = actionRegistry.getAction(id);
            if (action != null) {
                actionBars.setGlobalActionHandler(id, action);
            }
        }
    }

    public void dispose() {
        super.dispose();
        if (actionRegistry != null) {
            actionRegistry.dispose();
            actionRegistry = null;
        }
    }

}
