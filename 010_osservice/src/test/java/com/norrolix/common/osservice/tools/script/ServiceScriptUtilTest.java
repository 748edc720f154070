/*
 * Tests ServiceScriptUtil run as a command-line program in its own JVM, and the daemon script that
 * ProxyServiceScript writes from a DaemonScriptTemplate. For each type, the program writes a shell
 * or batch launcher whose TOOLS_HOME and -Dtype lines are checked, and it answers help and exist.
 * The daemon script is started, queried through its pid file and stopped.
 */
package com.norrolix.common.osservice.tools.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.Sh;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.tools.script.model.DaemonScriptTemplate;
import com.norrolix.common.osservice.tools.script.type.ProxyServiceScript;

class ServiceScriptUtilTest {

	/** runs the program as its launcher does: a JVM of its own with -Dtype and -Dtools.home */
	static Sh.R main(String type, File home, String... args) throws Exception {
		String[] cmd = { new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp", System.getProperty("java.class.path"),
				"-Dtype=" + type, "-Dtools.home=" + home, ServiceScriptUtil.class.getName() };
		// The launcher words come first, then the program's own arguments after the class name.
		String[] all = new String[cmd.length + args.length];
		System.arraycopy(cmd, 0, all, 0, cmd.length);
		System.arraycopy(args, 0, all, cmd.length, args.length);
		return Sh.run(all);
	}

	@Test
	void writeHelpAndExist(@TempDir Path dir) throws Exception {
		File home = dir.toFile();
		// Each row holds the type, the expected start of the TOOLS_HOME value and one more text
		// the script must contain; proxy and gateway go one level above the script folder, the
		// rest use the script folder itself.
		String[][] cases = { { "dm", "$PRGDIR\"", "SERVICE_NAME=\"\"" }, { "proxy", "$PRGDIR/..\"", "SERVICE_NAME=\"\"" },
				{ "gateway", "$PRGDIR/..\"", "-Dtype=gateway" }, { "dmagent", "$PRGDIR\"", "SERVICE_NAME=\"DmAgentService\"" },
				{ "demServer", "$PRGDIR\"", "TOOLS_LIB_DIR=\"$TOOLS_HOME/server/WEB-INF/lib\"" } };
		for (String[] c : cases) {
			File sh = new File(home, c[0] + ".sh");
			// The second argument picks the format: false writes the shell script, true the batch
			// file.
			assertEquals(0, main(c[0], home, "write", "false", sh.getPath()).code(), c[0]);
			String text = Files.readString(sh.toPath());
			assertTrue(text.contains("TOOLS_HOME=\"" + c[1]) && text.contains(c[2]) && text.contains("-Dtype=" + c[0]), text);
			assertEquals(0, Sh.run("sh", "-n", sh.getPath()).code());
			File bat = new File(home, c[0] + ".bat");
			assertEquals(0, main(c[0], home, "write", "true", bat.getPath()).code(), c[0]);
			// tools.home is passed quoted, so a TOOLS_HOME with spaces stays one argument.
			assertTrue(Files.readString(bat.toPath()).contains("-Dtype=" + c[0] + " \"-Dtools.home=%TOOLS_HOME%\""));
		}
		// With no arguments the program prints usage.
		assertTrue(main("dmagent", home).out().contains("service.sh install"));
		assertTrue(main("other", home, "help").out().contains("unknown type."));
		// A name made unique with nanoTime cannot be an installed service, so exist gives 1.
		assertEquals(1, main("dm", home, "exist", "NoSuchService" + System.nanoTime()).code());
		// The folder searched depends on whether systemd is in use; the check is skipped when the
		// folder has nothing to read.
		File services = new File(OsServiceUtil.isSystemd() ? "/etc/systemd/system" : "/etc/init.d");
		String[] names = services.list();
		assumeTrue(names != null && names.length > 0);
		assertEquals(0, main("dm", home, "exist", names[0]).code(), names[0]);
	}

	@Test
	void daemonScriptStartsAndStops(@TempDir Path dir) throws Exception {
		File home = Sh.dmHome(dir, "site.sh");
		// A unique main class, so the ps match finds only this run's process.
		String mainClass = "i24.Site" + System.nanoTime();
		DaemonScriptTemplate template = new DaemonScriptTemplate();
		template.setAppName("proxy");
		template.setServiceName("ProxyT");
		template.setServiceDesc("PROXY MS Service - m1");
		// The template takes a whole shell line that sets PID_FILE_PATH, here to a file in the
		// test folder.
		template.setPidFilePathFunction("PID_FILE_PATH=\"" + dir + "/ProxyT.pid\"");
		template.setStartupCmdline(home + "/bin/site.sh " + mainClass + " -noconsole");
		// Appended to the start command: output is discarded and the program runs in the
		// background.
		template.setStartupDaemon(">/dev/null 2>&1 &");
		template.setMainClass(mainClass);
		File script = new File(home, "ProxyT");
		new ProxyServiceScript().createStartDaemonScript(script, template);
		try {
			assertEquals(0, Sh.run(script.getPath(), "start").code());
			// start must have written the child's pid, which ps then shows running with the main
			// class and -noconsole.
			String pid = Files.readString(dir.resolve("ProxyT.pid")).trim();
			assertTrue(Sh.run("ps", "-o", "args=", "-p", pid).out().contains(mainClass + " -noconsole"));
			assertTrue(Sh.run(script.getPath(), "status").out().contains("(pid " + pid + ") is running"));
		} finally {
			assertEquals(0, Sh.run(script.getPath(), "stop").code());
		}
		// Once stopped, status is expected to give code 3.
		assertEquals(3, Sh.run(script.getPath(), "status").code());
		// The script header names the service in its Provides line.
		assertTrue(Files.readString(script.toPath()).contains("# Provides: ProxyT\n"));
	}

	@Test
	void helpWithoutArgumentsNamesTheType(@TempDir Path dir) throws Exception {
		assertTrue(main("proxy", dir.toFile()).out().contains("#start proxy service"));
		assertTrue(main("gateway", dir.toFile()).out().contains("#start gateway service"));
	}

	@Test
	void daemonScriptIsWrittenIntoANewServiceFolder(@TempDir Path dir) throws Exception {
		DaemonScriptTemplate template = new DaemonScriptTemplate();
		template.setAppName("proxy");
		template.setServiceName("ProxyT");
		template.setServiceDesc("PROXY");
		// An empty pid function and the command true are enough here; the check is only that the
		// missing bin/service folder is created and the script made executable.
		template.setPidFilePathFunction("");
		template.setStartupCmdline("true");
		File script = dir.resolve("bin/service/ProxyT").toFile();
		new ProxyServiceScript().createStartDaemonScript(script, template);
		assertTrue(script.canExecute());
	}
}
