package com.norrolix.common.script;

/**
 * Unchecked error of ScriptEngineFactory: an engine that fails to start or an unknown script type.
 */
public class ScriptException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ScriptException(String message) {
		super(message);
	}

	/**
	 * The message becomes the cause's toString, as with any RuntimeException.
	 */
	public ScriptException(Throwable cause) {
		super(cause);
	}
}
