/*
 * Describes one parameter of a package routine: its name, type name, direction code and whether it
 * is the return value.
 */
package com.norrolix.common.sql.assistant.prompt.result.pkg;

import java.io.Serializable;

/**
 * 包中的参数信息
 */
public class SubParameter implements Serializable {
	private static final long serialVersionUID = 6884221444407358065L;
	/** 参数名 */
	private String name;
	/** 参数类型 */
	private String type;
	/** 是否为返回参数 */
	private boolean ret; 
	/** 参数输入输出类型 */
	public int inOutTpye;
	
	public SubParameter() {
		
	}

	/**
	 * ret stays false here; call setRet afterwards to mark a return value.
	 */
	public SubParameter(String name, String type, int inOutTpye) {
		super();
		this.name = name;
		this.type = type;
		this.inOutTpye = inOutTpye;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isRet() {
		return ret;
	}

	public void setRet(boolean ret) {
		this.ret = ret;
	}

	public int getInOutTpye() {
		return inOutTpye;
	}

	public void setInOutTpye(int inOutTpye) {
		this.inOutTpye = inOutTpye;
	}
}
