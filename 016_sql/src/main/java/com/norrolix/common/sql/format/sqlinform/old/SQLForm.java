/*
 * Formats SQL text and writes the result into a Swing Document, coloured and optionally wrapped in
 * host-language string-building code, with one alignment or debug mode chosen by options.
 * formatSQL runs a fixed chain of passes over one set of parallel per-token arrays. The passes
 * tokenize, merge split markers and multi-word keywords, mark comments, literals and quoted or
 * bracketed names, group tokens by brackets and by sub-statement, measure statements and find CASE
 * regions. formatAllTokens then decides for each token its line breaks, indentation, letter case,
 * colour code and alignment padding, and writeOutput turns those decisions into document text. The
 * passes share state through fields, above all the cursors tokenIndex and scanIndex, so they must
 * run in the order formatSQL calls them; the setters only store options that the next formatSQL
 * call reads.
 */
package com.norrolix.common.sql.format.sqlinform.old;

import java.awt.Color;
import java.io.StringWriter;
import java.text.NumberFormat;
import java.util.StringTokenizer;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Every intermediate result lives in instance fields that each formatSQL call overwrites, so two
 * calls running on one instance at the same time would mix their state.
 */
public class SQLForm {
    /**
     * Length of the per-group arrays such as brLevel and tokenTypes; tokenize() sets it to the
     * count of "(" tokens plus currentIndent plus 10, so assignGroups has a slot for each bracket
     * group and keyword group it opens, with spare room.
     */
    int nestCapacity;
    /**
     * Length of bindNames, set in tokenize() from the number of keyword-like tokens plus 10.
     */
    int lastTokenIndex;
    /**
     * Highest alignment row; the cell arrays have levelLimit + 1 rows, and only rows 1 to
     * levelLimit are used, cleared and copied.
     */
    short levelLimit = 15; 
    /**
     * Columns per alignment row; growCellArrays adds 1000 when a row fills up.
     */
    int maxColumns = 103; 
    /**
     * Capacity of the per-SQL-node arrays; tokenize() sets it to the number of statement keywords
     * plus 10.
     */
    int currentIndent;
    /**
     * Keyword width used by the alignKeyword offsets; setIndention raises it to barInterval - 1
     * when barInterval is larger.
     */
    short indentSize = 7; 
    /**
     * Length of the per-output-line arrays lineIndent, barPositions, levelStack and lineEndPos;
     * growTokenArrays raises it by 1000.
     */
    int bufferCapacity = 200; 
    /**
     * Per-SQL-node arrays, indexed by the node numbers buildWords stores in blockIndex2; tokens
     * outside any node carry node 0.
     */
    int[] sqlLength;
    short[] sqlLevel;
    int[]   sqlStartIndex;
    int[]   sqlEndIndex;
    /**
     * Indent column of a node's first statement keyword, recorded by formatToken; a ")" inside the
     * node is never placed left of it.
     */
    short[] lineIndents; 
    /**
     * Marks groups that assignGroups opened at a statement keyword rather than at "("; indexed by
     * group number there.
     */
    boolean[] isKeywordBlock; 
    /**
     * Set by buildWords for a node that started at a comment token beginning a source line.
     */
    boolean[] inParentheses;
    /**
     * Set for a node started by its keyword itself; formatToken then stores the indent at that
     * keyword in blockDepth.
     */
    boolean[] hasAlignedLine; 
    /**
     * Set for a node that began while tokens were already inside SQL, that is, a nested node.
     */
    boolean[] inCaseBlock; 
    /**
     * Explanations of content changes, one "\n Line n: ..." entry each, shown in the warning box
     * of writeOutput.
     */
    String	  changeLog; 
    /**
     * Receives the warning text that writeOutput builds and appends to the document when
     * displayWarning is on.
     */
    String	  previousWord;
    String	  currentWord;
    /**
     * "Only for Administrator" turns all diagnostics off; other values pick a debug colouring in
     * formatToken or a value appended after each token in writeOutput.
     */
    String	  formatRule; 
    StringTokenizer tokenizer; 
    /**
     * Collects the kept token texts without any whitespace; its content becomes formatted.
     */
    StringBuilder   formattedSql; 
    /**
     * Source tokens joined without whitespace; writeOutput compares it with the output to detect
     * changed content.
     */
    String    formatted;
    String    sourceSql;
    /**
     * Every formatted token is appended here without spacing; it serves only the content
     * comparison in writeOutput.
     */
    StringBuilder   outputBuffer;
    /**
     * Set while the current comma sits between two numbers, which blocks the comma alignment rows
     * in formatToken.
     */
    boolean inLineComment2;
    /**
     * Token text per position: slot 0 is unused, slots 1 to tokenCount hold tokens, and slot
     * tokenCount + 1 is a blank sentinel. Merged-away tokens become "" and every scan skips blank
     * slots.
     */
    String[] tokens;
    /**
     * Set on the "]" that closes a bracketed name, at nesting depth zero, or on the last token.
     */
    boolean[] isBlockEnd;
    /**
     * Set on the END that closes a CASE region, and on the last token.
     */
    boolean[] inStringLiteral;
    boolean[] isDoubleQuoteEnd;
    boolean[] isCommentEnd;
    /**
     * Set on the last token of a line comment and on the last token of the input.
     */
    boolean[] closesCommentBlock;
    boolean[] isAlias;
    /**
     * Set on the quote that closes a string literal, and on the last token.
     */
    boolean[] isDeclare;
    /**
     * Set on the token that ends a complete outermost statement; the next token then starts
     * outside SQL.
     */
    boolean[] isCloseParenBlock;
    /**
     * Set on the last token of each SQL node.
     */
    boolean[] isEndOfSql;
    /**
     * Set on the last token of a node that computeWordLengths found short.
     */
    boolean[] breakAfterToken;
    /**
     * Set on the last token of a join scope.
     */
    boolean[] breakAfter2; 
    boolean[] inBrackets;
    boolean[] inCase; 
    boolean[] inDoubleQuotes;
    /**
     * Set on every token of a comment of either kind.
     */
    boolean[] inComment; 
    boolean[] inLineComment; 
    boolean[] inLiteral; 
    /**
     * True for tokens inside a comment, literal, bracketed name or double-quoted name; keyword and
     * spacing rules leave such tokens alone.
     */
    boolean[] isSkipped;
    /**
     * Set on every token of a block comment; classifyTokens tells block comments from line
     * comments by it.
     */
    boolean[] forcesBreakBefore;
    /**
     * Per-token array; isEscaped is only allocated and reset in the shown passes.
     */
    boolean[] isEscaped;
    /**
     * True for tokens buildWords found inside a SQL statement; outside them the procedural rule
     * sets apply.
     */
    boolean[] inSql; 
    /**
     * True for tokens of a node whose measured length is below blockCount; formatToken keeps such
     * nodes on one line.
     */
    boolean[] inSmallSql;
    /**
     * True from the join keyword that opens a join scope through the token that ends it.
     */
    boolean[] inJoin;
    /**
     * Set by addOutputToken on recognised SQL keywords; drives keyword case conversion, keyword
     * colour and the alignKeyword offset.
     */
    boolean[] isCommentStart; 
    /**
     * Set on the "[" that opens a bracketed name.
     */
    boolean[] isIndentedFcOwn; 
    boolean[] isCaseStart; 
    boolean[] isDoubleQuoteStart; 
    /**
     * Set on the first token of a comment of either kind.
     */
    boolean[] isClauseStart; 
    /**
     * Set on the first token of a line comment.
     */
    boolean[] isColumnName; 
    boolean[] isBlockOpener; 
    /**
     * Set on the quote that opens a string literal.
     */
    boolean[] isBindVariable; 
    /**
     * Set on the first token of each SQL node.
     */
    boolean[] isInsert;
    /**
     * Set on the first token of a node found short.
     */
    boolean[] isNumber; 
    /**
     * Set on the join keyword that opens a join scope.
     */
    boolean[] isDelete;
    /**
     * Group number of each token, as assigned by assignGroups; group 0 is the top level.
     */
    int[] blockIndex; 
    /**
     * SQL node number of each token, as assigned by buildWords; 0 for tokens outside any node.
     */
    short[] blockIndex2; 
    /**
     * Set by markCurrent; formatToken reads it to give procedural keywords outside SQL colour code
     * 10.
     */
    boolean[] breakBefore; 
    /**
     * Marks clause keywords after which a break may follow; with linebreakKeyword off, formatToken
     * pads the next token instead of breaking.
     */
    boolean[] breakAfter; 
    /**
     * Marks CASE, WHEN, THEN, ELSE and END inside a CASE region for the CASE break and alignment
     * rules.
     */
    boolean[] isCaseBranch; 
    /**
     * Label set by setLabel, such as "Procedure"; formatCurrentToken copies it from each token to
     * the next, so it holds until applyFullRules clears it at ";".
     */
    String[] keywordTable; 
    /**
     * True when the token is formatted and written; false for inner pieces of merged literals and
     * names and for suppressed comments.
     */
    boolean[] breakBeforeToken;
    /**
     * Colour code of each token, chosen in formatToken and mapped to a style in writeOutput; 4 is
     * the plain default.
     */
    short[] indentSize2; 
    /**
     * Blanks written between the line indent, or the previous token, and the token; the spacing,
     * merge and alignment passes all change it.
     */
    short[] spacesBefore; 
    /**
     * Source line breaks before the token; later passes use a value above zero as "this token
     * starts a source line".
     */
    short[] lineBreaksBefore; 
    /**
     * Number of line starts writeOutput emits before the token; formatToken stores its final
     * lineBreakCount here.
     */
    short[] lineCommentBreak; 
    /**
     * Bracket nesting level of each group, 0 at the top level.
     */
    short[] brLevel; 
    /**
     * Indent column stored when a group's "(" or aligned keyword was formatted; a ")" restores
     * closeDepth from it.
     */
    short[] blockDepth; 
    short[] brMaxKeywordLength;
    /**
     * Set on the group of each outermost statement started by buildWords.
     */
    boolean[] groupHasWord; 
    /**
     * Read by findSameDepthIndex; resetToken clears it.
     */
    boolean[] groupHasPendingWord;
    /**
     * Set for groups that contain a statement keyword, that is, sub-select brackets.
     */
    boolean[] brSurroundsSql;
    /**
     * Set for brackets after WHERE, HAVING, AND, NOT, OR, WHEN or ON that do not hold a statement.
     */
    boolean[] brSurroundsCondition; 
    /**
     * Set for brackets whose first significant word is CASE.
     */
    boolean[] brSurroundsCase; 
    /**
     * Set for list brackets, such as those after WITH or VALUES or under INSERT and CREATE.
     */
    boolean[] brAfterMasterKeyword; 
    /**
     * Set for groups whose commas may break lines, such as keyword groups, list brackets and
     * parameter lists.
     */
    boolean[] groupHasKeyword; 
    /**
     * The last word before the "(" that opened the group, for example "count" in count(a).
     */
    String[] tokenTypes; 
    /**
     * The statement keyword that names the group, for example "select".
     */
    String[] aliasText; 
    /**
     * The statement keyword of the enclosing group at the moment the bracket was opened.
     */
    String[] brPrecedingMasterKeyword; 
    /**
     * Number of output lines started so far; each line break in formatToken increments it.
     */
    int lineCount;
    /**
     * Final indent column of each output line, written by formatToken and read by writeOutput.
     */
    short[] lineIndent = new short[bufferCapacity];
    /**
     * Indent of each line before indentOffset; showGraph draws "|" bars only left of it.
     */
    short[] barPositions = new short[bufferCapacity];
    /**
     * indentOffset applied to each output line.
     */
    short[] levelStack = new short[bufferCapacity];
    /**
     * Column just after the last token of each output line; shiftCellEnds moves it along with
     * padded cells.
     */
    int[] lineEndPos = new int[bufferCapacity];
    /**
     * Text of the latest unskipped token other than "("; during a keyword handler it still holds
     * an earlier token, so "next" can test for a preceding FETCH.
     */
    String currentKind; 
    /**
     * Text of the previous unskipped token while the current one is processed.
     */
    String currentKeyword; 
    /**
     * Previous unskipped token while formatToken runs; cleared when a skipped token comes between.
     */
    String lastKeyword; 
    int currentTokenIndex;
    /**
     * The unskipped token before lastKeyword, cleared together with it.
     */
    String openingToken; 
    int clauseIndex;
    /**
     * indentString, braceDepth and clauseIndex keep the previous values of currentKeyword,
     * clauseIndex and currentTokenIndex.
     */
    String indentString;
    int braceDepth; 
    /**
     * Shared cursor: every pass loops with this field, and formatCurrentToken and its handlers
     * read the current position from it.
     */
    int tokenIndex; 
    /**
     * Position where the last helper scan stopped; the advance* helpers return it, and any helper
     * call overwrites it, so it must be read right after the scan it belongs to.
     */
    int scanIndex; 
    /**
     * Index of the last token slot; slot tokenCount + 1 is the blank sentinel.
     */
    int tokenCount; 
    String[] splitWords; 
    /**
     * Index of the newest entry in bindNames.
     */
    int historyCount;
    String delimiter;
    /**
     * Command words, each wrapped in '@', that start a new line when found outside SQL.
     */
    String commandKeywords = "@accept@append@archive@attribute@break@btitle@change@clear@commit@column@compute@connect@copy@define@del@describe@disconnect@edit@execute@exit@get@help@host@input@list@password@pause@print@prompt@quit@recover@remark@repfooter@repheader@rollback@run@save@set@show@shutdown@spool@start@startup@store@timing@ttitle@undefine@variable@whenever@";
    /**
     * Type words, each wrapped in '@'; they stop IS/AS from acting as block headers and feed the
     * declaration alignment row.
     */
    String typeKeywords = "@varchar2@varchar@varray@integer@char@binary@decimal@real@dec@smallint@int@tinyint@decimal@datetime@numeric@boolean@constant@%type@%rowtype@number@";
    /**
     * Current indent column; it changes in barInterval steps through breakFlagA to breakFlagD and
     * is never left below zero.
     */
    short closeDepth; 
    /**
     * breakFlagA removes indent steps before the token, breakFlagB removes them after it,
     * breakFlagC adds them before and breakFlagD adds them after.
     */
    short breakFlagA; 
    short breakFlagB; 
    short breakFlagC; 
    short breakFlagD; 
    /**
     * Line breaks to write before the current token; it starts as the previous token's
     * breakAfter3.
     */
    short lineBreakCount;
    /**
     * Line breaks the current token asks for after itself; they reach the next token through
     * clauseCode.
     */
    short breakAfter3;
    /**
     * Carries breakAfter3 from one token to the next.
     */
    short clauseCode; 
    /**
     * inSpecialBlock is only reset in resetState in the shown code.
     */
    boolean inSpecialBlock; 
    /**
     * Column where the next token would start on the current output line.
     */
    int baseOffset; 
    /**
     * Commas in keyword groups since the last line start; each line break resets it.
     */
    short commaCounter; 
    /**
     * Alignment cells: each row is one kind of aligned token and each column one recorded
     * occurrence, in output order.
     */
    String[][] cellTexts = new String[levelLimit + 1][maxColumns];
    int[][]    cellSourceIndex = new int[levelLimit + 1][maxColumns];
    int[][]    cellSerial = new int[levelLimit + 1][maxColumns];
    int[][]    cellEnd = new int[levelLimit + 1][maxColumns];
    short[][]  cellRun = new short[levelLimit + 1][maxColumns];
    short[][]  cellDepth = new short[levelLimit + 1][maxColumns];
    /**
     * Number of cells recorded in each alignment row.
     */
    int[]      cellCounts = new int[levelLimit + 1];
    /**
     * Texts that wrap each output line for the chosen formatLanguage, set in
     * initStylesAndLanguage.
     */
    String   declarePrefix;
    String   appendPrefix;
    String   indentString2;
    String   footerText;
    /**
     * Pieces of a string literal collected so far by indentOutputO.
     */
    String   lineSuffix;
    short savedLineIndent; 
    /**
     * Pieces of a bracketed name collected so far by indentOutputFc.
     */
    String commentText; 
    /**
     * Leading blanks of the "[" that opened the current bracketed name.
     */
    short bracketIndex; 
    String pendingOutput; 
    short savedOutputIndent; 
    /**
     * Set when classifyTokens met any comment; the warning then mentions removed comments.
     */
    boolean hasComments; 
    boolean hasTail; 
    /**
     * Set by an IS or AS block header until BEGIN, FUNCTION or PROCEDURE takes it back.
     */
    boolean afterIs; 
    /**
     * Set by DECLARE until BEGIN, or SET in the rules for non-SQL text, closes the section.
     */
    boolean declareOpen; 
    /**
     * Set at CURSOR; formatToken removes one more indent step at the end of the cursor's statement
     * and clears it.
     */
    boolean inCursor; 
    /**
     * Set at the first FUNCTION; a later FUNCTION then removes one indent step before itself.
     */
    boolean flagEnd; 
    /**
     * keepCase upper-cases keywords, enabled lower-cases them, caseOption upper-cases all
     * unskipped text, and lowerCase lower-cases it; later rules in formatToken win.
     */
    boolean keepCase;
    boolean enabled; 
    boolean caseOption; 
    boolean lowerCase; 
    /**
     * Draws "|" at every barInterval column of the indent.
     */
    boolean showGraph; 
    /**
     * Collapses source spacing: at most one blank and one line break before a token.
     */
    boolean compactMode; 
    /**
     * Joins a token to the previous one when only a line break separates them, and lets comment
     * markers join across line breaks.
     */
    boolean compactMode2; 
    /**
     * When false, more than one line break before a token is reduced to one except before block
     * comments.
     */
    boolean keepsLine; 
    /**
     * breakAfterSelect breaks before commas in keyword groups; breakAfterFrom breaks after them;
     * breakAfterGroup and breakAfterWhere break after and before AND and OR.
     */
    boolean breakAfterSelect; 
    boolean breakAfterFrom; 
    boolean breakAfterGroup; 
    boolean breakAfterWhere; 
    /**
     * breakOnConcat breaks before "||", breakOnConcat2 after it.
     */
    boolean breakOnConcat; 
    boolean breakOnConcat2; 
    boolean lineNumbering; 
    /**
     * When false no break follows clause keywords such as FROM or WHERE, and the next token is
     * padded to the next indent step instead.
     */
    boolean linebreakKeyword; 
    /**
     * Writes the indent with tabs; setIndention then sets barInterval to 1, so each indent step is
     * one tab.
     */
    boolean inQuote;  
    boolean inBlockComment;
    String quoteCharacter;
    String variableName;
    /**
     * Columns per indent step.
     */
    short barInterval; 
    /**
     * When on, only text between pairs of blockStartWord tokens is formatted.
     */
    boolean showWarnings;
    String blockStartWord; 
    String formatLanguage;
    /**
     * Maximum output line width, set by setPageWidth; a token that would cross it starts a new
     * line.
     */
    int dialectCode; 
    /**
     * Comma count from which commas in keyword groups break; with its default 0 every such comma
     * qualifies.
     */
    int commaLimit; 
    /**
     * Extra keywords placed in front of the delimiter list.
     */
    String userKeywords; 
    String databaseType; 
    /**
     * breakAfterOrder breaks inside sub-select brackets; breakAfterHaving breaks inside condition
     * and CASE brackets.
     */
    boolean breakAfterOrder;
    boolean breakAfterHaving;
    /**
     * Doubles the indent added by statement keywords.
     */
    boolean doubleIndentMaster;
    /**
     * When false, AND and OR hang left of the condition column by their own length plus one.
     */
    boolean andOrIndent;
    boolean breakAfterCase;
    /**
     * lbCase allows breaks inside CASE; lbCaseThen, lbCaseWhen, lbCaseAndOr and lbCaseElse keep
     * the break before each part when lbCase is on.
     */
    boolean lbCase;
    boolean lbCaseThen;
    boolean lbCaseWhen;
    boolean lbCaseAndOr;
    boolean lbCaseElse;
    /**
     * lbJoin keeps breaks inside join scopes; when off they are removed and ON joins alignment row
     * 11.
     */
    boolean lbJoin;
    boolean lbJoinJoin;
    boolean lbJoinOn;
    /**
     * Each align flag switches one group of alignment rows in formatToken.
     */
    boolean alignEqual;
    boolean alignOperator;
    boolean alignAs;
    boolean alignComma;
    boolean alignComment;
    boolean alignConcat;
    boolean alignDeclaration;
    boolean alignKeyword;
    /**
     * Comments are not written, and the warning logs their removal.
     */
    boolean suppressComment; 
    boolean replaceComment; 
    /**
     * Spacing modes for brackets, commas and operators; the default values match none of the modes
     * tested in applySpacingRules, so source spacing stays.
     */
    String bracketSpaces; 
    String commaSpaces; 
    String equalSpaces; 
    /**
     * A SQL node shorter than this many characters stays on one line.
     */
    int blockCount;
    /**
     * Blanks written before every output line, ahead of its indent.
     */
    int baseIndent;
    /**
     * Forces a line comment onto a new line.
     */
    boolean flagOnNewline;
    /**
     * Writes declarePrefix and, when content changed, the warning box.
     */
    boolean displayWarning;
    /**
     * When true the end of a join scope removes an indent step after itself; when false the join
     * keyword removes one before itself.
     */
    boolean inStatement;
    Document document;
    /**
     * Styles that writeOutput picks by colour code; initStylesAndLanguage sets their colours on
     * each run.
     */
    SimpleAttributeSet keywordStyle2 = new SimpleAttributeSet();
    SimpleAttributeSet literalStyle = new SimpleAttributeSet();
    SimpleAttributeSet keywordStyle = new SimpleAttributeSet();
    SimpleAttributeSet functionStyle = new SimpleAttributeSet();
    SimpleAttributeSet headerStyle = new SimpleAttributeSet();
    SimpleAttributeSet operatorStyle = new SimpleAttributeSet();
    SimpleAttributeSet identifierStyle = new SimpleAttributeSet();
    SimpleAttributeSet commentStyle2 = new SimpleAttributeSet();
    SimpleAttributeSet dataTypeStyle = new SimpleAttributeSet();
    SimpleAttributeSet plainStyle = new SimpleAttributeSet();
    SimpleAttributeSet commentStyle = new SimpleAttributeSet();
    SimpleAttributeSet attrsUnderscore = new SimpleAttributeSet(); 
    /**
     * Only the length of this palette is read, as the modulus for bracket colour codes.
     */
    Color[] colorPalette = new Color[] {
        Color.ORANGE, Color.BLUE, Color.MAGENTA, Color.BLACK,
        Color.GREEN, Color.RED, Color.CYAN, Color.PINK};
    short paletteSize = (short)colorPalette.length;

    /**
     * Formats into a fresh DefaultStyledDocument.
     */
    public SQLForm() {
        setDefaultGUIValues();
        document = new DefaultStyledDocument();
    }

    /**
     * Formats into the caller's document; formatSQL appends to whatever it already holds.
     */
    public SQLForm(Document doc) {
        setDefaultGUIValues();
        document = doc;
    }

    /**
     * Sets the default options; commaLimit is not set here and stays 0, so every comma in a
     * keyword group counts as over the limit.
     */
    protected void setDefaultGUIValues() {
        formatRule = "Only for Administrator";
        displayWarning = false;
        formatLanguage = "SQL";
        barInterval = 8;
        keepCase = true;
        enabled = false;
        caseOption = false;
        lowerCase = false;
        showGraph = false;
        compactMode = true;
        quoteCharacter = "'";
        doubleIndentMaster = false;
        andOrIndent = false;
        inQuote = false;
        keepsLine = true;
        breakAfterSelect = false;
        breakAfterFrom = true;
        breakAfterWhere = true;
        breakAfterGroup = false;
        breakAfterOrder = true;
        breakAfterHaving = true;
        inBlockComment = false;
        showWarnings = false;
        blockStartWord = "\"";
        dialectCode = 9999;
        breakAfterCase = true;
        lineNumbering = false;
        linebreakKeyword = true;
        lbCase = false;
        blockCount = 80;
        alignEqual = true;
        alignOperator = true;
        databaseType = "Any SQL";
        alignKeyword = false;
        suppressComment = false;
        bracketSpaces = "unchangedSpaceInsideBracket";
        commaSpaces = "unchangedSpaceComma";
        equalSpaces = "unchangedEqualComma";
        flagOnNewline = false;
        alignAs = true;
        alignComment = true;
        alignDeclaration = true;
        lbCaseThen = true;
        lbCaseElse = true;
        variableName = "SQL";
        lbCaseWhen = true;
        lbCaseAndOr = true;
        replaceComment = false;
        breakOnConcat = true;
        breakOnConcat2 = false;
        alignConcat = true;
        compactMode2 = false; //suppressLinebreak
        lbJoin = true;
        lbJoinJoin = true;
        lbJoinOn = true;
        alignComma = true;
        inStatement = false;
        baseIndent = 0;
    }

    /**
     * keepCaseValue upper-cases keywords, caseOption1 upper-cases all unskipped text.
     */
    public void setCase(boolean keepCaseValue, boolean caseOption1) {
        keepCase = keepCaseValue;
        caseOption = caseOption1;
    }

    public void setLowerCase(boolean lowerCaseValue) {
        lowerCase = lowerCaseValue;
    }

    public void setLowerCaseKeyword(boolean ValueOfEnabled) {
        enabled = ValueOfEnabled;
    }

    public void setGraphLevel(boolean showGraph1) {
        showGraph = showGraph1;
    }

    /**
     * Also sets the quote character, which tokenize adds to the delimiters and classifyTokens uses
     * to find literals.
     */
    public void setSuppressSpace(boolean compactMode1, String quoteCharacter1) {
        compactMode = compactMode1;
        quoteCharacter = quoteCharacter1;
    }

    public void setSuppressSpace(boolean compactMode1) {
        compactMode = compactMode1;
    }

    public void setQuoteCharacter(String quoteCharacter1) {
        quoteCharacter = quoteCharacter1;
    }

    public void setInitialIndentation(int indentNumber) {
        baseIndent = indentNumber;
    }

    /**
     * With flag true the indent is written with tabs and each step is one tab; otherwise a step
     * wider than indentSize raises indentSize to barInterval1 - 1, e.g. 10 gives 9.
     */
    public void setIndention(int barInterval1, boolean flag) {
        barInterval = (short) barInterval1;
        inQuote = flag;
        if (inQuote) {
            barInterval = 1;
        } else {
            if (barInterval > indentSize) {
                indentSize = (short) (barInterval - 1);
            }
        }
    }

    /**
     * Commas in keyword groups break only from the comNumber-th comma since the last line start.
     */
    public void setNumCommas(int comNumber) {
        commaLimit = comNumber;
    }

    /**
     * When false, runs of line breaks before a token are reduced to one.
     */
    public void setSuppressEmptyLine(boolean keepsLine) {
        this.keepsLine = keepsLine;
    }

    /**
     * The six flags feed several rules beyond their names: breakAfterSelect and breakAfterFrom
     * decide breaks before or after commas, breakAfterGroup and breakAfterWhere those after or
     * before AND/OR, breakAfterOrder sub-select brackets and breakAfterHaving condition brackets.
     */
    public void setLineBreak(boolean breakAfterSelect, boolean breakAfterFrom,
                             boolean breakAfterWhere, boolean breakAfterGroup,
                             boolean breakAfterOrder, boolean breakAfterHaving) {
        this.breakAfterSelect = breakAfterSelect;
        this.breakAfterFrom = breakAfterFrom;
        this.breakAfterWhere = breakAfterWhere;
        this.breakAfterGroup = breakAfterGroup;
        this.breakAfterOrder = breakAfterOrder;
        this.breakAfterHaving = breakAfterHaving;
    }

  
    public void setLinebreakBeforeConcat(boolean breakOnConcat) {
        this.breakOnConcat = breakOnConcat;
    }

 
    public void setLinebreakAfterConcat(boolean breakOnConcat2) {
        this.breakOnConcat2 = breakOnConcat2;
    }

    public void setSourceSQLLanguage(String databaseType) {
        this.databaseType = databaseType;
    }

    public void setFormatLanguage(String formatLanguage) {
        this.formatLanguage = formatLanguage;
    }

    /**
     * One-line mode; see inBlockComment.
     */
    public void setOneLineSQL(boolean inBlockComment) {
        this.inBlockComment = inBlockComment;
    }

    /**
     * A blank or empty marker falls back to the double quote while showWarnings is on.
     */
    public void setSourceSQL(boolean showWarnings, String blockStartWord) {
        this.showWarnings = showWarnings;
        this.blockStartWord = blockStartWord;
        if (showWarnings) {
            if (this.blockStartWord.equalsIgnoreCase(" ") ||
                this.blockStartWord.equalsIgnoreCase("")) {
                this.blockStartWord = "\"";
            }
        }

    }

   
    /**
     * Selects a diagnostic mode; any value other than "Only for Administrator" enables one.
     */
    public void setti(String formatRule) {
        this.formatRule = formatRule;
    }

  
    public void setdoubleIndentionMasterKeyword(boolean doubleIndentMaster) {
        this.doubleIndentMaster = doubleIndentMaster;
    }


    public void setAndOrIndention(boolean andOrIndent) {
        this.andOrIndent = andOrIndent;
    }


   
    /**
     * Stores the maximum line width in dialectCode.
     */
    public void setPageWidth(int dialectCode) {
        this.dialectCode = dialectCode;
    }


    public void setColor(boolean breakAfterCase) {
        this.breakAfterCase = breakAfterCase;
    }

 
    public void setLineNumber(boolean lineNumbering) {
        this.lineNumbering = lineNumbering;
    }


    /**
     * When false, no break follows clause keywords and the next token is padded instead.
     */
    public void setLinebreakKeyword(boolean linebreakKeyword) {
        this.linebreakKeyword = linebreakKeyword;
    }

   
    public void setLinebreakCase(boolean lbCase) {
        this.lbCase = lbCase;
    }

 
    public void setLinebreakCaseThen(boolean lbCaseThen) {
        this.lbCaseThen = lbCaseThen;
    }

  
    public void setLinebreakCaseWhen(boolean lbCaseWhen) {
        this.lbCaseWhen = lbCaseWhen;
    }

  
    public void setLinebreakCaseAndOr(boolean lbCaseAndOr) {
        this.lbCaseAndOr = lbCaseAndOr;
    }

 
    public void setLinebreakCaseElse(boolean lbCaseElse) {
        this.lbCaseElse = lbCaseElse;
    }

   
    public void setLinebreakJoin(boolean lbJoin) {
        this.lbJoin = lbJoin;
    }


    public void setLinebreakJoinJoin(boolean lbJoinJoin) {
        this.lbJoinJoin = lbJoinJoin;
    }

    public void setLinebreakJoinOn(boolean lbJoinOn) {
        this.lbJoinOn = lbJoinOn;
    }

 
    public void setAlignmentEqual(boolean alignEqual) {
        this.alignEqual = alignEqual;
    }


    public void setAlignmentOperator(boolean alignOperator) {
        this.alignOperator = alignOperator;
    }


    public void setAlignmentAs(boolean alignAs) {
        this.alignAs = alignAs;
    }


    public void setAlignmentComma(boolean alignComma) {
        this.alignComma = alignComma;
    }


    public void setAlignmentComment(boolean alignComment) {
        this.alignComment = alignComment;
    }


    public void setAlignmentConcat(boolean alignConcat) {
        this.alignConcat = alignConcat;
    }



    public void setAlignmentDeclaration(boolean alignDeclaration) {
        this.alignDeclaration = alignDeclaration;
    }


    public void setAlignmentKeyword(boolean alignKeyword) {
        this.alignKeyword = alignKeyword;
    }


    public void setSuppressComment(boolean suppressComment) {
        this.suppressComment = suppressComment;
    }


    /**
     * Stores compactMode2.
     */
    public void setSuppressLinebreak(boolean compactMode2) {
        this.compactMode2 = compactMode2;
    }


    public void setReplaceComment(boolean replaceComment) {
        this.replaceComment = replaceComment;
    }


    /**
     * Clears the document first because formatSQL appends; any exception yields a single blank
     * instead of text.
     */
    public String formatSQLAsString(String sql) {
        try {
            document.remove(0, document.getLength());
            document = formatSQL(sql);
            return document.getText(0, document.getLength());
        } catch (Exception e) {
            return " ";
        }
    }


    public void setBracketSpaces(String bracketSpaces) {
        this.bracketSpaces = bracketSpaces;
    }


    public void setCommaSpaces(String commaSpaces) {
        this.commaSpaces = commaSpaces;
    }


    public void setEqualSpaces(String equalSpaces) {
        this.equalSpaces = equalSpaces;
    }

    /**
     * Nodes shorter than blockCount characters stay on one line.
     */
    public void setSmallSQLWidth(int blockCount) {
        this.blockCount = blockCount;
    }

   
    public void setLinebreakBeforeLineComment(boolean flagOnNewline) {
        this.flagOnNewline = flagOnNewline;
    }


    public void setVariableName(String variableName) {
        this.variableName = variableName;
    }

    
    public void setDisplayOfWarningMsg(boolean displayWarning) {
        this.displayWarning = displayWarning;
    }

   
    /**
     * Stores inStatement, which moves the join dedent from the join keyword to the end of the join
     * scope.
     */
    public void setIndentJoin(boolean inStatement) {
        this.inStatement = inStatement;
    }


    /**
     * The words are placed before the built-in list, so each needs '@' on both sides and lower
     * case to match, since only the tested word is lower-cased.
     */
    public void setUserKeywords(String keywords) {
        this.userKeywords = keywords;
    }

  
    /**
     * Runs the whole pipeline and returns the document written to. Each pass reads flags the
     * earlier ones set, so the order below matters: joinOperators needs isSkipped from
     * classifyTokens to leave literals alone, and buildWords needs the groups from assignGroups.
     */
    public Document formatSQL(String source) {
        sourceSql = source;
        initStylesAndLanguage();
        outputBuffer = new StringBuilder();
        formattedSql = new StringBuilder();
        // tokenize(String) only builds the StringTokenizer; tokenize() then drains it and sizes
        // every array, so the two must run in this order.
        tokenize(sourceSql);
        tokenize();
        joinCommentMarkers();
        joinEscapedQuotes();
        resetTokenFlags();
        classifyTokens();
        markSpacing();
        joinOperators();
        // assignGroups must precede assignGroupKeywords and markTokenRoles, which index the group
        // arrays through blockIndex.
        assignGroups();
        assignGroupKeywords();
        markTokenRoles();
        // Multi-word keywords are merged before buildWords and markJoinScopes so that "union all"
        // or "left join" are single tokens there.
        normalizeJoins();
        buildWords();
        markJoinScopes();
        applySpacingRules();
        computeWordLengths();
        // Exactly one of the two region passes runs, chosen by the inSql flag of the first token.
        if (inSql[1]) {
            markCaseRegions();
        } else {
            markCaseAndBeginRegions();
        }
        // writeOutput reads spacesBefore only after every token was formatted, so padding added
        // later by alignment still reaches earlier lines.
        formatAllTokens();
        writeOutput();
        return document;
    }

    /**
     * Sets the colours of the shared styles and, from formatLanguage, the texts that wrap each
     * output line; then builds the keyword list.
     */
    private void initStylesAndLanguage() {
        StyleConstants.setForeground(keywordStyle2, Color.PINK);
        StyleConstants.setForeground(functionStyle, Color.RED);
        StyleConstants.setForeground(operatorStyle, Color.BLACK);
        StyleConstants.setForeground(commentStyle2, Color.GRAY);
        StyleConstants.setForeground(literalStyle, Color.DARK_GRAY);
        StyleConstants.setForeground(keywordStyle, new Color(100, 140, 140));
        StyleConstants.setForeground(identifierStyle, Color.GREEN);
        StyleConstants.setForeground(headerStyle, Color.BLUE);
        StyleConstants.setBold(dataTypeStyle, true);
        StyleConstants.setBold(plainStyle, false);

        // declarePrefix goes once before the first line and only with displayWarning, appendPrefix
        // starts each line, indentString2 ends every line except the last, and footerText follows
        // the last token. For plain SQL each line simply ends with a newline.
        if (formatLanguage.equalsIgnoreCase("SQL")) {
            declarePrefix = "";
            appendPrefix = "";
            indentString2 = "\n";
            footerText = "";
        }
        if (formatLanguage.equalsIgnoreCase("Java StringBuffer")) {
            declarePrefix = "StringBuffer " + variableName + " = new StringBuffer();\n";
            appendPrefix = variableName + ".append(\"";
            indentString2 = " \\n\");\n";
            footerText = "\");";
        }
        // With the Java String setting, "SELECT a" and "FROM t" on two lines come out as "SELECT a
        // " + then a newline and "FROM t".
        if (formatLanguage.equalsIgnoreCase("Java String")) {
            declarePrefix = variableName + " = \"\" +\n";
            appendPrefix = "\"";
            indentString2 = " \" +\n";
            footerText = "\"";

        }
        if (formatLanguage.equalsIgnoreCase("Java String 2")) {
            declarePrefix = variableName + " = \"\" \n";
            appendPrefix = "+\"";
            indentString2 = " \" \n";
            footerText = "\"";
        }
        if (formatLanguage.equalsIgnoreCase("MSSQL String")) {
            declarePrefix = "SELECT @" + variableName + " = ";
            appendPrefix = "N'";
            indentString2 = "' +\n";
            footerText = "'";

        }
        if (formatLanguage.equalsIgnoreCase("C# StringBuilder")) {
            declarePrefix = "StringBuilder " + variableName + " = new StringBuilder();\n";
            appendPrefix = variableName + ".Append(\"";
            indentString2 = " \");\n";
            footerText = "\");";
        }
        if (formatLanguage.equalsIgnoreCase("VB String (1)") || formatLanguage.equalsIgnoreCase("ASP_not_used_anymore")) {
            declarePrefix = variableName + " = \"\"\n";
            appendPrefix = variableName + " = " + variableName + " & \"";
            indentString2 = " \"\n";
            footerText = "\"";
        }
        if (formatLanguage.equalsIgnoreCase("VB StringBuilder") || formatLanguage.equalsIgnoreCase("ASP StringBuilder")) {
            declarePrefix = "Dim " + variableName + " As New StringBuilder\n";
            appendPrefix = variableName + ".Append(\"";
            indentString2 = " \")\n";
            footerText = "\")";

        }
        if (formatLanguage.equalsIgnoreCase("VB String (2)")) {
            declarePrefix = variableName + "= \"\" & _\n";
            appendPrefix = "\"";
            indentString2 = " \" & _\n";
            footerText = "\"";
        }
        if (formatLanguage.equalsIgnoreCase("VB String (3)")) {
            declarePrefix = variableName + " = \"\"\n";
            appendPrefix = variableName + " = " + variableName + " & \"";
            indentString2 = " \" & vbcrlf \n";
            footerText = "\"";
        }
        if (formatLanguage.equalsIgnoreCase("VB String (4)")) {
            declarePrefix = variableName + " = \"\"\n";
            appendPrefix = variableName + " = " + variableName + " & \"";
            indentString2 = " \" & Chr$(13) \n";
            footerText = "\"";
        }
        if (formatLanguage.equalsIgnoreCase("Pascal String")) {
            declarePrefix = variableName + " := '' \n";
            appendPrefix = "+'";
            indentString2 = " ' \n";
            footerText = "';";
        }
        if (formatLanguage.equalsIgnoreCase("PHP String")) {
            declarePrefix = "$" + variableName + "  = \"\";\n";
            appendPrefix = "$" + variableName + " .= \"";
            indentString2 = " \";\n";
            footerText = "\";";
        }
        if (formatLanguage.equalsIgnoreCase("Concatenated SQL")) {
            declarePrefix = variableName + "=\"\" \n";
            appendPrefix = "||\"";
            indentString2 = " \" \n";
            footerText = "\"";
        }
        // A formatLanguage that matches none of the checks above leaves the four texts as they
        // were.
        delimiter =
                userKeywords +
                "@abs@add@after@alias@all@alter@and@any@as@asc@atomic@avg@begin@between@binary@blob@boolean@break@by@call@cascade@case@cast@char@char_convert@character@check@checkpoint@clob@close@coalesce@comment@commit@connect@constraint@continue@convert@count@create@cross@current@current_date@current_time@current_timestamp@cursor@date@dateadd@datediff@datename@datepart@datetime@day@dba@dbspace@dbo@deallocate@dec@decimal@declare@decode@default@delete@desc@distinct@do@double@drop@each@else@elseif@encrypted@end@endif@escape@exception@exec@execute@exists@exit@fetch@first@float@for@foreign@from@full@function@getdate@getutcdate@goto@grant@group@having@holdlock@identified@if@in@index@initial@inner@inout@insert@instead@int@integer@into@is@isolation@join@key@left@len@length@like@lock@loop@long@match@max@min@membership@message@mode@modify@month@named@natural@nclob@new@next@noholdlock@not@ntext@null@nullif@number@numeric@nvl@of@off@old@on@open@option@options@or@order@others@out@outer@package@passthrough@pctincrease@precision@prepare@primary@print@privileges@proc@procedure@raiserror@readtext@real@reference@references@referencing@release@remote@rename@replace@resource@restrict@return@revoke@right@rollback@round@save@savepoint@schedule@select@set@share@sign@smallint@snapshot@some@sql@sqlcode@sqlid@sqlstate@start@statement@stop@storage@substr@subtrans@subtransaction@sum@synchronize@synonym@syntax_error@sys@table@tablespace@temporary@then@time@timestamp@timestmp@tinyint@to@to_char@tran@translate@trigger@trunc@truncate@tsequal@union@unique@unknown@update@user@using@validate@values@varbinary@varchar@varchar2@variable@varying@view@when@where@while@with@work@writetext@year@";
        // The change log starts empty on each run.
        changeLog = "";
    }

    
    private void tokenize(String source) {
        // delimiters are returned as tokens too
        String delims = "[]|+-/*:;,()<>= \n \t \f \r \b" + quoteCharacter + blockStartWord;
        // Because returnDelims is true, each delimiter character comes back as a separate token:
        // "a.b>=1" yields "a.b", ">", "=", "1", and joinOperators later rebuilds ">=".
        this.tokenizer = new StringTokenizer(source, delims, true);
    }
	String[] bindNames;
	boolean formatFlag;
	boolean displayFlag;
	boolean outputFlag;
	int extraCount;
	SimpleAttributeSet primaryAttributes = new SimpleAttributeSet();
	SimpleAttributeSet secondaryAttributes = new SimpleAttributeSet();

	/** Splits the input SQL code into individual word tokens. **/
	private void tokenize()
	{
		// While zipMe is true tokens are stored, while false they are dropped. With showWarnings
		// on, storing starts off and each blockStartWord token flips it; with the marker '"', in x
		// = "select 1" + "from t" only select, 1, from and t are kept.
		boolean zipMe = true;
		short spaceCount = 0;
		short lineBreakCount = 0;
		int parenCount = 0;
		int statementCount = 0;
		int bindCount = 0;
		int tokenCount2;
		int arraySize;

		if (showWarnings)
		{
			zipMe = false;
		}
		// countTokens is read before any token is taken, so it counts whitespace tokens too; the
		// arrays get two extra slots for slot 0 and the blank sentinel after the last kept token.
		tokenCount2 = tokenizer.countTokens();
		arraySize = tokenizer.countTokens() + 2;

		tokens = new String[arraySize];
		spacesBefore = new short[arraySize];
		lineBreaksBefore = new short[arraySize];
		lineCommentBreak = new short[arraySize];
		isBlockEnd = new boolean[arraySize];
		inStringLiteral = new boolean[arraySize];
		isDoubleQuoteEnd = new boolean[arraySize];
		isCommentEnd = new boolean[arraySize];
		closesCommentBlock = new boolean[arraySize];
		isAlias = new boolean[arraySize];
		isDeclare = new boolean[arraySize];
		isCloseParenBlock = new boolean[arraySize];
		isEndOfSql = new boolean[arraySize];
		breakAfterToken = new boolean[arraySize];
		breakAfter2 = new boolean[arraySize];
		inBrackets = new boolean[arraySize];
		inCase = new boolean[arraySize];
		inDoubleQuotes = new boolean[arraySize];
		inComment = new boolean[arraySize];
		inLineComment = new boolean[arraySize];
		inLiteral = new boolean[arraySize];
		isSkipped = new boolean[arraySize];
		forcesBreakBefore = new boolean[arraySize];
		isEscaped = new boolean[arraySize];
		inSql = new boolean[arraySize];
		inSmallSql = new boolean[arraySize];
		inJoin = new boolean[arraySize];
		isCommentStart = new boolean[arraySize];

		isIndentedFcOwn = new boolean[arraySize];
		isCaseStart = new boolean[arraySize];
		isDoubleQuoteStart = new boolean[arraySize];
		isClauseStart = new boolean[arraySize];
		isColumnName = new boolean[arraySize];
		isBlockOpener = new boolean[arraySize];
		isBindVariable = new boolean[arraySize];
		isInsert = new boolean[arraySize];
		isNumber = new boolean[arraySize];
		isDelete = new boolean[arraySize];

		blockIndex2 = new short[arraySize];
		blockIndex = new int[arraySize];

		breakBefore = new boolean[arraySize];
		breakAfter = new boolean[arraySize];
		isCaseBranch = new boolean[arraySize];
		keywordTable = new String[arraySize];

		breakBeforeToken = new boolean[arraySize];
		indentSize2 = new short[arraySize];

		// Slots are blanked so that the slots left over when whitespace is dropped read as ""
		// rather than null.
		for (tokenIndex = 0; tokenIndex <= tokenCount2; tokenIndex++)
		{
			tokens[tokenIndex] = "";
			spacesBefore[tokenIndex] = 0;
			lineBreaksBefore[tokenIndex] = 0;
		}

		// Enumerate through the tokens one at a time
		tokenIndex = 1;
		// Whitespace is not stored: blanks, tabs, form feeds and backspaces add to spacesBefore
		// and "\n" or "\r" to lineBreaksBefore of the next stored token. "select\n  a" stores "a"
		// with lineBreaksBefore 1 and spacesBefore 2; a "\r\n" pair counts as 2.
		while (tokenizer.hasMoreTokens())
		{
			// Get the next word in the text to process
			String currentToken = tokenizer.nextToken();

			if (zipMe)
			{
				if (currentToken.equals(" ") || currentToken.equals("\t") || currentToken.equals("\f")
						|| currentToken.equals("\b"))
				{
					// Blanks are not kept as tokens, only counted
					spaceCount++;
				}
				else if (currentToken.equals("\n") || currentToken.equals("\r"))
				{
					// Line breaks are not kept as tokens either
					lineBreakCount++;
				}
				else if ((showWarnings && currentToken.equalsIgnoreCase(blockStartWord)))
				{
					// A marker met while storing switches storing off and counts as one line
					// break, so the next kept block starts on a new line.
					zipMe = false;
					lineBreakCount++;
				}
				else
				{
					tokens[tokenIndex] = currentToken;
					spacesBefore[tokenIndex] = spaceCount;
					lineBreaksBefore[tokenIndex] = lineBreakCount;

					// Count opening parentheses to size the nesting arrays
					if (tokens[tokenIndex].equals("("))
					{
						parenCount++;
					}

					// Counts tokens whose lower-cased text occurs anywhere in the keyword list,
					// plus single "|" characters, to size bindNames.
					if (isSubstringOf(tokens[tokenIndex], delimiter) || tokens[tokenIndex].equals("|"))
					{
						bindCount++;
					}
					spaceCount = 0;
					lineBreakCount = 0;
					tokenIndex++;
				}
			}
			else if (currentToken.equalsIgnoreCase(blockStartWord))
			{
				// Start keeping tokens again
				zipMe = true;
			}
		}

		// tokenIndex contains the next available token number, so that many minus one is the last word
		if ((tokenIndex > tokenCount2))
		{
			tokenCount = tokenCount2;
		}
		else
		{
			tokenCount = tokenIndex - 1;
		}

		// Append a blank token after the last one
		tokens[tokenCount + 1] = "";
		// Scans such as getNextWord step onto this sentinel slot and read it as blank, so it must
		// hold "" and no spacing.
		spacesBefore[tokenCount + 1] = 0;
		lineBreaksBefore[tokenCount + 1] = 0;

		// Save the SQL statement without its blanks
		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++)
		{
			tokenIndex = findNextNonEmpty(tokenIndex);
			formattedSql.append(tokens[tokenIndex]);
		}
		// formatted holds the stored tokens with no whitespace at all, the baseline writeOutput
		// compares against.
		formatted = formattedSql.toString();

		// Count how many logical lines might be formed
		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++)
		{
			if (isStatementStart(tokens[tokenIndex], tokenIndex))
			{
				statementCount++;
			}
		}

		// Size all the arrays the code will need
		currentIndent = statementCount + 10;
		// Node arrays get the statement count plus 10 slots, e.g. 3 statement keywords give 13.
		sqlLength = new int[currentIndent];
		sqlLevel = new short[currentIndent];
		sqlStartIndex = new int[currentIndent];
		sqlEndIndex = new int[currentIndent];
		lineIndents = new short[currentIndent];
		// isKeywordBlock is indexed by group number in assignGroups, so it is sized like the
		// per-group arrays.
		isKeywordBlock = new boolean[parenCount + currentIndent + 10];
		inParentheses = new boolean[currentIndent];
		hasAlignedLine = new boolean[currentIndent];
		inCaseBlock = new boolean[currentIndent];
		sqlInBrackets = new boolean[currentIndent];

		// For 4 "(" tokens and currentIndent 13, each per-group array gets 4 + 13 + 10 = 27 slots.
		nestCapacity = parenCount + currentIndent + 10;
		brLevel = new short[nestCapacity];
		blockDepth = new short[nestCapacity];
		brMaxKeywordLength = new short[nestCapacity];
		groupHasWord = new boolean[nestCapacity];
		groupHasPendingWord = new boolean[nestCapacity];
		brSurroundsSql = new boolean[nestCapacity];
		brSurroundsCondition = new boolean[nestCapacity];
		brSurroundsCase = new boolean[nestCapacity];
		brAfterMasterKeyword = new boolean[nestCapacity];
		groupHasKeyword = new boolean[nestCapacity];
		tokenTypes = new String[nestCapacity];
		aliasText = new String[nestCapacity];
		brPrecedingMasterKeyword = new String[nestCapacity];

		// bindNames gets one slot per token counted by isSubstringOf with delimiter or equal to
		// "|", plus 10 spare. For 2 matches, that is 12.
		lastTokenIndex = bindCount + 10;
		bindNames = new String[lastTokenIndex];
	}

	/**
	 * Joins comment markers that were split into two tokens, such as "--",
	 * "//" and "/*", into one token.
	 **/
	private void joinCommentMarkers()
	{
		boolean findEnd;
		tokenIndex = 1;
		while (tokenIndex < tokenCount)
		{
			tokenIndex = findNextNonEmpty(tokenIndex);
			int nextIndex = advanceToNextWord(tokenIndex);
			findEnd = false;
			// Only pieces with nothing between them are joined; a line break between them blocks
			// the join unless compactMode2 is on. "a--b" tokenizes to "a", "-", "-", "b" and
			// becomes "a", "--", "b".
			if ((spacesBefore[nextIndex] == 0) && ((lineBreaksBefore[nextIndex] == 0) || compactMode2))
			{
				// endsWith rather than equals lets a "--" absorb a further "-".
				if ((tokens[tokenIndex].endsWith("-") && tokens[nextIndex].equalsIgnoreCase("-")))
				{
					findEnd = true;
				}
				else if ((tokens[tokenIndex].equalsIgnoreCase("/") && tokens[nextIndex].equalsIgnoreCase("/")))
				{
					findEnd = true;
				}
				else if ((tokens[tokenIndex].equalsIgnoreCase("/") && tokens[nextIndex].equalsIgnoreCase("*")))
				{
					findEnd = true;
				}
				else if ((tokens[tokenIndex].equalsIgnoreCase("*") && tokens[nextIndex].equalsIgnoreCase("/")))
				{
					findEnd = true;
				}

				if (findEnd)
				{
					tokens[tokenIndex] += tokens[nextIndex];
					clearTokens(nextIndex, 1);
					// Stepping back makes the next round compare the merged token with its new
					// neighbour, so "-", "-", "-" becomes "---" over two rounds.
					tokenIndex--;
				}
			}
			// Process the next token
			tokenIndex++;
		}
	}

	/**
	 * Combines escaped quotes into one token: a quote, backslash and quote
	 * sequence, or a backslash and the token directly after it.
	 **/
	private void joinEscapedQuotes()
	{
		tokenIndex = 1;
		while (tokenIndex < tokenCount)
		{
			tokenIndex = findNextNonEmpty(tokenIndex);
			// The checks read tokenIndex + 1 and + 2 directly rather than the next non-blank
			// slots; the guard keeps tokenIndex + 2 within tokenCount.
			if (tokenIndex < tokenCount - 1)
			{
				// The backslash is not a delimiter, so it stands alone only between delimiters, as
				// in quote, backslash, quote, which becomes one token.
				if (tokens[tokenIndex].equals(quoteCharacter) && tokens[tokenIndex + 1].equals("\\")
						&& tokens[tokenIndex + 2].equals(quoteCharacter))
				{
					tokens[tokenIndex] += tokens[tokenIndex + 1] + tokens[tokenIndex + 2];
					clearTokens(tokenIndex + 1, 2);
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("\\") && spacesBefore[tokenIndex + 1] == 0)
				{
					// A backslash token absorbs the directly following token when no blank
					// separates them, e.g. "\" and "'" become "\'", so that quote no longer opens
					// or closes a literal.
					tokens[tokenIndex] += tokens[tokenIndex + 1];
					clearTokens(tokenIndex + 1, 1);
				}
			}
			tokenIndex++;
		}
	}

	/** Resets the flags and values of every token to their starting values. **/
	private void resetTokenFlags()
	{
		for (tokenIndex = 0; tokenIndex <= tokenCount; tokenIndex++)
		{
			isBlockEnd[tokenIndex] = false;
			inStringLiteral[tokenIndex] = false;
			isDoubleQuoteEnd[tokenIndex] = false;
			isCommentEnd[tokenIndex] = false;
			isAlias[tokenIndex] = false;
			closesCommentBlock[tokenIndex] = false;
			isDeclare[tokenIndex] = false;
			isEndOfSql[tokenIndex] = false;
			isCloseParenBlock[tokenIndex] = false;
			breakAfterToken[tokenIndex] = false;
			breakAfter2[tokenIndex] = false;
			inBrackets[tokenIndex] = false;
			inCase[tokenIndex] = false;
			inDoubleQuotes[tokenIndex] = false;
			inComment[tokenIndex] = false;
			inLineComment[tokenIndex] = false;
			inLiteral[tokenIndex] = false;
			isSkipped[tokenIndex] = false;
			forcesBreakBefore[tokenIndex] = false;
			isEscaped[tokenIndex] = false;
			inSql[tokenIndex] = false;
			inSmallSql[tokenIndex] = false;
			inJoin[tokenIndex] = false;
			isIndentedFcOwn[tokenIndex] = false;
			isCaseStart[tokenIndex] = false;
			isDoubleQuoteStart[tokenIndex] = false;
			isClauseStart[tokenIndex] = false;
			isBlockOpener[tokenIndex] = false;
			isColumnName[tokenIndex] = false;
			isInsert[tokenIndex] = false;
			isNumber[tokenIndex] = false;
			isDelete[tokenIndex] = false;
			breakBefore[tokenIndex] = false;
			breakAfter[tokenIndex] = false;
			isCaseBranch[tokenIndex] = false;
			// Colour code 4 is the plain default that writeOutput maps to operatorStyle.
			indentSize2[tokenIndex] = 4;
			blockIndex[tokenIndex] = 0;
			blockIndex2[tokenIndex] = 0;
			lineCommentBreak[tokenIndex] = 0;
			keywordTable[tokenIndex] = "";
		}
	}

	/**
	 * Marks the tokens that belong to comments, string literals, bracketed
	 * names and double-quoted names.
	 **/
	private void classifyTokens()
	{
		// Opening and closing characters of an open q-quoted literal; a single blank means none is
		// open.
		String stringQuoteChar = " ";
		String stringQuoteChar2 = " ";
		// Nesting depth of square brackets inside a bracketed name.
		int brackets = 0;
		hasComments = false;

		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++)
		{
			// Find the first non-blank word on this line
			tokenIndex = findNextNonEmpty(tokenIndex);

			// Get the positions of the nearest preceeding and following non-blank words
			int prevIndex = advancePrecedingWord(tokenIndex);
			// For the first token advancePrecedingWord returns 1 itself, whose flags are still
			// false, so nothing carries over.
			int nextIndex = advanceToNextWord(tokenIndex);
			// A block that the preceeding token is in and that it does not end goes on
			if (isSkipped[prevIndex] && !isBlockEnd[prevIndex] && !isCommentEnd[prevIndex] && !isDeclare[prevIndex]
					&& !isDoubleQuoteEnd[prevIndex])
			{
				isSkipped[tokenIndex] = true;
			}
			// See if we're in a comment
			if (inComment[prevIndex] && !isCommentEnd[prevIndex])
			{
				inComment[tokenIndex] = true;
				isSkipped[tokenIndex] = true;
				// A line comment stays a line comment and every token of a block comment keeps
				// forcesBreakBefore, which is how the end tests below tell the two kinds apart.
				if (inLineComment[prevIndex])
				{
					inLineComment[tokenIndex] = true;
				}
				if (forcesBreakBefore[prevIndex])
				{
					forcesBreakBefore[tokenIndex] = true;
				}
				// A single-line comment ends before the next line break
				if (inLineComment[tokenIndex] && lineBreaksBefore[advanceToNextWord(tokenIndex)] > 0)
				{
					closesCommentBlock[tokenIndex] = true;
					isCommentEnd[tokenIndex] = true;
				}
				// Keep track of where the block comment ends at
				if ((forcesBreakBefore[tokenIndex] && tokens[tokenIndex].equals("*/")))
				{
					isCommentEnd[tokenIndex] = true;
					isAlias[tokenIndex] = true;
				}
			}
			// Determine if the current word starts a comment
			if (!isSkipped[tokenIndex])
			{
				// For the databaseType tested here, rem, remark, prompt, pro and pause open a line
				// comment only as the first token of a source line.
				if ((tokens[tokenIndex].startsWith("--") || tokens[tokenIndex].equalsIgnoreCase("//")
						|| (databaseType.equalsIgnoreCase("Oracle") && (lineBreaksBefore[tokenIndex] > 0)
								&& (tokens[tokenIndex].equalsIgnoreCase("rem")
										|| tokens[tokenIndex].equalsIgnoreCase("remark")
										|| tokens[tokenIndex].equalsIgnoreCase("prompt")
										|| tokens[tokenIndex].equalsIgnoreCase("pro")
										|| tokens[tokenIndex].equalsIgnoreCase("pause")))))
				{
					// The current token begins a single-line comment
					inComment[tokenIndex] = true;
					inLineComment[tokenIndex] = true;
					// isClauseStart marks the first token of either comment kind and isColumnName
					// that of a line comment only; later passes read them in these roles.
					isClauseStart[tokenIndex] = true;
					isColumnName[tokenIndex] = true;
				}
				if (tokens[tokenIndex].equals("/*"))
				{
					// The current token begins a block comment
					inComment[tokenIndex] = true;
					forcesBreakBefore[tokenIndex] = true;
					isClauseStart[tokenIndex] = true;
					isBlockOpener[tokenIndex] = true;
				}
				// A line comment whose following token starts a new source line ends on its first
				// token, e.g. a lone "--" at the end of a line.
				if ((inLineComment[tokenIndex] && lineBreaksBefore[nextIndex] > 0))
				{
					closesCommentBlock[tokenIndex] = true;
					isCommentEnd[tokenIndex] = true;
				}
			}
			if (tokenIndex == tokenCount || (advanceToNextWord(tokenIndex) > tokenCount))
			{
				// The last token ends any open comment
				isCommentEnd[tokenIndex] = true;
				closesCommentBlock[tokenIndex] = true;
				isAlias[tokenIndex] = true;
			}

			if (inComment[tokenIndex])
			{
				// Token is contained within a comment
				isSkipped[tokenIndex] = true;
				hasComments = true;
			}
			// end of comment check

			// Determine if the current word is inside a literal
			if (inLiteral[prevIndex] && !isDeclare[prevIndex])
			{
				inLiteral[tokenIndex] = true;
				isSkipped[tokenIndex] = true;
				// Outside that databaseType a quote inside a literal either pairs with the next
				// quote token into an escaped "''", keeping the literal open, or closes the
				// literal; isDeclare marks the closing quote.
				if (!databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					if (tokens[nextIndex].equalsIgnoreCase(quoteCharacter))
					{
						// Two quotes next to each other are an escaped quote
						tokens[tokenIndex] += tokens[nextIndex];
						clearTokens(nextIndex, 1);
					}
					else
					{
						// Must be the end of the string.
						isDeclare[tokenIndex] = true;
					}
				}
				// Oracle q-quoted strings end at their own closing character
				if (databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					// While a q-quoted literal is open, only a quote whose preceding token ends
					// with the closing character ends it; in q'[it's]' the inner quote follows
					// "it" and is kept, while the quote after "]" closes the literal.
					if (!stringQuoteChar.equals(" "))
					{
						// If there is a quote character, then we're only looking for that particular literal
						if (tokens[prevIndex].endsWith(stringQuoteChar2))
						{
							isDeclare[tokenIndex] = true;
							stringQuoteChar = " ";
							stringQuoteChar2 = " ";
						}
					}
					else
					{
						if (tokens[nextIndex].equalsIgnoreCase(quoteCharacter))
						{
							// Two quotes next to each other are an escaped quote
							tokens[tokenIndex] += tokens[nextIndex];
							clearTokens(nextIndex, 1);
						}
						else
						{
							// Must be the end of the string.
							isDeclare[tokenIndex] = true;
						}
					}
				}
			}

			// Determine if the current word starts a literal
			if (!isSkipped[tokenIndex])
			{
				// A quote outside any region opens a literal; isBindVariable marks the opening
				// quote.
				if (!databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					isBindVariable[tokenIndex] = true;
					inLiteral[tokenIndex] = true;
				}

				if (databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					isBindVariable[tokenIndex] = true;
					inLiteral[tokenIndex] = true;
					// A preceeding "q" makes this an Oracle q-quoted string
					if (tokens[prevIndex].equalsIgnoreCase("q"))
					{
						// Save the opening quote character
						stringQuoteChar = tokens[nextIndex].substring(0, 1);
						// Find the matching closing character
						if (stringQuoteChar.equals("{"))
						{
							stringQuoteChar2 = "}";
						}
						else if (stringQuoteChar.equals("("))
						{
							stringQuoteChar2 = ")";
						}
						else if (stringQuoteChar.equals("["))
						{
							stringQuoteChar2 = "]";
						}
						else if (stringQuoteChar.equals("{"))
						{
							stringQuoteChar2 = "}";
						}
						else if (stringQuoteChar.equals("<"))
						{
							stringQuoteChar2 = ">";
						}
						else
						{
							// Something else, so just copy the character to the end value
							stringQuoteChar2 = stringQuoteChar;
						}
						// Move the quote character into the current token
						tokens[tokenIndex] += tokens[nextIndex].substring(0, 1);
						// The opening character moves from the next token into the quote token.
						// For q'[x]' the tokens q, ', [, x, ], ' become q, '[, "", x, ], ' and the
						// emptied slot is skipped from then on.
						tokens[advanceToNextWord(tokenIndex)] = tokens[advanceToNextWord(tokenIndex)].substring(1);
					}
				}
			}
			// The last token ends any open literal
			if (tokenIndex == tokenCount)
			{
				isDeclare[tokenIndex] = true;
			}

			if (inLiteral[tokenIndex])
			{
				isSkipped[tokenIndex] = true;
			}

			// Determine if the current word is within square brackets
			if (databaseType.equalsIgnoreCase("SQL Server") || databaseType.equalsIgnoreCase("MSAccess"))
			{
				// Bracketed names are recognised only for the two databaseType values tested
				// above; brackets counts nesting, so "[a[b]]" ends at the outer "]".
				if (!inLiteral[tokenIndex] && !inComment[tokenIndex])
				{
					if (inBrackets[prevIndex] && !isBlockEnd[prevIndex])
					{
						inBrackets[tokenIndex] = true;
						isSkipped[tokenIndex] = true;
						if (tokens[tokenIndex].equals("["))
						{
							brackets++;
						}
						if (tokens[tokenIndex].equals("]") && --brackets == 0)
						{
							isBlockEnd[tokenIndex] = true;
						}
					}
					if (!isSkipped[tokenIndex] && tokens[tokenIndex].equals("["))
					{
						brackets++;
						isIndentedFcOwn[tokenIndex] = true;
						inBrackets[tokenIndex] = true;
					}
					if (tokenIndex == tokenCount)
					{
						isBlockEnd[tokenIndex] = true;
					}
				}
				if (inBrackets[tokenIndex])
				{
					isSkipped[tokenIndex] = true;
				}
			}

			// Determine if the current word is within double quotes
			if (inDoubleQuotes[prevIndex] && !isDoubleQuoteEnd[prevIndex])
			{
				inDoubleQuotes[tokenIndex] = true;
				isSkipped[tokenIndex] = true;
				if (tokens[tokenIndex].equals("\""))
				{
					isDoubleQuoteEnd[tokenIndex] = true;
				}
			}
			if (!isSkipped[tokenIndex])
			{
				if (tokens[tokenIndex].equals("\""))
				{
					// If this is the start of a double quote, then signal it
					isDoubleQuoteStart[tokenIndex] = true;
					inDoubleQuotes[tokenIndex] = true;
				}
			}
			// The last token closes an open double-quoted name.
			if (tokenIndex == tokenCount)
			{
				isDoubleQuoteEnd[tokenIndex] = true;
			}

			if (inDoubleQuotes[tokenIndex])
			{
				isSkipped[tokenIndex] = true;
			}
		}
	}

	/**
	 * Handles tokens that follow a line break with no spaces in front of them:
	 * in compact mode they are joined to the previous token, otherwise they
	 * get one space.
	 **/
	private void markSpacing()
	{
		int i;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount)
		{
			// Jump to the first non-blank word in the list
			tokenIndex = findNextNonEmpty(tokenIndex);
			// A single-line comment that begins a line is flagged
			if ((lineBreaksBefore[tokenIndex] > 0 && isColumnName[tokenIndex]))
			{
				lineCommentBreak[tokenIndex] = 1;
			}
			// Get the next non-blank word
			i = advanceToNextWord(tokenIndex);
			// Applies to pairs outside skipped regions, or where the current token opens a
			// comment, literal or quoted name. When the next token starts a source line with no
			// blanks before it, compactMode2 glues it onto the current token; otherwise one blank
			// is recorded so the words stay apart if the source break is not reproduced.
			if (((!isSkipped[tokenIndex] && !isSkipped[i]) || isClauseStart[tokenIndex] || isDoubleQuoteStart[tokenIndex]
					|| isBindVariable[tokenIndex]))
			{
				if ((lineBreaksBefore[i] > 0) && (spacesBefore[i] == 0))
				{
					if (compactMode2)
					{
						tokens[tokenIndex] += tokens[i];
						clearTokens(i, 1);
					}
					else
					{
						// Keep the two words apart by one space
						spacesBefore[i] = 1;
					}
				}
			}
			tokenIndex++;
		}
	}

	/** Finds times where operators would combine two tokens into a logical one for spacing purposes. **/
	private void joinOperators()
	{
		boolean findEnd;
		tokenIndex = 1;
		while (tokenIndex < tokenCount)
		{
			// Find a non blank word to work from
			tokenIndex = findNextNonEmpty(tokenIndex);

			// Get the next non-blank word on the line
			int nextIndex = advanceToNextWord(tokenIndex);
			findEnd = false;
			// Only unskipped tokens directly followed by the next token are joined, so operators
			// inside literals and comments stay split.
			if (!isSkipped[tokenIndex] && (spacesBefore[nextIndex] == 0))
			{
				if (tokens[tokenIndex].equalsIgnoreCase("-") && tokens[nextIndex].equalsIgnoreCase("-"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase(":"))
				{
					// A colon takes any directly following token, giving ":=" from ":" and "=", or
					// a bind name such as ":id".
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("*") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("!") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("<") && tokens[nextIndex].equalsIgnoreCase(">"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("=") && tokens[nextIndex].equalsIgnoreCase("*"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("=") && tokens[nextIndex].equalsIgnoreCase(">"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("|") && tokens[nextIndex].equalsIgnoreCase("|"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase(">") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("<") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("\u00ac") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].endsWith(".") && tokens[nextIndex].equalsIgnoreCase("*"))
				{
					// "table.*" becomes one token
					findEnd = true;
				}
				if (findEnd)
				{
					// The merged token keeps the first piece's leading blanks and line breaks; the
					// cleared piece loses its own.
					tokens[tokenIndex] += tokens[nextIndex];
					clearTokens(nextIndex, 1);
				}
				else if (tokenIndex < tokenCount - 1 && tokens[tokenIndex].equals("(") && tokens[nextIndex].equals("+")
						&& tokens[advanceNextTwice(tokenIndex)].equals(")"))
				{
					// The outer join marker "(+)" becomes one token
					tokens[tokenIndex] += tokens[nextIndex] + tokens[advanceNextTwice(tokenIndex)];
					clearTokens(nextIndex, 2);
				}
				else if (tokenIndex < tokenCount - 1 && tokens[tokenIndex].equalsIgnoreCase("=")
						&& tokens[nextIndex].equalsIgnoreCase(":") && spacesBefore[advanceNextTwice(tokenIndex)] > 0)
				{
					// "=" directly followed by ":" and then a blank-separated word are joined into
					// one token: "=", ":", "x" become "=:x".
					tokens[tokenIndex] += tokens[nextIndex] + tokens[advanceNextTwice(tokenIndex)];
					clearTokens(nextIndex, 2);
				}
			}
			// Process the next token
			tokenIndex++;
		}
	}
    boolean[] sqlInBrackets;

    SimpleAttributeSet textStyle = new SimpleAttributeSet();

    /**
     * Gives each token a group in blockIndex. Group 0 is the top level; an unskipped "(" opens a
     * group one level deeper, and a statement keyword not right after "(" opens a keyword group at
     * the current level. In "select count(a) from t", select opens group 1 at level 0, "(" opens
     * group 2 at level 1 with tokenTypes "count", ")" stays in group 2, and from and t return to
     * group 1.
     */
    private void assignGroups() {
        short wordDepth = 0;
        int groupCounter = 0;
        int currentGroup = 0;
        String lastWord = "";
        // True from a "(" directly followed by a statement keyword until that keyword is reached;
        // in that stretch the comment rule below does not move a comment into a new group.
        boolean bDefaultValueHack = false;
        // Group 0 is opened by no token, so it is cleared here.
        resetToken(groupCounter);
        tokenIndex = 0;
        blockIndex[tokenIndex] = currentGroup;
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            blockIndex[tokenIndex] = currentGroup;
            if (tokens[tokenIndex].equals("(") && !isSkipped[tokenIndex]) {
                if (isStatementStart(getNextSignificantWord(tokenIndex),
                        advanceNextSignificant(tokenIndex))) {
                    bDefaultValueHack = true;
                }
                groupCounter++;
                wordDepth++;
                currentGroup = groupCounter;
                blockIndex[tokenIndex] = currentGroup;
                resetToken(currentGroup);
                // lastWord skips brackets, so in f((a)) both brackets get tokenTypes "f".
                tokenTypes[currentGroup] = lastWord;
                brLevel[currentGroup] = wordDepth;
            }
            if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex]) {
                // A keyword right after "(" stays in the bracket's group, so a sub-select shares
                // the group of its brackets.
                if (getPrecedingWord(tokenIndex).equals("(") == false) {
                    groupCounter++;
                    currentGroup = groupCounter;
                    blockIndex[tokenIndex] = currentGroup;
                    resetToken(currentGroup);
                    isKeywordBlock[currentGroup] = true;
                    brLevel[currentGroup] = wordDepth;
                }
            }
            // A comment that begins a source line and directly precedes a statement keyword takes
            // the number that keyword's group is about to get, so it belongs with its statement.
            if (isClauseStart[tokenIndex] && (lineBreaksBefore[tokenIndex] > 0 || tokenIndex == 1)) {
                if (inComment[advancePrecedingWord(tokenIndex)] == false) {
                    if (isStatementStart(getNextSignificantWord(tokenIndex), advanceNextSignificant(tokenIndex))) {
                        if (bDefaultValueHack == false) {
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
                // Depth never drops below zero, even for an unmatched ")".
                wordDepth--;
                if (wordDepth < 0)
                    wordDepth = 0;

                if (isKeywordBlock[currentGroup]) {
                    currentGroup = findSameDepthIndex(currentGroup);
                    blockIndex[tokenIndex] = currentGroup;
                }
                // After a ")" the current group becomes the nearest earlier group one level up;
                // the ")" itself keeps the number assigned above.
                currentGroup = findParentIndex(currentGroup);
            }
            if (tokens[tokenIndex].equals("(") == false && tokens[tokenIndex].equals(")") == false && !isSkipped[tokenIndex]) {
                lastWord = tokens[tokenIndex];
            }
            tokenIndex++;
        }
    }

    /**
     * Records for each group the statement keyword that names it (aliasText) and, at each "(", the
     * keyword of the parent group (brPrecedingMasterKeyword). Because it runs left to right, a
     * bracket reads its parent's keyword as seen so far: in "insert into t (a) values (1)" both
     * brackets get "insert".
     */
    private void assignGroupKeywords() {
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            if (!isSkipped[tokenIndex]) {
                if (tokens[tokenIndex].equals("(")) {
                    brPrecedingMasterKeyword[blockIndex[tokenIndex]] = aliasText[findParentIndex(blockIndex[tokenIndex])];
                }
                if (isStatementStart(tokens[tokenIndex], tokenIndex)) {
                    aliasText[blockIndex[tokenIndex]] = tokens[tokenIndex];
                }
                // WITH names the group only when no statement keyword has named it yet.
                if (tokens[tokenIndex].equalsIgnoreCase("with")) {
                    if (aliasText[blockIndex[tokenIndex]].equals("")) {
                        aliasText[blockIndex[tokenIndex]] = tokens[tokenIndex];
                    }
                }
            }
            tokenIndex++;
        }
    }

    /**
     * Classifies bracket groups for later break rules: brSurroundsSql when a statement keyword
     * lies inside, brAfterMasterKeyword for lists, brSurroundsCondition for brackets after
     * condition words, brSurroundsCase when CASE follows the bracket.
     */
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
                    String followingWord = getNextSignificantWord(tokenIndex);
                    if (precedingWord.equalsIgnoreCase("with")) {
                        // WITH followed by NOLOCK is left out of the list rule.
                        if (!followingWord.equalsIgnoreCase("NOLOCK")) {
                            brAfterMasterKeyword[blockIndex[tokenIndex]] = true;
                        }
                    }
                    // && binds tighter than ||, so the "set" test applies only to the UPDATE case;
                    // VALUES before the bracket, or an INSERT or CREATE parent, qualify on their
                    // own.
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
                    // getNextSignificantWord skips further "(" and comments, so "((case" also
                    // counts.
                    if (getNextSignificantWord(tokenIndex).equalsIgnoreCase("case")) {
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
                // The merged token keeps the first word's spacing and the source letter case, with
                // one blank between words: "LEFT  Outer JOIN" becomes "LEFT Outer JOIN".
                // Three-word forms are tried first so that "left outer join" is not split into
                // "left" and "outer join".
                String jointWord = tokens[tokenIndex] + " " + joinNextWords(tokenIndex, 2);
                // && binds tighter than ||: only "order siblings by" depends on databaseType, and
                // below only "start with" and "connect by" do.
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
        // nodeIdx is the node that receives the current token and nodeCount the highest node
        // number so far. bParsing is true between a node opened at "(" or a comment and the
        // keyword after it, so that keyword opens no second node. statementGroup is the group of
        // the outermost running statement.
        short nodeCount = 0;
        int statementGroup = 0;
        short caseDepth = 0;
        short nodeIdx = 0;
        boolean bParsing = false;

        // Each node starts as open to the end of input; sqlEndIndex is lowered when its end is
        // found, and the nesting search below treats nodes with sqlEndIndex beyond the current
        // token as still open.
        for (int idx = 0; idx <= currentIndent - 1; idx++) {
            sqlInBrackets[idx] = false;
            inParentheses[idx] = false;
            hasAlignedLine[idx] = false;
            inCaseBlock[idx] = false;
            sqlLevel[idx] = 0;
            sqlStartIndex[idx] = 0;
            sqlEndIndex[idx] = tokenCount;
            lineIndents[idx] = 0;
        }
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            int dummy1 = advancePrecedingWord(tokenIndex);
            int dummy2 = advanceToNextWord(tokenIndex);
            // A token stays in SQL while its predecessor was in SQL and did not end the complete
            // statement; such a token joins the current node.
            if (inSql[dummy1] && !isCloseParenBlock[dummy1]) {
                inSql[tokenIndex] = true;
                blockIndex2[tokenIndex] = nodeIdx;
            } else {
                inSql[tokenIndex] = false;
            }
            // && binds tighter than ||: a node may open at an unskipped "(" or at a comment that
            // starts a source line or the input, if the next significant word, skipping "(" and
            // comments, is a statement keyword.
            if (tokens[tokenIndex].equals("(") && !isSkipped[tokenIndex]
                    || isClauseStart[tokenIndex] && (lineBreaksBefore[tokenIndex] > 0 || tokenIndex == 1)) {
                if (!bParsing) {
                    if (isStatementStart(getNextSignificantWord(tokenIndex), advanceNextSignificant(tokenIndex))) {
                        nodeCount++;
                        nodeIdx = nodeCount;
                        blockIndex2[tokenIndex] = nodeIdx;
                        // Node level is the bracket level of the token's group plus the run of "("
                        // after it: for "((select" the first bracket's group has level 1 and one
                        // more "(" follows, giving 2.
                        sqlLevel[nodeIdx] = brLevel[blockIndex[tokenIndex]];
                        sqlLevel[nodeIdx] += countOpenParens(tokenIndex);
                        bParsing = true;

                        if (tokens[tokenIndex].equals("(")) {
                            sqlInBrackets[nodeIdx] = true;
                        }
                        if (isClauseStart[tokenIndex] && lineBreaksBefore[tokenIndex] > 0) {
                            inParentheses[nodeIdx] = true;
                        }
                        isInsert[tokenIndex] = true;
                        sqlStartIndex[nodeIdx] = tokenIndex;
                        // A node opened outside SQL starts a new outermost statement; one opened
                        // inside SQL is marked nested in inCaseBlock.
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
                    // A keyword opens a node only if no "(" or comment opened one for it already;
                    // either way bParsing ends here.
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
            // Skipped tokens are not checked for statement ends unless they close a literal,
            // bracketed name or double-quoted name.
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
                    // An unskipped ";" ends both the node and the complete statement.
                    if (tokens[tokenIndex].equals(";") && !isSkipped[tokenIndex]) {
                        isEndOfSql[tokenIndex] = true;
                        sqlEndIndex[nodeIdx] = tokenIndex;
                        isCloseParenBlock[tokenIndex] = true;
                    }
                    // A ")" ends the node when a statement keyword follows or its group is a
                    // sub-select, and ends the complete statement when the next token lies in a
                    // group numbered below statementGroup.
                    if (tokens[tokenIndex].equals(")")) {
                        if (isStatementStart(getNextVisibleWord(tokenIndex), advanceNextVisible(tokenIndex))) {
                            isEndOfSql[tokenIndex] = true;
                            sqlEndIndex[nodeIdx] = tokenIndex;
                        }
                        if (brSurroundsSql[blockIndex[tokenIndex]]) {
                            isEndOfSql[tokenIndex] = true;
                            sqlEndIndex[nodeIdx] = tokenIndex;
                        }
                        if (blockIndex[dummy2] < statementGroup) {
                            isCloseParenBlock[tokenIndex] = true;
                        }
                    }
                    // Any other token directly before a statement keyword ends the node, and the
                    // complete statement if it lies in statementGroup: in "select a from t select
                    // b from u", the token t ends the first statement.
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
                    // For the databaseType tested here, "/" or Run at the start of the next source
                    // line ends the node.
                    if (databaseType.equalsIgnoreCase("Oracle") && blockIndex[advanceToNextWord(tokenIndex)] == statementGroup
                            && (nextWord.equalsIgnoreCase("Run") || nextWord.equals("/")) && lineBreaksBefore[advanceToNextWord(tokenIndex)] > 0) {
                        isEndOfSql[tokenIndex] = true;
                        sqlEndIndex[nodeIdx] = tokenIndex;
                    }
                    // For the databaseType tested here, procedural words such as OPEN, WHILE, IF,
                    // PRINT, GO or EXEC after a token end the statement; caseDepth keeps END, ELSE
                    // and THEN of a CASE from doing so.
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

                // After a node ends inside a statement, work returns to the highest-numbered
                // earlier node of lower level that is still open. In "select (select x from y)
                // from t" the ")" ends node 2 and nodeIdx returns to node 1.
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
                // After a complete statement, tokens carry node 0 until the next statement starts.
                if (isCloseParenBlock[tokenIndex]) {
                    nodeIdx = 0;
                }
            }
            tokenIndex++;
        }
    }

    /**
     * Marks join scopes inside SQL: a scope opens at the first join keyword of a group (isDelete)
     * and closes (breakAfter2) on the token before WHERE, ORDER BY, GROUP BY, HAVING or another
     * join, or at a node end. In "from a join b on x = y where z", inJoin runs from join to y.
     */
    private void markJoinScopes() {
        // flag holds, for each group, whether a join scope is open in it.
        boolean[] flag = new boolean[nestCapacity];
        for (int idx = 0; idx <= nestCapacity - 1; idx++)
            flag[idx] = false;

        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            int dummy1 = advancePrecedingWord(tokenIndex);

            // inJoin carries over from the previous token until the token that closed the scope.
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
                        isDelete[tokenIndex] = true;
                        inJoin[tokenIndex] = true;
                        flag[blockIndex[tokenIndex]] = true;
                    }
                }

                if (isEndOfSql[tokenIndex] && flag[blockIndex[tokenIndex]]) {
                    breakAfter2[tokenIndex] = true;
                    inJoin[tokenIndex] = true;
                    flag[blockIndex[advanceNextVisible(tokenIndex)]] = false;
                }
                // The closing test looks at the word after the current token, so the scope ends
                // before the clause keyword rather than on it.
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
            spacesBefore[1] = 0;
        }

        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);
            int dummy1 = advanceToNextWord(tokenIndex);
            // The rules apply to unskipped tokens and to tokens that open a bracketed name,
            // literal, comment or double-quoted name, so text inside those regions keeps its own
            // blanks.
            if (!isSkipped[tokenIndex] || isIndentedFcOwn[tokenIndex] || isBindVariable[tokenIndex]
                    || isClauseStart[tokenIndex] || isDoubleQuoteStart[tokenIndex]) {
                // In compact mode no space goes before the first token, a token with nonzero
                // lineBreaksBefore gets exactly one space, and lineBreaksBefore is capped at 1.
                if (compactMode) {
                    if (lineBreaksBefore[tokenIndex] > 0 && spacesBefore[tokenIndex] == 0) {
                        spacesBefore[tokenIndex]++;
                    }
                    if (spacesBefore[tokenIndex] > 1) {
                        spacesBefore[tokenIndex] = 1;
                    }
                    if (lineBreaksBefore[tokenIndex] > 1) {
                        lineBreaksBefore[tokenIndex] = 1;
                    }
                }

                // In these rules spacesBefore[i] acts as the number of spaces written before token
                // i, and dummy1 is the next word. For "(" setting both to 0 removes the space
                // before and after it, so "f ( a" becomes "f(a". When the next token is processed,
                // its own rule overwrites what was set for it here.
                if (bracketSpaces.equalsIgnoreCase("noSpacesAroundBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                        spacesBefore[dummy1] = 0;
                        spacesBefore[tokenIndex] = 0;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                        spacesBefore[dummy1] = 1;
                        spacesBefore[tokenIndex] = 0;
                    }
                }
                if (bracketSpaces.equalsIgnoreCase("oneSpaceInsideBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                        spacesBefore[dummy1] = 1;
                        spacesBefore[tokenIndex] = 0;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                        spacesBefore[tokenIndex] = 1;
                    }
                }
                if (bracketSpaces.equalsIgnoreCase("oneSpaceOutsideBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(")) {
                        spacesBefore[dummy1] = 0;
                        spacesBefore[tokenIndex] = 1;
                    }
                    if (tokens[tokenIndex].equalsIgnoreCase(")")) {
                        spacesBefore[tokenIndex] = 0;
                        spacesBefore[dummy1] = 1;
                    }
                }
                if (bracketSpaces.equalsIgnoreCase("oneSpaceAroundBracket")) {
                    if (tokens[tokenIndex].equalsIgnoreCase("(") || tokens[tokenIndex].equalsIgnoreCase(")")) {
                        spacesBefore[dummy1] = 1;
                        spacesBefore[tokenIndex] = 1;
                    }
                }

                // The default commaSpaces value matches none of the four modes, so commas then
                // keep the spacing left by earlier passes.
                if (tokens[tokenIndex].equalsIgnoreCase(",")) {
                    if (commaSpaces.equalsIgnoreCase("noSpacesAroundComma")) {
                        spacesBefore[dummy1] = 0;
                        spacesBefore[tokenIndex] = 0;
                    }
                    if (commaSpaces.equalsIgnoreCase("oneSpaceAfterComma")) {
                        spacesBefore[dummy1] = 1;
                        spacesBefore[tokenIndex] = 0;
                    }
                    if (commaSpaces.equalsIgnoreCase("oneSpaceBeforeComma")) {
                        spacesBefore[dummy1] = 0;
                        spacesBefore[tokenIndex] = 1;
                    }
                    if (commaSpaces.equalsIgnoreCase("oneSpaceAroundComma")) {
                        spacesBefore[dummy1] = 1;
                        spacesBefore[tokenIndex] = 1;
                    }
                }

                // Comparison and arithmetic operators share one setting; as with commas, the
                // default value matches neither mode.
                if (tokens[tokenIndex].equalsIgnoreCase("=") || tokens[tokenIndex].equalsIgnoreCase(">")
                        || tokens[tokenIndex].equalsIgnoreCase("<") || tokens[tokenIndex].equalsIgnoreCase("<=")
                        || tokens[tokenIndex].equalsIgnoreCase(">=") || tokens[tokenIndex].equalsIgnoreCase(":=")
                        || tokens[tokenIndex].equalsIgnoreCase("!=") || tokens[tokenIndex].equalsIgnoreCase("<>")
                        || tokens[tokenIndex].equalsIgnoreCase("=*") || tokens[tokenIndex].equalsIgnoreCase(":=")
                        || tokens[tokenIndex].equalsIgnoreCase("=:") || tokens[tokenIndex].equalsIgnoreCase("*=")
                        || tokens[tokenIndex].equalsIgnoreCase("+") || tokens[tokenIndex].equalsIgnoreCase("-")
                        || tokens[tokenIndex].equalsIgnoreCase("*") || tokens[tokenIndex].equalsIgnoreCase("/")) {
                    if (equalSpaces.equalsIgnoreCase("noSpacesAroundEqual")) {
                        spacesBefore[dummy1] = 0;
                        spacesBefore[tokenIndex] = 0;
                    }
                    if (equalSpaces.equalsIgnoreCase("oneSpaceAroundEqual")) {
                        spacesBefore[dummy1] = 1;
                        spacesBefore[tokenIndex] = 1;
                    }
                }
            }

            tokenIndex++;
        }

    }

    /**
     * Measures each SQL node as the sum of its tokens' lengths and leading blanks, adds a finished
     * node's length to its enclosing node, and marks tokens of nodes shorter than blockCount as
     * small SQL for formatToken to keep on one line. "select a from t" with one blank between
     * words measures 6 + 2 + 5 + 2 = 15, below the default 80.
     */
    private void computeWordLengths() {
        sqlLength[0] = 0;

        for (int idx = 0; idx <= currentIndent - 1; idx++) {
            sqlLength[idx] = 0;
        }
        tokenIndex = 1;
        while (tokenIndex <= tokenCount) {
            tokenIndex = findNextNonEmpty(tokenIndex);

            short nodeIdx = blockIndex2[tokenIndex];
            // A node's first token resets its length, so only tokens from its start on are
            // counted.
            if (isInsert[tokenIndex]) {
                sqlLength[nodeIdx] = 0;
            }
            if (inSql[tokenIndex]) {
                sqlLength[nodeIdx] = sqlLength[nodeIdx] + tokens[tokenIndex].length() + spacesBefore[tokenIndex];
            }
            if (isEndOfSql[tokenIndex]) {
                // Adds the finished node's length to its nearest enclosing node.
                boolean bFound = false;
                // Only the highest-numbered earlier node of lower level receives the length; that
                // node passes its own total on when it ends.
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
            // isNumber and breakAfterToken copy the start and end marks of short nodes only.
            if (inSql[tokenIndex] && sqlLength[blockIndex2[tokenIndex]] < blockCount) {
                inSmallSql[tokenIndex] = true;
                isNumber[tokenIndex] = isInsert[tokenIndex];

                breakAfterToken[tokenIndex] = isEndOfSql[tokenIndex];
            }
            tokenIndex++;
        }
    }
	short secondaryLimit = 7;
	short indentSavedO;
	String outputEb;
	short indentSavedEb;

	// Marks the tokens that lie inside a CASE ... END construct.
	private void markCaseRegions() {
		int caseDepth = 0;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			int previousIndex = advancePrecedingWord(tokenIndex);
			// A token stays in the region while its predecessor was in it and was not the END that
			// closed it; inStringLiteral marks that closing END.
			if (inCase[previousIndex] && !inStringLiteral[previousIndex]) {
				inCase[tokenIndex] = true;
				if (!isSkipped[tokenIndex]) {
					if (tokens[tokenIndex].equalsIgnoreCase("case")) {
						caseDepth++;
					}
					// Nested CASE raises caseDepth, so only the END that brings it back to zero
					// closes the region.
					if (tokens[tokenIndex].equalsIgnoreCase("end") && --caseDepth == 0) {
						inStringLiteral[tokenIndex] = true;
					}
				}
			} else if (!isSkipped[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("case")
					&& !getNextWord(tokenIndex).equals(";")) {
				// A CASE followed by ";" opens no region, as in "end case;".
				caseDepth++;
				isCaseStart[tokenIndex] = true;
				inCase[tokenIndex] = true;
			}
			// The last token closes any region still open.
			if (tokenIndex == tokenCount) {
				inStringLiteral[tokenIndex] = true;
			}
			tokenIndex++;
		}
	}

	// Like markCaseRegions, but nested BEGIN blocks also count towards the matching END.
	private void markCaseAndBeginRegions() {
		int caseDepth = 0;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			int previousIndex = advancePrecedingWord(tokenIndex);
			if (inCase[previousIndex] && !inStringLiteral[previousIndex]) {
				inCase[tokenIndex] = true;
				if (!isSkipped[tokenIndex]) {
					// BEGIN raises the depth like CASE, so a BEGIN ... END inside a CASE branch
					// does not close the region; a region still opens only at CASE.
					if ((tokens[tokenIndex].equalsIgnoreCase("case") || tokens[tokenIndex].equalsIgnoreCase("begin"))
							&& !getNextWord(tokenIndex).equals(";")) {
						caseDepth++;
					}
					if (tokens[tokenIndex].equalsIgnoreCase("end") && --caseDepth == 0) {
						inStringLiteral[tokenIndex] = true;
					}
				}
			} else if (!isSkipped[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("case")
					&& !getNextWord(tokenIndex).equals(";")) {
				caseDepth++;
				isCaseStart[tokenIndex] = true;
				inCase[tokenIndex] = true;
			}
			if (tokenIndex == tokenCount) {
				inStringLiteral[tokenIndex] = true;
			}
			tokenIndex++;
		}
	}

	/**
	 * Formats every non-blank token in order; the handlers read the position from the tokenIndex
	 * field rather than from a parameter.
	 */
	private void formatAllTokens() {
		resetState();
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			formatCurrentToken();
			tokenIndex++;
		}
	}

	/**
	 * Clears the state carried from token to token during formatAllTokens.
	 */
	private void resetState() {
		for (int level = 1; level <= levelLimit; level++) {
			cellCounts[level] = 0;
		}
		closeDepth = 0;
		historyCount = 0;
		// historyCount ends at 1, and addOutputToken increments before storing, so the first
		// recorded keyword lands in slot 2.
		bindNames[historyCount] = "";
		historyCount++;
		lineCount = 0;
		clauseCode = 0;
		inSpecialBlock = false;
		lineSuffix = "";
		indentSavedO = 0;
		currentKind = "";
		currentKeyword = "";
		lastKeyword = "";
		openingToken = "";
		indentString = "";
		braceDepth = 0;
		clauseIndex = 0;
		currentTokenIndex = 0;
		afterIs = false;
		declareOpen = false;
		inCursor = false;
		flagEnd = false;
		commentText = "";
		bracketIndex = 0;
		outputEb = "";
		indentSavedEb = 0;
		baseOffset = 0;
		commaCounter = 0;
		hasTail = false;
	}

	// Writes the formatted tokens into the document and, if enabled, a warning when the statement content changed.
	private void writeOutput() {
		int lineNo = 0;
		baseOffset = 0;
		commaCounter = 0;
		String formattedCompact = outputBuffer.toString();
		formattedCompact = formattedCompact.replaceAll("\\s", " ");
		formattedCompact = formattedCompact.replaceAll("\\f", " ");
		formattedCompact = formattedCompact.replaceAll("\\r", " ");
		formattedCompact = formattedCompact.replaceAll("\\b", " ");
		formattedCompact = formattedCompact.replaceAll("\\t", " ");
		formattedCompact = formattedCompact.replaceAll("\\n", " ");
		formattedCompact = formattedCompact.replaceAll(" ", "");
		formattedCompact = formattedCompact + "***" + formattedCompact.length();
		String originalCompact = formatted;
		originalCompact = originalCompact.replaceAll("\\s", " ");
		originalCompact = originalCompact.replaceAll("\\f", " ");
		originalCompact = originalCompact.replaceAll("\\r", " ");
		originalCompact = originalCompact.replaceAll("\\b", " ");
		originalCompact = originalCompact.replaceAll("\\t", " ");
		originalCompact = originalCompact.replaceAll("\\n", "");
		originalCompact = originalCompact.replaceAll(" ", "");
		originalCompact = originalCompact + "***" + originalCompact.length();
		previousWord = "";
		try {
			String formattedText = outputBuffer.toString();
			formattedText = formattedText.replaceAll("\\s", " ");
			formattedText = formattedText.replaceAll("\\f", " ");
			formattedText = formattedText.replaceAll("\\r", " ");
			formattedText = formattedText.replaceAll("\\b", " ");
			formattedText = formattedText.replaceAll("\\t", " ");
			formattedText = formattedText.replaceAll("\\n", " ");
			formattedText = formattedText.replaceAll(" ", "");
			formattedText = new StringBuilder(String.valueOf(formattedText)).append("***").append(formattedText.length()).toString();
			String originalText = formatted;
			originalText = originalText.replaceAll("\\s", " ");
			originalText = originalText.replaceAll("\\f", " ");
			originalText = originalText.replaceAll("\\r", " ");
			originalText = originalText.replaceAll("\\b", " ");
			originalText = originalText.replaceAll("\\t", " ");
			originalText = originalText.replaceAll("\\n", "");
			originalText = originalText.replaceAll(" ", "");
			originalText = new StringBuilder(String.valueOf(originalText)).append("***").append(originalText.length()).toString();
			previousWord = "";
			if (!originalText.equalsIgnoreCase(formattedText)) {
				String beforeTopBorder = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeTopBorder))
						.append("\n\n\n**********************************************************").toString();
				String beforeTitle = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeTitle))
						.append("\n*                     Warning message                    *").toString();
				String beforeMidBorder = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeMidBorder))
						.append("\n**********************************************************").toString();
				String beforeChangedNote = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeChangedNote))
						.append("\n* The content of the statement has been changed.         *").toString();
				// Comments left out of the output are logged here, since formatToken logs only
				// what it adds.
				if (suppressComment && hasComments) {
					String beforeComment = changeLog;
					changeLog = new StringBuilder(String.valueOf(beforeComment)).append("\n Removed the comment as wanted")
							.toString();
				}
				// With logged changes the box lists them; otherwise it shows both compacted texts
				// so the difference can be found.
				if (!changeLog.equals("")) {
					String beforeExplainNote = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeExplainNote))
							.append("\n* The changes are explained below:                       *").toString();
					String beforeBlankLine = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeBlankLine))
							.append("\n*                                                        *").toString();
					String beforeBottomBorder = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeBottomBorder))
							.append("\n**********************************************************").toString();
					String beforeChanges = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeChanges)).append(changeLog).toString();
					String beforeEndBorder = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeEndBorder))
							.append("\n**********************************************************\n").toString();
				} else {
					String beforeFallbackBorder = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeFallbackBorder))
							.append("\n**********************************************************\n").toString();
					previousWord = new StringBuilder(String.valueOf(previousWord)).append("\n Unformatted SQL:").append(originalText).toString();
					previousWord = new StringBuilder(String.valueOf(previousWord)).append("\n   Formatted SQL:").append(formattedText).toString();
				}
			}
		} catch (Exception e) {}
		// The header text and declarePrefix are written only in this mode; the warning box itself
		// follows the footer.
		if (displayWarning) {
			insertStyledText(document.getLength(), currentWord, headerStyle);
			insertStyledText(document.getLength(), declarePrefix, operatorStyle);
		}
		// baseIndent blanks go before every line's own indent.
		String baseIndentText = "";
		for (int space = 1; space <= baseIndent; space++) {
			baseIndentText = baseIndentText + " ";
		}
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			// Only tokens marked breakBeforeToken start new lines; lineCommentBreak gives how many line
			// starts are written before the token, and each one advances lineNo.
			if (breakBeforeToken[tokenIndex]) {
				for (int lineBreak = 1; lineBreak <= lineCommentBreak[tokenIndex]; lineBreak++) {
					lineNo++;
					if (lineNumbering) {
						// Line numbers have at least three digits, so 7 is written as "007"; only
						// lines after the first get the line-end text before their prefix.
						NumberFormat lineNumberFormat = NumberFormat.getNumberInstance();
						lineNumberFormat.setMinimumIntegerDigits(3);
						String lineNumberText = lineNumberFormat.format(lineNo);
						if (lineNo == 1) {
							insertStyledText(document.getLength(), appendPrefix + lineNumberText + " ", operatorStyle);
						}
						if (lineNo > 1) {
							insertStyledText(document.getLength(), indentString2 + appendPrefix + lineNumberText + " ", operatorStyle);
						}
					} else {
						if (lineNo == 1) {
							insertStyledText(document.getLength(), appendPrefix, operatorStyle);
						}
						if (lineNo > 1) {
							insertStyledText(document.getLength(), indentString2 + appendPrefix, operatorStyle);
						}
					}
					// formatToken counts lines in the same way, one per unit of lineCommentBreak
					// on formatted tokens, so lineNo indexes the indent stored for this very line.
					String indentText = baseIndentText;
					for (int column = 0; column < lineIndent[lineNo]; column++) {
						// With showGraph, barInterval 8 and indent 16, columns 0 and 8 get "|" and
						// the rest blanks, giving "|       |       ".
						if (showGraph && column % barInterval == 0 && column < barPositions[lineNo]) {
							indentText = indentText + "|";
						} else if (inQuote) {
							indentText = indentText + "\t";
						} else {
							indentText = indentText + " ";
						}
					}
					insertStyledText(document.getLength(), indentText, operatorStyle);
				}
				String tokenIndentText = "";
				// spacesBefore adds spaces between the line indent and the token itself.
				for (int space = 1; space <= spacesBefore[tokenIndex]; space++) {
					tokenIndentText = tokenIndentText + " ";
				}
				// Colour codes: 2 blue header, 4 black operator, 5 green, 6 red, 8 pink, 9 grey,
				// 10 the blue-grey keyword colour, 11 bold, 12 dark grey; any other code, such as
				// bracket codes 0, 1, 3 and 7, uses operatorStyle.
				switch (indentSize2[tokenIndex]) {
				case 2:
					commentStyle = headerStyle;
					break;
				case 4:
					commentStyle = operatorStyle;
					break;
				case 5:
					commentStyle = identifierStyle;
					break;
				case 6:
					commentStyle = functionStyle;
					break;
				case 8:
					commentStyle = keywordStyle2;
					break;
				case 9:
					commentStyle = commentStyle2;
					break;
				case 10:
					commentStyle = keywordStyle;
					break;
				case 11:
					commentStyle = dataTypeStyle;
					break;
				case 12:
					commentStyle = literalStyle;
					break;
				default:
					commentStyle = operatorStyle;
					break;
				}
				// commentStyle is pointed at one of the shared style objects, not copied, and the
				// style is applied to the blanks and the token together.
				insertStyledText(document.getLength(), tokenIndentText + tokens[tokenIndex], commentStyle);
				// Diagnostic values appended after each token, chosen by the format rule.
				if (!formatRule.equalsIgnoreCase("Only for Administrator")) {
					if (formatRule.equalsIgnoreCase("SQLLength") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(sqlLength[blockIndex2[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("tBelongsToSQL") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(blockIndex2[tokenIndex]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("tBelongsToBr") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(blockIndex[tokenIndex]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("SQLLvl") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(sqlLevel[blockIndex2[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("SQLPrimaryIndent") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(lineIndents[blockIndex2[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("brLvl") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(brLevel[blockIndex[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("currentTCnt") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(tokenIndex), commentStyle);
					} else if (formatRule.toLowerCase().startsWith("currenttcnt") && formatRule.endsWith("#")) {
						// Dumps all flags of the token whose index follows the prefix.
						int debugIndex = Integer.parseInt(formatRule.substring(11, 15));
						// "currentTCnt" has 11 characters, so characters 11 to 14 hold the
						// four-digit index: "currentTCnt0042#" dumps the flags of token 42.
						if (tokenIndex == debugIndex) {
							String debugText = "\n";
							debugText = new StringBuilder().append(debugText).append(isInsert[tokenIndex] ? "+" : "-")
									.append("tIsStartOfaSQL").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inSql[tokenIndex] ? "+" : "-")
									.append("tIsInaSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isEndOfSql[tokenIndex] ? "+" : "-")
									.append("tIsEndOfaSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isCloseParenBlock[tokenIndex] ? "+" : "-")
									.append("tIsEndOfCompleteSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inSmallSql[tokenIndex] ? "+" : "-")
									.append("tIsInSmallSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inCaseBlock[blockIndex2[tokenIndex]] ? "+" : "-")
									.append("SQLIsSubSQL[tBelongsToSQL[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDelete[tokenIndex] ? "+" : "-")
									.append("tIsStartJOIN[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(breakAfter2[tokenIndex] ? "+" : "-")
									.append("tIsEndJOIN[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isBlockEnd[tokenIndex] ? "+" : "-")
									.append("tIsEndBlock[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDoubleQuoteStart[tokenIndex] ? "+" : "-")
									.append("tIsStartDoubleQuotes[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDoubleQuoteEnd[tokenIndex] ? "+" : "-")
									.append("tIsEndDoubleQuotes[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isCaseStart[tokenIndex] ? "+" : "-")
									.append("tIsStartCase[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inCase[tokenIndex] ? "+" : "-")
									.append("tIsInCase[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inStringLiteral[tokenIndex] ? "+" : "-")
									.append("tIsEndCase[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isSkipped[tokenIndex] ? "+" : "-")
									.append("tIsInNonFormatZone[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isBindVariable[tokenIndex] ? "+" : "-")
									.append("tIsStartLiteral[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inLiteral[tokenIndex] ? "+" : "-")
									.append("tIsInLiteral[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDeclare[tokenIndex] ? "+" : "-")
									.append("tIsEndLiteral[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isClauseStart[tokenIndex] ? "+" : "-")
									.append("tIsStartComment[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inComment[tokenIndex] ? "+" : "-")
									.append("tIsInComment[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isCommentEnd[tokenIndex] ? "+" : "-")
									.append("tIsEndComment[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(breakAfter[tokenIndex] ? "+" : "-")
									.append("tCanGetLineBreakAfter[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brSurroundsCase[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brSurroundsCase[tBelongsToBr[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brSurroundsCondition[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brSurroundsCondition[tBelongsToBr[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brSurroundsSql[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brSurroundsSQL[tBelongsToBr[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brAfterMasterKeyword[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brAfterSQLMasterKeyword[tBelongsToBr[currentTCnt]]").append("\n")
									.toString();
							debugText = debugText + " tBelongsToSQL[currentTCnt]= " + blockIndex2[tokenIndex] + "\n";
							debugText = debugText + " SQLLvl[tBelongsToSQL[currentTCnt]]= " + sqlLevel[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " SQLStartsAtT[tBelongsToSQL[currentTCnt]]= " + sqlStartIndex[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " SQLEndsAtT[tBelongsToSQL[currentTCnt]]= " + sqlEndIndex[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " SQLPrimaryIndent[tBelongsToSQL[currentTCnt]]= " + lineIndents[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " tBelongsToBr= " + blockIndex[tokenIndex] + "\n";
							debugText = debugText + " brLvl[tBelongsToBr[currentTCnt]]= " + brLevel[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brSQLMasterKeyword[tBelongsToBr[currentTCnt]]= " + aliasText[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brPrecedingSQLMasterKeyword[tBelongsToBr[currentTCnt]]= " + brPrecedingMasterKeyword[blockIndex[tokenIndex]]
									+ "\n";
							debugText = debugText + " brPrecedingT[tBelongsToBr[currentTCnt]]= " + tokenTypes[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brPrimaryIndent[tBelongsToBr[currentTCnt]]= " + blockDepth[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brMaxLengthSQLKeyword[tBelongsToBr[currentTCnt]]= " + brMaxKeywordLength[blockIndex[tokenIndex]]
									+ "\n";
							insertStyledText(document.getLength(), debugText, commentStyle);
						}
					}
				}
			}
			tokenIndex++;
		}
		// The footer closes the last line of host-language code.
		insertStyledText(document.getLength(), footerText, operatorStyle);
		if (displayWarning) {
			insertStyledText(document.getLength(), previousWord, headerStyle);
		}
	}
    boolean[] isCreateTable;
    boolean[] isCreateView;
    boolean[] isSelectStatement;
    boolean[] rightBracketNeeded;
    int tab;
    boolean alignMode;
    String sql;
    SimpleAttributeSet plainAttrs = new SimpleAttributeSet();
    SimpleAttributeSet labelAttrs = new SimpleAttributeSet();
    SimpleAttributeSet markAttrs = new SimpleAttributeSet();

    /**
     * Formats one token. lineBreakCount starts with the breaks the previous token asked for after
     * itself and ends as the breaks written before this token; breakAfter3 gathers breaks this
     * token asks for after itself. The handlers run in a fixed order, and later ones overwrite
     * counts and flags set by earlier ones.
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

        // The label set by setLabel is copied forward from the previous token, so it lasts until
        // something clears or replaces it.
        keywordTable[tokenIndex] = keywordTable[advancePrecedingWord(tokenIndex)];

        inLineComment2 = false;

        handleComments();

        // These collect the pieces of multi-token literals, bracketed names and double-quoted
        // names into the closing token and blank the rest.
        indentOutputO();
        indentOutputFc();
        indentOutputEb();

        setBreakFlags();

        // Keyword rules run only for unskipped tokens: the common SQL rules plus one dialect set
        // inside statements, and the procedural rule sets outside them.
        if (!isSkipped[tokenIndex]) {

            if (inSql[tokenIndex]) {
                handleKeywords();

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

                // For DB2/UDB both applyFullRules and applyBasicRules run, the second overwriting
                // what the first set.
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
                    emptyHookOne();
                }
                if (databaseType.equalsIgnoreCase("Informix")) {
                    emptyHookTwo();
                }
            }
        }

        // Inner pieces of literals, bracketed and quoted names stay unformatted, since their text
        // now lives in the closing token; comments are dropped when suppressComment is on.
        breakBeforeToken[tokenIndex] = true;
        if (inComment[tokenIndex]) {
            if (suppressComment) {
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

        // The "previous token" fields move on only after formatToken, so during formatToken
        // lastKeyword and currentTokenIndex still name the previous unskipped token and
        // openingToken the one before.
        if (!isSkipped[tokenIndex]) {
            if (!tokens[tokenIndex].equals("")) {

                indentString = currentKeyword;
                braceDepth = clauseIndex;
                openingToken = lastKeyword;

                currentKeyword = tokens[tokenIndex];
                lastKeyword = tokens[tokenIndex];

                currentTokenIndex = tokenIndex;
                clauseIndex = tokenIndex;

                if (!tokens[tokenIndex].equals("(")) {
                    currentKind = tokens[tokenIndex];
                }
            }
        } else {
            // A skipped token clears lastKeyword and openingToken, so the lastKeyword rules in
            // formatToken do not reach across a comment or literal.
            lastKeyword = "";
            openingToken = "";
        }

        // The next token starts with the breaks this token asked for after itself.
        clauseCode = breakAfter3;
    }

    private void handleComments() {

        if (inComment[tokenIndex]) {

            if (isBlockOpener[tokenIndex]) {
                // A block comment starts a new line.
                lineBreakCount = 1;
            }

            // Wrapping happens in one-line mode, with replaceComment, or for a comment inside a
            // short statement that did not start a source line, and never when comments are
            // suppressed.
            if ((inBlockComment
                    || (replaceComment
                    || (inSmallSql[tokenIndex] && lineBreaksBefore[tokenIndex] == 0 && tokenIndex > 1))
            )
                    && (!suppressComment)) {
                if ((isColumnName[tokenIndex])) {

                    hasTail = true;
                    tokens[tokenIndex] = "/*" + tokens[tokenIndex];

                    changeLog += ("\n Line " + (lineCount + 1) + ": Added /* ... */ around the line comments");
                }

                if (closesCommentBlock[tokenIndex] && hasTail) {
                    tokens[tokenIndex] += "*/";
                    hasTail = false;
                }
            }

            // A column-name comment token with a zero lineBreaksBefore value does not start a new
            // line.
            if ((isColumnName[tokenIndex]) && (lineBreakCount > 0) && (lineBreaksBefore[tokenIndex] == 0)) {
                lineBreakCount = 0;
            }

            // flagOnNewline puts every line comment on a new line, overriding the rule above.
            if (isColumnName[tokenIndex] && flagOnNewline) {
                lineBreakCount = 1;
            }

        }
    }

    /**
     * Collects the tokens of one string literal into lineSuffix and hands the whole text to the
     * closing quote, clearing the others. For 'a  b' the tokens ', a, b, ' build "'a  b'" on the
     * last quote, which takes the opening quote's leading blanks.
     */
    private void indentOutputO() {
        if (inLiteral[tokenIndex]) {
            if (!isBindVariable[tokenIndex]) {
                for (int i = 1; i <= spacesBefore[tokenIndex]; i++) {
                    lineSuffix = lineSuffix + " ";
                }

                // lineBreaksBefore is used here as a count of newline characters to put back before
                // the token text.
                for (int n = 1; n <= lineBreaksBefore[tokenIndex]; n++) {
                    // Source line breaks inside the literal are put back as newline characters, so
                    // multi-line literals keep their text.
                    lineSuffix = lineSuffix + ((char) 10);
                }
            } else {
                indentSavedO = spacesBefore[tokenIndex];
            }

            lineSuffix = lineSuffix + tokens[tokenIndex];

            if (isDeclare[tokenIndex]) {
                spacesBefore[tokenIndex] = indentSavedO;
                tokens[tokenIndex] = lineSuffix;
                lineSuffix = "";
            } else {
                clearTokens(tokenIndex, 1);
            }

            // A break due before an inner piece is passed on as breakAfter3 and moves token by
            // token to the closing quote, which then starts the line with the whole literal.
            if (lineBreakCount > 0 && !isDeclare[tokenIndex]) {
                breakAfter3 = lineBreakCount;
                lineBreakCount = 0;
            }
        }
    }

    /**
     * Does the same as indentOutputO for a bracketed name, gathered in commentText and placed on
     * the closing "]"; line breaks inside it are not put back.
     */
    private void indentOutputFc() {
        if (inBrackets[tokenIndex]) {
            if (!isIndentedFcOwn[tokenIndex]) {
                for (int i = 1; i <= spacesBefore[tokenIndex]; i++) {
                    commentText = commentText + " ";
                }
            } else {
                bracketIndex = spacesBefore[tokenIndex];
            }

            commentText = commentText + tokens[tokenIndex];

            if (isBlockEnd[tokenIndex]) {
                spacesBefore[tokenIndex] = bracketIndex;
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

    /**
     * Does the same for a double-quoted name, gathered in outputEb and placed on the closing
     * quote; line breaks inside it are not put back.
     */
    private void indentOutputEb() {
        if (inDoubleQuotes[tokenIndex]) {
            if (!isDoubleQuoteStart[tokenIndex]) {
                for (int i = 1; i <= spacesBefore[tokenIndex]; i++) {
                    outputEb = outputEb + " ";
                }
            } else {
                indentSavedEb = spacesBefore[tokenIndex];
            }

            outputEb = outputEb + tokens[tokenIndex];

            if (isDoubleQuoteEnd[tokenIndex]) {
                spacesBefore[tokenIndex] = indentSavedEb;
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

    /**
     * Keeps a source line break for a line comment that began a source line, for block-comment
     * tokens, and, for the listed databaseType values, for text outside SQL statements.
     */
    private void setBreakFlags() {

        // Breaks are forced here only for tokens with a positive lineBreaksBefore.
        if (lineBreaksBefore[tokenIndex] > 0) {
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

    /**
     * Break and indent rules for tokens inside SQL. addOutputToken marks the token as a keyword
     * and records it; flagCurrent marks that a break may follow. breakFlagA removes one step
     * before the token and breakFlagD adds one after, so clause keywords sit one step left of
     * their operands.
     */
    private void handleKeywords() {

        // Brackets that hold a statement or a list become keyword groups, so their commas may
        // break.
        if (tokens[tokenIndex].equals("(")
                && (brSurroundsSql[blockIndex[tokenIndex]]
                || brAfterMasterKeyword[blockIndex[tokenIndex]])) {
            groupHasKeyword[blockIndex[tokenIndex]] = true;
        }

        if (tokens[tokenIndex].equalsIgnoreCase(")")) {
            // At ")" the indent goes back to the value stored when its "(" was formatted, so the
            // bracket closes at the column where it opened.
            closeDepth = blockDepth[blockIndex[tokenIndex]];
        }

        if (isStatementStart(tokens[tokenIndex], tokenIndex)) {
            addOutputToken();
            flagCurrent();
        }
        // Clause keywords break before and after, step back for themselves and indent their
        // operands: with barInterval 8 and indent 8 after SELECT, FROM goes to 0 and its table to
        // 8 on the next line. ON counts only in a join scope, SET only in an UPDATE group, and
        // none of them inside brackets after decode, over or extract.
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
        // currentKind still holds the word before NEXT, so FETCH NEXT keeps NEXT on the FETCH line
        // and breaks after it.
        if (tokens[tokenIndex].equalsIgnoreCase("next")
                && currentKind.equalsIgnoreCase("Fetch")) {
            addOutputToken();
            flagCurrentBlock();
            lineBreakCount = 0;
            breakAfter3 = 1;
        }
        // BETWEEN, VALUES and IN are only recorded, so the AND rule below can look back at them.
        if (((tokens[tokenIndex].equalsIgnoreCase("between"))
                || (tokens[tokenIndex].equalsIgnoreCase("values"))
                || (tokens[tokenIndex].equalsIgnoreCase("in")))) {
            addOutputToken();
        }
        if (tokens[tokenIndex].equalsIgnoreCase("as")) {
            lineBreakCount = 0;
        }
        // The join keyword that opens a scope starts a line and indents what follows.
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
            // CASE indents its contents two steps, which END takes back.
            addOutputToken();
            breakFlagD = 2;
            // CASE gets its own line only with lbCase and breakAfterFrom on while breakAfterSelect
            // is off.
            if (breakAfterFrom && !breakAfterSelect) {
                if (lbCase) {
                    lineBreakCount = 1;
                }
            }
            isCaseBranch[tokenIndex] = true;
        }

        // WHEN, THEN and ELSE of a CASE region start lines at the CASE's content indent: one step
        // back before, one forward after.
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

        if (tokens[tokenIndex].equalsIgnoreCase("end")) {
            addOutputToken();
            if (inCase[tokenIndex]) {
                isCaseBranch[tokenIndex] = true;
            }
            lineBreakCount = 1;
            // END removes two steps before itself, undoing CASE's two-step indent.
            breakFlagA = 2;
        }
        if (tokens[tokenIndex].equalsIgnoreCase("||")) {
            addOutputToken();
            if (breakOnConcat2) {
                breakAfter3 = 1;
            }
            if (breakOnConcat) {
                lineBreakCount = 1;
            }
        }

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
            // addOutputToken runs first, so the check below reads the entry recorded before this
            // AND: in "between 1 and 5" that is "between".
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
        
        if (tokens[tokenIndex].equals(",") && groupHasKeyword[blockIndex[tokenIndex]]) {
            commaCounter++;
            // With commaLimit at its default 0 every comma of a keyword group qualifies.
            if (commaCounter >= commaLimit) {
                // A comma between two numbers (e.g. ORDER BY 1, 2) gets no break
                try {
                    // Both helpers return "" when a blank separates the number from the comma, and
                    // parseInt("") throws, so "1,2" stays together while "1, 2" can break.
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
        // A statement end gets no break before the ";" and two after it.
        if (tokens[tokenIndex].equals(";")) {
            lineBreakCount = 0;
            breakAfter3 = 2;
        }
    }

    /**
     * Extra rules inside SQL for this databaseType: ROLLUP and CUBE after WITH or BY and INSERT
     * ALL/FIRST are recorded as keywords, RETURNING in an INSERT acts like a clause keyword, and
     * START WITH and CONNECT BY start lines.
     */
    private void handleOracleKeywords() {
        if (((tokens[tokenIndex].equalsIgnoreCase("Rollup")) || (tokens[tokenIndex].equalsIgnoreCase("Cube")))
                && (getPrecedingWord(tokenIndex).equalsIgnoreCase("with"))) {
            addOutputToken();
        }
        if (((tokens[tokenIndex].equalsIgnoreCase("Rollup")) || (tokens[tokenIndex].equalsIgnoreCase("Cube")))
                && (getPrecedingWord(tokenIndex).equalsIgnoreCase("by"))) {
            addOutputToken();
        }
        // INSERT ALL and INSERT FIRST keep the modifier on the INSERT line and break after it.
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
            // A token starting with "&" starts a new line.
            lineBreakCount = 1;
        }
    }

    private void handleDb2Keywords() {
    }

    /**
     * IIF starts a line, and the "(" after it becomes a condition bracket: it stops counting as a
     * keyword group, breaks before itself and indents its contents one step.
     */
    private void handleAccessKeywords() {
        if (tokens[tokenIndex].equalsIgnoreCase("iif")) {
            addOutputToken();
            lineBreakCount = 1;
        }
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
    /**
     * All per-token arrays are parallel and indexed by token position. The rules read
     * lineBreaksBefore[tokenIndex + 1] and tokens[tokenIndex - 1], so position tokenIndex + 1 must exist.
     */
    boolean[] tokenMarks;
    boolean[] blockMarks;
    short[] indentLevels;
    boolean flagC;

    /*
     * 设置属性区
     */
    SimpleAttributeSet attrsPrimary = new SimpleAttributeSet();
    SimpleAttributeSet attrsSecondary = new SimpleAttributeSet();

    /**
     * 完整规则集
     */
    private void applyFullRules() {
        // This is the only rule set that reads currentKind, handles "-", "/" and Run, and empties
        // keywordTable at ";". Each block tests tokens[tokenIndex] on its own.
        if (tokens[tokenIndex].equalsIgnoreCase("(")) {
            // Condition and CASE brackets break before and after "(" and indent their contents one
            // step.
            if (brSurroundsCondition[blockIndex[tokenIndex]] || brSurroundsCase[blockIndex[tokenIndex]]) {
                breakAfter3 = 1;
                lineBreakCount=1;
                breakFlagD=1;//以便判定当多行的情况,
            }
            // A bracket after OBJECT or RECORD is a field list: its commas break and its contents
            // are indented.
            if (currentKind.equalsIgnoreCase("Object") || currentKind.equalsIgnoreCase("Record")) {
                groupHasKeyword[blockIndex[tokenIndex]] = true;
                breakAfter3=1;
                lineBreakCount=1;
                breakFlagD=1;
            }

            // The word before the bracket still carries the PROCEDURE, FUNCTION or PACKAGE label,
            // since labels are copied forward; so in "procedure p (a in number, b in number)" each
            // comma ends a line.
            if (keywordTable[advancePrecedingSignificant(tokenIndex)].equalsIgnoreCase("Procedure")
                    || keywordTable[advancePrecedingSignificant(tokenIndex)].equalsIgnoreCase("Function")
                    || keywordTable[advancePrecedingSignificant(tokenIndex)].equalsIgnoreCase("package")
                    || keywordTable[advancePrecedingSignificant(tokenIndex)].toLowerCase().startsWith("package."))
            {
                groupHasKeyword[blockIndex[tokenIndex]] = true;

                lineBreakCount = 1;
                breakAfter3 = 1;
                breakFlagD=1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase(")")) {
            closeDepth = blockDepth[blockIndex[tokenIndex]];
        }

        // "-" forces a break after itself only when the next token has nonzero length. tokenIndex +
        // 1 must be a valid index here.
        if (tokens[tokenIndex].equalsIgnoreCase("-") && lineBreaksBefore[tokenIndex + 1] > 0) {
            // The test reads slot tokenIndex + 1 directly, which may be a blank slot rather than
            // the next token.
            breakAfter3 = 1;
        }

        if (! isSkipped[tokenIndex] ) {
            // A command keyword or "@" token right after set (as in set @x) does not start a line.
            // tokens[tokenIndex - 1] is read only once the first test passes, so tokenIndex must be at
            // least 1 only for such tokens.
            if ( (isSubstringOf("@" + tokens[tokenIndex] + "@", commandKeywords) || tokens[tokenIndex].startsWith("@") )
                    && ! tokens[tokenIndex - 1].equalsIgnoreCase("set") && lineBreaksBefore[tokenIndex] > 0
                    ) {

                // markCurrent gives the keyword colour code 10 in formatToken.
                this.markCurrent();
                lineBreakCount = 1;
            }
            // "/" or Run alone on a source line, with the next slot starting a new line, gets a
            // line of its own.
            if ( (tokens[tokenIndex].equals("/") || tokens[tokenIndex].equalsIgnoreCase("Run")) && lineBreaksBefore[tokenIndex] > 0 && lineBreaksBefore[tokenIndex + 1] > 0) {
                this.markCurrent();
                lineBreakCount = 1;
                breakAfter3 = 1;
            }
        }

        // CREATE resets the indent to 0, so it starts at column 0 and indents what follows one
        // step.
        if (tokens[tokenIndex].equalsIgnoreCase("Create")) {
            this.markCurrent();
            breakFlagA = 1;
            breakFlagD=1;
            lineBreakCount = 1;
            closeDepth = 0;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Function")) {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            // A second FUNCTION removes one step before itself and ends the IS section of the
            // previous one.
            if(flagEnd)
            {breakFlagA=1; afterIs=false;}//防止函数没有begin 开头
            flagEnd=true;
            breakFlagD=1;
            // MEMBER FUNCTION keeps FUNCTION on MEMBER's line.
            if (! currentKeyword.equalsIgnoreCase("Member"))
                lineBreakCount = 1;
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        if (tokens[tokenIndex].equals(",") && groupHasKeyword[blockIndex[tokenIndex]]) {
            breakAfter3=1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Procedure") || tokens[tokenIndex].equalsIgnoreCase("package") || tokens[tokenIndex].toLowerCase().startsWith("package.")){
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            breakFlagD = 1;
            breakFlagA = 1;
            if (! currentKeyword.equalsIgnoreCase("Member")) {
                lineBreakCount = 1;
            }
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        // END IF neither breaks nor indents again.
        if (tokens[tokenIndex].equalsIgnoreCase("If")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }
        if (tokens[tokenIndex].equalsIgnoreCase("Type")) {
            this.markCurrent();
            breakFlagA=1;
        }
        if (tokens[tokenIndex].equalsIgnoreCase("loop")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                breakAfter3 = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("return") ) {
            this.markCurrent();
            lineBreakCount = 1;

        }
        //	__________________declare Section______________________
        if (tokens[tokenIndex].equalsIgnoreCase("declare")) {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            // declareOpen lets the BEGIN below line up with DECLARE.
            declareOpen = true;
            lineBreakCount = 1;
            breakFlagD = 1;
            breakAfter3 = 1;
        }
        //_______________________ begin_______________________.
        if (tokens[tokenIndex].equalsIgnoreCase("begin")) {
            this.markCurrent();
            breakFlagD = 1;
            // BEGIN after an IS/AS header or DECLARE removes one step so it lines up with that
            // keyword, then indents its body.
            if (afterIs || declareOpen) {
                afterIs = false;
                declareOpen = false;

                breakFlagA = 1;
            }
            breakAfter3=1;
            lineBreakCount = 1;
        }

        // IS/AS acts as a block header unless followed by NULL, NOT or a type word, or inside
        // CAST(...): "x IS NULL", "cast(a as number)" and "v IS number" are left alone.
        if ((tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as")) && ! this.getNextWord(tokenIndex).equalsIgnoreCase("Null") && ! this.getNextWord(tokenIndex).equalsIgnoreCase("Not") && ! tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("Cast")
                && !isSubstringOf("@"+this.getNextWord(tokenIndex)+"@",typeKeywords))//如果是cast 就正常 move
        {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            afterIs = true;
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        // inCursor makes formatToken remove one more step at the end of the cursor's statement.
        if (tokens[tokenIndex].equalsIgnoreCase("Cursor")) {
            this.markCurrent();
            inCursor = true;
            breakFlagD = 1;
            lineBreakCount = 1;
        }

        //_____________________Exception_______________________
        if (tokens[tokenIndex].equalsIgnoreCase("Exception") && ! this.getNextWord(tokenIndex).equals(";")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        //_________________SQL Block End______________________
        if (tokens[tokenIndex].equalsIgnoreCase("end")) {
            // END removes one step before itself and starts a line.
            this.markCurrent();
            breakFlagA = 1;
            lineBreakCount = 1;
        }

        // process case-end block
        if (tokens[tokenIndex].equalsIgnoreCase("case")) {
            this.markCurrent();
            // END CASE adds no new line or indent.
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("when")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }
        //process for X IN
        if (tokens[tokenIndex].equalsIgnoreCase("For")) {
            this.markCurrent();
        }
        // THEN breaks after itself, so the branch body starts on a new line.
        if (tokens[tokenIndex].equalsIgnoreCase("then")) {
            this.markCurrent();
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("in")) {
            this.markCurrent();
        }
        if (tokens[tokenIndex].equalsIgnoreCase("else")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        // ELSIF lines up with IF by removing one step and indents its body, with no break
        // requested after it.
        if (tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 0;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        // ";" clears the label so later brackets are not taken for parameter lists.
        if (tokens[tokenIndex].equals(";")) {
            this.markCurrent();
            keywordTable[tokenIndex] = "";
            breakAfter3=1;/////protect	xx xx xx
        }
    }

    /**
     * 精简规则集
     */
    private void applyBasicRules() {
        // Used for DB2/UDB after applyFullRules; it repeats many of its rules with small
        // differences and overwrites what they set.
        if (tokens[tokenIndex].equalsIgnoreCase("Create")) {
            this.markCurrent();
            breakFlagA = 1;
            breakFlagD=1;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Object") ||  tokens[tokenIndex].equalsIgnoreCase("Record") ) {
            this.markCurrent();
            breakFlagD = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Function")) {
            this.markCurrent();
            if(flagEnd)
            {breakFlagA=1; afterIs=false;}//防止函数没有begin 开头
            flagEnd=true;
            breakFlagD=1;
            if (! currentKeyword.equalsIgnoreCase("Member"))
                lineBreakCount = 1;
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        if (tokens[tokenIndex].equals(",") && groupHasKeyword[blockIndex[tokenIndex]]) {
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Procedure")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            if (! currentKeyword.equalsIgnoreCase("Member")) {
                lineBreakCount = 1;
            }
            if (afterIs) {
                breakFlagA = 1;
                afterIs = false;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("If")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }
        if (tokens[tokenIndex].equalsIgnoreCase("Type")) {
            this.markCurrent();
            // TYPE right after DECLARE keeps the indent.
            if(! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("declare"))
                breakFlagA=1;
        }
        if (tokens[tokenIndex].equalsIgnoreCase("loop")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                breakAfter3 = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("declare")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakAfter3=1;
        }
        if (tokens[tokenIndex].equalsIgnoreCase("return") ) {
            this.markCurrent();
            lineBreakCount = 1;

        }
        //_______________________ begin_______________________

        if (tokens[tokenIndex].equalsIgnoreCase("begin")) {
            this.markCurrent();
            breakFlagD = 1;
            if (afterIs) {
                afterIs = false;
            }
            // A begin right after then/else/elsif/elseif does not set breakFlagA.
            if (!currentKeyword.equalsIgnoreCase("then") && !currentKeyword.equalsIgnoreCase("else") && !currentKeyword.equalsIgnoreCase("elsif") && !currentKeyword.equalsIgnoreCase("elseif")) {
                breakFlagA = 1;
            }
            breakAfter3=1;
            lineBreakCount = 1;
        }
        if ((tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as")) && ! this.getNextWord(tokenIndex).equalsIgnoreCase("Null") && ! this.getNextWord(tokenIndex).equalsIgnoreCase("Not") && ! tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("Cast")) {
            this.markCurrent();
            afterIs = true;
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Exception")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }
        //_________________SQL Block End______________________
        if (tokens[tokenIndex].equalsIgnoreCase("end")) {
            this.markCurrent();
            breakFlagA = 1;
            lineBreakCount = 1;
        }

        // process case-end block
        if (tokens[tokenIndex].equalsIgnoreCase("case")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("when")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("For")) {
            this.markCurrent();
        }

        if (tokens[tokenIndex].equalsIgnoreCase("then")) {
            this.markCurrent();
            breakAfter3 = 1;
        }
        //For Function
        if (tokens[tokenIndex].equalsIgnoreCase("in") || tokens[tokenIndex].equalsIgnoreCase("out") || tokens[tokenIndex].equalsIgnoreCase("inout")) {
            // IN, OUT and INOUT are marked for keyword colour.
            this.markCurrent();
        }

        if (tokens[tokenIndex].equalsIgnoreCase("else")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenIndex].equals(";")) {
            this.markCurrent();
            breakAfter3=1;/////protect xx xx xx
        }
    }

    /**
     * 带 print/exec/select/set/GO 等语句的规则集
     */
    private void applyDdlRules() {
        // Procedural rules for non-SQL text under the databaseType dispatched in
        // formatCurrentToken; brackets and ")" behave as in applyFullRules.
        if (tokens[tokenIndex].equalsIgnoreCase("(")) {
            if (brSurroundsCondition[blockIndex[tokenIndex]] || brSurroundsCase[blockIndex[tokenIndex]]) {
                breakAfter3 = 1;
                lineBreakCount = 1;
                breakFlagD = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase(")")) {
            closeDepth = blockDepth[blockIndex[tokenIndex]];
        }

        if (tokens[tokenIndex].equalsIgnoreCase("loop")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                breakAfter3 = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Type")) {
            this.markCurrent();
            breakFlagA=1;
        }

        if ((tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as"))
                && ! this.getNextWord(tokenIndex).equalsIgnoreCase("Null")
                && ! this.getNextWord(tokenIndex).equalsIgnoreCase("Not")
                && !getPrecedingWord(tokenIndex).startsWith("@")   // 以@开头的关键字不通过IS,AS跳行
                && ! tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("Cast"))
        {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            afterIs = true;
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Cursor")) {
            this.markCurrent();
            inCursor = true;
            breakFlagD = 1;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("Exception") && ! this.getNextWord(tokenIndex).equals(";")) {
            this.markCurrent();
            breakFlagD = 1;
            breakFlagA = 1;
            breakAfter3 = 1;
            lineBreakCount = 1;
        }
        //_________________SQL Block End______________________
        if (tokens[tokenIndex].equalsIgnoreCase("end")) {
            // END here also breaks after itself.
            this.markCurrent();
            breakFlagA = 1;
            lineBreakCount = 1;
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("For")) {
            this.markCurrent();
        }

        if (tokens[tokenIndex].equalsIgnoreCase("in")) {
            this.markCurrent();
        }

        // process case-end block
        if (tokens[tokenIndex].equalsIgnoreCase("case")) {
            this.markCurrent();
            if (! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end")) {
                breakFlagD = 1;
                lineBreakCount = 1;
            }
        }

        if (tokens[tokenIndex].equalsIgnoreCase("when")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("print")) {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            lineBreakCount = 1;
        }

        // EXEC not after END starts a line.
        if ((tokens[tokenIndex].equalsIgnoreCase("exec") || tokens[tokenIndex].equalsIgnoreCase("execute"))
                && ! this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end"))
        {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            lineBreakCount = 1;
        }

        // END EXEC stays on END's line and removes one step.
        if ((tokens[tokenIndex].equalsIgnoreCase("exec") || tokens[tokenIndex].equalsIgnoreCase("execute"))
                && this.getPrecedingWord(tokenIndex).equalsIgnoreCase("end"))
        {
            this.markCurrent();
            breakAfter3 = 1;
            lineBreakCount = 0;
            breakFlagA=1;
        }

        // SELECT outside a recognised statement starts a line without indenting what follows.
        if (tokens[tokenIndex].equalsIgnoreCase("Select")) {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            lineBreakCount = 1;
            breakFlagD = 0;
        }

        // CREATE PROCEDURE/FUNCTION keeps the name on the CREATE line, resets the indent and lets
        // commas in its group break.
        if ((tokens[tokenIndex].equalsIgnoreCase("Procedure") || tokens[tokenIndex].equalsIgnoreCase("Function"))
                && this.getPrecedingWord(tokenIndex).equalsIgnoreCase("create"))
        {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            closeDepth = 0;
            groupHasKeyword[blockIndex[tokenIndex]]=true;

            lineBreakCount=0;
            breakFlagD = 0;
			/*
			create
			procedure 过程名(
			参数
			) as 就应该这样断行..
			 */
        }
		/*=========declare=begin===================*/
        if (tokens[tokenIndex].equalsIgnoreCase("Declare")) {
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            groupHasKeyword[blockIndex[tokenIndex]]=true;

            lineBreakCount = 1;
            breakAfter3 = 0;
            // A DECLARE right after another removes one step before and adds one after, so
            // consecutive declarations line up.
            if (declareOpen)
                breakFlagA = 1;
            breakFlagD = 1;
            declareOpen = true;
        }
        //Define Variable
        if (tokens[tokenIndex].equalsIgnoreCase("set")) {
            // SET after an IS/AS or DECLARE section closes it by removing one step.
            this.markCurrent();
            this.setLabel(tokens[tokenIndex]);
            if (afterIs||declareOpen) {
                breakFlagA = 1;
                afterIs = false;
                declareOpen = false;
            }
            lineBreakCount = 1;
        }
        //_______________________ begin ____________________

        if (tokens[tokenIndex].equalsIgnoreCase("Begin")) {
            // BEGIN removes one step when a header label or an open IS/AS or DECLARE section
            // precedes it; otherwise it stays at the current indent.
            this.markCurrent();
            breakFlagD=1;

            if (keywordTable[blockIndex[tokenIndex]].equalsIgnoreCase("create")
                    || keywordTable[blockIndex[tokenIndex]].equalsIgnoreCase("package")
                    || keywordTable[blockIndex[tokenIndex]].toLowerCase().startsWith("package.")
                    ||keywordTable[blockIndex[tokenIndex]].equalsIgnoreCase("procedure")
                    || keywordTable[blockIndex[tokenIndex]].equalsIgnoreCase("function")
                    || keywordTable[blockIndex[tokenIndex]].equalsIgnoreCase("declare")
                    ||(afterIs||declareOpen))
            {
                //proceduress break
                breakFlagA = 1;
                afterIs = false;
                declareOpen = false;
            }
            else
                breakFlagA=0;

            lineBreakCount = 1;
            breakAfter3=1;
        }
        //Condition part
        if (tokens[tokenIndex].equalsIgnoreCase("If")) {
            // IF starts a line without changing the indent.
            this.markCurrent();
            if (afterIs||declareOpen) {
                afterIs = false;
                declareOpen = false;
            }
            breakFlagD = 0;
            breakFlagA = 0;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("then")) {
            this.markCurrent();
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("else")) {
            this.markCurrent();
            breakFlagD = 0;
            breakFlagA=0;
            lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 0;
            breakFlagD = 1;
            breakFlagA = 1;
        }

        if (tokens[tokenIndex].equalsIgnoreCase("return")||tokens[tokenIndex].equalsIgnoreCase("returns"))
        {
            this.markCurrent();
            lineBreakCount=1;
        }

        // GO stands on a line of its own.
        if (tokens[tokenIndex].equalsIgnoreCase("GO")) {
            this.markCurrent();
            lineBreakCount = 1;
            breakAfter3 = 1;
        }

        if (tokens[tokenIndex].equals(",") && groupHasKeyword[blockIndex[tokenIndex]])
        {
            if (breakAfterFrom)
                breakAfter3 =1;
            if (breakAfterSelect)
                lineBreakCount = 1;
        }

        if (tokens[tokenIndex].equals(";")) {
            this.markCurrent();
            breakAfter3 = 1;
        }
    }

    private void emptyHookOne() {}


    private void emptyHookTwo() {}
	boolean[] blockFlags;
	boolean optionFlag;
	int offset;

	// Decides line breaks, indentation, case, colour and alignment cells of the
	// current token and appends it to the output.
	private void formatToken()
	{
		// Bracket and root-keyword indents: a list, sub-select, condition or CASE bracket indents
		// its contents one step when its option is on, and a statement keyword indents its clause,
		// two steps with doubleIndentMaster.
		if (!isSkipped[tokenIndex])
		{
			if (tokens[tokenIndex].equals("("))    // If opening brackets BREAK
			{
				if (brAfterMasterKeyword[blockIndex[tokenIndex]]) { breakFlagD = 1; }
				if (brSurroundsSql[blockIndex[tokenIndex]] && breakAfterOrder) { breakFlagD = 1; }
				if (brSurroundsCondition[blockIndex[tokenIndex]] && breakAfterHaving) { breakFlagD = 1; }
				if (brSurroundsCase[blockIndex[tokenIndex]] && breakAfterHaving) { breakFlagD = 1; }
			}
			if (isStatementStart(tokens[tokenIndex], tokenIndex))    // If root command BREAK
			{
				if (doubleIndentMaster) { breakFlagD = 2; } else { breakFlagD = 1; }
			}
		}

		// Without inStatement the join keyword removes one step before itself; with it the end of
		// the scope removes one after itself.
		if (isDelete[tokenIndex] && !inStatement)     // Start of a JOIN
		{
			breakFlagA = 1;
		}

		if (breakAfter2[tokenIndex] && inStatement        // End of a JOIN
				&& !(tokens[tokenIndex].equals(")") && brSurroundsSql[blockIndex[tokenIndex]]))
		{
			breakFlagB = 1;
		}

		// At a node end the indent added by its keyword is taken back: one step, two with
		// doubleIndentMaster, one more if a join scope ends here, one more at the end of a
		// cursor's statement. A sub-select's ")" keeps its step when it ends an outermost group or
		// when no statement keyword follows.
		if (isEndOfSql[tokenIndex])   // End of a SQL statement
		{
			if (tokens[tokenIndex].equals(")") && brSurroundsSql[blockIndex[tokenIndex]])
			{
				breakFlagB = 1;
				if ((isCloseParenBlock[tokenIndex] && groupHasWord[blockIndex[tokenIndex]])
						|| (!isCloseParenBlock[tokenIndex] && !isStatementStart(getNextVisibleWord(tokenIndex),
								advanceNextVisible(tokenIndex)))) {
					breakFlagB = 0;
				}
			}
			else
			{
				breakFlagB = 1;
				if (doubleIndentMaster) { breakFlagB++; }
				if (breakAfter2[tokenIndex] && inStatement) { breakFlagB++; }
			}
			if (inCursor) { breakFlagB++; inCursor = false; }
		}

		if (tokenIndex == 1) { lineBreakCount = 1; } // If SQL starts immediately

		// Inside a short statement pending breaks are cancelled, except at its first token, at a
		// line comment that began a source line, and right after a comment ends.
		if (inSmallSql[tokenIndex] && (lineBreakCount > 0)       // If line must be prevented
				&& !isNumber[tokenIndex] && (!(isColumnName[tokenIndex] && lineBreaksBefore[tokenIndex] > 0))
				&& !isCommentEnd[advancePrecedingWord(tokenIndex)])
		{
			lineBreakCount = 0;
		}

		if (isStatementStart(tokens[tokenIndex], tokenIndex)         // If SQL statement then replace line break
				&& (!isSkipped[tokenIndex]))
		{
			// UNION, EXCEPT and INTERSECT get a blank line before and after them; other statement
			// keywords one break each.
			if (tokens[tokenIndex].equalsIgnoreCase("union") || tokens[tokenIndex].equalsIgnoreCase("union all")
					|| tokens[tokenIndex].equalsIgnoreCase("Except") || tokens[tokenIndex].equalsIgnoreCase("intersect"))
			{
				lineBreakCount = 2;
				breakAfter3 = 2;
			} else {
				lineBreakCount = 1;
				breakAfter3 = 1;
			}

			if (isKeywordBlock[blockIndex2[tokenIndex]] && !breakAfterOrder) { lineBreakCount = 0; }
		}

		// The first keyword of a node right after UNION or similar also gets a blank line before
		// it.
		if (isInsert[tokenIndex]) {
			if (getPrecedingWord(tokenIndex).equalsIgnoreCase("union")
					|| getPrecedingWord(tokenIndex).equalsIgnoreCase("union all")
					|| getPrecedingWord(tokenIndex).equalsIgnoreCase("Except")
					|| getPrecedingWord(tokenIndex).equalsIgnoreCase("intersect")) {
				lineBreakCount = 2;
			}
		}

		// Without keepsLine blank lines collapse to one break, except before block comments.
		if (lineBreakCount > 1 && !forcesBreakBefore[tokenIndex] && !keepsLine) lineBreakCount = 1;

		// With linebreakKeyword off no break follows a clause keyword; the next token is padded
		// instead, see indentDelta below.
		if (breakAfter[tokenIndex] && !linebreakKeyword) { breakAfter3 = 0; }
		// With lbJoin off breaks inside a join scope go, except the one before the join keyword
		// itself.
		if (inJoin[tokenIndex] && (breakAfter3 > 0 || lineBreakCount > 0) && !lbJoin
				&& !inComment[tokenIndex])
		{
			breakAfter3 = 0;
			if (!isDelete[tokenIndex]) lineBreakCount = 0;
		}

		// A "(" of a sub-select always breaks before itself and after itself with breakAfterOrder;
		// list brackets break both ways; condition brackets follow breakAfterHaving; inside CASE,
		// lbCase and lbCaseWhen can cancel both.
		if (tokens[tokenIndex].equals("(") && !inComment[tokenIndex])   // If (, prevent/enforce end line break
		{
			if (brSurroundsSql[blockIndex[tokenIndex]])
			{
				if (breakAfterOrder) {
					lineBreakCount = 1;
					breakAfter3 = 1;
				}
				else { lineBreakCount = 1; breakAfter3 = 0; }
				if (!breakAfterFrom && getNextWord(tokenIndex).equals(",")) { lineBreakCount = 0; }
			}
			if (brAfterMasterKeyword[blockIndex[tokenIndex]])
			{
				lineBreakCount = 1;
				breakAfter3 = 1;
			}
			if (brSurroundsCase[blockIndex[tokenIndex]] && !breakAfterFrom && getNextWord(tokenIndex).equals(",")) { lineBreakCount = 0; }
			if (brSurroundsCondition[blockIndex[tokenIndex]])
			{
				if (!breakAfterHaving) { breakAfter3 = 0; lineBreakCount = 0; }
				else { breakAfter3 = 1; lineBreakCount = 1; }
			}

			if (inCase[tokenIndex])
			{
				if (brSurroundsCase[blockIndex[tokenIndex]] && !lbCase) { breakAfter3 = 0; lineBreakCount = 0; }
				if (brSurroundsCondition[blockIndex[tokenIndex]]
						&& (!breakAfterHaving || (!(lbCase && lbCaseWhen)))) { breakAfter3 = 0; lineBreakCount = 0; }
			}
		}

		// A ")" follows the same rules as "(" for sub-select, list and condition brackets.
		if (tokens[tokenIndex].equals(")") && !inComment[tokenIndex])   // If ) line break is enforced
		{
			if (brSurroundsSql[blockIndex[tokenIndex]])
			{
				if (breakAfterOrder) {
					lineBreakCount = 1;
					breakAfter3 = 1;
				}
				else { lineBreakCount = 1; breakAfter3 = 0; }
			}
			if (brAfterMasterKeyword[blockIndex[tokenIndex]])
			{
				lineBreakCount = 1;
				breakAfter3 = 1;
			}
			if (brSurroundsCondition[blockIndex[tokenIndex]])
			{
				if (!breakAfterHaving) { breakAfter3 = 0; lineBreakCount = 0; }
				else { breakAfter3 = 1; lineBreakCount = 1; }
			}
		}

		if (inCase[tokenIndex])   // Line Break rules for CASE STATEMENT
		{
			// Without lbCase, CASE parts and AND/OR inside a CASE stay on the line, except a CASE
			// with breakAfterFrom keeps its break before.
			if (!lbCase)
			{
				if (isCaseBranch[tokenIndex]) { breakAfter3 = 0; }
				if (isCaseBranch[tokenIndex] && !(breakAfterFrom && tokens[tokenIndex].equalsIgnoreCase("Case")))
				{ lineBreakCount = 0; }
				if (tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) lineBreakCount = 0;
			}
			// With lbCase each part keeps its break only if its own option is on.
			if (lbCase)
			{
				if (isCaseBranch[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("When") && !lbCaseWhen) lineBreakCount = 0;
				if (isCaseBranch[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Then") && !lbCaseThen) lineBreakCount = 0;
				if (isCaseBranch[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Else") && !lbCaseElse) lineBreakCount = 0;
				if ((tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) && !lbCaseAndOr) lineBreakCount = 0;
			}
			// A CASE right after a comma with breakAfterSelect stays beside the comma, which
			// already started the line.
			if (tokens[tokenIndex].equalsIgnoreCase("Case") && breakAfterSelect && (getPrecedingWord(tokenIndex).equals(",")))
			{
				lineBreakCount = 0;
			}
		}

		// One-line mode drops all breaks inside SQL.
		if (inBlockComment && inSql[tokenIndex]) { breakAfter3 = 0; lineBreakCount = 0; }
		// After a comment ends the next token starts a new line, so code cannot follow a line
		// comment on the same output line.
		if (isCommentEnd[advancePrecedingWord(tokenIndex)] && !inBlockComment && lineBreakCount == 0)
		{
			lineBreakCount = 1;
		}

		// In one-line mode the token after FROM gets one extra blank.
		if (inBlockComment && inSql[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("From"))
		{
			spacesBefore[advanceToNextWord(tokenIndex)]++;
		}
		if (compactMode && lineBreakCount > 0) { spacesBefore[tokenIndex] = 0; }    //  Compact Mode if LB is active
		int indentDelta = 0;

		// When no break follows FROM, WHERE, SELECT and similar, the next token is padded to the
		// next step: with barInterval 8, after "from" indentDelta is 8 - 4 - 1 = 3, and with the
		// blank already there the operand starts 8 columns after FROM's start.
		if (inSql[tokenIndex] && !inSmallSql[tokenIndex] && !isSkipped[tokenIndex]
				&& !inBlockComment)
		{
			if (tokens[tokenIndex].equalsIgnoreCase("(") && getNextWord(tokenIndex).equalsIgnoreCase("Select")
					&& !breakAfterOrder)
			{
				spacesBefore[advanceToNextWord(tokenIndex)] = 0;
			}

			if (breakAfter[currentTokenIndex] && !linebreakKeyword && !isCommentStart[tokenIndex]
					&& !(tokens[tokenIndex].equalsIgnoreCase("(")))
			{
				if (lastKeyword.equalsIgnoreCase("from")
						|| lastKeyword.equalsIgnoreCase("where")
						|| (lastKeyword.equalsIgnoreCase("on") && inJoin[currentTokenIndex] && lbJoin)
						|| (lastKeyword.equalsIgnoreCase("fetch"))
						|| (lastKeyword.equalsIgnoreCase("set") && aliasText[blockIndex[tokenIndex]].equalsIgnoreCase("Update"))
						|| (lastKeyword.equalsIgnoreCase("into")))
				{
					// With alignKeyword every such keyword counts as indentSize wide, so with
					// indentSize 7 and barInterval 8 no padding is added.
					if (alignKeyword) indentDelta = barInterval - indentSize - 1;
					else indentDelta = barInterval - lastKeyword.length() - 1;
				}

				if (lastKeyword.equalsIgnoreCase("case") && (lbCase)
						|| (lastKeyword.equalsIgnoreCase("when") && lbCase && lbCaseWhen)
						|| (lastKeyword.equalsIgnoreCase("then") && lbCase && lbCaseThen)
						|| (lastKeyword.equalsIgnoreCase("else") && lbCase && lbCaseElse))
				{
					indentDelta = barInterval - lastKeyword.length() - 1;
				}

				if (lastKeyword.equalsIgnoreCase("Select"))
				{
					// A SELECT right after "(" pads one column less, since the bracket already
					// takes a column.
					if (openingToken.equalsIgnoreCase("(") && !breakAfterOrder)
					{
						if (!breakAfterOrder) {
							if (alignKeyword) indentDelta = barInterval - indentSize - 2;
							else indentDelta = barInterval - lastKeyword.length() - 2;
						} else {
							if (alignKeyword) indentDelta = barInterval - indentSize;
							else indentDelta = barInterval - lastKeyword.length() - 1;
						}
					} else {
						if (alignKeyword) indentDelta = barInterval - indentSize - 1;
						else indentDelta = barInterval - lastKeyword.length() - 1;
					}
					// doubleIndentMaster adds one more full step.
					if (doubleIndentMaster) {
						if (indentDelta < 0) indentDelta = 0;
						indentDelta = indentDelta + barInterval;
					}
				}
			}
		}

		if (indentDelta < 0) indentDelta = 0;
		spacesBefore[tokenIndex] = (short) (spacesBefore[tokenIndex] + indentDelta);
		// C adds and A removes whole steps before the token: at 16 with breakFlagA 1 and
		// barInterval 8, the token's line starts at 8.
		closeDepth = (short) (closeDepth + breakFlagC * barInterval);
		closeDepth = (short) (closeDepth - breakFlagA * barInterval);
		if (closeDepth < 0) closeDepth = 0;

		// A ")" that does not end its node is never placed left of the node's first keyword.
		if ((!isEndOfSql[tokenIndex]) && tokens[tokenIndex].equals(")") && closeDepth
				< lineIndents[blockIndex2[tokenIndex]]) {
			closeDepth = lineIndents[blockIndex2[tokenIndex]];
		}

		// The first keyword of a node records its indent, both for the ")" rule above and for the
		// diagnostics.
		if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex] && lineIndents[blockIndex2[tokenIndex]] == 0)
		{
			lineIndents[blockIndex2[tokenIndex]] = closeDepth;
		}

		// The indent at "(" is stored so the matching ")" can return to it.
		if (tokens[tokenIndex].equals("(") && !isSkipped[tokenIndex])
		{
			blockDepth[blockIndex[tokenIndex]] = closeDepth;
		}
		if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex]
				&& (hasAlignedLine[blockIndex2[tokenIndex]]))
		{
			blockDepth[blockIndex[tokenIndex]] = closeDepth;
		}

		short indentOffset = 0;         // Indent Offsets for AlignKeyword,  AlignCommas, AND, OR, (, )
		if ((inSql[tokenIndex] && !isSkipped[tokenIndex]
				&& lineBreakCount > 0))
		{
			// Keywords as long as a step count as one column shorter than a step. With andOrIndent
			// off AND hangs left by its length plus one: at indent 8 "AND" starts at 4 and its
			// operand at 8.
			int wordLen = tokens[tokenIndex].length();
			if (tokens[tokenIndex].length() >= barInterval) { wordLen = barInterval - 1; }
			if (tokens[tokenIndex].equalsIgnoreCase("AND") && !andOrIndent)
			{ indentOffset = (short) (indentOffset - wordLen - 1); }
			if (tokens[tokenIndex].equalsIgnoreCase("OR") && !andOrIndent)
			{ indentOffset = (short) (indentOffset - wordLen - 1); }
			// With breakAfterSelect a leading comma hangs left the same way, its operand staying
			// at the indent.
			if (tokens[tokenIndex].equals(",") && breakAfterSelect && groupHasKeyword[blockIndex[tokenIndex]])
			{ indentOffset = (short) (indentOffset - wordLen - 1); }

			// alignKeyword right-aligns keywords to indentSize: with 7, "from" gets 3 more columns
			// and "select" 1, so both end in the same column.
			if (alignKeyword && isCommentStart[tokenIndex])
			{
				if ((tokens[tokenIndex].equalsIgnoreCase("select") && !lastKeyword.equals("("))
						|| (tokens[tokenIndex].equalsIgnoreCase("select") && breakAfterOrder)
						|| (tokens[tokenIndex].equalsIgnoreCase("from"))
						|| tokens[tokenIndex].equalsIgnoreCase("where")
						|| (tokens[tokenIndex].equalsIgnoreCase("on") && inJoin[tokenIndex])
						|| tokens[tokenIndex].equalsIgnoreCase("insert")
						|| tokens[tokenIndex].equalsIgnoreCase("into")
						|| tokens[tokenIndex].equalsIgnoreCase("update")
						|| tokens[tokenIndex].equalsIgnoreCase("delete")
						|| tokens[tokenIndex].equalsIgnoreCase("create")
						|| tokens[tokenIndex].equalsIgnoreCase("union")
						|| tokens[tokenIndex].equalsIgnoreCase("union all")
						|| tokens[tokenIndex].equalsIgnoreCase("intersect")
						|| tokens[tokenIndex].equalsIgnoreCase("order by")
						|| tokens[tokenIndex].equalsIgnoreCase("order siblings by")
						|| tokens[tokenIndex].equalsIgnoreCase("sort by")
						|| (tokens[tokenIndex].equalsIgnoreCase("group by")))
				{ indentOffset = (short) (indentOffset + indentSize - tokens[tokenIndex].length()); }
				else if ((tokens[tokenIndex].equalsIgnoreCase("(") && brSurroundsSql[blockIndex[tokenIndex]])
						|| (tokens[tokenIndex].equalsIgnoreCase(")") && brSurroundsSql[blockIndex[tokenIndex]]))
				{ indentOffset = (short) (indentOffset + 1); }
			}
		}

		// lineLen counts the line-end text too: with dialectCode 80, baseOffset 75, a 7-letter
		// token, one blank and a one-character line end, 84 > 80 forces the token onto a new line.
		int lineLen = baseOffset + tokens[tokenIndex].length() + spacesBefore[tokenIndex]
				+ indentString2.length();
		// If the token would cross dialectCode, a break is forced and its padding is dropped. A
		// piece of a line comment then gets a "-- " prefix so the wrapped text stays a comment.
		// The log uses lineCount+1 because the break is only counted later, in the loop below.
		if (lineLen > dialectCode && !inBlockComment)
		{
			if (lineBreakCount == 0) lineBreakCount = 1;
			spacesBefore[tokenIndex] = 0;
			if (inLineComment[tokenIndex] && !tokens[tokenIndex].startsWith("--"))
			{
				tokens[tokenIndex] = "-- " + tokens[tokenIndex];
				changeLog = changeLog + "\n Line " + (lineCount + 1) + ": Added -- for a linebreak within a comment line";
			}
		}  //Avoid that next element of SQL invades the right border
		// Outside plain SQL each double quote of a quoted name gets a backslash in front, so "a b"
		// becomes \"a b\" inside the host-language string.
		if (inDoubleQuotes[tokenIndex] && isDoubleQuoteEnd[tokenIndex] && !formatLanguage.equalsIgnoreCase("SQL"))
		{
			tokens[tokenIndex] = tokens[tokenIndex].replaceAll("\"", "\\\\\"");
			changeLog = changeLog + "\n Line " + (lineCount) + ": Added Escape-Sign for quotes";
		}

		// Later rules win: enabled lower-cases keywords after keepCase upper-cased them, and
		// lowerCase lower-cases after caseOption; keywords are tokens marked by addOutputToken or
		// words in the keyword list.
		if (!isSkipped[tokenIndex])
		{
			if ((isCommentStart[tokenIndex] || isSubstringOf("@" + tokens[tokenIndex] + "@", delimiter))
					&& keepCase)
			{ tokens[tokenIndex] = tokens[tokenIndex].toUpperCase(); }
			if ((isCommentStart[tokenIndex] || isSubstringOf("@" + tokens[tokenIndex] + "@", delimiter))
					&& enabled)
			{ tokens[tokenIndex] = tokens[tokenIndex].toLowerCase(); }
		}
		if (!isSkipped[tokenIndex] || inDoubleQuotes[tokenIndex])
		{
			if (caseOption)
			{ tokens[tokenIndex] = tokens[tokenIndex].toUpperCase(); }

			if (lowerCase && !isSkipped[tokenIndex])
			{ tokens[tokenIndex] = tokens[tokenIndex].toLowerCase(); }
		}

		/* ---------------------------Calc  Color Index Code ------------- */

		indentSize2[tokenIndex] = 4;
		// Comments and literals get code 2; procedural keywords outside SQL get 10; inside SQL
		// keywords get 2, statement and join keywords 6, CASE parts and AND/OR 11, and other
		// listed words 11.
		if (inComment[tokenIndex]) indentSize2[tokenIndex] = 2;
		if (inLiteral[tokenIndex]) indentSize2[tokenIndex] = 2;
		if (!isSkipped[tokenIndex])
		{
			if (!inSql[tokenIndex] && (breakBefore[tokenIndex]))
				indentSize2[tokenIndex] = 10;
			if (inSql[tokenIndex])
			{
				if (isCommentStart[tokenIndex])
				{
					indentSize2[tokenIndex] = 2;

					if (tokens[tokenIndex].equalsIgnoreCase("Union")
							|| tokens[tokenIndex].equalsIgnoreCase("union all")
							|| tokens[tokenIndex].equalsIgnoreCase("Intersect")
							|| tokens[tokenIndex].equalsIgnoreCase("Select")
							|| tokens[tokenIndex].equalsIgnoreCase("Select distinct")
							|| tokens[tokenIndex].equalsIgnoreCase("insert")
							|| (tokens[tokenIndex].equalsIgnoreCase("declare") && databaseType.equalsIgnoreCase("DB2/UDB"))
							|| tokens[tokenIndex].equalsIgnoreCase("drop")
							|| tokens[tokenIndex].equalsIgnoreCase("truncate")
							|| tokens[tokenIndex].equalsIgnoreCase("create")
							|| tokens[tokenIndex].equalsIgnoreCase("update")
							|| tokens[tokenIndex].equalsIgnoreCase("delete")
							|| tokens[tokenIndex].equalsIgnoreCase("left outer join")
							|| tokens[tokenIndex].equalsIgnoreCase("right outer join")
							|| tokens[tokenIndex].equalsIgnoreCase("full inner join")
							|| tokens[tokenIndex].equalsIgnoreCase("full outer join")
							|| tokens[tokenIndex].equalsIgnoreCase("inner join")
							|| tokens[tokenIndex].equalsIgnoreCase("outer join")
							|| tokens[tokenIndex].equalsIgnoreCase("full join")
							|| tokens[tokenIndex].equalsIgnoreCase("left join")
							|| tokens[tokenIndex].equalsIgnoreCase("right join")
							|| tokens[tokenIndex].equalsIgnoreCase("cross join")
							|| tokens[tokenIndex].equalsIgnoreCase("join")) { indentSize2[tokenIndex] = 6; }

					if (tokens[tokenIndex].equalsIgnoreCase("case")
							|| tokens[tokenIndex].equalsIgnoreCase("when")
							|| tokens[tokenIndex].equalsIgnoreCase("then")
							|| tokens[tokenIndex].equalsIgnoreCase("else")
							|| tokens[tokenIndex].equalsIgnoreCase("end")
							|| tokens[tokenIndex].equalsIgnoreCase("and")
							|| tokens[tokenIndex].equalsIgnoreCase("or")) { indentSize2[tokenIndex] = 11; }

				} else {
					if (isSubstringOf("@" + tokens[tokenIndex] + "@", delimiter))
					{ indentSize2[tokenIndex] = 11; }
				}
			}
			// Colour brackets by nesting level
			if (tokens[tokenIndex].equalsIgnoreCase("(")) { indentSize2[tokenIndex] = (short) (brLevel[blockIndex[tokenIndex]] % paletteSize); }
			// Bracket codes follow the nesting level modulo 8: level 10 gives 2, headerStyle,
			// while levels 0, 1, 3 and 7 fall to writeOutput's default.
			if (tokens[tokenIndex].equalsIgnoreCase(")")) { indentSize2[tokenIndex] = (short) (brLevel[blockIndex[tokenIndex]] % paletteSize); }
		}

		// Diagnostic modes recolour tokens by one flag: 6 for marked tokens, 9 for others, and for
		// region flags 2 for the start and 4 for the end.
		if (!formatRule.equalsIgnoreCase("Only for Administrator")) {
			if (formatRule.equalsIgnoreCase("tIsInCase")) {
				if (inCase[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isCaseStart[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (inStringLiteral[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartCase")) {
				if (isCaseStart[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndCase")) {
				if (inStringLiteral[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInJOIN")) {
				if (inJoin[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isDelete[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (breakAfter2[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartJOIN")) {
				if (isDelete[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndJOIN")) {
				if (breakAfter2[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInaSQLx")) {
				if (inSql[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
				} else indentSize2[tokenIndex] = 9;
			}

			if (formatRule.equalsIgnoreCase("tIsInaSQL")) {
				if (inSql[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isInsert[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (isEndOfSql[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else indentSize2[tokenIndex] = 9;
			}

			if (formatRule.equalsIgnoreCase("tIsStartOfaSQL")) {
				if (isInsert[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndOfaSQL")) {
				if (isEndOfSql[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInSmallSQL")) {
				if (inSmallSql[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isNumber[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (breakAfterToken[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else indentSize2[tokenIndex] = 9;
			}
			if (formatRule.equalsIgnoreCase("tIsStartSmallSQL")) {
				if (isNumber[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndSmallSQL")) {
				if (breakAfterToken[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInLiteral")) {
				if (inLiteral[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isBindVariable[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (isDeclare[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartLiteral")) {
				if (isBindVariable[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndLiteral")) {
				if (isDeclare[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInLiteral")) {
				if (inLiteral[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isBindVariable[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (isDeclare[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartLiteral")) {
				if (isBindVariable[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndLiteral")) {
				if (isDeclare[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInDoubleQuotes")) {
				if (inDoubleQuotes[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isDoubleQuoteStart[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (isDoubleQuoteEnd[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartDoubleQuotes")) {
				if (isDoubleQuoteStart[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndDoubleQuotes")) {
				if (isDoubleQuoteEnd[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInComment")) {
				if (inComment[tokenIndex]) {
					indentSize2[tokenIndex] = 6;
					if (isClauseStart[tokenIndex]) indentSize2[tokenIndex] = 2;
					if (isCommentEnd[tokenIndex]) indentSize2[tokenIndex] = 4;
				} else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartComment")) {
				if (isClauseStart[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndComment")) {
				if (isCommentEnd[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsKeyword")) {
				if (isCommentStart[tokenIndex]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("brSurroundsSQL")) {
				if (brSurroundsSql[blockIndex[tokenIndex]]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("brSurroundsCondition")) {
				if (brSurroundsCondition[blockIndex[tokenIndex]]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("brAfterSQLMasterKeyword")) {
				if (brAfterMasterKeyword[blockIndex[tokenIndex]]) { indentSize2[tokenIndex] = 6; }
				else { indentSize2[tokenIndex] = 9; }
			}
		}

		// lineCommentBreak keeps the final count, after every override above.
		lineCommentBreak[tokenIndex] = lineBreakCount;
		// Each break starts a new output line: barPositions keeps closeDepth, lineIndent adds
		// indentOffset but never goes below 0, and baseOffset restarts at that indent.
		for (short breakIndex = 1; breakIndex <= lineBreakCount; breakIndex++)
		{
			commaCounter = 0;
			lineCount++;
			// The line arrays grow before lineCount reaches their length, so the writes below stay
			// in range.
			if (lineCount >= bufferCapacity)
			{
				growTokenArrays();
			}

			barPositions[lineCount] = (closeDepth >= 0) ? closeDepth : 0;
			levelStack[lineCount] = indentOffset;
			lineIndent[lineCount] = ((barPositions[lineCount] + indentOffset) >= 0
					? (short) (barPositions[lineCount] + indentOffset) : 0);
			baseOffset = lineIndent[lineCount];
		}

		// Each recordCell call lines the token up with tokens of the same kind on the lines just
		// above: row 1 comparisons, 2 AS, 3 type words, 4 trailing line comments, 5 arithmetic, 6
		// to 9 WHEN, THEN, ELSE, END, 10 "||", 11 ON, 12 to 15 the first four commas of a line.
		// "R" aligns right edges, "L" left edges; "N" also needs equal bracket level.
		if (alignEqual && !isSkipped[tokenIndex] && (!inSql[tokenIndex]
				|| (inSql[tokenIndex] && !inBlockComment && !inSmallSql[tokenIndex]))
				&& ((tokens[tokenIndex].equalsIgnoreCase("=")
						|| tokens[tokenIndex].equalsIgnoreCase(">")
						|| tokens[tokenIndex].equalsIgnoreCase("<")
						|| tokens[tokenIndex].equalsIgnoreCase("<=")
						|| tokens[tokenIndex].equalsIgnoreCase(">=")
						|| tokens[tokenIndex].equalsIgnoreCase(":=")
						|| tokens[tokenIndex].equalsIgnoreCase("!=")
						|| tokens[tokenIndex].equalsIgnoreCase("<>")
						|| tokens[tokenIndex].equalsIgnoreCase("=*")
						|| tokens[tokenIndex].equalsIgnoreCase(":=")
						|| tokens[tokenIndex].equalsIgnoreCase("=:")
						|| tokens[tokenIndex].equalsIgnoreCase("*=")
						|| tokens[tokenIndex].equalsIgnoreCase("in")
						|| tokens[tokenIndex].equalsIgnoreCase("is"))))
		{ recordCell(tokenIndex, 1, "R", "Y"); }

		if (alignAs && !isSkipped[tokenIndex] && (breakAfterFrom || breakAfterSelect)
				&& !inSmallSql[tokenIndex] && !inBlockComment
				&& tokens[tokenIndex].equalsIgnoreCase("AS")
				&& !tokenTypes[blockIndex[tokenIndex]].equalsIgnoreCase("Cast"))
		{ recordCell(tokenIndex, 2, "R", "N"); }

		if (alignDeclaration && !isSkipped[tokenIndex]
				&& (isSubstringOf("@" + tokens[tokenIndex] + "@", typeKeywords)
						|| (tokens[tokenIndex].equalsIgnoreCase("Exception") && getNextWord(tokenIndex).equals(";")))
				&& ((!inSql[tokenIndex] && (!databaseType.equalsIgnoreCase("Oracle")
						|| !(currentKeyword.equalsIgnoreCase("in")
								|| currentKeyword.equalsIgnoreCase("out")
								|| currentKeyword.equalsIgnoreCase("inout"))))
						|| (inSql[tokenIndex] && !inBlockComment && !inSmallSql[tokenIndex])))
		{ recordCell(tokenIndex, 3, "L", "N"); }

		// A line comment that stays at the end of a code line joins row 4, so trailing comments
		// line up.
		if (alignComment && !forcesBreakBefore[tokenIndex] && lineBreakCount == 0 && isColumnName[tokenIndex] && lineBreaksBefore[tokenIndex] == 0
				&& isColumnName[tokenIndex])
		{ recordCell(tokenIndex, 4, "R", "Y"); }

		if (alignOperator && !isSkipped[tokenIndex] && (!inSql[tokenIndex]
				|| (inSql[tokenIndex] && !inBlockComment && !inSmallSql[tokenIndex]))
				&& ((tokens[tokenIndex].equalsIgnoreCase("+")
						|| tokens[tokenIndex].equalsIgnoreCase("-")
						|| tokens[tokenIndex].equalsIgnoreCase("*")
						|| tokens[tokenIndex].equalsIgnoreCase("/")
						|| tokens[tokenIndex].equalsIgnoreCase("in"))))
		{ recordCell(tokenIndex, 5, "R", "Y"); }

		if (!isSkipped[tokenIndex] && isCaseBranch[tokenIndex]
				&& !inBlockComment && !inSmallSql[tokenIndex]
				&& tokens[tokenIndex].equalsIgnoreCase("WHEN"))
		{ recordCell(tokenIndex, 6, "R", "Y"); }

		if (!isSkipped[tokenIndex] && isCaseBranch[tokenIndex]
				&& !inBlockComment && !inSmallSql[tokenIndex]
				&& tokens[tokenIndex].equalsIgnoreCase("THEN"))
		{ recordCell(tokenIndex, 7, "R", "Y"); }

		if (!isSkipped[tokenIndex] && isCaseBranch[tokenIndex]
				&& !inBlockComment && !inSmallSql[tokenIndex]
				&& tokens[tokenIndex].equalsIgnoreCase("ELSE"))
		{ recordCell(tokenIndex, 8, "R", "Y"); }

		if (!isSkipped[tokenIndex] && isCaseBranch[tokenIndex]
				&& !inBlockComment && !lbCase && !inSmallSql[tokenIndex]
				&& tokens[tokenIndex].equalsIgnoreCase("END"))
		{ recordCell(tokenIndex, 9, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase("||") && !isSkipped[tokenIndex]
				&& alignConcat && breakOnConcat)
		{ recordCell(tokenIndex, 10, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase("ON") && inJoin[tokenIndex]
				&& !isSkipped[tokenIndex] && !lbJoin)
		{ recordCell(tokenIndex, 11, "R", "Y"); }

		// commaCounter counts commas since the line start, so each of the first four commas of a
		// line joins its own row; rows 13 to 15 need commaLimit above 1.
		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 1
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !inLineComment2)
		{ recordCell(tokenIndex, 12, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 2
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !inLineComment2 && commaLimit > 1)
		{ recordCell(tokenIndex, 13, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 3
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !inLineComment2 && commaLimit > 1)
		{ recordCell(tokenIndex, 14, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 4
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !inLineComment2 && commaLimit > 1)
		{ recordCell(tokenIndex, 15, "R", "Y"); }

		// The buffer keeps token texts only, for the content comparison in writeOutput.
		outputBuffer.append(tokens[tokenIndex]);
		baseOffset = baseOffset + spacesBefore[tokenIndex] + tokens[tokenIndex].length();
		// The line's end column is updated after each token, so shiftCellEnds can move it when
		// cells are padded.
		lineEndPos[lineCount] = baseOffset;
		// The indent for following tokens: D adds and B removes whole steps after the token.
		closeDepth = (short) (closeDepth + breakFlagD * barInterval);
		closeDepth = (short) (closeDepth - breakFlagB * barInterval);
		if (closeDepth < 0) closeDepth = 0;
	}
  short indentWidth = 7;
  short[] tokenIndents;
  boolean[] isIdentifier;
  boolean[] isQuoted;
  boolean[] isFunction;
  boolean[] isOperator;
  boolean[] isComma;
  String pendingText;
  String resultText;
  String inputText;
  short currentLevel;
  short previousLevel;
  boolean finished;
  int outputLength;
  boolean verbose;
  SimpleAttributeSet defaultStyle = new SimpleAttributeSet();

  /**
   * Marks the current token as a keyword and pushes its text onto bindNames; historyCount is
   * incremented first, so it always indexes the newest entry.
   */
  private void addOutputToken() {
    isCommentStart[tokenIndex] = true;
    historyCount++;
    bindNames[historyCount] = tokens[tokenIndex];
  }

  private void flagCurrent() {
    breakAfter[tokenIndex] = true;
  }

  private void flagCurrentNamed(String name) {
    breakAfter[tokenIndex] = true;
  }

  /**
   * Labels the current token; formatCurrentToken copies the label to following tokens.
   */
  private void setLabel(String text) {
    keywordTable[tokenIndex] = text;
  }

  private void flagCurrentBlock() {
    breakAfter[tokenIndex] = true;
  }

  /**
   * Marks a procedural keyword for colour code 10.
   */
  private void markCurrent() {
    breakBefore[tokenIndex] = true;
  }

  /**
   * Clears one group's values before use; the string fields are set to "" rather than left null
   * because later passes call equalsIgnoreCase on them.
   */
  private void resetToken(int index) {
    brLevel[index] = 0;
    blockDepth[index] = 0;
    brMaxKeywordLength[index] = 0;
    groupHasWord[index] = false;
    groupHasPendingWord[index] = false;
    brSurroundsSql[index] = false;
    brSurroundsCondition[index] = false;
    brSurroundsCase[index] = false;
    brAfterMasterKeyword[index] = false;
    groupHasKeyword[index] = false;
    tokenTypes[index] = "";
    aliasText[index] = "";
    brPrecedingMasterKeyword[index] = "";
  }

  /**
   * Walks back from index to the nearest group one level shallower. With groups 1 at level 0 and 2
   * at level 1, findParentIndex(2) returns 1; it returns 0 when none is found or index is 0.
   */
  private int findParentIndex(int index) {
    boolean flag = false;
    int j;
    if (index >= 1) {
      short depth = brLevel[index];
      j = index;
      while (j >= 1 && !flag) {
        if (brLevel[j] == depth - 1) {
          flag = true;
        } else {
          j--;
        }
      }
    } else {
      j = 0;
    }
    return j;
  }

  /**
   * Walks back from index, index included, to the nearest group at the same level whose
   * groupHasPendingWord is false.
   */
  private int findSameDepthIndex(int index) {
    boolean flag = false;
    short depth = brLevel[index];
    int j = index;
    while (j >= 0 && !flag) {
      if (brLevel[j] == depth && !groupHasPendingWord[j]) {
        flag = true;
      } else {
        j--;
      }
    }
    return j;
  }

  /**
   * Returns the nearest non-blank token before index, comments included, but "" when the token at
   * index itself has leading blanks, so a number only counts as the comma's neighbour when
   * directly attached.
   */
  private String getPrecedingLabel(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    // A token with a positive spacesBefore entry has no label, and no scan is done.
    if (spacesBefore[scanIndex] > 0) {
      result = "";
      flag = true;
    }
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  /**
   * Second word before index, skipping comments: for SELECT in "cursor for select" it returns
   * "cursor".
   */
  private String getPrecedingWordTwice(int index) {
    getPrecedingWord(index);
    return getPrecedingWord(scanIndex);
  }

  /**
   * Scans back from index - 1, never below slot 1, skipping comments and blanks; returns "" when
   * nothing is found, leaving scanIndex at 1.
   */
  private String getPrecedingWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  /**
   * Like getPrecedingWord, but the scan stops with "" at the first comment token.
   */
  private String getPrecedingWordInClause(int index) {
    String result = "";
    boolean flag = false;
    boolean stop = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag && !stop) {
      scanIndex--;
      if (!inComment[scanIndex]) {
        if (!tokens[scanIndex].equals("")) {
          result = tokens[scanIndex];
          flag = true;
        }
      } else {
        stop = true;
      }
    }
    return result;
  }

  /**
   * Returns index itself if it is non-blank, else the next non-blank slot, or tokenCount + 1 when
   * none is left.
   */
  private int findNextNonEmpty(int index) {
    int j = tokenCount + 1;
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      if (!tokens[scanIndex].equals("")) {
        j = scanIndex;
        flag = true;
      }
      scanIndex++;
    }
    return j;
  }

  /**
   * Position of the next non-blank token after index, or tokenCount + 1 when none.
   */
  private int advanceToNextWord(int index) {
    getNextWord(index);
    return scanIndex;
  }

  /**
   * Scans strictly after index, up to and including the blank sentinel slot tokenCount + 1;
   * returns "" when nothing follows.
   */
  private String getNextWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  /**
   * Returns the next non-blank token only if it has no leading blanks, otherwise "".
   */
  private String getNextUnindentedWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!tokens[scanIndex].equals("")) {
        if (spacesBefore[scanIndex] == 0) {
          result = tokens[scanIndex];
        } else {
          result = "";
        }
        flag = true;
      }
    }
    return result;
  }

  private String getNextWordTwice(int index) {
    getNextWord(index);
    return getNextWord(scanIndex);
  }

  /**
   * Position of the second non-blank token after index.
   */
  private int advanceNextTwice(int index) {
    getNextWord(index);
    getNextWord(scanIndex);
    return scanIndex;
  }

  private int advanceNextSignificant(int index) {
    getNextSignificantWord(index);
    return scanIndex;
  }

  /**
   * Next token that is not blank, not in a comment and not "(".
   */
  private String getNextSignificantWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("") && !tokens[scanIndex].equals("(")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  /**
   * Counts the "(" tokens directly after index, skipping comments and blanks, until the first
   * other token: for the first "(" of "((select" it returns 1.
   */
  private short countOpenParens(int index) {
    boolean flag = false;
    short count = 0;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("(") && !tokens[scanIndex].equals("")) {
        flag = true;
      }
      if (!inComment[scanIndex] && tokens[scanIndex].equals("(")) {
        count++;
      }
    }
    return count;
  }

  /**
   * Next non-blank token outside comments.
   */
  private String getNextVisibleWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private int advanceNextVisible(int index) {
    getNextVisibleWord(index);
    return scanIndex;
  }

  /**
   * Joins up to wanted non-blank tokens after index with single blanks; near the end fewer are
   * returned, e.g. wanted 2 with one token left gives just that token.
   */
  private String joinNextWords(int index, int wanted) {
    String result = "";
    int found = 0;
    scanIndex = index;
    while (scanIndex <= tokenCount && found < wanted) {
      scanIndex++;
      if (!tokens[scanIndex].equals("")) {
        result += tokens[scanIndex] + " ";
        found++;
      }
    }
    return result.trim();
  }

  /**
   * Nearest earlier token that is not blank, not in a comment and not "(".
   */
  private String getPrecedingSignificantWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("") && !tokens[scanIndex].equals("(")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private int advancePrecedingSignificant(int index) {
    getPrecedingSignificantWord(index);
    return scanIndex;
  }

  /**
   * Nearest earlier non-blank token, comments included; for index 1 the loop does not run.
   */
  private String getPrecedingWordRaw(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  /**
   * For index 1 this returns 1, so the first token is its own predecessor.
   */
  private int advancePrecedingWord(int index) {
    getPrecedingWordRaw(index);
    return scanIndex;
  }

  /**
   * Blanking is how merges remove tokens: blank slots drop out of every scan without shifting the
   * arrays, and their spacing goes with them.
   */
  private void clearTokens(int start, int count) {
    for (int i = start; i < start + count; i++) {
      tokens[i] = "";
      spacesBefore[i] = 0;
      lineBreaksBefore[i] = 0;
    }
  }

  /**
   * Appends through the document API; a BadLocationException or any other failure is ignored.
   */
  private void insertStyledText(int offset, String text, SimpleAttributeSet style) {
    try {
      document.insertString(offset, text, style);
    } catch (Exception e) {}
  }

  /**
   * Records the token as a cell of alignment row row on the current output line and pads tokens so
   * the run of cells on consecutive lines ends in one column. Only the first matching token of a
   * line is recorded.
   */
  private void recordCell(int tokenPos, int row, String kind, String mode) {
    if (cellCounts[row] == 0) {
      cellDepth[row][cellCounts[row]] = brLevel[blockIndex[tokenPos]];
      cellTexts[row][cellCounts[row]] = tokens[tokenPos];
      cellSourceIndex[row][cellCounts[row]] = tokenPos;
      cellSerial[row][cellCounts[row]] = lineCount;
      cellRun[row][cellCounts[row]] = 0;
      if (kind.equalsIgnoreCase("R")) {
        // An "R" cell ends at the token's last column; an "L" cell at its first column.
        cellEnd[row][cellCounts[row]] = baseOffset + spacesBefore[tokenIndex] + tokens[tokenPos].length() - 1;
      } else {
        cellEnd[row][cellCounts[row]] = baseOffset + spacesBefore[tokenIndex] + tokens[tokenPos].length() - tokens[tokenPos].length();
      }
      cellCounts[row]++;
      clearCell(row, cellCounts[row]);
    } else if (cellSerial[row][cellCounts[row] - 1] != lineCount) {
      cellDepth[row][cellCounts[row]] = brLevel[blockIndex[tokenPos]];
      cellTexts[row][cellCounts[row]] = tokens[tokenPos];
      cellSourceIndex[row][cellCounts[row]] = tokenPos;
      cellSerial[row][cellCounts[row]] = lineCount;
      if (kind.equalsIgnoreCase("R")) {
        cellEnd[row][cellCounts[row]] = baseOffset + spacesBefore[tokenIndex] + tokens[tokenPos].length() - 1;
      } else {
        cellEnd[row][cellCounts[row]] = baseOffset + spacesBefore[tokenIndex] + tokens[tokenPos].length() - tokens[tokenPos].length();
      }
      if (cellSerial[row][cellCounts[row] - 1] >= lineCount - 1
          && (!mode.equals("N") || cellDepth[row][cellCounts[row] - 1] == brLevel[blockIndex[tokenPos]])) {
        cellRun[row][cellCounts[row]] = (short) (cellRun[row][cellCounts[row] - 1] + 1);
        // If the earlier cell ends further right, the new token is padded: ends at 2 and 4 give it
        // 2 more blanks.
        if (cellEnd[row][cellCounts[row] - 1] > cellEnd[row][cellCounts[row]]) {
          int shift = cellEnd[row][cellCounts[row] - 1] - cellEnd[row][cellCounts[row]];
          spacesBefore[cellSourceIndex[row][cellCounts[row]]] += shift;
          cellEnd[row][cellCounts[row]] += shift;
        }
        // If the new cell ends further right, each earlier cell of the run is padded to its
        // column; this works because writeOutput reads spacesBefore only after all tokens are
        // formatted.
        if (cellEnd[row][cellCounts[row] - 1] < cellEnd[row][cellCounts[row]]) {
          for (int back = 1; back <= cellRun[row][cellCounts[row]]; back++) {
            int delta = cellEnd[row][cellCounts[row]] - cellEnd[row][cellCounts[row] - back];
            spacesBefore[cellSourceIndex[row][cellCounts[row] - back]] += delta;
            shiftCellEnds(cellEnd[row][cellCounts[row] - back], cellSourceIndex[row][cellCounts[row] - back],
                cellSerial[row][cellCounts[row] - back], delta);
          }
        }
      } else {
        // A gap of more than one line, or a level change in mode "N", starts a new run.
        cellRun[row][cellCounts[row]] = 0;
      }
      cellCounts[row]++;
      // The row grows before its next free column is cleared, so clearCell never writes past the
      // end.
      if (cellCounts[row] >= maxColumns) {
        growCellArrays();
      }
      clearCell(row, cellCounts[row]);
    }
  }

  /**
   * After a token on line serial was padded by delta, moves every cell of that line at or right of
   * it, in all rows, including the padded cell itself, and adds delta to the line's end column for
   * each moved cell.
   */
  private void shiftCellEnds(int minEnd, int minPos, int serial, int delta) {
    for (int row = 1; row <= levelLimit; row++) {
      for (int col = 0; col <= cellCounts[row]; col++) {
        if (cellSourceIndex[row][col] >= minPos && cellSerial[row][col] == serial && cellEnd[row][col] >= minEnd) {
          cellEnd[row][col] += delta;
          lineEndPos[serial] += delta;
        }
      }
    }
  }

  /**
   * Hands the document to SQLMinimalHTMLWriter writing into a StringWriter, then rewrites the
   * markup with regular expressions: paragraphs get zero top and bottom margins, size 3 becomes 5,
   * and whitespace around span and p tags is removed.
   */
  public String getHtmlText(StyledDocument styledDocument) {
    StyledDocument source = styledDocument;
    String html = "";
    StringWriter stringWriter = new StringWriter();
    SQLMinimalHTMLWriter htmlWriter = new SQLMinimalHTMLWriter(stringWriter, source);
    try {
      htmlWriter.write();
      html = stringWriter.toString();
      html = html.replaceAll("bold:normal;", "bold:normal;align:left; margin-top: 0; margin-bottom: 0;");
      html = html.replaceAll("size:3;", "size:5;");
      html = html.replaceAll("New\">[\\s]*", "New\">");
      html = html.replaceAll("[\\s]*</span>", "</span>");
      html = html.replaceAll("\n</span>", "</span>");
      html = html.replaceAll("[\\s]*</p>", "</p>");
      html = html.replaceAll("\n</p>", "</p>");
      html = html.replaceAll("[\\s]*<span", "<span");
      html = html.replaceAll("\n<span", "<span");
      html = html.replaceFirst("p.default", "\np.default");
    } catch (Exception e) {
      // Any failure returns this fixed text instead of markup.
      html = "Error 201 in SQLForm";
    }
    return html;
  }

  private boolean isSubstringOf(String keyword, String text) {
    if (text.indexOf(keyword.toLowerCase()) > -1) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * && binds tighter than ||, so each exclusion applies only to its own keyword: SELECT not after
   * FOR unless CURSOR precedes that, UPDATE, INSERT and DELETE not after FOR, CREATE only before
   * TABLE, VIEW or INDEX, WITH not after START or END nor before NOLOCK, DECLARE only for DB2/UDB.
   * The helper calls overwrite scanIndex.
   */
  private boolean isStatementStart(String keyword, int index) {
    boolean flag;
    int pos = index;
    if (keyword.equalsIgnoreCase("select") && (!getPrecedingWord(pos).equalsIgnoreCase("for")
        || getPrecedingWordTwice(pos).equalsIgnoreCase("Cursor")) && !getNextWordTwice(pos).equalsIgnoreCase("=")
        || keyword.equalsIgnoreCase("select distinct") || keyword.equalsIgnoreCase("update")
            && !getPrecedingWord(pos).equalsIgnoreCase("for")
        || keyword.equalsIgnoreCase("intersect") || keyword.equalsIgnoreCase("except") || keyword.equalsIgnoreCase("union")
        || keyword.equalsIgnoreCase("union all") || keyword.equalsIgnoreCase("insert")
            && !getPrecedingWord(pos).equalsIgnoreCase("for")
        || keyword.equalsIgnoreCase("delete") && !getPrecedingWord(pos).equalsIgnoreCase("for")
        || keyword.equalsIgnoreCase("create") && getNextWord(pos).equalsIgnoreCase("Table") || keyword.equalsIgnoreCase("fetch")
        || keyword.equalsIgnoreCase("create") && getNextWord(pos).equalsIgnoreCase("View")
        || keyword.equalsIgnoreCase("create") && getNextWord(pos).equalsIgnoreCase("Index") || keyword.equalsIgnoreCase("With")
            && !getPrecedingWord(pos).equalsIgnoreCase("Start") && !getPrecedingWord(pos).equalsIgnoreCase("End")
            && !getNextSignificantWord(pos).equalsIgnoreCase("NOLOCK")
        || keyword.equalsIgnoreCase("drop") || keyword.equalsIgnoreCase("truncate") || keyword.equalsIgnoreCase("declare")
            && databaseType.equalsIgnoreCase("DB2/UDB")) {
      flag = true;
    } else {
      flag = false;
    }
    return flag;
  }

  /**
   * Blanks one cell; the text becomes a single blank.
   */
  private void clearCell(int row, int col) {
    cellDepth[row][col] = 0;
    cellTexts[row][col] = " ";
    cellSourceIndex[row][col] = 0;
    cellRun[row][col] = 0;
    cellSerial[row][col] = 0;
    cellEnd[row][col] = 0;
  }

  /**
   * Grows the per-output-line arrays by 1000 slots, keeping their contents.
   */
  private void growTokenArrays() {
    bufferCapacity += 1000;
    short[] newBarPositions = new short[bufferCapacity];
    short[] newLevelStack = new short[bufferCapacity];
    short[] newLineIndent = new short[bufferCapacity];
    int[] newLineEndPos = new int[bufferCapacity];
    System.arraycopy(barPositions, 0, newBarPositions, 0, barPositions.length);
    System.arraycopy(levelStack, 0, newLevelStack, 0, levelStack.length);
    System.arraycopy(lineIndent, 0, newLineIndent, 0, lineIndent.length);
    System.arraycopy(lineEndPos, 0, newLineEndPos, 0, lineEndPos.length);
    barPositions = newBarPositions;
    levelStack = newLevelStack;
    lineIndent = newLineIndent;
    lineEndPos = newLineEndPos;
  }

  /**
   * Grows every alignment row by 1000 columns, copying rows 1 to levelLimit and the cell counts.
   */
  private void growCellArrays() {
    maxColumns += 1000;
    String[][] newCellTexts = new String[levelLimit + 1][maxColumns];
    int[][] newCellSourceIndex = new int[levelLimit + 1][maxColumns];
    int[][] newCellSerial = new int[levelLimit + 1][maxColumns];
    int[][] newCellEnd = new int[levelLimit + 1][maxColumns];
    short[][] newCellRun = new short[levelLimit + 1][maxColumns];
    short[][] newCellDepth = new short[levelLimit + 1][maxColumns];
    int[] newCellCounts = new int[levelLimit + 1];
    for (short row = 1; row <= levelLimit; row++) {
      System.arraycopy(cellTexts[row], 0, newCellTexts[row], 0, cellTexts[row].length);
      System.arraycopy(cellSourceIndex[row], 0, newCellSourceIndex[row], 0, cellSourceIndex[row].length);
      System.arraycopy(cellSerial[row], 0, newCellSerial[row], 0, cellSerial[row].length);
      System.arraycopy(cellEnd[row], 0, newCellEnd[row], 0, cellEnd[row].length);
      System.arraycopy(cellRun[row], 0, newCellRun[row], 0, cellRun[row].length);
      System.arraycopy(cellDepth[row], 0, newCellDepth[row], 0, cellDepth[row].length);
    }
    System.arraycopy(cellCounts, 0, newCellCounts, 0, cellCounts.length);
    cellTexts = newCellTexts;
    cellSourceIndex = newCellSourceIndex;
    cellSerial = newCellSerial;
    cellEnd = newCellEnd;
    cellRun = newCellRun;
    cellDepth = newCellDepth;
    cellCounts = newCellCounts;
  }
}
