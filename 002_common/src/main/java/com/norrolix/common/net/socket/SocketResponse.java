package com.norrolix.common.net.socket;

import com.norrolix.common.net.IHttpResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * A raw socket as a response: the body goes straight to the socket; status and headers have no
 * place on it.
 */
public class SocketResponse implements IHttpResponse {

	private Socket socket;

	public SocketResponse(Socket socket) {
		this.socket = socket;
	}

	public OutputStream getOutputStream() throws IOException {
		return socket.getOutputStream();
	}

	/**
	 * A raw socket has no place for a status line or headers, so this method and setHeader do
	 * nothing.
	 */
	public void setStatus(int status) {
	}

	public void setHeader(String name, String value) {
	}

	public void close() throws IOException {
		// Flush before closing, so nothing still pending on the stream is lost.
		socket.getOutputStream().flush();
		socket.close();
	}
}
