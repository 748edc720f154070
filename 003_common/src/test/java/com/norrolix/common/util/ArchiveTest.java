/*
 * Round trips of ZipUtil, TarUtil, IsoUtil, InstallUtil and DevUtil's installer commands on folder
 * trees built in a JUnit temp folder. tree builds a fixture with a non-ASCII file name, a 20
 * 000-byte binary and an empty folder, and assertSameTree checks that all three survived
 * extraction. main runs a command-line entry point with stdout captured, so its printed result can
 * be checked. The remaining cases cover name lookups inside archives, entries whose paths leave
 * the target, refusal to overwrite an existing archive, and keeping the source archive when
 * extraction fails.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.util.dev.DevUtil;

class ArchiveTest {

	/**
	 * A fresh folder per test, so each test builds its own tree.
	 */
	@TempDir
	File dir;

	/** dir/name with sub/数据.txt, top.bin (20 000 bytes) and an empty folder. */
	private File tree(String name) throws Exception {
		File src = new File(dir, name);
		// mkdirs also creates src itself.
		new File(src, "sub").mkdirs();
		// Only a stored directory entry can bring this folder back, since it holds no files.
		new File(src, "empty").mkdirs();
		Files.writeString(new File(src, "sub/数据.txt").toPath(), "中文 text");
		byte[] big = new byte[20000];
		Arrays.fill(big, (byte) 7);
		Files.write(new File(src, "top.bin").toPath(), big);
		return src;
	}

	private static void assertSameTree(File expected, File actual) throws Exception {
		assertEquals("中文 text", Files.readString(new File(actual, "sub/数据.txt").toPath()));
		assertArrayEquals(Files.readAllBytes(new File(expected, "top.bin").toPath()),
				Files.readAllBytes(new File(actual, "top.bin").toPath()));
		assertTrue(new File(actual, "empty").isDirectory());
	}

	/**
	 * Lets a method reference such as IsoUtil::main be passed while still allowing checked
	 * exceptions.
	 */
	interface Program {
		void main(String[] args) throws Exception;
	}

	/** stdout of the program run with args. */
	static String main(Program program, String... args) throws Exception {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Autoflushed and UTF-8, so non-ASCII output decodes correctly from the byte buffer.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			program.main(args);
		} finally {
			// Restored in finally, so a program that throws does not leave System.out redirected
			// for later tests.
			System.setOut(old);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void zipRoundTrip() throws Exception {
		File src = tree("src");
		String zip = dir + "/out/a.zip";
		ZipUtil.zip(src.getPath(), zip);
		// Names are matched without their folder: 数据.txt sits under sub.
		assertTrue(ZipUtil.contain(zip, new ArrayList<>(Arrays.asList("数据.txt", "top.bin")), 3));
		assertFalse(ZipUtil.contain(zip, new ArrayList<>(Arrays.asList("数据.txt")), 2));
		// With both flags true, the tree lands directly in x rather than x/src, and the zip is
		// gone afterwards.
		ZipUtil.unZip(dir + "/x", zip, true, true);
		assertSameTree(src, new File(dir, "x"));
		assertFalse(new File(zip).exists());
	}

	@Test
	void tarGzRoundTrip() throws Exception {
		File src = tree("src");
		String tgz = dir + "/out/a.tar.gz";
		TarUtil.targz(src.getPath(), tgz);
		assertTrue(TarUtil.containTargz(tgz, new ArrayList<>(Arrays.asList("top.bin")), 2));
		// With false, the contents land under x/src; the call below with true puts them directly
		// in y.
		TarUtil.unTargz(dir + "/x", tgz, false);
		assertSameTree(src, new File(dir, "x/src"));
		TarUtil.unTargz(dir + "/y", tgz, true, true);
		assertSameTree(src, new File(dir, "y"));
	}

	@Test
	void archivesKeepEveryEntryAndTheSourceOnFailure() throws Exception {
		File a = new File(dir, "a"), b = new File(dir, "b");
		a.mkdirs();
		b.mkdirs();
		Files.writeString(new File(a, "f.txt").toPath(), "from a");
		Files.writeString(new File(b, "f.txt").toPath(), "from b");
		String one = dir + "/one.tar.gz", two = dir + "/two.tar.gz";
		TarUtil.targz(a.getPath(), one);
		// Two sources that both hold f.txt keep both files, as a/f.txt and b/f.txt.
		TarUtil.targz(new File[] { a, b }, two);
		TarUtil.unTargz(dir + "/y", two, false, true);
		assertEquals("from a", Files.readString(new File(dir, "y/a/f.txt").toPath()));
		assertEquals("from b", Files.readString(new File(dir, "y/b/f.txt").toPath()));
		new File(dir, "z").mkdirs();
		// A regular file named a blocks the folder a, so extracting into z must fail.
		Files.writeString(new File(dir, "z/a").toPath(), "a file where the folder goes");
		assertThrows(Exception.class, () -> TarUtil.unTargz(dir + "/z", one, true));
		// The archive survives the failed extraction.
		assertTrue(new File(one).exists());
		String zip = dir + "/one.zip";
		ZipUtil.zip(a.getPath(), zip);
		assertThrows(Exception.class, () -> ZipUtil.unZip(dir + "/z", zip, true));
		assertTrue(new File(zip).exists());
	}

	@Test
	void containNeedsEveryName() throws Exception {
		File src = tree("src");
		// top.bin now appears twice, but none.txt is absent; contain is false because every listed
		// name must be found.
		Files.writeString(new File(src, "sub/top.bin").toPath(), "again");
		String zip = dir + "/a.zip", tgz = dir + "/a.tar.gz";
		ZipUtil.zip(src.getPath(), zip);
		TarUtil.targz(src.getPath(), tgz);
		assertFalse(ZipUtil.contain(zip, new ArrayList<>(Arrays.asList("top.bin", "none.txt")), 3, false));
		assertFalse(TarUtil.containTargz(tgz, new ArrayList<>(Arrays.asList("top.bin", "none.txt")), 3, false));
	}

	@Test
	void isoProgramWritesAndReads() throws Exception {
		File src = tree("data");
		String iso = dir + "/data.iso";
		// endsWith allows any earlier output before the success line.
		assertTrue(main(IsoUtil::main, "write", "VOL", "pub", "app", "prep", "sys", "false", iso, src.getPath())
				.endsWith(iso + " successfully created.\n"));
		// After this read the ISO is gone, as asserted below.
		assertTrue(main(IsoUtil::main, "read", dir + "/x", iso, "false", "true")
				.endsWith("successfully read file " + iso + " to " + dir + "/x\n"));
		assertSameTree(src, new File(dir, "x/data"));
		assertFalse(new File(iso).exists());
		// publish rebuilds the ISO at the same path that the read removed.
		main(IsoUtil::main, "publish", "VOL", iso, src.getPath());
		// The two-argument readIso puts the contents directly in y.
		IsoUtil.readIso(dir + "/y", iso);
		assertSameTree(src, new File(dir, "y"));
		// A second read into the now-populated y fails.
		assertThrows(Exception.class, () -> IsoUtil.readIso(dir + "/y", iso));
		// a read that fails keeps the ISO even when asked to delete it
		assertThrows(Exception.class, () -> IsoUtil.readIso(dir + "/y", iso, false, true));
		assertTrue(new File(iso).exists());
		// read with too few arguments throws.
		assertThrows(RuntimeException.class, () -> main(IsoUtil::main, "read", dir + "/y"));
	}

	@Test
	void installerBinMergeSplitAndIsoUnpack() throws Exception {
		File src = tree("install");
		File sh = new File(dir, "bin/start.sh");
		sh.getParentFile().mkdirs();
		// A short shell header that pipes the rest of its own file into tar.
		String script = "#!/bin/sh\nskip=5\ntail -n +$skip \"$0\" | tar xz\nexit 0\n";
		Files.writeString(sh.toPath(), script);
		String tgz = dir + "/bin/install.tar.gz";
		TarUtil.targz(new File[] { new File(src, "sub"), new File(src, "top.bin") }, tgz);
		byte[] tgzBytes = Files.readAllBytes(new File(tgz).toPath());

		// The merge writes DMInstall.bin next to the script and removes the script.
		DevUtil.main(new String[] { "merge_dminstall_bin", sh.getPath(), tgz });
		File bin = new File(dir, "bin/DMInstall.bin");
		assertTrue(bin.exists());
		assertFalse(sh.exists());
		// The split restores script and archive byte for byte and removes the .bin.
		DevUtil.main(new String[] { "split_dminstall_bin", bin.getPath() });
		assertFalse(bin.exists());
		assertEquals(script, Files.readString(sh.toPath()));
		assertArrayEquals(tgzBytes, Files.readAllBytes(new File(tgz).toPath()));

		InstallUtil.mergeDmBin(sh.getPath(), tgz, dir + "/iso/DMInstall.bin");
		// Merging again onto an existing target fails.
		assertThrows(Exception.class, () -> InstallUtil.mergeDmBin(sh.getPath(), tgz, dir + "/iso/DMInstall.bin"));
		Files.writeString(new File(dir, "iso/readme.txt").toPath(), "read me");
		IsoUtil.writeIso(IsoUtil.configJoliet("DM", "", "", "", ""), dir + "/iso", dir + "/dm.iso");
		// Unpacking the ISO also unpacks the embedded .bin into its script and archive contents;
		// the .bin itself is not kept.
		InstallUtil.unDmIso(dir + "/x", dir + "/dm.iso", false, null);
		File x = new File(dir, "x/iso");
		assertEquals("read me", Files.readString(new File(x, "readme.txt").toPath()));
		assertEquals(script, Files.readString(new File(x, "start.sh").toPath()));
		assertEquals("中文 text", Files.readString(new File(x, "sub/数据.txt").toPath()));
		assertFalse(new File(x, "DMInstall.bin").exists());
	}

	@Test
	void pathEscapeAndOtherRefusals() throws Exception {
		File src = tree("src");
		// A ".." segment is refused even when the path resolves back inside.
		assertThrows(Exception.class, () -> TarUtil.targz(dir + "/src/../src", dir + "/a.tar.gz"));
		assertThrows(Exception.class, () -> ZipUtil.zip(new File[] { new File(dir, "src/..") }, dir + "/a.zip"));
		assertThrows(Exception.class, () -> IsoUtil.writeIso(null, dir + "/../x", dir + "/a.iso"));

		File tgz = new File(dir, "evil.tar.gz");
		try (TarArchiveOutputStream tos = new TarArchiveOutputStream(new GZIPOutputStream(new FileOutputStream(tgz)))) {
			// From a, the entry climbs two levels, out of the target.
			TarArchiveEntry e = new TarArchiveEntry("a/../../evil.txt");
			e.setSize(1);
			tos.putArchiveEntry(e);
			tos.write('x');
			tos.closeArchiveEntry();
		}
		Exception e = assertThrows(Exception.class, () -> TarUtil.unTargz(dir + "/x", tgz.getPath(), false));
		assertEquals("relative path(a/../../evil.txt) is not supported!", e.getMessage());
		e = assertThrows(Exception.class,
				() -> TarUtil.unTargz(dir + "/x", tgz.getPath(), false, false, true, null));
		// This longer form reports a different reason: the resolved path lies outside the target.
		assertEquals("path(a/../../evil.txt) is outside of the target directory!", e.getMessage());
		assertFalse(new File(dir, "evil.txt").exists());

		File zip = new File(dir, "evil.zip");
		try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zip))) {
			zos.putNextEntry(new ZipEntry("../evil.txt"));
			zos.write('x');
		}
		assertThrows(Exception.class, () -> ZipUtil.unZip(dir + "/x", zip.getPath(), false));
		assertFalse(new File(dir, "evil.txt").exists());

		TarUtil.targz(src.getPath(), dir + "/a.tar.gz");
		// An existing archive is not overwritten.
		assertThrows(Exception.class, () -> TarUtil.targz(src.getPath(), dir + "/a.tar.gz"));
		ZipUtil.zip(src.getPath(), dir + "/a.zip");
		assertThrows(Exception.class, () -> ZipUtil.zip(src.getPath(), dir + "/a.zip"));
		// An ISO may not be written inside its own source folder.
		assertThrows(Exception.class, () -> IsoUtil.writeIso(null, src.getPath(), src + "/in.iso"));
		// A missing archive surfaces as FileNotFoundException.
		assertThrows(java.io.FileNotFoundException.class,
				() -> TarUtil.containTargz(dir + "/none.tar.gz", new ArrayList<>(), 1));
	}
}
