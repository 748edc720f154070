/*
 * Holds one table reference; BaseSymbol.getPrompts casts the held object to npar_normal_tv_t.
 */
package com.norrolix.common.sql.assistant.prompt.query.model;

public class NparTvObj {

	private Object tvObj;

	public NparTvObj(Object tvObj) {
		super();
		this.tvObj = tvObj;
	}

	public Object getTvObj() {
		return tvObj;
	}

	public void setTvObj(Object tvObj) {
		this.tvObj = tvObj;
	}

}
