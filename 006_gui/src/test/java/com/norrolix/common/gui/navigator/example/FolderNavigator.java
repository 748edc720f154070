package com.norrolix.common.gui.navigator.example;

import com.norrolix.common.gui.navigator.ResourceNavigator;
import com.norrolix.common.gui.navigator.node.FolderNode;
import com.norrolix.common.tree.ITreeNode;

import java.io.File;

/** The example's navigator view: the folder that -Dnavigator.example.folder names (default: the working folder). */
public class FolderNavigator extends ResourceNavigator {

	@Override
	protected ITreeNode getRoot() {
		// NavigatorWorkbenchTest.run sets the property; without it the working folder is shown.
		return new FolderNode(null, new File(System.getProperty("navigator.example.folder", ".")).getAbsoluteFile());
	}
}
