/*
 * Checks that KeywordManager's keyword, data type, function and operator arrays are filled,
 * including multi-character operators such as "<>" and "||".
 */
package com.norrolix.common.sql;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class KeywordManagerTest {

	@Test
	void loadsKeywordListsFromResource() {
		assertTrue(List.of(KeywordManager.SQL_KEYWORDS).containsAll(List.of("SELECT", "BEGIN", "TRIGGER")));
		assertTrue(List.of(KeywordManager.SQL_DATATYPES).containsAll(List.of("VARCHAR2", "CLOB", "TIMESTAMP")));
		assertTrue(List.of(KeywordManager.SQL_FUNCTIONS).containsAll(List.of("NVL", "SUBSTR", "COUNT")));
		assertTrue(List.of(KeywordManager.SQL_OPERATORS).containsAll(List.of("<>", "||", ">=")));
	}
}
