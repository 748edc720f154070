package com.norrolix.common.sql.format.sqlinform.v5_1_71;

public class SQLForm {
	
	/*
	 * Stores the raw SQL statement and returns its formatted text.
	 */
	public String formatSQLAsString(String sql) {
		// Set first so the following format call sees this statement.
		this.setUnformattedStatement(sql);
		return this.getFormatSQL();
	}

}
