/*
 * Keeps the parameter-name list as passed in, without copying it, and exposes it through a getter.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

import java.util.List;

/**
 * &lt;ALL PARAMETERS&gt;的扩展信息：所有参数名
 */
public class AllParametersExt extends BaseExt {
	private static final long serialVersionUID = 1L;

	private List<String> paramNames;

	public AllParametersExt(List<String> paramNames) {
		this.paramNames = paramNames;
	}

	public List<String> getParamNames() {
		return paramNames;
	}
}
