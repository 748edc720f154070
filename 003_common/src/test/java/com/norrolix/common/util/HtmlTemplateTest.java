/*
 * Renders a template found under a classpath folder with a two-value model and checks the exact
 * text, including a seven-digit number printed without separators. A template name that does not
 * exist must throw.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HtmlTemplateTest {
	@Test
	void processesClasspathTemplate() throws Exception {
		StringWriter out = new StringWriter();
		HtmlTemplate.getInstance("/com/norrolix/common/util/templates").process("hello.ftl", Map.of("name", "x", "n", 1234567), out);
		assertEquals("Hello x: 1234567, []\n", out.toString());
		assertThrows(Exception.class, () -> HtmlTemplate.getInstance("/com/norrolix/common/util/templates").process("none.ftl", Map.of(), out));
	}
}
