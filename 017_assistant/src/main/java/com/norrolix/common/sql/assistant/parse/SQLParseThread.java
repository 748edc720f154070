/*
 * Checks SQL syntax on one background daemon thread and reports error locations through callbacks
 * that each SQLParseInfo supplies. Callers queue work with addTask, which drops repeat requests
 * for the same SQLParseInfo and sends tasks to the live thread, starting a new one if none exists
 * or the current one was stopped. The run loop drains the queue, then sleeps about a second. Each
 * task splits the full text into statements, parses each one and turns the parser's line and
 * column into a location. Type 0 gets raw line and column in ErrorPositions; other types get an
 * absolute offset range in ErrorPositions2.
 */
package com.norrolix.common.sql.assistant.parse;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.sql.yacc.SqlPosition;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;

import dm.lexer.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import plsql.ParseUtil;
import plsql.SQLInfo;
import plsql.model.OMGObject;

public class SQLParseThread extends Thread {

    /**
     * Read by run on each pass; once true, the loop ends after its current drain and sleep.
     */
    boolean stop = false;
    ConcurrentLinkedQueue<SqlParseTask> taskQueue = new ConcurrentLinkedQueue<SqlParseTask>();
    /**
     * Time of the last queued task for each SQLParseInfo, used by the throttle in addTask.
     */
    ConcurrentHashMap<SQLParseInfo, Long> tsMap = new ConcurrentHashMap<SQLParseInfo, Long>();
    /**
     * Object lists per SQLParseInfo, read through getObjList.
     */
    ConcurrentHashMap<SQLParseInfo, List<OMGObject>> objMap = new ConcurrentHashMap<SQLParseInfo, List<OMGObject>>();

    private SQLParseThread() {
        this.setDaemon(true);
        this.setName("SQL-PARSE-THREAD");
    }

    /**
     * Holds the shared instance that getInstance and addTask create or replace.
     */
    private static class SqlParseThreadHandle {

        private static SQLParseThread handle;
    }

    /**
     * The first call creates and starts the thread; later calls return the same instance.
     */
    public static SQLParseThread getInstance() {
        if (SqlParseThreadHandle.handle == null) {
            SqlParseThreadHandle.handle = new SQLParseThread();
            SqlParseThreadHandle.handle.start();
        }
        return SqlParseThreadHandle.handle;
    }

    /**
     * Only flags the thread to stop; the next addTask sees the flag and starts a fresh thread in
     * place of this one.
     */
    public static synchronized void close() {
        SqlParseThreadHandle.handle.stop = true;
    }

    public Iterator<OMGObject> getObjList(SQLParseInfo sqlEditor) {
        List<OMGObject> objList = objMap.get(sqlEditor);
        // Returns null rather than an empty iterator when there is no entry for this SQLParseInfo.
        return objList != null ? objList.iterator() : null;
    }

    public synchronized void addTask(SQLParseInfo sqlEditor) {
        addTask(sqlEditor, true);
    }

    public synchronized void addTask(SQLParseInfo sqlEditor, boolean isCaseSensistive) {
        // A missing or stopped instance is replaced by a newly started thread, so a call after
        // close still gets its task run.
        if (SqlParseThreadHandle.handle == null || SqlParseThreadHandle.handle.stop) {
            SqlParseThreadHandle.handle = new SQLParseThread();
            SqlParseThreadHandle.handle.start();
            SqlParseThreadHandle.handle.stop = false;
        }
        // A caller may hold a closed instance: the task goes to the running one.
        if (SqlParseThreadHandle.handle != this) {
            SqlParseThreadHandle.handle.addTask(sqlEditor, isCaseSensistive);
            return;
        }
        long currentTs = System.currentTimeMillis();
        Long lastTs = tsMap.get(sqlEditor);
        // A request is queued only if more than 500 ms have passed since the last queued one for
        // this SQLParseInfo. Requests at 0, 300 and 600 ms queue at 0 and 600; the one at 300 is
        // dropped, not deferred.
        if (lastTs == null || (lastTs != null && currentTs - lastTs > 500L)) {
            tsMap.put(sqlEditor, currentTs);
            taskQueue.add(new SqlParseTask(sqlEditor, isCaseSensistive));
        }
    }

    /**
     * Matches by identity and removes only queued tasks; a task already taken by run still
     * finishes.
     */
    public synchronized void removeTask(SQLParseInfo sqlParseInfo) {
        SqlParseTask task = null;
        Iterator<SqlParseTask> iterator = taskQueue.iterator();
        while (iterator.hasNext()) {
            task = iterator.next();
            if (task.sqlParseInfo == sqlParseInfo) {
                taskQueue.remove(task);
            }
        }
    }

    /**
     * Catching each task's exception keeps one failing parse from ending the thread, and an
     * interrupt only cuts a sleep short, so only stop ends the loop.
     */
    public void run() {
        while (!stop) {
            SqlParseTask task = null;
            while ((task = taskQueue.poll()) != null) {
                try {
                    task.run();
                }
                catch (Exception e) {
                    // do nothing
                }
            }
            try {
                Thread.sleep(1000L);
            }
            catch (InterruptedException e) {
                //do nothing
            }
        }
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    /**
     * Inner class so that each task can write to the outer thread's objMap.
     */
    class SqlParseTask {

        private SQLParseInfo sqlParseInfo;

        private boolean isCaseSensistive;

        public SqlParseTask(SQLParseInfo sqlParseInfo, boolean isCaseSensistive) {
            this.sqlParseInfo = sqlParseInfo;
            this.isCaseSensistive = isCaseSensistive;
        }

        public SqlParseTask(SQLParseInfo sqlParseInfo) {
            this.sqlParseInfo = sqlParseInfo;
            isCaseSensistive = true;
        }

        void run() {
            String allSql = sqlParseInfo.getSql();
            List<Pair<String, SqlPosition>> sqls = SQLUtil
                .splitSqlAndPositions(allSql, sqlParseInfo.getSplit(), (sqlParseInfo.getType() == 0));
            String[] excludeReservedWords = sqlParseInfo.getExcludeReservedWords();
            if (sqls != null) {
                // Clears old marks before the new ones are shown, but only while the SQLParseInfo
                // is enabled.
                if (sqlParseInfo.isEnable()) {
                    sqlParseInfo.getClearAllErrorMarksFunc().exec();
                }
                List<OMGObject> objList = new ArrayList<OMGObject>();
                for (Pair<String, SqlPosition> sqlPair : sqls) {
                    // Checked per statement, so disabling during a run skips all later statements.
                    if (!sqlParseInfo.isEnable()) {
                        continue;
                    }
                    SqlPosition pos = sqlPair.getValue();
                    String sql = sqlPair.getKey();
                    SQLInfo sqlInfo = ParseUtil.parseSql(isCaseSensistive, sql, excludeReservedWords);
                    // A statement with no error position parsed cleanly and is not reported.
                    if (sqlInfo.getErrorPosition() == null) {
                        continue;
                    }
                    if (sqlParseInfo.getType() == 0) {
                        ErrorPositions errorPositions = new ErrorPositions();
                        // The parser's line and column are passed through unchanged; the callback
                        // gets the statement's start offset and start line to place them.
                        errorPositions.position = new int[] { sqlInfo.getErrorPosition().getLine_no(),
                                sqlInfo.getErrorPosition().getCol_no() };
                        errorPositions.startOffset = pos.startOffset;
                        errorPositions.startLine = pos.startLine;
                        sqlParseInfo.getShowErrorPositionFunc().exec(errorPositions, null);
                    }
                    else {
                        ErrorPositions2 errorPosition2 = new ErrorPositions2();
                        Position errorPosition = sqlInfo.getErrorPosition();
                        // Turns the parser's zero-based line and column into a character index
                        // within this statement.
                        int index = getSqlIndex(sql, errorPosition.getLine_no(), errorPosition.getCol_no());
                        if (StringUtil.isEmpty(errorPosition.getP_yytext())) {
                            // With no token text, the range runs from the last match of the
                            // trimmed ids in the upper-cased text before the error to the end of
                            // that trimmed text.
                            String tmpSql = StringUtil.trimToEmpty(sql.substring(0, index));
                            int errorStartIndex = tmpSql.toUpperCase().lastIndexOf(StringUtil.trimToEmpty(errorPosition.getIds()));
                            int lineNum = pos.startLine + getSqlLineIndex(sql, errorStartIndex);
                            errorPosition2.startOffset = pos.startOffset + errorStartIndex;
                            errorPosition2.endOffset = pos.startOffset + tmpSql.length();
                            errorPosition2.lineNum = lineNum;
                        }
                        else {
                            // With token text, the range starts at the error index and spans the
                            // trimmed token: start offset 100, index 7 and token FROM give 107 to
                            // 111.
                            int lineNum = pos.startLine + getSqlLineIndex(sql, index);
                            errorPosition2.startOffset = pos.startOffset + index;
                            errorPosition2.endOffset = pos.startOffset + index
                                    + StringUtil.trimToEmpty(errorPosition.getP_yytext()).length();
                            errorPosition2.lineNum = lineNum;
                        }
                        sqlParseInfo.getShowErrorPositionFunc().exec(null, errorPosition2);
                    }
                }
                if (objList.size() > 0) {
                    objMap.put(sqlParseInfo, objList);
                }
                else {
                    objMap.remove(sqlParseInfo);
                }
            }
        }

        private int getSqlIndex(String sql, int line_no, int col_no) {
            int startLine = 0;
            int startColumn = 0;
            char[] sqlCharArr = sql.toCharArray();
            int index = 0;
            boolean afterCarriageReturn = false;
            for (int i = 0; i < sqlCharArr.length; i++) {
                if (startLine == line_no && startColumn == col_no) {
                    index = i;
                    break;
                }
                char tmpChar = sqlCharArr[i];
                if (tmpChar == '\u2029') {
                    startLine += 1;
                    startColumn = 0;
                }
                else if (tmpChar == '\r') {
                    startLine += 1;
                    startColumn = 0;
                    afterCarriageReturn = true;
                }
                else if (tmpChar == '\n') {
                    if (afterCarriageReturn) {
                        afterCarriageReturn = false;
                    }
                    else {
                        startLine += 1;
                        startColumn = 0;
                    }
                }
                else {
                    startColumn += 1;
                }
                index += 1;
            }
            return index;
        }

        /**
         * Counts line breaks before index, with \r\n counted once. An index below zero or past the
         * end never matches, so every break in the text is counted.
         */
        private int getSqlLineIndex(String sql, int index) {
            int lineIndex = 0;
            char[] sqlCharArr = sql.toCharArray();
            boolean afterCarriageReturn = false;
            for (int i = 0; i < sqlCharArr.length; i++) {
                if (index == i) {
                    break;
                }
                char tmpChar = sqlCharArr[i];
                if (tmpChar == '\u2029') {
                    lineIndex += 1;
                }
                else if (tmpChar == '\r') {
                    lineIndex += 1;
                    afterCarriageReturn = true;
                }
                else if (tmpChar == '\n') {
                    if (afterCarriageReturn) {
                        afterCarriageReturn = false;
                    }
                    else {
                        lineIndex += 1;
                    }
                }
            }
            return lineIndex;
        }
    }

}
