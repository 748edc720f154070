/*
 * Exercises ProcessUtil against real processes. It starts a program from a ProcessParams command
 * line, finds it by parameters, by executable path, by listening port and by pid, parses its
 * command line back and stops it. It then runs shell commands through ExecData with environment,
 * working folder, timeout and user, and checks the pid file and pid look-ups. A polling helper
 * waits up to five seconds for a process to appear or go, because starting and stopping are not
 * instant.
 */
package com.norrolix.common.osservice.os;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.Sh;
import com.norrolix.common.osservice.os.model.ExecData;
import com.norrolix.common.osservice.os.model.ProcessCmdLine;
import com.norrolix.common.osservice.os.model.ProcessParam;
import com.norrolix.common.osservice.os.model.ProcessParams;
import com.norrolix.common.util.AsyncInputStreamHandle;
import com.norrolix.common.util.SystemUtil;

class ProcessUtilTest {

	/**
	 * ExecData with password checking off and an output handle, so a test can read data.out after
	 * exec.
	 */
	static ExecData exec(String command) {
		ExecData data = new ExecData();
		data.command = command;
		data.verifyPwd = false;
		data.out = new AsyncInputStreamHandle();
		return data;
	}

	static void await(boolean present, ProcessParams params) throws Exception {
		// Up to 50 polls 100 ms apart, about 5 s in all; the final assert reports the state if it
		// never matched.
		for (int i = 0; i < 50 && ProcessUtil.isExistProcess(params) != present; i++) {
			Thread.sleep(100);
		}
		assertEquals(present, ProcessUtil.isExistProcess(params));
	}

	@Test
	void processStartedFoundAndStopped(@TempDir Path dir) throws Exception {
		File home = Sh.dmHome(dir, "dmserver");
		Path ini = dir.resolve("dm.ini");
		int port;
		// Port 0 lets the system pick a free port, which is closed again before the ini names it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Files.writeString(ini, "PORT_NUM = " + port + "\n");
		ProcessParams params = new ProcessParams();
		params.setExeFilePath(home + "/bin", "dmserver");
		params.getParamList().add(new ProcessParam("path", ini.toString()));
		// A flag with an empty value; the parsed command line below gives it back as an empty
		// string.
		params.getParamList().add(new ProcessParam("-noconsole", "", 2));
		// The command line string is built from params; the second argument is a tmp folder under
		// the test directory.
		ProcessUtil.startProcess(ProcessUtil.getProcessCmdLineStr(params), dir.resolve("tmp").toString());
		try {
			await(true, params);
			List<Map<String, String>> list = ProcessUtil.getProcessList(List.of(home + "/bin/dmserver"));
			assertEquals(1, list.size());
			assertEquals("dmserver", list.get(0).get("name"));
			int pid = Integer.parseInt(list.get(0).get("pid"));
			assertEquals(List.of(pid), ProcessUtil.getProcessId(params));
			// Finding the pid by port may take longer than finding the process, so this polls on
			// its own.
			for (int i = 0; i < 50 && ProcessUtil.getProcessId(port) == 0; i++) {
				Thread.sleep(100);
			}
			assertEquals(pid, ProcessUtil.getProcessId(port));
			ProcessCmdLine cmdLine = ProcessUtil.getProcessCmdLineByPid(pid);
			assertEquals(List.of("dmserver", home + "/bin", ini.toString(), ""), List.of(cmdLine.getExeFileName(), cmdLine.getBinDirPath(),
					cmdLine.getParamMap().get("path"), cmdLine.getParamMap().get("-noconsole")));
		} finally {
			// Stopped in finally so a failed assertion leaves nothing running; the test then waits
			// for the process to disappear.
			ProcessUtil.stopProcess(params, true);
		}
		await(false, params);
		// Pid 0 and a missing script are both expected to throw.
		assertThrows(Exception.class, () -> ProcessUtil.stopProcessByPID(0));
		assertThrows(Exception.class, () -> ProcessUtil.startProcess(dir + "/none.sh", dir.toString()));
	}

	@Test
	void commandsRunThroughTheShellWithTimeoutAndUser(@TempDir Path dir) throws Exception {
		// The command goes through a shell: $X expands to 1, 'a b' stays one argument, and out.txt
		// lands in the working folder, giving 1-a b.
		ExecData data = exec("printf %s-%s $X 'a b' > out.txt");
		data.environment = Map.of("X", "1");
		data.workingDirectory = dir.toString();
		assertEquals(0, ProcessUtil.exec(data));
		assertEquals("1-a b", Files.readString(dir.resolve("out.txt")));

		data = exec("sleep 5");
		// No output handle here. A timeout of 1 against sleep 5 must give EXEC_ERROR_TIMEOUT well
		// under 4 s, so the timeout counts seconds and the wait is cut short.
		data.out = null;
		data.timeout = 1;
		long start = System.currentTimeMillis();
		assertEquals(ExecData.EXEC_ERROR_TIMEOUT, ProcessUtil.exec(data));
		assertTrue(System.currentTimeMillis() - start < 4000);

		// Switching user needs root, so this part runs only then.
		if (SystemUtil.isRoot()) {
			data = exec("id -un");
			data.user = "nobody";
			assertEquals(0, ProcessUtil.exec(data));
			assertEquals("nobody", data.out.toString().trim());
		}
		ExecData unchecked = exec("true");
		unchecked.verifyPwd = true;
		// With verifyPwd on and no user or password set, exec throws this message instead of
		// running.
		assertEquals("user name or password can not be empty!", assertThrows(Exception.class, () -> ProcessUtil.exec(unchecked)).getMessage());

		// cat echoes back the input "hi" passed as the third argument; a command that exits
		// non-zero makes execCommand throw.
		assertEquals("hi", ProcessUtil.execCommand(dir.toString(), new String[] { "cat" }, "hi", true).trim());
		assertThrows(Exception.class, () -> ProcessUtil.execCommand(dir.toString(), new String[] { "false" }, null, false));
	}

	@Test
	void singleWordCommandRuns(@TempDir Path dir) throws Exception {
		// A command of one word with no arguments, run in the given folder.
		ExecData data = exec("pwd");
		data.workingDirectory = dir.toString();
		assertEquals(0, ProcessUtil.exec(data));
		assertEquals(dir.toString(), data.out.toString().trim());
	}

	@Test
	void pidFileAndPids(@TempDir Path dir) throws Exception {
		// A unique property name, so no other setting is read.
		String prop = "norrolix.test.pid." + System.nanoTime();
		System.setProperty(prop, dir.resolve("t.pid").toString());
		ProcessUtil.createPidFile(prop);
		// The file holds the pid alone with no newline, as the exact comparison shows.
		assertEquals(String.valueOf(ProcessHandle.current().pid()), Files.readString(dir.resolve("t.pid")));
		assertEquals(ProcessHandle.current().pid(), ProcessUtil.getCurrentProcessId());
		Process process = new ProcessBuilder("true").start();
		assertEquals(process.pid(), ProcessUtil.getProcessId(process));
		// Waits so the child process is reaped before the test ends.
		process.waitFor();
	}
}
