/*
 * Checked exception for failed remote connector operations, with a message and an optional cause.
 */
package com.norrolix.common.remote;

/**
 * 远程连接器操作失败时抛出的异常
 */
public class RemoteException extends Exception {
	private static final long serialVersionUID = 1L;

	public RemoteException(String message) {
		super(message);
	}

	public RemoteException(String message, Throwable cause) {
		super(message, cause);
	}
}
