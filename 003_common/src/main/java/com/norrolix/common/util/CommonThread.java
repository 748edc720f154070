package com.norrolix.common.util;

/**
 * Thread whose daemon flag is given at construction; callers subclass it and override run().
 */
public class CommonThread extends Thread {

	public CommonThread(boolean daemon) {
		// Must be set before start(); setDaemon throws IllegalThreadStateException on a thread
		// that is already running.
		setDaemon(daemon);
	}
}
