/*
 * Tests FileUtil in a fresh temporary directory per test: recursive and filtered copy, move and
 * delete of trees, refusal to copy a tree into itself, encoding detection and text round trips,
 * properties files, name and size helpers and directory checks, plus the token text from
 * StringUtil.lex.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileUtilTest {

	@TempDir
	File dir;

	@Test
	void copyMoveDeleteTrees() throws Exception {
		// Builds src/sub/a.sql, holding 9 characters, and src/b.bin, holding 3 bytes.
		File src = new File(dir, "src/sub");
		src.mkdirs();
		FileUtil.writeText(new File(src, "a.sql"), "select 1;");
		FileUtil.writeBytes(new File(dir, "src/b.bin"), new byte[] { 1, 2, 3 });
		File dest = new File(dir, "dest");
		dest.mkdirs();
		// Copying a directory into dest puts it under dest/src with its tree kept.
		FileUtil.copy(new File(dir, "src"), dest);
		assertEquals("select 1;", FileUtil.readText(new File(dest, "src/sub/a.sql")));
		File flat = new File(dir, "flat");
		flat.mkdirs();
		// With the filter "SQL" only a.sql is copied, straight into flat without its folders, so
		// the match ignores case.
		FileUtil.copy(new File(dir, "src"), flat, "SQL");
		assertEquals(Arrays.asList("a.sql"), Arrays.asList(flat.list()));
		FileUtil.move(new File(dir, "src"), new File(dir, "flat"));
		assertFalse(new File(dir, "src").exists());
		assertArrayEquals(new byte[] { 1, 2, 3 }, FileUtil.readBytes(new File(flat, "src/b.bin")));
		// 21 bytes is the filtered a.sql (9), the moved src/sub/a.sql (9) and src/b.bin (3),
		// summed over the tree.
		assertEquals(21, FileUtil.getFileSize(flat));
		assertTrue(FileUtil.delete(flat.getPath()) && !flat.exists());
		// Copying dest to a path inside its own tree must throw.
		assertThrows(java.io.IOException.class, () -> FileUtil.copy(dest, new File(dest, "src/sub/a.sql")));
	}

	@Test
	void moveOrCopyOntoItselfLosesNothing() throws Exception {
		File f = new File(dir, "a.txt");
		FileUtil.writeText(f, "keep");
		// Moving a file into the directory it already sits in, then onto itself, must keep its
		// content.
		FileUtil.move(f, dir);
		FileUtil.move(f, f);
		assertEquals("keep", FileUtil.readText(f));
		File sub = new File(dir, "src/sub");
		sub.mkdirs();
		// The copy into its own subdirectory must throw before writing anything, so sub stays
		// empty.
		assertThrows(java.io.IOException.class, () -> FileUtil.copy(new File(dir, "src"), sub));
		assertEquals(Arrays.asList(), Arrays.asList(sub.list()));
	}

	@Test
	void textEncodingsAndDetection() throws Exception {
		String text = "中文 line1\nline2";
		File gbk = new File(dir, "gbk.txt"), utf8 = new File(dir, "utf8.txt"), utf16 = new File(dir, "utf16.txt");
		FileUtil.writeText(gbk, text, "GBK");
		FileUtil.writeText(utf8, text, "UTF-8");
		Files.write(utf16.toPath(), ("\uFEFF" + text).getBytes("UTF-16LE"));
		// GBK bytes are reported as GB18030, and the UTF-16 file is known by its little-endian
		// byte order mark.
		assertEquals("GB18030", FileUtil.getFileEncode(gbk));
		assertEquals("UTF-8", FileUtil.getFileEncode(utf8));
		assertEquals("UTF-16LE", FileUtil.getFileEncode(utf16));
		// A directory yields an empty encoding name.
		assertEquals("", FileUtil.getFileEncode(dir));
		assertEquals(Arrays.asList("中文 line1", "line2"), FileUtil.readLines(gbk, FileUtil.getFileEncode(gbk)));
		FileUtil.writeTextAppend(utf8, "\n末", "UTF-8");
		assertEquals(text + "\n末", FileUtil.readText(utf8, FileUtil.getFileEncode(utf8)));
	}

	@Test
	void propertiesNamesSizesAndDirs() throws Exception {
		File props = new File(dir, "conf/a.properties");
		// The properties file is created together with its missing conf directory.
		FileUtil.createPropertiesFile(props.getPath());
		FileUtil.writeTextAppend(props, "k=v\n");
		assertEquals("v", FileUtil.readProperties(props).getProperty("k"));
		assertEquals("a", FileUtil.getFileNameWithoutExtension(props.getPath()));
		assertEquals("properties", FileUtil.getFileExtension(props.getPath()));
		// 1536 KiB converts to "1M" in whole megabytes, while getFileSize(1536) keeps one decimal,
		// "1.5 KB".
		assertEquals("1M", FileUtil.convertFileSizeUnit(1536 * 1024, "M"));
		assertEquals("1.5 KB", FileUtil.getFileSize(1536));
		// canWrite is true for a path that does not exist yet under a writable directory.
		assertTrue(FileUtil.canWrite(dir + "/no/such/dir"));
		String user = System.getProperty("user.name");
		assertTrue(FileUtil.mkdirs(dir + "/m/n", user, null) && new File(dir, "m/n").isDirectory());
		FileUtil.checkRelativePath(dir + "/a/b");
		// A path with a ".." segment is rejected, while the plain nested path above passes.
		assertThrows(Exception.class, () -> FileUtil.checkRelativePath(dir + "/a/../b"));
	}

	@Test
	void lexValues() {
		assertEquals("[0-(0, 0, 0) NUMERIC: 123, 4-(4, 0, 4) STRING: 'a', 8-(8, 0, 8) LITERAL: from]",
				StringUtil.lex("123 'a' from", false).toString());
	}
}
