package com.norrolix.common.service.locator;

import com.norrolix.common.service.ServiceException;

/**
 * A service that cannot be located or created.
 */
public class ServiceLocatorException extends ServiceException {
	private static final long serialVersionUID = -2050915227409571208L;

	/**
	 * For failures with no exception behind them; the cause form below wraps one.
	 */
	public ServiceLocatorException(String message) {
		super(message);
	}

	public ServiceLocatorException(Throwable cause) {
		super(cause);
	}
}
