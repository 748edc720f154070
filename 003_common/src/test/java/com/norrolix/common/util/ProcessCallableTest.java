/*
 * Runs real child processes through ProcessCallable, with a ProcessProcessor collecting the exit
 * code, stdout and stderr. It checks the environment, the working folder, stdin delivery, large
 * piped input and failure reporting. The commands use sh and cat, so these tests need a Unix-like
 * system.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Duration;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.ProcessCallable.ProcessProcessor;

class ProcessCallableTest {

	@Test
	void runsWithEnvDirAndStdin() throws Exception {
		ProcessProcessor pp = new ProcessProcessor();
		// The first env entry has spaces around its first "=", and the child sees NX as "a=b". So
		// names and values are trimmed and split at the first "=" only.
		ProcessCallable pc = new ProcessCallable(Arrays.asList("sh", "-c", "cat; echo $NX; pwd; echo oops >&2; exit 3"),
				Arrays.asList("NX = a=b", "bad"), "/tmp", pp);
		pc.setInput("hello\n");
		// Exit code 3 is recorded and the two output streams are kept apart. isValid together with
		// !isSuccess marks a run that finished but failed.
		pc.call();
		assertEquals(3, pp.exitValue);
		assertEquals("hello\na=b\n/tmp\n", pp.getInfo());
		assertEquals("oops\n", pp.getErrorInfo());
		assertTrue(pp.isValid() && !pp.isSuccess());
	}

	@Test
	void inputReachesTheChildWithoutHanging() {
		assertTimeoutPreemptively(Duration.ofSeconds(20), () -> {
			// without readers the child still gets its input and end-of-file
			ProcessProcessor quiet = new ProcessProcessor();
			// cat exits 0 only after it sees end of input, so a clean exit shows the stream was
			// closed after the input was written.
			ProcessCallable pc = new ProcessCallable(new String[] { "sh", "-c", "cat > /dev/null" }, null, quiet, false);
			pc.setInput("hello\n");
			pc.call();
			assertEquals(0, quiet.exitValue);
			// input larger than the pipes, echoed back while it is read
			ProcessProcessor echo = new ProcessProcessor();
			pc = new ProcessCallable(new String[] { "cat" }, null, echo);
			// 17 bytes times 40000 is 680000 bytes, and the echo must equal it exactly. The
			// preemptive timeout above turns a stall into a test failure.
			String input = "0123456789abcdef\n".repeat(40000);
			pc.setInput(input);
			pc.call();
			assertEquals(input, echo.getInfo());
		});
	}

	@Test
	void failuresAndWaiting() throws Exception {
		ProcessProcessor pp = new ProcessProcessor();
		// A command that cannot start throws, and exitValue on the processor is -1 afterwards.
		assertThrows(Exception.class, () -> new ProcessCallable(new String[] { "/no/such/cmd" }, null, pp).call());
		assertEquals(-1, pp.exitValue);
		// throwException puts the given text first, followed by a blank line, before any further
		// detail.
		Exception e = assertThrows(Exception.class, () -> new ProcessCallable(new String[] { "x" }, null, pp).throwException("failed"));
		assertTrue(e.getMessage().startsWith("failed\n\n"));

		long start = System.currentTimeMillis();
		// A fresh processor never becomes valid, so the wait runs its full 1000. The check uses
		// 900 to leave room for timer rounding.
		ProcessCallable.waitProcessProcessorValid(new ProcessProcessor(), 1000);
		assertTrue(System.currentTimeMillis() - start >= 900);
		// Leading, trailing and repeated blanks, tabs included, are dropped, leaving ls, -l and
		// /tmp.
		assertEquals(3, ProcessCallable.getCmdArray(" ls  -l\t/tmp ").length);
	}
}
