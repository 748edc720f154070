/*
 * Describes one input field and validates a value typed for it, either as a case-insensitive
 * choice from a list or as a path that must exist.
 */
package com.norrolix.common.osservice.tools.script.model;

import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InputValueCheckModel {
	/**
	 * Values for valueType: TYPE_COMMON checks against selectValueList, and TYPE_PATH checks that
	 * the path exists on disk.
	 */
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_PATH = 1;
	
	private String fieldName;
	private List<String> selectValueList;
	private String defaultValue;
	private int valueType;
	private boolean canEmpty;
	
	public InputValueCheckModel(String fieldName, List<String> selectValueList, String defaultValue, int valueType, boolean canEmpty) {
		super();
		this.fieldName = fieldName;
		// A null list becomes an empty one so checkInputValue can call size() directly. An empty
		// list means any value is accepted for TYPE_COMMON.
		if(selectValueList==null) {
			selectValueList = new ArrayList<>();
		}
		this.selectValueList = selectValueList;
		this.defaultValue = defaultValue;
		this.valueType = valueType;
		this.canEmpty = canEmpty;
	}


	public String getFieldName() {
		return fieldName;
	}


	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}


	public int getValueType() {
		return valueType;
	}


	public void setValueType(int valueType) {
		this.valueType = valueType;
	}


	public boolean isCanEmpty() {
		return canEmpty;
	}


	public void setCanEmpty(boolean canEmpty) {
		this.canEmpty = canEmpty;
	}


	/**
	 * Returns the list's own spelling for a choice field, e.g. list [Yes, No] with input "yes"
	 * returns "Yes". Non-matching input throws, and the message lists the allowed values joined by
	 * commas. A path field returns the input unchanged once the file or directory exists, and any
	 * other valueType passes the input through.
	 */
	public String checkInputValue(String inputValue) throws Exception {
		if(valueType==TYPE_COMMON) {
			if(selectValueList.size()>0) {
				for(int i=0; i<selectValueList.size(); i++) {
					if(selectValueList.get(i).equalsIgnoreCase(inputValue)) {
						return selectValueList.get(i);
					}
				}
				throw new Exception("The "+fieldName+"\'s value("+inputValue+") must be in "+StringUtil.join(selectValueList.toArray(), ",")+"!");
			}
		} else if(valueType==TYPE_PATH) {
			File file = new File(inputValue);
			if(!file.exists()) {
				throw new Exception("The "+fieldName+" does not exist!");
			}
		}
		return inputValue;
	}


	public List<String> getSelectValueList() {
		return selectValueList;
	}


	public void setSelectValueList(List<String> selectValueList) {
		this.selectValueList = selectValueList;
	}


	public String getDefaultValue() {
		return defaultValue;
	}


	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	
}
