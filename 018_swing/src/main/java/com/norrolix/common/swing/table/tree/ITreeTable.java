package com.norrolix.common.swing.table.tree;

/**
 * 树形表格必须实现此接口
 * 
 */
public interface ITreeTable {

	/**
	 * 是否存在子节点
	 */
	boolean isFolder(Object element);

	/**
	 * 获取父对象
	 */
	Object getParent(Object element);
}
