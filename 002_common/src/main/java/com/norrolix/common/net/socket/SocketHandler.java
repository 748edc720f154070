/*
 * Wraps one accepted socket as a request and a response over the same connection and passes both
 * to the request handler; closing the socket is left to the caller.
 */
package com.norrolix.common.net.socket;

import com.norrolix.common.net.IRequestHandler;

import java.io.IOException;
import java.net.Socket;

public class SocketHandler {

	private IRequestHandler requestHandler;

	public SocketHandler(IRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}

	public void handle(Socket socket) throws IOException {
		SocketRequest httpRequest = new SocketRequest(socket);
		SocketResponse httpResponse = new SocketResponse(socket);

		this.requestHandler.execute(httpRequest, httpResponse);
	}
}
