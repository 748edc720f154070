/*
 * Reads the @Property annotation of one field into the key, type, element type, default and
 * sensitive flag that ConfigUtil uses; a field without the annotation gives null, which
 * ConfigMetaData skips.
 */
package com.norrolix.common.annotation.config;

import com.norrolix.common.annotation.orm.ORMUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Field;

/**
 * @ClassName PropertyMetaData
 * @Comment 分析属性名字和数据库对应的元素据
 *
 */
public class PropertyMetaData {
	public String propertyName;  //属性所属元素据名字
	public String fieldName; //属性字段名字
	public Class<?> fieldType; //属性字段类型
	public Class<?> fieldElementType; //属性字段元素类型
	public String description;
	public Object defaultValue;
	public boolean sensitive;

	public static PropertyMetaData parse(Field field) {
		Property propertyAnnotation = field.getAnnotation(Property.class);
		if (propertyAnnotation == null) {
			return null;
		}

		PropertyMetaData pmd = new PropertyMetaData();
		pmd.fieldName = field.getName();
		pmd.fieldType = field.getType();
		pmd.fieldElementType = ReflectUtil.getFieldElementType(field);
		pmd.propertyName = propertyAnnotation.name();
		pmd.description = propertyAnnotation.description();
		// The default text is decoded to the field's type up front, so an empty default gives null
		// and text that cannot be parsed, such as abc for an Integer field, makes parse throw.
		pmd.defaultValue = ORMUtil.decodeData(propertyAnnotation.defaultValue(), pmd.fieldType, pmd.fieldElementType);
		pmd.sensitive = propertyAnnotation.sensitive();		
		propertyAnnotation.maxValue();
		propertyAnnotation.minValue();
		
		// Without an explicit name the key comes from the field name, e.g. field maxConn becomes
		// key MAX_CONN in the config text.
		if (CStringUtil.isEmpty(pmd.propertyName)) {
			pmd.propertyName = ORMUtil.toDBObjectName(pmd.fieldName);
		}
		return pmd;
	}
}
