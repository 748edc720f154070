/*
 * Unchecked error for starting or stopping a Listener, optionally wrapping its cause.
 */
package com.norrolix.common.net;

public class ListenerException extends RuntimeException {
	private static final long serialVersionUID = 3962158370345611923L;

	public ListenerException() {
	}

	public ListenerException(Throwable cause) {
		super(cause);
	}
}
