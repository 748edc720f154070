/*
 * Binds an `IRmi` service on a free loopback port, calls it and unbinds it. A second test checks
 * that a `DmServerSocket` drops a peer that sends only part of the token, and then accepts a
 * client built with the token factory.
 */
package com.norrolix.common.util.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.time.Duration;

import org.junit.jupiter.api.Test;

class RMIUtilTest {

	@Test
	void bindCallUnbind() throws Exception {
		int port;
		// Port 0 on loopback yields a free port number; the socket is closed before `bind` uses
		// it.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		RMIUtil.bind(port, IRmi.class, new Rmi());
		try {
			assertEquals("hi!", RMIUtil.getService("127.0.0.1", port, IRmi.class).sayHi());
		} finally {
			// Unbinding in `finally` frees the port even when the call fails.
			RMIUtil.unbind(port);
		}
	}

	@Test
	void acceptGoesOnPastAPeerThatSendsNoToken() throws Exception {
		// With a 500 ms token timeout, the first `accept` gives up on the silent peer, which sent
		// one byte, with a `SocketTimeoutException`. The next `accept` returns the token client
		// with its read timeout reset to 0, which means no timeout.
		try (DmServerSocket server = new DmServerSocket(0, "token");
				Socket silent = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket client = new DmRMIClientSocketFactory("token").createSocket("127.0.0.1", server.getLocalPort())) {
			server.tokenTimeout = 500;
			silent.getOutputStream().write('t');
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
				assertThrows(SocketTimeoutException.class, server::accept);
				try (Socket accepted = server.accept()) {
					assertEquals(0, accepted.getSoTimeout());
				}
			});
		}
	}
}
