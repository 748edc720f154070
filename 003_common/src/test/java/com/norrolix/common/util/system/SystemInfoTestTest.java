/*
 * Runs SystemInfoTest.main in each mode with standard output captured and checks the reports. It
 * then checks the cpuinfo package count, IFCONFIG's MTU parsing and LscpuData's NUMA CPU lists.
 */
package com.norrolix.common.util.system;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.util.system.command.linux.IFCONFIG;
import com.norrolix.common.util.system.command.linux.data.LscpuData;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class SystemInfoTestTest {

	/**
	 * Swaps System.out for an auto-flushing buffer and restores the old stream in finally, so a
	 * failing main does not leave later output captured.
	 */
	static String run(String... args) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			SystemInfoTest.main(args);
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void modesPrintTheirReports() {
		String info = run();
		assertTrue(info.contains("Operating System: ") && info.contains("Physical Memory:") && info.contains("Processes: ")
				&& info.contains("and is mounted at /\n") && info.contains("Traffic: received"), info);
		String check = run("check");
		assertTrue(check.contains("checking command iostat................................success!")
				&& check.contains("checking file /proc/meminfo ................................success!")
				&& !check.contains("fail!"), check);
		String data = run("data");
		assertTrue(data.contains("print df -k -T -x tmpfs") && data.contains("ProcMeminfoData [memTotal=")
				&& data.contains("VmstatData [memoryTotal=") && data.contains("ProcSysFsFilenrData"), data);
		String compare = run("compare");
		// The Command results must print before the OSHI ones, and a split on "getPid: " giving
		// more than 6 pieces means at least 6 getPid lines.
		assertTrue(compare.indexOf("getting OSHI") > compare.indexOf("getting Command")
				&& compare.split("getPid: ").length > 6, compare);
		assertTrue(run("help").startsWith("Usage:") && run("nothing").startsWith("systeminfotest: invalid option -- 'nothing'"));
	}

	@Test
	void reportCountsPackagesByPhysicalId() throws Exception {
		// Distinct "physical id" lines give the package count; with none in /proc/cpuinfo, the
		// report is expected to say 1.
		long packages = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream().filter(l -> l.startsWith("physical id")).distinct().count();
		String info = run();
		assertTrue(info.contains(" " + Math.max(1, packages) + " physical CPU package(s)"), info);
	}

	@Test
	void ifconfigTakesTheMtuFromTheHeaderLine() {
		IFCONFIG ifconfig = new IFCONFIG();
		ifconfig.run();
		assertTrue(ifconfig.getDatas().stream().allMatch(d -> d.mtu.matches("\\d+")), ifconfig.getDatas().toString());
	}

	@Test
	void lscpuNumaNodeKeepsSingleCpus() {
		LscpuData data = new LscpuData();
		// The range 4-5 is expanded, so "0,2,4-5" gives node 0 the list 0, 2, 4, 5.
		data.setData("NUMA node0 CPU(s)", "0,2,4-5");
		assertEquals(Arrays.asList(0L, 2L, 4L, 5L), data.numaNodeMap.get(0L));
	}
}
