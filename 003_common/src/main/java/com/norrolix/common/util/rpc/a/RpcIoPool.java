/*
 * Keeps idle RpcIo objects in lists keyed by "host:port". borrow takes the first one or returns
 * null; release puts a healthy one back if its list has room under size and otherwise closes it;
 * check closes those idle longer than aliveTime seconds. borrow, release and check are
 * synchronized on the pool, so the checker thread and callers never touch the lists at once.
 */
package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

/**
 * 按host:port缓存RpcIo的池子，定时清理长时间不用的连接
 */
public class RpcIoPool {

	private Map<String, List<RpcIo>> ioPool;
	private int size;
	private int aliveTime;
	
	public RpcIoPool(int size, int aliveTime) {
		this.ioPool = new HashMap<>();
		this.size = size;
		this.aliveTime = aliveTime;
		
		// Without a positive size and a positive alive time, no cleanup thread is started.
		if(this.size > 0 && this.aliveTime > 0){
			new CheckerThread(this).start();
		}
	}
	
	/**
	 * @Description: 从池子中借socket
	 * @param host
	 * @param port
	 * @return
	 */
	public synchronized RpcIo borrow(String host, int port){
		RpcIo io = null;
		List<RpcIo> ioList = ioPool.get(key(host, port));
		if(ioList == null || ioList.size() <= 0){
			return null;
		}
		io = ioList.remove(0);
		return io;
	}

	/**
	 * @Description: 将socket放回去吧
	 * @param host
	 * @param port
	 */
	public synchronized void release(String host, int port, RpcIo io){
		if(size <= 0 || io == null || io.broken){
			// size <= 0为不缓存
			MiscUtil.close(io);
			return ;
		}
		List<RpcIo> ioList = ioPool.get(key(host, port));
		if(ioList == null){
			ioList = new ArrayList<>(size);
			ioPool.put(key(host, port), ioList);
		}
		if(ioList.size() < size){
			// Restarts the idle timer that check measures against.
			io.lastUsed = System.currentTimeMillis();
			ioList.add(io);
		}else{
			MiscUtil.close(io);
		}
	}
	
	/**
	 * @Description: 清理长时间不用的socket
	 */
	public synchronized void check(){
		ioPool.forEach(new BiConsumer() {
			
			@Override
			public void accept(Object arg0, Object arg1) {
				this.checkList((String)arg0, (List<RpcIo>)arg1);
			}
			
			private void checkList(String key, List<RpcIo> ioList){
				RpcIo io = null;
				for (int i = 0; i < ioList.size(); i = i + 1) {
					io = ioList.get(i);
					// aliveTime is in seconds, e.g. 300 allows 300000 ms of idleness.
					if(System.currentTimeMillis() - io.lastUsed > aliveTime * 1000){
						MiscUtil.close(io);
						// Stepping i back keeps the element shifted into this slot from being
						// skipped.
						ioList.remove(i--);
						// i回到原位
					}
				}
			}
			
		});
	}
	
	private String key(String host, int port){
		// A null host becomes "null:port".
		return new StringBuilder(String.valueOf(host)).append(":").append(port).toString();
	}
	
}
