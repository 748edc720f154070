/*
 * Adds a parameter's type name and its direction code to the base extension, and turns that code
 * into the label shown for it.
 */
package com.norrolix.common.sql.assistant.prompt.result.ext;

/**
 * 参数信息
 */
public class ParameterExt extends BaseExt {
	private static final long serialVersionUID = -5775056394684167298L;
	
	/** 输入的 */
	private static final int TYPE_IN = 0;
	
	/** 输出的 */
	private static final int TYPE_OUT = 1;
	
	/** 即输入又输出的 */
	private static final int TYPE_IN_OUT = 2;
	
	/** 类型名 */
	private String typeName;
	
	/** 输入输出类型 */
	private int inOutType;
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public int getInOutType() {
		return inOutType;
	}
	public void setInOutType(int inOutType) {
		this.inOutType = inOutType;
	}
	
	public String getInOutTypeStr() {
		// Maps 0, 1 and 2 to "IN", "OUT" and "IN OUT"; any other code, such as -1, gives an empty
		// string.
		switch (inOutType) {
		case TYPE_IN:
			return "IN";
		case TYPE_OUT:
			return "OUT";
		case TYPE_IN_OUT:
			return "IN OUT";
		default:
			return "";
		}
	}
}
