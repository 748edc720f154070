/*
 * Pairs a path with the request handler that serves it and keeps the JDK HttpContext that
 * HttpListener binds to that path during start(); the HttpContext stays null until then.
 */
package com.norrolix.common.net.http;

import com.norrolix.common.net.IContext;
import com.norrolix.common.net.IRequestHandler;
import com.sun.net.httpserver.HttpContext;

public class Context implements IContext {

	private String path;
	private IRequestHandler requestHandler;

	private HttpContext httpContext;

	public Context(String path, IRequestHandler requestHandler) {
		this.path = path;
		this.requestHandler = requestHandler;
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public IRequestHandler getRequestHandler() {
		return requestHandler;
	}

	public HttpContext getHttpContext() {
		return httpContext;
	}

	public void setHttpContext(HttpContext httpContext) {
		this.httpContext = httpContext;
	}
}
