package com.norrolix.common.excel;

/**
 * Unchecked, so read and write failures also leave lambdas and methods that declare no throws.
 */
public class ExcelException extends RuntimeException {

	/**
	 * RuntimeException is Serializable, so the serial version is fixed here.
	 */
	private static final long serialVersionUID = 1L;

	public ExcelException(Throwable cause) {
		super(cause);
	}

	public ExcelException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
