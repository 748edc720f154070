/*
 * Tests the Linux service script that LinuxServiceShellWriter generates for each process model.
 * The helper write points a model at a home folder and saves its script as an executable under
 * bin. Each test then calls the script with commands such as start, status, stop, desc and
 * get_param_value, and checks the exit codes and output. Start is always given start_wait_time=1,
 * and every started program is stopped in a finally block, so a failed assertion leaves no process
 * behind.
 */
package com.norrolix.common.osservice.dm.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.Sh;
import com.norrolix.common.osservice.dm.DmOsServiceTypeUtil;
import com.norrolix.common.osservice.dm.model.process.*;
import com.norrolix.common.util.FileUtil;

class LinuxServiceShellWriterTest {

	static String write(BaseDmProcess process, File home, String name) throws Exception {
		// Set before the script content is generated; the start test later finds home/bin/dmserver
		// in the process list, so the home given here is the one the script uses.
		process.setDmHome(home.getPath());
		File script = new File(home, "bin/" + name);
		FileUtil.writeText(script, new LinuxServiceShellWriter(process).getScriptContent());
		// Made executable so the script can be run by its path alone, as the tests do.
		script.setExecutable(true);
		return script.getPath();
	}

	@Test
	void dmServerScriptStartsAnswersAndStops(@TempDir Path dir) throws Exception {
		File home = Sh.dmHome(dir, "dmserver");
		DmServer server = new DmServer();
		server.setPath(home + "/dm.ini");
		String sc = write(server, home, "DmServiceT");
		try {
			assertEquals(0, Sh.run(sc, "start", "start_wait_time=1").code());
			Sh.R status = Sh.run(sc, "status");
			assertEquals(0, status.code(), status.out());
			assertTrue(status.out().contains("is running"));
			// The whole command line is matched: the program under home/bin, then path= with the
			// configured ini, then -noconsole.
			assertTrue(Sh.run("ps", "-eo", "args").out().contains(home + "/bin/dmserver path=" + home + "/dm.ini -noconsole"));
			assertEquals(home + "/dm.ini", Sh.run(sc, "get_param_value", "path").out().trim());
			assertEquals("DM Instance Service", Sh.run(sc, "desc").out().trim());
			// No DCR ini was configured for this model, and the script is expected to answer with
			// code 1.
			assertEquals(1, Sh.run(sc, "has_dcr_ini").code());
		} finally {
			assertEquals(0, Sh.run(sc, "stop").code());
		}
		// After stop, status is expected to give code 3 instead of the 0 it gave while running.
		assertEquals(3, Sh.run(sc, "status").code());
	}

	@Test
	void everyProcessModelGivesItsScript(@TempDir Path dir) throws Exception {
		File home = Sh.dmHome(dir, "dmgrpmon");
		DmWatcher watcher = new DmWatcher();
		watcher.setPath("w.ini");
		DmMonitor monitor = new DmMonitor();
		monitor.setPathForDm7("m.ini");
		DmCSSMonitor cssm = new DmCSSMonitor();
		cssm.setIniPath("cssm.ini");
		DmGroupMonitor grpmon = new DmGroupMonitor();
		grpmon.setPath(home + "/grpmon.ini");
		BaseDmProcess[] processes = { new DmServer(), watcher, monitor, new DmAP(), new DmAuditMonitor(), new DmJobMonitor(),
				new DmCSS(), cssm, new DmASMSvr(), new DmASMSvrM(), grpmon };
		for (BaseDmProcess p : processes) {
			String type = DmOsServiceTypeUtil.getServiceType(p);
			String sc = write(p, home, "S" + type);
			// bash -n only parses, so every model's script is checked for syntax without being
			// run; the type is the failure message.
			assertEquals(0, Sh.run("bash", "-n", sc).code(), type);
			assertEquals(DmOsServiceTypeUtil.getDmOsServiceDesc(type, Locale.US), Sh.run(sc, "desc").out().trim());
		}
		// Script names are "S" plus the service type, so this is the watcher's script; its key is
		// path, while the CSS monitor's below is ini_path.
		assertEquals("w.ini", Sh.run(home + "/bin/SWATCHER", "get_param_value", "path").out().trim());
		assertEquals("cssm.ini", Sh.run(home + "/bin/SCSSM", "get_param_value", "ini_path").out().trim());
		String sc = home + "/bin/SGRPMON";
		try {
			assertEquals(0, Sh.run(sc, "start", "start_wait_time=1").code());
			assertTrue(Sh.run("ps", "-eo", "args").out().contains(home + "/bin/dmgrpmon path=" + home + "/grpmon.ini"));
		} finally {
			assertEquals(0, Sh.run(sc, "stop").code());
		}
	}

	@Test
	void startFailsWhenTheProgramIsMissing(@TempDir Path dir) throws Exception {
		File home = Sh.dmHome(dir);
		DmServer server = new DmServer();
		server.setPath(home + "/dm.ini");
		String sc = write(server, home, "DmServiceT");
		// Without the program in bin, start is expected to exit with 1, status to report 3, and
		// the error log to name the missing bin/dmserver.
		assertEquals(1, Sh.run(sc, "start", "start_wait_time=1").code());
		assertEquals(3, Sh.run(sc, "status").code());
		assertTrue(Files.readString(dir.resolve("log/DmServiceT_err.log")).contains("bin/dmserver"));
	}
}
