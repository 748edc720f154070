/*
 * Reads and writes primitive values at byte offsets in arrays. The get and set methods work in
 * place on the caller's array through a wrapping ByteBuffer, the from methods allocate a new array
 * of exactly the value's size, and the to methods read from index 0. Unsigned readers widen into
 * the next larger type so the top bit is not read as a sign. Unsigned writers cast down, keeping
 * only the low bits.
 */
package com.norrolix.common.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

/**
 * 字节工具. All multi-byte values are little-endian, like ByteBufferNode and StreamUtil. The set
 * methods return the number of bytes written. UB1/UB2/UB3/UB4 are unsigned 1/2/3/4-byte values.
 */
public class ByteUtil {

	/**
	 * Wraps without copying, so puts change the caller's array. The absolute get and put at an
	 * offset leave the buffer position alone and throw IndexOutOfBoundsException when offset plus
	 * the value size passes the array end.
	 */
	private static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	public static byte getByte(byte[] bytes, int offset) {
		return bytes[offset];
	}

	public static short getShort(byte[] bytes, int offset) {
		return le(bytes).getShort(offset);
	}

	public static int getInt(byte[] bytes, int offset) {
		return le(bytes).getInt(offset);
	}

	public static long getLong(byte[] bytes, int offset) {
		return le(bytes).getLong(offset);
	}

	public static float getFloat(byte[] bytes, int offset) {
		return le(bytes).getFloat(offset);
	}

	public static double getDouble(byte[] bytes, int offset) {
		return le(bytes).getDouble(offset);
	}

	/**
	 * Masking undoes sign extension, so the byte 0xFF reads as 255 instead of -1.
	 */
	public static int getUB1(byte[] bytes, int offset) {
		return bytes[offset] & 0xFF;
	}

	/**
	 * The bytes FF FF read as short -1, and masking with 0xFFFF turns that into 65535.
	 */
	public static int getUB2(byte[] bytes, int offset) {
		return getShort(bytes, offset) & 0xFFFF;
	}

	/**
	 * Built by hand since ByteBuffer has no 3-byte read; the bytes 01 02 03 give 0x030201, which
	 * is 197121.
	 */
	public static int getUB3(byte[] bytes, int offset) {
		return (bytes[offset] & 0xFF) | (bytes[offset + 1] & 0xFF) << 8 | (bytes[offset + 2] & 0xFF) << 16;
	}

	/**
	 * The long mask keeps the top bit as magnitude, so four FF bytes give 4294967295 rather than
	 * -1.
	 */
	public static long getUB4(byte[] bytes, int offset) {
		return getInt(bytes, offset) & 0xFFFFFFFFL;
	}

	/**
	 * Copies len bytes from bytes[offset] into dest[destOffset]; returns len.
	 */
	public static int getBytes(byte[] bytes, int offset, byte[] dest, int destOffset, int len) {
		System.arraycopy(bytes, offset, dest, destOffset, len);
		return len;
	}

	public static int setByte(byte[] bytes, int offset, byte v) {
		bytes[offset] = v;
		return 1;
	}

	public static int setShort(byte[] bytes, int offset, short v) {
		le(bytes).putShort(offset, v);
		return 2;
	}

	public static int setInt(byte[] bytes, int offset, int v) {
		le(bytes).putInt(offset, v);
		return 4;
	}

	public static int setLong(byte[] bytes, int offset, long v) {
		le(bytes).putLong(offset, v);
		return 8;
	}

	public static int setFloat(byte[] bytes, int offset, float v) {
		le(bytes).putFloat(offset, v);
		return 4;
	}

	public static int setDouble(byte[] bytes, int offset, double v) {
		le(bytes).putDouble(offset, v);
		return 8;
	}

	/**
	 * The cast keeps only the low 8 bits, so 256 is stored as 0 without any error.
	 */
	public static int setUB1(byte[] bytes, int offset, int v) {
		bytes[offset] = (byte) v;
		return 1;
	}

	/**
	 * Values above 65535 lose their high bits in the short cast; 65535 writes FF FF, which getUB2
	 * reads back as 65535.
	 */
	public static int setUB2(byte[] bytes, int offset, int v) {
		return setShort(bytes, offset, (short) v);
	}

	/**
	 * Values of 2^32 and above lose their high bits in the int cast.
	 */
	public static int setUB4(byte[] bytes, int offset, long v) {
		return setInt(bytes, offset, (int) v);
	}

	/**
	 * Copies len bytes from src[srcOffset] into bytes[offset]; returns len.
	 */
	public static int setBytes(byte[] bytes, int offset, byte[] src, int srcOffset, int len) {
		System.arraycopy(src, srcOffset, bytes, offset, len);
		return len;
	}

	public static byte[] fromByte(byte v) {
		return new byte[] { v };
	}

	public static byte[] fromShort(short v) {
		byte[] bytes = new byte[2];
		setShort(bytes, 0, v);
		return bytes;
	}

	public static byte[] fromInt(int v) {
		byte[] bytes = new byte[4];
		setInt(bytes, 0, v);
		return bytes;
	}

	public static byte[] fromLong(long v) {
		byte[] bytes = new byte[8];
		setLong(bytes, 0, v);
		return bytes;
	}

	public static byte[] fromFloat(float v) {
		byte[] bytes = new byte[4];
		setFloat(bytes, 0, v);
		return bytes;
	}

	public static byte[] fromDouble(double v) {
		byte[] bytes = new byte[8];
		setDouble(bytes, 0, v);
		return bytes;
	}

	public static byte[] fromUB1(int v) {
		return new byte[] { (byte) v };
	}

	public static byte[] fromUB2(int v) {
		return fromShort((short) v);
	}

	/**
	 * Low byte first, matching getUB3; bits above the 24th are dropped.
	 */
	public static byte[] fromUB3(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16) };
	}

	public static byte[] fromUB4(long v) {
		return fromInt((int) v);
	}

	/**
	 * The plain encoded bytes of the string, without any length prefix.
	 */
	public static byte[] fromString(String string, String encoding) {
		// Charset.forName throws UnsupportedCharsetException for an unknown encoding name.
		return string.getBytes(Charset.forName(encoding));
	}

	/**
	 * The to methods need at least the type's size in bytes, read from index 0; a shorter array
	 * throws.
	 */
	public static byte toByte(byte[] bytes) {
		return getByte(bytes, 0);
	}

	public static short toShort(byte[] bytes) {
		return getShort(bytes, 0);
	}

	public static int toInt(byte[] bytes) {
		return getInt(bytes, 0);
	}

	public static long toLong(byte[] bytes) {
		return getLong(bytes, 0);
	}

	public static float toFloat(byte[] bytes) {
		return getFloat(bytes, 0);
	}

	public static double toDouble(byte[] bytes) {
		return getDouble(bytes, 0);
	}

	public static int toUB1(byte[] bytes) {
		return getUB1(bytes, 0);
	}

	public static int toUB2(byte[] bytes) {
		return getUB2(bytes, 0);
	}

	public static int toUB3(byte[] bytes) {
		return getUB3(bytes, 0);
	}

	public static long toUB4(byte[] bytes) {
		return getUB4(bytes, 0);
	}

	public static String toString(byte[] bytes, String encoding) {
		return new String(bytes, Charset.forName(encoding));
	}
}
