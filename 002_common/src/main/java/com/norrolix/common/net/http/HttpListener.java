/*
 * Serves registered paths over HTTP with the JDK's built-in HttpServer. Callers create contexts
 * first and then call start(), which builds the server on a cached thread pool and binds each
 * listed context to a JdkHttpHandler. stop() tears both down, and a later start() builds them
 * again.
 */
package com.norrolix.common.net.http;

import com.norrolix.common.net.IContext;
import com.norrolix.common.net.IRequestHandler;
import com.norrolix.common.net.Listener;
import com.norrolix.common.net.ListenerException;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpListener extends Listener {

	private HttpServer httpServer;
	private InetSocketAddress address;
	private int backlog;
	private boolean started;

	private List<IContext> contexts = new ArrayList<IContext>();
	private ExecutorService executorService;

	public HttpListener(InetSocketAddress address, int backlog) {
		this.address = address;
		this.backlog = backlog;
	}

	@Override
	public IContext createContext(String path, IRequestHandler requestHandler) {
		IContext context = new Context(path, requestHandler);
		this.contexts.add(context);
		return context;
	}

	@Override
	public boolean isStarted() {
		return started;
	}

	@Override
	public void start() throws ListenerException {
		// Set only when the JVM was given no value, and before HttpServer.create so the new server
		// sees it.
		if (System.getProperty("sun.net.httpserver.idleInterval") == null)
			System.setProperty("sun.net.httpserver.idleInterval", "86400");

		try {
			this.httpServer = HttpServer.create(this.address, this.backlog);
			this.executorService = Executors.newCachedThreadPool();
			this.httpServer.setExecutor(this.executorService);
			this.httpServer.start();

			// Only contexts created before start() are bound; one created later stays in the list
			// without reaching the running server. The cast holds because createContext adds only
			// Context objects.
			for (IContext context : contexts) {
				HttpContext httpContext = this.httpServer.createContext(context
						.getPath(), new JdkHttpHandler(context
						.getRequestHandler()));
				((Context) context).setHttpContext(httpContext);
			}
		} catch (IOException e) {
			throw new ListenerException(e);
		}
		started = true;
	}

	@Override
	public void stop() throws ListenerException {
		if (!this.started)
			return;
		// shutdownNow interrupts handler threads still running, then stop(1) waits at most one
		// second for open exchanges before closing.
		this.executorService.shutdownNow();
		this.httpServer.stop(1);
		started = false;
	}
}
