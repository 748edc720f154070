/*
 * Unchecked exception that carries a numeric error code. The public constants serve as templates:
 * each throwz variant throws a new instance with the template's code, and the public constructor
 * copies a template's code but takes its message and cause from a wrapped throwable.
 */
package com.norrolix.common.util.rpc.arpc;

public class AsyncRpcException extends RuntimeException {
	private static final long serialVersionUID = -2380190554046965642L;
	public static final AsyncRpcException ASYNC_RPC_ERROR = new AsyncRpcException(1000,"async rpc error");
	public static final AsyncRpcException INVALID_PARAMETER = new AsyncRpcException(1001,"async rpc invalid parameters");
	public static final AsyncRpcException OPEN_SELECTOR_ERROR = new AsyncRpcException(1002,"async rpc thread-caller opens a selector error!");
	public static final AsyncRpcException SELECTOR_SELECT_ERROR = new AsyncRpcException(1003,"async rpc thread-caller selector call select error!");
	public static final AsyncRpcException ASYNC_RPC_CONNECTABLE_ERR = new AsyncRpcException(1004,"async rpc thread-caller connectable error!");
	public static final AsyncRpcException ASYNC_RPC_READABLE_ERR = new AsyncRpcException(1005,"async rpc thread-caller readable error!");
	public static final AsyncRpcException ASYNC_RPC_SERVER_ERR = new AsyncRpcException(1006,"async rpc server error!");
	public static final AsyncRpcException ASYNC_RPC_SERVICE_NOT_FOUND = new AsyncRpcException(1007,"async rpc service not found!");
	public static final AsyncRpcException ASYNC_RPC_TIMEOUT = new AsyncRpcException(1007,"async rpc timeout!");
	/**
	 * Code that tells failure kinds apart; it is copied into every instance built from a template.
	 */
	public int errorCode;
	private AsyncRpcException(int errorCode,String message){
		this(errorCode,message,null);
	}	
	private AsyncRpcException(int errorCode,String message,Throwable t){
		super(message,t);
		this.errorCode=errorCode;
	}
	public AsyncRpcException(AsyncRpcException rpcEx,Throwable t){
		// t must be non-null because its message becomes this exception's message.
		this(rpcEx.errorCode,t.getMessage(),t);
	}
	public void throwz(){
		throw new AsyncRpcException(errorCode,getMessage());
	}
	public void throwz(String message){
		throw new AsyncRpcException(errorCode,message);
	}	
	/**
	 * For the ASYNC_RPC_ERROR template the cause's message replaces the generic text; other
	 * templates keep their own message and only attach the cause.
	 */
	public void throwz(Throwable t){
		if (this==ASYNC_RPC_ERROR&&t!=null)
			throw new AsyncRpcException(errorCode,t.getMessage(),t);
		throw new AsyncRpcException(errorCode,getMessage(),t);
	}
}
