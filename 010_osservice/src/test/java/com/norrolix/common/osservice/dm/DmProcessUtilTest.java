/*
 * Starts and stops the dmserver program directly through DmProcessUtil, without an installed
 * service. It checks what can be read back from the running process: its pid by port, its command
 * line parsed into parameters, and a DmServer rebuilt from those parameters. It also starts a
 * process from a full command line, finds a bin directory by a listening port, and checks the
 * start script written for an instance.
 */
package com.norrolix.common.osservice.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.dm.model.DmProcessScriptProps;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.util.Pair;

class DmProcessUtilTest {

	/**
	 * Polls every 100 ms for up to 50 tries, about five seconds, and returns the pid that owns the
	 * port, or 0 if none appears.
	 */
	static int awaitPort(int port) throws Exception {
		for (int i = 0; i < 50 && ProcessUtil.getProcessId(port) == 0; i++) {
			Thread.sleep(100);
		}
		return ProcessUtil.getProcessId(port);
	}

	@Test
	void dmServerStartedAndStoppedWithoutAService(@TempDir Path dir) throws Exception {
		DmServer server = DmOsServiceUtilTest.server(dir);
		int port = DmOsServiceUtilTest.port(server);
		DmProcessScriptProps props = new DmProcessScriptProps("T", true);
		props.setScriptRunParams(List.of(new Pair<>("start_wait_time", "1")));
		assertTrue(DmProcessUtil.startDmProcess(server, props));
		// Starting with props leaves no DmServiceT.sh script behind in bin.
		assertFalse(new File(server.getDmHome(), "bin/DmServiceT.sh").exists());
		int pid = awaitPort(port);
		ProcessCmdLine cmdLine = DmProcessUtil.getDmProcessCmdLine(ProcessUtil.getProcessCmdLineByPid(pid).getCmdLine());
		assertEquals(server.getPath(), cmdLine.getParamMap().get("path"));
		// A flag without a value is stored in the parameter map as "true".
		assertEquals("true", cmdLine.getParamMap().get("-noconsole"));
		List<ProcessParam> params = cmdLine.getParamMap().entrySet().stream().map(e -> new ProcessParam(e.getKey(), e.getValue())).toList();
		// The parsed parameters are turned back into ProcessParam objects with the default type to
		// rebuild the process object.
		DmServer back = (DmServer) DmProcessUtil.getDmProcess(cmdLine.getBinDirPath(), DmOsServiceTypeUtil.getServiceType("dmserver"), params);
		assertEquals(List.of(server.getDmHome(), server.getPath(), true), List.of(back.getDmHome(), back.getPath(), back.isNoConsole()));
		assertTrue(DmProcessUtil.startDmProcess(server, props)); // already running: no second process
		assertEquals(List.of(pid), ProcessUtil.getProcessIdList(List.of(server.getDmHome() + "/bin/dmserver")));

		props.setScriptRunParams(List.of(new Pair<>("stop_wait_flag", "false")));
		assertTrue(DmProcessUtil.stopDmProcess(server, props));
		// Waits up to about five seconds for the process to exit before checking that the port is
		// free.
		for (int i = 0; i < 50 && ProcessUtil.isExistProcess(pid); i++) {
			Thread.sleep(100);
		}
		assertEquals(0, ProcessUtil.getProcessId(port));
		assertFalse(new File(server.getDmHome(), "bin/DmServiceT.sh").exists());
	}

	@Test
	void commandLineStartsAndBinPathByPort(@TempDir Path dir) throws Exception {
		DmServer server = DmOsServiceUtilTest.server(dir);
		String bin = server.getDmHome() + "/bin";
		DmProcessUtil.startDmProcess("\"" + bin + "/dmserver\" path=" + server.getPath() + " -noconsole", dir.resolve("tmp").toString());
		int pid = awaitPort(DmOsServiceUtilTest.port(server));
		// The pid is found by the whole command line, with the quotes around the program path left
		// out.
		assertEquals(List.of(pid), ProcessUtil.getProcessIdList(List.of(bin + "/dmserver path=" + server.getPath() + " -noconsole")));
		ProcessUtil.stopProcessByPID(pid);
		// A socket bound by this JVM gives the bin directory of the running Java, compared as a
		// canonical path.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			assertEquals(new File(System.getProperty("java.home"), "bin").getCanonicalPath(), DmProcessUtil.getDmBinPathByPort(socket.getLocalPort()));
		}
		File sh = new File(dir.toFile(), "start.sh");
		DmProcessUtil.createLinuxStartInstSh(sh.getPath(), bin, server.getPath());
		// The script puts bin in front of LD_LIBRARY_PATH, then runs dmserver with the ini path
		// and no trailing newline.
		assertEquals("#!/bin/sh\nexport LD_LIBRARY_PATH=\"" + bin + ":$LD_LIBRARY_PATH\"\n" + bin + "/dmserver " + server.getPath(), Files.readString(sh.toPath()));
		assertTrue(sh.canExecute());
	}
}
