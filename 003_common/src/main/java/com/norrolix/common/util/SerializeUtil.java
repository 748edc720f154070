package com.norrolix.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Round-trips objects through Java built-in serialization to and from byte arrays.
 */
public class SerializeUtil {

	/**
	 * 序列化Bean
	 * @param object
	 * @return
	 * @throws IOException
	 */
	public static byte[] serialize(Object object) throws IOException {
		byte[] bytes = null;
		// Null or non-Serializable input returns null instead of throwing.
		if (object != null && object instanceof Serializable) {
			ObjectOutputStream oos = null;
			ByteArrayOutputStream bos = null;
			try {
				bos = new ByteArrayOutputStream();
				oos = new ObjectOutputStream(bos);
				oos.writeObject(object);
				bytes = bos.toByteArray();
			} finally {
				// Output stream closed before the byte stream; toByteArray has already been taken
				// by then.
				MiscUtil.close(oos);
				MiscUtil.close(bos);
			}
		}
		return bytes;
	}

	/**
	 * 反序列化Bean
	 * @param bytes
	 * @param clazz 类型
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static <T> T deserialize(byte[] bytes, Class<T> clazz) throws IOException, ClassNotFoundException {
		// A null array passes length 0 and so yields null.
		return deserialize(bytes, 0, bytes == null ? 0 : bytes.length, clazz);
	}

	/**
	 * 反序列化Bean
	 * @param bytes 字节数组
	 * @param offset 开始位置
	 * @param length 长度
	 * @param clazz 类型
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static <T> T deserialize(byte[] bytes, int offset, int length, Class<T> clazz) throws IOException, ClassNotFoundException {
		T object = null;
		// An empty or null array returns null. Offset and length are passed straight to the
		// stream.
		if (bytes != null && bytes.length != 0) {
			ByteArrayInputStream bis = null;
			ObjectInputStream ois = null;
			try {
				bis = new ByteArrayInputStream(bytes, offset, length);
				ois = new ObjectInputStream(bis);
				// Unchecked cast. The clazz argument only fixes T, so a mismatched type fails at
				// the caller with ClassCastException.
				object = (T) ois.readObject();
			} finally {
				MiscUtil.close(bis);
				MiscUtil.close(ois);
			}
		}
		return object;
	}

}
