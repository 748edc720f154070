/*
 * Shared base for file and folder nodes whose node object is a File or a path String. It derives
 * the display name, relative path and absolute path from that object; any other object yields
 * empty strings.
 */
package com.norrolix.common.gui.navigator.node;

import com.norrolix.common.tree.ITreeNode;

import java.io.File;

/**
 * 文件系统节点
 */
public abstract class FileSystemNode extends ResourceNode {

    public FileSystemNode() {
        super();
    }

    public FileSystemNode(ITreeNode parent) {
        super(parent);
    }

    public FileSystemNode(ITreeNode parent, Object nodeObject) {
        super(parent, nodeObject);
    }

    public String getText() {
        if (nodeObject != null) {
            if (nodeObject instanceof File) {
                return ((File) nodeObject).getName();
            } else if (nodeObject instanceof String) {
                return new File((String) nodeObject).getName();
            }
        }
        return "";
    }

    /**
     * Built by recursion up the FileSystemNode ancestors: for a root folder named data with a
     * child file a.txt, the child gives data/a.txt. The first ancestor that is not a
     * FileSystemNode ends the chain.
     */
    protected String getRelativePath() {
        if (parent != null && parent instanceof FileSystemNode) {
            String parentRelativePath = ((FileSystemNode) parent).getRelativePath();
            return (parentRelativePath == null ? "" : parentRelativePath) + "/" + getText();
        } else {
            return getText();
        }
    }

    protected String getFullPath() {
        if (nodeObject != null) {
            if (nodeObject instanceof File) {
                return ((File) nodeObject).getAbsolutePath();
            } else if (nodeObject instanceof String) {
                return (String) nodeObject;
            }
        }
        return "";
    }

}
