/*
 * Pairs a path with its request handler for SocketListener; unlike the HTTP context it is never
 * bound to a server, and the listener reads only the first one's handler.
 */
package com.norrolix.common.net.socket;

import com.norrolix.common.net.IContext;
import com.norrolix.common.net.IRequestHandler;

public class SocketContext implements IContext {
	
	private String path;
	private IRequestHandler requestHandler;

	public SocketContext(String path, IRequestHandler requestHandler) {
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
}
