/*
 * Adds a checked flag to a Swing tree node and keeps that flag consistent across the hierarchy.
 * setSelected stores the node's own flag, pushes it down to every descendant, then walks up the
 * ancestors. Checking marks each CheckBoxTreeNode ancestor, while unchecking clears a parent only
 * when none of its children remain checked, repeating upward. setSelfSelected changes one node
 * alone, and checkChildren re-applies the node's current flag to its subtree.
 */
package com.norrolix.common.swing.tree;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * 带选中状态的DefaultMutableTreeNode，
 * 需要自行维护Selected状态，对于选中的TreeNode，需要同时处理父节点和子节点
 * 父选，子也选
 * 父子皆选时，如果全部子被反选，也需要反选父
 */
public class CheckBoxTreeNode extends DefaultMutableTreeNode 
{
	protected boolean selected;

	public CheckBoxTreeNode() 
	{
		this(null);
	}

	public CheckBoxTreeNode(Object userObject) 
	{
		this(userObject, true, false);
	}

	public CheckBoxTreeNode(Object userObject, boolean allowsChildren, boolean isSelected) {
		super(userObject, allowsChildren);
		this.selected = isSelected;
	}

	public void setSelfSelected(boolean isSelected) 
	{
		this.selected = isSelected;
	}

	public boolean isSelected() 
	{
		return selected;
	}

	public void setSelected(boolean select) 
	{
		// The own flag is set first so that, when unchecking, this node already counts as
		// unchecked when its parent's children are scanned.
		setSelfSelected(select);
		if(select) 
		{
			selectAllChildren(this);
			selectAllParents(this);
		} 
		else 
		{
			unselectAllChildren(this);
			unselectAllParents(this);
		}
	}

	
	/** 
	 * 按当前节点的选中状态，同步所有子孙节点的选中状态
	 */
	public void checkChildren() 
	{
		if (selected) 
		{
			selectAllChildren(this);
		}
		else 
		{
			unselectAllChildren(this);
		}
	}

	private void selectAllChildren(CheckBoxTreeNode node) 
	{
		for (Enumeration<?> e = node.children(); e.hasMoreElements();) 
		{
			// Children are cast directly, so a child of any other node type throws
			// ClassCastException.
			CheckBoxTreeNode child = (CheckBoxTreeNode) e.nextElement();
			child.setSelfSelected(true);
			selectAllChildren(child);
		}
	}

	public CheckBoxTreeNode[] getChildren() {

		List<CheckBoxTreeNode> res = new ArrayList<CheckBoxTreeNode>();
		for(Enumeration<?> e = children(); e.hasMoreElements();) 
		{
			CheckBoxTreeNode child = (CheckBoxTreeNode) e.nextElement();
			res.add(child);
		}
		return res.toArray(new CheckBoxTreeNode[0]);
	}

	private void unselectAllChildren(CheckBoxTreeNode node) 
	{
		for(Enumeration<?> e = node.children();e.hasMoreElements();) 
		{
			CheckBoxTreeNode child = (CheckBoxTreeNode) e.nextElement();
			child.setSelfSelected(false);
			unselectAllChildren(child);
		}
	}

	private void selectAllParents(CheckBoxTreeNode node) 
	{
		TreeNode parent = node.getParent();
		// Ancestors are marked without checking siblings, so checking one leaf checks the whole
		// chain up to the first non-CheckBoxTreeNode parent.
		if(parent != null && parent instanceof CheckBoxTreeNode) 
		{
			((CheckBoxTreeNode) parent).setSelfSelected(true);
			selectAllParents((CheckBoxTreeNode) parent);
		}
	}

	private void unselectAllParents(CheckBoxTreeNode node) 
	{

		TreeNode parent = node.getParent();
		if(parent == null || !(parent instanceof CheckBoxTreeNode)) 
		{
			return;
		}

		CheckBoxTreeNode parentNode = (CheckBoxTreeNode)parent;
		// Example: a parent has checked children A and B; unchecking B leaves the parent checked
		// because A is still checked, and unchecking A afterwards clears the parent and repeats
		// this test one level up.
		boolean allUnselected = true;
		for(Enumeration<?> e = parentNode.children();e.hasMoreElements();) 
		{
			CheckBoxTreeNode child = (CheckBoxTreeNode) e.nextElement();
			if(child.isSelected()) 
			{
				allUnselected = false;
				break;
			}
		}

		if(allUnselected) 
		{
			parentNode.setSelfSelected(false);
			unselectAllParents(parentNode);
		}
	}

}
