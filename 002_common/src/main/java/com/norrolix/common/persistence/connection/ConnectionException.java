package com.norrolix.common.persistence.connection;

import java.sql.SQLException;

/**
 * Unchecked failure to open a database connection.
 */
public class ConnectionException extends RuntimeException {
	private static final long serialVersionUID = 2911434386317424581L;

	/**
	 * Only an SQLException is accepted. The driver's message and SQL state stay on the cause.
	 */
	public ConnectionException(SQLException cause) {
		super(cause);
	}
}
