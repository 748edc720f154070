package com.norrolix.common.sql.format.sqlinform.old;
import javax.swing.text.SimpleAttributeSet;

/**
 * Formats SQL through parallel arrays: token arrays are indexed 1 to tokenCount, group arrays by
 * the number in blockIndex, and node arrays by the number in blockIndex2. The passes feed each
 * other: markTokenRoles reads brPrecedingMasterKeyword from assignGroupKeywords, and
 * markJoinScopes and computeWordLengths read the inSql and isEndOfSql flags that buildWords sets.
 */
public class SQLForm {

    int groupCapacity;
    int nestCapacity;
    short indentSize = 7;
    int[] sqlLength;
    short[] sqlLevel;
    int[] sqlStartIndex;
    int[] sqlEndIndex;
    short[] lineIndents;
    boolean[] sqlInBrackets;
    boolean[] inParentheses;
    boolean[] hasAlignedLine;
    boolean[] inCaseBlock;
    String[] tokens;
    boolean[] isBlockEnd;
    boolean[] isDoubleQuoteEnd;
    boolean[] isDeclare;
    boolean[] isCloseParenBlock;
    boolean[] isEndOfSql;
    boolean[] breakAfterToken;
    boolean[] breakAfter2;
    boolean[] inComment;
    boolean[] isSkipped;
    boolean[] inSql;
    boolean[] inSmallSql;
    boolean[] inJoin;
    boolean[] isIndentedFcOwn;
    boolean[] isCaseStart;
    boolean[] isDoubleQuoteStart;
    boolean[] isClauseStart;
    boolean[] isBindVariable;
    boolean[] isInsert;
    boolean[] isNumber;
    boolean[] isJoinStart;
    int[] blockIndex;
    short[] blockIndex2;
    short[] blockDepths;
    short[] tokenLengths;
    short[] brLevel;
    boolean[] groupHasWord;
    boolean[] isKeywordBlock;
    boolean[] brSurroundsSql;
    boolean[] brSurroundsCondition;
    boolean[] brSurroundsCase;
    boolean[] brAfterMasterKeyword;
    boolean[] groupHasKeyword;
    String[] tokenTypes;
    String[] aliasText;
    String[] brPrecedingMasterKeyword;
    short[] levelStack = new short[bufferCapacity];
    String lastKeyword;
    /**
     * Shared cursor for every pass; each pass resets it to 1.
     */
    int tokenIndex;
    int tokenCount;
    boolean enabled;
    boolean compactMode;
    boolean inQuote;
    int currentIndent;
    String databaseType;
    boolean breakAfterCase;
    String bracketSpaces;
    String commaSpaces;
    String equalSpaces;
    int blockCount;

    SimpleAttributeSet textStyle = new SimpleAttributeSet();
    SimpleAttributeSet keywordStyle = new SimpleAttributeSet();
    SimpleAttributeSet identifierStyle = new SimpleAttributeSet();
    SimpleAttributeSet commentStyle = new SimpleAttributeSet();

    /**
     * Gives each token a group number in blockIndex, numbered in opening order with 0 as the top
     * level. A group opens at an unskipped "(" or statement word, and a ")" returns to the parent.
     * brLevel keeps the bracket depth, and tokenTypes keeps the last word before the "(".
     */
    private void assignGroups() {
        short wordDepth = 0;
        int groupCounter = 0;
        int currentGroup = 0;
        String lastWord = "";
        boolean bDefaultValueHack = false;
        resetToken(groupCounter);
        tokenIndex = 0;
        // Token 0 belongs to group 0. Real tokens run from 1 to tokenCount.
        blockIndex[tokenIndex] = currentGroup;
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            blockIndex[tokenIndex] = currentGroup;
            if (tokens[tokenIndex].equals("(") && !isSkipped[tokenIndex]) {
                // Flags a "(" that directly starts a statement. The flag keeps the clause-start
                // step below from claiming another group, and it is cleared only when the
                // statement word is reached, after that step.
                if (isStatementStart(getFollowingWord(tokenIndex),
                        advanceNextSignificant(tokenIndex))) {
                    bDefaultValueHack = true;
                }
                groupCounter++;
                wordDepth++;
                currentGroup = groupCounter;
                blockIndex[tokenIndex] = currentGroup;
                resetToken(currentGroup);
                tokenTypes[currentGroup] = lastWord;
                brLevel[currentGroup] = wordDepth;
            }
            if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex]) {
                // A statement word right after "(" stays in the group that "(" opened, so "(select
                // ...)" forms one group, not two.
                if (getPrecedingWord(tokenIndex).equals("(") == false) {
                    groupCounter++;
                    currentGroup = groupCounter;
                    blockIndex[tokenIndex] = currentGroup;
                    resetToken(currentGroup);
                    isKeywordBlock[currentGroup] = true;
                    brLevel[currentGroup] = wordDepth;
                }
            }
            if (isClauseStart[tokenIndex] && (tokenLengths[tokenIndex] > 0 || tokenIndex == 1)) {
                if (inComment[advancePrecedingWord(tokenIndex)] == false) {
                    if (isStatementStart(getFollowingWord(tokenIndex), advanceNextSignificant(tokenIndex))) {
                        if (bDefaultValueHack == false) {
                            // The clause word joins the group that the following statement word
                            // will open (groupCounter + 1) without using up that number, so both
                            // share one group. This is skipped after a "(" that starts a
                            // statement, because that "(" already opened the group.
                            currentGroup = groupCounter + 1;
                            blockIndex[tokenIndex] = currentGroup;
                        }
                    }
                }
            }
            if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex]) {
                bDefaultValueHack = false;
            }
            if (tokens[tokenIndex].equals(")") && !isSkipped[tokenIndex]) {
                wordDepth--;
                // Keeps the depth at 0 when there are more ")" than "(".
                if (wordDepth < 0)
                    wordDepth = 0;

                // For a group opened by a statement word, the ")" is first recorded in the group
                // findSameDepthIndex returns, and only then does currentGroup move to its parent.
                if (isKeywordBlock[currentGroup]) {
                    currentGroup = findSameDepthIndex(currentGroup);
                    blockIndex[tokenIndex] = currentGroup;
                }
                currentGroup = findParentIndex(currentGroup);
            }
            if (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false && !isSkipped[tokenIndex]) {
                lastWord = tokens[tokenIndex];
            }
            tokenIndex++;
        }
    }

    /**
     * Records each group's statement word in aliasText and, for bracket groups, the keyword of the
     * parent group. It reads blockIndex, so assignGroups must run first.
     */
    private void assignGroupKeywords() {
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            if (!isSkipped[tokenIndex]) {
                if (tokens[tokenIndex].equals("(")) {
                    // The parent's keyword is already set here, because the parent's statement
                    // word comes before this "(".
                    brPrecedingMasterKeyword[blockIndex[tokenIndex]] = aliasText[findParentIndex(blockIndex[tokenIndex])];
                }
                if (isStatementStart(tokens[tokenIndex], tokenIndex)) {
                    aliasText[blockIndex[tokenIndex]] = tokens[tokenIndex];
                }
                // "with" names its group only if no statement word has done so, and a later
                // statement word still overwrites it.
                if (tokens[tokenIndex].equalsIgnoreCase("with")) {
                    if (aliasText[blockIndex[tokenIndex]].equals("")) {
                        aliasText[blockIndex[tokenIndex]] = tokens[tokenIndex];
                    }
                }
            }
            tokenIndex++;
        }
    }

    private void markTokenRoles() {
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            if (!isSkipped[tokenIndex]) {
                if (isStatementStart(tokens[tokenIndex], tokenIndex)) {
                    brSurroundsSql[blockIndex[tokenIndex]] = true;
                    groupHasKeyword[blockIndex[tokenIndex]] = true;
                }
                if (tokens[tokenIndex].equals("(")) {
                    String precedingWord = getPrecedingSignificantWord(tokenIndex);
                    String followingWord = getFollowingWord(tokenIndex);
                    if (precedingWord.equalsIgnoreCase("with")) {
                        // WITH followed by bracketed NOLOCK is a table hint, so that group is not
                        // marked.
                        if (!followingWord.equalsIgnoreCase("NOLOCK")) {
                            brAfterMasterKeyword[blockIndex[tokenIndex]] = true;
                        }
                    }
                    // && binds tighter than ||, so the "set" test applies only to the update case.
                    // Any bracket group that follows "values", or whose parent keyword is insert
                    // or create, is marked whatever word comes before it.
                    if (precedingWord.equalsIgnoreCase("values") || brPrecedingMasterKeyword[blockIndex[tokenIndex]].equalsIgnoreCase("insert")
                            || brPrecedingMasterKeyword[blockIndex[tokenIndex]].equalsIgnoreCase("create")
                            || brPrecedingMasterKeyword[blockIndex[tokenIndex]].equalsIgnoreCase("update") && precedingWord.equalsIgnoreCase("set")) {
                        brAfterMasterKeyword[blockIndex[tokenIndex]] = true;
                    }
                    if ((!brSurroundsSql[blockIndex[tokenIndex]])
                            && (precedingWord.equalsIgnoreCase("where") || precedingWord.equalsIgnoreCase("having")
                            || precedingWord.equalsIgnoreCase("and") || precedingWord.equalsIgnoreCase("not") || precedingWord.equalsIgnoreCase("or")
                            || precedingWord.equalsIgnoreCase("when") || precedingWord.equalsIgnoreCase("on"))) {
                        brSurroundsCondition[blockIndex[tokenIndex]] = true;
                    }
                    if (getFollowingWord(tokenIndex).equalsIgnoreCase("case")) {
                        brSurroundsCase[blockIndex[tokenIndex]] = true;
                    }
                }
            }
            tokenIndex++;
        }
    }

    // Merges multi-word keywords such as "left outer join" into a single token.
    private void normalizeJoins() {
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            if (!isSkipped[tokenIndex]) {
                // Three-word forms are tried before two-word ones. A merge rewrites the current
                // token in its original case and clears the absorbed words, so later passes see
                // one token. The && limits the Oracle test to "order siblings by", and below to
                // start with and connect by.
                String jointWord = tokens[tokenIndex] + " " + joinNextWords(tokenIndex, 2);
                if (jointWord.equalsIgnoreCase("left outer join") || jointWord.equalsIgnoreCase("right outer join")
                        || jointWord.equalsIgnoreCase("full inner join") || jointWord.equalsIgnoreCase("full outer join")
                        || jointWord.equalsIgnoreCase("order siblings by") && databaseType.equalsIgnoreCase("Oracle")) {
                    tokens[tokenIndex] = jointWord;
                    clearTokens(advanceToNextWord(tokenIndex), 2);
                }
                jointWord = tokens[tokenIndex] + " " + joinNextWords(tokenIndex, 1);
                if (jointWord.equalsIgnoreCase("inner join") || jointWord.equalsIgnoreCase("outer join")
                        || jointWord.equalsIgnoreCase("full join") || jointWord.equalsIgnoreCase("left join")
                        || jointWord.equalsIgnoreCase("right join") || jointWord.equalsIgnoreCase("order by") || jointWord.equalsIgnoreCase("sort by")
                        || jointWord.equalsIgnoreCase("group by") || jointWord.equalsIgnoreCase("union all") || jointWord.equalsIgnoreCase("cross join")
                        || jointWord.equalsIgnoreCase("select distinct")
                        || jointWord.equalsIgnoreCase("start with") && databaseType.equalsIgnoreCase("Oracle")
                        || jointWord.equalsIgnoreCase("connect by") && databaseType.equalsIgnoreCase("Oracle")) {
                    tokens[tokenIndex] = jointWord;
                    clearTokens(advanceToNextWord(tokenIndex), 1);
                }
            }
            tokenIndex++;
        }
    }

    // Splits the token stream into nested SQL nodes and records where each node starts and ends.
    private void buildWords() {
        short nodeCount = 0;
        int statementGroup = 0;
        short caseDepth = 0;
        short nodeIdx = 0;
        boolean bParsing = false;

        for (int idx = 0; idx <= nestCapacity - 1; idx++) {
            sqlInBrackets[idx] = false;
            inParentheses[idx] = false;
            hasAlignedLine[idx] = false;
            inCaseBlock[idx] = false;
            sqlLevel[idx] = 0;
            sqlStartIndex[idx] = 0;
            // Each node's end defaults to the last token, so a node that is never ended explicitly
            // still counts as open in the enclosing-node search.
            sqlEndIndex[idx] = tokenCount;
            lineIndents[idx] = 0;
        }
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            int dummy1 = advancePrecedingWord(tokenIndex);
            int dummy2 = advanceToNextWord(tokenIndex);
            // Node membership is carried from word to word: a token is in SQL when the previous
            // word was and did not close the statement.
            if (inSql[dummy1] && !isCloseParenBlock[dummy1]) {
                inSql[tokenIndex] = true;
                blockIndex2[tokenIndex] = nodeIdx;
            } else {
                inSql[tokenIndex] = false;
            }
            if (tokens[tokenIndex].equals("(") && !isSkipped[tokenIndex]
                    || isClauseStart[tokenIndex] && (tokenLengths[tokenIndex] > 0 || tokenIndex == 1)) {
                // A "(" or clause start directly followed by a statement word opens the node
                // itself and sets bParsing. The statement word then only clears bParsing instead
                // of opening a second node.
                if (!bParsing) {
                    if (isStatementStart(getFollowingWord(tokenIndex), advanceNextSignificant(tokenIndex))) {
                        nodeCount++;
                        nodeIdx = nodeCount;
                        blockIndex2[tokenIndex] = nodeIdx;
                        sqlLevel[nodeIdx] = brLevel[blockIndex[tokenIndex]];
                        // A node's level is its group's bracket depth plus the open brackets
                        // counted from this token.
                        sqlLevel[nodeIdx] += countOpenParens(tokenIndex);
                        bParsing = true;

                        if (tokens[tokenIndex].equals("(")) {
                            sqlInBrackets[nodeIdx] = true;
                        }
                        if (isClauseStart[tokenIndex] && tokenLengths[tokenIndex] > 0) {
                            inParentheses[nodeIdx] = true;
                        }
                        isInsert[tokenIndex] = true;
                        sqlStartIndex[nodeIdx] = tokenIndex;
                        // The first node of a statement fixes statementGroup. A node opened while
                        // already inside SQL is nested and is flagged inCaseBlock instead.
                        if (!inSql[tokenIndex]) {
                            statementGroup = blockIndex[tokenIndex];
                            groupHasWord[statementGroup] = true;
                            inSql[tokenIndex] = true;
                        } else {
                            inCaseBlock[nodeIdx] = true;
                        }
                    }
                }
            }

            if (!isSkipped[tokenIndex]) {
                if (isStatementStart(tokens[tokenIndex], tokenIndex)) {
                    if (bParsing == false) {
                        nodeCount++;
                        nodeIdx = nodeCount;
                        blockIndex2[tokenIndex] = nodeIdx;
                        sqlLevel[nodeIdx] = brLevel[blockIndex[tokenIndex]];
                        hasAlignedLine[nodeIdx] = true;
                        isInsert[tokenIndex] = true;
                        sqlStartIndex[nodeIdx] = tokenIndex;
                        if (!inSql[tokenIndex]) {
                            statementGroup = blockIndex[tokenIndex];
                            groupHasWord[statementGroup] = true;
                            inSql[tokenIndex] = true;
                        } else {
                            inCaseBlock[nodeIdx] = true;
                        }
                    }
                    bParsing = false;
                }
            }
            // Skipped tokens take no part in ending a node unless they are a declare, a block end
            // or a closing double quote.
            if (isSkipped[tokenIndex] && !isDeclare[tokenIndex] && !isBlockEnd[tokenIndex]
                    && !isDoubleQuoteEnd[tokenIndex]) {
            } else {
                String nextWord = getNextVisibleWord(tokenIndex);
                if (inSql[tokenIndex]) {
                    if (tokenIndex == tokenCount) {
                        isEndOfSql[tokenIndex] = true;
                        sqlEndIndex[nodeIdx] = tokenIndex;
                        isCloseParenBlock[tokenIndex] = true;
                    }
                    if (tokens[tokenIndex].equals(";") && !isSkipped[tokenIndex]) {
                        isEndOfSql[tokenIndex] = true;
                        sqlEndIndex[nodeIdx] = tokenIndex;
                        isCloseParenBlock[tokenIndex] = true;
                    }
                    if (tokens[tokenIndex].equals(")")) {
                        if (isStatementStart(getNextVisibleWord(tokenIndex), advanceNextVisible(tokenIndex))) {
                            isEndOfSql[tokenIndex] = true;
                            sqlEndIndex[nodeIdx] = tokenIndex;
                        }
                        if (brSurroundsSql[blockIndex[tokenIndex]]) {
                            isEndOfSql[tokenIndex] = true;
                            sqlEndIndex[nodeIdx] = tokenIndex;
                        }
                        // The ")" closes the whole statement only when the word after it belongs
                        // to a group numbered below the statement's group.
                        if (blockIndex[dummy2] < statementGroup) {
                            isCloseParenBlock[tokenIndex] = true;
                        }
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase("(") == false && tokens[tokenIndex].equalsIgnoreCase(")") == false
                            && bParsing == false) {
                        if (isStatementStart(getNextVisibleWord(tokenIndex), advanceNextVisible(tokenIndex))) {
                            isEndOfSql[tokenIndex] = true;
                            sqlEndIndex[nodeIdx] = tokenIndex;
                            if (blockIndex[tokenIndex] == statementGroup) {
                                isCloseParenBlock[tokenIndex] = true;
                            }
                        }
                    }
                    // For Oracle, a "/" or "Run" in the statement's group ends the node without
                    // closing the statement.
                    if (databaseType.equalsIgnoreCase("Oracle") && blockIndex[advanceToNextWord(tokenIndex)] == statementGroup
                            && (nextWord.equalsIgnoreCase("Run") || nextWord.equals("/")) && tokenLengths[advanceToNextWord(tokenIndex)] > 0) {
                        isEndOfSql[tokenIndex] = true;
                        sqlEndIndex[nodeIdx] = tokenIndex;
                    }
                    // For SQL Server a statement ends before control-flow words. caseDepth counts
                    // open CASE expressions so that an end, else or then inside one does not end
                    // the statement. The depth is updated after the check, so a token's own case
                    // or end affects only later words.
                    if (databaseType.equalsIgnoreCase("SQL Server")) {
                        if (tokens[tokenIndex].equals(")") && blockIndex[dummy2] == statementGroup
                                || tokens[tokenIndex].equals(")") == false && blockIndex[tokenIndex] == statementGroup) {
                            if (nextWord.equalsIgnoreCase("Open") || nextWord.equalsIgnoreCase("While") || nextWord.equalsIgnoreCase("Loop")
                                    || nextWord.equalsIgnoreCase("If") || nextWord.equalsIgnoreCase("Print") || nextWord.equalsIgnoreCase("Go")
                                    || nextWord.equalsIgnoreCase("Exec") || nextWord.equalsIgnoreCase("end") && caseDepth == 0 || nextWord.equalsIgnoreCase("else") && caseDepth == 0
                                    || nextWord.equalsIgnoreCase("then") && caseDepth == 0) {
                                isEndOfSql[tokenIndex] = true;
                                sqlEndIndex[nodeIdx] = tokenIndex;
                                isCloseParenBlock[tokenIndex] = true;
                            }
                        }
                        if (tokens[tokenIndex].equalsIgnoreCase("case")) {
                            caseDepth++;
                        }
                        if (tokens[tokenIndex].equalsIgnoreCase("end") && caseDepth > 0) {
                            caseDepth--;
                        }
                    }
                }

                // A node that ends without closing the statement hands back to the nearest earlier
                // node with a lower level whose end lies past this token. The downward loop keeps
                // only the first match. Example: node 1 at level 0 ends at token 40, node 2 at
                // level 1 ends at token 20, and node 3 at level 2 ends at token 15, so node 2
                // becomes current again. With no match nodeIdx is unchanged.
                if (isEndOfSql[tokenIndex] && isCloseParenBlock[tokenIndex] == false) {
                    boolean bFound = false;
                    short newNodeIdx = 0;
                    for (short iNest = (short) (nodeIdx - 1); iNest >= 1; iNest--) {
                        if (bFound != true && sqlLevel[iNest] < sqlLevel[nodeIdx] && sqlEndIndex[iNest] > tokenIndex) {
                            bFound = true;
                            newNodeIdx = iNest;
                        }
                    }
                    if (bFound) {
                        nodeIdx = newNodeIdx;
                    }
                }
                // Closing the statement clears the current node, so following tokens get no node
                // until a new one opens.
                if (isCloseParenBlock[tokenIndex]) {
                    nodeIdx = 0;
                }
            }
            tokenIndex++;
        }
    }

    /**
     * flag[g] marks an open join scope in group g. Tokens inherit inJoin from the previous word
     * until one is marked breakAfter2. A scope ends at a node's end or before where, order by,
     * group by, having or another join word, which lets a second join in the same group open a
     * fresh scope. Tokens are compared in their merged form, so normalizeJoins must run first.
     */
    private void markJoinScopes() {
        boolean[] flag = new boolean[groupCapacity];
        for (int idx = 0; idx <= groupCapacity - 1; idx++)
            flag[idx] = false;

        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            int dummy1 = advancePrecedingWord(tokenIndex);

            if (inJoin[dummy1] && !breakAfter2[dummy1]) {
                inJoin[tokenIndex] = true;
            } else {
                inJoin[tokenIndex] = false;
            }

            if (inSql[tokenIndex] && !inComment[tokenIndex]) {
                if (!flag[blockIndex[tokenIndex]]) {
                    if (tokens[tokenIndex].equalsIgnoreCase("left outer join") || tokens[tokenIndex].equalsIgnoreCase("right outer join")
                            || tokens[tokenIndex].equalsIgnoreCase("full inner join") || tokens[tokenIndex].equalsIgnoreCase("full outer join")
                            || tokens[tokenIndex].equalsIgnoreCase("inner join") || tokens[tokenIndex].equalsIgnoreCase("outer join")
                            || tokens[tokenIndex].equalsIgnoreCase("full join") || tokens[tokenIndex].equalsIgnoreCase("left join")
                            || tokens[tokenIndex].equalsIgnoreCase("right join") || tokens[tokenIndex].equalsIgnoreCase("cross join")
                            || tokens[tokenIndex].equalsIgnoreCase("join")) {
                        isJoinStart[tokenIndex] = true;
                        inJoin[tokenIndex] = true;
                        flag[blockIndex[tokenIndex]] = true;
                    }
                }

                if (isEndOfSql[tokenIndex] && flag[blockIndex[tokenIndex]]) {
                    breakAfter2[tokenIndex] = true;
                    inJoin[tokenIndex] = true;
                    // Clears the flag of the next visible token's group, which after a ")" may
                    // differ from this token's group.
                    flag[blockIndex[advanceNextVisible(tokenIndex)]] = false;
                }
                if (flag[blockIndex[advanceNextVisible(tokenIndex)]]) {
                    String nextWord = getNextVisibleWord(tokenIndex);
                    if (nextWord.equalsIgnoreCase("where") || nextWord.equalsIgnoreCase("order by") || nextWord.equalsIgnoreCase("order siblings by")
                            || nextWord.equalsIgnoreCase("sort by") || nextWord.equalsIgnoreCase("group by") || nextWord.equalsIgnoreCase("having")
                            || nextWord.equalsIgnoreCase("left outer join") || nextWord.equalsIgnoreCase("right outer join")
                            || nextWord.equalsIgnoreCase("full inner join") || nextWord.equalsIgnoreCase("full outer join") || nextWord.equalsIgnoreCase("inner join")
                            || nextWord.equalsIgnoreCase("outer join") || nextWord.equalsIgnoreCase("left join") || nextWord.equalsIgnoreCase("full join")
                            || nextWord.equalsIgnoreCase("right join") || nextWord.equalsIgnoreCase("cross join") || nextWord.equalsIgnoreCase("join")) {
                        breakAfter2[tokenIndex] = true;
                        inJoin[tokenIndex] = true;
                        flag[blockIndex[advanceNextVisible(tokenIndex)]] = false;
                    }
                }
            }
            tokenIndex++;
        }
    }

    private void applySpacingRules() {
        if (compactMode) {
            blockDepths[1] = 0;
        }

        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            int dummy1 = advanceToNextWord(tokenIndex);
            // Skipped tokens are still spaced when marked as indented, bind variable, clause start
            // or opening double quote.
            if (!isSkipped[tokenIndex] || isIndentedFcOwn[tokenIndex] || isBindVariable[tokenIndex]
                    || isClauseStart[tokenIndex] || isDoubleQuoteStart[tokenIndex]) {
                // In compact mode no space goes before the first token, a token with nonzero
                // tokenLengths gets exactly one space, and tokenLengths is capped at 1.
                if (compactMode) {
                    if (tokenLengths[tokenIndex] > 0 && blockDepths[tokenIndex] == 0) {
                        blockDepths[tokenIndex]++;
                    }
                    if (blockDepths[tokenIndex] > 1) {
                        blockDepths[tokenIndex] = 1;
                    }
                    if (tokenLengths[tokenIndex] > 1) {
                        tokenLengths[tokenIndex] = 1;
                    }
                }

                // In these rules blockDepths[i] acts as the number of spaces written before token
                // i, and dummy1 is the next word. For "(" setting both to 0 removes the space
                // before and after it, so "f ( a" becomes "f(a". When the next token is processed,
                // its own rule overwrites what was set for it here.
                if (bracketSpaces.equalsIgnoreCase("noSpacesAroundBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                        blockDepths[dummy1] = 0;
                        blockDepths[tokenIndex] = 0;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                        blockDepths[dummy1] = 1;
                        blockDepths[tokenIndex] = 0;
                    }
                }
                if (bracketSpaces.equalsIgnoreCase("oneSpaceInsideBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                        blockDepths[dummy1] = 1;
                        blockDepths[tokenIndex] = 0;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                        blockDepths[tokenIndex] = 1;
                    }
                }
                if (bracketSpaces.equalsIgnoreCase("oneSpaceOutsideBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                        blockDepths[dummy1] = 0;
                        blockDepths[tokenIndex] = 1;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                        blockDepths[tokenIndex] = 0;
                        blockDepths[dummy1] = 1;
                    }
                }
                if (bracketSpaces.equalsIgnoreCase("oneSpaceAroundBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(") || tokens[tokenIndex].equalsIgnoreCase(")")) {
                        blockDepths[dummy1] = 1;
                        blockDepths[tokenIndex] = 1;
                    }
                }

                if (tokens[tokenIndex].equalsIgnoreCase(",")) {
                    if (commaSpaces.equalsIgnoreCase("noSpacesAroundComma")) {
                        blockDepths[dummy1] = 0;
                        blockDepths[tokenIndex] = 0;
                    }
                    if (commaSpaces.equalsIgnoreCase("oneSpaceAfterComma")) {
                        blockDepths[dummy1] = 1;
                        blockDepths[tokenIndex] = 0;
                    }
                    if (commaSpaces.equalsIgnoreCase("oneSpaceBeforeComma")) {
                        blockDepths[dummy1] = 0;
                        blockDepths[tokenIndex] = 1;
                    }
                    if (commaSpaces.equalsIgnoreCase("oneSpaceAroundComma")) {
                        blockDepths[dummy1] = 1;
                        blockDepths[tokenIndex] = 1;
                    }
                }

                // Tokens are matched by text alone, so a unary minus or the "*" of "select *" is
                // spaced like an operator.
                if (tokens[tokenIndex].equalsIgnoreCase("=") || tokens[tokenIndex].equalsIgnoreCase(">")
                        || tokens[tokenIndex].equalsIgnoreCase("<") || tokens[tokenIndex].equalsIgnoreCase("<=")
                        || tokens[tokenIndex].equalsIgnoreCase(">=") || tokens[tokenIndex].equalsIgnoreCase(":=")
                        || tokens[tokenIndex].equalsIgnoreCase("!=") || tokens[tokenIndex].equalsIgnoreCase("<>")
                        || tokens[tokenIndex].equalsIgnoreCase("=*") || tokens[tokenIndex].equalsIgnoreCase(":=")
                        || tokens[tokenIndex].equalsIgnoreCase("=:") || tokens[tokenIndex].equalsIgnoreCase("*=")
                        || tokens[tokenIndex].equalsIgnoreCase("+") || tokens[tokenIndex].equalsIgnoreCase("-")
                        || tokens[tokenIndex].equalsIgnoreCase("*") || tokens[tokenIndex].equalsIgnoreCase("/")) {
                    if (equalSpaces.equalsIgnoreCase("noSpacesAroundEqual")) {
                        blockDepths[dummy1] = 0;
                        blockDepths[tokenIndex] = 0;
                    }
                    if (equalSpaces.equalsIgnoreCase("oneSpaceAroundEqual")) {
                        blockDepths[dummy1] = 1;
                        blockDepths[tokenIndex] = 1;
                    }
                }
            }

            tokenIndex++;
        }

    }

    /**
     * sqlLength[n] sums the characters and preceding spaces of node n's own tokens. A finished
     * node's total is then added to the nearest earlier node with a lower level, so a parent
     * includes its children. Example: "select" with 0 spaces and "x" with 1 give 6 + 0 + 1 + 1 =
     * 8.
     */
    private void computeWordLengths() {
        sqlLength[0] = 0;

        for (int idx = 0; idx <= nestCapacity - 1; idx++) {
            sqlLength[idx] = 0;
        }
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);

            short nodeIdx = blockIndex2[tokenIndex];
            // The opening token restarts the node's count.
            if (isInsert[tokenIndex]) {
                sqlLength[nodeIdx] = 0;
            }
            if (inSql[tokenIndex]) {
                sqlLength[nodeIdx] = sqlLength[nodeIdx] + tokens[tokenIndex].length() + blockDepths[tokenIndex];
            }
            if (isEndOfSql[tokenIndex]) {
                // Adds the finished node's length to its nearest enclosing node.
                boolean bFound = false;
                for (int iNest = nodeIdx - 1; iNest >= 1; iNest--) {
                    if (!bFound && sqlLevel[iNest] < sqlLevel[nodeIdx]) {
                        bFound = true;
                        sqlLength[iNest] = sqlLength[iNest] + sqlLength[nodeIdx];
                    }
                }
            }

            tokenIndex++;
        }

        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            inSmallSql[tokenIndex] = false;
            // Nodes whose total stays under blockCount are small. Inside them breakAfterToken is
            // overwritten for every token and is true only at the node's end. This is a separate
            // pass so each node is judged on its final total.
            if (inSql[tokenIndex] && sqlLength[blockIndex2[tokenIndex]] < blockCount) {
                inSmallSql[tokenIndex] = true;
                isNumber[tokenIndex] = isInsert[tokenIndex];

                breakAfterToken[tokenIndex] = isEndOfSql[tokenIndex];
            }
            tokenIndex++;
        }
    }

}
