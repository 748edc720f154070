/*
 * Runs one daemon selector thread per caller id to drive the asynchronous connections registered
 * with it. Once a channel finishes connecting, it is re-registered for read and its request is
 * written. When a readable channel's response is complete, the connection returns to the shared
 * pool and the callback gets the result or the error. registerNio and the select loop share two
 * locks, so a registration can wake the selector and register between selects. After the idle
 * timeout the loop ends, and close fails every connection still registered and removes this Caller
 * from the shared map.
 */
package com.norrolix.common.util.rpc.arpc;

import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rpc.Response;
import com.norrolix.common.util.rpc.arpc.a.AsyncConnection;

import java.io.Closeable;
import java.io.IOException;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Caller extends Thread implements Closeable{
	public long id;
	public int timeout;
	public Selector selector;
	/**
	 * selectLock guards select and the harvesting of keys; registerLock is held by registerNio and
	 * briefly entered by the loop before each select.
	 */
	public Object selectLock = new Object();
	public Object registerLock = new Object();
	// start of the thread's lifetime, moved on by every registration
	private volatile long start;

	/**
	 * The thread starts at once; if the selector cannot be opened, OPEN_SELECTOR_ERROR is thrown
	 * and the thread never starts.
	 */
	protected Caller(long id,int timeout){
		super("ARPC-CALLER-"+id);
		this.id = id;
		this.timeout = timeout;
		this.setDaemon(true);
		try {
			selector = Selector.open();
		} catch (IOException e) {
			AsyncRpcException.OPEN_SELECTOR_ERROR.throwz();
		}
		start();
	}
	
	@Override
	public void run() {
		 //for timeout.
		 SelectionKey key;
		 Set<SelectionKey> copySelectedKeys=null;
		 // With timeout > 0 the thread ends once nothing has been registered for timeout ms, so each
		 // request has at least timeout ms, and close then fails every pending connection.
		 if (timeout>0)
			 start = System.currentTimeMillis();
		 while (true){
			    if (timeout>0&&System.currentTimeMillis()-start>=timeout)
			    	break;
				try {
					// While registerNio holds registerLock this blocks, so the loop cannot take
					// selectLock again before a woken registration completes.
					synchronized (registerLock) {};//wait for register.
					synchronized (selectLock) {
						try {
							if (timeout>0)
					            selector.select(timeout);
							else
								selector.select();
				            Set<SelectionKey> selectedKeys = selector.selectedKeys();
				        	Iterator<SelectionKey> iterator = selectedKeys.iterator();
				        	key = null;
				        	// Keys are copied and removed under selectLock, then handled outside
				        	// it, so other threads can register while responses are processed.
				        	copySelectedKeys = new HashSet<SelectionKey>();
				        	while (iterator.hasNext()){
					        	key = iterator.next();
					        	iterator.remove();
					        	copySelectedKeys.add(key);
				        	}
						} catch (IOException e) {
							AsyncRpcException.SELECTOR_SELECT_ERROR.throwz();
						}
					}
					// An empty set means select timed out or was woken by a registration; the idle
					// check at the top of the loop decides whether to stop.
					if (copySelectedKeys.size()==0)
			        	continue;
		        	Iterator<SelectionKey> iterator = copySelectedKeys.iterator();
		        	while (iterator.hasNext()){
		        		try {
			        		key = iterator.next();
			        		if (!key.isValid())
			        			continue;
							// Errors are caught per key so that one failing connection does not
							// stop the rest of the batch.
							if (key.isConnectable()) 
								sendReq(key);
			        		else if (key.isReadable())
				        		recvRsp(key);
		        		} catch (Throwable e) {
		        		}
		        	}
		        } catch (Throwable e) {
				} 
         }
		 // Reached only after the idle timeout; with a timeout of zero or less the loop never
		 // breaks.
		 close();
	}

	/**
	 * Refreshes the idle clock and wakes a blocked select before taking selectLock, because
	 * register blocks while the selector is selecting. The connection is attached to the key so
	 * the handlers can find it.
	 */
	public AsyncConnection registerNio(final AsyncConnection nio, int ops) throws IOException {
		synchronized (registerLock) {
			start = System.currentTimeMillis();
	        selector.wakeup();
		 	synchronized (selectLock) {
		 		nio.channel.register(selector, ops, nio);
		 	}
		}
		return nio;
	}
	/**
	 * Registers for connect and then calls nio.tryCandidates; sendReq uses this when a connect
	 * fails on a connection with isAutoNetCard set.
	 */
	public void connectAsIpV6Polling(final AsyncConnection nio) throws IOException {
		registerNio(nio, SelectionKey.OP_CONNECT);
		nio.tryCandidates();
	}
	private void sendReq(final SelectionKey key) {
		AsyncConnection nio;
		key.cancel();//注销后立即selectNow()，使取消的键被注销，才能再次注册
		MiscUtil.execute(()->selector.selectNow());
		nio = (AsyncConnection) key.attachment();
		try {
		    ((SocketChannel) key.channel()).finishConnect();
		    // The request is written only after the channel is registered for read, the same order
		    // invoke uses for pooled connections.
		    nio.prepare();
			registerNio(nio, SelectionKey.OP_READ);
			nio.writeRequest(nio.request);
		} catch(Throwable t) {
			// A connection with isAutoNetCard set gets another attempt; if that attempt throws, or
			// the flag is off, the connection is closed and the callback fails with code 1004.
			if (nio.isAutoNetCard()) {
				try {
					connectAsIpV6Polling(nio);
				} catch(Throwable e1) {
					MiscUtil.close(nio);
					nio.notifyFailure(new AsyncRpcException(AsyncRpcException.ASYNC_RPC_CONNECTABLE_ERR, t));
				}
			} else { 
				MiscUtil.close(nio);
				nio.notifyFailure(new AsyncRpcException(AsyncRpcException.ASYNC_RPC_CONNECTABLE_ERR, t));
			}
		}
	}

	/**
	 * The finally block runs even after a read failure: an incomplete payload keeps the key
	 * registered for more reads, while a complete one detaches and cancels the key and pools the
	 * connection before the callback is told the result.
	 */
	private void recvRsp(final SelectionKey key) {
		AsyncConnection nio = (AsyncConnection) key.attachment();
		Response rsp = null;
		AsyncCallback callback = nio.callback;
		try {
			rsp = nio.readResponse(Response.class);
		} catch(Throwable t) {
			callback.onFailure(new AsyncRpcException(AsyncRpcException.ASYNC_RPC_READABLE_ERR, t));
			return;
		} finally {
			if (!nio.isPayloadComplete())/*响应尚未读完，继续等待*/
				return;
			key.attach(null);/*将nio设置为空*/
			key.cancel();//注销后立即selectNow()，使取消的键被注销
			MiscUtil.execute(()->selector.selectNow());
			AsyncRpc.NIO_POOL.release(nio.host, nio.port, nio);
		}		
		// A null response and a non-empty error string are both reported as code 1006; if
		// onSuccess throws, the same callback's onFailure receives code 1005.
		if (rsp==null)
			callback.onFailure(AsyncRpcException.ASYNC_RPC_SERVER_ERR);
	    else if (StringUtil.isNotEmpty(rsp.error))
	    	callback.onFailure(new AsyncRpcException(AsyncRpcException.ASYNC_RPC_SERVER_ERR,new Throwable(rsp.error)));
	    else {
	    	try {
	    		callback.onSuccess(rsp.ret);
	    	} catch(Throwable t){
	    		callback.onFailure(new AsyncRpcException(AsyncRpcException.ASYNC_RPC_READABLE_ERR, t));
	    	}
	    }
	}
	@Override
	public void close() {
		synchronized (registerLock) {
			Set<SelectionKey> keySet = selector.keys();
			Set<SelectionKey> copyKeySet = new HashSet<>(keySet);
			Iterator<SelectionKey> iterator = copyKeySet.iterator();
			SelectionKey key = null;
			AsyncConnection nio = null;
        	while (iterator.hasNext()){
        		key = iterator.next();
        		nio = (AsyncConnection) key.attachment();
        		key.attach(null);/*将nio设置为空*/
        		key.cancel();
        		if (nio==null)
        			continue;
				MiscUtil.close(nio);
				nio.notifyFailure(AsyncRpcException.ASYNC_RPC_TIMEOUT);
				iterator.remove();
        	}
			MiscUtil.close(selector);
		}
		synchronized (AsyncRpc.CALLER_MAP){
			AsyncRpc.CALLER_MAP.remove(id);
        }
	}
	

}
