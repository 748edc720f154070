/*
 * Works out code-completion prompts for the SQL text at a cursor position. The public doPrompts
 * entry finds the statement that holds the cursor and the partial word before it. It can drop
 * requests that come too soon after the last one from the same editor. The private doPrompts
 * parses the text before that word, predicts the next parser states and gathers keyword, function,
 * data type and database-object prompts for them. These are then filtered by the typed word, given
 * priority and insert text, and finally sorted and capped. Filtering, property setting and sorting
 * must run in that order, because sorting reads the positions and priorities set by the earlier
 * steps.
 */
package com.norrolix.common.sql.assistant.prompt;

import com.norrolix.common.sql.assistant.prompt.bison.StateUtil;
import com.norrolix.common.sql.assistant.prompt.bison.model.NonTerminalSymbols;
import com.norrolix.common.sql.assistant.prompt.bison.model.YYStates;
import com.norrolix.common.sql.assistant.prompt.cache.session.SessionCenter;
import com.norrolix.common.sql.assistant.prompt.config.InputSQL;
import com.norrolix.common.sql.assistant.prompt.config.PromptConfig;
import com.norrolix.common.sql.assistant.prompt.config.QueryConfig;
import com.norrolix.common.sql.assistant.prompt.query.QueryUtil;
import com.norrolix.common.sql.assistant.prompt.query.QueryYYStack;
import com.norrolix.common.sql.assistant.prompt.query.symbol.BaseSymbol;
import com.norrolix.common.sql.assistant.prompt.result.FilterPrompts;
import com.norrolix.common.sql.assistant.prompt.result.Prompt;
import com.norrolix.common.sql.assistant.prompt.result.PromptReplace;
import com.norrolix.common.sql.assistant.prompt.result.PromptTempInfo;
import com.norrolix.common.sql.assistant.prompt.result.PromptsInfo;
import com.norrolix.common.sql.assistant.prompt.result.ext.AllColumnsExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.AllParametersExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.BaseExt;
import com.norrolix.common.sql.assistant.prompt.result.ext.ProcedureExt;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.sql.yacc.SqlPosition;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.Pair;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.model.MatchResult;
import com.norrolix.common.util.model.Position;

import dm.Parser;
import dm.parse.assistant.SqlAssistantNparHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every member is static; callers use the public doPrompts overloads, the newPrompt factories, the
 * prompt-type predicates and getPromptConfig.
 */
public class PromptUtil extends CPromptUtil {
	
	private static final long serialVersionUID = -1229705051671972238L;

	/**
	 * Threshold on the total count of candidate prompts. Above it, filterPrompts stops collecting
	 * once it reaches the configured maximum display count, and sortPrompts skips its own
	 * truncation because the list is already capped.
	 */
	private static final long FILTER_SORT_ORDER_LIMIT = 10000;
	
	/**
	 * Keys of the string map read by getPromptConfig; a key absent from the map leaves the
	 * matching PromptConfig setting unchanged.
	 */
	public static final String CONFIG_ADD_DOUBLE_QUOTE = "ADD_DOUBLE_QUOTE";

	public static final String CONFIG_IGNORE_SCHEMA_NAME = "IGNORE_SCHEMA_NAME";
	
    public static final String CONFIG_SHOW_IN_CUR_SCHEMA = "SHOW_IN_CUR_SCHEMA";
	
    /**
     * Minimum length of the typed word before any prompt is produced; the private doPrompts skips
     * this check when the word follows a dot.
     */
    public static final String CONFIG_MIN_CHAR_COUNT = "MIN_CHAR_COUNT";
    
    /**
     * Minimum typed length that applies only to function, procedure and V$IFUN prompts, checked
     * per prompt in filerPromptForFun.
     */
    public static final String CONFIG_MIN_CHAR_COUNT_FOR_FUN = "MIN_CHAR_COUNT_FOR_FUN";
    
    /**
     * A value of 0 adds a second, non-prefix match through StringUtil.matchFromHead; any other
     * value keeps prefix matching only.
     */
    public static final String CONFIG_STR_FILTER_TYPE = "STR_FILTER_TYPE";
    
    /**
     * Read by getNotDBObjectPrompts: 1 lowercases keyword prompts, 0 uppercases them, and any
     * other value keeps the case the grammar gives.
     */
    public static final String CONFIG_CODING_STYLE = "CODING_STYLE";
	
    /**
     * Caps the size of the returned list; sortPrompts applies it, or filterPrompts applies it
     * during filtering when the candidate count passes FILTER_SORT_ORDER_LIMIT.
     */
    public static final String CONFIG_MAX_DISPLAY_COUNT = "MAX_DISPLAY_COUNT";
    
    /**
     * Last input time in milliseconds per editor id, shared by every thread and call. It lets
     * doPrompts drop a request that arrives within the configured delay of the previous one from
     * the same editor. clearEditorDelayMap keeps its size in check.
     */
    private static ConcurrentHashMap<String, Long> EDITOR_DELAY_MAP = new ConcurrentHashMap<>();
    
    /**
     * Map size at which clearEditorDelayMap starts pruning; below it no entry is removed.
     */
    private static final int EDITOR_DELAY_MAP_CHECK_SIZE = 1000;
    
    /**
     * Mutable and global. When true, the parser runs in debug mode and exceptions that would
     * otherwise be swallowed print stack traces, on every call in the process.
     */
    public static boolean DEBUG = false;
    /**
     * 输入格式如下：source sql @@@ offset
     */
    public static final String TEST_INPUT_OFFSET_CHARS = "@@@";

    // #region public static
    /**
     * 链表合并主方法
     * 
     * @param allList  原始链表
     * @param partList 新链表
     * @return 合并好的链表
     */
    public static <T> List<T> appendList(List<T> allList, List<T> partList) {

        // A null or empty partList returns allList unchanged. allList must be non-null and
        // mutable, because it is changed in place and also returned so calls can be chained.
        if (partList == null || partList.size() <= 0)
            return allList;

        allList.addAll(partList);

        return allList;
    }

    /**
     * 往链表中添加元素
     * 
     * @param list
     * @param t
     */
    public static <T> void add(List<T> list, T t) {
        // Null elements are ignored, and list.contains (a linear scan using equals) keeps each
        // element in the list at most once.
        if (t == null)
            return;

        if (list.contains(t))
            return;

        list.add(t);
    }

    /**
     * 是否是分隔符
     * 
     * @param ch
     * @return
     */
    private static boolean isSeparateChar(char ch) {
        // Word-boundary characters for the backward scan in getPreviousWordOffset. The double
        // quote, letters, digits, '_', '$', '#' and ';' are not in the set, so an identifier stays
        // whole; the dot is in it, so in a.col the word is col.
        switch (ch) {
        case ' ':
        case '&':
        case '.':
        case ',':
        case '-':
        case '+':
        case '/':
        case '*':
        case '=':
        case '~':
        case '(':
        case ')':
        case '@':
        case '|':
        case '^':
        case '\t':
        case '\r':
        case '\n':
            return true;
        default:
            break;
        }

        return false;
    }
    // #endregion

    /**
     * <strong>主方法接口</strong>，最终调用了{@link #doPrompts(QueryConfig, InputSQL, List)}
     * 
     * @param queryConfig ，查询语句对象
     * @param allSql       剪切后的sql，有时可能就是sql
     * @param sqlSplit    SQL分隔符
     * @param offset      光标在context的输入偏移量
     * @return PromptsInfo
     */
    public static PromptsInfo doPrompts(QueryConfig queryConfig, String allSql, String sqlSplit, int offset) {
        // Passes an empty editor id, so the per-editor delay check in the main overload never runs
        // for this entry.
        return doPrompts(queryConfig, "", allSql, sqlSplit, offset);
    }

    /**
     * <strong>主方法接口</strong>，最终调用了{@link #doPrompts(QueryConfig, InputSQL, List)}
     * 
     * @param queryConfig ，查询语句对象
     * @param editorId	  编辑器ID，区分用户,用户自有延迟限制，也可取消
     * @param allSql       剪切后的sql，有时可能就是sql
     * @param sqlSplit    SQL分隔符
     * @param offset      光标在context的输入偏移量
     * @return PromptsInfo
     */
    public static PromptsInfo doPrompts(QueryConfig queryConfig, String editorId, String allSql, String sqlSplit, int offset) {
        // Passes no extra prompts, so the extra-prompt filtering step gets a null list and
        // produces nothing.
        return doPrompts(queryConfig, editorId, allSql, sqlSplit, offset, null);
    }
    /**
     * <strong>主方法接口</strong>，最终调用了{@link #doPrompts(QueryConfig, InputSQL, List)}
     * 
     * @param queryConfig ，查询语句对象
     * @param editorId	  编辑器ID，区分用户,用户自有延迟限制，也可取消
     * @param allSql       剪切后的sql，有时可能就是sql
     * @param sqlSplit    SQL分隔符
     * @param offset      光标在context的输入偏移量
     * @param extPrompts  额外的提示项
     * @return PromptsInfo
     */
    public static PromptsInfo doPrompts(QueryConfig queryConfig, String editorId, String allSql, String sqlSplit, int offset, List<Prompt> extPrompts) {
    	// Returned as is on every early exit and after any exception, so callers always get a
    	// non-null object; its prompts and replace info are set only when the whole path
    	// completes.
    	PromptsInfo promptsInfo = new PromptsInfo() ;
    	try {
	    	//首先判断是否开启提示
	    	if(!queryConfig.getPromptConfig().isEnable()) {
	    		return promptsInfo;
	    	}
	        //不应该出现如下场景的提示:  offset大于allSql.length() , 前一个字符是;, offset小于0，allSql为空串或null
	    	if(StringUtil.isEmpty(allSql)) {
	    		return promptsInfo;
	    	}
	    	if(offset > allSql.length() || offset < 0) {
	    		return promptsInfo;
	    	}
	    	// A cursor right after a semicolon sits past the end of a statement, so no prompt is
	    	// given: for "select 1;" with offset 9, charAt(8) is ';'.
	    	if(allSql.length() >= offset && offset > 0 && allSql.charAt(offset - 1) == ';') {
	    		return promptsInfo;
	    	}
	        //编辑器自有延迟
	        if(StringUtil.isNotEmpty(editorId) && queryConfig.getPromptConfig().isUseSelfDelay()) {
	        	// Only editors with a non-empty id and the self-delay option enabled are
	        	// throttled.
	        	long newInputTime = System.currentTimeMillis();
	        	//清理过大的map，阀值EDITOR_DELAY_MAP_CHECK_SIZE
	        	clearEditorDelayMap(EDITOR_DELAY_MAP,queryConfig.getPromptConfig().getDelay(),newInputTime);
	        	Long lastInputTime = EDITOR_DELAY_MAP.get(editorId);
	        	//不存在则添加，存在且没有超过延迟则跳过
	        	if(lastInputTime == null || lastInputTime == 0) {
	        		EDITOR_DELAY_MAP.put(editorId, newInputTime);
	        	}else {
	        		// The timestamp is stored before the check, so steady typing keeps moving it
	        		// forward. With delay 300 and inputs at 1000, 1200 and 1400 ms, both later
	        		// requests are dropped; prompts come back only after a pause longer than the
	        		// delay.
	        		EDITOR_DELAY_MAP.put(editorId, newInputTime);
	        		if(newInputTime - lastInputTime <= queryConfig.getPromptConfig().getDelay()) {
	        			return promptsInfo;
	        		}
	        	}
	        }
	
	        String curSql = "";
	        int offsetOnCurSql = 0;
	        // Each pair holds a statement's text and its position in allSql; a null result leaves
	        // curSql empty, and the method returns with no prompts.
	        List<Pair<String, SqlPosition>> sqls = SQLUtil.splitSqlAndPositions(allSql, sqlSplit);
	        if (sqls != null) {
	            for (Pair<String, SqlPosition> sq : sqls) {
	                SqlPosition position = sq.getValue();
	                // Both bounds are inclusive, so a cursor sitting exactly at the end of one
	                // statement belongs to it; the first matching statement wins. The statements come
	                // without their trailing blanks, so a cursor after such blanks belongs to the
	                // statement before them, which then runs up to the cursor.
	                if (offset >= position.startOffset && (offset <= position.endOffset
	                        || allSql.substring(position.endOffset, offset).trim().isEmpty())) {
	                    curSql = offset <= position.endOffset ? sq.getKey() : allSql.substring(position.startOffset, offset);
	                    // The cursor offset is rebased onto the chosen statement: a statement
	                    // starting at 10 with the cursor at 25 gives offsetOnCurSql 15.
	                    offsetOnCurSql = offset - position.startOffset;
	                    break;
	                }
	            }
	        }
	
	        // No statement contains the cursor, for example when it sits in text that
	        // splitSqlAndPositions did not return as any statement.
	        if (StringUtil.isEmpty(curSql))
	            return promptsInfo;
	
	        // Start index, inside curSql, of the word being typed; the text from there up to the
	        // cursor is what the prompts must replace.
	        int replacementBegin = getPreviousWordOffset(curSql, offsetOnCurSql);
	
	        // The parser reads only this text before the word being typed, so the partial word
	        // itself cannot disturb the prediction of the next states.
	        String startPartSql = curSql.substring(0, replacementBegin);
	        // When the word starts at index 0, startPartSql is empty and the whole statement is
	        // kept as the end part; otherwise the end part is the text from the cursor on.
	        String endPartSql = StringUtil.isNotEmpty(startPartSql) ? curSql.substring(offsetOnCurSql) : curSql;
	
	        InputSQL inputSQL = new InputSQL();
	        // A fresh id for this request; noOutputProcParams compares it with the token a
	        // prompt's temp info carries to tell whether that info belongs to this request.
	        inputSQL.setToken(IdGenerator.getId());
	        inputSQL.setFull(curSql);
	        inputSQL.setStartPart(startPartSql);
	        inputSQL.setEndPart(endPartSql);
	        inputSQL.setInputOffset(offsetOnCurSql);
	        inputSQL.setReplaceOffset(replacementBegin);
	
	        // At offset 0 there is no typed word, so replace stays unset and the later checks
	        // treat the input as empty.
	        if (offsetOnCurSql > 0) {
	            // Lowercased, so matching in getFilterPrompts, which ignores case on prefixes,
	            // starts from a uniform form.
	            String replace = curSql.substring(replacementBegin, offsetOnCurSql).toLowerCase();
	
	            // 处理"a".的情况
	            boolean flag = false;
	            // A leading or trailing quote is removed first, so a partly typed quoted name such
	            // as "Ab becomes ab before SQLUtil.removeDoubleQuoteOfName runs.
	            if (replace.startsWith("\"")) {
	                replace = replace.substring(1);
	                flag = true;
	            }
	            if (replace.endsWith("\"")) {
	                replace = replace.substring(0, replace.length() - 1);
	                flag = true;
	            }
	            // SQLUtil.removeDoubleQuoteOfName runs only when a quote was found, so unquoted
	            // words pass through unchanged.
	            if (flag) {
	                replace = SQLUtil.removeDoubleQuoteOfName(replace);
	            }
	            inputSQL.setReplace(replace);
	        }
	        // 设置替换信息
	        PromptReplace promptReplace = new PromptReplace(inputSQL.getReplace(),
	                (offset - offsetOnCurSql) + replacementBegin, offsetOnCurSql - replacementBegin);
	        // The replace range is in allSql coordinates: it starts at statement start plus word
	        // start and is as long as the typed word. A statement at 10, word start 12 and cursor
	        // offset 15 give start 22 and length 3.
	        promptsInfo.setPromptReplace(promptReplace);
	        List<Prompt> promptsList = doPrompts(queryConfig, inputSQL,extPrompts);
	        promptsInfo.setPrompts(promptsList);
    	}catch (Throwable e) {
    		// Every Throwable is swallowed so completion can never break the editor; with DEBUG
    		// off nothing is logged.
    		if(DEBUG) {
                e.printStackTrace();
            }
		}
        return promptsInfo;
    }

    /**
     * doPrompts实现
     * 
     * @param queryConfig ，查询语句对象
     * @param inputSQL    核心对象语义分析
     * @param extPrompts  额外的提示项
     * @return List<Prompt>
     */
    private static List<Prompt> doPrompts(QueryConfig queryConfig, InputSQL inputSQL, List<Prompt> extPrompts) {

        // A new parser per call, fed only the text before the typed word; the handler is bound to
        // it and later supplies the state prediction.
        Parser parser = new Parser(inputSQL.getStartPart());
        SqlAssistantNparHandler handler = new SqlAssistantNparHandler(parser);
        try {
            // 得到状态栈数组
            if(DEBUG) {
            	parser.setDebug(true, true);                
            }
            // Parsing incomplete SQL can throw. The exception is caught and prediction still runs
            // on whatever state the handler holds.
            parser.parse();
        } catch (Throwable e) {
        	if(DEBUG) {
            	System.err.println("parser.parse() exception:");
                e.printStackTrace();
            }
        }

        YYStates yyStates = null;
        try {
            // Turns the parser state into the keywords and non-terminal symbols that may come
            // next; a failure leaves yyStates null, and the method then returns an empty list.
            yyStates = StateUtil.predictNextYYStates(handler);
        } catch (Throwable e) {
        	if(DEBUG) {
            	System.err.println("predictNextYYStates exception:");
                e.printStackTrace();
            }
        }
        // 异常直接返回
        if (yyStates == null)
            return new ArrayList<Prompt>();

        // Wraps the parser's state stack so symbols can read the parsed context, such as tables
        // already named, when they build object prompts.
        QueryYYStack queryYYStack = BaseSymbol.getQueryYYStack(parser.getYystack());

        // 设置InputSQL,后续要使用
        setInpuSQLProps(inputSQL, queryYYStack);

        // 输入字符过短时不提示，加上判断.的结尾
        if (!inputSQL.isEndWithDotChar()) {
            // 与最短字符数判断
            if (inputSQL.getInputOffset() - inputSQL.getReplaceOffset() < queryConfig.getPromptConfig().getMinCharCount())
                return new ArrayList<Prompt>();
        }
        // The editor session's last-use time is updated only after the minimum-length check, so
        // requests rejected as too short do not refresh it.
        SessionCenter.updateLastTime(queryConfig.getEditorSession());
        // 获取关键字、数据类型、IFun
        List<Prompt> noObjPrompts = getNotDBObjectPrompts(yyStates, queryConfig);

        // 获取数据对象
        List<Prompt> objPrompts = getDBObjectPrompts(queryYYStack, yyStates, queryConfig, inputSQL);

        // The count covers all three sources before any filtering; extPrompts may be null, and is
        // then counted as zero.
        boolean overLimitFlag = noObjPrompts.size() + objPrompts.size() + (extPrompts == null ? 0 : extPrompts.size()) > FILTER_SORT_ORDER_LIMIT;

        // 先过滤提示，这个操作最容易影响性能
        List<Prompt> allPrompts = filterPrompts(noObjPrompts, objPrompts, extPrompts, queryConfig, inputSQL, overLimitFlag);

        // 再对提示进行属性补充
        allPrompts = setPromptProps(allPrompts, queryConfig, inputSQL);

        // 提示排序
        allPrompts = sortPrompts(allPrompts, queryConfig, inputSQL, overLimitFlag);

        // The list may be a subList view of the sorted list when sortPrompts truncates it.
        return allPrompts;
    }

    /**
     * 获取非数据库对象,包括：关键字、数据类型、 IFun
     * 
     * @param yyStates
     * @param queryConfig ，查询语句对象
     * @return List<Prompt>
     */
    private static List<Prompt> getNotDBObjectPrompts(YYStates yyStates, QueryConfig queryConfig) {

        List<Prompt> noObjPrompts = new ArrayList<Prompt>();
        // 得到关键字
        List<Prompt> kwPrompts = null;
        // The keyword set is copied into a list so getPrompts can make one KEY_WORD prompt per
        // name.
        if (yyStates.getNextKeyWordList().size() > 0) {
            List<String> keywords = new ArrayList<String>(yyStates.getNextKeyWordList());
            kwPrompts = getPrompts(keywords, null, PromptType.KEY_WORD);
        }else {
        	kwPrompts = new ArrayList<Prompt>();
        }

        // 得到数据类型
        List<Prompt> dataTypePrompts = getDataTypePrompts(yyStates);

        // 得到IFun
        List<Prompt> expPrompts = getIFunPrompts(yyStates);

        // 去掉与IFun重名的关键字，TABLE除外
        kwPrompts = distinctPrompts(kwPrompts, expPrompts, Arrays.asList("TABLE"));

        // 去掉与数据类型重名的关键字
        if (dataTypePrompts.size() > 0) {
            // A data type name that is also a keyword, such as one the grammar accepts in both
            // places, is kept only as a data type prompt.
            kwPrompts = distinctPrompts(kwPrompts, dataTypePrompts);
        }

        // 处理关键字大小写问题
        if (kwPrompts != null && kwPrompts.size() > 0) {
        	// 按编码风格处理关键字的大小写
            kwPrompts.forEach(p -> {
                // Names are changed in place on the prompt objects, so the case chosen here is the
                // case later used for matching and for the inserted text.
                String name = p.getName();

                // The extra type check is a guard only: the list holds KEY_WORD prompts from
                // getPrompts, and the distinct steps only remove entries.
                if (StringUtil.isEmpty(name) || p.getType() != PromptType.KEY_WORD) {
                    return;
                }
                if (queryConfig.getPromptConfig().getCodingStyle() == 1) {
                    name = name.toLowerCase();
                } else if (queryConfig.getPromptConfig().getCodingStyle() == 0) {
                    name = name.toUpperCase();
                }
                p.setName(name);
            });
        }

        // Order here is keywords, then functions, then data types; filterPrompts keeps it within
        // each match group, and sortPrompts then reorders by priority.
        appendList(noObjPrompts, kwPrompts);
        appendList(noObjPrompts, expPrompts);
        appendList(noObjPrompts, dataTypePrompts);

        return noObjPrompts;
    }

    /**
     * 获取数据库对象，完成状栈扫描
     * 
     * @param queryYYStack
     * @param yyStates     forwardTokens
     * @param queryConfig      查询语句对象
     * @param inputSQL     核心数据对象
     * @return List<Prompt>
     */
    private static List<Prompt> getDBObjectPrompts(QueryYYStack queryYYStack, YYStates yyStates,
            QueryConfig queryConfig, InputSQL inputSQL) {

        // Prompts from different non-terminals are appended without removing duplicates;
        // getFilterPrompts drops repeats later through its LinkedHashSet.
        List<Prompt> prompts = new ArrayList<Prompt>();

        if (yyStates.getNextNonTerminalSymbolList().size() > 0) {
            for (NonTerminalSymbols nonTerminalSymbols : yyStates.getNextNonTerminalSymbolList()) {
                List<Prompt> list = getNonTerminalSymbolPrompts(queryConfig, nonTerminalSymbols, queryYYStack,
                        inputSQL);
                appendList(prompts, list);
            }

            return prompts;
        }

        return prompts;
    }

    /**
     * 获取上一个word在整个串中的距离数。 由此才能确定当前需要替换的word所对应的offset
     * 
     * @param sql
     * @param offset
     * @return int
     */
    private static int getPreviousWordOffset(String sql, int offset) {
    	// An empty statement maps to word start 0. Otherwise the scan reads charAt(offset - 1), so
    	// the caller must pass an offset of at least 1 inside sql.
    	if(StringUtil.isEmpty(sql)) {
    		return 0;
    	}
        // A word that ends in a quote is treated as a quoted name, and the scan starts one
        // character further left to skip that closing quote.
        boolean hasDoubleQuote = sql.charAt(offset - 1) == '"';
        boolean finishDoubleQuoteFlag = false;

        // For "select a.col" with offset 12, the scan starts at i = 11 and stops at the dot at 8,
        // returning 9, so the word is col.
        for (int i = offset - (hasDoubleQuote ? 2 : 1); i >= 0; i--) {
            // Reaching index 0 means the word runs from the very start of the statement; the
            // character at 0 is never tested as a separator.
            if (i == 0)
                return 0;

            // Inside a quoted name, separators are ignored until the opening quote is found. For
            // select "My Tab" the space inside the quotes is skipped, the opening quote at 7 sets
            // the flag, and the space at 6 returns 7.
            if (hasDoubleQuote) {
                // 开始第一个双引号
                if (i == offset - 2 && sql.charAt(i) == '"') {
                    // Right before the closing quote stands another quote, as in "", which is an
                    // empty quoted name, so the opening quote is already reached.
                    finishDoubleQuoteFlag = true;
                }
                // 如果双引号本身就包含双引号
                else if (sql.charAt(i) == '"' && i >= 1 && sql.charAt(i - 1) == '"') {
                    // A doubled quote inside a quoted name is an escaped quote; both characters
                    // are stepped over so it is not taken as the opening quote.
                    i--;
                }
                // 如果检测到前面还有双引号
                else if (sql.charAt(i) == '"') {
                    finishDoubleQuoteFlag = true;
                }
                // 如果已经结束双引号且检测出是分隔符
                else if (finishDoubleQuoteFlag && isSeparateChar(sql.charAt(i))) {
                    // The first separator after the opening quote ends the word; the returned
                    // index points at the opening quote, so the quoted name is replaced as a
                    // whole.
                    return i + 1;
                }
            } else if (isSeparateChar(sql.charAt(i))) {
                // Unquoted case: the first separator to the left ends the word, and the word
                // starts just after it.
                return i + 1;
            }
        }

        // Reached only when the loop does not run, as when a quote-ended word is at offset 1 and
        // the scan would start at -1.
        return 0;
    }

    /**
     * 得到Statement语句的提示串
     * 
     * @param queryConfig           ，查询语句对象
     * @param nonTerminalSymbols yyStates数组计算结果
     * @param queryYYStack       计算状态栈
     * @return List<Prompt>
     */
    private static List<Prompt> getNonTerminalSymbolPrompts(QueryConfig queryConfig,
            NonTerminalSymbols nonTerminalSymbols, QueryYYStack queryYYStack, InputSQL inputSQL) {

        List<Prompt> list = new ArrayList<Prompt>();

        if (nonTerminalSymbols.getNexts().size() == 0)
            return list;

        for (String nonTerminalSymbol : nonTerminalSymbols.getNexts()) {
            // Non-terminal names with no BaseSymbol are skipped, so only names QueryUtil knows
            // yield database-object prompts.
            BaseSymbol baseSymbol = QueryUtil.getBaseSymbol(nonTerminalSymbol);
            if (baseSymbol == null)
                continue;
            appendList(list, baseSymbol.getPrompts(queryConfig, queryYYStack, inputSQL, nonTerminalSymbol));
        }

        return list;
    }

    /**
     * 获取IFunPrompt
     * 
     * @param yyStates
     * @return List<Prompt>
     */
    private static List<Prompt> getIFunPrompts(YYStates yyStates) {

        List<Prompt> prompts = new ArrayList<Prompt>();

        // Each flag turns on as soon as any predicted non-terminal group lists the symbol, so one
        // match among many groups is enough.
        boolean exp = false;
        boolean from_table_exp = false;
        boolean normal_tv = false;

        if (yyStates.getNextNonTerminalSymbolList().size() > 0) {
            for (NonTerminalSymbols nonTerminalSymbols : yyStates.getNextNonTerminalSymbolList()) {
                if (nonTerminalSymbols.getNexts().contains("exp"))
                    exp = true;

                if (nonTerminalSymbols.getNexts().contains("from_table_exp"))
                    from_table_exp = true;

                if (nonTerminalSymbols.getNexts().contains("normal_tv"))
                    normal_tv = true;
            }
        }

        // The TABLE function prompt made here is why getNotDBObjectPrompts passes "TABLE" as an
        // exception, so the TABLE keyword still survives beside it.
        if (from_table_exp) {
            Prompt prompt = newPrompt("TABLE", PromptType.SQL_FUN);
            add(prompts, prompt);
        }

        // A normal_tv position offers XMLTABLE and JSON_TABLE; add drops one if an equal prompt is
        // already in the list.
        if (normal_tv) {
            Prompt prompt = newPrompt("XMLTABLE", PromptType.SQL_FUN);
            add(prompts, prompt);

            prompt = newPrompt("JSON_TABLE", PromptType.SQL_FUN);
            add(prompts, prompt);
        }

        // The full function list from QueryUtil is offered only where an expression may follow.
        if (exp) {
            appendList(prompts, QueryUtil.getIFunPrompts());
        }

        return prompts;
    }

    /**
     * 获取dataTypePrompts
     * 
     * @param yyStates
     * @return List<Prompt>
     */
    private static List<Prompt> getDataTypePrompts(YYStates yyStates) {

        boolean isPlsqlDateType = false;
        boolean isDateType = false;

        if (yyStates.getNextNonTerminalSymbolList().size() > 0) {
            for (NonTerminalSymbols nonTerminalSymbols : yyStates.getNextNonTerminalSymbolList()) {

                // Both flags are passed on, and QueryUtil.getDataTyperompts picks the data type
                // set for a PL/SQL context, a plain SQL context or both.
                if (nonTerminalSymbols.getNexts().contains("plsql_datatype"))
                    isPlsqlDateType = true;

                if (nonTerminalSymbols.getNexts().contains("datatype"))
                    isDateType = true;
            }
        }

        return QueryUtil.getDataTyperompts(isPlsqlDateType, isDateType);
    }

    /**
     * 获取Prompt,单一名称提示
     * 
     * @param name
     * @param type
     * @return Prompt
     */
    public static Prompt newPrompt(String name, PromptType type) {
        // No parent name, so such a prompt has no schema or table to put before its name in
        // setPromptReplace.
        return newPrompt(name, null, type);
    }

    /**
     * 获取Prompt,包括关键字、数据对象、数据类型等
     * 
     * @param name       名
     * @param parentName 主(表/视图/索引名等主键)
     * @param type       提示类型
     * @return Prompt
     */
    public static Prompt newPrompt(String name, String parentName, PromptType type) {

        Prompt prompt = new Prompt();
        prompt.setName(name);
        prompt.setType(type);

        // An empty parentName is not stored, so the prompt keeps whatever Prompt's default parent
        // name is.
        if (StringUtil.isNotEmpty(parentName))
            prompt.setParentName(parentName);

        return prompt;
    }

    /**
     * 获取表的Prompt
     * 
     * @param tableName      表名
     * @param tableAliasName 表别名
     * @param schemaName     模式名
     * @return Prompt
     */
    public static Prompt newPromptForTable(String tableName, String tableAliasName, String schemaName) {

        // The schema name becomes the parent name, which sortPrompts uses to put current-schema
        // objects ahead and setPromptReplace uses as the prefix.
        Prompt prompt = PromptUtil.newPrompt(tableName, schemaName, PromptType.TABLE);

        if (StringUtil.isNotEmpty(tableAliasName))
            prompt.setAlias(tableAliasName);

        return prompt;
    }

    /**
     * 获取列的Prompt
     * 
     * @param columnName      列名
     * @param columnAliasName 列别名
     * @param tableName       表名，作为父别名
     * @return Prompt
     */
    public static Prompt newPromptForColumn(String columnName, String columnAliasName, String tableName) {

        // The table name is stored as the parent alias, not the parent name, so setPromptReplace
        // always writes it as the prefix, and setPromptProps never strips it from the insert text.
        Prompt prompt = PromptUtil.newPrompt(columnName, PromptType.COLUMN);

        if (StringUtil.isNotEmpty(tableName))
            prompt.setParentAlias(tableName);

        if (StringUtil.isNotEmpty(columnAliasName))
            prompt.setAlias(columnAliasName);

        return prompt;
    }

    /**
     * 补全格式设置
     * 
     * @param prompt
     * @param schemaName 模式名
     * @param promptConfig
     * @param inputSQL   核心输入对象
     */
    private static void setPromptReplace(Prompt prompt, String schemaName, PromptConfig promptConfig,
            InputSQL inputSQL) {

        String prefix = "";
        String postfix = "";

        // A prompt whose replace text is fixed keeps it untouched, including its cursor position.
        if (prompt.isFixReplace()) {
            return;
        }
        
        // 如果是别名，直接返回别名的值
        if (prompt.isAlias()) {
        	// An alias is inserted alone, with no prefix, quoted when needed.
        	postfix =  caseSensitiveOfName(prompt.getAlias(), promptConfig.isAddDoubleQuote());
        } else {
            switch (prompt.getType()) {
            case KEY_WORD:
            case DATA_TYPE:
            case SYMBOL:
            	// Keywords, data types and symbols are inserted as named: no quoting and no
            	// prefix, so the case set by the coding style is kept.
            	postfix = prompt.getName();
            	break;
            default:
                postfix = caseSensitiveOfName(prompt.getName(), promptConfig.isAddDoubleQuote());
                // 有父别名时用父别名作前缀
                if (StringUtil.isNotEmpty(prompt.getParentAlias())) {
                    // An explicit parent alias wins over every other prefix source.
                    prefix = caseSensitiveOfName(prompt.getParentAlias(), promptConfig.isAddDoubleQuote());
                }
                else {
                    if (prompt.getType() == PromptType.COLUMN) {

                        // 设置了表别名，则显示此别名
                        if (prompt.isParentAlias()) {
                            prefix = caseSensitiveOfName(prompt.getParentAlias(), promptConfig.isAddDoubleQuote());
                        }
                        // SELECT语句中用表名作前缀
                        else if (inputSQL.isSelectSQL()) {
                            // Outside a SELECT a column is inserted without a table prefix, unless
                            // a parent alias is set. For a SELECT, column NAME of table T1 becomes
                            // T1.NAME.
                            prefix = caseSensitiveOfName(prompt.getParentName(), promptConfig.isAddDoubleQuote());
                        }
                    } else {
                        prefix = caseSensitiveOfName(prompt.getParentName(), promptConfig.isAddDoubleQuote());

                        // With IGNORE_SCHEMA_NAME on, objects of the current schema drop their
                        // schema prefix; the name comparison here is case-sensitive.
                        if (promptConfig.isIgnoreSchemaName() && StringUtil.equals(prompt.getParentName(), schemaName)) {
                            prefix = "";
                        }
                    }
                }
                break;
            }
        }

        int offset = 0;
        StringBuilder sb = new StringBuilder();

        // ALL_COLUMNS expands into the full column list: columns A and B give "A, B", with each
        // name quoted when needed.
        if (prompt.getType() == PromptType.ALL_COLUMNS) {
            BaseExt baseExt = prompt.getExt();
            if (baseExt instanceof AllColumnsExt) {

                AllColumnsExt allColumnsExt = (AllColumnsExt) baseExt;
                List<String> columnNames = allColumnsExt.getColumnNames();

                for (int i = 0; i < columnNames.size(); i++) {
                    String tmpName = caseSensitiveOfName(columnNames.get(i), promptConfig.isAddDoubleQuote());

                    sb.append(tmpName);

                    if (i < columnNames.size() - 1)
                        sb.append(", ");
                }
            }
        } else if (prompt.getType() == PromptType.ALL_PF_PARAMETER) {
            // ALL_PF_PARAMETER gives bind-style parameters: P1 and P2 give ":P1, :P2"; the cursor
            // then goes to the end, because offset stays 0.
            BaseExt baseExt = prompt.getExt();
            if (baseExt instanceof AllParametersExt) {
                AllParametersExt allParametersExt = (AllParametersExt) baseExt;

                for (int i = 0; i < allParametersExt.getParamNames().size(); i++) {
                    sb.append(
                            ":" + caseSensitiveOfName(allParametersExt.getParamNames().get(i), promptConfig.isAddDoubleQuote()));

                    if (i < allParametersExt.getParamNames().size() - 1)
                        sb.append(", ");
                }
            }
        } else if (prompt.getType() == PromptType.PF_PARAMETER) {
            sb.append(":" + caseSensitiveOfName(prompt.getName(), promptConfig.isAddDoubleQuote()));
        } else {
            // After a dot the qualifier is already typed, so only the bare name is inserted, even
            // when a prefix was worked out.
            if (inputSQL.isEndWithDotChar()) {
                sb.append(postfix);
            } else if (StringUtil.isNotEmpty(prefix)) {
                sb.append(prefix + "." + postfix);
            } else {
                sb.append(postfix);
            }

            // 存储过程和函数包含()
            if (isIncludeParameters(prompt.getType())) {

            	// 处于函数名/过程名位置（如DROP）时不加括号
            	if(!noOutputProcParams(prompt, inputSQL.getToken())) {
            		// Both branches add an empty bracket pair and place the cursor inside it:
            		// function F1 gives "F1()" with cursor position 3.
            		BaseExt baseExt = prompt.getExt();
                    if (baseExt instanceof ProcedureExt) {
                        sb.append("()");
                        offset = 1;
                    }
                    else {
                        sb.append("()");
                        offset = 1;
                    }
            	}                
            } else if (isIncludeBrackets(prompt.getType())) {
                // V$IFUN and SQL function prompts always get brackets, with no check of the
                // grammar position.
                sb.append("()");
                offset = 1;
            }
        }

        prompt.setReplace(sb.toString());
        // The cursor position counts from the start of the replace text: the full length, or one
        // less to land inside the brackets.
        prompt.setCursorPosition((prompt.getReplace().length() - offset));
    }

    /**
     * 得到Prompt列表！
     * 
     * @param names
     * @param parentName 上级对象名
     * @param type       提示类型
     * @return List<Prompt>
     */
    private static List<Prompt> getPrompts(List<String> names, String parentName, PromptType type) {

        List<Prompt> prompts = new ArrayList<Prompt>();
        // A null or empty name list gives an empty, mutable list.
        if (names == null || names.size() == 0)
            return prompts;

        for (String name : names) {
            prompts.add(PromptUtil.newPrompt(name, parentName, type));
        }

        return prompts;
    }

    /**
     * 去掉列表一中与列表二重名的提示
     * 
     * @param prompts1
     * @param prompts2
     * @return List<Prompt>
     */
    private static List<Prompt> distinctPrompts(List<Prompt> prompts1, List<Prompt> prompts2) {
        // Same as the three-argument form with no names exempt.
        return distinctPrompts(prompts1, prompts2, new ArrayList<String>());
    }

    /**
     * 去掉列表一中与列表二重名的提示，excludePrompts中定义的成员除外
     * 
     * @param prompts1    列表一
     * @param prompts2    列表二
     * @param excludePrompts 如果名字相同，并且包含在此成员中，保留列表一中提示
     * @return List<Prompt>
     */
    private static List<Prompt> distinctPrompts(List<Prompt> prompts1, List<Prompt> prompts2,
            List<String> excludePrompts) {

        // A null or empty first list is returned as is, so the result may be null.
        if (prompts1 == null || prompts1.size() == 0)
            return prompts1;

        if (prompts2.size() == 0)
            return prompts1;

        Set<String> set = new HashSet<String>();
        // Names from the second list go into a set, so each check below costs one hash lookup.
        if (prompts2 != null)
            prompts2.forEach(prompt -> {
                set.add(prompt.getName());
            });

        List<Prompt> newPrompts = new ArrayList<Prompt>();
        prompts1.forEach(prompt -> {
            if (!set.contains(prompt.getName())) {
                newPrompts.add(prompt);
            } else {
                // A name that clashes is kept only if it is on the exempt list; for example, the
                // keyword TABLE survives beside the TABLE function.
                if (excludePrompts.contains(prompt.getName())) {
                    newPrompts.add(prompt);
                }
            }
        });

        return newPrompts;
    }

    /**
     * 增加双引号处理
     * 
     * @param name
     * @param addDoubleQuote 是否增加双引号
     * @return String
     */
    private static String caseSensitiveOfName(String name, boolean addDoubleQuote) {
        // Null and empty names are returned unchanged, so callers may pass absent aliases and
        // parent names.
        if (StringUtil.isEmpty(name)) {
            return name;
        }

        boolean sensitive = isSensitiveStr(name);
        // Uppercase identifiers made only of letters, digits, '_', '$' and '#' are left bare
        // unless quoting is forced: EMP_1 stays EMP_1, while emp becomes "emp".
        if (!sensitive && !addDoubleQuote)
            return name;
        // The name is wrapped in quotes after SQLUtil.processDoubleQuoteOfName has processed it.
        return "\"" + SQLUtil.processDoubleQuoteOfName(name) + "\"";
    }

    /**
     * 是否大小写敏感
     * 
     * @param str
     * @return boolean
     */
    private static boolean isSensitiveStr(String str) {
        // A name needs quotes if it has any lowercase letter or any character outside letters,
        // digits, '_', '$' and '#'. Character methods follow Unicode, so non-ASCII letters count
        // as letters.
        if (str == null)
            return false;

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);

            // 包含有小写字符
            if (Character.isLowerCase(c))
                return true;

            // 存在字母/数字/[_,$,#]以外的字符
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '#')
                return true;
        }

        return false;
    }

    /**
     * 是否是SYS对象,判断是否是SYS、CTISYS、SYSAUDITOR模式以及SYSDBA下的##PLAN_TABLE、##HISTOGRAMS_TABLE
     * 
     * @param prompt
     * @return boolean
     */
    private static boolean isSYSObj(Prompt prompt) {
        // Matches schema names ignoring case; in SYSDBA, only the two named tables count as system
        // objects.
        if (!(StringUtil.equalsIgnoreCase(prompt.getParentName(), "SYS")
                || StringUtil.equalsIgnoreCase(prompt.getParentName(), "CTISYS")
                || StringUtil.equalsIgnoreCase(prompt.getParentName(), "SYSAUDITOR")
                || (StringUtil.equalsIgnoreCase(prompt.getParentName(), "SYSDBA")
                        && StringUtil.equalsIgnoreCase(prompt.getName(), "##PLAN_TABLE"))
                || (StringUtil.equalsIgnoreCase(prompt.getParentName(), "SYSDBA")
                        && StringUtil.equalsIgnoreCase(prompt.getName(), "##HISTOGRAMS_TABLE"))))
            return false;

        return true;
    }

    /**
     * 比较两个提示项
     * 
     * @param prompt1
     * @param prompt2
     * @param maintainColumnCreationOrder 是否保证列的创建顺序
     * @return int
     */
    private static int comparePrompt(Prompt prompt1, Prompt prompt2, boolean maintainColumnCreationOrder) {

        // A smaller priority sorts first: a column with priority 30 comes before a table with
        // priority 125.
        int value = prompt1.getPriority() - prompt2.getPriority();
        if (value != 0)
            return value;

        // When creation order is kept, columns are compared only by parent name. Collections.sort
        // is stable, so columns of one table keep the order in which they reached the sort.
        if (maintainColumnCreationOrder && prompt1.getType() == PromptType.COLUMN) {
            // 只按父对象名比较，同一父对象下的列保持原有顺序
            return StringUtil.compareToIgnoreCase(getPromptParentName(prompt1), getPromptParentName(prompt2));
        }

        // The last tie-breaker is the prompt name, compared ignoring case.
        return StringUtil.compareToIgnoreCase(getPromptName(prompt1), getPromptName(prompt2));
    }

    /**
     * 提示排序
     * 
     * @param prompts      原始提示链表
     * @param queryConfig      数据库参数
     * @param inputSQL            核心数据对象
     * @param overLimit           提示总数是否超过限制，超过时不再截断
     * @return List<Prompt>
     */
    private static List<Prompt> sortPrompts(List<Prompt> prompts, QueryConfig queryConfig, InputSQL inputSQL, boolean overLimit) {
        String schemaName = queryConfig.getSchemaName();
        List<List<Prompt>> allPromptsList = new ArrayList<List<Prompt>>();
        // Four buckets, appended in index order: 0 holds keywords and prompts with priority below
        // 100, 1 holds current-schema objects, 2 holds all other objects, and 3 holds system
        // objects, which go last.
        for (int i = 0; i < 4; i++) {
            allPromptsList.add(new ArrayList<Prompt>());
        }
        for (int i = 0; i < prompts.size(); i++) {
            Prompt prompt = prompts.get(i);
            
            //关键字和高优先级的提示
            if (prompt.getType() == PromptType.KEY_WORD || prompt.getPriority() < 100) {
                // Priorities below 100 include aliases, columns, data types, parameters and
                // snippets; keywords have priority 499 but are put here by their type.
                allPromptsList.get(0).add(prompt);
            }
            //schema对象
            else if (StringUtil.equalsIgnoreCase(prompt.getParentName(), schemaName) && StringUtil.isNotEmpty(schemaName)) {  
            	// An empty current schema never matches, so then no prompt lands in bucket 1.
            	allPromptsList.get(1).add(prompt);
            }
            //SYS对象
            else if (isSYSObj(prompt)) {
                allPromptsList.get(3).add(prompt);
            }
            else {
                allPromptsList.get(2).add(prompt);
            }
        }

        List<Prompt> allPrompts = new ArrayList<Prompt>();
        boolean maintainColumnCreationOrder = queryConfig.getPromptConfig().isMaintainColumnCreationOrder();
        for (int i = 0; i < allPromptsList.size(); i++) {
            List<Prompt> tmpPromptList = allPromptsList.get(i);

            Collections.sort(tmpPromptList, new Comparator<Prompt>() {
                public int compare(Prompt prompt1, Prompt prompt2) {
                    // 从头匹配的排在前面
                    List<Position> p1ps = prompt1.getPositions();
                    // A prompt counts as matched from the start only if it has exactly one matched
                    // range starting at 0, as set by the prefix match in getFilterPrompts.
                    boolean p1IsStarrt = (p1ps.size() == 1 && p1ps.get(0).getStart() == 0);

                    List<Position> p2ps = prompt2.getPositions();
                    boolean p2IsStarrt = (p2ps.size() == 1 && p2ps.get(0).getStart() == 0);

                    if (p1IsStarrt && p2IsStarrt) {
                        return comparePrompt(prompt1, prompt2, maintainColumnCreationOrder);
                    } else if (p1IsStarrt || p2IsStarrt) {
                        // A prefix match beats any other match before priority is looked at.
                        return p1IsStarrt ? -1 : 1;
                    } else {
                        return comparePrompt(prompt1, prompt2, maintainColumnCreationOrder);
                    }
                }
            });

            appendList(allPrompts, tmpPromptList);
        }
        
        if(!overLimit) {
        	//返回最大数量
        	int maxDisplayCount = queryConfig.getPromptConfig().getMaxDisplayCount();
	        // subList returns a view of the full sorted list, not a copy.
	        if (allPrompts.size() > maxDisplayCount)
	            return allPrompts.subList(0, maxDisplayCount);
        }
        
        return allPrompts;
    }

    /**
     * 过滤提示 ，结合输入字符和最大提示字符数
     * 
     * @param noObjPrompts 非数据库对象提示
     * @param objPrompts   数据库对象提示
     * @param extPrompts   额外的提示项
     * @param queryConfig  查询语句对象
     * @param inputSQL     核心数据对象
     * @param overLimit    提示总数是否超过限制
     * @return List<Prompt>
     */
    private static List<Prompt> filterPrompts(
    		List<Prompt> noObjPrompts, 
    		List<Prompt> objPrompts,
    		List<Prompt> extPrompts,
    		QueryConfig queryConfig, 
    		InputSQL inputSQL,
    		boolean overLimit) {

		// Filtering runs before properties are set and before sorting, because it is the step that
		// shrinks the list most.
		String schemaName = queryConfig.getSchemaName();
        // 首字母包含大小写敏感和不包含大小写敏感的一起处理
        List<Prompt> allPrompts = new ArrayList<Prompt>();
        //超过大小时，先剔除不需要显示，最终的显示(sort操作)还是用配置中的限制
        long maxDisplayCount = Long.MAX_VALUE;
        // When the list is not over the limit, the cap stays at Long.MAX_VALUE and every match is
        // kept here.
        if(overLimit) {
        	maxDisplayCount = queryConfig.getPromptConfig().getMaxDisplayCount();        
        }
        
        FilterPrompts noObjFilterPrompts = getFilterPrompts(noObjPrompts, queryConfig.getPromptConfig(), schemaName, inputSQL, maxDisplayCount);
        appendList(allPrompts, noObjFilterPrompts.getStartPrompts());
        appendList(allPrompts, noObjFilterPrompts.getContainPrompts());
        
        // Each later group gets only the budget the earlier groups left: with a cap of 50 and 20
        // non-object matches, object prompts may fill 30.
        FilterPrompts objFilterPrompts = getFilterPrompts(objPrompts, queryConfig.getPromptConfig(), schemaName, inputSQL, maxDisplayCount - noObjFilterPrompts.getAllSize());
        appendList(allPrompts, objFilterPrompts.getStartPrompts());
        appendList(allPrompts, objFilterPrompts.getContainPrompts());
        
        // Extra prompts are offered only when a word has been typed and it does not follow a dot.
        if (!inputSQL.isEndWithDotChar() && StringUtil.isNotEmpty(inputSQL.getReplace())) {
            FilterPrompts extFilterPrompts = getFilterPrompts(extPrompts, queryConfig.getPromptConfig(), schemaName, inputSQL, maxDisplayCount - noObjFilterPrompts.getAllSize() - objFilterPrompts.getAllSize());
            appendList(allPrompts, extFilterPrompts.getStartPrompts());
            appendList(allPrompts, extFilterPrompts.getContainPrompts());
        }
        
        // Order is non-object, then object, then extra prompts, with prefix matches before other
        // matches inside each group.
        return allPrompts;
    }

    /**
     * 设置Prompt属性的值,此处用于完善一些排序需要详细信息的补充
     * 
     * @param allPrompts
     * @param queryConfig
     * @param inputSQL
     * @return
     */
    private static List<Prompt> setPromptProps(List<Prompt> allPrompts, QueryConfig queryConfig, InputSQL inputSQL) {
        String schemaName = queryConfig.getSchemaName();
        PromptConfig promptConfig = queryConfig.getPromptConfig();
        //记录各列名出现的位置，用于判断列名是否重复
        Map<String, List<Integer>> existColumnMap = new HashMap<String, List<Integer>>();
        for (int i = 0; i < allPrompts.size(); i++) {
            Prompt prompt = allPrompts.get(i);

            // 设置优先级
            int p = getPromptPriority(prompt);
            // Priority is set here, after filtering, because sortPrompts and comparePrompt read
            // it.
            prompt.setPriority(p);

            // 设置补全字符的格式内容
            setPromptReplace(prompt, schemaName, promptConfig, inputSQL);
            
            // When table names are not added to columns, each column name's list indices are kept
            // so names that occur only once can be found.
            if(!promptConfig.isAddTableNameForColumn() && prompt.getType() == PromptType.COLUMN) {
        		String replace = prompt.getName();
                List<Integer> indexList = existColumnMap.get(replace);
                if(indexList == null) {
                	indexList = new ArrayList<Integer>();
                	existColumnMap.put(replace, indexList);
                }
                indexList.add(i);
            }
        }
        
        // 不添加表名时，列名不重复的去掉前缀
        if(!promptConfig.isAddTableNameForColumn()) {
        	List<Integer> indexList = new ArrayList<Integer>();
        	for(String key : existColumnMap.keySet()) {
        		List<Integer> tmpIndexList = existColumnMap.get(key);
        		// A column name seen more than once keeps its prefix, so the insert text shows
        		// which table it comes from.
        		if(tmpIndexList.size() > 1) {
        			continue;
        		}
        		indexList.addAll(tmpIndexList);
        	}
        	
        	if (indexList.size() > 0) {
                for (int i = 0; i < allPrompts.size(); i++) {
                    Prompt prompt = allPrompts.get(i);

                    // 没有父别名且列名唯一的，只用列名补全
                    if (prompt.getType() == PromptType.COLUMN && !StringUtil.isNotEmpty(prompt.getParentAlias())) {
                        if (indexList.contains(i)) {
                        	prompt.setReplace(caseSensitiveOfName(prompt.getName(), promptConfig.isAddDoubleQuote()));
                            // The cursor moves to the end because the new text has no brackets.
                            prompt.setCursorPosition(prompt.getReplace().length());
                        }
                    }
                }
            }
        }

        return allPrompts;
    }

    /**
     * 过滤提示<br/>
     * 
     * @param oldPrompts
     * @param promptConfig
     * @param schemaName   模式名
     * @param inputSQL     核心数据对象
     * @param maxDisplayCount 最大显示数量
     * @return FilterPrompts
     */
    private static FilterPrompts getFilterPrompts(List<Prompt> oldPrompts, PromptConfig promptConfig, String schemaName, InputSQL inputSQL, long maxDisplayCount) {
        FilterPrompts filterPrompts = new FilterPrompts();
        // A null or empty input gives a FilterPrompts with empty lists.
        if (oldPrompts == null || oldPrompts.size() == 0)
            return filterPrompts;

        // 首字母包含大小写敏感和不包含大小写敏感的一起处理
        List<Prompt> startWithPrompts = filterPrompts.getStartPrompts();
        List<Prompt> containWithPrompts = filterPrompts.getContainPrompts();
        // Drops repeats by Prompt's equals and hashCode, which matters because getDBObjectPrompts
        // can return one object under several non-terminals.
        LinkedHashSet<Prompt> promptSet = new LinkedHashSet<Prompt>();
        
        //有输入的
        if (StringUtil.isNotEmpty(inputSQL.getReplace())) {
            // The loop stops once prefix matches, or prefix and other matches together, reach the
            // cap.
            for (int i = 0; i < oldPrompts.size() && (startWithPrompts.size() < maxDisplayCount && (startWithPrompts.size() + containWithPrompts.size()) < maxDisplayCount); i++) {
                Prompt prompt = oldPrompts.get(i);
                if (prompt == null)
                    continue; // 理论上不存在
                if (promptSet.contains(prompt))
                    continue;
                // 对于前面有点的情况无需过滤函数长度判定
                if (inputSQL.isEndWithDotChar() || filerPromptForFun(prompt, promptConfig, inputSQL)) {
                    String filterStr = inputSQL.getReplace();
                    String realName = prompt.getName();
                    // An alias is matched instead of the name, since the alias is what
                    // setPromptReplace inserts.
                    if (prompt.isAlias()) {realName = prompt.getAlias();}
                    
                    if (StringUtil.startWithIgnoreCase(realName, filterStr)) {
                        // The matched range is stored on the prompt itself, so prompts shared
                        // between calls carry the ranges of the latest filtering.
                        prompt.setPositions(Arrays.asList(new Position(0, filterStr.length())));
                        startWithPrompts.add(prompt);
                        promptSet.add(prompt);
                    } else if (promptConfig.getStrFilterType() == 0) {
                        // Only when the string filter type is 0; a null result means the name does
                        // not match, and the prompt is dropped.
                        MatchResult<String> matchResult = StringUtil.matchFromHead(realName, filterStr);
                        if (matchResult != null) {
                            prompt.setPositions(matchResult.getPositions());
                            containWithPrompts.add(prompt);
                            promptSet.add(prompt);
                        }
                    }
                }
            }
            List<Prompt> newPrompts = new ArrayList<Prompt>();
            newPrompts.addAll(startWithPrompts);
            newPrompts.addAll(containWithPrompts);
            
        } else {//没有输入的例如""."等，这类只能显示在startWithPrompts集合中
            // With no typed word every prompt that passes the function check is kept, up to the
            // cap, with its match ranges cleared.
            for (int i = 0; i < oldPrompts.size() && (i <= maxDisplayCount); i++) {
                Prompt prompt = oldPrompts.get(i);
                if ((inputSQL.isEndWithDotChar() || filerPromptForFun(prompt, promptConfig, inputSQL)) && !promptSet.contains(prompt)) {
                    prompt.clearPositions();
                    promptSet.add(prompt);
                    startWithPrompts.add(prompt);
                }
            }
        }

        return filterPrompts;
    }

    /**
     * 过滤函数 或者存储过程的Prompt类型
     * 
     * @param prompt
     * @param promptConfig
     * @param inputSQL     核心数据对象
     * @return boolean
     */
    private static boolean filerPromptForFun(Prompt prompt, PromptConfig promptConfig, InputSQL inputSQL) {
        PromptType promptType = prompt.getType();

        // Prompts of any type other than these five function-like types always pass.
        if (promptType != PromptType.FUNCTION && promptType != PromptType.FUNC_IN_PKG
                && promptType != PromptType.PROCEDURE && promptType != PromptType.PROC_IN_PKG
                && promptType != PromptType.V$IFUN)
            return true;

        // Function-like prompts need a longer typed word: with a minimum of 3 and "ab" typed,
        // functions are left out while tables stay.
        if (inputSQL.getReplaceLength() < promptConfig.getMinCharCountForFun())
            return false;

        return true;
    }

    /**
     * 设置inputSQL属性
     * 
     * @param inputSQL
     * @param queryYYStack 状态栈计算结果
     * @return void
     */
    private static void setInpuSQLProps(InputSQL inputSQL, QueryYYStack queryYYStack) {
        // 操作最顶上的意义
        int index = BaseSymbol.findNotNullValueIndex(queryYYStack);
        // Reads the topmost non-null value of the parse stack; if none is found, "" is used, so
        // the dot flag becomes false.
        Object tmpObj = (index != -1) ? queryYYStack.getValueStack()[index] : "";
        if (tmpObj == null) {
            inputSQL.setEndWithDotChar(false); // 不建议null来处理，尽量保持相同处理
        } else {
            // A dot on top of the stack means the user is typing a qualified name's second part,
            // which turns off the minimum-length check and the prefix on the inserted text.
            inputSQL.setEndWithDotChar(StringUtil.equals(tmpObj.toString(), "."));
        }

        // Only a stack longer than three is checked, and only its entry at index 2; a String equal
        // to SELECT, ignoring case, marks the statement as a SELECT.
        if (queryYYStack.getValueStack().length > 3) {
            tmpObj = queryYYStack.getValueStack()[2];
            if (tmpObj != null && tmpObj instanceof String) {
                if (StringUtil.equalsIgnoreCase("SELECT", (String) tmpObj)) {
                    inputSQL.setSelectSQL(true);
                }
            }
        }
    }

    /**
     * 获取提示的优先级，数值越小越靠前
     * @param prompt
     * @return int
     */
    private static int getPromptPriority(Prompt prompt) {
        // Aliases get 10, the smallest value this method gives, so they come first among prompts
        // in the same match group.
        if (prompt.isAlias())
            return 10;

        PromptType type = prompt.getType();
        switch (type) {
        case USER:
            return 515;
        case TABLESPACE:
            return 520;
        case SCHEMA:
            return 500;
        case PUBLIC_SYNONYM:
            return 2200;
        case DIRECTORY:
            return 535;
        case PUBLIC_DBLINK:
            return 505;
        case PROFILE:
            return 545;
        case TABLE:
            return 125;
        case VIEW:
            return 130;
        case MATERIALIZED_VIEW:
            return 180;
        case PROCEDURE:
        case PROC_IN_PKG:
            return 2005;
        case FUNCTION:
        case FUNC_IN_PKG:
            return 2000;
        case ALL_PF_PARAMETER:
            return 35;
        case PF_PARAMETER:
            return 40;
        case SEQUENCE:
            return 165;
        case TRIGGER:
            return 2020;
        case PACKAGE:
            return 2010;
        case CLASS:
            return 2015;
        case TYPE:
            return 2025;
        case DOMAIN:
            return 525;
        case OPERATOR:
            return 540;
        case CONTEXT:
            return 530;
        case SCH_DBLINK:
            return 170;
        case SCH_SYNONYM:
            return 2100;
        case COLUMN:
            return 30;
        case INDEX:
            return 135;
        case CONTEXT_INDEX:
            return 140;
        case KEY_WORD:
            // A keyword has 499, above the 100 limit for bucket 0, but sortPrompts puts keywords
            // in bucket 0 by type anyway.
            return 499; // 与高优先级分开
        case DATA_TYPE:
            return 15;
        case SYMBOL:
            return 4000;
        case CUSTOM_DATA_TYPE:
            return 20;
        case V$IFUN:
        case SQL_FUN:
            return 3000;
        case SNIPPET:
            return 80;
        case ALL_COLUMNS:
            return 25;
        default:
            // Types not listed get 10000 and sort after every listed type.
            return 10000;
        }
    }
    
    /**获取提示设置对象
     * @param PromptConfig promptConfig
     * @param Map<String, String> map
     * @return PromptConfig
     */
    public static PromptConfig getPromptConfig(PromptConfig promptConfig, Map<String, String> map) {
    	//双引号
    	if(map.containsKey(PromptUtil.CONFIG_ADD_DOUBLE_QUOTE)) 
    		promptConfig.setAddDoubleQuote(Boolean.valueOf(map.get(PromptUtil.CONFIG_ADD_DOUBLE_QUOTE)));
    	//编码风格
    	if(map.containsKey(PromptUtil.CONFIG_CODING_STYLE)) {
    		String configStyle = map.get(PromptUtil.CONFIG_CODING_STYLE);
    		// Values that are not integers are ignored, and the setting keeps its value.
    		if(StringUtil.isInteger(configStyle)) {
    			promptConfig.setCodingStyle(Integer.parseInt(configStyle));
    		}
    	}
    	//最大提示项
    	if(map.containsKey(PromptUtil.CONFIG_MAX_DISPLAY_COUNT)) {
    		String maxDisplayCount = map.get(PromptUtil.CONFIG_MAX_DISPLAY_COUNT);
    		if(StringUtil.isInteger(maxDisplayCount)) {
    			promptConfig.setMaxDisplayCount(Integer.parseInt(maxDisplayCount));
    		}
		}
    	//忽略模式名
    	if(map.containsKey(PromptUtil.CONFIG_IGNORE_SCHEMA_NAME)) 
    		promptConfig.setIgnoreSchemaName(Boolean.valueOf(map.get(PromptUtil.CONFIG_IGNORE_SCHEMA_NAME)));
    	//最短提示字符数
    	if(map.containsKey(PromptUtil.CONFIG_MIN_CHAR_COUNT)) {
    		String minCharCountStr = map.get(PromptUtil.CONFIG_MIN_CHAR_COUNT);
    		if(StringUtil.isInteger(minCharCountStr)) {
    			promptConfig.setMinCharCount(Integer.parseInt(minCharCountStr));
    		}
		}
    	//函数最短提示字符数
    	if(map.containsKey(PromptUtil.CONFIG_MIN_CHAR_COUNT_FOR_FUN)) {
    		String minCharCountForFunStr = map.get(PromptUtil.CONFIG_MIN_CHAR_COUNT_FOR_FUN);
    		if(StringUtil.isInteger(minCharCountForFunStr)) {
    			promptConfig.setMinCharCountForFun(Integer.parseInt(minCharCountForFunStr));
    		}
		}
    	//展示当前schema
    	if(map.containsKey(PromptUtil.CONFIG_SHOW_IN_CUR_SCHEMA))
    		promptConfig.setShowInCurSchema(Boolean.valueOf(map.get(PromptUtil.CONFIG_SHOW_IN_CUR_SCHEMA)));
    	//字符处理方式
    	if(map.containsKey(PromptUtil.CONFIG_STR_FILTER_TYPE)) {
    		String strFilterType = map.get(PromptUtil.CONFIG_STR_FILTER_TYPE);
    		if(StringUtil.isInteger(strFilterType)) {
    			promptConfig.setStrFilterType(Integer.parseInt(strFilterType));
    		}
		}

    	// The same object that was passed in is changed and returned; the map must not be null.
    	// Boolean values use Boolean.valueOf, so any text other than "true" in any case sets
    	// false.
    	return promptConfig;
    }
    
    /**是否包含过程和方法
     * @param PromptType promptType
     * @return boolean
     */
    public static boolean isIncludeProcAndFunc(PromptType promptType) {
    	// Container types whose members include procedures and functions.
    	if(promptType == PromptType.PACKAGE 
			|| promptType == PromptType.CLASS 
			|| promptType == PromptType.TYPE) {
    		return true;
    	}
    	return false;
    }
    
    /**是否包括参数组成部分
     * @param PromptType promptType
     * @return boolean
     */
    public static boolean isIncludeParameters(PromptType promptType) {
        // These four types get a bracket pair in setPromptReplace unless noOutputProcParams blocks
        // it.
        if (promptType == PromptType.PROCEDURE ||
        		promptType == PromptType.FUNCTION ||
        		promptType == PromptType.PROC_IN_PKG ||
        		promptType == PromptType.FUNC_IN_PKG)
            return true;
 
        return false;
    }
    
    /**是否是过程或函数
     * @param PromptType promptType
     * @return boolean
     */
    public static boolean isProcedureOrFunction(PromptType promptType) {
    	if(promptType == PromptType.PROCEDURE ||
        		promptType == PromptType.FUNCTION) 
			return true;
    	return false;
    }
    
    /**是否只包括括号组成部分
     * @param PromptType promptType
     * @return boolean
     */
    public static boolean isIncludeBrackets(PromptType promptType) {
        // These types get a bracket pair with no grammar check.
        if (promptType == PromptType.V$IFUN ||
        		promptType == PromptType.SQL_FUN)
            return true;
        else
        	return false;
    }
    
    private static void clearEditorDelayMap(Map<String, Long> EDITOR_DELAY_MAP, int delay, long newInputTime) {
    	// Nothing is pruned until the map holds 1000 entries, so small maps cost nothing per call.
    	if(EDITOR_DELAY_MAP.size() < EDITOR_DELAY_MAP_CHECK_SIZE)return ;
    	
    	Long lastInputTime = null;
    	for(String key: EDITOR_DELAY_MAP.keySet()) {
    		lastInputTime = EDITOR_DELAY_MAP.get(key);
    		// Entries idle for more than ten times the delay are removed: with a delay of 300 ms,
    		// editors silent for over 3000 ms are dropped. ConcurrentHashMap's key set lets
    		// entries be removed during the loop.
    		if(lastInputTime == null || newInputTime - lastInputTime > delay * 10) {
    			EDITOR_DELAY_MAP.remove(key);
    		}
    	}
    }
    
    /**当前函数无需匹配参数
     * @param prompt
     * @param token
     * @return boolean true代表无法匹配参数
     */
    private static boolean noOutputProcParams(Prompt prompt, long token) {
    	PromptTempInfo tempInfo = prompt.getTempInfo();
    	boolean isMatch = false;
    	if(tempInfo != null) {
    		// Temp info counts only if it carries this request's token; temp info carrying another
    		// token is ignored, and the prompt gets brackets.
    		if(tempInfo.getToken() == token) {
    			String nonTerminalSymbol = tempInfo.getNonTerminalSymbol();
    			// These non-terminals are positions that expect a bare routine name, as in a DROP
    			// statement, so adding brackets there would give invalid SQL.
    			if(StringUtil.equalsIgnoreCase(nonTerminalSymbol, "full_func_name")
    					|| StringUtil.equalsIgnoreCase(nonTerminalSymbol, "full_fun_name")
    					|| StringUtil.equalsIgnoreCase(nonTerminalSymbol, "full_proc_name2") 
    					|| StringUtil.equalsIgnoreCase(nonTerminalSymbol, "full_proc_name") 
    					|| StringUtil.equalsIgnoreCase(nonTerminalSymbol, "drop_stmt_body_1")) {
    				return true;
    			}
			}
    	}
		return isMatch;
	}
}
