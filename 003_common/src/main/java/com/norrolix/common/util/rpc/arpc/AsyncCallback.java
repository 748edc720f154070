/*
 * Receives the outcome of an asynchronous call: either its result or its failure.
 */
package com.norrolix.common.util.rpc.arpc;

public interface AsyncCallback<T> {
	public void onSuccess(T result);
	public void onFailure(Throwable caught);
}
