package com.norrolix.common.util.rpc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.security.PrivilegedAction;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

/** Runs on the OBJECT transport and the 127.0.0.1 listener that pom.xml's surefire settings select. */
class RpcTest {

	public interface Hello {
		String hi(String name);

		Object echo(Object value);
	}

	/**
	 * Counts every call to `hi`. "npe" throws with no message and "bad" throws with "bad name".
	 * Other names get "hi ", the name and the current call's method name, so "a" gives "hi a hi".
	 */
	static class HelloImpl implements Hello {
		final AtomicInteger calls = new AtomicInteger();

		public String hi(String name) {
			calls.incrementAndGet();
			if (name.equals("npe")) {
				throw new IllegalStateException();
			}
			if (name.equals("bad")) {
				throw new IllegalArgumentException("bad name");
			}
			return "hi " + name + " " + Rpc.CONTEXTS.get().method;
		}

		public Object echo(Object value) {
			return value;
		}
	}

	static int freePort() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return s.getLocalPort();
		}
	}

	@Test
	void callThroughRpcThenUnbind() throws Exception {
		int port = freePort();
		Rpc.bindService(port, Hello.class, new HelloImpl());
		assertEquals("hi a hi", Rpc.getService("127.0.0.1", port, Hello.class).hi("a"));
		// The URL form carries connect and socket timeouts as query parameters.
		Hello byUrl = Rpc.getService("rpc://127.0.0.1:" + port + "?connectTimeout=2000&socketTimeout=5000", Hello.class);
		assertEquals("hi b hi", byUrl.hi("b"));
		Rpc.unbindService(port);
		// the listening socket is released once the listener thread has left accept()
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getName().equals("RPC-LISTENER-" + port)) {
				t.join();
			}
		}
		// the pooled connection is gone with the listener: one retry on a new socket, which is refused
		assertEquals(RpcException.RPC_ERROR.errorCode, assertThrows(RpcException.class, () -> byUrl.hi("c")).errorCode);
	}

	@Test
	void serviceKeyIsChecked() throws Exception {
		int port = freePort();
		Rpc.bindService(port, Hello.class, new HelloImpl());
		// The server now requires "k1".
		Rpc.setServiceKey("k1");
		try {
			String url = "rpc://127.0.0.1:" + port + "?serviceKey=";
			assertEquals("hi a hi", Rpc.getService(url + "k1", Hello.class).hi("a"));
			// A wrong key in the URL fails with exactly this message.
			assertEquals("check service key fail",
					assertThrows(RpcException.class, () -> Rpc.getService(url + "k2", Hello.class).hi("a")).getMessage());
			// A host-and-port proxy carries no key until `fillServiceKey` sets one.
			assertThrows(RpcException.class, () -> Rpc.getService("127.0.0.1", port, Hello.class).hi("a"));
			Rpc.fillServiceKey("k1");
			assertEquals("hi a hi", Rpc.getService("127.0.0.1", port, Hello.class).hi("a"));
		} finally {
			Rpc.fillServiceKey(null);
			Rpc.setServiceKey(null);
			Rpc.unbindService(port);
		}
	}

	@Test
	void serverErrorsReachTheClientOnce() throws Exception {
		int port = freePort();
		HelloImpl impl = new HelloImpl();
		Rpc.bindService(port, Hello.class, impl);
		try {
			Hello hello = Rpc.getService("127.0.0.1", port, Hello.class);
			hello.hi("a"); // leaves a pooled connection behind
			// The server exception's message reaches the client.
			assertEquals("bad name", assertThrows(RpcException.class, () -> hello.hi("bad")).getMessage());
			// When the exception has no message, its class name is used instead.
			assertEquals(IllegalStateException.class.getName(), assertThrows(RpcException.class, () -> hello.hi("npe")).getMessage());
			// One normal call and two failing ones make 3. Neither failure is run a second time,
			// even though the pooled connection from the first call was reused.
			assertEquals(3, impl.calls.get());
		} finally {
			Rpc.unbindService(port);
		}
	}

	@Test
	void objectTransportReadsOnlyTheClassesOfItsMessages() throws Exception {
		int port = freePort();
		// One port serves two interfaces, paired by position with the two implementations.
		Rpc.bindService(port, new Class<?>[] { Hello.class, PrivilegedAction.class },
				new Object[] { new HelloImpl(), (PrivilegedAction<String>) () -> "run" });
		try {
			assertEquals("run", Rpc.getService("127.0.0.1", port, PrivilegedAction.class).run());
			Hello hello = Rpc.getService("127.0.0.1", port, Hello.class);
			// Integers, strings, `BigDecimal`, `LocalDate` and `Date` inside a `List` make the
			// round trip. A `URI` argument is refused with an `RpcException`.
			List<Object> value = List.of(1, "a", new BigDecimal("1.5"), LocalDate.of(2024, 1, 2), new Date(0));
			assertEquals(value, hello.echo(value));
			assertThrows(RpcException.class, () -> hello.echo(URI.create("http://127.0.0.1/")));
		} finally {
			Rpc.unbindService(port);
		}
	}
}
