/*
 * Bridges the JDK HttpServer to the project's handler interface: for each exchange the server
 * dispatches, it wraps that exchange as a request and a response and calls the one IRequestHandler
 * it was built with. Closing the exchange is left to that handler.
 */
package com.norrolix.common.net.http;

import com.norrolix.common.net.IHttpRequest;
import com.norrolix.common.net.IHttpResponse;
import com.norrolix.common.net.IRequestHandler;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;

public class JdkHttpHandler implements HttpHandler {

	private IRequestHandler requestHandler;

	public JdkHttpHandler(IRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}

	public void handle(HttpExchange httpExchange) throws IOException {
		IHttpRequest httpRequest = new HttpRequest(httpExchange);
		IHttpResponse httpResponse = new HttpResponse(httpExchange);

		this.requestHandler.execute(httpRequest, httpResponse);
	}
}
