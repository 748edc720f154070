/*
 * Reads the @Column annotation on one field into the column name, type, precision, scale, comment
 * and key flags ORMUtil uses to map that field, and renders small DDL fragments for the column.
 */
package com.norrolix.common.annotation.orm;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Field;

/**
 * @ClassName ColumnMetaData
 * @Comment 检查注解字段类型，并且解析到数据库
 *
 */
public class ColumnMetaData {
	public String fieldName; // 属性字段名
	public Class<?> fieldType; // 属性字段类型
	public Class<?> fieldElementType; // 属性字段元素类型
	public String columnName; // 列名字
	public String columnType; // 列类型
	public int columnPrec; // 列精度
	public int columnScale; // 刻度
	public String comment; // 注释
	public boolean primaryKey; // 主键
	public int aggregateKey; // 聚集键

	@Override
	public String toString() {
		// Gives name and type only, e.g. START_TIME timestamp; precision and scale are left out.
		return new StringBuilder(String.valueOf(columnName)).append(" ").append(columnType).toString();
	}

	/**
	 * @name parse
	 * @Comment 对应字段给出要检查的数据类型长度等，并解析转数据库
	 * @param field
	 * @return
	 */
	public static ColumnMetaData parse(Field field) {
		Column columnAnnotation = field.getAnnotation(Column.class);
		if (columnAnnotation == null) {
			return null;
		}

		ColumnMetaData cmd = new ColumnMetaData();
		cmd.fieldName = field.getName();
		cmd.fieldType = field.getType();
		cmd.fieldElementType = ReflectUtil.getFieldElementType(field);
		// Explicit names are upper-cased too, so every columnName is upper case and matches the
		// upper-cased names ORMUtil.decodeRow looks up; an empty name is derived, e.g. startTime
		// gives START_TIME.
		cmd.columnName = columnAnnotation.name().toUpperCase();
		if (CStringUtil.isEmpty(cmd.columnName)) {
			cmd.columnName = ORMUtil.toDBObjectName(cmd.fieldName).toUpperCase();
		}
		cmd.columnType = columnAnnotation.dtype();
		cmd.columnPrec = columnAnnotation.dprec();
		cmd.columnScale = columnAnnotation.dscale();
		cmd.aggregateKey = columnAnnotation.aggregateKey();
		cmd.primaryKey = columnAnnotation.primaryKey();
		cmd.comment = columnAnnotation.comment();
		// Without dtype the type comes from the Java type, e.g. Long gives bigint; dprec and
		// dscale are copied as given, -1 when unset.
		if (CStringUtil.isEmpty(cmd.columnType)) {
			cmd.columnType = ORMUtil.toDBTypeName(cmd.fieldType);
		}
		return cmd;
	}

	/**
	 * Gives an empty string when there is no comment. Single quotes in the comment are not
	 * escaped.
	 */
	public String ddlComment(String tableName) {
		if (CStringUtil.isEmpty(comment)) {
			return "";
		} else {
			// For table T, column NAME and comment Start this gives: comment on column T.NAME is
			// 'Start';
			return new StringBuilder("comment on column ").append(tableName).append(".").append(columnName).append(" is '")
					.append(comment).append("';").toString();
		}
	}
}
