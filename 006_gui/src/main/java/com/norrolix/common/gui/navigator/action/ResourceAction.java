/*
 * Base class for navigator actions that reads its target from the last selection event and falls
 * back to the viewer root through its provider. The provider calls init once after building the
 * actions, and calls selectionChanged each time action bars are filled, so subclasses can read the
 * selection only after those calls.
 */
package com.norrolix.common.gui.navigator.action;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;

/**
 * 资源操作
 */
public class ResourceAction extends Action {

    protected ResourceActionProvider actionProvider;
    protected SelectionChangedEvent  event;

    protected ResourceAction() {
        super();
    }

    protected ResourceAction(String text) {
        super(text);
    }

    protected ResourceAction(String text, ImageDescriptor image) {
        super(text, image);
    }

    protected ResourceAction(String text, int style) {
        super(text, style);
    }

    public void init(ResourceActionProvider actionProvider) {
        this.actionProvider = actionProvider;
    }

    public void selectionChanged(SelectionChangedEvent event) {
        this.event = event;
    }

    /**
     * Before any selection event, the provider's viewer root is returned instead, so init must
     * have been called first.
     */
    protected Object getSelectionElement() {
        if (event != null) {
            StructuredSelection ss = (StructuredSelection) event.getSelection();
            return ss.getFirstElement();
        } else {
            return actionProvider.getResourceViewer().getRoot();
        }
    }

    /**
     * Uses the same fallback as getSelectionElement but returns every selected element, or a
     * one-element array holding the root.
     */
    protected Object[] getSelectionElements() {
        if (event != null) {
            StructuredSelection ss = (StructuredSelection) event.getSelection();
            return ss.toArray();
        } else {
            return new Object[] { actionProvider.getResourceViewer().getRoot() };
        }
    }

    protected Shell getShell() {
        return actionProvider.getResourceViewer().getControl().getShell();
    }

}
