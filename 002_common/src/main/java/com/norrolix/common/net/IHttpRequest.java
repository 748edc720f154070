package com.norrolix.common.net;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

public interface IHttpRequest {

	InputStream getInputStream() throws IOException;

	InetSocketAddress getRemoteAddress();

	String getRequestMethod();

	/**
	 * The request path; null for a plain socket, which carries none.
	 */
	String getRequestURI();

	/**
	 * Null for a plain socket, like the path.
	 */
	String getQueryString();

	/**
	 * A request header by name; a plain socket returns null for every name.
	 */
	String getRequestProperty(String property);
}
