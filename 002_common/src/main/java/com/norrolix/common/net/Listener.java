package com.norrolix.common.net;

/**
 * A server on one address that hands each request to the handler of its context.
 */
public abstract class Listener {

	/**
	 * Requests on this path will go to requestHandler.
	 */
	public abstract IContext createContext(String path, IRequestHandler requestHandler);

	public abstract boolean isStarted();

	/**
	 * Failures come out as the unchecked ListenerException.
	 */
	public abstract void start() throws ListenerException;

	public abstract void stop() throws ListenerException;
}
