/*
 * Sends and receives objects over a socket as frames: an 8-byte header whose first byte is an xor
 * check of the other seven, then a length-prefixed token and a length-prefixed serialized payload,
 * both xor-ed byte by byte with 0x5A. writeFrame builds the header, takes the token from a system
 * property and serializes the object; receive checks the header and the token before
 * deserializing. An IOException in either direction sets broken, so the pool closes the connection
 * instead of reusing it.
 */
package com.norrolix.common.util.rpc.a;

import com.norrolix.common.util.ByteUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SerializeUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.rpc.Rpc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.security.MessageDigest;

/**
 * 字节流实现的RpcIo的io读写体：帧由头部、令牌、数据三段组成
 */
class ByteRpcIo extends RpcIo {

	// 字节流
	private InputStream in;
	private OutputStream out;

	/**
	 * @param host
	 * @param port
	 * @param connectTimeout	连接超时时间
	 * @throws IOException
	 */
	public ByteRpcIo(String host, int port, int connectTimeout) throws IOException {
		super(host, port, connectTimeout);
		this.in = new BufferedInputStream(socket.getInputStream());
		// Both streams are buffered, so nothing reaches the peer until writeFrame flushes.
		this.out = new BufferedOutputStream(socket.getOutputStream());
	}

	/**
	 * 把已经创建的socket交给ByteRpcIo
	 * @param socket
	 * @throws IOException
	 */
	public ByteRpcIo(Socket socket) throws IOException {
		super(socket);
		this.in = new BufferedInputStream(socket.getInputStream());
		this.out = new BufferedOutputStream(socket.getOutputStream());
	}

	@Override
	public void close(){
		super.close();
		MiscUtil.close(in);
		MiscUtil.close(out);
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T receive(Class<T> clazz) throws Exception {
		T ret = null;
		try {
			int length = 0;
			byte datas[] = null;
			// 头
			datas = new byte[HEAD_LENGTH];
			// Blocks until all 8 bytes arrive; an early end of stream or a socket read timeout
			// surfaces as an IOException handled below.
			readBytes(in, datas);
			if(!checkHead(datas)){
				throw new IOException();
			}
			// 令牌
			length = readInt(in);
			// A negative length gives an empty array and nothing is read; an empty token then
			// fails checkToken, which needs at least 32 characters.
			datas = new byte[length > 0 ? length : 0];
			readBytes(in, datas);
			xor(datas);
			if(!checkToken(new String(datas, Rpc.ENCODING))){
				throw new IOException("check token fail");
			}
			// 数据
			length = readInt(in);
			datas = new byte[length > 0 ? length : 0];
			readBytes(in, datas);
			xor(datas);
			ret = SerializeUtil.deserialize(datas, clazz);
		} catch (IOException e) {
			// 异常的socket不再放回池子使用
			this.broken = true;
			// Only IOException marks the connection broken; other exceptions propagate without
			// setting it.
			throw e;
		}
		return ret;
	}

	public ByteRpcIo writeFrame(Object object) throws Exception {
		try {
			byte datas[] = null;
			// 头
			datas = new byte[HEAD_LENGTH];
			// For a fresh zero array, buildHead sets byte 1 to 1 and byte 0 to the xor of bytes 1
			// to 7, which is 1, so 1,1,0,0,0,0,0,0 is sent.
			writeBytes(out, buildHead(datas));
			// 令牌
			String token = tokenProperty();
			// An unset property sends an empty token, which the receiving side rejects.
			datas = token != null ? token.getBytes(Rpc.ENCODING) : new byte[0];
			xor(datas);
			writeInt(out, datas.length);
			writeBytes(out, datas);
			// 数据
			datas = object != null ? SerializeUtil.serialize(object) : new byte[0];
			xor(datas);
			writeInt(out, datas.length);
			writeBytes(out, datas);
			// One flush per frame pushes all three parts out through the buffer.
			out.flush();
		} catch (IOException e) {
			// 异常的socket不再放回池子使用
			this.broken = true;
			throw e;
		}
		return this;
	}

	@Override
	public RpcIo send(Object send) throws Exception {
		return writeFrame(send);
	}

	// ================================数据头部处理================================
	private static final int HEAD_LENGTH = 8;			// 帧头部长度
	private static final int CRC_INDEX = 0;				// 校验码在头部的索引
	private static final int VERSION_INDEX = 1;			// 版本号在头部的索引
	private static final int VERSION = 1;				// 版本号

	private byte[] buildHead(byte[] head){
		head[VERSION_INDEX] = (byte)VERSION;
		int crc = 0;
		for (int i = 0; i < HEAD_LENGTH; i++) {
			if(i != CRC_INDEX){
				crc = crc ^ head[i];
			}
		}
		head[CRC_INDEX] = (byte)crc;
		return head;
	}

	/**
	 * Only the check byte is compared, and the version byte counts only through the xor.
	 */
	private boolean checkHead(byte[] head){
		if(head != null && head.length == HEAD_LENGTH){
			int crc = 0;
			for (int i = 0; i < HEAD_LENGTH; i++) {
				if(i != CRC_INDEX){
					crc = crc ^ head[i];
				}
			}
			if(head[CRC_INDEX] == (byte)crc){
				return true;
			}
		}
		return false;
	}

	// ================================数据令牌================================
	// 获取令牌
	private String tokenProperty() {
		// The property name comes from xor-ing this byte table with 0x5A; an unset property yields
		// null.
		return System.getProperty(new String(xor(new byte[]{
				59, 42, 42, 116, 51, 62
		})));
	}

	// 验证令牌
	private boolean checkToken(String token) {
		String secret = null, signature = null;
		// E.g. a 40-character token splits into an 8-character hex secret and a 32-character
		// signature. The secret is hex-decoded, made a string in the platform charset, hashed by
		// md5 and compared with the signature; a null hash never matches.
		if(token != null && token.length() >= (4 * 8)){	// 末尾32位为MD5签名
			secret = token.substring(0, token.length() - 4 * 8);
			signature = token.substring(token.length() - 4 * 8);
			return signature.equals(md5(new String(hexStringToBytes(secret))));
		}
		return false;
	}

	// ================================普通工具方法================================
	/**
	 * @Description: 从输入流中获取整型数据
	 * @throws IOException 
	 */
	private int readInt(InputStream input) throws IOException {
		byte datas[] = new byte[4];
		readBytes(input, datas);
		return ByteUtil.getInt(datas, 0);
	}
	
	/**
	 * @Description: 从输入流中获取字节数据
	 */
	private int readBytes(InputStream input, byte[] bytes) throws IOException {
		return readBytes(input, bytes, 0, bytes.length);
	}
	
	/**
	 * @Description: 从输入流中获取字节数据
	 */
	private int readBytes(InputStream input, byte[] bytes, int off, int len) throws IOException {
		// Loops because one read may return fewer bytes than asked; a negative count means the
		// stream ended first.
		int sum = 0, count = 0;
		while (sum < len) {
			count = input.read(bytes, off + sum, len - sum);
			if(count < 0){
				throw new EOFException();
			}
			sum = sum + count;
		}
		return sum;
	}

	/**
	 * @Description: 向输出流中写入整型数据
	 */
	private void writeInt(OutputStream output, int i) throws IOException {
		writeBytes(output, ByteUtil.fromInt(i));
	}
	
	/**
	 * @Description: 向输出流中写入字节数据
	 */
	private void writeBytes(OutputStream output, byte[] bytes) throws IOException {
		writeBytes(output, bytes, 0, bytes.length);
	}
	
	/**
	 * @Description: 向输出流中写入字节数据
	 */
	private void writeBytes(OutputStream output, byte[] bytes, int off, int len) throws IOException {
		output.write(bytes, off, len);
	}

	/**
	 * @Description: 异或
	 * @param datas
	 * @return
	 */
	private byte[] xor(byte datas[]){
		// Works in place and returns the same array, e.g. 0x41 ^ 0x5A = 0x1B, and applying it
		// twice restores the input.
		if (datas == null || datas.length == 0) {
			return datas;
		}
		for (int i = 0; i < datas.length; i = i + 1) {
			datas[i] = (byte)(0x5A ^ datas[i]);
		}
		return datas;
	}
	
	/**
	 * @Description: MD5签名
	 * @param text
	 * @return
	 */
	private String md5(String text) {
		try {
			byte[] strTemp = text.getBytes();
			// The algorithm name is also xor-decoded from a byte table; any failure, such as an
			// unknown algorithm, returns null.
			MessageDigest mdTemp = MessageDigest.getInstance(new String(xor(new byte[]{
					23, 30, 111
			})));
			mdTemp.update(strTemp);
			byte[] md = mdTemp.digest(); 
			return StringUtil.bytesToHexString(md);
		} catch (Exception e) {
			return null;
		}
	}
	
	/**
	 * @Description: 将16进制表示的字符串转成byte[]
	 * @param hexString
	 * @return
	 */
	private byte[] hexStringToBytes(String hexString) {
		if (hexString == null) {
			return null;
		}
		byte[] bytes = new byte[] {}; 
        boolean isFail = false;
		hexString = hexString.trim();
		// E.g. "0xabc" loses its prefix and, being odd, is padded to "0abc", which decodes to
		// 0x0A, 0xBC.
		if (hexString.indexOf("0x") == 0 || hexString.indexOf("0X") == 0) {
			hexString = hexString.substring(2, hexString.length());
		}
		if (hexString.length() == 0) {
			return bytes;
		}
		char[] hexChars = hexString.toCharArray();
		if (hexChars.length % 2 != 0) {
			char[] newHex = new char[hexChars.length + 1];
			newHex[0] = '0';
			for (int i = 0;i < newHex.length - 1; i = i + 1) {
				newHex[i + 1] = hexChars[i];
			}
			hexChars = newHex;
		}
		bytes = new byte[hexChars.length / 2];
		int index = 0;
		for (int i = 0; i < hexChars.length; i = i + 2) {
			byte h = convertHex(hexChars[i]);
			byte l = convertHex(hexChars[i + 1]);
			if (h == -1 || l == -1) {
				isFail = true;
				break;
			}
			bytes[index++] = (byte)(h * 16 + l);
		}
        // On any non-hex character, the trimmed, prefix-free string is returned as raw bytes in
        // the platform charset.
        if (isFail) {
           return hexString.getBytes();
        }
		return bytes;
	}
	
	/**
	 * @Description: 将16进制字符转为对应的数字
	 * @param c
	 * @return
	 */
	private byte convertHex(char c) {
		byte ret = -1;
		if (c >= '0' && c <= '9') {
			ret = (byte)(c - '0');
		} else if (c >= 'a' && c <= 'f') {
			ret = (byte)(c - 'a' + 0x0a);
		} else if(c >= 'A' && c <= 'F') {
			ret = (byte)(c - 'A' + 0x0A);
		}
		return ret;
	}
	
	public static void main(String[] args) {
		
	}

}
