/*
 * Exercises the script layer end to end. User classes are registered and listed by category,
 * built-in functions are called from the Java-syntax and JavaScript engines, and category labels
 * and method keys are looked up. Cipher round trips run across threads, error types are checked,
 * and single built-ins are pinned by worked values.
 */
package com.norrolix.common.script;

import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.script.api.ClassAnnotation;
import com.norrolix.common.script.api.FunctionAnnotation;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ExecutorService;

import javax.script.ScriptEngine;

import org.junit.jupiter.api.Test;

class ScriptEngineFactoryTest {

	/**
	 * The ClassAnnotation name "mine" is the prefix a script uses for this class, as in
	 * mine.greet.
	 */
	@ClassAnnotation(name = "mine")
	public static class MyFunctions {
		@FunctionAnnotation(category = "string", desc = "greeting")
		public String greet(String s) {
			return "hi " + s;
		}
	}

	/**
	 * Has no ClassAnnotation, so the test registers it under an explicit name through addClass.
	 */
	public static class MoreFunctions {
		@FunctionAnnotation(category = "string", desc = "farewell")
		public String bye(String s) {
			return "bye " + s;
		}
	}

	@Test
	void userClassesOfOneCategoryAreAllListed() {
		// The category is declared as "string" but is listed under "String". Listed names are the
		// class's full name, "_" and the method name.
		SystemFunction.addClass("mine", MyFunctions.class);
		SystemFunction.addClass("more", MoreFunctions.class);
		assertTrue(SystemFunction.getUserFunctions("String").stream().map(FunctionBean::getName).toList()
				.containsAll(java.util.List.of(MyFunctions.class.getName() + "_greet", MoreFunctions.class.getName() + "_bye")));
	}

	@Test
	void builtInsInBothEngines() throws Exception {
		ScriptEngine java = ScriptEngineFactory.createScriptEngine();
		// Lets the script write SimpleDateFormat without its package.
		ScriptEngineFactory.setImportClasses(java, new String[] { "java.text.SimpleDateFormat" });
		// The expected md5 is 32 upper-case, zero-padded hex digits of the arguments joined, so
		// md5("a", "s") hashes "as".
		String md5 = String.format("%032X", new BigInteger(1, MessageDigest.getInstance("MD5").digest("as".getBytes(StandardCharsets.UTF_8))));
		String year = new SimpleDateFormat("yyyy").format(new Date());
		assertEquals("HELLO|" + md5 + "|" + year, java.eval(
				"ucase(substring(\"hello world\", 0, 5)) + \"|\" + md5(\"a\", \"s\") + \"|\" + new SimpleDateFormat(\"yyyy\").format(current_date())"));

		// In JavaScript the built-ins are reached through the "system" object. substr('hello', 2)
		// runs from index 2 to the end, giving "llo".
		ScriptEngine js = ScriptEngineFactory.createScriptEngine(ScriptType.JAVASCRIPT);
		assertEquals("HELLO|" + md5 + "|llo", js.eval(
				"system.ucase(system.substring('hello world', 0, 5)) + '|' + system.md5('a', 's') + '|' + system.substr('hello', 2)"));
	}

	@Test
	void functionListsWithLabels() {
		assertArrayEquals(new String[] { "Math", "String", "Date and time", "Null handling", "Comparison", "Other", "Static masking" },
				SystemFunction.getSystemFunctionCategories());
		FunctionBean substring = SystemFunction.getSystemFunctions("String").stream()
				.filter(f -> f.getName().equals("substring")).findFirst().get();
		assertEquals("Substring from m to n", substring.getDescription());
		assertEquals("String, Integer, Integer", substring.getParamDescription());
		assertEquals(3, substring.getParamCount());
		// Method keys are the name followed by each parameter type, joined by "_".
		assertEquals("substring", SystemFunction.getMethod("substring_String_Integer_Integer").getName());
		assertTrue(SystemFunction.getInst("substring_String_Integer_Integer") instanceof SystemFunction);
		assertEquals("加", SystemOperator.getOperatorMap().get("+"));
	}

	@Test
	void aesKeysDoNotDependOnThreadHistory() throws Exception {
		SystemFunction f = new SystemFunction();
		// Encrypting with K1 first and then decrypting on a fresh thread checks that neither an
		// earlier key nor the thread decides the result.
		f.aes_encrypt("data", "K1", "iv");
		String k2 = f.aes_encrypt("data", "K2", "iv");
		String des = f.des_encrypt("data", "K2345678");
		ExecutorService fresh = Executors.newSingleThreadExecutor();
		try {
			assertEquals("data", fresh.submit(() -> f.aes_decrypt(k2, "K2", "iv")).get());
			assertEquals("data", fresh.submit(() -> f.des_decrypt(des, "K2345678")).get());
		} finally {
			fresh.shutdown();
		}
		assertEquals("2013-02-02 23:23:32.32323", f.aes_decrypt("6ZWoYTF8EGTnnpVGOfOQklZB8bSlUCOGMtoCI8zFwPs=", "BB", "AA"));
		// A wrong key yields null rather than an exception.
		assertNull(f.aes_decrypt(k2, "K1", "iv"));
	}

	@Test
	void userClassCallableFromScript() throws Exception {
		// addBundle(null) returns handlers, and processClass on the first one registers the class.
		// The script can then call greet both bare and as mine.greet.
		new ScriptRegistryHandler().addBundle(null)[0].processClass(MyFunctions.class);
		String key = MyFunctions.class.getName() + "_greet_String";
		assertEquals("greet", SystemFunction.getMethod(key).getName());
		assertTrue(SystemFunction.getUserFunctions("String").stream().anyMatch(b -> b.getName().equals(MyFunctions.class.getName() + "_greet")));
		assertEquals("hi a|hi b", ScriptEngineFactory.createScriptEngine().eval("greet(\"a\") + \"|\" + mine.greet(\"b\")"));
	}

	@Test
	void scriptErrors() {
		ScriptEngine java = ScriptEngineFactory.createScriptEngine();
		// Syntax errors and unknown functions surface from eval as javax.script.ScriptException.
		// An unknown engine type such as 99 is this package's unchecked ScriptException instead.
		assertThrows(javax.script.ScriptException.class, () -> java.eval("substring(\"abc\", 0"));
		assertThrows(javax.script.ScriptException.class, () -> java.eval("no_such_function(1)"));
		assertThrows(ScriptException.class, () -> ScriptEngineFactory.createScriptEngine(99));
	}

	@Test
	void builtInRules() throws Exception {
		SystemFunction f = new SystemFunction();
		// atans(1, 1) equals pi/4, the two-argument arctangent. tranc_by_int cuts 1.25 to 1.2
		// rather than rounding.
		assertEquals(Math.PI / 4, f.atans(1.0, 1.0), 1e-12);
		assertEquals(1.2, f.tranc_by_int(1.25, 1));
		// position and locate take their arguments in opposite order; both give 2, the zero-based
		// index of "cd".
		assertEquals(2, f.position("abcd", "cd"));
		assertEquals(2, f.locate("cd", "abcd"));
		// decode scans value/result pairs, and a trailing odd element is the default.
		assertEquals("two", f.decode("2", new String[] { "1", "one", "2", "two", "other" }));
		assertEquals("other", f.decode("3", new String[] { "1", "one", "2", "two", "other" }));
		assertEquals("b", f.ifnull(null, "b"));
		// b, c and d become '*' while the space stays.
		assertEquals("a** *", f.cover_chars_in_range("abc d", 2, 4, '*'));
		// With true, 101 goes up to the next multiple of 20, which is 120.
		assertEquals(120.0, f.numeric_round(101.0, 20.0, true));
		// Output months and days are not zero-padded, "d" is accepted as a unit, and "week"
		// throws.
		assertEquals("2024-5-1 00:00:00", f.date_round("2024-5-17 10:11:12", "month"));
		assertEquals("2024-5-17 00:00:00", f.date_round("2024-05-17", "d"));
		Exception e = assertThrows(Exception.class, () -> f.date_round("2024-05-17", "week"));
		assertTrue(e.getMessage().startsWith("Unknown date unit"));
	}

	@Test
	void truncateTranslateAndMaskKeepTheValue() throws Exception {
		SystemFunction f = new SystemFunction();
		// Truncating 2.3 to one decimal must return 2.3 unchanged. translate swaps a and b in a
		// single pass, giving "ba". cover_all_number turns every digit into 9 but keeps the sign
		// and the point.
		assertEquals(2.3, f.tranc_by_int(2.3, 1));
		assertEquals("ba", f.translate("ab", "ab", "ba"));
		assertEquals(-99.9, f.cover_all_number(-12.5, 9));
	}
}
