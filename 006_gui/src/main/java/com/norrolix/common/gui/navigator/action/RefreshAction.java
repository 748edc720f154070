/*
 * Navigator action that refreshes the first selected resource node, or the viewer root when no
 * selection event has arrived, by reloading the node and redrawing it in its viewer.
 */
package com.norrolix.common.gui.navigator.action;

import com.norrolix.common.gui.navigator.node.ResourceNode;
import com.norrolix.common.gui.util.ImageFactory;
import com.norrolix.common.i18n.Messages;

/**
 * 刷新操作
 */
public class RefreshAction extends ResourceAction {

    public RefreshAction() {
        super(Messages.getMessage("common.gui.navigator.action.refresh_action.refresh"));

        // Both ids use the workbench's standard refresh command id, so bindings for that command
        // reach this action.
        setId("org.eclipse.ui.file.refresh");
        setActionDefinitionId("org.eclipse.ui.file.refresh");
        setImageDescriptor(ImageFactory.getImageDescriptor("refresh.png"));
    }

    public void run() {
        Object element = getSelectionElement();
        if (element != null) {
            ((ResourceNode) element).refresh();
        }
    }

}
