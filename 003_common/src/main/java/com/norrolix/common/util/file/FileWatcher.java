/*
 * Polls one file for deletion or change. Callers invoke check repeatedly. It compares the file
 * with the timestamp and existence captured at construction, fires the matching subclass callback,
 * then records the new state.
 */
package com.norrolix.common.util.file;

import java.io.File;

public abstract class FileWatcher {
	private final File file;

	private long lastModified;

	private boolean exist;

	public FileWatcher(File file) {
		this.file = file;
		this.lastModified = file.lastModified();
		this.exist = file.exists();
	}

	/**
	 * Check if this file has been deleted or modified.
	 */
	public void check() {

		if (!file.exists() && exist == true) {
                        fileDeleted();
                        setExist(false);
		} else if (file.exists() && file.lastModified() != lastModified) {
			// This branch also covers a deleted file that reappears with a new timestamp, and it
			// sets exist back to true.
			fileModified();
                        setLastModified(file.lastModified());
                        setExist(true);
		}
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	public abstract void fileModified();

	public abstract void fileDeleted();
}
