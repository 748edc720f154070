package com.norrolix.common.util;

/**
 * 可以用于collection去重的可实现接口
 */
public interface IDistinctable {

	/**
	 * 获取用于去重的内容。内容可以是hashcode或唯一编号
	 * 
	 * @return
	 */
	String getContent();
}
