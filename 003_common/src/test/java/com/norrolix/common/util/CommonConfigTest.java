/*
 * Saves a `SimpleConfig` to a temp file, edits the text and loads it back, then changes items
 * through `reset` with a name-to-string map. A malformed value makes `load` throw a message with
 * its 1-based line and the item name. Bad input to `reset` throws and leaves the item's previous
 * value.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommonConfigTest {

	@Test
	void configFileIsSavedLoadedAndReset(@TempDir Path dir) throws Exception {
		String path = new File(dir.toFile(), "simple.ini").getPath();
		SimpleConfig config = new SimpleConfig();
		config.save(path, "UTF-8");
		String text = Files.readString(Path.of(path));
		// The saved text begins with a newline and a "#general" group header, and items are
		// indented under it.
		assertTrue(text.startsWith("\n#general\n    interactive_freq"), text);
		assertTrue(text.contains("[60000, 2020, 7, 14, 17, 10, 30]"), text);

		// "= 5   " keeps the width of "= 100 ". The third replacement changes only the array item
		// starting with 60000 and 0. The appended unknown name must be skipped on load, and the
		// upper-case name must still match its lower-case item.
		Files.writeString(Path.of(path), text.replace("= 100 ", "= 5   ").replace("true", "false")
				.replace("[60000, 0,", "[1, 2,") + "\nUNKNOWN = 1\nSQL_CACHE_SIZE=9 # upper-case names are found too\n");
		SimpleConfig loaded = new SimpleConfig();
		loaded.load(path, "UTF-8");
		assertEquals(5, loaded.interactive_freq.value);
		assertEquals(9, loaded.sql_cache_size.value);
		assertEquals(false, loaded.stat_enable.value);
		// Only the first two slots were edited; the rest keep their saved zeros.
		assertArrayEquals(new int[] { 1, 2, 0, 0, 0, 0, 0 }, loaded.gather_db_stat_freq.value);

		loaded.reset(Map.of("instruction_threshold", "42", "gather_db_info_freq", "[3]"));
		assertEquals("instruction_threshold=42", loaded.instruction_threshold.toString());
		assertArrayEquals(new int[] { 3 }, loaded.gather_db_info_freq.value);
		// an item reset with an empty value can be set again
		loaded.reset(Map.of("gather_db_info_freq", ""));
		loaded.reset(Map.of("gather_db_info_freq", "[4]"));
		assertArrayEquals(new int[] { 4 }, loaded.gather_db_info_freq.value);

		Files.writeString(Path.of(path), "# c\ninteractive_freq = many\n");
		RuntimeException e = assertThrows(RuntimeException.class, () -> loaded.load(path, "UTF-8"));
		assertEquals("load config error, line: 2, name: interactive_freq", e.getMessage());
		// An array item needs brackets, so a bare "3" is refused.
		assertThrows(RuntimeException.class, () -> loaded.reset(Map.of("gather_db_info_freq", "3")));
		// a value outside the item's bounds is rejected and the item keeps its previous value
		CommonConfig.Item<Integer> bounded = new CommonConfig.Item<Integer>(loaded, "g", "bounded", 5, 1, 10, null, true, "d");
		assertThrows(RuntimeException.class, () -> loaded.reset(Map.of("bounded", "20")));
		assertEquals(5, bounded.value);
	}
}
