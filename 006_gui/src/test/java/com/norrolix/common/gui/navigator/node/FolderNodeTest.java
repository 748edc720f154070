/*
 * Checks that a folder node over a temporary directory lists subfolders before files, that file
 * nodes report a path starting at the root folder's own name and adapt to File, and that children
 * stay cached until reload.
 */
package com.norrolix.common.gui.navigator.node;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.norrolix.common.tree.ITreeNode;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The navigator's file tree, which needs no workbench (the view and its viewer do, see README). */
class FolderNodeTest {

	@Test
	void aFolderListsItsFoldersThenItsFilesAndReloads(@TempDir Path dir) throws Exception {
		Files.createDirectories(dir.resolve("sub/deep"));
		Files.writeString(dir.resolve("a.sql"), "select 1");
		Files.writeString(dir.resolve("sub/b.txt"), "b");
		FolderNode root = new FolderNode(null, dir.toFile());
		ITreeNode[] children = root.getChildren();
		assertEquals(List.of("sub", "a.sql"), Arrays.stream(children).map(ITreeNode::getText).toList());
		FolderNode sub = (FolderNode) children[0];
		assertEquals(List.of("deep", "b.txt"), Arrays.stream(sub.getChildren()).map(ITreeNode::getText).toList());
		FileNode file = (FileNode) sub.getChildren()[1];
		assertFalse(file.hasChildren());
		// The relative path begins with the root directory's own name, not with its full path.
		assertEquals(dir.getFileName() + "/sub/b.txt", file.getRelativePath());
		assertEquals(dir.resolve("sub/b.txt").toFile(), file.getAdapter(File.class));
		assertEquals(dir.toString(), root.getAdapter(String.class));

		Files.writeString(dir.resolve("c.sql"), "select 2");
		// The count is still two, "sub" and "a.sql", because the children were cached by the first
		// getChildren call; only reload picks up "c.sql".
		assertEquals(2, root.getChildren().length);
		root.reload();
		assertEquals(3, root.getChildren().length);
	}
}
