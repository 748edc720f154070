/*
 * Receives either a result value or an error message plus throwable.
 */
package com.norrolix.common.util.rpc;

public interface RpcCallback{
    void onResult(Object val);
    void onError(Object msg,Throwable throwable);
}
