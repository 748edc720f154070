/*
 * Builds table metadata from an entity class carrying the Table annotation and renders it as DDL
 * and SQL text. parse reads the annotation and turns each field accepted by ColumnMetaData.parse
 * into a column, filing it under columns and, where flagged, primaryKeys and aggregateKeys. Every
 * ddl and sql method then reads those public fields directly, so edits made to them after parsing
 * show up in the generated text. Table and view names are upper-cased when parsed, and columns
 * keep the field order returned by ReflectUtil.getFields.
 */
package com.norrolix.common.annotation.orm;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.util.ReflectUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 数据库表元数据信息类
 * 
 */
public class TableMetaData {

    /**
     * 资源类型，有如下几种：MF-指标，DB-库，PROCESS-存储过程，GROUP-目录，RESOURCE-资源，
     * 用于描述表中存储的资源类型
     * */
    public enum ResType {
        /**
         * parse copies this from the annotation's resType; none of the DDL or SQL builders here
         * read it.
         */
        MF, DB, PROCESS, GROUP, RESOURCE
    }

    public String className; // 该表对应实体类的类名
    public String tableName; // 表名（默认由类名转换得到；统一使用大写）
    public String viewName;// 对应视图的名字
    public String comment; // 表注释
    public Class<?> classType; // 该表对应实体类的类型

    /**
     * Keyed by ColumnMetaData.columnName, and iterated in insertion order by every builder and by
     * getColumnNames, so column order in generated SQL follows field order.
     */
    public LinkedHashMap<String, ColumnMetaData> columns = new LinkedHashMap<String, ColumnMetaData>(); // 表中的所有字段（保持字段顺序）
    /**
     * Kept in field order, not sorted; ddlPrimaryKey lists the key columns in this order.
     */
    public List<ColumnMetaData> primaryKeys = new ArrayList<ColumnMetaData>(); // 主键
    /**
     * Holds only columns whose aggregateKey is above zero, sorted ascending by that value in
     * parse.
     */
    public List<ColumnMetaData> aggregateKeys = new ArrayList<ColumnMetaData>(); // 聚合键

    /** 资源类型，有如下几种：MF-指标，DB-库，PROCESS-存储过程，GROUP-目录，RESOURCE-资源，*/
    public ResType resType;

    /**
     * Exact-key lookup, so the name must match the stored column name's case; an unknown name
     * gives null.
     */
    public ColumnMetaData getColumnMetaData(String columnName) {
        return columns.get(columnName);
    }

    @Override
    public String toString() {
        // Gives the upper-cased table name, or null on an instance not built by parse.
        return this.tableName;
    }

    /**
     * 根据实体类上的 Table 注解解析表元数据
     *
     * @param classType 实体类
     * @return 表元数据，类上没有 Table 注解时返回 null
     */
    public static TableMetaData parse(Class<?> classType) {
        Table tabAnnotation = classType.getAnnotation(Table.class);
        // A class without the annotation yields null rather than an exception, so callers have to
        // null-check.
        if (tabAnnotation == null) {
            return null;
        }

        TableMetaData tmd = new TableMetaData();
        tmd.classType = classType;
        tmd.className = classType.getSimpleName();
        tmd.tableName = tabAnnotation.name().toUpperCase();
        // An empty annotation name falls back to a name derived from the simple class name, which
        // is upper-cased too.
        if (CStringUtil.isEmpty(tmd.tableName)) {
            tmd.tableName = ORMUtil.toDBObjectName(tmd.className).toUpperCase();
        }
        tmd.viewName = tabAnnotation.view().toUpperCase();
        tmd.comment = tabAnnotation.comment();
        for (Field field : ReflectUtil.getFields(classType)) {
            ColumnMetaData cmd = ColumnMetaData.parse(field);
            // Fields rejected by ColumnMetaData.parse appear in none of the three collections.
            if (cmd == null) {
                continue;
            }

            // A repeated column name replaces the earlier map value but keeps the earlier position
            // in iteration order.
            tmd.columns.put(cmd.columnName, cmd);

            if (cmd.primaryKey) {
                tmd.primaryKeys.add(cmd);
            }
            if (cmd.aggregateKey > 0) {
                tmd.aggregateKeys.add(cmd);
            }
        }
        if (tmd.aggregateKeys.size() > 1) {
            // Sorts ascending by aggregateKey, e.g. fields declared with 3 then 1 end up ordered
            // 1, 3; List.sort is stable, so equal values keep field order.
            tmd.aggregateKeys.sort(new Comparator<ColumnMetaData>() {
                @Override
                public int compare(ColumnMetaData o1, ColumnMetaData o2) {
                    return o1.aggregateKey - o2.aggregateKey;
                }
            });
        }
        tmd.resType = tabAnnotation.resType();
        return tmd;
    }

    public String ddlDrop() {
        return new StringBuilder().append("drop table ").append(tableName).append(";").toString();
    }

    public String ddlDropCascade() {
        // Same statement as ddlDrop with cascade added before the semicolon.
        return new StringBuilder().append("drop table ").append(tableName).append(" cascade;").toString();
    }

    public String ddlCreate() {
        StringBuilder sql = new StringBuilder();
        // len holds the length after the last newline; a newline is added only when a part
        // appended text, so an empty part such as ddlPrimaryKey with no keys leaves no blank line.
        int len = 0;

        sql.append(ddlCreateSimple());
        if (sql.length() > len) {
            sql.append("\n");
            len = sql.length();
        }

        sql.append(ddlPrimaryKey());
        if (sql.length() > len) {
            sql.append("\n");
            len = sql.length();
        }

        sql.append(ddlComment());
        if (sql.length() > len) {
            sql.append("\n");
            len = sql.length();
        }

        // No newline follows here because ddlColumnComments already ends each non-empty column
        // comment with one.
        sql.append(ddlColumnComments());
        return sql.toString();
    }

    public String ddlCreateSimple() {
        // With no columns, this and the other column-based builders return an empty string rather
        // than partial SQL.
        if (columns.size() == 0) {
            return "";
        }

        StringBuilder sql = new StringBuilder();
        sql.append("create table ").append(tableName).append("(");
        int colNum = 0;
        for (ColumnMetaData col : columns.values()) {
            if (colNum != 0) {
                sql.append(", ");
            }

            sql.append(col.columnName).append(" ").append(col.columnType);
            // -1 marks an unset precision or scale; precision 10 and scale 2 add (10, 2) after the
            // type, precision alone adds (10), scale alone adds (2).
            if (col.columnPrec != -1 && col.columnScale != -1) {

                sql.append(new StringBuilder().append("(").append(col.columnPrec).append(", ").append(col.columnScale).append(")").toString());
            } else if (col.columnPrec != -1) {
                sql.append(new StringBuilder().append("(").append(col.columnPrec).append(")").toString());
            } else if (col.columnScale != -1) {
                sql.append(new StringBuilder().append("(").append(col.columnScale).append(")").toString());
            }
            colNum++;
        }
        sql.append(");");
        return sql.toString();
    }

    public String ddlComment() {
        if (CStringUtil.isEmpty(comment)) {
            return "";
        }
        return new StringBuilder().append("comment on table ").append(tableName).append(" is '").append(comment).append("';").toString();
    }

    public String ddlColumnComments() {
        StringBuilder sql = new StringBuilder();
        int len = 0;
        for (ColumnMetaData col : columns.values()) {
            // Each column renders its own comment statement for this table; an empty result adds
            // no newline.
            sql.append(col.ddlComment(tableName));
            if (sql.length() > len) {
                sql.append("\n");
                len = sql.length();
            }
        }
        return sql.toString();
    }

    public String ddlPrimaryKey() {
        if (primaryKeys.size() == 0) {
            return "";
        }

        // Key columns appear in primaryKeys order, e.g. ID and CODE give add primary key(ID,
        // CODE).
        return new StringBuilder().append("ALTER TABLE ").append(tableName).append(" add primary key(")
                .append(CStringUtil.join(getPrimaryKeyNames(), ", ")).append(");").toString();
    }

    public String sqlInsert() {
        if (columns.size() == 0) {
            return "";
        }

        StringBuilder sql = new StringBuilder();
        sql.append("insert into ").append(tableName).append("(");
        sql.append(CStringUtil.join(getColumnNames(), ", "));
        // Values are named parameters matching the column names, e.g. columns A, B give insert
        // into T(A, B) values(:A, :B).
        sql.append(") values(:");
        sql.append(CStringUtil.join(getColumnNames(), ", :"));
        sql.append(")");

        return sql.toString();
    }

    public String sqlUpdate() {
        if (columns.size() == 0) {
            return "";
        }

        StringBuilder sql = new StringBuilder();
        sql.append("update ").append(tableName).append(" set ");
        // Joined with the trailing " = ? ", columns A, B give update T set A = ?, B = ? with
        // positional parameters in column order and no where clause.
        sql.append(CStringUtil.join(getColumnNames(), " = ?, "));
        sql.append(" = ? ");
        return sql.toString();
    }

    public String sqlSelect() {
        if (columns.size() == 0) {
            return "";
        }

        StringBuilder sql = new StringBuilder();
        sql.append("select ");
        sql.append(CStringUtil.join(getColumnNames(), ", "));
        sql.append(" from ").append(tableName);
        return sql.toString();
    }

    public String sqlTruncate() {
        // Unlike the DDL builders, the truncate and delete text carries no trailing semicolon.
        return new StringBuilder().append("truncate table ").append(tableName).toString();
    }

    public String sqlDelete() {
        // Deletes all rows unless a caller appends a condition.
        return new StringBuilder().append("delete from ").append(tableName).toString();
    }

    public String[] getColumnNames() {
        // Names follow columns iteration order; sqlInsert calls this twice and relies on both
        // calls matching to pair names with parameters.
        List<String> colNames = new ArrayList<String>(columns.size());
        for (ColumnMetaData col : columns.values()) {
            colNames.add(col.columnName);
        }
        return colNames.toArray(new String[] {});
    }

    public String[] getPrimaryKeyNames() {
        List<String> colNames = new ArrayList<String>(primaryKeys.size());
        for (ColumnMetaData col : primaryKeys) {
            colNames.add(col.columnName);
        }
        return colNames.toArray(new String[] {});
    }

    public String[] getAggregateKeyNames() {
        // Names come out in the ascending aggregateKey order fixed by parse.
        List<String> colNames = new ArrayList<String>(aggregateKeys.size());
        for (ColumnMetaData col : aggregateKeys) {
            colNames.add(col.columnName);
        }
        return colNames.toArray(new String[] {});
    }
}
