package com.norrolix.common.util;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 流工具
 */
public class StreamUtil {
	
	/**
	 * 读取字节
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static byte readByte(InputStream is) throws IOException {
		int ret = is.read();
		// read returns -1 only at end of stream, so a lone byte is returned as a signed value,
		// e.g. 255 becomes -1.
		if (ret < 0) throw new EOFException();
		return (byte)ret;
	}
	
	/**
	 * 读取短整数
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static short readShort(InputStream is) throws IOException {
		byte[] bytes = new byte[2];
		readBytes(is, bytes);
		return ByteUtil.getShort(bytes, 0);
	}
	
	/**
	 * 读取整数
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static int readInt(InputStream is) throws IOException {
		byte[] bytes = new byte[4];
		readBytes(is, bytes);
		return ByteUtil.getInt(bytes, 0);
	}
	
	/**
	 * 读取长整数
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static long readLong(InputStream is) throws IOException {
		byte[] bytes = new byte[8];
		readBytes(is, bytes);
		return ByteUtil.getLong(bytes, 0);
	}
	
	/**
	 * 读取无符号单字节整数
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static int readUB1(InputStream is) throws IOException {
		int ret = is.read();
		// Returns 0..255; -1 signals end of stream.
		if (ret >= 0) return ret;
		throw new EOFException();
	}
	
	/**
	 * 读取无符号双字节整数
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static int readUB2(InputStream is) throws IOException {
		byte[] bytes = new byte[2];
		readBytes(is, bytes);
		return ByteUtil.getUB2(bytes, 0);
	}

	/**
	 * 读取无符号三字节整数
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static int readUB3(InputStream is) throws IOException {
		byte[] bytes = new byte[3];
		readBytes(is, bytes);
		return ByteUtil.getUB3(bytes, 0);
	}
	
	/**
	 * 读取字节数组
	 * 
	 * @param is
	 * @param bytes
	 * @return
	 * @throws IOException
	 */
	public static int readBytes(InputStream is, byte[] bytes) throws IOException {
		return readBytes(is, bytes, 0, bytes.length);
	}
	
	/**
	 * 从输入流中读取指定长度字节到字节数组中
	 * 
	 * @param is
	 * @param bytes
	 * @param offset
	 * @param len
	 * @return
	 * @throws IOException
	 */
	public static int readBytes(InputStream is, byte[] bytes, int offset, int len) throws IOException {
		int read = 0;
    	// Loops because a single read may return fewer bytes than asked. A len of 0 returns 0
    	// without reading.
    	while (read < len) {
    		int ret = is.read(bytes, offset + read, len - read);
    		if (ret < 0) throw new EOFException();
    		read += ret;
    	}
		return read;
	}

	/**
	 * 写出字节
	 * 
	 * @param os
	 * @param b
	 * @throws IOException
	 */
	public static void writeByte(OutputStream os, byte b) throws IOException {
		// Only the low 8 bits of the value are written.
		os.write(b);
	}

	/**
	 * 写出短整数
	 * 
	 * @param os
	 * @param s
	 * @throws IOException
	 */
	public static void writeShort(OutputStream os, short s) throws IOException {
		// Little-endian, low byte first. For example, 0x1234 writes 0x34, then 0x12.
		writeByte(os, (byte)s);
		writeByte(os, (byte)(s >> 8));
	}

	/**
	 * 写出整数
	 * 
	 * @param os
	 * @param i
	 * @throws IOException
	 */
	public static void writeInt(OutputStream os, int i) throws IOException {
		// Little-endian. For example, 0x01020304 writes 04 03 02 01.
		writeByte(os, (byte)i);
		writeByte(os, (byte)(i >> 8));
		writeByte(os, (byte)(i >> 16));
		writeByte(os, (byte)(i >> 24));
	}
	
	/**
	 * 写出长整数
	 * 
	 * @param os
	 * @param l
	 * @throws IOException
	 */
	public static void writeLong(OutputStream os, long l) throws IOException {
		// Little-endian, eight bytes from lowest to highest.
		writeByte(os, (byte)l);
		writeByte(os, (byte)(l >> 8));
		writeByte(os, (byte)(l >> 16));
		writeByte(os, (byte)(l >> 24));
		writeByte(os, (byte)(l >> 32));
		writeByte(os, (byte)(l >> 40));
		writeByte(os, (byte)(l >> 48));
		writeByte(os, (byte)(l >> 56));
	}
	
	/**
	 * 将指定字节数组中所有字节写入到输出流中
	 * 
	 * @param os
	 * @param bytes
	 * @throws IOException
	 */
	public static void writeBytes(OutputStream os, byte[] bytes) throws IOException {
		writeBytes(os, bytes, 0, bytes.length);
	}

	/**
	 * 将指定字节数组中指定范围的字节写入到输出流中
	 * 
	 * @param os
	 * @param bytes
	 * @param offset
	 * @param len
	 * @throws IOException
	 */
	public static void writeBytes(OutputStream os, byte[] bytes, int offset, int len) throws IOException {
		os.write(bytes, offset, len);
	}
	
}
