/*
 * Encodes strings to bytes in a named charset through a per-charset cached encoder. The
 * constructor precomputes the encoding of every BMP char once. Each getBytes variant then walks
 * the string, takes a char's bytes from that table, and encodes only valid surrogate pairs on the
 * fly. getInstance shares one encoder per charset name. getBytes(String) encodes into a per-thread
 * scratch buffer and returns a trimmed copy.
 */
package com.norrolix.common.util;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 字符编码工具
 */
public class StringEncoder {
	   
    /**
     * Indexed by char value (0 to 0xFFFF). Each entry holds the bytes that
     * String.getBytes(charset) gives for that single char; for example 'A' in UTF-8 maps to one
     * byte, 0x41.
     */
    private byte[][] unicodeMapping;	//Unicode基本多语言平面字符映射
    /**
     * Created lazily, and read or written only inside synchronized getInstance, so every thread
     * sees the same encoders.
     */
    private static Map<String, StringEncoder> encoders;	//各种类型字符转码器
    
    /**
     * Per-thread scratch buffer, so concurrent callers of getBytes(String) never write into the
     * same array.
     */
    private ThreadLocal<byte[]> buffers;	//缓冲区
    private String charset;				//字符集
	   
    /**
     * 私有构造方法
     * 
     * @param charset
     * @throws UnsupportedEncodingException 
     */
    private StringEncoder(String charset) throws UnsupportedEncodingException {
    	this.charset = charset;
        this.unicodeMapping = new byte[0x10000][];
        // Makes 65536 getBytes calls, which is why instances are cached instead of being built per
        // use.
        for (int i = 0; i < 0x10000; i++) {	//循环遍历各个字符
        	char c = (char)i;
        	unicodeMapping[i] = String.valueOf(c).getBytes(charset);	//设置转码工具
        }
        this.buffers = new ThreadLocal<byte[]>() {
        	@Override
        	protected byte[] initialValue() {
        		return new byte[0x80000];
        	}
        };
    }
    
    /**
     * 获取转码器
     * 
     * @param charset
     * @return
     * @throws UnsupportedEncodingException
     */
    public static synchronized StringEncoder getInstance(String charset) throws UnsupportedEncodingException {
    	if (encoders == null) {
    		encoders = new HashMap<String, StringEncoder>();
    	}
    	// The lookup is keyed on the exact name string, so "UTF-8" and "utf-8" build and cache two
    	// separate encoders.
    	StringEncoder encoder = encoders.get(charset);
    	if (encoder == null) {
    		encoder = new StringEncoder(charset);
    		encoders.put(charset, encoder);
    	}
    	return encoder;
    }
    
    /**
     * 将字符数组编码转换成字节数组
     * 
     * @param chars
     * @return
     */
    private byte[] getCharBytes(char[] chars) {
    	try {
    		return String.valueOf(chars).getBytes(charset);
    	} catch (UnsupportedEncodingException e) {
    		return new byte[0];
    	}
    }
    
    /**
     * 将字符串编码转换成字节数组
     * 
     * @param str
     * @param buffer
     * @param pos
     * @return
     */
    final public int getBytes(String str, byte[] buffer, int pos) {
        // Writes from pos onward and returns the end position, not the byte count. For example,
        // pos 10 and "AB" in UTF-8 give 12. The caller must size the buffer.
        int i, count = pos;
        int len = str.length();
        for (i = 0; i < len; i++) {	//循环遍历字符串字符
        	char c = str.charAt(i);
        	byte[] bs;
        	// Only a high surrogate followed by a low surrogate is encoded as a pair, and i skips
        	// the low half. A lone surrogate falls through to the table.
        	if (Character.isHighSurrogate(c) && (i + 1) < len && Character.isLowSurrogate(str.charAt(i + 1))) {	//若是高位代理且下一个字符是低位代理
        		bs = getCharBytes(new char[]{c, str.charAt(i + 1)});
        		i++;
        	} else {
        		bs = this.unicodeMapping[c];
        	}
        	// Copies up to four bytes of the entry, which is the per-char budget that
        	// getBytes(String) sizes for.
        	buffer[count++] = bs[0];
        	if (bs.length > 1) {
	        	buffer[count++] = bs[1];
	        	if (bs.length > 2) {
		        	buffer[count++] = bs[2];
		        	if (bs.length > 3) {
			        	buffer[count++] = bs[3];
			        }
		        }
	        }
        }
        return count;
    }

    /**
     * 将字符串编码转换成字节数组
     * 
     * @param str
     * @param buffer
     * @return
     */
    final public int getBytes(String str, ByteBuffer buffer) {
        // Same walk as the array version. Each put advances the buffer's position, and the return
        // value is the number of bytes put.
        int i, count = 0;
        int len = str.length();
        for (i = 0; i < len; i++) {	//循环遍历字符串字符
        	char c = str.charAt(i);
        	byte[] bs;
        	if (Character.isHighSurrogate(c) && (i + 1) < len && Character.isLowSurrogate(str.charAt(i + 1))) {	//若是高位代理且下一个字符是低位代理
        		bs = getCharBytes(new char[]{c, str.charAt(i + 1)});
        		i++;
        	} else {
        		bs = this.unicodeMapping[c];
        	}
        	buffer.put(bs[0]);
        	count++;
        	if (bs.length > 1) {
	        	buffer.put(bs[1]);
	        	count++;
	        	if (bs.length > 2) {
		        	buffer.put(bs[2]);
		        	count++;
		        	if (bs.length > 3) {
			        	buffer.put(bs[3]);
			        	count++;
			        }
		        }
	        }
        }
        return count;
    }

    /**
     * 将字符串编码转换成字节数组
     * 
     * @param str
     * @param buffer
     * @return
     */
    final public int getBytes(String str, byte[] buffer) {
        // Equivalent to the positional variant with pos 0, so here the end position equals the
        // byte count.
        int i, count = 0;
        int len = str.length();
        for (i = 0; i < len; i++) {	//循环遍历字符串字符
        	char c = str.charAt(i);
        	byte[] bs;
        	if (Character.isHighSurrogate(c) && (i + 1) < len && Character.isLowSurrogate(str.charAt(i + 1))) {	//若是高位代理且下一个字符是低位代理
        		bs = getCharBytes(new char[]{c, str.charAt(i + 1)});
        		i++;
        	} else {
        		bs = this.unicodeMapping[c];
        	}
        	buffer[count++] = bs[0];
        	if (bs.length > 1) {
	        	buffer[count++] = bs[1];
	        	if (bs.length > 2) {
		        	buffer[count++] = bs[2];
		        	if (bs.length > 3) {
			        	buffer[count++] = bs[3];
			        }
		        }
	        }
        }
        return count;
    }

    /**
     * 将字符串编码转换成字节数组
     * 
     * @param str
     * @return
     */
    final public byte[] getBytes(String str) {
    	byte[] buffer = this.buffers.get();
    	// Budgets 4 bytes per char (GB18030 needs 4 for many BMP chars). A larger buffer, once
    	// made, is kept for this thread.
    	if (buffer.length < (str.length() * 4)) {
    		buffer = new byte[str.length() * 4];
    		this.buffers.set(buffer);
    	}
        // The buffer stays with the thread and is reused, so the result must be copied out; a
        // caller holding the buffer would see it overwritten on the next call.
        int len = this.getBytes(str, buffer, 0);
    	byte[] copy = new byte[len];
    	System.arraycopy(buffer, 0, copy, 0, len);
		return copy;
    }
    
	/**
	 * 测试主程序
	 * 
	 * @param args
	 * @throws UnsupportedEncodingException 
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		// A valid surrogate pair, so it takes the getCharBytes path. In UTF-8 both printed lines
		// should show four bytes.
		String str = "\uD844\uDEFE";
		StringEncoder encoder = getInstance(StandardCharsets.UTF_8.name());
		for (byte b : encoder.getBytes(str)) {
			System.out.print(b + ",");
		}
		System.out.println();
		for (byte b : str.getBytes(StandardCharsets.UTF_8.name())) {
			System.out.print(b + ",");
		}
		System.out.println();
	}
	
}
