/*
 * Builds catalog queries over system tables such as SYSOBJECTS, SYSCOLUMNS, SYSTEXTS, ALL_SYNONYMS
 * and several V$ views, runs them through the inherited select helpers, and turns the rows into
 * Prompt lists for SQL auto-completion. getDBObjectNames chooses a SQL fragment for each
 * PromptType. It then adds either package sub-programs or parameter lists to the results. Package
 * members come from parsing stored package text with Parser and walking its definition list.
 * Column prompts come from prepared-statement metadata rather than fetched rows. Every query
 * starts with a block comment naming the application, and many also take an optional top N limit
 * from PromptConfig.
 */
package com.norrolix.common.sql.assistant.prompt.query.dao;

import com.norrolix.common.persistence.dao.JdbcDao;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.assistant.prompt.PromptType;
import com.norrolix.common.sql.assistant.prompt.PromptUtil;
import com.norrolix.common.sql.assistant.prompt.config.PromptConfig;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.prompt.result.ext.ColumnExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.ProcedureExt;
import com.norrolix.common.sql.assistant.prompt.result.pkg.SubFunction;
import com.norrolix.common.sql.assistant.prompt.result.pkg.SubParameter;
import com.norrolix.common.sql.assistant.prompt.result.pkg.SubProcedure;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;

import dm.Parser;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.npar.npar_cpkg_def_proc_t;
import dm.npar.npar_param_def_t;
import dm.npar.npar_root_t;
import dm.npar.npar_stmt_t;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * DAO with no fields of its own: each call builds its own SQL, maps and lists, and connections and
 * select helpers come from JdbcDao.
 */
@Service
public class SQLPromptDao extends JdbcDao implements ISQLPromptDao {

    /**
     * Builds the shared head for schema-owned objects. It joins each object to its schema (SCH.ID
     * = OBJ.SCHID), and the schema's parent to an owning USER object. For every type except
     * OPERATOR it keeps only rows where SF_CHECK_PRIV_OPT returns 1 for the current user. The text
     * ends inside the WHERE clause, so callers append their own " AND ..." filters. Columns 1 to 3
     * are ID, SCHNAME and OBJNAME, the positions the row processor in getDBObjectNames reads.
     */
    private String getSchObjSql(final PromptType type, PromptConfig promptConfig) {
        StringBuilder sb = new StringBuilder();
        sb.append(getSelectTopPartSql(promptConfig));
        // The leading space is needed because the head can end in "top N" with no trailing blank;
        // with a limit of 50 the text reads "... SELECT top 50 OBJ.ID ID, ...".
        sb.append(" OBJ.ID ID, SCH.NAME SCHNAME, OBJ.NAME OBJNAME from SYSOBJECTS SCH, SYSOBJECTS OBJ,");
        sb.append(" SYSOBJECTS USER_OBJ_INNER");

        // Only INDEX joins SYSINDEXES; the matching filter below needs the IDX alias.
        if (type == PromptType.INDEX) {
            sb.append(", SYSINDEXES IDX");
        }

        sb.append(" where SCH.ID = OBJ.SCHID");
        sb.append(" AND SCH.TYPE$='SCH'");
        sb.append(" AND SCH.PID = USER_OBJ_INNER.ID");
        sb.append(" AND SCH.PID = USER_OBJ_INNER.ID");

        sb.append(" AND USER_OBJ_INNER.SUBTYPE$ = 'USER'");

        // getDBObjectNames appends nothing more for INDEX, so this clause, with the IDX.FLAG mask
        // test, is the whole type filter for indexes.
        if (type == PromptType.INDEX) {
            sb.append(" AND OBJ.SUBTYPE$ = 'INDEX' AND OBJ.ID = IDX.ID AND IDX.FLAG & 0x10001 = 0");
        }
        // OPERATOR objects are listed without the privilege check that every other schema object
        // type gets.
        if (type != PromptType.OPERATOR) {
            sb.append(
                    " AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), OBJ.ID,"
                    + " USER_OBJ_INNER.ID, USER_OBJ_INNER.INFO1,"
                    + " OBJ.ID) = 1");
        }
        return sb.toString();
    }
    /**
     * Passing an empty schema means no " AND SCH.NAME = ?" filter is added.
     */
    @Override
    public List<Prompt> getDBObjectNames(final PromptType type, PromptConfig promptConfig) {
        return getDBObjectNames(type, promptConfig, "");
    }

    /**
     * Main lookup. It picks a query head for the type, adds the type filter and an optional schema
     * filter, and orders by schema then name. It maps the rows to prompts, and on failure retries
     * VIEW with a looser query. Afterwards it adds package members, or fills in parameter lists,
     * depending on the PromptUtil checks.
     */
    @Override
    public List<Prompt> getDBObjectNames(final PromptType type, PromptConfig promptConfig, String schema) {
        // 对象无关语句
        String dbObjectSql = new StringBuilder(getSelectTopPartSql(promptConfig))
                .append(" ID, NULL SCHNAME, NAME OBJNAME from SYSOBJECTS where ")
                .toString();

        // 对象相关语句
        String schObjectSql = getSchObjSql(type, promptConfig);

        // Stays empty for any type not handled by the switch; that case is caught below and
        // returns an empty list.
        StringBuilder sql = new StringBuilder(128);

        // Three kinds of query are built here. Server-wide objects use dbObjectSql, which reads
        // plain SYSOBJECTS with a NULL SCHNAME. Schema objects use schObjectSql plus a SUBTYPE$
        // filter. Catalog views such as V$CIPHERS or V$TABLESPACE return ID 0, so they are skipped
        // later by extractParameter.
        switch (type) {
            case CIPHER:
                // CIPHER and DATATYPE_ALIAS use the distinct head, so repeated names collapse to
                // one row.
                final String cipherDbObjectSql = new StringBuilder(getSelectTopPartSql(true, promptConfig))
                        .append(" 0 ID, NULL SCHNAME, CYT_NAME OBJNAME from SYS.V$CIPHERS")
                        .toString();
                sql.append(cipherDbObjectSql);
                break;
            case USER:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'UR' and SUBTYPE$='USER' ");
                break;
            case ROLE:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'UR' and SUBTYPE$='ROLE' ");
                break;
            case TABLESPACE:
                final String tablespaceDbObjectSql = new StringBuilder(getSelectTopPartSql(promptConfig))
                        .append(" 0 ID, NULL SCHNAME, NAME OBJNAME from SYS.V$TABLESPACE ")
                        .toString();
                sql.append(tablespaceDbObjectSql);
                break;
            case HUGE_TABLESPACE:
                StringBuilder hugeTablespaceDbObjectSql = new StringBuilder(getSelectTopPartSql(promptConfig)).append(" 0 ID, NULL SCHNAME, NAME OBJNAME from SYS.V$HUGE_TABLESPACE ");
                sql.append(hugeTablespaceDbObjectSql);
                break;
            case SCHEMA:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'SCH'");
                break;
            case PUBLIC_SYNONYM:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'DSYNOM'");
                break;
            case DIRECTORY:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'DIR'");
                break;
            case PUBLIC_DBLINK:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'GDBLINK'");
                break;
            case PROFILE:
                sql.append(dbObjectSql);
                sql.append(" TYPE$ = 'PROFILE'");
                break;
            case DATATYPE_ALIAS:
                final String dataTypeAliasDbObjectSql = new StringBuilder(getSelectTopPartSql(true, promptConfig))
                        .append(" 0 ID, NULL SCHNAME, NAME OBJNAME from SYS.SYSDTYPEALIAS")
                        .toString();
                sql.append(dataTypeAliasDbObjectSql);
                break;
            case TABLE:
                sql.append(schObjectSql);
                sql.append(" AND (OBJ.SUBTYPE$ = 'UTAB' or OBJ.SUBTYPE$ = 'STAB')");
                break;
            case VIEW:
                sql.append(schObjectSql);
                // VIEW and MATERIALIZED_VIEW differ only in whether the masked INFO1 bits are
                // zero. subtype2PromptType applies the same test, so the two must stay in sync.
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW' AND (OBJ.INFO1 & 0x001FFFE0)=0");
                break;
            case MATERIALIZED_VIEW:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'VIEW' AND (OBJ.INFO1 & 0x001FFFE0)!=0");
                break;
            case PROCEDURE:
                sql.append(schObjectSql);
                // PROCEDURE has the low INFO1 bit set (INFO1&0x01=1) and FUNCTION has it clear;
                // subtype2PromptType uses the same rule.
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=1");
                break;
            case FUNCTION:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PROC' AND OBJ.INFO1&0x01=0");
                break;
            case SEQUENCE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SEQ'");
                break;
            case TRIGGER:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'TRIG'");
                break;
            case PACKAGE:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'PKG'");
                break;
            case CLASS:
                sql.append(schObjectSql);
                sql.append(" AND (OBJ.SUBTYPE$ = 'CLASS' OR OBJ.SUBTYPE$ = 'JCLASS')");
                break;
            case TYPE:

                // TYPE builds its own query because the row processor reads two extra columns for
                // it: column 4 is SUBTYPE$ and column 5 is the first text segment (SEQNO = 0). The
                // head has no top limit. Because of the inner join with SYSTEXTS, objects with no
                // SEQNO 0 text row are left out.
                sql.append(addSQLCommentForQuery(promptConfig));
                sql.append(" OBJ.ID ID, SCH.NAME SCHNAME, OBJ.NAME OBJNAME,");
                sql.append(" OBJ.SUBTYPE$ SUBTYPE$, SQLS.TXT from SYSOBJECTS SCH,");
                sql.append(" SYSOBJECTS OBJ, SYSOBJECTS USER_OBJ_INNER ,"
                        + " (SELECT ID, TXT FROM SYSTEXTS WHERE SEQNO = 0) SQLS");
                sql.append(
                        " where SCH.ID = OBJ.SCHID AND SQLS.ID=OBJ.ID AND SCH.TYPE$='SCH' AND SCH.PID = USER_OBJ_INNER.ID");
                sql.append(" AND USER_OBJ_INNER.SUBTYPE$ = 'USER'");
                sql.append(
                        " AND SF_CHECK_PRIV_OPT(UID(), CURRENT_USERTYPE(), OBJ.ID,"
                        + " USER_OBJ_INNER.ID, USER_OBJ_INNER.INFO1, OBJ.ID) = 1");
                // CLASS objects are fetched too; the row processor keeps only those whose text
                // SQLUtil.classIsType accepts.
                sql.append(" AND (OBJ.SUBTYPE$ = 'TYPE' OR OBJ.SUBTYPE$ = 'CLASS')");

                break;
            case DOMAIN:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'DOMAIN'");
                break;
            case OPERATOR:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'OPERATOR'");
                break;
            case CONTEXT:
                sql.append(dbObjectSql);
                sql.append(" SUBTYPE$ ='CONTEXT'");
                break;
            case SCH_DBLINK:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'DBLINK'");
                break;
            case SCH_SYNONYM:
                sql.append(schObjectSql);
                sql.append(" AND OBJ.SUBTYPE$ = 'SYNOM'");
                break;
            case INDEX:
                // The INDEX head already holds the index filter, so nothing is appended.
                sql.append(getSchObjSql(type, promptConfig));
                break;
            case CONTEXT_INDEX:
                sql.append(dbObjectSql);
                sql.append(" SUBTYPE$ = 'CNTIND'");
                break;
            case V$IFUN:
                final String vIFunDbObjectSql = new StringBuilder(getSelectTopPartSql(promptConfig))
                        .append(" ID, NULL SCHNAME, NAME OBJNAME from SYS.V$IFUN")
                        .toString();
                sql.append(vIFunDbObjectSql);
                // Keeps one row per function name, the one with the highest ID, so a name that
                // appears several times in V$IFUN is offered once.
                sql.append(" WHERE ID IN (SELECT MAX(IFUN.ID) from SYS.V$IFUN IFUN GROUP BY IFUN.NAME) ");
                break;
            case V$DYNAMIC_TABLES:
                final String sysTablesSql = new StringBuilder(getSelectTopPartSql(promptConfig))
                        .append(" ID, SCHNAME, NAME AS OBJNAME FROM V$DYNAMIC_TABLES")
                        .toString();
                sql.append(sysTablesSql);
                break;
            default:
                break;
        }

        // Covers the default branch: an unhandled type yields an empty list and runs no query.
        if (sql.length() == 0) {
            return new ArrayList<>();
        }

        List<Object> params = new ArrayList<>();
        // The schema is bound as a parameter and compared with SCH.NAME, after the type clause.
        if (StringUtil.isNotEmpty(schema)) {
            sql.append(" AND SCH.NAME = ?");
            params.add(schema);
        }
        // The trailing semicolon is part of the statement text sent to select.
        sql.append(" order by SCHNAME, OBJNAME;");

        // Reads columns by position. Columns 1 to 3 (ID, schema, name) exist in every branch;
        // columns 4 and 5 are read only for TYPE, the one branch that selects them.
        ResultSetProcessor<List<Prompt>> rsp = new ResultSetProcessor<List<Prompt>>() {
            public List<Prompt> process(ResultSet rs) throws SQLException {
                List<Prompt> list = new ArrayList<>();
                while (rs.next()) {
                    long id = rs.getLong(1);
                    String parentName = rs.getString(2);
                    String name = rs.getString(3);

                    if (type == PromptType.TYPE) {
                        String subType = rs.getString(4);
                        String ddl = rs.getString(5);

                        // TYPE rows are always kept. A CLASS row is kept only when
                        // SQLUtil.classIsType accepts its stored text.
                        if (StringUtil.equalsIgnoreCase(subType, "CLASS")) {
                            if (!SQLUtil.classIsType(ddl)) {
                                continue;
                            }
                        }
                    }
                    // The schema name becomes the prompt's parent, which is null for server-wide
                    // objects. The id is kept so extractParameter can match parameter rows back to
                    // this prompt.
                    Prompt prompt = PromptUtil.newPrompt(name, parentName, type);
                    prompt.setId(id);
                    list.add(prompt);
                }
                return list;
            }
        };

        List<Prompt> prompts = new ArrayList<>();
        // For VIEW, any failure reruns a query without the INFO1 mask test, so materialized views
        // are included too, and without the schema filter. A DATATYPE_ALIAS failure leaves the
        // list empty. Failures for every other type are rethrown.
        try {
            prompts = super.select(sql.toString(), params, rsp);
        } catch (Throwable e) {
            // 兼容处理
            if (type == PromptType.DATATYPE_ALIAS || type == PromptType.VIEW) {
                String sqlStr = null;
                // VIEW的提示也需要做一层兼容
                if (type == PromptType.VIEW) {
                    sqlStr = getSchObjSql(type, promptConfig) + " AND OBJ.SUBTYPE$ = 'VIEW' order by SCHNAME, OBJNAME;";
                    prompts = super.select(sqlStr, rsp);
                }
            } else {
                throw e;
            }
        }

        // 添加包或过程子提示
        if (PromptUtil.isIncludeProcAndFunc(type)) {
            // The empty schema name makes this add package procedures and functions from every
            // schema, whatever schema was passed to this method.
            PromptUtil.appendList(prompts, getPackageSubObjects(promptConfig, ""));
        } else if (PromptUtil.isIncludeParameters(type)) {
            // For types that carry parameters, fills in each prompt's ProcedureExt in place.
            extractParameter(promptConfig, type, prompts);
        }

        return prompts;
    }

    /**
     * Changes the prompts in the given list. It collects their non-zero ids and reads the
     * SYSCOLUMNS rows for those ids whose INFO1 is 0, 1 or 2, in COLID order. It groups the rows
     * into SubParameter lists per id and attaches each list to its prompt as a ProcedureExt. A
     * null or empty list returns at once without a query.
     */
    private void extractParameter(PromptConfig promptConfig, final PromptType type, List<Prompt> list) {
        if (list == null || list.size() == 0) {
            return;
        }

        // Prompts with id 0, the rows from catalog views, are left out, so they never get
        // parameters. If two prompts share an id, the later one wins.
        final Map<Long, Prompt> map = new HashMap<Long, Prompt>();
        list.forEach(p -> {
            if (p.getId() == 0) {
                return;
            }
            map.put(p.getId(), p);
        });
        final Map<Long, List<SubParameter>> parameterMap = new HashMap<Long, List<SubParameter>>();
        ResultSetProcessor<Void> rsp = new ResultSetProcessor<Void>() {
            public Void process(ResultSet rs) throws SQLException {

                // Rows come in COLID order, so each id's list keeps the declared parameter order.
                while (rs.next()) {
                    long id = rs.getLong(1);
                    String name = rs.getString(2);
                    String type = rs.getString(3);
                    // INFO1 is stored as the parameter's in/out type; the query only admits the
                    // values 0, 1 and 2.
                    int inOutType = rs.getInt(4);
                    List<SubParameter> parameters = parameterMap.get(id);
                    if (parameters == null) {
                        parameters = new ArrayList<SubParameter>();
                        parameterMap.put(id, parameters);
                    }
                    parameters.add(new SubParameter(name, type, inOutType));
                }

                // 参数入原列表
                for (long id : parameterMap.keySet()) {
                    Prompt prompt = map.get(id);
                    ProcedureExt procedureExt = new ProcedureExt();
                    procedureExt.setParameters(parameterMap.get(id));
                    prompt.setExt(procedureExt);
                }

                return null;
            }
        };

        StringBuilder sql = new StringBuilder(128);
        sql.append(addSQLCommentForQuery(promptConfig));
        sql.append("ID, NAME, TYPE$, INFO1 from SYSCOLUMNS");
        // The ids are joined straight into the IN list rather than bound. For ids 5 and 9, the
        // text depends on how StringUtil.join separates them.
        sql.append(new StringBuilder(" where ID IN ( ")
                .append(StringUtil.join(map.keySet().toArray()))
                .append(" ) ")
                .toString());
        sql.append(" and (INFO1 = 0 or INFO1 = 1 or INFO1 = 2) order by COLID");

        super.select(sql.toString(), rsp);
    }

    /**
     * Asks for no rows, only column metadata, by preparing "SELECT  top 0  * from" followed by the
     * quoted name. For schema S and table T1 that gives SELECT  top 0  * from "S"."T1". Names are
     * quoted after SQLUtil.processDoubleQuoteOfName. If no columns come back, the same text is
     * tried again with " top 0 " removed, which gives SELECT  * from "S"."T1".
     */
    @Override
    public List<Prompt> getColumnNames(PromptConfig promptConfig, String schema, String tableName, String tableAliasName) {
        StringBuilder sb = new StringBuilder();
        sb.append(new StringBuilder(getSelect())
                .append(" top 0  * from ")
                .toString());
        if (StringUtil.isNotEmpty(schema)) {
            sb.append("\"").append(SQLUtil.processDoubleQuoteOfName(schema)).append("\"").append(".");
        }
        sb.append("\"").append(SQLUtil.processDoubleQuoteOfName(tableName)).append("\"");
        List<Prompt> prompts = getColumnNamesFromSubquery(promptConfig, sb.toString(), tableName, tableAliasName);
        // 兼容处理：不支持TOP的库上去掉TOP再取列（只取元数据，不取行）
        if (prompts.isEmpty()) {
            prompts = getColumnNamesFromSubquery(promptConfig, sb.toString().replaceFirst(" top 0 ", ""), tableName, tableAliasName);
        }
        return prompts;
    }

    /**
     * Prepares the query without executing it and reads its ResultSetMetaData. It makes one COLUMN
     * prompt per result column, with the table name the driver reports as parent and the given
     * alias as parent alias. Any Throwable is swallowed, so the columns read so far are returned,
     * possibly none. The statement is always closed in finally.
     */
    @Override
    public List<Prompt> getColumnNamesFromSubquery(PromptConfig promptConfig, String subquery, String tableName, String tableAliasName) {
        List<Prompt> prompts = new ArrayList<>();
        PreparedStatement preparedStatement = null;
        ResultSetMetaData resultSetMetaData = null;
        int columnNum;
        subquery =
                new StringBuilder(addSQLComment("/*+view_pullup_flag(0)*/ ", promptConfig)).append(subquery).toString();
        try {
            preparedStatement = getConnection().prepareStatement(subquery);
            // Calling getMetaData on a prepared statement describes the result columns without
            // fetching any rows.
            resultSetMetaData = preparedStatement.getMetaData();
            columnNum = resultSetMetaData.getColumnCount();
            for (int i = 1; i <= columnNum; i++) {
                String columnName = resultSetMetaData.getColumnName(i);
                String newTableName = resultSetMetaData.getTableName(i);
                Prompt prompt = PromptUtil.newPrompt(columnName, newTableName, PromptType.COLUMN);
                // 替换JDBC类型名称
                String typeName = SQLUtil.getRealTypeName(resultSetMetaData.getColumnTypeName(i),
                        resultSetMetaData.getPrecision(i), resultSetMetaData.getScale(i));
                ColumnExt columnExt = new ColumnExt();
                columnExt.setTypeName(typeName);
                prompt.setExt(columnExt);
                prompt.setParentAlias(tableAliasName);
                prompts.add(prompt);
            }
        } catch (Throwable e) {
            // 出错时返回已获取的列
        } finally {
            MiscUtil.close(preparedStatement);
        }
        return prompts;
    }

    /**
     * Reads the first text segment of every package, or of one schema's packages when schName is
     * non-empty. It parses each one and emits a PROC_IN_PKG or FUNC_IN_PKG prompt per member, with
     * the package as parent name and the schema as ppName. A package whose text is empty or fails
     * to parse adds nothing.
     */
    private List<Prompt> getPackageSubObjects(PromptConfig promptConfig, String schName) {
        ResultSetProcessor<List<Prompt>> rsp = new ResultSetProcessor<List<Prompt>>() {
            public List<Prompt> process(ResultSet rs) throws SQLException {
                List<Prompt> list = new ArrayList<>();
                while (rs.next()) {
                    // The slot is picked by SEQNO. The query admits only SEQNO 0, so in practice
                    // only defs[0] is filled, and defs[1] serves as a fallback.
                    String[] defs = {"", ""};
                    int seqno = rs.getInt(1);
                    defs[seqno] = StringUtil.trimToEmpty(rs.getString(2));
                    String schName = StringUtil.trimToEmpty(rs.getString(3));
                    String pkgName = StringUtil.trimToEmpty(rs.getString(4));
                    String pkgDdl = "";
                    if (StringUtil.isNotEmpty(defs[0])) {
                        pkgDdl = defs[0];
                    } else if (StringUtil.isNotEmpty(defs[1])) {
                        pkgDdl = defs[1];
                    }
                    if (StringUtil.isEmpty(pkgDdl)) {
                        continue;
                    }
                    List<SubProcedure> procList = new ArrayList<>();
                    List<SubFunction> funcList = new ArrayList<>();
                    // Errors from both parsing and extraction land here, so one bad package is
                    // skipped and the loop moves on to the next row.
                    try {
                        npar_root_t root = new Parser(pkgDdl).parse();
                        extractPackageInfo(root, procList, funcList);
                    } catch (Throwable e) {
                        // 包解析失败则忽略
                        continue;
                    }

                    // 过程
                    procList.forEach(p -> {
                        Prompt prompt = PromptUtil.newPrompt(p.getName(), PromptType.PROC_IN_PKG);
                        prompt.setParentName(pkgName);
                        prompt.setPpName(schName);
                        ProcedureExt procedureExt = new ProcedureExt();
                        procedureExt.setParameters(p.getParamList());
                        prompt.setExt(procedureExt);
                        list.add(prompt);
                    });

                    // 函数，参数里的返回值去掉
                    funcList.forEach(p -> {
                        Prompt prompt = PromptUtil.newPrompt(p.getName(), PromptType.FUNC_IN_PKG);
                        prompt.setParentName(pkgName);
                        prompt.setPpName(schName);
                        ProcedureExt procedureExt = new ProcedureExt();
                        p.getParamList().forEach(pp -> {
                            // extractSubPro puts a synthetic RETURN entry first, marked as a
                            // return value; skipping it leaves only the declared parameters, in
                            // order.
                            if (pp.isRet()) {
                                return;
                            }
                            procedureExt.getParameters().add(pp);
                        });
                        prompt.setExt(procedureExt);
                        list.add(prompt);
                    });

                }
                return list;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append(addSQLCommentForQuery(promptConfig));
        sql.append("SEQNO, TXT, OBJS.SCH_NAME, OBJS.OBJ_NAME from SYSTEXTS,");
        sql.append("(select OBJ.ID, SCH.NAME SCH_NAME, OBJ.NAME OBJ_NAME from SYSOBJECTS OBJ,");
        sql.append("SYSOBJECTS SCH WHERE OBJ.SUBTYPE$ = 'PKG' AND SCH.TYPE$='SCH' AND SCH.ID = OBJ.SCHID");

        // An empty array means select binds no values when there is no schema filter.
        Object[] objs = new Object[]{};
        if (StringUtil.isNotEmpty(schName)) {
            sql.append(" AND SCH.NAME = ?");
            objs = new Object[]{schName};
        }
        // SEQNO = 0 restricts the text to the first segment of each package.
        sql.append(") OBJS where SYSTEXTS.ID = OBJS.ID AND SYSTEXTS.SEQNO = 0;");

        return select(sql.toString(), objs, rsp);
    }

    /**
     * Same head without distinct.
     */
    private String getSelectTopPartSql(PromptConfig promptConfig) {
        return getSelectTopPartSql(false, promptConfig);
    }

    private String getSelectTopPartSql(boolean distinct, PromptConfig promptConfig) {
        StringBuilder sql = new StringBuilder();
        sql.append(addSQLCommentForQuery(promptConfig));
        if (distinct) {
            sql.append("distinct ");
        }
        if (promptConfig != null && promptConfig.getQueryLimit() != 0) {
            sql.append("top ").append(promptConfig.getQueryLimit());
        }
        return sql.toString();
    }

    /**
     * Returns {row count, highest trxid} of SYS.SYSOBJECTS as a primitive array. If there is no
     * row, both stay 0, and per JDBC, getLong also returns 0 when max(trxid) is NULL.
     */
    @Override
    public long[] getSysObjectsStatus(PromptConfig promptConfig) {
        ResultSetProcessor<Long[]> rsp = new ResultSetProcessor<Long[]>() {
            public Long[] process(ResultSet rs) throws SQLException {
                Long[] values = {0L, 0L};
                if (rs != null && rs.next()) {
                    values[0] = rs.getLong(1);
                    values[1] = rs.getLong(2);
                }
                return values;
            }
        };

        StringBuilder sb = new StringBuilder();
        sb.append(addSQLCommentForQuery(promptConfig));
        sb.append("count(*),max(trxid) from SYS.SYSOBJECTS;");
        Long[] values = select(sb.toString(), rsp);
        return new long[]{values[0], values[1]};
    }

    /**
     * Takes root.single as the statement and reads the definition list of the package spec, or of
     * the package body when there is no spec. If reading the list fails, the stack trace is
     * printed and nothing is extracted. Otherwise it walks the linked list and hands each
     * procedure or function definition to extractSubPro.
     */
    private static void extractPackageInfo(npar_root_t root, List<SubProcedure> procList, List<SubFunction> funcList)
            throws Exception {
        npar_stmt_t stmt = (npar_stmt_t) root.single;
        dm_lst_t lst = null;
        try {
            // When neither create_package_stmt nor create_package_body_stmt is set, the field
            // access throws and the catch leaves lst null.
            lst = stmt.info.create_package_stmt != null ? stmt.info.create_package_stmt.def_list
                    : stmt.info.create_package_body_stmt.def_list;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (lst == null) {
            return;
        }

        // Nodes form a singly linked list from start through next. A definition can be a bare
        // npar_cpkg_def_proc_t or be wrapped in a statement's cpkg_def_pro_stmt. Any other node is
        // skipped.
        for (dm_lst_node_t node = (dm_lst_node_t) lst.start; node != null; node = (dm_lst_node_t) node.next) {
            Object data = node.data;
            if (data == null) {
                continue;
            }
            if (data instanceof npar_cpkg_def_proc_t) {
                extractSubPro(procList, funcList, (npar_cpkg_def_proc_t) data);
                continue;
            }
            if (data instanceof npar_stmt_t && ((npar_stmt_t) data).info.cpkg_def_pro_stmt != null) {
                extractSubPro(procList, funcList, ((npar_stmt_t) data).info.cpkg_def_pro_stmt);
            }
        }
    }

    /**
     * A definition with is_proc set becomes a SubProcedure and anything else becomes a
     * SubFunction; each is added to its list with its parameters' name, type text and in/out
     * option. A null target list means that kind is not collected.
     */
    private static void extractSubPro(List<SubProcedure> procList, List<SubFunction> funcList,
                                      npar_cpkg_def_proc_t def_proc_t) {
        if (def_proc_t.is_proc) {
            if (procList != null) {
                SubProcedure proc = new SubProcedure();
                proc.setName(def_proc_t.name);
                procList.add(proc);

                List<SubParameter> paramList = new ArrayList<>();
                proc.setParamList(paramList);
                dm_lst_t param_lst = def_proc_t.param_def_list;
                if (param_lst != null) {
                    for (dm_lst_node_t param_node = (dm_lst_node_t) param_lst.start;
                         param_node != null; param_node = (dm_lst_node_t) param_node.next) {
                        SubParameter param = new SubParameter();
                        param.setName(((npar_param_def_t) param_node.data).param_name);
                        param.setType(((npar_param_def_t) param_node.data).plsql_datatype.toString());
                        param.setInOutTpye(((npar_param_def_t) param_node.data).in_out_option);
                        paramList.add(param);
                    }
                }
            }

        } else {
            if (funcList != null) {
                SubFunction func = new SubFunction();
                func.setName(def_proc_t.name);
                funcList.add(func);

                List<SubParameter> paramList = new ArrayList<>();
                func.setParamList(paramList);

                // The return type goes first, as a parameter named RETURN flagged with
                // setRet(true). It gets an empty type when the definition has no plsql_datatype.
                SubParameter param = new SubParameter();
                param.setName("RETURN");
                param.setType(def_proc_t.plsql_datatype != null ? def_proc_t.plsql_datatype.toString() : "");
                param.setRet(true);
                paramList.add(param);

                dm_lst_t param_lst = def_proc_t.param_def_list;
                if (param_lst != null) {
                    for (dm_lst_node_t param_node = (dm_lst_node_t) param_lst.start;
                         param_node != null; param_node = (dm_lst_node_t) param_node.next) {
                        param = new SubParameter();
                        param.setName(((npar_param_def_t) param_node.data).param_name);
                        param.setType(((npar_param_def_t) param_node.data).plsql_datatype.toString());
                        param.setInOutTpye(((npar_param_def_t) param_node.data).in_out_option);
                        paramList.add(param);
                    }
                }
            }
        }

        return;
    }

    /**
     * Combines four lookups into CUSTOM_DATA_TYPE prompts, in this order: classes, types, domains,
     * then type aliases. Each keeps its schema as parent, except aliases, which have none.
     */
    @Override
    public List<Prompt> getCustomDataTypes(PromptConfig promptConfig) {
        List<Prompt> prompts = new ArrayList<>();

        // 类
        List<Prompt> classPrompts = getDBObjectNames(PromptType.CLASS, promptConfig);
        if (classPrompts != null && classPrompts.size() > 0) {
            classPrompts.forEach(p -> {
                // Keeps only prompts of the requested type, dropping any prompt of another type
                // that getDBObjectNames may have appended.
                if (p.getType() == PromptType.CLASS) {
                    prompts.add(PromptUtil.newPrompt(p.getName(), p.getParentName(), PromptType.CUSTOM_DATA_TYPE));
                }
            });
        }

        // TYPE
        List<Prompt> typePrompts = getDBObjectNames(PromptType.TYPE, promptConfig);
        if (typePrompts != null && typePrompts.size() > 0) {
            typePrompts.forEach(p -> {
                if (p.getType() == PromptType.TYPE) {
                    prompts.add(PromptUtil.newPrompt(p.getName(), p.getParentName(), PromptType.CUSTOM_DATA_TYPE));
                }
            });
        }

        // DOMAIN
        List<Prompt> domainPrompts = getDBObjectNames(PromptType.DOMAIN, promptConfig);
        if (domainPrompts != null && domainPrompts.size() > 0) {
            domainPrompts.forEach(p -> prompts.add(PromptUtil.newPrompt(p.getName(), p.getParentName(), PromptType.CUSTOM_DATA_TYPE)));
        }

        // 类型别名
        List<Prompt> aliasPrompts = getDBObjectNames(PromptType.DATATYPE_ALIAS, promptConfig);
        if (aliasPrompts != null && aliasPrompts.size() > 0) {
            // Alias rows come from SYSDTYPEALIAS with a NULL schema, so these prompts are made
            // without a parent name.
            aliasPrompts.forEach(p -> prompts.add(PromptUtil.newPrompt(p.getName(), PromptType.CUSTOM_DATA_TYPE)));
        }

        return prompts;
    }

    /**
     * Joins ALL_SYNONYMS to SYSOBJECTS on target owner and name, and classifies each target with
     * subtype2PromptType. It keeps only synonyms whose target type equals promptType. An owner of
     * "public", in any case, gives a PUBLIC_SYNONYM with no parent; any other owner gives a
     * SCH_SYNONYM with the owner as parent. A non-empty schema filters on the synonym owner.
     */
    @Override
    public List<Prompt> getDBObjectsForSynonym(PromptConfig promptConfig, String schema, final PromptType promptType) {
        ResultSetProcessor<List<Prompt>> rsp = new ResultSetProcessor<List<Prompt>>() {
            public List<Prompt> process(ResultSet rs) throws SQLException {
                List<Prompt> list = new ArrayList<Prompt>();
                while (rs.next()) {
                    String ownerName = rs.getString(1);
                    String synName = rs.getString(2);
                    // Reads column 5 (target SUBTYPE$) and column 6 (INFO1), the same inputs
                    // getDBObjectNames uses to tell views and procedures apart.
                    String subtype = rs.getString(5);
                    int info1 = rs.getInt(6);
                    PromptType tmpPromptType = subtype2PromptType(subtype, info1);
                    if (tmpPromptType != promptType) {
                        continue;
                    }
                    if (StringUtil.equalsIgnoreCase("public", ownerName)) {
                        list.add(PromptUtil.newPrompt(synName, PromptType.PUBLIC_SYNONYM));
                    } else {
                        list.add(PromptUtil.newPrompt(synName, ownerName, PromptType.SCH_SYNONYM));
                    }
                }
                return list;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append(addSQLCommentForQuery(promptConfig));
        sql.append(" SYNONYMS.OWNER SYN_SCH,");
        sql.append(" SYNONYMS.SYNONYM_NAME SYN_NAME,  OBJS.SCHNAME OBJ_SCH,");
        sql.append(" OBJS.OBJNAME OBJ_NAME,  OBJS.SUBTYPE$ OBJ_TYPE, OBJS.INFO1");
        sql.append(" from ALL_SYNONYMS SYNONYMS,(SELECT OBJ.ID ID,");
        sql.append(" SCH.NAME SCHNAME, OBJ.NAME OBJNAME, OBJ.SUBTYPE$, OBJ.INFO1 from SYSOBJECTS SCH,");
        sql.append(" SYSOBJECTS OBJ where SCH.ID = OBJ.SCHID  AND SCH.TYPE$='SCH') OBJS");
        sql.append(" WHERE SYNONYMS.TABLE_OWNER = OBJS.SCHNAME  AND SYNONYMS.TABLE_NAME = OBJS.OBJNAME");

        List<Object> params = new ArrayList<Object>();
        if (StringUtil.isNotEmpty(schema)) {
            params.add(schema);
            sql.append(" AND SYNONYMS.OWNER = ?");
        }

        return select(sql.toString(), params, rsp);
    }

    private static String getSelect() {
        return "SELECT ";
    }

    private static String addSQLCommentForQuery(PromptConfig promptConfig) {
        return addSQLComment(getSelect(), promptConfig);
    }

    private static String addSQLComment(String str, PromptConfig promptConfig) {
        String appName = StringUtil.trimToEmpty(System.getProperty("APP_NAME"));
        if (StringUtil.isEmpty(appName)) {
            appName = "SQL-PROMPT";
        }
        String sqlComment = new StringBuilder("/***").append(appName).append("***/").toString();
        if (StringUtil.isEmpty(sqlComment)) {
            return str;
        }
        return new StringBuilder(sqlComment).append(" ").append(str).toString();
    }

    /**
     * Reverses the SUBTYPE$ filters used in getDBObjectNames, using INFO1 to split VIEW from
     * MATERIALIZED_VIEW and PROCEDURE from FUNCTION. Subtypes not listed map to UNKNOW.
     */
    private PromptType subtype2PromptType(String subtype, int info1) {
        PromptType promptType = PromptType.UNKNOW;
        if (StringUtil.equals("UTAB", subtype) || StringUtil.equals("STAB", subtype)) {
            promptType = PromptType.TABLE;
        } else if (StringUtil.equals("VIEW", subtype)) {
            // With info1 0 the masked value is 0, so the result is VIEW; any set bit inside the
            // mask gives MATERIALIZED_VIEW.
            promptType = ((info1 & 0x001FFFE0) == 0) ? PromptType.VIEW : PromptType.MATERIALIZED_VIEW;
        } else if (StringUtil.equals("PROC", subtype)) {
            // With info1 3, 3 & 1 is 1, so the result is PROCEDURE; with info1 2, 2 & 1 is 0, so
            // it is FUNCTION.
            promptType = ((info1 & 0x01) == 1) ? PromptType.PROCEDURE : PromptType.FUNCTION;
        } else if (StringUtil.equals("SEQ", subtype)) {
            promptType = PromptType.SEQUENCE;
        } else if (StringUtil.equals("TRIG", subtype)) {
            promptType = PromptType.TRIGGER;
        } else if (StringUtil.equals("PKG", subtype)) {
            promptType = PromptType.PACKAGE;
        } else if (StringUtil.equals("CLASS", subtype)) {
            promptType = PromptType.CLASS;
        } else if (StringUtil.equals("TYPE", subtype)) {
            promptType = PromptType.TYPE;
        } else if (StringUtil.equals("DOMAIN", subtype)) {
            promptType = PromptType.DOMAIN;
        } else if (StringUtil.equals("OPERATOR", subtype)) {
            promptType = PromptType.OPERATOR;
        } else if (StringUtil.equals("CONTEXT", subtype)) {
            promptType = PromptType.CONTEXT;
        } else if (StringUtil.equals("DBLINK", subtype)) {
            promptType = PromptType.SCH_DBLINK;
        } else if (StringUtil.equals("SYNOM", subtype)) {
            promptType = PromptType.SCH_SYNONYM;
        } else if (StringUtil.equals("INDEX", subtype)) {
            promptType = PromptType.INDEX;
        } else if (StringUtil.equals("CNTIND", subtype)) {
            promptType = PromptType.CONTEXT_INDEX;
        }
        return promptType;

    }

}
