/*
 * Runs InstallLicReadDll in a separate JVM, because the program ends with System.exit, and checks
 * the exit code and printed message for each kind of bad licence argument. The run helper joins
 * the exit code and the trimmed stdout into one string, so each case is a single assertEquals.
 */
package com.norrolix.install.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InstallLicReadDllTest {

	@TempDir
	Path dir;

	/** Runs the program in its own JVM (it ends with System.exit): exit code, then stdout. */
	private String run(String... args) throws Exception {
		// The first four slots hold the java executable, -cp, this test's class path and the main
		// class; the test's arguments are copied in after them.
		String[] cmd = new String[4 + args.length];
		cmd[0] = System.getProperty("java.home") + "/bin/java";
		cmd[1] = "-cp";
		cmd[2] = System.getProperty("java.class.path");
		cmd[3] = InstallLicReadDll.class.getName();
		System.arraycopy(args, 0, cmd, 4, args.length);
		// Stderr is discarded so that only stdout is compared. Reading stdout to its end before
		// waitFor keeps a chatty child from blocking on a full pipe.
		Process p = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
		String out = new String(p.getInputStream().readAllBytes()).trim();
		// For example, a .txt argument yields "255|error" followed by a newline and the message.
		return p.waitFor() + "|" + out;
	}

	@Test
	void keyFileIsRefusedByTheLicenceReader() throws Exception {
		// The name ends in .key but the content is not a real licence, so the reader rejects it.
		File key = Files.writeString(dir.resolve("dm.key"), "licence").toFile();
		assertEquals("255|error\nThe licence file " + key + " could not be verified.", run(key.getPath()));
	}

	@Test
	void missingFileDirectoryWrongExtensionAndNoArgument() throws Exception {
		File txt = Files.writeString(dir.resolve("dm.txt"), "licence").toFile();
		assertEquals("255|error\nThe licence file " + txt + " is not a .key file.", run(txt.getPath()));
		assertEquals("255|error\nThe licence file " + dir + "/no.key does not exist or is a directory.",
				run(dir + "/no.key"));
		assertEquals("255|error\nThe licence file " + dir + " does not exist or is a directory.", run(dir.toString()));
		// With no argument at all, the exit code is still 255 and nothing is printed.
		assertEquals("255|", run());
	}
}
