/*
 * Runs completion and the prompt metadata cache against a PostgreSQL database loaded from a
 * catalog script. setUp fills the database, connects a session whose search path is app then sys,
 * builds the shared QueryConfig and waits for the first cache load. Each test then asks doPrompts
 * for prompts at a caret offset and checks names or replace text. The cache test changes the
 * catalog and the shared cache, so cases depend on the state left by setUp.
 */
package com.norrolix.common.sql.assistant;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.cache.data.DBCacheKey;
import com.norrolix.common.sql.assistant.prompt.cache.data.DBPromptCache;
import com.norrolix.common.sql.assistant.prompt.config.PromptConfig;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.prompt.result.PromptsInfo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Completion and the metadata cache against PostgreSQL with the DM catalog stand-in (stubs/sql/dm_catalog.sql).
 */
class SQLAssistantUtilTest {
	static final String URL = System.getProperty("norrolix.test.db.url"), USER = System.getProperty("norrolix.test.db.user"),
			PASSWORD = System.getProperty("norrolix.test.db.password");
	static Session session;
	static QueryConfig config;
	static long loaded;

	/**
	 * Every session uses the PostgreSQL driver and the shared PASSWORD, whatever the user.
	 */
	static Session session(String url, String user) {
		Session s = new Session();
		s.setDriverClass("org.postgresql.Driver");
		s.setJdbcURL(url);
		s.setUserName(user);
		s.setPassword(PASSWORD);
		return s;
	}

	/**
	 * Prompting is switched on, with at most 100 prompts shown, limited to the current schema.
	 */
	static QueryConfig config(Session s) {
		PromptConfig pc = new PromptConfig();
		pc.setEnable(true);
		return QueryConfig.getQueryConfig(PromptUtil.getPromptConfig(pc,
				Map.of(PromptUtil.CONFIG_MAX_DISPLAY_COUNT, "100", PromptUtil.CONFIG_SHOW_IN_CUR_SCHEMA, "true")), s);
	}

	@BeforeAll
	static void setUp() throws Exception {
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD)) {
			// The whole script file is sent in one execute call.
			c.createStatement().execute(Files.readString(Path.of("stubs/sql/dm_catalog.sql")));
		}
		// currentSchema=app,sys makes app the current schema, with sys after it on the search
		// path.
		session = session(URL + "?currentSchema=app,sys", USER);
		session.connect();
		config = config(session);
		SQLAssistantUtil.waitLoadPromptsCache(config);
		// Kept so the cache test can wait until more than five seconds after this load.
		loaded = SQLAssistantUtil.getLastPromptsUpdateTime(session);
	}

	@AfterAll
	static void tearDown() {
		// An empty thread list is handed over before the session closes.
		SQLAssistantUtil.updatePromptThreads(new ArrayList<>());
		session.close();
	}

	static PromptsInfo prompts(String sql, int caret) {
		return SQLAssistantUtil.doPrompts(config, "", sql, caret);
	}

	static List<String> names(String sql, int caret) {
		return prompts(sql, caret).getPrompts().stream().map(Prompt::getName).collect(Collectors.toList());
	}

	@Test
	void completesKeywordsTablesAndColumns() {
		// select 1; is 9 characters plus a newline, so cre starts at offset 10, and caret 13 is
		// the end of the text.
		PromptsInfo info = prompts("select 1;\ncre", 13);
		assertEquals("cre", info.getPromptReplace().getReplace());
		assertEquals(10, info.getPromptReplace().getOffset());
		List<String> kw = info.getPrompts().stream().map(Prompt::getName).collect(Collectors.toList());
		assertTrue(kw.contains("CREATE") && kw.contains("CREATE OR REPLACE"), kw::toString);

		// tables and views of the current schema (app), not those of hr
		List<String> tables = names("select * from ", 14);
		assertTrue(tables.containsAll(List.of("emp", "dept", "emp_v")) && !tables.contains("jobs"), tables::toString);

		// Caret 9 is just after t.. The columns come sorted after <ALL COLUMNS>, whose replace
		// text lists them quoted in table order.
		List<Prompt> columns = prompts("select t. from emp t", 9).getPrompts();
		assertEquals("[<ALL COLUMNS>, deptno, empno, ename]", columns.stream().map(Prompt::getName).collect(Collectors.toList()).toString());
		assertEquals("\"empno\", \"ename\", \"deptno\"", columns.get(0).getReplace());
		// a table named without alias, and the parameters of the innermost of two nested calls
		assertTrue(names("select emp. from emp", 11).containsAll(List.of("deptno", "empno", "ename")));
		// The caret, 41, is at the end inside headcount(, so only its parameter shows, not p_name
		// of hire.
		List<Prompt> params = prompts("select pkg_emp.hire(1, pkg_emp.headcount(", 41).getPrompts();
		assertEquals("[<ALL PARAMETERS>, p_deptno]", params.stream().filter(p -> p.getType().name().contains("PARAMETER"))
				.map(Prompt::getName).collect(Collectors.toList()).toString());
	}

	@Test
	void completesPackageCallsInBlocks() {
		// a call statement, an assignment and the arguments of a call, inside a block
		assertTrue(names("begin\n  pkg_emp.\nend;", 16).containsAll(List.of("hire", "headcount")));
		assertTrue(names("begin\n  x := pkg_emp.\nend;", 21).containsAll(List.of("hire", "headcount")));
		assertTrue(names("begin\n  pkg_emp.hire(\nend;", 21).containsAll(List.of("p_name", "p_deptno")));
		assertTrue(names("select pkg_emp. from dual", 15).containsAll(List.of("hire", "headcount")));
	}

	@Test
	void cacheRefreshesAfterANewTable() throws Exception {
		assertTrue(loaded > 0);
		assertFalse(names("select * from ", 14).contains("bonus"));
		// a reload within 5 s of the last one is skipped by the cache
		Thread.sleep(Math.max(0, loaded + 5500 - System.currentTimeMillis()));
		try (Connection c = DriverManager.getConnection(URL, USER, PASSWORD)) {
			// Adds a bonus table straight into sys.sysobjects, bypassing the cache.
			c.createStatement().execute("insert into sys.sysobjects values (1006, 'bonus', 'SCHOBJ', 'UTAB', -1, 100, 0, 9)");
		}
		assertTrue(SQLAssistantUtil.updatePromptCache(session));
		long start = System.currentTimeMillis();
		// Polls every 100 ms, for up to 20 s, until the last update time passes the moment the
		// refresh was requested.
		while (SQLAssistantUtil.getLastPromptsUpdateTime(session) < start && System.currentTimeMillis() - start < 20000) {
			Thread.sleep(100);
		}
		assertTrue(names("select * from ", 14).contains("bonus"));
	}

	@Test
	void closingASessionKeepsTheCacheOfLongerUserNames() {
		String url = "jdbc:postgresql://127.0.0.1:1/none";
		// Both configs share one URL and differ only in user, and app is a prefix of app2.
		QueryConfig app = config(session(url, "app")), app2 = config(session(url, "app2"));
		DBPromptCache cache = DBPromptCache.getInstance();
		cache.put(new DBCacheKey(app, PromptType.TABLE, "s", null, null, null, null), new ArrayList<>());
		cache.put(new DBCacheKey(app2, PromptType.TABLE, "s", null, null, null, null), new ArrayList<>());
		// Removing app's session key must leave app2's entry, even though app2 starts with app.
		cache.removeBySessionKey(app.getSessionKey());
		assertNotNull(cache.get(new DBCacheKey(app2, PromptType.TABLE, "s", null, null, null, null)));
		assertEquals(null, cache.get(new DBCacheKey(app, PromptType.TABLE, "s", null, null, null, null)));
		// waiting for the first load returns when the session cannot connect
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> SQLAssistantUtil.waitLoadPromptsCache(app));
		assertEquals(0, SQLAssistantUtil.getLastPromptsUpdateTime(app.getEditorSession()));
	}
}
