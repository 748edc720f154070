/*
 * Runs one Apache MINA SSHD server on a free local port for all tests, started before them and
 * stopped after. It accepts a single fixed user by password, and SSHUtil is called against it. The
 * data helper builds the connection settings that each test passes in.
 */
package com.norrolix.common.util.ssh;

import static org.junit.jupiter.api.Assertions.*;

import com.norrolix.common.util.AsyncInputStreamHandle;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** SSHUtil against an Apache MINA SSHD server on 127.0.0.1 that runs each command with bash in a temp home. */
class SSHUtilTest {
	static SshServer sshd;
	@TempDir static Path home;

	@BeforeAll
	static void start() throws IOException {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 picks a free port, and data reads the actual port back from the server after it
		// starts.
		sshd.setPort(0);
		sshd.setKeyPairProvider(new SimpleGeneratorHostKeyProvider());
		sshd.setPasswordAuthenticator((user, pwd, session) -> "tester".equals(user) && "secret".equals(pwd));
		// Each command runs through env with HOME set to the temp folder, so anything the session
		// writes lands there.
		sshd.setCommandFactory((channel, command) -> new ProcessShellFactory(command,
				"/usr/bin/env", "HOME=" + home, "/bin/bash", "-c", command).createShell(channel));
		sshd.start();
	}

	@AfterAll
	static void stop() throws IOException {
		sshd.stop(true);
	}

	/**
	 * Builds the settings for one run. Only the password and the command vary between tests.
	 */
	static SSHData data(String password, String command) {
		SSHData d = new SSHData();
		d.ip = "127.0.0.1";
		d.port = sshd.getPort();
		d.user = "tester";
		d.password = password;
		d.timeout = 10000;
		d.command = command;
		return d;
	}

	@Test
	void syncExecReturnsOutput() throws Exception {
		// The expected output shows LANG as C, and a .bash_profile must exist in the temp home
		// after the call.
		assertEquals("hi C\n", SSHUtil.syncExec(data("secret", "echo hi $LANG")));
		assertTrue(Files.exists(home.resolve(".bash_profile")));
	}

	@Test
	void execGivesExitCodeAndBothStreams() throws Exception {
		SSHData d = data("secret", "echo out; echo err >&2; exit 3");
		d.out = new AsyncInputStreamHandle();
		d.err = new AsyncInputStreamHandle();
		boolean[] started = {false};
		// The flag records that the afterStart callback ran.
		d.afterStart = cmd -> started[0] = true;
		// exec returns the remote exit status and fills the two handles separately with stdout and
		// stderr.
		assertEquals(3, SSHUtil.exec(d));
		assertEquals("out\n", d.out.toString());
		assertEquals("err\n", d.err.toString());
		assertTrue(started[0]);
	}

	@Test
	void wrongPasswordIsRefused() {
		// The server refuses the password, and SSHUtil surfaces that as an IOException.
		assertThrows(IOException.class, () -> SSHUtil.syncExec(data("wrong", "echo hi")));
	}
}
