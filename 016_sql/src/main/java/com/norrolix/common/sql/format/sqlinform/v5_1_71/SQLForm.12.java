package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.regex.Pattern;

// This file is an excerpt of a larger class. It holds the keyword handlers that set
// statement, block and line-break state for each token, plus the parenthesis and
// spacing adjustments.
public class SQLForm {
    Pattern pattern;
    protected boolean formatted = false;
    boolean enabled;
    int position;
    short initialSize = 16;
    int presetValue = 103;
    short[] tokenLevels;
    int[] tokenPositions;
    short[] tokenIndents;
    String nextToken;
    boolean processing;
    StringBuilder output;
    String[] tokens;
    boolean[] markedTokens;
    boolean[] flaggedTokens;
    boolean[] selectedTokens;
    boolean[] checkedTokens;
    boolean[] commentFlags;
    boolean[] alignFlags;
    boolean[] commaAlignFlag;
    boolean[] isComment;
    boolean[] extraFlags;
    boolean[] dialectSkipFlags;
    boolean[] statementKeyword;
    boolean[] isInformixKeyword;
    boolean[] closesList;
    boolean[] endsStatement;
    int[] bracketIndex;
    boolean[] inlineKeyword;
    boolean[] isFunctionCall;
    String[] tokenTexts;
    short[] brLevel;
    boolean[] brPrimaryIndentSetToCursor;
    short[] brIndentBefore;
    boolean[] brSurroundsSQL;
    boolean[] brSurroundsCondition;
    boolean[] brAddedBreak;
    boolean[] brSurroundsParms;
    boolean[] brAfterSQLMasterKeyword;
    boolean[] brAfterInsertValuesKeyword;
    boolean[] brBeforeOpen;
    boolean[] brAfterClose;
    String[] brPrecedingT;
    String enclosingKeyword;
    String blockType;

    int currentIndex;
    int closeCursorCount;
    boolean hasCloseCursor;

    String dataTypeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";

    /**
     * These fields are per-token layout amounts that the handlers set. A value of 1 means one line
     * break or one indent level, and END can set outdentBefore to 2.
     */
    short headerIndent;
    short outdentBefore;
    short outdentAfter;
    short indentBefore;
    short indentAfter;
    short breakBefore;
    short breakInside;
    boolean inPrintStatement;

    int lineCount;
    boolean atLineStart;
    boolean inProcBody;
    boolean cursorSection;
    boolean functionSeen;

    boolean breakAfterComma;

    boolean breakAfterComma2;
    boolean breakAfterConcat;

    boolean breakAfterConcat2;
    String databaseType;

    boolean indentSQLBracket;
    boolean wrapCastArgs;
    boolean indentAfterSelectFlag;
    boolean inCondition;
    boolean inParenGroup;

    boolean SPlinebreakBeforeAND;
    boolean SPlinebreakAfterAND;

    boolean SPindentConditionBr;
    boolean SPindentParmBracket;
    boolean indentInsertBracket;

    boolean linebreakBeforeOpenCaseBracket;
    boolean caseIndentFlag;

    private void handleTransactSqlKeywords() {
        // Opening bracket of a procedure, function or package parameter list
        if (tokens[currentIndex].equalsIgnoreCase("(")
                && !containsKeyword(new StringBuilder("@").append(previousNonEmptyToken(this.currentIndex)).append("@").toString(), this.dataTypeKeywords)
                && (tokenTexts[previousNonBracketPos(this.currentIndex)].equalsIgnoreCase("Procedure Header")
                || tokenTexts[previousNonBracketPos(this.currentIndex)].equalsIgnoreCase("Function Header")
                || tokenTexts[previousNonBracketPos(this.currentIndex)].equalsIgnoreCase("Package Header"))) {
            // This is reached only when the token before the bracket is not a data type. A length
            // or precision bracket such as varchar(10) or number(5,2) is not treated as a
            // parameter list.
            this.brSurroundsParms[this.bracketIndex[this.currentIndex]] = true;
            this.brBeforeOpen[this.bracketIndex[this.currentIndex]] = true;
        }

        if (this.statementKeyword[this.currentIndex]) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            // After END, the LOOP stays on END's line, as in END LOOP.
            if (!findPreviousCodeToken(this.currentIndex).equalsIgnoreCase("end")) {
                this.breakBefore = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("while")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(this.currentIndex).equalsIgnoreCase("end")) {
                this.breakBefore = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("end") || tokens[currentIndex].equalsIgnoreCase("end catch")
                || tokens[currentIndex].equalsIgnoreCase("end tran") || tokens[currentIndex].equalsIgnoreCase("end try")
                || tokens[currentIndex].equalsIgnoreCase("end transaction")) {
            // atLineStart is true while a list statement has added one extra indent level at a
            // comma. END must then take back that level as well as its own, so it outdents by 2
            // instead of 1.
            if (this.atLineStart) {
                beginMasterKeyword(tokens[currentIndex]);
                this.outdentBefore = 2;
            } else {
                beginMasterKeyword(tokens[currentIndex]);
                this.outdentBefore = 1;
            }
            this.breakBefore = 1;
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            beginMasterKeyword(tokens[currentIndex]);
        }

        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);
            // After END, the CASE stays on END's line and gets no indent, as in END CASE.
            if (!findPreviousCodeToken(this.currentIndex).equalsIgnoreCase("end")) {
                this.indentAfter = 1;
                this.breakBefore = 1;
            }
        }

        // WHEN outdents and then indents by one, so consecutive WHEN clauses start at the same
        // column.
        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.indentAfter = 1;
            this.outdentBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Begin") || tokens[currentIndex].equalsIgnoreCase("Begin Catch")
                || tokens[currentIndex].equalsIgnoreCase("Begin Try")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.indentAfter = 1;
            this.breakBefore = 1;
            this.breakInside = 1;
        }

        // This gets a break but no indent, unlike Begin, so the statements that follow keep their
        // level.
        if (tokens[currentIndex].equalsIgnoreCase("Begin Tran") || tokens[currentIndex].equalsIgnoreCase("Begin Transaction")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.indentAfter = 0;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.indentAfter = 0;
            this.outdentBefore = 0;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("elseif") || tokens[currentIndex].equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.breakInside = 0;
            this.indentAfter = 1;
            this.outdentBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.outdentBefore = 1;
        }

        // This excludes "@x AS int" (the previous token starts with "@") and CAST(x AS int). Only
        // IS or AS inside a procedure, function or package header starts a body, and inProcBody
        // records that.
        if ((tokens[currentIndex].equalsIgnoreCase("is") || tokens[currentIndex].equalsIgnoreCase("as"))
                && !findPreviousCodeToken(this.currentIndex).startsWith("@")
                && !this.brPrecedingT[this.bracketIndex[this.currentIndex]].equalsIgnoreCase("Cast")
                && (tokenTexts[currentIndex].equalsIgnoreCase("Procedure Header")
                || tokenTexts[currentIndex].equalsIgnoreCase("Function Header")
                || tokenTexts[currentIndex].equalsIgnoreCase("Package Header"))) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inProcBody = true;
            this.indentAfter = 1;
            this.breakInside = 1;
            this.breakBefore = 1;
        }

        // Procedure parameter written with a leading "@"
        if (tokens[currentIndex].startsWith("@") && !this.brSurroundsParms[this.bracketIndex[this.currentIndex]]
                && tokenTexts[currentIndex].equalsIgnoreCase("Procedure Header")) {
            // Each "@" parameter outside a bracketed list starts on its own line. Only the first
            // one adds an indent, and atLineStart keeps later parameters from adding more.
            if (!this.atLineStart) {
                this.atLineStart = true;
                this.indentBefore = 1;
            }
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("open")) {
            // Flag 2 is Pattern.CASE_INSENSITIVE, so the cursor form matches in any letter case.
            Pattern pISOOpenCursor = Pattern.compile("^open +\\w+ +cursor +for", 2);
            if (findAndRecordTokenCount(pISOOpenCursor, this.currentIndex, 3, "1")) {
                this.breakInside = 1;
                clearLineBreakFlag();
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("Declare")) {
            Pattern pISODeclareCursor = Pattern.compile("^Declare *\\w+ *((insensitive|scroll) *)*cursor *for", 2);
            if (findAndRecordTokenCount(pISODeclareCursor, this.currentIndex, 5, "1")) {
                this.breakInside = 1;
                clearLineBreakFlag();
            }
            // Each group of cursor options is optional, but the groups must appear in the order
            // written, and FOR must follow them.
            Pattern pTransactDeclareCursor = Pattern.compile("^Declare *\\w+ *cursor *((LOCAL|GLOBAL) *)*((FORWARD_ONLY|SCROLL) *)*((STATIC|KEYSET|DYNAMIC|FAST_FORWARD) *)*((READ_ONLY|SCROLL_LOCKS|OPTIMISTIC) *)*((TYPE_WARNING) *)*for",
                    2);
            if (findAndRecordTokenCount(pTransactDeclareCursor, this.currentIndex, 9, "1")) {
                this.breakInside = 1;
                clearLineBreakFlag();
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("Cursor")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.cursorSection = true;
            this.indentAfter = 1;
            this.breakBefore = 1;
        }

        // An EXCEPTION that is directly followed by a semicolon stays in line. Only an EXCEPTION
        // that is followed by more code gets the breaks.
        if (tokens[currentIndex].equalsIgnoreCase("Exception") && !isSemicolon(nextTokenAfter(this.currentIndex))) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakInside = 1;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("in")) {
            beginMasterKeyword(tokens[currentIndex]);
        }

        if (tokens[currentIndex].equalsIgnoreCase("Rollback Transaction")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.breakInside = 1;
        }

        // equalsIgnoreCase makes this match the same token as the "open" check above. It runs
        // after that check and adds the break and the cursor counters.
        if (tokens[currentIndex].equalsIgnoreCase("Open")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.closeCursorCount = 2;
            this.hasCloseCursor = true;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Close") || tokens[currentIndex].equalsIgnoreCase("Deallocate")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.closeCursorCount = 2;
            this.hasCloseCursor = true;
        }

        if (tokens[currentIndex].equalsIgnoreCase("print")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            // This records the bracket depth at the keyword, which the comma handling below
            // compares against. Setting atLineStart to false starts the statement with no extra
            // list indent.
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Raiserror")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("exec") || tokens[currentIndex].equalsIgnoreCase("execute")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
            // The pattern is anchored at both ends. It accepts only EXEC or EXECUTE followed by a
            // single name, which may be qualified, quoted or bracketed (for example EXEC dbo.[p]).
            // The arguments then start on a new line one level in, and atLineStart marks that
            // indent so it can be taken back at the list end.
            Pattern pExec = Pattern.compile("^(EXEC|EXECUTE) +\"?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*\"?$",
                    2);
            if (findAndRecordTokenCount(pExec, this.currentIndex, 1, "1")) {
                this.breakInside = 1;
                this.indentAfter = 1;
                clearLineBreakFlag();
                this.atLineStart = true;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("with execute as")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("grant execute")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Create Procedure") || tokens[currentIndex].equalsIgnoreCase("Create Proc")
                || tokens[currentIndex].equalsIgnoreCase("Create Function") || tokens[currentIndex].equalsIgnoreCase("Create Func")
                || tokens[currentIndex].equalsIgnoreCase("Alter Function") || tokens[currentIndex].equalsIgnoreCase("Alter Func")
                || tokens[currentIndex].equalsIgnoreCase("Alter Procedure") || tokens[currentIndex].equalsIgnoreCase("Alter Proc")
                || tokens[currentIndex].equalsIgnoreCase("Drop Procedure") || tokens[currentIndex].equalsIgnoreCase("Drop Proc")
                || tokens[currentIndex].equalsIgnoreCase("Drop Function") || tokens[currentIndex].equalsIgnoreCase("Drop Func")) {
            // All of these keywords, including the drop forms, record the "Procedure Header"
            // label. That label is what the bracket and IS/AS checks compare against.
            beginMasterKeyword("Procedure Header");
            this.headerIndent = 0;
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
            this.indentAfter = 0;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Declare")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
            this.breakInside = 0;
        }

        if (this.isComment[this.currentIndex] && findAndRecordTokenCount(Pattern.compile("\\w:", 2), this.currentIndex, 1, "N")) {
            this.headerIndent = 0;
        }

        if (tokens[currentIndex].equalsIgnoreCase("set")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("return") || tokens[currentIndex].equalsIgnoreCase("returns")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("GO")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.headerIndent = 0;
            this.breakBefore = 1;
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Return")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.breakInside = 0;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Commit")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakBefore = 1;
            this.breakInside = 0;
        }

        // The two options are independent. If both are set, OR gets a line break both before and
        // after it.
        if (tokens[currentIndex].equalsIgnoreCase("or")) {
            if (this.SPlinebreakAfterAND)
                this.breakInside = 1;
            if (this.SPlinebreakBeforeAND)
                this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("and")) {
            if (this.SPlinebreakAfterAND)
                this.breakInside = 1;
            if (this.SPlinebreakBeforeAND)
                this.breakBefore = 1;
        }

        if (tokens[currentIndex].equals(",")) {
            // Comma at the bracket level of the list statement
            if (this.inPrintStatement && this.brLevel[this.bracketIndex[this.currentIndex]] == this.lineCount) {
                if (this.breakAfterComma2) {
                    this.breakInside = 1;
                    // The first list comma adds one indent and sets atLineStart. Later commas in
                    // the same statement see the flag and do not stack further indents.
                    if (!this.atLineStart) {
                        this.indentAfter = 1;
                        this.atLineStart = true;
                    }
                }
                if (this.breakAfterComma) {
                    this.breakBefore = 1;
                    if (!this.atLineStart) {
                        this.indentBefore = 1;
                        this.atLineStart = true;
                    }
                }
            }
            // A comma inside a bracket marked brBeforeOpen always breaks after it, whether or not
            // a list statement is active.
            if (this.brBeforeOpen[this.bracketIndex[this.currentIndex]]) {
                this.breakInside = 1;
            }
        }

        if (isSemicolon(tokens[currentIndex])) {
            beginMasterKeyword(tokens[currentIndex]);
            // A breakBefore of 0 keeps the semicolon on the line of the statement it ends. The
            // break comes after it.
            this.breakBefore = 0;
            this.breakInside = 1;
        }
    }

    private void handleListEnd() {
        // This looks at the position after the current token. When that token closes the list and
        // a list indent is still in effect, it removes the indent after this token and clears the
        // flag, so the indent is undone only once.
        if (this.closesList[findNextTokenPosAfter(this.currentIndex)] && this.atLineStart) {
            this.atLineStart = false;
            this.outdentAfter = 1;
        }
    }

    private void handleDefaultKeywords() {}

    private void handleDdlKeywords() {

        if (tokens[currentIndex].equalsIgnoreCase("(")) {
            // The attribute bracket of an Object or Record gets breaks on both sides and one
            // indent, so each field goes on its own line.
            if (this.enclosingKeyword.equalsIgnoreCase("Object") || this.enclosingKeyword.equalsIgnoreCase("Record")) {
                this.brBeforeOpen[this.bracketIndex[this.currentIndex]] = true;
                this.breakInside = 1;
                this.breakBefore = 1;
                this.indentAfter = 1;
            }


            if (!containsKeyword(new StringBuilder()
                    .append("@").append(previousNonEmptyToken(this.currentIndex)).append("@").toString(), this.dataTypeKeywords)) {


                if (tokenTexts[previousNonBracketPos(this.currentIndex)]
                        .equalsIgnoreCase("Procedure Header") || tokenTexts[previousNonBracketPos(this.currentIndex)]
                        .equalsIgnoreCase("Function Header") || tokenTexts[previousNonBracketPos(this.currentIndex)]
                        .equalsIgnoreCase("Package Header")) {

                    this.brBeforeOpen[this.bracketIndex[this.currentIndex]] = true;
                    this.brPrimaryIndentSetToCursor[this.bracketIndex[this.currentIndex]] = true;
                }
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("Create")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.indentAfter = 1;
            this.breakBefore = 1;

            // Flag 2 makes the match case-insensitive, and "or replace" is optional. Each pattern
            // is tested independently, so a later match here replaces the label set by an earlier
            // one.
            Pattern pISOCreateProcedure = Pattern.compile("^create +(or +replace +)?procedure +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreateProcedure, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Procedure Header");
                this.breakInside = 1;
            }


            Pattern pISOCreatePackage = Pattern.compile("^create +(or +replace +)?package +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreatePackage, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Package Header");

                this.breakInside = 1;
            }

            Pattern pISOCreateFunction = Pattern.compile("^create +(or +replace +)?function +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreateFunction, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Function Header");

                this.breakInside = 1;
            }

            Pattern pISOCreateType = Pattern.compile("^create +(or +replace +)?procedure +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreateType, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Procedure Header");

                this.breakInside = 1;
            }


            Pattern pISOCreateSynonym = Pattern.compile("^create +(or +replace +)?synonym +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreateSynonym, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Create Synonym");
            }

            Pattern pISOCreatePackageBody = Pattern.compile("^create +(or +replace +)?package +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreatePackageBody, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Package Header");

                this.breakInside = 1;
            }

            Pattern pISOCreateFunctionBody = Pattern.compile("^create +(or +replace +)?function +\\w+", 2);
            if (findAndRecordTokenCount(pISOCreateFunctionBody, this.currentIndex, 4, "1")) {
                beginMasterKeyword("Function Header");

                this.breakInside = 1;
            }
        }


        if (tokens[currentIndex].equalsIgnoreCase("Drop Procedure")) {
            beginMasterKeyword("Procedure Header");
        }

        if (tokens[currentIndex].equalsIgnoreCase("Function")) {
            beginMasterKeyword("Function Header");
            // A second function header in the same run outdents first, which closes the previous
            // function's indent.
            if (this.functionSeen) {
                this.outdentBefore = 1;
                this.inProcBody = false;
            }
            this.functionSeen = true;
            this.indentAfter = 1;
            if (!this.blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(this.currentIndex)
                        .equalsIgnoreCase("end"))
                    this.breakBefore = 1;
            }
            // A header that comes while inside a body outdents once and leaves the body state.
            if (this.inProcBody) {
                this.outdentBefore = 1;
                this.inProcBody = false;
            }
        }


        if (tokens[currentIndex].equalsIgnoreCase("Object") || tokens[currentIndex].equalsIgnoreCase("Record")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.indentAfter = 1;

            this.breakBefore = 1;
        }


        if (tokens[currentIndex].equals(",")
                && this.brBeforeOpen[this.bracketIndex[this.currentIndex]]) {
            if (this.breakAfterComma2)
                this.breakInside = 1;
            if (this.breakAfterComma)
                this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("||")) {
            if (this.breakAfterConcat2)
                this.breakInside = 1;
            if (this.breakAfterConcat)
                this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Procedure")) {
            beginMasterKeyword("Procedure Header");

            this.indentAfter = 1;
            this.outdentBefore = 1;
            // When blockType is Member, no break is forced before the header. Otherwise the break
            // is skipped after END.
            if (!this.blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(this.currentIndex)
                        .equalsIgnoreCase("end"))
                    this.breakBefore = 1;
            }
            if (this.inProcBody) {
                this.outdentBefore = 1;
                this.inProcBody = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("package")
                || tokens[currentIndex].toLowerCase().startsWith("package.")) {
            beginMasterKeyword("Package Header");

            this.indentAfter = 1;
            this.outdentBefore = 1;
            if (!this.blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(this.currentIndex)
                        .equalsIgnoreCase("end"))
                    this.breakBefore = 1;
            }
            if (this.inProcBody) {
                this.outdentBefore = 1;
                this.inProcBody = false;
            }
        }


        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            String lastToken = findPreviousCodeToken(this.currentIndex);
            if (!lastToken.equalsIgnoreCase("end") &&
                    !lastToken.equalsIgnoreCase("continue") &&
                    !lastToken.equalsIgnoreCase("exit")) {
                this.indentAfter = 1;
            } else {
                // After END, CONTINUE or EXIT, this IF only qualifies the earlier keyword and does
                // not open a block. It gets no indent, and clearing the flag keeps the final
                // Informix check from breaking the line before it.
                this.isInformixKeyword[this.currentIndex] = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("While")) {
            beginMasterKeyword(tokens[currentIndex]);
            String lastToken = findPreviousCodeToken(this.currentIndex);
            if (!lastToken.equalsIgnoreCase("end") &&
                    !lastToken.equalsIgnoreCase("continue") &&
                    !lastToken.equalsIgnoreCase("exit")) {
                this.indentAfter = 1;
            } else {
                this.isInformixKeyword[this.currentIndex] = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("do")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            // TYPE directly after DECLARE keeps its level. Elsewhere it outdents.
            if (!findPreviousCodeToken(this.currentIndex)
                    .equalsIgnoreCase("declare")) {
                this.outdentBefore = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            String lastToken = findPreviousCodeToken(this.currentIndex);
            if (!lastToken.equalsIgnoreCase("end") &&
                    !lastToken.equalsIgnoreCase("continue") &&
                    !lastToken.equalsIgnoreCase("exit")) {
                this.indentAfter = 1;
            } else {
                this.isInformixKeyword[this.currentIndex] = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("foreach")) {
            beginMasterKeyword(tokens[currentIndex]);
            String lastToken = findPreviousCodeToken(this.currentIndex);
            if (!lastToken.equalsIgnoreCase("end") &&
                    !lastToken.equalsIgnoreCase("continue") &&
                    !lastToken.equalsIgnoreCase("exit")) {
                this.indentAfter = 1;
            } else {
                this.isInformixKeyword[this.currentIndex] = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("declare")) {
            beginMasterKeyword(tokens[currentIndex]);
        }

        if (tokens[currentIndex].equalsIgnoreCase("return") || tokens[currentIndex].equalsIgnoreCase("returns")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("define")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("begin")) {
            beginMasterKeyword(tokens[currentIndex]);


            this.indentAfter = 1;
            if (this.inProcBody) {
                this.inProcBody = false;
            }
            // A BEGIN that comes straight after THEN, ELSE, ELSIF or ELSEIF keeps the indent of
            // that branch. Otherwise it outdents to line up with the enclosing header.
            if (!this.blockType.equalsIgnoreCase("then") &&
                    !this.blockType.equalsIgnoreCase("else") &&
                    !this.blockType.equalsIgnoreCase("elsif") &&
                    !this.blockType.equalsIgnoreCase("elseif")) {
                this.outdentBefore = 1;
            }
            this.breakInside = 1;

            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("is") || tokens[currentIndex].equalsIgnoreCase("as")) {
            // IS NULL and IS NOT NULL are comparisons, and AS inside a CAST bracket names a type.
            // Neither opens a body.
            if (!nextTokenAfter(this.currentIndex).equalsIgnoreCase("Null") &&
                    !nextTokenAfter(this.currentIndex).equalsIgnoreCase("Not") &&
                    !this.brPrecedingT[this.bracketIndex[this.currentIndex]]
                            .equalsIgnoreCase("Cast")) {
                beginMasterKeyword(tokens[currentIndex]);
                this.inProcBody = true;
                this.indentAfter = 1;
                this.outdentBefore = 1;
                this.breakInside = 1;
                this.breakBefore = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("Exception")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.indentAfter = 1;
            this.outdentBefore = 1;
            this.breakInside = 1;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("end")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.outdentBefore = 1;
            this.breakBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);

            if (!findPreviousCodeToken(this.currentIndex)
                    .equalsIgnoreCase("end")) {
                this.indentAfter = 1;
                this.breakBefore = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakBefore = 1;
            this.indentAfter = 1;
            this.outdentBefore = 1;
        }


        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            // In FOR SELECT, FOR is kept in line with the query and gets no loop indent.
            if (nextVisibleToken(this.currentIndex)
                    .equalsIgnoreCase("select")) {
                this.inlineKeyword[this.currentIndex] = true;
            } else {
                String lastToken = findPreviousCodeToken(this.currentIndex);
                if (!lastToken.equalsIgnoreCase("end") &&
                        !lastToken.equalsIgnoreCase("continue") &&
                        !lastToken.equalsIgnoreCase("exit")) {
                    this.indentAfter = 1;
                } else {
                    this.isInformixKeyword[this.currentIndex] = false;
                }
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("in") ||
                tokens[currentIndex].equalsIgnoreCase("out") ||
                tokens[currentIndex].equalsIgnoreCase("inout")) {
            // Parameter modes stay on the same line as their parameter.
            this.inlineKeyword[this.currentIndex] = true;
        }

        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakBefore = 1;
            this.breakInside = 1;

            this.indentAfter = 1;
            this.outdentBefore = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("elseif") || tokens[currentIndex]
                .equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakBefore = 1;

            this.indentAfter = 1;
            this.outdentBefore = 1;
        }

        if (isSemicolon(tokens[currentIndex])) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakInside = 1;
        }

        // This runs last in the method, so it sees any isInformixKeyword value that the If, While,
        // loop, foreach and For blocks above cleared. A qualifier such as the IF in END IF
        // therefore gets no forced break before it.
        if (this.isInformixKeyword[this.currentIndex]) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakBefore = 1;
        }
    }

    private void handleParenthesis() {
        // Brackets inside comment tokens do not change the indent.
        if (!this.isComment[this.currentIndex]) {
            if (tokens[currentIndex].equals(")")) {
                // This outdents by the same amount that the matching "(" stored in brIndentBefore.
                // For example, if "(" indented by 1 before, ")" outdents by 1 after.
                if (this.brAddedBreak[this.bracketIndex[this.currentIndex]])
                    this.outdentAfter = this.brIndentBefore[this.bracketIndex[this.currentIndex]];
            }
            if (tokens[currentIndex].equals("(")) {
                if (this.databaseType.equalsIgnoreCase("Oracle")) {
                    if (this.brPrecedingT[this.bracketIndex[this.currentIndex]]
                            .equalsIgnoreCase("decode")) {
                        this.indentAfter = 1;
                    }
                }
                // A bracket after a SQL keyword is indented only when it does not open a SELECT.
                if (this.brAfterSQLMasterKeyword[this.bracketIndex[this.currentIndex]] &&
                        !isSelectKeyword(nextNonCommentToken(this.currentIndex))) {

                    this.indentAfter = 1;
                }
                if (this.brAfterInsertValuesKeyword[this.bracketIndex[this.currentIndex]] &&
                        !isSelectKeyword(nextNonCommentToken(this.currentIndex)) && this.indentInsertBracket) {

                    this.indentAfter = 1;
                }
                if (this.brAfterClose[this.bracketIndex[this.currentIndex]]) {

                    this.indentAfter = 1;
                }
                if (this.brSurroundsSQL[this.bracketIndex[this.currentIndex]] && this.indentSQLBracket)
                    this.indentAfter = 1;

                if (this.dialectSkipFlags[this.currentIndex] &&
                        this.brSurroundsCondition[this.bracketIndex[this.currentIndex]] &&
                        this.wrapCastArgs)
                    this.indentAfter = 1;
                if (!this.dialectSkipFlags[this.currentIndex] &&
                        this.brSurroundsCondition[this.bracketIndex[this.currentIndex]] &&
                        this.SPindentConditionBr)
                    this.indentAfter = 1;
                if (!this.dialectSkipFlags[this.currentIndex] &&
                        this.brSurroundsParms[this.bracketIndex[this.currentIndex]] &&
                        this.SPindentParmBracket)
                    this.indentAfter = 1;
                if (this.brAddedBreak[this.bracketIndex[this.currentIndex]]) {
                    if (this.caseIndentFlag)
                        this.indentAfter = 1;
                    // When the bracket follows a comma, the comma has already broken the line, so
                    // no extra indent is added before it.
                    if (this.linebreakBeforeOpenCaseBracket &&
                            !previousNonEmptyToken(this.currentIndex).equals(",")) {
                        this.indentBefore = 1;
                        this.brIndentBefore[this.bracketIndex[this.currentIndex]] = this.indentBefore;
                    }
                }
            }


            if (this.isFunctionCall[this.currentIndex]) {
                // A function-call token indents by 2 instead of 1 when indentAfterSelectFlag is
                // set.
                if (this.indentAfterSelectFlag) {
                    this.indentAfter = 2;
                } else {
                    this.indentAfter = 1;
                }
            }
        }


        // Inside a condition, the end of a statement does not outdent.
        if (this.endsStatement[this.currentIndex] && !this.inCondition) {
            this.outdentBefore = 1;
        }


        if (this.alignFlags[this.currentIndex]) {
            // Within a condition, the outdent is skipped only for a ")" that closes a bracket
            // around SQL.
            if (this.inCondition &&
                    (!tokens[currentIndex].equals(")") || !this.brSurroundsSQL[this.bracketIndex[this.currentIndex]])) {
                this.outdentAfter = 1;
            }
            if (this.inParenGroup &&
                    this.commaAlignFlag[this.currentIndex]) {
                // The outdent adds to the one set above. With both a condition and comma alignment
                // in effect, the result is 1 + 1 = 2.
                this.outdentAfter = (short) (this.outdentAfter + 1);
            }
        }
    }
}
