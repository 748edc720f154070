package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;
import java.util.regex.Pattern;

/**
 * Token data lives in parallel arrays indexed from 1 to numberOfTokens, and each flag array
 * describes the token at the same position. Every pass treats a position holding an empty string
 * as absent and jumps past it.
 */
public class SQLForm {
    
    String  matchedText;             
    short   matchedTokenCount2; //用于指明命中 captureTrimmedMatch 的 token 数

    int     tokenCapacity    = 200;
    int     MAX_SPACES_NUMBER = 400;           //最大缩进空格数
    int     tokenLevels[];
    short   blockIndentFloor[];
    String  values[];               //用于存放各词法单元具体内容
    
    //词法单元布尔类型变量
    boolean quoteEndFlag[];
    boolean doubleQuoteStarted[];
    boolean commentEnd[];
    boolean commentLineEnd[];
    boolean blockCommentEnd[];
    boolean isCommentToken[];
    boolean isNumberToken[];
    boolean concatOperand[];
    boolean inDoubleQuote[];
    boolean isComment[];
    boolean isLineCommentCandidate[];
    boolean inLiteral[];
    boolean curPositionNoFormat[];
    boolean isAsKeyword[];
    boolean blockCommentFlag[];
    boolean blockEnd[];
    boolean doubleQuoteEnd[];
    boolean commentToken[];
    boolean isAlterKeyword[];
    boolean blockCommentStart[];
    boolean isCommaSeparatedList[];
    boolean isStarToken[];        //判断和noFormatStart和noFormatEnd对应的token
    
    int     bracketIndex[];            //用于存放各个Token所处Bracket块
    int     spacesBeforeCurToken[];    //用于存放当前词法单元前空格或制表符合
    short   emptyLineNum[];         //用于存放当前词法单元所处行前空行个数
    boolean blockHasLiteral[];
    
    /**
     * index is a field used as the loop counter by every pass. The passes must run one after
     * another, and a method that moved it would shift the caller's loop.
     */
    int index;
    int     numberOfTokens;         //表达式中实际包含词法单元数
    /**
     * One entry per length from 0 to MAX_SPACES_NUMBER. Lookups clamp with Math.min so a larger
     * gap still finds an entry.
     */
    String  spaces[] = new String[MAX_SPACES_NUMBER+1];              //用于存放各长度的空格字符串值
    boolean isSubQuery;
    
    //引号处理
    String  quoteCharacter;
    boolean useEscapeCharacter;
    
    //用户指定的省略对应token
    boolean noFormat;
    String noFormatStart;
    String noFormatEnd;

    //用于指定是否格式化注释块
    boolean indentParaComment;
    
    /**
     * 标记注释、字符串常量、双引号内容及不格式化区域
     */
    private void classifyCommentsAndLiterals() {
        // A single space means no q-quoted literal is open. Both values return to it when the
        // closing delimiter is found.
        String l_PLSQLLiteralStart = " ";
        String l_PLSQLLiteralEnd = " ";
        isSubQuery = false;
        // Each token inherits its state from the previous non-empty token (l_lastPos), so the
        // order of the blocks in this loop matters. Noformat and comment state are settled first,
        // then literals, then double-quoted names. Here isAsKeyword means the token is already
        // claimed by one of these regions, and every later "start" test skips claimed tokens.
        for (index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index+1);
            }

            int l_lastPos = findLastPosition(index);
            int l_nextPos = searchNextTokenPosAfterStartPos(index);

            // A region stays open while the previous token is claimed and did not close it. A
            // literal closes on isCommentToken, a comment on commentEnd, and a double-quoted name
            // on doubleQuoteStarted. quoteEndFlag also stops the carry.
            if (isAsKeyword[l_lastPos]&&
            		!quoteEndFlag[l_lastPos] &&
                    !commentEnd[l_lastPos] &&
                    !isCommentToken[l_lastPos] &&
                    !doubleQuoteStarted[l_lastPos]) {
                isAsKeyword[index] = true;
            }
            
            /**
             * 省略格式化语句
             */
            if (this.noFormat) {
                //处理 noformat 标记
                if (curPositionNoFormat[l_lastPos] && !isNumberToken[l_lastPos]) {
                    // Inside a noformat region curPositionNoFormat spreads forward. isNumberToken
                    // marks the region's last token, which is the noFormatEnd value right after
                    // "--", and propagation stops after it.
                    curPositionNoFormat[index] = true;
                    if (values[index].equals(this.noFormatEnd) && values[l_lastPos].equalsIgnoreCase("--")) {
                        isNumberToken[index] = true;
                    }
                }                
                // A noformat region opens at "--" directly followed by the noFormatStart value.
                // isStarToken marks its first token.
                if (!isAsKeyword[index] && values[index].equals("--") && values[l_nextPos].equals(this.noFormatStart)) { 
                    curPositionNoFormat[index] = true;
                    isStarToken[index] = true;
                }
                // The last token always ends an open noformat region, so nothing is carried past
                // the end of the input.
                if (index >= numberOfTokens || l_nextPos > numberOfTokens) {
                    isNumberToken[index] = true;
                }
            } 
            
            /**
             * 包含注释语句
             */
            if (isComment[l_lastPos]&& !commentEnd[l_lastPos]) {
                isComment[index] = true;
                isAsKeyword[index] = true;
                if (isLineCommentCandidate[l_lastPos]) {
                    isLineCommentCandidate[index] = true;
                }
                if (blockCommentFlag[l_lastPos]) {
                    blockCommentFlag[index] = true;
                }
                // A line comment ends at the token just before the next line break, i.e. when the
                // following token has emptyLineNum greater than zero.
                if (isLineCommentCandidate[index] && emptyLineNum[l_nextPos] > 0) {
                    commentLineEnd[index] = true;
                    commentEnd[index] =true;
                }
                if (blockCommentFlag[index] && values[index].equals("*/")) {
                    commentEnd[index] = true;
                    blockCommentEnd[index] = true; 
                }
            }            
            if (!isAsKeyword[index]) {
                //判断是否是注释行或块
                if ( values[index].startsWith("--") || 
                     values[index].equalsIgnoreCase("//") ||
                     ( emptyLineNum[index] > 0 &&
                       ( values[index].equalsIgnoreCase("rem") ||
                         values[index].equalsIgnoreCase("remark") ||
                         values[index].equalsIgnoreCase("prompt") ||
                         values[index].equalsIgnoreCase("pro") ||
                         values[index].equalsIgnoreCase("pause")
                         )
                      ) 
                    ) {
                    isComment[index] = true;
                    isLineCommentCandidate[index] = true;
                    commentToken[index] = true;
                    isAlterKeyword[index] = true;
                }
                
                if ( values[index].equals("/*") ) {
                    isComment[index] = true;
                    blockCommentFlag[index] = true; 
                    commentToken[index] = true;
                    blockCommentStart[index] = true;
                }
                
                if (isLineCommentCandidate[index] && emptyLineNum[l_nextPos] > 0) {
                    commentLineEnd[index] = true;
                    commentEnd[index] =true;
                }
            }           
            if (isAlterKeyword[index] && isLineCommentCandidate[index] && emptyLineNum[l_nextPos] > 0) {
                commentLineEnd[index] = true;
                commentEnd[index] =true;
            }
            // At the last token every open comment is forced closed.
            if (index >= numberOfTokens || l_nextPos > numberOfTokens) {
                commentEnd[index] = true;
                commentLineEnd[index] = true;
                blockCommentEnd[index] = true;
            }            
            // isSubQuery becomes true as soon as any comment token is found.
            if (isComment[index]) {
                isAsKeyword[index] = true;
                isSubQuery = true;
            }
            
            //不在注释中格式化
            if (!indentParaComment && blockCommentFlag[index]) {
                //处理 noformat 标记
                if (curPositionNoFormat[l_lastPos] && !isNumberToken[l_lastPos]) {
                    curPositionNoFormat[index] = true;
                    if (blockCommentEnd[index]) {
                        isNumberToken[index] = true;
                    }
                }
                if (blockCommentStart[index]) {
                    curPositionNoFormat[index] = true;
                    isStarToken[index] = true;
                }
                if (index >= numberOfTokens || l_nextPos > numberOfTokens) {
                    isNumberToken[index] = true;
                }
            }
    
            if (inLiteral[l_lastPos]&& !isCommentToken[l_lastPos]) {
                inLiteral[index] = true;
                isAsKeyword[index] = true;
                // Inside a literal, a quote character either closes it or, when the next quote
                // follows with no space, is an escaped quote. For ' abc ''cde ' the two quotes
                // before cde merge into one token, and the literal continues.
                if (values[index].equals(quoteCharacter)) {
                    //是否为q'[表达式
                    if (!l_PLSQLLiteralStart.equals(" ")) {
                        //任意分隔字符串常量结束判断
                        if (values[l_lastPos].endsWith(l_PLSQLLiteralEnd) && !(isCommaSeparatedList[l_lastPos])) {
                            isCommentToken[index] = true;
                            l_PLSQLLiteralStart = " ";
                            l_PLSQLLiteralEnd = " ";
                        } 
                    } else { 
                        //字符串中连续的两个引号
                        if (values[l_nextPos].equalsIgnoreCase(quoteCharacter) &&  spacesBeforeCurToken[l_nextPos] == 0) { //form ' abc ''cde '
                            values[index] = new StringBuilder(values[index]).append(values[l_nextPos]).toString();
                            setTokenToNil(l_nextPos, 1);
                        } else {
                            isCommentToken[index] = true;
                        }
                    }
                }
            }
            //正常字符串
            if ((!isAsKeyword[index])
                    && values[index]
                            .equals(quoteCharacter)) {
                // isCommaSeparatedList marks the opening quote of a literal. mergeLiterals starts
                // a new buffer at these tokens.
                isCommaSeparatedList[index] = true;
                inLiteral[index] = true;
      
                // For q'…' the first character after the quote is the delimiter. Bracket
                // characters close with their partner and any other character closes with itself.
                // For q'{a}' the opening token becomes '{ and the next token loses its leading {,
                // or is emptied if it was only that one character.
                if (values[l_lastPos].equalsIgnoreCase("q") && (values[l_nextPos].length() > 0)) {
                    //字符串常量头除去标志
                    l_PLSQLLiteralStart = values[l_nextPos].substring(0, 1);
                    switch (l_PLSQLLiteralStart) {
                    case "[":
                        l_PLSQLLiteralEnd = "]";
                        break;
                    case "{":
                        l_PLSQLLiteralEnd = "}";
                        break;
                    case "(":
                        l_PLSQLLiteralEnd = ")";
                        break;
                    case "<":
                        l_PLSQLLiteralEnd = ">";
                        break;
                    default :
                        l_PLSQLLiteralEnd = l_PLSQLLiteralStart;
                    }
                    values[index] = new StringBuilder(values[index]).append(values[l_nextPos].charAt(0)).toString();
                    if (values[l_nextPos].length() > 1) {
                        values[l_nextPos] = values[l_nextPos].substring(1);
                    } else {
                        setTokenToNil(l_nextPos, 1);
                    }
                }                       
            }
            
            // The last token always ends an open literal.
            if (index >= numberOfTokens) {
                  isCommentToken[index] = true;
             }                   
             if (inLiteral[index]) {
                 isAsKeyword[index] = true;
             }
            
            //双引号内部处理
            if (inDoubleQuote[l_lastPos] && (!doubleQuoteStarted[l_lastPos])) {
                inDoubleQuote[index] = true;
                isAsKeyword[index] = true;
                // Either " or ` ends a double-quoted region, whichever character opened it.
                if (values[index].equals("\"") || values[index].equals("`")) {
                    doubleQuoteStarted[index] = true;
                }
                // With useEscapeCharacter set, a \" token counts as a plain double quote and is
                // rewritten to one.
                if (values[index].equals("\\\"") && useEscapeCharacter) {
                    doubleQuoteStarted[index] = true;
                    values[index] = "\"";
                }
            }
            if (!isAsKeyword[index]) {
                if (values[index].equals("\"") || values[index].equals("`")) {
                    doubleQuoteEnd[index] = true;
                    inDoubleQuote[index] = true;
                }
                if (values[index].equals("\\\"") && useEscapeCharacter) {
                    doubleQuoteEnd[index] = true;
                    inDoubleQuote[index] = true;
                    values[index] = "\"";
                }
            }   
            if (index >= numberOfTokens) {
                doubleQuoteStarted[index] = true;
            }            
            if (inDoubleQuote[index]) {
                isAsKeyword[index] = true;
            }
        }   
    }
    

    
    /**
     * 换行后紧跟且前面没有空格的词法单元，补一个空格
     */
    private void set1SpaceBeforeToken() {
        for(index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            if (((!isAsKeyword[index]) || 
                    commentToken[index] || 
                    doubleQuoteEnd[index] || 
                    blockEnd[index] || 
                    isCommaSeparatedList[index]) && 
                emptyLineNum[index] > 0 && 
                spacesBeforeCurToken[index] == 0) {
                // A token that starts a new line with no leading space gets one space. This
                // applies to ordinary tokens and to the first token of a comment, block, literal
                // or quoted region.
                spacesBeforeCurToken[index] = 1;
             }
       }
    }
    
    /**
     * 合并由多个符号组成的运算符，并处理 \t 和 % 后的空格
     */
    private void joinOperators() {
        // Stops one short of numberOfTokens because every join here needs a following token.
        for(index = 1; index < numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            int l_nextPos = searchNextTokenPosAfterStartPos(index);

            //将所包含 \t的词法单元删除
            if (    !inLiteral[index] && 
                    !commentEnd[index] && 
                    values[index].equals("\t")) {

                // A tab token is removed and counted as one more space before the next token, and
                // its line-break count moves there too. With 2 spaces before the tab and 3 before
                // the next token, the next token ends with 6.
                spacesBeforeCurToken[l_nextPos] = spacesBeforeCurToken[l_nextPos] + spacesBeforeCurToken[index] + 1;
                emptyLineNum[l_nextPos] = (short) (emptyLineNum[l_nextPos] + emptyLineNum[index]);
                setTokenToNil(index, 1);                
            }
            //处理 %rowtype
            if ((!isAsKeyword[index]) && values[index].endsWith("%") && spacesBeforeCurToken[l_nextPos] > 0) {
                values[index] = values[index].replaceAll("%$", "");
                values[l_nextPos] = new StringBuilder("%").append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[l_nextPos])]).append(values[l_nextPos]).toString();
                spacesBeforeCurToken[l_nextPos] = 0;
            }
            // Operator pieces join only when no space separates them, so < > stays two tokens and
            // <> becomes one. The joined text stays at the first position and the second is
            // emptied.
            if (!isAsKeyword[index] && spacesBeforeCurToken[l_nextPos] == 0) {
                if ((values[index].equalsIgnoreCase("-") && values[l_nextPos].equalsIgnoreCase("-")) 
                		|| (values[index].equalsIgnoreCase(":") && values[l_nextPos].matches("^[A-Za-z=].*$"))
                		|| (values[index].equalsIgnoreCase("*") && values[l_nextPos].equalsIgnoreCase("="))
                        ||(values[index].equalsIgnoreCase("*") && values[l_nextPos].equalsIgnoreCase("*"))
                        || (values[index].equalsIgnoreCase("!") && values[l_nextPos].equalsIgnoreCase("="))
                        || (values[index].equalsIgnoreCase("<") && values[l_nextPos].equalsIgnoreCase(">"))
                        || (values[index].equalsIgnoreCase("(") && values[l_nextPos].equalsIgnoreCase(")"))
                        || (values[index].equalsIgnoreCase("=") && values[l_nextPos].equalsIgnoreCase("*"))
                        || (values[index].equalsIgnoreCase("|") && values[l_nextPos].equalsIgnoreCase("|"))
                        || (values[index].equalsIgnoreCase("=") && values[l_nextPos].equalsIgnoreCase(">"))
                        || (values[index].equalsIgnoreCase(">") && values[l_nextPos].equalsIgnoreCase("="))
                        || (values[index].equalsIgnoreCase("<") && values[l_nextPos].equalsIgnoreCase("="))
                        || (values[index].equalsIgnoreCase("\u00ef\u00bf\u00bd") && values[l_nextPos].equalsIgnoreCase("="))
                        || (values[index].equalsIgnoreCase("<") && values[l_nextPos].equalsIgnoreCase("<"))
                        || (values[index].equalsIgnoreCase(">") && values[l_nextPos].equalsIgnoreCase(">"))
                        || (values[index].equalsIgnoreCase("-") && values[l_nextPos].equalsIgnoreCase(">"))
                        || (values[index].endsWith(".") && values[l_nextPos].equalsIgnoreCase("*"))
                        || matchesPattern(Pattern.compile("^[-+][0-9]+$"), index, 1, "N")
                        || (values[index].equals("=") && values[l_nextPos].equals("=")) ) {
                    values[index] = new StringBuilder(values[index]).append(values[l_nextPos]).toString();
                    setTokenToNil(l_nextPos, 1);
                } else if (index < numberOfTokens - 1 && values[index].equals("(") && values[l_nextPos].equals("+") && values[skipNextTwoTokens(index)].equals(")")) {
                    values[index] = new StringBuilder(values[index]).append(values[l_nextPos]).append(values[skipNextTwoTokens(index)]).toString();
                    setTokenToNil(l_nextPos, 2);
                } else if (index < numberOfTokens - 1 && values[index].equals("(") && values[l_nextPos].equals("*") && values[skipNextTwoTokens(index)].equals(")")) {
                        values[index] = new StringBuilder(values[index]).append(values[l_nextPos]).append(values[skipNextTwoTokens(index)]).toString();
                        setTokenToNil(l_nextPos, 2);                
                } else if (index < numberOfTokens - 1 && values[index].equalsIgnoreCase("=") && values[l_nextPos].equalsIgnoreCase(":") && spacesBeforeCurToken[l_nextPos] == 0 && spacesBeforeCurToken[skipNextTwoTokens(index)] > 0) {
                    values[index] = new StringBuilder(values[index]).append(values[l_nextPos]).append(values[skipNextTwoTokens(index)]).toString();
                    setTokenToNil(l_nextPos, 2);  
                }
                
                /*
                 * 合并形如 :a-b-c 的变量
                 */                   
                if (index < (numberOfTokens - 1) & values[index].startsWith(":") && values[searchNextTokenPosAfterStartPos(index)].equals("-") && spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] == 0) {
                    int k = searchNextTokenPosAfterStartPos(index);
                    for (int m = 0; m < 10000; m++) {
                        if (values[k].equals("-") && spacesBeforeCurToken[k] == 0 && spacesBeforeCurToken[searchNextTokenPosAfterStartPos(k)] == 0
                                && (k <numberOfTokens)) {
                            values[index] = new StringBuilder(values[index]).append(values[k]).append(values[searchNextTokenPosAfterStartPos(k)]).toString();
                            setTokenToNil(k, 1);
                            setTokenToNil(searchNextTokenPosAfterStartPos(k), 1);
                            k = searchNextTokenPosAfterStartPos(k);
                        }
                    }
                }                    
            }
       }
    }
    
    /**
     * 合并字符串常量、块及双引号内容
     */
    private void mergeLiterals() {
        // Literal, block and double-quote text are gathered in three independent buffers. Each
        // buffer and its start index are reset when a token opening that kind of region is seen.
        StringBuilder l_literal_sb = new StringBuilder();
        int l_indexForLiteral = 0;
        StringBuilder l_block_sb = new StringBuilder();
        int l_indexForBlock = 0;
        StringBuilder l_doubleQuote_sb = new StringBuilder();
        int l_indexForDoubleQuote = 0;
        
        for (index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index+1);
            }           
            if (isCommaSeparatedList[index]) {
                //初始化l_Literal_Value
                l_indexForLiteral = index;
                l_literal_sb.setLength(0);
            }
            // Inside a bracket block flagged in blockHasLiteral, a literal that continues on a new
            // line is split. The text so far is written to the current opening token, and the
            // line's first token starts a new piece.
            if (inLiteral[index] && !isCommaSeparatedList[index] && blockHasLiteral[bracketIndex[index]] && emptyLineNum[index] > 0) {
                values[l_indexForLiteral] = l_literal_sb.toString();
                isCommaSeparatedList[index] = true;
                //初始化l_Literal_Value
                l_indexForLiteral = index;
                l_literal_sb.setLength(0); 
            }
            appendLiteral(l_literal_sb, l_indexForLiteral);
            if (blockEnd[index]) {
                l_indexForBlock = index;
                l_block_sb.setLength(0);            
            }
            appendBlock(l_block_sb, l_indexForBlock);
            if (doubleQuoteEnd[index]) {
                l_indexForDoubleQuote = index;
                l_doubleQuote_sb.setLength(0);            
            }
            appendDoubleQuote(l_doubleQuote_sb, l_indexForDoubleQuote);          
            
        }
            
    }
    
    private void concat() {
        for (index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index+1);
            }
            boolean l_startConcat = false;
            // A concat operand, a double-quoted name, or a token ending in "." before one of these
            // starts a glued name. Following parts joined by "." or ":" with no space before them
            // are appended to this token.
            if (concatOperand[index] || inDoubleQuote[index]) {
                l_startConcat = true;
            } else if (values[index].endsWith(".") && 
                       (concatOperand[searchNextTokenPosAfterStartPos(index)] || 
                        inDoubleQuote[searchNextTokenPosAfterStartPos(index)])) {
                l_startConcat = true;
            }
            if (l_startConcat) {
                inDoubleQuote[index] = true;
                doubleQuoteEnd[index] = true;
                doubleQuoteStarted[index] = true;
                isAsKeyword[index] = true;
                while ( (values[index].endsWith(".") ||
                	     getNextNonEmptyToken(index).startsWith(".") ||
                         values[index].endsWith(":") ||
                         getNextNonEmptyToken(index).equals(":")            
                        ) &&
                        spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] == 0) {
                    if (getNextNonEmptyToken(index).equals(".")) {
                        values[index] = new StringBuilder(values[index]).append(getNextNonEmptyToken(index)).toString();
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 1);                    	
                    }
                    if (spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] == 0) {
                        values[index] = new StringBuilder(values[index]).append(getNextNonEmptyToken(index)).toString();
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 1);
                    }
                }
            }
        }
    }
    
    /**
     * Multi-word keywords become one token so later steps treat, say, group by as a unit.
     * Three-word phrases are checked first, and concatDone stops a second merge from the same list
     * on the same token.
     */
    private void dealWithKeywords() {   
        String l_currentAndNext1, l_currentAndNext2;
        boolean concatDone;
        
        for(index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            l_currentAndNext1 = new StringBuilder(values[index]).append(findToken(index, 1, "1")).toString();
            l_currentAndNext2 = new StringBuilder(values[index]).append(findToken(index, 2, "1")).toString();
            concatDone = false;
            
            if (!isAsKeyword[index]) {
                if (
                    l_currentAndNext2.equalsIgnoreCase("left outer join")||
                    l_currentAndNext2.equalsIgnoreCase("right outer join")||
                    l_currentAndNext2.equalsIgnoreCase("full inner join")||
                    l_currentAndNext2.equalsIgnoreCase("for fetch only")||
                    l_currentAndNext2.equalsIgnoreCase("full outer join")||
                    l_currentAndNext2.equalsIgnoreCase("is not null")) {
                    values[index] = l_currentAndNext2;
                    setTokenToNil(searchNextTokenPosAfterStartPos(index), 2);
                    concatDone = true;
                }
                if (!concatDone) {
                    if (
                        l_currentAndNext1.equalsIgnoreCase("cross join") ||
                        l_currentAndNext1.equalsIgnoreCase("drop procedure") ||
                        l_currentAndNext1.equalsIgnoreCase("for delete") ||
                        l_currentAndNext1.equalsIgnoreCase("for insert") ||
                        l_currentAndNext1.equalsIgnoreCase("for update") ||
                        l_currentAndNext1.equalsIgnoreCase("full join") ||
                        l_currentAndNext1.equalsIgnoreCase("group by") ||
                        l_currentAndNext1.equalsIgnoreCase("is null") ||
                        l_currentAndNext1.equalsIgnoreCase("inner join") ||
                        l_currentAndNext1.equalsIgnoreCase("left join") ||
                        l_currentAndNext1.equalsIgnoreCase("not like") ||
                        l_currentAndNext1.equalsIgnoreCase("order by") ||
                        l_currentAndNext1.equalsIgnoreCase("outer join") ||
                        l_currentAndNext1.equalsIgnoreCase("partition by") ||
                        l_currentAndNext1.equalsIgnoreCase("right join") ||
                        l_currentAndNext1.equalsIgnoreCase("sort by") ||
                        l_currentAndNext1.equalsIgnoreCase("with check") ||
                        l_currentAndNext1.equalsIgnoreCase("with ur")
                        ) {
                        values[index] = l_currentAndNext1;
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 1);
                        concatDone = true;
                    }
                }
                //with 特殊关键字合并
                if (!concatDone && values[index].equalsIgnoreCase("with") &&
                    (captureMatch(Pattern.compile("^with +(\\( *nolock *\\)|\\( *rowlock *\\)|\\( *tablock *\\))", 2), index, 3))) {
                    values[index] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(index), 3);
                    concatDone = true;
                }
                if (!concatDone && values[index].equalsIgnoreCase("when")) {
                    if (l_currentAndNext1.equalsIgnoreCase("when matched")) {
                        values[index] = l_currentAndNext1;
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 1);
                        concatDone = true;
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("when not matched")) {
                        values[index] = l_currentAndNext2;
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 2);
                        concatDone = true;
                    }
                }
                if (!concatDone) {
                	if ((values[index].equalsIgnoreCase("before") || values[index].equalsIgnoreCase("after")) && 
                			captureTrimmedMatch(Pattern.compile(
                    			"^(before|after) +(update|insert|delete)( +OR +(update|insert|delete))?( +OR +(update|insert|delete))?( +of +\\S+)? +on"
                    			, Pattern.CASE_INSENSITIVE)
                    			, index
                    			, 6
                    			, "M1")) { 
                		values[index] = matchedText;
                		// matchedTokenCount2 counts the first token too, so one fewer following
                		// tokens are emptied. before update on covers 3 tokens and removes 2.
                		setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2-1);
                	}
                	if (values[index].equalsIgnoreCase("referencing") && 
                			captureTrimmedMatch(Pattern.compile(
                    			"^(referencing) +(new|old)( +table)?( +row)?( +AS)? +\\S+( +(new|old)( +table)?( +row)?( +AS)? +\\S+)?"
                    			, Pattern.CASE_INSENSITIVE)
                    			, index
                    			, 10
                    			, "1")) {                        
                		values[index] = matchedText;
                		setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2-1);
                	}
                	if (l_currentAndNext2.equalsIgnoreCase("for each row")) {
                		values[index] = l_currentAndNext2;
                		setTokenToNil(searchNextTokenPosAfterStartPos(index), 2);
                	}
                	if (l_currentAndNext2.equalsIgnoreCase("order siblings by")) {
                        values[index] = l_currentAndNext2;
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 2);
                    }
                	if (l_currentAndNext1.equalsIgnoreCase("start with") || l_currentAndNext1.equalsIgnoreCase("connect by")) {
                        values[index] = l_currentAndNext1;
                        setTokenToNil(searchNextTokenPosAfterStartPos(index), 1);
                	}
                }
            }
        }
    }

}
