package com.norrolix.common.sql.assistant.prompt.bison;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.sql.assistant.prompt.bison.model.BisonData;
import com.norrolix.common.sql.assistant.prompt.bison.model.YYState;

import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Rebuilds bison.data from the stand-in grammar's report (needs Debian's bison, which .ci/run installs).
 */
class BisonUtilTest {

	@Test
	void rebuiltTableGivesTheShippedNextKeywords(@TempDir Path dir) throws Exception {
		String xml = dir.resolve("npar.xml").toString(), data = dir.resolve("bison.data").toString();
		// bison must exit 0. The XML report with item sets and lookaheads is BisonUtil's input;
		// the generated parser goes to the temp dir only.
		assertEquals(0, new ProcessBuilder("bison", "--xml=" + xml, "--report=itemset,lookaheads", "-o",
				dir.resolve("npar.java").toString(), "stubs/src/main/bison/npar.y").inheritIO().start().waitFor());
		// Arguments: the XML report to read, then the data file to write.
		BisonUtil.main(new String[] { xml, data });
		Map<Integer, YYState> rebuilt;
		try (ObjectInputStream in = new ObjectInputStream(Files.newInputStream(Path.of(data)))) {
			rebuilt = ((BisonData) in.readObject()).getYyStateMap();
		}
		Map<Integer, YYState> shipped = BisonUtil.loadBisonXMLReportFromFile().getYyStateMap();
		// The rebuilt table must have the same states and, for each, the same next keywords and
		// keyword groups as the shipped one.
		assertEquals(shipped.keySet(), rebuilt.keySet());
		shipped.forEach((state, s) -> {
			assertEquals(s.getNextKeyWordList(), rebuilt.get(state).getNextKeyWordList());
			assertEquals(s.getNextKeyWordGroupList(), rebuilt.get(state).getNextKeyWordGroupList());
		});
		// State 0 is the parser's start state, where a statement begins.
		assertTrue(StateUtil.getYYState(0).getNextKeyWordGroupList().contains("CREATE OR REPLACE"));
	}
}
