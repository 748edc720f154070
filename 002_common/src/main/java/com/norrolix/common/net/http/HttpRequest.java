/*
 * Adapts one JDK HttpExchange to IHttpRequest, reading straight from the exchange on every call
 * instead of keeping its own state.
 */
package com.norrolix.common.net.http;

import com.norrolix.common.net.IHttpRequest;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public class HttpRequest implements IHttpRequest {

	private HttpExchange httpExchange;

	public HttpRequest(HttpExchange httpExchange) {
		this.httpExchange = httpExchange;
	}

	public InputStream getInputStream() throws IOException {
		return this.httpExchange.getRequestBody();
	}

	public InetSocketAddress getRemoteAddress() {
		return this.httpExchange.getRemoteAddress();
	}

	public String getRequestMethod() {
		return this.httpExchange.getRequestMethod();
	}

	/**
	 * Raw path and raw query keep percent-escapes undecoded: for /svc/a%20b?x=1 these give
	 * /svc/a%20b and x=1, and the query is null when absent.
	 */
	public String getRequestURI() {
		return this.httpExchange.getRequestURI().getRawPath();
	}

	public String getQueryString() {
		return this.httpExchange.getRequestURI().getRawQuery();
	}

	public String getRequestProperty(String property) {
		// Header names match case-insensitively; only the first value is returned, or null when
		// the header is missing.
		return this.httpExchange.getRequestHeaders().getFirst(property);
	}

}
