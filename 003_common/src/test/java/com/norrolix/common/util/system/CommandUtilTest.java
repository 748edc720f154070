/*
 * Compares CommandUtil's figures for machine, memory, CPU, disk, network and processes with Linux
 * sources read directly: /proc, /sys/class/net and the JDK's ProcessHandle. The tests run on the
 * live machine, so most checks are bounds or tolerances rather than fixed values. The disk
 * read-bytes check depends on iostat being installed.
 */
package com.norrolix.common.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.user.OSUserUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CommandUtilTest {

	/** A "Label: N kB" line of /proc/meminfo, in bytes. */
	static long meminfo(String label) throws Exception {
		for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
			if (line.startsWith(label + ":")) {
				// Removing every non-digit leaves the kB count. For example, "MemTotal: 16 kB"
				// gives 16, which is 16384 bytes. A result of -1 means the label was not found.
				return Long.parseLong(line.replaceAll("\\D", "")) * 1024;
			}
		}
		return -1;
	}

	static String read(String file) throws Exception {
		// Returns the trimmed first line of a file, used for one-line /proc and /sys files.
		return Files.readAllLines(Paths.get(file)).get(0).trim();
	}

	@Test
	void machineMemoryCpuDisksAndCardsMatchProc() throws Exception {
		// Total memory and swap must match /proc/meminfo exactly, and used memory must lie
		// strictly between zero and the total.
		MemData mem = CommandUtil.getMemData(true);
		assertEquals(meminfo("MemTotal"), mem.getMemTotal());
		assertEquals(meminfo("SwapTotal"), mem.getSwapTotal());
		assertTrue(mem.getMemUsed() > 0 && mem.getMemUsed() < mem.getMemTotal());

		List<String> cpuinfo = Files.readAllLines(Paths.get("/proc/cpuinfo"));
		CpuData cpu = CommandUtil.getCpuData(true);
		// The CPU count may be below the number of processor lines but not above it. The model
		// name is compared with runs of whitespace collapsed on both sides.
		assertTrue(cpu.getCpuCount() >= 1 && cpu.getCpuCount() <= cpuinfo.stream().filter(l -> l.startsWith("processor")).count());
		cpuinfo.stream().filter(l -> l.startsWith("model name")).findFirst().ifPresent(l -> assertEquals(
				l.split(":", 2)[1].trim().replaceAll("\\s+", " "), cpu.getCpuDesc().replaceAll("\\s+", " ")));
		assertTrue(cpu.getCpuUsedPercent() >= 0 && cpu.getCpuUsedPercent() <= 100);

		MachineData machine = CommandUtil.getMachineData();
		// The current user comes first in the user list, and root is both listed and known to
		// OSUserUtil.
		assertEquals(System.getProperty("user.name"), machine.getUserList().get(0));
		assertTrue(machine.getUserList().contains("root") && OSUserUtil.isExistOSUser("root"));
		// Uptime is compared with the first field of /proc/uptime, within 5 seconds.
		assertEquals(Double.parseDouble(read("/proc/uptime").split(" ")[0]), machine.getUptime(), 5);
		assertEquals(mem.getMemTotal(), machine.getMemSize());

		DiskData disk = CommandUtil.getDiskData(true);
		// The last /proc/mounts entry for / is used because a later mount covers earlier ones. Its
		// third field is the file-system type.
		String rootType = Files.readAllLines(Paths.get("/proc/mounts")).stream().map(l -> l.split(" "))
				.filter(c -> c[1].equals("/")).reduce((a, b) -> b).get()[2];
		assertEquals(rootType, disk.getFileStoreMap().get("/").getType());
		assertEquals(new File("/").getTotalSpace(), disk.getFileStoreMap().get("/").getTotal());
		// Every disk store must be a /dev/ device.
		assertTrue(disk.getDiskStores().stream().allMatch(d -> d.getName().startsWith("/dev/")));
		assertTrue(disk.getDiskStores().stream().anyMatch(d -> d.getReadBytes() > 0)); // iostat (sysstat)

		List<NetData.NetCard> cards = CommandUtil.getNetData(true).getNetCards();
		assertFalse(cards.isEmpty());
		for (NetData.NetCard card : cards) {
			// The MAC must equal the sysfs address. The received byte count may only lag behind
			// the live counter read after it.
			assertEquals(read("/sys/class/net/" + card.getName() + "/address"), card.getMacaddr());
			assertTrue(card.getIbytes() <= Long.parseLong(read("/sys/class/net/" + card.getName() + "/statistics/rx_bytes")));
		}
	}

	@Test
	void processDataMatchesProcAlsoForANameWithParentheses(@TempDir Path dir) throws Exception {
		int pid = (int) ProcessHandle.current().pid();
		ProcessData self = CommandUtil.getProcessData(pid, true);
		// The data for this JVM must match /proc/self/exe for the path, and SystemUtil must report
		// the same path. The user, the start time within a second and the bitness from os.arch
		// must also match.
		assertEquals(Files.readSymbolicLink(Paths.get("/proc/self/exe")).toString(), self.getPath());
		assertEquals(self.getPath(), SystemUtil.getProcessData(pid, false).getPath());
		assertEquals(System.getProperty("user.name"), self.getUser());
		assertEquals(ProcessHandle.current().info().startInstant().get().toEpochMilli(), self.getStartTime(), 1000);
		assertEquals(System.getProperty("os.arch").contains("64") ? 64 : 32, self.getBitness());
		assertTrue(self.getThreadCount() > 1 && self.getRss() > 0 && self.getOpenFiles() > 0 && self.getCpuPercent() >= 0);

		// /proc/PID/stat shows the name in parentheses: "PID (x) y z) S ..."
		Path exe = Files.copy(Paths.get("/bin/sleep"), dir.resolve("x) y z"));
		exe.toFile().setExecutable(true);
		Process sleep = new ProcessBuilder(exe.toString(), "30").start();
		try {
			ProcessData odd = CommandUtil.getProcessData((int) sleep.pid(), false);
			assertEquals("x) y z", odd.getName());
			assertEquals(1, odd.getThreadCount());
			assertEquals(sleep.info().startInstant().get().toEpochMilli(), odd.getStartTime(), 1000);
			// The search text is quoted and in a different case, yet it must find exactly this
			// process.
			List<ProcessData> found = CommandUtil.getProcessDatas(false, "\"X) Y z\"");
			assertEquals(1, found.size());
			assertEquals(sleep.pid(), found.get(0).getPid());
		} finally {
			sleep.destroy();
			sleep.waitFor();
		}
		// Once the process has exited and been waited for, getProcessData returns null.
		assertNull(CommandUtil.getProcessData((int) sleep.pid(), false));
	}
}
