/*
 * Adds a procedure's parameter list to the base extension. The list starts empty and can be
 * replaced whole. The getter returns the live list, so callers can add parameters in place.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

import com.norrolix.common.sql.assistant.prompt.result.pkg.SubParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 存储过程的扩展信息
 * 参数的返回信息
 */
public class ProcedureExt extends BaseExt {
	private static final long serialVersionUID = -1971529178214806831L;
	
	/** 参数列表 */
	private List<SubParameter> parameters = new ArrayList<SubParameter>();

	public List<SubParameter> getParameters() {
		return parameters;
	}

	public void setParameters(List<SubParameter> parameters) {
		this.parameters = parameters;
	}

}
