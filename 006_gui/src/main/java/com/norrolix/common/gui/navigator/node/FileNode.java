/*
 * Leaf tree node for a single file that adapts to java.io.File, its path string, or a workspace
 * IFile, so platform code can act on it.
 */
package com.norrolix.common.gui.navigator.node;

import com.norrolix.common.tree.ITreeNode;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * 文件节点
 */
public class FileNode extends FileSystemNode {

    public FileNode() {
        super();
    }

    public FileNode(ITreeNode parent) {
        super(parent);
    }

    public FileNode(ITreeNode parent, Object nodeObject) {
        super(parent, nodeObject);
    }

    protected void loadChildren() {
    }

    public boolean hasChildren() {
        return false;
    }

    /**
     * For File and String, the full local path is used. For IFile or IResource, the node's
     * slash-joined relative path is resolved as a file inside the fixed-name project, which is
     * neither created nor checked here. Other types go to the platform adapter manager.
     */
    public Object getAdapter(Class adapter) {
        String localPath = getFullPath();
        if (localPath != null) {
            if (adapter == File.class) {
                return new File(localPath);
            } else if (adapter == String.class) {
                return localPath;
            } else if (adapter == IFile.class || adapter == IResource.class) {
                String workspacePath = getRelativePath();
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dummy");
                return project.getFile(new Path(workspacePath));
            }
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

}
