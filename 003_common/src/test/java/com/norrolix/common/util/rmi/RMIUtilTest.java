package com.norrolix.common.util.rmi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class RMIUtilTest {

	@Test
	void bindCallUnbind() throws Exception {
		int port;
		// The socket is closed right away, so the port is free for RMIUtil.bind.
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = s.getLocalPort();
		}
		RMIUtil.bind(port, IRmi.class, new Rmi());
		try {
			assertEquals("hi!", RMIUtil.getService("127.0.0.1", port, IRmi.class).sayHi());
		} finally {
			// Unbinding in finally keeps a failed call from leaving the port bound for later
			// tests.
			RMIUtil.unbind(port);
		}
	}
}
