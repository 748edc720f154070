/*
 * Daemon thread that calls ConnectionPool.check every 60 seconds for the life of the process,
 * swallowing every error so the loop keeps going.
 */
package com.norrolix.common.util.rpc.arpc.a;

import com.norrolix.common.util.MiscUtil;

class ConnectionChecker extends Thread {
	private ConnectionPool pool;

	public ConnectionChecker(ConnectionPool pool) {
		super("ASYNC-RPC-CHECKER");
		this.setDaemon(true);
		this.pool = pool;
	}

	@Override
	public void run() {
		while (true) {
			try {
				pool.check();
				MiscUtil.sleep(60 * 1000);
			} catch (Throwable e) {
				// ignore
			}
		}
	}
}
