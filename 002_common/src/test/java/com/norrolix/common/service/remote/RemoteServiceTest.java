/*
 * Starts the project's remote-invocation listener on a free loopback port and calls the echo
 * service through the locators the remote locator providers build. The `start` and `locator`
 * helpers set system properties only around listener start-up or locator creation and clear them
 * in `finally`, so no test inherits another's settings. The HTTP test runs once with simple
 * encryption off and once with it on. The RMI test bootstraps over an HTTP listener and then a
 * socket listener, each time with four clients at once. The last test posts a serialized map that
 * is not an invocation and expects it rejected.
 */
package com.norrolix.common.service.remote;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.norrolix.common.net.Listener;
import com.norrolix.common.net.socket.SocketListenerProvider;
import com.norrolix.common.net.spi.ListenerProvider;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.service.locator.ServiceLocator;
import com.norrolix.common.service.locator.ServiceLocator.ServicePropertyName;
import com.norrolix.common.service.locator.ServiceLocatorException;
import com.norrolix.common.service.locator.ServiceLocatorFactory;
import com.norrolix.common.service.registry.Service;
import com.norrolix.common.service.remote.rmi.RmiServiceLocator;
import com.norrolix.common.service.remote.spi.RemoteServiceLocatorProvider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.Reference;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.rmi.server.Unreferenced;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The project's listener serves on 127.0.0.1; the project's remote locators call it.
 */
class RemoteServiceTest {

	/**
	 * Clients cast the looked-up proxy to this interface, so both methods declare `IOException`.
	 */
	public interface IEcho {
		Timestamp echo(String text, Timestamp time) throws IOException;

		HashSet<String> set(ArrayList<String> list) throws IOException;
	}

	/**
	 * Lookups reach this class through the annotation name "i5.echo". `echo` returns the given
	 * time moved forward by the text length in milliseconds: "abc" at t gives t+3. Empty text
	 * throws, and the tests expect the client to see a `ServiceException` carrying "empty text".
	 */
	@Service(name = "i5.echo")
	public static class Echo implements IEcho {
		public Timestamp echo(String text, Timestamp time) throws IOException {
			if (text.isEmpty())
				throw new IOException("empty text");
			return new Timestamp(time.getTime() + text.length());
		}

		public HashSet<String> set(ArrayList<String> list) {
			return new HashSet<>(list);
		}
	}

	/**
	 * Runs before any test so that RMI stubs exported in this JVM carry the loopback address the
	 * clients dial.
	 */
	@BeforeAll
	static void rmiOnLoopback() {
		System.setProperty("java.rmi.server.hostname", "127.0.0.1");
	}

	/**
	 * Binding port 0 lets the OS pick a free port. The socket is closed right away, so the
	 * listener can bind that number next.
	 */
	static int freePort() throws IOException {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** Starts the listener the way a server program does, with the given settings. */
	static Listener start(int port, String simpleEncrypt, String listenerProvider) {
		// A null provider sets nothing, so the default listener provider is used. That default
		// serves HTTP, as the HTTP test shows.
		System.setProperty(RemoteInvocationHandler.SIMPLE_ENCRYPT_PROPERTY, simpleEncrypt);
		if (listenerProvider != null)
			System.setProperty(ListenerProvider.PROVIDER_PROPERTY, listenerProvider);
		try {
			return RemoteInvocationHandler.startListener(new InetSocketAddress("127.0.0.1", port));
		} finally {
			System.clearProperty(RemoteInvocationHandler.SIMPLE_ENCRYPT_PROPERTY);
			System.clearProperty(ListenerProvider.PROVIDER_PROPERTY);
		}
	}

	/**
	 * The provider property chooses which remote locator `create(false)` builds. The RMI provider
	 * yields an `RmiServiceLocator`, as the RMI test asserts.
	 */
	static ServiceLocator locator(String provider, int port) {
		System.setProperty(RemoteServiceLocatorProvider.PROVIDER_PROPERTY, provider);
		try {
			ServiceLocator locator = ServiceLocatorFactory.create(false);
			locator.setProperty(ServicePropertyName.SERVICE_LISTENER_HOST, "127.0.0.1");
			locator.setProperty(ServicePropertyName.SERVICE_LISTENER_PORT, String.valueOf(port));
			return locator;
		} finally {
			System.clearProperty(RemoteServiceLocatorProvider.PROVIDER_PROPERTY);
		}
	}

	/**
	 * With time t, `echo("abc", t)` must come back as t+3 ms. `set` turns ["a","b","a"] into
	 * {"a","b"}.
	 */
	static void assertCalls(ServiceLocator locator) throws IOException {
		Timestamp time = Timestamp.valueOf("2024-02-29 10:11:12.123456789");
		IEcho echo = (IEcho) locator.lookup("i5.echo");
		assertEquals(time.getTime() + 3, echo.echo("abc", time).getTime());
		// an ArrayList argument and a HashSet result (over HTTP both go by Kryo)
		assertEquals(Set.of("a", "b"), echo.set(new ArrayList<>(List.of("a", "b", "a"))));
	}

	/** Four RMI clients bootstrap at the same moment against a fresh ServiceContext; each gets its answers. */
	static void assertCallsAtOnce(int port, String listenerType) throws Exception {
		// as when the server's last client has gone: nothing is exported, the next clients export it anew
		((Unreferenced) ServiceLocatorFactory.get(ServiceLocatorFactory.INTERNAL_SERVICE_LOCATOR).lookup("ServiceContext")).unreferenced();
		// The four locators are built one after another on this thread. The barrier with four
		// parties then releases their first lookups together.
		List<Callable<Object>> clients = new ArrayList<>();
		CyclicBarrier start = new CyclicBarrier(4);
		for (int i = 0; i < 4; i++) {
			ServiceLocator locator = locator(RemoteServiceLocatorProvider.RMI_SERVICE_PROVIDER, port);
			locator.setProperty(ServicePropertyName.SERVICE_LISTENER_TYPE, listenerType);
			clients.add(() -> { start.await(); assertCalls(locator); return null; });
		}
		// The pool size must equal the barrier's party count: with fewer threads, the waiting
		// clients would block forever in `await`.
		ExecutorService pool = Executors.newFixedThreadPool(4);
		try {
			// `get` rethrows any client's assertion failure or exception wrapped in an
			// `ExecutionException`, which fails the test.
			for (Future<Object> client : pool.invokeAll(clients))
				client.get();
		} finally {
			pool.shutdown();
		}
	}

	@Test
	void httpInvocationEncryptedAndSimple() throws Exception {
		// Each pass gets its own port and listener, so the encrypted and the simple run cannot
		// share a connection.
		for (String simple : new String[] { "false", "true" }) {
			int port = freePort();
			Listener listener = start(port, simple, null);
			try {
				ServiceLocator locator = locator(RemoteServiceLocatorProvider.HTTP_SERVICE_PROVIDER, port);
				assertCalls(locator);
				// the service's exception comes back as the client's ServiceException
				IEcho echo = (IEcho) locator.lookup("i5.echo");
				assertEquals("empty text", assertThrows(ServiceException.class, () -> echo.echo("", new Timestamp(0))).getMessage());
				// The unknown service name must appear in the locator exception's message.
				ServiceLocatorException e = assertThrows(ServiceLocatorException.class, () -> locator.lookup("i5.none"));
				assertTrue(e.getMessage().contains("i5.none"), e.getMessage());
			} finally {
				listener.stop();
			}
			assertFalse(listener.isStarted());
		}
	}

	@Test
	void rmiInvocationOverHttpAndSocketBootstrap() throws Exception {
		int port = freePort();
		Listener listener = start(port, "false", null);
		// the first client stays referenced to the end: once its stubs are collected, the server's
		// ServiceContext.unreferenced() unexports what the second client would get
		ServiceLocator first = null;
		try {
			ServiceLocator locator = first = locator(RemoteServiceLocatorProvider.RMI_SERVICE_PROVIDER, port);
			assertTrue(locator instanceof RmiServiceLocator);
			assertCalls(locator);
			IEcho echo = (IEcho) locator.lookup("i5.echo");
			assertEquals("empty text", assertThrows(ServiceException.class, () -> echo.echo("", new Timestamp(0))).getMessage());
			assertThrows(ServiceLocatorException.class, () -> locator.lookup("i5.none"));
			// Runs the concurrent bootstrap while `first` still holds its stubs, over the HTTP
			// listener started above.
			assertCallsAtOnce(port, "http");
		} finally {
			listener.stop();
		}

		port = freePort();
		// The socket provider is chosen by class name through the listener provider property.
		listener = start(port, "false", SocketListenerProvider.class.getName());
		try {
			assertCallsAtOnce(port, "socket");
		} finally {
			listener.stop();
		}
		assertFalse(listener.isStarted());
		Thread.sleep(200); // the server socket closes once its blocked acceptor lets go of it
		// `port` is reassigned above, so the lambda needs an effectively final copy.
		int stopped = port;
		// Once the listener has stopped, a plain connect to its port must be refused.
		assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", stopped).close());
		// Keeps `first` reachable up to here. Without it, `first` could be collected right after
		// its last use, well before the socket run.
		Reference.reachabilityFence(first);
	}

	@Test
	void serviceContextReadsNothingButInvocations() throws Exception {
		int port = freePort();
		Listener listener = start(port, "false", null);
		try {
			// Writes a serialized `HashMap` straight to the ServiceContext path instead of an
			// invocation. The reply is still a `RemoteInvocationResult`, whose `get` throws a
			// `RemoteExceptionProxy` whose message contains "REJECTED".
			HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/ServiceContext").openConnection();
			conn.setDoOutput(true);
			try (ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream())) {
				out.writeObject(new HashMap<>(Map.of("k", "v")));
			}
			try (ObjectInputStream in = new ObjectInputStream(conn.getInputStream())) {
				RemoteInvocationResult result = (RemoteInvocationResult) in.readObject();
				Throwable e = assertThrows(RemoteExceptionProxy.class, result::get);
				assertTrue(e.getMessage().contains("REJECTED"), e.getMessage());
			}
		} finally {
			listener.stop();
		}
	}
}
