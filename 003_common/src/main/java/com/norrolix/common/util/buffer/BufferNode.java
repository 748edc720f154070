/*
 * Defines a fixed-capacity byte region with two cursors, read and write, that subclasses back with
 * a byte array or a ByteBuffer. The sequential write and read methods advance a cursor, while the
 * set and get methods take an explicit offset instead of a cursor. Nodes link through prev and
 * next. load and flush move bytes between the region and a stream or channel passed in as Object.
 */
package com.norrolix.common.util.buffer;

import java.io.IOException;

public abstract class BufferNode<T> {
	/**
	 * Backing storage, whose kind is fixed by the subclass type argument.
	 */
	public T 				buffer;
	/**
	 * Fixed size of the region in bytes; available(true) measures free room against it.
	 */
	public int				capacity;
	/**
	 * Next offset to read; clear pulls it back to write when write is cut below it.
	 */
	public int				read;
	/**
	 * Offset one past the last written byte; the span from read up to write is what
	 * available(false) reports as unread.
	 */
	public int				write;
	/**
	 * Neighbour links typed with a wildcard, so one chain can mix node kinds.
	 */
	public BufferNode<?>	prev;
	public BufferNode<?>	next;
	
	/**
	 * Package-private, so only subclasses in this package can call it.
	 */
	BufferNode(T buffer, int capacity) {
		this.buffer		= buffer;
		this.capacity	= capacity;
	}

	public String toString() {
		return new StringBuilder().append("capacity=").append(capacity).append(" read=").append(read).append(" write=").append(write).toString();
	}
	
	public abstract void clear(int length);
	
	public abstract void rewind(int length);

	public abstract int capacity();
	
	public abstract int length(boolean write);

	public abstract int offset(boolean write);
	
	public abstract int available(boolean write);
	
	/**
	 * plus picks the direction: true moves the chosen cursor forward, false moves it back. The
	 * return is the distance actually moved after clamping.
	 */
	public abstract int skip(int length, boolean write, boolean plus);
	
	/**
	 * object is a stream or a channel, depending on the subclass. plus selects whole-buffer mode
	 * instead of appending at write.
	 */
	public abstract int load(Object object, int length, boolean plus) throws IOException;
	
	public abstract int flush(Object object, boolean plus) throws IOException;
	
	public abstract int writeByte(byte v);

	public abstract int writeShort(short v);

	public abstract int writeInt(int v);

	public abstract int writeLong(long v);

	public abstract int writeFloat(float v);

	public abstract int writeDouble(double v);
	
	public abstract int writeUB1(int v);
	
	public abstract int writeUB2(int v);
	
	public abstract int writeUB4(long v);
	
	public abstract int writeBytes(byte[] v, int offset, int length);

	public abstract byte readByte();
	
	public abstract short readShort();
	
	public abstract int readInt();
	
	public abstract long readLong();
	
	public abstract float readFloat();
	
	public abstract double readDouble();
	
	public abstract int readUB1();
	
	public abstract int readUB2();
	
	public abstract long readUB4();
	
	public abstract int readBytes(byte[] v, int offset, int length);

	public abstract int setByte(int offset, byte v);

	public abstract int setShort(int offset, short v);

	public abstract int setInt(int offset, int v);

	public abstract int setLong(int offset, long v);

	public abstract int setFloat(int offset, float v);

	public abstract int setDouble(int offset, double v);
	
	public abstract int setUB1(int offset, int v);
	
	public abstract int setUB2(int offset, int v);
	
	public abstract int setUB4(int offset, long v);
	
	public abstract int setBytes(int offset, byte[] v, int off, int length);
	
	public abstract byte getByte(int offset);
	
	public abstract short getShort(int offset);
	
	public abstract int getInt(int offset);
	
	public abstract long getLong(int offset);
	
	public abstract float getFloat(int offset);
	
	public abstract double getDouble(int offset);
	
	public abstract int getUB1(int offset);
	
	public abstract int getUB2(int offset);
	
	public abstract long getUB4(int offset);
	
	public abstract int getBytes(int offset, byte[] v, int off, int length);
}
