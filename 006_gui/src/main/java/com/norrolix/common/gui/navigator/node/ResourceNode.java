/*
 * Base tree node for navigator resources that reloads itself, redraws in the ResourceViewer that
 * owns its tree, and offers a hook for work after a refresh.
 */
package com.norrolix.common.gui.navigator.node;

import com.norrolix.common.gui.action.SeparatorAction;
import com.norrolix.common.gui.navigator.ResourceViewer;
import com.norrolix.common.gui.tree.AbstractTreeNode;
import com.norrolix.common.tree.ITreeNode;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.Platform;

/**
 * 资源节点
 */
public abstract class ResourceNode extends AbstractTreeNode implements IAdaptable {

    protected SeparatorAction separatorAction = new SeparatorAction();

    public ResourceNode() {
        super();
    }

    public ResourceNode(ITreeNode parent) {
        super(parent);
    }

    public ResourceNode(ITreeNode parent, Object nodeObject) {
        super(parent, nodeObject);
    }

    /**
     * The viewer is the root's tree when that is set; otherwise it is the root's node object if
     * that is a ResourceViewer, and null in any other case.
     */
    public ResourceViewer getOwnerTreeViewer() {
        ITreeNode root = getRoot();
        return (ResourceViewer) (root.getTree() != null ? root.getTree()
                : (root.getNodeObject() instanceof ResourceViewer ? root.getNodeObject() : null));
    }

    public boolean hasChildren() {
        return false;
    }

    /**
     * Children are reloaded before the viewer redraws this node, and afterRefresh runs last; the
     * node must have an owning viewer.
     */
    public void refresh() {
        reload();
        getOwnerTreeViewer().refresh(this);
        afterRefresh();
    }

    // 刷新后的扩展点
    protected void afterRefresh() {
    }

    public Object getAdapter(Class adapter) {
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

}
