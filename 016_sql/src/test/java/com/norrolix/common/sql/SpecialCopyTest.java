/*
 * Copies SQL through a template. Its #define lines escape quotes and backslashes, and <line_1>,
 * <line_*> and <line_n> wrap the first, middle and last lines.
 */
package com.norrolix.common.sql;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norrolix.common.util.StringUtil;

import org.junit.jupiter.api.Test;

class SpecialCopyTest {

	@Test
	void copiesSqlThroughTemplateWithDefines() {
		String template = ";<LINE_1> for first line\r\n#define \" = \\\"\r\n#define \\ = \\\\\r\n\r\n"
				+ "String s = \"<line_1>\\n\" +\r\n\"<line_*>\\n\" +\r\n\"<line_n>\";";
		String sql = "select \"A\" from t\r\n where b = 'c\\d'\r\n and e = 1";
		// Input lines are trimmed, and output lines are joined with StringUtil.LINE_SEPARATOR.
		assertEquals(String.join(StringUtil.LINE_SEPARATOR, "String s = \"select \\\"A\\\" from t\\n\" +",
				"\"where b = 'c\\\\d'\\n\" +", "\"and e = 1\";"), SpecialCopy.copy(sql, template));
		// Two markers on one line return this message instead of output.
		assertEquals("invalid copy file format, mulit <line_x> in single line is not permit", SpecialCopy.copy(sql, "<line_1><line_n>"));
	}
}
