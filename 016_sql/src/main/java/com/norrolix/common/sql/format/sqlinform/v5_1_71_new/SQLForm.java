/*
 * Formats SQL and procedural SQL text: formatSQLAsString passes it to setUnformattedStatement,
 * which runs a fixed chain of passes over parallel per-token arrays indexed 1..numberOfTokens, and
 * getFormatSQL then renders those arrays through finalFormat. Tokens are never shifted; merging or
 * removing one blanks its values entry through setTokenToNil, and later passes step over blanks
 * with searchNextTokenPosition. The field index is the loop cursor shared by almost every pass,
 * and noCommentPostion holds the position where the last search helper stopped. Bracket ids in
 * bracketIndex and segment ids in tokenIndentLevels key the br* and segment arrays, so the pass
 * order matters.
 */
package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.BracketSpace;
import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.CommaSpace;
import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.EqualSpace;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Option fields are plain package-visible fields whose defaults come from init, which is protected
 * so a subclass can replace them; the constructor calls it once, and each run reads the options as
 * they stand at that moment, so changing an option between two calls affects only the later call.
 */
public class SQLForm {
    /**
     * Identifier shape: letters, digits and the characters _$%@#&"[] in one or more dot-separated
     * parts, optionally wrapped in double quotes. prepare compiles it and markColumnAliases uses
     * it to pick alias candidates, so emp.name or a quoted name qualifies while a+b does not.
     */
    Pattern pattern;
    /**
     * Text of the last successful captureMatch, captureTrimmedMatch or match call; callers copy it
     * into values right after the call because the next matching call overwrites it, and
     * captureMatch and captureTrimmedMatch reset it to an empty string before trying.
     */
    String matchedText;
    /**
     * Word count of the trimmed text from captureTrimmedMatch. The first word is the current
     * token, so callers blank matchedTokenCount2 - 1 following tokens: create or replace view
     * gives 4 and blanks the 3 tokens after create.
     */
    short matchedTokenCount2;
    /**
     * Number of ( tokens counted in countSpaces; initBrRealtedArryas adds numOfSQLMasterKeywords +
     * 10 to it because SQL master keywords also receive bracket ids of their own.
     */
    int numOfRealBr;
    /**
     * Used as the number of alignment groups: every align array has indentWidth + 1 rows,
     * alignToken is called with group numbers up to 16, and reset and addBlanksToLine loop over
     * rows 1 to indentWidth, leaving row 0 unused.
     */
    short indentWidth = 16;
    /**
     * Initial number of entries per alignment group; alignToken calls growAlignArrays, which adds
     * 1000, when a group fills up. It is declared before the align arrays because their
     * initializers read it and Java runs field initializers in declaration order.
     */
    int lineLengthLimit = 103;
    int numOfSQLMasterKeywords;
    /**
     * Initial number of output lines the per-line arrays can hold; it is declared before lineTab,
     * lineBreakCounts, columnPositions and indentMarkLimit because their initializers read it.
     * addLineBreaks grows them by 1000 through growLineArrays when the line number reaches it.
     */
    int tokenCapacity = 200;
    /**
     * Longest run of blanks the spaces cache holds; every lookup clamps with Math.min, and
     * appendLiteral, appendBlock and appendDoubleQuote emit longer runs in chunks of this size so
     * no spacing is lost.
     */
    int MAX_SPACES_NUMBER = 400;
    int[] sqlBrCount;
    short indentLevels[];
    short offset[];
    int bracketStartIndex[];
    int[] tokenLevels;
    short[] CapLevel;
    StringTokenizer stringTokenizer;
    StringBuilder result;
    String unformattedStatement;
    StringBuilder output;
    boolean numbersAroundComma;
    /**
     * countSpaces sets values[0] and values[numberOfTokens + 1] to blank sentinels, so lookback
     * from position 1 and lookahead past the last token read a blank slot instead of leaving the
     * array.
     */
    String[] values; // Holds the tokens
    boolean[] isSpaceToken;
    boolean[] isCloseBracket;
    boolean[] doubleQuoteStarted;
    boolean[] commentEnd;
    boolean[] commentLineEnd;
    boolean[] blockCommentEnd;
    boolean[] isCommentToken;
    boolean[] isNumberToken;
    boolean endsStatement[];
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
    boolean[] isLineCommentCandidate;
    boolean[] inLiteral;
    /**
     * Marks tokens inside a FORMAT_OFF region or inside a block comment left unformatted;
     * finalFormat writes them with their source line breaks and spaces, and formatTokens skips
     * case conversion for them.
     */
    boolean curPositionNoFormat[];
    /**
     * Set on every token that belongs to a comment, string literal or quoted name as
     * classifyCommentsAndLiterals finds them, and on the pieces concat glues together; the
     * keyword, bracket and statement passes skip tokens with this flag so their text is left
     * alone.
     */
    boolean[] isAsKeyword;
    boolean[] blockCommentFlag;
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
    boolean[] isDelimiterToken;
    boolean[] visited;
    boolean[] isMasterKeyword;
    boolean[] isJoinKeyword;
    boolean[] isReservedWord;
    boolean[] isNoBreakToken;
    boolean[] isAfterLineBreak;
    boolean[] blockEnd;
    boolean[] doubleQuoteEnd;
    boolean[] commentToken;
    boolean[] isAlterKeyword;
    boolean blockCommentStart[];
    boolean[] isCommaSeparatedList;
    boolean[] isStarToken;
    boolean[] isDotToken;
    boolean[] isLineBreakExempt;
    boolean[] isColonToken;
    boolean[] isAliasCandidate;
    boolean[] isBlockBreakBefore;
    boolean[] isFromStart;
    int[] bracketIndex;
    short[] tokenIndentLevels;
    boolean[] isAlignmentAnchor;
    boolean[] noLineBreak;
    boolean[] isBlockOpen;
    boolean[] isSQLMasterKeyword;
    /**
     * Block kind recorded by recordMasterKeyword, such as Procedure Header or Cursor;
     * initTokenState copies the previous token's value forward, so it stays in force until another
     * keyword records a new one or a semicolon clears it.
     */
    String[] blockType;
    boolean[] curPositionIsValid;
    byte[] tokenCharClasses;
    short indentation[];
    /**
     * Spaces written before each token. It starts as the source count and is rewritten by the
     * spacing, indentation and alignment steps, even for earlier tokens; finalFormat emits it
     * after any line indentation.
     */
    int[] spacesBeforeCurToken;
    /**
     * Untouched copy of the source space count before each token, used by finalFormat for
     * FORMAT_OFF tokens so they keep their source layout.
     */
    int[] numOfSpaces;
    /**
     * Number of source line breaks directly before each token; a value above 0 means the token
     * started a source line, which many comment, keyword and spacing rules test.
     */
    short[] emptyLineNum;
    short[] lineBreakBeforeCurToken;
    short[] brDepth;
    short[] blankLineCounts;
    short[] brFirstToken;
    short[] brLastToken;
    boolean[] brHasBreak;
    short[] brClosingIndent;
    short[] brChildCount;
    boolean brIsSelect[];
    boolean brClosed[];
    boolean brIsJoin[];
    boolean brIsFrom[];
    boolean brIsWhere[];
    boolean brNoNewline[];
    boolean brIsOn[];
    boolean[] isInsertBracket;
    boolean brIsOrderBy[];
    boolean blockHasLiteral[];
    boolean brIsSubquery[];
    int brOpenIndex[];
    String[] beforeBr;
    String[] afterBr;
    int brCount;
    /**
     * Total indentation column of each output line, indexed by line number from 1; finalFormat
     * writes this many spaces, tabs or indent marks before the first token of that line.
     */
    short[] lineTab = new short[tokenCapacity];
    /**
     * Indentation of each output line before the alignment shift alignDepth is added;
     * addLineBreaks fills it from baseIndent.
     */
    short[] lineBreakCounts = new short[tokenCapacity];
    /**
     * Column reached after the last token emitted on each output line; computeIndent updates it,
     * and alignToken subtracts it from lineLength to cap the padding it adds to earlier lines.
     */
    int[] columnPositions = new int[tokenCapacity];
    String lastKeyword;
    String lastValue;
    String nextToken;
    int currentIndex;
    String currentLine;
    int index = 0;
    short lastLevel;
    /**
     * Side result of every search helper: the position where its scan stopped. The *Position
     * wrappers return it, and callers such as assignSqlSegments and markClauseRegions read it
     * right after a call, before any other helper overwrites it.
     */
    int noCommentPostion;
    int numberOfTokens;
    /**
     * Number of words of a phrase matched by match(), or 2 for SELECT DISTINCT, SELECT ALL, SELECT
     * * and INSERT INTO; formatTokens counts it down and skips the line break and alignment rules
     * for the bound tokens after the first.
     */
    int matchedTokenCount;
    /**
     * Raised together with matchedTokenCount so the token that started the phrase still gets the
     * full rules; formatTokens clears it after handling that first token, so the following bound
     * tokens are skipped.
     */
    boolean hasPendingComment;
    String curToken;
    String pre;
    String reservedWordsString;

    /**
     * Joined in prepare into one @-delimited lowercase string. Multi-word entries only match
     * tokens already merged by dealWithKeywords or by the master keyword checks, such as group by
     * or union all.
     */
    String[] RESERVED_WORDS = // Keywords
            { "abs", "add", "after", "alias", "all", "alter", "and", "any", "as",
                    "asc", "atomic", "avg", "alter procedure", "alter table",
                    "begin catch", "begin tran", "begin transaction", "begin try",
                    "begin", "between", "binary", "bit", "blob", "boolean", "break",
                    "by", "byteint", "call", "cascade", "case", "cast", "char",
                    "char_convert", "character", "check", "checkpoint", "chr", "clob",
                    "close", "coalesce", "comment", "commit", "connect", "constraint",
                    "continue", "convert", "count", "create", "cross", "current",
                    "current_date", "current_time", "current_timestamp", "cursor",
                    "connect by", "create function", "create procedure",
                    "create view", "create table", "create index",
                    "create unique index", "cross join", "date", "dateadd",
                    "datediff", "datename", "datepart", "datetime", "day", "dba",
                    "dbspace", "deallocate", "dec", "decimal", "declare", "decode",
                    "default", "delete", "desc", "distinct", "do", "double", "drop",
                    "drop procedure", "drop table", "each", "else", "elseif",
                    "elsif", "encrypted", "end", "endif", "escape", "exception",
                    "exception join", "exec", "execute", "exists", "exit",
                    "end catch", "end try", "fetch", "first", "float", "for",
                    "for fetch only", "foreign", "from", "full",
                    "function", "full inner join", "full join", "full outer join",
                    "getdate", "getutcdate", "go", "goto", "grant", "group", "group by",
                    "having", "holdlock", "identified", "if", "in", "index",
                    "initial", "inner", "inner join", "inout", "insert", "instead",
                    "int", "integer", "into", "is", "is distinct from",
                    "is not distinct from", "isolation", "is not null", "is null",
                    "isnull", "join", "key", "left join", "left exception join",
                    "left outer join", "left", "len", "length", "like", "lock",
                    "long", "loop", "match", "max", "membership", "message", "min",
                    "mode", "modify", "month", "money", "named", "natural", "nclob",
                    "new", "next", "noholdlock", "nolock", "not", "not like", "ntext",
                    "null", "nullif", "number", "numeric", "varchar", "nvl", "of",
                    "off", "old", "on", "open", "option", "options", "or", "order",
                    "others", "out", "outer", "order by", "order siblings by",
                    "outer join", "package", "partition by", "passthrough",
                    "pctincrease", "precision", "prepare", "primary", "print",
                    "privileges", "proc", "procedure", "raiserror", "readtext",
                    "real", "reference", "references", "referencing", "release",
                    "remote", "rename", "replace", "replicate", "resource",
                    "restrict", "return", "revoke", "right", "rollback", "round",
                    "right join", "right exception join", "right outer join",
                    "rollback transaction", "rtrim", "save", "savepoint", "schedule",
                    "select", "set", "share", "sign", "simple_integer", "smallint",
                    "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate",
                    "start", "statement", "stop", "storage", "substr", "subtrans",
                    "subtransaction", "sum", "synchronize", "synonym", "syntax_error",
                    "sys", "sort by", "start with", "sysdate", "table", "tablespace",
                    "temporary", "then", "time", "timestamp", "timestmp", "tinyint",
                    "to", "to_char", "tran", "translate", "trigger", "trunc",
                    "truncate", "tsequal", "truncate table", "union all", "union",
                    "unique", "unknown", "update", "upper", "use", "user", "using",
                    "validate", "values", "varbinary", "varchar2", "varchar",
                    "variable", "varying", "view", "when", "where", "while", "with",
                    "with ur", "work", "writetext", "year" };

    String FUNCTIONS = "@abs@avg@between@case@cast@char@char_convert"
            + "@character@chr@coalesce@convert@count@current_date@current_time"
            + "@current_timestamp@cursor@date@dateadd@datediff@datename"
            + "@datepart@datetime@day@dec@decimal@decode@default@distinct@double"
            + "@else@elseif@group by@if@in@left@len@length@like@match@max@min"
            + "@month@named@natural@nclob@new@next@number@numeric@nvl@real@round"
            + "@rtrim@sign@smallint@substr@sum@synchronize@synonym"
            + "@time@timestamp@timestmp@tinyint@to_char@tran@translate"
            + "@unique@upper@validate@varbinary@varchar2@varchar@variable"
            + "@varying@year@";
    /**
     * Script command words; applyKeywordRules starts a new line before one that begins a source
     * line, unless the raw previous slot holds set.
     */
    String OTHER_KEYWORDS = "@accept@append@archive@attribute@break@btitle@change"
            + "@clear@commit@column@compute@connect@copy@define@del@describe"
            + "@disconnect@edit@execute@exit@get@help@host@input@list@password"
            + "@pause@print@prompt@quit@recover@remark@repfooter@repheader"
            + "@rollback@run@save@set@show@shutdown@spool@start@startup@store"
            + "@timing@ttitle@undefine@variable@whenever@";

    String VAR_TYPES = "@%rowtype@%type@bigint@binary@bit@boolean@byteint"
            + "@char@character@constant@date@datetime@dec@decimal@float@int"
            + "@integer@money@number@numeric@nvarchar@real@simple_integer"
            + "@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";

    String JOIN_KEYWORDS = "@left outer join@right outer join@full inner join"
            + "@full outer join@inner join@outer join@left join@full join"
            + "@right join@cross join@join@";
    /**
     * Clause keywords whose content is indented under them. prepare appends passing, columns and
     * returning and lowercases the list; lookups wrap the token in @ so only whole entries match.
     */
    String MASTER_KEYWORDS = "@from@where@on@having@into@group by@sort by"
            + "@order siblings by@order by@partition by@when matched"
            + "@when not matched@using@";

    /**
     * Cache in which spaces[n] is a string of n blanks, filled by prepare for n from 0 to
     * MAX_SPACES_NUMBER; its initializer reads MAX_SPACES_NUMBER, which is declared before it.
     */
    String[] spaces = new String[MAX_SPACES_NUMBER + 1];
    /**
     * Column at which the next output line starts before alignment; calculateTabs and
     * computeIndent move it in steps of groupDepth and clamp it at 0.
     */
    short baseIndent;
    /**
     * Logical indent level handed to the next token's indentation entry by initTokenState;
     * computeIndent raises it by followIndentDelta and lowers it by joinIndent.
     */
    short curLevel;
    /**
     * Per-line shift added to baseIndent when a new line starts, computed by
     * calculateAlignmentOffset; it may be negative, and addLineBreaks clamps the sum at 0.
     */
    short alignDepth;
    /**
     * Levels to move the current token left of baseIndent, set by the line break rules for tokens
     * such as FROM, WHEN or END.
     */
    short closingIndentCount;
    short joinIndent;
    /**
     * Levels to move the current token right; applyIndentRules sets 1 for the ( of a CASE bracket
     * when lineBreakBeforeOpenCaseBracket is on.
     */
    short breakSpaces;
    /**
     * Levels by which the tokens after the current one are indented; computeIndent multiplies it
     * by groupDepth and adds the result to baseIndent.
     */
    short followIndentDelta;
    /**
     * Width of one indent level for the current token: the longest keyword of its statement
     * segment plus 1 when isSpacesPerLevelDynamic is on, otherwise numberOfSpaces.
     */
    short groupDepth;
    /**
     * Platform line separator. countSpaces counts a \r token as a line break only when the
     * separator is exactly \r, so with a \r\n separator only the \n counts and each source line
     * break is counted once.
     */
    final String LINE_SEPARATOR = System.getProperty("line.separator");
    short numLineBreakBeforeCurToken;
    short numLineBreakAfterCurToken;
    short numLineBreak;
    int baseColumn;
    /**
     * Commas counted on the current output line: addLineBreaks resets it for every line break it
     * writes, and setLineBreaks compares it with numberCommas, numberCommasInList and
     * numberCommasINSERT.
     */
    short commaCount;
    String[][] alignTokens = new String[indentWidth + 1][lineLengthLimit];
    int[][] alignTokenPos = new int[indentWidth + 1][lineLengthLimit];
    int[][] alignLineNbr = new int[indentWidth + 1][lineLengthLimit];
    int[][] alignLinePos = new int[indentWidth + 1][lineLengthLimit];
    short[][] alignSeqCnt = new short[indentWidth + 1][lineLengthLimit];
    short[][] alignBrLvl = new short[indentWidth + 1][lineLengthLimit];
    int[] alignTokenCnt = new int[indentWidth + 1];
    String LINE_SEPARATOR_2;
    boolean isSubQuery;
    boolean inBlockComment;
    boolean hasRemovedBr;
    int pendingSpaceCount;
    int depthCounter;
    int maxBracketDepth;
    short savedIndent;
    boolean isCommaList;
    boolean isInHeaderBody;
    Boolean hasTrailingComma;
    boolean isAliasOpen;
    boolean isBlockEnd;
    short currentBracket;
    boolean isDeclareBlock;
    boolean isPackageSpec;
    /**
     * It is also a tokenizer delimiter, so it always stands as a token of its own for isSemikolon
     * to find.
     */
    String SEMIKOLON = ";";//default语句结束标志
    boolean isTableName;
    boolean isColumnName;
    boolean camelCaseIdentifiers;
    boolean keywordUpperCase;
    boolean isUppercaseNext;
    boolean keywordLowerCase;
    boolean isLowercaseNext;
    boolean isInsideString;
    boolean showIndent;
    boolean isSuppressSpaces = false;
    boolean isDoubleLinebreakUNION;
    boolean lineBreakBeforeComma = false;
    boolean lineBreakAfterComma;
    boolean lineBreakAfterAndOr;
    boolean lineBreakAfterSelect;
    boolean lineBreakAfterUpdate;
    boolean lineBreakAfterDelete;
    boolean lineBreakAfterWhere;
    boolean lineBreakAfterFrom;
    boolean isSpaceRequired;
    boolean lineBreakAfterOrderBy;
    boolean lineBreakAfterGroupBy;
    boolean lineBreakAfterJOIN;
    boolean lineBreakAfterON;
    boolean isEndOfStatement;
    boolean lineBreakAfterHaving;
    boolean isAndOrAligned;
    boolean lineBreakBeforeConcat = false;
    boolean lineBreakAfterConcat = false;
    boolean stackListGROUPBY;
    boolean stackListORDERBY;
    boolean lineBreakForKeyword;
    boolean isUseTab;
    boolean oneLineSQL; // remove line breaks
    String quoteCharacter;
    short numberOfSpaces; // number of blanks for one level
    boolean sourceSQLEnclosed;
    String sourceSQLEnclosedCharacter;
    int lineLength;
    int numberCommas;
    int numberCommasInList;
    String lowerUpperCaseKeywords;
    String variableTypes;
    boolean indentAfterSubSelectBr;
    boolean lineBreakBeforeSelectBr;
    boolean lineBreakAfterSubSelectBr;
    boolean lineBreakBeforeConditionBr;
    boolean lineBreakBeforeCloseSelectBr;
    boolean lineBreakAfterCloseSelectBr;
    boolean lineBreakBeforeCloseConditionBr;
    boolean lineBreakAfterCloseConditionBr;
    boolean indentAfterConditionBr;
    boolean lineBreakAfterConditionBr;
    boolean doubleIndentionMasterKeyword;
    boolean andOrIndention;
    boolean caseThenIndention;
    boolean caseElseIndention;
    boolean lineBreakCase = false;
    boolean lineBreakCaseThen;
    boolean lineBreakCaseWhen;
    boolean lineBreakCaseAndOr;
    boolean lineBreakCaseElse;
    boolean lineBreakJoin; // use new lines for [LEFT|RIGHT|FULL] JOIN
    boolean alignmentEqual;
    boolean alignmentOperator;
    boolean alignmentAs;
    boolean alignmentComma;
    boolean alignmentComment;
    boolean alignmentConcat;
    boolean alignmentDeclaration;
    boolean alignmentAssociationOperator;
    boolean SPalignmentEqual;
    boolean SPalignmentAssignment;
    boolean alignmentKeyword;
    boolean suppressComment;
    boolean replaceComment;
    boolean isIndentOnly;
    boolean replaceSingleQuote;
    boolean removeBrackets;
    BracketSpace bracketSpaces;
    CommaSpace commaSpaces;
    EqualSpace equalSpaces;
    int smallSQLWidth;
    int initialIndentation;
    boolean lineBreakBeforeLineComment;
    boolean lineBreakBeforeParaComment;
    boolean setIndentJoin;
    boolean setIndentJoinOn;
    boolean useEscapeCharacter;
    boolean keepEmptyLines = false;
    boolean keep2EmptyLines;
    boolean alignmentAsPosition;
    int alignmentAsPositionValue;
    boolean replaceHostVariable;
    boolean commentHostVariable;
    boolean showPseudoCode;
    boolean isSpacesPerLevelDynamic;
    boolean isAutomaticIndentation;
    boolean SPlineBreakBeforeConditionBr;
    boolean SPlineBreakAfterConditionBr;
    boolean SPlineBreakBeforeCloseConditionBr;
    boolean SPlineBreakAfterCloseConditionBr;
    boolean SPlineBreakBeforeAND;
    boolean SPlineBreakAfterAND;
    boolean SPindentConditionBr;
    boolean SPlineBreakBeforeParmBracket;
    boolean SPlineBreakAfterParmBracket;
    boolean SPindentParmBracket;
    boolean SPlineBreakBeforeHeader;
    boolean SPlineBreakBeforeCloseParmBracket;
    boolean noFormat;
    String noFormatStart;
    String noFormatEnd;
    boolean lineBreakBeforeOpenInsertBracket;
    boolean lineBreakAfterOpenInsertBracket;
    boolean lineBreakBeforeCloseInsertBracket;
    boolean lineBreakAfterCloseInsertBracket;
    boolean indentInsertBracket;
    int numberCommasINSERT;
    boolean lineBreakBeforeOpenCaseBracket;
    boolean lineBreakAfterOpenCaseBracket;
    boolean lineBreakBeforeCloseCaseBracket;
    boolean lineBreakAfterCloseCaseBracket;
    boolean indentCaseBracket;
    boolean leftAlignParaComment;
    boolean indentParaComment;
    boolean moveCommaLeft;
    boolean isRightAlignedComma;

    /**
     * Only sets option defaults through init; the per-token arrays are allocated later by
     * countSpaces, sized to each statement.
     */
    public SQLForm() {
        init();
    }

    /**
     * Renders the arrays into result. prepare is the only place that recreates result, so each
     * call appends another full copy; formatSQLAsString makes exactly one call per statement.
     */
    private String getFormatSQL() {
        finalFormat();
        return result.toString();
    }

    /**
     * Resets every option to its default without touching token state, so it can be called again
     * to restore the defaults before the next statement.
     */
    protected void init() {
        numberOfSpaces = 2;
        keywordUpperCase = false;
        isUppercaseNext = false;
        keywordLowerCase = false;
        showIndent = false;
        // With this on, modifySpaces collapses any run of spaces before an unclaimed token to a
        // single space.
        isSuppressSpaces = true;
        quoteCharacter = "'";
        doubleIndentionMasterKeyword = false;
        andOrIndention = false;
        isUseTab = false;
        isDoubleLinebreakUNION = false;
        lineBreakBeforeComma = false;
        lineBreakAfterComma = true;
        isAndOrAligned = false;
        lineBreakAfterAndOr = false;
        lineBreakAfterSubSelectBr = false;
        lineBreakAfterConditionBr = false;
        oneLineSQL = false;
        sourceSQLEnclosed = false;
        sourceSQLEnclosedCharacter = "\"";
        // breakLongLine only breaks a line whose predicted length passes this column, so 9999
        // leaves ordinary input unwrapped.
        lineLength = 9999;
        lineBreakForKeyword = false;
        lineBreakCase = false;
        // Statement segments whose summed token width stays below this are kept on one line by
        // computeSqlWidths and calculateLineBreaks; select a from t sums to 15 and stays on one
        // line.
        smallSQLWidth = 80;
        indentAfterSubSelectBr = false;
        alignmentEqual = false;
        alignmentOperator = false;
        alignmentKeyword = true;
        suppressComment = false;
        bracketSpaces = BracketSpace.NO_SPACES_AROUND_BRACKET;
        commaSpaces = CommaSpace.ONE_SPACE_AFTER_COMMA;
        equalSpaces = EqualSpace.ONE_SPACE_AROUND_EQUAL;
        alignmentAs = false;
        alignmentComment = true;
        alignmentDeclaration = true;
        lineBreakCaseThen = true;
        lineBreakCaseElse = true;
        lineBreakCaseWhen = true;
        lineBreakCaseAndOr = true;
        replaceComment = false;
        lineBreakBeforeConcat = false;
        lineBreakAfterConcat = false;
        alignmentConcat = true;
        lineBreakJoin = true;
        numberCommas = 1;
        alignmentComma = false;
        setIndentJoin = false;
        indentAfterConditionBr = false;
        initialIndentation = 0;
        useEscapeCharacter = true;
        keepEmptyLines = false;
        alignmentAsPosition = false;
        // Target column for AS and alias alignment when alignmentAsPosition is on;
        // alignKeywordsAndOperators pads the token so it starts there.
        alignmentAsPositionValue = 65;
        lineBreakBeforeLineComment = false;
        lineBreakBeforeParaComment = true;
        showPseudoCode = false;
        isSpacesPerLevelDynamic = true;
        numberCommasInList = 1;
        replaceHostVariable = false;
        removeBrackets = false;
        isAutomaticIndentation = false;
        caseThenIndention = false;
        caseElseIndention = false;
        lineBreakBeforeSelectBr = false;
        lineBreakBeforeConditionBr = false;
        lineBreakBeforeCloseSelectBr = false;
        lineBreakAfterCloseSelectBr = false;
        lineBreakBeforeCloseConditionBr = false;
        lineBreakAfterCloseConditionBr = false;
        SPlineBreakBeforeConditionBr = true;
        SPlineBreakAfterConditionBr = true;
        SPlineBreakBeforeAND = false;
        SPlineBreakAfterAND = false;
        SPindentConditionBr = true;
        SPlineBreakBeforeCloseConditionBr = true;
        SPlineBreakAfterCloseConditionBr = true;
        SPlineBreakBeforeParmBracket = false;
        SPlineBreakAfterParmBracket = false;
        SPindentParmBracket = false;
        SPlineBreakBeforeCloseParmBracket = false;
        noFormat = false;
        // Marker words compared case-sensitively and only when noFormat is on and the word
        // directly follows --, as in -- FORMAT_OFF ... -- FORMAT_ON.
        noFormatStart = "FORMAT_OFF";
        noFormatEnd = "FORMAT_ON";
        lineBreakBeforeOpenInsertBracket = false;
        lineBreakAfterOpenInsertBracket = false;
        lineBreakBeforeCloseInsertBracket = false;
        lineBreakAfterCloseInsertBracket = false;
        indentInsertBracket = false;
        lowerUpperCaseKeywords = "";
        variableTypes = "";
        leftAlignParaComment = true;
        indentParaComment = true;
        lineBreakBeforeOpenCaseBracket = false;
        lineBreakAfterOpenCaseBracket = true;
        lineBreakBeforeCloseCaseBracket = false;
        lineBreakAfterCloseCaseBracket = false;
        indentCaseBracket = false;
        moveCommaLeft = false;
        isRightAlignedComma = false;
        setIndentJoinOn = false;
        commentHostVariable = false;
        stackListGROUPBY = true;
        stackListORDERBY = true;
        alignmentAssociationOperator = true;
        SPlineBreakBeforeHeader = false;
        SPalignmentEqual = true;
        SPalignmentAssignment = true;
        replaceSingleQuote = false;
        lineBreakAfterWhere = false;
        lineBreakAfterFrom = false;
        lineBreakAfterOrderBy = false;
        lineBreakAfterGroupBy = false;
        lineBreakAfterJOIN = false;
        lineBreakAfterON = false;
        lineBreakAfterSelect = false;
        numberCommasINSERT = 1;
        lineBreakAfterUpdate = false;
        lineBreakAfterDelete = false;
        isEndOfStatement = false;
        lineBreakAfterHaving = false;
        isIndentOnly = false;
        keep2EmptyLines = false;
        isLowercaseNext = false;
        isInsideString = false;
        isTableName = false;
        isColumnName = false;
        camelCaseIdentifiers = false;
        isSpaceRequired = true;
        SEMIKOLON = ";";
    }

    // runs every formatting pass over the given statement
    public void setUnformattedStatement(String unformattedStatement) {
        this.unformattedStatement = unformattedStatement;
        // Creates fresh output builders, lowercases the keyword lists that all later lookups
        // compare against, and fills the spaces cache.
        prepare();
        // Only builds the StringTokenizer; countSpaces consumes it, so these two calls must stay
        // in this order.
        tokenization(this.unformattedStatement);
        // Allocates every per-token array with numberOfTokens + 2 slots and records each token's
        // source spaces and line breaks.
        countSpaces();
        initArrays();
        dealWithComments();
        dealWithQouteAndEscape();
        // Marks comment, literal and quoted-name regions; every later pass reads isAsKeyword to
        // leave them untouched.
        classifyCommentsAndLiterals();
        set1SpaceBeforeToken();
        joinOperators();
        // Merges multi-word keywords before checkKeywords, whose lists hold entries such as group
        // by and left outer join.
        dealWithKeywords();
        // Must run before initBrRealtedArryas and initArrays2, which size their arrays from
        // numOfSQLMasterKeywords; it also merges phrases such as union all and create table into
        // single tokens.
        calNumOfSQLMasterKeywords();
        checkKeywords();
        initBrRealtedArryas();
        // Gives every token a bracket id; removeBrackets, dealWithBr and all segment passes depend
        // on bracketIndex and brOpenIndex.
        assignBrIds();
        if (removeBrackets) {
            removeBrackets();
        }
        dealWithBr();
        dealWithKeywordsAfterBr();
        // Runs after the bracket passes because it reads blockHasLiteral through bracketIndex;
        // afterwards each literal and quoted name is a single token.
        mergeLiterals();
        concat();
        // A second array setup runs here, after keyword and bracket handling and before the SQL
        // segment, join, clause and CASE passes.
        initArrays2();
        // Splits the token stream into statement segments and sets alignedFlags, inBracket and
        // endsStatement, which every later pass reads.
        assignSqlSegments();
        replaceSqlBrIds();
        clearUnusedBrInfo();
        markJoinRegions();
        markClauseRegions();
        // Only walks index across the tokens; it changes no array.
        resetIndex();
        // Reads the SELECT and FROM regions marked by markClauseRegions just before it.
        markColumnAliases();
        computeSqlWidths();
        markCaseBlocks();
        // Decides line breaks, indentation and spacing for each token and records them for
        // finalFormat; nothing is written to result until getFormatSQL.
        formatTokens();
    }

	boolean[] flagged;

	/**
	 * Line breaks to write before each token, decided by computeLineBreaks and read by
	 * finalFormat.
	 */
	short[] lineBreaksBeforeCurToken;

	private void prepare() {
		this.output = new StringBuilder();
		this.result = new StringBuilder();

		// Appends on every run; lookups are substring searches, so a repeated entry does not
		// change their results.
		this.MASTER_KEYWORDS += "passing@columns@returning@";

		this.pattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*\"?$",
				Pattern.CASE_INSENSITIVE);

		this.LINE_SEPARATOR_2 = LINE_SEPARATOR;

		// Builds @abs@add@...@ so a token wrapped in @ can be found with a plain contains.
		StringBuilder RESERVEDWORDS = new StringBuilder();
		RESERVEDWORDS.append("@");

		for (int i = 0, reservedWordCount = RESERVED_WORDS.length; i < reservedWordCount; i++) {
			RESERVEDWORDS.append(RESERVED_WORDS[i]).append("@");
		}
		this.reservedWordsString = RESERVEDWORDS.toString();

		// The appended text directly follows the closing @ of VAR_TYPES, so an entry written as
		// name@ becomes searchable as @name@.
		this.VAR_TYPES += this.variableTypes;

		this.depthCounter = 0;
		this.maxBracketDepth = 0;

		// precompute the indentation strings of 0..MAX_SPACES_NUMBER spaces
		this.spaces[0] = "";
		for (int i = 1; i <= MAX_SPACES_NUMBER; i++) {
			// Each entry extends the previous one by a blank, so spaces[3] is three blanks.
			this.spaces[i] = this.spaces[i - 1] + " ";
		}

		// searchStringContain lowercases only the token, so every list must be lowercase for
		// lookups to ignore case.
		this.MASTER_KEYWORDS = this.MASTER_KEYWORDS.toLowerCase();
		this.JOIN_KEYWORDS = this.JOIN_KEYWORDS.toLowerCase();
		this.reservedWordsString = this.reservedWordsString.toLowerCase();
		this.lowerUpperCaseKeywords = this.lowerUpperCaseKeywords.toLowerCase();
		this.variableTypes = this.variableTypes.toLowerCase();
		this.VAR_TYPES = this.VAR_TYPES.toLowerCase();
		this.OTHER_KEYWORDS = OTHER_KEYWORDS.toLowerCase();
		this.FUNCTIONS = FUNCTIONS.toLowerCase();
	}

	// the delimiters are returned as tokens of their own
	private void tokenization(String p_unformattedStatement) {
		// Every delimiter character becomes its own token because returnDelims is true: a>=b
		// yields a, >, = and b, which joinOperators later rejoins. The dot is not a delimiter, so
		// t.col stays one token. The quote and the enclosing character are added so literals and
		// enclosed SQL begin at token boundaries.
		String symbols = new StringBuilder("[]|+-`/*:").append(SEMIKOLON).append(",()!<>= \\ \n \t \f \r \b")
				.append(quoteCharacter).append(sourceSQLEnclosedCharacter).toString();
		this.stringTokenizer = new StringTokenizer(p_unformattedStatement, symbols, true);
	}

	private void countSpaces() {

		String lastToken = "";
		int nbrOfSpaces = 0;
		short nbrOfLineBreaks = 0;

		int nbrOfRealBr = 0;

		// With sourceSQLEnclosed, text outside the enclosing character (a double quote by default)
		// is skipped, so only the enclosed SQL is stored.
		boolean tIsPartOfSql = !this.sourceSQLEnclosed;

		// countTokens counts whitespace tokens too, so the arrays are large enough even though
		// whitespace is not stored; the 2 extra slots hold the sentinels at 0 and numberOfTokens +
		// 1.
		int nbrOfTokens = this.stringTokenizer.countTokens();

		int tArraySize = nbrOfTokens + 2;
		this.values = new String[tArraySize];
		this.indentation = new short[tArraySize];
		this.spacesBeforeCurToken = new int[tArraySize];
		this.numOfSpaces = new int[tArraySize];
		this.emptyLineNum = new short[tArraySize];
		this.lineBreaksBeforeCurToken = new short[tArraySize];

		this.flagged = new boolean[tArraySize];
		this.isCloseBracket = new boolean[tArraySize];
		this.doubleQuoteStarted = new boolean[tArraySize];
		this.commentEnd = new boolean[tArraySize];
		this.commentLineEnd = new boolean[tArraySize];
		this.blockCommentEnd = new boolean[tArraySize];
		this.isCommentToken = new boolean[tArraySize];
		this.isNumberToken = new boolean[tArraySize];
		this.endsStatement = new boolean[tArraySize];
		this.inSubQuery = new boolean[tArraySize];
		this.inBracket = new boolean[tArraySize];
		this.isSmallSqlEnd = new boolean[tArraySize];
		this.isSelectListEnd = new boolean[tArraySize];
		this.isAliasToken = new boolean[tArraySize];
		this.isAlignedKeyword = new boolean[tArraySize];
		this.isEndKeyword = new boolean[tArraySize];
		this.isOnClause = new boolean[tArraySize];
		this.isGroupByEnd = new boolean[tArraySize];
		this.isOnKeyword = new boolean[tArraySize];
		this.concatOperand = new boolean[tArraySize];
		this.inCase = new boolean[tArraySize];
		this.inDoubleQuote = new boolean[tArraySize];
		this.isComment = new boolean[tArraySize];
		this.isLineCommentCandidate = new boolean[tArraySize];
		this.inLiteral = new boolean[tArraySize];
		this.curPositionNoFormat = new boolean[tArraySize];
		this.isAsKeyword = new boolean[tArraySize];
		this.blockCommentFlag = new boolean[tArraySize];
		this.alignedFlags = new boolean[tArraySize];
		this.atLineStart = new boolean[tArraySize];
		this.isInSelectList = new boolean[tArraySize];
		this.followsSelectStart = new boolean[tArraySize];
		this.isInJoin = new boolean[tArraySize];
		this.isInJoinOn = new boolean[tArraySize];
		this.isInFrom = new boolean[tArraySize];
		this.isInWhere = new boolean[tArraySize];
		this.isInGroupBy = new boolean[tArraySize];
		this.isInOrderBy = new boolean[tArraySize];
		this.isDelimiterToken = new boolean[tArraySize];
		this.visited = new boolean[tArraySize];
		this.isJoinKeyword = new boolean[tArraySize];
		this.isMasterKeyword = new boolean[tArraySize];
		this.isReservedWord = new boolean[tArraySize];
		this.isNoBreakToken = new boolean[tArraySize];
		this.isAfterLineBreak = new boolean[tArraySize];

		this.blockEnd = new boolean[tArraySize];
		this.isSpecialToken = new boolean[tArraySize];
		this.doubleQuoteEnd = new boolean[tArraySize];

		this.commentToken = new boolean[tArraySize];
		this.isAlterKeyword = new boolean[tArraySize];
		this.blockCommentStart = new boolean[tArraySize];
		this.isCommaSeparatedList = new boolean[tArraySize];

		this.isStarToken = new boolean[tArraySize];
		this.isDotToken = new boolean[tArraySize];
		this.isLineBreakExempt = new boolean[tArraySize];
		this.isColonToken = new boolean[tArraySize];
		this.isAliasCandidate = new boolean[tArraySize];
		this.isBlockBreakBefore = new boolean[tArraySize];
		this.isFromStart = new boolean[tArraySize];

		this.bracketIndex = new int[tArraySize];
		this.tokenIndentLevels = new short[tArraySize];
		this.isAlignmentAnchor = new boolean[tArraySize];

		this.noLineBreak = new boolean[tArraySize];
		this.isBlockOpen = new boolean[tArraySize];
		this.isSQLMasterKeyword = new boolean[tArraySize];
		this.blockType = new String[tArraySize];
		this.curPositionIsValid = new boolean[tArraySize];
		this.tokenCharClasses = new byte[tArraySize];

		this.values[0] = "";
		this.indentation[0] = 0;
		this.spacesBeforeCurToken[0] = 0;
		this.numOfSpaces[0] = 0;
		this.emptyLineNum[0] = 0;
		this.index = 1;

		// counting all white spaces
		while (this.stringTokenizer.hasMoreTokens()) {

			String token = this.stringTokenizer.nextToken();

			if (tIsPartOfSql) {
				// Space, form feed and backspace count as spaces; a tab is kept as a token, and
				// joinOperators later turns it into spaces of the following token.
				boolean isWhiteSpace = token.equals(" ")||token.equals("\f")||token.equals("\b");
				if (isWhiteSpace) {
					nbrOfSpaces++;
				}
				// 回车
				else if (token.equals("\r")) {
					// With a \r\n separator the \r is dropped here and the following \n counts the
					// line break.
					if (!LINE_SEPARATOR.equals("\r")) {
						continue;
					}
					nbrOfLineBreaks++;
					nbrOfSpaces = 0;
				}
				// 换行
				else if (token.equals("\n")) {
					// A line break resets the space count, so only spaces on the token's own line
					// are kept: in a, newline, three blanks, b, the token b gets emptyLineNum 1
					// and 3 spaces.
					nbrOfLineBreaks++;
					nbrOfSpaces = 0;
				} else if (this.sourceSQLEnclosed) {
					// An enclosing character not preceded by a backslash ends the SQL part and
					// counts as a line break before the next stored token.
					boolean isQuoteClose = token.equalsIgnoreCase(this.sourceSQLEnclosedCharacter)
							&& !lastToken.equals("\\");
					if (isQuoteClose) {
						tIsPartOfSql = false;
						nbrOfLineBreaks++;
						nbrOfSpaces = 0;
					} else {
						this.values[this.index] = token;
						this.numOfSpaces[this.index] = nbrOfSpaces;
						this.spacesBeforeCurToken[this.index] = nbrOfSpaces;
						this.emptyLineNum[this.index] = nbrOfLineBreaks;
						if (this.values[this.index].equals("(")) {
							nbrOfRealBr++;
						}
						nbrOfSpaces = 0;
						nbrOfLineBreaks = 0;
						this.index++;
					}
				}
				else {
					this.values[this.index] = token;
					this.numOfSpaces[this.index] = nbrOfSpaces;
					this.spacesBeforeCurToken[this.index] = nbrOfSpaces;
					this.emptyLineNum[this.index] = nbrOfLineBreaks;

					if (this.values[this.index].equals("(")) {
						nbrOfRealBr++;
					}
					nbrOfSpaces = 0;
					nbrOfLineBreaks = 0;
					this.index++;
				}
			} else {
				if (token.equalsIgnoreCase(this.sourceSQLEnclosedCharacter)) {
					tIsPartOfSql = true;
				}
			}
			lastToken = token;
		}

		// Both branches give index - 1, the number of stored tokens, because index can exceed
		// nbrOfTokens only when every token was stored.
		if (this.index > nbrOfTokens) {
			this.numberOfTokens = nbrOfTokens;
		} else {
			this.numberOfTokens = this.index - 1;
		}

		// With automatic indentation the spaces before the first token become the initial
		// indentation of every output line.
		if (this.isAutomaticIndentation) {
			this.initialIndentation = this.spacesBeforeCurToken[1];
		}

		// Sentinel after the last token: lookahead helpers return numberOfTokens + 1 when nothing
		// follows and read this slot.
		this.values[this.numberOfTokens + 1] = "";
		this.indentation[this.numberOfTokens + 1] = 0;
		this.spacesBeforeCurToken[this.numberOfTokens + 1] = 0;
		this.numOfSpaces[this.numberOfTokens + 1] = 0;
		this.emptyLineNum[this.numberOfTokens + 1] = 0;

		this.numOfRealBr = nbrOfRealBr;
	}

	private void dealWithComments() {
		// Stops before the last token because each step looks at the token after the current one.
		for (this.index = 1; this.index < this.numberOfTokens; this.index++) {

			if (this.values[this.index].equals("")) {
				this.index = searchNextTokenPosition(this.index + 1);
			}

			int nextPos = searchNextTokenPosAfterStartPos(this.index);

			// 对一些连在一起的符号进行合并，identify possible comments by checks like this:
			if (this.spacesBeforeCurToken[nextPos] == 0 && this.emptyLineNum[nextPos] == 0) {
				boolean newToken = 
						((
								(this.values[this.index].endsWith("-") && this.values[nextPos].equalsIgnoreCase("-"))
								// 双横线注释
								|| (this.values[this.index].equalsIgnoreCase("/") && this.values[nextPos].equalsIgnoreCase("/"))
								// 注释
							 || (this.values[this.index].equalsIgnoreCase("/") && this.values[nextPos].equalsIgnoreCase("*"))
								// /comment/
							 || (this.values[this.index].equalsIgnoreCase("*") && this.values[nextPos].equalsIgnoreCase("/"))
								// /comment*/
						));

				if (newToken) {
					// put two tokens to be one (concat them)
					this.values[this.index] = this.values[this.index] + this.values[nextPos];
					setTokenToNil(nextPos, 1);

					// Re-examines the merged token against its new neighbour, so a run of dashes
					// such as ---- ends up as one token.
					this.index--;
				}
			}
		}
	}

	private void dealWithQouteAndEscape() {

		for (this.index = 1; this.index < this.numberOfTokens; this.index++) {

			if (this.values[this.index].equals("")) {
				this.index = searchNextTokenPosition(this.index + 1);
			}

			// A quote, backslash and quote written as three tokens become one token, so the middle
			// quote can neither open nor close a literal.
			if ((this.index < this.numberOfTokens - 1) && this.values[this.index].equals(this.quoteCharacter)
					&& this.values[(this.index + 1)].equals("\\") && this.values[(this.index + 2)].equals(this.quoteCharacter)) {
				this.values[this.index] = this.values[this.index] + this.values[(this.index + 1)]
						+ this.values[(this.index + 2)];

				setTokenToNil(this.index + 1, 2);

			} else if ((this.index < this.numberOfTokens) && this.useEscapeCharacter
					&& this.values[this.index].equalsIgnoreCase("\\") && this.spacesBeforeCurToken[(this.index + 1)] == 0) {

				this.values[this.index] = this.values[this.index] + this.values[(this.index + 1)];

				setTokenToNil(this.index + 1, 1);
			}

		}
	}

	private void initArrays() {
		// Clears the flags of slots 0 to numberOfTokens; slot 0 stays all false, which makes every
		// carried region start closed at the first token.
		for (this.index = 0; this.index <= this.numberOfTokens; this.index++) {
			this.flagged[this.index] = false;
			this.isCloseBracket[this.index] = false;
			this.doubleQuoteStarted[this.index] = false;

			this.commentEnd[this.index] = false;
			this.blockCommentEnd[this.index] = false;

			this.commentLineEnd[this.index] = false;
			this.isCommentToken[this.index] = false;
			this.isNumberToken[this.index] = false;
			this.inBracket[this.index] = false;
			this.endsStatement[this.index] = false;

			this.inSubQuery[this.index] = false;
			this.isSmallSqlEnd[this.index] = false;
			this.isSelectListEnd[this.index] = false;
			this.isAliasToken[this.index] = false;
			this.isAlignedKeyword[this.index] = false;

			this.isEndKeyword[this.index] = false;
			this.isOnClause[this.index] = false;

			this.isGroupByEnd[this.index] = false;
			this.isOnKeyword[this.index] = false;

			this.concatOperand[this.index] = false;
			this.inCase[this.index] = false;

			this.inDoubleQuote[this.index] = false;

			this.isComment[this.index] = false;
			this.isLineCommentCandidate[this.index] = false;
			this.inLiteral[this.index] = false;
			this.curPositionNoFormat[this.index] = false;

			this.isAsKeyword[this.index] = false;
			this.blockCommentFlag[this.index] = false;

			this.alignedFlags[this.index] = false;
			this.atLineStart[this.index] = false;
			this.isInSelectList[this.index] = false;

			this.followsSelectStart[this.index] = false;
			this.isInJoin[this.index] = false;
			this.isInJoinOn[this.index] = false;

			this.isInFrom[this.index] = false;
			this.isInWhere[this.index] = false;

			this.isInGroupBy[this.index] = false;
			this.isInOrderBy[this.index] = false;

			this.isDelimiterToken[this.index] = false;

			this.blockEnd[this.index] = false;
			this.doubleQuoteEnd[this.index] = false;
			this.commentToken[this.index] = false;

			this.blockCommentStart[this.index] = false;
			this.isAlterKeyword[this.index] = false;

			this.isCommaSeparatedList[this.index] = false;

			this.isStarToken[this.index] = false;
			this.isDotToken[this.index] = false;

			this.isLineBreakExempt[this.index] = false;
			this.isColonToken[this.index] = false;

			this.isAliasCandidate[this.index] = false;
			this.isBlockBreakBefore[this.index] = false;
			this.isFromStart[this.index] = false;

			this.isAlignmentAnchor[this.index] = false;
			this.visited[this.index] = false;
			this.isJoinKeyword[this.index] = false;

			this.isMasterKeyword[this.index] = false;
			this.isReservedWord[this.index] = false;

			this.isNoBreakToken[this.index] = false;
			this.isAfterLineBreak[this.index] = false;

			this.noLineBreak[this.index] = false;
			this.isBlockOpen[this.index] = false;
			this.isSQLMasterKeyword[this.index] = false;

			// 4 is the character class every token gets; markAsLiteral writes the same value
			// later.
			tokenCharClasses[this.index] = 4;

			this.bracketIndex[this.index] = 0;
			this.tokenIndentLevels[this.index] = 0;
			this.lineBreaksBeforeCurToken[this.index] = 0;
			this.blockType[this.index] = "";
		}
	}
    /**
     * Base indentation of each statement segment, taken at its first SQL master keyword by
     * calculateTabs; closing brackets and statement-ending semicolons fall back to it.
     */
    short   blockIndentFloor[];
    
    /**
     * 标记注释、字符串常量、双引号内容及不格式化区域
     */
    private void classifyCommentsAndLiterals() {
        // Delimiter pair of a q-quoted literal such as q'[...]'; a single blank means no q-literal
        // is open.
        String l_PLSQLLiteralStart = " ";
        String l_PLSQLLiteralEnd = " ";
        isSubQuery = false;
        for (index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index+1);
            }

            // findLastPosition returns 0 for the first token, whose flags are all false, so no
            // region is carried into it.
            int l_lastPos = findLastPosition(index);
            int l_nextPos = searchNextTokenPosAfterStartPos(index);

            // A region stays open while the previous token is claimed and did not close it. A
            // literal closes on isCommentToken, a comment on commentEnd, and a double-quoted name
            // on doubleQuoteStarted. flagged also stops the carry.
            if (isAsKeyword[l_lastPos]&&
            		!flagged[l_lastPos] &&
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
                    curPositionNoFormat[index] = true;
                    if (values[index].equals(this.noFormatEnd) && values[l_lastPos].equalsIgnoreCase("--")) {
                        isNumberToken[index] = true;
                    }
                }                
                if (!isAsKeyword[index] && values[index].equals("--") && values[l_nextPos].equals(this.noFormatStart)) { 
                    curPositionNoFormat[index] = true;
                    isStarToken[index] = true;
                }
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
                
                // A line comment made of a single token ends at once when a line break follows it.
                if (isLineCommentCandidate[index] && emptyLineNum[l_nextPos] > 0) {
                    commentLineEnd[index] = true;
                    commentEnd[index] =true;
                }
            }           
            if (isAlterKeyword[index] && isLineCommentCandidate[index] && emptyLineNum[l_nextPos] > 0) {
                commentLineEnd[index] = true;
                commentEnd[index] =true;
            }
            // The last token closes any open comment, so a comment running to the end of the text
            // is still ended.
            if (index >= numberOfTokens || l_nextPos > numberOfTokens) {
                commentEnd[index] = true;
                commentLineEnd[index] = true;
                blockCommentEnd[index] = true;
            }            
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
    
            // Inside a literal, a plain quote closes it; while a q-literal is open, the quote
            // closes only when the previous token ends with the closing delimiter.
            if (inLiteral[l_lastPos]&& !isCommentToken[l_lastPos]) {
                inLiteral[index] = true;
                isAsKeyword[index] = true;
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
                            // Two adjacent quotes are merged into one token, which no longer
                            // equals the quote character and so cannot close the literal: in
                            // 'it''s' the literal runs to the last quote.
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
                isCommaSeparatedList[index] = true;
                inLiteral[index] = true;
      
                // For q'#abc#' the first character of the next token, #, becomes the delimiter and
                // moves into the quote token, leaving abc#; the closing quote then closes because
                // abc# ends with #. For q'[abc]' the [ token is used up whole and the token ] lets
                // the quote close.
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
            
            // The last token closes any open literal.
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
                if (values[index].equals("\"") || values[index].equals("`")) {
                    doubleQuoteStarted[index] = true;
                }
                // An escaped double quote inside a quoted name closes it and is written back as a
                // plain double quote.
                if (values[index].equals("\\\"") && useEscapeCharacter) {
                    doubleQuoteStarted[index] = true;
                    values[index] = "\"";
                }
            }
            // An unclaimed double quote or backtick opens a quoted name; doubleQuoteEnd marks this
            // opening token for mergeLiterals.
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
            // Covers unclaimed tokens and the first token of a comment, literal or quoted name.
            // Giving them one space means that if formatting later joins them onto the previous
            // line, a newline b comes out as a b rather than ab; tokens inside a literal keep
            // their spacing.
            if (((!isAsKeyword[index]) || 
                    commentToken[index] || 
                    doubleQuoteEnd[index] || 
                    blockEnd[index] || 
                    isCommaSeparatedList[index]) && 
                emptyLineNum[index] > 0 && 
                spacesBeforeCurToken[index] == 0) {
                spacesBeforeCurToken[index] = 1;
             }
       }
    }
    
    /**
     * 合并由多个符号组成的运算符，并处理 \t 和 % 后的空格
     */
    private void joinOperators() {
        // Stops before the last token because each step merges with the next token.
        for(index = 1; index < numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            int l_nextPos = searchNextTokenPosAfterStartPos(index);

            //将所包含 \t的词法单元删除
            if (    !inLiteral[index] && 
                    !commentEnd[index] && 
                    values[index].equals("\t")) {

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
            if (!isAsKeyword[index] && spacesBeforeCurToken[l_nextPos] == 0) {
                // Adjacent pairs that form one operator or name: --, :name and :=, *=, **, !=, <>,
                // (), =*, ||, =>, >=, <=, <<, >>, ->, alias.*, == and a sign glued to digits, so
                // x=-5 keeps -5 as one token.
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
        // Each kind has its own builder and anchor position; tokens are appended with their source
        // spaces and line breaks and then blanked, and the anchor receives the whole text when the
        // closing token arrives, so ' a  b ' becomes one token holding the literal exactly as
        // written.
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
            // In XMLTable and XMLExists brackets a literal that continues onto a new source line
            // is split there: the text so far goes to the current anchor and this token becomes a
            // new anchor, so each line stays its own token and can be placed on its own output
            // line.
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
            // Starts at a merged quoted name, or at a token ending in . that touches a quoted
            // name, so t."col" is handled from t.
            if (concatOperand[index] || inDoubleQuote[index]) {
                l_startConcat = true;
            } else if (values[index].endsWith(".") && 
                       (concatOperand[searchNextTokenPosAfterStartPos(index)] || 
                        inDoubleQuote[searchNextTokenPosAfterStartPos(index)])) {
                l_startConcat = true;
            }
            // Glues the name to adjacent . and : parts so qualified names stay one token: "s"."t"
            // is built as "s" + . + "t". The result is flagged as a quoted name so later passes
            // leave it alone.
            if (l_startConcat) {
                inDoubleQuote[index] = true;
                doubleQuoteEnd[index] = true;
                doubleQuoteStarted[index] = true;
                isAsKeyword[index] = true;
                // Keeps going while the text ends with . or :, or the next token starts with . or
                // is :, and that next token touches it; a space before the next token stops the
                // chain.
                while ( (values[index].endsWith(".") ||
                	     getNextNonEmptyToken(index).startsWith(".") ||
                         values[index].endsWith(":") ||
                         getNextNonEmptyToken(index).equals(":")            
                        ) &&
                        spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] == 0
                        && searchNextTokenPosAfterStartPos(index) <= numberOfTokens) {
                    // A bare . is taken first so the following part can be tested for adjacency in
                    // the same step.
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
    
    private void dealWithKeywords() {   
        String l_currentAndNext1, l_currentAndNext2;
        boolean concatDone;
        
        for(index = 1; index <= numberOfTokens; index++) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            // Current token plus the next one or two non-blank tokens, joined with single spaces
            // whatever the source spacing, so LEFT   OUTER JOIN still matches the lists below.
            l_currentAndNext1 = new StringBuilder(values[index]).append(findToken(index, 1, "1")).toString();
            l_currentAndNext2 = new StringBuilder(values[index]).append(findToken(index, 2, "1")).toString();
            concatDone = false;
            
            if (!isAsKeyword[index]) {
                // Three-word phrases are tried first; the merged token keeps the source case with
                // single spaces, and the next two tokens are blanked.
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
                	// Trigger timing such as after insert or update of col on is merged up to the
                	// ON; the number of blanked tokens is the word count minus one, so after
                	// insert on blanks 2.
                	if ((values[index].equalsIgnoreCase("before") || values[index].equalsIgnoreCase("after")) && 
                			captureTrimmedMatch(Pattern.compile(
                    			"^(before|after) +(update|insert|delete)( +OR +(update|insert|delete))?( +OR +(update|insert|delete))?( +of +\\S+)? +on"
                    			, Pattern.CASE_INSENSITIVE)
                    			, index
                    			, 6
                    			, "M1")) { 
                		values[index] = matchedText;
                		setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2-1);
                	}
                	// A REFERENCING clause with up to two NEW or OLD aliases is merged into one
                	// token.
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

	private void checkKeywords() {

		// Flags are looked up with the token wrapped in @, so only whole list entries match, and
		// claimed tokens keep all three flags false.
		for (index = 1; index <= numberOfTokens; index++) {
			if (isAsKeyword[index]) {
				continue;
			}
			if (searchStringContain("@" + values[index] + "@", MASTER_KEYWORDS)) {
				isMasterKeyword[index] = true;
			}
			if (searchStringContain("@" + values[index] + "@", JOIN_KEYWORDS)) {
				isJoinKeyword[index] = true;
			}
			if (searchStringContain("@" + values[index] + "@", reservedWordsString)) {
				isReservedWord[index] = true;
			}
		}
	}

	private void calNumOfSQLMasterKeywords() {
		int nbrOfSQLMasterKeywords = 0;
		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			if (isAsKeyword[index]) {
				continue;
			}

			// SQLMasterKeywordAlreadyFound may merge union all into one token and
			// DDLMasterKeywordAlreadyFound may merge phrases such as create table; each returns
			// true when the token starts a statement.
			if (SQLMasterKeywordAlreadyFound(values[index], index)) {
				isSQLMasterKeyword[index] = true;
				nbrOfSQLMasterKeywords++;
			}

			if (!isSQLMasterKeyword[index]) {
				if (DDLMasterKeywordAlreadyFound(values[index], index)) {
					isSQLMasterKeyword[index] = true;
					nbrOfSQLMasterKeywords++;
				}
			}

		}
		// The count sizes the segment arrays in initArrays2 and enlarges the bracket arrays;
		// segment ids start at 1, and the extra 10 leaves room above the count.
		numOfSQLMasterKeywords = nbrOfSQLMasterKeywords + 10;

	}

	// Remove redundant brackets
	private void removeBrackets() {
		hasRemovedBr = false;
		pendingSpaceCount = 0;
		brOpenIndex[0] = 0;

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			// Only closing brackets are examined; each finds its opening bracket through
			// brOpenIndex of its bracket id.
			if (!values[index].equals(")") || isAsKeyword[index]) {
				continue;
			}

			int l_posOfInnerOpenBr = brOpenIndex[bracketIndex[index]];

			// Doubled brackets: when this ) is followed by ) and its ( is preceded by (, the outer
			// pair is removed, so ((a)) becomes (a); the inner ( keeps the larger of both leading
			// space counts.
			if (getNextNoCommentToken(index).equals(")") && getPrevNonCommentToken(l_posOfInnerOpenBr).equals("(")) {
				int l_posOfOuterOpenBr = brOpenIndex[bracketIndex[getNextNoCommentPosition(index)]];
				spacesBeforeCurToken[l_posOfInnerOpenBr] = Math.max(spacesBeforeCurToken[l_posOfInnerOpenBr],
						spacesBeforeCurToken[l_posOfOuterOpenBr]);

				setTokenToNil(l_posOfOuterOpenBr, 1);
				setTokenToNil(getNextNoCommentPosition(index), 1);
				pendingSpaceCount++;
				hasRemovedBr = true;
			}

			// remove brackets after a master keyword when a master keyword or nothing follows them,
			// unless they hold a subquery
			if (searchStringContain("@" + getPrevNonCommentToken(l_posOfInnerOpenBr) + "@", MASTER_KEYWORDS) != false
					&& !isSQLMasterKeyword[getNextNoBracketPosition(l_posOfInnerOpenBr)]
					&& (getNextNoCommentToken(index).equals("")
							|| searchStringContain("@" + getNextNoCommentToken(index) + "@", MASTER_KEYWORDS))) {
				// For example where (a = 1) at the end of the text, or followed by order by, loses
				// its brackets, while from (select ...) keeps them because the first token inside
				// is an SQL master keyword. The first inner token inherits the bracket's leading
				// spaces.
				spacesBeforeCurToken[searchNextTokenPosAfterStartPos(l_posOfInnerOpenBr)] = Math.max(
						spacesBeforeCurToken[l_posOfInnerOpenBr],
						spacesBeforeCurToken[searchNextTokenPosAfterStartPos(l_posOfInnerOpenBr)]);
				setTokenToNil(l_posOfInnerOpenBr, 1);
				setTokenToNil(index, 1);
				pendingSpaceCount++;
				hasRemovedBr = true;
			}
		}
	}

	// Init the arrays related with brackets
	private void initBrRealtedArryas() {
		// Bracket ids are handed out for every ( and for every SQL master keyword not right after
		// (, plus id 0 for the top level, so the arrays are sized by both counts plus 10.
		numOfRealBr = numOfRealBr + numOfSQLMasterKeywords + 10;
		brDepth = new short[numOfRealBr]; // bracket level
		blankLineCounts = new short[numOfRealBr];
		brFirstToken = new short[numOfRealBr];
		brHasBreak = new boolean[numOfRealBr];
		brNoNewline = new boolean[numOfRealBr];
		brClosingIndent = new short[numOfRealBr];
		brChildCount = new short[numOfRealBr];
		brLastToken = new short[numOfRealBr];
		brIsSelect = new boolean[numOfRealBr];
		brClosed = new boolean[numOfRealBr];
		brIsJoin = new boolean[numOfRealBr];
		brIsFrom = new boolean[numOfRealBr];
		brIsWhere = new boolean[numOfRealBr]; // if bracket follewd by CASE
		brIsOn = new boolean[numOfRealBr];
		isInsertBracket = new boolean[numOfRealBr]; // if bracket in insert
													// statement
		brIsOrderBy = new boolean[numOfRealBr];
		blockHasLiteral = new boolean[numOfRealBr];
		brIsSubquery = new boolean[numOfRealBr];
		beforeBr = new String[numOfRealBr]; // the last token before the
											// bracket
		afterBr = new String[numOfRealBr]; // the first keyword after the
											// bracket
		brOpenIndex = new int[numOfRealBr];
	}

	// Assign br ids to all tokens // Assign its own br id to bracket token.
	private void assignBrIds() {
		short l_currentBrLvl = 0;
		short l_nbrOfCommentLinesBeforeSQL = 0;
		int l_maxNbrOfbrCnt = 0;
		int l_tBelongsToBr = 0;
		boolean l_tIsBetweenStartSQLAndMasterKeyword = false;
		brOpenIndex[0] = 0;
		index = 0;
		bracketIndex[index] = l_tBelongsToBr;
		// Id 0 is the top level: depth 0 and open.
		resetBracketState(l_maxNbrOfbrCnt);

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			bracketIndex[index] = l_tBelongsToBr;

			// Every unclaimed ( opens a new id one level deeper; ids grow in token order and are
			// never reused.
			if (values[index].equals("(") && !isAsKeyword[index]) {
				if (isSQLMasterKeyword[getNextNoBracketPosition(index)]) {
					l_tIsBetweenStartSQLAndMasterKeyword = true;
				}

				l_maxNbrOfbrCnt++;
				l_currentBrLvl++;
				l_tBelongsToBr = l_maxNbrOfbrCnt;

				bracketIndex[index] = l_tBelongsToBr;

				resetBracketState(l_tBelongsToBr);

				brDepth[l_tBelongsToBr] = l_currentBrLvl;
				brOpenIndex[l_tBelongsToBr] = index;
			}

			// An SQL master keyword not directly after ( opens a pseudo-bracket at the current
			// depth, marked brClosed, so each statement, such as each half of a UNION, gets its
			// own id; isNoBreakToken marks these keywords.
			if (isSQLMasterKeyword[index]) {
				if (!getPrevNonCommentToken(index).equals("(")) {
					l_maxNbrOfbrCnt++;
					l_tBelongsToBr = l_maxNbrOfbrCnt;
					bracketIndex[index] = l_tBelongsToBr;
					resetBracketState(l_tBelongsToBr);
					brClosed[l_tBelongsToBr] = true;
					isNoBreakToken[index] = true;
					brDepth[l_tBelongsToBr] = l_currentBrLvl;
					brOpenIndex[l_tBelongsToBr] = index;
				}
			}

			// A comment starting a source line before a statement gets the id the next opener will
			// receive, so it is formatted with that statement; only the first such comment line
			// counts.
			if ((emptyLineNum[index] > 0 || index == 1) && commentToken[index]
					&& l_nbrOfCommentLinesBeforeSQL == 0 && isSQLMasterKeyword[getNextNoBracketPosition(index)]) {
				if (!l_tIsBetweenStartSQLAndMasterKeyword) {
					l_nbrOfCommentLinesBeforeSQL++;
					l_tBelongsToBr = l_maxNbrOfbrCnt + 1;
					bracketIndex[index] = l_tBelongsToBr;
				}
			}

			if (isSQLMasterKeyword[index] && !isAsKeyword[index]) {
				l_tIsBetweenStartSQLAndMasterKeyword = false;
				l_nbrOfCommentLinesBeforeSQL = 0;
			}

			// Trace x in (select a union select b): ( is id 1 at depth 1, union and the second
			// select open pseudo ids 2 and 3 at depth 1; at ) the pseudo id 3 is mapped back to id
			// 1, the open bracket at that depth, and findParentBracket then returns 0.
			if (values[index].equals(")") && !isAsKeyword[index]) {
				l_currentBrLvl--;
				if (l_currentBrLvl < 0) {
					l_currentBrLvl = 0;
				}

				if (brClosed[l_tBelongsToBr]) {
					l_tBelongsToBr = findSameLevelBracket(l_tBelongsToBr);
					bracketIndex[index] = l_tBelongsToBr;
				}

				l_tBelongsToBr = findParentBracket(l_tBelongsToBr);
			}
		}
	}

	// Get information for keywords before and after of all brackets.
	private void dealWithBr() {
		// Last unclaimed token that is not a bracket; it becomes beforeBr of the next (, so
		// function names such as decode or cast can be tested.
		String l_brPrecedingT = "";

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			int l_tBelongsToBr = bracketIndex[index];

			if (isAsKeyword[index]) {
				continue;
			}

			if (values[index].equals("(")) {
				beforeBr[l_tBelongsToBr] = l_brPrecedingT;
			}

			// afterBr records the SQL master keyword inside each id; for a pseudo-bracket that is
			// the keyword that opened it.
			if (isSQLMasterKeyword[index]) {
				afterBr[l_tBelongsToBr] = values[index];
			}

			if (values[index].equals("(") || values[index].equals(")")) {
				continue;
			}

			l_brPrecedingT = values[index];
		}
	}

	// Get infomation for specified keywords after a bracket
	private void dealWithKeywordsAfterBr() {

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			if (isAsKeyword[index]) {
				continue;
			}

			// brIsJoin marks every id that holds an SQL master keyword; later passes treat such
			// ids as statement scopes.
			if (isSQLMasterKeyword[index]) {
				brIsJoin[bracketIndex[index]] = true;
			}

			// A => inside a bracket marks a named-parameter list.
			if (values[index].equals("=>")) {
				brNoNewline[bracketIndex[index]] = true;
			}
			if (values[index].equals("(")) {

				String l_lastNoBracketNoComment = getLastNoBracketNoComment(index);
				String l_nextNoBracketNoComment = getNextNoBracketNoComment(index);

				if (l_lastNoBracketNoComment.equalsIgnoreCase("XMLTable")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("XMLExists")) {
					blockHasLiteral[bracketIndex[index]] = true;
				}

				// SQL master keyword of the statement around the token before this (, read through
				// afterBr of that token's bracket id.
				String l_brPrecedingSQLMasterKeyword = afterBr[bracketIndex[getLastNoBracketPosition(index)]];

				// Column and value lists of INSERT statements, and any bracket right after values.
				if (l_lastNoBracketNoComment.equalsIgnoreCase("values") || isInsert(l_brPrecedingSQLMasterKeyword)
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("insert into")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("ins into")) {
					isInsertBracket[bracketIndex[index]] = true;
				}

				// Brackets of CREATE statements, CTEs, UPDATE ... SET (...) and OPENQUERY get
				// their own lines in calculateLineBreaks.
				if (l_brPrecedingSQLMasterKeyword.toLowerCase().startsWith("create")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("declare global temporary table")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("with")
						|| isUpdate(l_brPrecedingSQLMasterKeyword) && l_lastNoBracketNoComment.equalsIgnoreCase("set")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("OPENQUERY")) {
					brIsOn[bracketIndex[index]] = true;
				}

				// A condition bracket after where, having, and, not, or, when or on, unless it
				// holds a statement.
				if (!brIsJoin[bracketIndex[index]] && (l_lastNoBracketNoComment.equalsIgnoreCase("where")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("having")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("and")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("not")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("or")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("when")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("on"))) {
					brIsFrom[bracketIndex[index]] = true;
				}

				// A bracket whose first inner token is case.
				if (getNextNoBracketNoComment(index).equalsIgnoreCase("case")) {
					brIsWhere[bracketIndex[index]] = true;
				}
				// over (partition by ...) is broken like a list.
				if (l_lastNoBracketNoComment.equalsIgnoreCase("over")
						&& l_nextNoBracketNoComment.equalsIgnoreCase("partition by")) {
					brIsSubquery[bracketIndex[index]] = true;
				}
			}
		}
	}

	private void initArrays2() {

		// Per-segment arrays indexed by the segment id stored in tokenIndentLevels. tokenLevels
		// defaults to numberOfTokens, so a segment whose end is never seen counts as ending at the
		// last token.
		sqlBrCount = new int[numOfSQLMasterKeywords];
		indentLevels = new short[numOfSQLMasterKeywords]; // indent of SQL
		bracketStartIndex = new int[numOfSQLMasterKeywords];
		tokenLevels = new int[numOfSQLMasterKeywords]; // last token of SQL
		blockIndentFloor = new short[numOfSQLMasterKeywords];
		tokenOffsets = new short[numOfSQLMasterKeywords]; // longest keyword
		for (int i = 0; i <= numOfSQLMasterKeywords - 1; ++i) {
			indentLevels[i] = 0;
			bracketStartIndex[i] = 0;
			tokenLevels[i] = numberOfTokens;
			blockIndentFloor[i] = 0;
			tokenOffsets[i] = 0;
			sqlBrCount[i] = 0;

		}

	}

	// Assign every SQL segment has a id. //Start SQL from
	// beginning//Start new SQL after brackets of same level//End current SQL
	private void assignSqlSegments() {
		// l_currentSQLCnt is the segment new tokens belong to; l_completeNewSQLStartedAtBr is the
		// bracket id where the current whole statement began.
		short l_maxNbrOfSQL = 0;
		int l_completeNewSQLStartedAtBr = 0;
		short l_currentSQLCnt = 0;
		boolean l_tIsBetweenStartSQLAndMasterKeyword = false;

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			int l_lastPos = findLastPosition(index);
			int l_nextPos = searchNextTokenPosAfterStartPos(index);
			String l_nextNoComment = getNextNoCommentToken(index);
			int l_nextNoCommentPos = noCommentPostion;

			// alignedFlags marks tokens inside a statement; it carries forward until a token with
			// endsStatement, and carried tokens take the current segment id.
			if (alignedFlags[l_lastPos] && !endsStatement[l_lastPos]) {
				alignedFlags[index] = true;
				tokenIndentLevels[index] = l_currentSQLCnt;
			} else {
				alignedFlags[index] = false;
			}

			// A segment opens at an unclaimed ( or at a comment starting a source line (or the
			// first token) when the next non-comment token is an SQL master keyword.
			if ((values[index].equals("(") && !isAsKeyword[index]
					|| commentToken[index] && (emptyLineNum[index] > 0 || index == 1))
					&& !l_tIsBetweenStartSQLAndMasterKeyword) {

				if (isSQLMasterKeyword[l_nextNoCommentPos]) {
					l_maxNbrOfSQL++;
					l_currentSQLCnt = l_maxNbrOfSQL;
					tokenIndentLevels[index] = l_currentSQLCnt;
					indentLevels[l_currentSQLCnt] = brDepth[bracketIndex[index]];
					// Nested openers count as extra depth: for ((select, countOpenBracketsAhead
					// adds 1 for the second (.
					indentLevels[l_currentSQLCnt] += countOpenBracketsAhead(index);
					l_tIsBetweenStartSQLAndMasterKeyword = true;
					// isDotToken marks the first token of a segment, and bracketStartIndex records
					// its position.
					isDotToken[index] = true;
					bracketStartIndex[l_currentSQLCnt] = index;

					// Only a segment that starts outside any statement records a new statement
					// start bracket.
					if (!alignedFlags[index]) {
						l_completeNewSQLStartedAtBr = bracketIndex[index];
						brIsSelect[l_completeNewSQLStartedAtBr] = true;
						inSubQuery[index] = true;
						alignedFlags[index] = true;
					}
				}

			}

			// A keyword without a preceding opener starts its own segment at its bracket depth;
			// one right after an opener only clears the opener state.
			if (!isAsKeyword[index]) {
				if (isSQLMasterKeyword[index]) {
					if (!l_tIsBetweenStartSQLAndMasterKeyword) {
						l_maxNbrOfSQL++;
						l_currentSQLCnt = l_maxNbrOfSQL;
						tokenIndentLevels[index] = l_currentSQLCnt;
						indentLevels[l_currentSQLCnt] = brDepth[bracketIndex[index]];
						isDotToken[index] = true;
						bracketStartIndex[l_currentSQLCnt] = index;

						if (!alignedFlags[index]) {
							l_completeNewSQLStartedAtBr = bracketIndex[index];
							brIsSelect[l_completeNewSQLStartedAtBr] = true;
							inSubQuery[index] = true;
							alignedFlags[index] = true;
						}
					}

					l_tIsBetweenStartSQLAndMasterKeyword = false;
				}
			}

			// End markers are set only on unclaimed tokens and on merged literal or quoted-name
			// tokens, never on comment tokens.
			if (!isAsKeyword[index] || (isCommentToken[index]) || (isSpecialToken[index])
					|| doubleQuoteStarted[index]) {
				if (alignedFlags[index]) {
					if (index >= numberOfTokens) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						endsStatement[index] = true;
					}
					// A semicolon ends both the segment and the statement.
					if (isSemikolon(values[index])) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						endsStatement[index] = true;
					}

					// A ) followed by an SQL master keyword ends the segment, as in ) union
					// select; it also ends the statement when the following bracket is neither a
					// statement scope nor opened inside a statement.
					if (values[index].equals(")")) {
						if (isSQLMasterKeyword[l_nextNoCommentPos]) {
							inBracket[index] = true;
							tokenLevels[l_currentSQLCnt] = index;
							isAfterLineBreak[index] = true;
							if (!alignedFlags[brOpenIndex[bracketIndex[l_nextPos]]]
									&& !brIsJoin[bracketIndex[l_nextPos]]) {
								endsStatement[index] = true;
							}
						}

						if (brIsJoin[bracketIndex[index]]) {
							inBracket[index] = true;
							tokenLevels[l_currentSQLCnt] = index;
						}

						// A ) whose next token lies in a lower bracket id than the statement's
						// start bracket closes the whole statement.
						if (bracketIndex[l_nextPos] < l_completeNewSQLStartedAtBr) {
							endsStatement[index] = true;
						}

						// A closing bracket that ends a segment takes the segment id of its
						// opening bracket.
						if (inBracket[index]) {
							tokenIndentLevels[index] = tokenIndentLevels[brOpenIndex[bracketIndex[index]]];
						}
					}
					// The token before an SQL master keyword ends the segment, as a does in select
					// a union select b.
					if (isSQLMasterKeyword[l_nextNoCommentPos] && (values[index].equalsIgnoreCase("(")) == false
							&& !values[index].equalsIgnoreCase("when matched")
							&& !values[index].equalsIgnoreCase("when not matched")
							&& (values[index].equalsIgnoreCase(")")) == false && !l_tIsBetweenStartSQLAndMasterKeyword) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						isAfterLineBreak[index] = true;
					}

					// A / or RUN that starts a source line at the statement's bracket level ends
					// the statement, as in script files.
					if (bracketIndex[l_nextPos] == l_completeNewSQLStartedAtBr
							&& (l_nextNoComment.equalsIgnoreCase("Run") || l_nextNoComment.equals("/"))
							&& emptyLineNum[l_nextPos] > 0) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						endsStatement[index] = true;
					}

				}

				// After a segment ends inside a statement, tokens return to the nearest earlier
				// segment at a lower depth that is still open: in select a from (select b from t)
				// x, the inner segment ends at ) and x goes back to segment 1.
				if (inBracket[index] == true && endsStatement[index] == false) {
					boolean l_lowerSQLLvl_Found = false;
					short l_lowerSQLLvl = 0;

					for (short _lowerSQLIndex = (short) (l_currentSQLCnt - 1); _lowerSQLIndex >= 1
							&& !l_lowerSQLLvl_Found; _lowerSQLIndex--) {
						if (indentLevels[_lowerSQLIndex] < indentLevels[l_currentSQLCnt]
								&& tokenLevels[_lowerSQLIndex] > index) {
							l_lowerSQLLvl_Found = true;
							l_lowerSQLLvl = _lowerSQLIndex;
						}
					}

					if (l_lowerSQLLvl_Found) {
						l_currentSQLCnt = l_lowerSQLLvl;
					}
				}

			}

			// tokenOffsets keeps the longest master or join keyword per segment; initTokenState
			// turns it into groupDepth by adding 1.
			if ((isMasterKeyword[index] || isJoinKeyword[index])
					&& values[index].length() > tokenOffsets[tokenIndentLevels[index]]) {
				tokenOffsets[tokenIndentLevels[index]] = (short) values[index].length();

			}

			// An SQL master keyword inside a real bracket counts one character longer, so (select
			// gives 7 while a top-level select gives 6.
			if (isSQLMasterKeyword[index]) {
				if (brClosed[bracketIndex[index]] == true || lineBreakAfterSubSelectBr) {
					if (values[index].length() > tokenOffsets[tokenIndentLevels[index]]) {
						tokenOffsets[tokenIndentLevels[index]] = (short) values[index].length();
					}
				}

				else {
					if (values[index].length() + 1 > tokenOffsets[tokenIndentLevels[index]]) {
						tokenOffsets[tokenIndentLevels[index]] = (short) (values[index].length() + 1);
					}
				}

			}

		}
	}

	// Replace the bracket ids of the tokens that follow a completed SQL
	private void replaceSqlBrIds() {
		int l_brCntAfterCompleteSQL = 0;
		int l_brCntToReplace = 0;
		boolean l_tIsAfterCompleteSQL = false;

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			if (isDotToken[index]) {
				l_tIsAfterCompleteSQL = false;
			}

			// Between a statement end and the next segment start, tokens still carrying the id of
			// the token after the end are moved to the open bracket at the same depth, so they
			// leave the finished statement's scope.
			if (l_tIsAfterCompleteSQL && bracketIndex[index] == l_brCntToReplace) {
				bracketIndex[index] = l_brCntAfterCompleteSQL;
			}

			if (endsStatement[index]) {
				l_tIsAfterCompleteSQL = true;
				l_brCntToReplace = bracketIndex[searchNextTokenPosAfterStartPos(index)];

				if (!values[index].equals(")")) {
					l_brCntToReplace = bracketIndex[searchNextTokenPosAfterStartPos(index)];
					l_brCntAfterCompleteSQL = findSameLevelBracket(bracketIndex[index]);
				} else {
					l_brCntAfterCompleteSQL = findSameLevelBracket(
							bracketIndex[searchNextTokenPosAfterStartPos(index)]);
				}
			}
		}
	}

	// Clear info of unused bracket
	private void clearUnusedBrInfo() {
		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			// Ids used by tokens outside any statement lose their statement-only properties, so
			// INSERT and ON bracket rules never apply there.
			if (!alignedFlags[index]) {
				afterBr[bracketIndex[index]] = "";
				brIsOn[bracketIndex[index]] = false;
				isInsertBracket[bracketIndex[index]] = false;
			}
		}
	}
	short[] tokenOffsets; // length of the longest keyword of SQL
	boolean[] isSpecialToken;
    int currentLineNbr;

    // Marks, per bracket level, the tokens inside JOIN and JOIN ... ON regions.
    private void markJoinRegions() {
        // Join state is kept per bracket id, so a join inside a subquery does not affect the outer
        // statement.
        boolean[] l_brIsNowInJOIN = new boolean[numOfRealBr];
        boolean[] l_brIsNowInJOIN_ON = new boolean[numOfRealBr];
        for (int i = 0; i <= numOfRealBr - 1; i++) {
            l_brIsNowInJOIN[i] = false;
            l_brIsNowInJOIN_ON[i] = false;
        }

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            if (l_brIsNowInJOIN[bracketIndex[index]]) {
                isInJoin[index] = true;
                isInJoinOn[index] = l_brIsNowInJOIN_ON[bracketIndex[index]];
            } else {
                isInJoin[index] = false;
                isInJoinOn[index] = false;
            }
            // The first join keyword in a statement scope opens the region and is marked for a
            // line break before it.
            if (alignedFlags[index] && !isComment[index] && (!l_brIsNowInJOIN[bracketIndex[index]]) && isJoinKeyword[index]) {
                isBlockBreakBefore[index] = true;
                isInJoin[index] = true;
                l_brIsNowInJOIN[bracketIndex[index]] = true;
            }
            // ON inside a join region starts its condition part.
            if (alignedFlags[index] && !isComment[index] && l_brIsNowInJOIN[bracketIndex[index]] && values[index].equalsIgnoreCase("ON")) {
                isInJoinOn[index] = true;
                l_brIsNowInJOIN_ON[bracketIndex[index]] = true;
            }
            if (alignedFlags[index] && !isComment[index]) {
                // A segment end closes the region: isAliasToken marks the last token of a join,
                // isAlignedKeyword the last token of its ON condition.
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

                // The ) ending a statement that follows a join token, as in join (select ...),
                // ends the join held by the id just below this bracket's id.
                if (endsStatement[index] && values[index].equals(")") && brOpenIndex[bracketIndex[index]] > 0 && isInJoin[brOpenIndex[bracketIndex[index]] - 1]) {
                    isAliasToken[index] = true;
                    l_brIsNowInJOIN[bracketIndex[index] - 1] = false;
                    if (l_brIsNowInJOIN_ON[bracketIndex[index]]) {
                        isAlignedKeyword[index] = true;
                        l_brIsNowInJOIN_ON[bracketIndex[index] - 1] = false;
                    }
                }

                String l_nextNoComment = getNextNoCommentToken(index);
                int l_nextNoCommentPos = noCommentPostion;

                // The token before the next clause or join keyword closes the region, so each JOIN
                // ... ON starts a fresh region; ON itself does not close it.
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
        // Set at SELECT and cleared at the list end; while set, each token gets
        // followsSelectStart.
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
                // A SELECT keyword in a statement opens the list; isColonToken marks the keyword
                // itself.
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
                // The list ends at the token before the next master keyword, join keyword or ),
                // which gets isSelectListEnd.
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
                // FROM opens the region in a statement scope; a join keyword opens it too when
                // FROM was not seen in this id.
                if (!isInFrom[index] && (values[index].equalsIgnoreCase("from") || isJoinKeyword[index]) && (brIsJoin[l_currentbrCnt])) {
                    isFromStart[index] = true;
                    isInFrom[index] = true;
                    l_brIsNowInFROM[l_currentbrCnt] = true;
                }
                if (inBracket[index] && l_brIsNowInFROM[l_currentbrCnt]) {
                    isEndKeyword[index] = true;
                    l_brIsNowInFROM[l_currentbrCnt] = false;
                }
                // Besides clause and join keywords and ), a following with ends the FROM region,
                // as with table hints.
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

                // A ( right after a WHERE token keeps the new bracket id inside the WHERE region,
                // so bracketed conditions count as WHERE too.
                if (isInWhere[getPrevNonCommentPosition(index)] && values[index].equals("(") && !brIsJoin[l_currentbrCnt]) {
                    isInWhere[index] = true;
                    l_brIsNowInWHERE[l_currentbrCnt] = true;
                }

                if (inBracket[index] && l_brIsNowInWHERE[l_currentbrCnt]) {
                    isOnClause[index] = true;
                    l_brIsNowInWHERE[l_currentbrCnt] = false;
                }

                // && binds tighter than ||, so the check on the id below applies only to a
                // following ): a ) closes the region only when the enclosing id is not in WHERE
                // itself.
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
                // Same scheme for GROUP BY; isGroupByEnd marks the last token of the list.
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
                // Same scheme for ORDER BY; isOnKeyword marks the last token of the list.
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

            // Only unclaimed tokens in the SELECT list or FROM region, other than the SELECT
            // keyword itself, are examined.
            if ((isInSelectList[index] || isInFrom[index]) && !isAsKeyword[index] && !isColonToken[index]) {
                if (pattern.matcher(values[index]).find()) {
                    // An identifier that does not follow SELECT, the FROM start or a comma, and is
                    // followed by a comma or ends the list, is an alias: in select a b, c from t x
                    // where ..., b and x qualify, while a, c and t do not.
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
            // The segment's start token resets its width.
            if (isDotToken[index]) {
                sqlBrCount[l_currentSQLCnt] = 0;
            }

            if (alignedFlags[index]) {
                // Width is the token length plus its source spaces: select a from t sums to 6 + 2
                // + 5 + 2 = 15.
                sqlBrCount[l_currentSQLCnt] += values[index].length() + spacesBeforeCurToken[index];
            }

            // At a segment end its width is added to the nearest earlier segment of lower depth,
            // so an outer statement includes its subqueries.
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

        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            atLineStart[index] = false;
            // Tokens of a narrow segment get atLineStart, which calculateLineBreaks uses to drop
            // their line breaks; the segment's first token keeps its break through
            // isLineBreakExempt.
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
        // Counts CASE openings without a matching END; inCase marks tokens from CASE through its
        // END, and isCloseBracket on that END stops the carry.
        int l_nbrOfCaseWithoutEnd = 0;
        index = 1;
        while (index <= numberOfTokens) {
            if (values[index].equals("")) {
                index = searchNextTokenPosition(index + 1);
            }
            int l_lastPos = findLastPosition(index);

            if (inCase[l_lastPos] && !isCloseBracket[l_lastPos]) {
                inCase[index] = true;
                if (!isAsKeyword[index]) {
                    if (alignedFlags[index] && values[index].equalsIgnoreCase("case")) {
                        l_nbrOfCaseWithoutEnd++;
                    }
                    // Outside statements, a BEGIN not followed by a semicolon also opens a level,
                    // so the END of a begin block nested in a procedural CASE does not close the
                    // CASE.
                    if (!alignedFlags[index] && (values[index].equalsIgnoreCase("case") || (values[index].equalsIgnoreCase("begin") && !isSemikolon(getNextNonEmptyToken(index))))) {
                        l_nbrOfCaseWithoutEnd++;
                    }

                    if (values[index].equalsIgnoreCase("end")) {
                        l_nbrOfCaseWithoutEnd--;
                    }

                    if (values[index].equalsIgnoreCase("end") && l_nbrOfCaseWithoutEnd == 0) {
                        isCloseBracket[index] = true;
                    }
                }
            } else if (!isAsKeyword[index] && values[index].equalsIgnoreCase("case") && !isSemikolon(getNextNonEmptyToken(index))) {
                l_nbrOfCaseWithoutEnd++;
                inCase[index] = true;
            }
            // The last token closes any open CASE region.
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
            // Starts the token with the previous token's level and the break it requested after
            // itself.
            initTokenState();
            handleComment();
            checkEmptyLineBreaks();

            // Statement tokens follow the SQL clause rules and other tokens the procedural and
            // script rules; tokens bound to a matched phrase skip both.
            if (!isAsKeyword[index]) {
                if (matchedTokenCount == 0) {
                    if (alignedFlags[index]) {
                        setLineBreaks();
                        setSpecialLineBreaks();
                    }

                    if (!alignedFlags[index]) {
                        applyKeywordRules();
                    }
                }
            }

            boolean l_applySpaceLineBreakAlignmentRulesForThisT = true;
            // For SELECT DISTINCT, SELECT sets matchedTokenCount to 2 and is processed normally;
            // DISTINCT then skips the rules, and the break SELECT requested after itself moves
            // behind DISTINCT, so the pair stays on one line.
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
                hasPendingComment = false;
            }

            // With suppressComment, comment tokens are not emitted; finalFormat skips them through
            // curPositionIsValid.
            curPositionIsValid[index] = !isComment[index] || !suppressComment;

            if (curPositionIsValid[index]) {
                modifySpaces();
                if (l_applySpaceLineBreakAlignmentRulesForThisT) {
                    // Order matters: breaks are decided first, then alignment shift, spacing and
                    // indentation, and addLineBreaks records the new line's indentation before the
                    // token's own alignment is computed against it.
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

                if (!curPositionNoFormat[index]) {
                    applyCaseConversion();
                    markAsLiteral();
                }
                addToOutput();
            }
            // Runs for suppressed comments too, so the running column and the pending break stay
            // in step.
            computeIndent();
            index++;
        }
    }

    private void reset() {
        // Clears all alignment groups; only the second set of align arrays is used by alignToken.
        for (int i = 1; i <= indentWidth; i++) {
            alignTokenCnt[i] = 0;
            alignTokenCnt2[i] = 0;
            resetAlignEntry(i, 0);
        }
        curLevel = 0;
        baseIndent = 0;
        alignDepth = 0;
        curToken = "";
        pre = "";
        currentLineNbr = 0;
        matchedTokenCount = 0;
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
        // numLineBreak holds the break the previous token asked for after itself.
        numLineBreakBeforeCurToken = numLineBreak;
        closingIndentCount = 0;
        joinIndent = 0;
        breakSpaces = 0;
        followIndentDelta = 0;
        // blockType carries forward from the previous token until a keyword records a new one.
        blockType[index] = blockType[findLastPosition(index)];
        numbersAroundComma = false;
        // With select as the longest keyword of the segment, groupDepth is 7, so content lines
        // start 7 columns deeper than their keyword level.
        if (isSpacesPerLevelDynamic && alignedFlags[index]) {
            groupDepth = (short) (tokenOffsets[tokenIndentLevels[index]] + 1);
        } else {
            groupDepth = numberOfSpaces;
        }
    }
	String sqlString;
	short[] tokenBracketLevels;
	short[] tokenTabLevels;
	/**
	 * Per line, the column up to which showIndent draws | marks: the line's base indentation
	 * without alignment.
	 */
	short[] indentMarkLimit = new short[tokenCapacity];
	boolean lineCommentOpen;
	/**
	 * Not set by init, so it stays false and a semicolon remains on the line of the token before
	 * it.
	 */
	boolean lineBreakBeforeSemicolon;
	boolean prefixCommentLines;

	private void finalFormat() {
		int currentLineNumber = 0;
		int numberOfTokenPerLine = 0;
		StringBuilder l_initialIndentationString = new StringBuilder();
		// initialIndentation blanks are written at the start of every output line.
		for (int l_blankCnt = 1; l_blankCnt <= initialIndentation; l_blankCnt++) {
			l_initialIndentationString.append(" ");
		}
		index = 1;
		while (index <= numberOfTokens) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}
			// FORMAT_OFF tokens are written with their source line breaks and spaces; the line
			// counter still advances so lineTab stays in step with the other tokens.
			if (curPositionNoFormat[index]) {
				currentLineNumber += lineBreaksBeforeCurToken[index];
				for (int i = 1; i <= emptyLineNum[index]; i++) {
					addToFormatResultStr(LINE_SEPARATOR);
				}
				String l_blankString = spaces[Math.min(MAX_SPACES_NUMBER, numOfSpaces[index])];
				addToFormatResultStr(new StringBuilder(String.valueOf(l_blankString)).append(values[index]).toString());
			} else if (curPositionIsValid[index]) {
				// Each line break writes a separator except before the first line, so the output
				// does not start with an empty line; calculateLineBreaks gives the first token one
				// break so its indentation is written.
				for (int i = 1; i <= lineBreaksBeforeCurToken[index]; i++) {
					numberOfTokenPerLine = 0;
					if (++currentLineNumber > 1) {
						addToFormatResultStr(LINE_SEPARATOR_2);
					}
					addToFormatResultStr(l_initialIndentationString.toString());
					StringBuilder l_indentTString = new StringBuilder();
					if (showIndent || isUseTab) {
						for (int l_indentCnt = 0; l_indentCnt < lineTab[currentLineNumber]; l_indentCnt++) {
							// showIndent draws | at every numberOfSpaces-th column below the base
							// indentation and blanks elsewhere.
							if (showIndent && l_indentCnt % numberOfSpaces == 0 && l_indentCnt < indentMarkLimit[currentLineNumber]) {
								l_indentTString.append("|");
							} else if (isUseTab) {
								// Tab mode: with numberOfSpaces 2 and lineTab 4, tabs are added at
								// columns 1 and 3, giving two tabs.
								if (l_indentCnt > 0 && (l_indentCnt + 1) % numberOfSpaces == 0) {
									l_indentTString.append("\t");
								}
								if (lineTab[currentLineNumber] % numberOfSpaces > 0 && lineTab[currentLineNumber]
										- l_indentCnt + 1 < lineTab[currentLineNumber] % numberOfSpaces) {
									l_indentTString.append(" ");
								}
							} else {
								l_indentTString.append(" ");
							}
						}
						addToFormatResultStr(l_indentTString.toString());
					} else {
						addToFormatResultStr(spaces[Math.min(MAX_SPACES_NUMBER, lineTab[currentLineNumber])]);
					}
				}
				addToFormatResultStr(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index])]);
				// Pseudo-code view writes only the first three tokens of each line, followed by "
				// ...".
				if (showPseudoCode) {
					if (++numberOfTokenPerLine <= 3) {
						addToFormatResultStr(values[index]);
					}
					if (numberOfTokenPerLine == 3) {
						addToFormatResultStr(" ...");
					}
				} else {
					addToFormatResultStr(values[index]);
				}
			}
			index++;
		}
	}

	private void handleComment() {
		if (isComment[index]) {
			// A block comment start gets its own line when lineBreakBeforeParaComment is on.
			if (blockCommentStart[index] && lineBreakBeforeParaComment) {
				numLineBreakBeforeCurToken = 1;
			}
			// line comments that cannot stay on their own line are turned into block comments
			if ((oneLineSQL || replaceComment || isLineCommentCandidate[index] && emptyLineNum[index] == 0 && index > 1) && !suppressComment) {
				if (isAlterKeyword[index]) {
					lineCommentOpen = true;
					values[index] = new StringBuilder("/*").append(values[index]).toString();
				}
				if (commentLineEnd[index] && lineCommentOpen) {
					values[index] = new StringBuilder(String.valueOf(values[index])).append("*/").toString();
					lineCommentOpen = false;
				}
			}
			// prefixCommentLines is not set by init; when on, block comment tokens that start a
			// source line get a -- prefix.
			if (prefixCommentLines && blockCommentFlag[index] && emptyLineNum[index] > 0) {
				values[index] = new StringBuilder("-- ").append(values[index]).toString();
			}
			// A line comment that followed code on the same source line stays on that line.
			if (isAlterKeyword[index] && numLineBreakBeforeCurToken > 0 && emptyLineNum[index] == 0) {
				numLineBreakBeforeCurToken = 0;
			}
			if (isAlterKeyword[index] && lineBreakBeforeLineComment) {
				numLineBreakBeforeCurToken = 1;
			}
		}
	}

	private void appendLiteral(StringBuilder p_literal_sb, int p_indexForLiteral) {
		if (inLiteral[index]) {
			if (!isCommaSeparatedList[index]) {
				int x;
				for (x = 0; x < spacesBeforeCurToken[index]; x += MAX_SPACES_NUMBER) {
					p_literal_sb.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index] - x)]);
				}
				for (x = 1; x <= emptyLineNum[index]; x++) {
					p_literal_sb.append(LINE_SEPARATOR);
				}
				p_literal_sb.append(values[index]);
				if (isCommentToken[index]) {
					values[p_indexForLiteral] = p_literal_sb.toString();
				}
				setTokenToNil(index, 1);
				isCommaSeparatedList[index] = false;
				inLiteral[index] = false;
				isCommentToken[index] = false;
				return;
			}
			isCommentToken[index] = true;
			p_literal_sb.append(values[index]);
		}
	}

	private void appendBlock(StringBuilder p_block_sb, int p_indexForBlock) {
		if (concatOperand[index]) {
			if (!blockEnd[index]) {
				int x;
				for (x = 0; x < spacesBeforeCurToken[index]; x += MAX_SPACES_NUMBER) {
					p_block_sb.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index] - x)]);
				}
				for (x = 1; x <= emptyLineNum[index]; x++) {
					p_block_sb.append(LINE_SEPARATOR);
				}
				p_block_sb.append(values[index]);
				if (isSpecialToken[index]) {
					values[p_indexForBlock] = p_block_sb.toString();
				}
				setTokenToNil(index, 1);
				blockEnd[index] = false;
				concatOperand[index] = false;
				isSpecialToken[index] = false;
				return;
			}
			isSpecialToken[index] = true;
			p_block_sb.append(values[index]);
		}
	}

	private void appendDoubleQuote(StringBuilder p_doubleQuote_sb, int p_indexForDoubleQuote) {
		if (inDoubleQuote[index]) {
			if (!doubleQuoteEnd[index]) {
				int x;
				for (x = 0; x < spacesBeforeCurToken[index]; x += MAX_SPACES_NUMBER) {
					p_doubleQuote_sb.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index] - x)]);
				}
				for (x = 1; x <= emptyLineNum[index]; x++) {
					p_doubleQuote_sb.append(LINE_SEPARATOR);
				}
				p_doubleQuote_sb.append(values[index]);
				if (doubleQuoteStarted[index]) {
					values[p_indexForDoubleQuote] = p_doubleQuote_sb.toString();
				}
				setTokenToNil(index, 1);
				doubleQuoteEnd[index] = false;
				inDoubleQuote[index] = false;
				doubleQuoteStarted[index] = false;
				return;
			}
			doubleQuoteStarted[index] = true;
			p_doubleQuote_sb.append(values[index]);
		}
	}

	private void checkEmptyLineBreaks() {
		// Keeps the source line break before line comments, block comments and literal lines in
		// XMLTable brackets that started a source line.
		if (emptyLineNum[index] > 0) {
			if (isAlterKeyword[index]) {
				numLineBreakBeforeCurToken = 1;
			}
			if (blockCommentFlag[index]) {
				numLineBreakBeforeCurToken = 1;
			}
			if (isCommaSeparatedList[index] && blockHasLiteral[bracketIndex[index]]) {
				numLineBreakBeforeCurToken = 1;
			}
		}
	}

	private void setLineBreaks() {
		String l_lastNoBracketNoComment = getLastNoBracketNoComment(index);
		int l_lastNoBracketNoCommentPos = noCommentPostion;
		int l_brPos = bracketIndex[index];
		String l_nextNoBracketNoComment = getNextNoBracketNoComment(index);
		// brIsOrderBy marks ids whose commas may break lines: statement scopes, CREATE and CTE
		// brackets, INSERT lists and brackets after a master keyword.
		if ((values[index].equals("(") || brClosed[l_brPos])
				&& (brIsJoin[l_brPos] || brIsOn[l_brPos] || isInsertBracket[l_brPos] || isMasterKeyword[l_lastNoBracketNoCommentPos])) {
			brIsOrderBy[l_brPos] = true;
		}
		if (values[index].equals("(")) {
			// IN lists other than subqueries break at commas; brHasBreak also makes calculateTabs
			// align the following lines just after the (.
			if (l_lastNoBracketNoComment.equalsIgnoreCase("in")) {
				if (!isSelect(l_nextNoBracketNoComment)) {
					brIsOrderBy[bracketIndex[index]] = true;
					brHasBreak[bracketIndex[index]] = true;
				}
			} else if (isSQLMasterKeyword[getNextNoBracketPosition(index)] && searchStringContain(new StringBuilder("@")
					.append(l_lastNoBracketNoComment).append("@").toString(), FUNCTIONS)) {
				brHasBreak[bracketIndex[index]] = true;
			} else if (brIsSubquery[bracketIndex[index]]) {
				brIsOrderBy[bracketIndex[index]] = true;
				brHasBreak[bracketIndex[index]] = true;
			}
		}
		// Statement keywords get a line before and after; set operators skip the keyword-specific
		// rules and only double the breaks with isDoubleLinebreakUNION.
		if (isSQLMasterKeyword[index]) {
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
			moveForward();
			if (!values[index].equalsIgnoreCase("union") && !values[index].equalsIgnoreCase("union all")
					&& !values[index].equalsIgnoreCase("Except") && !values[index].equalsIgnoreCase("Minus")
					&& !values[index].equalsIgnoreCase("intersect")) {
				checkSqlKeywords();
				// SELECT DISTINCT, SELECT ALL, SELECT * and INSERT INTO are bound into one unit
				// through matchedTokenCount.
				if (isSelect(values[index])) {
					String l_nextT = getNextNonEmptyToken(index);
					if (l_nextT.equalsIgnoreCase("distinct") || l_nextT.equalsIgnoreCase("all")
							|| l_nextT.equalsIgnoreCase("*")) {
						matchedTokenCount = 2;
						hasPendingComment = true;
					}
				}
				if (isInsert(values[index])) {
					String l_nextT = getNextNonEmptyToken(index);
					if (l_nextT.equalsIgnoreCase("into")) {
						matchedTokenCount = 2;
						hasPendingComment = true;
					}
				}
			} else if (isDoubleLinebreakUNION) {
				numLineBreakBeforeCurToken = 2;
				numLineBreakAfterCurToken = 2;
			}
		}
		// Clause keywords in a statement are moved one level left on their own line and indent
		// what follows by one level: FROM at baseIndent 7 with groupDepth 7 starts at column 0,
		// its content at 7.
		if ((isMasterKeyword[index] || values[index].equalsIgnoreCase("set") && isUpdate(afterBr[bracketIndex[index]]))
				&& brIsJoin[bracketIndex[index]]) {
			moveForward();
			checkSqlKeywords();
			closingIndentCount = 1;
			followIndentDelta = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (isMasterKeyword[index] && brIsSubquery[bracketIndex[index]]) {
			moveForward();
			checkSqlKeywords();
			closingIndentCount = 1;
			followIndentDelta = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (isMasterKeyword[index] && blockHasLiteral[bracketIndex[index]]) {
			moveForward();
			checkSqlKeywords();
			closingIndentCount = 1;
			followIndentDelta = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("on") && isInJoin[index]) {
			moveForward();
			checkSqlKeywords();
			// With setIndentJoinOn, ON stays at the join's content level instead of moving back.
			if (setIndentJoinOn) {
				closingIndentCount = 0;
			} else {
				closingIndentCount = 1;
			}
			followIndentDelta = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("next") && lastKeyword.equalsIgnoreCase("Fetch")) {
			moveForward();
			checkSqlKeywords();
			numLineBreakBeforeCurToken = 0;
			numLineBreakAfterCurToken = 1;
		}
		// These only get moveForward, which marks them as keywords for case conversion.
		if (values[index].equalsIgnoreCase("between") || values[index].equalsIgnoreCase("values")
				|| values[index].equalsIgnoreCase("in")) {
			moveForward();
		}
		if (values[index].equalsIgnoreCase("as") && getNextNoCommentToken(index).equalsIgnoreCase("WITH")) {
			numLineBreakAfterCurToken = 1;
		}
		if (isBlockBreakBefore[index]) {
			followIndentDelta = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
			moveForward();
			checkSqlKeywords();
		}
		// CASE indents its content two levels: one for WHEN, THEN and ELSE, which move back one,
		// and one for their content. It starts a line unless it follows ( and only with
		// comma-after style or lineBreakCase.
		if (values[index].equalsIgnoreCase("case")) {
			moveForward();
			followIndentDelta = 2;
			if (!findToken(index).equals("(") && (lineBreakAfterComma && !lineBreakBeforeComma || lineBreakCase)) {
				numLineBreakBeforeCurToken = 1;
			}
			isBlockOpen[index] = true;
		}
		if (values[index].equalsIgnoreCase("when") && inCase[index]) {
			isBlockOpen[index] = true;
			moveForward();
			numLineBreakBeforeCurToken = 1;
			closingIndentCount = 1;
			followIndentDelta = 1;
		}
		if (values[index].equalsIgnoreCase("then") && inCase[index]) {
			isBlockOpen[index] = true;
			moveForward();
			numLineBreakBeforeCurToken = 1;
			if (!caseThenIndention) {
				closingIndentCount = 1;
				followIndentDelta = 1;
			}
		}
		if (values[index].equalsIgnoreCase("else") && inCase[index]) {
			isBlockOpen[index] = true;
			moveForward();
			numLineBreakBeforeCurToken = 1;
			if (!caseElseIndention) {
				closingIndentCount = 1;
				followIndentDelta = 1;
			}
		}
		if (values[index].equalsIgnoreCase("end")) {
			moveForward();
			if (inCase[index]) {
				isBlockOpen[index] = true;
			}
			numLineBreakBeforeCurToken = 1;
			// Undoes the followIndentDelta of 2 set by CASE.
			closingIndentCount = 2;
		}
		if (values[index].equalsIgnoreCase("||")) {
			moveForward();
			if (lineBreakAfterConcat) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeConcat) {
				numLineBreakBeforeCurToken = 1;
			}
		}
		if (values[index].equalsIgnoreCase("or")) {
			moveForward();
			if (lineBreakAfterAndOr) {
				numLineBreakAfterCurToken = 1;
			}
			if (isAndOrAligned) {
				numLineBreakBeforeCurToken = 1;
			}
			if (!andOrIndention && isAndOrAligned) {
				closingIndentCount = 1;
				followIndentDelta = 1;
			}
		}
		if (values[index].equalsIgnoreCase("and")) {
			moveForward();
			// pre holds the previous keyword passed through moveForward, so the AND of BETWEEN x
			// AND y gets no line break.
			if (!pre.equalsIgnoreCase("between")) {
				if (lineBreakAfterAndOr) {
					numLineBreakAfterCurToken = 1;
				}
				if (isAndOrAligned) {
					numLineBreakBeforeCurToken = 1;
				}
				if (!andOrIndention && isAndOrAligned) {
					closingIndentCount = 1;
					followIndentDelta = 1;
				}
			}
		}
		// Commas inside list-like ids, except after LIMIT or OFFSET, may break the line.
		if (values[index].equals(",") && brIsOrderBy[bracketIndex[index]] && !curToken.equalsIgnoreCase("LIMIT")
				&& !curToken.equalsIgnoreCase("OFFSET")) {
			brLastToken[bracketIndex[index]] = (short) (brLastToken[bracketIndex[index]] + 1);
			// commaCount is a running total across brackets and is compared with the thresholds
			// below. brLastToken counts per bracket.
			commaCount++;
			// In decode the 1st, 3rd and 5th commas break, so decode(x, 1, 'a', 2, 'b') puts each
			// search and result pair on its own line.
			if (beforeBr[bracketIndex[index]].equalsIgnoreCase("decode")) {
				if (brLastToken[bracketIndex[index]] % 2 > 0) {
					// A comma touching integers on both sides, as in 1,2, keeps the line; when a
					// space intervenes the helpers return no number, parseInt throws and the break
					// applies.
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
					} catch (NumberFormatException e) {
						numbersAroundComma = false;
						if (lineBreakAfterComma) {
							numLineBreakAfterCurToken = 1;
						}
						if (lineBreakBeforeComma) {
							numLineBreakBeforeCurToken = 1;
						}
					}
				}
			} else if (beforeBr[bracketIndex[index]].equalsIgnoreCase("in")) {
				if (commaCount >= numberCommasInList) {
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
					} catch (NumberFormatException e) {
						numbersAroundComma = false;
						if (lineBreakAfterComma) {
							numLineBreakAfterCurToken = 1;
						}
						if (lineBreakBeforeComma) {
							numLineBreakBeforeCurToken = 1;
						}
					}
				}
			} else if (isInsertBracket[bracketIndex[index]]) {
				if (commaCount >= numberCommasINSERT) {
					if (lineBreakAfterComma) {
						numLineBreakAfterCurToken = 1;
					}
					if (lineBreakBeforeComma) {
						numLineBreakBeforeCurToken = 1;
					}
					numbersAroundComma = false;
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
						numLineBreakAfterCurToken = 0;
						numLineBreakBeforeCurToken = 0;
					} catch (NumberFormatException e) {}
				}
			} else if (commaCount >= numberCommas) {
				if (!isInGroupBy[index] && !isInOrderBy[index]) {
					if (lineBreakAfterComma) {
						numLineBreakAfterCurToken = 1;
					}
					if (lineBreakBeforeComma) {
						numLineBreakBeforeCurToken = 1;
					}
					numbersAroundComma = false;
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
						numLineBreakAfterCurToken = 0;
						numLineBreakBeforeCurToken = 0;
					} catch (NumberFormatException e) {}
				} else if (isInGroupBy[index] && stackListGROUPBY || isInOrderBy[index] && stackListORDERBY) {
					if (lineBreakAfterComma) {
						numLineBreakAfterCurToken = 1;
					}
					if (lineBreakBeforeComma) {
						numLineBreakBeforeCurToken = 1;
					}
				}
			}
		}
		// lineBreakBeforeSemicolon is not set by init, so a semicolon stays on its line and the
		// next token starts a new one.
		if (isSemikolon(values[index])) {
			if (lineBreakBeforeSemicolon) {
				numLineBreakBeforeCurToken = 1;
			} else {
				numLineBreakBeforeCurToken = 0;
			}
			numLineBreakAfterCurToken = 1;
		}
	}

	private void setSpecialLineBreaks() {
		String l_lastNoBracketNoComment = getLastNoBracketNoComment(index);
		if (values[index].equalsIgnoreCase("(")) {
			// decode and fields brackets break at commas and align their lines after the (.
			if (l_lastNoBracketNoComment.equalsIgnoreCase("decode")
					|| l_lastNoBracketNoComment.equalsIgnoreCase("fields")) {
				brIsOrderBy[bracketIndex[index]] = true;
				brHasBreak[bracketIndex[index]] = true;
			}
			if (blockHasLiteral[bracketIndex[index]]) {
				brIsOrderBy[bracketIndex[index]] = true;
			}
		}
		// In XMLTable and XMLExists brackets COLUMNS and PASSING start new lines.
		if (blockHasLiteral[bracketIndex[index]]) {
			if (values[index].equalsIgnoreCase("columns")) {
				moveForward();
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 0;
			}
			if (values[index].equalsIgnoreCase("passing")) {
				moveForward();
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 0;
			}
		}
		if ((values[index].equalsIgnoreCase("Rollup") || values[index].equalsIgnoreCase("Cube"))
				&& getPrevNonCommentToken(index).equalsIgnoreCase("with")) {
			moveForward();
		}
		if ((values[index].equalsIgnoreCase("Rollup") || values[index].equalsIgnoreCase("Cube"))
				&& getPrevNonCommentToken(index).equalsIgnoreCase("by")) {
			moveForward();
		}
		if (values[index].equalsIgnoreCase("ALL") && getPrevNonCommentToken(index).equalsIgnoreCase("Insert")) {
			moveForward();
			numLineBreakBeforeCurToken = 0;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("FIRST") && getPrevNonCommentToken(index).equalsIgnoreCase("Insert")) {
			moveForward();
			numLineBreakBeforeCurToken = 0;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("start with")) {
			moveForward();
			numLineBreakBeforeCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("connect by")) {
			moveForward();
			numLineBreakBeforeCurToken = 1;
		}
		// A token starting with & starts a new line.
		if (values[index].startsWith("&")) {
			numLineBreakBeforeCurToken = 1;
		}
	}
	boolean[] NELIsStartOfPred;
	short JoinIndent;

	private void applyKeywordRules() {
		if (values[index].equalsIgnoreCase("(")) {
			if (brNoNewline[bracketIndex[index]]) {
				brIsOrderBy[bracketIndex[index]] = true;
				brHasBreak[bracketIndex[index]] = true;
			}
			// A ( after OBJECT or RECORD puts the field list on its own lines, indented one level.
			if (lastKeyword.equalsIgnoreCase("Object")
					|| lastKeyword.equalsIgnoreCase("Record")) {
				brIsOrderBy[bracketIndex[index]] = true;
				numLineBreakAfterCurToken = 1;
				numLineBreakBeforeCurToken = 1;
				followIndentDelta = 1;
			}
			// A bracket right after a procedure, function, package or trigger header or a cursor,
			// when the token before is not a type name, is a parameter list; brNoNewline selects
			// the SP break options for it.
			if (!searchStringContain("@" + findToken(index) + "@", VAR_TYPES)
					&& (blockType[getLastNoBracketPosition(index)]
							.equalsIgnoreCase("Procedure Header")
							|| blockType[getLastNoBracketPosition(index)]
									.equalsIgnoreCase("Function Header")
							|| blockType[getLastNoBracketPosition(index)]
									.equalsIgnoreCase("Package Header")
							|| blockType[getLastNoBracketPosition(index)]
									.equalsIgnoreCase("Trigger Header") || blockType[getLastNoBracketPosition(index)]
								.equalsIgnoreCase("Cursor"))) {
				brNoNewline[bracketIndex[index]] = true;
				brIsOrderBy[bracketIndex[index]] = true;
				brHasBreak[bracketIndex[index]] = true;
			}
		}

		// A - at the end of a source line keeps the line end; index + 1 is the raw next slot,
		// which may be blank.
		if ((values[index].equalsIgnoreCase("-")) && (emptyLineNum[index + 1] > 0)) {
			numLineBreakAfterCurToken = 1;
		}

		if (!isAsKeyword[index]) {
			// Script commands, or @script calls, keep their own line when they started a source
			// line.
			if ((searchStringContain("@" + values[index] + "@",
					OTHER_KEYWORDS) || values[index].startsWith("@"))
					&& !values[index - 1].equalsIgnoreCase("set")
					&& (emptyLineNum[index] > 0)) {
				recordMasterKeyword(values[index]);
				numLineBreakBeforeCurToken = 1;
			}
			// A / or RUN alone on its line terminates a block and moves back one level.
			if ((values[index].equals("/") || values[index]
					.equalsIgnoreCase("Run"))
					&& (emptyLineNum[index] > 0)
					&& ((emptyLineNum[index + 1] > 0) || (index == numberOfTokens))) {
				recordMasterKeyword(values[index]);
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
				closingIndentCount = 1;
			}
		}

		// Keyword 'before' and 'after' for trigger in PL/SQL
		if ((values[index].toLowerCase().startsWith("before") || values[index]
				.toLowerCase().startsWith("after"))
				&& (captureMatch(Pattern.compile(
						"^(before|after) +(update|insert|delete)",
						Pattern.CASE_INSENSITIVE), index, 0))) {
			isAlignmentAnchor[index] = true;
			numLineBreakBeforeCurToken = 1;
		}

		// Keyword 'referencing' for trigger in PL/SQL
		if ((values[index].toLowerCase().startsWith("referencing"))
				&& (captureMatch(
						Pattern.compile("^(referencing) +(new|old)",
								Pattern.CASE_INSENSITIVE), index, 0))) {
			isAlignmentAnchor[index] = true;
			numLineBreakBeforeCurToken = 1;
		}

		// Keyword 'for each row' for trigger in PL/SQL
		if (values[index].equalsIgnoreCase("for each row")) {
			isAlignmentAnchor[index] = true;
			numLineBreakBeforeCurToken = 1;
		}

		// Create or replace ...	
		if (values[index].equalsIgnoreCase("Create")) {
			// Each header pattern that matches binds its words through match, so they stay on one
			// line.
			recordMasterKeyword(values[index]);

			// Procedure header:
			if (match(Pattern
					.compile("^create +(or +replace +)?procedure +\\S+",
							Pattern.CASE_INSENSITIVE), index, 4)) {
				recordMasterKeyword("Procedure Header");
				currentBracket = 1;
				// To not set new line before keyword 'name'
				numLineBreakAfterCurToken = 0;
				followIndentDelta = 1;
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}

			// Trigger header:
			if (match(
					Pattern.compile("^create +(or +replace +)?trigger +\\S+",
							Pattern.CASE_INSENSITIVE), index, 4)) {
				recordMasterKeyword("Trigger Header");
				hasTrailingComma = Boolean.TRUE;
				numLineBreakBeforeCurToken = 1;
			}

			// Create Synonym
			if (match(Pattern.compile("^create +(or +replace +)?synonym +\\S+",
					Pattern.CASE_INSENSITIVE), index, 4)) {
				recordMasterKeyword("Create Synonym");
				numLineBreakBeforeCurToken = 1;
			}

			// Package header
			if (match(Pattern.compile(
					"^create +(or +replace +)?package +(body +)?(\\S+ +)?(IS|AS)",
					Pattern.CASE_INSENSITIVE), index, 6)) {
				// Example: create or replace package body pk is has 7 words; matchedTokenCount
				// drops to 6 and the trailing IS is cut from matchedText, so IS is handled by its
				// own rule below.
				matchedTokenCount--;
				matchedText = matchedText.substring(0,
						matchedText.lastIndexOf(" "));
				recordMasterKeyword("Package Header");
				// matchedTokenCount -1 because of for example 'package body my '
				// is seen now as keyword
				// The next word is part of the package name and not a keyword.
				if (matchedText.toLowerCase().contains("body")) {
					isDeclareBlock = true;
					isPackageSpec = false;
				} else {
					isDeclareBlock = false;
					isPackageSpec = true;
				}
				closingIndentCount = 1;
				numLineBreakAfterCurToken = 1;
				followIndentDelta = 1;
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
				currentBracket = 0;
			}

			// Function header
			if (match(
					Pattern.compile(
							"^create +(or +replace +)?function +\\S+( *\\( *\\))?",
							Pattern.CASE_INSENSITIVE), index, 5)) {
				recordMasterKeyword("Function Header");
				numLineBreakAfterCurToken = 1;
				currentBracket = 1;
				followIndentDelta = 1;
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}
		}

		// Nested FUNCTION and PROCEDURE start a header block; after MEMBER they stay on the same
		// line.
		if (values[index].equalsIgnoreCase("Function")
				|| values[index].equalsIgnoreCase("Procedure")) {
			recordMasterKeyword(values[index] + " Header");
			currentBracket++;
			closingIndentCount = 1;
			followIndentDelta = 1;
			if (!lastValue.equalsIgnoreCase("Member")) {
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}
		}

		if (values[index].equals(",") && (brIsOrderBy[bracketIndex[index]])) {
			if (lineBreakAfterComma) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeComma) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("||")) {
			if (lineBreakAfterConcat) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeConcat) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("package")
				|| values[index].toLowerCase().startsWith("package.")) {
			recordMasterKeyword("Package Header");
			followIndentDelta = 1;
			closingIndentCount = 1;
			if (!lastValue.equalsIgnoreCase("Member")
					&& !getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}
		}

		// IF and LOOP indent their body; END IF and END LOOP start no new level.
		if (values[index].equalsIgnoreCase("If")) {
			recordMasterKeyword(values[index]);
			if (!getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				// Only if not preceded by keyword END:
				followIndentDelta = 1;
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("loop")) {
			recordMasterKeyword(values[index]);
			if (!getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				// Only if not preceded by keyword END:
				followIndentDelta = 1;
				numLineBreakAfterCurToken = 1;
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("declare")) {
			recordMasterKeyword(values[index]);
			isAliasOpen = false;
			numLineBreakBeforeCurToken = 1;
			followIndentDelta = 1;
			numLineBreakAfterCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("return")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("exit")
				&& (match(Pattern.compile("^exit +when",
						Pattern.CASE_INSENSITIVE), index, 1))) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
		}

		// BEGIN ends a declaration section opened by a header's IS or AS and moves itself back one
		// level.
		if (values[index].equalsIgnoreCase("begin")) {
			recordMasterKeyword(values[index]);
			followIndentDelta = 1;
			hasTrailingComma = Boolean.FALSE;
			if (isInHeaderBody || isAliasOpen) {
				isInHeaderBody = false;
				isAliasOpen = false;
				closingIndentCount = 1;
			}
			numLineBreakAfterCurToken = 1;
			numLineBreakBeforeCurToken = 1;
		}

		// && binds tighter than ||, so a bare IS takes this branch in any block, while AS needs a
		// header block, no CAST bracket and no type name after it.
		if (values[index].equalsIgnoreCase("is")
				|| values[index].equalsIgnoreCase("as")
				&& !beforeBr[bracketIndex[index]].equalsIgnoreCase("Cast")
				&& !searchStringContain(
						"@" + getNextNonEmptyToken(index) + "@", VAR_TYPES)
				&& (blockType[index].equalsIgnoreCase("Procedure Header")
						|| blockType[index].equalsIgnoreCase("Function Header")
						|| blockType[index].equalsIgnoreCase("Trigger Header") || blockType[index]
							.equalsIgnoreCase("Package Header"))) {
			isAlignmentAnchor[index] = true;
			isInHeaderBody = true;
			followIndentDelta = 1;
			closingIndentCount = 1;
			numLineBreakAfterCurToken = 1;
			numLineBreakBeforeCurToken = 0;
		}

		// TYPE x IS REF CURSOR, optionally followed by RETURN and a type, is merged into one
		// token.
		if (values[index].equalsIgnoreCase("Type")) {
			Pattern l_pattern = Pattern.compile(
					"^type +\\w+ +is +ref +cursor", Pattern.CASE_INSENSITIVE);
			if (captureTrimmedMatch(l_pattern, index, 4, "1")) {
				values[index] = matchedText;
				setTokenToNil(searchNextTokenPosAfterStartPos(index),
						(matchedTokenCount2 - 1));
				// -1 for word type
				int l_nbrOfTAlreadyMatched = (matchedTokenCount2 - 1);
				numLineBreakBeforeCurToken = 1;
				l_pattern = Pattern.compile(
						"^type +\\w+ +is +ref +cursor +return +\\w+",
						Pattern.CASE_INSENSITIVE);
				if (captureTrimmedMatch(l_pattern, index, 2, "1")) {
					values[index] = matchedText;
					setTokenToNil(searchNextTokenPosAfterStartPos(index),
							(matchedTokenCount2 - l_nbrOfTAlreadyMatched - 1));
				}
				recordMasterKeyword(values[index]);
			}
		}

		if (values[index].equalsIgnoreCase("Type")) {
			recordMasterKeyword(values[index]);
			closingIndentCount = 1;
		}

		// CURSOR x IS starts a line; isBlockEnd makes computeIndent restore savedIndent at the
		// statement end.
		if (values[index].equalsIgnoreCase("Cursor")) {
			recordMasterKeyword(values[index]);
			if (match(Pattern.compile("^cursor +\\w+ +is",
					Pattern.CASE_INSENSITIVE), index, 2)) {
				numLineBreakBeforeCurToken = 1;
			} else {
				numLineBreakBeforeCurToken = 0;
			}
			isBlockEnd = true;
			followIndentDelta = 1;
			numLineBreakAfterCurToken = 0;
		}

		// EXCEPTION not followed by a semicolon is the handler section; x EXCEPTION; is a
		// declaration.
		if (values[index].equalsIgnoreCase("Exception")
				&& (!isSemikolon(getNextNonEmptyToken(index)))) {
			recordMasterKeyword(values[index]);
			followIndentDelta = 1;
			closingIndentCount = 1;
			numLineBreakAfterCurToken = 1;
			numLineBreakBeforeCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("end")) {
			recordMasterKeyword(values[index]);
			closingIndentCount = 1;
			numLineBreakBeforeCurToken = 1;
		}

		// Case
		if (values[index].equalsIgnoreCase("case")) {
			recordMasterKeyword(values[index]);
			if (!getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				// Only if not preceded by keyword END:
				followIndentDelta = 1;
				numLineBreakBeforeCurToken = 1;
			}
		}

		// WHEN indents its body except in a trigger header, where hasTrailingComma is TRUE.
		if (values[index].equalsIgnoreCase("when")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
			if (!hasTrailingComma) {
				followIndentDelta = 1;
				closingIndentCount = 1;
			}
		}

		if (values[index].equalsIgnoreCase("For")) {
			recordMasterKeyword(values[index]);
		}

		if (values[index].equalsIgnoreCase("then")) {
			recordMasterKeyword(values[index]);
			numLineBreakAfterCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("in")) {
			isAlignmentAnchor[index] = true;
		}

		if (values[index].equalsIgnoreCase("else")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
			followIndentDelta = 1;
			closingIndentCount = 1;
		}

		if (values[index].equalsIgnoreCase("elseif")
				|| values[index].equalsIgnoreCase("elsif")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 0;
			followIndentDelta = 1;
			closingIndentCount = 1;
		}

		if (values[index].equalsIgnoreCase("or")) {
			if (SPlineBreakAfterAND) {
				numLineBreakAfterCurToken = 1;
			}
			if (SPlineBreakBeforeAND) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("and")) {
			if (SPlineBreakAfterAND) {
				numLineBreakAfterCurToken = 1;
			}
			if (SPlineBreakBeforeAND) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		// A semicolon ends the block kind, so the next statement starts with none.
		if (isSemikolon(values[index])) {
			recordMasterKeyword(values[index]);
			// reset block type for semicolon
			blockType[index] = "";
			numLineBreakAfterCurToken = 1;
		}

	}

	private void applyIndentRules() {
		if (!isAsKeyword[index]) {
			if (values[index].equals(")") && (brIsWhere[bracketIndex[index]])) {
				JoinIndent = brChildCount[bracketIndex[index]];
			}

			// open bracket in SQL
			if (values[index].equals("(")) {
				if (beforeBr[bracketIndex[index]].equalsIgnoreCase("decode")) {
					followIndentDelta = 1;
				}

				if ((brIsOn[bracketIndex[index]])
						&& !isSelect(getNextNoBracketNoComment(index))) {
					followIndentDelta = 1;
				}

				if ((isInsertBracket[bracketIndex[index]])
						&& !isSelect(getNextNoBracketNoComment(index))
						&& indentInsertBracket) {
					followIndentDelta = 1;
				}

				if (blockHasLiteral[bracketIndex[index]]) {
					followIndentDelta = 1;
				}

				if (brIsJoin[bracketIndex[index]] && indentAfterSubSelectBr) {
					followIndentDelta = 1;
				}

				if ((alignedFlags[index]) && (brIsFrom[bracketIndex[index]])
						&& indentAfterConditionBr) {
					followIndentDelta = 1;
				}
				if ((!alignedFlags[index]) && (brIsFrom[bracketIndex[index]])
						&& SPindentConditionBr) {
					followIndentDelta = 1;
				}
				if ((!alignedFlags[index]) && (brNoNewline[bracketIndex[index]])
						&& SPindentParmBracket) {
					followIndentDelta = 1;
				}

				// CASE bracket with lineBreakBeforeOpenCaseBracket: the ( itself moves one level
				// right, remembered in brChildCount.
				if (brIsWhere[bracketIndex[index]]) {
					if (indentCaseBracket) {
						followIndentDelta = 1;
					}
					if (lineBreakBeforeOpenCaseBracket
							&& !findToken(index).equals(",")) {
						breakSpaces = 1;
						brChildCount[bracketIndex[index]] = breakSpaces;
					}
				}
			}

			// Statement keywords indent their statement one level, or two with
			// doubleIndentionMasterKeyword.
			if (isSQLMasterKeyword[index]) {
				if (doubleIndentionMasterKeyword) {
					followIndentDelta = 2;

				} else {
					followIndentDelta = 1;
				}
			}
		}

		// Join keywords move back one level unless setIndentJoin.
		if (isBlockBreakBefore[index] && !setIndentJoin) {
			closingIndentCount = 1;
		}

		if (isAliasToken[index]) {
			if (setIndentJoin
					&& (!values[index].equals(")") || !brIsJoin[bracketIndex[index]])) {
				JoinIndent = 1;
			}
			if (setIndentJoinOn) {
				if ((isAlignedKeyword[index])) {
					JoinIndent++;
				}
			}
		}
	}

	boolean[] skipLineBreak;

	private void calculateLineBreaks()
	{
		// The first token always starts a line so finalFormat writes its indentation.
		if (index == 1)
			numLineBreakBeforeCurToken = 1;


		// In narrow segments breaks are dropped, except before the segment's first token, before a
		// line comment that started a source line and after a finished comment.
		if (atLineStart[index]                                                  // remove unnecessary line breaks
				&& numLineBreakBeforeCurToken > 0                               // numLineBreakBeforeCurToken > 0: if the word was originally at line start
				&& !isLineBreakExempt[index]
				&&!((this.isAlterKeyword[index] && this.emptyLineNum[index]>0))
				&& !(commentEnd[findLastPosition(index)] ))                  // comment is an exception
			numLineBreakBeforeCurToken = 0;

		if (isSQLMasterKeyword[index] && !isAsKeyword[index]
				&& getPrevNonCommentToken(index).equals("(")
				&& !lineBreakAfterSubSelectBr)		                            // no line break after an opening bracket unless configured
		{
			numLineBreakBeforeCurToken = 0;
		}

		// numLineBreak can be 2, as after UNION with isDoubleLinebreakUNION; the larger count
		// wins.
		if (numLineBreakBeforeCurToken > 0                                      // needed to adjust number of line breaks in case of original file is maintained
				&&  numLineBreak > numLineBreakBeforeCurToken)
		{
			numLineBreakBeforeCurToken = numLineBreak;
		}

		if (noLineBreak[index])                                                 // remove unneeded line breaks after the token
			numLineBreakAfterCurToken = 0;

		// With lineBreakJoin off, tokens in a join region stay on one line, apart from the join
		// keyword itself.
		if (isInJoin[index]
				&& !isBlockBreakBefore[index]
				&& (numLineBreakAfterCurToken > 0 || numLineBreakBeforeCurToken > 0)
				&& !lineBreakJoin
				&& !this.isComment[index])
		{
			numLineBreakAfterCurToken = 0;
			if (!isBlockBreakBefore[findLastPosition(index)])
				numLineBreakBeforeCurToken = 0;
		}

		if ((values[index].equals("(")                                          // opening bracket
				&& !isComment[index]))
		{
			// True for brackets right after a clause keyword, as in where ( or from (; such
			// brackets keep the break the keyword gave them.
			boolean l_brAfterStructureKeyword = searchStringContain("@" + findToken(index) + "@", MASTER_KEYWORDS);
			if (brHasBreak[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (brIsJoin[bracketIndex[index]])
			{
				if (lineBreakAfterSubSelectBr)
				{
					numLineBreakAfterCurToken = 1;
				}
				else numLineBreakAfterCurToken = 0;
				
				if(!l_brAfterStructureKeyword)
				{
					if (lineBreakBeforeSelectBr)
					{
						numLineBreakBeforeCurToken = 1;
					}
					else numLineBreakBeforeCurToken = 0;
				}

				// Without lineBreakAfterComma, a join bracket right after a comma stays on the comma's
				// line.
				if (!lineBreakAfterComma
						&& (getPrevTokenUntilComment(index).equals(",")))
					numLineBreakBeforeCurToken = 0;
			}

			if (brIsOn[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (isInsertBracket[bracketIndex[index]])
			{
				if (lineBreakBeforeOpenInsertBracket)
				{
					numLineBreakBeforeCurToken = 1;
				}
				if (lineBreakAfterOpenInsertBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
			}

			// Parameter brackets use the SP options for both sides.
			if (brNoNewline[bracketIndex[index]])
			{
				if (SPlineBreakAfterParmBracket)
					numLineBreakAfterCurToken = 1;
				else
					numLineBreakAfterCurToken = 0;

				if (SPlineBreakBeforeParmBracket)
					numLineBreakBeforeCurToken = 1;
				else
					numLineBreakBeforeCurToken = 0;

			}
			if (brIsWhere[bracketIndex[index]]
					&&	!lineBreakAfterComma
					&& getPrevTokenUntilComment(index).equals(","))                 //Rtrim(substr(TITLE,3),StringConcat(to_char(empno),english_name))
			{
				numLineBreakBeforeCurToken = 0;
			}

			if (brIsWhere[bracketIndex[index]]
					&& !lineBreakCase)
			{
				numLineBreakAfterCurToken = 0;
				// The break before survives only after a structure keyword or after a comma with
				// lineBreakAfterComma set.
				if (!l_brAfterStructureKeyword
						&& !( lineBreakAfterComma && getPrevTokenUntilComment(index).equals(",") ))
					numLineBreakBeforeCurToken = 0;
			}

			if (brIsWhere[bracketIndex[index]]
					&& lineBreakCase)
			{
				if (lineBreakAfterOpenCaseBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
				else numLineBreakAfterCurToken = 0;

				if(!l_brAfterStructureKeyword)
				{
					if (lineBreakBeforeOpenCaseBracket)
					{
						numLineBreakBeforeCurToken = 1;
					}
					else numLineBreakBeforeCurToken = 0;
				}
			}

			// Condition brackets: isAlignedKeyword selects the statement options, otherwise the SP
			// options apply.
			if (brIsFrom[bracketIndex[index]])
			{
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& lineBreakAfterConditionBr)
						|| (!isAlignedKeyword[index]
								&& SPlineBreakAfterConditionBr))                        //alignment by bracket
					numLineBreakAfterCurToken = 1;
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& !lineBreakAfterConditionBr)
						|| (!isAlignedKeyword[index]
								&& !SPlineBreakAfterConditionBr))                       //alignment by bracket
					numLineBreakAfterCurToken = 0;

				if ( !inCase[index])
				{
					if (isAlignedKeyword[index]
							&& !l_brAfterStructureKeyword)
					{
						if (lineBreakBeforeConditionBr)
							numLineBreakBeforeCurToken = 1;
						// A condition bracket right after AND or OR keeps its break even with the
						// before-bracket option off.
						if (!lineBreakBeforeConditionBr
								&& !findToken(index).equalsIgnoreCase("AND")
								&& !findToken(index).equalsIgnoreCase("OR"))
							numLineBreakBeforeCurToken = 0;
					}
					if (!isAlignedKeyword[index])
					{
						if (SPlineBreakBeforeConditionBr)
							numLineBreakBeforeCurToken = 1;
						if (!SPlineBreakBeforeConditionBr
								&& !findToken(index).equalsIgnoreCase("AND")
								&& !findToken(index).equalsIgnoreCase("OR"))
							numLineBreakBeforeCurToken = 0;
					}
				}


				if (inCase[index]
						&& (!lineBreakCase || !lineBreakCaseWhen))
				{
					numLineBreakBeforeCurToken = 0;
					numLineBreakAfterCurToken = 0;
				}
			}
		}

		if ((values[index].equals(")")                                          // closing bracket
				&& !isComment[index]))
		{
			if (brHasBreak[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (brIsJoin[bracketIndex[index]])
			{
				if (lineBreakBeforeCloseSelectBr)
					numLineBreakBeforeCurToken = 1;
				else numLineBreakBeforeCurToken = 0;
				if (lineBreakAfterCloseSelectBr)
					numLineBreakAfterCurToken = 1;
				else numLineBreakAfterCurToken = 0;
			}

			if (brIsOn[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (isInsertBracket[bracketIndex[index]])
			{
				if (lineBreakBeforeCloseInsertBracket)
				{
					numLineBreakBeforeCurToken = 1;
				}
				if (lineBreakAfterCloseInsertBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
			}

			if (brIsFrom[bracketIndex[index]])
			{
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& lineBreakBeforeCloseConditionBr)
						|| (!isAlignedKeyword[index]
								&& SPlineBreakBeforeCloseConditionBr))                  //alignment by bracket
					numLineBreakBeforeCurToken = 1;
				else numLineBreakBeforeCurToken = 0;
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& lineBreakAfterCloseConditionBr)
						|| (!isAlignedKeyword[index]
								&& SPlineBreakAfterCloseConditionBr))                  //alignment by bracket
					numLineBreakAfterCurToken = 1;
				else numLineBreakAfterCurToken = 0;

			}

			if (brNoNewline[bracketIndex[index]])
			{
				if (this.SPlineBreakBeforeCloseParmBracket)
				{
					// The closing parameter bracket breaks only when the list had a comma counted
					// in brLastToken or the open bracket broke after itself.
					if (brLastToken[bracketIndex[index]] != 0 ||
							SPlineBreakAfterParmBracket)
					{
						numLineBreakBeforeCurToken = 1;
					}
					else numLineBreakBeforeCurToken = 0;
				}
				else numLineBreakBeforeCurToken = 0;
			}

			if (brIsWhere[bracketIndex[index]]
					&& lineBreakCase)
			{
				if (lineBreakBeforeCloseCaseBracket)
				{
					numLineBreakBeforeCurToken = 1;
				}
				else numLineBreakBeforeCurToken = 0;
				if (lineBreakAfterCloseCaseBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
				else numLineBreakAfterCurToken = 0;
			}
		}

		// Without lineBreakCase, CASE parts stay on one line; a CASE after a comma still breaks
		// when lineBreakAfterComma is on.
		if ( inCase[index])                                                     // Case-When
		{
			if ( !lineBreakCase )
			{
				if (isBlockOpen[index])
				{
					numLineBreakAfterCurToken = 0;
					// The break before CASE is kept when lineBreakAfterComma is set and
					// findToken(index) is a comma.
					if (!(lineBreakAfterComma && values[index].equalsIgnoreCase("Case") && findToken(index).equals(",")))
						numLineBreakBeforeCurToken = 0;
				}

				if (values[index].equalsIgnoreCase("and")
						|| values[index].equalsIgnoreCase("Or"))
				{
					numLineBreakBeforeCurToken = 0;
					numLineBreakAfterCurToken = 0;
				}
			}
			if (lineBreakCase)
			{
				if (isBlockOpen[index]
						&& values[index].equalsIgnoreCase("When")
						&& !lineBreakCaseWhen)
					numLineBreakBeforeCurToken = 0;

				if (isBlockOpen[index]
						&& values[index].equalsIgnoreCase("Then")
						&& !lineBreakCaseThen)
					numLineBreakBeforeCurToken = 0;

				if (isBlockOpen[index]
						&& values[index].equalsIgnoreCase("Else")
						&& !lineBreakCaseElse)
					numLineBreakBeforeCurToken = 0;

				if ((values[index].equalsIgnoreCase("and")
						|| values[index].equalsIgnoreCase("Or"))
						&& !lineBreakCaseAndOr)
					numLineBreakBeforeCurToken = 0;
			}

			if (values[index].equalsIgnoreCase("Case")                          // no line break before Case following a comma
					&& !lineBreakAfterComma
					&& getPrevNonCommentToken(index).equals(","))
				numLineBreakBeforeCurToken = 0;
		}
	}

	private void adjustLineBreaksForEmptyLines()
	{
		if (oneLineSQL && isAlignedKeyword[index])
		{
			numLineBreakAfterCurToken = 0;
			numLineBreakBeforeCurToken = 0;
		}

		if (!oneLineSQL)
		{
			int l_lastPos = findLastPosition(index);

			// A token after a line comment must start a new line, otherwise it would become part
			// of the comment.
			if (commentLineEnd[l_lastPos]
					&& numLineBreakBeforeCurToken == 0)
				numLineBreakBeforeCurToken = 1;

			// After a block comment a source line break is kept, every one of them with
			// keepEmptyLines.
			if (blockCommentEnd[l_lastPos]
					&& emptyLineNum[index] > 0)
			{
				if (keepEmptyLines)
					numLineBreakBeforeCurToken = emptyLineNum[index];
				else numLineBreakBeforeCurToken = 1;
			}

			if (blockCommentEnd[l_lastPos]
					&& lineBreakBeforeParaComment
					&& numLineBreakBeforeCurToken == 0)
				numLineBreakBeforeCurToken = 1;
		}
	}

	private void calculateTabs()
	{
		// Before this token changes the indent, a ( or pseudo-bracket keyword stores the current
		// base indentation for its closing bracket.
		if ((values[index].equals("(") && !isAsKeyword[index])|| isNoBreakToken[index])
		{
			this.brClosingIndent[bracketIndex[index]] = baseIndent;
			brFirstToken[bracketIndex[index]] = this.indentation[index];
		}

		// breakSpaces and closingIndentCount shift this token's line: with groupDepth 7 and
		// baseIndent 7, closingIndentCount 1 puts the line at 0.
		baseIndent += this.breakSpaces * groupDepth;                            // calculate offset for next line
		baseIndent -= this.closingIndentCount * groupDepth;                     // take into account push-back for closing parenthesis
		this.indentation[index] += this.breakSpaces - this.closingIndentCount;  // indent in any case

		if (baseIndent < 0)
			baseIndent = 0;
		if (this.indentation[index] < 0)
			this.indentation[index] = 0;

		// A ) that does not end a segment never drops below its segment's floor.
		if (!inBracket[index] && values[index].equals(")")                      // do not go below the block level
				&& baseIndent < blockIndentFloor[tokenIndentLevels[index]] )
		{
			baseIndent = blockIndentFloor[tokenIndentLevels[index]];
		}

		if (!isComment[index])                                                  // comments are an exception
		{

			if (values[index].equals("("))
			{
				// When the previous token ends at column 10 and ( has no space, baseIndent becomes
				// 11, so later lines start right after the (; parameter brackets use one column
				// less.
				if (this.brHasBreak[bracketIndex[index]])                 // align following lines just after the bracket
				{
					if (!this.brNoNewline[bracketIndex[index]])
						baseIndent = (short) (baseColumn + values[index].length() +  spacesBeforeCurToken[index]);
					else baseIndent = (short) (baseColumn + values[index].length() +  spacesBeforeCurToken[index]-1);
				}

				brFirstToken[bracketIndex[index]] = baseIndent;
			}

			// A semicolon that ends a statement returns to the statement's floor.
			if (isSemikolon(values[index])
					&& endsStatement[index])                                        // end of statement
				baseIndent = blockIndentFloor[tokenIndentLevels[index]];

			if (values[index].equals(")"))
			{
				// The ) returns to the level stored at its (.
				baseIndent = brFirstToken[bracketIndex[index]];                 // restore base level
				this.indentation[index] = this.indentation[brOpenIndex[bracketIndex[index]]];
			}

			// Runs after brFirstToken was set above and overwrites it for no-break tokens and join
			// brackets, so their closing bracket restores the pre-bracket level instead of the
			// aligned one.
			if (isNoBreakToken[index]
					|| ( values[index].equals("(") && brIsJoin[bracketIndex[index]]))
				brFirstToken[bracketIndex[index]] = brClosingIndent[bracketIndex[index]];

			// The first SQL master keyword of a segment fixes the segment's floor.
			if (isSQLMasterKeyword[index]
					&& blockIndentFloor[tokenIndentLevels[index]] == 0)
				blockIndentFloor[tokenIndentLevels[index]] = baseIndent;        // set indentation level of the block

			// Alignment anchors save the level so a cursor block can return to it at its end.
			if (this.isAlignmentAnchor[index])
				savedIndent = baseIndent;                                       // save base level
		}
	}

	private void modifySpaces()
	{
		// If the current slot was blanked by an earlier rule, index moves to the next token; index
		// is the shared cursor, so formatTokens continues from there.
		if (this.values[index].equals(""))                                      // fix token position
			index = searchNextTokenPosition(index + 1);

		int l_nextPos = searchNextTokenPosAfterStartPos(index);



		// Only unclaimed tokens and the first tokens of comments, literals and quoted names get
		// spacing rules.
		if (!isAsKeyword[index]                                                 // not calculate bracket following AS key word
				|| blockEnd[index]
						|| isCommaSeparatedList[index]
								|| commentToken[index]
										|| doubleQuoteEnd[index] )
		{
			if (this.isSuppressSpaces                                           // this will replace double spaces template with single spaces
					&& this.spacesBeforeCurToken[index] > 1)
				this.spacesBeforeCurToken[index] = 1;

			// Each rule writes the spaces before this token and before the next one; the next
			// token's own rule runs later and wins. With NO_SPACES_AROUND_BRACKET, f ( a ) becomes
			// f(a) followed by one space.
			if ((bracketSpaces == BracketSpace.NO_SPACES_AROUND_BRACKET))
			{
				if (values[index].equalsIgnoreCase("(") )
				{
					spacesBeforeCurToken[l_nextPos] = 0;
					spacesBeforeCurToken[index] = 0;

				}
				if (values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[l_nextPos] = 1;
					spacesBeforeCurToken[index] = 0;
				}
			}

			if ((bracketSpaces == BracketSpace.ONE_SPACE_INSIDE_BRACKET) )
			{
				if (values[index].equalsIgnoreCase("(") )
				{
					spacesBeforeCurToken[l_nextPos] = 1;
					spacesBeforeCurToken[index] = 0;
				}
				if (values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[index] = 1;
				}
			}

			if ((bracketSpaces == BracketSpace.ONE_SPACE_OUTSIDE_BRACKET) )
			{
				if (values[index].equalsIgnoreCase("(") )
				{
					spacesBeforeCurToken[l_nextPos] = 0;
					spacesBeforeCurToken[index] = 1;
				}
				if (values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[index] = 0;
					spacesBeforeCurToken[l_nextPos] = 1;
				}
			}

			if ((bracketSpaces == BracketSpace.ONE_SPACE_AROUND_BRACKET) )
			{
				if (values[index].equalsIgnoreCase("(")
						|| values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[l_nextPos] = 1;
					spacesBeforeCurToken[index] = 1;
				}
			}

			// Commas: the default ONE_SPACE_AFTER_COMMA gives a, b.
			if (values[index].equalsIgnoreCase(","))
			{
				switch( commaSpaces )
				{
					case NO_SPACES_AROUND_COMMA:
					{
						spacesBeforeCurToken[l_nextPos] = 0;
						spacesBeforeCurToken[index] = 0;
						break;
					}
					case ONE_SPACE_AFTER_COMMA:
					{
						spacesBeforeCurToken[l_nextPos] = 1;
						spacesBeforeCurToken[index] = 0;
						break;
					}
					case ONE_SPACE_BEFORE_COMMA:
					{
						spacesBeforeCurToken[l_nextPos] = 0;
						spacesBeforeCurToken[index] = 1;
						break;
					}
					case ONE_SPACE_AROUND_COMMA:
					{
						spacesBeforeCurToken[l_nextPos] = 1;
						spacesBeforeCurToken[index] = 1;
						break;
					}
				}
			}

			// Operators get one space on both sides by default; the * of SELECT * counts too,
			// while count(*), t.* and -5 were merged earlier and are not affected.
			if (values[index].equalsIgnoreCase("=")
					|| values[index].equalsIgnoreCase(">")
							|| values[index].equalsIgnoreCase("<")
									|| values[index].equalsIgnoreCase("<=")
											|| values[index].equalsIgnoreCase(">=")
													|| values[index].equalsIgnoreCase(":=")
															|| values[index].equalsIgnoreCase("!=")
																	|| values[index].equalsIgnoreCase("<>")
																			|| values[index].equalsIgnoreCase("=*")
																					|| values[index].equalsIgnoreCase("=:")
																							|| values[index].equalsIgnoreCase("*=")
																									|| values[index].equalsIgnoreCase("==")
																											|| values[index].equalsIgnoreCase("+")
																													|| values[index].equalsIgnoreCase("-")
																															|| values[index].equalsIgnoreCase("*")
																																	|| values[index].equalsIgnoreCase("**")
																																			|| values[index].equalsIgnoreCase("/"))
			{
				switch( equalSpaces )
				{
					case NO_SPACES_AROUND_EQUAL:
					{
						spacesBeforeCurToken[l_nextPos] = 0;
						spacesBeforeCurToken[index] = 0;
						break;
					}
					case ONE_SPACE_AROUND_EQUAL:
					{
						spacesBeforeCurToken[l_nextPos] = 1;
						spacesBeforeCurToken[index] = 1;
						break;
					}
				}
			}
		}
	}

	private void calculateAlignmentOffset()
	{
		alignDepth = 0;

		// For a line-starting token flagged isAlignedKeyword, keyword alignment right-aligns
		// keywords on the widest one: with groupDepth 7, FROM shifts by 7 - 4 - 1 = 2 so it ends
		// in the same column as SELECT.
		if (isAlignedKeyword[index]
				&& !isAsKeyword[index]
				&& numLineBreakBeforeCurToken > 0)
		{
			int l_tokenLength = values[index].length();

			// Tokens as wide as the level are capped at groupDepth - 1.
			if (values[index].length() >= groupDepth)
				l_tokenLength = groupDepth - 1;

			// With moveCommaLeft, a leading comma moves left of the column by its width plus one.
			if ( values[index].equals(",")                                      // if we put comma in front of the line in ORDER BY bracket
					&& this.lineBreakBeforeComma
					&& brIsOrderBy[bracketIndex[index]]
							&& this.moveCommaLeft)                                      // if move Comma to the left column
				alignDepth -= l_tokenLength + 1;

			if (alignmentKeyword
					&& visited[index])
			{
				if ((values[index].equalsIgnoreCase("AND")
						|| values[index].equalsIgnoreCase("OR"))
						&& !andOrIndention
						&& isAndOrAligned  )                                          // if alignment option
					alignDepth += groupDepth
							- values[index].length()
							- 1;                                        // this will put AND OR under FROM keyword
				if ((isSQLMasterKeyword[index]
						&& (!nextToken.equals("(") || lineBreakAfterSubSelectBr )                // if not function which takes 1st argument inside parenthesis
						||  isMasterKeyword[index]
								||  isJoinKeyword[index]
										||    (values[index].equalsIgnoreCase("set")
												&& isUpdate(afterBr[bracketIndex[index]]))))
				{
					alignDepth += groupDepth
							- values[index].length()
							- 1;                                        // this will put all other keywords under FROM keywords
				}
				else if (values[index].equalsIgnoreCase("(") && brIsJoin[bracketIndex[index]]
						|| values[index].equalsIgnoreCase(")") && brIsJoin[bracketIndex[index]])
					alignDepth+=1;
			}

			// Concatenation continuation lines get one extra level.
			if (lineBreakAfterConcat
					&& (findToken(index).equals("||")
							|| findToken(index).equalsIgnoreCase("concat")))
				alignDepth += groupDepth;
			else if (lineBreakBeforeConcat
					&& (values[index].equals("||")
							|| values[index].equalsIgnoreCase("concat")))                
				alignDepth += groupDepth;            
		}

		// A leading comma in a parameter list with SPindentParmBracket moves 2 columns left.
		if (!isAlignedKeyword[index]
				&& !isAsKeyword[index]
						&& numLineBreakBeforeCurToken > 0
								&& values[index].equals(",")
								&& this.lineBreakBeforeComma
								&& brNoNewline[bracketIndex[index]]
										&& SPindentParmBracket)                                          
			alignDepth -= 2;                                	
	}
		 

		private void adjustSpacesBeforeClause() {
			// In one-line output the token after a narrow FROM gets one extra space.
			if (oneLineSQL && atLineStart[index] && values[index].equalsIgnoreCase("From")) {

				spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] =
					spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] + 1;
			}

			// Eliminate space before a line breaking Token
			if ((!blockCommentFlag[index] || blockCommentFlag[index] && leftAlignParaComment) && numLineBreakBeforeCurToken > 0) {
				spacesBeforeCurToken[index] = 0;
			}

			// A right-aligned comma at line start keeps at least one space.
			if (atLineStart[index]
				&& ((!isAsKeyword[index]) || (isAsKeyword[index] && isAlterKeyword[index]) || blockEnd[index])
				&& (values[findLastPosition(index)].equals(",")) && lineBreakBeforeComma
				&& brIsOrderBy[bracketIndex[index]] && isRightAlignedComma) {

				spacesBeforeCurToken[index] = Math.max(1, spacesBeforeCurToken[index]);
			}
		}

		private void applyExtraIndentation() {
			// Insert additional spaces

			int l_extraSpacesCnt = 0;
			
			// Only tokens of narrow segments that stay on the current line are padded. nextToken
			// and currentIndex refer to the previous unclaimed token and currentLine to the one
			// before it, as computeIndent stored them.
			if (atLineStart[index] && !isOnClause[index] && !isComment[index] && !oneLineSQL
				&& (numLineBreakBeforeCurToken == 0))  
			{ 
				if (values[index].equalsIgnoreCase("case") && findToken(index).equals("(") && lineBreakBeforeOpenCaseBracket && !lineBreakAfterOpenCaseBracket && indentCaseBracket) {
					l_extraSpacesCnt = groupDepth - spacesBeforeCurToken[index] - 1;
				}
				  
				if ((isSelect(values[index]) || (isSQLMasterKeyword[index]
					&& values[index].toLowerCase().startsWith("select")))
					&& findToken(index).equals("(")
					&& !lineBreakAfterSubSelectBr && indentAfterSubSelectBr) { // Indent for subselect
																						// after line break

					if (alignmentKeyword) {
						l_extraSpacesCnt = groupDepth + groupDepth - values[index].length() - 2;
					} else {
						l_extraSpacesCnt = groupDepth - spacesBeforeCurToken[index] - 1;
					}
				}
				
				// Insert spaces before AND / OR when they get no second indentation
				if ((nextToken.equalsIgnoreCase("AND") || nextToken.equalsIgnoreCase("OR"))
					&& !(andOrIndention)
					&& isAndOrAligned) {

					l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 1);
				}
				
				// Insert additional spaces after line break
				if (noLineBreak[currentIndex]) {
					if ((searchStringContain("@" + nextToken + "@", MASTER_KEYWORDS)
									&& (!nextToken.equalsIgnoreCase("on")))
									|| (nextToken.equalsIgnoreCase("on") && isInJoin[currentIndex] && lineBreakJoin)
						|| (nextToken.equalsIgnoreCase("fetch"))
						|| (!setIndentJoin && searchStringContain("@" + nextToken + "@", JOIN_KEYWORDS))
						|| (nextToken.equalsIgnoreCase("set")
							&& isUpdate(afterBr[bracketIndex[index]]))
						|| nextToken.equalsIgnoreCase("into")) {

						if (values[index].equals("(") && brIsJoin[bracketIndex[index]]
							&& (isSpacesPerLevelDynamic)) { // Indent for depth independent of width of String
																// preceding line
							l_extraSpacesCnt = (alignmentKeyword ? 0 : (short) (tokenOffsets[tokenIndentLevels[currentIndex]] + 1)
								- nextToken.length() - 1);
						} else {
							l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 1);
						}
					}

					if ((nextToken.equalsIgnoreCase("case") && lineBreakCase)
						|| nextToken.equalsIgnoreCase("when") && lineBreakCase && lineBreakCaseWhen
						|| nextToken.equalsIgnoreCase("then") && lineBreakCase && lineBreakCaseThen
						|| nextToken.equalsIgnoreCase("else") && lineBreakCase && lineBreakCaseElse) {
						l_extraSpacesCnt = groupDepth - nextToken.length() - 1;
					}

					if (isSelect(nextToken)) {

						if (currentLine.equalsIgnoreCase("(") && !lineBreakAfterSubSelectBr) {
							l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 2);
						} else {
							l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 1);
						}

						// With doubleIndentionMasterKeyword, SELECT content gets one more level.
						if (doubleIndentionMasterKeyword) {
							 
							l_extraSpacesCnt = Math.max(l_extraSpacesCnt, 0) + groupDepth;
						}
					}
				} 
			}
			
			// Continuation lines of a parameter list written in comma-after style.
			if (!atLineStart[index] && !isComment[index] && !oneLineSQL && brNoNewline[bracketIndex[index]]
				&& !lineBreakBeforeComma
				&& lineBreakAfterComma) { 

				if (getPrevNonCommentToken(index).equals("(")) {
					if (SPlineBreakAfterParmBracket) {
						if (SPindentParmBracket) {
							l_extraSpacesCnt = 0;
						} else {
							l_extraSpacesCnt = 2 - spacesBeforeCurToken[index];
						}
					} else {
						if (SPindentParmBracket) {
							l_extraSpacesCnt = groupDepth - spacesBeforeCurToken[index] - 1;
						} else {
							l_extraSpacesCnt = 0; 
						}
					}
				}

				// Case Line break after comma
				if (getPrevNonCommentToken(index).equals(",") && !SPindentParmBracket) {
					 
					if (SPlineBreakAfterParmBracket) {
						l_extraSpacesCnt = 2;
					} else { 
						// Without a break after the parameter (, tokens after a comma line up with
						// the first parameter: its leading spaces plus one.
						int l_brTCnt = brOpenIndex[bracketIndex[index]];
						short l_nbrofPrecBlanks = (short) spacesBeforeCurToken[searchNextTokenPosAfterStartPos(l_brTCnt)];
						l_extraSpacesCnt = (short) (l_nbrofPrecBlanks + 1); 
					}
				}
			}

			// Negative padding, from keywords wider than the level, is clamped to 0.
			if (l_extraSpacesCnt < (short) 0) {
				l_extraSpacesCnt = 0;
			}

			spacesBeforeCurToken[index] = spacesBeforeCurToken[index] + l_extraSpacesCnt;
		}

		private void breakLongLine() {
			
			 
			// Predicted line length if this token stays: current column, spaces, token and
			// separator; a ( also counts the token after it.
			int l_lineLengthNew = baseColumn + values[index].length() + spacesBeforeCurToken[index]
				+ LINE_SEPARATOR_2.length();

			if (values[index].equals("(")) {
				l_lineLengthNew += getNextNonEmptyToken(index).length()
					+ spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)];
			}

			// XL Line Length
			int xl_lineLengthNew = l_lineLengthNew;

			// With replaceComment, a token found in FUNCTIONS and followed by ( is measured up to
			// the first ); searchStringContain is called without @, so any substring of the list
			// matches.
			if (replaceComment && searchStringContain(values[index], FUNCTIONS)
				&& getNextNonEmptyToken(index).equals("(")) {
				for (int i = index + 1; i <= numberOfTokens; i++) {
					if (values[i - 1].equals(")")) {
						break;
					}
					xl_lineLengthNew = xl_lineLengthNew + values[i].length() + spacesBeforeCurToken[i];
				}
				if (xl_lineLengthNew > lineLength) {

					l_lineLengthNew = xl_lineLengthNew;
				}
			}

			// A token that would pass lineLength starts a new line; a line comment candidate not
			// starting with -- gets that prefix so it stays a comment.
			if (l_lineLengthNew > lineLength && !oneLineSQL) {

				if (numLineBreakBeforeCurToken == 0) {
					numLineBreakBeforeCurToken = 1;
				}

				spacesBeforeCurToken[index] = 0;

				if (isLineCommentCandidate[index] && !values[index].startsWith("--")) {
					values[index] = "-- " + values[index];
				}
			}
		}
		private void computeLineBreaks() {
			lineBreaksBeforeCurToken[index] = numLineBreakBeforeCurToken;

			// With keepEmptyLines, 3 source line breaks before a token give 3 output breaks, that
			// is 2 empty lines; keep2EmptyLines caps this at 2 breaks, 1 empty line.
			if (keepEmptyLines && numLineBreakBeforeCurToken > 0 && emptyLineNum[index] > 1
				&& emptyLineNum[index] > lineBreaksBeforeCurToken[index]) {
				lineBreaksBeforeCurToken[index] = emptyLineNum[index];
			}

			if (!keepEmptyLines && keep2EmptyLines && numLineBreakBeforeCurToken > 0
				&& emptyLineNum[index] > 1 && emptyLineNum[index] > lineBreaksBeforeCurToken[index]) {
				lineBreaksBeforeCurToken[index] = 2;
			}
		}
		
		private void addLineBreaks() {
			
			// Each break starts a new line: the comma count restarts, and the line's indentation
			// is baseIndent plus alignDepth, clamped at 0. Line numbers start at 1.
			for (short j = 1; j <= lineBreaksBeforeCurToken[index]; j++) {
				commaCount = 0;
				currentLineNbr++;

			
				// Growth happens before the writes, so currentLineNbr is always a valid index.
				if (currentLineNbr >= tokenCapacity) {
					growLineArrays();
				}

				lineBreakCounts[currentLineNbr] = baseIndent < (short) 0 ? (short) 0 : baseIndent;
				lineTab[currentLineNbr] = (short) (lineBreakCounts[currentLineNbr] + alignDepth < (short) 0 ? (short) 0
					: lineBreakCounts[currentLineNbr] + alignDepth);
				indentMarkLimit[currentLineNbr] = lineBreakCounts[currentLineNbr];
				baseColumn = lineTab[currentLineNbr];

				
			}
		}
		
		private void alignKeywordsAndOperators() {
			
			
			// Group numbers keep kinds apart: 1 comparisons, 2 and 16 aliases, 3 declarations, 4
			// trailing comments, 5 arithmetic, 6 =>, 7 assignments, 8 PATH, 10 concatenation, 11
			// ON, 12 to 15 the first to fourth comma of a line. R aligns right edges, L left
			// edges, and Y lets a group align across bracket depths.
			if (alignmentEqual && atLineStart[index] && !isAsKeyword[index] && !oneLineSQL && !isOnClause[index]
				&& (values[index].equalsIgnoreCase("=") || values[index].equalsIgnoreCase(">") || values[index].equalsIgnoreCase("<")
				|| values[index].equalsIgnoreCase("<=") || values[index].equalsIgnoreCase(">=") || values[index].equalsIgnoreCase(":=")
				|| values[index].equalsIgnoreCase("!=") || values[index].equalsIgnoreCase("<>") || values[index].equalsIgnoreCase("=*")
				|| values[index].equalsIgnoreCase("=:") || values[index].equalsIgnoreCase("*=") || values[index].equalsIgnoreCase("==")
				|| values[index].equalsIgnoreCase("is null") || values[index].equalsIgnoreCase("is not null")
				|| values[index].equalsIgnoreCase("like") || values[index].equalsIgnoreCase("not like"))) {

				alignToken(index, 1, "R", "N");
			}

			// SPalignmentEqual is on by default, so comparisons inside lines align across
			// consecutive lines.
			if (SPalignmentEqual && !isAsKeyword[index] && !atLineStart[index] && (values[index].equalsIgnoreCase("=")
				|| values[index].equalsIgnoreCase(">") || values[index].equalsIgnoreCase("<") || values[index].equalsIgnoreCase("<=")
				|| values[index].equalsIgnoreCase(">=") || values[index].equalsIgnoreCase("!=") || values[index].equalsIgnoreCase("<>")
				|| values[index].equalsIgnoreCase("=*") || values[index].equalsIgnoreCase("=:") || values[index].equalsIgnoreCase("*=")
				|| values[index].equalsIgnoreCase("=="))) {
				alignToken(index, 1, "R", "N");
			}

			if (alignmentAs && atLineStart[index] && !isAsKeyword[index]
				&& (lineBreakBeforeComma || lineBreakAfterComma) && !isOnClause[index] && !oneLineSQL
				&& ((values[index].equalsIgnoreCase("AS") && !beforeBr[bracketIndex[index]].equalsIgnoreCase("Cast"))
					|| (isAliasCandidate[index] && !findToken(index).equalsIgnoreCase("AS")))) {

				// Example: baseColumn 20 and 1 space put AS at column 21; 44 spaces are added so
				// it starts at 65.
				if (alignmentAsPosition) {
					int l_missingAlignSpaces = alignmentAsPositionValue - baseColumn - spacesBeforeCurToken[index];
					if (l_missingAlignSpaces > (short) 0) {
						spacesBeforeCurToken[index] = (short) (spacesBeforeCurToken[index] + l_missingAlignSpaces);
					}
				}

			
				alignToken(index, 2, "L", "N");
			}

			if (alignmentAs && !isAsKeyword[index] && (lineBreakBeforeComma || lineBreakAfterComma)
				&& !isOnClause[index] && !oneLineSQL && (isAliasCandidate[index])) {
				alignToken(index, 16, "L", "Y");
			}

			if (alignmentDeclaration && !isAsKeyword[index] && (searchStringContain(
				"@" + values[index] + "@",
				VAR_TYPES) || (values[index].equalsIgnoreCase("Exception")
				&& isSemikolon(getNextNonEmptyToken(index))))
				&& ((!atLineStart[index] && !lastValue.equalsIgnoreCase("in") && !lastValue.equalsIgnoreCase("out")
					&& !lastValue.equalsIgnoreCase("inout"))
					|| (atLineStart[index] && !oneLineSQL && !isOnClause[index]))) {
				alignToken(index, 3, "L", "N");
			}

			// Trailing line comments, which stay on the line after code, align with each other.
			if (alignmentComment && !blockCommentFlag[index] && lineBreaksBeforeCurToken[index] == 0
				&& isAlterKeyword[index] && emptyLineNum[index] == 0 && isAlterKeyword[index]) {
				alignToken(index, 4, "R", "Y");
			}

			if (alignmentOperator && !isAsKeyword[index]
				&& (!atLineStart[index] || (atLineStart[index] && !oneLineSQL && !isOnClause[index]))
				&& (values[index].equalsIgnoreCase("+") || values[index].equalsIgnoreCase("-")
					|| values[index].equalsIgnoreCase("*") || values[index].equalsIgnoreCase("**")
					|| values[index].equalsIgnoreCase("/") || values[index].equalsIgnoreCase("in"))) {
				alignToken(index, 5, "R", "N");
			}

			if (alignmentAssociationOperator && !atLineStart[index] && !isAsKeyword[index]
				&& brIsOrderBy[bracketIndex[index]] && values[index].equalsIgnoreCase("=>")) {
				alignToken(index, 6, "L", "N");
			}

			if (SPalignmentAssignment && !isAsKeyword[index] && !atLineStart[index] && (values[index].equalsIgnoreCase(":=")
				|| values[index].equalsIgnoreCase("=*") || values[index].equalsIgnoreCase("=:") || values[index].equalsIgnoreCase("*=")
				|| values[index].equalsIgnoreCase("=="))) {
				alignToken(index, 7, "R", "N");
			}

			if (alignmentDeclaration && !isAsKeyword[index] && blockHasLiteral[bracketIndex[index]]
				&& values[index].equalsIgnoreCase("PATH") && atLineStart[index] && !oneLineSQL
				&& !isOnClause[index]) {
				alignToken(index, 8, "L", "N");
			}

			if (values[index].equalsIgnoreCase("||") && !isAsKeyword[index] && alignmentConcat
				&& lineBreakAfterConcat) {

				alignToken(index, 10, "R", "Y");
			}

			if (values[index].equalsIgnoreCase("ON") && isInJoin[index] && !isAsKeyword[index]
				&& !lineBreakJoin) {
				alignToken(index, 11, "R", "Y");
			}

			if (values[index].equalsIgnoreCase(",")
				&& !beforeBr[bracketIndex[index]].equalsIgnoreCase("decode")) {
				// Only the first four commas of a line align, and the 2nd to 4th only when
				// numberCommas allows more than one comma per line.
				if (commaCount == 1 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !numbersAroundComma) {
					alignToken(index, 12, "R", "Y");
				}

				if (commaCount == 2 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !numbersAroundComma && numberCommas > (short) 1) {
					alignToken(index, 13, "R", "Y");
				}

				if (commaCount == 3 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !numbersAroundComma && numberCommas > (short) 1) {
					alignToken(index, 14, "R", "Y");
				}

				if (commaCount == 4 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !numbersAroundComma && numberCommas > (short) 1) {
					alignToken(index, 15, "R", "Y");
				}
			}
		}
		
		private void applyCaseConversion() {

			// A literal token holds the whole literal with its quotes, so every quote is doubled:
			// 'a' becomes ''a''. maxBracketDepth counts these replacements.
			if (replaceSingleQuote && inLiteral[index]) {

				values[index] = values[index].replace("'", "''");
				maxBracketDepth++;
			}

			// Bind variables such as :id become ?, optionally with the name kept in a comment; :=
			// is excluded, and depthCounter counts the replacements.
			if (replaceHostVariable && !isComment[index] && values[index].startsWith(":")
				&& !values[index].startsWith(":=")) {

				depthCounter++;

				if (commentHostVariable) {
					values[index] = "? /* " + values[index] + " */";
				} else {
					values[index] = "?";
				}
			}

			if (!isAsKeyword[index]) {
				// isLowercaseNext upper-cases and isInsideString lower-cases every unclaimed
				// token, keywords and identifiers alike.
				if (isLowercaseNext) {
					values[index] = values[index].toUpperCase();
				}

				if (isInsideString) {
					values[index] = values[index].toLowerCase();
				}

				// Keywords are tokens passed through moveForward (visited), reserved words, and
				// names listed in lowerUpperCaseKeywords or variableTypes.
				if (keywordUpperCase)
					if (visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes)) {

						// Change keyword to upper case
						values[index] = values[index].toUpperCase();
					}

				if (keywordLowerCase)
					if (visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes)) {

						// Change keyword to lower case
						values[index] = values[index].toLowerCase();
					}

				if (isUppercaseNext) {
					if (visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes)) {

						// Change keyword to upper case
						values[index] = values[index].toUpperCase();
					} else {
						values[index] = values[index].toLowerCase();
					}
				}

				if (isTableName) {
					if (!(visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes))) {

						// Change identifier to upper case
						values[index] = values[index].toUpperCase();
					}
				}

				if (isColumnName) {
					if (!(visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes))) {

						// Change identifier to lower case
						values[index] = values[index].toLowerCase();
					}
				}

				// emp_name.first_col splits into emp_, name., first_ and col and becomes
				// Emp_Name.First_Col.
				if (camelCaseIdentifiers) {
					if (!(visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes))) {

						// Split after '.' and '_' and capitalize each part
						String regex = "(?<=[._])";
						String[] splitTokens = values[index].split(regex);

						StringBuilder camelCaseString = new StringBuilder();
						for (String tt : splitTokens) {
							if (tt.length() > 0) {
								String output = tt.substring(0, 1).toUpperCase() + tt.substring(1).toLowerCase();
								camelCaseString.append(output);
							}
						}

						values[index] = camelCaseString.toString();
					}
				}
			}
		}
		
		private void markAsLiteral() {
			
			tokenCharClasses[index] = 4;
		}

		private void addToOutput() {
			
			output.append(values[index]);
		}
		
		
		private Boolean isSemikolon(String value) {
			if (value.equalsIgnoreCase(SEMIKOLON)) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}

    /**
     * 计算括号内Token的缩进信息
     */
    private void computeIndent() {
        // Advances the running column by the token's spaces and length and records it as the
        // current line's length.
        baseColumn = baseColumn + spacesBeforeCurToken[index] + values[index].length();
        columnPositions[currentLineNbr] = baseColumn;

        // closing bracket of a bracket with line break
        if (values[index].equals(")") && !isAsKeyword[index] && brHasBreak[bracketIndex[index]]) {
            baseIndent = brClosingIndent[bracketIndex[index]];
            indentation[index] = indentation[brOpenIndex[bracketIndex[index]]];
        }
        // A segment end takes the indentation level of its segment's first token.
        if (inBracket[index]) {
            indentation[index] = indentation[bracketStartIndex[tokenIndentLevels[index]]];
        }
        curLevel = indentation[index];
        if (followIndentDelta > 0) {
            baseIndent = (short) (baseIndent + (followIndentDelta * groupDepth));
            curLevel += followIndentDelta;
        }
        if (joinIndent > 0) {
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

            if (isBlockEnd && endsStatement[index]) {
                baseIndent = savedIndent;
                isBlockEnd = false;
            }
        }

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

        numLineBreak = numLineBreakAfterCurToken;
    }

    /**
     * 标记当前Token已访问并前移
     */
    private void moveForward() {
        visited[index] = true;
        pre = curToken;
        curToken = values[index];
    }

    /**
     * 根据换行设置标记关键字之后不换行
     */
    private void checkSqlKeywords() {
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
                if (!isSpaceRequired) {
                    noLineBreak[index] = true;
                }
                break;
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
     * 保存主要关键字信息
     * @param masterKeyword 主关键字
     */
    private void recordMasterKeyword(String masterKeyword) {
        if (isCommaList) {
            closingIndentCount = 1;
        }
        isCommaList = false;
        isAlignmentAnchor[index] = true;
        blockType[index] = masterKeyword;
        lastLevel++;
    }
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
        noCommentPostion = startPos;
        if (spacesBeforeCurToken[noCommentPostion] > 0) {
            tokenFound = "";
            searchedFound = true;
        }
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
        if (text != null && !text.equals("")) {
            result.append(text);
        }
    }
    String[][] alignTokens2 = new String[indentWidth + 1][lineLengthLimit];
    int[][] alignTokenPos2 = new int[indentWidth + 1][lineLengthLimit];
    int[][] alignLineNbr2 = new int[indentWidth + 1][lineLengthLimit];
    int[][] alignLinePos2 = new int[indentWidth + 1][lineLengthLimit];
    short[][] alignSeqCnt2 = new short[indentWidth + 1][lineLengthLimit];
    short[][] alignBrLvl2 = new short[indentWidth + 1][lineLengthLimit];
    int[] alignTokenCnt2 = new int[indentWidth + 1];

    // Records the token as an alignment point of its group and pads the current or the
    // preceding lines so that consecutive alignment points end up in the same column.
    private void alignToken(int p_currentT, int p_alGroup, String p_alignLeftRight, String p_alignAcrossDifferentBrLvl) {

        if (alignTokenCnt2[p_alGroup] == 0) {
            alignBrLvl2[p_alGroup][alignTokenCnt2[p_alGroup]] = brDepth[bracketIndex[p_currentT]];
            alignTokens2[p_alGroup][alignTokenCnt2[p_alGroup]] = values[p_currentT];
            alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]] = p_currentT;
            alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup]] = currentLineNbr;
            alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]] = 0;

            if (p_alignLeftRight.equalsIgnoreCase("R")) {
                alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]
                        = baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - 1;
            } else {
                alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] =
                        baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - values[p_currentT].length();
            }
            alignTokenCnt2[p_alGroup] = alignTokenCnt2[p_alGroup] + 1;
            resetAlignEntry(p_alGroup, alignTokenCnt2[p_alGroup]);

        } else {
            if (alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] != currentLineNbr) {

                alignBrLvl2[p_alGroup][alignTokenCnt2[p_alGroup]] = brDepth[bracketIndex[p_currentT]];
                alignTokens2[p_alGroup][alignTokenCnt2[p_alGroup]] = values[p_currentT];
                alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]] = p_currentT;
                alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup]] = currentLineNbr;

                if (p_alignLeftRight.equalsIgnoreCase("R")) {
                    alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]
                            = baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - 1;
                } else {
                    alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] =
                            baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - values[p_currentT].length();
                }

                if ((alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] >= currentLineNbr - 1)
                        &&
                        (!p_alignAcrossDifferentBrLvl.equals("N")
                                || alignBrLvl2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] == brDepth[bracketIndex[p_currentT]])) {
                    alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]] = (short) (alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] + 1);

                    if (alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] > alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]) {

                        int l_nbrOfMissungBlanks = alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - 1]
                                - alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]];

                        if (l_nbrOfMissungBlanks < 0) {
                            l_nbrOfMissungBlanks = 0;
                        }

                        spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]]]
                                = spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]]] + l_nbrOfMissungBlanks;
                        alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] = alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] + l_nbrOfMissungBlanks;

                    }

                    if (alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - 1]
                            < alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]) {
                        for (int lineRunner = 1; lineRunner <= alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]]; lineRunner++) {

                            int l_nbrOfMissungBlanks = alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]
                                    - alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner];
                            int l_maxNbrBlanksAllowed = lineLength - columnPositions[alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner]];

                            if (l_maxNbrBlanksAllowed > 0) {
                                l_nbrOfMissungBlanks = Math.min(l_nbrOfMissungBlanks, l_maxNbrBlanksAllowed);

                                if (l_nbrOfMissungBlanks < 0) {
                                    l_nbrOfMissungBlanks = 0;
                                }

                                spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner]]
                                        = spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner]] + l_nbrOfMissungBlanks;

                                addBlanksToLine(alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner],
                                        alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner],
                                        alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner],
                                        l_nbrOfMissungBlanks);
                            }
                        }
                    }
                } else {
                    alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]] = 0;
                }

                alignTokenCnt2[p_alGroup] = alignTokenCnt2[p_alGroup] + 1;
                if (alignTokenCnt2[p_alGroup] >= lineLengthLimit) {
                    growAlignArrays();
                }

                resetAlignEntry(p_alGroup, alignTokenCnt2[p_alGroup]);
            }
        }
    }

    // Shifts all alignment points on the given line that lie behind the inserted blanks.
    private void addBlanksToLine(int p_tokenLinePos, int p_tokenPos, int p_tokenLineNbr, int p_nbrOfInsertedBlanks) {

        for (int l_alGroup = 1; l_alGroup <= indentWidth; l_alGroup++) {
            for (int i = 0; i <= alignTokenCnt2[l_alGroup]; i++) {
                if (alignTokenPos2[l_alGroup][i] >= p_tokenPos && alignLineNbr2[l_alGroup][i] == p_tokenLineNbr) {
                    if (alignLinePos2[l_alGroup][i] >= p_tokenLinePos) {
                        alignLinePos2[l_alGroup][i] = alignLinePos2[l_alGroup][i] + p_nbrOfInsertedBlanks;
                        columnPositions[p_tokenLineNbr] = columnPositions[p_tokenLineNbr] + p_nbrOfInsertedBlanks;

                    }
                }
            }
        }
    }


    private boolean searchStringContain(String token, String stringsWhereToSearch) {
        token = token.toLowerCase();

        return stringsWhereToSearch.contains(token);
    }

    private boolean SQLMasterKeywordAlreadyFound(String p_currentToken, int p_currentTCnt) {
        boolean l_SQLMasterKeywordAlreadyFound = false;
        if (p_currentToken.equalsIgnoreCase("with")) {
            if (matchesPattern(Pattern.compile("^With +(recursive +)?\\w+ *\\( *\\w+ *(, *\\w+ *)*\\)", Pattern.CASE_INSENSITIVE), p_currentTCnt, 24, "1")) {
                l_SQLMasterKeywordAlreadyFound = true;
            } else {
                if (matchesRemainingText(Pattern.compile("^With +(\\w *)+(AS *)?\\( *SELECT", Pattern.CASE_INSENSITIVE), p_currentTCnt)) {
                    l_SQLMasterKeywordAlreadyFound = true;
                }
            }
        }

        if (!l_SQLMasterKeywordAlreadyFound) {
            String l_currentAndNext1 = p_currentToken + findToken(p_currentTCnt, 1, "1");

            if (l_currentAndNext1.equalsIgnoreCase("union all")) {
                values[p_currentTCnt] = l_currentAndNext1;
                setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), 1);
                l_SQLMasterKeywordAlreadyFound = true;
            }
        }

        if (!l_SQLMasterKeywordAlreadyFound) {
            if (isSelect(p_currentToken)
                    || isInsert(p_currentToken)
                    || isDelete(p_currentToken)
                    || isUpdate(p_currentToken)
                    || p_currentToken.equalsIgnoreCase("intersect")
                    || p_currentToken.equalsIgnoreCase("except")
                    || p_currentToken.equalsIgnoreCase("Minus")
                    || p_currentToken.equalsIgnoreCase("union")
                    || p_currentToken.equalsIgnoreCase("merge")
                    || p_currentToken.equalsIgnoreCase("fetch")) {
                l_SQLMasterKeywordAlreadyFound = true;
            }
        }

        return l_SQLMasterKeywordAlreadyFound;
    }

    private boolean DDLMasterKeywordAlreadyFound(String p_currentToken, int p_currentTCnt) {
        boolean l_DDLMasterKeywordAlreadyFound = false;

        String l_currentAndNext1 = p_currentToken + findToken(p_currentTCnt, 1, "1");

        if (l_currentAndNext1.equalsIgnoreCase("alter table")
                || l_currentAndNext1.equalsIgnoreCase("alter view")
                || l_currentAndNext1.equalsIgnoreCase("drop table")
                || l_currentAndNext1.equalsIgnoreCase("truncate table")
        ) {
            values[p_currentTCnt] = l_currentAndNext1;
            setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), 1);
            l_DDLMasterKeywordAlreadyFound = true;
        }

        if (!l_DDLMasterKeywordAlreadyFound && p_currentToken.equalsIgnoreCase("declare")) {
            Pattern l_pattern = Pattern.compile("^declare +global +temporary +table", Pattern.CASE_INSENSITIVE);

            if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                values[p_currentTCnt] = matchedText;
                setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                l_DDLMasterKeywordAlreadyFound = true;
            }
        }

        if (p_currentToken.equalsIgnoreCase("CREATE")) {

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +(or +replace +)?(recursive +)?View", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 4, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Tablespace", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Table", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +global +temporary +table", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                if (captureTrimmedMatch(Pattern.compile("^create +(index|trigger|view)", Pattern.CASE_INSENSITIVE), p_currentTCnt, 1, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                if (captureTrimmedMatch(Pattern.compile("^alter +(index|trigger|view)", Pattern.CASE_INSENSITIVE), p_currentTCnt, 1, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +(unique +|clustered +|nonclustered +)?Index", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 2, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }
        }
        return l_DDLMasterKeywordAlreadyFound;
    }

    private void resetAlignEntry(int p_alGroup, int p_alignTokenCnt) {

        alignBrLvl2[p_alGroup][p_alignTokenCnt] = 0;
        alignTokens2[p_alGroup][p_alignTokenCnt] = " ";
        alignTokenPos2[p_alGroup][p_alignTokenCnt] = 0;
        alignSeqCnt2[p_alGroup][p_alignTokenCnt] = 0;
        alignLineNbr2[p_alGroup][p_alignTokenCnt] = 0;
        alignLinePos2[p_alGroup][p_alignTokenCnt] = 0;
    }

    // Enlarges the per-line arrays by 1000 entries, keeping their contents.
    private void growLineArrays() {

        tokenCapacity += 1000;


        short[] l_linePrimaryIndent = new short[tokenCapacity];
        short[] l_lineTotalIndent = new short[tokenCapacity];
        int[] l_linetotalLineLength = new int[tokenCapacity];


        System.arraycopy(lineBreakCounts, 0, l_linePrimaryIndent, 0, lineBreakCounts.length);
        System.arraycopy(lineTab, 0, l_lineTotalIndent, 0, lineTab.length);
        System.arraycopy(columnPositions, 0, l_linetotalLineLength, 0, columnPositions.length);
        short[] l_indentMarkLimit = new short[tokenCapacity];
        System.arraycopy(indentMarkLimit, 0, l_indentMarkLimit, 0, indentMarkLimit.length);
        indentMarkLimit = l_indentMarkLimit;

        lineBreakCounts = l_linePrimaryIndent;
        lineTab = l_lineTotalIndent;
        columnPositions = l_linetotalLineLength;
    }

    // Enlarges the alignment arrays by 1000 entries per group, keeping their contents.
    private void growAlignArrays() {
        lineLengthLimit += 1000;

        String[][] l_alignToken = new String[indentWidth + 1][lineLengthLimit];
        int[][] l_alignTokenPos = new int[indentWidth + 1][lineLengthLimit];

        int[][] l_alignTokenLineNbr = new int[indentWidth + 1][lineLengthLimit];
        int[][] l_alignTokenLinePos = new int[indentWidth + 1][lineLengthLimit];
        short[][] l_alignTokenSeqCnt = new short[indentWidth + 1][lineLengthLimit];
        short[][] l_alignTokenBrLvl = new short[indentWidth + 1][lineLengthLimit];

        int[] l_alignTokenCnt = new int[indentWidth + 1];

        for (short i = 1; i <= indentWidth; i++) {
            System.arraycopy(alignTokens2[i], 0, l_alignToken[i], 0, alignTokens2[i].length);
            System.arraycopy(alignTokenPos2[i], 0, l_alignTokenPos[i], 0, alignTokenPos2[i].length);

            System.arraycopy(alignLineNbr2[i], 0, l_alignTokenLineNbr[i], 0, alignLineNbr2[i].length);
            System.arraycopy(alignLinePos2[i], 0, l_alignTokenLinePos[i], 0, alignLinePos2[i].length);
            System.arraycopy(alignSeqCnt2[i], 0, l_alignTokenSeqCnt[i], 0, alignSeqCnt2[i].length);
            System.arraycopy(alignBrLvl2[i], 0, l_alignTokenBrLvl[i], 0, alignBrLvl2[i].length);
        }

        System.arraycopy(alignTokenCnt2, 0, l_alignTokenCnt, 0, alignTokenCnt2.length);

        alignTokens2 = l_alignToken;
        alignTokenPos2 = l_alignTokenPos;

        alignLineNbr2 = l_alignTokenLineNbr;
        alignLinePos2 = l_alignTokenLinePos;
        alignSeqCnt2 = l_alignTokenSeqCnt;
        alignBrLvl2 = l_alignTokenBrLvl;

        alignTokenCnt2 = l_alignTokenCnt;
    }

    private boolean matchesPattern(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, p_addBlank));
        return l_matcher.find();
    }

    private boolean matchesRemainingText(Pattern p_pattern, int p_currentTCnt) {

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + concatNextTokens(p_currentTCnt));
        return l_matcher.find();
    }

    private boolean captureMatch(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens) {

        matchedText = "";
        boolean l_regexMatches = false;

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, "M1"));
        if (l_matcher.find()) {
            matchedText = l_matcher.group();
            l_regexMatches = true;
        }

        return l_regexMatches;
    }

    // On a match, stores the trimmed matched text and its number of space-separated words.
    private boolean captureTrimmedMatch(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {

        boolean l_regexMatches = false;
        matchedText = "";
        matchedTokenCount2 = 0;

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, p_addBlank));
        if (l_matcher.find()) {
            matchedText = l_matcher.group().trim();
            matchedTokenCount2 = (short) matchedText.split(" ").length;
            l_regexMatches = true;
        }

        return l_regexMatches;
    }

    private boolean match(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens) {

        short l_nbrOfT;
        boolean l_regexMatches = false;

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, "1"));
        if (l_matcher.find()) {
            l_nbrOfT = (short) l_matcher.group().trim().split(" ").length;
            matchedText = l_matcher.group();
            matchedTokenCount = l_nbrOfT;
            hasPendingComment = true;
            l_regexMatches = true;
        }

        return l_regexMatches;
    }

    private boolean isSelect(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("SELECT"));
    }

    private boolean isDelete(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("DELETE"));
    }

    private boolean isInsert(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("INSERT"));
    }

    private boolean isUpdate(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("UPDATE"));
    }

    public String formatSQLAsString(String sql) {
        setUnformattedStatement(sql);
        return getFormatSQL();
    }
}
