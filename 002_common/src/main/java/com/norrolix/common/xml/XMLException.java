/*
 * Unchecked exception whose four constructors pass an optional message and root cause to
 * RuntimeException, so throwing methods need no throws clause.
 */
package com.norrolix.common.xml;

public class XMLException extends RuntimeException {
	private static final long serialVersionUID = 6043421770485802299L;

	public XMLException() {
		super();
	}

	public XMLException(String message) {
		super(message);
	}

	/**
	 * With only a cause, the message becomes the cause's toString(), or null if the cause is null.
	 */
	public XMLException(Throwable rootCause) {
		super(rootCause);
	}

	public XMLException(String message, Throwable rootCause) {
		super(message, rootCause);
	}
}
