/*
 * Folder tree node that lists its directory on demand, subfolders before files, and can be adapted
 * to a workspace IFolder linked to the real local folder. Subclasses override loadFile to filter
 * files. Adapting to IFolder creates and opens the fixed-name project when it is missing, and
 * adapts the FolderNode parents first, so each folder sits under an existing parent in the
 * workspace.
 */
package com.norrolix.common.gui.navigator.node;

import com.norrolix.common.tree.ITreeNode;

import java.io.File;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * 文件夹节点
 */
public class FolderNode extends FileSystemNode {

    public FolderNode() {
        super();
    }

    public FolderNode(ITreeNode parent) {
        super(parent);
    }

    public FolderNode(ITreeNode parent, Object nodeObject) {
        super(parent, nodeObject);
    }

    /**
     * A null node object, a missing folder or an unreadable one leaves the node with no children.
     */
    protected void loadChildren() {
        if (nodeObject == null) {
            return;
        }

        File folder = null;
        if (nodeObject instanceof File) {
            folder = (File) nodeObject;
        } else if (nodeObject instanceof String) {
            folder = new File((String) nodeObject);
        }
        if (folder == null || !folder.exists()) {
            return;
        }
        File[] files = folder.listFiles();
        // listFiles returns null when the folder cannot be read
        if (files == null) {
            return;
        }

        // 文件夹在上，文件在下
        for (File file : files) {
            // Entries that are neither directory nor file are skipped in both passes.
            if (file.isDirectory()) {
                addChild(new FolderNode(this, file));
            }
        }
        for (File file : files) {
            if (file.isFile() && loadFile(file)) {
                addChild(new FileNode(this, file));
            }
        }
    }

    // 是否加载该文件
    protected boolean loadFile(File file) {
        return true;
    }

    /**
     * Returns true without touching the disk, even for an empty or unreadable folder.
     */
    public boolean hasChildren() {
        return true;
    }

    /**
     * Adapting to IFolder or IResource changes the workspace as a side effect, creating a project,
     * parent folders and a link.
     */
    public Object getAdapter(Class adapter) {
        String localPath = getFullPath();
        if (localPath != null) {
            if (adapter == File.class) {
                return new File(localPath);
            } else if (adapter == String.class) {
                return localPath;
            } else if (adapter == IFolder.class || adapter == IResource.class) {
                IFolder folder = null;
                String workspacePath = getRelativePath();
                IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("dummy");
                try {
                    if (!project.exists()) {
                        project.create(null);
                        project.open(null);
                    }
                    // A subfolder is a member of its parent's folder, so the parent is linked first.
                    if (parent instanceof FolderNode) {
                        ((FolderNode) parent).getAdapter(IFolder.class);
                    }
                    // The handle is refreshed from disk before the existence check, so a link is
                    // made only when the workspace lacks the folder.
                    folder = project.getFolder(new Path(workspacePath));
                    folder.refreshLocal(1, null);
                    // A folder the workspace does not hold yet (the top one) is linked to the real
                    // local folder, only when the node belongs to a tree.
                    if (getTree() != null) {
                        if (!folder.exists()) {
                            folder.createLink(new File(localPath).toURI(), 128, null);
                        }
                    }
                } catch (CoreException e) {
                    e.printStackTrace();
                }
                return folder;
            }
        }
        return Platform.getAdapterManager().getAdapter(this, adapter);
    }

}
