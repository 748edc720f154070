/*
 * Pretty-prints SQL through the SQLForm formatter. If that fails, it falls back to SQLAnalyze and
 * then to the input itself. Each call builds and configures a fresh SQLForm, so no formatter state
 * carries between calls.
 */
package com.norrolix.common.sql.format;

import com.norrolix.common.sql.format.sqlinform.v5_1_71.SQLForm;
import com.norrolix.common.util.StringUtil;

public class SQLFormatter {
	
	/**
	 * Private, so the class is never instantiated and format is called statically.
	 */
	private SQLFormatter() {
		
	}
	
	public static String format(String sql) {
		String formatSql = "";
		try {
			SQLForm sqlForm = new SQLForm();
			// Four-space indentation, with every line-break and indent option off. Only keyword
			// alignment and dynamic per-level spacing are on, and the 100-line limit is ignored.
			sqlForm.setIgnore100LineLimit(true);
			sqlForm.setNumberOfSpaces(4);
			sqlForm.setSourceSQLLanguage(2);
			sqlForm.setSPlinebreakAfterANDWanted(false);
			sqlForm.setSPlinebreakBeforeANDWanted(false);
			sqlForm.setSPlinebreakBeforeHeaderWanted(false);
			sqlForm.setLinebreakAfterWhere(false);
			sqlForm.setLinebreakAfterFrom(false);
			sqlForm.setAlignmentKeywordWanted(true);
			sqlForm.setSpacesPerLevelDynamicWanted(true);
			sqlForm.setLinebreakBeforeConcatWanted(false);
			sqlForm.setLinebreakAfterSelect(false);
			sqlForm.setAlignmentCommaWanted(false);
			sqlForm.setAlignmentAsWanted(false);
			sqlForm.setLinebreakForKeywordWanted(false);
			
			sqlForm.setLinebreakAfterOpenInsertBracketWanted(false);
			sqlForm.setLinebreakBeforeCloseInsertBracketWanted(false);
			sqlForm.setIndentInsertBracketWanted(false);
			sqlForm.setAndOrIndentionWanted(false);
			sqlForm.setLinebreakAfterConditionBrWanted(false);
			sqlForm.setLinebreakAfterORDERBYWanted(false);
			sqlForm.setLinebreakAfterGROUPBYWanted(false);
			sqlForm.setLinebreakAfterHAVINGWanted(false);
			sqlForm.setDoubleLinebreakUNIONWanted(false);
			sqlForm.setLinebreakBeforeSelectBrWanted(false);
			sqlForm.setLinebreakBeforeCloseSelectBrWanted(false);
			sqlForm.setLinebreakBeforeOpenInsertBracketWanted(false);
			sqlForm.setLinebreakAfterJOIN(false);
			sqlForm.setLinebreakAfterON(false);
			sqlForm.setAlignmentEqual(false);
			sqlForm.setAlignmentOperator(false);
			sqlForm.setLinebreakAfterSubSelectBr(false);
			sqlForm.setLinebreakBeforeCloseSelectBrWanted(false);
			sqlForm.setIndentAfterSubSelectBr(false);
			formatSql = sqlForm.formatSQLAsString(sql);
			// A result of a single space counts as failure and is forced into the fallback path.
			if(StringUtil.equals(formatSql, " ")) {
				throw new RuntimeException();
			}
		} catch (Throwable e) {
			try {
				formatSql = new SQLAnalyze().parse(sql);
			} catch (RuntimeException e2) {
				formatSql = sql;
			}
		}
		
		return formatSql;
	}
}
