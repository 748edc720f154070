/*
 * Holds a name and a parameter list, both null until set. The list is stored as given, so changes
 * made through the getter show in this object.
 */
package com.norrolix.common.sql.assistant.prompt.result.pkg;

import java.io.Serializable;
import java.util.List;

/**
 * 包中的Procedure
 */
public class SubProcedure implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 名称 */
	private String name;
	/** 参数列表 */
	private List<SubParameter> paramList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SubParameter> getParamList() {
		return paramList;
	}

	public void setParamList(List<SubParameter> paramList) {
		this.paramList = paramList;
	}
}
