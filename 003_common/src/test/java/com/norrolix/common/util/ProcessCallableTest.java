package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.ProcessCallable.ProcessProcessor;

class ProcessCallableTest {

	@Test
	void runsWithEnvDirAndStdin() throws Exception {
		ProcessProcessor pp = new ProcessProcessor();
		ProcessCallable pc = new ProcessCallable(Arrays.asList("sh", "-c", "cat; echo $NX; pwd; echo oops >&2; exit 3"),
				Arrays.asList("NX = a=b", "bad"), "/tmp", pp);
		pc.setInput("hello\n");
		pc.call();
		assertEquals(3, pp.exitValue);
		assertEquals("hello\na=b\n/tmp\n", pp.getInfo());
		assertEquals("oops\n", pp.getErrorInfo());
		assertTrue(pp.isValid() && !pp.isSuccess());
	}

	@Test
	void failuresAndWaiting() throws Exception {
		ProcessProcessor pp = new ProcessProcessor();
		assertThrows(Exception.class, () -> new ProcessCallable(new String[] { "/no/such/cmd" }, null, pp).call());
		assertEquals(-1, pp.exitValue);
		Exception e = assertThrows(Exception.class, () -> new ProcessCallable(new String[] { "x" }, null, pp).throwException("failed"));
		assertTrue(e.getMessage().startsWith("failed\n\n"));

		long start = System.currentTimeMillis();
		ProcessCallable.waitProcessProcessorValid(new ProcessProcessor(), 1000);
		assertTrue(System.currentTimeMillis() - start >= 900);
		assertEquals(3, ProcessCallable.getCmdArray(" ls  -l\t/tmp ").length);
	}
}
