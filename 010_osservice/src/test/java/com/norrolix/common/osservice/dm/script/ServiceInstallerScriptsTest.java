/*
 * Checks the service installer and uninstaller scripts. For Linux it writes them with
 * createDmServiceScriptFilesForDEM, then checks the twelve service templates, the executable bit,
 * shell syntax, the help text and the is_dm_service function. For Windows it looks for expected
 * lines in the generated batch text. Several checks look for a null that was concatenated into
 * script text, such as a quoted "null or =null.
 */
package com.norrolix.common.osservice.dm.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.Sh;
import com.norrolix.common.osservice.dm.DmOsService;
import com.norrolix.common.osservice.dm.DmOsServiceUtil;
import com.norrolix.common.util.SystemUtil;

class ServiceInstallerScriptsTest {

	@Test
	void installerAndUninstallerAreWrittenWithTemplates(@TempDir Path dir) throws Exception {
		File bin = Sh.dmHome(dir).toPath().resolve("bin").toFile();
		// Templates are read back from bin/service_template and the two scripts from bin/script.
		DmOsServiceUtil.createDmServiceScriptFilesForDEM(bin.getPath(), dir.toString(), false);
		String[] templates = new File(bin, "service_template").list();
		// Sorted first because File.list gives no order.
		Arrays.sort(templates);
		assertEquals("[DmAPService, DmASMSvrService, DmASMSvrmService, DmAuditMonitorService, DmCSSMonitorService, DmCSSService, "
				+ "DmGroupMonitorService, DmInstanceMonitorService, DmJobMonitorService, DmMonitorService, DmService, DmWatcherService]",
				Arrays.toString(templates));
		String installer = bin + "/script/" + DmOsService.DM_SERVICE_INSTALL_SHELL_NAME;
		String uninstaller = bin + "/script/" + DmOsService.DM_SERVICE_UNINSTALL_SHELL_NAME;
		for (String sc : new String[] { installer, uninstaller }) {
			assertTrue(new File(sc).canExecute());
			// sh -n parses without running the script.
			assertEquals(0, Sh.run("sh", "-n", sc).code(), sc);
			// A quoted string that starts with null would mean a missing value was written into
			// the script.
			assertFalse(Files.readString(Path.of(sc)).contains("\"null"), sc);
		}
		// help needs root: others get the root message, also from the bundle
		String help = Sh.run(installer, "-h").out();
		// The expected text depends on whether the test runs as root, so the check holds either
		// way.
		assertTrue(help.contains(SystemUtil.isRoot() ? "Path of the dmgrpmon.ini file" : "Please run this script as root!"), help);
		help = Sh.run(uninstaller, "-h").out();
		assertTrue(help.contains(SystemUtil.isRoot() ? "Name of the service to delete" : "Please run this script as root!"), help);
		// is_dm_service of both scripts accepts a group monitor service script
		String isDm = "eval \"$(sed -n '/^is_dm_service()/,/^}/p' \"$1\")\"; is_dm_service \"$2\"";
		for (String sc : new String[] { installer, uninstaller }) {
			// The sed range copies the is_dm_service function out of the script, eval defines it,
			// and it is called with the template path; "x" fills $0, so the script is $1 and the
			// template $2.
			assertEquals(0, Sh.run("bash", "-c", isDm, "x", sc, bin + "/service_template/DmGroupMonitorService").code(), sc);
		}
		// A writer built with other arguments is checked for the same quoted null.
		assertFalse(new LinuxServiceInstallShellWriter("/opt/dm", true, false).getScriptContent().contains("\"null"));
	}

	@Test
	void windowsBatchScripts() {
		String install = new WindowsServiceInstallBatWriter().getScriptContent();
		// The generated batch text ends its lines with CRLF, as this match requires.
		assertTrue(install.contains("sc create \"%SERVICE_NAME%\" binPath=%BIN_PATH% DisplayName=\"%SERVICE_NAME%\" %CMD%\r\n"));
		assertTrue(install.contains("set BIN_PATH=\"%DM_HOME%\\bin\\dmsvc.exe database %SERVICE_NAME_POSTFIX%\""));
		assertTrue(install.contains("reg add \"HKLM\\SOFTWARE\\" + DmOsService.REGISTRY_DM_NAME + "\\%SERVICE_NAME%\" /v %1 /d %2 /f"));
		assertTrue(install.contains("set \"DESC=DM Data Watch Group Monitor Service\""));
		assertTrue(install.contains(") else if \"%AUTO%\" neq \"false\" ("));
		String uninstall = new WindowsServiceUninstallBatWriter(true).getScriptContent();
		assertTrue(uninstall.contains("sc delete \"%SERVICE_NAME%\""));
		assertTrue(uninstall.contains("reg delete \"HKLM\\SOFTWARE\\" + DmOsService.REGISTRY_DM_NAME + "\\%SERVICE_NAME%\" /f"));
		for (String s : new String[] { install, uninstall }) {
			// Neither batch script may echo or assign the text null.
			assertFalse(s.contains("echo null") || s.contains("=null"));
		}
	}
}
