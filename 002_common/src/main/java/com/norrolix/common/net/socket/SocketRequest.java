package com.norrolix.common.net.socket;

import com.norrolix.common.net.IHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * A raw socket as a request: only its stream and peer address; it has no method, path or headers.
 */
public class SocketRequest implements IHttpRequest {

	private Socket socket;

	public SocketRequest(Socket socket) {
		this.socket = socket;
	}

	public InputStream getInputStream() throws IOException {
		return socket.getInputStream();
	}

	public InetSocketAddress getRemoteAddress() {
		// The cast holds for a socket address. An unconnected socket gives null.
		return (InetSocketAddress) socket.getRemoteSocketAddress();
	}

	/**
	 * Method, path, query and headers are all null. A handler serving sockets must work from the
	 * raw stream alone.
	 */
	public String getRequestMethod() {
		return null;
	}

	public String getRequestURI() {
		return null;
	}

	public String getQueryString() {
		return null;
	}

	public String getRequestProperty(String property) {
		return null;
	}
}
