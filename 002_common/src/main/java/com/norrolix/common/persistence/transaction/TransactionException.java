package com.norrolix.common.persistence.transaction;

/**
 * Unchecked failure to begin, commit or roll back a transaction.
 */
public class TransactionException extends RuntimeException {
	private static final long serialVersionUID = -6375064436536813930L;

	/**
	 * For failures with no exception behind them.
	 */
	public TransactionException(String message) {
		super(message);
	}

	public TransactionException(Throwable cause) {
		super(cause);
	}

	public TransactionException(String message, Throwable cause) {
		super(message, cause);
	}
}
