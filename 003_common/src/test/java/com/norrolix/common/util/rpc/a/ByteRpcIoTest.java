/*
 * Drives the byte transport against a bare `ServerSocket` that stands in for the server. The first
 * test sends a `Request` from a blocking `ByteRpcIo` and one from the `AsyncRpc` client, and reads
 * each on the server side with `ByteRpcIo.receive`, which fails with "check token fail". The
 * second test parses a 16 MiB request frame by hand to show it arrives whole. The third test never
 * answers and checks when a pending async call times out. Async proxies implement `EchoAsync`,
 * which is `Echo` with a callback in place of the return value.
 */
package com.norrolix.common.util.rpc.a;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.SerializeUtil;
import com.norrolix.common.util.rpc.Request;
import com.norrolix.common.util.rpc.arpc.AsyncCallback;
import com.norrolix.common.util.rpc.arpc.AsyncRpc;
import com.norrolix.common.util.rpc.arpc.AsyncRpcException;

/** The byte transport (blocking ByteRpcIo and the NIO AsyncRpc client) carries no token here and is refused. */
class ByteRpcIoTest {

	public interface Echo {
		String echo(String s);
	}

	public interface EchoAsync {
		void echo(String s, AsyncCallback<String> callback);
	}

	@Test
	void byteTransportRefusesCallsWithoutToken() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			int port = server.getLocalPort();
			// The request is filled by hand; the field names are those of `Request`.
			Request req = new Request();
			req.clazz = Echo.class;
			req.methord = "echo";
			req.args = new Object[] { "x" };
			req.argClasses = new Class<?>[] { String.class };
			try (ByteRpcIo client = new ByteRpcIo("127.0.0.1", port, 2000)) {
				client.send(req);
				assertRefused(server);
			}

			CompletableFuture<Object> outcome = new CompletableFuture<>();
			// The failure reaches the callback, which completes `outcome` with the throwable, and
			// it must be an `AsyncRpcException`.
			EchoAsync async = AsyncRpc.getService(13L, 60000, "127.0.0.1", port, Echo.class);
			async.echo("x", new AsyncCallback<String>() {
				public void onSuccess(String result) {
					outcome.complete(result);
				}

				public void onFailure(Throwable caught) {
					outcome.complete(caught);
				}
			});
			assertRefused(server);
			assertTrue(outcome.get(10, TimeUnit.SECONDS) instanceof AsyncRpcException);
		}
	}

	@Test
	void asyncClientSendsRequestsLargerThanItsBuffer() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			server.setSoTimeout(10000);
			// 1 << 24 = 16777216 characters, larger than the client's buffer.
			String big = "x".repeat(1 << 24);
			EchoAsync async = AsyncRpc.getService(14L, 60000, "127.0.0.1", server.getLocalPort(), Echo.class);
			async.echo(big, new AsyncCallback<String>() {
				public void onSuccess(String result) {
				}

				public void onFailure(Throwable caught) {
				}
			});
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(10000);
				DataInputStream in = new DataInputStream(socket.getInputStream());
				// The frame is read as 8 bytes to skip, a little-endian length and that many bytes
				// to skip, then a little-endian length and the payload. `reverseBytes` turns
				// `readInt`'s big-endian value into the little-endian one.
				in.skipNBytes(8);
				in.skipNBytes(Integer.reverseBytes(in.readInt()));
				byte[] data = new byte[Integer.reverseBytes(in.readInt())];
				in.readFully(data);
				// Each payload byte is XORed with 0x5a before it is deserialized as a `Request`.
				for (int i = 0; i < data.length; i++) {
					data[i] ^= 0x5a;
				}
				assertEquals(big, SerializeUtil.deserialize(data, Request.class).args[0]);
			}
		}
	}

	@Test
	void asyncRequestGetsTheWholeTimeoutNearTheCallersEnd() throws Exception {
		try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getLoopbackAddress())) {
			// Each request's timeout is 1000 ms. "a" is sent at 0 ms, "b" at about 800 ms and "c"
			// at about 1100 ms. A timeout counted from "a" would fail "b" only about 200 ms after
			// it was sent, but "b" must wait its full 1000 ms.
			EchoAsync async = AsyncRpc.getService(15L, 1000, "127.0.0.1", server.getLocalPort(), Echo.class);
			CompletableFuture<Object> second = new CompletableFuture<>();
			async.echo("a", callback(new CompletableFuture<>()));
			Thread.sleep(800);
			long sent = System.nanoTime();
			async.echo("b", callback(second));
			Thread.sleep(300);
			async.echo("c", callback(new CompletableFuture<>()));
			// the server never answers, so "b" fails as timed out, but not before its timeout has passed
			assertSame(AsyncRpcException.ASYNC_RPC_TIMEOUT, second.get(10, TimeUnit.SECONDS));
			assertTrue(System.nanoTime() - sent >= TimeUnit.MILLISECONDS.toNanos(1000));
		}
	}

	/**
	 * The returned callback completes `outcome` with the result or with the throwable, so one
	 * `get` sees either.
	 */
	private static AsyncCallback<String> callback(CompletableFuture<Object> outcome) {
		return new AsyncCallback<String>() {
			public void onSuccess(String result) {
				outcome.complete(result);
			}

			public void onFailure(Throwable caught) {
				outcome.complete(caught);
			}
		};
	}

	/**
	 * Accepts the next connection and wraps it in a server-side `ByteRpcIo`; receiving the request
	 * must fail on the token check.
	 */
	private static void assertRefused(ServerSocket server) throws Exception {
		try (Socket socket = server.accept()) {
			ByteRpcIo io = new ByteRpcIo(socket);
			assertEquals("check token fail", assertThrows(IOException.class, () -> io.receive(Request.class)).getMessage());
		}
	}
}
