/*
 * Runs FTPClientUtil against one server that start creates for all tests. The user has write
 * permission, so uploads, deletes and folder creation all succeed. root is the server's view of
 * the user's home and local holds client-side files, so every transfer can be checked directly on
 * disk. The main test takes one file through upload, existence and size queries, listings,
 * download, delete, and then a nested mkdir. The other test checks the message of a refused login.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FTPClientUtil against an Apache FtpServer on 127.0.0.1 whose user's home is a temp folder. */
class FTPClientUtilTest {
	/**
	 * Shared by all tests; started in start and stopped in stop.
	 */
	static DefaultFtpServer server;
	/**
	 * The actual port, read back after start because the listener asks for port 0.
	 */
	static int port;
	@TempDir static Path root;
	@TempDir static Path local;

	@BeforeAll
	static void start() throws Exception {
		FtpServerFactory sf = new FtpServerFactory();
		ListenerFactory lf = new ListenerFactory();
		lf.setServerAddress("127.0.0.1");
		// Port 0 lets the OS choose any free port.
		lf.setPort(0);
		sf.addListener("default", lf.createListener());
		UserManager um = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("tester");
		user.setPassword("secret");
		user.setHomeDirectory(root.toString());
		// Without WritePermission the user could only read.
		user.setAuthorities(List.of(new WritePermission()));
		um.save(user);
		sf.setUserManager(um);
		server = (DefaultFtpServer) sf.createServer();
		server.start();
		// Read only after start; before it, the listener would still report 0.
		port = server.getListener("default").getPort();
	}

	@AfterAll
	static void stop() {
		server.stop();
	}

	@Test
	void uploadListSizeDownloadDelete() throws Exception {
		assertTrue(FTPClientUtil.testConnect("127.0.0.1", port, "tester", "secret"));
		File src = local.resolve("data.bin").toFile();
		byte[] bytes = new byte[300];
		Arrays.fill(bytes, (byte) 7);
		Files.write(src.toPath(), bytes);
		List<String> progress = new ArrayList<>();
		// The parent folders /a/b do not exist yet; the file appearing on disk shows the upload
		// created them. progress::add collects the progress messages.
		FTPClientUtil.upload("127.0.0.1", port, "tester", "secret", src.getPath(), "/a/b/data.bin", false, progress::add);
		assertTrue(progress.contains("connect success.") && progress.contains("progress:100%"), progress.toString());
		assertArrayEquals(bytes, Files.readAllBytes(root.resolve("a/b/data.bin")));
		Exception e = assertThrows(Exception.class,
				() -> FTPClientUtil.upload("127.0.0.1", port, "tester", "secret", src.getPath(), "/a/b/data.bin", false));
		assertEquals("file existed!", e.getMessage());

		assertTrue(FTPClientUtil.existFile("127.0.0.1", port, "tester", "secret", "/a/b/data.bin"));
		assertEquals(300, FTPClientUtil.getFileSize("127.0.0.1", port, "tester", "secret", "/a/b/data.bin"));
		// The size is counted through subfolders: the only file, 300 bytes, sits two levels down.
		assertEquals(300, FTPClientUtil.getDirSize("127.0.0.1", port, "tester", "secret", "/a"));
		// Only the immediate subfolder names are returned.
		assertEquals(List.of("b"), FTPClientUtil.listDirs("127.0.0.1", port, "tester", "secret", "/a"));
		assertTrue(Arrays.asList(FTPClientUtil.listNames("127.0.0.1", port, "tester", "secret", "/a/b")).toString().contains("data.bin"));

		File copy = local.resolve("copy.bin").toFile();
		// A path with backslashes resolves like the forward-slash form; the return value is the
		// number of bytes copied.
		assertEquals(300, FTPClientUtil.download("127.0.0.1", port, "tester", "secret", "\\a\\b\\data.bin", copy.getPath()));
		assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
		// A missing remote file returns 0 rather than throwing.
		assertEquals(0, FTPClientUtil.download("127.0.0.1", port, "tester", "secret", "/a/b/none.bin", copy.getPath()));

		assertTrue(FTPClientUtil.delete("127.0.0.1", port, "tester", "secret", "/a/b/data.bin"));
		assertFalse(FTPClientUtil.existFile("127.0.0.1", port, "tester", "secret", "/a/b/data.bin"));
		FTPClientUtil.makeDirs("127.0.0.1", port, "tester", "secret", "/x/y/z");
		assertTrue(Files.isDirectory(root.resolve("x/y/z")));
	}

	@Test
	void wrongPasswordIsRefused() {
		Exception e = assertThrows(Exception.class, () -> FTPClientUtil.testConnect("127.0.0.1", port, "tester", "wrong"));
		// The message names user, host and port.
		assertTrue(e.getMessage().startsWith("connect ftp server(tester@127.0.0.1:"), e.getMessage());
	}
}
