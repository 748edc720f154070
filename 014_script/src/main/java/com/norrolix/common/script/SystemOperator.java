/*
 * Holds a fixed table of script operator symbols mapped to Chinese display names, filled once in a
 * static block.
 */
package com.norrolix.common.script;

import java.util.LinkedHashMap;
import java.util.Map;

public class SystemOperator {
	/**
	 * LinkedHashMap keeps insertion order, so iteration lists operators in the order they are put
	 * below.
	 */
	public static Map<String, String> operatorMap = new LinkedHashMap<String, String>();
	static{
		operatorMap.put("+", "加");
		operatorMap.put("-", "减");
		operatorMap.put("*", "乘");
		operatorMap.put("/", "除");
		operatorMap.put("%", "取模");
		operatorMap.put("()", "括号");
		operatorMap.put("==", "等于");
		operatorMap.put("!=", "不等于");
		operatorMap.put(">", "大于");
		operatorMap.put("<", "小于");
		operatorMap.put(">=", "大于或等于");
		operatorMap.put("<=", "小于或等于");
		operatorMap.put("&&", "逻辑与");
		operatorMap.put("||", "逻辑或");
		operatorMap.put("? :", "条件");
		operatorMap.put("&", "位与");
		operatorMap.put("|", "位或");
		operatorMap.put("^", "异位或");
		operatorMap.put("~", "位非");
		operatorMap.put("!", "逻辑非");
	}
	
	/**
	 * Returns the shared static map itself, so any change a caller makes is seen by every other
	 * user.
	 */
	public static Map<String, String> getOperatorMap(){
		return operatorMap;
	}
}
