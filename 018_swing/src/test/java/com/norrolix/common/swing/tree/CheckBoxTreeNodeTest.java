/*
 * Checks that selecting a CheckBoxTreeNode spreads: a selected leaf selects every ancestor, a
 * parent stays selected while any child is, and checkChildren pushes a node's own flag down to all
 * descendants.
 */
package com.norrolix.common.swing.tree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

class CheckBoxTreeNodeTest {

	@Test
	void selectionSpreadsToChildrenAndParents() {
		CheckBoxTreeNode root = new CheckBoxTreeNode("root"), a = new CheckBoxTreeNode("a"), b = new CheckBoxTreeNode("b"),
				a1 = new CheckBoxTreeNode("a1"), a2 = new CheckBoxTreeNode("a2");
		root.add(a);
		root.add(b);
		a.add(a1);
		a.add(a2);
		a1.setSelected(true);
		// Flags are listed as root, a, b, a1, a2; b stays false because nothing under it is
		// selected.
		assertEquals(List.of(true, true, false, true, false), selected(root, a, b, a1, a2));
		a2.setSelected(true);
		a1.setSelected(false); // a2 still holds a and root
		assertEquals(List.of(true, true, false, false, true), selected(root, a, b, a1, a2));
		a2.setSelected(false);
		assertEquals(List.of(false, false, false, false, false), selected(root, a, b, a1, a2));
		// setSelfSelected marks root alone; checkChildren then copies that flag to every
		// descendant.
		root.setSelfSelected(true);
		root.checkChildren();
		assertEquals(List.of(true, true, true, true, true), selected(root, a, b, a1, a2));
		// getChildren returns the children in the order they were added.
		assertEquals(List.of(a1, a2), List.of(a.getChildren()));
	}

	private static List<Boolean> selected(CheckBoxTreeNode... nodes) {
		return Stream.of(nodes).map(CheckBoxTreeNode::isSelected).toList();
	}
}
