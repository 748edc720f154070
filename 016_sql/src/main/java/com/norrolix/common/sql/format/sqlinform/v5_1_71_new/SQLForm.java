package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.BracketSpace;
import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.CommaSpace;
import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.EqualSpace;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Formatter state kept mostly as parallel per-token arrays and option flags, with the formatting
 * pipeline driven from setUnformattedStatement. Options keep the values init() gives them until a
 * caller changes them.
 */
public class SQLForm {
    Pattern pattern;
    String matchedText;
    short matchedTokenCount2;
    int numOfRealBr;
    /**
     * Also sets the row count of the alignment tables below, which have indentWidth + 1 rows,
     * indices 0 to 16.
     */
    short indentWidth = 16;
    /**
     * Sizes the second dimension of the alignment tables; it is a separate field from lineLength,
     * which init() sets to 9999.
     */
    int lineLengthLimit = 103;
    int numOfSQLMasterKeywords;
    /**
     * Sizes lineTab, lineBreakCounts and columnPositions when the object is built. Changing it
     * afterwards does not resize those arrays.
     */
    int tokenCapacity = 200;
    /**
     * Read by the spaces array initializer further down, so it must stay declared above it.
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
    boolean hasPendingLineBreak;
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
    boolean[] isFromClause;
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
    boolean curPositionNoFormat[];
    boolean[] isAsKeyword;
    boolean[] blockCommentFlag;
    boolean[] alignedFlags;
    boolean[] atLineStart;
    boolean[] isBetweenKeyword;
    boolean[] isLikeKeyword;
    boolean[] isExistsKeyword;
    boolean[] isInJoinOn;
    boolean[] isInFrom;
    boolean[] isGroupOrOrderKeyword;
    boolean[] isDoubleQuoted;
    boolean[] isEscaped;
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
    String[] blockType;
    boolean[] curPositionIsValid;
    byte[] tokenCharClasses;
    short indentation[];
    int[] spacesBeforeCurToken;
    int[] numOfSpaces;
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
     * Field initializers run in textual order, so tokenCapacity is already 200 here. Moving these
     * above it would give zero-length arrays.
     */
    short[] lineTab = new short[tokenCapacity];
    short[] lineBreakCounts = new short[tokenCapacity];
    int[] columnPositions = new int[tokenCapacity];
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
    String reservedWordsString;

    /**
     * Entries are lowercase and several are multi-word phrases such as "group by" or "is not
     * distinct from". This is an instance field, so every SQLForm builds its own copy.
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
    String OTHER_KEYWORDS = "@accept@append@archive@attribute@break@btitle@change"
            + "@clear@commit@column@compute@connect@copy@define@del@describe"
            + "@disconnect@edit@execute@exit@get@help@host@input@list@password"
            + "@pause@print@prompt@quit@recover@remark@repfooter@repheader"
            + "@rollback@run@save@set@show@shutdown@spool@start@startup@store"
            + "@timing@ttitle@undefine@variable@whenever@";

    /**
     * Uses the same '@' delimiting; the first two entries keep their leading '%'.
     */
    String VAR_TYPES = "@%rowtype@%type@bigint@binary@bit@boolean@byteint"
            + "@char@character@constant@date@datetime@dec@decimal@float@int"
            + "@integer@money@number@numeric@nvarchar@real@simple_integer"
            + "@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";

    /**
     * Uses the same '@' delimiting; longer join phrases come before the bare "join" entry.
     */
    String JOIN_KEYWORDS = "@left outer join@right outer join@full inner join"
            + "@full outer join@inner join@outer join@left join@full join"
            + "@right join@cross join@join@";
    /**
     * Uses the same '@' delimiting; multi-word clauses such as "order siblings by" are stored with
     * single spaces.
     */
    String MASTER_KEYWORDS = "@from@where@on@having@into@group by@sort by"
            + "@order siblings by@order by@partition by@when matched"
            + "@when not matched@using@";

    /**
     * Holds MAX_SPACES_NUMBER + 1 = 401 slots, indices 0 to 400. It relies on MAX_SPACES_NUMBER
     * being initialized above; if it were declared earlier the length would be 1.
     */
    String[] spaces = new String[MAX_SPACES_NUMBER + 1];
    short baseIndent;
    short curLevel;
    short alignDepth;
    short closingIndentCount;
    short joinIndent;
    short breakSpaces;
    short followIndentDelta;
    short groupDepth;
    /**
     * Read from the JVM once per instance, so output line endings follow the platform, "\n" or
     * "\r\n".
     */
    final String LINE_SEPARATOR = System.getProperty("line.separator");
    short numLineBreakBeforeCurToken;
    short numLineBreakAfterCurToken;
    short numLineBreak;
    int baseColumn;
    short commaCount;
    /**
     * With the current sizes this is 17 x 103. The five tables after it use the same shape and
     * alignTokenCnt has one slot per row.
     */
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
    /**
     * Boxed, so it starts as null rather than false. Unboxing it before assignment throws
     * NullPointerException.
     */
    Boolean hasTrailingComma;
    boolean isAliasOpen;
    boolean isBlockEnd;
    short currentBracket;
    boolean isDeclareBlock;
    boolean isPackageSpec;
    /**
     * init() assigns this again, so calling init() restores ";" after a caller has changed it.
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
    boolean isSuppressSpaces;
    boolean isDoubleLinebreakUNION;
    boolean lineBreakBeforeComma;
    boolean lineBreakAfterComma;
    boolean isNoSpaceNext;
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
    boolean lineBreakBeforeConcat;
    boolean lineBreakAfterConcat;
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
    boolean lineBreakCase;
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
    boolean keepEmptyLines;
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
     * init() is protected and called here. An override in a subclass therefore runs before that
     * subclass's own field initializers.
     */
    public SQLForm() {
        init();
    }

    /**
     * Runs finalFormat() on every call before reading result, so the final pass is repeated each
     * time this is called.
     */
    private String getFormatSQL() {
        finalFormat();
        return result.toString();
    }

    /**
     * Resets only option fields to their defaults; per-token arrays and parse state are left
     * untouched. Calling it after configuring an instance discards those settings.
     */
    protected void init() {
        // Spaces per indentation level.
        numberOfSpaces = 2;
        keywordUpperCase = false;
        isUppercaseNext = false;
        keywordLowerCase = false;
        showIndent = false;
        isSuppressSpaces = true;
        // Single quote is the default string delimiter.
        quoteCharacter = "'";
        doubleIndentionMasterKeyword = false;
        andOrIndention = false;
        isUseTab = false;
        isDoubleLinebreakUNION = false;
        lineBreakBeforeComma = false;
        lineBreakAfterComma = true;
        isAndOrAligned = false;
        isNoSpaceNext = false;
        lineBreakAfterSubSelectBr = false;
        lineBreakAfterConditionBr = false;
        oneLineSQL = false;
        sourceSQLEnclosed = false;
        // Double quote is the default character for enclosing the source SQL, used when
        // sourceSQLEnclosed is on.
        sourceSQLEnclosedCharacter = "\"";
        // Defaults large enough that line length rarely forces a break.
        lineLength = 9999;
        lineBreakForKeyword = false;
        lineBreakCase = false;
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
        // Column used for AS when alignmentAsPosition is enabled.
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
        // Default markers that bracket a region to be left unformatted.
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
        // The whole pipeline runs here, so options must be set before this call. For example,
        // removeBrackets is read during this call.
        this.unformattedStatement = unformattedStatement;
        prepare();
        // Passes the field just assigned, which is the same text as the parameter.
        tokenization(this.unformattedStatement);
        // From here on the steps run in a fixed order. Each one works on the state left by the
        // steps before it, so reordering changes what later steps see.
        countSpaces();
        initArrays();
        dealWithComments();
        dealWithQouteAndEscape();
        markTokenTypes();
        set1SpaceBeforeToken();
        adjustTokens();
        dealWithKeywords();
        calNumOfSQLMasterKeywords();
        checkKeywords();
        initBrRealtedArryas();
        analyzeBrackets();
        // Bracket removal runs only when enabled, after brackets are analyzed and before
        // dealWithBr.
        if (removeBrackets) {
            removeBrackets();
        }
        dealWithBr();
        dealWithKeywordsAfterBr();
        adjustAfterBrackets();
        concat();
        // A second array setup runs here, after keyword and bracket handling and before
        // line-break, indent and space computation.
        initArrays2();
        computeLineBreaks();
        computeIndents();
        computeSpaces();
        // Alignments are collected only after line breaks, indents and spaces have been computed,
        // and applied before the adjust passes.
        collectAlignments();
        applyAlignments();
        // Index reset comes before the adjust passes, which follow in the order line breaks,
        // indents, spaces, then empty lines.
        resetIndex();
        adjustLineBreaks();
        adjustIndents();
        adjustSpaces();
        adjustEmptyLines();
    }
}
