package com.norrolix.common.log;

/**
 * Thrown by a LogFactory that cannot create a Log.
 */
public class LogConfigurationException extends RuntimeException {
	/**
	 * Kept fixed so serialized instances still deserialize after the class is recompiled.
	 */
	private static final long serialVersionUID = 4172635470817532207L;
}
