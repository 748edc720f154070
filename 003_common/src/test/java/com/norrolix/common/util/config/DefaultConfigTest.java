/*
 * Builds config classes out of Item fields and checks that DefaultConfig writes them as text and
 * loads them back. The cases cover nested configs, arrays of configs, int arrays, lists and an
 * encrypted item. The Item constructors take the owning config first, and the port arguments 1 and
 * 65535 bound its value, which is why port = 0 fails to load. Further checks cover load errors,
 * unknown blocks and names that differ in case.
 */
package com.norrolix.common.util.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class DefaultConfigTest {

	/**
	 * Db is the nested type, used both as a single item and as array elements.
	 */
	static class Db extends DefaultConfig {
		Item<String> host = new Item<String>(this, null, "host", "localhost", "host");
		Item<Integer> port = new Item<Integer>(this, null, "port", 5236, 1, 65535, null, false, "port");
	}

	static class App extends DefaultConfig {
		Item<String> pwd = new Item<String>(this, "sec", "pwd", "", null, null, null, true, "aes", "password");
		Item<Db> db = new Item<Db>(this, "db", "db", new Db(), "main database");
		Item<Db[]> dbs = new Item<Db[]>(this, "db", "dbs", new Db[] { new Db() }, "more databases");
		Item<int[]> ports = new Item<int[]>(this, "db", "ports", new int[] { 1 }, "ports");
		Item<List<String>> cmds = new Item<List<String>>(this, "run", "cmds", new ArrayList<String>(), "commands");
	}

	static class Named extends DefaultConfig {
		Item<String> host = new Item<String>(this, null, "Host", "localhost", "host");
	}

	/**
	 * Splits the text into lines and loads all of them, index 0 through size-1, into a fresh App.
	 */
	private static App load(String text) {
		List<String> lines = Arrays.asList(text.split("\n"));
		return (App) new App().load(lines, 0, lines.size() - 1, new Config.Line(-1), false);
	}

	@Test
	void nestedConfigWithBlockArrayListAndEncryptedItemRoundTrips() {
		App app = new App();
		app.pwd.setValueFromString("s3cret#1");
		app.db.value.port.value = 1521;
		Db second = new Db();
		second.host.value = "db2";
		app.dbs.value = new Db[] { new Db(), second };
		app.ports.value = new int[] { 5236, 5237 };
		app.cmds.value.add("start all");
		// The written text keeps the password out of plain view and marks the item as pwd(aes).
		String text = app.toString();
		assertFalse(text.contains("s3cret"), text);
		assertTrue(text.contains("pwd(aes)"), text);

		// Loading restores every value and builds the array as Db[]. Writing the loaded config
		// again gives the same text.
		App back = load(text);
		assertEquals("s3cret#1", back.pwd.value);
		assertEquals(1521, back.db.value.port.value);
		assertEquals(Arrays.asList("localhost", "db2"), Arrays.asList(back.dbs.value[0].host.value, back.dbs.value[1].host.value));
		assertTrue(back.dbs.value instanceof Db[]);
		assertArrayEquals(new int[] { 5236, 5237 }, back.ports.value);
		assertEquals(Arrays.asList("start all"), back.cmds.value);
		assertEquals(text, back.toString());

		assertTrue(assertThrows(RuntimeException.class, () -> load("db\n{\nport = 0\n}")).getMessage().startsWith("load config error, line: 3"));
		// An unknown name and an unknown cipher tag in parentheses both fail the load.
		assertThrows(RuntimeException.class, () -> load("nothing = 1"));
		assertThrows(RuntimeException.class, () -> load("pwd(rot13) = abc"));
	}

	@Test
	void unknownBlockAndMixedCaseNamesLeaveNoItemWrong() {
		// The unknown old block is skipped whole, so its "host = inner" never reaches Db, while
		// the port line after the block still loads.
		List<String> lines = Arrays.asList("old", "{", "host = inner", "}", "port = 1521");
		Db db = (Db) new Db().load(lines, 0, lines.size() - 1, new Config.Line(-1));
		assertEquals(Arrays.asList("localhost", 1521), Arrays.asList(db.host.value, db.port.value));
		Named named = new Named();
		named.host.value = "db9";
		// Named's item is called Host with a capital H. Both reset forms, from a map and from
		// another config, still carry db9 across.
		assertEquals("db9", ((Named) new Named().reset(named.toMap())).host.value);
		assertEquals("db9", ((Named) new Named().reset(named)).host.value);
	}
}
