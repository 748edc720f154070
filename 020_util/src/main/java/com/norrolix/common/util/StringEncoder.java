/*
 * Speeds up string-to-byte conversion by precomputing, for one charset, the encoded bytes of every
 * one of the 65536 char values, then copying table entries instead of calling the charset encoder.
 * Instances are shared per charset name through a synchronized static cache. The array-returning
 * getBytes encodes into a per-thread scratch buffer and copies out exactly the bytes used; the two
 * buffer-taking overloads write into a caller array and return the end position. Surrogate pairs
 * bypass the table and go through the JDK encoder.
 */
package com.norrolix.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 单个Unicode字符编码提速类，以空间换取时间，提升字符串转化为byte数组效率
 *
 */
public class StringEncoder {
	/**
	 * Indexed directly by char value; filled once in the constructor and only read afterwards.
	 */
	private byte[][] unicodeMapping = new byte[65536][];
	
	private String charsetName;
	
	/**
	 * Cache keyed by the charset name exactly as passed, so two spellings of one charset build two
	 * tables; created lazily inside the synchronized getInstance.
	 */
	private static Map<String, StringEncoder> encoders;
	
	/**
	 * Per-thread scratch area for getBytes(String), starting at 512 KB and replaced with a larger
	 * array when a string needs more.
	 */
	private ThreadLocal<byte[]> buffers;
	
	/**
	 * @param charset charset name
	 * @throws UnsupportedEncodingException
	 */
	private StringEncoder(String charset) throws UnsupportedEncodingException {
		charsetName = charset;
		// Builds all 65536 entries up front; an unknown charset name makes getBytes throw
		// UnsupportedEncodingException here.
		for(int i = 0; i < 65536; i ++) {
			char c = (char)i;
			// A lone surrogate char is encoded on its own here; a surrogate pair in the input
			// is encoded as one code point by getBytes instead of through this table.
			unicodeMapping[i] = String.valueOf(c).getBytes(charset);
		}	
		
		buffers = new ThreadLocal<byte[]>() {			
			@Override
			protected byte[] initialValue() {
				return new byte[512 * 1024];
			}			
		};
	}
	
	public synchronized static StringEncoder getInstance(String charset) throws UnsupportedEncodingException {
		if(encoders == null)
			encoders = new HashMap<String, StringEncoder>();
		
		StringEncoder encoder = encoders.get(charset);
		if(encoder == null) {
			encoder = new StringEncoder(charset);
			encoders.put(charset, encoder);
		}
		
		return encoder;
	}
	
	/**
	 * @param text 要转换的字符串
	 * @param buffer 保存转化结果的数组
	 * @param pos 结果保存的起始位置
	 * @return 字符串转化后的结束位置
	 */
	public final int getBytes(String text, byte[] buffer, int pos) {				
		// count is the write cursor; the caller must supply a buffer with room from pos onward, or
		// an ArrayIndexOutOfBoundsException is thrown. Example with UTF-8 and pos 10: "A" adds 1
		// byte and "中" adds 3, returning 14.
		int count = pos;
		int len = text.length();
		
		for(int i = 0; i < len; i ++) {
			byte[] bs = unicodeMapping[ text.charAt(i)];
			// A high surrogate followed by a low surrogate is encoded as one code point (4 bytes
			// in UTF-8), and i skips the low half.
			if(Character.isHighSurrogate(text.charAt(i)) && i + 1 < len && Character.isLowSurrogate(text.charAt(i + 1))) {
				bs = text.substring(i, i + 2).getBytes(Charset.forName(charsetName));
				i ++;
			}
			
			// Copies up to four bytes of the entry, unrolled instead of looping.
			buffer[count ++] = bs[ 0];
			if(bs.length > 1) {
				buffer[count ++] = bs[ 1];
				
				if(bs.length > 2) {
					buffer[count ++] = bs[ 2];
					
					if(bs.length > 3) {
						buffer[count ++] = bs[ 3];
					}
				}
			}			
		}
		
		return count;
	}

	/**
	 * @param text 要转换的字符串
	 * @param buffer 保存转化结果的数组
	 * @return 字符串转化后的结束位置
	 */
	public final int getBytes(String text, byte[] buffer) {				
		// Same as the three-argument form with pos 0, so the return value is also the byte count.
		int count = 0;
		int len = text.length();
		
		for(int i = 0; i < len; i ++) {
			byte[] bs = unicodeMapping[ text.charAt(i)];
			if(Character.isHighSurrogate(text.charAt(i)) && i + 1 < len && Character.isLowSurrogate(text.charAt(i + 1))) {
				bs = text.substring(i, i + 2).getBytes(Charset.forName(charsetName));
				i ++;
			}
			
			buffer[count ++] = bs[ 0];
			if(bs.length > 1) {
				buffer[count ++] = bs[ 1];
				
				if(bs.length > 2) {
					buffer[count ++] = bs[ 2];
					
					if(bs.length > 3) {
						buffer[count ++] = bs[ 3];
					}
				}
			}			
		}
		
		return count;
	}
	
	public final byte[] getBytes(String text) {		
		byte[] buffer =  buffers.get();
		// Grows the scratch buffer to three bytes per char when the string is longer than the
		// current buffer allows, and keeps it for later calls on this thread.
		if(buffer.length < text.length() * 3) {
			buffer = new byte[text.length() * 3];
			buffers.set(buffer);
		}
		
		int len = getBytes(text, buffer, 0);
		// Returns a fresh array so callers never share the thread's scratch buffer.
		byte[] copy = new byte[len];
		System.arraycopy(buffer, 0, copy, 0, len);
		return copy;
	}

	/**
	 * Benchmark: times 5,000,000 rounds of this encoder against String.getBytes() with the default
	 * charset, printing milliseconds for each, then prints whether each pair of results is equal.
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		String testStr = "`M<>?\":{}][|\\]12345*()_+~!@#$%^&蓝海数据库很好很强大";
		String testStr2 = "蓝海";
		String testStr3 = "很好";
		String testStr4 = "数据";
		String testStr5 = "据库";
		String testStr6 = "强大";
		String testStr7 = "数据库";
		String testStr8 = "很强大";
		byte[] b1 = null;
		byte[] b2 = null;
		byte[] b3 = null;
		byte[] b4 = null;
		byte[] b5 = null;
		byte[] b6 = null;
		byte[] b7 = null;
		byte[] b8 = null;
		byte[] b21 = null;
		byte[] b22 = null;
		byte[] b23 = null;
		byte[] b24 = null;
		byte[] b25 = null;
		byte[] b26 = null;
		byte[] b27 = null;
		byte[] b28 = null;
		
		StringEncoder encoder = StringEncoder.getInstance(Charset.defaultCharset().name());
		
		long startTime = System.currentTimeMillis(); 
		for (int i = 0; i < 5000000; i++) {
			b1 = encoder.getBytes(testStr);
			b2 = encoder.getBytes(testStr2);
			b3 = encoder.getBytes(testStr3);
			b4 = encoder.getBytes(testStr4);
			b5 = encoder.getBytes(testStr5);
			b6 = encoder.getBytes(testStr6);
			b7 = encoder.getBytes(testStr7);
			b8 = encoder.getBytes(testStr8);
		}
		
		System.out.println(System.currentTimeMillis() - startTime);
		    		
		startTime = System.currentTimeMillis();
		for (int i = 0; i < 5000000; i++) {
			b21 = testStr.getBytes();
			b22 = testStr2.getBytes();
			b23 = testStr3.getBytes();
			b24 = testStr4.getBytes();
			b25 = testStr5.getBytes();
			b26 = testStr6.getBytes();
			b27 = testStr7.getBytes();
			b28 = testStr8.getBytes();
		}		
		System.out.println(System.currentTimeMillis() - startTime);
		
		System.out.println(Arrays.equals(b1, b21));
		System.out.println(Arrays.equals(b2, b22));
		System.out.println(Arrays.equals(b3, b23));
		System.out.println(Arrays.equals(b4, b24));
		System.out.println(Arrays.equals(b5, b25));
		System.out.println(Arrays.equals(b6, b26));
		System.out.println(Arrays.equals(b7, b27));
		System.out.println(Arrays.equals(b8, b28));
	}
}
