/*
 * Implements a buffer node over a plain byte array, handing the encoding of each primitive to
 * ByteUtil at the read or write cursor or at a given offset. Write methods advance write by the
 * count ByteUtil returns but report a fixed width. Read methods advance read by a fixed width
 * after decoding at the old position. load pulls from an InputStream and flush pushes to an
 * OutputStream, each casting its Object argument.
 */
package com.norrolix.common.util.buffer;

import com.norrolix.common.util.ByteUtil;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ByteArrayNode extends BufferNode<byte[]> {
	/**
	 * Starts empty, with read and write both at zero.
	 */
	ByteArrayNode(int capacity) {
		super(new byte[capacity], capacity);
	}

	/**
	 * Stores the given array as is; the unread span runs from read to read+length, e.g. read 4 and
	 * length 6 give write 10.
	 */
	ByteArrayNode(byte[] buffer, int read, int length) {
		super(buffer, buffer.length);
		this.read	= read;
		this.write	= read + length;
	}
	
	/**
	 * Truncates written data at offset and pulls read back if it would sit past the new end, e.g.
	 * read 8, write 12 and clear(5) leave both at 5.
	 */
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
	
	/**
	 * Returns the cursor position itself, which is also the farthest skip can move that cursor
	 * backward.
	 */
	public int length(boolean write) {
		return write ? this.write : this.read;
	}

	public int offset(boolean write) {
		return write ? this.write : this.read;
	}
	
	/**
	 * On the write side this is the free room up to capacity; on the read side it is the bytes
	 * written but not yet read.
	 */
	public int available(boolean write) {
		return write ? capacity - this.write : this.write - this.read;
	}
	
	/**
	 * Clamps length to the room in the chosen direction, e.g. with write 10, skip(15, true, false)
	 * moves back only 10 and leaves write at 0.
	 */
	public int skip(int length, boolean write, boolean plus) {
		int available = plus ? available(write) : length(write);
		if (length > available) {length = available;}
		
		if (plus) {
			if (write) {
				// skipping forward on the write side zero-fills the skipped bytes
				for (int i = 0; i < length; i++) {this.buffer[this.write++] = 0;}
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
	 * With plus false, this appends at write and clamps to the free room, e.g. capacity 16, write
	 * 10 and length 20 read 6 bytes. With plus true, it fills from offset 0 up to capacity and
	 * leaves both cursors unchanged.
	 */
	public int load(Object object, int length, boolean plus) throws IOException {
		int available = plus ? capacity : available(true);
		if (length > available) {length = available;}
		
		int llen	= 0;
		int offset	= plus ? 0 : this.write;

		// InputStream.read may return fewer bytes than asked, so the read loops. End of stream
		// before length bytes raises EOFException before write is advanced.
		while (llen < length) {
			int ret = ((InputStream)object).read(buffer, offset, length - llen);
			if (ret < 0) {throw new EOFException();}
			
			llen	+= ret;
			offset	+= ret;
		}

		if (!plus) {this.write += llen;}
		
		return llen;
	}
	/**
	 * plus true writes the whole array regardless of the cursors; otherwise it writes the unread
	 * span and moves read up to write.
	 */
	public int flush(Object object, boolean plus) throws IOException {
		int flen = 0;
		if (plus) {
			flen = capacity;
			((OutputStream)object).write(buffer, 0, capacity);
		} else {
			flen = this.write - this.read;
			((OutputStream)object).write(buffer, this.read, flen);
			this.read += flen;
		}
		return flen;
	}
	
	/**
	 * Each write method advances write by the count ByteUtil returns, then reports its type's
	 * fixed width.
	 */
	public int writeByte(byte v) {
		this.write += ByteUtil.setByte(this.buffer, this.write, v);
		
		return 1;
	}

	public int writeShort(short v) {
		this.write += ByteUtil.setShort(this.buffer, this.write, v);
		
		return 2;
	}

	public int writeInt(int v) {
		this.write += ByteUtil.setInt(this.buffer, this.write, v);
		
		return 4;
	}

	public int writeLong(long v) {
		this.write += ByteUtil.setLong(this.buffer, this.write, v);
		
		return 8;
	}

	public int writeFloat(float v) {
		this.write += ByteUtil.setFloat(this.buffer, this.write, v);
		
		return 4;
	}

	public int writeDouble(double v) {
		this.write += ByteUtil.setDouble(this.buffer, this.write, v);
		
		return 8;
	}
	
	public int writeUB1(int v) {
		this.write += ByteUtil.setUB1(this.buffer, this.write, v);
		
		return 1;
	}

	public int writeUB2(int v) {
		this.write += ByteUtil.setUB2(this.buffer, this.write, v);
		
		return 2;
	}
	
	public int writeUB4(long v) {
		this.write += ByteUtil.setUB4(this.buffer, this.write, v);
		
		return 4;
	}
	
	public int writeBytes(byte[] v, int offset, int length) {
		this.write += ByteUtil.setBytes(this.buffer, this.write, v, offset, length);
		
		return length;
	}

	/**
	 * Nothing here checks read against write, so callers need available(false) to cover the type's
	 * width before calling.
	 */
	public byte readByte() {
		byte bv = ByteUtil.getByte(this.buffer, this.read);
		
		this.read += 1;
		
		return bv;
	}

	public short readShort() {
		short sv = ByteUtil.getShort(this.buffer, this.read);
		
		this.read += 2;
		
		return sv;
	}

	public int readInt() {
		int iv = ByteUtil.getInt(this.buffer, this.read);
		
		this.read += 4;
		
		return iv;
	}

	public long readLong() {
		long lv = ByteUtil.getLong(this.buffer, this.read);
		
		this.read += 8;
		
		return lv;
	}

	public float readFloat() {
		float fv = ByteUtil.getFloat(this.buffer, this.read);
		
		this.read += 4;
		
		return fv;
	}

	public double readDouble() {
		double dv = ByteUtil.getDouble(this.buffer, this.read);
		
		this.read += 8;
		
		return dv;
	}
	
	public int readUB1() {
		int iv	= ByteUtil.getUB1(this.buffer, this.read);
		this.read	+= 1;
		
		return iv;
	}
	
	public int readUB2() {
		int iv	= ByteUtil.getUB2(this.buffer, this.read);
		this.read	+= 2;
		
		return iv;
	}
	
	public long readUB4() {
		long lv	= ByteUtil.getUB4(this.buffer, this.read);
		this.read	+= 4;
		
		return lv;
	}
	
	/**
	 * Advances read by ByteUtil's count but returns the requested length.
	 */
	public int readBytes(byte[] v, int offset, int length) {
		this.read += ByteUtil.getBytes(this.buffer, this.read, v, offset, length);
		
		return length;
	}

	/**
	 * These absolute accessors pass offset straight to ByteUtil and touch neither cursor.
	 */
	public int setByte(int offset, byte v) {
		return ByteUtil.setByte(this.buffer, offset, v);
	}

	public int setShort(int offset, short v) {
		return ByteUtil.setShort(this.buffer, offset, v);
	}

	public int setInt(int offset, int v) {
		return ByteUtil.setInt(this.buffer, offset, v);
	}

	public int setLong(int offset, long v) {
		return ByteUtil.setLong(this.buffer, offset, v);
	}

	public int setFloat(int offset, float v) {
		return ByteUtil.setFloat(this.buffer, offset, v);
	}

	public int setDouble(int offset, double v) {
		return ByteUtil.setDouble(this.buffer, offset, v);
	}
	
	public int setUB1(int offset, int v) {
		return ByteUtil.setUB1(this.buffer, offset, v);
	}
	
	public int setUB2(int offset, int v) {
		return ByteUtil.setUB2(this.buffer, offset, v);
	}
	
	public int setUB4(int offset, long v) {
		return ByteUtil.setUB4(this.buffer, offset, v);
	}
	
	public int setBytes(int offset, byte[] v, int off, int length) {
		return ByteUtil.setBytes(this.buffer, offset, v, off, length);
	}
	
	public byte getByte(int offset) {
		return ByteUtil.getByte(this.buffer, offset);
	}
	
	public short getShort(int offset) {
		return ByteUtil.getShort(this.buffer, offset);
	}
	
	public int getInt(int offset) {
		return ByteUtil.getInt(this.buffer, offset);
	}
	
	public long getLong(int offset) {
		return ByteUtil.getLong(this.buffer, offset);
	}
	
	public float getFloat(int offset) {
		return ByteUtil.getFloat(this.buffer, offset);
	}
	
	public double getDouble(int offset) {
		return ByteUtil.getDouble(this.buffer, offset);
	}
	
	public int getUB1(int offset) {
		return ByteUtil.getUB1(this.buffer, offset);
	}
	
	public int getUB2(int offset) {
		return ByteUtil.getUB2(this.buffer, offset);
	}
	
	public long getUB4(int offset) {
		return ByteUtil.getUB4(this.buffer, offset);
	}
	
	public int getBytes(int offset, byte[] v, int off, int length) {
		return ByteUtil.getBytes(this.buffer, offset, v, off, length);
	}
}
