/*
 * Checks that SystemInfo reports memory and CPU usage as fractions; the CPU check runs only where
 * the native Sigar library file is present and is skipped otherwise.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

class SystemInfoTest {

    @Test
    void cpuAndMemoryUsageAreFractions() {
        double mem = SystemInfo.getMemUsage();
        // Memory use must be above zero, because the running JVM itself uses some.
        assertTrue(mem > 0 && mem <= 1, "memory " + mem);
        // the native Sigar library comes from Debian's libhyperic-sigar-java (installed by .ci/run)
        assumeTrue(new File("/usr/lib/jni/libsigar.so").exists(), "libsigar.so is not installed");
        double cpu = SystemInfo.getCpuUsage();
        assertTrue(cpu >= 0 && cpu <= 1, "cpu " + cpu);
    }
}
