/*
 * A plain mutable holder for one function listing, filled by SystemFunction's listing calls.
 */
package com.norrolix.common.script;

/**
 * One function as a function picker lists it: category label, name, parameter types, parameter
 * count and description.
 */
public class FunctionBean {
	private String category;
	private String name;
	/**
	 * Parameter type names joined by ", "; for substring this is "String, Integer, Integer".
	 */
	private String paramDescription;
	/**
	 * Kept apart from the description text; for substring it is 3.
	 */
	private int paramCount;
	private String description;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParamDescription() {
		return paramDescription;
	}

	public void setParamDescription(String paramDescription) {
		this.paramDescription = paramDescription;
	}

	public int getParamCount() {
		return paramCount;
	}

	public void setParamCount(int paramCount) {
		this.paramCount = paramCount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
