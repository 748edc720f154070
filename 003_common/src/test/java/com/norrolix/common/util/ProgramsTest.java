/*
 * Runs the main methods of several command-line helpers through ArchiveTest.main, which takes the
 * program and its arguments and returns text compared with the expected output for each
 * subcommand. PathUtil is called directly with absolute, trailing-slash, parent-reference and
 * odd-character paths.
 */
package com.norrolix.common.util;

import static com.norrolix.common.util.ArchiveTest.main;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.time.Year;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.util.dev.DevUtil;

class ProgramsTest {

	@TempDir
	File dir;

	@Test
	void devUtilVersionAndTime() throws Exception {
		File h = new File(dir, "dmversion.h");
		// The header defines the release parts as macros plus a version template that names them.
		// In the expected result the major 3, minor 2, the date and the svn number replace their
		// names in the template, and PACK_VERSION_V8 4 appends pack4.
		Files.writeString(h.toPath(), "/* DM8 */\n#define global_release_major_ver   3\n"
				+ "#define global_release_minor_ver 2\n#define global_release_date \"2024.05.06\"\n"
				+ "#define global_release_svn 12345\n#define global_version8_debug \"debug\"\n"
				+ "#define global_version8 \"V8.global_dm8_subversion.global_release_major_ver.global_release_minor_ver"
				+ "-Build(global_release_date-global_release_svn)\"\n#define PACK_VERSION_V8 4\n");
		assertEquals("V8.1.3.2-Build(2024.05.06-12345)pack4\n", main(DevUtil::main, "get_dmversion_h_version", h.getPath()));
		// The year pattern is checked against Year.now, so the expected value follows the clock.
		assertEquals(Year.now() + "\n", main(DevUtil::main, "get_currentTime", "yyyy"));
		// An unknown subcommand prints usage text, starting with its first numbered entry.
		assertTrue(main(DevUtil::main, "unknown").startsWith("#1.get version of dmversion.h"));
	}

	@Test
	void installPathUtil() throws Exception {
		// Trailing slashes are trimmed and an inner space is kept. A part that starts with a
		// space, or a relative path, gives empty output.
		assertEquals("/opt/my app/dm", main(InstallPathUtil::main, "path", "/opt/my app/dm//"));
		assertEquals("", main(InstallPathUtil::main, "path", "/opt/ app"));
		assertEquals("", main(InstallPathUtil::main, "path", "opt/dm"));
		// write reports true for folders that do not exist yet. space then returns dir itself,
		// which shows the folders were not created and that it walks up to a folder that exists.
		// With no path, space prints nothing.
		assertEquals("true", main(InstallPathUtil::main, "write", dir + "/new/sub"));
		assertEquals(dir.getPath(), main(InstallPathUtil::main, "space", dir + "/new/sub"));
		assertEquals("", main(InstallPathUtil::main, "space"));
	}

	@Test
	void toolKitUtilPrintsSystemProperty() throws Exception {
		// The value is set with blanks around it and printed trimmed. An unset property or an
		// unknown subcommand prints empty text.
		System.setProperty("norrolix.test.prop", " value ");
		assertEquals("value", main(ToolKitUtil::main, "getSystemProperty", "norrolix.test.prop"));
		assertEquals("", main(ToolKitUtil::main, "getSystemProperty", "norrolix.no.such.prop"));
		assertEquals("", main(ToolKitUtil::main, "other", "java.version"));
	}

	@Test
	void pathUtilChecks() {
		// checkRealPath accepts an absolute path with or without a trailing slash, unless its
		// second argument is true. It rejects "..", relative paths and a "|" character. The regex
		// check allows an underscore but not a space.
		assertTrue(PathUtil.checkRealPath("/opt/dm", false));
		assertTrue(PathUtil.checkRealPath("/opt/dm/", false));
		assertTrue(!PathUtil.checkRealPath("/opt/dm/", true) && !PathUtil.checkRealPath("/opt/../dm", false)
				&& !PathUtil.checkRealPath("opt/dm", false) && !PathUtil.checkRealPath("/opt/a|b/c", false));
		assertTrue(PathUtil.checkRealPathByRegex("/opt/dm_8/"));
		assertTrue(!PathUtil.checkRealPathByRegex("/opt/dm 8"));
	}
}
