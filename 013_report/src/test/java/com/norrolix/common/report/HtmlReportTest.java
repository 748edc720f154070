/*
 * Renders one model through both HtmlReport templates and checks the HTML. The DTS template is
 * loaded through a class loader the caller passes in, and the inspect template through the
 * one-argument getInstance. Item values come out HTML-escaped.
 */
package com.norrolix.common.report;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HtmlReportTest {

	@Test
	void rendersBothReportsThroughTheCallersClassLoader() throws Exception {
		Map<String, Object> item = Map.of("name", "<cpu>", "result", "ok", "status", "done", "message", "3 rows");
		Map<String, Object> model = Map.of("title", "T", "source", "s", "target", "t", "items", List.of(item));
		List<String> asked = new ArrayList<>();
		// Delegates every lookup to HtmlReport's own loader and only records each requested name,
		// so the first assertion shows the DTS template was found through this loader.
		ClassLoader loader = new ClassLoader(HtmlReport.class.getClassLoader()) {
			@Override
			public URL getResource(String name) {
				asked.add(name);
				return super.getResource(name);
			}
		};
		StringWriter dts = new StringWriter();
		HtmlReport.getInstance(loader, HtmlReport.TEMPLATE_DTS).process(model, dts);
		assertTrue(asked.stream().anyMatch(n -> n.endsWith("templates/dtsReportIndex.ftlh")), asked.toString());
		assertTrue(dts.toString().contains("<p>s → t</p>"), dts.toString());
		// The DTS row shows name, status and message, while the inspect row shows name, result and
		// an empty cell; "<cpu>" is escaped in both.
		assertTrue(dts.toString().contains("<td>&lt;cpu&gt;</td><td>done</td><td>3 rows</td>"));

		StringWriter inspect = new StringWriter();
		HtmlReport.getInstance(HtmlReport.TEMPLATE_INSPECT).process(model, inspect);
		assertTrue(inspect.toString().contains("<h1>T</h1>"), inspect.toString());
		assertTrue(inspect.toString().contains("<td>&lt;cpu&gt;</td><td>ok</td><td></td>"));
	}
}
