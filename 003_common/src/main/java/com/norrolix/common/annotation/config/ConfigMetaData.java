/*
 * Collects a @Config class's simple name, file name, description and its @Property fields keyed by
 * property name, or gives null for a class without @Config; ConfigUtil caches the result.
 */
package com.norrolix.common.annotation.config;

import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;

/**
 * @ClassName ConfigMetaData
 * @Comment 解析Config注解类字段分析
 *
 */
public class ConfigMetaData {
	public Class<?> classType; //对应的类型
	public String className;
	public String fileName;
	public String description;
	public LinkedHashMap<String, PropertyMetaData> properties = new LinkedHashMap<>();

	public static ConfigMetaData parse(Class<?> cls) {
		Config configAnnotation = cls.getAnnotation(Config.class);
		if (configAnnotation == null) {
			return null;
		}
		
		ConfigMetaData cmd = new ConfigMetaData();
		cmd.classType = cls;
		cmd.className = cls.getSimpleName();
		cmd.fileName = configAnnotation.fileName();
		cmd.description = configAnnotation.description();
		// The LinkedHashMap keeps properties in the order ReflectUtil.getFields returns them,
		// which is the order ConfigUtil.toString prints; a repeated property name replaces the
		// earlier value but keeps the earlier position.
		for(Field field : ReflectUtil.getFields(cls)) {
			PropertyMetaData pmd = PropertyMetaData.parse(field);
			if (pmd == null) {
				continue;
			}
			cmd.properties.put(pmd.propertyName, pmd);
		}
		return cmd;
	}
}
