/*
 * Implements a buffer node over a java.nio ByteBuffer, heap or direct, set to little-endian so
 * multi-byte values use that order. Single-value access uses the absolute get and put forms, which
 * ignore the ByteBuffer's own position and limit, and the node tracks read and write itself. Bulk
 * copies and channel transfers need a position and limit, so each one saves the originals, sets a
 * window, does the transfer and restores them. load reads from a ReadableByteChannel and flush
 * writes to a WritableByteChannel.
 */
package com.norrolix.common.util.buffer;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public class ByteBufferNode extends BufferNode<ByteBuffer> {
	/**
	 * isDirect chooses allocateDirect over allocate; a fresh node starts with read and write at
	 * zero.
	 */
	ByteBufferNode(int capacity, boolean isDirect) {
		super(isDirect ? ByteBuffer.allocateDirect(capacity) : ByteBuffer.allocate(capacity), capacity);
		
		// Every multi-byte put and get below uses this order, e.g. writeInt(1) stores the bytes 01
		// 00 00 00.
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
	}
	
	/**
	 * ByteBuffer.wrap shares the array, so writes through this node show up in the caller's array
	 * and the reverse. read and write mark the span from read to read+length.
	 */
	ByteBufferNode(byte[] buffer, int read, int length) {
		super(ByteBuffer.wrap(buffer, 0, buffer.length), buffer.length);
		
		this.buffer.order(ByteOrder.LITTLE_ENDIAN);
		this.read	= read;
		this.write	= read + length;
	}
	
	public void clear(int offset) {
		write = offset;
		if (read > offset) {read = offset;}
	}
	
	public void rewind(int offset) {
		read = offset;
	}
	
	public int capacity() {
		return capacity;
	}
	
	public int length(boolean write) {
		return write ? this.write : this.read;
	}

	public int offset(boolean write) {
		return write ? this.write : this.read;
	}
	
	public int available(boolean write) {
		return write ? capacity - this.write : this.write - this.read;
	}
	
	/**
	 * Clamps like the array node: forward moves are bounded by available, and backward moves by
	 * the cursor itself.
	 */
	public int skip(int length, boolean write, boolean plus) {
		int can	= plus ? available(write) : length(write);
		if (length > can) {length = can;}
		
		if (plus) {
			if (write) {
				// skipping forward on the write side zero-fills the skipped bytes
				for (int i = 0; i < length; i++) {this.buffer.put(this.write++, (byte)0);}
			} else {
				this.read += length;
			}
		} else {
			if (write) {
				this.write -= length;
			} else {
				this.read -= length;
			}
		}
		
		return length;
	}
	
	/**
	 * Setting the limit to the target end stops the channel read at exactly length bytes, e.g.
	 * write 10 and length 6 give position 10 and limit 16.
	 */
	public int load(Object object, int length, boolean plus) throws IOException {
		int available = plus ? capacity : available(true);
		if (length > available) {length = available;}
		
		int orgPosition	= this.buffer.position();
		int orgLimit	= this.buffer.limit();
		this.buffer.position(plus ? 0 : this.write);
		this.buffer.limit(plus ? length : (this.write + length));
		
		int llen = 0;
		// A channel read may return fewer bytes than remain, so the loop runs until the window is
		// full. End of stream raises EOFException before write is advanced.
		while (llen < length) {
			int ret = ((ReadableByteChannel)object).read(this.buffer);
			if (ret < 0) {throw new EOFException();}
			
			llen += ret;
		}

		if (!plus) {this.write += llen;}
		
		// Restoring position and limit keeps the transfer hidden from anything relying on the
		// ByteBuffer's own cursors.
		this.buffer.position(orgPosition);
		this.buffer.limit(orgLimit);
		
		return llen;
	}
	
	/**
	 * A channel may accept only part of the window, so read advances by the count actually written
	 * and the rest stays unread for the next flush. plus true sends the range from 0 to capacity
	 * without moving read.
	 */
	public int flush(Object object, boolean plus) throws IOException {
		int orgPosition	= this.buffer.position();
		int orgLimit	= this.buffer.limit();
		this.buffer.position(plus ? 0 : this.read);
		this.buffer.limit(plus ? capacity : this.write);
		
		int flen = ((WritableByteChannel)object).write(this.buffer);
		
		if (!plus) {this.read += flen;}
		
		this.buffer.position(orgPosition);
		this.buffer.limit(orgLimit);
		
		return flen;
	}

	public int writeByte(byte v) {
		this.buffer.put(this.write, v);
		
		this.write += 1;
		
		return 1;
	}

	public int writeShort(short v) {
		this.buffer.putShort(this.write, v);
		
		this.write += 2;
		
		return 2;
	}

	public int writeInt(int v) {
		this.buffer.putInt(this.write, v);
		
		this.write += 4;
		
		return 4;
	}

	public int writeLong(long v) {
		this.buffer.putLong(this.write, v);
		
		this.write += 8;
		
		return 8;
	}

	public int writeFloat(float v) {
		this.buffer.putFloat(this.write, v);
		
		this.write += 4;
		
		return 4;
	}

	public int writeDouble(double v) {
		this.buffer.putDouble(this.write, v);
		
		this.write += 8;
		
		return 8;
	}
	
	/**
	 * The unsigned writes cast down and keep only the low bits, e.g. writeUB2(0x12345) stores
	 * 0x2345.
	 */
	public int writeUB1(int v) {
		this.buffer.put(this.write, (byte)v);
		this.write	+= 1;
		
		return 1;
	}
	
	public int writeUB2(int v) {
		this.buffer.putShort(this.write, (short)v);
		this.write	+= 2;
		
		return 2;
	}
	
	/**
	 * Keeps only the low 32 bits of the long.
	 */
	public int writeUB4(long v) {
		this.buffer.putInt(this.write, (int)v);
		this.write	+= 4;
		
		return 4;
	}
	
	/**
	 * The limit is opened to capacity, so put throws BufferOverflowException when length exceeds
	 * capacity minus write, before write is advanced.
	 */
	public int writeBytes(byte[] v, int offset, int length) {
		int orgPosition = this.buffer.position();
		int orgLimit	= this.buffer.limit();
		this.buffer.position(this.write);
		this.buffer.limit(this.capacity);
		
		this.buffer.put(v, offset, length);
		this.write += length;
		
		this.buffer.position(orgPosition);
		this.buffer.limit(orgLimit);

		return length;
	}

	public byte readByte() {
		byte bv = this.buffer.get(this.read);
		
		this.read += 1;
		
		return bv;
	}

	public short readShort() {
		short sv = this.buffer.getShort(this.read);
		
		this.read += 2;
		
		return sv;
	}

	public int readInt() {
		int iv = this.buffer.getInt(this.read);
		
		this.read += 4;
		
		return iv;
	}

	public long readLong() {
		long lv = this.buffer.getLong(this.read);
		
		this.read += 8;
		
		return lv;
	}

	public float readFloat() {
		float fv = this.buffer.getFloat(this.read);
		
		this.read += 4;
		
		return fv;
	}

	public double readDouble() {
		double dv = this.buffer.getDouble(this.read);
		
		this.read += 8;
		
		return dv;
	}
	
	/**
	 * Masking undoes sign extension, e.g. a stored byte 0xF0 reads as 240 rather than -16.
	 */
	public int readUB1() {
		int	bv	= this.buffer.get(this.read);
		this.read	+= 1;
		
		return bv & 0xFF;
	}
	
	public int readUB2() {
		int	sv	= this.buffer.getShort(this.read);
		this.read	+= 2;
		
		return sv & 0xFFFF;
	}
	
	/**
	 * The long mask keeps the full 32-bit range, so 0xFFFFFFFF reads as 4294967295.
	 */
	public long readUB4() {
		int iv	= this.buffer.getInt(this.read);
		this.read	+= 4;
		
		return iv & 0xFFFFFFFFL;
	}
	
	/**
	 * With the limit at write, the bulk get throws BufferUnderflowException when asked for more
	 * than the unread bytes, leaving read unchanged.
	 */
	public int readBytes(byte[] v, int offset, int length) {
		int orgPosition = this.buffer.position();
		int orgLimit	= this.buffer.limit();
		this.buffer.position(this.read);
		this.buffer.limit(this.write);
		
		this.buffer.get(v, offset, length);
		this.read += length;
		
		this.buffer.position(orgPosition);
		this.buffer.limit(orgLimit);
		
		return length;
	}

	public int setByte(int offset, byte v) {
		this.buffer.put(offset, v);
		
		return 1;
	}

	public int setShort(int offset, short v) {
		this.buffer.putShort(offset, v);
		
		return 2;
	}

	public int setInt(int offset, int v) {
		this.buffer.putInt(offset, v);
		
		return 4;
	}

	public int setLong(int offset, long v) {
		this.buffer.putLong(offset, v);
		
		return 8;
	}

	public int setFloat(int offset, float v) {
		this.buffer.putFloat(offset, v);
		
		return 4;
	}

	public int setDouble(int offset, double v) {
		this.buffer.putDouble(offset, v);
		
		return 8;
	}
	
	public int setUB1(int offset, int v) {
		this.buffer.put(offset, (byte)v);
		return 1;
	}

	public int setUB2(int offset, int v) {
		this.buffer.putShort(offset, (short)v);
		return 2;
	}
	
	public int setUB4(int offset, long v) {
		this.buffer.putInt(offset, (int)v);
		return 4;
	}
	
	/**
	 * An absolute bulk write bounded by capacity rather than by write; it leaves both cursors
	 * unchanged.
	 */
	public int setBytes(int offset, byte[] v, int off, int length) {
		int orgPosition	= this.buffer.position();
		int orgLimit	= this.buffer.limit();
		this.buffer.position(offset);
		this.buffer.limit(this.capacity);
		
		this.buffer.put(v, off, length);
		
		this.buffer.position(orgPosition);
		this.buffer.limit(orgLimit);
		
		return length;
	}

	public byte getByte(int offset) {
		return this.buffer.get(offset);
	}
	
	public short getShort(int offset) {
		return this.buffer.getShort(offset);
	}
	
	public int getInt(int offset) {
		return this.buffer.getInt(offset);
	}
	
	public long getLong(int offset) {
		return this.buffer.getLong(offset);
	}
	
	public float getFloat(int offset) {
		return this.buffer.getFloat(offset);
	}
	
	public double getDouble(int offset) {
		return this.buffer.getDouble(offset);
	}
	
	public int getUB1(int offset) {
		return this.buffer.get(offset) & 0xFF;
	}

	public int getUB2(int offset) {
		return this.buffer.getShort(offset) & 0xFFFF;
	}
	
	public long getUB4(int offset) {
		return this.buffer.getInt(offset) & 0xFFFFFFFFL;
	}
	
	/**
	 * Reads from offset with capacity as the bound, so it can return bytes beyond write.
	 */
	public int getBytes(int offset, byte[] v, int off, int length) {
		int orgPosition	= this.buffer.position();
		int orgLimit	= this.buffer.limit();
		this.buffer.position(offset);
		this.buffer.limit(this.capacity);

		this.buffer.get(v, off, length);

		this.buffer.position(orgPosition);
		this.buffer.limit(orgLimit);

		return length;
	}
}
