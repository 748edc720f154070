/*
 * Keeps idle AsyncConnections per host:port so finished connections can be reused. Callers take
 * one with borrow and return it with release. A ConnectionChecker started by the constructor
 * closes connections that have sat idle past the alive time. All three methods lock the pool, so
 * the checker and callers never change the lists at the same time.
 */
package com.norrolix.common.util.rpc.arpc.a;

import com.norrolix.common.util.MiscUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

public class ConnectionPool {

	private Map<String, List<AsyncConnection>> idleConnections = new HashMap<String, List<AsyncConnection>>();

	/**
	 * maxIdle caps idle connections per host:port, and aliveTime is in seconds. If either is not
	 * positive, no checker runs; if maxIdle is not positive, release closes every connection.
	 */
	private int maxIdle;
	private int aliveTime;

	public ConnectionPool(int size, int aliveTime) {
		this.maxIdle = size;
		this.aliveTime = aliveTime;
		if (this.maxIdle > 0 && this.aliveTime > 0) {
			new ConnectionChecker(this).start();
		}
	}

	/**
	 * 取连接
	 */
	public synchronized AsyncConnection borrow(String host, int port) {
		AsyncConnection io = null;

		List<AsyncConnection> ioList = this.idleConnections.get(this.keyOf(host, port));
		if (ioList != null && ioList.size() > 0) {
			io = ioList.remove(0);
		}

		// An idle connection that is already marked closed is dropped and the search runs again,
		// so the result is an open connection, or null when none is idle.
		if (io != null && io.closed) {
			return this.borrow(host, port);
		}

		return io;
	}

	/**
	 * 释放连接
	 */
	public synchronized void release(String host, int port, AsyncConnection io) {
		if (this.maxIdle <= 0 || io == null || io.closed) {
			MiscUtil.close(io);
			return;
		}

		List<AsyncConnection> ioList = this.idleConnections.get(this.keyOf(host, port));
		if (ioList == null) {
			ioList = new ArrayList<AsyncConnection>(this.maxIdle);
			this.idleConnections.put(this.keyOf(host, port), ioList);
		}

		// Once maxIdle connections are idle for this key, any further returned connection is
		// closed instead of kept.
		if (ioList.size() < this.maxIdle) {
			io.lastUsed = System.currentTimeMillis();
			ioList.add(io);
		} else {
			MiscUtil.close(io);
		}
	}

	/**
	 * 检查连接有效性
	 */
	public synchronized void check() {
		this.idleConnections.forEach(new BiConsumer<String, List<AsyncConnection>>() {
			@Override
			public void accept(String key, List<AsyncConnection> ioList) {
				checkIdle(key, ioList);
			}

			public void checkIdle(String key, List<AsyncConnection> ioList) {
				AsyncConnection io = null;
				for (int i = 0; i < ioList.size(); i++) {
					io = ioList.get(i);
					// aliveTime is in seconds, so with aliveTime 30 a connection idle for more
					// than 30000 ms is closed; i-- keeps the index on the element that moved into
					// the removed slot.
					if (System.currentTimeMillis() - io.lastUsed > aliveTime * 1000) {
						MiscUtil.close(io);
						ioList.remove(i--);
					}
				}
			}
		});
	}

	private String keyOf(String host, int port) {
		return new StringBuilder(String.valueOf(host)).append(":").append(port).toString();
	}
}
