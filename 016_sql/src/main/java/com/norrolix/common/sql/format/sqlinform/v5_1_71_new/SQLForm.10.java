package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

/**
 * SQL格式化工具
 *
 */
public class SQLForm {
    /**
     * 缩进符
     */
    short indentWidth = 16;

    /**
     * 每行的限制长度
     */
    int lineLengthLimit = 103;
    /**
     * 最大Token数
     */
    int tokenCapacity = 200;
    /**
     * 最大空格数
     */
    int MAX_SPACES_NUMBER = 400;
    int sqlBrCount[];
    short indentLevels[];
    short tokenOffsets[];

    /**
     * Token
     */
    String values[];
    /**
     * Token 是否为注释
     */
    boolean isComment[];
    /**
     * Token 是否在括号中
     */
    boolean inBracket[];
    /**
     * When set, a ")" is not handled as a closing bracket in computeIndent, and the token clears
     * nextToken and currentLine.
     */
    boolean isAsKeyword[];
    /**
     * Token是否是Join常用字符
     */
    boolean isJoinKeyword[];
    /**
     * 是否在换行后
     */
    boolean isAfterLineBreak[];
    /**
     * 此标记设置为TRUE的Token之后不换行
     */
    boolean noLineBreak[];
    /**
     * 段落标记
     */
    boolean endsStatement[];
    boolean alignedFlags[];
    /**
     * 此Token前的空格数
     */
    int spacesBeforeCurToken[];

    /**
     * 此Token前的空行数
     */
    short emptyLineNum[];

    /**
     * 第几行
     */
    int currentLineNbr;
    /**
     * 上一个Token之后的换行数
     */
    short numLineBreak;
    /**
     * 最后出现的非左括号Token
     */
    String lastKeyword;
    /**
     * 最后的Token值
     */
    String lastValue;
    /**
     * 最近的Token
     */
    String nextToken;
    /**
     * 最近的Token的位置
     */
    int currentIndex;
    /**
     * 最近的Token之前的Token
     */
    String currentLine;
    /**
     * 当前位置
     */
    int index;
    /**
     * Indexes bracketStartIndex and blockIndentFloor for bracketed tokens.
     */
    short tokenIndentLevels[];
    /**
     * 主关键字计数
     */
    short lastLevel;
    /**
     * 结果
     */
    StringBuilder result;
    /**
     * spaces数组用来保存不同个数空格
     */
    String spaces[] = new String[MAX_SPACES_NUMBER + 1];
    /**
     * 当前行前置空格数
     */
    short baseIndent;
    /**
     * 当前缩进长度
     */
    short curLevel;
    /**
     * 保存的缩进长度
     */
    short savedIndent;
    /**
     * Cleared by recordMasterKeyword, which first sets closingIndentCount to 1 if it was set.
     */
    boolean isCommaList;
    /**
     * 当前Token之后的换行数
     */
    short numLineBreakAfterCurToken;
    /**
     * 括号的编号
     */
    int bracketIndex[];
    /**
     * 此Token的缩进
     */
    short indentation[];
    /**
     * Token是否已访问
     */
    boolean visited[];
    /**
     * 是否是主关键字
     */
    boolean isAlignmentAnchor[];
    /**
     * Consumed and cleared by the next statement end inside a bracket, which restores savedIndent.
     */
    boolean isBlockEnd;
    /**
     * 报告所使用的列
     */
    int columnPositions[] = new int[tokenCapacity];
    /**
     * Indexed by tokenIndentLevels. This is the baseIndent for bracketed tokens after a line break
     * and for semicolons that end a statement.
     */
    short blockIndentFloor[];
    /**
     * 左圆括号对应的缩进尺寸，便于和右圆括号对齐
     */
    short brClosingIndent[];
    /**
     * 当前列
     */
    int baseColumn;
    /**
     * Token总数
     */
    int numberOfTokens;
    /**
     * 前一个Token和当前Token
     */
    String pre;
    String curToken;
    /**
     * 存储圆括号的层级
     */
    short brDepth[];
    short brChildCount[];
    int bracketStartIndex[];
    short brFirstToken[];
    short brLastToken[];
    short blankLineCounts[];
    /**
     * 圆括号内出现换行的标识
     */
    boolean brHasBreak[];
    boolean brNoNewline[];
    /**
     * 左括号的Token位置
     */
    int brOpenIndex[];
    /**
     * 保存在结构的右括号之前是什么
     */
    String beforeBr[];
    /**
     * 块中出现的select语句
     */
    boolean brIsSelect[];
    /**
     * 块是否被关闭
     */
    boolean brClosed[];
    /**
     * 块中出现JOIN吗
     */
    boolean brIsJoin[];
    /**
     * 块中出现FROM吗
     */
    boolean brIsFrom[];
    /**
     * 块中是否WHERE
     */
    boolean brIsWhere[];
    /**
     * 保存在结构的右括号之后的下一个内容
     */
    String afterBr[];
    /**
     * INTO之后是否换行
     */
    boolean isSpaceRequired;
    /**
     * 块中出现ON吗
     */
    boolean brIsOn[];
    boolean isInsertBracket[];
    /**
     * 块中出现OrderBy吗
     */
    boolean brIsOrderBy[];
    boolean blockHasLiteral[];
    boolean brIsSubquery[];
    /**
     * 各关键字之后是否换行
     */
    boolean lineBreakAfterSelect;
    boolean lineBreakAfterUpdate;
    boolean lineBreakAfterDelete;
    boolean lineBreakAfterWhere;
    boolean lineBreakAfterFrom;
    boolean lineBreakAfterOrderBy;
    boolean lineBreakAfterGroupBy;
    boolean lineBreakAfterJOIN;
    boolean lineBreakAfterON;
    boolean lineBreakAfterHaving;
    /**
     * Applies to every token in checkSqlKeywords that matches no more specific case. When false,
     * that token gets noLineBreak.
     */
    boolean lineBreakForKeyword;

    /**
     * 计算括号内Token的缩进信息
     */
    private void computeIndent() {
        // Column after this token is the old column plus its leading spaces plus its length. For
        // example, 10 + 2 + "FROM" gives 16.
        baseColumn = baseColumn + spacesBeforeCurToken[index] + values[index].length();
        // Indexed by line number, so currentLineNbr must stay below tokenCapacity, the size of
        // columnPositions.
        columnPositions[currentLineNbr] = baseColumn;

        // closing bracket of a bracket with line break
        if (values[index].equals(")") && !isAsKeyword[index] && brHasBreak[bracketIndex[index]]) {
            baseIndent = brClosingIndent[bracketIndex[index]];
            indentation[index] = indentation[brOpenIndex[bracketIndex[index]]];
        }
        if (inBracket[index]) {
            // This runs after the closing-bracket rule above, so for a token inside a bracket it
            // replaces the indentation copied there.
            indentation[index] = indentation[bracketStartIndex[tokenIndentLevels[index]]];
        }
        curLevel = indentation[index];
        if (followIndentDelta > 0) {
            // The delta is scaled by groupDepth for baseIndent but added only once to curLevel.
            // For example, delta 2 and groupDepth 3 add 6 to baseIndent and 2 to curLevel.
            baseIndent = (short) (baseIndent + (followIndentDelta * groupDepth));
            curLevel += followIndentDelta;
        }
        if (joinIndent > 0) {
            // This mirrors the follow delta in reverse. For example, joinIndent 4 and groupDepth 2
            // take 8 from baseIndent and 4 from curLevel, and the clamps below then stop either
            // from going negative.
            baseIndent = (short) (baseIndent - (joinIndent * groupDepth));
            curLevel -= joinIndent;
        }
        if (baseIndent < 0) {
            baseIndent = 0;
        }
        if (curLevel < 0) {
            curLevel = 0;
        }

        if (inBracket[index]) {
            if (isAfterLineBreak[index]) {
                // closing the block
                if (values[index].equals(")") && !isAsKeyword[index]) {
                    int indexOpenBr = brOpenIndex[bracketIndex[index]];
                    int indexBeforeOpenBr = getLastNoBracketPosition(indexOpenBr);
                    if(alignedFlags[indexBeforeOpenBr]){
                        baseIndent = blockIndentFloor[tokenIndentLevels[indexBeforeOpenBr]];
                    } else {
                        baseIndent = brClosingIndent[bracketIndex[index]];
                    }
                    // The indentation comes from the opening bracket of the block that holds the
                    // token before "(", not from the block being closed.
                    indentation[index] = indentation[brOpenIndex[bracketIndex[indexBeforeOpenBr]]];

                }
                else {
                    baseIndent = blockIndentFloor[tokenIndentLevels[index]];
                    indentation[index] = indentation[brOpenIndex[bracketIndex[index]]];
                }
            }
            else if (values[index].equals(")") && !isAsKeyword[index]) {
                baseIndent = brClosingIndent[bracketIndex[index]];
                indentation[index] = indentation[brOpenIndex[bracketIndex[index]]];
            }

            if (!isAsKeyword[index] && endsStatement[index] && isSemikolon(values[index])) {
                baseIndent = blockIndentFloor[tokenIndentLevels[index]];
                indentation[index] = indentation[brOpenIndex[bracketIndex[index]]];
            }

            // isBlockEnd is one-shot: the first statement end inside a bracket restores
            // savedIndent and clears the flag.
            if (isBlockEnd && endsStatement[index]) {
                baseIndent = savedIndent;
                isBlockEnd = false;
            }
        }

        // Blanked tokens leave the tracking fields untouched, and "(" never becomes lastKeyword. A
        // token flagged isAsKeyword clears nextToken and currentLine instead of being recorded.
        if (!isAsKeyword[index]) {
            if (!values[index].equals("")) {
                currentLine = nextToken;
                lastValue = values[index];
                nextToken = values[index];
                currentIndex = index;
                if (!values[index].equals("(")) {
                    lastKeyword = values[index];
                }
            }
        } else {
            nextToken = "";
            currentLine = "";
        }

        // This carries the line-break count of the current token over as the count after the
        // previous token for the next call.
        numLineBreak = numLineBreakAfterCurToken;
    }

    /**
     * 标记当前Token已访问并前移
     */
    private void moveForward() {
        visited[index] = true;
        pre = curToken;
        // index must already point at the new token: pre takes the old curToken before curToken is
        // replaced.
        curToken = values[index];
    }

    /**
     * 根据换行设置标记关键字之后不换行
     */
    private void checkSqlKeywords() {
        // Matching is case-insensitive and whole-token, so "group by" and "order by" only match as
        // single tokens with exactly one space.
        switch (values[index].toLowerCase()) {
            case "from":
                if (!lineBreakAfterFrom) {
                    noLineBreak[index] = true;
                }
                break;
            case "where":
                if (!lineBreakAfterWhere) {
                    noLineBreak[index] = true;
                }
                break;
            case "group by":
                if (!lineBreakAfterGroupBy) {
                    noLineBreak[index] = true;
                }
                break;
            case "order by":
                if (!lineBreakAfterOrderBy) {
                    noLineBreak[index] = true;
                }
                break;
            case "having":
                if (!lineBreakAfterHaving) {
                    noLineBreak[index] = true;
                }
                break;
            case "on":
                if (!lineBreakAfterON) {
                    noLineBreak[index] = true;
                }
                break;
            case "into":
                // INTO is controlled by isSpaceRequired rather than a lineBreakAfter flag.
                if (!isSpaceRequired) {
                    noLineBreak[index] = true;
                }
                break;
            // Checked in this order: select, update, delete, then the join flag. Any token
            // reaching here that matches none of them falls under lineBreakForKeyword.
            default:
                if (isSelect(values[index])) {
                    if (!lineBreakAfterSelect) {
                        noLineBreak[index] = true;
                    }
                } else if (isUpdate(values[index])) {
                    if (!lineBreakAfterUpdate) {
                        noLineBreak[index] = true;
                    }
                } else if (isDelete(values[index])) {
                    if (!lineBreakAfterDelete) {
                        noLineBreak[index] = true;
                    }
                }
                else if(isJoinKeyword[index])
                {
                    if(!lineBreakAfterJOIN)
                    {
                        noLineBreak[index] = true;
                    }
                }
                else {
                    if (!lineBreakForKeyword) {
                        noLineBreak[index] = true;
                    }
                }
                break;
        }
    }



    /**
     * Subtracted in computeIndent, scaled by groupDepth for baseIndent.
     */
    short joinIndent;
    /**
     * 块类型名称
     */
    String[] blockType;

    /**
     * 保存主要关键字信息
     * @param masterKeyword 主关键字
     */
    private void recordMasterKeyword(String masterKeyword) {
        // Ending a comma list sets closingIndentCount to 1. lastLevel counts every master keyword
        // recorded.
        if (isCommaList) {
            closingIndentCount = 1;
        }
        isCommaList = false;
        isAlignmentAnchor[index] = true;
        blockType[index] = masterKeyword;
        lastLevel++;
    }

    /**
     * Added in computeIndent, scaled by groupDepth for baseIndent.
     */
    short followIndentDelta;

    short groupDepth;
    short closingIndentCount;
    /**
     * 重置圆括号的信息
     * @param brCnt 块编号
     */
    private void resetBracketState(int brCnt) {
        blankLineCounts[brCnt] = 0;
        brDepth[brCnt] = 0;
        brFirstToken[brCnt] = 0;
        brChildCount[brCnt] = 0;
        brHasBreak[brCnt] = false;
        brNoNewline[brCnt] = false;
        brClosingIndent[brCnt] = 0;
        brLastToken[brCnt] = 0;
        brIsSelect[brCnt] = false;
        brClosed[brCnt] = false;
        brIsJoin[brCnt] = false;
        brIsFrom[brCnt] = false;
        brIsWhere[brCnt] = false;
        brIsOn[brCnt] = false;
        isInsertBracket[brCnt] = false;
        brIsOrderBy[brCnt] = false;
        blockHasLiteral[brCnt] = false;
        brIsSubquery[brCnt] = false;
        beforeBr[brCnt] = "";
        afterBr[brCnt] = "";
        brOpenIndex[brCnt] = 0;
    }

    /**
     * 找到父块的编号
     * @param brCnt 块编号
     * @return 父块编号
     */
    private int findParentBracket(int brCnt) {
        // The scan starts at brCnt itself, whose depth never equals initBrLvl - 1. When no
        // shallower block exists it stops at 0, so 0 means both "no parent" and "block 0".
        boolean searchedFound = false;
        int currentBrCnt;
        if (brCnt >= 1) {
            int initBrLvl = brDepth[brCnt];
            currentBrCnt = brCnt;
            while (currentBrCnt >= 1 && !searchedFound) {
                if (brDepth[currentBrCnt] == initBrLvl - 1) {
                    searchedFound = true;
                } else {
                    currentBrCnt--;
                }
            }
        } else {
            currentBrCnt = 0;
        }
        return currentBrCnt;
    }
    /**
     * 向前查找同一层级且未关闭的块
     * @param brCnt 块编号
     * @return 块编号
     */
    private int findSameLevelBracket(int brCnt) {
        boolean searchedFound = false;
        int initBrLvl = brDepth[brCnt];
        int currentBrCnt = brCnt;
        // brCnt itself is checked first. The result is -1 when no open block at this depth is
        // found.
        while (currentBrCnt >= 0 && !searchedFound) {
            if (brDepth[currentBrCnt] == initBrLvl && !brClosed[currentBrCnt]) {
                searchedFound = true;
            } else {
                currentBrCnt--;
            }
        }
        return currentBrCnt;
    }

    /**
     * 根据startPos从当前位置查找前一个Token，若当前Token前有空格则返回空串
     * @param startPos Token位置
     * @return Token名称
     */
    private String getPrevTokenBeforeSpace(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        // Every search helper leaves the position it stopped at in noCommentPostion, and the
        // position helpers return it. Any later search overwrites it, so read it right after the
        // call that set it.
        noCommentPostion = startPos;
        // Leading spaces on the start token give "" at once. Otherwise the previous non-empty
        // token is returned, comments included.
        if (spacesBeforeCurToken[noCommentPostion] > 0) {
            tokenFound = "";
            searchedFound = true;
        }
        // Index 1 is the lowest position examined, so index 0 is never returned as a match.
        while (noCommentPostion > 1 && !searchedFound) {
            noCommentPostion--;
            if (!values[noCommentPostion].equals("")) {
                tokenFound = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return tokenFound;
    }
    /**
     * 查找到的Token的位置
     */
    int noCommentPostion;

    /**
     * 根据startPos从当前位置向前查找非注释Token
     * @param startPos 位置
     * @return Token的位置
     */
    private int getPrevNonCommentPosition(int startPos) {
        getPrevNonCommentToken(startPos);
        return noCommentPostion;
    }

    /**
     * 根据startPos从当前位置向前查找非注释Token
     * @param startPos 位置
     * @return Token名称
     */
    private String getPrevNonCommentToken(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion > 1 && !searchedFound) {
            noCommentPostion--;
            if (!isComment[noCommentPostion] && !values[noCommentPostion].equals("")) {
                tokenFound = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return tokenFound;
    }
    /**
     * 根据startPos从当前位置向前查找Token，遇到注释后函数返回
     * @param startPos 位置
     * @return Token名称
     */
    private String getPrevTokenUntilComment(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        boolean commentFound = false;
        noCommentPostion = startPos;
        // Stops at the first comment and returns "" then, unlike getPrevNonCommentToken, which
        // steps over comments.
        while (noCommentPostion > 1 && !searchedFound && !commentFound) {
            noCommentPostion--;
            if (!isComment[noCommentPostion]) {
                if (!values[noCommentPostion].equals("")) {
                    tokenFound = values[noCommentPostion];
                    searchedFound = true;
                }
            } else {
                commentFound = true;
            }
        }
        return tokenFound;
    }

    /**
     * 从startPos开始，寻找下一个Token的位置
     * @param startPos 位置
     * @return Token位置
     */
    private int searchNextTokenPosition(int startPos) {
        // numberOfTokens + 1 means no further token. startPos itself is checked, whereas
        // searchNextTokenPosAfterStartPos starts one later.
        int foundPos = numberOfTokens + 1;
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion <= numberOfTokens && !searchedFound) {
            if (!values[noCommentPostion].equals("")) {
                foundPos = noCommentPostion;
                searchedFound = true;
            }
            noCommentPostion++;
        }
        return foundPos;
    }
    /**
     * 查找下一个位置的Token
     * @param startPos 开始位置
     * @return 新Token的位置
     */
    private int searchNextTokenPosAfterStartPos(int startPos) {
        int foundPos = numberOfTokens + 1;
        boolean searchedFound = false;
        noCommentPostion = startPos + 1;
        while (noCommentPostion <= numberOfTokens && !searchedFound) {
            if (!values[noCommentPostion].equals("")) {
                foundPos = noCommentPostion;
                searchedFound = true;
            }
            noCommentPostion++;
        }
        return foundPos;
    }

    /**
     * 从当前位置查找下一个Token
     * @param startPos 开始的Token位置
     * @return Token名称
     */
    private String getNextNonEmptyToken(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        // The loop advances before reading, so when the scan reaches the last token it reads
        // values[numberOfTokens + 1]; the token arrays must have an entry at that position.
        while (noCommentPostion <= numberOfTokens && !searchedFound) {
            noCommentPostion++;
            if (!values[noCommentPostion].equals("")) {
                tokenFound = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return tokenFound;
    }

    /**
     * 从当前位置查找后一个Token（Token之前无空格）
     * @param startPos 开始的Token位置
     * @return 查找到的Token名称
     */
    private String getNextAdjacentToken(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion <= numberOfTokens && !searchedFound) {
            noCommentPostion++;
            if (!values[noCommentPostion].equals("")) {
                // Only the first non-empty token is checked. If it has leading spaces the result
                // is "" and the scan does not go further.
                if (spacesBeforeCurToken[noCommentPostion] == 0) {
                    tokenFound = values[noCommentPostion];
                } else {
                    tokenFound = "";
                }
                searchedFound = true;
            }
        }
        return tokenFound;
    }
    /**
     * 跳过下一个两个Token
     * @param startPos 开始的Token位置
     * @return 查找到的Token位置
     */
    private int skipNextTwoTokens(int startPos) {
        // The second call starts from where the first stopped, so this yields the position of the
        // second non-empty token after startPos.
        getNextNonEmptyToken(startPos);
        getNextNonEmptyToken(noCommentPostion);
        return noCommentPostion;
    }

    /**
     *  返回下一个非空非左括号非注释的Token下标
     * @param startPos 开始的Token位置
     * @return 查找到的Token位置
     */
    private int getNextNoBracketPosition(int startPos) {
        getNextNoBracketNoComment(startPos);
        return noCommentPostion;
    }

    /**
     * 从当前位置向后查找非左圆括号和非注释的Token
     * @param startPos 开始的Token位置
     * @return 查找到的Token名称
     */
    private String getNextNoBracketNoComment(int startPos) {
        String next = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion <= numberOfTokens && !searchedFound) {
            noCommentPostion++;
            if (!isComment[noCommentPostion] && !values[noCommentPostion].equals("") && !values[noCommentPostion].equals("(")) {
                next = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return next;
    }

    /**
     * 从当前位置向后统计到第一个非左圆括号Token为止的左圆括号数（忽略注释）
     * @param startPos 开始的Token位置
     * @return 左括号的个数
     */
    private short countOpenBracketsAhead(int startPos) {
        boolean endOfLoopFound = false;
        short openBracketsFound = 0;
        noCommentPostion = startPos;
        while (noCommentPostion <= numberOfTokens && !endOfLoopFound) {
            noCommentPostion++;
            // Counts "(" up to the first real token, skipping comments. For example, "( ( SELECT"
            // gives 2.
            if (!isComment[noCommentPostion] && !values[noCommentPostion].equals("(") && !values[noCommentPostion].equals("")) {
                endOfLoopFound = true;
            }
            if (!isComment[noCommentPostion] && values[noCommentPostion].equals("(")) {
                openBracketsFound++;
            }
        }
        return openBracketsFound;
    }

    /**
     * 从当前位置向下取得非注释Token
     * @param startPos 开始的Token位置
     * @return 查找到的Token名称
     */
    private String getNextNoCommentToken(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion <= numberOfTokens && !searchedFound) {
            noCommentPostion++;
            if (!isComment[noCommentPostion] && !values[noCommentPostion].equals("")) {
                tokenFound = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return tokenFound;
    }

    /**
     * 从当前位置向下获取非注释Token的位置
     * @param startPos 开始的Token位置
     * @return 查找到的Token位置
     */
    private int getNextNoCommentPosition(int startPos) {
        getNextNoCommentToken(startPos);
        return noCommentPostion;
    }

    /**
     * 从当前位置向后拼接nTimes个Token
     * @param startPos 开始的Token位置
     * @param nTimes 查找次数
     * @param addBlank 空格方式："1"、"n"或"M1"
     * @return 拼接的Token
     */
    private String findToken(int startPos, int nTimes, String addBlank) {
        StringBuilder tokenFound = new StringBuilder();
        int nTimesFound = 0;
        noCommentPostion = startPos;
        while (noCommentPostion <= numberOfTokens && nTimesFound < nTimes) {
            noCommentPostion++;
            if (!values[noCommentPostion].equals("")) {
                // "1" puts one space before each token and "n" keeps the original spacing, capped
                // at MAX_SPACES_NUMBER. "M1" keeps at most one space, so 3 spaces give spaces[1].
                // Any other mode joins tokens with no separator, and comments are included.
                if (addBlank.equalsIgnoreCase("1")) {
                    tokenFound.append(" ");
                }
                if (addBlank.equalsIgnoreCase("n")) {
                    tokenFound.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[noCommentPostion])]);
                }
                if (addBlank.equalsIgnoreCase("M1")) {
                    tokenFound.append(spaces[Math.min(1, spacesBeforeCurToken[noCommentPostion])]);
                }
                tokenFound.append(values[noCommentPostion]);
                nTimesFound++;
            }
        }
        return tokenFound.toString();
    }

    /**
     * 从当前位置向后拼接14个非注释Token
     * @param startPos 开始的Token位置
     * @return 拼接的Token
     */
    private String concatNextTokens(int startPos) {
        StringBuilder tokenFound = new StringBuilder();
        int nTimesFound = 0;
        noCommentPostion = startPos;
        // Comments are skipped and each token gets a leading space, so a non-empty result starts
        // with a space.
        while (noCommentPostion <= numberOfTokens && nTimesFound < 14) {
            noCommentPostion++;
            if (!values[noCommentPostion].equals("") && !isComment[noCommentPostion]) {
                tokenFound.append(" ");
                tokenFound.append(values[noCommentPostion]);
                nTimesFound++;
            }
        }
        return tokenFound.toString();
    }

    /**
     * 从当前位置向前查找非左括号非注释的Token
     * @param startPos 开始位置
     * @return 查找到的Token名称
     */
    private String getLastNoBracketNoComment(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion > 1 && !searchedFound) {
            noCommentPostion--;
            if (!isComment[noCommentPostion] && !values[noCommentPostion].equals("") && !values[noCommentPostion].equals("(")) {
                tokenFound = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return tokenFound;
    }

    /**
     * 从当前位置向前查找非左括号非注释Token的位置
     * @param startPos 当前Token位置
     * @return Token位置
     */
    public int getLastNoBracketPosition(int startPos) {
        getLastNoBracketNoComment(startPos);
        return noCommentPostion;
    }

    /**
     * 通过startPos向前寻找Token的名称
     * @param startPos 开始位置
     * @return 查找到的Token名称
     */
    private String findToken(int startPos) {
        String tokenFound = "";
        boolean searchedFound = false;
        noCommentPostion = startPos;
        while (noCommentPostion > 1 && !searchedFound) {
            noCommentPostion--;
            if (!values[noCommentPostion].equals("")) {
                tokenFound = values[noCommentPostion];
                searchedFound = true;
            }
        }
        return tokenFound;
    }

    /**
     *  找出前一个非空Token的位置
     * @param startPos 开始的Token位置
     * @return 查找到的Token位置
     */
    private int findLastPosition(int startPos) {
        noCommentPostion = startPos - 1;
        // A non-empty direct predecessor is returned at once. Otherwise findToken walks back and
        // leaves the found position in noCommentPostion.
        if (noCommentPostion > 0 && values[noCommentPostion].equals("")) {
            findToken(noCommentPostion);
        }
        return noCommentPostion;
    }

    /**
     * 将给定数量(nbrOfTokensToBeSetToNIL)的令牌设置为NIL，从currentT开始
     * @param currentT 当前Token位置
     * @param nbrOfTokensToBeSetToNIL 当前Token的个数
     */
    private void setTokenToNil(int currentT, int nbrOfTokensToBeSetToNIL) {
        int nbrOfNonNullTokensProcessed = 0;
        int i = currentT;
        while ((nbrOfNonNullTokensProcessed < nbrOfTokensToBeSetToNIL) && (i <= numberOfTokens)) {
            // Only non-empty tokens count toward the total, and currentT itself is included.
            // Blanked tokens are skipped by every search helper afterwards.
            if (!values[i].equalsIgnoreCase("")) {
                values[i] = "";
                spacesBeforeCurToken[i] = 0;
                emptyLineNum[i] = 0;
                nbrOfNonNullTokensProcessed++;
            }
            i++;
        }
    }

    /**
     * 追加到格式化结果
     * @param text SQL语句
     */
    private void addToFormatResultStr(String text) {
        // Null and empty text add nothing.
        if (text != null && !text.equals("")) {
            result.append(text);
        }
    }
}
