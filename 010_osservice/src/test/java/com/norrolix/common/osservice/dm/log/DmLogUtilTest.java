/*
 * Checks that DmLogUtil.getContents returns only the lines added since the previous call, and
 * starts again from the top when the file is replaced by a shorter one. It also checks that
 * parseDmLog groups lines into records by their leading timestamp.
 */
package com.norrolix.common.osservice.dm.log;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DmLogUtilTest {

	/**
	 * parseDmLog returns the previous record when a line continues it and a new record when a line
	 * starts one, so a record is collected only when the returned object changes.
	 */
	static List<DmLog> parse(String type, List<String> lines) {
		List<DmLog> logs = new ArrayList<>();
		DmLog last = null;
		for (String line : lines) {
			DmLog log = DmLogUtil.parseDmLog(type, line, last);
			if (log != last) {
				logs.add(log);
			}
			last = log;
		}
		return logs;
	}

	@Test
	void logReadPieceByPieceAndParsedIntoRecords(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("dm_T.log");
		DmLogFile logFile = new DmLogFile(file.toString());
		// A file that does not exist yet gives an empty list.
		assertEquals(List.of(), DmLogUtil.getContents(logFile));
		Files.writeString(file, "2024-01-02 10:20:30.123 [INFO] database P0000001 [for dem]SYSTEM IS READY.\n"
				+ "2024-01-02 10:20:31.000 [ERROR] database P0000001 failed:\n  at line one\n");
		List<String> lines = DmLogUtil.getContents(logFile);
		// The second record spans two lines, so two records give three lines.
		assertEquals(3, lines.size());
		assertEquals(List.of(), DmLogUtil.getContents(logFile));
		Files.writeString(file, "2024-01-02 10:20:32.000 [WARNING] database P0000001 slow\n", StandardOpenOption.APPEND);
		lines.addAll(DmLogUtil.getContents(logFile));
		assertEquals(4, lines.size());

		List<DmLog> logs = parse("DB", lines);
		assertEquals(List.of(DmLog.LOG_LEVEL_INFO, DmLog.LOG_LEVEL_ERROR, DmLog.LOG_LEVEL_WARNING), logs.stream().map(DmLog::getLogLevel).toList());
		// Continuation lines are joined to the record's raw content with the system line
		// separator.
		assertEquals(lines.get(1) + System.lineSeparator() + lines.get(2), logs.get(1).getRawContent());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
		assertEquals(format.parse("2024-01-02 10:20:30.123").getTime(), logs.get(0).getTs());
		assertEquals(true, logs.get(0).getRawContent().contains(DmLogUtil.getFinishText("DB", true)[0]));

		// The monitor log has its timestamp in brackets after a prefix, with a colon before the
		// milliseconds. The line without a timestamp is folded into the same record.
		logs = parse("MONITOR", List.of("x [2024-01-02 10:20:30:123] monitor started", "continued"));
		assertEquals(1, logs.size());
		assertEquals(format.parse("2024-01-02 10:20:30.123").getTime(), logs.get(0).getTs());
	}

	@Test
	void logReadAgainFromStartAfterTruncation(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("dm_T.log");
		DmLogFile logFile = new DmLogFile(file.toString());
		Files.writeString(file, "2024-01-02 10:20:30.123 [INFO] database P0000001 first line of the old log\n");
		assertEquals(1, DmLogUtil.getContents(logFile).size());
		Files.writeString(file, "2024-01-03 00:00:00.000 [INFO] database P0000001 new\n");
		assertEquals(List.of("2024-01-03 00:00:00.000 [INFO] database P0000001 new"), DmLogUtil.getContents(logFile));
	}
}
