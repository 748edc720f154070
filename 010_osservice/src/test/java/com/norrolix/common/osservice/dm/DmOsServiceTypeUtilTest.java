/*
 * Checks that every DM process type maps both ways through DmOsServiceTypeUtil. The checks go from
 * the process object to its type code, from the code to the service name prefix and back, and from
 * a full service name and an upper-cased executable name back to the code. Each code must also
 * have distinct English, simplified Chinese and traditional Chinese descriptions.
 */
package com.norrolix.common.osservice.dm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.norrolix.common.osservice.dm.model.process.*;

class DmOsServiceTypeUtilTest {

	@Test
	void everyTypeMapsBothWays() {
		BaseDmProcess[] processes = { new DmServer(), new DmAuditMonitor(), new DmJobMonitor(), new DmInstanceMonitor(), new DmAP(),
				new DmMonitor(), new DmGroupMonitor(), new DmWatcher(), new DmCSS(), new DmCSSMonitor(), new DmASMSvr(), new DmASMSvrM() };
		// The two arrays are paired by index, so a new type needs an entry at the same position in
		// both.
		String[] types = { "DB", "AMON", "JMON", "IMON", "AP", "MONITOR", "GRPMON", "WATCHER", "CSS", "CSSM", "ASM", "ASMM" };
		for (int i = 0; i < types.length; i++) {
			String type = types[i];
			assertEquals(type, DmOsServiceTypeUtil.getServiceType(processes[i]));
			String prefix = DmOsServiceTypeUtil.getOsServiceNamePrefix(type);
			assertEquals(type, DmOsServiceTypeUtil.getOsServiceTypeByName(prefix), prefix);
			assertEquals(type, DmOsService.getTypeByOsServiceName(DmOsServiceTypeUtil.getDmOsServiceName(type, "X")), prefix);
			// Upper-casing the executable name shows that getServiceType does not depend on case.
			assertEquals(type, DmOsServiceTypeUtil.getServiceType(DmOsServiceTypeUtil.getOsServiceExeName(type, true).toUpperCase()));
			String en = DmOsServiceTypeUtil.getDmOsServiceDesc(type, Locale.US);
			assertNotEquals(en, DmOsServiceTypeUtil.getDmOsServiceDesc(type, Locale.SIMPLIFIED_CHINESE));
			assertNotEquals(en, DmOsServiceTypeUtil.getDmOsServiceDesc(type, Locale.TRADITIONAL_CHINESE));
		}
		assertEquals("database", DmOsServiceTypeUtil.getOsServiceExeName("SP", false));
		// An unrelated service name gives an empty type, while an executable name with .exe or an
		// unknown code throws.
		assertEquals("", DmOsService.getTypeByOsServiceName("sshd"));
		assertThrows(RuntimeException.class, () -> DmOsServiceTypeUtil.getServiceType("dmserver.exe"));
		assertThrows(RuntimeException.class, () -> DmOsServiceTypeUtil.getOsServiceNamePrefix("XX"));
		// The values come back as strings with their leading zeros kept.
		assertEquals("[04, 96]", java.util.Arrays.toString(DmOsServiceTypeUtil.getDefaultKAndSLevel("ASMM", 2)));
		assertEquals("[400, 600]", java.util.Arrays.toString(DmOsServiceTypeUtil.getDefaultKAndSLevel("CSS", 5)));
	}
}
