/*
 * Daemon thread named RPC-CHECKER that calls the pool's check, sleeps 60 seconds and repeats
 * forever, ignoring any Throwable so cleanup continues.
 */
package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.MiscUtil;

/**
 * @Description: 清理池子的线程
 */
class CheckerThread extends Thread{

	private RpcIoPool pool;
	
	public CheckerThread(RpcIoPool pool) {
		super("RPC-CHECKER");
		setDaemon(true);
		this.pool = pool;
	}
	
	@Override
	public void run() {
		while (true) {
			try {
				pool.check();
				MiscUtil.sleep(60000L);
			} catch (Throwable e) {
			}
		}
	}
	
}
