package com.norrolix.common.util.model;

import java.io.Serializable;

/**
 * A matched range of a string: start inclusive, end exclusive.
 */
public class Position implements Serializable {
	private static final long serialVersionUID = 1L;

	public int start;

	/**
	 * End is exclusive, so end - start is the length.
	 */
	public int end;

	public Position(int start, int end) {
		this.start = start;
		this.end = end;
	}

	public int getStart() {
		return start;
	}
}
