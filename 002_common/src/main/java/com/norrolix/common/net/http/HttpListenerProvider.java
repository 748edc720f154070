/*
 * Plugs the JDK HttpServer into ListenerProvider: each call returns a new, unstarted HttpListener
 * for the given address and backlog.
 */
package com.norrolix.common.net.http;

import com.norrolix.common.net.Listener;
import com.norrolix.common.net.ListenerException;
import com.norrolix.common.net.spi.ListenerProvider;

import java.net.InetSocketAddress;

public class HttpListenerProvider extends ListenerProvider {

	@Override
	public Listener createListener(InetSocketAddress address, int backlog)
			throws ListenerException {
		return new HttpListener(address, backlog);
	}
}
