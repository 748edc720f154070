/*
 * Formats SQL text by handing it to a fresh SQLAnalyze parser on each call.
 */
package com.norrolix.common.sql.format;

public class SQLFormatter {
	private SQLFormatter(){
	}
	
	public static String format(String sql){
		return new SQLAnalyze().parse(sql);
	}
}
