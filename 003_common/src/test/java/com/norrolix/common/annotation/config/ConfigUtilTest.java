/*
 * Checks a round trip through ConfigUtil for an annotated probe. toString renders each property as
 * a padded "KEY = value #description" line. Given false, toString masks a sensitive value. parse
 * reads the text back into a fresh instance and skips unknown keys and trailing comments. The test
 * also covers the metadata count and two failure paths.
 */
package com.norrolix.common.annotation.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ConfigUtilTest {

	@Config(description = "probe")
	static class Probe {
		@Property(description = "port")
		int listenPort = 5236;
		@Property(name = "pwd", sensitive = true)
		String password = "secret";
		@Property
		List<String> hosts = Arrays.asList("a", "b");
		@Property
		Boolean debug;
	}

	@Test
	void configTextIsWrittenMaskedAndParsedBack() {
		Probe probe = new Probe();
		String text = ConfigUtil.toString(probe);
		// The field listenPort turns into the key LISTEN_PORT, padded to 30 columns, and the value
		// is padded to 20.
		assertTrue(text.startsWith(String.format("%-30s = %-20s #%s \n", "LISTEN_PORT", 5236, "port")), text);
		assertTrue(ConfigUtil.toString(probe, false).contains("******") && !ConfigUtil.toString(probe, false).contains("secret"));

		// Swapping 5236 for 1521 proves parse takes the value from the text, not the field
		// default; "# on" after DEBUG is dropped, so it reads as true.
		Probe back = ConfigUtil.parse(text.replace("5236", "1521") + "\nunknown = 1\nDEBUG = true # on", Probe.class);
		assertEquals(Arrays.asList(1521, "secret", Arrays.asList("a", "b"), true),
				Arrays.asList(back.listenPort, back.password, back.hosts, back.debug));
		assertEquals(4, ConfigUtil.getConfigMetaData(Probe.class).properties.size());
		// A non-numeric value for an int property lets NumberFormatException out.
		assertThrows(NumberFormatException.class, () -> ConfigUtil.parse("LISTEN_PORT = x", Probe.class));
		assertThrows(RuntimeException.class, () -> ConfigUtil.toString("no @Config"));
	}
}
