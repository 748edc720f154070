/*
 * Feeds hand-written /proc lines to the PROC parsers and checks the data objects they fill.
 * Labelled files split at the first ":" and spaced files at the first whitespace run. cpuinfo
 * yields one entry per processor block and mounts one per mount line.
 */
package com.norrolix.common.util.system.command.linux.proc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.norrolix.common.util.system.command.linux.data.ProcMeminfoData;
import com.norrolix.common.util.system.command.linux.data.ProcPidIoData;
import com.norrolix.common.util.system.command.linux.data.ProcPidStatusData;
import com.norrolix.common.util.system.command.linux.data.ProcStatData;
import com.norrolix.common.util.system.command.linux.data.ProcVmstatData;

import java.util.Arrays;
import java.util.Collections;

import org.junit.jupiter.api.Test;

class ProcParseTest {

	@Test
	void labelledFilesKeepValuesWholeAndSkipOddLines() {
		ProcMeminfoData mem = new ProcMeminfoData();
		// kB values are scaled by 1024, so 16318412 kB becomes 16,710,053,888 bytes; the line
		// without a separator and the empty one are skipped.
		PROC.pairs(Arrays.asList("MemTotal:       16318412 kB", "Active(file):     100 kB", "no separator", "", "HugePages_Total:  0"), ":", mem);
		assertEquals(16318412L * 1024, mem.memTotal);
		assertEquals(100L * 1024, mem.activeFile);
		ProcPidStatusData status = new ProcPidStatusData();
		// Only the first ":" splits, so the name keeps its later colon and parenthesis; a Threads
		// value that is not a number leaves the field 0.
		PROC.pairs(Arrays.asList("Name:\tx) y: z", "Uid:\t1000\t1000\t0\t0", "VmRSS:\t    2048 kB", "Threads:\tmany"), ":", status);
		assertEquals("x) y: z", status.name);
		assertEquals("1000\t1000\t0\t0", status.uid);
		assertEquals(2048L * 1024, status.vmRSS);
		assertEquals(0, status.threads);
		ProcPidIoData io = new ProcPidIoData();
		assertFalse(PROC.pairs(Collections.emptyList(), ":", io)); // io of another user's process can't be read
		assertEquals(0, io.readBytes);
	}

	@Test
	void spacedFilesSplitAtTheFirstGap() {
		ProcStatData stat = new ProcStatData();
		// The "cpu" line fills the ten-element cpuUsage array, and each "cpuN" line goes into
		// cpuUsages under its own name (index 3 of cpu0 is 4). "odd" has no gap and is skipped.
		PROC.pairs(Arrays.asList("cpu  10 20 30 40 50 60 70 80 0 0", "cpu0 1 2 3 4 5 6 7 8 0 0", "btime 1700000000", "odd"), "\\s+", stat);
		assertArrayEquals(new long[] { 10, 20, 30, 40, 50, 60, 70, 80, 0, 0 }, stat.cpuUsage);
		assertEquals(Long.valueOf(4), stat.cpuUsages.get("cpu0").get(3));
		assertEquals(1700000000L, stat.btime);
		ProcVmstatData vmstat = new ProcVmstatData();
		// An unparseable value leaves its field 0, and a label the data class lacks is ignored.
		PROC.pairs(Arrays.asList("pswpin 12", "pswpout x", "nr_free_pages 5"), "\\s+", vmstat);
		assertEquals(12, vmstat.pswpin);
		assertEquals(0, vmstat.pswpout);
		ProcSysFsFilenr filenr = new ProcSysFsFilenr();
		filenr.parse(Arrays.asList("530\t0\t2470526"));
		assertEquals(2470526, filenr.getData().maxFileDescriptors);
	}

	@Test
	void cpuinfoAndMountsSplitIntoEntries() {
		ProcCpuinfo cpuinfo = new ProcCpuinfo();
		// Only the two processor lines start entries, so the model name before them is dropped;
		// double spaces inside a value are kept, while flags split on whitespace runs.
		cpuinfo.parse(Arrays.asList("model name\t: before any cpu", "processor\t: 0", "model name\t: A  B", "power management:", "",
				"processor\t: 1", "physical id\t: 1", "flags\t\t: fpu  vme"));
		assertEquals(2, cpuinfo.getDatas().size());
		assertEquals("A  B", cpuinfo.getDatas().get(0).modelName);
		assertEquals(1, cpuinfo.getDatas().get(1).physicalId);
		assertEquals(Arrays.asList("fpu", "vme"), cpuinfo.getDatas().get(1).flags);
		ProcMounts mounts = new ProcMounts();
		// The \040 escape stays undecoded, and the two-field line yields no entry.
		mounts.parse(Arrays.asList("/dev/sda1 /mnt/my\\040disk ext4 rw,relatime 0 0", "short line"));
		assertEquals(1, mounts.getDatas().size());
		assertEquals("/mnt/my\\040disk", mounts.getDatas().get(0).path);
		assertEquals("ext4", mounts.getDatas().get(0).type);
	}
}
