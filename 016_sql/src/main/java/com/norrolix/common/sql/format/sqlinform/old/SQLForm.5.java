package com.norrolix.common.sql.format.sqlinform.old;
import javax.swing.text.SimpleAttributeSet;

/**
 * Formats SQL statement text by inserting line breaks and indentation
 * token by token.
 */
public class SQLForm {

    short indentSize = 7;
    boolean[] isCreateTable;
    String changeLog;
    boolean inLineComment2;
    String[] tokens;
    boolean[] isBlockEnd;
    boolean[] isCreateView;
    boolean[] isDoubleQuoteEnd;
    boolean[] closesCommentBlock;
    boolean[] isDeclare;
    boolean[] isSelectStatement;
    boolean[] inBrackets;
    boolean[] inCase;
    boolean[] inDoubleQuotes;
    boolean[] inComment;
    boolean[] inLiteral;
    boolean[] isSkipped;
    boolean[] forcesBreakBefore;
    boolean[] inSql;
    boolean[] inSmallSql;
    boolean[] inJoin;
    boolean[] isCommentStart;
    boolean[] isIndentedFcOwn;
    boolean[] isCaseStart;
    boolean[] isDoubleQuoteStart;
    boolean[] isColumnName;
    boolean[] isBlockOpener;
    boolean[] isBindVariable;
    boolean[] rightBracketNeeded;
    boolean[] isDelete;
    int[] blockIndex;
    boolean[] breakBefore;
    boolean[] breakAfter;
    boolean[] isCaseBranch;
    String[] keywordTable;
    boolean[] breakBeforeToken;
    short[] blockDepths;
    short[] tokenLengths;
    short[] lineIndents;
    short[] blockDepth;
    boolean[] brSurroundsSql;
    boolean[] brSurroundsCondition;
    boolean[] brAfterMasterKeyword;
    boolean[] groupHasKeyword;
    String[] tokenTypes;
    String[] aliasText;
    int lineCount;
    short[] barPositions = new short[bufferCapacity];
    String currentKind;
    String currentKeyword;
    String lastKeyword;
    int currentTokenIndex;
    String openingToken;
    int clauseIndex;
    String indentString;
    int braceDepth;
    int tokenIndex;
    String[] bindNames;
    int historyCount;
    short closeDepth;
    short breakFlagA;
    short breakFlagB;
    short breakFlagC;
    short breakFlagD;
    short lineBreakCount;
    short breakAfter3;
    short clauseCode;
    int tab;
    short commaCounter;
    String lineSuffix;
    short indentSavedO;
    String commentText;
    short bracketIndex;
    String outputEb;
    short indentSavedEb;
    boolean hasTail;
    boolean compactMode;
    boolean breakAfterSelect;
    boolean breakAfterFrom;
    boolean breakAfterGroup;
    boolean breakAfterWhere;
    boolean breakOnConcat;
    boolean breakOnConcat2;
    boolean alignMode;
    boolean inBlockComment;
    int baseOffset;
    int commaLimit;
    String databaseType;
    boolean lbCase;
    boolean keepLineComments;
    boolean convertLineComments;
    String sql;
    boolean flagOnNewline;
    SimpleAttributeSet plainAttrs = new SimpleAttributeSet();
    SimpleAttributeSet labelAttrs = new SimpleAttributeSet();
    SimpleAttributeSet markAttrs = new SimpleAttributeSet();

    /**
     * Processes the token at tokenIndex. A break requested after this token (breakAfter3) is
     * stored in clauseCode at the end and becomes the next token's lineBreakCount here, so
     * breaks-after are carried forward one token.
     */
    private void formatCurrentToken() {

        breakAfter3 = 0;
        lineBreakCount = clauseCode;
        clauseCode = 0;
        breakFlagA = 0;
        breakFlagB = 0;
        breakFlagC = 0;
        breakFlagD = 0;

        isCommentStart[tokenIndex] = false;
        breakBefore[tokenIndex] = false;
        isCaseBranch[tokenIndex] = false;
        breakAfter[tokenIndex] = false;

        // Each token inherits the keywordTable entry of the word found by advancePrecedingWord.
        keywordTable[tokenIndex] = keywordTable[advancePrecedingWord(tokenIndex)];

        inLineComment2 = false;

        // Comment handling runs before the span merging below, because the merging reads
        // lineBreakCount and may move it into breakAfter3.
        handleComments();

        indentOutputO();
        indentOutputFc();
        indentOutputEb();

        setBreakFlags();

        if (!isSkipped[tokenIndex]) {

            if (inSql[tokenIndex]) {
                handleKeywords();

                // databaseType is matched by exact name, ignoring case, and must not be null.
                // Names not listed here get only handleKeywords.
                if (databaseType.equalsIgnoreCase("Oracle")) {
                    handleOracleKeywords();
                }
                if (databaseType.equalsIgnoreCase("DB2/UDB")) {
                    handleDb2Keywords();
                }
                if (databaseType.equalsIgnoreCase("MSAccess")) {
                    handleAccessKeywords();
                }
                if (databaseType.equalsIgnoreCase("SQL Server")) {
                    handleSqlServerKeywords();
                }
                if (databaseType.equalsIgnoreCase("Sybase")) {
                    handleSybaseKeywords();
                }
                if (databaseType.equalsIgnoreCase("Informix")) {
                    handleInformixKeywords();
                }
            }
            if (!(inSql[tokenIndex])) {

                // DB2/UDB runs both applyFullRules and applyBasicRules, in that order. Sybase and
                // Informix run applyFullRules and then their own rules.
                if ((databaseType.equalsIgnoreCase("Any SQL"))
                        || (databaseType.equalsIgnoreCase("Oracle")) || (databaseType.equalsIgnoreCase("DB2/UDB"))
                        || (databaseType.equalsIgnoreCase("Sybase")) || (databaseType.equalsIgnoreCase("Informix"))) {
                    applyFullRules();
                }
                if ((databaseType.equalsIgnoreCase("DB2/UDB"))) {
                    applyBasicRules();
                }
                if (databaseType.equalsIgnoreCase("SQL Server")) {
                    applyDdlRules();
                }
                if (databaseType.equalsIgnoreCase("Sybase")) {
                    applySybaseRules();
                }
                if (databaseType.equalsIgnoreCase("Informix")) {
                    applyInformixRules();
                }
            }
        }

        // Breaks before a token default to on. They are suppressed inside literal, bracket and
        // quote spans except at the closing token, because only that token holds the merged text.
        breakBeforeToken[tokenIndex] = true;
        if (inComment[tokenIndex]) {
            if (keepLineComments) {
                breakBeforeToken[tokenIndex] = false;
            }
        }
        if (inLiteral[tokenIndex]) {
            if (!isDeclare[tokenIndex]){
            breakBeforeToken[tokenIndex] = false;
            }
        }
        if (inBrackets[tokenIndex]) {
            if (!isBlockEnd[tokenIndex]){
                breakBeforeToken[tokenIndex] = false;
            }
        }
        if (inDoubleQuotes[tokenIndex]) {
            if (!isDoubleQuoteEnd[tokenIndex]){
                breakBeforeToken[tokenIndex] = false;
            }
        }

        if (breakBeforeToken[tokenIndex]) {
            formatToken();
        }

        // History is kept two deep: the previous keyword and index move to indentString,
        // braceDepth and openingToken before the current ones are overwritten. Cleared (empty)
        // tokens leave the history unchanged.
        if (!isSkipped[tokenIndex]) {
            if (!tokens[tokenIndex].equals("")) {

                indentString = currentKeyword;
                braceDepth = clauseIndex;
                openingToken = lastKeyword;

                currentKeyword = tokens[tokenIndex];
                lastKeyword = tokens[tokenIndex];

                currentTokenIndex = tokenIndex;
                clauseIndex = tokenIndex;

                // "(" does not replace currentKind, so a check like "iif" followed by "(" still
                // sees the function name.
                if (!tokens[tokenIndex].equals("(")) {
                    currentKind = tokens[tokenIndex];
                }
            }
        } else {
            // A skipped token breaks the keyword chain, so lastKeyword and openingToken are
            // blanked.
            lastKeyword = "";
            openingToken = "";
        }

        clauseCode = breakAfter3;
    }

    private void handleComments() {

        if (inComment[tokenIndex]) {

            if (isBlockOpener[tokenIndex]) {
                lineBreakCount = 1;
            }

            if ((inBlockComment
                    || (convertLineComments
                    || (inSmallSql[tokenIndex] && tokenLengths[tokenIndex] == 0 && tokenIndex > 1))
            )
                    && (!keepLineComments)) {
                if ((isColumnName[tokenIndex])) {

                    hasTail = true;
                    tokens[tokenIndex] = "/*" + tokens[tokenIndex];

                    // lineCount is zero-based, so the log shows a one-based line number.
                    changeLog += ("\n Line " + (lineCount + 1) + ": Added /* ... */ around the line comments");
                }

                if (closesCommentBlock[tokenIndex] && hasTail) {
                    tokens[tokenIndex] += "*/";
                    hasTail = false;
                }
            }

            // A column-name comment token with a zero tokenLengths value does not start a new
            // line.
            if ((isColumnName[tokenIndex]) && (lineBreakCount > 0) && (tokenLengths[tokenIndex] == 0)) {
                lineBreakCount = 0;
            }

            if (isColumnName[tokenIndex] && flagOnNewline) {
                lineBreakCount = 1;
            }

        }
    }

    private void indentOutputO() {
        // Tokens inside a span are collected into lineSuffix and emitted as one token at the
        // span's last token (isDeclare). Every earlier token is cleared, and the depth saved on
        // the isBindVariable token is restored on the merged token.
        if (inLiteral[tokenIndex]) {
            if (!isBindVariable[tokenIndex]) {
                for (int i = 1; i <= blockDepths[tokenIndex]; i++) {
                    lineSuffix = lineSuffix + " ";
                }

                // tokenLengths is used here as a count of newline characters to put back before
                // the token text.
                for (int n = 1; n <= tokenLengths[tokenIndex]; n++) {
                    lineSuffix = lineSuffix + ((char) 10);
                }
            } else {
                indentSavedO = blockDepths[tokenIndex];
            }

            lineSuffix = lineSuffix + tokens[tokenIndex];

            if (isDeclare[tokenIndex]) {
                blockDepths[tokenIndex] = indentSavedO;
                tokens[tokenIndex] = lineSuffix;
                lineSuffix = "";
            } else {
                clearTokens(tokenIndex, 1);
            }

            // A break cannot be placed inside a span that is still open, so it is deferred to
            // after this token.
            if (lineBreakCount > 0 && !isDeclare[tokenIndex]) {
                breakAfter3 = lineBreakCount;
                lineBreakCount = 0;
            }
        }
    }

    private void indentOutputFc() {
        // Same merging as indentOutputO, for bracket spans ending at isBlockEnd.
        if (inBrackets[tokenIndex]) {
            if (!isIndentedFcOwn[tokenIndex]) {
                for (int i = 1; i <= blockDepths[tokenIndex]; i++) {
                    commentText = commentText + " ";
                }
            } else {
                bracketIndex = blockDepths[tokenIndex];
            }

            commentText = commentText + tokens[tokenIndex];

            if (isBlockEnd[tokenIndex]) {
                blockDepths[tokenIndex] = bracketIndex;
                tokens[tokenIndex] = commentText;
                commentText = "";
            } else {
                clearTokens(tokenIndex, 1);
            }

            if (lineBreakCount > 0 && !isBlockEnd[tokenIndex]) {
                breakAfter3 = lineBreakCount;
                lineBreakCount = 0;
            }
        }
    }

    private void indentOutputEb() {
        // Same merging as indentOutputO, for double-quote spans ending at isDoubleQuoteEnd.
        if (inDoubleQuotes[tokenIndex]) {
            if (!isDoubleQuoteStart[tokenIndex]) {
                for (int i = 1; i <= blockDepths[tokenIndex]; i++) {
                    outputEb = outputEb + " ";
                }
            } else {
                indentSavedEb = blockDepths[tokenIndex];
            }

            outputEb = outputEb + tokens[tokenIndex];

            if (isDoubleQuoteEnd[tokenIndex]) {
                blockDepths[tokenIndex] = indentSavedEb;
                tokens[tokenIndex] = outputEb;
                outputEb = "";
            } else {
                clearTokens(tokenIndex, 1);
            }

            if (lineBreakCount > 0 && !isDoubleQuoteEnd[tokenIndex]) {
                breakAfter3 = lineBreakCount;
                lineBreakCount = 0;
            }
        }
    }

    private void setBreakFlags() {

        // Breaks are forced here only for tokens with a positive tokenLengths.
        if (tokenLengths[tokenIndex] > 0) {
            if ((!inLiteral[tokenIndex])
                    && (!forcesBreakBefore[tokenIndex])
                    && (!inBrackets[tokenIndex])
                    && (!inDoubleQuotes[tokenIndex])
                    && isColumnName[tokenIndex]) {

                lineBreakCount = 1;
            }
            if (forcesBreakBefore[tokenIndex]) {
                lineBreakCount = 1;
            }
            // Non-SQL
            if (!inSql[tokenIndex]
                    && (databaseType.equalsIgnoreCase("SQL Server")
                    || databaseType.equalsIgnoreCase("Sybase")
                    || databaseType.equalsIgnoreCase("Informix")
                    || databaseType.equalsIgnoreCase("MYSQL")
                    || databaseType.equalsIgnoreCase("PostgreSQL"))) {

                lineBreakCount = 1;
            }
        }
    }

    private void handleKeywords() {

        // An opening bracket around SQL, or after a master keyword, enables comma breaks for that
        // bracket level. See the comma rule below.
        if (tokens[tokenIndex].equals("(")
                && (brSurroundsSql[blockIndex[tokenIndex]]
                || brAfterMasterKeyword[blockIndex[tokenIndex]])) {
            groupHasKeyword[blockIndex[tokenIndex]] = true;
        }

        if (tokens[tokenIndex].equalsIgnoreCase(")")) {
            closeDepth = blockDepth[blockIndex[tokenIndex]];
        }

        if (isStatementStart(tokens[tokenIndex], tokenIndex)) {
            addOutputToken();
            flagCurrent();
        }
        // Clause keywords stay inline when the enclosing bracket belongs to decode, over or
        // extract. For example, ORDER BY inside OVER(...) gets no break.
        if (((tokens[tokenIndex].equalsIgnoreCase("from"))
                || (tokens[tokenIndex].equalsIgnoreCase("where"))
                || (tokens[tokenIndex].equalsIgnoreCase("having"))
                || (tokens[tokenIndex].equalsIgnoreCase("into"))
                || ((tokens[tokenIndex].equalsIgnoreCase("on")) && (inJoin[tokenIndex]))
                || (tokens[tokenIndex].equalsIgnoreCase("group by"))
                || (tokens[tokenIndex].equalsIgnoreCase("sort by"))
                || (tokens[tokenIndex].equalsIgnoreCase("order siblings by"))
                || (tokens[tokenIndex].equalsIgnoreCase("order by"))
                || (tokens[tokenIndex].equalsIgnoreCase("set")
                && (aliasText[blockIndex[tokenIndex]].equalsIgnoreCase("update"))))
                && !(tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("decode"))
                && !(tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("over"))
                && !(tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("extract"))) {
            addOutputToken();
            flagCurrent();
            flagCurrentNamed(tokens[tokenIndex]);
            breakFlagA = 1;
            breakFlagD = 1;
            lineBreakCount = 1;
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("set")) {
            addOutputToken();
            lineBreakCount = 1;
        }
        // After FETCH, NEXT stays on the same line and the break comes after it.
        if (tokens[tokenIndex].equalsIgnoreCase("next")
                && currentKind.equalsIgnoreCase("Fetch")) {
            addOutputToken();
            flagCurrentBlock();
            lineBreakCount = 0;
            breakAfter3 = 1;
        }
        if (((tokens[tokenIndex].equalsIgnoreCase("between"))
                || (tokens[tokenIndex].equalsIgnoreCase("values"))
                || (tokens[tokenIndex].equalsIgnoreCase("in")))) {
            addOutputToken();
        }
        if (tokens[tokenIndex].equalsIgnoreCase("as")) {
            lineBreakCount = 0;
        }
        if (isDelete[tokenIndex]) {
            breakFlagD = 1;
            lineBreakCount = 1;
        }
        if (((tokens[tokenIndex].equalsIgnoreCase("left outer join"))
                || (tokens[tokenIndex].equalsIgnoreCase("right outer join"))
                || (tokens[tokenIndex].equalsIgnoreCase("full inner join"))
                || (tokens[tokenIndex].equalsIgnoreCase("full outer join"))
                || (tokens[tokenIndex].equalsIgnoreCase("inner join"))
                || (tokens[tokenIndex].equalsIgnoreCase("outer join"))
                || (tokens[tokenIndex].equalsIgnoreCase("left join"))
                || (tokens[tokenIndex].equalsIgnoreCase("right join"))
                || (tokens[tokenIndex].equalsIgnoreCase("full join"))
                || (tokens[tokenIndex].equalsIgnoreCase("cross join"))
                || (tokens[tokenIndex].equalsIgnoreCase("join")))) {
            addOutputToken();
            flagCurrent();
        }

        // CASE-Handling

        if (tokens[tokenIndex].equalsIgnoreCase("case")) {
            addOutputToken();
            breakFlagD = 2;
            // CASE gets its own line only when lbCase is on and commas break before rather than
            // after.
            if (breakAfterFrom && !breakAfterSelect) {
                if (lbCase) {
                    lineBreakCount = 1;
                }
            }
            isCaseBranch[tokenIndex] = true;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("when") && inCase[tokenIndex]) {
            isCaseBranch[tokenIndex] = true;
            addOutputToken();
            lineBreakCount = 1;
            breakFlagA = 1;
            breakFlagD = 1;
        }
        if ((tokens[tokenIndex].equalsIgnoreCase("then") && inCase[tokenIndex])
                || (tokens[tokenIndex].equalsIgnoreCase("else") && inCase[tokenIndex])) {
            isCaseBranch[tokenIndex] = true;
            addOutputToken();
            lineBreakCount = 1;
            breakFlagA = 1;
            breakFlagD = 1;
        }

        // END always takes a break before it and sets breakFlagA to 2, whether or not it closes a
        // CASE.
        if (tokens[tokenIndex].equalsIgnoreCase("end")) {
            addOutputToken();
            if (inCase[tokenIndex]) {
                isCaseBranch[tokenIndex] = true;
            }
            lineBreakCount = 1;
            breakFlagA = 2;
        }
        // breakOnConcat2 breaks after ||, and breakOnConcat breaks before it. Both may apply.
        if (tokens[tokenIndex].equalsIgnoreCase("||")) {
            addOutputToken();
            if (breakOnConcat2) {
                breakAfter3 = 1;
            }
            if (breakOnConcat) {
                lineBreakCount = 1;
            }
        }

        // For OR and AND, breakAfterGroup breaks after the operator and breakAfterWhere breaks
        // before it.
        if ((tokens[tokenIndex].equalsIgnoreCase("or"))) {
            addOutputToken();
            if ((breakAfterGroup)) {
                breakAfter3 = 1;
            }
            if ((breakAfterWhere)) {
                lineBreakCount = 1;
            }
        }

        if ((tokens[tokenIndex].equalsIgnoreCase("and"))) {
            addOutputToken();

            // The AND of BETWEEN ... AND gets no break
            if (!bindNames[historyCount - 1]
                    .equalsIgnoreCase("between")) {
                if ((breakAfterGroup)) {
                    breakAfter3 = 1;
                }
                if ((breakAfterWhere)) {
                    lineBreakCount = 1;
                }

            }
        }
        // WITH, unless followed by NOLOCK
        if ((tokens[tokenIndex].equalsIgnoreCase("with") && !getNextWord(tokenIndex).equalsIgnoreCase("NOLOCK"))) {
            addOutputToken();
            breakFlagA = 1;
            breakFlagD = 1;
            lineBreakCount = 1;
        }
        
        // Only commas in brackets flagged by groupHasKeyword are counted. Breaks begin once
        // commaCounter reaches commaLimit.
        if (tokens[tokenIndex].equals(",") && groupHasKeyword[blockIndex[tokenIndex]]) {
            commaCounter++;
            if (commaCounter >= commaLimit) {
                // A comma between two numbers (e.g. ORDER BY 1, 2) gets no break
                try {
                    // Integer.parseInt throws NumberFormatException unless both neighbours are
                    // integers, so any non-numeric side falls through to the break branch.
                    Integer.parseInt(getNextUnindentedWord(tokenIndex));
                    Integer.parseInt(getPrecedingLabel(tokenIndex));
                    inLineComment2 = true;
                } catch (NumberFormatException e) {
                    inLineComment2 = false;
                    if (breakAfterFrom) {
                        breakAfter3 = 1;
                    }
                    if (breakAfterSelect) {
                        lineBreakCount = 1;
                    }
                }
            }
        }
        // A 2 here carries over as a break count of 2 before the next statement.
        if (tokens[tokenIndex].equals(";")) {
            lineBreakCount = 0;
            breakAfter3 = 2;
        }
    }

    private void handleOracleKeywords() {
        // ROLLUP and CUBE take addOutputToken only after WITH or BY.
        if (((tokens[tokenIndex].equalsIgnoreCase("Rollup")) || (tokens[tokenIndex].equalsIgnoreCase("Cube")))
                && (getPrecedingWord(tokenIndex).equalsIgnoreCase("with"))) {
            addOutputToken();
        }
        if (((tokens[tokenIndex].equalsIgnoreCase("Rollup")) || (tokens[tokenIndex].equalsIgnoreCase("Cube")))
                && (getPrecedingWord(tokenIndex).equalsIgnoreCase("by"))) {
            addOutputToken();
        }
        // For INSERT ALL and INSERT FIRST, the break goes after the keyword, not before it.
        if ((tokens[tokenIndex].equalsIgnoreCase("ALL")) && getPrecedingWord(tokenIndex).equalsIgnoreCase("Insert")) {
            addOutputToken();
            lineBreakCount = 0;
            breakAfter3 = 1;
        }
        if ((tokens[tokenIndex].equalsIgnoreCase("FIRST")) && getPrecedingWord(tokenIndex).equalsIgnoreCase("Insert")) {
            addOutputToken();
            lineBreakCount = 0;
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Returning")
                && aliasText[blockIndex[tokenIndex]].equalsIgnoreCase("Insert")) {
            addOutputToken();
            flagCurrent();
            breakFlagA = 1;
            breakFlagD = 1;
            lineBreakCount = 1;
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("start with")) {
            addOutputToken();
            lineBreakCount = 1;
        }
        if (tokens[tokenIndex].equalsIgnoreCase("connect by")) {
            addOutputToken();
            lineBreakCount = 1;
        }
        // Break before &-substitution variables
        if (tokens[tokenIndex].startsWith("&")) {
            lineBreakCount = 1;
        }
    }

    private void handleDb2Keywords() {
    }

    private void handleAccessKeywords() {
        if (tokens[tokenIndex].equalsIgnoreCase("iif")) {
            addOutputToken();
            lineBreakCount = 1;
        }
        // The bracket after IIF is marked as a condition, and groupHasKeyword is cleared so commas
        // between IIF arguments never trigger the comma-break rule.
        if (tokens[tokenIndex].equalsIgnoreCase("(")
                && currentKind.equalsIgnoreCase("iif")) {
            brSurroundsCondition[blockIndex[tokenIndex]] = true;
            groupHasKeyword[blockIndex[tokenIndex]] = false;
            lineBreakCount = 1;
            breakAfter3 = 0;
            breakFlagD = 1;
        }
    }

    private void handleSqlServerKeywords() {
    }

    private void handleSybaseKeywords() {
    }

    private void handleInformixKeywords() {
    }
}
