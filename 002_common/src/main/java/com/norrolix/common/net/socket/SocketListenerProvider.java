/*
 * Plugs plain server sockets into ListenerProvider: each call returns a new, unstarted
 * SocketListener for the given address and backlog.
 */
package com.norrolix.common.net.socket;

import com.norrolix.common.net.Listener;
import com.norrolix.common.net.ListenerException;
import com.norrolix.common.net.spi.ListenerProvider;

import java.net.InetSocketAddress;

public class SocketListenerProvider extends ListenerProvider {

	@Override
	public Listener createListener(InetSocketAddress address, int backlog)
			throws ListenerException {
		return new SocketListener(address, backlog);
	}
}
