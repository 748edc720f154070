package com.norrolix.common.net;

import java.io.IOException;
import java.io.OutputStream;

public interface IHttpResponse {

	OutputStream getOutputStream() throws IOException;

	/**
	 * Sends the status line and the headers set so far; call it before writing the body.
	 */
	void setStatus(int status) throws IOException;

	/**
	 * It has effect only before setStatus, which sends the headers.
	 */
	void setHeader(String name, String value);

	/**
	 * The request handler owns this call. The socket version flushes and closes the socket.
	 */
	void close() throws IOException;
}
