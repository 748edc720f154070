/*
 * Subclasses add their own fields and stay serializable through this base.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

import java.io.Serializable;

/**
 * 提示的扩展信息基类
 */
public abstract class BaseExt implements Serializable {
	private static final long serialVersionUID = 1L;
}
