/*
 * Tests ActiveDriverChannel message framing over a real loopback socket pair. One side packs and
 * writes a message; the other side first calls msgType and then reads the body with readRequest or
 * readResponse. Requests and responses carry bodies, while TOUCH and CLOSE are read by their type
 * alone.
 */
package com.norrolix.common.service.remote.http;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.norrolix.common.service.remote.http.ActiveDriverChannel.MsgType;
import com.norrolix.common.util.kryo.KryoUtils;
import com.esotericsoftware.kryo.io.Input;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.Test;

class ActiveDriverChannelTest {

	@Test
	void requestResponseTouchAndCloseOverASocketPair() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 1 is enough for the single
		// client.
		try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
				Socket a = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
				Socket b = server.accept()) {
			ActiveDriverChannel client = new ActiveDriverChannel(a);
			ActiveDriverChannel peer = new ActiveDriverChannel(b);

			// the header arrives in two pieces, as a short TCP read would deliver it
			byte[] msg = client.packRequestMsg(new ActiveDriverRequestEntity("http://127.0.0.1/s", "S1", new byte[] { 1, 2 }, true, false));
			OutputStream out = a.getOutputStream();
			// The 100 ms pause makes it likely that the reader sees the first 5 bytes on their
			// own, so msgType must keep reading until the whole header has arrived.
			out.write(msg, 0, 5);
			out.flush();
			Thread.sleep(100);
			out.write(msg, 5, msg.length - 5);
			assertEquals(MsgType.REQUEST, peer.msgType());
			ActiveDriverRequestEntity request = peer.readRequest();
			assertEquals("S1", request.getSessionId());
			assertArrayEquals(new byte[] { 1, 2 }, request.getRemoteInvocationBytes());

			peer.writeResponse(peer.packReponseMsg("done"));
			assertEquals(MsgType.RESPONSE, client.msgType());
			// The response body holds Kryo bytes of the object given to packReponseMsg, so it is
			// decoded back here as a String.
			assertEquals("done", KryoUtils.getKryo().readObject(new Input(client.readResponse()), String.class));

			client.writeTouchMsg();
			client.writeClose();
			// The two body-less messages are expected in the order they were written.
			assertEquals(MsgType.TOUCH, peer.msgType());
			assertEquals(MsgType.CLOSE, peer.msgType());
		}
	}
}
