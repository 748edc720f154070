package com.norrolix.common.persistence.dao;

/**
 * Unchecked failure of a data access call; the cause is the SQLException (or other error) behind it.
 */
public class DataAccessException extends RuntimeException {
	private static final long serialVersionUID = -3180563498174862163L;

	/**
	 * With only a cause, the message is the cause's toString().
	 */
	public DataAccessException(Throwable cause) {
		super(cause);
	}
}
