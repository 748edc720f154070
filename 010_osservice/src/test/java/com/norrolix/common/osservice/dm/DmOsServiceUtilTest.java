/*
 * Drives DmOsServiceUtil and OsServiceUtil through a full service lifecycle. A DM_HOME is built
 * with a copy of stubs/bin/dmserver in bin and a dm.ini on a free port. A database service is then
 * installed, started, inspected, restarted, stopped, disabled, enabled and removed, and each step
 * is checked through the service, process and port views. Smaller tests cover a dollar sign in a
 * script value, monitor user id parsing, and what an unknown service gives.
 */
package com.norrolix.common.osservice.dm;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.osservice.Sh;
import com.norrolix.common.osservice.dm.model.DmOsServiceParams;
import com.norrolix.common.osservice.dm.model.process.DmServer;
import com.norrolix.common.osservice.os.OsServiceUtil;
import com.norrolix.common.osservice.os.ProcessUtil;
import com.norrolix.common.osservice.os.model.OsServiceParams;
import com.norrolix.common.util.SystemUtil;

/** Runs through the systemctl stand-in of stubs/bin, which surefire puts first on PATH. */
class DmOsServiceUtilTest {

	static final String REG = DmOsService.REGISTRY_DM_NAME;

	/** DM_HOME with the dmserver stand-in and a dm.ini whose PORT_NUM is free */
	static DmServer server(Path dir) throws Exception {
		File home = Sh.dmHome(dir, "dmserver");
		// Binding port 0 lets the system choose a free port. The socket is closed before dm.ini is
		// written, so the program can bind that port later.
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path ini = dir.resolve("dm.ini");
		// PORT_NUM is followed by a # comment, and port() parses the value with Integer.parseInt,
		// so readIni has to return the number alone.
		Files.writeString(ini, "INSTANCE_NAME = T1\nPORT_NUM = " + port + " # port\nSYSTEM_PATH = " + dir + "/data\nCTL_PATH = " + dir + "/data/dm.ctl\n");
		DmServer server = new DmServer();
		server.setDmHome(home.getPath());
		server.setPath(ini.toString());
		server.setOwnerAndGroup(SystemUtil.getOwnerGroupPowerOfDirForLinux(home.getPath()));
		return server;
	}

	/**
	 * Reads the port back through readIni instead of keeping the number chosen in server(), so the
	 * ini parsing is exercised as well.
	 */
	static int port(DmServer server) {
		DmOsServiceParams p = new DmOsServiceParams();
		p.getParamMap().put("iniPath", server.getPath());
		DmOsServiceUtil.readIni(p);
		return Integer.parseInt(p.getParamMap().get("port"));
	}

	@Test
	void dmServerServiceInstalledListedRunAndRemoved(@TempDir Path dir) throws Exception {
		assumeTrue(SystemUtil.isRoot(), "installs into the system's unit directories");
		DmServer server = server(dir);
		// The pid of the JVM running the test makes the service name unique; for example, pid 4242
		// gives DmServiceT4242.
		String home = server.getDmHome(), ini = server.getPath(), script = home + "/bin/DmServiceT" + ProcessHandle.current().pid();
		OsServiceParams params = DmOsServiceUtil.getDmOsServiceParams(server, List.of("DmCSSServiceT.service"), "T" + ProcessHandle.current().pid());
		String name = params.getServiceName();
		assertEquals(new File(script).getName(), name);
		// The try starts right after creation, so the finally removes the service even when an
		// assertion fails.
		DmOsServiceUtil.createDmOsService(params, server, null);
		try {
			String unit = Files.readString(Path.of(DmLinuxServiceUtil.getEL7SystemdPath(), name + ".service"));
			assertTrue(unit.contains("After=network-online.target network.target remote-fs.target DmCSSServiceT.service\n")
					&& unit.contains("Type=forking\nExecStart=\"" + script + "\" start\nExecStop=\"" + script + "\" stop\n") && unit.contains("User=root\n"), unit);
			assertTrue(OsServiceUtil.isEnableOsService(name));
			assertEquals(1, OsServiceUtil.getOsServiceStartType(name));
			// These are set before the first start, so every start and stop below runs with them.
			DmLinuxServiceUtil.setValueForServiceFile(script, "PRARM_START_WAIT_TIME", "1");
			DmLinuxServiceUtil.setValueForServiceFile(script, "PRARM_STOP_WAIT_FLAG", "false");

			OsServiceUtil.startOsService(name);
			assertTrue(OsServiceUtil.isRunningOsService(name));
			int pid = OsServiceUtil.getProcessIdByServiceName(name);
			// The same pid is found three ways: by service name, by command line (program path
			// plus ini), and by the listening port.
			assertEquals(List.of(pid), ProcessUtil.getProcessIdList(List.of(home + "/bin/dmserver", ini)));
			assertEquals(pid, ProcessUtil.getProcessId(port(server)));
			assertTrue(DmOsServiceUtil.checkProcessId(pid, "DB"));
			assertEquals(name, OsServiceUtil.getOsServiceNameByPid(pid));

			DmOsServiceParams listed = DmOsServiceUtil.getDmInstanceServiceList(REG).stream().filter(s -> s.getServiceName().equals(name)).findFirst().get();
			Map<String, String> values = listed.getParamMap();
			// A listed service carries its ini path, its instance name and data path from dm.ini,
			// its dependency, and state 1 while it runs.
			assertEquals(List.of(ini, "T1", dir + "/data", "DmCSSServiceT.service", 1),
					List.of(values.get("iniPath"), values.get("instanceName"), values.get("dataPath"), listed.getDependentService(), listed.getServiceState().getState()));
			assertArrayEquals(new String[] { home + "/bin", ini }, DmOsServiceUtil.getDmOsServiceBinAndIniPath(name, "bin", "path"));
			assertEquals("open", DmOsServiceUtil.getOsStartMode(name, home, REG));
			// Scanning the DM home for systemd units finds only this service.
			List<DmOsServiceParams> scanned = DmOsServiceUtil.getDmOsServiceList(home, REG, true, DmLinuxServiceUtil.IS_EL7, DmLinuxServiceUtil.EL7_SYSTEMD_PATH, ".service");
			assertEquals(List.of(name), scanned.stream().map(OsServiceParams::getServiceName).toList());
			assertEquals(1, scanned.get(0).getServiceStartType().getStartType());

			new OsServiceUtil().restartOsService(name);
			// A restart gives a new process, so the pid changes.
			assertNotEquals(pid, OsServiceUtil.getProcessIdByServiceName(name));
			OsServiceUtil.stopOsService(name);
			assertTrue(OsServiceUtil.isStoppedOsService(name));
			assertTrue(ProcessUtil.getProcessIdList(List.of(home + "/bin/dmserver")).isEmpty());
			// stopped services stay listed
			OsServiceParams stopped = DmOsServiceUtil.getDmOsServiceList("DB", true).stream().filter(s -> s.getServiceName().equals(name)).findFirst().get();
			// A stopped service reports state 2, against 1 while it was running.
			assertEquals(2, stopped.getServiceState().getState());
			assertEquals(script, stopped.getExecutePath());

			OsServiceUtil.disableOsService(name);
			assertFalse(OsServiceUtil.isEnableOsService(name));
			// After disable the start type is 2, against 1 after install.
			assertEquals(2, OsServiceUtil.getOsServiceStartType(name, true, DmLinuxServiceUtil.EL7_SYSTEMD_PATH, ".service", home));
			OsServiceUtil.enableOsService(name, "", "");
			assertTrue(OsServiceUtil.getOsServiceParams(name).isAuto());
			// The delete script is two shell lines: disable the service, then remove its unit
			// file.
			assertEquals("systemctl disable " + name + "\nrm -rf " + DmLinuxServiceUtil.getEL7SystemdPath() + "/" + name + ".service\n",
					OsServiceUtil.createDeleteOsServiceScriptForLinux(name, ""));
		} finally {
			// Removal runs in finally; the checks after the try then find no unit.
			DmOsServiceUtil.deleteDmOsService(name, "");
		}
		assertFalse(OsServiceUtil.isExistOsService(name));
		assertTrue(DmOsServiceUtil.getDmOsServiceList(home, REG, true, true, DmLinuxServiceUtil.EL7_SYSTEMD_PATH, ".service").isEmpty());
		// without systemd the scripts in bin are the services
		assertEquals(name, DmOsServiceUtil.getDmOsServiceList(home, REG, true, false, "", "").get(0).getServiceName());
		// Removing the service leaves its script in bin, so it is deleted here.
		DmLinuxServiceUtil.delLinuxService(name, home + "/bin", "DB");
		assertFalse(new File(script).exists());
	}

	@Test
	void scriptValueWithDollarSignKept(@TempDir Path dir) throws Exception {
		File bin = Sh.dmHome(dir).toPath().resolve("bin").toFile();
		DmOsServiceUtil.createDmServiceScriptTempletFiles(bin.getPath(), dir.toString(), false);
		DmLinuxServiceUtil.createDmServiceFile(bin.getPath(), dir + "/dm.ini", "", "DmServiceX", false);
		// If the value were expanded, $1 would be a shell positional parameter; both the script
		// output and getValueForServiceFile must give it back as written.
		String sc = bin + "/DmServiceX", ini = dir + "/dm$1/dm.ini";
		DmOsServiceUtil.replaceValueForScriptFile(new File(sc), "INI_PATH", ini);
		assertEquals(ini, Sh.run(sc, "get_param_value", "path").out().trim());
		assertEquals(ini, DmLinuxServiceUtil.getValueForServiceFile(sc, "INI_PATH"));
	}

	@Test
	void monitorUserIdWithoutHostAndPort() {
		// Parts that are not given come back as empty strings, and the array still has four
		// entries.
		assertArrayEquals(new String[] { "SYSDBA", "pwd", "", "" }, DmOsServiceUtil.getUserID("SYSDBA/pwd"));
		assertArrayEquals(new String[] { "SYSDBA", "pwd", "host", "" }, DmOsServiceUtil.getUserID("SYSDBA/pwd@host"));
	}

	@Test
	void serviceErrors(@TempDir Path dir) throws Exception {
		// System.nanoTime makes it unlikely that a service with this name exists.
		String missing = "DmServiceNone" + System.nanoTime();
		assertThrows(Exception.class, () -> OsServiceUtil.startOsService(missing));
		assertThrows(Exception.class, () -> OsServiceUtil.getOsServiceParams(missing));
		assertFalse(OsServiceUtil.isExistOsService(missing));
		// An unknown service reports status 2 and pid 0 instead of throwing, unlike start and
		// getOsServiceParams.
		assertEquals(2, OsServiceUtil.getOsServiceStatus(missing));
		assertEquals(0, OsServiceUtil.getProcessIdByServiceName(missing));
		DmServer server = server(dir);
		// The third argument points at dir, where the template is not found, so creation fails and
		// the wrapped cause says so.
		Exception e = assertThrows(Exception.class,
				() -> DmOsServiceUtil.createDmOsService(DmOsServiceUtil.getDmOsServiceParams(server, null, "X"), server, dir.toString()));
		assertTrue(e.getCause().getMessage().startsWith("Failed to find the template file"), e.getCause().getMessage());
		// The pid is the number in the init.d status text; for example, "(pid 1234)" gives 1234.
		assertEquals(1234, OsServiceUtil.getPidFromInitdServiceStatus("DmServiceX (pid 1234) is running."));
	}
}
