/*
 * Turns an object of a @Config class into key = value text and back. Both directions fetch the
 * class's ConfigMetaData through a cache filled on first use and convert values with ORMUtil's
 * encodeData and decodeData, so lists and non-JDK types travel as JSON text. toString writes one
 * line per property in metadata order with the description after a #, and parse reads such text
 * back.
 */
package com.norrolix.common.annotation.config;

import com.norrolix.common.annotation.orm.ORMUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.ReflectUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName ConfigUtil
 * @Comment Config注解类与配置文本之间的转换
 *
 */
public class ConfigUtil {
	/**
	 * Entries are only added, never replaced, so the first metadata stored for a class is what
	 * later calls get.
	 */
	private static final Map<Class<?>, ConfigMetaData> cache = new HashMap<>();

	private static synchronized void setIntoCache(Class<?> cls, ConfigMetaData md) {
		if (!cache.containsKey(cls)) {
			cache.put(cls, md);
		}
	}

	private static ConfigMetaData getFromCache(Class<?> cls) {
		if (cache.containsKey(cls)) {
			return cache.get(cls);
		}

		return null;
	}

	public static ConfigMetaData getConfigMetaData(Class<?> cls) {
		ConfigMetaData tmd = getFromCache(cls);
		if (tmd != null) {
			return tmd;
		}

		tmd = ConfigMetaData.parse(cls);
		if (tmd != null) {
			setIntoCache(cls, tmd);
		}

		return tmd;
	}

	public static String toString(Object config) {
		return toString(config, true);
	}

	/**
	 * @name toString
	 * @Comment Config属性按顺序逐条拼接
	 * @param config
	 * @return
	 */
	public static String toString(Object config, boolean includeSensitive) {
		StringBuilder sb = new StringBuilder();

		ConfigMetaData cmd = getConfigMetaData(config.getClass());
		if (cmd == null) {
			throw new RuntimeException(config.getClass().getName() + " parse ConfigMetaData failed!");
		}

		String format = "%-30s = %-20s #%s ";
		for (PropertyMetaData pmd : cmd.properties.values()) {
			// Sensitive properties print ****** unless includeSensitive is true; a null field
			// prints as an empty value.
			Object value = includeSensitive || !pmd.sensitive ? ORMUtil.encodeData(ReflectUtil.getFieldValue(config, pmd.fieldName), pmd.fieldType) : "******"; 
			sb.append(String.format(format, pmd.propertyName, value == null ? "" : value,
					pmd.description));
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * @name parse
	 * @Comment 逐行解析key=value文本并设置属性值
	 * @param text
	 * @param cls
	 * @return
	 */
	public static <T> T parse(String text, Class<T> cls) {
		Object obj = ReflectUtil.newInstance(cls);

		ConfigMetaData cmd = getConfigMetaData(cls);
		if (cmd == null) {
			throw new RuntimeException(cls.getName() + " parse ConfigMetaData failed!");
		}
        
		String[] lines = text.split("\n");
		for (String line : lines) {
			// Text from the first # on is dropped as a comment, and blank lines are skipped.
			int commentIndex = line == null ? -1 : line.indexOf("#");
			line = commentIndex == -1 ? CStringUtil.trimToEmpty(line)
					: CStringUtil.trimToEmpty(line.substring(0, commentIndex));
			if (CStringUtil.isEmpty(line)) {
				continue;
			}

			// Splits on the first = only, so a value may itself contain =; a line without = gives
			// a null value, which decodes to null.
			String[] kv = line.split("=", 2);
			String k = CStringUtil.trimToEmpty(kv[0]);
			String v = kv.length > 1 ? CStringUtil.trimToEmpty(kv[1]) : null;

			PropertyMetaData pmd = cmd.properties.get(k);
			if (pmd == null) {
				continue;
			}

			// A later line for the same key overwrites an earlier one; keys absent from the text
			// leave the field as the new instance set it.
			ReflectUtil.setFieldValue(obj, pmd.fieldName, ORMUtil.decodeData(v, pmd.fieldType, pmd.fieldElementType));
		}
		return (T) obj;
	}
}
