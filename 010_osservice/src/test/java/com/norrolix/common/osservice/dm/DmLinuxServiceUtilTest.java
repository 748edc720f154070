/*
 * Builds a DM_HOME with an empty bin, writes the service script templates into it and creates a
 * script DmServiceX from them. It then checks that values read from or written to the script match
 * what the script itself prints. It also covers the per-service description list and the text of
 * an EL7 systemd unit.
 */
package com.norrolix.common.osservice.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.Sh;
import com.norrolix.common.util.FileUtil;

class DmLinuxServiceUtilTest {

	@Test
	void scriptValuesAreReadAndReplaced(@TempDir Path dir) throws Exception {
		File bin = Sh.dmHome(dir).toPath().resolve("bin").toFile();
		DmOsServiceUtil.createDmServiceScriptTempletFiles(bin.getPath(), dir.toString(), false);
		// The ini path holds a dollar sign, a space and double quotes. The reads that follow show
		// that the value survives writing into the script unchanged.
		String ini = dir + "/a$b \"c\"/dm.ini";
		DmLinuxServiceUtil.createDmServiceFile(bin.getPath(), ini, "", "DmServiceX", true);
		String sc = bin + "/DmServiceX";
		assertEquals("GRPMON", DmLinuxServiceUtil.getServiceTypeFromServiceFile(bin + "/service_template/DmGroupMonitorService"));
		assertEquals(ini, Sh.run(sc, "get_param_value", "path").out().trim());
		assertEquals(ini, DmLinuxServiceUtil.getValueForServiceFile(sc, "INI_PATH"));
		String text = FileUtil.readText(new File(sc));
		assertTrue(text.contains("# Provides: DmServiceX\n") && text.contains("START_MODE=mount\n"));

		DmOsServiceUtil.replaceValueForScriptFile(new File(sc), "INI_PATH", "/other/dm.ini");
		assertEquals("/other/dm.ini", Sh.run(sc, "get_param_value", "path").out().trim());
		// The value goes through addTransferStrForLinuxShell before it is written, and the script
		// prints the backquote back as given.
		DmLinuxServiceUtil.setValueForServiceFile(sc, "DCR_INI_PATH", DmLinuxServiceUtil.addTransferStrForLinuxShell("/d`cr.ini", true));
		assertEquals("/d`cr.ini", Sh.run(sc, "get_param_value", "dcr_ini").out().trim());
		// Exit code 0 confirms that the script sees DCR_INI_PATH as set.
		assertEquals(0, Sh.run(sc, "has_dcr_ini").code());

		String descList = bin + "/" + DmOsService.SERVICE_DESC_FILE_NAME;
		DmLinuxServiceUtil.setServiceDesc(descList, "DmServiceX", "test instance");
		assertEquals("test instance", DmLinuxServiceUtil.getServiceDesc(descList, "DmServiceX"));
		// A service that is not in the list gives an empty string, not null.
		assertEquals("", DmLinuxServiceUtil.getServiceDesc(descList, "DmServiceY"));
	}

	@Test
	void el7UnitText(@TempDir Path dir) throws Exception {
		String unit = DmLinuxServiceUtil.createEL7ServiceFileContext(dir.toString(), "DM Instance Service", dir + "/bin/DmServiceX", "DmCSSServiceA.service");
		assertTrue(unit.contains("After=network-online.target remote-fs.target DmCSSServiceA.service\n"), unit);
		assertTrue(unit.contains("PIDFile=" + dir + "/bin/pids/DmServiceX.pid\nExecStart=\"" + dir + "/bin/DmServiceX\" start\n"), unit);
		// The unit runs as the owner of the directory passed as the first argument.
		assertTrue(unit.contains("User=" + Files.getOwner(dir).getName() + "\n"), unit);
	}
}
