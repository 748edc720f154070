package com.norrolix.common.event;

/**
 * Runs execute() once and keeps the Throwable it ended with. It counts as done once execute()
 * has returned or failed, or once it was cancelled.
 */
public abstract class AbstractNotifiable implements Notifiable {
	private volatile boolean done = false;

	private volatile boolean canceled = false;

	private volatile Throwable throwable = null;

	protected abstract void execute() throws Throwable;

	public void run() {
		// Any Throwable, Errors included, is kept rather than thrown on, so run() itself never
		// throws.
		try {
			execute();
		} catch (Throwable t) {
			throwable = t;
		} finally {
			done = true;
		}
	}

	public boolean isDone() {
		// Cancel only sets the flag; an execute() already running goes on.
		return done || canceled;
	}

	public void fail(Throwable t) {
		// Overwrites any Throwable that run() kept.
		throwable = t;
		done = true;
	}

	public void cancel() {
		canceled = true;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
