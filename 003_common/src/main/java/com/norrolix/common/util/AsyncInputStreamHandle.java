package com.norrolix.common.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Drains a process (or ssh channel) stream on its own daemon thread and keeps the text read.
 * The text is decoded with SystemUtil.CURRENT_OS_ENCODING; toString() gives what was read so far.
 */
public class AsyncInputStreamHandle {

	private final StringBuilder text = new StringBuilder();

	/**
	 * Calling start again replaces this thread, so waitFinish then waits only for the latest
	 * stream.
	 */
	private Thread thread;

	/**
	 * Starts reading the stream to its end on a new thread. The stream is left open for its owner.
	 */
	public void start(final InputStream in) {
		thread = new CommonThread(true) {
			public void run() {
				try {
					// Bytes that do not decode in this encoding become replacement characters
					// rather than errors.
					Reader reader = new InputStreamReader(in, SystemUtil.CURRENT_OS_ENCODING);
					char[] buf = new char[4096];
					int n;
					while ((n = reader.read(buf)) != -1) {
						// Locked because toString reads from another thread while this one
						// appends.
						synchronized (text) {
							text.append(buf, 0, n);
						}
					}
				} catch (IOException e) {
					// the stream was closed or broke; keep what was read
				}
			}
		};
		thread.start();
	}

	/**
	 * Waits until the stream started by start(InputStream) has been read to its end.
	 */
	public void waitFinish() throws InterruptedException {
		if (thread != null) {
			thread.join();
		}
	}

	/**
	 * The text read so far.
	 */
	@Override
	public String toString() {
		synchronized (text) {
			return text.toString();
		}
	}
}
