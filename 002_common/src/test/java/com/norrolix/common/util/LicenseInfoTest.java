/*
 * Checks that LicenseInfo.initiate fails and that isOEMUser stays false when DMETL_HOME points at
 * a home with an empty dmetl.ini. This is tested twice: first with no key file, then with a key
 * file that is not a valid licence.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LicenseInfoTest {

    @Test
    void withoutAValidKeyTheUserIsNoOEMUser(@TempDir Path home) throws Exception {
        Files.createDirectories(home.resolve("conf"));
        Files.writeString(home.resolve("conf/dmetl.ini"), "");
        System.setProperty("DMETL_HOME", home.toString());
        // Throwable is the expected type, so a failure of any kind satisfies the check.
        assertThrows(Throwable.class, LicenseInfo::initiate);
        assertFalse(LicenseInfo.isOEMUser());
        // a key file that does not decrypt to the seven licence lines is refused too
        Files.write(home.resolve("conf/dmetl.key"), new byte[] { 24, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15,
                16, 17, 18, 19, 20, 21, 22, 23, 24, 1, 2, 3, 4, 5, 6, 7, 8 });
        assertThrows(Throwable.class, LicenseInfo::initiate);
        assertFalse(LicenseInfo.isOEMUser());
    }
}
