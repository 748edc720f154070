/*
 * Builds dynamic proxies for a service's asynchronous interface, whose methods take a callback as
 * their last argument. Each proxied call turns the other arguments into a Request, borrows a
 * pooled AsyncConnection for the host and port or opens a new one, and hands it to the Caller
 * thread kept under the caller id. A new connection is registered for connect, and the Caller
 * writes the request later; a pooled one is registered for read and written on the calling thread.
 * Results reach the callback from the Caller thread, while failures raised before hand-off are
 * reported from invoke.
 */
package com.norrolix.common.util.rpc.arpc;

import com.norrolix.common.util.rpc.Request;
import com.norrolix.common.util.rpc.Rpc;
import com.norrolix.common.util.rpc.RpcException;
import com.norrolix.common.util.rpc.arpc.a.AsyncConnection;
import com.norrolix.common.util.rpc.arpc.a.ConnectionPool;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.channels.SelectionKey;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class AsyncRpc {
	public static final String RPC_PROTOCOL_HOST = "host";
    public static final String RPC_PROTOCOL_PORT = "port";
    public static final String ASYNC_INTERFACE_SUFFIX_NAME = "Async";
    /**
     * Default Caller idle timeout in milliseconds, 60 000, used by the overload that takes no
     * timeout.
     */
    public static final int TIMEOUT = 60*1000;
    /**
     * Cache from service interface name to its async interface class, filled lazily by
     * getAsyncInterface.
     */
    public static Map<String, Class<?>> ASYNC_INTERFACE_MAP = new HashMap<String, Class<?>>();
    /**
     * Shared pool of idle connections: invoke borrows from it, and Caller releases a connection
     * here once a full response has been read.
     */
    public static ConnectionPool NIO_POOL = new ConnectionPool(10, 1800);
    /**
     * One Caller thread per caller id; getCaller adds entries and Caller.close removes them when
     * the thread ends.
     */
    public static Map<Long, Caller> CALLER_MAP = new HashMap<>();
    

    @SuppressWarnings("unchecked")
	public static <T> T getService(final long callerId, final int timeout,final String url, final Class<T> clazz) throws RpcException {
        Properties props = Rpc.parseUrl(url);
        final String host = props.getProperty(RPC_PROTOCOL_HOST);
        final Integer port = (Integer) props.get(RPC_PROTOCOL_PORT);
        return (T)getService(callerId, timeout, host, port, clazz);
    }
    public static <T> T getService(final long callerId, final String host, final int port, final Class<?> clazz) {
    	return getService(callerId, TIMEOUT, host, port, clazz);
    }
    
    public static <T> T getService(final long callerId, final int timeout,final String host, final int port, final Class<?> clazz) {
    	return getService(callerId, timeout, host, port, null, clazz);
    }
    @SuppressWarnings("unchecked")
	public static <T> T getService(final long callerId, final int timeout,final String host, final int port,final String key, final Class<?> clazz) {
        // The async interface is resolved when the proxy is built, so a missing interface fails
        // here rather than on the first call.
        final Class<?> clazzAsync = getAsyncInterface(clazz.getName());
        return (T) Proxy.newProxyInstance(clazzAsync.getClassLoader(), new Class[] { clazzAsync }, new InvocationHandler() {
        	
        	@Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            	boolean createNio = true;
            	AsyncConnection nio =null;
            	// The last argument must be the callback; every outcome, including errors caught
            	// below, goes to it, and invoke itself returns null.
            	AsyncCallback<?> callback = (AsyncCallback<?>) args[args.length - 1];
    			try{
	            		// The Caller is created on first use with this proxy's timeout; later
	            		// proxies with the same id reuse it and keep its original timeout.
	            		Caller caller = getCaller(callerId);
	            		nio = NIO_POOL.borrow(host, port);
	                    // createNio records whether the connection is new; the catch block uses it
	                    // to decide whether to retry.
	                    if (createNio = (nio == null)){
	                    	nio = new AsyncConnection(host,port,callback);
	                    	nio.request = createRequest(method, args, Rpc.extractServiceKey(key));
	                        // The connect starts before the socket is registered for OP_CONNECT (an
	                        // unconnected socket is selected at once); Caller sends the request once
	                        // the connect completes.
	                        nio.connect();
	                        caller.registerNio(nio, SelectionKey.OP_CONNECT);
	                    } else {
	                    	nio.callback = callback;
	                    	nio.request = createRequest(method, args, Rpc.extractServiceKey(key));
	                    	// A reused connection is already connected, so it is registered for
	                    	// read and the request is written at once on this thread.
	                    	nio.prepare();
	                        caller.registerNio(nio, SelectionKey.OP_READ);
	                    	nio.writeRequest(nio.request);
	                    }
	            	} catch (Throwable t) {
	            		// Only a pooled connection closed by an I/O failure is retried; each retry takes
	            		// another connection from the pool, or opens a fresh one once the pool is
	            		// empty.
	            		if (nio!=null && nio.closed && !createNio)//来自池的连接失败时直接重试
	            			return invoke(proxy,method,args);
	            		// Any other failure, including a failed new connect, goes to the callback
	            		// under the general code 1000.
	            		callback.onFailure(new AsyncRpcException(AsyncRpcException.ASYNC_RPC_ERROR, t));
	            	}
                	return null;
            }
            
            // The unsynchronized get is the fast path; the second get under the lock stops two
            // threads from each starting a Caller thread for one id.
            private Caller getCaller(final long callerId){
            	Caller caller = CALLER_MAP.get(callerId);
            	if (caller!=null)
            		return caller;
            	synchronized (CALLER_MAP){
            		caller = CALLER_MAP.get(callerId);
            		if (caller!=null)
                		return caller;
            		caller = new Caller(callerId,timeout);
            		CALLER_MAP.put(callerId, caller);
            		return caller;
            	}
            }
            
            // Drops the trailing callback from both the arguments and the parameter types: foo(a,
            // b, cb) becomes a Request for foo with args [a, b] and their two declared types,
            // against the sync interface clazz.
            private Request createRequest(Method method, Object[] args,String serviceKey) {
                Request req = new Request();
                req.clazz = clazz;
                req.methord = method.getName();
                req.args = new Object[args.length-1];
                Class[] classes = method.getParameterTypes();
                req.argClasses = new Class[classes.length-1];
                for (int i=0;i<req.args.length;i++){
                	req.args[i] = args[i];
                	req.argClasses[i] = classes[i];
                }
                req.serviceKey = serviceKey;
                return req;
            }
        });
    }

    /**
     * Maps a name such as x.FooService to the class x.FooServiceAsync and caches it; an absent
     * class throws ASYNC_RPC_SERVICE_NOT_FOUND with the ClassNotFoundException as cause.
     */
    public static Class<?> getAsyncInterface(String className){
    	Class<?> asyncInterface = ASYNC_INTERFACE_MAP.get(className);
    	if (asyncInterface!=null)
    		return asyncInterface;
        synchronized (ASYNC_INTERFACE_MAP){
        	asyncInterface = ASYNC_INTERFACE_MAP.get(className);
        	if (asyncInterface!=null)
        		return asyncInterface;
			try {
	            asyncInterface = Class.forName(className + ASYNC_INTERFACE_SUFFIX_NAME);
	        	ASYNC_INTERFACE_MAP.put(className, asyncInterface);
			} catch (ClassNotFoundException e) {
				AsyncRpcException.ASYNC_RPC_SERVICE_NOT_FOUND.throwz(e);
			}
			return asyncInterface;
        }
    }
}
