package com.norrolix.common.osservice;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs a command for the tests; builds a DM_HOME whose bin holds the stubs/bin/dmserver stand-in. */
public final class Sh {

	/**
	 * The exit code and the combined stdout and stderr text.
	 */
	public record R(int code, String out) {
	}

	public static R run(String... cmd) throws Exception {
		File out = File.createTempFile("run", ".out");
		try {
			// output to a file: programs the scripts start in the background must not hold a pipe open
			Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(out).start();
			// Waits only for the command itself. Programs it starts in the background keep running
			// after it returns.
			int code = p.waitFor();
			return new R(code, Files.readString(out.toPath()));
		} finally {
			out.delete();
		}
	}

	public static File dmHome(Path dir, String... programs) throws IOException {
		Path bin = Files.createDirectories(dir.resolve("bin"));
		for (String name : programs) {
			// The path is relative to the working directory, so tests must run from the module
			// root. Each name gets its own executable copy.
			Files.copy(Path.of("stubs/bin/dmserver"), bin.resolve(name));
			bin.resolve(name).toFile().setExecutable(true);
		}
		return dir.toFile();
	}
}
