/*
 * Adapts a JDK HttpExchange to IHttpResponse, passing each call straight to the exchange.
 */
package com.norrolix.common.net.http;

import com.norrolix.common.net.IHttpResponse;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;

public class HttpResponse implements IHttpResponse {

	private HttpExchange httpExchange;

	public HttpResponse(HttpExchange httpExchange) {
		this.httpExchange = httpExchange;
	}

	public OutputStream getOutputStream() throws IOException {
		return this.httpExchange.getResponseBody();
	}

	public void setStatus(int status) throws IOException {
		// Length 0 makes the exchange send a chunked body of any length, and headers set after
		// this call are not sent, so setHeader must come first.
		this.httpExchange.sendResponseHeaders(status, 0);
	}

	public void setHeader(String name, String value) {
		this.httpExchange.getResponseHeaders().set(name, value);
	}

	public void close() throws IOException {
		this.httpExchange.close();
	}

}
