package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.StringTokenizer;

/**
 * Formats SQL text in passes over the token arrays. Arrays named for tokens are indexed by token
 * position, the br* arrays by bracket number, and blockIndent, intMarks, tokenStarts, tokenKinds,
 * columnWidths and tokenBuffers by statement number. Loops run from position 1 to tokenCount
 * inclusive.
 */
public class SQLForm {
    public String text;
    boolean changed;
    int arraySize;
    short indentSize = 16;
    int lineWidthLimit = 103;
    int brCount;
    int initialCapacity = 200;
    int blankCacheSize = 400;
    boolean initialized = false;
    int[] bracketPositions;
    short[] blockIndent;
    short[] columnWidths;
    int[] intMarks;
    int[] tokenStarts;
    short[] tokenKinds;
    StringBuilder[] tokenBuffers;
    String nextToken;
    String command;
    String statementText;
    boolean adminOnly;
    StringTokenizer tokenizer;
    StringBuilder outputBuffer2;
    String[] tokens;
    boolean[] keepTokens;
    boolean[] doubleQuoteEnd;
    boolean[] indentAfterToken;
    boolean[] completeSqlEnd;
    boolean[] commentFlags;
    boolean[] aSqlEnd;
    boolean[] alignFlags;
    boolean[] commaAlignFlag;
    boolean[] commentFlags2;
    boolean[] isComment;
    boolean[] dialectSkipFlags;
    boolean[] isInJoin;
    boolean[] isInJoinOn;
    boolean[] isStructureKeyword;
    boolean[] isJoinKeyword;
    boolean[] createFlags;
    boolean[] dropFlags;
    boolean[] isInformixKeyword;
    boolean[] startsVirtualBracket;
    boolean[] endsBeforeNextStatement;
    boolean[] commentOrHintToken;
    boolean[] aSqlStart;
    boolean[] endsStatement;
    boolean[] betweenFlags;
    int[] bracketIndex;
    short[] sqlIndex;
    boolean[] isFunctionCall;
    short[] commentCounts;
    short[] brLevel;
    short[] brLevelIndent;
    short[] brPrimaryIndent;
    short[] bracketEndIndent;
    boolean[] brPrimaryIndentSetToCursor;
    short[] brPrimaryIndentFromLastToken;
    short[] bracketIndentC;
    boolean[] brSurroundsCompleteSQL;
    boolean[] blankLineFlags;
    boolean[] brSurroundsSQL;
    boolean[] brSurroundsCondition;
    boolean[] brAddedBreak;
    boolean[] brSurroundsParms;
    boolean[] brAfterSQLMasterKeyword;
    boolean[] brAfterInsertValuesKeyword;
    boolean[] brBeforeOpen;
    boolean[] brAfterClose;
    boolean[] brAfterComma;
    int[] brPrecedingTIndex;
    String[] brPrecedingT;
    String[] brSQLMasterKeyword;
    /**
     * The shared loop cursor; each pass resets it to 1.
     */
    int currentIndex;
    int blockLevel;
    int tokenCount;
    String databaseType;
    boolean isCompact;

    private void allocateBracketArrays() {
        // Allocate space for the bracket "dependent" arrays...
        arraySize = arraySize + brCount + 10;
        brLevel                              = new short[arraySize];
        brLevelIndent                        = new short[arraySize];
        brPrimaryIndent                      = new short[arraySize];
        brPrimaryIndentSetToCursor           = new boolean[arraySize];
        brSurroundsParms           = new boolean[arraySize];
        brPrimaryIndentFromLastToken         = new short[arraySize];
        bracketIndentC                       = new short[arraySize];
        bracketEndIndent                     = new short[arraySize];
        brSurroundsCompleteSQL     = new boolean[arraySize];
        blankLineFlags                         = new boolean[arraySize];
        brSurroundsSQL             = new boolean[arraySize];
        brSurroundsCondition       = new boolean[arraySize];
        brAddedBreak               = new boolean[arraySize];
        brAfterSQLMasterKeyword    = new boolean[arraySize];
        brAfterInsertValuesKeyword = new boolean[arraySize];
        brBeforeOpen               = new boolean[arraySize];
        brAfterClose               = new boolean[arraySize];
        brAfterComma               = new boolean[arraySize];
        brPrecedingT               = new String[arraySize];
        brSQLMasterKeyword         = new String[arraySize];
        brPrecedingTIndex          = new int[arraySize];
    }

    /**
     * Bracket numbers are given in order of opening and are never reused, and the level is tracked
     * apart from the number. Only unbalanced ")" is clamped.
     */
    private void computeBracketLevels() {
        short l_currentBrLvl = 0;                     // Current level of bracket.
        short l_nbrOfCommentLinesBeforeSQL = 0;       // Number of comment lines before an SQL statement.
        int l_maxNbrOfbrCnt = 0;                  // Highest bracket number so far.
        int l_tBelongsToBr = 0;                  // bracket that a token belongs to.
        /** True between the start of an SQL statement and its master keyword. */
        boolean l_tIsBetweenStartSQLAndMasterKeyword = false;
        brPrecedingTIndex[0] = 0;
        currentIndex = 0;
        bracketIndex[currentIndex] = l_tBelongsToBr;
        resetBracketState(l_maxNbrOfbrCnt);
        // Do the following for each token:
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            // Empty entries are skipped with one jump, and the rest of the body works on the
            // returned position without testing it again.
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            // Do not change this sequence of its decisions ! ...
            // Remember to what bracket current token belongs to...
            bracketIndex[currentIndex] = l_tBelongsToBr;
            // Increment bracket-number and level for each new opening bracket...
            if (tokens[currentIndex].equals("(") && !isComment[currentIndex]) {
                // A "(" directly followed by a master keyword sets the flag, so no comment before
                // that keyword is treated as a new statement start until the keyword clears it.
                if (isFunctionCall[nextNonCommentPos(currentIndex)])
                    l_tIsBetweenStartSQLAndMasterKeyword = true;
                l_maxNbrOfbrCnt++;
                l_currentBrLvl++;
                l_tBelongsToBr = l_maxNbrOfbrCnt;
                bracketIndex[currentIndex] = l_tBelongsToBr;
                resetBracketState(l_tBelongsToBr);
                brLevel[l_tBelongsToBr] = l_currentBrLvl;
                brPrecedingTIndex[l_tBelongsToBr] = currentIndex;
            }
            // A master keyword that does not follow "(" opens a virtual bracket of its own...
            if (isFunctionCall[currentIndex] && !findPreviousCodeToken(currentIndex).equals("(")) {
                l_maxNbrOfbrCnt++;
                l_tBelongsToBr = l_maxNbrOfbrCnt;
                bracketIndex[currentIndex] = l_tBelongsToBr;
                resetBracketState(l_tBelongsToBr);
                blankLineFlags[l_tBelongsToBr] = true;
                startsVirtualBracket[currentIndex] = true;
                brLevel[l_tBelongsToBr] = l_currentBrLvl;
                brPrecedingTIndex[l_tBelongsToBr] = currentIndex;
            }
            // A comment line before an SQL statement belongs to the bracket the statement opens...
            if (commentOrHintToken[currentIndex] && (commentCounts[currentIndex] > 0 || currentIndex == 1) && l_nbrOfCommentLinesBeforeSQL == 0 && isFunctionCall[nextNonCommentPos(currentIndex)] && !l_tIsBetweenStartSQLAndMasterKeyword) {
                l_nbrOfCommentLinesBeforeSQL++;
                // The bracket the following keyword will open gets number max+1, whether that is a
                // "(" or a virtual bracket, so the comment is attached to it in advance.
                // l_tBelongsToBr keeps this value, so later tokens up to the keyword share it, and
                // the counter keeps further comment lines out of this branch.
                l_tBelongsToBr = l_maxNbrOfbrCnt + 1;                   // This bracket has not yet started.
                bracketIndex[currentIndex] = l_tBelongsToBr;             // We must therefore use an incremented bracket-number.
            }
            if (isFunctionCall[currentIndex] && !isComment[currentIndex]) {
                l_tIsBetweenStartSQLAndMasterKeyword = false;  // Reset for a SQL master keyword.
                l_nbrOfCommentLinesBeforeSQL = 0;                     // Reset for a SQL master keyword.
            }
            // "Decrement" bracket-level, number is unchanged...
            if (tokens[currentIndex].equals(")") && !isComment[currentIndex]) {
                l_currentBrLvl--;
                // An unbalanced ")" leaves the level at 0 instead of going negative.
                if (l_currentBrLvl < 0) {
                    l_currentBrLvl = 0;
                }
                // In a virtual bracket the id is first resolved with findSameLevelBracket and only
                // then moved to the parent.
                if (blankLineFlags[l_tBelongsToBr]) {
                    l_tBelongsToBr = findSameLevelBracket(l_tBelongsToBr);
                    bracketIndex[currentIndex] = l_tBelongsToBr;
                }
                l_tBelongsToBr = findParentBracket(l_tBelongsToBr);
            }
            currentIndex++;
        }
    }

    /**
     * brPrecedingT of a bracket is the last non-comment, non-bracket token before its "(", or ""
     * if there is none. A later master keyword in the same bracket overwrites an earlier one.
     */
    private void assignBracketKeywords() {
        String l_brPrecedingT = "";                  // The token preceding the current bracket.
        int l_tBelongsToBr = 0;                         // Bracket token belongs to.

        // Do the following for each token:
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            l_tBelongsToBr = bracketIndex[currentIndex];
            if (!isComment[currentIndex]) {
                if (tokens[currentIndex].equals("(")) { // Open bracket:
                    brPrecedingT[l_tBelongsToBr] = l_brPrecedingT;
                }
                // Remember the SQL master keyword of the bracket...
                if (isFunctionCall[currentIndex]) {
                    brSQLMasterKeyword[l_tBelongsToBr] = tokens[currentIndex];
                }
                // Remember last non-comment, non-bracket token...
                if (!tokens[currentIndex].equals("(") && !tokens[currentIndex].equals(")")) {
                    l_brPrecedingT = tokens[currentIndex];
                }
            }
            currentIndex++;
        }
    }

    /**
     * Reads brSQLMasterKeyword, so it depends on assignBracketKeywords having run first.
     */
    private void markBracketKinds() {
        // Do the following for each token:
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            if (!isComment[currentIndex]) {
                // A master keyword marks its bracket as surrounding an SQL statement...
                if (isFunctionCall[currentIndex]) {
                    brSurroundsSQL[bracketIndex[currentIndex]] = true;
                }

                // For Oracle the operator => marks a bracket of parameters
                if (databaseType.equalsIgnoreCase("Oracle") && tokens[currentIndex].equals("=>")) {
                    brSurroundsParms[bracketIndex[currentIndex]] = true;
                }

                if (tokens[currentIndex].equals("(")) {
                    String l_lastNoBracketNoComment = previousNonBracketToken(currentIndex);
                    String l_nextNoBracketNoComment = nextNonCommentToken(currentIndex);
                    if (databaseType.equalsIgnoreCase("Oracle") && (l_lastNoBracketNoComment.equalsIgnoreCase("XMLTable") || l_lastNoBracketNoComment.equalsIgnoreCase("XMLExists"))) {
                        brAfterClose[bracketIndex[currentIndex]] = true;
                    }

                    // Store flag for bracket for special handling of VALUES...
                    String l_brPrecedingSQLMasterKeyword = brSQLMasterKeyword[bracketIndex[previousNonBracketPos(currentIndex)]];
                    if (l_lastNoBracketNoComment.equalsIgnoreCase("values") || isInsertKeyword(l_brPrecedingSQLMasterKeyword)
                            || l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("insert into") || l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("ins into")) {
                        brAfterInsertValuesKeyword[bracketIndex[currentIndex]] = true;
                    }
                    if (l_brPrecedingSQLMasterKeyword.toLowerCase().startsWith(("create"))
                            || l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("declare global temporary table")
                            || l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("with")
                            || (isUpdateKeyword(l_brPrecedingSQLMasterKeyword) && l_lastNoBracketNoComment.equalsIgnoreCase("set"))
                            || l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("OPENQUERY")
                    ) {
                        brAfterSQLMasterKeyword[bracketIndex[currentIndex]] = true;
                    }
                    // GENERATE ... STATISTICS ON for Netezza
                    if (databaseType.equalsIgnoreCase("Netezza SQL") && l_brPrecedingSQLMasterKeyword.toLowerCase().startsWith(("generate"))
                            && l_brPrecedingSQLMasterKeyword.toLowerCase().endsWith(("statistics on"))) {
                        brAfterSQLMasterKeyword[bracketIndex[currentIndex]] = true;
                    }
                    if (databaseType.equalsIgnoreCase("SQL Server")) {
                        if (l_brPrecedingSQLMasterKeyword.toLowerCase().startsWith(("declare")) && l_brPrecedingSQLMasterKeyword.toLowerCase().endsWith(("table"))) {
                            brAfterSQLMasterKeyword[bracketIndex[currentIndex]] = true;
                        }
                        if (l_brPrecedingSQLMasterKeyword.toLowerCase().startsWith(("returns")) && l_brPrecedingSQLMasterKeyword.toLowerCase().endsWith(("table"))) {
                            brAfterSQLMasterKeyword[bracketIndex[currentIndex]] = true;
                        }
                    }
                    if (databaseType.equalsIgnoreCase("Teradata")) {
                        if (l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("Replace View") || l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("Replace Recursive View")) {
                            brAfterSQLMasterKeyword[bracketIndex[currentIndex]] = true;
                        }
                    }
                    // Store flag for bracket for special handling as condition...
                    if (!brSurroundsSQL[bracketIndex[currentIndex]]
                            && (l_lastNoBracketNoComment.equalsIgnoreCase("where") || l_lastNoBracketNoComment.equalsIgnoreCase("having")
                            || l_lastNoBracketNoComment.equalsIgnoreCase("and") || l_lastNoBracketNoComment.equalsIgnoreCase("not")
                            || l_lastNoBracketNoComment.equalsIgnoreCase("or") || l_lastNoBracketNoComment.equalsIgnoreCase("when")
                            || l_lastNoBracketNoComment.equalsIgnoreCase("on"))
                    ) {
                        brSurroundsCondition[bracketIndex[currentIndex]] = true;
                    }

                    // Store flag for bracket for special handling as CASE Statement...
                    if (nextNonCommentToken(currentIndex).equalsIgnoreCase("case")) {
                        brAddedBreak[bracketIndex[currentIndex]] = true;
                    }

                    // OVER (PARTITION BY ...)
                    if (l_lastNoBracketNoComment.equalsIgnoreCase("over")
                            && l_nextNoBracketNoComment.equalsIgnoreCase("partition by")) {
                        brAfterComma[bracketIndex[currentIndex]] = true;
                    }
                }
            }
            currentIndex++;
        }
    }

    /**
     * Statement numbers start at 1, and 0 is the number in effect before the first statement
     * opens. All these arrays are sized brCount, and every statement number must stay below it.
     */
    private void allocateSqlArrays() {
        bracketPositions = new int[brCount];
        blockIndent = new short[brCount];
        intMarks = new int[brCount];
        tokenStarts = new int[brCount];
        tokenKinds = new short[brCount];
        columnWidths = new short[brCount];
        tokenBuffers = new StringBuilder[brCount];

        // Create the sub-statements arrays, initialising them with default values...
        for (int i = 0; i <= brCount - 1; i++) {
            blockIndent[i] = 0;
            intMarks[i] = 0;
            tokenStarts[i] = tokenCount;       // Every statement ends at the last token by default.
            tokenKinds[i] = 0;
            columnWidths[i] = 0;
            bracketPositions[i] = 0;
            tokenBuffers[i] = new StringBuilder();
        }
    }

    private void markSqlRanges() {
        // Statement numbers are shorts and index arrays of length brCount.
        short l_maxNbrOfSQL = 0;                             // Last SQL statement opened (statement number).
        int l_completeNewSQLStartedAtBr = 0;         // Bracket in which the last complete statement started.
        // Number of CASE without END
        short l_nbrOfCaseWithoutEnd = 0;
        short l_currentSQLCnt = 0;
        int l_lastPos = 0;
        int l_nextPos = 0;
        // True after "SELECT" or the like, so that no new statement is started before the master keyword
        boolean l_tIsBetweenStartSQLAndMasterKeyword = false;
        // Do the following for each token:
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            l_lastPos = previousTokenPos(currentIndex);
            l_nextPos = findNextTokenPosAfter(currentIndex);
            String l_nextNoComment = nextVisibleToken(currentIndex);
            // blockLevel is read right after nextVisibleToken and used as the position of that
            // next visible token, so keep this read directly after the call and in this order.
            int l_nextNoCommentPos = blockLevel;
            // Automatically subsume subsequent tokens into the same statement (until end separator found)...
            if (dialectSkipFlags[l_lastPos] && !completeSqlEnd[l_lastPos]) {
                dialectSkipFlags[currentIndex] = true;
                sqlIndex[currentIndex] = l_currentSQLCnt;
            } else {
                dialectSkipFlags[currentIndex] = false;
            }
            // Create new statement at a bracket or leading comment followed by a master keyword...
            if (((tokens[currentIndex].equals("(") && !isComment[currentIndex]) || (commentOrHintToken[currentIndex] && (commentCounts[currentIndex] > 0 || currentIndex == 1)))
                    && !l_tIsBetweenStartSQLAndMasterKeyword && isFunctionCall[l_nextNoCommentPos]) {
                l_maxNbrOfSQL++;
                l_currentSQLCnt = l_maxNbrOfSQL;
                sqlIndex[currentIndex] = l_currentSQLCnt;
                blockIndent[l_currentSQLCnt] = brLevel[bracketIndex[currentIndex]];
                blockIndent[l_currentSQLCnt] += countOpenBrackets(currentIndex);
                l_tIsBetweenStartSQLAndMasterKeyword = true;
                // marking the token as SQL start token.
                aSqlStart[currentIndex] = true;
                // Mark start of statement...
                intMarks[l_currentSQLCnt] = currentIndex;
                if (!dialectSkipFlags[currentIndex]) {
                    // Remember bracket the complete statement starts in...
                    l_completeNewSQLStartedAtBr = bracketIndex[currentIndex];
                    brSurroundsCompleteSQL[l_completeNewSQLStartedAtBr] = true;
                    commentFlags[currentIndex] = true;
                    // Definitely treat token as the start of an SQL statement...
                    dialectSkipFlags[currentIndex] = true;
                }
            }

            if (!isComment[currentIndex] && isFunctionCall[currentIndex]) {
                // A keyword already preceded by a statement start only clears the flag. Otherwise
                // it opens the statement itself, and its block indent is the bracket level alone,
                // without countOpenBrackets.
                if (!l_tIsBetweenStartSQLAndMasterKeyword) {
                    l_maxNbrOfSQL++;
                    l_currentSQLCnt = l_maxNbrOfSQL;
                    sqlIndex[currentIndex] = l_currentSQLCnt;
                    blockIndent[l_currentSQLCnt] = brLevel[bracketIndex[currentIndex]];
                    // marking the token as SQL start token.
                    aSqlStart[currentIndex] = true;
                    // Mark start of statement...
                    intMarks[l_currentSQLCnt] = currentIndex;
                    if (!dialectSkipFlags[currentIndex]) {
                        // Remember bracket the complete statement starts in...
                        l_completeNewSQLStartedAtBr = bracketIndex[currentIndex];
                        brSurroundsCompleteSQL[l_completeNewSQLStartedAtBr] = true;
                        commentFlags[currentIndex] = true;
                        // Definitely treat token as the start of an SQL statement...
                        dialectSkipFlags[currentIndex] = true;
                    }
                }
                // For next statement following SELECT etc, set to true above.
                l_tIsBetweenStartSQLAndMasterKeyword = false;
            }

            // Consider only non-comment tokens for the subsequent clauses, apart from some flagged ones.
            if (!isComment[currentIndex] || indentAfterToken[currentIndex] || keepTokens[currentIndex] || doubleQuoteEnd[currentIndex]) {
                if (dialectSkipFlags[currentIndex]) {
                    // Got to end of SQL text, so definitely end the statement...
                    if (currentIndex >= tokenCount) {
                        aSqlEnd[currentIndex] = true;
                        tokenStarts[l_currentSQLCnt] = currentIndex;
                        completeSqlEnd[currentIndex] = true;
                    }
                    // Explicit end statement signaling via semicolon...
                    if (isSemicolon(tokens[currentIndex])) {
                        aSqlEnd[currentIndex] = true;
                        tokenStarts[l_currentSQLCnt] = currentIndex;
                        completeSqlEnd[currentIndex] = true;
                    }

                    if (tokens[currentIndex].equals(")")) {

                        // End of statement at a closing bracket followed by a new statement...
                        if (isFunctionCall[l_nextNoCommentPos]) {
                            aSqlEnd[currentIndex] = true;
                            tokenStarts[l_currentSQLCnt] = currentIndex;
                            endsBeforeNextStatement[currentIndex] = true;
                            // Ending before the next statement counts as complete only when the
                            // opener of the next token's bracket lies outside any statement and
                            // that bracket is not an SQL bracket.
                            if (!dialectSkipFlags[brPrecedingTIndex[bracketIndex[l_nextPos]]] && !brSurroundsSQL[bracketIndex[l_nextPos]]) {
                                completeSqlEnd[currentIndex] = true;
                            }
                        }
                        // End of statement at the closing bracket of an SQL bracket...
                        if (brSurroundsSQL[bracketIndex[currentIndex]]) {
                            aSqlEnd[currentIndex] = true;
                            tokenStarts[l_currentSQLCnt] = currentIndex;
                        }

                        // The next token lies below the bracket the complete statement started in.
                        if (bracketIndex[l_nextPos] < l_completeNewSQLStartedAtBr) {
                            completeSqlEnd[currentIndex] = true;
                        }

                        if (aSqlEnd[currentIndex]) {
                            // The closing bracket takes the statement number of its bracket's
                            // opening token, so it counts with the statement that bracket opened.
                            sqlIndex[currentIndex] = sqlIndex[brPrecedingTIndex[bracketIndex[currentIndex]]];
                        }
                    }

                    // Statement without semicolon, if the next non-comment token starts a new statement...
                    if (isFunctionCall[l_nextNoCommentPos]) {

                        // After these tokens a following master keyword continues the current
                        // statement. The flag test keeps an end from being set between a statement
                        // start and its keyword.
                        if (!tokens[currentIndex].equalsIgnoreCase("(") && !tokens[currentIndex].equalsIgnoreCase("when matched") && !tokens[currentIndex].equalsIgnoreCase("when not matched") && !tokens[currentIndex].equalsIgnoreCase(")")) {
                            if (!l_tIsBetweenStartSQLAndMasterKeyword) {
                                aSqlEnd[currentIndex] = true;
                                tokenStarts[l_currentSQLCnt] = currentIndex;
                                endsBeforeNextStatement[currentIndex] = true;
                            }

                        }
                    }

                    // Informix
                    if (databaseType.equalsIgnoreCase("Informix")) {
                        if (isInformixKeyword[l_nextNoCommentPos]) {
                            aSqlEnd[currentIndex] = true;
                            tokenStarts[l_currentSQLCnt] = currentIndex;
                            completeSqlEnd[currentIndex] = true;

                            if (!tokens[currentIndex].equals(")"))
                                endsBeforeNextStatement[currentIndex] = true;
                        }
                    }
                    // Oracle
                    if (databaseType.equalsIgnoreCase("Oracle")) {
                        // Statement ended by "Run" or "/" on a new line
                        if (bracketIndex[l_nextPos] == l_completeNewSQLStartedAtBr && (l_nextNoComment.equalsIgnoreCase("Run") || l_nextNoComment.equals("/")) && commentCounts[l_nextPos] > 0) {
                            aSqlEnd[currentIndex] = true;
                            tokenStarts[l_currentSQLCnt] = currentIndex;
                            completeSqlEnd[currentIndex] = true;
                        }
                    }

                    // SQL Server
                    if (databaseType.equalsIgnoreCase("SQL Server")) {
                        // Count CASE without END
                        if (tokens[currentIndex].equalsIgnoreCase("case")) {
                            l_nbrOfCaseWithoutEnd += 1;
                        }
                        if (tokens[currentIndex].equalsIgnoreCase("end") && l_nbrOfCaseWithoutEnd > 0) {
                            l_nbrOfCaseWithoutEnd -= 1;
                        }
                        /** ... SET ... not belonging to an UPDATE */
                        if (l_nextNoComment.equalsIgnoreCase("set"))
                            if (!brSQLMasterKeyword[bracketIndex[l_nextPos]].equalsIgnoreCase("Update")) {

                                aSqlEnd[currentIndex] = true;
                                tokenStarts[l_currentSQLCnt] = currentIndex;
                                completeSqlEnd[currentIndex] = true;

                                if (!tokens[currentIndex].equals(")")) {
                                    endsBeforeNextStatement[currentIndex] = true;
                                }

                            } else if (!tokenBuffers[sqlIndex[currentIndex]].toString().isEmpty()) {

                                aSqlEnd[currentIndex] = true;
                                tokenStarts[l_currentSQLCnt] = currentIndex;
                                completeSqlEnd[currentIndex] = true;

                                if (!tokens[currentIndex].equals(")")) {
                                    endsBeforeNextStatement[currentIndex] = true;
                                }

                            }

                        /** WHEN/ELSE/THEN/END outside of a CASE expression... */
                        if (l_nbrOfCaseWithoutEnd == 0
                                && ((tokens[currentIndex].equals(")") && bracketIndex[l_nextPos] <= l_completeNewSQLStartedAtBr)
                                || (!tokens[currentIndex].equals(")") && bracketIndex[currentIndex] <= l_completeNewSQLStartedAtBr))
                                && (l_nextNoComment.equalsIgnoreCase("when")
                                || l_nextNoComment.equalsIgnoreCase("else")
                                || l_nextNoComment.equalsIgnoreCase("then")
                                || l_nextNoComment.equalsIgnoreCase("end"))) {
                            aSqlEnd[currentIndex] = true;
                            tokenStarts[l_currentSQLCnt] = currentIndex;
                            completeSqlEnd[currentIndex] = true;

                            if (!tokens[currentIndex].equals(")")) {
                                endsBeforeNextStatement[currentIndex] = true;
                            }
                        }
                        if (createFlags[l_nextNoCommentPos] || dropFlags[l_nextNoCommentPos]) {
                            aSqlEnd[currentIndex] = true;
                            tokenStarts[l_currentSQLCnt] = currentIndex;
                            completeSqlEnd[currentIndex] = true;
                            if (!tokens[currentIndex].equals(")")) {
                                endsBeforeNextStatement[currentIndex] = true;
                            }
                        }
                    }
                }
                // Restore last sub-statement index if end.
                if (aSqlEnd[currentIndex] && !completeSqlEnd[currentIndex]) {
                    boolean l_lowerSQLLvl_Found = false;
                    short l_lowerSQLLvl = 0;
                    /*
                     * Check the statement levels from back to front, beginning before the current statement.
                     */
                    for (short xii = (short) (l_currentSQLCnt - 1); (xii >= 1 && !l_lowerSQLLvl_Found); xii--) {
                        /*
                         * found: a statement with a lower block-level that ends after the current position.
                         */
                        if ((blockIndent[xii] < blockIndent[l_currentSQLCnt]) && (tokenStarts[xii] > currentIndex)) {
                            l_lowerSQLLvl_Found = true;
                            l_lowerSQLLvl = xii;
                        }
                    }
                    if (l_lowerSQLLvl_Found) {
                        l_currentSQLCnt = l_lowerSQLLvl;
                    }
                }
            }

            /** Get the maximum length of the keywords of each statement */
            if (isStructureKeyword[currentIndex] || isJoinKeyword[currentIndex]) {
                if (tokens[currentIndex].length() > columnWidths[sqlIndex[currentIndex]])
                    columnWidths[sqlIndex[currentIndex]] = (short) tokens[currentIndex].length();
                if (databaseType.equalsIgnoreCase("SQL Server")) {
                    // For SQL Server each structure or join keyword is appended in lower case with
                    // an "@" after it, e.g. "from@where@"; only the emptiness of this buffer is
                    // tested here.
                    tokenBuffers[sqlIndex[currentIndex]].append(tokens[currentIndex].toLowerCase()).append("@");
                }
            }
            if (isFunctionCall[currentIndex]) {
                if (!blankLineFlags[bracketIndex[currentIndex]] && !isCompact) {
                    // The master keyword reserves one column more than its length unless its
                    // bracket is virtual or output is compact. "select" gives width 7 in the first
                    // case and 6 otherwise. Widths only grow, so each statement keeps its longest
                    // keyword.
                    if (tokens[currentIndex].length() + 1 > columnWidths[sqlIndex[currentIndex]])
                        columnWidths[sqlIndex[currentIndex]] = (short) (tokens[currentIndex].length() + 1);
                } else if (tokens[currentIndex].length() > columnWidths[sqlIndex[currentIndex]])
                    columnWidths[sqlIndex[currentIndex]] = (short) tokens[currentIndex].length();
            }

            currentIndex++;
        }
    }

    /**
     * After a complete statement ends, tokens carrying the bracket id of the token right after the
     * end are renumbered until the next statement start. For a ")" end the new id comes from the
     * following token's bracket.
     */
    private void replaceBracketIds() {
        int l_brCntAfterCompleteSQL = 0;
        int l_brCntToReplace = 0;
        boolean l_tIsAfterCompleteSQL = false;
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            if (aSqlStart[currentIndex])
                l_tIsAfterCompleteSQL = false;
            // Replace the bracket-id of tokens following a complete SQL text.
            if (l_tIsAfterCompleteSQL && (bracketIndex[currentIndex] == l_brCntToReplace)) {
                bracketIndex[currentIndex] = l_brCntAfterCompleteSQL;
            }
            if (completeSqlEnd[currentIndex]) {
                l_tIsAfterCompleteSQL = true;
                l_brCntToReplace = bracketIndex[findNextTokenPosAfter(currentIndex)];
                if (!tokens[currentIndex].equals(")")) {
                    l_brCntToReplace = bracketIndex[findNextTokenPosAfter(currentIndex)];
                    l_brCntAfterCompleteSQL = findSameLevelBracket(bracketIndex[currentIndex]);
                } else {
                    l_brCntAfterCompleteSQL = findSameLevelBracket(bracketIndex[findNextTokenPosAfter(currentIndex)]);
                }

            }
            currentIndex++;
        }
    }

    /**
     * Tokens outside any statement clear their bracket's master keyword and flags, so a bracket
     * shared with text between statements keeps nothing from a statement.
     */
    private void resetBracketKeywords() {
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            if (!dialectSkipFlags[currentIndex]) {
                brSQLMasterKeyword[bracketIndex[currentIndex]] = "";
                brAfterSQLMasterKeyword[bracketIndex[currentIndex]] = false;
                brAfterInsertValuesKeyword[bracketIndex[currentIndex]] = false;
            }
            currentIndex++;
        }
    }

    /**
     * Join state is kept per bracket. Each token's flags first record the state in effect when it
     * is reached, before its own start or end changes that state.
     */
    private void markJoinRanges() {
        boolean[] l_brIsNowInJOIN = new boolean[arraySize];
        boolean[] l_brIsNowInJOIN_ON = new boolean[arraySize];

        // Reset These Flags...
        for (int i = 0; i <= arraySize - 1; i++) {
            l_brIsNowInJOIN[i] = false;
            l_brIsNowInJOIN_ON[i] = false;
        }
        // Do the following for each token:
        currentIndex = 1;
        while (currentIndex <= tokenCount) {
            if (tokens[currentIndex].equals("")) {
                currentIndex = findNextTokenPos(currentIndex + 1);
            }
            if (l_brIsNowInJOIN[bracketIndex[currentIndex]]) {
                isInJoin[currentIndex] = true;
                if (l_brIsNowInJOIN_ON[bracketIndex[currentIndex]]) {
                    isInJoinOn[currentIndex] = true;
                } else {
                    isInJoinOn[currentIndex] = false;
                }
            } else {
                isInJoin[currentIndex] = false;
                isInJoinOn[currentIndex] = false;
            }
            /** Start of a JOIN text... */
            if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex] && !l_brIsNowInJOIN[bracketIndex[currentIndex]] && isJoinKeyword[currentIndex]) {
                endsStatement[currentIndex] = true;
                isInJoin[currentIndex] = true;
                l_brIsNowInJOIN[bracketIndex[currentIndex]] = true;
            }
            /** Start of the ON text of a JOIN... */
            if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex] && l_brIsNowInJOIN[bracketIndex[currentIndex]] && tokens[currentIndex].equalsIgnoreCase("ON")) {
                betweenFlags[currentIndex] = true;
                isInJoinOn[currentIndex] = true;
                l_brIsNowInJOIN_ON[bracketIndex[currentIndex]] = true;
            }
            /** End of JOIN and JOIN ON texts. */
            if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex]) {
                /**
                 * end of the statement with an open JOIN or JOIN ON text.
                 */
                if (aSqlEnd[currentIndex]) {
                    if (l_brIsNowInJOIN[bracketIndex[currentIndex]]) {
                        alignFlags[currentIndex] = true;
                        isInJoin[currentIndex] = true;
                        l_brIsNowInJOIN[bracketIndex[currentIndex]] = false;
                    }
                    if (l_brIsNowInJOIN_ON[bracketIndex[currentIndex]]) {
                        commaAlignFlag[currentIndex] = true;
                        isInJoinOn[currentIndex] = true;
                        l_brIsNowInJOIN_ON[bracketIndex[currentIndex]] = false;
                    }
                }
                /** Close a surrounding JOIN at the end of a bracketed complete statement. */
                if (completeSqlEnd[currentIndex] && tokens[currentIndex].equals(")") && (brPrecedingTIndex[bracketIndex[currentIndex]] > 0) && (isInJoin[brPrecedingTIndex[bracketIndex[currentIndex]] - 1])) {
                    alignFlags[currentIndex] = true;
                    l_brIsNowInJOIN[bracketIndex[currentIndex] - 1] = false;
                    if (l_brIsNowInJOIN_ON[bracketIndex[currentIndex]]) {
                        commaAlignFlag[currentIndex] = true;
                        l_brIsNowInJOIN_ON[bracketIndex[currentIndex] - 1] = false;
                    }
                }
                /** End the JOIN before a structure keyword (other than ON) or another JOIN */
                String l_nextNoComment = nextVisibleToken(currentIndex);
                // As in markSqlRanges, blockLevel is used as the position of the token
                // nextVisibleToken returned, so the call and this read must stay adjacent.
                int l_nextNoCommentPos = blockLevel;
                if (l_brIsNowInJOIN[bracketIndex[l_nextNoCommentPos]]) {
                    // && binds tighter than ||, so a following JOIN keyword always ends the open
                    // JOIN, while a structure keyword ends it only when it is not ON.
                    if (isStructureKeyword[l_nextNoCommentPos] && !l_nextNoComment.equalsIgnoreCase("on") || isJoinKeyword[l_nextNoCommentPos]) {
                        alignFlags[currentIndex] = true;
                        isInJoin[currentIndex] = true;
                        l_brIsNowInJOIN[bracketIndex[l_nextNoCommentPos]] = false;
                        if (l_brIsNowInJOIN_ON[bracketIndex[l_nextNoCommentPos]]) {
                            commaAlignFlag[currentIndex] = true;
                            l_brIsNowInJOIN_ON[bracketIndex[l_nextNoCommentPos]] = false;
                        }
                    }
                }
            }
            currentIndex++;
        }

    }
}
