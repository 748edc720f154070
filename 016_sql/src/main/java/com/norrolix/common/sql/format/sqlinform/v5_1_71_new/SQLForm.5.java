package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;
import java.util.regex.Pattern;

/**
 * Formatter state is held in parallel arrays. Token arrays are indexed by position
 * 1..numberOfTokens, the l_brIsNow* arrays by bracket level, and sqlBrCount by tokenIndentLevels.
 */
public class SQLForm {
    Pattern pattern;
    int numOfRealBr;
    short indentWidth = 16;
    int[] sqlBrCount;
    short[] indentLevels;
    short[] tokenOffsets;
    int[] tokenLevels;
    short[] blockIndentFloor;
    boolean hasPendingLineBreak;
    String[] values;
    boolean[] isCloseBracket;
    boolean[] doubleQuoteStarted;
    boolean[] endsStatement;
    boolean[] inSubQuery;
    boolean[] inBracket;
    boolean[] isSmallSqlEnd;
    boolean[] isSelectListEnd;
    boolean[] isAliasToken;
    boolean[] isAlignedKeyword;
    boolean[] isEndKeyword;
    boolean[] isOnClause;
    boolean[] isGroupByEnd;
    boolean[] isOnKeyword;
    boolean[] concatOperand;
    boolean[] inCase;
    boolean[] inDoubleQuote;
    boolean[] isComment;
    boolean[] curPositionNoFormat;
    boolean[] isAsKeyword;
    boolean[] alignedFlags;
    boolean[] atLineStart;
    boolean[] isInSelectList;
    boolean[] followsSelectStart;
    boolean[] isInJoin;
    boolean[] isInJoinOn;
    boolean[] isInFrom;
    boolean[] isInWhere;
    boolean[] isInGroupBy;
    boolean[] isInOrderBy;
    boolean[] visited;
    boolean[] isMasterKeyword;
    boolean[] isJoinKeyword;
    boolean[] isDotToken;
    boolean[] isLineBreakExempt;
    boolean[] isColonToken;
    boolean[] isAliasCandidate;
    boolean[] isBlockBreakBefore;
    boolean[] isFromStart;
    int[] bracketIndex;
    short[] tokenIndentLevels;
    boolean[] isAlignmentAnchor;
    boolean[] isSQLMasterKeyword;
    String[] blockType;
    boolean[] curPositionIsValid;
    short[] indentation;
    int[] spacesBeforeCurToken;
    short[] lineBreaksBeforeCurToken;
    boolean[] brIsJoin;
    int[] brOpenIndex;
    int currentLineNbr;
    String lastKeyword;
    String lastValue;
    String nextToken;
    int currentIndex;
    String currentLine;
    int index;
    short lastLevel;
    int noCommentPostion;
    int numberOfTokens;
    int matchedTokenCount;
    boolean hasPendingComment;
    String curToken;
    String pre;
    short baseIndent;
    short curLevel;
    short alignDepth;
    short closingIndentCount;
    short joinIndent;
    short breakSpaces;
    short followIndentDelta;
    short groupDepth;
    short numLineBreakBeforeCurToken;
    short numLineBreakAfterCurToken;
    short numLineBreak;
    int baseColumn;
    short commaCount;
    /**
     * Sized from indentWidth when the field is initialised (16 + 1 = 17 slots). reset() clears
     * slots 1..indentWidth, so indentWidth must not grow past 16 afterwards.
     */
    int[] alignTokenCnt = new int[indentWidth + 1];
    boolean inBlockComment;
    short savedIndent;
    boolean isCommaList;
    boolean isInHeaderBody;
    Boolean hasTrailingComma;
    boolean isAliasOpen;
    boolean isBlockEnd;
    short currentBracket;
    boolean isDeclareBlock;
    boolean isPackageSpec;
    short numberOfSpaces;
    boolean suppressComment;
    int smallSQLWidth;
    boolean isSpacesPerLevelDynamic;

    // Marks, per bracket level, the tokens inside JOIN and JOIN ... ON regions.
    private void markJoinRegions() {
        // Indexed by bracket level, so every bracketIndex value must lie in 0..numOfRealBr-1.
        boolean[] l_brIsNowInJOIN = new boolean[numOfRealBr];
        boolean[] l_brIsNowInJOIN_ON = new boolean[numOfRealBr];
        for (int i = 0; i <= numOfRealBr - 1; i++) {
            l_brIsNowInJOIN[i] = false;
            l_brIsNowInJOIN_ON[i] = false;
        }

        index = 1;
        while (index <= numberOfTokens) {
            // An empty value is skipped by jumping to the position searchNextTokenPosition
            // returns. The rest of the body then works on that position, not on the empty one.
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            // Join state is copied before this token can open or close a region, so the opening
            // JOIN keyword is flagged separately below.
            if (l_brIsNowInJOIN[bracketIndex[index]]) {
                isInJoin[index] = true;
                isInJoinOn[index] = l_brIsNowInJOIN_ON[bracketIndex[index]];
            } else {
                isInJoin[index] = false;
                isInJoinOn[index] = false;
            }
            // Only the first join keyword at a bracket level opens the region. Later join keywords
            // at that level get no block break while it is open.
            if (alignedFlags[index] && !isComment[index] && (!l_brIsNowInJOIN[bracketIndex[index]]) && isJoinKeyword[index]) {
                isBlockBreakBefore[index] = true;
                isInJoin[index] = true;
                l_brIsNowInJOIN[bracketIndex[index]] = true;
            }
            // ON counts only once a JOIN is open at the same bracket level.
            if (alignedFlags[index] && !isComment[index] && l_brIsNowInJOIN[bracketIndex[index]] && values[index].equalsIgnoreCase("ON")) {
                isInJoinOn[index] = true;
                l_brIsNowInJOIN_ON[bracketIndex[index]] = true;
            }
            if (alignedFlags[index] && !isComment[index]) {
                // A token flagged inBracket ends any JOIN or ON region open at its own bracket
                // level.
                if (inBracket[index]) {
                    if (l_brIsNowInJOIN[bracketIndex[index]]) {
                        isAliasToken[index] = true;
                        isInJoin[index] = true;
                        l_brIsNowInJOIN[bracketIndex[index]] = false;
                    }
                    if (l_brIsNowInJOIN_ON[bracketIndex[index]]) {
                        isAlignedKeyword[index] = true;
                        isInJoinOn[index] = true;
                        l_brIsNowInJOIN_ON[bracketIndex[index]] = false;
                    }
                }

                // A ")" that ends a statement whose opening bracket directly follows a JOIN token
                // closes the JOIN of the enclosing level (bracketIndex - 1). The brOpenIndex > 0
                // test keeps brOpenIndex - 1 from going below 0.
                if (endsStatement[index] && values[index].equals(")") && brOpenIndex[bracketIndex[index]] > 0 && isInJoin[brOpenIndex[bracketIndex[index]] - 1]) {
                    isAliasToken[index] = true;
                    l_brIsNowInJOIN[bracketIndex[index] - 1] = false;
                    if (l_brIsNowInJOIN_ON[bracketIndex[index]]) {
                        isAlignedKeyword[index] = true;
                        l_brIsNowInJOIN_ON[bracketIndex[index] - 1] = false;
                    }
                }

                String l_nextNoComment = getNextNoCommentToken(index);
                // getNextNoCommentToken leaves the position it found in noCommentPostion. It must
                // be copied here, before any other call can overwrite it.
                int l_nextNoCommentPos = noCommentPostion;

                // && binds tighter than ||, so this reads (master keyword other than ON) or (join
                // keyword). The region is closed on the token before that keyword, using the
                // keyword's own bracket level, so the last token of the JOIN gets the end flags.
                if (l_brIsNowInJOIN[bracketIndex[l_nextNoCommentPos]] && (isMasterKeyword[l_nextNoCommentPos] && !l_nextNoComment.equalsIgnoreCase("on") || isJoinKeyword[l_nextNoCommentPos])) {
                    isAliasToken[index] = true;
                    isInJoin[index] = true;
                    l_brIsNowInJOIN[bracketIndex[l_nextNoCommentPos]] = false;
                    if (l_brIsNowInJOIN_ON[bracketIndex[l_nextNoCommentPos]]) {
                        isAlignedKeyword[index] = true;
                        l_brIsNowInJOIN_ON[bracketIndex[l_nextNoCommentPos]] = false;
                    }
                }
            }
            index++;
        }
    }

    // Marks, per bracket level, the tokens of the SELECT list and of the FROM, WHERE, GROUP BY and ORDER BY clauses.
    private void markClauseRegions() {
        boolean[] l_brIsNowInListOfSELECTTokens = new boolean[numOfRealBr];
        boolean[] l_brIsNowInFROM = new boolean[numOfRealBr];
        boolean[] l_brIsNowInWHERE = new boolean[numOfRealBr];
        boolean[] l_brIsNowInGROUPBY = new boolean[numOfRealBr];
        boolean[] l_brIsNowInORDERBY = new boolean[numOfRealBr];
        // Not per bracket level: set by any SELECT and cleared when any SELECT list ends.
        boolean l_nextTIsInSELECTList = false;

        for (int i = 0; i <= numOfRealBr - 1; i++) {
            l_brIsNowInListOfSELECTTokens[i] = false;
            l_brIsNowInFROM[i] = false;
            l_brIsNowInWHERE[i] = false;
            l_brIsNowInGROUPBY[i] = false;
            l_brIsNowInORDERBY[i] = false;
        }

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }

            String l_nextNoComment = getNextNoCommentToken(index);
            int l_nextNoCommentPos = noCommentPostion;
            int l_currentbrCnt = bracketIndex[index];

            if (l_nextTIsInSELECTList) {
                followsSelectStart[index] = true;
            }

            isInSelectList[index] = l_brIsNowInListOfSELECTTokens[l_currentbrCnt];

            if (alignedFlags[index] && !isComment[index]) {
                // Matches any master keyword whose value begins with SELECT, in any case.
                if (!isInSelectList[index] && isSQLMasterKeyword[index] && values[index].toUpperCase().startsWith("SELECT")) {
                    isColonToken[index] = true;
                    isInSelectList[index] = true;
                    l_brIsNowInListOfSELECTTokens[l_currentbrCnt] = true;
                    l_nextTIsInSELECTList = true;
                }
                if (inBracket[index] && l_brIsNowInListOfSELECTTokens[l_currentbrCnt]) {
                    isSelectListEnd[index] = true;
                    l_brIsNowInListOfSELECTTokens[l_currentbrCnt] = false;
                    l_nextTIsInSELECTList = false;
                }
                if (l_brIsNowInListOfSELECTTokens[bracketIndex[l_nextNoCommentPos]] && (isMasterKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos] || l_nextNoComment.equalsIgnoreCase(")"))) {
                    isSelectListEnd[index] = true;
                    l_brIsNowInListOfSELECTTokens[bracketIndex[l_nextNoCommentPos]] = false;
                    l_nextTIsInSELECTList = false;
                }
            }
            index++;
        }

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }

            String l_nextNoComment = getNextNoCommentToken(index);
            int l_nextNoCommentPos = noCommentPostion;
            int l_currentbrCnt = bracketIndex[index];
            isInFrom[index] = l_brIsNowInFROM[l_currentbrCnt];

            if (alignedFlags[index] && !isComment[index]) {
                // The FROM region opens on FROM or on a join keyword, and only at levels where
                // brIsJoin is true.
                if (!isInFrom[index] && (values[index].equalsIgnoreCase("from") || isJoinKeyword[index]) && (brIsJoin[l_currentbrCnt])) {
                    isFromStart[index] = true;
                    isInFrom[index] = true;
                    l_brIsNowInFROM[l_currentbrCnt] = true;
                }
                if (inBracket[index] && l_brIsNowInFROM[l_currentbrCnt]) {
                    isEndKeyword[index] = true;
                    l_brIsNowInFROM[l_currentbrCnt] = false;
                }
                if (l_brIsNowInFROM[bracketIndex[l_nextNoCommentPos]] && (isMasterKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos] || l_nextNoComment.equals(")") || l_nextNoComment.equalsIgnoreCase("with"))) {
                    isEndKeyword[index] = true;
                    l_brIsNowInFROM[bracketIndex[l_nextNoCommentPos]] = false;
                }
            }
            index++;
        }

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }

            String l_nextNoComment = getNextNoCommentToken(index);
            int l_nextNoCommentPos = noCommentPostion;
            int l_currentbrCnt = bracketIndex[index];
            isInWhere[index] = l_brIsNowInWHERE[l_currentbrCnt];

            if (alignedFlags[index] && !isComment[index]) {
                if (!isInWhere[index] && values[index].equalsIgnoreCase("where") && (brIsJoin[l_currentbrCnt])) {
                    isInWhere[index] = true;
                    l_brIsNowInWHERE[l_currentbrCnt] = true;
                }

                // At a level where brIsJoin is false, a "(" right after a WHERE token, skipping
                // comments, carries the WHERE region into that level. The GROUP BY and ORDER BY
                // passes below do the same.
                if (isInWhere[getPrevNonCommentPosition(index)] && values[index].equals("(") && !brIsJoin[l_currentbrCnt]) {
                    isInWhere[index] = true;
                    l_brIsNowInWHERE[l_currentbrCnt] = true;
                }

                if (inBracket[index] && l_brIsNowInWHERE[l_currentbrCnt]) {
                    isOnClause[index] = true;
                    l_brIsNowInWHERE[l_currentbrCnt] = false;
                }

                // Because && binds tighter than ||, a ")" ends the WHERE region only when the
                // enclosing bracket level is not itself in WHERE. A following master or join
                // keyword ends it either way.
                if (l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos]] && (isMasterKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos] ||
                        (l_nextNoComment.equals(")")) && !l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos] - 1])) {
                    isOnClause[index] = true;
                    l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos]] = false;
                }
            }
            index++;
        }

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }

            String l_nextNoComment = getNextNoCommentToken(index);
            int l_nextNoCommentPos = noCommentPostion;
            int l_currentbrCnt = bracketIndex[index];

            isInGroupBy[index] = l_brIsNowInGROUPBY[l_currentbrCnt];

            if (alignedFlags[index] && !isComment[index]) {
                if (!isInGroupBy[index] && values[index].equalsIgnoreCase("group by") && (brIsJoin[l_currentbrCnt])) {
                    isInGroupBy[index] = true;
                    l_brIsNowInGROUPBY[l_currentbrCnt] = true;
                }
                if (isInGroupBy[getPrevNonCommentPosition(index)] && values[index].equals("(") && !brIsJoin[l_currentbrCnt]) {
                    isInGroupBy[index] = true;
                    l_brIsNowInGROUPBY[l_currentbrCnt] = true;
                }

                if (inBracket[index] && l_brIsNowInGROUPBY[l_currentbrCnt]) {
                    isGroupByEnd[index] = true;
                    l_brIsNowInGROUPBY[l_currentbrCnt] = false;
                }

                if (l_brIsNowInGROUPBY[bracketIndex[l_nextNoCommentPos]] && (isMasterKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos] ||
                        (l_nextNoComment.equalsIgnoreCase(")")) && !l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos] - 1])) {
                    isGroupByEnd[index] = true;
                    l_brIsNowInGROUPBY[bracketIndex[l_nextNoCommentPos]] = false;
                }
            }
            index++;
        }

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }

            String l_nextNoComment = getNextNoCommentToken(index);
            int l_nextNoCommentPos = noCommentPostion;
            int l_currentbrCnt = bracketIndex[index];
            isInOrderBy[index] = l_brIsNowInORDERBY[l_currentbrCnt];

            if (alignedFlags[index] && !isComment[index]) {
                if ((!isInOrderBy[index] && values[index].equalsIgnoreCase("ORDER by") && (brIsJoin[l_currentbrCnt]))) {
                    isInOrderBy[index] = true;
                    l_brIsNowInORDERBY[l_currentbrCnt] = true;
                }

                if (isInOrderBy[getPrevNonCommentPosition(index)] && values[index].equals("(") && !brIsJoin[l_currentbrCnt]) {
                    isInOrderBy[index] = true;
                    l_brIsNowInORDERBY[l_currentbrCnt] = true;
                }

                if (inBracket[index] && l_brIsNowInORDERBY[l_currentbrCnt]) {
                    isOnKeyword[index] = true;
                    l_brIsNowInORDERBY[l_currentbrCnt] = false;
                }

                if (l_brIsNowInORDERBY[bracketIndex[l_nextNoCommentPos]] && (isMasterKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos] ||
                        (l_nextNoComment.equals(")")) && !l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos] - 1])) {
                    isOnKeyword[index] = true;
                    l_brIsNowInORDERBY[bracketIndex[l_nextNoCommentPos]] = false;
                }
            }
            index++;
        }
    }

    private void resetIndex() {
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            index++;
        }
    }

    // Flags tokens in the SELECT list or FROM clause that look like aliases.
    private void markColumnAliases() {
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }

            if ((isInSelectList[index] || isInFrom[index]) && !isAsKeyword[index] && !isColonToken[index]) {
                if (pattern.matcher(values[index]).find()) {
                    // Example for "SELECT a b, c": b is a candidate because a precedes it and a
                    // comma follows. a and c are not candidates, since SELECT and the comma
                    // precede them. Any matching token preceded by AS is also a candidate.
                    if (!(isColonToken[getPrevNonCommentPosition(index)] || isFromStart[getPrevNonCommentPosition(index)] ||
                            values[getPrevNonCommentPosition(index)].equals(",") || isCloseBracket[index]) &&
                            (values[getNextNoCommentPosition(index)].equals(",") || isSelectListEnd[index] || isEndKeyword[index])) {
                        isAliasCandidate[index] = true;
                    } else if (values[getPrevNonCommentPosition(index)].equalsIgnoreCase("as")) {
                        isAliasCandidate[index] = true;
                    }
                }
            }
            index++;
        }
    }

    // Sums the width of each SQL statement and marks statements narrower than smallSQLWidth.
    private void computeSqlWidths() {
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            int l_currentSQLCnt = tokenIndentLevels[index];
            // A dot token restarts the width count of its statement slot from 0.
            if (isDotToken[index]) {
                sqlBrCount[l_currentSQLCnt] = 0;
            }

            if (alignedFlags[index]) {
                // Width is the token text plus the spaces placed before it; only aligned tokens
                // count.
                sqlBrCount[l_currentSQLCnt] += values[index].length() + spacesBeforeCurToken[index];
            }

            // When a statement closes, its width is added to the nearest earlier slot with a
            // smaller indent level. Example: slot 3 (level 2, width 12), slot 2 (level 2), slot 1
            // (level 1) gives sqlBrCount[1] += 12. The loop stops at slot 1, so slot 0 never
            // receives a width.
            if (inBracket[index]) {
                // add the width of the finished statement to the nearest enclosing one
                boolean l_LowerLvl_Found = false;
                for (int xii = l_currentSQLCnt - 1; xii >= 1 && !l_LowerLvl_Found; xii--) {
                    if (indentLevels[xii] < indentLevels[l_currentSQLCnt]) {
                        l_LowerLvl_Found = true;
                        sqlBrCount[xii] += sqlBrCount[l_currentSQLCnt];
                    }
                }
            }
            index++;
        }

        // Second pass, because a statement's full width is known only after all of its tokens and
        // nested statements have been summed.
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            atLineStart[index] = false;
            if (alignedFlags[index] && (sqlBrCount[tokenIndentLevels[index]] < smallSQLWidth)) {
                atLineStart[index] = true;
                isLineBreakExempt[index] = isDotToken[index];
                isSmallSqlEnd[index] = inBracket[index];
            }
            index++;
        }
    }

    // Marks the tokens of CASE blocks and the END that closes them.
    private void markCaseBlocks() {
        int l_nbrOfCaseWithoutEnd = 0;
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            int l_lastPos = findLastPosition(index);

            // Case state is inherited from the previous position and stops after the token marked
            // isCloseBracket, the END that closed the block.
            if (inCase[l_lastPos] && !isCloseBracket[l_lastPos]) {
                inCase[index] = true;
                if (!isAsKeyword[index]) {
                    if (alignedFlags[index] && values[index].equalsIgnoreCase("case")) {
                        l_nbrOfCaseWithoutEnd++;
                    }
                    if (!alignedFlags[index] && (values[index].equalsIgnoreCase("case") || (values[index].equalsIgnoreCase("begin") && !isSemikolon(getNextNonEmptyToken(index))))) {
                        l_nbrOfCaseWithoutEnd++;
                    }

                    l_nbrOfCaseWithoutEnd--;

                    if (values[index].equalsIgnoreCase("end") && l_nbrOfCaseWithoutEnd == 0) {
                        isCloseBracket[index] = true;
                    }
                }
            } else if (!isAsKeyword[index] && values[index].equalsIgnoreCase("case") && !isSemikolon(getNextNonEmptyToken(index))) {
                l_nbrOfCaseWithoutEnd++;
                inCase[index] = true;
            }
            // The last token is always marked isCloseBracket, so a CASE block left open ends with
            // the input.
            if (index >= numberOfTokens) {
                isCloseBracket[index] = true;
            }
            index++;
        }
    }

    // Applies the spacing, line break and alignment rules to every token and builds the output.
    private void formatTokens() {
        reset();
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            initTokenState();
            processComment();
            handleEmptyLineBreaks();

            if (!isAsKeyword[index]) {
                if (matchedTokenCount == 0) {
                    if (alignedFlags[index]) {
                        applyKeywordLineBreaks();
                        applyClauseLineBreaks();
                    }

                    if (!alignedFlags[index]) {
                        applyKeywordRules();
                    }
                }
            }

            boolean l_applySpaceLineBreakAlignmentRulesForThisT = true;
            // matchedTokenCount > 0 means an earlier rule has claimed this token. It skips the
            // keyword rules and, unless hasPendingComment is set, the layout rules. Its pending
            // breaks move after it, and it inherits visited and isAlignmentAnchor from the
            // previous position.
            if (matchedTokenCount > 0) {
                matchedTokenCount--;
                if (!hasPendingComment) {
                    l_applySpaceLineBreakAlignmentRulesForThisT = false;
                    numLineBreakAfterCurToken = numLineBreakBeforeCurToken;
                    numLineBreakBeforeCurToken = 0;
                    if (visited[findLastPosition(index)]) {
                        visited[index] = true;
                    }
                    if (isAlignmentAnchor[findLastPosition(index)]) {
                        isAlignmentAnchor[index] = true;
                    }
                }
                // Cleared after every claimed token, so at most one claimed token per claim keeps
                // the full layout rules.
                hasPendingComment = false;
            }

            // With suppressComment set, comments produce no output, but computeIndent still runs
            // for them.
            curPositionIsValid[index] = !isComment[index] || !suppressComment;

            if (curPositionIsValid[index]) {
                modifySpaces();
                if (l_applySpaceLineBreakAlignmentRulesForThisT) {
                    applyIndentRules();
                    calculateLineBreaks();
                    adjustLineBreaksForEmptyLines();
                    calculateAlignmentOffset();
                    adjustSpacesBeforeClause();
                    applyExtraIndentation();
                    calculateTabs();
                    breakLongLine();
                    computeLineBreaks();

                    if (lineBreaksBeforeCurToken[index] > 0) {
                        addLineBreaks();
                    }
                    alignKeywordsAndOperators();
                }

                // Tokens marked curPositionNoFormat keep their original case.
                if (!curPositionNoFormat[index]) {
                    applyCaseConversion();
                    markAsLiteral();
                }
                addToOutput();
            }
            computeIndent();
            index++;
        }
    }

    private void reset() {
        // Slot 0 is not cleared.
        for (int i = 1; i <= indentWidth; i++) {
            alignTokenCnt[i] = 0;
        }
        curLevel = 0;
        baseIndent = 0;
        alignDepth = 0;
        curToken = "";
        pre = "";
        currentLineNbr = 0;
        matchedTokenCount = 0;
        // Starts true, so the first claimed token still gets the full layout rules.
        hasPendingComment = true;
        numLineBreak = 0;
        lastKeyword = "";
        lastValue = "";
        nextToken = "";
        currentLine = "";
        currentIndex = 0;
        isInHeaderBody = false;
        hasTrailingComma = Boolean.FALSE;
        isAliasOpen = false;
        isBlockEnd = false;
        currentBracket = 0;
        isDeclareBlock = false;
        isPackageSpec = false;
        savedIndent = 0;
        isCommaList = false;
        lastLevel = 0;
        baseColumn = 0;
        commaCount = 0;
        inBlockComment = false;
    }

    private void initTokenState() {
        indentation[index] = curLevel;
        numLineBreakAfterCurToken = 0;
        // Line breaks left pending by the previous token become breaks before this one.
        numLineBreakBeforeCurToken = numLineBreak;
        closingIndentCount = 0;
        joinIndent = 0;
        breakSpaces = 0;
        followIndentDelta = 0;
        // The block type is inherited from the previous position unless a later rule changes it.
        blockType[index] = blockType[findLastPosition(index)];
        hasPendingLineBreak = false;
        // With dynamic spacing, aligned tokens use their statement's offset plus one, e.g. an
        // offset of 4 gives 5. All other tokens use the fixed numberOfSpaces.
        if (isSpacesPerLevelDynamic && alignedFlags[index]) {
            groupDepth = (short) (tokenOffsets[tokenIndentLevels[index]] + 1);
        } else {
            groupDepth = numberOfSpaces;
        }
    }
}
