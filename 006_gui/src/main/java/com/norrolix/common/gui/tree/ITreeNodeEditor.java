package com.norrolix.common.gui.tree;

/**
 * <p>
 * 功能：此接口实现要处理树结点文本的编辑事件
 * </p>
 * 
 */
public interface ITreeNodeEditor {

	/**
	 * 当树结点的文本被编辑后触发
	 * 
	 * @param oldText
	 *            原有文本
	 * @param newText
	 *            当前文本
	 */
	boolean edit(String oldText, String newText);
}
