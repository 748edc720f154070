/*
 * Starts one SSH server for the whole class on a port the system picks, and tests the connector
 * from RemoteConnectorFactory against it. The tests cover command execution with exit codes and
 * stderr, SCP uploads and downloads, a copy between two connections, SFTP listing and deletion,
 * public key login and refused logins. Each test logs in with its own connection and closes it.
 * The temp folder is static, so all tests share it and keep apart through separate subfolders or
 * file names.
 */
package com.norrolix.common.remote;

import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.remote.model.RemoteFile;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.time.Duration;
import java.util.List;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.core.CoreModuleProperties;
import org.apache.sshd.scp.server.ScpCommandFactory;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * RemoteConnector against an Apache MINA SSHD server on 127.0.0.1 offering the key exchange and host key
 * (diffie-hellman-group14-sha1, ssh-rsa) that ganymed build210 speaks, with commands run by bash, SCP and SFTP
 * on the local file system, at most 10 channels per connection as OpenSSH.
 */
class GanymedRemoteConnectorTest {
	static SshServer sshd;
	/**
	 * Generated once; the server accepts only this public key, and the key test writes the pair to
	 * a PEM file.
	 */
	static KeyPair userKey;
	@TempDir static Path dir;
	/**
	 * JUnit makes a new test instance for each method, so each test asks the factory again.
	 */
	final RemoteConnector rc = RemoteConnectorFactory.getRemoteConnector();

	@BeforeAll
	static void start() throws Exception {
		userKey = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port, which is read back with getPort.
		sshd.setPort(0);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
		hostKey.setAlgorithm(KeyUtils.RSA_ALGORITHM);
		sshd.setKeyPairProvider(hostKey);
		// Only DH group 14 is offered, turned into server key exchange factories.
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false, List.of(BuiltinDHFactories.dhg14),
				ServerBuilder.DH2KEX));
		sshd.setSignatureFactories(List.of(BuiltinSignatures.rsa));
		sshd.setPasswordAuthenticator((user, pwd, session) -> "tester".equals(user) && "secret".equals(pwd));
		sshd.setPublickeyAuthenticator((user, key, session) -> KeyUtils.compareKeys(key, userKey.getPublic()));
		// SCP commands go to the SCP factory; any other command goes to bash -c, so the shell
		// expands it.
		sshd.setCommandFactory(new ScpCommandFactory.Builder().withDelegate((channel, command) ->
				new ProcessShellFactory(command, "/bin/bash", "-c", command).createShell(channel)).build());
		sshd.setSubsystemFactories(List.of(new SftpSubsystemFactory()));
		// Ten channels per connection, which the SFTP loop below goes past.
		CoreModuleProperties.MAX_CONCURRENT_CHANNELS.set(sshd, 10);
		sshd.start();
	}

	@AfterAll
	static void stop() throws Exception {
		sshd.stop(true);
	}

	Object login() throws RemoteException {
		// The address is given as host:port.
		Object conn = rc.createConnect("127.0.0.1:" + sshd.getPort());
		assertTrue(rc.connectWithPassword(conn, "tester", "secret"));
		return conn;
	}

	@Test
	void commands() throws Exception {
		Object conn = login();
		// stdout is returned whole, newline included.
		assertEquals("hi\n", rc.executeCmdWithResult(conn, "echo hi"));
		assertEquals("x", new String(rc.executeCmdWithResultStream(conn, "printf x").readAllBytes()));
		assertTrue(rc.execCommand(conn, "echo out"));
		assertTrue(rc.executeCmd(conn, "true"));
		Files.writeString(dir.resolve("marker"), "");
		// The third argument is the working folder; test -f marker passes only if the command runs
		// there.
		assertTrue(rc.executeCmd(conn, "test -f marker", dir.toString()));
		// A non-zero exit with nothing on stderr gives false; with stderr output the call throws
		// instead, its message holding stdout and then stderr.
		assertFalse(rc.executeCmd(conn, "exit 1"));
		RemoteException e = assertThrows(RemoteException.class, () -> rc.executeCmd(conn, "echo out; echo err >&2; exit 2"));
		assertTrue(e.getMessage().startsWith("out\n") && e.getMessage().endsWith("err\n"), e.getMessage());
		// execCommand returns false when stderr has output, even though the command exits with 0.
		assertFalse(rc.execCommand(conn, "echo out; echo err >&2"));
		rc.closeConnect(conn);
	}

	@Test
	void commandsWithMuchOnStderr() throws Exception {
		Object conn = login();
		// Writes about 200000 bytes to stderr before one line to stdout; the preemptive 30 s
		// timeout turns a call that stalls on the unread stream into a test failure instead of a
		// hang.
		String cmd = "head -c 200000 /dev/zero | tr '\\0' e >&2; echo out";
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
			assertTrue(rc.executeCmd(conn, cmd));
			assertTrue(rc.executeCmd(conn, cmd, dir.toString()));
			// stderr is left out of the returned text.
			assertEquals("out\n", rc.executeCmdWithResult(conn, cmd));
			assertEquals("out\n", new String(rc.executeCmdWithResultStream(conn, cmd).readAllBytes()));
		});
		rc.closeConnect(conn);
	}

	@Test
	void scp() throws Exception {
		Object conn = login();
		Path up = Files.createDirectories(dir.resolve("up")), down = Files.createDirectories(dir.resolve("down"));
		Path local = Files.writeString(dir.resolve("a.txt"), "aaa");
		// The local file goes into the remote folder under its own name.
		rc.upLoadWithSCP(conn, local.toString(), up.toString());
		// The bytes are written to a file of the given name in the remote folder.
		rc.upLoadDataWithSCP(conn, "bbb".getBytes(StandardCharsets.UTF_8), up.toString(), "b.txt");
		assertEquals("aaa", Files.readString(up.resolve("a.txt")));
		rc.downLoadWithSCP(conn, up.resolve("b.txt").toString(), down.toString());
		assertEquals("bbb", Files.readString(down.resolve("b.txt")));
		Object target = login();
		Path moved = Files.createDirectories(dir.resolve("moved"));
		try {
			// Copies b.txt from one connection's up folder to the other's moved folder; the
			// finally removes any b.txt left in the JVM's working folder.
			assertTrue(rc.transformFile(conn, target, up.toString(), moved.toString(), "b.txt"));
		} finally {
			Files.deleteIfExists(Path.of(System.getProperty("user.dir"), "b.txt"));
		}
		assertEquals("bbb", Files.readString(moved.resolve("b.txt")));
		// A missing remote file makes the download throw.
		assertThrows(RemoteException.class, () -> rc.downLoadWithSCP(conn, up + "/none", down.toString()));
		rc.closeConnect(target);
		rc.closeConnect(conn);
	}

	@Test
	void sftp() throws Exception {
		Object conn = login();
		Path ls = Files.createDirectories(dir.resolve("ls"));
		Files.writeString(ls.resolve("z.txt"), "12345");
		Files.createDirectory(ls.resolve("sub"));
		Files.createSymbolicLink(ls.resolve("link"), ls.resolve("z.txt"));
		List<RemoteFile> files = rc.sftpGetFileInDir(conn, ls.toString());
		// Names come back sorted, and the types follow RemoteFile's codes: 3 for the link, 2 for
		// the folder, 1 for the file.
		assertEquals(List.of("link", "sub", "z.txt"), files.stream().map(RemoteFile::getName).toList());
		assertEquals(List.of(3, 2, 1), files.stream().map(RemoteFile::getType).toList());
		// A folder's full path ends with a slash; a file's does not.
		assertEquals(ls + "/sub/", files.get(1).getFullPath());
		assertEquals(ls + "/z.txt", files.get(2).getFullPath());
		assertEquals(5L, files.get(2).getSize());
		// The modification time is in whole seconds: the file's millisecond time divided by 1000.
		assertEquals(ls.resolve("z.txt").toFile().lastModified() / 1000, files.get(2).getModified());
		// each call's SFTP channel is closed, so more calls than the server's 10 channels pass
		for (int i = 0; i < 12; i++) {
			// The folder is given here with a trailing slash and further down without one; both
			// forms are accepted.
			assertTrue(rc.isFileExisted(conn, "z.txt", ls + "/"));
		}
		assertTrue(rc.deleteFileExisted(conn, ls.toString(), "z.txt"));
		assertFalse(rc.isFileExisted(conn, "z.txt", ls.toString()));
		// The one-argument form takes the full path; deleting the link leaves only sub.
		assertTrue(rc.deleteFileExisted(conn, ls + "/link"));
		assertEquals(List.of("sub"), rc.sftpGetFileList(conn, ls.toString()));
		// For a missing path, delete gives false and the listing gives null.
		assertFalse(rc.deleteFileExisted(conn, ls + "/none"));
		assertNull(rc.sftpGetFileList(conn, ls + "/none"));
		rc.closeConnect(conn);
	}

	@Test
	void publicKeyLogin() throws Exception {
		File keyFile = dir.resolve("id_rsa").toFile();
		// The key pair is written as an unencrypted PEM file, and the last login argument is
		// passed as null.
		try (JcaPEMWriter w = new JcaPEMWriter(new FileWriter(keyFile))) {
			w.writeObject(userKey);
		}
		Object conn = rc.createConnect("127.0.0.1:" + sshd.getPort());
		assertTrue(rc.connectWithPublicKey(conn, "tester", keyFile, null));
		assertEquals("ok\n", rc.executeCmdWithResult(conn, "echo ok"));
		rc.closeConnect(conn);
	}

	@Test
	void refused() throws Exception {
		Object conn = rc.createConnect("127.0.0.1:" + sshd.getPort());
		// A wrong password gives false rather than an exception.
		assertFalse(rc.connectWithPassword(conn, "tester", "wrong"));
		rc.closeConnect(conn);
		int closed;
		// The socket is closed at once, so nothing is listening on that port when createConnect
		// tries it.
		try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		RemoteException e = assertThrows(RemoteException.class, () -> rc.createConnect("127.0.0.1:" + closed));
		// The message comes from the i18n bundle under this key.
		assertEquals(Messages.getMessage("remote.ganymed.createconnect.fail"), e.getMessage());
	}
}
