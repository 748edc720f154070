package com.norrolix.common.net;

/**
 * A path of a listener and the handler that serves it.
 */
public interface IContext {

	String getPath();

	/**
	 * This is the handler for requests on getPath().
	 */
	IRequestHandler getRequestHandler();
}
