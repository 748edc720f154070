/*
 * Checks OshiUtil's memory, CPU, disk, user and per-process figures against /proc, java.io.File
 * and the running JVM on the same machine, so it only passes on Linux.
 */
package com.norrolix.common.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OshiUtilTest {

	@Test
	void oshiDataMatchesProc(@TempDir Path dir) throws Exception {
		assertEquals(CommandUtilTest.meminfo("MemTotal"), OshiUtil.getMemData(false).getMemTotal());
		assertTrue(OshiUtil.getCpuData(true).getCpuCount() >= 1);
		// The file-store map is keyed by mount point, so "/" must be a mount for get("/") to be
		// non-null.
		assertEquals(new File("/").getTotalSpace(), OshiUtil.getDiskData(false).getFileStoreMap().get("/").getTotal());
		MachineData machine = OshiUtil.getMachineData();
		assertEquals(System.getProperty("user.name"), machine.getUserList().get(0));
		assertEquals(CommandUtilTest.meminfo("MemTotal"), machine.getMemSize());

		Files.write(dir.resolve("data"), new byte[1 << 20]); // moves this process's write_bytes in /proc/self/io
		ProcessData self = OshiUtil.getProcessData((int) ProcessHandle.current().pid(), false);
		assertEquals(Files.readSymbolicLink(Paths.get("/proc/self/exe")).toString(), self.getPath());
		long written = Files.readAllLines(Paths.get("/proc/self/io")).stream().filter(l -> l.startsWith("write_bytes"))
				.mapToLong(l -> Long.parseLong(l.split(":")[1].trim())).findFirst().getAsLong();
		// write_bytes is read after OSHI's snapshot, so it is the upper bound; the 1 << 20 =
		// 1,048,576 bytes written above give the lower bound.
		assertTrue(self.getWriteBytes() >= 1 << 20 && self.getWriteBytes() <= written);
	}
}
