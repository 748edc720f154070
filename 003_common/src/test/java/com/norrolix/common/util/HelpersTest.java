/*
 * Exercises a set of small utility classes, one test per group: serialization and deep copies,
 * timeouts and retries, charset encoding, jar inspection and extraction, and file watching. Each
 * test builds its own input, often under the JUnit temporary folder in dir, calls the helper, and
 * checks the result against the JDK or the file system. JUnit gives every test a fresh folder, and
 * the tests share nothing else, so they can run in any order.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.google.gson.Gson;
import com.norrolix.common.util.file.FileWatcher;

class HelpersTest {

	@TempDir
	File dir;

	@Test
	void serializeAndDeepCopies() throws Exception {
		ArrayList<String> list = new ArrayList<>(Arrays.asList("a", "中"));
		// The list holds a non-ASCII element, so the round trip also covers character encoding.
		// deserialize is given List.class, and the result still equals the original ArrayList.
		assertEquals(list, SerializeUtil.deserialize(SerializeUtil.serialize(list), List.class));
		// A plain Object is not serializable, and serialize reports that by returning null rather
		// than throwing.
		assertNull(SerializeUtil.serialize(new Object()));
		assertNull(SerializeUtil.deserialize(null, List.class));
		// Both copy helpers are checked the same way: the content must be equal and the instance
		// must be different.
		for (Object copy : new Object[] { ObjectUtil.depthObject(list), MiscUtil.deepClone(list) }) {
			assertEquals(list, copy);
			assertNotSame(list, copy);
		}
	}

	@Test
	void timeoutsAndWaits() throws Throwable {
		// excute returns the callable's value when it finishes within the limit. The 5000 ms sleep
		// must outlast the limit of 1, so the second call ends in TimeoutException.
		assertEquals("ok", TimeoutUtil.excute(() -> "ok", 1));
		assertThrows(TimeoutException.class, () -> TimeoutUtil.excute(() -> {
			Thread.sleep(5000);
			return null;
		}, 1));
		// A one-element array lets the lambda count its calls, because a captured local must be
		// effectively final.
		int[] tries = { 0 };
		// The task throws on tries 1 and 2 and succeeds on try 3. A final count of exactly 3 shows
		// that repeatExecute retries after an exception and stops at the first success.
		MiscUtil.repeatExecute(() -> {
			if (++tries[0] < 3)
				throw new IllegalStateException();
		}, 10, 1000);
		assertEquals(3, tries[0]);
		// A task that always fails must make repeatExecute throw once its limits are used up.
		assertThrows(Exception.class, () -> MiscUtil.repeatExecute(() -> {
			throw new IllegalStateException();
		}, 10, 50));
		Thread t = new Thread(() -> MiscUtil.sleep(100));
		t.start();
		// The thread sleeps 100 while the wait allows 2000, so waitThreadDead must report true.
		assertTrue(MiscUtil.waitThreadDead(t, 2000));
		// Closing a null resource must be a quiet no-op.
		MiscUtil.close((AutoCloseable) null);
	}

	@Test
	void stringEncoderMatchesJdk() throws Exception {
		// The string mixes ASCII, a surrogate pair and a CJK character. The encoder's UTF-8 output
		// is compared byte for byte with String.getBytes.
		String s = "a\uD83D\uDE00b中";
		assertArrayEquals(s.getBytes("UTF-8"), StringEncoder.getInstance("UTF-8").getBytes(s));
		// 200000 copies of U+0080 give a long input that must be encoded in one call. The result
		// is again matched against the JDK's GB18030 bytes.
		String wide = "\u0080".repeat(200000);
		assertArrayEquals(wide.getBytes(Charset.forName("GB18030")), StringEncoder.getInstance("GB18030").getBytes(wide));
	}

	@Test
	void jarUtil() throws Exception {
		// Gson is loaded from a jar, so getPackageFile returns that jar as an absolute file. The
		// test class comes from a directory instead, and for it the method returns null.
		File gson = JarUtil.getPackageFile(Gson.class);
		assertTrue(gson.isFile() && gson.isAbsolute());
		assertTrue(new File(JarUtil.getClasspath(Gson.class)).isFile());
		assertNull(JarUtil.getPackageFile(HelpersTest.class));

		File jar = new File(dir, "a.jar");
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
			// There are three entries: one to extract, one the filter rejects, and one whose name
			// climbs to the parent folder.
			for (String name : new String[] { "run.sh", "skip.txt", "../out.sh" }) {
				jos.putNextEntry(new ZipEntry(name));
				jos.write(name.getBytes());
			}
		}
		File dest = new File(dir, "dest");
		dest.mkdirs();
		// Only names ending in .sh pass the filter. The extracted run.sh must be executable,
		// skip.txt must be absent, and ../out.sh must not appear in dir, which is one level above
		// dest.
		JarUtil.extractFiles(jar, dest, f -> f.getName().endsWith(".sh"));
		assertEquals("run.sh", Files.readString(new File(dest, "run.sh").toPath()));
		assertTrue(new File(dest, "run.sh").canExecute());
		assertTrue(!new File(dest, "skip.txt").exists() && !new File(dir, "out.sh").exists());
	}

	@Test
	void jarUtilCreatesMissingSubfolders() throws Exception {
		File jar = new File(dir, "b.jar");
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
			jos.putNextEntry(new ZipEntry("bin/run.sh"));
			jos.write("run".getBytes());
		}
		// dest is not created first and the entry sits under bin/, so extractFiles must create
		// both folders.
		JarUtil.extractFiles(jar, new File(dir, "dest"), f -> true);
		assertEquals("run", Files.readString(new File(dir, "dest/bin/run.sh").toPath()));
	}

	@Test
	void fileWatcherReportsChangeAndDeletion() throws Exception {
		File f = new File(dir, "w.txt");
		Files.writeString(f.toPath(), "1");
		List<String> events = new ArrayList<>();
		// The anonymous subclass records each callback in order, so the final list shows exactly
		// which check calls fired an event.
		FileWatcher w = new FileWatcher(f) {
			public void fileModified() {
				events.add("modified");
			}

			public void fileDeleted() {
				events.add("deleted");
			}
		};
		// The first check only takes the baseline.
		w.check();
		// Moving the timestamp back 10 seconds counts as a change. The next check reports
		// modified, and the repeat check adds nothing.
		f.setLastModified(f.lastModified() - 10000);
		w.check();
		w.check();
		// After deletion one check reports deleted and a second stays silent. Recreating the file
		// reports modified, and deleting it again reports deleted, which gives the four events
		// asserted below.
		f.delete();
		w.check();
		w.check();
		Files.writeString(f.toPath(), "2");
		w.check();
		f.delete();
		w.check();
		assertEquals(Arrays.asList("modified", "deleted", "modified", "deleted"), events);
	}
}
