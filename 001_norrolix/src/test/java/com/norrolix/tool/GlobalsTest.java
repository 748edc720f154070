/*
 * Sets DM_HOME, BMJ, SAVE_PWD_ENABLE and the workspace property, then reads Globals. The
 * assertions pin how Globals normalises each one: DM_HOME becomes canonical, "TRUE" becomes
 * "true", "no" becomes "false", JDBC_CIPHER_PATH is derived from the crypto directory, and
 * @user.home is expanded.
 */
package com.norrolix.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GlobalsTest {

	@TempDir
	Path dir;

	@Test
	void settingsLoadFromSystemProperties() throws Exception {
		// The crypto directory must exist before Globals is read, since JDBC_CIPHER_PATH is
		// expected to point at it.
		File crypto = new File(dir.toFile(), "bin/external_crypto_libs");
		crypto.mkdirs();
		// The trailing "/bin/.." must collapse to the temporary directory itself, which is what
		// the canonical-path assertion checks.
		System.setProperty("DM_HOME", dir + "/bin/..");
		System.setProperty("BMJ", "TRUE");
		System.setProperty("SAVE_PWD_ENABLE", "no");
		System.setProperty("norrolix.tool.workspace", "@user.home/ws");

		assertEquals(dir.toFile().getCanonicalPath(), Globals.DM_HOME);
		assertTrue(Globals.BMJ);
		assertEquals("true", System.getProperty("BMJ"));
		assertEquals("false", System.getProperty("SAVE_PWD_ENABLE"));
		assertEquals(crypto.getAbsolutePath(), System.getProperty("JDBC_CIPHER_PATH"));
		assertEquals(System.getProperty("user.home") + "/ws", Globals.getToolWorkspacePath());
		assertEquals("SQL files (*.sql)", Globals.SQL_FILE_FILTER_NAMES[0]);
		assertEquals("/***Console***/", Globals.getToolPrefix(Globals.TOOL_ID_CONSOLE));
		// This only checks that the version starts with two dot-separated numbers. The message
		// shows the actual value on failure.
		assertTrue(Globals.DM_CLIENT_FULL_VERSION.matches("\\d+\\.\\d+.*"), Globals.DM_CLIENT_FULL_VERSION);
	}
}
