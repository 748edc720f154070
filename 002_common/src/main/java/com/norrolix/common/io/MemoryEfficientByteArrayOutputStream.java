package com.norrolix.common.io;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream that hands out its buffer without copying it: only the first size()
 * bytes of getBytes() are the data.
 */
public class MemoryEfficientByteArrayOutputStream extends ByteArrayOutputStream {

	/**
	 * Growing the stream replaces buf, so an array taken before later writes will not see them.
	 * Take it after the last write.
	 */
	public byte[] getBytes() {
		return buf;
	}
}
