/*
 * Service-provider base that decides how listeners are built: a concrete subclass supplies
 * createListener, and provider() finds that subclass by class name from a system property.
 */
package com.norrolix.common.net.spi;

import com.norrolix.common.net.IRequestHandler;
import com.norrolix.common.net.Listener;
import com.norrolix.common.net.ListenerException;
import com.norrolix.common.service.remote.RemoteInvocationHandler;

import java.net.InetSocketAddress;

public abstract class ListenerProvider {
	
	/**
	 * Holds a fully qualified provider class name, for example
	 * com.norrolix.common.net.socket.SocketListenerProvider.
	 */
	public static final String PROVIDER_PROPERTY = "com.norrolix.net.ListenerProvider";

	private static ListenerProvider provider = null;

	protected ListenerProvider() {

	}

	public abstract Listener createListener(InetSocketAddress address,
			int backlog) throws ListenerException;

	/**
	 * The handler that serves the remote services (HTTP invocation, RMI bootstrap).
	 */
	public IRequestHandler createRequestHandler() {
		return new RemoteInvocationHandler();
	}

	public static ListenerProvider provider() {
		if (provider != null) {
			return provider;
		}
		// With no cached provider, each call loads a new instance from the property and returns
		// null when the property is unset.
		return loadProviderFromProperty();
	}

	private static ListenerProvider loadProviderFromProperty() {
		String className = System.getProperty(PROVIDER_PROPERTY);
		if (className != null) {
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			try {
				Class<?> c = Class.forName(className, true, cl);
				// newInstance needs a public no-argument constructor; a missing class, a failing
				// constructor or a class that is not a ListenerProvider all surface as
				// ListenerException.
				return (ListenerProvider) c.newInstance();
			} catch (Exception e) {
				throw new ListenerException(e);
			}
		}
		return null;
	}
}
