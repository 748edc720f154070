package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.text.Document;
import javax.swing.text.StyledDocument;

/**
 * All working state lives in mutable instance fields with no synchronization, so one instance
 * should not format from two threads at once.
 */
public class SQLForm {
    Pattern pattern;
    Pattern hostVarPattern;
    String sourceText;
    short errorCode;
    /**
     * Off by default. Because the field is protected, subclasses in other packages can also switch
     * it on.
     */
    protected boolean formatEnabled = false;
    public String formattedSql;
    public String currentCommand;
    public String formatLabelSix;
    public String errorMessage;
    public String lineDelimiter;
    public String commentStart;
    public String commentPrefix;
    boolean changed;
    int arraySize;
    short indentSize = 16;
    int lineWidthLimit = 103;
    int currentLineLength;
    /**
     * Read by the indentLevels, indentColumns and indentPositions initializers, which take its
     * value once when the object is constructed.
     */
    int initialCapacity = 200;
    int blankCacheSize = 400;
    boolean adminOnly = false;
    /**
     * This array, like every array field below that has no initializer, stays null until it is
     * allocated. Indexing one before that throws NullPointerException.
     */
    int[] cumulativeLengths = new int[initialCapacity];
    short[] columnLineCounters;
    short[] columnWidths;
    int[] tokenStarts;
    int[] tokenEnds;
    /**
     * Short elements stop at 32767. Storing a larger int needs a cast, which wraps it to a
     * negative value.
     */
    short[] lineLengths;
    StringBuilder[] tokenBuffers;
    String tabUnit;
    String unsupportedMessage;
    String adminNotice;
    String trailingComment;
    boolean hasCloseCursor;
    String delimiters;
    StringTokenizer tokenizer;
    StringBuilder outputBuffer;
    StringBuilder outputBuffer2;
    StringBuilder lineBuffer;
    String currentClause;
    String newToken;
    StringBuilder commentBuffer;
    boolean inComment;
    String[] tokens;
    boolean[] breakFlags;
    boolean[] breakAfterFlags;
    boolean[] doubleQuoteEnd;
    boolean[] commentEndFlags;
    boolean[] blockCommentEndFlag;
    boolean[] breakBeforeToken;
    boolean[] indentAfterToken;
    boolean[] frozenZoneEnd;
    boolean[] completeSqlEnd;
    boolean[] commentFlags;
    boolean[] aSqlEnd;
    boolean[] commentStartFlag;
    boolean[] commaFlags;
    boolean[] alignFlags;
    boolean[] commaAlignFlag;
    boolean[] fromEnd;
    boolean[] clauseStartFlag;
    boolean[] bracketStartFlag;
    boolean[] blockStartFlag;
    boolean[] bracketFlags;
    boolean[] blockFlags;
    boolean[] aliasFlags;
    boolean[] caseFlags;
    boolean[] commentFlags2;
    boolean[] groupFlags;
    boolean[] inLiteral;
    boolean[] commentLine;
    boolean[] isComment;
    boolean[] blockCommentToken;
    boolean[] specialTokenFlags;
    boolean[] dialectSkipFlags;
    boolean[] aliasFlags2;
    boolean[] bracketFlags2;
    boolean[] declareFlags;
    boolean[] isInJoin;
    boolean[] isInJoinOn;
    boolean[] joinConditionFlags;
    boolean[] joinEndFlags;
    boolean[] isInGroupBy;
    boolean[] isInOrderBy;
    boolean[] orderByEndFlags;
    boolean[] andFlags;
    boolean[] isStructureKeyword;
    boolean[] isJoinKeyword;
    boolean[] createFlags;
    boolean[] dropFlags;
    boolean[] isInformixKeyword;
    boolean[] insertFlags;
    boolean[] valuesFlags;
    boolean[] updateFlags;
    boolean[] blockEndFlags;
    boolean[] callFlags;
    boolean[] dotFlag;
    boolean[] commentOrHintToken;
    boolean[] catchFlags;
    boolean[] blockCommentStartToken;
    boolean[] finallyFlags;
    boolean[] onFlags;
    boolean[] aSqlStart;
    boolean[] asFlags;
    boolean[] whenFlags;
    boolean[] andFlags2;
    boolean[] isAlias;
    boolean[] thenFlags;
    boolean[] endsStatement;
    boolean[] betweenFlags;
    boolean[] inFlags;
    boolean[] existsFlags;
    boolean[] anyFlags;
    boolean[] allFlags;
    int[] bracketIndex;
    /**
     * Short elements hold line numbers only up to 32767. A cast from a larger int wraps to a
     * negative number.
     */
    short[] lineNumbers;
    short[] sqlIndex;
    short[] indentLevels2;
    short[] columnEnds;
    short[] blockStarts;
    short[] blockEnds;
    boolean[] lineBreakDoneFlags;
    boolean[] alignFlags2;
    boolean[] clauseEndFlag;
    boolean[] caseStructureFlag;
    boolean[] isFunctionCall;
    String[] tokenTexts;
    boolean[] isLinebreakToken;
    byte docStyle = 4;
    byte[] indentBytes;
    short[] tokenIndent;
    int[] spacesAfter;
    int[] baseIndents;
    short[] commentCounts;
    short[] alignLevel;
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
    int currentClausePosition;
    /**
     * Field initializers run in declaration order, and initialCapacity is declared above, so this
     * reads 200. Moving initialCapacity below this line is an illegal forward reference and will
     * not compile. Assigning initialCapacity later, in a constructor or afterwards, does not
     * resize these three arrays.
     */
    short[] indentLevels = new short[initialCapacity];
    /**
     * Same length as indentLevels, so valid indices are 0 to 199 in all three arrays. Index 200
     * throws ArrayIndexOutOfBoundsException unless the arrays are reallocated.
     */
    short[] indentColumns = new short[initialCapacity];
    int[] indentPositions = new int[initialCapacity];
    String enclosingKeyword;
    String blockType;
    String indentText;
    int groupLevel;
    String followingToken;
    int caseLevel;
    String currentLabel;
    int joinLevel;
    int pcount;
    short tempShort;
    int lineNumber;
    int returnOrCount;
    int commentStartPos;
    boolean containsCurrent;
    String command;
    String command2;
    /**
     * Entries are lower case and include multi-word phrases such as "group by" and "order siblings
     * by". A single whitespace-split token can never equal one of those phrases. The order is not
     * alphabetical ("alter procedure" follows "avg"), so a binary search over this array would
     * miss entries.
     */
    String[] keywords = {"abs", "add", "after", "alias", "all", "alter", "and", "any", "as", "asc", "atomic", "avg",
            "alter procedure", "alter table", "begin catch", "begin tran", "begin transaction", "begin try", "begin",
            "between", "binary", "bit", "blob", "boolean", "break", "by", "byteint", "call", "cascade", "case", "cast",
            "char", "char_convert", "character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment",
            "commit", "connect", "constraint", "continue", "convert", "count", "create", "cross", "current",
            "current_date", "current_time", "current_timestamp", "cursor", "connect by", "create function",
            "create procedure", "create view", "create table", "create index", "create unique index", "cross join",
            "date", "dateadd", "datediff", "datename", "datepart", "datetime", "day", "dba", "dbspace", "deallocate",
            "dec", "decimal", "declare", "decode", "default", "delete", "desc", "distinct", "do", "double", "drop",
            "drop procedure", "drop table", "each", "else", "elseif", "elsif", "encrypted", "end", "endif", "escape",
            "exception", "exception join", "exec", "execute", "exists", "exit", "end catch", "end try", "fetch",
            "first", "float", "for", "for fetch only", "foreign", "from", "full", "function", "full inner join",
            "full join", "full outer join", "getdate", "getutcdate", "go", "goto", "grant", "group", "group by",
            "having", "holdlock", "identified", "if", "in", "index", "initial", "inner", "inner join", "inout",
            "insert", "instead", "int", "integer", "into", "is", "is distinct from", "is not distinct from",
            "isolation", "is not null", "is null", "isnull", "join", "key", "lag", "lead", "left exception join",
            "left outer join", "left", "len", "length", "like", "lock", "long", "loop", "match", "max", "membership",
            "message", "min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next",
            "noholdlock", "nolock", "not", "not like", "ntext", "null", "nullif", "number", "numeric", "varchar", "nvl",
            "of", "off", "old", "on", "open", "option", "options", "or", "order", "others", "out", "outer", "order by",
            "order siblings by", "outer join", "over", "package", "passthrough", "pctincrease", "precision", "prepare",
            "primary", "print", "privileges", "proc", "procedure", "raiserror", "readtext", "real", "reference",
            "references", "referencing", "release", "remote", "rename", "replace", "replicate", "resource", "restrict",
            "return", "revoke", "right", "rollback", "round", "right join", "right exception join", "right outer join",
            "rollback transaction", "rtrim", "save", "savepoint", "schedule", "select", "set", "share", "sign",
            "simple_integer", "smallint", "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate", "start",
            "statement", "stop", "storage", "substr", "subtrans", "subtransaction", "sum", "synchronize", "synonym",
            "syntax_error", "sys", "sort by", "start with", "sysdate", "table", "tablespace", "temporary", "then",
            "time", "timestamp", "timestmp", "tinyint", "to", "to_char", "tran", "translate", "trigger", "trunc",
            "truncate", "tsequal", "truncate table", "union all", "union", "unique", "unknown", "update", "upper",
            "use", "user", "using", "validate", "values", "varbinary", "varchar2", "varchar", "variable", "varying",
            "view", "when", "where", "while", "with", "with ur", "work", "writetext", "year"};
    /**
     * Differs from keywords: it adds "define", "foreach", "let" and "left join", and has no
     * "elsif", "for fetch only", "lag", "lead" or "over". The three keyword arrays are separate
     * full copies, so an entry added to one is not seen through the others.
     */
    String[] extendedKeywords = {"abs", "add", "after", "alias", "all", "alter", "and", "any", "as", "asc", "atomic", "avg",
            "alter procedure", "alter table", "begin catch", "begin tran", "begin transaction", "begin try", "begin",
            "between", "binary", "bit", "blob", "Boolean", "break", "by", "byteint", "call", "cascade", "case", "cast",
            "char", "char_convert", "character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment",
            "commit", "connect", "constraint", "continue", "convert", "count", "create", "cross", "current",
            "current_date", "current_time", "current_timestamp", "cursor", "connect by", "create function",
            "create procedure", "create view", "create table", "create index", "create unique index", "cross join",
            "date", "dateadd", "datediff", "datename", "datepart", "datetime", "day", "dba", "dbspace", "deallocate",
            "dec", "decimal", "declare", "decode", "default", "define", "delete", "desc", "distinct", "do", "double",
            "drop", "drop procedure", "drop table", "each", "else", "elseif", "encrypted", "end", "endif", "escape",
            "exception", "exception join", "exec", "execute", "exists", "exit", "end catch", "end try", "fetch",
            "first", "float", "for", "foreach", "foreign", "from", "full", "function", "full inner join", "full join",
            "full outer join", "getdate", "getutcdate", "go", "goto", "grant", "group", "group by", "having",
            "holdlock", "identified", "if", "in", "index", "initial", "inner", "inner join", "inout", "insert",
            "instead", "int", "integer", "into", "is", "is distinct from", "is not distinct from", "isolation",
            "is not null", "is null", "isnull", "join", "key", "left join", "left exception join", "left outer join",
            "left", "len", "let", "length", "like", "lock", "long", "loop", "match", "max", "membership", "message",
            "min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next", "noholdlock",
            "nolock", "not", "not like", "ntext", "null", "nullif", "number", "numeric", "varchar", "nvl", "of", "off",
            "old", "on", "open", "option", "options", "or", "order", "others", "out", "outer", "order by",
            "order siblings by", "outer join", "package", "passthrough", "pctincrease", "precision", "prepare",
            "primary", "print", "privileges", "proc", "procedure", "raiserror", "readtext", "real", "reference",
            "references", "referencing", "release", "remote", "rename", "replace", "replicate", "resource", "restrict",
            "return", "revoke", "right", "rollback", "round", "right join", "right exception join", "right outer join",
            "rollback transaction", "rtrim", "save", "savepoint", "schedule", "select", "set", "share", "sign",
            "simple_integer", "smallint", "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate", "start",
            "statement", "stop", "storage", "substr", "subtrans", "subtransaction", "sum", "synchronize", "synonym",
            "syntax_error", "sys", "sort by", "start with", "sysdate", "table", "tablespace", "temporary", "then",
            "time", "timestamp", "timestmp", "tinyint", "to", "to_char", "tran", "translate", "trigger", "trunc",
            "truncate", "tsequal", "truncate table", "union all", "union", "unique", "unknown", "update", "upper",
            "use", "user", "using", "validate", "values", "varbinary", "varchar2", "varchar", "variable", "varying",
            "view", "when", "where", "while", "with", "with ur", "work", "writetext", "year"};
    String customKeywords;
    /**
     * Same as keywords plus "partition by" and "left join", minus "lag", "lead" and "over". Which
     * of the three arrays is consulted decides whether those phrases are found.
     */
    String[] keywordsWithPartition = {"abs", "add", "after", "alias", "all", "alter", "and", "any", "as", "asc", "atomic", "avg",
            "alter procedure", "alter table", "begin catch", "begin tran", "begin transaction", "begin try", "begin",
            "between", "binary", "bit", "blob", "boolean", "break", "by", "byteint", "call", "cascade", "case", "cast",
            "char", "char_convert", "character", "check", "checkpoint", "chr", "clob", "close", "coalesce", "comment",
            "commit", "connect", "constraint", "continue", "convert", "count", "create", "cross", "current",
            "current_date", "current_time", "current_timestamp", "cursor", "connect by", "create function",
            "create procedure", "create view", "create table", "create index", "create unique index", "cross join",
            "date", "dateadd", "datediff", "datename", "datepart", "datetime", "day", "dba", "dbspace", "deallocate",
            "dec", "decimal", "declare", "decode", "default", "delete", "desc", "distinct", "do", "double", "drop",
            "drop procedure", "drop table", "each", "else", "elseif", "elsif", "encrypted", "end", "endif", "escape",
            "exception", "exception join", "exec", "execute", "exists", "exit", "end catch", "end try", "fetch",
            "first", "float", "for", "for fetch only", "foreign", "from", "full", "function", "full inner join",
            "full join", "full outer join", "getdate", "getutcdate", "go", "goto", "grant", "group", "group by",
            "having", "holdlock", "identified", "if", "in", "index", "initial", "inner", "inner join", "inout",
            "insert", "instead", "int", "integer", "into", "is", "is distinct from", "is not distinct from",
            "isolation", "is not null", "is null", "isnull", "join", "key", "left join", "left exception join",
            "left outer join", "left", "len", "length", "like", "lock", "long", "loop", "match", "max", "membership",
            "message", "min", "mode", "modify", "month", "money", "named", "natural", "nclob", "new", "next",
            "noholdlock", "nolock", "not", "not like", "ntext", "null", "nullif", "number", "numeric", "varchar", "nvl",
            "of", "off", "old", "on", "open", "option", "options", "or", "order", "others", "out", "outer", "order by",
            "order siblings by", "outer join", "package", "partition by", "passthrough", "pctincrease", "precision",
            "prepare", "primary", "print", "privileges", "proc", "procedure", "raiserror", "readtext", "real",
            "reference", "references", "referencing", "release", "remote", "rename", "replace", "replicate", "resource",
            "restrict", "return", "revoke", "right", "rollback", "round", "right join", "right exception join",
            "right outer join", "rollback transaction", "rtrim", "save", "savepoint", "schedule", "select", "set",
            "share", "sign", "simple_integer", "smallint", "snapshot", "some", "sql", "sqlcode", "sqlid", "sqlstate",
            "start", "statement", "stop", "storage", "substr", "subtrans", "subtransaction", "sum", "synchronize",
            "synonym", "syntax_error", "sys", "sort by", "start with", "sysdate", "table", "tablespace", "temporary",
            "then", "time", "timestamp", "timestmp", "tinyint", "to", "to_char", "tran", "translate", "trigger",
            "trunc", "truncate", "tsequal", "truncate table", "union all", "union", "unique", "unknown", "update",
            "upper", "use", "user", "using", "validate", "values", "varbinary", "varchar2", "varchar", "variable",
            "varying", "view", "when", "where", "while", "with", "with ur", "work", "writetext", "year"};
    /**
     * Much broader than the keyword arrays, with many single words absent from them, such as
     * "qualify", "sample" and "zeroifnull". "is not null" is its only multi-word entry. It is not
     * in plain character order ("case_n" follows "casespecific"), so a binary search over it would
     * miss entries.
     */
    String[] reservedWords = {"abort", "abortsession", "abs", "access_lock", "account", "acos", "acosh", "add", "add_months",
            "admin", "after", "aggregate", "all", "alter", "amp", "and", "ansidate", "any", "arglparen", "as", "asc",
            "asin", "asinh", "at", "atan", "atan2", "atanh", "atomic", "authorization", "ave", "average", "avg",
            "before", "begin", "between", "bigint", "binary", "blob", "both", "bt", "but", "by", "byte", "byteint",
            "bytes", "call", "case", "casespecific", "case_n", "cast", "cd", "char", "char2hexint", "character",
            "characters", "character_length", "chars", "char_length", "check", "checkpoint", "class", "clob", "close",
            "cluster", "cm", "coalesce", "collation", "collect", "column", "comment", "commit", "compress",
            "constraint", "constructor", "consume", "contains", "continue", "convert_table_header", "corr", "cos",
            "cosh", "count", "covar_pop", "covar_samp", "create", "cross", "cs", "csum", "ct", "cube", "current",
            "current_date", "current_time", "current_timestamp", "cursor", "cv", "cycle", "database", "datablocksize",
            "date", "dateform", "day", "deallocate", "dec", "decimal", "declare", "default", "deferred", "degrees",
            "del", "delete", "desc", "deterministic", "diagnostic", "disabled", "distinct", "do", "domain", "double",
            "drop", "dual", "dump", "dynamic", "each", "echo", "else", "elseif", "enabled", "end", "eq", "equals",
            "error", "errorfiles", "errortables", "escape", "et", "except", "exec", "execute", "exists", "exit", "exp",
            "explain", "external", "extract", "fallback", "fastexport", "fetch", "first", "float", "for", "foreign",
            "format", "found", "freespace", "from", "full", "function", "ge", "generated", "give", "grant", "graphic",
            "group", "grouping", "gt", "handler", "hash", "hashamp", "hashbakamp", "hashbucket", "hashrow", "having",
            "help", "hour", "identity", "if", "immediate", "in", "inconsistent", "index", "initiate", "inner", "inout",
            "input", "ins", "insert", "instance", "instead", "int", "integer", "integerdate", "intersect", "interval",
            "into", "is", "is not null", "iterate", "jar", "join", "journal", "key", "kurtosis", "language", "large",
            "le", "leading", "leave", "left", "like", "limit", "ln", "loading", "local", "locator", "lock", "locking",
            "log", "logging", "logon", "long", "loop", "lower", "lt", "macro", "map", "mavg", "max", "maximum",
            "mcharacters", "mdiff", "merge", "method", "min", "mindex", "minimum", "minus", "minute", "mlinreg",
            "mload", "mod", "mode", "modifies", "modify", "monitor", "monresource", "monsession", "month", "msubstr",
            "msum", "multiset", "named", "natural", "ne", "new", "new_table", "next", "no", "none", "not", "nowait",
            "null", "nullif", "nullifzero", "numeric", "object", "objects", "octet_length", "of", "off", "old",
            "old_table", "on", "only", "open", "option", "or", "order", "ordering", "out", "outer", "over", "overlaps",
            "override", "parameter", "password", "percent", "percent_rank", "perm", "permanent", "position",
            "precision", "prepare", "preserve", "primary", "privileges", "procedure", "profile", "protection", "public",
            "qualified", "qualify", "quantile", "queue", "radians", "random", "range_n", "rank", "reads", "real",
            "recursive", "references", "referencing", "regr_avgx", "regr_avgy", "regr_count", "regr_intercept",
            "regr_r2", "regr_slope", "regr_sxx", "regr_sxy", "regr_syy", "relative", "release", "rename", "repeat",
            "replace", "replcontrol", "replication", "request", "restart", "restore", "result", "resume", "ret",
            "retrieve", "return", "returns", "revalidate", "revoke", "right", "rights", "role", "rollback",
            "rollforward", "rollup", "row", "rowid", "rows", "row_number", "sample", "sampleid", "scroll", "second",
            "sel", "select", "session", "set", "setresrate", "sets", "setsessrate", "show", "sin", "sinh", "skew",
            "smallint", "some", "soundex", "specific", "spool", "sql", "sqlexception", "sqltext", "sqlwarning", "sqrt",
            "ss", "start", "startup", "statement", "statistics", "stddev_pop", "stddev_samp", "stepinfo", "string_cs",
            "subscriber", "substr", "substring", "sum", "summary", "suspend", "table", "tan", "tanh", "tbl_cs",
            "temporary", "terminate", "then", "threshold", "time", "timestamp", "timezone_hour", "timezone_minute",
            "title", "to", "top", "trace", "trailing", "transaction", "transform", "translate", "translate_chk",
            "trigger", "trim", "type", "uc", "udtcastas", "udtcastlparen", "udtmethod", "udttype", "udtusage",
            "uescape", "undefined", "undo", "union", "unique", "until", "upd", "update", "upper", "uppercase", "user",
            "using", "value", "values", "varbyte", "varchar", "vargraphic", "varying", "var_pop", "var_samp", "view",
            "volatile", "when", "where", "while", "width_bucket", "with", "without", "work", "year", "zeroifnull",
            "zone"};
    // keywords separated and enclosed by '@' for substring lookup
    String keywordLookup = "@abs@avg@between@case@cast@char@char_convert@character@chr@coalesce@convert@count@current_date@current_time@current_timestamp@cursor@date@dateadd@datediff@datename@datepart@datetime@day@dec@decimal@decode@default@distinct@double@else@elseif@group by@if@in@left@len@length@like@match@max@min@month@named@natural@nclob@new@next@number@numeric@nvl@real@round@rtrim@sign@smallint@substr@sum@synchronize@synonym@time@timestamp@timestmp@tinyint@to_char@tran@translate@unique@upper@validate@varbinary@varchar2@varchar@variable@varying@year@";
    Pattern wordPattern;
    Pattern delimiterPattern;
    String previousToken;
    short tokenType;
    /**
     * False unless changed through setIgnore100LineLimit. setDefaults does not reset it.
     */
    protected boolean ignore100LineLimit = false;
    public String formattedText;
    public String htmlText;
    public String rtfText;
    public String plainText;
    public String headerText;
    public String errorText;
    boolean ignoreEndDate;
    /**
     * Highest nesting level. The level tables below hold one extra row, so levels 0 to 16 are
     * valid.
     */
    short maxNestingDepth = 16;
    /**
     * Capacity of each level row in the per-level tables.
     */
    int maxEntriesPerLevel = 103;
    /**
     * The token list gets one slot more than this value.
     */
    int maxTokens = 400;
    short[] levelIndents;
    StringBuilder[] levelBuffers;
    String lastToken;
    boolean adminMode;
    StringBuilder inputBuffer;
    boolean insideComment;
    boolean[] tokenIsKeyword;
    boolean[] tokenIsFunction;
    boolean[] tokenIsQuoted;
    // Keyword lists are delimited by '@' so that whole words can be looked up.
    String sqlServerKeywords = "@@@CONNECTIONS@@@CPU_BUSY@@@CURSOR_ROWS@@@DATEFIRST@@@DBTS@@@ERROR@@@FETCH_STATUS@@@IDENTITY@@@IDLE@@@IO_BUSY@@@LANGID@@@LANGUAGE@@@LOCK_TIMEOUT@@@MAX_CONNECTIONS@@@MAX_PRECISION@@@NESTLEVEL@@@OPTIONS@@@PACKET_ERRORS@@@PACK_RECEIVED@@@PACK_SENT@@@PROCID@@@REMSERVER@@@ROWCOUNT@@@SERVERNAME@@@SERVICENAME@@@SPID@@@TEXTSIZE@@@TIMETICKS@@@TOTAL_ERRORS@@@TOTAL_READ@@@TOTAL_WRITE@@@TRANCOUNT@@@VERSION@ABS@ACOS@APP_NAME@ASCII@ASIN@ATAN@ATN2@AVG@between@case@cast@CEILING@char@char_convert@character@CHARINDEX@CHECKSUM@CHECKSUM_AGG@chr@coalesce@COLLATIONPROPERTY@COLUMNPROPERTY@COL_LENGTH@COL_NAME@CONTAINSTABLE@convert@COS@COT@convert@count@COUNT_BIG@current_date@current_time@CURRENT_TIMESTAMP@CURRENT_USER@cursor@CURSOR_STATUS@DATABASEPROPERTY@DATABASEPROPERTYEX@DATALENGTH@date@DATEADD@DATEDIFF@datename@datepart@datetime@day@DB_ID@DB_NAME@dec@decimal@decode@default@DEGREES@DIFFERENCE@distinct@double@else@elseif@EXP@FILE_ID@FILE_IDEX@FILE_NAME@FILEGROUP_ID@FILEGROUP_NAME@FILEGROUPPROPERTY@FILEPROPERTY@FLOOR@FORMATMESSAGE@FREETEXTTABLE@FULLTEXTCATALOGPROPERTY@FULLTEXTSERVICEPROPERTY@GETANCESTOR@GETANSINULL@GETDATE@GETDESCENDANT@GETLEVEL@GETREPARENTEDVALUE@GETROOT@group by@GROUPING@HOST_ID@HOST_NAME@IDENT_CURRENT@IDENT_INCR@IDENT_SEED@IDENTITY@if@in@INDEX_COL@INDEXKEY_PROPERTY@INDEXPROPERTY@IS_MEMBER@IS_SRVROLEMEMBER@ISDATE@ISDESCENDANTOF@ISNULL@ISNUMERIC@left@len@length@like@LOG10@LOG@LOWER@LTRIM@match@max@min@MODIFY@month@named@natural@nclob@new@NEWID@next@NODES@NTILE@NULLIF@number@numeric@nvl@OBJECT_ID@OBJECT_NAME@OBJECTPROPERTY@OBJECTPROPERTYEX@OPENQUERY@OPENROWSET@PARSE@PARSENAME@PATINDEX@PERMISSIONS@PI@POWER@QUERY@QUOTENAME@RADIANS@RAND@real@REPLACE@REPLICATE@REVERSE@RIGHT@round@rtrim@SCHEMA_ID@SCHEMA_NAME@SCOPE_IDENTITY@SERVERPROPERTY@SESSION_USER@SESSIONPROPERTY@SIGN@SIN@smallint@SOUNDEX@SPACE@SQL_VARIANT_PROPERTY@SQRT@SQUARE@STATS_DATE@STDEV@STDEVP@STR@STUFF@substr@SUBSTRING@SUM@SUSER_ID@SUSER_NAME@SUSER_SID@SUSER_SNAME@synchronize@synonym@SYSTEM_USER@TAN@TEXTPTR@TEXTVALID@time@timestamp@timestmp@tinyint@to_char@TOSTRING@tran@translate@TYPE_ID@TYPE_NAME@TYPEPROPERTY@UNICODE@unique@upper@USER@USER_ID@USER_NAME@validate@VALUE@VAR@varbinary@varchar2@varchar@variable@VARP@varying@WRITE@year@";
    /**
     * Same '@'-delimited layout as sqlServerKeywords. Each list starts and ends with '@', so every
     * entry, the first and last included, is enclosed by delimiters.
     */
    String sqlPlusCommands = "@accept@append@archive@attribute@break@btitle@change@clear@commit@column@compute@connect@copy@define@del@describe@disconnect@edit@execute@exit@get@help@host@input@list@password@pause@print@prompt@quit@recover@remark@repfooter@repheader@rollback@run@save@set@show@shutdown@spool@start@startup@store@timing@ttitle@undefine@variable@whenever@";
    String dataTypes = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
    String splStatementKeywords = "@CALL@CASE@COMMIT@CONTINUE@DEFINE@EXIT@FOR@FOREACH@IF@LET@LOOP@ON EXCEPTION@RAISE EXCEPTION@RETURN@SYSTEM@TRACE@WHILE@";
    /**
     * Mixes single words with multi-word statement openers such as "create procedure", each as one
     * delimited entry.
     */
    String transactSqlStatements = "@alter func@alter function@alter proc@alter procedure@ALTER@BACKUP@BREAK@CLOSE@CHECKPOINT@COMMIT@CONTINUE@create func@create function@create proc@create procedure@DBCC@DEALLOCATE@DECLARE@DENY@DROP@drop func@drop function@drop proc@drop procedure@EXEC@EXECUTE@FETCH@GOTO@GRANT@IF@KILL@MERGE@OPEN@PRINT@RAISERROR@RECONFIGURE@RESTORE@RETURN@REVERT@REVOKE@rollback tran@rollback transaction@rollback work@save tran@save transaction@SETUSER@SHUTDOWN@TRUNCATE@USE@WAITFOR@WHILE@";
    /**
     * Block-level statements, including the paired forms "begin try"/"end try" and "begin
     * catch"/"end catch", each stored as one delimited entry.
     */
    String tsqlBlockKeywords = "@begin catch@begin tran@begin transaction@begin try@backup@break@close@checkpoint@commit@commit tran@commit transaction@commit work@continue@dbcc@deallocate@declare@deny@end catch@end try@exec@execute@fetch@go@goto@grant@grant execute@if@kill@merge@loop@open@print@raiserror@reconfigure@restore@return@revert@revoke@setuser@shutdown@truncate@use@waitfor@while@";
    /**
     * Sized once, at creation, from maxTokens, which must stay declared above this line. With 400
     * the array has 401 slots, indices 0 to 400.
     */
    String[] tokenList = new String[maxTokens + 1];
    short bracketLevel;
    short selectLevel;
    short subSelectLevel;
    short conditionLevel;
    short unionLevel;
    short currentLevel;
    short previousLevel;
    short nextLevel;
    boolean levelChanged;
    int indentWidth;
    short bracketCount;
    short openBracketCount;
    /**
     * The row and column counts are read once, when the instance is created, giving 17 rows
     * (levels 0 to 16) of 103 entries each. These fields must stay declared after maxNestingDepth
     * and maxEntriesPerLevel, or Java would size the arrays from their still-zero values. Changing
     * either limit later does not resize the arrays.
     */
    String[][] levelTokens = new String[maxNestingDepth + 1][maxEntriesPerLevel];
    int[][] levelTokenStarts = new int[maxNestingDepth + 1][maxEntriesPerLevel];
    int[][] levelTokenEnds = new int[maxNestingDepth + 1][maxEntriesPerLevel];
    int[][] levelTokenLengths = new int[maxNestingDepth + 1][maxEntriesPerLevel];
    short[][] levelTokenTypes = new short[maxNestingDepth + 1][maxEntriesPerLevel];
    short[][] levelTokenFlags = new short[maxNestingDepth + 1][maxEntriesPerLevel];
    /**
     * One counter per nesting level, sized like the level tables above so that level 16 is still a
     * valid index.
     */
    int[] levelTokenCounts = new int[maxNestingDepth + 1];
    String previousWord;
    String currentWord;
    String nextWord;
    String lastKeyword;
    String lastMasterKeyword;
    int lastKeywordPosition;
    String pendingText;
    int pendingPosition;
    String savedText;
    int savedPosition;
    boolean inSelect;
    int selectStart;
    int whereStart;
    short statementType;
    boolean inCase;
    int caseDepth;
    boolean inInsert;
    boolean inUpdate;
    Boolean registrationChecked;
    boolean inCreate;
    boolean inDeclare;
    boolean inBlock;
    short commentType;
    boolean inString;
    boolean inQuotedIdentifier;
    boolean keepEmptyLinesWanted;
    boolean keepCommentsUnchangedWanted;
    boolean removeCommentsWanted;
    boolean upperCaseKeywordsWanted;
    boolean lowerCaseKeywordsWanted;
    boolean initCapKeywordsWanted;
    boolean upperCaseIdentifiersWanted;
    boolean lowerCaseIdentifiersWanted;
    boolean linebreakBeforeLineCommentWanted;
    boolean linebreakAfterSelectItemWanted;
    boolean linebreakAfterFromItemWanted;
    boolean linebreakAfterBeginWanted;
    boolean linebreakBeforeEndWanted;
    String outputLanguage;
    boolean alignAsWanted;
    boolean alignAliasWanted;
    boolean indentJoinWanted;
    boolean spaceAroundOperatorWanted;
    boolean spaceAfterCommaWanted;
    boolean spaceAroundEqualWanted;
    boolean trimLinesWanted;
    boolean alignCommentsWanted;
    boolean indentCaseWanted;
    boolean indentBlockWanted;
    boolean indentDeclareWanted;
    boolean tabsInCommentsWanted;
    boolean keepLinebreaksWanted;
    boolean linebreakBeforeAsWanted;
    boolean linebreakAfterAsWanted;
    boolean linebreakBeforeInWanted;
    boolean linebreakAfterInWanted;
    boolean compactFunctionsWanted;
    boolean spaceBeforeBracketWanted;
    boolean htmlOutputWanted;
    boolean rtfOutputWanted;
    boolean xmlOutputWanted;
    boolean replaceTabsWanted;
    boolean convertQuotesWanted;
    boolean escapeQuotesWanted;
    boolean wrapLongLinesWanted;
    int wrapColumn;
    boolean wrapCommentsWanted;
    boolean alignValuesWanted;
    boolean alignColumnsWanted;
    boolean alignTypesWanted;
    boolean indentSelectListWanted;
    boolean indentFromListWanted;
    boolean indentWhereListWanted;
    boolean indentGroupByListWanted;
    boolean indentOrderByListWanted;
    boolean indentSetListWanted;
    boolean indentValuesListWanted;
    boolean linebreakBeforeValuesWanted;
    boolean linebreakAfterValuesWanted;
    boolean linebreakBeforeSetWanted;
    boolean linebreakAfterSetWanted;
    boolean stripSemicolonWanted;
    boolean addSemicolonWanted;
    boolean forceDelimiterWanted;
    boolean indentInsertColumnsWanted;
    boolean indentInsertValuesWanted;
    boolean indentUpdateSetWanted;
    boolean indentCreateTableWanted;
    boolean indentProcedureWanted;
    boolean splitFunctionArgsWanted;
    boolean keepFunctionOnOneLineWanted;
    boolean alignFunctionArgsWanted;
    boolean upperCaseFunctionsWanted;
    boolean lowerCaseFunctionsWanted;
    boolean linebreakBeforeCommentWanted;
    boolean linebreakAfterCommentWanted;
    boolean linebreakBeforeCommaOnly;
    boolean debugOutputWanted;
    int operatorColor;
    int identifierColor;
    boolean javaFXTextWanted;
    /**
     * A byte, so widths are limited to -128 to 127.
     */
    byte tabWidth = 8;

    /**
     * Field initializers run before this body, so every value set in setDefaults overrides the
     * matching initializer (statementDelimiter, for example, is set in both places).
     */
    public SQLForm() {
        setDefaults();
    }

    public void setIgnore100LineLimit(boolean iignore100LineLimit) {
        ignore100LineLimit = iignore100LineLimit;
    }

    /**
     * Each call starts from a fresh output buffer, so text from an earlier run never leaks into
     * the result. Colour and JavaFX text are switched off before the run and stay off afterwards,
     * so a later call that relies on the current settings sees them cleared.
     */
    private String getFormatSQL() {
        outputBuffer2 = new StringBuilder();
        setColorWanted(false);
        setJavaFXTextWanted(false);
        formatTokens();
        writeOutput();
        return outputBuffer2.toString();
    }

    /**
     * Colour output is forced on, and the Swing document is wrapped in a new SQLDocument on every
     * call. All eight colours are handed over before formatTokens starts, so a colour set after
     * this point does not affect the current run. setDefaults assigns none of these colour fields.
     */
    public void formatDocument(Document idoc) {
        setColorWanted(true);
        setJavaFXTextWanted(false);
        document = new SQLDocument(idoc);
        document.setKeywordColor(keywordColor);
        document.setVariableColor(variableColor);
        document.setTypeColor(typeColor);
        document.setStringColor(stringColor);
        document.setCommentColor(commentColor);
        document.setLiteralColor(literalColor);
        document.setOperatorColor(operatorColor);
        document.setIdentifierColor(identifierColor);
        formatTokens();
        writeOutput();
    }

    /**
     * Protected so a subclass can replace the baseline. It runs from the constructor, so an
     * override runs before any subclass field initializers do.
     */
    protected void setDefaults() {
        command = "Only for Administrator";
        ignoreEndDate = false;
        htmlOutputWanted = false;
        adminMode = false;
        javaFXTextWanted = false;
        dialect = "SQL";
        defaultAlign = 8;
        upperCaseKeywordsWanted = false;
        lowerCaseKeywordsWanted = false;
        initCapKeywordsWanted = false;
        indentTabs = false;
        compactSpacing = true;
        quoteChar = "'";
        indentAfterSelectFlag = false;
        andOrIgnoreFlag = false;
        alignIndent = false;
        withClauseActive = true;
        breakAfterComma = false;
        breakAfterComma2 = true;
        andOrIndentFlag = true;
        breakAroundOr = false;
        isCompact = true;
        andBreakFlag = true;
        inBrackets = false;
        hasTerminator = false;
        terminator = "\"";
        // The 9999 default is far wider than any normal line.
        maxLineLength = 9999;
        indentEnabled = true;
        showLineNumbers = false;
        isTopLevelFlag = true;
        breakInsideCase = false;
        shortLimit = 80;
        indentSQLBracket = true;
        spaceAroundComparison = true;
        spaceAroundArithmetic = true;
        databaseType = "Any SQL";
        tabsInCommentsWanted = false;
        keepLinebreaksWanted = false;
        bracketSpaces = "unchangedSpaceInsideBracket";
        commaSpaces = "unchangedSpaceComma";
        equalSpaces = "unchangedEqualComma";
        spaceAroundOperatorWanted = true;
        spaceAroundEqualWanted = true;
        alignCommentsWanted = true;
        thenBreakFlag = true;
        elseBreakFlag = true;
        outputLanguage = "SQL";
        whenBreakFlag = true;
        andOrCaseFlag = true;
        linebreakBeforeAsWanted = false;
        breakAfterConcat = true;
        breakAfterConcat2 = false;
        trimLinesWanted = true;
        linebreakBeforeLineCommentWanted = false;
        newLineBeforeOn = true;
        indentJoinWanted = true;
        minDecodeCommas = 1;
        spaceAfterCommaWanted = true;
        rtfOutputWanted = false;
        wrapCastArgs = true;
        blankCount = 0;
        replaceTabsWanted = true;
        convertQuotesWanted = false;
        wrapLongLinesWanted = false;
        wrapColumn = 65;
        wrapCommentsWanted = false;
        compactFunctionsWanted = false;
        spaceBeforeBracketWanted = true;
        alignTypesWanted = false;
        spacesPerLevelDynamicWanted = false;
        minInCommas = 1;
        alignValuesWanted = false;
        linebreakAfterInWanted = false;
        preserveIndent = false;
        alignAsWanted = false;
        alignAliasWanted = false;
        breakAfterOpenFlag = true;
        breakBeforeStructureConditionBr = false;
        closeBracketBreakFlag = false;
        closeBracketSpaceFlag = false;
        closeAndBreakFlag = false;
        closeAndSpaceFlag = false;
        indentSelectListWanted = true;
        indentFromListWanted = true;
        indentOrderByListWanted = true;
        indentSetListWanted = true;
        indentValuesListWanted = true;
        indentWhereListWanted = true;
        indentGroupByListWanted = true;
        linebreakBeforeValuesWanted = false;
        linebreakAfterValuesWanted = false;
        linebreakBeforeSetWanted = false;
        stripSemicolonWanted = false;
        addSemicolonWanted = false;
        lineCommentsEnabled = false;
        lineCommentEnd = "FORMAT_OFF";
        lineCommentStart = "FORMAT_ON";
        indentInsertColumnsWanted = true;
        indentInsertValuesWanted = true;
        indentUpdateSetWanted = true;
        indentCreateTableWanted = true;
        indentProcedureWanted = true;
        extraKeywords = "";
        extraDataTypes = "";
        linebreakBeforeCommentWanted = true;
        linebreakAfterCommentWanted = true;
        splitFunctionArgsWanted = false;
        keepFunctionOnOneLineWanted = true;
        alignFunctionArgsWanted = false;
        upperCaseFunctionsWanted = false;
        lowerCaseFunctionsWanted = false;
        // Derived only here, from the two comma options as they stand at this point;
        // setLinebreakBeforeCommaWanted and setLinebreakAfterCommaWanted do not update it, so it
        // keeps the value computed from the defaults. With the defaults (before false, after true)
        // it is false.
        if (breakAfterComma && !breakAfterComma2) {
            linebreakBeforeCommaOnly = true;
        } else {
            linebreakBeforeCommaOnly = false;
        }
        debugOutputWanted = false;
        xmlOutputWanted = false;
        alignColumnsWanted = false;
        alignTokens = true;
        linebreakAfterBeginWanted = true;
        linebreakBeforeEndWanted = true;
        indentCaseWanted = true;
        linebreakAfterSetWanted = true;
        indentBlockWanted = true;
        indentDeclareWanted = true;
        linebreakBeforeInWanted = false;
        inWhereClause = true;
        inFromClause = true;
        inOrderByClause = true;
        inGroupByClause = true;
        inFunctionClause = true;
        inOnClause = true;
        inSelectHaving = true;
        minListCommas = 1;
        linebreakAfterSelectItemWanted = true;
        linebreakAfterFromItemWanted = true;
        inCaseClause = false;
        inHavingClause = true;
        linebreakAfterAsWanted = false;
        escapeQuotesWanted = false;
        upperCaseIdentifiersWanted = false;
        lowerCaseIdentifiersWanted = false;
        keepEmptyLinesWanted = false;
        keepCommentsUnchangedWanted = false;
        removeCommentsWanted = false;
        inIntoClause = true;
        statementDelimiter = ";";
        forceDelimiterWanted = false;
    }

    public void setIgnoreEndDate(boolean iignoreEndDate) {
        ignoreEndDate = iignoreEndDate;
    }

    public void setCaseWanted(int icaseWanted) {}

    public void setShowIndentWanted(boolean ishowIndentWanted) {
        indentTabs = ishowIndentWanted;
    }

    public void setSuppressSpacesWanted(boolean isuppressSpacesWanted) {
        compactSpacing = isuppressSpacesWanted;
    }

    public void setQuoteCharacterWanted(String iquoteCharacterWanted) {
        quoteChar = iquoteCharacterWanted;
    }

    public void setInitialIndentationWanted(int iinitialIndentationWanted) {
        blankCount = iinitialIndentationWanted;
    }

    /**
     * The cast keeps only the low 16 bits, so values outside the short range wrap. For example,
     * 70000 becomes 4464 (70000 - 65536), and 40000 becomes -25536.
     */
    public void setNumberOfSpaces(int numberOfSpaces) {
        defaultAlign = (short) numberOfSpaces;
    }

    /**
     * Same 16-bit truncation as setNumberOfSpaces. The tab choice is stored together with the
     * width so that both always change together.
     */
    public void setSpacesPerLevel(int iSpacesPerLvlWanted, boolean iuseTabWanted) {
        defaultAlign = (short) iSpacesPerLvlWanted;
        alignIndent = iuseTabWanted;
    }

    public void setSpacesPerLevelDynamicWanted(boolean ispacesPerLevelDynamicWanted) {
        spacesPerLevelDynamicWanted = ispacesPerLevelDynamicWanted;
    }

    public void setAutomaticIndentationWanted(boolean iautomaticIndentationWanted) {
        preserveIndent = iautomaticIndentationWanted;
    }

    public void setNbrCommasWanted(int inbrCommasWanted) {
        minDecodeCommas = inbrCommasWanted;
    }

    public void setNbrCommasINSERTWanted(int inbrCommasINSERTWanted) {
        minListCommas = inbrCommasINSERTWanted;
    }

    public void setNbrCommasInListWanted(int inbrCommasInListWanted) {
        minInCommas = inbrCommasInListWanted;
    }

    public void setDoubleLinebreakUNIONWanted(boolean idoubleLinebreakUNIONWanted) {
        withClauseActive = idoubleLinebreakUNIONWanted;
    }

    public void setLinebreakBeforeCommaWanted(boolean i) {
        breakAfterComma = i;
    }

    public void setLinebreakAfterCommaWanted(boolean i) {
        breakAfterComma2 = i;
    }

    public void setLinebreakBeforeAndWanted(boolean i) {
        andOrIndentFlag = i;
    }

    public void setLinebreakAfterAndWanted(boolean i) {
        breakAroundOr = i;
    }

    public void setLinebreakAfterUpdateWanted(boolean i) {
        inCaseClause = i;
    }

    public void setLinebreakAfterSelect(boolean i) {
        inSelectHaving = i;
    }

    public void setLinebreakAfterSelectItemWanted(boolean i) {
        linebreakAfterSelectItemWanted = i;
    }

    public void setLinebreakAfterFromItemWanted(boolean i) {
        linebreakAfterFromItemWanted = i;
    }

    public void setLinebreakAfterWhere(boolean i) {
        inWhereClause = i;
    }

    public void setLinebreakAfterFrom(boolean i) {
        inFromClause = i;
    }

    public void setLinebreakAfterORDERBYWanted(boolean i) {
        inOrderByClause = i;
    }

    public void setLinebreakAfterGROUPBYWanted(boolean i) {
        inGroupByClause = i;
    }

    public void setLinebreakAfterHAVINGWanted(boolean i) {
        inHavingClause = i;
    }

    public void setLinebreakAfterSubSelectBr(boolean ilinebreakAfterSubSelectBrWanted) {
        isCompact = ilinebreakAfterSubSelectBrWanted;
    }

    public void setLinebreakAfterConditionBrWanted(boolean ilinebreakAfterConditionBrWanted) {
        andBreakFlag = ilinebreakAfterConditionBrWanted;
    }

    public void setLinebreakBeforeConditionBrWanted(boolean ilinebreakBeforeConditionBrWanted) {
        breakBeforeStructureConditionBr = ilinebreakBeforeConditionBrWanted;
    }

    public void setLinebreakBeforeSelectBrWanted(boolean ilinebreakBeforeSelectBrWanted) {
        breakAfterOpenFlag = ilinebreakBeforeSelectBrWanted;
    }

    public void setLinebreakBeforeCloseSelectBrWanted(boolean ilinebreakBeforeCloseSelectBrWanted) {
        closeBracketBreakFlag = ilinebreakBeforeCloseSelectBrWanted;
    }

    public void setLinebreakAfterCloseSelectBr(boolean ilinebreakAfterCloseSelectBrWanted) {
        closeBracketSpaceFlag = ilinebreakAfterCloseSelectBrWanted;
    }

    public void setLinebreakBeforeCloseConditionBrWanted(boolean ilinebreakBeforeCloseConditionBrWanted) {
        closeAndBreakFlag = ilinebreakBeforeCloseConditionBrWanted;
    }

    public void setLinebreakAfterCloseConditionBrWanted(boolean ilinebreakAfterCloseConditionBrWanted) {
        closeAndSpaceFlag = ilinebreakAfterCloseConditionBrWanted;
    }

    public void setIndentAfterSubSelectBr(boolean iindentAfterSubSelectBrWanted) {
        indentSQLBracket = iindentAfterSubSelectBrWanted;
    }

    public void setIndentAfterConditionBrWanted(boolean iindentAfterConditionBrWanted) {
        wrapCastArgs = iindentAfterConditionBrWanted;
    }

    public void setLinebreakBeforeConcatWanted(boolean ilinebreakBeforeConcatWanted) {
        breakAfterConcat = ilinebreakBeforeConcatWanted;
    }

    public void setLinebreakAfterConcatWanted(boolean ilinebreakAfterConcatWanted) {
        breakAfterConcat2 = ilinebreakAfterConcatWanted;
    }

    /**
     * Codes 0 to 10 each select one dialect name. Any other code leaves the current value
     * untouched rather than resetting it. At most one branch can match, so the independent ifs
     * behave like an else-if chain.
     */
    public void setSourceSQLLanguage(int isourceSQLLanguage) {
        if (isourceSQLLanguage == 0) {
            databaseType = "Any SQL";
        }
        if (isourceSQLLanguage == 1) {
            databaseType = "DB2/UDB";
        }
        if (isourceSQLLanguage == 2) {
            databaseType = "Oracle";
        }
        if (isourceSQLLanguage == 3) {
            databaseType = "MSAccess";
        }
        if (isourceSQLLanguage == 4) {
            databaseType = "SQL Server";
        }
        if (isourceSQLLanguage == 5) {
            databaseType = "Sybase";
        }
        if (isourceSQLLanguage == 6) {
            databaseType = "MYSQL";
        }
        if (isourceSQLLanguage == 7) {
            databaseType = "PostgreSQL";
        }
        if (isourceSQLLanguage == 8) {
            databaseType = "Informix";
        }
        if (isourceSQLLanguage == 9) {
            databaseType = "Teradata";
        }
        if (isourceSQLLanguage == 10) {
            databaseType = "Netezza SQL";
        }
    }

    public void setFormatLanguageWanted(String iformatLanguageWanted) {
        dialect = iformatLanguageWanted;
    }

    public void setOneLineSQLWanted(boolean ioneLineSQLWanted) {
        inBrackets = ioneLineSQLWanted;
    }

    /**
     * The flag and the character are always set together. The fallback below is checked only after
     * both are stored.
     */
    public void setSourceSQLEnclosedWanted(boolean isourceSQLEnclosedWanted, String isourceSQLEnclosedCharacterWanted) {
        hasTerminator = isourceSQLEnclosedWanted;
        terminator = isourceSQLEnclosedCharacterWanted;
        // An enclosing character that is blank or empty falls back to a double quote.
        if (hasTerminator && (terminator.equalsIgnoreCase(" ") || terminator.equalsIgnoreCase(""))) {
            terminator = "\"";
        }
    }

    public void setInfoText(String iti) {
        command = iti;
    }

    public void setDoubleIndentionMasterKeywordWanted(boolean idoubleIndentionMasterKeywordWanted) {
        indentAfterSelectFlag = idoubleIndentionMasterKeywordWanted;
    }

    public void setAndOrIndentionWanted(boolean iandOrIndentionWanted) {
        andOrIgnoreFlag = iandOrIndentionWanted;
    }

    public void setLineLengthWanted(int ilineLengthWanted) {
        maxLineLength = ilineLengthWanted;
    }

    public void setColorWanted(boolean icolorWanted) {
        indentEnabled = icolorWanted;
    }

    public void setColorWhiteSpacesWanted(boolean icolorWhiteSpacesWanted) {
        alignTokens = icolorWhiteSpacesWanted;
    }

    public void setJavaFXTextWanted(boolean iJavaFXTextWanted) {
        javaFXTextWanted = iJavaFXTextWanted;
    }

    public void setLineNbrWanted(boolean ilineNbrWanted) {
        showLineNumbers = ilineNbrWanted;
    }

    public void setLinebreakForKeywordWanted(boolean ilinebreakForKeywordWanted) {
        isTopLevelFlag = ilinebreakForKeywordWanted;
    }

    public void setLinebreakCaseWanted(boolean ilinebreakCaseWanted) {
        breakInsideCase = ilinebreakCaseWanted;
    }

    public void setLinebreakCaseThenWanted(boolean ilinebreakCaseThenWanted) {
        thenBreakFlag = ilinebreakCaseThenWanted;
    }

    public void setLinebreakCaseWhenWanted(boolean ilinebreakCaseWhenWanted) {
        whenBreakFlag = ilinebreakCaseWhenWanted;
    }

    public void setLinebreakCaseAndOrWanted(boolean ilinebreakCaseAndOrWanted) {
        andOrCaseFlag = ilinebreakCaseAndOrWanted;
    }

    public void setLinebreakCaseElseWanted(boolean ilinebreakCaseElseWanted) {
        elseBreakFlag = ilinebreakCaseElseWanted;
    }

    public void setLinebreakJoinWanted(boolean ilinebreakJoinWanted) {
        newLineBeforeOn = ilinebreakJoinWanted;
    }

    public void setLinebreakAfterON(boolean ilinebreakAfterONWanted) {
        inOnClause = ilinebreakAfterONWanted;
    }

    public void setLinebreakAfterJOIN(boolean ilinebreakAfterJOINWanted) {
        inFunctionClause = ilinebreakAfterJOINWanted;
    }

    public void setAlignmentEqual(boolean ialignmentEqualWanted) {
        spaceAroundComparison = ialignmentEqualWanted;
    }

    public void setAlignmentOperator(boolean ialignmentOperatorWanted) {
        spaceAroundArithmetic = ialignmentOperatorWanted;
    }

    short matchedTokenCount;

    public String closeBrace;

    public String commaText;

    public String commentEnd2;

    public String commentText;

    int brCount;

    boolean compactMode = false;

    int[] bracketPositions;

    short[] blockIndent;

    int[] intMarks;

    short[] tokenKinds;

    String currentToken;

    String currentToken2;

    String nextToken;

    String delimiter;

    boolean[] extraTokenFlags;

    boolean[] joinExtraFlags;

    boolean[] joinOnExtraFlags;

    boolean[] keywordExtraFlags;

    boolean[] clauseExtraFlags;

    boolean suppressLinebreak;

    boolean breakBeforeAlias;

    boolean breakBeforeAliasName;

    String variableName;

    String extraKeywords;

    String extraDataTypes;

    String databaseType;

    boolean caseThenIndention;

    boolean caseElseIndention;

    boolean alignAliases;

    boolean alignmentComma;

    boolean alignmentComment;

    boolean alignmentConcat;

    boolean alignmentDeclaration;

    boolean alignmentAssociationOperator;

    boolean alignmentSPEqual;

    boolean alignmentSPAssignment;

    boolean fromSpaceFlag;

    boolean removeComments;

    boolean keepLineComments;

    boolean escapeQuotes;

    boolean removeBrackets;

    String bracketSpaces;

    String commaSpaces;

    String equalSpaces;

    int shortLimit;

    boolean linebreakBeforeLineComment;

    boolean keepSelectFlag;

    boolean displayOfWarningMsg;

    boolean inCondition;

    boolean inParenGroup;

    boolean backslashEscapes;

    boolean alignIndentFlag;

    boolean alignColumns;

    int alignColumnWidth;

    boolean showTables;

    boolean replaceHostVariable;

    boolean commentHostVariable;

    boolean limitTokens;

    boolean SPlinebreakBeforeConditionBr;

    boolean SPlinebreakAfterConditionBr;

    boolean SPlinebreakBeforeCloseConditionBr;

    boolean SPlinebreakAfterCloseConditionBr;

    boolean SPlinebreakBeforeAND;

    boolean SPlinebreakAfterAND;

    boolean SPindentConditionBr;

    boolean SPlinebreakBeforeParmBracket;

    boolean SPlinebreakAfterParmBracket;

    boolean SPindentParmBracket;

    boolean SPlinebreakBeforeHeader;

    boolean closeParmBracketBreakFlag;

    boolean SPlinebreakAfterCloseParmBracket;

    boolean lineCommentsEnabled;

    String lineCommentEnd;

    String lineCommentStart;

    boolean linebreakBeforeOpenInsertBracket;

    boolean linebreakAfterOpenInsertBracket;

    boolean conditionBreakFlag;

    boolean conditionSpaceFlag;

    boolean indentInsertBracket;

    boolean linebreakBeforeOpenCaseBracket;

    boolean linebreakAfterOpenCaseBracket;

    boolean closeValuesBreakFlag;

    boolean closeValuesSpaceFlag;

    boolean caseIndentFlag;

    boolean keepSpacesFlag;

    boolean indentParaComment;

    boolean commaIndentFlag;

    boolean fromTrailFlag;

    int keywordColor;

    int functionColor;

    int variableColor;

    int typeColor;

    int commentColor;

    int literalColor;

    int stringColor;

    /**
     * Whether aliases should be aligned or not.
     * 
     * @param ialignmentAsWanted
     */
    public void setAlignmentAsWanted(boolean ialignmentAsWanted) {
        alignAliases = ialignmentAsWanted;
    }

    /**
     * Whether aliases are aligned at a fixed position, and that position.
     * 
     * @param ialignmentAsPositionWanted
     *            and ialignmentAsPositionValueWanted
     */
    public void setAlignmentPosition(boolean ialignmentAsPositionWanted, int ialignmentAsPositionValueWanted) {
        alignColumns = ialignmentAsPositionWanted;
        // The width is stored whatever the flag is, and it is not range-checked.
        alignColumnWidth = ialignmentAsPositionValueWanted;
    }

    /**
     * Whether commas are aligned.
     * 
     * @param ialignmentCommaWanted
     */
    public void setAlignmentCommaWanted(boolean ialignmentCommaWanted) {
        alignmentComma = ialignmentCommaWanted;
    }

    /**
     * Whether comments are aligned.
     * 
     * @param ialignmentCommentWanted
     */
    public void setAlignmentComment(boolean ialignmentCommentWanted) {
        alignmentComment = ialignmentCommentWanted;
    }

    /**
     * Whether the || operator shall be aligned.
     * 
     * @param ialignmentConcatWanted
     */
    public void setAlignmentConcat(boolean ialignmentConcatWanted) {
        alignmentConcat = ialignmentConcatWanted;
    }

    /**
     * Whether declarations are aligned.
     * 
     * @param ialignmentDeclarationWanted
     */
    public void setAlignmentDeclaration(boolean ialignmentDeclarationWanted) {
        alignmentDeclaration = ialignmentDeclarationWanted;
    }

    /**
     * Whether association operators are aligned.
     * 
     * @param ialignmentAssociationOperatorWanted
     */
    public void setAlignmentAssociationOperator(boolean ialignmentAssociationOperatorWanted) {
        alignmentAssociationOperator = ialignmentAssociationOperatorWanted;
    }

    public void setSPalignmentEqual(boolean iSPalignmentEqualWanted) {
        alignmentSPEqual = iSPalignmentEqualWanted;
    }

    public void setSPalignmentAssignment(boolean iSPalignmentAssignmentWanted) {
        alignmentSPAssignment = iSPalignmentAssignmentWanted;
    }

    /**
     * Whether keywords are aligned.
     * 
     * @param ialignmentKeywordWanted
     */
    public void setAlignmentKeywordWanted(boolean ialignmentKeywordWanted) {
        fromSpaceFlag = ialignmentKeywordWanted;
    }

    /**
     * Whether comments in sql code are suppressed.
     * 
     * @param isuppressCommentWanted
     */
    public void setSuppressComment(boolean isuppressCommentWanted) {
        removeComments = isuppressCommentWanted;
    }

    /**
     * Whether line breaks are suppressed.
     * 
     * @param isuppressLinebreakWanted
     */
    public void setSuppressLinebreak(boolean isuppressLinebreakWanted) {
        suppressLinebreak = isuppressLinebreakWanted;
    }

    /**
     * Whether comments shall be replaced.
     * 
     * @param ireplaceCommentWanted
     */
    public void setReplaceComment(boolean ireplaceCommentWanted) {
        // The replace-comment option is kept in keepLineComments.
        keepLineComments = ireplaceCommentWanted;
    }

    /**
     * Whether brackets without purpose (e.g. ((name)) = ((1999))) are removed.
     * 
     * @param iremoveBracketsWanted
     */
    public void setRemoveBrackets(boolean iremoveBracketsWanted) {
        removeBrackets = iremoveBracketsWanted;
    }

    /**
     * Whether single quotes are replaced.
     * 
     * @param ireplaceSingleQuoteWanted
     */
    public void setReplaceSingleQuote(boolean ireplaceSingleQuoteWanted) {
        escapeQuotes = ireplaceSingleQuoteWanted;
    }

    /**
     * Spaces used at brackets.
     * 
     * @param ibracketSpacesWanted
     */
    public void setBracketSpaces(String ibracketSpacesWanted) {
        // The string is stored as given, and null is not rejected here.
        bracketSpaces = ibracketSpacesWanted;
    }

    /**
     * Spaces used at commas.
     * 
     * @param icommaSpacesWanted
     */
    public void setCommaSpaces(String icommaSpacesWanted) {
        commaSpaces = icommaSpacesWanted;
    }

    /**
     * Spaces used around equal operators.
     * 
     * @param iequalSpacesWanted
     */
    public void setEqualSpaces(String iequalSpacesWanted) {
        equalSpaces = iequalSpacesWanted;
    }

    /**
     * Width limit for small sql code.
     * 
     * @param ismallSQLWidthWanted
     */
    public void setSmallSQLWidth(int ismallSQLWidthWanted) {
        // Zero or negative widths are accepted without a check.
        shortLimit = ismallSQLWidthWanted;
    }

    /**
     * Whether a line break is placed before line comments.
     * 
     * @param ilinebreakBeforeLineCommentWanted
     */
    public void setLinebreakBeforeLineComment(boolean ilinebreakBeforeLineCommentWanted) {
        linebreakBeforeLineComment = ilinebreakBeforeLineCommentWanted;
    }

    /**
     * Whether a line break is placed before paragraph comments.
     * 
     * @param ilinebreakBeforeParaCommentWanted
     */
    public void setLinebreakBeforeParaComment(boolean ilinebreakBeforeParaCommentWanted) {
        // The line-break-before-paragraph-comment option is kept in keepSelectFlag.
        keepSelectFlag = ilinebreakBeforeParaCommentWanted;
    }

    /**
     * Variable name to use.
     * 
     * @param ivariableNameWanted
     */
    public void setVariableName(String ivariableNameWanted) {
        variableName = ivariableNameWanted;
    }

    /**
     * Whether warning messages are displayed.
     * 
     * @param isetDisplayOfWarningMsgWanted
     */
    public void setDisplayOfWarningMsg(boolean isetDisplayOfWarningMsgWanted) {
        displayOfWarningMsg = isetDisplayOfWarningMsgWanted;
    }

    /**
     * Whether JOIN is indented.
     * 
     * @param isetIndentJoinWanted
     */
    public void setIndentJoin(boolean isetIndentJoinWanted) {
        // The JOIN indentation option is kept in inCondition.
        inCondition = isetIndentJoinWanted;
    }

    /**
     * Whether ON after JOIN is indented.
     * 
     * @param isetIndentJoinOnWanted
     */
    public void setIndentJoinOn(boolean isetIndentJoinOnWanted) {
        // The ON-after-JOIN indentation option is kept in inParenGroup.
        inParenGroup = isetIndentJoinOnWanted;
    }

    /**
     * Upper/lower case of keywords.
     * 
     * @param ilowerUpperCaseKeywordsWanted
     */
    public void setLowerUpperCaseKeywords(String ilowerUpperCaseKeywordsWanted) {
        // The keyword case setting is kept in extraKeywords. The variable types setting goes to
        // extraDataTypes.
        extraKeywords = ilowerUpperCaseKeywordsWanted;
    }

    /**
     * Variable types setting.
     * 
     * @param ivariableTypesWanted
     */
    public void setVariableTypes(String ivariableTypesWanted) {
        extraDataTypes = ivariableTypesWanted;
    }

    /**
     * Whether an escape character is used.
     * 
     * @param iuseEscapeCharacterWanted
     */
    public void setUseEscapeCharacter(boolean iuseEscapeCharacterWanted) {
        backslashEscapes = iuseEscapeCharacterWanted;
    }

    /**
     * Keep empty lines in original sql code or not.
     * 
     * @param ikeepEmptyLinesWanted
     */
    public void setKeepEmptyLines(boolean ikeepEmptyLinesWanted) {
        // The keep-empty-lines option is kept in alignIndentFlag.
        alignIndentFlag = ikeepEmptyLinesWanted;
    }

    /**
     * Whether tables are shown.
     * 
     * @param ishowTablesWanted
     */
    public void setShowTables(boolean ishowTablesWanted) {
        showTables = ishowTablesWanted;
    }

    /**
     * Whether pseudo code is shown.
     * 
     * @param ishowPseudoCodeWanted
     */
    public void setShowPseudoCode(boolean ishowPseudoCodeWanted) {
        // The pseudo-code option is kept in limitTokens.
        limitTokens = ishowPseudoCodeWanted;
    }

    /**
     * Whether host variables are replaced.
     * 
     * @param ireplaceHostVariableWanted
     */
    public void setReplaceHostVariable(boolean ireplaceHostVariableWanted) {
        replaceHostVariable = ireplaceHostVariableWanted;
    }

    /**
     * Whether host variables are converted to comments.
     * 
     * @param icommentHostVariableWanted
     */
    public void setCommentHostVariable(boolean icommentHostVariableWanted) {
        commentHostVariable = icommentHostVariableWanted;
    }

    /**
     * Whether THEN of a CASE is indented.
     * 
     * @param icaseThenIndentionWanted
     */
    public void setCaseThenIndention(boolean icaseThenIndentionWanted) {
        caseThenIndention = icaseThenIndentionWanted;
    }

    /**
     * Whether ELSE of a CASE is indented.
     * 
     * @param icaseElseIndentionWanted
     */
    public void setCaseElseIndention(boolean icaseElseIndentionWanted) {
        caseElseIndention = icaseElseIndentionWanted;
    }

    /**
     * Whether marked code is left unformatted.
     * 
     * @param inoFormatWanted
     */
    public void setNoFormat(boolean inoFormatWanted) {
        // The no-format option is kept in lineCommentsEnabled.
        lineCommentsEnabled = inoFormatWanted;
    }

    /**
     * Marker that starts code not to be formatted.
     *
     * @param inoFormatStart
     */
    public void setNoFormatStart(String inoFormatStart) {
        // The start marker is kept in lineCommentEnd, and the end marker, set below, in
        // lineCommentStart. Code reading the markers must use these fields in that crossed order.
        lineCommentEnd = inoFormatStart;
    }

    /**
     * Marker that ends code not to be formatted.
     *
     * @param inoFormatEnd
     */
    public void setNoFormatEnd(String inoFormatEnd) {
        lineCommentStart = inoFormatEnd;
    }

    public void setSPlinebreakBeforeConditionBr(boolean iSPlinebreakBeforeConditionBrWanted) {
        SPlinebreakBeforeConditionBr = iSPlinebreakBeforeConditionBrWanted;
    }

    public void setSPlinebreakAfterConditionBr(boolean iSPlinebreakAfterConditionBrWanted) {
        SPlinebreakAfterConditionBr = iSPlinebreakAfterConditionBrWanted;
    }

    public void setSPlinebreakBeforeCloseConditionBr(boolean iSPlinebreakBeforeCloseConditionBrWanted) {
        SPlinebreakBeforeCloseConditionBr = iSPlinebreakBeforeCloseConditionBrWanted;
    }

    public void setSPlinebreakAfterCloseConditionBr(boolean iSPlinebreakAfterCloseConditionBrWanted) {
        SPlinebreakAfterCloseConditionBr = iSPlinebreakAfterCloseConditionBrWanted;
    }

    public void setSPlinebreakBeforeANDWanted(boolean iSPlinebreakBeforeANDWanted) {
        SPlinebreakBeforeAND = iSPlinebreakBeforeANDWanted;
    }

    public void setSPlinebreakAfterANDWanted(boolean iSPlinebreakAfterANDWanted) {
        SPlinebreakAfterAND = iSPlinebreakAfterANDWanted;
    }

    public void setSPindentConditionBr(boolean iSPindentConditionBrWanted) {
        SPindentConditionBr = iSPindentConditionBrWanted;
    }

    public void setSPlinebreakBeforeParmBracket(boolean iSPlinebreakBeforeParmBracketWanted) {
        SPlinebreakBeforeParmBracket = iSPlinebreakBeforeParmBracketWanted;
    }

    public void setSPlinebreakAfterParmBracket(boolean iSPlinebreakAfterParmBracketWanted) {
        SPlinebreakAfterParmBracket = iSPlinebreakAfterParmBracketWanted;
    }

    public void setSPindentParmBracket(boolean iSPindentParmBracketWanted) {
        SPindentParmBracket = iSPindentParmBracketWanted;
    }

    public void setSPlinebreakBeforeHeaderWanted(boolean iSPlinebreakBeforeHeaderWanted) {
        SPlinebreakBeforeHeader = iSPlinebreakBeforeHeaderWanted;
    }

    public void setSPlinebreakBeforeCloseParmBracket(boolean iSPlinebreakBeforeCloseParmBracketWanted) {
        closeParmBracketBreakFlag = iSPlinebreakBeforeCloseParmBracketWanted;
    }

    public void setSPlinebreakAfterCloseParmBracket(boolean iSPlinebreakAfterCloseParmBracketWanted) {
        SPlinebreakAfterCloseParmBracket = iSPlinebreakAfterCloseParmBracketWanted;
    }

    public void setLinebreakBeforeOpenInsertBracketWanted(boolean ilinebreakBeforeOpenInsertBracketWanted) {
        linebreakBeforeOpenInsertBracket = ilinebreakBeforeOpenInsertBracketWanted;
    }

    public void setLinebreakAfterOpenInsertBracketWanted(boolean ilinebreakAfterOpenInsertBracketWanted) {
        linebreakAfterOpenInsertBracket = ilinebreakAfterOpenInsertBracketWanted;
    }

    public void setLinebreakBeforeCloseInsertBracketWanted(boolean ilinebreakBeforeCloseInsertBracketWanted) {
        // The line break before a closing insert bracket is kept in conditionBreakFlag.
        conditionBreakFlag = ilinebreakBeforeCloseInsertBracketWanted;
    }

    public void setLinebreakAfterCloseInsertBracketWanted(boolean ilinebreakAfterCloseInsertBracketWanted) {
        // The line break after a closing insert bracket is kept in conditionSpaceFlag.
        conditionSpaceFlag = ilinebreakAfterCloseInsertBracketWanted;
    }

    public void setIndentInsertBracketWanted(boolean iindentInsertBracketWanted) {
        indentInsertBracket = iindentInsertBracketWanted;
    }

    /**
     * Whether paragraph comments are left aligned.
     * 
     * @param ileftAlignParaCommentWanted
     */
    public void setLeftAlignParaComment(boolean ileftAlignParaCommentWanted) {
        // The left-alignment option for paragraph comments is kept in keepSpacesFlag.
        keepSpacesFlag = ileftAlignParaCommentWanted;
    }

    /**
     * Whether paragraph comments are indented.
     * 
     * @param iindentParaCommentWanted
     */
    public void setIndentParaComment(boolean iindentParaCommentWanted) {
        indentParaComment = iindentParaCommentWanted;
    }

    public void setLinebreakBeforeOpenCaseBracket(boolean ilinebreakBeforeOpenCaseBracketWanted) {
        linebreakBeforeOpenCaseBracket = ilinebreakBeforeOpenCaseBracketWanted;
    }

    public void setLinebreakAfterOpenCaseBracket(boolean ilinebreakAfterOpenCaseBracketWanted) {
        linebreakAfterOpenCaseBracket = ilinebreakAfterOpenCaseBracketWanted;
    }

    public void setLinebreakBeforeCloseCaseBracket(boolean ilinebreakBeforeCloseCaseBracketWanted) {
        // The line break before a closing CASE bracket is kept in closeValuesBreakFlag.
        closeValuesBreakFlag = ilinebreakBeforeCloseCaseBracketWanted;
    }

    public void setLinebreakAfterCloseCaseBracket(boolean ilinebreakAfterCloseCaseBracketWanted) {
        // The line break after a closing CASE bracket is kept in closeValuesSpaceFlag.
        closeValuesSpaceFlag = ilinebreakAfterCloseCaseBracketWanted;
    }

    public void setIndentCaseBracket(boolean iindentCaseBracketWanted) {
        caseIndentFlag = iindentCaseBracketWanted;
    }

    /**
     * Colour values are stored as plain ints with no range check. The same holds for the other
     * colour setters.
     */
    public void setKeywordColor(int p_color) {
        keywordColor = p_color;
    }

    public void setFunctionColor(int p_color) {
        functionColor = p_color;
    }

    public void setVariableColor(int p_color) {
        variableColor = p_color;
    }

    public void setTypeColor(int p_color) {
        typeColor = p_color;
    }

    public void setCommentColor(int p_color) {
        commentColor = p_color;
    }

    public void setStringColor(int p_color) {
        stringColor = p_color;
    }

    public void setLiteralColor(int p_color) {
        literalColor = p_color;
    }

    /**
     * Whether commas are moved to the left.
     * 
     * @param imoveCommaLeftWanted
     */
    public void setMoveCommaLeft(boolean imoveCommaLeftWanted) {
        // The move-comma-left option is kept in commaIndentFlag.
        commaIndentFlag = imoveCommaLeftWanted;
    }

    /**
     * Whether one space is put after each comma.
     * 
     * @param iput1SpaceAfterCommaWanted
     */
    public void setPut1SpaceAfterComma(boolean iput1SpaceAfterCommaWanted) {
        // The one-space-after-comma option is kept in fromTrailFlag.
        fromTrailFlag = iput1SpaceAfterCommaWanted;
    }

    /**
     * Whether ORDER BY elements are stacked.
     * 
     * @param istackListORDERBYWanted
     */
    public void setStackListORDER(boolean istackListORDERBYWanted) {
        // ORDER BY stacking is kept in breakBeforeAliasName, while GROUP BY stacking goes to
        // breakBeforeAlias. Keep the two apart when reading them.
        breakBeforeAliasName = istackListORDERBYWanted;
    }

    /**
     * Whether GROUP BY elements are stacked.
     * 
     * @param istackListGROUPBYWanted
     */
    public void setStackListGROUPBY(boolean istackListGROUPBYWanted) {
        breakBeforeAlias = istackListGROUPBYWanted;
    }

    /**
     * Stores the statement and runs the formatting passes over it.
     */
    public void setUnformattedStatement(final String p_unformattedStatement) {
        // The statement is kept in the delimiter field, and tokenize is given that same field.
        delimiter = p_unformattedStatement;
        configure();
        tokenize(delimiter);
        splitTokens();
        resetTokenFlags();
        mergeTokens();
        joinEscapedTokens();
        markLiteralsAndComments();
        // equalsIgnoreCase throws NullPointerException when databaseType is null, so it must be
        // set before this point, either earlier or inside configure(). Only the text "SQL Server",
        // in any letter case, turns on markOpenQueryLiterals. Any other spelling skips that pass.
        if (databaseType.equalsIgnoreCase("SQL Server")) {
            markOpenQueryLiterals();
        }
        markLineStartSpacing();
        mergeOperators();
        combineKeywordPhrases();
        markMasterKeywords();
        markKeywordKinds();
        // The bracket arrays are allocated just before computeBracketLevels runs. Keep this order
        // if passes are moved.
        allocateBracketArrays();
        computeBracketLevels();
        // When enabled, bracket reduction runs after bracket levels exist and before
        // assignBracketKeywords, so every later pass sees only the brackets that remain.
        if (removeBrackets) {
            reduceBrackets();
        }
        assignBracketKeywords();
        markBracketKinds();
        collectLiterals();
        joinDottedNames();
        // The SQL range arrays are allocated after joinDottedNames and before markSqlRanges uses
        // them.
        allocateSqlArrays();
        markSqlRanges();
        replaceBracketIds();
        resetBracketKeywords();
        markJoinRanges();
        markClauseRegions();
        markColumnNames();
        markAliases();
        markShortSqls();
        markCaseBlocks();
        // In this class compactMode becomes true only here, after every pass has returned. If any
        // pass throws, it keeps its old value, while the token fields may already hold partial
        // results.
        compactMode = true;
    }
	boolean[] closeBracketFlags;
	boolean[] commentEnd;
	boolean[] flaggedTokens;
	boolean[] checkedTokens;
	boolean[] handledTokens;
	boolean[] visitedTokens;
	boolean[] processedTokens;
	boolean[] selectListStart;
	boolean[] noticedTokens;
	short[] parenDepths;
	boolean[] heldTokens;
	int currentIndex;
	int tokenCount;

	String dataTypeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
	String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
	String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by@when matched@when not matched@using@";
	String blockKeywords = "@CALL@CASE@COMMIT@CONTINUE@DEFINE@EXIT@FOR@FOREACH@IF@LET@LOOP@ON EXCEPTION@RAISE EXCEPTION@RETURN@SYSTEM@TRACE@WHILE@";

	// blankStrings[i] holds i spaces
	String[] blankStrings = new String[blankCacheSize + 1];
	String lineSeparator = System.getProperty("line.separator");
	String declarationPrefix;
	String appendPrefix;
	String appendSuffix;
	String footerText;
	int hostVarCount;
	int columnNumber;
	String statementDelimiter = ";";
	String quoteChar;
	boolean hasTerminator;
	String terminator;
	String dialect;
	int blankCount;
	boolean preserveIndent;
	boolean isPlainMode;

	/**
	 * databaseType, dialect, extraKeywords and extraDataTypes must be non-null, and the
	 * string-building dialects also read variableName. A dialect name that matches no case keeps
	 * the plain SQL defaults set below.
	 */
	private void configure() {

		commentBuffer = new StringBuilder();
		outputBuffer = new StringBuilder();
		outputBuffer2 = new StringBuilder();
		lineBuffer = new StringBuilder();

		// Each addition ends in "@" so that "@" still follows every entry in the list.
		if (databaseType.equalsIgnoreCase("Oracle")) {
			clauseKeywords += "passing@columns@returning@";
		}

		if (databaseType.equalsIgnoreCase("Teradata")) {
			clauseKeywords += "qualify@";
		}

		if (databaseType.equalsIgnoreCase("SQL Server")) {
			keywordsWithPartition = keywords;
			clauseKeywords += "option@";
			joinKeywords += "cross apply@outer apply@";
			keywordLookup = sqlServerKeywords;
		}

		if (databaseType.equalsIgnoreCase("DB2/UDB")) {
			clauseKeywords += "queryno@";
			joinKeywords += "exception join@left exception join@right exception join@";
		}

		if (databaseType.equalsIgnoreCase("Informix")) {
			keywordsWithPartition = extendedKeywords;
			blockKeywords = blockKeywords.toLowerCase();
			clauseKeywords += "queryno@";
			joinKeywords += "exception join@left exception join@right exception join@";
		}

		if (databaseType.equalsIgnoreCase("MYSQL")) {
			clauseKeywords += "limit@offset@";
		}

		if (databaseType.equalsIgnoreCase("PostgreSQL")) {
			clauseKeywords += "limit@offset@distribute on@";
		}

		if (databaseType.equalsIgnoreCase("Netezza SQL")) {
			clauseKeywords += "limit@offset@distribute on@organize on@";
		}

		// Both patterns accept dotted names with one or more dots, e.g. "dbo.tbl" or "db..tbl".
		// The SQL Server one also allows a leading "[ and a trailing "]. hostVarPattern is
		// assigned here only for SQL Server.
		if (databaseType.equalsIgnoreCase("SQL Server")) {
			pattern = Pattern.compile(
					"^(\"\\[)?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*(\"\\])?$",
					Pattern.CASE_INSENSITIVE);
			hostVarPattern = Pattern
					.compile("^(create|alter|drop) +(proc|procedure|func|function)$",
							Pattern.CASE_INSENSITIVE);
		} else {
			pattern = Pattern
					.compile(
							"^\"?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*\"?$",
							Pattern.CASE_INSENSITIVE);
		}

		// These defaults equal the "SQL" case: no wrapping, and each line ends with the line
		// separator.
		declarationPrefix = "";
		appendPrefix = "";
		appendSuffix = lineSeparator;
		footerText = "";

		if (dialect.equalsIgnoreCase("SQL")) {
			declarationPrefix = "";
			appendPrefix = "";
			appendSuffix = lineSeparator;
			footerText = "";
		}

		if (dialect.equalsIgnoreCase("Java StringBuffer(1)")) {
			declarationPrefix = "StringBuffer " + variableName
					+ " = new StringBuffer();" + lineSeparator;
			appendPrefix = variableName + ".append(\"";
			appendSuffix = " \\n\");" + lineSeparator;
			footerText = "\");";
		}

		if (dialect.equalsIgnoreCase("Java StringBuffer(2)")) {
			declarationPrefix = "StringBuffer " + variableName
					+ " = new StringBuffer();" + lineSeparator;
			appendPrefix = variableName + ".append(\"";
			appendSuffix = " \");" + lineSeparator;
			footerText = "\");";
		}

		// With variableName q, the header is q = "" + and the line select 1 becomes "select 1 " +.
		// The space before each closing quote keeps the concatenated lines apart.
		if (dialect.equalsIgnoreCase("Java String(1)")) {
			declarationPrefix = variableName + " = \"\" +" + lineSeparator;
			appendPrefix = "\"";
			appendSuffix = " \" +" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("Java String(2)")) {
			declarationPrefix = variableName + " = \"\" " + lineSeparator;
			appendPrefix = "+\"";
			appendSuffix = " \" " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("Pascal String")) {
			declarationPrefix = variableName + " := '' " + lineSeparator;
			appendPrefix = "+'";
			appendSuffix = " ' " + lineSeparator;
			footerText = "';";
		}

		if (dialect.equalsIgnoreCase("PHP String(1)")) {
			declarationPrefix = "$" + variableName + "  = \"\";"
					+ lineSeparator;
			appendPrefix = "$" + variableName + " .= \"";
			appendSuffix = " \";" + lineSeparator;
			footerText = "\";";
		}

		if (dialect.equalsIgnoreCase("PHP String(2)")) {
			declarationPrefix = variableName + " = \"\" ." + lineSeparator;
			appendPrefix = "\"";
			appendSuffix = " \" ." + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("PowerBuilder")) {
			declarationPrefix = variableName + " = \"\" " + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " + \"";
			appendSuffix = " \"" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("MSSQL String")) {
			declarationPrefix = "SELECT @" + variableName + " = ";
			appendPrefix = "N'";
			appendSuffix = " ' +" + lineSeparator;
			footerText = "'";
		}

		if (dialect.equalsIgnoreCase("C# StringBuilder(1)")) {
			declarationPrefix = "StringBuilder " + variableName
					+ " = new StringBuilder();" + lineSeparator;
			appendPrefix = variableName + ".Append(\"";
			appendSuffix = " \");" + lineSeparator;
			footerText = "\");";
		}

		if (dialect.equalsIgnoreCase("C# StringBuilder(2)")) {
			declarationPrefix = "StringBuilder " + variableName
					+ " = new StringBuilder();" + lineSeparator;
			appendPrefix = variableName + ".AppendLine(\"";
			appendSuffix = " \");" + lineSeparator;
			footerText = "\");";
		}

		if (dialect.equalsIgnoreCase("VB String(1)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \"" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(2)")) {
			declarationPrefix = variableName + "= \"\" & _" + lineSeparator;
			appendPrefix = "\"";
			appendSuffix = " \" & _" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(3)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \" & vbcrlf " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(4)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \" & Chr$(13) " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(5)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \"" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB StringBuilder")
				|| dialect.equalsIgnoreCase("ASP StringBuilder")) {
			declarationPrefix = "Dim " + variableName
					+ " As New StringBuilder" + lineSeparator;
			appendPrefix = variableName + ".Append(\"";
			appendSuffix = " \")" + lineSeparator;
			footerText = "\")";
		}

		if (dialect.equalsIgnoreCase("Concatenated SQL(1)")) {
			declarationPrefix = variableName + "=\"\" " + lineSeparator;
			appendPrefix = "||\"";
			appendSuffix = " \" " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("Concatenated SQL(2)")) {
			declarationPrefix = variableName + "='' " + lineSeparator;
			appendPrefix = "||'";
			appendSuffix = " ' " + lineSeparator;
			footerText = "'";
		}

		if (dialect.equalsIgnoreCase("Javascript")) {
			declarationPrefix = variableName + " = \"\"; " + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " + \"";
			appendSuffix = " \";" + lineSeparator;
			footerText = "\";";
		}

		if (databaseType.equalsIgnoreCase("Teradata")) {
			keywordsWithPartition = reservedWords;
		}

		StringBuilder reservedWordsStringBuilder = new StringBuilder();
		reservedWordsStringBuilder.append("@");

		// The Teradata branch above replaces keywordsWithPartition, so it must run before this
		// loop reads the list.
		int l_cntReservedWords = keywordsWithPartition.length;
		int i;
		for (i = 0; i < l_cntReservedWords; i++) {

			reservedWordsStringBuilder.append(keywordsWithPartition[i]).append(
					"@");

		}
		// customKeywords starts and ends with "@"; e.g. {"select","from"} gives "@select@from@",
		// the same framing as the other keyword lists.
		customKeywords = reservedWordsStringBuilder.toString();

		// extraDataTypes is appended as it is, so it must be in "word@" form with a trailing "@"
		// to keep every entry framed by "@".
		dataTypeKeywords += extraDataTypes;
		hostVarCount = 0;
		columnNumber = 0;
		currentToken = "";
		blankStrings[0] = "";

		// Each entry extends the previous one by a space. Lengths above blankCacheSize (400) have
		// no cached entry.
		for (i = 1; i <= blankCacheSize; i++) {
			blankStrings[i] = blankStrings[i - 1] + " ";
		}

		if (databaseType.equalsIgnoreCase("SQL Server")) {
			transactSqlStatements = transactSqlStatements.toLowerCase();
			tsqlBlockKeywords = tsqlBlockKeywords.toLowerCase();
			sqlServerKeywords = sqlServerKeywords.toLowerCase();
		}

		// The lists are lowercased after all dialect additions, so appended entries are lowercased
		// too. blockKeywords is not lowercased here; only the Informix branch lowercases it.
		clauseKeywords = clauseKeywords.toLowerCase();
		joinKeywords = joinKeywords.toLowerCase();
		customKeywords = customKeywords.toLowerCase();
		extraKeywords = extraKeywords.toLowerCase();
		extraDataTypes = extraDataTypes.toLowerCase();
		dataTypeKeywords = dataTypeKeywords.toLowerCase();
		sqlPlusCommands = sqlPlusCommands.toLowerCase();
		keywordLookup = keywordLookup.toLowerCase();
	}

	private void tokenize(String p_unformattedStatement) {
		// Plain mode splits only on "\n", so each line and each newline come back as separate
		// tokens.
		if (isPlainMode) {
			delimiters = "\n";
			tokenizer = new StringTokenizer(p_unformattedStatement, delimiters,
					true);
		} else {
			// StringTokenizer treats every character here as a separate delimiter and, with
			// returnDelims true, returns each one as its own token. quoteChar and terminator are
			// likewise split into single characters, and repeated characters in the list change
			// nothing.
			delimiters = "[]|+-`/*:" + statementDelimiter
					+ ",()!<>= \\ \n \t \f \r \b" + quoteChar + terminator;
			tokenizer = new StringTokenizer(p_unformattedStatement, delimiters,
					true);
		}
	}

	private void splitTokens() {

		String l_token = "";
		String l_lastToken = "";
		int l_nbrOfSpaces = 0;
		short l_nbrOfLineBreaks = 0;
		int l_nbrOfRealBr = 0;
		int l_nbrOfTokens = 0;
		boolean l_tIsPartOfSQL;

		// With a terminator set, scanning starts outside the SQL text, and each terminator
		// switches between outside and inside.
		if (hasTerminator) {
			l_tIsPartOfSQL = false;
		} else {
			l_tIsPartOfSQL = true;
		}

		l_nbrOfTokens = tokenizer.countTokens();
		// Slot 0 and slot tokenCount+1 hold empty sentinels, so every array needs two places
		// beyond the count. The count includes the returned delimiters, so it is an upper bound on
		// the tokens actually stored.
		int tArraySize = tokenizer.countTokens() + 2;
		tokens = new String[tArraySize];
		tokenIndent = new short[tArraySize];
		spacesAfter = new int[tArraySize];
		baseIndents = new int[tArraySize];
		commentCounts = new short[tArraySize];
		alignLevel = new short[tArraySize];
		closeBracketFlags = new boolean[tArraySize];
		breakAfterFlags = new boolean[tArraySize];
		doubleQuoteEnd = new boolean[tArraySize];
		commentEnd = new boolean[tArraySize];
		blockCommentEndFlag = new boolean[tArraySize];
		breakBeforeToken = new boolean[tArraySize];
		indentAfterToken = new boolean[tArraySize];
		frozenZoneEnd = new boolean[tArraySize];
		completeSqlEnd = new boolean[tArraySize];
		commentFlags = new boolean[tArraySize];
		aSqlEnd = new boolean[tArraySize];
		commentStartFlag = new boolean[tArraySize];
		commaFlags = new boolean[tArraySize];
		alignFlags = new boolean[tArraySize];
		commaAlignFlag = new boolean[tArraySize];
		fromEnd = new boolean[tArraySize];
		clauseStartFlag = new boolean[tArraySize];
		bracketStartFlag = new boolean[tArraySize];
		blockStartFlag = new boolean[tArraySize];
		bracketFlags = new boolean[tArraySize];
		blockFlags = new boolean[tArraySize];
		aliasFlags = new boolean[tArraySize];
		caseFlags = new boolean[tArraySize];
		commentFlags2 = new boolean[tArraySize];
		groupFlags = new boolean[tArraySize];
		inLiteral = new boolean[tArraySize];
		commentLine = new boolean[tArraySize];
		isComment = new boolean[tArraySize];
		blockCommentToken = new boolean[tArraySize];
		flaggedTokens = new boolean[tArraySize];
		dialectSkipFlags = new boolean[tArraySize];
		aliasFlags2 = new boolean[tArraySize];
		bracketFlags2 = new boolean[tArraySize];
		declareFlags = new boolean[tArraySize];
		isInJoin = new boolean[tArraySize];
		isInJoinOn = new boolean[tArraySize];
		inFrom = new boolean[tArraySize];
		inWhere = new boolean[tArraySize];
		isInGroupBy = new boolean[tArraySize];
		isInOrderBy = new boolean[tArraySize];
		checkedTokens = new boolean[tArraySize];
		andFlags = new boolean[tArraySize];
		isJoinKeyword = new boolean[tArraySize];
		isStructureKeyword = new boolean[tArraySize];
		createFlags = new boolean[tArraySize];
		dropFlags = new boolean[tArraySize];
		isInformixKeyword = new boolean[tArraySize];
		handledTokens = new boolean[tArraySize];
		visitedTokens = new boolean[tArraySize];
		processedTokens = new boolean[tArraySize];
		blockEndFlags = new boolean[tArraySize];
		callFlags = new boolean[tArraySize];
		dotFlag = new boolean[tArraySize];
		commentOrHintToken = new boolean[tArraySize];
		catchFlags = new boolean[tArraySize];
		blockCommentStartToken = new boolean[tArraySize];
		finallyFlags = new boolean[tArraySize];
		onFlags = new boolean[tArraySize];
		aSqlStart = new boolean[tArraySize];
		asFlags = new boolean[tArraySize];
		selectListStart = new boolean[tArraySize];
		isAlias = new boolean[tArraySize];
		noticedTokens = new boolean[tArraySize];
		endsStatement = new boolean[tArraySize];
		betweenFlags = new boolean[tArraySize];
		fromStart = new boolean[tArraySize];
		existsFlags = new boolean[tArraySize];
		anyFlags = new boolean[tArraySize];
		allFlags = new boolean[tArraySize];
		andFlags2 = new boolean[tArraySize];
		bracketIndex = new int[tArraySize];
		columnEnds = new short[tArraySize];
		blockStarts = new short[tArraySize];
		blockEnds = new short[tArraySize];
		parenDepths = new short[tArraySize];
		lineLengths = new short[tArraySize];
		sqlIndex = new short[tArraySize];
		heldTokens = new boolean[tArraySize];
		alignFlags2 = new boolean[tArraySize];
		clauseEndFlag = new boolean[tArraySize];
		caseStructureFlag = new boolean[tArraySize];
		isFunctionCall = new boolean[tArraySize];
		tokenTexts = new String[tArraySize];
		isLinebreakToken = new boolean[tArraySize];
		indentBytes = new byte[tArraySize];
		// Per-token arrays that no other allocation covers.
		insideFunctionFlags = new boolean[tArraySize];
		insideSelectFlags = new boolean[tArraySize];
		insideValuesFlags = new boolean[tArraySize];
		insideUpdateFlags = new boolean[tArraySize];
		insideCursorFlags = new boolean[tArraySize];
		insideTriggerFlags = new boolean[tArraySize];
		insideProcedureFlags = new boolean[tArraySize];
		insideWithFlags = new boolean[tArraySize];
		insideInsertFlags = new boolean[tArraySize];
		insideDeleteFlags = new boolean[tArraySize];
		insideMergeFlags = new boolean[tArraySize];
		chunkPosition = new int[tArraySize];
		columnEn = new short[tArraySize];
		flagAM = new boolean[tArraySize];
		keepTokens = new boolean[tArraySize];
		startsVirtualBracket = new boolean[tArraySize];
		endsBeforeNextStatement = new boolean[tArraySize];
		shortSqlStart = new boolean[tArraySize];
		shortSqlEnd = new boolean[tArraySize];
		inSelectClause = new boolean[tArraySize];
		isFunctionName = new boolean[tArraySize];
		isColumn = new boolean[tArraySize];
		tokenVisible = new boolean[tArraySize];
		flagBq = new boolean[tArraySize];
		flagBc = new boolean[tArraySize];
		endBlockFlags = new boolean[tArraySize];
		masterKeywordFlags = new boolean[tArraySize];
		inOutParamFlags = new boolean[tArraySize];
		statementKeyword = new boolean[tArraySize];
		closesList = new boolean[tArraySize];
		inlineKeyword = new boolean[tArraySize];

		tokens[0] = "";
		tokenIndent[0] = 0;
		spacesAfter[0] = 0;
		baseIndents[0] = 0;
		commentCounts[0] = 0;
		currentIndex = 1;

		while (tokenizer.hasMoreTokens()) {
			l_token = tokenizer.nextToken();
			if (l_tIsPartOfSQL) {
				if (l_token.equals(" ") || l_token.equals("\f")
						|| l_token.equals("\b")) {
					l_nbrOfSpaces++;
				} else {
					// A carriage return counts as a line break only when the platform separator is
					// a lone "\r". Otherwise it is dropped, so "\r\n" counts once, through the
					// "\n".
					if (l_token.equals("\r")) {
						if (!lineSeparator.equals("\r")) {
							continue;
						}
						l_nbrOfLineBreaks++;
						l_nbrOfSpaces = 0;
					} else if (l_token.equals("\n")) {
						l_nbrOfLineBreaks++;
						l_nbrOfSpaces = 0;
					} else if ((hasTerminator)
							&& (l_token.equalsIgnoreCase(terminator))
							&& (!l_lastToken.equals("\\"))) {
						// A terminator right after a backslash stays part of the SQL. A closing
						// terminator is counted as one line break before the next stored token.
						l_tIsPartOfSQL = false;
						l_nbrOfLineBreaks++;
						l_nbrOfSpaces = 0;
					} else {
						tokens[currentIndex] = l_token;
						// Both indent arrays get the spaces before this token, counted since the
						// last line break, and commentCounts gets the line breaks before it; e.g.
						// "a\n  b" gives b 2 spaces and 1 break.
						baseIndents[currentIndex] = l_nbrOfSpaces;
						spacesAfter[currentIndex] = l_nbrOfSpaces;
						commentCounts[currentIndex] = l_nbrOfLineBreaks;
						outputBuffer.append(tokens[currentIndex]);
						if (tokens[currentIndex].equals("(")) {
							l_nbrOfRealBr++;
						}
						l_nbrOfSpaces = 0;
						l_nbrOfLineBreaks = 0;
						currentIndex++;
					}
				}
			} else {
				// Outside the SQL text every token is dropped until the next terminator.
				if (l_token.equalsIgnoreCase(terminator)) {
					l_tIsPartOfSQL = true;
				}
			}
			l_lastToken = l_token;
		}

		// Both branches give the number of stored tokens, since currentIndex is at most the raw
		// count plus one.
		if (currentIndex > l_nbrOfTokens) {
			tokenCount = l_nbrOfTokens;
		} else {
			tokenCount = currentIndex - 1;
		}

		// blankCount takes the indentation of the first token, or 0 when nothing was stored.
		if (preserveIndent) {
			blankCount = spacesAfter[1];
		}

		tokens[tokenCount + 1] = "";
		tokenIndent[tokenCount + 1] = 0;
		spacesAfter[tokenCount + 1] = 0;
		baseIndents[tokenCount + 1] = 0;
		commentCounts[tokenCount + 1] = 0;

		// currentClause holds all stored tokens joined with no whitespace. arraySize is the number
		// of "(" tokens.
		currentClause = outputBuffer.toString();
		arraySize = l_nbrOfRealBr;
	}

	// joins adjacent tokens that form comment markers (--, //, /*, */)
	private void mergeTokens() {
		currentIndex = 1;
		// The last token has no following token to merge with, so the loop stops one short of
		// tokenCount.
		while (currentIndex < tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			int l_nextPos = findNextTokenPosAfter(currentIndex);

			// Only tokens with no space and no line break between them are joined, so "- -" stays
			// two tokens.
			if (spacesAfter[l_nextPos] == 0 && commentCounts[l_nextPos] == 0
					&& ((tokens[currentIndex].endsWith("-") && tokens[l_nextPos]
							.equalsIgnoreCase("-"))
							|| (tokens[currentIndex].equalsIgnoreCase("/") && tokens[l_nextPos]
									.equalsIgnoreCase("/"))
							|| (tokens[currentIndex].equalsIgnoreCase("/") && tokens[l_nextPos]
									.equalsIgnoreCase("*")) || (tokens[currentIndex]
									.equalsIgnoreCase("*") && tokens[l_nextPos]
									.equalsIgnoreCase("/"))))

			{
				tokens[currentIndex] += tokens[l_nextPos];
				clearTokens(l_nextPos, 1);
				// Stepping back makes the loop compare the merged token with its new neighbour
				// again; since the test uses endsWith("-"), three adjacent "-" become "---".
				currentIndex--;
			}

			currentIndex++;
		}
	}
    public String resultText;
    public String inputText;
    public String prefixText;
    public String suffixText;
    public String messageText;
    int tokenPos;
    int[] tokenStartOffsets;
    int[] tokenEndOffsets;
    boolean[] insideFunctionFlags;
    boolean[] insideSelectFlags;
    boolean[] insideValuesFlags;
    boolean[] insideUpdateFlags;
    boolean[] insideCursorFlags;
    boolean[] insideTriggerFlags;
    boolean[] insideProcedureFlags;
    boolean[] insideWithFlags;
    boolean[] insideInsertFlags;
    boolean[] insideDeleteFlags;
    int[] chunkPosition;
    short[] columnEn;
    boolean[] insideMergeFlags;
    boolean hasComment;

    //合并转义的引号以及反斜杠转义的字符
	private void joinEscapedTokens() {		
		// Scans from index 1 and skips empty slots. A quote, backslash, quote run becomes one
		// token. With backslashEscapes on, a backslash also absorbs the next token when that token
		// has zero spacesAfter. Example: ', \, ' become '\' and the two following slots are
		// cleared.
		for(currentIndex = 1; currentIndex < tokenCount;) {
			if(tokens[currentIndex].equals(""))
				currentIndex = findNextTokenPos(currentIndex + 1);
			// The bound currentIndex < tokenCount - 1 keeps currentIndex + 2 within the filled
			// slots.
			if(currentIndex < tokenCount - 1 && tokens[currentIndex].equals(quoteChar) && tokens[currentIndex + 1].equals("\\") && tokens[currentIndex + 2].equals(quoteChar)) {
				tokens[currentIndex] = (new StringBuilder(String.valueOf(tokens[currentIndex]))).append(tokens[currentIndex + 1]).append(tokens[currentIndex + 2]).toString();
				clearTokens(currentIndex + 1, 2);
			} else
			if(currentIndex < tokenCount && backslashEscapes && tokens[currentIndex].equalsIgnoreCase("\\") && spacesAfter[currentIndex + 1] == 0) {
				tokens[currentIndex] = (new StringBuilder(String.valueOf(tokens[currentIndex]))).append(tokens[currentIndex + 1]).toString();
				clearTokens(currentIndex + 1, 1);
			}
			// Slots cleared by a merge are empty, so the empty check on the next round passes over
			// them.
			currentIndex++;
		}

	}

    /**
     * Clears every per-token array from index 0 through tokenCount inclusive, so each array needs
     * at least tokenCount + 1 entries. tokens, spacesAfter and commentCounts are left as they are,
     * because the marking passes read them.
     */
    private void resetTokenFlags()
    {
        for(currentIndex = 0; currentIndex <= tokenCount; currentIndex++)
        {
            closeBracketFlags[currentIndex] = false;
            breakAfterFlags[currentIndex] = false;
            doubleQuoteEnd[currentIndex] = false;
            commentEnd[currentIndex] = false;
            breakBeforeToken[currentIndex] = false;
            blockCommentEndFlag[currentIndex] = false;
            indentAfterToken[currentIndex] = false;
            frozenZoneEnd[currentIndex] = false;
            aSqlEnd[currentIndex] = false;
            completeSqlEnd[currentIndex] = false;
            commentFlags[currentIndex] = false;
            commentStartFlag[currentIndex] = false;
            commaFlags[currentIndex] = false;
            alignFlags[currentIndex] = false;
            commaAlignFlag[currentIndex] = false;
            fromEnd[currentIndex] = false;
            clauseStartFlag[currentIndex] = false;
            bracketStartFlag[currentIndex] = false;
            blockStartFlag[currentIndex] = false;
            bracketFlags[currentIndex] = false;
            blockFlags[currentIndex] = false;
            aliasFlags[currentIndex] = false;
            caseFlags[currentIndex] = false;
            commentFlags2[currentIndex] = false;
            groupFlags[currentIndex] = false;
            inLiteral[currentIndex] = false;
            commentLine[currentIndex] = false;
            isComment[currentIndex] = false;
            blockCommentToken[currentIndex] = false;
            insideFunctionFlags[currentIndex] = false;
            dialectSkipFlags[currentIndex] = false;
            dotFlag[currentIndex] = false;
            bracketFlags2[currentIndex] = false;
            declareFlags[currentIndex] = false;
            isInJoin[currentIndex] = false;
            isInJoinOn[currentIndex] = false;
            insideSelectFlags[currentIndex] = false;
            insideValuesFlags[currentIndex] = false;
            isInGroupBy[currentIndex] = false;
            isInOrderBy[currentIndex] = false;
            insideUpdateFlags[currentIndex] = false;
            blockEndFlags[currentIndex] = false;
            callFlags[currentIndex] = false;
            dotFlag[currentIndex] = false;
            commentOrHintToken[currentIndex] = false;
            blockCommentStartToken[currentIndex] = false;
            catchFlags[currentIndex] = false;
            finallyFlags[currentIndex] = false;
            onFlags[currentIndex] = false;
            aSqlStart[currentIndex] = false;
            asFlags[currentIndex] = false;
            insideWithFlags[currentIndex] = false;
            andFlags2[currentIndex] = false;
            isAlias[currentIndex] = false;
            insideInsertFlags[currentIndex] = false;
            endsStatement[currentIndex] = false;
            betweenFlags[currentIndex] = false;
            insideDeleteFlags[currentIndex] = false;
            existsFlags[currentIndex] = false;
            insideMergeFlags[currentIndex] = false;
            andFlags[currentIndex] = false;
            isInformixKeyword[currentIndex] = false;
            isStructureKeyword[currentIndex] = false;
            isJoinKeyword[currentIndex] = false;
            createFlags[currentIndex] = false;
            dropFlags[currentIndex] = false;
            insideCursorFlags[currentIndex] = false;
            insideTriggerFlags[currentIndex] = false;
            insideProcedureFlags[currentIndex] = false;
            alignFlags2[currentIndex] = false;
            clauseEndFlag[currentIndex] = false;
            caseStructureFlag[currentIndex] = false;
            isFunctionCall[currentIndex] = false;            
            // indentBytes starts at 4 in every slot, not 0.
            indentBytes[currentIndex] = 4;
            chunkPosition[currentIndex] = 0;
            columnEn[currentIndex] = 0;
            blockStarts[currentIndex] = 0;
            blockEnds[currentIndex] = 0;
            parenDepths[currentIndex] = 0;
            lineLengths[currentIndex] = 0;
            sqlIndex[currentIndex] = 0;
            alignLevel[currentIndex] = 0;
            tokenTexts[currentIndex] = "";            
        }

    }

    /**
     * Marks the tokens that belong to comments, string literals, bracketed names and quoted names,
     * and sets isComment on each of them. It can merge tokens in place. hasComment reports whether
     * any comment was found.
     */
    private void markLiteralsAndComments()
    {
        // A single space means no q-literal is open. Both values go back to a space when one
        // closes.
        String l_PLSQLLiteralStart = " ";
        String l_PLSQLLiteralEnd = " ";
        int l_blockCnt = 0;
        int l_lastPos = 0;
        int l_nextPos = 0;        
        hasComment = false;
        currentIndex = 1;

        while(currentIndex <= tokenCount) 
        {
            if(tokens[currentIndex].equals(""))
                currentIndex = findNextTokenPos(currentIndex + 1);
            //逐个标记文本
            l_lastPos = previousTokenPos(currentIndex);
            l_nextPos = findNextTokenPosAfter(currentIndex);                
            if(isComment[l_lastPos] && !closeBracketFlags[l_lastPos] && !commentEnd[l_lastPos] && !indentAfterToken[l_lastPos] && !doubleQuoteEnd[l_lastPos])
                isComment[currentIndex] = true;
            if(lineCommentsEnabled)
            {
                // commentLine spreads forward until a token with frozenZoneEnd. A zone opens on
                // "--" followed by lineCommentEnd and closes on lineCommentStart after "--".
                if(commentLine[l_lastPos] && !frozenZoneEnd[l_lastPos])
                {
                    commentLine[currentIndex] = true;
                    if(tokens[currentIndex].equals(lineCommentStart) && tokens[l_lastPos].equalsIgnoreCase("--"))
                        frozenZoneEnd[currentIndex] = true;
                }
                if(!isComment[currentIndex] && tokens[currentIndex].equals("--") && tokens[l_nextPos].equals(lineCommentEnd))
                {
                    commentLine[currentIndex] = true;
                    onFlags[currentIndex] = true;
                }
                if(currentIndex >= tokenCount || l_nextPos > tokenCount)
                    frozenZoneEnd[currentIndex] = true;
            }
            if(commentFlags2[l_lastPos] && !commentEnd[l_lastPos])
            {
                commentFlags2[currentIndex] = true;
                isComment[currentIndex] = true;
                if(groupFlags[l_lastPos])
                    groupFlags[currentIndex] = true;
                if(blockCommentToken[l_lastPos])
                    blockCommentToken[currentIndex] = true;
                if(groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
                {
                    blockCommentEndFlag[currentIndex] = true;
                    commentEnd[currentIndex] = true;
                }
                if(blockCommentToken[currentIndex] && tokens[currentIndex].equals("*/"))
                {
                    commentEnd[currentIndex] = true;
                    breakBeforeToken[currentIndex] = true;
                }
            }
            if(!isComment[currentIndex])
            {
                // rem, remark, prompt, pro and pause start a line comment only for Oracle, and
                // only on a token with a positive commentCounts.
                if(tokens[currentIndex].startsWith("--") || tokens[currentIndex].equalsIgnoreCase("//") || databaseType.equalsIgnoreCase("Oracle") && commentCounts[currentIndex] > 0 && (tokens[currentIndex].equalsIgnoreCase("rem") || tokens[currentIndex].equalsIgnoreCase("remark") || tokens[currentIndex].equalsIgnoreCase("prompt") || tokens[currentIndex].equalsIgnoreCase("pro") || tokens[currentIndex].equalsIgnoreCase("pause")))
                {
                    commentFlags2[currentIndex] = true;
                    groupFlags[currentIndex] = true;
                    commentOrHintToken[currentIndex] = true;
                    catchFlags[currentIndex] = true;
                }
                if(tokens[currentIndex].equals("/*"))
                {
                    commentFlags2[currentIndex] = true;
                    blockCommentToken[currentIndex] = true;
                    commentOrHintToken[currentIndex] = true;
                    blockCommentStartToken[currentIndex] = true;
                }
                // When the next token already has a positive commentCounts, a line comment ends on
                // its own first token.
                if(groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
                {
                    blockCommentEndFlag[currentIndex] = true;
                    commentEnd[currentIndex] = true;
                }
            }
            if(catchFlags[currentIndex] && groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
            {
                blockCommentEndFlag[currentIndex] = true;
                commentEnd[currentIndex] = true;
            }
            // The last token closes any open comment, so no comment flag runs past tokenCount.
            if(currentIndex >= tokenCount || l_nextPos > tokenCount)
            {
                commentEnd[currentIndex] = true;
                blockCommentEndFlag[currentIndex] = true;
                breakBeforeToken[currentIndex] = true;
            }
            if(commentFlags2[currentIndex])
            {
                isComment[currentIndex] = true;
                hasComment = true;
            }
            if(!indentParaComment && blockCommentToken[currentIndex])
            {
                if(commentLine[l_lastPos] && !frozenZoneEnd[l_lastPos])
                {
                    commentLine[currentIndex] = true;
                    if(breakBeforeToken[currentIndex])
                        frozenZoneEnd[currentIndex] = true;
                }
                if(blockCommentStartToken[currentIndex])
                {
                    commentLine[currentIndex] = true;
                    onFlags[currentIndex] = true;
                }
                if(currentIndex >= tokenCount || l_nextPos > tokenCount)
                    frozenZoneEnd[currentIndex] = true;
            }
            if(inLiteral[l_lastPos] && !indentAfterToken[l_lastPos])
            {
                inLiteral[currentIndex] = true;
                isComment[currentIndex] = true;
                // Outside Oracle, a quote followed directly by another quote (zero spacesAfter) is
                // an escaped quote. The pair is merged into one token and the literal stays open.
                // Any other quote ends the literal through indentAfterToken. Example: in 'it''s'
                // the '' stays inside.
                if(!databaseType.equalsIgnoreCase("Oracle") && tokens[currentIndex].equals(quoteChar))
                    if(tokens[l_nextPos].equalsIgnoreCase(quoteChar) && spacesAfter[l_nextPos] == 0)
                    {
                        tokens[currentIndex] = (new StringBuilder(String.valueOf(tokens[currentIndex]))).append(tokens[l_nextPos]).toString();
                        clearTokens(l_nextPos, 1);
                    } else
                    {
                        indentAfterToken[currentIndex] = true;
                    }
                if(databaseType.equalsIgnoreCase("Oracle") && tokens[currentIndex].equals(quoteChar))
                    if(l_PLSQLLiteralStart.equals(" "))
                    {
                        if(tokens[l_nextPos].equalsIgnoreCase(quoteChar) && spacesAfter[l_nextPos] == 0)//注意 关于区配""
                        {
                            tokens[currentIndex] = (new StringBuilder(String.valueOf(tokens[currentIndex]))).append(tokens[l_nextPos]).toString();
                            clearTokens(l_nextPos, 1);
                        } else
                        {
                            indentAfterToken[currentIndex] = true;
                        }
                    } else
                    if(tokens[l_lastPos].endsWith(l_PLSQLLiteralEnd) && !finallyFlags[l_lastPos])
                    {
                        indentAfterToken[currentIndex] = true;
                        l_PLSQLLiteralStart = " ";
                        l_PLSQLLiteralEnd = " ";
                    }
            }
            // This opening check runs after the continuation block above. A closing quote is
            // already marked isComment by then, so it cannot reopen a literal on the same token.
            if(!isComment[currentIndex])
            {
                if(!databaseType.equalsIgnoreCase("Oracle") && tokens[currentIndex].equals(quoteChar))
                {
                    finallyFlags[currentIndex] = true;
                    inLiteral[currentIndex] = true;
                }
                if(databaseType.equalsIgnoreCase("Oracle") && tokens[currentIndex].equals(quoteChar))
                {
                    finallyFlags[currentIndex] = true;
                    inLiteral[currentIndex] = true;
                    //Oracle的q'...'引用字面量，记录其起止分隔符
                    if(tokens[l_lastPos].equalsIgnoreCase("q") && tokens[l_nextPos].length() > 0)
                    {
                        l_PLSQLLiteralStart = tokens[l_nextPos].substring(0, 1);
                        if(l_PLSQLLiteralStart.equals("{"))
                            l_PLSQLLiteralEnd = "}";
                        else
                        if(l_PLSQLLiteralStart.equals("("))
                            l_PLSQLLiteralEnd = ")";
                        else
                        if(l_PLSQLLiteralStart.equals("["))
                            l_PLSQLLiteralEnd = "]";
                        else
                        if(l_PLSQLLiteralStart.equals("{"))
                            l_PLSQLLiteralEnd = "}";
                        else
                        if(l_PLSQLLiteralStart.equals("<"))
                            l_PLSQLLiteralEnd = ">";
                        else
                            l_PLSQLLiteralEnd = l_PLSQLLiteralStart;
                        tokens[currentIndex] = (new StringBuilder(String.valueOf(tokens[currentIndex]))).append(tokens[l_nextPos].substring(0, 1)).toString();
                        if(tokens[l_nextPos].length() > 1)
                            tokens[l_nextPos] = tokens[l_nextPos].substring(1);
                        else
                            clearTokens(l_nextPos, 1);
                    }
                }
            }
            // The last token always closes an open literal. The same rule closes bracketed and
            // quoted names further down.
            if(currentIndex >= tokenCount)
                indentAfterToken[currentIndex] = true;
            if(inLiteral[currentIndex])
                isComment[currentIndex] = true;
            // Bracketed names, for SQL Server and MSAccess only. l_blockCnt counts nesting, so
            // [a[b]c] closes only on the final ], where the count returns to 0. blockEndFlags
            // marks only the outermost opening [.
            if(databaseType.equalsIgnoreCase("SQL Server") || databaseType.equalsIgnoreCase("MSAccess"))
            {
                if(!inLiteral[currentIndex] && !commentFlags2[currentIndex])
                {
                    if(blockFlags[l_lastPos] && !closeBracketFlags[l_lastPos])
                    {
                        blockFlags[currentIndex] = true;
                        isComment[currentIndex] = true;
                        if(tokens[currentIndex].equals("["))
                            l_blockCnt++;
                        if(tokens[currentIndex].equals("]"))
                            l_blockCnt--;
                        if(tokens[currentIndex].equals("]") && l_blockCnt == 0)
                            closeBracketFlags[currentIndex] = true;
                    }
                    if(!isComment[currentIndex] && tokens[currentIndex].equals("["))
                    {
                        if(++l_blockCnt == 1)
                            blockEndFlags[currentIndex] = true;
                        blockFlags[currentIndex] = true;
                    }
                    if(currentIndex >= tokenCount)
                        closeBracketFlags[currentIndex] = true;
                }
                if(blockFlags[currentIndex])
                    isComment[currentIndex] = true;
            }
            // Double-quoted or backtick names continue until doubleQuoteEnd. With
            // backslashEscapes, a \" token also opens or closes one and is rewritten to a plain ".
            if(caseFlags[l_lastPos] && !doubleQuoteEnd[l_lastPos])
            {
                caseFlags[currentIndex] = true;
                isComment[currentIndex] = true;
                if(tokens[currentIndex].equals("\"") || tokens[currentIndex].equals("`"))
                    doubleQuoteEnd[currentIndex] = true;
                if(tokens[currentIndex].equals("\\\"") && backslashEscapes)
                {
                    doubleQuoteEnd[currentIndex] = true;
                    tokens[currentIndex] = "\"";
                }
            }
            if(!isComment[currentIndex])
            {
                if(tokens[currentIndex].equals("\"") || tokens[currentIndex].equals("`"))
                {
                    dotFlag[currentIndex] = true;
                    caseFlags[currentIndex] = true;
                }
                if(tokens[currentIndex].equals("\\\"") && backslashEscapes)
                {
                    dotFlag[currentIndex] = true;
                    caseFlags[currentIndex] = true;
                    tokens[currentIndex] = "\"";
                }
            }
            if(currentIndex >= tokenCount)
                doubleQuoteEnd[currentIndex] = true;
            if(caseFlags[currentIndex])
                isComment[currentIndex] = true;
            currentIndex++;
        }

    }

    //OPENQUERY中的查询字符串按普通SQL重新标记
    private void markOpenQueryLiterals()
    {
        // Re-marks the query text of OPENQUERY. This applies when a string literal's opening quote
        // follows the word OPENQUERY and is followed by Select. Inside it, the literal flags are
        // removed and the comment, bracket and quoted-name rules run again on the contents.
        boolean l_inside_OPENQUERY = false;
        int l_blockCnt = 0;
        for(currentIndex = 1; currentIndex <= tokenCount; currentIndex++)
        {
            boolean l_tIsEnd_OPENQUERY = false;
            if(tokens[currentIndex].equals(""))
                currentIndex = findNextTokenPos(currentIndex + 1);
            if(finallyFlags[currentIndex] && findPreviousToken(currentIndex).equalsIgnoreCase("OPENQUERY") && nextTokenAfter(currentIndex).equalsIgnoreCase("Select"))
                l_inside_OPENQUERY = true;
            if(l_inside_OPENQUERY && inLiteral[currentIndex])
            {
                inLiteral[currentIndex] = false;
                finallyFlags[currentIndex] = false;
                // The closing quote of the outer literal (indentAfterToken) ends the region.
                // l_tIsEnd_OPENQUERY lets this last token still be processed and forces every open
                // construct closed on it.
                if(indentAfterToken[currentIndex])
                {
                    l_inside_OPENQUERY = false;
                    l_tIsEnd_OPENQUERY = true;
                    indentAfterToken[currentIndex] = false;
                }
                isComment[currentIndex] = false;
            }
            if(l_inside_OPENQUERY || l_tIsEnd_OPENQUERY)
            {
                int l_lastPos = previousTokenPos(currentIndex);
                int l_nextPos = findNextTokenPosAfter(currentIndex);
                if(isComment[l_lastPos] && !closeBracketFlags[l_lastPos] && !commentEnd[l_lastPos] && !indentAfterToken[l_lastPos] && !doubleQuoteEnd[l_lastPos])
                    isComment[currentIndex] = true;
                if(commentFlags2[l_lastPos] && !commentEnd[l_lastPos])
                {
                    commentFlags2[currentIndex] = true;
                    isComment[currentIndex] = true;
                    if(groupFlags[l_lastPos])
                        groupFlags[currentIndex] = true;
                    if(blockCommentToken[l_lastPos])
                        blockCommentToken[currentIndex] = true;
                    if(groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
                    {
                        blockCommentEndFlag[currentIndex] = true;
                        commentEnd[currentIndex] = true;
                    }
                    if(blockCommentToken[currentIndex] && tokens[currentIndex].equals("*/"))
                    {
                        commentEnd[currentIndex] = true;
                        breakBeforeToken[currentIndex] = true;
                    }
                }
                if(!isComment[currentIndex])
                {
                    if(tokens[currentIndex].startsWith("--") || tokens[currentIndex].equalsIgnoreCase("//") || databaseType.equalsIgnoreCase("Oracle") && commentCounts[currentIndex] > 0 && (tokens[currentIndex].equalsIgnoreCase("rem") || tokens[currentIndex].equalsIgnoreCase("remark") || tokens[currentIndex].equalsIgnoreCase("prompt") || tokens[currentIndex].equalsIgnoreCase("pro") || tokens[currentIndex].equalsIgnoreCase("pause")))
                    {
                        commentFlags2[currentIndex] = true;
                        groupFlags[currentIndex] = true;
                        commentOrHintToken[currentIndex] = true;
                        catchFlags[currentIndex] = true;
                    }
                    if(tokens[currentIndex].equals("/*"))
                    {
                        commentFlags2[currentIndex] = true;
                        blockCommentToken[currentIndex] = true;
                        commentOrHintToken[currentIndex] = true;
                        blockCommentStartToken[currentIndex] = true;
                    }
                    if(groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
                    {
                        blockCommentEndFlag[currentIndex] = true;
                        commentEnd[currentIndex] = true;
                    }
                }
                if(catchFlags[currentIndex] && groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
                {
                    blockCommentEndFlag[currentIndex] = true;
                    commentEnd[currentIndex] = true;
                }
                if(currentIndex == tokenCount || l_nextPos > tokenCount || l_tIsEnd_OPENQUERY)
                {
                    commentEnd[currentIndex] = true;
                    blockCommentEndFlag[currentIndex] = true;
                    breakBeforeToken[currentIndex] = true;
                }
                if(commentFlags2[currentIndex])
                {
                    isComment[currentIndex] = true;
                    hasComment = true;
                }
                inLiteral[currentIndex] = true;
                isComment[currentIndex] = true;
                if(inLiteral[l_lastPos] && !indentAfterToken[l_lastPos] && tokens[currentIndex].equals((new StringBuilder(String.valueOf(quoteChar))).append(quoteChar).toString()))
                    indentAfterToken[currentIndex] = true;
                if(!isComment[currentIndex] && tokens[currentIndex].equals((new StringBuilder(String.valueOf(quoteChar))).append(quoteChar).toString()))
                {
                    finallyFlags[currentIndex] = true;
                    inLiteral[currentIndex] = true;
                }
                if(currentIndex >= tokenCount || l_tIsEnd_OPENQUERY)
                    indentAfterToken[currentIndex] = true;
                if(inLiteral[currentIndex])
                    isComment[currentIndex] = true;
                if(databaseType.equalsIgnoreCase("SQL Server") || databaseType.equalsIgnoreCase("MSAccess"))
                {
                    if(!inLiteral[currentIndex] && !commentFlags2[currentIndex])
                    {
                        if(blockFlags[l_lastPos] && !closeBracketFlags[l_lastPos])
                        {
                            blockFlags[currentIndex] = true;
                            isComment[currentIndex] = true;
                            if(tokens[currentIndex].equals("["))
                                l_blockCnt++;
                            if(tokens[currentIndex].equals("]"))
                                l_blockCnt--;
                            if(tokens[currentIndex].equals("]") && l_blockCnt == 0)
                                closeBracketFlags[currentIndex] = true;
                        }
                        if(!isComment[currentIndex] && tokens[currentIndex].equals("["))
                        {
                            // Unlike markLiteralsAndComments, every opening [ here gets
                            // blockEndFlags, not only the outermost one.
                            l_blockCnt++;
                            blockEndFlags[currentIndex] = true;
                            blockFlags[currentIndex] = true;
                        }
                        if(currentIndex >= tokenCount || l_tIsEnd_OPENQUERY)
                            closeBracketFlags[currentIndex] = true;
                    }
                    if(blockFlags[currentIndex])
                        isComment[currentIndex] = true;
                }
                if(caseFlags[l_lastPos] && !doubleQuoteEnd[l_lastPos])
                {
                    caseFlags[currentIndex] = true;
                    isComment[currentIndex] = true;
                    if(tokens[currentIndex].equals("\""))
                        doubleQuoteEnd[currentIndex] = true;
                }
                if(!isComment[currentIndex] && tokens[currentIndex].equals("\""))
                {
                    dotFlag[currentIndex] = true;
                    caseFlags[currentIndex] = true;
                }
                if(currentIndex >= tokenCount || l_tIsEnd_OPENQUERY)
                    doubleQuoteEnd[currentIndex] = true;
                if(caseFlags[currentIndex])
                    isComment[currentIndex] = true;
            }
        }

    }

    //换行后的词至少保留一个空格
    private void markLineStartSpacing()
    {
        // A token with a positive commentCounts and zero spacesAfter gets one space. This covers
        // ordinary tokens and the first token of a comment, quoted name, bracketed name or
        // literal. It skips the tokens inside those, so their inner spacing is kept.
        for(currentIndex = 1; currentIndex <= tokenCount; currentIndex++)
        {
            if(tokens[currentIndex].equals(""))
                currentIndex = findNextTokenPos(currentIndex + 1);
            if((!isComment[currentIndex] || commentOrHintToken[currentIndex] || dotFlag[currentIndex] || blockEndFlags[currentIndex] || finallyFlags[currentIndex]) && commentCounts[currentIndex] > 0 && spacesAfter[currentIndex] == 0)
                spacesAfter[currentIndex] = 1;
        }

    }
    private static final String NO_OP = "";
    private static final String ROLLBACK_TRANSACTION = "Rollback Transaction";
    private static final String BEGIN_TRANSACTION = "Begin Transaction";

    Pattern firstPattern;
    Pattern secondPattern;
    public String firstString;
    public String secondString;
    public String thirdString;
    public String fourthString;
    boolean optionFlag = false;
    int optionValue;
    short smallLimit = 16;
    int mediumLimit = 103;
    int largeLimit = 200;
    short[] shortValues;
    int[] intValues;
    int[] moreIntValues;
    short[] moreShortValues;
    boolean stateFlag;
    String stateText;
    boolean[] flagAM;
    String literalText;
    int literalStart;
    String blockText;
    int blockStart;
    String quoteText;
    int quoteStart;
    boolean hasBrackets;
    int reductionCount;

    /**
     * 操作符合并处理
     */
    private void mergeOperators()  {
        final String COLON = ":";
        // The loop stops before tokenCount because every step reads the token after the current
        // one. Most other passes run up to tokenCount.
        for (currentIndex=1; currentIndex<tokenCount; currentIndex++) {
            // A token equal to NO_OP marks a slot emptied by clearTokens. The scan jumps ahead
            // from the following position.
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            int l_nextPos=findNextTokenPosAfter(currentIndex);

            //java去掉Tab
            if (!inLiteral[currentIndex] && !commentEnd[currentIndex] && tokens[currentIndex].equals("\t")) {
                spacesAfter[l_nextPos]+=spacesAfter[currentIndex]+1;
                commentCounts[l_nextPos]+=commentCounts[currentIndex];
                clearTokens(currentIndex, 1);
            }
            // For Oracle, a trailing "%" that is followed by spacing moves to the front of the
            // next token. The spaces are rebuilt from blankStrings and the next token's spacing is
            // then reset. For example, "x%", 3 spaces, "TYPE" becomes "x" and "%   TYPE".
            if (!isComment[currentIndex] && databaseType.equalsIgnoreCase("Oracle")
                    && (tokens[currentIndex].endsWith("%") && spacesAfter[l_nextPos]>0)) {
                tokens[currentIndex]=tokens[currentIndex].replaceAll("%$",NO_OP);
                tokens[l_nextPos]="%"+blankStrings[Math.min(blankCacheSize, spacesAfter[l_nextPos])]+tokens[l_nextPos];
                spacesAfter[l_nextPos]=0;
            }

            // Operators merge only when no spacing separates the two tokens, so "< >" stays as two
            // tokens while "<>" becomes one.
            if (!isComment[currentIndex] && spacesAfter[l_nextPos]==0) {
                if ((tokens[currentIndex].equalsIgnoreCase("-") && tokens[l_nextPos].equalsIgnoreCase("-") //--
                        || tokens[currentIndex].equalsIgnoreCase(COLON) && tokens[l_nextPos].matches("^[A-Za-z=].*$")// :test
                        || tokens[currentIndex].equalsIgnoreCase("*") && tokens[l_nextPos].equalsIgnoreCase("=")//*=
                        || tokens[currentIndex].equalsIgnoreCase("*") && tokens[l_nextPos].equalsIgnoreCase("*")//**
                        || tokens[currentIndex].equalsIgnoreCase("!") && tokens[l_nextPos].equalsIgnoreCase("=")//!=
                        || tokens[currentIndex].equalsIgnoreCase("<") && tokens[l_nextPos].equalsIgnoreCase(">")//<>
                        || tokens[currentIndex].equalsIgnoreCase("(") && tokens[l_nextPos].equalsIgnoreCase(")")//()
                        || tokens[currentIndex].equalsIgnoreCase("=") && tokens[l_nextPos].equalsIgnoreCase("*")//=*
                        || tokens[currentIndex].equalsIgnoreCase("|") && tokens[l_nextPos].equalsIgnoreCase("|")//||
                        || tokens[currentIndex].equalsIgnoreCase("=") && tokens[l_nextPos].equalsIgnoreCase(">")// =>
                        || tokens[currentIndex].equalsIgnoreCase(">") && tokens[l_nextPos].equalsIgnoreCase("=")// >=
                        || tokens[currentIndex].equalsIgnoreCase("<") && tokens[l_nextPos].equalsIgnoreCase("=")// <=
                        || tokens[currentIndex].equalsIgnoreCase("\u00ef\u00bf\u00bd") && tokens[l_nextPos].equalsIgnoreCase("=")
                        || tokens[currentIndex].equalsIgnoreCase("<") && tokens[l_nextPos].equalsIgnoreCase("<")// <<
                        || tokens[currentIndex].equalsIgnoreCase(">") && tokens[l_nextPos].equalsIgnoreCase(">")// >>
                        || tokens[currentIndex].equalsIgnoreCase("-") && tokens[l_nextPos].equalsIgnoreCase(">")// ->
                        || tokens[currentIndex].endsWith(".") && tokens[l_nextPos].equalsIgnoreCase("*")// .*
                        || matchesLookahead(Pattern.compile("^[-+][0-9]+$"), currentIndex, 1, "N"))) {
                    tokens[currentIndex]= tokens[currentIndex]+ tokens[l_nextPos];
                    clearTokens(l_nextPos, 1);
                } else if (currentIndex < tokenCount-1 && tokens[currentIndex].equals("(") && tokens[l_nextPos].equals("+") && tokens[nextTokenPos(currentIndex)].equals(")")) //(+)
                {
                    tokens[currentIndex]=tokens[currentIndex]+tokens[l_nextPos]+tokens[nextTokenPos(currentIndex)];
                    clearTokens(l_nextPos, 2);
                } else if (currentIndex < tokenCount-1 && tokens[currentIndex].equals("(") && tokens[l_nextPos].equals("*") && tokens[nextTokenPos(currentIndex)].equals(")")) //(*)
                {
                    tokens[currentIndex]=tokens[currentIndex]+tokens[l_nextPos]+tokens[nextTokenPos(currentIndex)];
                    clearTokens(l_nextPos, 2);
                } else if (currentIndex < tokenCount-1 && tokens[currentIndex].equalsIgnoreCase("=") && tokens[l_nextPos].equalsIgnoreCase(COLON)
                        && spacesAfter[l_nextPos]==0 && spacesAfter[nextTokenPos(currentIndex)]>0) //(=:)
                {
                    tokens[currentIndex]=tokens[currentIndex]+tokens[l_nextPos]+tokens[nextTokenPos(currentIndex)];
                    clearTokens(l_nextPos, 2);
                } else if (databaseType.equalsIgnoreCase("MSAccess") && tokens[currentIndex].startsWith("#")
                        && currentIndex <tokenCount && findAndCaptureMatch( Pattern.compile("#[0-9]+.[0-9]+.[0-9]+#", Pattern.CASE_INSENSITIVE), currentIndex, 4, "N")) {
                    //#DD.M.YY#
                    tokens[currentIndex]=sourceText;
                    clearTokens(currentIndex+1, 4);
                }
                // Hyphenated host variables such as ":A-B" are joined into one token.
                if (currentIndex < tokenCount-1 & tokens[currentIndex].startsWith(COLON) && tokens[findNextTokenPosAfter(currentIndex)].equals("-")
                        && spacesAfter[findNextTokenPosAfter(currentIndex)]==0) {
                    // The note is appended to currentToken and is not reset here, so notes build
                    // up across matches.
                    currentToken+="Replaced mainfame variable by \"?\"";
                    l_nextPos=findNextTokenPosAfter(currentIndex);
                    int count=0;
                    while (count<10000) {
                        count++;
                        final int l_tokenPos=l_nextPos;
                        // Each merge appends one "-" and the part after it, so ":A" "-" "B"
                        // becomes ":A-B".
                        if (tokens[l_tokenPos].equals("-") && spacesAfter[l_tokenPos]==0
                                && spacesAfter[findNextTokenPosAfter(l_tokenPos)]==0 && l_tokenPos<tokenCount){
                            tokens[currentIndex]=tokens[currentIndex]+tokens[l_tokenPos]+tokens[findNextTokenPosAfter(l_tokenPos)];
                            clearTokens(l_tokenPos, 1);
                            clearTokens(findNextTokenPosAfter(l_tokenPos), 1);
                            l_nextPos=findNextTokenPosAfter(l_tokenPos);
                        }
                    }
                }
            }
        }
    }

    /**
    * 合并 ' '
    */
    private void collectLiterals() {
        // Three runs are gathered side by side: literals, blocks and quoted text. Each run
        // restarts at a token carrying its start flag: finallyFlags, blockEndFlags or dotFlag.
        StringBuilder l_literal_sb=new StringBuilder();
        int l_indexForLiteral=0;

        literalText= NO_OP;
        literalStart=0;

        StringBuilder l_block_sb=new StringBuilder();
        int l_indexForBlock=0;

        blockText= NO_OP;
        blockStart=0;

        StringBuilder l_doubleQuote_sb=new StringBuilder();
        int l_indexForDoubleQuote=0;

        quoteText= NO_OP;
        quoteStart=0;

        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            if (finallyFlags[currentIndex]) {
                l_indexForLiteral=currentIndex;
                l_literal_sb.setLength(0);
            }
            // A literal token at a bracket level flagged in brAfterClose and carrying comments
            // starts a new run. The text gathered so far is first written back to the token where
            // the old run began, then the builder is emptied, so the order of these steps matters.
            if (inLiteral[currentIndex] && !finallyFlags[currentIndex] && brAfterClose[bracketIndex[currentIndex]] && commentCounts[currentIndex]>0) {
                tokens[l_indexForLiteral]= l_literal_sb.toString();
                finallyFlags[currentIndex]=true;
                l_indexForLiteral=currentIndex;
                l_literal_sb.setLength(0);
            }
            appendLiteral(l_literal_sb, l_indexForLiteral);

            if (blockEndFlags[currentIndex]) {
                l_indexForBlock=currentIndex;
                l_block_sb.setLength(0);
            }

            appendBlock(l_block_sb, l_indexForBlock);

            if (dotFlag[currentIndex]) {
                l_indexForDoubleQuote=currentIndex;
                l_doubleQuote_sb.setLength(0);
            }

            appendDoubleQuote(l_doubleQuote_sb, l_indexForDoubleQuote);
        }
    }

    // joins a flagged token with following "." and ":" parts written without spaces
    private void joinDottedNames() {
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            boolean l_startConcat=false;
            // A token starts a join when it is flagged in blockFlags or caseFlags, or when it ends
            // with "." and the next token is flagged. For example, "schema." in front of a flagged
            // name starts a join.
            if (blockFlags[currentIndex] || caseFlags[currentIndex]) {
                l_startConcat=true;
            } else if (tokens[currentIndex].endsWith(".") && (blockFlags[findNextTokenPosAfter(currentIndex)] ||caseFlags[findNextTokenPosAfter(currentIndex)] )) {
                l_startConcat=true;
            }
            // All four flags are set on the joined name. Later passes such as
            // combineKeywordPhrases and markKeywordKinds skip tokens with isComment set, so the
            // joined name is kept out of keyword matching.
            if (l_startConcat) {
                caseFlags[currentIndex]=true;
                dotFlag[currentIndex]=true;
                doubleQuoteEnd[currentIndex]=true;
                isComment[currentIndex]=true;
                // This keeps absorbing while the join point touches a "." or ":" and the next
                // token has zero spacing. A lone "." is appended first, then the part after it if
                // that part is also unspaced, so one pass can consume two tokens. For example, "a"
                // "." "b" becomes "a.b".
                while ((tokens[currentIndex].endsWith(".") || nextTokenAfter(currentIndex).startsWith(".") ||
                        tokens[currentIndex].endsWith(":") || nextTokenAfter(currentIndex).equals(":"))
                        && spacesAfter[findNextTokenPosAfter(currentIndex)]==0 && findNextTokenPosAfter(currentIndex) <= tokenCount) {
                    if (nextTokenAfter(currentIndex).equals(".")) {
                        tokens[currentIndex]= tokens[currentIndex]+ nextTokenAfter(currentIndex);
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                    if (spacesAfter[findNextTokenPosAfter(currentIndex)]==0) {
                        tokens[currentIndex]= tokens[currentIndex]+ nextTokenAfter(currentIndex);
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }
            }
        }
    }

    // merges multi-word keywords into a single token
    private void combineKeywordPhrases() {
        String l_currentAndNext1;
        String l_currentAndNext2;
        String l_currentAndNext3;
        for (currentIndex=1; currentIndex<=tokenCount; ++currentIndex) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            // The candidates are built once per position, before any merge, and are not recomputed
            // after one. The comparisons below expect the parts to be joined with single spaces,
            // as in "group" + " by".
            l_currentAndNext1= tokens[currentIndex]+ joinNextTokens(currentIndex,1,"1");
            l_currentAndNext2= tokens[currentIndex]+ joinNextTokens(currentIndex,2,"1");
            l_currentAndNext3= tokens[currentIndex]+ joinNextTokens(currentIndex,3,"1");
            boolean concatDone=false;
            // Tokens flagged isComment are left unchanged. This includes the dotted names joined
            // by joinDottedNames.
            if (isComment[currentIndex])
            {
                ;
            } else {
                // A three-word phrase clears the two following slots, and a two-word phrase clears
                // one. Once concatDone is set, no later check merges at this position.
                if (!concatDone && (l_currentAndNext2.equalsIgnoreCase("left outer join")
                        || l_currentAndNext2.equalsIgnoreCase("right outer join")
                        || l_currentAndNext2.equalsIgnoreCase("full inner join")
                        || l_currentAndNext2.equalsIgnoreCase("for fetch only")
                        || l_currentAndNext2.equalsIgnoreCase("full outer join")
                        || l_currentAndNext2.equalsIgnoreCase("is not null")
                ))
                {
                    tokens[currentIndex]=l_currentAndNext2;
                    clearTokens(findNextTokenPosAfter(currentIndex), 2);
                    concatDone=true;
                }
                // "drop procedure" is merged here only outside SQL Server and MySQL. SQL Server
                // covers it with its own create/alter/drop pattern below.
                if (!concatDone && (l_currentAndNext1.equalsIgnoreCase("cross join")
                        || l_currentAndNext1.equalsIgnoreCase("drop procedure") && !databaseType.equalsIgnoreCase("SQL Server") && !databaseType.equalsIgnoreCase("MySQL")
                        || l_currentAndNext1.equalsIgnoreCase("for delete")
                        || l_currentAndNext1.equalsIgnoreCase("for insert")
                        || l_currentAndNext1.equalsIgnoreCase("for update")
                        || l_currentAndNext1.equalsIgnoreCase("full join")
                        || l_currentAndNext1.equalsIgnoreCase("group by")
                        || l_currentAndNext1.equalsIgnoreCase("is null")
                        || l_currentAndNext1.equalsIgnoreCase("inner join")
                        || l_currentAndNext1.equalsIgnoreCase("left join")
                        || l_currentAndNext1.equalsIgnoreCase("not like")
                        || l_currentAndNext1.equalsIgnoreCase("order by")

                        || l_currentAndNext1.equalsIgnoreCase("outer join")
                        || l_currentAndNext1.equalsIgnoreCase("partition by")
                        || l_currentAndNext1.equalsIgnoreCase("right join")
                        || l_currentAndNext1.equalsIgnoreCase("sort by")
                        || l_currentAndNext1.equalsIgnoreCase("with check")
                        || l_currentAndNext1.equalsIgnoreCase("with ur")
                ))
                {
                    tokens[currentIndex]=l_currentAndNext1;
                    clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    concatDone=true;
                }

                //with (nolock|rowlock|tablock) concat
                if (!concatDone && (tokens[currentIndex].equalsIgnoreCase("with"))) {
                    //with+(lock) or with+execute as
                    if (findAndCaptureMatch( Pattern.compile("^with +(\\( *nolock *\\)|\\( *rowlock *\\)|\\( *tablock *\\))", Pattern.CASE_INSENSITIVE), currentIndex, 3, "M1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), 3);
                        concatDone=true;
                    }
                    if (databaseType.equalsIgnoreCase("SQL Server") && findAndCaptureMatch( Pattern.compile("^with +EXECUTE +AS", Pattern.CASE_INSENSITIVE), currentIndex, 2, "N")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        concatDone=true;
                    }
                }

                // (when+matched or when+not+matched)
                if (!concatDone && (tokens[currentIndex].equalsIgnoreCase("when"))) {
                    if (l_currentAndNext1.equalsIgnoreCase("when matched")) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                        concatDone=true;
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("when not matched")) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        concatDone=true;
                    }
                }

                // DB2/UDB and Informix
                if (!concatDone && (databaseType.equalsIgnoreCase("DB2/UDB") || databaseType.equalsIgnoreCase("Informix"))) {
                    if (l_currentAndNext1.equalsIgnoreCase("exception join")
                            || l_currentAndNext1.equalsIgnoreCase("on exception")
                            || l_currentAndNext1.equalsIgnoreCase(" raise exception")
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                        concatDone=true;
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("right exception join")
                            || l_currentAndNext2.equalsIgnoreCase("left exception join")
                    ) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        concatDone=true;
                    }
                    // The "is distinct from" merges do not set concatDone.
                    if (tokens[currentIndex].equalsIgnoreCase("is")) {
                        if (l_currentAndNext2.equalsIgnoreCase("is distinct from")) {
                            tokens[currentIndex]=l_currentAndNext2;
                            clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        }
                        if (l_currentAndNext3.equalsIgnoreCase("is not distinct from")) {
                            tokens[currentIndex]=l_currentAndNext3;
                            clearTokens(findNextTokenPosAfter(currentIndex), 3);
                        }
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("Oracle")) {
                    //before/after to ON
                    if ((tokens[currentIndex].equalsIgnoreCase("before") || tokens[currentIndex].equalsIgnoreCase("after")) &&
                            findAndCaptureTrimmed(Pattern.compile("^(before|after) +(update|insert|delete)( +OR +(update|insert|delete))?( +OR +(update|insert|delete))?( +of +\\S+)? +on", Pattern.CASE_INSENSITIVE), currentIndex,
                                    6, "M1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                        concatDone=true;
                    }

                    //referencing new/old ... alias
                    if (tokens[currentIndex].equalsIgnoreCase("referencing") && findAndCaptureTrimmed(Pattern.compile("^(referencing) +(new|old)( +table)?( +row)?( +AS)? +\\S+( +(new|old)( +table)?( +row)?( +AS)? +\\S+)?", Pattern.CASE_INSENSITIVE)
                            , currentIndex, 10, "1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                        concatDone=true;
                    }

                    // The Oracle merges from here on do not set concatDone. A later check at this
                    // position still compares the candidates built before the merge.
                    if (l_currentAndNext2.equalsIgnoreCase("for each row")// for each+row
                    ) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("order siblings by")// order siblings+by
                    ) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                    }
                    if (l_currentAndNext1.equalsIgnoreCase("start with")
                            || l_currentAndNext1.equalsIgnoreCase("connect by")
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("SQL Server")) {
                    //(Create|alter|drop)+space+(proc|procedure|func|function)
                    if ((tokens[currentIndex].equalsIgnoreCase("create")
                            || tokens[currentIndex].equalsIgnoreCase("alter") || tokens[currentIndex].equalsIgnoreCase("drop")) &&
                            findAndCaptureTrimmed( Pattern.compile("^(create|alter|drop) +(proc|procedure|func|function)$", Pattern.CASE_INSENSITIVE), currentIndex, 1, "1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                        concatDone=true;
                    }
                    // (begin|save|commit|rollback)+space+(tran|transaction)
                    if (tokens[currentIndex].equalsIgnoreCase("begin")
                            || tokens[currentIndex].equalsIgnoreCase("save") || tokens[currentIndex].equalsIgnoreCase("commit") || tokens[currentIndex].equalsIgnoreCase("rollback")) {
                        if (
                                findAndCaptureTrimmed(Pattern.compile("^(begin|save|commit|rollback) +(tran|transaction)$", Pattern.CASE_INSENSITIVE), currentIndex, 1
                                        , "1")) {
                            tokens[currentIndex]=sourceText;
                            clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                            concatDone=true;
                        }
                        //commit work,rollback work
                        if (
                                findAndCaptureTrimmed( Pattern.compile("^(commit|rollback) +work$", Pattern.CASE_INSENSITIVE), currentIndex, 1
                                        , "1")) {
                            tokens[currentIndex]=sourceText;
                            clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                            concatDone=true;
                        }
                    }

                    if (l_currentAndNext1.equalsIgnoreCase("begin catch")// begin+catch
                            || l_currentAndNext1.equalsIgnoreCase("begin try")
                            || l_currentAndNext1.equalsIgnoreCase("cross apply")
                            || l_currentAndNext1.equalsIgnoreCase("distribute on")
                            || l_currentAndNext1.equalsIgnoreCase("end catch")
                            || l_currentAndNext1.equalsIgnoreCase("end try")
                            || l_currentAndNext1.equalsIgnoreCase("grant execute")
                            || l_currentAndNext1.equalsIgnoreCase("outer apply")

                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                        concatDone=true;
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("PostgreSQL")) {
                    // Both sides are compared ignoring case. These merges do not set concatDone.
                    if (l_currentAndNext1.equalsIgnoreCase(ROLLBACK_TRANSACTION)// Rollback+Transaction
                            || l_currentAndNext1.equalsIgnoreCase("begin catch")
                            || l_currentAndNext1.equalsIgnoreCase("end catch")
                            || l_currentAndNext1.equalsIgnoreCase("begin tran")
                            || l_currentAndNext1.equalsIgnoreCase("begin try")
                            || l_currentAndNext1.equalsIgnoreCase("end try")
                            || l_currentAndNext1.equalsIgnoreCase(BEGIN_TRANSACTION)
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("Netezza SQL")) {
                    if (l_currentAndNext1.equalsIgnoreCase("distribute on")// distribute on
                            || l_currentAndNext1.equalsIgnoreCase("organize on")// organize on
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }
            }
        }
    }

    // flags tokens that appear in the keyword lists
    private void markKeywordKinds() {
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (!isComment[currentIndex]) {
                // Each list sets its own flag, so one token can be flagged by several lists.
                if (containsKeyword("@"+ tokens[currentIndex]+"@", clauseKeywords)) {
                    isStructureKeyword[currentIndex]=true;
                }
                if (containsKeyword("@"+ tokens[currentIndex]+"@", joinKeywords)) {
                    isJoinKeyword[currentIndex]=true;
                }
                if (containsKeyword("@"+ tokens[currentIndex]+"@", customKeywords)) {
                    flagAM[currentIndex]=true;
                }
                if (databaseType.equalsIgnoreCase("SQL Server")
                        && containsKeyword("@"+ tokens[currentIndex]+"@", tsqlBlockKeywords)) {
                    createFlags[currentIndex]=true;
                    createFlags[currentIndex]=true;
                }
                if (databaseType.equalsIgnoreCase("SQL Server")
                        && containsKeyword("@"+ tokens[currentIndex]+"@", transactSqlStatements)) {
                    dropFlags[currentIndex]=true;
                }
                if (databaseType.equalsIgnoreCase("Informix")
                        && containsKeyword("@"+ tokens[currentIndex]+"@", blockKeywords)) {
                    isInformixKeyword[currentIndex]=true;
                }
            }
        }
    }

    /**
     * This marks SQL master keywords and, depending on the dialect, DDL keywords in
     * isFunctionCall, and it sets brCount from how many were marked.
     */
    private void markMasterKeywords() {
        int nbrOfSQLMasterKeywords=0;
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            if (!isComment[currentIndex]) {
                if (isMasterKeyword(tokens[currentIndex], currentIndex)) {
                    isFunctionCall[currentIndex]=true;
                    nbrOfSQLMasterKeywords++;
                }
                // The DDL check runs only when the master check did not already mark the token, so
                // each token is counted at most once.
                if (!isFunctionCall[currentIndex]) {
                    if (databaseType.equalsIgnoreCase("SQL Server") && matchBasicDdlKeyword(tokens[currentIndex], currentIndex)) {
                        isFunctionCall[currentIndex]=true;
                        nbrOfSQLMasterKeywords++;
                    }
                    if (!databaseType.equalsIgnoreCase("SQL Server") && matchDdlKeyword(tokens[currentIndex], currentIndex)) {
                        isFunctionCall[currentIndex]=true;
                        nbrOfSQLMasterKeywords++;
                    }
                }
            }
        }
        // The count is increased by 10, so 3 marked tokens give a brCount of 13.
        brCount=nbrOfSQLMasterKeywords+10;
    }

    // removes redundant bracket pairs
    private void reduceBrackets() {
        hasBrackets=false;
        reductionCount=0;
        brPrecedingTIndex[0]=0;
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            if (tokens[currentIndex].equals(")") && !isComment[currentIndex]) {
                // The position of the matching opening bracket is looked up through the bracket
                // number of this ")".
                final int l_posOfInnerOpenBr=brPrecedingTIndex[bracketIndex[currentIndex]];
                // For nested pairs such as "((a))", the outer pair is removed and the result is
                // "(a)". The inner "(" keeps the larger spacing of the two opening brackets so the
                // original gap is not lost.
                if (nextVisibleToken(currentIndex).equals(")") && findPreviousCodeToken(l_posOfInnerOpenBr).equals("(")) {
                    final int l_posOfOuterOpenBr=brPrecedingTIndex[bracketIndex[nextVisibleTokenPos(currentIndex)]];
                    spacesAfter[l_posOfInnerOpenBr]=Math.max(spacesAfter[l_posOfInnerOpenBr], spacesAfter[l_posOfOuterOpenBr]);
                    clearTokens(l_posOfOuterOpenBr, 1);
                    clearTokens(nextVisibleTokenPos(currentIndex), 1);
                    reductionCount++;
                    hasBrackets=true;
                }
                // A bracket pair that directly follows a clause keyword and is followed by nothing
                // or by another clause keyword is removed. For example, "where (a=1) order by"
                // becomes "where a=1 order by". The token after "(" takes over the larger spacing,
                // which keeps the gap after the keyword. A pair that holds a subquery stays.
                if (containsKeyword("@"+ findPreviousCodeToken(l_posOfInnerOpenBr)+"@", clauseKeywords) &&
                        !isFunctionCall[nextNonCommentPos(l_posOfInnerOpenBr)] &&
                        (nextVisibleToken(currentIndex).equals(NO_OP) || containsKeyword("@"+ nextVisibleToken(currentIndex)+"@", clauseKeywords)))
                {
                    spacesAfter[findNextTokenPosAfter(l_posOfInnerOpenBr)]= Math.max(spacesAfter[l_posOfInnerOpenBr], spacesAfter[findNextTokenPosAfter(l_posOfInnerOpenBr)]);
                    clearTokens(l_posOfInnerOpenBr, 1);
                    clearTokens(currentIndex, 1);
                    reductionCount++;
                    hasBrackets=true;
                }
            }
        }
    }
    public String text;
    boolean initialized = false;
    String statementText;
    boolean[] keepTokens;
    boolean[] startsVirtualBracket;
    boolean[] endsBeforeNextStatement;
    int blockLevel;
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
	int[] sqlStartPos;
	short[] sqlType;
	StringBuilder[] sqlText;
	String indentString;
	boolean useTab;
	StringBuilder colorBuffer;
	StringBuilder literalBuffer;
	boolean[] isQuoted;
	boolean[] isOperator;
	boolean[] isComma;
	boolean[] isOpenBracket;
	boolean[] isCloseBracket;
	boolean[] isLineComment;
	boolean[] isBlockComment;
	boolean[] isStatementEnd;
	boolean[] isProcedureKeyword;
	boolean[] shortSqlEnd;
	boolean[] isConcat;
	boolean[] isAssignment;
	boolean[] isAndOr;
	boolean[] isJoin;
	boolean[] isDeclaration;
	boolean[] isCommentEnd;
	boolean[] isCommentStart;
	boolean[] inSelectClause;
	boolean[] isFunctionName;
	int lastKeywordPos;
	boolean lineStarted;
	short caseIndent;
	boolean inDeclaration;
	boolean inJoin;
	boolean inAssignment;
	boolean inValues;
	boolean keepOriginalLayout;

	/**
	 * marks the SELECT list, FROM, WHERE, GROUP BY and ORDER BY regions of every SQL statement
	 */
	private void markClauseRegions() {
		// Clause state is kept per bracket depth, indexed by bracketIndex, so a clause opened
		// inside brackets does not open or close the same clause at the outer depth.
		boolean[] l_brIsNowInListOfSELECTTokens = new boolean[arraySize];
		boolean[] l_brIsNowInFROM = new boolean[arraySize];
		boolean[] l_brIsNowInWHERE = new boolean[arraySize];
		boolean[] l_brIsNowInGROUPBY = new boolean[arraySize];
		boolean[] l_brIsNowInORDERBY = new boolean[arraySize];
		boolean l_nextTIsInSELECTList = false;
		for (int i = 0; i <= arraySize - 1; i++) {
			l_brIsNowInListOfSELECTTokens[i] = false;
			l_brIsNowInFROM[i] = false;
			l_brIsNowInWHERE[i] = false;
			l_brIsNowInGROUPBY[i] = false;
			l_brIsNowInORDERBY[i] = false;
		}
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			String l_nextNoComment = nextVisibleToken(currentIndex);
			// blockLevel is read straight after nextVisibleToken, before any other lookup can
			// change it.
			int l_nextNoCommentPos = blockLevel;
			int l_currentbrCnt = bracketIndex[currentIndex];
			// The flag is set only after SELECT is handled, so SELECT itself is not in the list
			// but every later token is, until the list ends.
			if (l_nextTIsInSELECTList) {
				declareFlags[currentIndex] = true;
			}
			// Membership is taken from the state before this token can open or close the clause,
			// so the token that ends a clause is still counted inside it.
			if (l_brIsNowInListOfSELECTTokens[l_currentbrCnt]) {
				inSelectClause[currentIndex] = true;
			} else {
				inSelectClause[currentIndex] = false;
			}
			if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex]) {
				// startsWith also lets a multi-word keyword token that begins with SELECT open the
				// list.
				if (!inSelectClause[currentIndex] && isFunctionCall[currentIndex] && tokens[currentIndex].toUpperCase().startsWith("SELECT")) {
					selectListStart[currentIndex] = true;
					inSelectClause[currentIndex] = true;
					l_brIsNowInListOfSELECTTokens[l_currentbrCnt] = true;
					l_nextTIsInSELECTList = true;
				}
				if (aSqlEnd[currentIndex] && l_brIsNowInListOfSELECTTokens[l_currentbrCnt]) {
					commaFlags[currentIndex] = true;
					l_brIsNowInListOfSELECTTokens[l_currentbrCnt] = false;
					l_nextTIsInSELECTList = false;
				}
				// A clause is closed one token early: when the next non-comment token starts
				// another clause or is ")", the current token is marked as the end, at the next
				// token's depth.
				if (l_brIsNowInListOfSELECTTokens[bracketIndex[l_nextNoCommentPos]]
						&& (isStructureKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos] || l_nextNoComment.equalsIgnoreCase(")"))) {
					commaFlags[currentIndex] = true;
					l_brIsNowInListOfSELECTTokens[bracketIndex[l_nextNoCommentPos]] = false;
					l_nextTIsInSELECTList = false;
				}
			}
			currentIndex++;
		}
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			String l_nextNoComment = nextVisibleToken(currentIndex);
			int l_nextNoCommentPos = blockLevel;
			int l_currentbrCnt = bracketIndex[currentIndex];
			if (l_brIsNowInFROM[l_currentbrCnt]) {
				inFrom[currentIndex] = true;
			} else {
				inFrom[currentIndex] = false;
			}
			if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex]) {
				// FROM opens a clause only at a bracket depth that holds SQL, so a FROM inside any
				// other bracket is ignored.
				if (!inFrom[currentIndex] && (tokens[currentIndex].equalsIgnoreCase("from") || isJoinKeyword[currentIndex]) && brSurroundsSQL[l_currentbrCnt]) {
					fromStart[currentIndex] = true;
					inFrom[currentIndex] = true;
					l_brIsNowInFROM[l_currentbrCnt] = true;
				}
				if (aSqlEnd[currentIndex] && l_brIsNowInFROM[l_currentbrCnt]) {
					fromEnd[currentIndex] = true;
					l_brIsNowInFROM[l_currentbrCnt] = false;
				}
				if (l_brIsNowInFROM[bracketIndex[l_nextNoCommentPos]] && (isStructureKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos]
						|| l_nextNoComment.equals(")") || l_nextNoComment.equalsIgnoreCase("with"))) {
					fromEnd[currentIndex] = true;
					l_brIsNowInFROM[bracketIndex[l_nextNoCommentPos]] = false;
				}
			}
			currentIndex++;
		}
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			String l_nextNoComment = nextVisibleToken(currentIndex);
			int l_nextNoCommentPos = blockLevel;
			int l_currentbrCnt = bracketIndex[currentIndex];
			if (l_brIsNowInWHERE[l_currentbrCnt]) {
				inWhere[currentIndex] = true;
			} else {
				inWhere[currentIndex] = false;
			}
			if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex]) {
				if (!inWhere[currentIndex] && tokens[currentIndex].equalsIgnoreCase("where") && brSurroundsSQL[l_currentbrCnt]) {
					existsFlags[currentIndex] = true;
					inWhere[currentIndex] = true;
					l_brIsNowInWHERE[l_currentbrCnt] = true;
				}
				// An opening bracket right after a WHERE token, at a depth not holding SQL,
				// carries WHERE into that depth so a bracketed condition stays in the clause.
				if (inWhere[findPreviousCodeIndex(currentIndex)] && tokens[currentIndex].equals("(") && !brSurroundsSQL[l_currentbrCnt]) {
					inWhere[currentIndex] = true;
					l_brIsNowInWHERE[l_currentbrCnt] = true;
				}
				if (aSqlEnd[currentIndex] && l_brIsNowInWHERE[l_currentbrCnt]) {
					clauseStartFlag[currentIndex] = true;
					l_brIsNowInWHERE[l_currentbrCnt] = false;
				}
				if (l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos]] && (isStructureKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos]
						|| l_nextNoComment.equals(")") && !l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos] - 1])) {
					clauseStartFlag[currentIndex] = true;
					l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos]] = false;
				}
			}
			currentIndex++;
		}
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			String l_nextNoComment = nextVisibleToken(currentIndex);
			int l_nextNoCommentPos = blockLevel;
			int l_currentbrCnt = bracketIndex[currentIndex];
			if (l_brIsNowInGROUPBY[l_currentbrCnt]) {
				isInGroupBy[currentIndex] = true;
			} else {
				isInGroupBy[currentIndex] = false;
			}
			if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex]) {
				if (!isInGroupBy[currentIndex] && tokens[currentIndex].equalsIgnoreCase("group by") && brSurroundsSQL[l_currentbrCnt]) {
					anyFlags[currentIndex] = true;
					isInGroupBy[currentIndex] = true;
					l_brIsNowInGROUPBY[l_currentbrCnt] = true;
				}
				if (isInGroupBy[findPreviousCodeIndex(currentIndex)] && tokens[currentIndex].equals("(") && !brSurroundsSQL[l_currentbrCnt]) {
					isInGroupBy[currentIndex] = true;
					l_brIsNowInGROUPBY[l_currentbrCnt] = true;
				}
				if (aSqlEnd[currentIndex] && l_brIsNowInGROUPBY[l_currentbrCnt]) {
					bracketStartFlag[currentIndex] = true;
					l_brIsNowInGROUPBY[l_currentbrCnt] = false;
				}
				if (l_brIsNowInGROUPBY[bracketIndex[l_nextNoCommentPos]] && (isStructureKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos]
						|| l_nextNoComment.equalsIgnoreCase(")") && !l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos] - 1])) {
					bracketStartFlag[currentIndex] = true;
					l_brIsNowInGROUPBY[bracketIndex[l_nextNoCommentPos]] = false;
				}
			}
			currentIndex++;
		}
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			String l_nextNoComment = nextVisibleToken(currentIndex);
			int l_nextNoCommentPos = blockLevel;
			int l_currentbrCnt = bracketIndex[currentIndex];
			if (l_brIsNowInORDERBY[l_currentbrCnt]) {
				isInOrderBy[currentIndex] = true;
			} else {
				isInOrderBy[currentIndex] = false;
			}
			if (dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex]) {
				if (!isInOrderBy[currentIndex] && tokens[currentIndex].equalsIgnoreCase("ORDER by") && brSurroundsSQL[l_currentbrCnt]) {
					allFlags[currentIndex] = true;
					isInOrderBy[currentIndex] = true;
					l_brIsNowInORDERBY[l_currentbrCnt] = true;
				}
				if (isInOrderBy[findPreviousCodeIndex(currentIndex)] && tokens[currentIndex].equals("(") && !brSurroundsSQL[l_currentbrCnt]) {
					isInOrderBy[currentIndex] = true;
					l_brIsNowInORDERBY[l_currentbrCnt] = true;
				}
				if (aSqlEnd[currentIndex] && l_brIsNowInORDERBY[l_currentbrCnt]) {
					blockStartFlag[currentIndex] = true;
					l_brIsNowInORDERBY[l_currentbrCnt] = false;
				}
				if (l_brIsNowInORDERBY[bracketIndex[l_nextNoCommentPos]] && (isStructureKeyword[l_nextNoCommentPos] || isJoinKeyword[l_nextNoCommentPos]
						|| l_nextNoComment.equals(")") && !l_brIsNowInWHERE[bracketIndex[l_nextNoCommentPos] - 1])) {
					blockStartFlag[currentIndex] = true;
					l_brIsNowInORDERBY[bracketIndex[l_nextNoCommentPos]] = false;
				}
			}
			currentIndex++;
		}
	}

	/**
	 * marks identifiers in a SELECT list that are neither reserved words nor user keywords or functions
	 */
	private void markColumnNames() {
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			// The token is wrapped in @ so it is matched as a whole entry of the @-separated word
			// lists.
			if (declareFlags[currentIndex] && pattern.matcher(tokens[currentIndex]).find() && !isFunctionName[currentIndex]
					&& !containsKeyword(new StringBuilder("@").append(tokens[currentIndex]).append("@").toString(), customKeywords)
					&& !containsKeyword(new StringBuilder("@").append(tokens[currentIndex]).append("@").toString(), extraKeywords)
					&& !containsKeyword(new StringBuilder("@").append(tokens[currentIndex]).append("@").toString(), keywordLookup)) {
				isColumn[currentIndex] = true;
			}
			currentIndex++;
		}
	}

	/**
	 * marks aliases in the SELECT list and the FROM clause
	 */
	private void markAliases() {
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			// An identifier is an alias when it follows AS, or when it is not right after SELECT,
			// FROM or a comma, is not the END of a CASE, and is followed by a comma or ends the
			// SELECT list or FROM clause. In "SELECT a b, c FROM t x" only b and x qualify.
			if ((inSelectClause[currentIndex] || inFrom[currentIndex]) && !isComment[currentIndex] && !selectListStart[currentIndex] && pattern.matcher(tokens[currentIndex]).find() && (!selectListStart[findPreviousCodeIndex(currentIndex)] && !fromStart[findPreviousCodeIndex(currentIndex)]
					&& !tokens[findPreviousCodeIndex(currentIndex)].equals(",") && !breakAfterFlags[currentIndex] && (tokens[nextTokenPos(currentIndex)].equals(",") || commaFlags[currentIndex] || fromEnd[currentIndex])
					|| tokens[findPreviousCodeIndex(currentIndex)].equalsIgnoreCase("as"))) {
				isAlias[currentIndex] = true;
			}
			currentIndex++;
		}
	}

	/**
	 * sums up the length of every SQL statement (nested ones included in their parent) and marks the
	 * statements shorter than the configured limit
	 */
	private void markShortSqls() {
		int l_currentSQLCnt = 0;
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			// sqlIndex maps each token to the statement it belongs to.
			l_currentSQLCnt = sqlIndex[currentIndex];
			if (aSqlStart[currentIndex]) {
				bracketPositions[l_currentSQLCnt] = 0;
			}
			if (dialectSkipFlags[currentIndex]) {
				// Length counts the token text plus the spaces before it.
				bracketPositions[l_currentSQLCnt] = bracketPositions[l_currentSQLCnt] + tokens[currentIndex].length() + spacesAfter[currentIndex];
			}
			// When a statement ends, its length is added to the nearest earlier statement with a
			// lower level, so a parent includes its nested statements. Example: parent 30, nested
			// 12, parent gets 42. The search stops at the first lower level found.
			if (aSqlEnd[currentIndex]) {
				boolean l_LowerLvl_Found = false;
				for (int xii = l_currentSQLCnt - 1; xii >= 1 && !l_LowerLvl_Found; xii--) {
					if (blockIndent[xii] < blockIndent[l_currentSQLCnt]) {
						l_LowerLvl_Found = true;
						bracketPositions[xii] = bracketPositions[xii] + bracketPositions[l_currentSQLCnt];
					}
				}
			}
			currentIndex++;
		}
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			aliasFlags2[currentIndex] = false;
			// The comparison is strict: a statement exactly as long as the limit is not short.
			if (dialectSkipFlags[currentIndex] && bracketPositions[sqlIndex[currentIndex]] < shortLimit) {
				aliasFlags2[currentIndex] = true;
				shortSqlStart[currentIndex] = aSqlStart[currentIndex];
				shortSqlEnd[currentIndex] = aSqlEnd[currentIndex];
			}
			currentIndex++;
		}
	}

	/**
	 * marks the tokens inside CASE ... END blocks and the END closing each block
	 */
	private void markCaseBlocks() {
		int l_nbrOfCaseWithoutEnd = 0;
		int l_lastPos = 0;
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			l_lastPos = previousTokenPos(currentIndex);
			// CASE state passes from the previous token until the token after the closing END.
			if (aliasFlags[l_lastPos] && !breakAfterFlags[l_lastPos]) {
				aliasFlags[currentIndex] = true;
				if (!isComment[currentIndex]) {
					if (dialectSkipFlags[currentIndex] && tokens[currentIndex].equalsIgnoreCase("case")) {
						l_nbrOfCaseWithoutEnd++;
					}
					// A non-SQL CASE, or a BEGIN not after a block end, opens a nested level that
					// needs its own END.
					if (!dialectSkipFlags[currentIndex] && (tokens[currentIndex].equalsIgnoreCase("case") || tokens[currentIndex].equalsIgnoreCase("begin") && !isSemicolon(nextTokenAfter(currentIndex)))) {
						l_nbrOfCaseWithoutEnd++;
					}
					if (tokens[currentIndex].equalsIgnoreCase("end")) {
						l_nbrOfCaseWithoutEnd--;
					}
					if (tokens[currentIndex].equalsIgnoreCase("end") && l_nbrOfCaseWithoutEnd == 0) {
						breakAfterFlags[currentIndex] = true;
					}
				}
			} else if (!isComment[currentIndex] && tokens[currentIndex].equalsIgnoreCase("case") && !isSemicolon(nextTokenAfter(currentIndex))) {
				l_nbrOfCaseWithoutEnd++;
				callFlags[currentIndex] = true;
				aliasFlags[currentIndex] = true;
			}
			// The last token is always marked as a CASE end, so an unterminated CASE closes at the
			// end of input.
			if (currentIndex >= tokenCount) {
				breakAfterFlags[currentIndex] = true;
			}
			currentIndex++;
		}
	}

	/**
	 * applies the database specific rules and the spacing, line break and alignment rules to every token
	 */
	private void formatTokens() {
		resetFormatState();
		currentIndex = 1;
		while (currentIndex <= tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			initTokenState();
			applyCommentRules();
			applyBreakRules();
			// Vendor rules run only for tokens outside literals and comments that no earlier rule
			// has consumed.
			if (!isComment[currentIndex] && closeCursorCount == 0) {
				if (dialectSkipFlags[currentIndex]) {
					applyTokenRules();
					if (databaseType.equalsIgnoreCase("Oracle")) {
						applyClauseRules();
					}
					if (databaseType.equalsIgnoreCase("DB2/UDB")) {
						applyConcatRules();
					}
					if (databaseType.equalsIgnoreCase("MSAccess")) {
						applyIifRules();
					}
					if (databaseType.equalsIgnoreCase("SQL Server")) {
						applySelectTopRules();
					}
					if (databaseType.equalsIgnoreCase("Sybase")) {
						applyEmptyRules();
					}
					if (databaseType.equalsIgnoreCase("Informix")) {
						applyPlaceholderRules();
					}
					if (databaseType.equalsIgnoreCase("MySQL")) {
						applyIfRules();
					}
				}
				if (!dialectSkipFlags[currentIndex]) {
					// Any SQL, Oracle and Sybase share the generic procedure rules. Sybase then
					// adds its own, and SQL Server runs both its procedure and Transact-SQL rules.
					if (databaseType.equalsIgnoreCase("Any SQL") || databaseType.equalsIgnoreCase("Oracle") || databaseType.equalsIgnoreCase("Sybase")) {
						applyDdlRules();
					}
					if (databaseType.equalsIgnoreCase("DB2/UDB")) {
						analyzeTokenFull();
					}
					if (databaseType.equalsIgnoreCase("MYSQL")) {
						analyzeTokenBasic();
					}
					if (databaseType.equalsIgnoreCase("SQL Server")) {
						handleTransactSqlKeywords();
						handleListEnd();
					}
					if (databaseType.equalsIgnoreCase("Sybase")) {
						handleDefaultKeywords();
					}
					if (databaseType.equalsIgnoreCase("Informix")) {
						handleDdlKeywords();
					}
				}
			}
			boolean l_applySpaceLineBreakAlignmentRulesForThisT = true;
			// A token consumed by an earlier rule skips the layout rules, unless hasCloseCursor is
			// set. Its pending breaks move after it, and it inherits andFlags and flagBq from its
			// predecessor. hasCloseCursor holds for one token only.
			if (closeCursorCount > 0) {
				closeCursorCount--;
				if (!hasCloseCursor) {
					l_applySpaceLineBreakAlignmentRulesForThisT = false;
					breakInside = breakAfter;
					breakAfter = 0;
					if (andFlags[previousTokenPos(currentIndex)]) {
						andFlags[currentIndex] = true;
					}
					if (flagBq[previousTokenPos(currentIndex)]) {
						flagBq[currentIndex] = true;
					}
				}
				hasCloseCursor = false;
			}
			// A suppressed comment is not appended, but the indent is still computed for it.
			tokenVisible[currentIndex] = !commentFlags2[currentIndex] || !removeComments;
			if (tokenVisible[currentIndex]) {
				adjustSpacingAroundTokens();
				if (l_applySpaceLineBreakAlignmentRulesForThisT) {
					handleParenthesis();
					adjustLineBreaks();
					adjustBreakFromPreviousToken();
					adjustContinuationIndent();
					resetSpacesAfterBreak();
					computeExtraSpaces();
					updateIndentLevel();
					wrapLongLine();
					setLineBreakCount();
					// Line positions are recorded only when the rules leave at least one line break
					// for this token.
					if (alignLevel[currentIndex] > 0) {
						noopStep();
						addLinePositions();
					}
					markOperatorSpacing();
				}
				// Tokens in a frozen zone keep their case and colour.
				if (!commentLine[currentIndex]) {
					applyCaseAndQuoteRules();
					assignTokenType();
				}
				appendCurrentToken();
			}
			assignTokenColors();
			computeIndent();
			currentIndex++;
		}
	}

	/**
	 * resets the state used while formatting the tokens
	 */
	private void resetFormatState() {
		// Index 0 is not reset.
		for (int i = 1; i <= indentSize; i++) {
			levelCounts[i] = 0;
		}
		columnCurrent = 0;
		currentIndent = 0;
		extraIndent = 0;
		currentCommand = "";
		currentOperator = "";
		lineNumber = 0;
		closeCursorCount = 0;
		hasCloseCursor = false;
		requestedBreaks = 0;
		lineStarted = false;
		lastKeyword = "";
		enclosingKeyword = "";
		blockType = "";
		indentText = "";
		followingToken = "";
		groupLevel = 0;
		inProcBody = false;
		lastKeywordPos = 0;
		inAssignment = false;
		lastBoolean = false;
		inValues = false;
		declareSection = false;
		cursorSection = false;
		blockDepth = 0;
		isEscapeFlag = false;
		isPackageSpec = false;
		markIndent = 0;
		inJoin = false;
		errorCode = 0;
		baseColumn = 0;
		blockLevel = 0;
		caseLevel = 0;
		caseIndent = 0;
		commaCount = 0;
		inDeclaration = false;
	}

	/**
	 * initialises the per-token state for the current token
	 */
	private void initTokenState() {
		tokenIndent[currentIndex] = columnCurrent;
		breakInside = 0;
		breakAfter = requestedBreaks;
		alignCountB = 0;
		alignCountC = 0;
		alignCountD = 0;
		alignCountE = 0;
		// Context is inherited from the previous token until a rule changes it.
		tokenTexts[currentIndex] = tokenTexts[previousTokenPos(currentIndex)];
		inComment = false;
		// Indent counts from one past the statement's own indent. For example, columnWidths 3 gives a
		// base of 4.
		if (spacesPerLevelDynamicWanted && dialectSkipFlags[currentIndex]) {
			alignLimit = (short) (columnWidths[sqlIndex[currentIndex]] + 1);
		} else {
			alignLimit = defaultAlign;
		}
	}
  boolean[] tokenVisible;
  short breakAfter;
  int bufSize = 200;
  int[] columnPositions;
  short[] functionIndexes = new short[this.bufSize];
  boolean indentTabs;
  boolean showLineNumbers;
  boolean alignIndent;

  // Writes the formatted tokens; if the SQL text (ignoring whitespace) changed, a warning report is built
  private void writeOutput() {
    int l_currentLineNbr = 0;
    int l_nbrOfTokensPerLine = 0;
    String l_blankString;
    try {
      String outSQL = this.outputBuffer.toString();
      outSQL = outSQL.replaceAll("\\s", " ");
      outSQL = outSQL.replaceAll("\\f", " ");
      outSQL = outSQL.replaceAll("\\r", " ");
      outSQL = outSQL.replaceAll("\\b", " ");
      outSQL = outSQL.replaceAll("\\t", " ");
      outSQL = outSQL.replaceAll("\\n", " ");
      outSQL = outSQL.replaceAll(" ", "");
      // The comparison key is the text with all whitespace removed, then "***" and that text's
      // length. For example, "SELECT a" becomes "SELECTa***7". Layout changes alone therefore
      // never count as a change.
      outSQL = new StringBuilder(String.valueOf(outSQL)).append("***").append(outSQL.length()).toString();

      String inSQL = this.currentClause;
      inSQL = inSQL.replaceAll("\\s", " ");
      inSQL = inSQL.replaceAll("\\f", " ");
      inSQL = inSQL.replaceAll("\\r", " ");
      inSQL = inSQL.replaceAll("\\b", " ");
      inSQL = inSQL.replaceAll("\\t", " ");
      inSQL = inSQL.replaceAll("\\n", "");
      inSQL = inSQL.replaceAll(" ", "");
      inSQL = new StringBuilder(String.valueOf(inSQL)).append("***").append(inSQL.length()).toString();
      // Both report buffers start empty on every call. Any exception in the comparison below is
      // swallowed, and formatting goes on without a report.
      this.currentToken2 = "";
      this.nextToken = "";
      if ((!this.formatEnabled) && 
        (this.lineNumber > 100) && (this.command.equalsIgnoreCase("UNLOCK_CODE_PLACEHOLDER"))) {
      }

      // Both keys are compared ignoring case, so case conversion alone never triggers the warning
      // report.
      if (!inSQL.equalsIgnoreCase(outSQL)) {
        String report = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report)).append(this.lineSeparator).append(this.lineSeparator).append(this.lineSeparator).append("**********************************************************").toString();

        String report1 = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report1)).append(this.lineSeparator).append("*                     Warning message                    *").toString();

        String report2 = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report2)).append(this.lineSeparator).append("**********************************************************").toString();

        String report3 = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report3)).append(this.lineSeparator).append("* The content of the SQL has changed.                    *").toString();
        String reasons;
        if ((this.removeComments) && 
          (this.hasComment)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Comment has been removed").toString();
        }

        if ((this.removeBrackets) && 
          (this.hasBrackets)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Unnecessary brackets removed").toString();
        }

        if ((this.replaceHostVariable) && 
          (this.hostVarCount > 0)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Replaced Host variables").toString();
        }

        if ((this.escapeQuotes) && 
          (this.columnNumber > 0)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Replaced Single Quote By Double Quote").toString();
        }
        // currentToken collects the listed causes. This includes the line-comment notes added in
        // applyCommentRules, so it can be non-empty even when none of the four options above
        // applied.
        if (!this.currentToken.equals("")) {
          String report4 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report4)).append(this.lineSeparator).append("*                                                        *").toString();

          String report5 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report5)).append(this.lineSeparator).append("* The reason of the change is:                           *").toString();

          String report6 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report6)).append(this.currentToken).toString();
        }
        else {
          String report4 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report4)).append(this.lineSeparator).append("* Please send me your original SQL and the next 2 lines  *").toString();

          String report5 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report5)).append(this.lineSeparator).append("* (Unformatted SQL + Formatted SQ) to                    *").toString();

          String report6 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report6)).append(this.lineSeparator).append("* help@formats.example                                   *").toString();

          String report7 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report7)).append(this.lineSeparator).append("*                                                        *").toString();

          String report8 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report8)).append(this.lineSeparator).append("* Many thanks                                            *").toString();

          String report9 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report9)).append(this.lineSeparator).append("* Alex Sample                                            *").toString();

          String report10 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report10)).append(this.lineSeparator).append("*                                                        *").toString();

          String report11 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report11)).append(this.lineSeparator).append("**********************************************************\n").toString();

          String report12 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report12)).append(this.lineSeparator).append(" Unformatted SQL:").append(inSQL).toString();

          String report13 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report13)).append(this.lineSeparator).append("   Formatted SQL:").append(outSQL).toString();
        }
      }
    } catch (Exception e) {
    }
    if (this.displayOfWarningMsg) {
      this.docStyle = 2;
      appendText(this.nextToken);
    }
    this.docStyle = 4;
    appendText(this.declarationPrefix);

    String l_initialIndentationString = "";
    // The leading indentation is blankCount spaces. Zero or a negative count gives an empty
    // prefix.
    for (int l_blankCnt = 1; l_blankCnt <= this.blankCount; l_blankCnt++) {
      l_initialIndentationString = new StringBuilder(String.valueOf(l_initialIndentationString)).append(" ").toString();
    }

    // Tokens are 1-based, and slot 0 is never read. Empty slots are emptied by the merge methods
    // below and are skipped through findNextTokenPos.
    for (this.currentIndex = 1; this.currentIndex <= this.tokenCount; this.currentIndex += 1) {
      if (this.tokens[this.currentIndex].equals("")) {
        this.currentIndex = findNextTokenPos(this.currentIndex + 1);
      }

      // A comment line counts its alignLevel breaks toward the line number but gets no number or
      // prefix. It is written at its base indentation.
      if (this.commentLine[this.currentIndex])
      {
        l_currentLineNbr += this.alignLevel[this.currentIndex];
        for (int i = 1; i <= this.commentCounts[this.currentIndex]; i++) {
          appendText(this.lineSeparator);
        }

        this.docStyle = 4;

        // blankStrings holds blankCacheSize + 1 entries, so every width is capped at
        // blankCacheSize. Wider indents are cut to that many spaces.
        l_blankString = this.blankStrings[Math.min(this.blankCacheSize, this.baseIndents[this.currentIndex])];
        appendText(new StringBuilder(String.valueOf(l_blankString)).append(this.tokens[this.currentIndex]).toString());
      }
      else if (this.tokenVisible[this.currentIndex])
      {
        // without the full version only the first 100 lines are written
        if ((this.formatEnabled) || (l_currentLineNbr <= 100) || (this.command.equalsIgnoreCase("UNLOCK_CODE_PLACEHOLDER"))) {
          // alignLevel is the number of line breaks before this token. At 0 the token stays on the
          // current line.
          for (int i = 1; i <= this.alignLevel[this.currentIndex]; i++) {
            l_nbrOfTokensPerLine = 0;
            l_currentLineNbr++;

            if (this.showLineNumbers) {
              NumberFormat l_nf = NumberFormat.getNumberInstance();
              // The number is padded to at least three digits, so 7 gives "007". Grouping is not
              // turned off, so in many locales 1234 gives "1,234".
              l_nf.setMinimumIntegerDigits(3);
              String l_paddedlineNbr = l_nf.format(l_currentLineNbr);

              if (l_currentLineNbr == 1) {
                this.docStyle = 4;
                appendText(new StringBuilder(String.valueOf(this.appendPrefix)).append(l_paddedlineNbr).append(" ").toString());
              }

              // From the second line on, the suffix closes the previous line before the prefix
              // opens the new one.
              if (l_currentLineNbr > 1) {
                this.docStyle = 4;
                appendText(new StringBuilder(String.valueOf(this.appendSuffix)).append(this.appendPrefix).append(l_paddedlineNbr).append(" ").toString());
              }
            }
            else {
              if (l_currentLineNbr == 1) {
                this.docStyle = 4;
                appendText(this.appendPrefix);
              }

              if (l_currentLineNbr > 1)
              {
                // The extra blank is written only for breaks beyond the first commentCounts ones.
                if ((i > this.commentCounts[this.currentIndex]) && (this.alignTokens)) {
                  this.docStyle = 14;
                  appendText(" ");
                }

                this.docStyle = 4;
                appendText(this.appendSuffix);
                appendText(this.appendPrefix);
              }

            }

            if (this.alignTokens)
              this.docStyle = 15;
            else {
              this.docStyle = 4;
            }
            appendText(l_initialIndentationString);

            String l_indentTString = "";

            if ((this.indentTabs) || (this.alignIndent))
            {
              // indentLevels and functionIndexes are indexed by output line number. They need more
              // entries than the highest line written.
              for (int l_indentCnt = 0; l_indentCnt < this.indentLevels[l_currentLineNbr]; l_indentCnt++) {
                // defaultAlign must not be zero here, or the modulus throws. With defaultAlign 4
                // and functionIndexes 9, the columns at counts 0, 4 and 8 get "|".
                if ((this.indentTabs) && (l_indentCnt % this.defaultAlign == 0) && (l_indentCnt < this.functionIndexes[l_currentLineNbr]))
                {
                  l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append("|").toString();
                } else if (this.alignIndent)
                {
                  // With defaultAlign 4 and an indent of 10, tabs are written at counts 3 and 7.
                  if ((l_indentCnt > 0) && ((l_indentCnt + 1) % this.defaultAlign == 0)) {
                    l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append("\t").toString();
                  }

                  if ((this.indentLevels[l_currentLineNbr] % this.defaultAlign > 0) && (this.indentLevels[l_currentLineNbr] - l_indentCnt + 1 < this.indentLevels[l_currentLineNbr] % this.defaultAlign))
                  {
                    l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append(" ").toString();
                  }

                }
                else
                {
                  l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append(" ").toString();
                }
              }

              this.docStyle = 4;
              appendText(l_indentTString);
            }
            else {
              // j is the indent beyond this token's base indent. When alignTokens is set, the base
              // and the excess are appended separately.
              int j = this.indentLevels[l_currentLineNbr] - this.baseIndents[this.currentIndex];
              if ((this.alignTokens) && (j > 0)) {
                this.docStyle = 4;
                appendText(this.blankStrings[Math.min(this.blankCacheSize, this.baseIndents[this.currentIndex])]);
                appendText(this.blankStrings[Math.min(this.blankCacheSize, j)]);
              } else {
                this.docStyle = 4;
                appendText(this.blankStrings[Math.min(this.blankCacheSize, this.indentLevels[l_currentLineNbr])]);
              }
            }
          }

          // With spacesAfter 10 and baseIndents 4, four blanks go out in style 4 and the remaining
          // six in style 13.
          int diff = this.spacesAfter[this.currentIndex] - this.baseIndents[this.currentIndex];

          if ((this.alignTokens) && (diff > 0)) {
            this.docStyle = 4;
            appendText(this.blankStrings[Math.min(this.blankCacheSize, this.baseIndents[this.currentIndex])]);
            this.docStyle = 13;
            appendText(this.blankStrings[Math.min(this.blankCacheSize, diff)]);
          } else {
            this.docStyle = 4;
            appendText(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex])]);
          }

          // Each token carries its own style in indentBytes.
          this.docStyle = this.indentBytes[this.currentIndex];
          if (this.limitTokens) {
            // Only the first three tokens of a line are written, with " ..." after the third. The
            // count restarts at each new line.
            if (++l_nbrOfTokensPerLine <= 3)
              appendText(this.tokens[this.currentIndex]);
            if (l_nbrOfTokensPerLine == 3)
              appendText(" ...");
          }
          else {
            appendText(this.tokens[this.currentIndex]);
          }

          formatTokenDebug();
        } else {
          // This replaces the whole warning report, so only the line-limit banner can be shown at
          // the end. Every skipped token rewrites the same text.
          this.currentToken2 = new StringBuilder(String.valueOf(this.lineSeparator)).append("/*******************************************/").append(this.lineSeparator).append("/* The free version only formats 100 lines */").append(this.lineSeparator).append("/*******************************************/").append(this.lineSeparator).toString();
        }
      }
    }

    this.docStyle = 4;
    appendText(this.footerText);
    // The report goes after the footer, and only when warnings are enabled.
    if (this.displayOfWarningMsg) {
      this.docStyle = 2;
      appendText(this.currentToken2);
    }
  }

  private void applyCommentRules() { if (this.commentFlags2[this.currentIndex]) {
      if ((this.blockCommentStartToken[this.currentIndex]) && (this.keepSelectFlag))
        this.breakAfter = 1;
      if (((this.inBrackets) || (this.keepLineComments) || ((this.groupFlags[this.currentIndex]) && (this.commentCounts[this.currentIndex] == 0) && (this.currentIndex > 1))) && (!this.removeComments))
      {
        if (this.catchFlags[this.currentIndex]) {
          this.inLineComment = true;

          this.tokens[this.currentIndex] = new StringBuilder("/*").append(this.tokens[this.currentIndex]).toString();

          String reasons = this.currentToken;
          // The line is reported as lineNumber + 1.
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" Line ").append(this.lineNumber + 1).append(": Added /* ... */ around the line comments").toString();
        }

        if ((this.blockCommentEndFlag[this.currentIndex]) && (this.inLineComment)) {
          this.tokens[this.currentIndex] = new StringBuilder(String.valueOf(this.tokens[this.currentIndex])).append("*/").toString();
          this.inLineComment = false;
        }
      }

      // A block comment that starts a new line gets a "-- " prefix.
      if ((this.lineCommentDash) && (this.blockCommentToken[this.currentIndex]) && (this.commentCounts[this.currentIndex] > 0)) {
        this.tokens[this.currentIndex] = new StringBuilder("-- ").append(this.tokens[this.currentIndex]).toString();
      }

      if ((this.catchFlags[this.currentIndex]) && (this.breakAfter > 0) && (this.commentCounts[this.currentIndex] == 0)) {
        this.breakAfter = 0;
      }

      // This runs after the clear above, so linebreakBeforeLineComment always wins over it.
      if ((this.catchFlags[this.currentIndex]) && (this.linebreakBeforeLineComment)) {
        this.breakAfter = 1;
      }
    }
  }

  /**
   * This merges a span of tokens into one. The opening token, flagged in finallyFlags, starts the
   * text without spacing. Each later token is appended with its own blanks and line breaks, and
   * its slot is passed to clearTokens. The caller must pass the same builder and the opening index
   * for the whole span.
   */
  private void appendLiteral(StringBuilder literal_sb, int indexForLiteral) {
    if (this.inLiteral[this.currentIndex]) {
      if (!this.finallyFlags[this.currentIndex])
      {
        // Widths over blankCacheSize are written in chunks. With a cache of 400, a width of 950
        // gives 400 + 400 + 150.
        for (int x = 0; x < this.spacesAfter[this.currentIndex]; x += this.blankCacheSize) {
          literal_sb.append(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex] - x)]);
        }

        for (int x = 1; x <= this.commentCounts[this.currentIndex]; x++) {
          literal_sb.append(this.lineSeparator);
        }

        literal_sb.append(this.tokens[this.currentIndex]);

        // The merged text is stored back only when this slot's continue flag is set.
        if (this.indentAfterToken[this.currentIndex]) {
          this.tokens[indexForLiteral] = literal_sb.toString();
        }

        clearTokens(this.currentIndex, 1);

        this.finallyFlags[this.currentIndex] = false;
        this.inLiteral[this.currentIndex] = false;
        this.indentAfterToken[this.currentIndex] = false;
      } else {
        this.indentAfterToken[this.currentIndex] = true;
        literal_sb.append(this.tokens[this.currentIndex]);
      }
    }
  }

  /**
   * This follows the same merge rules as appendLiteral, using the block flags.
   */
  private void appendBlock(StringBuilder block_sb, int indexForBlock) {
    if (this.blockFlags[this.currentIndex]) {
      if (!this.blockEndFlags[this.currentIndex])
      {
        for (int x = 0; x < this.spacesAfter[this.currentIndex]; x += this.blankCacheSize) {
          block_sb.append(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex] - x)]);
        }

        for (int x = 1; x <= this.commentCounts[this.currentIndex]; x++) {
          block_sb.append(this.lineSeparator);
        }
        block_sb.append(this.tokens[this.currentIndex]);
        if (this.keepTokens[this.currentIndex]) {
          this.tokens[indexForBlock] = block_sb.toString();
        }
        clearTokens(this.currentIndex, 1);
        this.blockEndFlags[this.currentIndex] = false;
        this.blockFlags[this.currentIndex] = false;
        this.keepTokens[this.currentIndex] = false;
      } else {
        this.keepTokens[this.currentIndex] = true;
        block_sb.append(this.tokens[this.currentIndex]);
      }
    }
  }

  /**
   * This follows the same merge rules as appendLiteral, using caseFlags as the span marker and
   * dotFlag as the opener.
   */
  private void appendDoubleQuote(StringBuilder doubleQuote_sb, int indexForDoubleQuote) {
    if (this.caseFlags[this.currentIndex]) {
      if (!this.dotFlag[this.currentIndex])
      {
        for (int x = 0; x < this.spacesAfter[this.currentIndex]; x += this.blankCacheSize) {
          doubleQuote_sb.append(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex] - x)]);
        }

        for (int x = 1; x <= this.commentCounts[this.currentIndex]; x++) {
          doubleQuote_sb.append(this.lineSeparator);
        }

        doubleQuote_sb.append(this.tokens[this.currentIndex]);

        if (this.doubleQuoteEnd[this.currentIndex]) {
          this.tokens[indexForDoubleQuote] = doubleQuote_sb.toString();
        }

        clearTokens(this.currentIndex, 1);

        this.dotFlag[this.currentIndex] = false;
        this.caseFlags[this.currentIndex] = false;
        this.doubleQuoteEnd[this.currentIndex] = false;
      } else {
        this.doubleQuoteEnd[this.currentIndex] = true;
        doubleQuote_sb.append(this.tokens[this.currentIndex]);
      }
    }
  }

  /**
   * These rules apply only to tokens that already follow a line break.
   */
  private void applyBreakRules() { if (this.commentCounts[this.currentIndex] > 0) {
      if (this.catchFlags[this.currentIndex]) {
        this.breakAfter = 1;
      }

      if (this.blockCommentToken[this.currentIndex]) {
        this.breakAfter = 1;
      }

      // bracketIndex maps a token to its bracket, and brAfterClose is indexed per bracket.
      if ((this.finallyFlags[this.currentIndex]) && (this.brAfterClose[this.bracketIndex[this.currentIndex]])) {
        this.breakAfter = 1;
      }

      // The dialect break is forced only for these four database types, and only when
      // dialectSkipFlags is not set. databaseType must not be null.
      if ((this.dialectSkipFlags[this.currentIndex]) || (
        (!this.databaseType.equalsIgnoreCase("Sybase")) && 
        (!this.databaseType.equalsIgnoreCase("MYSQL")) && 
        (!this.databaseType.equalsIgnoreCase("PostgreSQL")) && 
        (!this.databaseType.equalsIgnoreCase("Netezza SQL")))) return;
      this.breakAfter = 1;
    }
  }
  boolean lineCommentDash;
  short defaultAlign;
  boolean inLineComment;
  boolean inBrackets;
  boolean alignTokens;
	boolean[] breakBeforeKeyword;
	boolean[] flagAu;
	boolean[] flagBq;
	int lastNoBracketNoCommentPos;
	int closeCursorCount;
	String currentOperator;
	short alignCountB;
	short alignCountE;
	short breakInside;
	short commaCount;
	boolean inProcBody;
	Boolean lastBoolean;
	boolean declareSection;
	boolean cursorSection;
	short blockDepth;
	boolean isEscapeFlag;
	boolean isPackageSpec;
	boolean withClauseActive;
	boolean breakAfterComma;
	boolean breakAfterComma2;
	boolean breakAroundOr;
	boolean breakAfterParen;
	boolean andOrIndentFlag;
	boolean breakAfterConcat;
	boolean breakAfterConcat2;
	int minDecodeCommas;
	int minInCommas;
	boolean andOrIgnoreFlag;
	boolean breakInsideCase;
	int minListCommas;

	private void applyTokenRules()
	{
		String l_lastNoBracketNoComment = previousNonBracketToken(currentIndex);
		int l_lastNoBracketNoCommentPos = lastNoBracketNoCommentPos;
		int l_brPos = bracketIndex[currentIndex];
		String l_nextNoBracketNoComment = nextNonCommentToken(currentIndex);

		// A bracket is marked when the token is "(" or its slot has blankLineFlags set. It must
		// also surround SQL, follow a master or VALUES keyword, or come after a structure keyword.
		if ((((tokens[currentIndex].equals("(")) || (blankLineFlags[l_brPos])) &&
		    (brSurroundsSQL[l_brPos] ||
		    brAfterSQLMasterKeyword[l_brPos] ||
		    brAfterInsertValuesKeyword[l_brPos] ||
		    isStructureKeyword[l_lastNoBracketNoCommentPos]))) {
			brBeforeOpen[l_brPos] = true;
		}

		if (tokens[currentIndex].equals("(")) {
			if (l_lastNoBracketNoComment.equalsIgnoreCase("in")) {
				if (!(isSelectKeyword(l_nextNoBracketNoComment))) {
					brBeforeOpen[bracketIndex[currentIndex]] = true;
					brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
				}
			}
			else if ((isFunctionCall[nextNonCommentPos(currentIndex)]) &&
			         (containsKeyword(
			         "@" + l_lastNoBracketNoComment + "@",
			         keywordLookup))) {
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
			else if ((brAfterComma[bracketIndex[currentIndex]])) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
		}

		if ((isFunctionCall[currentIndex])) {
			breakAfter = 1;
			breakInside = 1;
			recordKeyword();

			// Set operators keep breaks of 1 and skip markLineBreaks. With withClauseActive (the
			// double line break option for UNION) they get 2.
			if ((tokens[currentIndex].equalsIgnoreCase("union")) ||
			    (tokens[currentIndex].equalsIgnoreCase("union all")) ||
			    (tokens[currentIndex].equalsIgnoreCase("Except")) ||
			    (tokens[currentIndex].equalsIgnoreCase("Minus")) ||
			    (tokens[currentIndex].equalsIgnoreCase("intersect"))) {
				if ((withClauseActive)) {
					breakAfter = 2;
					breakInside = 2;
				}
			}
			else {
				markLineBreaks();

				if ((isSelectKeyword(tokens[currentIndex]))) {
					String l_nextT = nextTokenAfter(currentIndex);
					// SELECT DISTINCT, SELECT ALL, SELECT * and INSERT INTO set closeCursorCount
					// to 2.
					if ((l_nextT.equalsIgnoreCase("distinct")) ||
					    (l_nextT.equalsIgnoreCase("all")) ||
					    (l_nextT.equalsIgnoreCase("*"))) {
						closeCursorCount = 2;hasCloseCursor = true;
					}
				}

				if ((isInsertKeyword(tokens[currentIndex]))) {
					String l_nextT = nextTokenAfter(currentIndex);
					if ((l_nextT.equalsIgnoreCase("into"))) {
						closeCursorCount = 2;hasCloseCursor = true;
					}
				}
			}
		}

		// SET counts like a structure keyword only when its bracket's master keyword is an UPDATE.
		if ((isStructureKeyword[currentIndex]) ||
		    ((tokens[currentIndex].equalsIgnoreCase("set")) &&
		    (isUpdateKeyword(brSQLMasterKeyword[bracketIndex[currentIndex]])))) {
			if (brSurroundsSQL[bracketIndex[currentIndex]]) {
				recordKeyword();
				markLineBreaks();
				alignCountB = 1;
				alignCountE = 1;
				breakAfter = 1;
				breakInside = 1;
			}
		}
		if (isStructureKeyword[currentIndex] &&
		    brAfterComma[bracketIndex[currentIndex]]) {
			recordKeyword();
			markLineBreaks();
			alignCountB = 1;
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
		}
		if (isStructureKeyword[currentIndex] &&
		    (brAfterClose[bracketIndex[currentIndex]])) {
			recordKeyword();
			markLineBreaks();
			alignCountB = 1;
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
		}
		if (((tokens[currentIndex].equalsIgnoreCase("on")) &&
		    (isInJoin[currentIndex]))) {
			recordKeyword();
			markLineBreaks();
			// Inside a parenthesised group, ON keeps its begin alignment at 0.
			if (inParenGroup) {
				alignCountB = 0;
			}
			else {
				alignCountB = 1;
			}
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
		}

		// NEXT breaks only within a FETCH.
		if (((tokens[currentIndex].equalsIgnoreCase("next")) && (enclosingKeyword.equalsIgnoreCase("Fetch")))) {
			recordKeyword();
			markLineBreaks();
			breakAfter = 0;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("between")) ||
		    (tokens[currentIndex].equalsIgnoreCase("values")) ||
		    (tokens[currentIndex].equalsIgnoreCase("in"))) {
			recordKeyword();
		}

		if (((tokens[currentIndex].equalsIgnoreCase("as")) &&
		    (nextVisibleToken(currentIndex).equalsIgnoreCase("WITH")))) {
			breakInside = 1;
		}

		if (endsStatement[currentIndex]) {
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
			recordKeyword();
			markLineBreaks();
		}
		if (((tokens[currentIndex].equalsIgnoreCase("case")))) {
			recordKeyword();
			alignCountE = 2;
			// A CASE directly after "(" never takes the optional break after.
			if ((!(previousNonEmptyToken(currentIndex).equals("(")))) {
				if (((breakAfterComma2) && (!breakAfterComma)) || (breakInsideCase)) {
					breakAfter = 1;
				}
			}
			caseStructureFlag[currentIndex] = true;
		}

		// WHEN, THEN and ELSE are treated as CASE parts only where aliasFlags is set. END is
		// always recorded but is CASE-flagged only there.
		if (((tokens[currentIndex].equalsIgnoreCase("when")) && (aliasFlags[currentIndex]))) {
			caseStructureFlag[currentIndex] = true;
			recordKeyword();
			breakAfter = 1;
			alignCountB = 1;
			alignCountE = 1;
		}

		if (((tokens[currentIndex].equalsIgnoreCase("then")) && (aliasFlags[currentIndex]))) {
			caseStructureFlag[currentIndex] = true;
			recordKeyword();
			breakAfter = 1;
			if (!caseThenIndention) {
				alignCountB = 1;
				alignCountE = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("else")) && (aliasFlags[currentIndex]))) {
			caseStructureFlag[currentIndex] = true;
			recordKeyword();
			breakAfter = 1;
			if (!caseElseIndention) {
				alignCountB = 1;
				alignCountE = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("end")))) {
			recordKeyword();
			if ((aliasFlags[currentIndex])) {
				caseStructureFlag[currentIndex] = true;
			}
			breakAfter = 1;
			alignCountB = 2;
		}
		if (((tokens[currentIndex].equalsIgnoreCase("||")))) {
			recordKeyword();
			if (breakAfterConcat2) {
				breakInside = 1;
			}
			if (breakAfterConcat) {
				breakAfter = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("or")))) {
			recordKeyword();
			if (breakAroundOr) {
				breakInside = 1;
			}
			if (andOrIndentFlag) {
				breakAfter = 1;
			}
			if ((!andOrIgnoreFlag) && (andOrIndentFlag)) {
				alignCountB = 1;
				alignCountE = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("and")))) {
			recordKeyword();
			// The AND of BETWEEN x AND y is recorded but gets no break or alignment.
			if (!(currentOperator.equalsIgnoreCase("between"))) {
				if (breakAroundOr) {
					breakInside = 1;
				}
				if (andOrIndentFlag) {
					breakAfter = 1;
				}
				if ((!andOrIgnoreFlag) && (andOrIndentFlag)) {
					alignCountB = 1;
					alignCountE = 1;
				}
			}
		}

		// Only commas inside a bracket marked brBeforeOpen get comma handling, and never those of
		// a LIMIT or OFFSET clause.
		if (((tokens[currentIndex].equals(",")) && (brBeforeOpen[bracketIndex[currentIndex]])) &&
		    (!currentCommand.equalsIgnoreCase("LIMIT")) &&
		    (!currentCommand.equalsIgnoreCase("OFFSET"))) {
			// Here bracketEndIndent serves as the comma tally of the enclosing bracket. commaCount
			// is a single field, not one per bracket, and the threshold tests below compare
			// against it.
			bracketEndIndent[bracketIndex[currentIndex]] = (short) (bracketEndIndent[bracketIndex[currentIndex]] + 1);
			commaCount += 1;
			if ((databaseType.equalsIgnoreCase("Oracle")) &&
			    (brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("decode"))) {
				// Only odd-numbered commas in a DECODE bracket are tested. In decode(x, 1, 'a', 2,
				// 'b') these are the 1st and 3rd commas, between x and 1 and between 'a' and 2.
				// The parsed values are discarded: only whether both neighbours parse as int
				// matters. So null, decimals such as 1.5 and values beyond the int range count as
				// non-numeric and allow a break.
				if (((bracketEndIndent[bracketIndex[currentIndex]] % 2) > 0)) {
					// a comma between two numbers does not break the line
					try {
						int l_tempInt_01 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_02 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
					} catch (NumberFormatException j) {
						inComment = false;
						if (breakAfterComma2) {
							breakInside = 1;
						}
						if (breakAfterComma) {
							breakAfter = 1;
						}
					}
				}
			}
			else if ((brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("in"))) {
				if (commaCount >= minInCommas) {
					try {
						int l_tempInt_03 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_04 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
					} catch (NumberFormatException j) {
						inComment = false;
						if (breakAfterComma2) {
							breakInside = 1;
						}
						if (breakAfterComma) {
							breakAfter = 1;
						}
					}
				}
			}
			else if ((brAfterInsertValuesKeyword[bracketIndex[currentIndex]])) {
				if (commaCount >= minListCommas) {
					if (breakAfterComma2) {
						breakInside = 1;
					}
					if (breakAfterComma) {
						breakAfter = 1;
					}
					inComment = false;
					// The breaks are set first and then withdrawn when both neighbours parse as
					// integers. So once minListCommas is reached, a comma between two integers, as
					// in (1, 2), never breaks.
					try {
						int l_tempInt_05 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_06 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
						breakInside = 0;
						breakAfter = 0;
					} catch (NumberFormatException j) {}
				}
			}
			else if (commaCount >= minDecodeCommas) {
				// Commas inside GROUP BY or ORDER BY skip the integer test and break only under
				// the flags checked in the else branch.
				if (((isInGroupBy[currentIndex]) != true) && ((isInOrderBy[currentIndex]) != true)) {
					if (breakAfterComma2) {
						breakInside = 1;
					}
					if (breakAfterComma) {
						breakAfter = 1;
					}
					inComment = false;
					try {
						int l_tempInt_07 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_08 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
						breakInside = 0;
						breakAfter = 0;
					} catch (NumberFormatException j) {}
				}
				else {
					// && binds tighter than ||, so this reads (GROUP BY and breakBeforeAlias) or
					// (ORDER BY and breakBeforeAliasName).
					if ((isInGroupBy[currentIndex]) && (breakBeforeAlias)
							|| (isInOrderBy[currentIndex]) && (breakBeforeAliasName)) {
						if (breakAfterComma2) {
							breakInside = 1;
						}
						if (breakAfterComma) {
							breakAfter = 1;
						}
					}
				}
			}
		}

		// A semicolon always gets breakInside 2. Its breakAfter depends only on breakAfterParen.
		if ((isSemicolon(tokens[currentIndex]))) {
			if (breakAfterParen) {
				breakAfter = 1;
			}
			else {
				breakAfter = 0;
			}
			breakInside = 2;
		}
	}

	private void applyClauseRules()
	{
		String lastNoBracketNoComment = previousNonBracketToken(currentIndex);

		// Brackets after DECODE or FIELDS are laid out like argument lists, with the primary
		// indent at the cursor.
		if ((tokens[currentIndex].equalsIgnoreCase("("))) {
			if ((lastNoBracketNoComment.equalsIgnoreCase("decode")) || (lastNoBracketNoComment.equalsIgnoreCase("fields"))) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
			if (brAfterClose[bracketIndex[currentIndex]]) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
			}
		}

		if (brAfterClose[bracketIndex[currentIndex]]) {
			if ((tokens[currentIndex].equalsIgnoreCase("columns"))) {
				recordKeyword();
				breakAfter = 1;
				breakInside = 0;
			}
			if ((tokens[currentIndex].equalsIgnoreCase("passing"))) {
				recordKeyword();
				breakAfter = 1;
				breakInside = 0;
			}
		}

		// ROLLUP and CUBE are recorded only right after WITH or BY.
		if ((tokens[currentIndex].equalsIgnoreCase("Rollup")) || (tokens[currentIndex].equalsIgnoreCase("Cube"))) {
			if (findPreviousCodeToken(currentIndex).equalsIgnoreCase("with")) {
				recordKeyword();
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Rollup")) || (tokens[currentIndex].equalsIgnoreCase("Cube"))) {
			if (findPreviousCodeToken(currentIndex).equalsIgnoreCase("by")) {
				recordKeyword();
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("ALL")) && (findPreviousCodeToken(currentIndex).equalsIgnoreCase("Insert"))) {
			recordKeyword();
			breakAfter = 0;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("FIRST")) && (findPreviousCodeToken(currentIndex).equalsIgnoreCase("Insert"))) {
			recordKeyword();
			breakAfter = 0;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("start with"))) {
			recordKeyword();
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("connect by"))) {
			recordKeyword();
			breakAfter = 1;
		}

		if ((tokens[currentIndex].startsWith("&"))) {
			breakAfter = 1;
		}
	}

	private void applyConcatRules()
	{
		if ((tokens[currentIndex].equalsIgnoreCase("concat"))) {
			recordKeyword();
			if (breakAfterConcat2) {
				breakInside = 1;
			}
			if (breakAfterConcat) {
				breakAfter = 1;
			}
		}
	}

	private void applyIifRules()
	{
		if (tokens[currentIndex].equalsIgnoreCase("iif")) {
			recordKeyword();
			breakAfter = 1;
		}
		// The bracket of IIF holds a condition, so it is not marked brBeforeOpen.
		if (tokens[currentIndex].equalsIgnoreCase("(")) {
			if (enclosingKeyword.equalsIgnoreCase("iif")) {
				brSurroundsCondition[bracketIndex[currentIndex]] = true;
				brBeforeOpen[bracketIndex[currentIndex]] = false;
				breakAfter = 1;
				breakInside = 0;
				alignCountE = 1;
			}
		}
	}

	private void applySelectTopRules()
	{
		// Flag 2 is Pattern.CASE_INSENSITIVE. The pattern accepts forms such as "SELECT DISTINCT
		// TOP (10) PERCENT WITH TIES".
		if ((tokens[currentIndex].equalsIgnoreCase("Select")) &&
		    (findAndRecordTokenCount(
		    Pattern.compile("^select +(distinct +)?top *(\\( *)?\\w+ *(\\) *)?(percent *)?(with ties)?", 2),
		    currentIndex,
		    9,
		    "1"))) {
			breakInside = 1;
			clearLineBreakFlag();
		}
	}

	private void applyEmptyRules()
	{}

	private void applyPlaceholderRules()
	{}

	private void applyIfRules()
	{
		if (tokens[currentIndex].equalsIgnoreCase("if")) {
			breakAfter = 1;
		}
		if (tokens[currentIndex].equals("(")) {
			if (enclosingKeyword.equalsIgnoreCase("if")) {
				brSurroundsCondition[bracketIndex[currentIndex]] = true;
				brBeforeOpen[bracketIndex[currentIndex]] = false;
				breakAfter = 1;
				breakInside = 0;
				alignCountE = 1;
			}
		}
	}

	private void applyDdlRules()
	{
		if (tokens[currentIndex].equalsIgnoreCase("(")) {
			if (brSurroundsParms[bracketIndex[currentIndex]]) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
			if ((enclosingKeyword.equalsIgnoreCase("Object")) ||
			    (enclosingKeyword.equalsIgnoreCase("Record"))) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				breakInside = 1;
				breakAfter = 1;
				alignCountE = 1;
			}
			// A bracket right after a data type such as varchar2 or number is skipped for the
			// header test.
			if ((!(containsKeyword("@" + previousNonEmptyToken(currentIndex) + "@", dataTypeKeywords)))) {
				if ((tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Procedure Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Function Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Package Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Trigger Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Cursor"))) {
					brSurroundsParms[bracketIndex[currentIndex]] = true;
					brBeforeOpen[bracketIndex[currentIndex]] = true;
					brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
				}
			}
		}

		if (tokens[currentIndex].equalsIgnoreCase("-") && commentCounts[currentIndex + 1] > 0) {
			breakInside = 1;
		}

		if (!isComment[currentIndex]) {
			// Tokens in sqlPlusCommands or starting with @ begin a new master keyword only when
			// their comment count is positive.
			if (((containsKeyword("@" + tokens[currentIndex] + "@", sqlPlusCommands)) ||
			    (tokens[currentIndex].startsWith("@"))) &&
			    ((tokens[currentIndex - 1].equalsIgnoreCase("set")) != true) && (commentCounts[currentIndex] > 0)) {
				beginMasterKeyword(tokens[currentIndex]);
				breakAfter = 1;
			}
			if (((tokens[currentIndex].equals("/")) || (tokens[currentIndex].equalsIgnoreCase("Run"))) &&
			    (commentCounts[currentIndex] > 0) && ((commentCounts[currentIndex + 1] > 0) || (currentIndex == tokenCount))) {
				beginMasterKeyword(tokens[currentIndex]);
				breakAfter = 1;
				breakInside = 1;
				alignCountB = 1;
			}
		}

		if ((tokens[currentIndex].toLowerCase().startsWith("before")) ||
		    (tokens[currentIndex].toLowerCase().startsWith("after"))) {
			if (findAndCaptureMatch(
			    Pattern.compile("^(before|after) +(update|insert|delete)", 2),
			    currentIndex,
			    0,
			    "M1")) {
				flagBq[currentIndex] = true;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].toLowerCase().startsWith("referencing"))) {
			if (findAndCaptureMatch(
			    Pattern.compile("^(referencing) +(new|old)", 2),
			    currentIndex,
			    0,
			    "M1")) {
				flagBq[currentIndex] = true;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("for each row"))) {
			flagBq[currentIndex] = true;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Create"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?procedure +\\w+", 2),
			    currentIndex,
			    4,
			    "1"))) {
				beginMasterKeyword("Procedure Header");
				// blockDepth restarts at 0 for procedure and package headers and at 1 for function
				// headers. Each nested FUNCTION or PROCEDURE adds 1.
				blockDepth = 0;
				breakInside = 1;
				alignCountE = 1;
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}

			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?trigger +trigger +\\S+", 2),
			    currentIndex,
			    4,
			    "1"))) {
				beginMasterKeyword("Trigger Header");
				lastBoolean = true;
				breakAfter = 1;
			}

			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?synonym +\\w+", 2),
			    currentIndex,
			    4,
			    "1"))) {
				beginMasterKeyword("Create Synonym");
				breakAfter = 1;
			}
			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?package +(body +)?(\\S+ +)?(IS|AS)", 2),
			    currentIndex,
			    6,
			    "1"))) {
				closeCursorCount -= 1;
				// Cuts sourceText at its last space, dropping its final word; the pattern's last
				// word is IS or AS. sourceText must contain a space, or substring throws
				// StringIndexOutOfBoundsException. The BODY test below is a substring test on what
				// remains.
				sourceText = sourceText.substring(0, sourceText.lastIndexOf(" "));
				beginMasterKeyword("Package Header");
				if (sourceText.toLowerCase().contains("body")) {
					isEscapeFlag = true;
					isPackageSpec = false;
				}
				else {
					isEscapeFlag = false;
					isPackageSpec = true;
				}
				alignCountB = 1;
				breakInside = 1;
				alignCountE = 1;
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
				blockDepth = 0;
			}

			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?function +\\w+( *\\( *\\))?", 2),
			    currentIndex,
			    5,
			    "1"))) {
				beginMasterKeyword("Function Header");
				breakInside = 1;
				blockDepth = 1;
				alignCountE = 1;
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Function")) ||
		    (tokens[currentIndex].equalsIgnoreCase("Procedure"))) {
			// Builds "Function Header" or "Procedure Header" in the token's own case. The header
			// checks in this method compare ignoring case, so "FUNCTION Header" still matches.
			beginMasterKeyword(tokens[currentIndex] + " Header");
			blockDepth += 1;
			alignCountB = 1;
			alignCountE = 1;
			// Inside a "Member" block, a nested header gets no extra break.
			if (!(blockType.equalsIgnoreCase("Member"))) {
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}
		}

		if (((tokens[currentIndex].equals(",")) && (brBeforeOpen[bracketIndex[currentIndex]]))) {
			if (breakAfterComma2) {
				breakInside = 1;
			}
			if (breakAfterComma) {
				breakAfter = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("||")))) {
			if (breakAfterConcat2) {
				breakInside = 1;
			}
			if (breakAfterConcat) {
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("package")) ||
		    (tokens[currentIndex].toLowerCase().startsWith("package."))) {
			beginMasterKeyword("Package Header");
			alignCountE = 1;
			alignCountB = 1;
			if (!(blockType.equalsIgnoreCase("Member")) &&
			    !(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("If"))) {
			beginMasterKeyword(tokens[currentIndex]);
			// Following END, as in END IF, END LOOP or END CASE, the keyword only records itself
			// without opening an indent.
			if (!(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				alignCountE = 1;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("loop"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if (!(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				alignCountE = 1;
				breakInside = 1;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("declare"))) {
			beginMasterKeyword(tokens[currentIndex]);
			declareSection = true;
			breakAfter = 1;
			alignCountE = 1;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("return"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("exit")) &&
		    (findAndRecordTokenCount(Pattern.compile("^exit +when", 2), currentIndex, 1, "1"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("begin"))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountE = 1;
			lastBoolean = false;
			// BEGIN closes a pending IS/AS body or DECLARE section, and only then aligns at its
			// start.
			if ((inProcBody) || (declareSection)) {
				inProcBody = false;
				declareSection = false;
				alignCountB = 1;
			}
			breakInside = 1;
			breakAfter = 1;
		}

		// IS always opens a body. AS opens one only when it is not the AS of CAST, is not followed
		// by a data type, and the token carries one of the four header names.
		if ((tokens[currentIndex].equalsIgnoreCase("is")) ||
		    ((tokens[currentIndex].equalsIgnoreCase("as")) &&
		    (!(brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("Cast"))) &&
		    (!(containsKeyword("@" + nextTokenAfter(currentIndex) + "@", dataTypeKeywords))) &&
		    ((tokenTexts[currentIndex].equalsIgnoreCase("Procedure Header")) ||
		    (tokenTexts[currentIndex].equalsIgnoreCase("Function Header")) ||
		    (tokenTexts[currentIndex].equalsIgnoreCase("Trigger Header")) ||
		    (tokenTexts[currentIndex].equalsIgnoreCase("Package Header"))))) {
			flagBq[currentIndex] = true;
			inProcBody = true;
			alignCountE = 1;
			alignCountB = 1;
			breakInside = 1;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Type"))) {
			Pattern l_pattern = Pattern.compile("^type +\\w+ +is +ref +cursor", 2);
			if (findAndCaptureTrimmed(l_pattern, currentIndex, 4, "1")) {
				tokens[currentIndex] = sourceText;
				clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount - 1);
				int l_nbrOfTAlreadyMatched = matchedTokenCount - 1;
				breakAfter = 1;

				Pattern l_pattern2 = Pattern.compile("^type +\\w+ +is +ref +cursor +return +\\w+", 2);
				if (findAndCaptureTrimmed(l_pattern2, currentIndex, 2, "1")) {
					tokens[currentIndex] = sourceText;
					// The longer match includes the shorter one, so the tokens already cleared are
					// subtracted. If the first match spans 5 tokens and the second 7, then 7 - 4 -
					// 1 = 2 more tokens are cleared.
					clearTokens(findNextTokenPosAfter(currentIndex), (matchedTokenCount - l_nbrOfTAlreadyMatched - 1));
				}
				beginMasterKeyword(tokens[currentIndex]);
			}
		}

		// Runs after the rewrite above, so it fires only while the token still reads TYPE.
		if ((tokens[currentIndex].equalsIgnoreCase("Type"))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountB = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Cursor"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if (findAndRecordTokenCount(Pattern.compile("^cursor +\\w+ +is", 2), currentIndex, 2, "1")) {
				breakInside = 1;
			}
			cursorSection = true;
			alignCountE = 1;
			breakAfter = 1;
		}

		// EXCEPTION directly followed by a semicolon is left alone. Only other uses open a
		// section.
		if ((tokens[currentIndex].equalsIgnoreCase("Exception")) && !isSemicolon(nextTokenAfter(currentIndex))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountE = 1;
			alignCountB = 1;
			breakInside = 1;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("end"))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountB = 1;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("case"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if (!(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				alignCountE = 1;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("when"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
			// lastBoolean is a Boolean and is unboxed here, so it must already hold a value. A
			// trigger header sets it true and BEGIN sets it false, so a WHEN before BEGIN in a
			// trigger gets no alignment change.
			if (!lastBoolean) {
				alignCountE = 1;
				alignCountB = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("For"))) {
			beginMasterKeyword(tokens[currentIndex]);
		}

		if ((tokens[currentIndex].equalsIgnoreCase("then"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("in"))) {
			flagBq[currentIndex] = true;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("else"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
			breakInside = 1;
			alignCountE = 1;
			alignCountB = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("elseif")) ||
		    (tokens[currentIndex].equalsIgnoreCase("elsif"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
			breakInside = 0;
			alignCountE = 1;
			alignCountB = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("or"))) {
			if (SPlinebreakAfterAND) {
				breakInside = 1;
			}
			if (SPlinebreakBeforeAND) {
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("and"))) {
			if (SPlinebreakAfterAND) {
				breakInside = 1;
			}
			if (SPlinebreakBeforeAND) {
				breakAfter = 1;
			}
		}

		if (isSemicolon(tokens[currentIndex])) {
			beginMasterKeyword(tokens[currentIndex]);
			tokenTexts[currentIndex] = "";
			breakInside = 1;
		}
	}
    boolean[] inOutParamFlags;
    /**
     * The analysis methods only ever set alignCountB, alignCountE, breakAfter and breakInside to
     * 1, never back to 0, so a value carries over to the next token unless it is reset in between.
     * functionSeen stays true once the first FUNCTION has been seen.
     */
    boolean functionSeen;

    /** -------------------- 全量分析：根据关键字上下文设置值 ------------- */
    private void analyzeTokenFull() {
        // 开括号
        if (tokens[currentIndex].equalsIgnoreCase("(")) {
            // 开括号前是 Obj 或 Rec，强制内部换行和缩进
            if (enclosingKeyword.equalsIgnoreCase("Object") || enclosingKeyword.equalsIgnoreCase("Record")) {
                // Marking the bracket's slot lets later commas inside it break according to
                // breakAfterComma and breakAfterComma2.
                brBeforeOpen[bracketIndex[currentIndex]] = true;
                breakInside = 1;
                breakAfter = 1;
                alignCountE = 1;
            }
            // 开括号前不是数据类型，且位于过程/函数/包头中
            if (!containsKeyword("@" + previousNonEmptyToken(currentIndex) + "@", dataTypeKeywords)) {
                // The previous token is wrapped in @ before the lookup: "varchar2" becomes
                // "@varchar2@", which the list holds, so VARCHAR2(10) is not marked. "var" becomes
                // "@var@", which it does not hold, so a prefix of a type name does not match.
                if (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Procedure Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Function Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Package Header")) {
                    // These labels are the same strings passed to beginMasterKeyword for
                    // procedure, function and package headers, and the comparison ignores case.
                    brBeforeOpen[bracketIndex[currentIndex]] = true;
                    // Marks the header parameter list so its commas can break, and flags this
                    // bracket in brPrimaryIndentSetToCursor.
                    brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
                }
            }
        }
        // create 语句
        if (tokens[currentIndex].equalsIgnoreCase("Create")) {
            // Runs before the pattern checks, so a matching CREATE form can then mark a more
            // specific header label.
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 在 create 之后换行
            breakAfter = 1;
            // Create Procedure
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?procedure +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                // The full pass also needs a name after the object keyword: "create or replace
                // procedure p1" matches, "create procedure" alone does not. Words must be
                // separated by spaces, so a tab between them fails the match.
                beginMasterKeyword("Procedure Header");
                breakInside = 1;
            }
            // Create Package
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?package +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Package Header");
                breakInside = 1;
            }
            // Create Function
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?function +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
            // Create PROCEDURE
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?procedure +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Procedure Header");
                breakInside = 1;
            }
              // Create SYNONYM
if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?synonym +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                // SYNONYM only changes the master keyword and adds no break beyond the one set for
                // CREATE.
                beginMasterKeyword("Create Synonym");
            }
              // Create package
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?package +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Package Header");
                breakInside = 1;
            }
            //CREATE function
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?function +\\w+", Pattern.CASE_INSENSITIVE), currentIndex, 4, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
        }
        // DROP PROCEDURE
        if (tokens[currentIndex].equalsIgnoreCase("Drop Procedure")) {
            // Matches only a single token that holds both words with one space between them.
            beginMasterKeyword("Procedure Header");
        }
        // Function 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Function")) {
            beginMasterKeyword("Function Header");
            // 再次遇到 function 时，恢复原始缩进
            if (functionSeen) {
                // A second FUNCTION sets alignCountB and leaves any open declaration section.
                alignCountB = 1;
                inProcBody = false;
            }
            functionSeen = true;
            alignCountE = 1;
            // No break after FUNCTION inside a Member block, or when it follows END, as in END
            // FUNCTION.
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        // Object / Record
        if (tokens[currentIndex].equalsIgnoreCase("Object") || tokens[currentIndex].equalsIgnoreCase("Record")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            breakAfter = 1;
        }
        // 被标记的括号内的逗号换行
        if (tokens[currentIndex].equals(",") && brBeforeOpen[bracketIndex[currentIndex]]) {
            // Only commas inside brackets marked in brBeforeOpen break here, which are
            // Object/Record brackets and header parameter lists. The two settings are checked
            // independently, so one comma can get both breaks.
            if (breakAfterComma2) {
                breakInside = 1;
            }
            if (breakAfterComma) {
                breakAfter = 1;
            }
        }
        // 连接运算符换行
        if (tokens[currentIndex].equalsIgnoreCase("||")) {
            // Unlike commas, concatenation breaks depend only on the two settings and not on the
            // enclosing bracket.
            if (breakAfterConcat2) {
                breakInside = 1;
            }
            if (breakAfterConcat) {
                breakAfter = 1;
            }
        }
        // PROCEDURE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Procedure")) {
            beginMasterKeyword("Procedure Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        //Package 关键字
        if (tokens[currentIndex].equalsIgnoreCase("package") || (tokens[currentIndex].toLowerCase().startsWith("package."))) {
            // Also matches a qualified token whose lower-case form starts with "package.".
            beginMasterKeyword("Package Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        // IF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            // After END, as in END IF, no alignment or break is added, so a closing form does not
            // open a new level.
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // While 关键字
        if (tokens[currentIndex].equalsIgnoreCase("While")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // do 关键字
        if (tokens[currentIndex].equalsIgnoreCase("do")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
        // TYPE 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            // TYPE directly after DECLARE sets no alignment, and anywhere else alignCountB is set.
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("declare")) {
                alignCountB = 1;
            }
        }
        // loop 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakInside = 1;
                breakAfter = 1;
            }
        }
        // declare 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("declare")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // return 关键字
        if (tokens[currentIndex].equalsIgnoreCase("return")
                || tokens[currentIndex].equalsIgnoreCase("returns")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
        }
        // BEGIN 关键字（Oracle 或 SQL Server）
        if (tokens[currentIndex].equalsIgnoreCase("begin")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 离开声明区
            if (inProcBody) {
                inProcBody = false;
            }

            // 如果 begin 前不是 then/else，则缩进
            if (!blockType.equalsIgnoreCase("then") && !blockType.equalsIgnoreCase("else") && !blockType.equalsIgnoreCase("elsif") && !blockType.equalsIgnoreCase("elseif")) {
                alignCountB = 1;
            }
            // 在 begin 前后添加换行
            breakInside = 1;
            breakAfter = 1;
        }
        // Declare section keyword such as IS / AS
        if ((tokens[currentIndex].equalsIgnoreCase("is")
                || tokens[currentIndex].equalsIgnoreCase("as"))
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Null") // TYPE xyz IS NOT NULL
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Not")
                && !brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("Cast")) {
            // Skipped when the next token is NULL or NOT, as in IS NOT NULL, and when the
            // enclosing bracket follows CAST, so CAST(x AS INT) does not open a declaration
            // section.
            beginMasterKeyword(tokens[currentIndex]);
            // Stays true from IS/AS until BEGIN clears it, or until FUNCTION, PROCEDURE or PACKAGE
            // clears it and sets alignCountB.
            inProcBody = true;
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // Oracle EXCEPTION
        if (tokens[currentIndex].equalsIgnoreCase("Exception")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // END 关键字
        if (tokens[currentIndex].equalsIgnoreCase("end")) {
            beginMasterKeyword(tokens[currentIndex]);
            // IF, WHILE, LOOP and CASE check for a preceding END, so END followed by one of them
            // gets its alignment and break only from this block.
            alignCountB = 1;
            breakAfter = 1;
        }
        // CASE（表达式），用于 case...end
        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // WHEN 关键字（case...when）
        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // FOR 关键字
        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // THEN（IF..then）关键字
        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
        // IN、OUT、INOUT（过程/函数参数）关键字
        if (tokens[currentIndex].equalsIgnoreCase("in") || tokens[currentIndex].equalsIgnoreCase("out")
                || tokens[currentIndex].equalsIgnoreCase("inout")) {
            // In the full pass, parameter modes are only flagged per token and do not change the
            // master keyword.
            inOutParamFlags[currentIndex] = true;
        }
        // ELSE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            breakInside = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // ELSIF、ELSEIF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("elseif") || tokens[currentIndex].equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // semi-colon
        if (isSemicolon(tokens[currentIndex])) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;

        }
    }// ~

    /** -------------------- 基础分析：根据关键字上下文设置值 ------------- */
    private void analyzeTokenBasic() {
        // 开括号
        if (tokens[currentIndex].equalsIgnoreCase("(")) {
            // 开括号前是 Obj 或 Rec，强制内部换行和缩进
            if (enclosingKeyword.equalsIgnoreCase("Object") || enclosingKeyword.equalsIgnoreCase("Record")) {
                brBeforeOpen[bracketIndex[currentIndex]] = true;
                breakInside = 1;
                breakAfter = 1;
                alignCountE = 1;
            }
            // 开括号前不是数据类型，且位于过程/函数/包头中
            if (!containsKeyword("@" + previousNonEmptyToken(currentIndex) + "@", dataTypeKeywords)) {
                if (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Procedure Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Function Header")
                        || tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Package Header")) {
                    brBeforeOpen[bracketIndex[currentIndex]] = true;
                    brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
                }
            }
        }
        // create 语句
        if (tokens[currentIndex].equalsIgnoreCase("Create")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 在 create 之后换行
            breakAfter = 1;
            // Create Procedure
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?procedure", Pattern.CASE_INSENSITIVE), currentIndex, 3, "1")) {
                // Unlike the full pass, no name is needed after the keyword, so "create procedure"
                // already counts as a procedure header.
                beginMasterKeyword("Procedure Header");
                breakInside = 1;
            }
            //  Create Package
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?package", Pattern.CASE_INSENSITIVE), currentIndex, 3, "1")) {
                beginMasterKeyword("Package Header");
                breakInside = 1;
            }
            // Create Function
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?function", Pattern.CASE_INSENSITIVE), currentIndex, 3, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
            // Create ALGORITHM = MERGE
            if (findAndRecordTokenCount(Pattern.compile("^create +(or +replace +)?ALGORITHM *= *MERGE", Pattern.CASE_INSENSITIVE), currentIndex, 6, "1")) {
                beginMasterKeyword("Function Header");
                breakInside = 1;
            }
        }
        // Function 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Function")) {
            beginMasterKeyword("Function Header");
            // 再次遇到 function 时，恢复原始缩进
            if (functionSeen) {
                alignCountB = 1;
                inProcBody = false;
            }
            functionSeen = true;
            alignCountE = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        // Object / Record
        if (tokens[currentIndex].equalsIgnoreCase("Object")
                || tokens[currentIndex].equalsIgnoreCase("Record")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            breakAfter = 1;
        }

        // 被标记的括号内的逗号换行
        if (tokens[currentIndex].equals(",") && brBeforeOpen[bracketIndex[currentIndex]]) {
            if (breakAfterComma2) {
                breakInside = 1;
            }
            if (breakAfterComma) {
                breakAfter = 1;
            }
        }
        // 连接运算符换行
        if (tokens[currentIndex].equalsIgnoreCase("||")) {  // concatenation operator (newline after)
            if (breakAfterConcat2) {
                breakInside = 1;
            }
            if (breakAfterConcat) {
                breakAfter = 1;
            }
        }

        // PROCEDURE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Procedure")) {
            beginMasterKeyword("Procedure Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }
        //Package 关键字
        if (tokens[currentIndex].equalsIgnoreCase("package")
                || (tokens[currentIndex].toLowerCase().startsWith("package."))) {
            beginMasterKeyword("Package Header");
            alignCountE = 1;
            alignCountB = 1;
            if (!blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                    breakAfter = 1;
                }
            }
            if (inProcBody) {
                alignCountB = 1;
                inProcBody = false;
            }
        }

        // IF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }

        }

        // Repeat 关键字
        if (tokens[currentIndex].equalsIgnoreCase("Repeat")) {
            // REPEAT is handled only in the basic pass, while the full pass handles WHILE and DO.
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }


        // TYPE 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("declare")) {
                alignCountB = 1;
            }
        }

        // loop 关键字（Oracle）
        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakInside = 1;
                breakAfter = 1;
            }
        }
        // declare 关键字
        if (tokens[currentIndex].equalsIgnoreCase("declare")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // return 关键字
        if (tokens[currentIndex].equalsIgnoreCase("return")) {
            // Only RETURN is accepted here, while the full pass also accepts RETURNS.
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
        }
        // BEGIN 关键字
        if (tokens[currentIndex].equalsIgnoreCase("begin")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            // 离开声明区
            if (inProcBody) {
                inProcBody = false;
            }

            // 如果 begin 前不是 then/else，则缩进
            if (!blockType.equalsIgnoreCase("then")
                    && !blockType.equalsIgnoreCase("else") && !blockType.equalsIgnoreCase("elsif")
                    && !blockType.equalsIgnoreCase("elseif")) {
                alignCountB = 1;
            }
            // 在 begin 前后添加换行
            breakInside = 1;
            breakAfter = 1;
        }

        // Declare section keyword such as IS / AS
        if ((tokens[currentIndex].equalsIgnoreCase("is")
                || tokens[currentIndex].equalsIgnoreCase("as"))
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Null") // TYPE xyz IS NOT NULL
                && !nextTokenAfter(currentIndex).equalsIgnoreCase("Not")
                && !brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("Cast")) {
            beginMasterKeyword(tokens[currentIndex]);
            inProcBody = true;
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // Oracle EXCEPTION
        if (tokens[currentIndex].equalsIgnoreCase("Exception")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountE = 1;
            alignCountB = 1;
            breakInside = 1;
            breakAfter = 1;
        }
        // END 关键字
        if (tokens[currentIndex].equalsIgnoreCase("end")) {
            beginMasterKeyword(tokens[currentIndex]);
            alignCountB = 1;
            breakAfter = 1;
        }
        // CASE（表达式），用于 case...end
        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(currentIndex).equalsIgnoreCase("end")) {
                alignCountE = 1;
                breakAfter = 1;
            }
        }
        // WHEN 关键字（case...when）
        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            alignCountE = 1;
            alignCountB = 1;
        }

        // FOR 关键字
        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            beginMasterKeyword(tokens[currentIndex]);
        }
        // THEN（IF..then）关键字
        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
        // IN、OUT、INOUT（过程/函数参数）关键字
        if (tokens[currentIndex].equalsIgnoreCase("in")
                || tokens[currentIndex].equalsIgnoreCase("out")
                || tokens[currentIndex].equalsIgnoreCase("inout")) {
            // Unlike the full pass, the parameter mode becomes a master keyword here and
            // inOutParamFlags is not set.
            beginMasterKeyword(tokens[currentIndex]);
        }
        // ELSE 关键字
        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            breakInside = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // ELSIF、ELSEIF 关键字
        if (tokens[currentIndex].equalsIgnoreCase("elseif")
                || tokens[currentIndex].equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);
            breakAfter = 1;
            // The basic pass also breaks inside on ELSIF/ELSEIF, which the full pass does not.
            breakInside = 1;
            alignCountE = 1;
            alignCountB = 1;
        }
        // 分号
        if (isSemicolon(tokens[currentIndex])) {
            beginMasterKeyword(tokens[currentIndex]);
            breakInside = 1;
        }
    }// ~~
    protected boolean formatted = false;
    boolean enabled;
    int position;
    short initialSize = 16;
    int presetValue = 103;
    short[] tokenLevels;
    int[] tokenPositions;
    short[] tokenIndents;
    boolean processing;
    StringBuilder output;
    boolean[] markedTokens;
    boolean[] selectedTokens;
    boolean[] extraFlags;
    boolean[] statementKeyword;
    boolean[] closesList;
    boolean[] inlineKeyword;

    /**
     * These fields are per-token layout amounts that the handlers set. A value of 1 means one line
     * break or one indent level, and END can set alignCountB to 2.
     */
    short headerIndent;
    short alignCountC;
    short alignCountD;
    boolean inPrintStatement;

    int lineCount;
    boolean atLineStart;

    boolean indentSQLBracket;
    boolean wrapCastArgs;
    boolean indentAfterSelectFlag;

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
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            // After END, the LOOP stays on END's line, as in END LOOP.
            if (!findPreviousCodeToken(this.currentIndex).equalsIgnoreCase("end")) {
                this.breakAfter = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("while")) {
            beginMasterKeyword(tokens[currentIndex]);
            if (!findPreviousCodeToken(this.currentIndex).equalsIgnoreCase("end")) {
                this.breakAfter = 1;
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
                this.alignCountB = 2;
            } else {
                beginMasterKeyword(tokens[currentIndex]);
                this.alignCountB = 1;
            }
            this.breakAfter = 1;
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("For")) {
            beginMasterKeyword(tokens[currentIndex]);
        }

        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);
            // After END, the CASE stays on END's line and gets no indent, as in END CASE.
            if (!findPreviousCodeToken(this.currentIndex).equalsIgnoreCase("end")) {
                this.alignCountE = 1;
                this.breakAfter = 1;
            }
        }

        // WHEN outdents and then indents by one, so consecutive WHEN clauses start at the same
        // column.
        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
            this.alignCountE = 1;
            this.alignCountB = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Begin") || tokens[currentIndex].equalsIgnoreCase("Begin Catch")
                || tokens[currentIndex].equalsIgnoreCase("Begin Try")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.alignCountE = 1;
            this.breakAfter = 1;
            this.breakInside = 1;
        }

        // This gets a break but no indent, unlike Begin, so the statements that follow keep their
        // level.
        if (tokens[currentIndex].equalsIgnoreCase("Begin Tran") || tokens[currentIndex].equalsIgnoreCase("Begin Transaction")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.alignCountE = 0;
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("then")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("else")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.alignCountE = 0;
            this.alignCountB = 0;
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("elseif") || tokens[currentIndex].equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
            this.breakInside = 0;
            this.alignCountE = 1;
            this.alignCountB = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Type")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.alignCountB = 1;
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
            this.alignCountE = 1;
            this.breakInside = 1;
            this.breakAfter = 1;
        }

        // Procedure parameter written with a leading "@"
        if (tokens[currentIndex].startsWith("@") && !this.brSurroundsParms[this.bracketIndex[this.currentIndex]]
                && tokenTexts[currentIndex].equalsIgnoreCase("Procedure Header")) {
            // Each "@" parameter outside a bracketed list starts on its own line. Only the first
            // one adds an indent, and atLineStart keeps later parameters from adding more.
            if (!this.atLineStart) {
                this.atLineStart = true;
                this.alignCountD = 1;
            }
            this.breakAfter = 1;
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
            this.alignCountE = 1;
            this.breakAfter = 1;
        }

        // An EXCEPTION that is directly followed by a semicolon stays in line. Only an EXCEPTION
        // that is followed by more code gets the breaks.
        if (tokens[currentIndex].equalsIgnoreCase("Exception") && !isSemicolon(nextTokenAfter(this.currentIndex))) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakInside = 1;
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("in")) {
            beginMasterKeyword(tokens[currentIndex]);
        }

        if (tokens[currentIndex].equalsIgnoreCase("Rollback Transaction")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
            this.breakInside = 1;
        }

        // equalsIgnoreCase makes this match the same token as the "open" check above. It runs
        // after that check and adds the break and the cursor counters.
        if (tokens[currentIndex].equalsIgnoreCase("Open")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
            this.closeCursorCount = 2;
            this.hasCloseCursor = true;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Close") || tokens[currentIndex].equalsIgnoreCase("Deallocate")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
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
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Raiserror")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("exec") || tokens[currentIndex].equalsIgnoreCase("execute")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakAfter = 1;
            // The pattern is anchored at both ends. It accepts only EXEC or EXECUTE followed by a
            // single name, which may be qualified, quoted or bracketed (for example EXEC dbo.[p]).
            // The arguments then start on a new line one level in, and atLineStart marks that
            // indent so it can be taken back at the list end.
            Pattern pExec = Pattern.compile("^(EXEC|EXECUTE) +\"?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*\"?$",
                    2);
            if (findAndRecordTokenCount(pExec, this.currentIndex, 1, "1")) {
                this.breakInside = 1;
                this.alignCountE = 1;
                clearLineBreakFlag();
                this.atLineStart = true;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("with execute as")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("grant execute")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakAfter = 1;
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
            this.breakAfter = 1;
            this.alignCountE = 0;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Declare")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.inPrintStatement = true;
            this.lineCount = this.brLevel[this.bracketIndex[this.currentIndex]];
            this.atLineStart = false;
            this.breakAfter = 1;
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
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("return") || tokens[currentIndex].equalsIgnoreCase("returns")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("GO")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.headerIndent = 0;
            this.breakAfter = 1;
            this.breakInside = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Return")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
            this.breakInside = 0;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Commit")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.breakAfter = 1;
            this.breakInside = 0;
        }

        // The two options are independent. If both are set, OR gets a line break both before and
        // after it.
        if (tokens[currentIndex].equalsIgnoreCase("or")) {
            if (this.SPlinebreakAfterAND)
                this.breakInside = 1;
            if (this.SPlinebreakBeforeAND)
                this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("and")) {
            if (this.SPlinebreakAfterAND)
                this.breakInside = 1;
            if (this.SPlinebreakBeforeAND)
                this.breakAfter = 1;
        }

        if (tokens[currentIndex].equals(",")) {
            // Comma at the bracket level of the list statement
            if (this.inPrintStatement && this.brLevel[this.bracketIndex[this.currentIndex]] == this.lineCount) {
                if (this.breakAfterComma2) {
                    this.breakInside = 1;
                    // The first list comma adds one indent and sets atLineStart. Later commas in
                    // the same statement see the flag and do not stack further indents.
                    if (!this.atLineStart) {
                        this.alignCountE = 1;
                        this.atLineStart = true;
                    }
                }
                if (this.breakAfterComma) {
                    this.breakAfter = 1;
                    if (!this.atLineStart) {
                        this.alignCountD = 1;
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
            // A breakAfter of 0 keeps the semicolon on the line of the statement it ends. The
            // break comes after it.
            this.breakAfter = 0;
            this.breakInside = 1;
        }
    }

    private void handleListEnd() {
        // This looks at the position after the current token. When that token closes the list and
        // a list indent is still in effect, it removes the indent after this token and clears the
        // flag, so the indent is undone only once.
        if (this.closesList[findNextTokenPosAfter(this.currentIndex)] && this.atLineStart) {
            this.atLineStart = false;
            this.alignCountC = 1;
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
                this.breakAfter = 1;
                this.alignCountE = 1;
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
            this.alignCountE = 1;
            this.breakAfter = 1;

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
                this.alignCountB = 1;
                this.inProcBody = false;
            }
            this.functionSeen = true;
            this.alignCountE = 1;
            if (!this.blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(this.currentIndex)
                        .equalsIgnoreCase("end"))
                    this.breakAfter = 1;
            }
            // A header that comes while inside a body outdents once and leaves the body state.
            if (this.inProcBody) {
                this.alignCountB = 1;
                this.inProcBody = false;
            }
        }


        if (tokens[currentIndex].equalsIgnoreCase("Object") || tokens[currentIndex].equalsIgnoreCase("Record")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.alignCountE = 1;

            this.breakAfter = 1;
        }


        if (tokens[currentIndex].equals(",")
                && this.brBeforeOpen[this.bracketIndex[this.currentIndex]]) {
            if (this.breakAfterComma2)
                this.breakInside = 1;
            if (this.breakAfterComma)
                this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("||")) {
            if (this.breakAfterConcat2)
                this.breakInside = 1;
            if (this.breakAfterConcat)
                this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("Procedure")) {
            beginMasterKeyword("Procedure Header");

            this.alignCountE = 1;
            this.alignCountB = 1;
            // When blockType is Member, no break is forced before the header. Otherwise the break
            // is skipped after END.
            if (!this.blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(this.currentIndex)
                        .equalsIgnoreCase("end"))
                    this.breakAfter = 1;
            }
            if (this.inProcBody) {
                this.alignCountB = 1;
                this.inProcBody = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("package")
                || tokens[currentIndex].toLowerCase().startsWith("package.")) {
            beginMasterKeyword("Package Header");

            this.alignCountE = 1;
            this.alignCountB = 1;
            if (!this.blockType.equalsIgnoreCase("Member")) {
                if (!findPreviousCodeToken(this.currentIndex)
                        .equalsIgnoreCase("end"))
                    this.breakAfter = 1;
            }
            if (this.inProcBody) {
                this.alignCountB = 1;
                this.inProcBody = false;
            }
        }


        if (tokens[currentIndex].equalsIgnoreCase("If")) {
            beginMasterKeyword(tokens[currentIndex]);
            String lastToken = findPreviousCodeToken(this.currentIndex);
            if (!lastToken.equalsIgnoreCase("end") &&
                    !lastToken.equalsIgnoreCase("continue") &&
                    !lastToken.equalsIgnoreCase("exit")) {
                this.alignCountE = 1;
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
                this.alignCountE = 1;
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
                this.alignCountB = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("loop")) {
            beginMasterKeyword(tokens[currentIndex]);
            String lastToken = findPreviousCodeToken(this.currentIndex);
            if (!lastToken.equalsIgnoreCase("end") &&
                    !lastToken.equalsIgnoreCase("continue") &&
                    !lastToken.equalsIgnoreCase("exit")) {
                this.alignCountE = 1;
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
                this.alignCountE = 1;
            } else {
                this.isInformixKeyword[this.currentIndex] = false;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("declare")) {
            beginMasterKeyword(tokens[currentIndex]);
        }

        if (tokens[currentIndex].equalsIgnoreCase("return") || tokens[currentIndex].equalsIgnoreCase("returns")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("define")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("begin")) {
            beginMasterKeyword(tokens[currentIndex]);


            this.alignCountE = 1;
            if (this.inProcBody) {
                this.inProcBody = false;
            }
            // A BEGIN that comes straight after THEN, ELSE, ELSIF or ELSEIF keeps the indent of
            // that branch. Otherwise it outdents to line up with the enclosing header.
            if (!this.blockType.equalsIgnoreCase("then") &&
                    !this.blockType.equalsIgnoreCase("else") &&
                    !this.blockType.equalsIgnoreCase("elsif") &&
                    !this.blockType.equalsIgnoreCase("elseif")) {
                this.alignCountB = 1;
            }
            this.breakInside = 1;

            this.breakAfter = 1;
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
                this.alignCountE = 1;
                this.alignCountB = 1;
                this.breakInside = 1;
                this.breakAfter = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("Exception")) {
            beginMasterKeyword(tokens[currentIndex]);
            this.alignCountE = 1;
            this.alignCountB = 1;
            this.breakInside = 1;
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("end")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.alignCountB = 1;
            this.breakAfter = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("case")) {
            beginMasterKeyword(tokens[currentIndex]);

            if (!findPreviousCodeToken(this.currentIndex)
                    .equalsIgnoreCase("end")) {
                this.alignCountE = 1;
                this.breakAfter = 1;
            }
        }

        if (tokens[currentIndex].equalsIgnoreCase("when")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakAfter = 1;
            this.alignCountE = 1;
            this.alignCountB = 1;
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
                    this.alignCountE = 1;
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

            this.breakAfter = 1;
            this.breakInside = 1;

            this.alignCountE = 1;
            this.alignCountB = 1;
        }

        if (tokens[currentIndex].equalsIgnoreCase("elseif") || tokens[currentIndex]
                .equalsIgnoreCase("elsif")) {
            beginMasterKeyword(tokens[currentIndex]);

            this.breakAfter = 1;

            this.alignCountE = 1;
            this.alignCountB = 1;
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

            this.breakAfter = 1;
        }
    }

    private void handleParenthesis() {
        // Brackets inside comment tokens do not change the indent.
        if (!this.isComment[this.currentIndex]) {
            if (tokens[currentIndex].equals(")")) {
                // This outdents by the same amount that the matching "(" stored in bracketIndentC.
                // For example, if "(" indented by 1 before, ")" outdents by 1 after.
                if (this.brAddedBreak[this.bracketIndex[this.currentIndex]])
                    this.alignCountC = this.bracketIndentC[this.bracketIndex[this.currentIndex]];
            }
            if (tokens[currentIndex].equals("(")) {
                if (this.databaseType.equalsIgnoreCase("Oracle")) {
                    if (this.brPrecedingT[this.bracketIndex[this.currentIndex]]
                            .equalsIgnoreCase("decode")) {
                        this.alignCountE = 1;
                    }
                }
                // A bracket after a SQL keyword is indented only when it does not open a SELECT.
                if (this.brAfterSQLMasterKeyword[this.bracketIndex[this.currentIndex]] &&
                        !isSelectKeyword(nextNonCommentToken(this.currentIndex))) {

                    this.alignCountE = 1;
                }
                if (this.brAfterInsertValuesKeyword[this.bracketIndex[this.currentIndex]] &&
                        !isSelectKeyword(nextNonCommentToken(this.currentIndex)) && this.indentInsertBracket) {

                    this.alignCountE = 1;
                }
                if (this.brAfterClose[this.bracketIndex[this.currentIndex]]) {

                    this.alignCountE = 1;
                }
                if (this.brSurroundsSQL[this.bracketIndex[this.currentIndex]] && this.indentSQLBracket)
                    this.alignCountE = 1;

                if (this.dialectSkipFlags[this.currentIndex] &&
                        this.brSurroundsCondition[this.bracketIndex[this.currentIndex]] &&
                        this.wrapCastArgs)
                    this.alignCountE = 1;
                if (!this.dialectSkipFlags[this.currentIndex] &&
                        this.brSurroundsCondition[this.bracketIndex[this.currentIndex]] &&
                        this.SPindentConditionBr)
                    this.alignCountE = 1;
                if (!this.dialectSkipFlags[this.currentIndex] &&
                        this.brSurroundsParms[this.bracketIndex[this.currentIndex]] &&
                        this.SPindentParmBracket)
                    this.alignCountE = 1;
                if (this.brAddedBreak[this.bracketIndex[this.currentIndex]]) {
                    if (this.caseIndentFlag)
                        this.alignCountE = 1;
                    // When the bracket follows a comma, the comma has already broken the line, so
                    // no extra indent is added before it.
                    if (this.linebreakBeforeOpenCaseBracket &&
                            !previousNonEmptyToken(this.currentIndex).equals(",")) {
                        this.alignCountD = 1;
                        this.bracketIndentC[this.bracketIndex[this.currentIndex]] = this.alignCountD;
                    }
                }
            }


            if (this.isFunctionCall[this.currentIndex]) {
                // A function-call token indents by 2 instead of 1 when indentAfterSelectFlag is
                // set.
                if (this.indentAfterSelectFlag) {
                    this.alignCountE = 2;
                } else {
                    this.alignCountE = 1;
                }
            }
        }


        // Inside a condition, the end of a statement does not outdent.
        if (this.endsStatement[this.currentIndex] && !this.inCondition) {
            this.alignCountB = 1;
        }


        if (this.alignFlags[this.currentIndex]) {
            // Within a condition, the outdent is skipped only for a ")" that closes a bracket
            // around SQL.
            if (this.inCondition &&
                    (!tokens[currentIndex].equals(")") || !this.brSurroundsSQL[this.bracketIndex[this.currentIndex]])) {
                this.alignCountC = 1;
            }
            if (this.inParenGroup &&
                    this.commaAlignFlag[this.currentIndex]) {
                // The outdent adds to the one set above. With both a condition and comma alignment
                // in effect, the result is 1 + 1 = 2.
                this.alignCountC = (short) (this.alignCountC + 1);
            }
        }
    }
    boolean processedFlag;
    int defaultLimit = 103;
    short[] lineOffsets;
    int[] tokenEndPositions;
    String infoMessages;
    boolean[] keywordFlags;
    boolean[] literalFlags;
    boolean[] numberFlags;
    boolean[] operatorFlags;
    boolean[] identifierFlags;
    boolean[] hintFlags;
    boolean[] bindVariableFlags;
    boolean[] quotedFlags;
    boolean[] blockStartFlags;
    boolean[] statementStartFlags;
    boolean[] shortSqlStart;
    int tokenCnt;
    short currentIndent;
    short extraIndent;
    short alignLimit;
    short requestedBreaks;
    int baseColumn;
    short markIndent;
    boolean compactSpacing;
    int maxLineLength;
    boolean breakAfterOpenFlag;
    boolean breakBeforeStructureConditionBr;
    boolean closeBracketBreakFlag;
    boolean closeBracketSpaceFlag;
    boolean closeAndBreakFlag;
    boolean closeAndSpaceFlag;
    boolean andBreakFlag;
    boolean thenBreakFlag;
    boolean whenBreakFlag;
    boolean andOrCaseFlag;
    boolean elseBreakFlag;
    boolean newLineBeforeOn;
    boolean alignBreakFlag;
    boolean spacesPerLevelDynamicWanted;

    private void adjustLineBreaks()
    {

        // The token at index 1 starts with one break. Rules below may still clear it.
        if ( currentIndex == 1 )
        {
            breakAfter = 1;
        }

        if ( aliasFlags2[currentIndex]
                && breakAfter > 0
                && !shortSqlStart[currentIndex]
                && !( catchFlags[currentIndex] && commentCounts[currentIndex] > 0 )
                && !commentEnd[previousTokenPos( currentIndex )] )
        {
            breakAfter = 0;
        }

        if ( isFunctionCall[currentIndex] && !isComment[currentIndex] && findPreviousCodeToken(currentIndex).equals("(") && !isCompact )
        {
            breakAfter = 0;
        }

        // requestedBreaks can only raise a break count that is already non-zero. It never turns a
        // token that stays on the line into a new line.
        if ( breakAfter > 0 && requestedBreaks > breakAfter )
        {
            breakAfter = requestedBreaks;
        }

        if ( clauseEndFlag[currentIndex] )
        {
            breakInside = 0;
        }

        // Inside a join, breaks are dropped unless newLineBeforeOn is set. A break is kept only if
        // the previous token ended a statement.
        if ( isInJoin[currentIndex] && !endsStatement[currentIndex] && ( breakInside > 0 || breakAfter > 0 ) && !newLineBeforeOn && !commentFlags2[currentIndex] )
        {
            breakInside = 0;
            if ( !endsStatement[previousTokenPos( currentIndex )] )
            {
                breakAfter = 0;
            }
        }

        // The open-bracket rules below run in sequence, and each matching bracket category
        // overwrites breakAfter and breakInside. A later block, such as the condition rules, wins
        // over an earlier one, so reordering the blocks changes the output.
        if ( tokens[currentIndex].equals("(") && !commentFlags2[currentIndex] )
        {
            boolean l_brAfterStructureKeyword = false;
            // Wrapping the token in "@" matches whole entries of clauseKeywords. For example
            // "@where@" is found, but a partial word inside an entry is not. When true, several
            // branches below leave breakAfter as the clause keyword set it.
            if ( containsKeyword( "@" + previousNonEmptyToken(currentIndex) + "@", clauseKeywords ) )
            {
                l_brAfterStructureKeyword = true;
            }

            if ( brAfterClose[bracketIndex[currentIndex]] )
            {
                breakAfter = 1;
                breakInside = 1;
            }

            if ( brSurroundsSQL[bracketIndex[currentIndex]] )
            {
                if ( isCompact )
                {
                    breakInside = 1;
                }
                else
                {
                    breakInside = 0;
                }

                if ( !l_brAfterStructureKeyword )
                {
                    if ( breakAfterOpenFlag )
                    {
                        breakAfter = 1;
                    }
                    else
                    {
                        breakAfter = 0;
                    }
                }

                if ( !breakAfterComma2 && findPreviousToken(currentIndex).equals(",") )
                {
                    breakAfter = 0;
                }
            }

            if ( brAfterSQLMasterKeyword[bracketIndex[currentIndex]] )
            {
                breakAfter = 1;
                breakInside = 1;
            }

            if ( brAfterInsertValuesKeyword[bracketIndex[currentIndex]] )
            {
                if ( linebreakBeforeOpenInsertBracket )
                {
                    breakAfter = 1;
                }
                if ( linebreakAfterOpenInsertBracket )
                {
                    breakInside = 1;
                }
            }

            if ( brSurroundsParms[bracketIndex[currentIndex]] )
            {
                if ( SPlinebreakAfterParmBracket )
                {
                    breakInside = 1;
                }
                else
                {
                    breakInside = 0;
                }
                if ( SPlinebreakBeforeParmBracket )
                {
                    breakAfter = 1;
                }
                else
                {
                    breakAfter = 0;
                }
            }

            if ( brAddedBreak[bracketIndex[currentIndex]] && !breakAfterComma2 )
            {
                if ( findPreviousToken(currentIndex).equals(",") )
                {
                    breakAfter = 0;
                }
            }
            // If the bracket follows a clause keyword, or follows a comma while breakAfterComma2
            // is set, the current breakAfter is kept. Otherwise it is cleared.
            if ( brAddedBreak[bracketIndex[currentIndex]] && !breakInsideCase )
            {
                breakInside = 0;
                if ( l_brAfterStructureKeyword || ( breakAfterComma2 && findPreviousToken(currentIndex).equals(",") ) )
                {
                }
                else
                {
                    breakAfter = 0;
                }
            }

            if ( brAddedBreak[bracketIndex[currentIndex]] && breakInsideCase )
            {
                if ( linebreakAfterOpenCaseBracket )
                {
                    breakInside = 1;
                }
                else
                {
                    breakInside = 0;
                }
                if ( !l_brAfterStructureKeyword )
                {
                    if ( linebreakBeforeOpenCaseBracket )
                    {
                        breakAfter = 1;
                    }
                    else
                    {
                        breakAfter = 0;
                    }
                }
            }

            if ( brSurroundsCondition[bracketIndex[currentIndex]] )
            {
                // This condition and the next are exact complements, so breakInside is always set
                // here, from andBreakFlag or from SPlinebreakBeforeConditionBr.
                if ( ( dialectSkipFlags[currentIndex] && andBreakFlag ) || ( !dialectSkipFlags[currentIndex] && SPlinebreakBeforeConditionBr ) )
                {
                    breakInside = 1;
                }
                if ( ( dialectSkipFlags[currentIndex] && !andBreakFlag ) || ( !dialectSkipFlags[currentIndex] && !SPlinebreakBeforeConditionBr ) )
                {
                    breakInside = 0;
                }
                if ( !aliasFlags[currentIndex] )
                {
                    if ( dialectSkipFlags[currentIndex] && !l_brAfterStructureKeyword )
                    {
                        if ( breakBeforeStructureConditionBr )
                        {
                            breakAfter = 1;
                        }
                        // Without the break option, the break is cleared unless the bracket
                        // follows AND or OR, which keeps its own line break.
                        if ( !breakBeforeStructureConditionBr && !previousNonEmptyToken(currentIndex).equalsIgnoreCase("AND") && !previousNonEmptyToken(currentIndex).equalsIgnoreCase("OR") )
                        {
                            breakAfter = 0;
                        }
                    }
                    if ( !dialectSkipFlags[currentIndex] )
                    {
                        if ( SPlinebreakAfterConditionBr)
                        {
                            breakAfter = 1;
                        }
                        if ( !SPlinebreakAfterConditionBr && !previousNonEmptyToken(currentIndex).equalsIgnoreCase("AND") && !previousNonEmptyToken(currentIndex).equalsIgnoreCase("OR") )
                        {
                            breakAfter = 0;
                        }
                    }
                }
                // In a CASE context, a condition bracket breaks only if both breakInsideCase and
                // whenBreakFlag are set.
                if ( aliasFlags[currentIndex] && ( ( !breakInsideCase || !whenBreakFlag ) ) )
                {
                    breakAfter = 0;
                    breakInside = 0;
                }
            }
        }

        if ( tokens[currentIndex].equals(")") && !commentFlags2[currentIndex] )
        {

            if ( brAfterClose[bracketIndex[currentIndex]] )
            {
                breakAfter = 1;
                breakInside = 1;
            }

            if ( brSurroundsSQL[bracketIndex[currentIndex]] )
            {
                if ( closeBracketBreakFlag )
                {
                    breakAfter = 1;
                }
                else
                {
                    breakAfter = 0;
                }
                if ( closeBracketSpaceFlag )
                {
                    breakInside = 1;
                }
                else
                {
                    breakInside = 0;
                }
            }

            if ( brAfterSQLMasterKeyword[bracketIndex[currentIndex]] )
            {
                breakAfter = 1;
                breakInside = 1;
            }

            if ( brAfterInsertValuesKeyword[bracketIndex[currentIndex]] )
            {
                if ( conditionBreakFlag )
                {
                    breakAfter = 1;
                }
                if ( conditionSpaceFlag )
                {
                    breakInside = 1;
                }
            }

            if ( brSurroundsCondition[bracketIndex[currentIndex]] )
            {
                if ( ( dialectSkipFlags[currentIndex] && closeAndBreakFlag ) || ( !dialectSkipFlags[currentIndex] && SPlinebreakBeforeCloseConditionBr) )
                {
                    breakAfter = 1;
                }
                else
                {
                    breakAfter = 0;
                }
                if ( ( dialectSkipFlags[currentIndex] && closeAndSpaceFlag ) || ( !dialectSkipFlags[currentIndex] && SPlinebreakAfterCloseConditionBr) )
                {
                    breakInside = 1;
                }
                else
                {
                    breakInside = 0;
                }
            }

            if ( brSurroundsParms[bracketIndex[currentIndex]] )
            {
                if ( closeParmBracketBreakFlag )
                {
                    // A closing parameter bracket breaks only if its bracket received line breaks
                    // or the open side breaks inside. A one-line parameter list stays closed on
                    // the same line.
                    if ( bracketEndIndent[bracketIndex[currentIndex]] == 0 && !SPlinebreakAfterParmBracket )
                    {
                        breakAfter = 0;
                    }
                    else
                    {
                        breakAfter = 1;
                    }
                }
                else
                {
                    breakAfter = 0;
                }

            }

            if ( brAddedBreak[bracketIndex[currentIndex]] && breakInsideCase )
            {
                if ( closeValuesBreakFlag )
                {
                    breakAfter = 1;
                }
                else
                {
                    breakAfter = 0;
                }
                if ( closeValuesSpaceFlag )
                {
                    breakInside = 1;
                }
                else
                {
                    breakInside = 0;
                }
            }
        }

        // The CASE rules come last so they override whatever the bracket rules decided for tokens
        // inside a CASE expression.
        if ( aliasFlags[currentIndex] )
        {
            if ( !breakInsideCase )
            {
                if ( caseStructureFlag[currentIndex] )
                {
                    breakInside = 0;

                    // A CASE directly after a comma keeps its break when breakAfterComma2 is set.
                    // The check further down clears it when that flag is off.
                    if ( breakAfterComma2 && tokens[currentIndex].equalsIgnoreCase("Case") && previousNonEmptyToken(currentIndex).equals(",") )
                    {
                    }
                    else
                    {
                        breakAfter = 0;
                    }
                }
                if ( tokens[currentIndex].equalsIgnoreCase("and") || tokens[currentIndex].equalsIgnoreCase("Or") )
                {
                    breakAfter = 0;
                    breakInside = 0;
                }
            }

            if ( breakInsideCase )
            {
                if ( caseStructureFlag[currentIndex] && tokens[currentIndex].equalsIgnoreCase("When") && !whenBreakFlag )
                {
                    breakAfter = 0;
                }
                if ( caseStructureFlag[currentIndex] && tokens[currentIndex].equalsIgnoreCase("Then") && !thenBreakFlag )
                {
                    breakAfter = 0;
                }
                if ( caseStructureFlag[currentIndex] && tokens[currentIndex].equalsIgnoreCase("Else") && !elseBreakFlag )
                {
                    breakAfter = 0;
                }
                if ( ( tokens[currentIndex].equalsIgnoreCase("and") || tokens[currentIndex].equalsIgnoreCase("Or") ) && !andOrCaseFlag )
                {
                    breakAfter = 0;
                }
            }

            if ( tokens[currentIndex].equalsIgnoreCase("Case") && ( !breakAfterComma2 && findPreviousCodeToken(currentIndex).equals(",") ) )
            {
                breakAfter = 0;
            }

        }

    }

    // Handle line breaks based on previous token
    private void adjustBreakFromPreviousToken()
    {
        if ( inBrackets && dialectSkipFlags[currentIndex] )
        {
            breakInside = 0;
            breakAfter = 0;
        }

        if ( !inBrackets )
        {
            int l_lastPos = previousTokenPos( currentIndex );
            if ( blockCommentEndFlag[l_lastPos] && breakAfter == 0 )
            {
                breakAfter = 1;
            }

            if ( breakBeforeToken[l_lastPos] && commentCounts[currentIndex] > 0 )
            {
                if ( alignIndentFlag )
                {
                    breakAfter = commentCounts[currentIndex];
                }
                else
                {
                    breakAfter = 1;
                }
            }
            if ( breakBeforeToken[l_lastPos] && keepSelectFlag && breakAfter == 0 )
            {
                breakAfter = 1;
            }
        }
    }

    private void updateIndentLevel()
    {
        if ( ( tokens[currentIndex].equals("(") && !isComment[currentIndex] ) || startsVirtualBracket[currentIndex] )
        {
            // The indent at the opening bracket is saved per bracketIndex so the matching ")",
            // which shares that index, can restore it.
            brPrimaryIndentFromLastToken[bracketIndex[currentIndex]] = currentIndent;
            brLevelIndent[bracketIndex[currentIndex]] = tokenIndent[currentIndex];
        }

        // The net change is in whole align units. With alignLimit 7, alignCountD 1 and alignCountB
        // 0, the indent grows by 7 and tokenIndent by 1. Both are then clamped at zero.
        currentIndent += alignCountD * alignLimit;
        currentIndent -= alignCountB * alignLimit;
        tokenIndent[currentIndex] = (short) (tokenIndent[currentIndex] + alignCountD - alignCountB);
        if ( currentIndent < 0 )
        {
            currentIndent = 0;
        }
        if ( tokenIndent[currentIndex] < 0 )
        {
            tokenIndent[currentIndex] = 0;
        }

        if ( !blockCommentEndFlag[currentIndex] && tokens[currentIndex].equals(")") )
        {
            // A closing bracket never dedents below the indent recorded for its statement in
            // tokenKinds[sqlIndex].
            if ( currentIndent < tokenKinds[sqlIndex[currentIndex]] )
            {
                currentIndent = tokenKinds[sqlIndex[currentIndex]];
            }
        }

        if ( !commentFlags2[currentIndex] )
        {
            if ( tokens[currentIndex].equals("(") )
            {
                if ( brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] )
                {
                    if ( !brSurroundsParms[bracketIndex[currentIndex]] )
                    {
                        // Cursor alignment puts following lines under the text after "(". For
                        // example, baseColumn 10, "(" of length 1 and 1 space give 12. Parameter
                        // brackets use one column less, giving 11.
                        currentIndent = (short) (baseColumn + tokens[currentIndex].length() + spacesAfter[currentIndex] );
                    }
                    else
                    {
                        currentIndent = (short) (baseColumn + tokens[currentIndex].length() + spacesAfter[currentIndex] - 1);
                    }
                }
                brPrimaryIndent[bracketIndex[currentIndex]] = currentIndent;
            }

            if ( isSemicolon(tokens[currentIndex]) && completeSqlEnd[currentIndex] )
            {
                currentIndent = tokenKinds[sqlIndex[currentIndex]];
            }

            if ( tokens[currentIndex].equals(")") )
            {
                currentIndent = brPrimaryIndent[bracketIndex[currentIndex]];
                // A closing bracket takes the indent level of the token that preceded its opening
                // bracket.
                tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
            }

            if ( startsVirtualBracket[currentIndex] || ( tokens[currentIndex].equals("(") && brSurroundsSQL[bracketIndex[currentIndex]] ) )
            {
                // For a bracket around a subquery, this replaces the cursor indent stored just
                // above with the indent saved when the bracket opened. The matching ")" then
                // returns to the outer level rather than to the bracket's column.
                brPrimaryIndent[bracketIndex[currentIndex]] = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
            }

            // The first function call of a statement records its indent. A stored 0 counts as
            // unset, so an indent of 0 can be overwritten later.
            if ( isFunctionCall[currentIndex] && tokenKinds[sqlIndex[currentIndex]] == 0 )
            {
                tokenKinds[sqlIndex[currentIndex]] = currentIndent;
            }
            if ( flagBq[currentIndex] )
            {
                markIndent = currentIndent;
            }
        }
    }

    private void adjustSpacingAroundTokens()
    {
        // An empty token moves currentIndex itself forward to the next token, so the caller's
        // position changes here.
        if ( tokens[currentIndex].equals("") )
        {
            currentIndex = findNextTokenPos( currentIndex + 1 );
        }
        int l_nextPos = findNextTokenPosAfter( currentIndex );
        if ( !isComment[currentIndex] || blockEndFlags[currentIndex] || finallyFlags[currentIndex] || commentOrHintToken[currentIndex] || dotFlag[currentIndex] )
        {
            // Compacting runs first. The bracket, comma and operator styles below may still set
            // the count to 0 or 1.
            if ( compactSpacing && spacesAfter[currentIndex] > 1 )
            {
                spacesAfter[currentIndex] = 1;
            }
            if ( isSemicolon(tokens[currentIndex])&& !databaseType.equalsIgnoreCase("MYSQL") )
            {
            }

            // Each style sets the spacing of both the current token and the next code token, so it
            // applies on both sides of the symbol.
            if ( bracketSpaces.equalsIgnoreCase("noSpacesAroundBracket") )
            {
                if ( tokens[currentIndex].equalsIgnoreCase("(") )
                {
                    spacesAfter[l_nextPos] = 0;
                    spacesAfter[currentIndex] = 0;
                }
                if ( tokens[currentIndex].equalsIgnoreCase(")") )
                {
                    spacesAfter[l_nextPos] = 1;
                    spacesAfter[currentIndex] = 0;
                }
            }
            if ( bracketSpaces.equalsIgnoreCase("oneSpaceInsideBracket") )
            {
                if ( tokens[currentIndex].equalsIgnoreCase("(") )
                {
                    spacesAfter[l_nextPos] = 1;
                    spacesAfter[currentIndex] = 0;
                }
                if ( tokens[currentIndex].equalsIgnoreCase(")") )
                {
                    spacesAfter[currentIndex] = 1;
                }
            }
            if ( bracketSpaces.equalsIgnoreCase("oneSpaceOutsideBracket") )
            {
                if ( tokens[currentIndex].equalsIgnoreCase("(") )
                {
                    spacesAfter[l_nextPos] = 0;
                    spacesAfter[currentIndex] = 1;
                }
                if ( tokens[currentIndex].equalsIgnoreCase(")") )
                {
                    spacesAfter[currentIndex] = 0;
                    spacesAfter[l_nextPos] = 1;
                }
            }
            if ( bracketSpaces.equalsIgnoreCase("oneSpaceAroundBracket") )
            {
                if ( tokens[currentIndex].equalsIgnoreCase("(") || tokens[currentIndex].equalsIgnoreCase(")") )
                {
                    spacesAfter[l_nextPos] = 1;
                    spacesAfter[currentIndex] = 1;
                }
            }
            if ( tokens[currentIndex].equalsIgnoreCase(",") )
            {
                if ( commaSpaces.equalsIgnoreCase("noSpacesAroundComma") )
                {
                    spacesAfter[l_nextPos] = 0;
                    spacesAfter[currentIndex] = 0;
                }
                if ( commaSpaces.equalsIgnoreCase("oneSpaceAfterComma") )
                {
                    spacesAfter[l_nextPos] = 1;
                    spacesAfter[currentIndex] = 0;
                }
                if ( commaSpaces.equalsIgnoreCase("oneSpaceBeforeComma") )
                {
                    spacesAfter[l_nextPos] = 0;
                    spacesAfter[currentIndex] = 1;
                }
                if ( commaSpaces.equalsIgnoreCase("oneSpaceAroundComma") )
                {
                    spacesAfter[l_nextPos] = 1;
                    spacesAfter[currentIndex] = 1;
                }
            }
            // The list includes the arithmetic operators, so the equal-sign style also governs + -
            // * / and **. Any other equalSpaces value leaves spacing unchanged.
            if ( tokens[currentIndex].equalsIgnoreCase("=") || tokens[currentIndex].equalsIgnoreCase(">") || tokens[currentIndex].equalsIgnoreCase("<") || tokens[currentIndex].equalsIgnoreCase("<=") || tokens[currentIndex].equalsIgnoreCase(">=") || tokens[currentIndex].equalsIgnoreCase(":=")
                    || tokens[currentIndex].equalsIgnoreCase("!=") || tokens[currentIndex].equalsIgnoreCase("<>") || tokens[currentIndex].equalsIgnoreCase("=*") || tokens[currentIndex].equalsIgnoreCase(":=") || tokens[currentIndex].equalsIgnoreCase("=:") || tokens[currentIndex].equalsIgnoreCase("*=") || tokens[currentIndex].equalsIgnoreCase("+")
                    || tokens[currentIndex].equalsIgnoreCase("-") || tokens[currentIndex].equalsIgnoreCase("*") || tokens[currentIndex].equalsIgnoreCase("**") || tokens[currentIndex].equalsIgnoreCase("/") )
            {
                if ( equalSpaces.equalsIgnoreCase("noSpacesAroundEqual") )
                {
                    spacesAfter[l_nextPos] = 0;
                    spacesAfter[currentIndex] = 0;
                }
                if ( equalSpaces.equalsIgnoreCase("oneSpaceAroundEqual") )
                {
                    spacesAfter[l_nextPos] = 1;
                    spacesAfter[currentIndex] = 1;
                }
            }
        }
    }

    private void adjustContinuationIndent()
    {
        // The value is reset for every token and is used only for the new lines opened in
        // addLinePositions.
        extraIndent = 0;
        if ( dialectSkipFlags[currentIndex] && !isComment[currentIndex] && breakAfter > 0 )
        {
            int l_tokenLength = tokens[currentIndex].length();
            // The token length is capped at alignLimit - 1, so a hanging comma shifts left by at
            // most one align unit. With a "," it moves left by 2.
            if ( tokens[currentIndex].length() >= alignLimit )
            {
                l_tokenLength = alignLimit - 1;
            }
            if ( tokens[currentIndex].equals(",") && breakAfterComma && brBeforeOpen[bracketIndex[currentIndex]] )
            {
                if ( commaIndentFlag )
                {
                    extraIndent = (short) (extraIndent - l_tokenLength - 1);
                }
            }
            if ( fromSpaceFlag && andFlags[currentIndex] )
            {
                if ( ( tokens[currentIndex].equalsIgnoreCase("AND") || tokens[currentIndex].equalsIgnoreCase("OR") ) && !andOrIgnoreFlag && andOrIndentFlag )
                {
                    // This right-aligns the keyword within one align unit. With alignLimit 7,
                    // "AND" gets 7 - 3 - 1 = 3.
                    extraIndent = (short) (extraIndent + alignLimit - tokens[currentIndex].length() - 1);
                }

                if ( ( isFunctionCall[currentIndex] && ( !indentText.equals("(") || isCompact ) )
                        || isStructureKeyword[currentIndex]
                        || isJoinKeyword[currentIndex]
                        || ( tokens[currentIndex].equalsIgnoreCase("set") && isUpdateKeyword( brSQLMasterKeyword[bracketIndex[currentIndex]] ) ) )
                {
                    extraIndent = (short) (extraIndent + alignLimit - tokens[currentIndex].length() - 1);
                }
                else if ( ( tokens[currentIndex].equalsIgnoreCase("(") && brSurroundsSQL[bracketIndex[currentIndex]] ) )
                {
                    extraIndent = (short) (extraIndent + 1);
                }
                else if ( ( tokens[currentIndex].equalsIgnoreCase(")") && brSurroundsSQL[bracketIndex[currentIndex]] ) )
                {
                    extraIndent = (short) (extraIndent + 1);
                }
            }
            // A continuation after "||" or concat is indented one further align unit, taken either
            // from the previous token or from the current one.
            if ( breakAfterConcat2 && ( previousNonEmptyToken(currentIndex).equals("||") || previousNonEmptyToken(currentIndex).equalsIgnoreCase("concat") ) )
            {
                extraIndent = (short) (extraIndent + alignLimit);
            }
            else if ( breakAfterConcat && (tokens[currentIndex].equals("||") || tokens[currentIndex].equalsIgnoreCase("concat")) )
            {
                extraIndent = (short) (extraIndent + alignLimit);
            }
        }
        if ( !dialectSkipFlags[currentIndex] && !isComment[currentIndex] && breakAfter > 0 )
        {
            if ( tokens[currentIndex].equals(",") && breakAfterComma && brSurroundsParms[bracketIndex[currentIndex]] && SPindentParmBracket )
            {
                // A comma in a parameter list moves two columns left when SPindentParmBracket is
                // set.
                extraIndent = (short) (extraIndent - 2);
            }
        }
    }

    private void resetSpacesAfterBreak()
    {
        if ( inBrackets && dialectSkipFlags[currentIndex] && tokens[currentIndex].equalsIgnoreCase("From") )
        {
            spacesAfter[findNextTokenPosAfter(currentIndex)] = (spacesAfter[findNextTokenPosAfter(currentIndex)] + 1);
        }

        // After a break, leading spaces are dropped because the line indent supplies the column.
        // Block comment tokens are reset only when keepSpacesFlag is set.
        if ( ( !blockCommentToken[currentIndex] || blockCommentToken[currentIndex] && keepSpacesFlag ) && breakAfter > 0 )
        {
            spacesAfter[currentIndex] = 0;
        }

        if ( dialectSkipFlags[currentIndex] && ( !isComment[currentIndex] || catchFlags[currentIndex] || blockEndFlags[currentIndex] ) )
        {
            if ( tokens[previousTokenPos(currentIndex)].equals(",") )
            {
                if ( breakAfterComma && brBeforeOpen[bracketIndex[currentIndex]] )
                {
                    if ( fromTrailFlag )
                    {
                        // This guarantees at least one space after the comma at a line start.
                        spacesAfter[currentIndex] = Math.max( 1,spacesAfter[currentIndex] );
                    }
                }
            }
        }
    }

    private void computeExtraSpaces()
    {
        int l_extraSpacesCnt = 0;

        // Alignment padding applies only to a token that stays on the current line outside
        // brackets. The last matching rule below sets the count.
        if ( dialectSkipFlags[currentIndex] && !aliasFlags2[currentIndex] && !commentFlags2[currentIndex] && !inBrackets && breakAfter == 0 )
        {
            if ( tokens[currentIndex].equalsIgnoreCase("case") && previousNonEmptyToken(currentIndex).equals("(") && linebreakBeforeOpenCaseBracket && !linebreakAfterOpenCaseBracket && caseIndentFlag )
            {
                l_extraSpacesCnt = ( alignLimit ) - spacesAfter[currentIndex] - 1;
            }

            if ( ( isSelectKeyword(tokens[currentIndex]) || ( isFunctionCall[currentIndex] && tokens[currentIndex].toLowerCase().startsWith("select") ) )
                    && previousNonEmptyToken(currentIndex).equals("(") && !isCompact && indentSQLBracket )
            {
                if ( fromSpaceFlag )
                {
                    // For example, alignLimit 7 and "select" give 7 + 7 - 6 - 2 = 6 extra spaces.
                    l_extraSpacesCnt = ( alignLimit + alignLimit ) - tokens[currentIndex].length() - 2;

                }
                else
                {
                    l_extraSpacesCnt = ( alignLimit ) - spacesAfter[currentIndex] - 1;
                }
            }

            if ( ( indentText.equalsIgnoreCase("AND") || indentText.equalsIgnoreCase("OR") ) && !andOrIgnoreFlag && andOrIndentFlag )
            {
                l_extraSpacesCnt = fromSpaceFlag ? 0 : ( alignLimit ) - indentText.length() - 1;
            }

            // groupLevel indexes the same per-token arrays as currentIndex.
            if ( clauseEndFlag[groupLevel] )
            {
                if ( containsKeyword( "@" + indentText + "@", clauseKeywords ) && !indentText.equalsIgnoreCase("on") || ( indentText.equalsIgnoreCase("on") && isInJoin[groupLevel] && newLineBeforeOn ) || indentText.equalsIgnoreCase("fetch") || ( !inCondition && containsKeyword( "@" + indentText + "@", joinKeywords ) )
                        || ( indentText.equalsIgnoreCase("set") && isUpdateKeyword( brSQLMasterKeyword[bracketIndex[currentIndex]] ) ) || indentText.equalsIgnoreCase("into") )
                {
                    if ( tokens[currentIndex].equals("(") && brSurroundsSQL[bracketIndex[currentIndex]] && spacesPerLevelDynamicWanted )
                    {
                        // The keyword is aligned to the statement's column width. For example, a
                        // width of 6 and "where" give 6 + 1 - 5 - 1 = 1.
                        l_extraSpacesCnt = fromSpaceFlag ? 0 : (short) ( columnWidths[sqlIndex[groupLevel]] + 1 ) - indentText.length() - 1;
                    }
                    else
                    {
                        // This pads the keyword to one align unit. With alignLimit 7, "from" gets
                        // 7 - 4 - 1 = 2.
                        l_extraSpacesCnt = fromSpaceFlag ? 0 : ( alignLimit ) - indentText.length() - 1;
                    }
                }

                if ( ( indentText.equalsIgnoreCase("case") && breakInsideCase ) || ( indentText.equalsIgnoreCase("when") && breakInsideCase && whenBreakFlag ) || ( indentText.equalsIgnoreCase("then") && breakInsideCase && thenBreakFlag ) || ( indentText.equalsIgnoreCase("else") && breakInsideCase && elseBreakFlag ) )
                {
                    l_extraSpacesCnt = ( alignLimit ) - indentText.length() - 1;
                }
                if ( isSelectKeyword(indentText) )
                {
                    if ( followingToken.equalsIgnoreCase("(") && !isCompact )
                    {
                        l_extraSpacesCnt = fromSpaceFlag ? 0 : ( alignLimit ) - indentText.length() - 2;
                    }
                    else
                    {
                        l_extraSpacesCnt = fromSpaceFlag ? 0 : ( alignLimit ) - indentText.length() - 1;
                    }
                    if ( indentAfterSelectFlag )
                    {
                        // A negative count is treated as 0 before a full align unit is added.
                        l_extraSpacesCnt = ( l_extraSpacesCnt >= 0 ? l_extraSpacesCnt : 0 ) + alignLimit;
                    }
                }
            }
        }
        if ( !dialectSkipFlags[currentIndex] && !commentFlags2[currentIndex] && !inBrackets && brSurroundsParms[bracketIndex[currentIndex]] && !breakAfterComma && breakAfterComma2 )
        {
            if ( findPreviousCodeToken(currentIndex).equals("(") )
            {

                if ( !SPlinebreakAfterParmBracket )
                {
                    if ( SPindentParmBracket )
                    {
                        l_extraSpacesCnt = alignLimit - spacesAfter[currentIndex] - 1;
                    }
                    else
                    {
                        l_extraSpacesCnt = 0;
                    }
                }
                else
                {
                    if ( SPindentParmBracket )
                    {
                        l_extraSpacesCnt = 0;
                    }
                    else
                    {
                        l_extraSpacesCnt = 2 - spacesAfter[currentIndex];
                    }
                }
            }
            if ( findPreviousCodeToken(currentIndex).equals(",") && !SPindentParmBracket )
            {

                if ( SPlinebreakAfterParmBracket )
                {
                    l_extraSpacesCnt = 2;
                }
                else
                {
                    // align with the first parameter after the opening bracket
                    int l_brTCnt = brPrecedingTIndex[bracketIndex[currentIndex]];

                    // This aligns with the first parameter: the spaces before the token after "("
                    // plus one.
                    short l_nbrofPrecBlanks = (short) spacesAfter[findNextTokenPosAfter(l_brTCnt)];
                    l_extraSpacesCnt = (short) (l_nbrofPrecBlanks + 1);

                }
            }
        }

        // The count is clamped at zero, so this step only ever adds spaces.
        if ( l_extraSpacesCnt < 0 )
        {
            l_extraSpacesCnt = 0;
        }
        spacesAfter[currentIndex] = spacesAfter[currentIndex] + l_extraSpacesCnt;
    }

    // Possibly wrap long line if maximum line length is small
    private void wrapLongLine()
    {
        // This is the projected line length after this token, including appendSuffix.
        int l_lineLengthNew = baseColumn + tokens[currentIndex].length() + spacesAfter[currentIndex] + appendSuffix.length();

        if ( tokens[currentIndex].equals("(") )
        {
            // An opening bracket is measured together with the token after it, so a line is not
            // left ending in a lone "(".
            l_lineLengthNew = l_lineLengthNew + nextTokenAfter( currentIndex ).length() + spacesAfter[findNextTokenPosAfter( currentIndex )];
        }

        if ( keepLineComments && containsKeyword( tokens[currentIndex], keywordLookup ) )
        {
            int nextIndex = currentIndex + 1;
            int xl_lineLengthNew = l_lineLengthNew;
            // The lengths of the bracketed arguments are summed until a ")" is passed. The sum
            // replaces the estimate only when it exceeds maxLineLength.
            if ( nextTokenAfter( currentIndex ).equals("(") )
            {
                // measure the whole bracketed argument list up to the closing bracket
                while ( nextIndex <= tokenCnt )
                {
                    if ( tokens[nextIndex - 1].equals(")") )
                    {
                        break;
                    }
                    xl_lineLengthNew = xl_lineLengthNew + tokens[nextIndex].length() + spacesAfter[nextIndex];
                    nextIndex++;
                }
                if ( xl_lineLengthNew > maxLineLength )
                {
                    l_lineLengthNew = xl_lineLengthNew;
                }
            }
        }
        if ( l_lineLengthNew > maxLineLength )
        {
            // Long lines inside brackets are never wrapped here.
            if ( !inBrackets )
            {
                if ( breakAfter == 0 )
                {
                    breakAfter = 1;
                }
                spacesAfter[currentIndex] = 0;
                // A line comment split across lines would leave its tail as code, so the tail gets
                // "-- " and an info message with the 1-based line number.
                if ( groupFlags[currentIndex] && !tokens[currentIndex].startsWith("--") )
                {
                    tokens[currentIndex] = "-- " + tokens[currentIndex];
                    infoMessages = infoMessages + lineSeparator + " Line " + ( lineNumber + 1 ) + ": Added -- for a linebreak within a comment line";
                }
            }
        }
    }

    private void setLineBreakCount()
    {
        // alignLevel holds the number of new lines to open for this token. A value of 0 means the
        // token stays on the current line.
        alignLevel[currentIndex] = breakAfter;
        // With alignIndentFlag, a commentCounts above 1 raises the count, which adds blank
        // lines.
        if ( alignIndentFlag && breakAfter > 0 && commentCounts[currentIndex] > 1 )
        {
            if ( commentCounts[currentIndex] > alignLevel[currentIndex] )
            {
                alignLevel[currentIndex] = commentCounts[currentIndex];
            }
        }
        // Without alignIndentFlag, alignBreakFlag limits the extra lines to 2, which is one blank
        // line.
        if ( !alignIndentFlag && alignBreakFlag && breakAfter > 0 && commentCounts[currentIndex] > 1 )
        {
            if ( commentCounts[currentIndex] > alignLevel[currentIndex] )
            {
                alignLevel[currentIndex] = 2;
            }
        }
    }

    private void noopStep()
    {
    }

    private void addLinePositions()
    {
        short lineIndex = 1;
        while ( lineIndex <= alignLevel[currentIndex] )
        {
            // The comma count restarts on each new line.
            commaCount = 0;
            lineNumber++;
            // The arrays grow before index lineNumber is written. Line indices start at 1 because
            // the counter is incremented first.
            if ( lineNumber >= initialCapacity )
            {
                growLineArrays();
            }

            // The base indent and the indent with extraIndent are both clamped at zero. For
            // example, currentIndent 4 with extraIndent -2 gives 2, and with -6 it gives 0.
            functionIndexes[lineNumber] = ( currentIndent < 0 ? (short) 0 : currentIndent );
            indentLevels[lineNumber] = ( functionIndexes[lineNumber] + extraIndent < 0 ? (short) 0 : (short) (functionIndexes[lineNumber] + extraIndent) );
            // Later length checks measure from the indent of the new line.
            baseColumn = indentLevels[lineNumber];
            lineIndex = (short) (lineIndex + 1);
        }
    }
	boolean[] flagBc;
	boolean capitalizeNonKeywords;
	boolean lowerNonKeywords;
	boolean camelCaseNames;
	boolean upperKeywordsOnly;
	boolean alternateCase;
	boolean lowerKeywordsOnly;
	boolean upperAll;
	boolean lowerAll;
	boolean indentEnabled;
	boolean spaceAroundComparison;
	boolean spaceAroundArithmetic;

	/**
	 * This is the modulus for bracket kinds. Changing it changes how many distinct bracket levels
	 * are told apart before the cycle repeats.
	 */
	byte gC = 8;
	//-----------------------------------------------
	private void markOperatorSpacing(){				// only for set special positions and parameters
		//
		if ( this.spaceAroundComparison
				&& dialectSkipFlags[currentIndex]
				&& !this.isComment[currentIndex]
				&& !this.inBrackets
				&& !this.aliasFlags2[currentIndex]
															&&
							(( tokens[currentIndex].equalsIgnoreCase("=")
								||  tokens[currentIndex].equalsIgnoreCase(">")
								||  tokens[currentIndex].equalsIgnoreCase("<")
								||  tokens[currentIndex].equalsIgnoreCase("<=")
								||  tokens[currentIndex].equalsIgnoreCase(">=")
								||  tokens[currentIndex].equalsIgnoreCase(":=")
								||  tokens[currentIndex].equalsIgnoreCase("!=")
								||  tokens[currentIndex].equalsIgnoreCase("<>")
								||  tokens[currentIndex].equalsIgnoreCase("=*")
								||  tokens[currentIndex].equalsIgnoreCase("=:")
								||  tokens[currentIndex].equalsIgnoreCase("*=")
								||	tokens[currentIndex].equalsIgnoreCase("is null")
								||	tokens[currentIndex].equalsIgnoreCase("is not null")
								||	tokens[currentIndex].equalsIgnoreCase("like")
								||	tokens[currentIndex].equalsIgnoreCase("not like") )
							)	)
		{
			// Both comparison blocks use kind 1, right-aligned. This one covers tokens with
			// dialectSkipFlags outside brackets, and the next covers tokens without the flag.
			addAlignedToken( this.currentIndex,1,"R", "N" );
		}
		//------------------
		if (	this.alignmentSPEqual
				&& !this.isComment[currentIndex]
				&& !this.dialectSkipFlags[currentIndex]
				&&		( ( tokens[currentIndex].equalsIgnoreCase("=")
									||  tokens[currentIndex].equalsIgnoreCase(">")
									||  tokens[currentIndex].equalsIgnoreCase("<")
									||  tokens[currentIndex].equalsIgnoreCase("<=")
									||  tokens[currentIndex].equalsIgnoreCase(">=")
									||  tokens[currentIndex].equalsIgnoreCase("!=")
									||  tokens[currentIndex].equalsIgnoreCase("<>")
									||  tokens[currentIndex].equalsIgnoreCase("=*")
									||  tokens[currentIndex].equalsIgnoreCase("=:")
									||  tokens[currentIndex].equalsIgnoreCase("*=") )
						)


		)
		{
			addAlignedToken( this.currentIndex,1,"R", "N" );
		}
		//-----------------------
		if (	this.alignAliases
				&& this.dialectSkipFlags[currentIndex]
				&& !this.isComment[currentIndex]
				&& ( this.breakAfterComma2 || this.breakAfterComma )
				&& !this.aliasFlags2[currentIndex]
				&& !this.inBrackets
				&& (  tokens[currentIndex].equalsIgnoreCase("AS") && !this.brPrecedingT[ this.bracketIndex[currentIndex] ].equalsIgnoreCase("Cast")	// not inside "CAST(... AS datatype)"
				||		 isAlias[currentIndex] && !previousNonEmptyToken(currentIndex).equalsIgnoreCase("AS") )
		)
		{
			// This is reached for AS outside a CAST(...) bracket, or for an alias without AS
			// before it. An "AS x" pair is therefore aligned once, at the AS.
			if( alignColumns ) {
				// This only ever pads and never trims. For example, with width 40, baseColumn 12
				// and 20 spaces after, 8 more spaces are added to make 28. A negative or zero gap
				// leaves spacesAfter as it is.
				final int l_missingAlignSpaces = alignColumnWidth - baseColumn - spacesAfter[currentIndex];
				if( l_missingAlignSpaces > 0 ) {
					spacesAfter[currentIndex] += l_missingAlignSpaces;
				}
			}
			addAlignedToken( this.currentIndex,2,"L", "N" );
		}
		//--------------------
		if (	this.alignAliases &&
 				!this.isComment[currentIndex] &&
				( this.breakAfterComma2 || this.breakAfterComma ) &&
				!this.aliasFlags2[currentIndex] &&
				!this.inBrackets &&
				this.isAlias[currentIndex] )
		{
			// Every alias token gets kind 16 whatever its dialectSkipFlags, so an alias without AS
			// may also have received kind 2 above.
			addAlignedToken( this.currentIndex,16, "L", "Y" );
		}
		//------------------------------
		if ( this.alignmentDeclaration
				&& !this.isComment[currentIndex]
				&& (containsKeyword("@" + tokens[currentIndex] + "@", dataTypeKeywords)
						||(tokens[currentIndex].equalsIgnoreCase("Exception") && isSemicolon(nextTokenAfter(currentIndex))))
				&&
				( ( !this.dialectSkipFlags[currentIndex] && ( !this.databaseType.equalsIgnoreCase("Oracle") || ( !blockType.equalsIgnoreCase("in") &&
						!blockType.equalsIgnoreCase("out") && !blockType.equalsIgnoreCase("inout"))))

				|| (this.dialectSkipFlags[currentIndex] && !this.inBrackets && !this.aliasFlags2[currentIndex])))
		{
			// A declaration is a listed data type, or Exception followed by the statement
			// delimiter. For Oracle, tokens in in, out or inout blocks are excluded unless
			// dialectSkipFlags is set.
			addAlignedToken( this.currentIndex,3,"L", "N" );
		}
		//------------------
		if (	this.alignmentComment
				&& !blockCommentToken[currentIndex]
				&& this.alignLevel[currentIndex] == 0
				&& this.catchFlags[currentIndex]
				&& this.commentCounts[currentIndex] == 0
				&& this.catchFlags[currentIndex]
		)
		{
			addAlignedToken( this.currentIndex,4,"R", "Y" );
		}
		//------------------------------------------------------------------------- identify some actually operators and functions
		if ( this.spaceAroundArithmetic
				&& !this.isComment[this.currentIndex]
				&& ( !this.dialectSkipFlags[currentIndex] || (this.dialectSkipFlags[currentIndex] && !this.inBrackets && !this.aliasFlags2[currentIndex] ))
				&& ( tokens[currentIndex].equalsIgnoreCase("+")
								||  tokens[currentIndex].equalsIgnoreCase("-")
								||  tokens[currentIndex].equalsIgnoreCase("*")
								||  tokens[currentIndex].equalsIgnoreCase("**")
								||  tokens[currentIndex].equalsIgnoreCase("/")
								||  tokens[currentIndex].equalsIgnoreCase("in"))
		)
		{
			// "in" is spaced like the arithmetic operators.
			addAlignedToken( this.currentIndex,5,"R", "N" );
		}
		//---------------------------
		if (this.alignmentAssociationOperator							// identify associative operator "=>"
						&& !this.dialectSkipFlags[currentIndex]
						&& !this.isComment[currentIndex]
						&& brBeforeOpen[bracketIndex[currentIndex]]
						&& tokens[currentIndex].equalsIgnoreCase("=>") )
		{
			// "=>" is aligned only inside a bracket whose brBeforeOpen entry is set.
			addAlignedToken( this.currentIndex,6,"L", "N" );		// for Assoziationsloperator "=>"
		}
		//------------------
		if (this.alignmentSPAssignment							// identify assignment operators
						&& !this.isComment[currentIndex]
						&& !this.dialectSkipFlags[currentIndex]
						&& ( tokens[currentIndex].equalsIgnoreCase(":=")
										||  tokens[currentIndex].equalsIgnoreCase("=*")
										||  tokens[currentIndex].equalsIgnoreCase("=:")
										||  tokens[currentIndex].equalsIgnoreCase("*=") ) )
		{
			addAlignedToken( this.currentIndex,7,"R", "N" );		// for alignment align assignment Operators
		}
		//------------------
		if (this.alignmentDeclaration
				&& !this.isComment[currentIndex]
				&& this.brAfterClose[bracketIndex[currentIndex]]
				&& tokens[currentIndex].equalsIgnoreCase("PATH")
				&& this.dialectSkipFlags[currentIndex] && !this.inBrackets &&!this.aliasFlags2[currentIndex] )
		{
			addAlignedToken( this.currentIndex, 8, "L","N" );
		}
		//------------------
		if ( tokens[currentIndex].equalsIgnoreCase("||")		// Concatenation Operator
						&& !this.isComment[currentIndex]
						&& this.alignmentConcat
						&& breakAfterConcat2
		)
		{
			addAlignedToken( this.currentIndex,10,"R", "Y" );
		}
		//------------------
		if ( tokens[currentIndex].equalsIgnoreCase("ON")
				&& this.isInJoin[currentIndex]
				&& !this.isComment[currentIndex]
				&& !this.newLineBeforeOn

		)
		{
			addAlignedToken( this.currentIndex,11,"R", "Y" );
		}
		//---------------------------
		// commas inside an Oracle DECODE(...) are not aligned
		if ( tokens[currentIndex].equalsIgnoreCase(",")
				&& !( this.databaseType.equalsIgnoreCase("Oracle") && this.brPrecedingT[ this.bracketIndex[currentIndex] ].equalsIgnoreCase("decode") )
		   )
		{
			// Only the first four commas of a bracket get kinds 12 to 15. The second to fourth
			// also need minDecodeCommas above 1, and a fifth or later comma is never aligned here.
			if ( this.commaCount == 1
					&& !this.isComment[currentIndex]
					&& this.alignmentComma
					&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
					&& !this.inComment
			)
			{
				addAlignedToken( this.currentIndex,12,"R", "Y" );
			}
			//---------------------------
			if ( this.commaCount == 2
								&& !this.isComment[currentIndex]
								&& this.alignmentComma
								&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
								&& !this.inComment
								&& minDecodeCommas > 1
			)
			{
				addAlignedToken( this.currentIndex,13,"R", "Y" );
			}
			//---------------------------
			if ( this.commaCount == 3
								&& !this.isComment[currentIndex]
								&& this.alignmentComma
								&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
								&& !this.inComment
								&& minDecodeCommas > 1
			)
			{
				addAlignedToken( this.currentIndex,14,"R", "Y" );
			}
			//---------------------------
			if ( this.commaCount == 4
								&& !this.isComment[currentIndex]
								&& this.alignmentComma
								&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
								&& !this.inComment
								&& minDecodeCommas > 1
			 )
			{
				addAlignedToken( this.currentIndex,15,"R", "Y" );
			}
		}
	}
	//-------------------------------------------------------------------
	private void applyCaseAndQuoteRules() {
        if ( this.caseFlags[ this.currentIndex ] && this.doubleQuoteEnd[ this.currentIndex ] )
        {
                 if ( this.dialect.equalsIgnoreCase("VB String(5)") )
                 {
                         // Each quote is doubled for VB strings, so "a" becomes ""a"". This runs
                         // only for tokens that have both caseFlags and doubleQuoteEnd set.
                         tokens[currentIndex] = tokens[currentIndex].replaceAll( "\"", "\"\"" );
                         // A note holding the current lineNumber is appended to currentToken, not
                         // to the token text. It is separated by the platform line separator.
                         currentToken += lineSeparator+" Line "+lineNumber+": Added double quotes for literals";
                 }
                 else if( !this.dialect.equalsIgnoreCase("SQL") )
                 {
                         // The Java literal is the replacement \\\" which Matcher reads as a
                         // literal backslash followed by a quote, so "x" becomes \"x\". The SQL
                         // dialect is left unchanged.
                         tokens[currentIndex] = tokens[currentIndex].replaceAll( "\"", "\\\\\\\"");
                         currentToken += lineSeparator+" Line "+lineNumber+": Added Escape-Sign for quotes" ;
                 }
        }                             // end if DoubleQuoteEnd

        // double up single quotes inside literals
        if ( this.escapeQuotes && this.inLiteral[currentIndex]
        )
        {
        	// This is a plain literal replace, not a regex, so O'Brien becomes O''Brien.
        	// columnNumber grows by one per literal token, however many quotes the token holds.
        	tokens[currentIndex] = tokens[currentIndex].replace("'", "''");
                columnNumber++;
        }
        if( this.replaceHostVariable &&
        		!commentFlags2[currentIndex] &&
                tokens[currentIndex].startsWith(":") &&
                !tokens[currentIndex].startsWith(":=") ) {    // host variable, e.g. :varName
        	hostVarCount ++;
            if( this.commentHostVariable ) {
            	tokens[currentIndex] = "? /* " + tokens[currentIndex] + " */";
            }
            else {
            	tokens[currentIndex] = "?";
            }
        }
    	// The case options run in sequence, and each overwrites the one before. If upperAll and
    	// lowerAll are both set, the token ends up lower case.
    	if( !isComment[currentIndex] ) {
            if  ( upperAll )
            {
                    tokens[currentIndex] = tokens[currentIndex].toUpperCase();
            }
            if  ( lowerAll )
            {
                    tokens[currentIndex] = tokens[currentIndex].toLowerCase();
            }

            //-----------------------
            if( upperKeywordsOnly && ( andFlags[currentIndex]
            		|| flagAM[currentIndex]
            		|| containsKeyword( "@"+tokens[ currentIndex ]+"@", extraKeywords )
            		|| containsKeyword( "@"+tokens[ currentIndex ]+"@", extraDataTypes))
            ) {
            	tokens[currentIndex] = tokens[currentIndex].toUpperCase();
            }		//-----------------------
            if( lowerKeywordsOnly && ( andFlags[currentIndex]
            		|| flagAM[currentIndex]
                        || containsKeyword( "@"+tokens[ currentIndex ]+"@", extraKeywords )
                        || containsKeyword( "@"+tokens[ currentIndex ]+"@", extraDataTypes)
            )
            ) {
                tokens[currentIndex] = tokens[currentIndex].toLowerCase();
            }

            //--------------------
            // keywords upper case, everything else lower case
            if( alternateCase ) {
                if( andFlags[currentIndex]
                		|| flagAM[currentIndex]
                        || containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                        || containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
                ) {
                	tokens[currentIndex] = tokens[currentIndex].toUpperCase();
                } else {
                	tokens[currentIndex] = tokens[currentIndex].toLowerCase();
                }
            }

            //------------------------

            if( capitalizeNonKeywords
            		&& !andFlags[currentIndex]
            		&& !flagAM[currentIndex]
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
            ) {
            	tokens[currentIndex] = tokens[currentIndex].toUpperCase();
            }
            //-------------------
            if( lowerNonKeywords && !andFlags[currentIndex]
            		                 && !flagAM[currentIndex]
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
            ) {
                tokens[currentIndex] = tokens[currentIndex].toLowerCase();
            }
            //-------------------   camel case is applied last, so it wins over the other case options
            if( camelCaseNames && !andFlags[currentIndex]
            		                   && !flagAM[currentIndex]
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
            ) {
                // split after each '.' or '_' and capitalize every part
                final String[] subTokens = tokens[currentIndex].split("(?<=[._])");
                // The split is a lookbehind, so each '.' or '_' stays at the end of its part. For
                // example, my_table.col_name splits into my_, table., col_ and name, and gives
                // My_Table.Col_Name. Empty parts are dropped.
                String output = "";
                for( String subToken : subTokens ) {
                    if( subToken.length() > 0 ) {
                        subToken = subToken.substring( 0, 1 ).toUpperCase() + subToken.substring( 1 ).toLowerCase();
                        output += subToken;
                    }
                }
                tokens[currentIndex] = output;
            }


    	}
        return;
	}
	//---------------------------------------------------------
	private void assignTokenType(){
		// default kind
		this.indentBytes[currentIndex] = 4;
		// The checks below overwrite each other, so the last match wins. inLiteral beats
		// blockCommentToken, which beats groupFlags, which beats flagBc. With indenting off, every
		// token keeps kind 4.
		if ( this.indentEnabled )
		{
			if (this.flagBc[currentIndex]) {
				this.indentBytes[currentIndex] = 9;
			}
			if (groupFlags[currentIndex]) {
				this.indentBytes[currentIndex] = 3;
			}
			if (blockCommentToken[currentIndex]) {
				this.indentBytes[currentIndex] = 5;
			}
			if (inLiteral[currentIndex]) {
				this.indentBytes[currentIndex] = 7;
			}
			//------------------------------------------------------------------------
			if (!isComment[currentIndex]) {
				// Keyword kinds apply only to non-comment tokens. Tokens with dialectSkipFlags get
				// the structural kinds further down instead of kinds 10 and 6 here.
				if (!dialectSkipFlags[currentIndex]) {
					if (flagBq[currentIndex]) {
						indentBytes[currentIndex] = 10;
					}
					if (dropFlags[currentIndex] || isInformixKeyword[currentIndex]) {
						indentBytes[currentIndex] = 6;
					}
				}
				//-----------------------------------------------------------------------
				if (dialectSkipFlags[currentIndex]) {
					if ( isFunctionCall[currentIndex]
							|| tokens[currentIndex].equalsIgnoreCase("Union")
							|| tokens[currentIndex].equalsIgnoreCase("union all")
							|| tokens[currentIndex].equalsIgnoreCase("Intersect")
							|| tokens[currentIndex].equalsIgnoreCase("alter table")
							|| tokens[currentIndex].equalsIgnoreCase("drop table")
							|| tokens[currentIndex].equalsIgnoreCase("drop")
							|| tokens[currentIndex].equalsIgnoreCase("truncate table")
							|| isJoinKeyword[currentIndex]) {
						indentBytes[currentIndex] = 6;
					} else if (isStructureKeyword[currentIndex]) {
						indentBytes[currentIndex] = 8;
					} else if (andFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
						//----Case Exception -------
						if ( aliasFlags[currentIndex]
								&& ( tokens[currentIndex].equalsIgnoreCase("case")
								|| ( tokens[currentIndex].equalsIgnoreCase("when"))
								|| ( tokens[currentIndex].equalsIgnoreCase("then"))
								|| ( tokens[currentIndex].equalsIgnoreCase("else"))
								|| ( tokens[currentIndex].equalsIgnoreCase("end"))
						) )
						{
							// CASE, WHEN, THEN, ELSE and END get kind 11 instead of the general
							// keyword kind 2, but only when aliasFlags is set.
							indentBytes[currentIndex] = 11;
						}
					} else if ( flagAM[currentIndex]
							|| containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
							|| containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
							|| tokens[currentIndex].equalsIgnoreCase("create Procedure")
							|| tokens[currentIndex].equalsIgnoreCase("alter Procedure")
							|| tokens[currentIndex].equalsIgnoreCase("drop procedure")
					) {
						indentBytes[currentIndex] = 2;
					}
				}
				//------------------------------------------------------------------------
				// brackets cycle through gC kinds by bracket level
				if ( tokens[currentIndex].equalsIgnoreCase("(") )
				{
					// The bracket level wraps modulo gC, so with gC = 8 the kind is always 0..7.
					// For example, level 10 gives kind 2, the same value keywords get above.
					// Brackets are checked last, so this overrides any keyword kind.
					indentBytes[currentIndex] = (byte) ( brLevel[ bracketIndex[currentIndex] ] % gC );                      // for ( )
				}
				if ( tokens[currentIndex].equalsIgnoreCase(")") )
				{
				   indentBytes[currentIndex] = (byte) ( brLevel[ bracketIndex[currentIndex] ] % gC );                      // for ( )
				}
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------===
	private void appendCurrentToken(){
       commentBuffer.append(tokens[currentIndex]);
	}

	//--------------------------------------------------------------------------------------------------------===
	private Boolean isSemicolon(String token){
		// This compares with the configured statementDelimiter, ignoring case, rather than a fixed
		// ";". The token must not be null.
		if ( token.equalsIgnoreCase(this.statementDelimiter) )
		{
			return true;
		}
		return false;
	}

	boolean[] endBlockFlags;

	boolean[] secondaryFlags;

	boolean[] fromStart;

	boolean[] masterKeywordFlags;

	short columnCurrent;

	boolean inSelectHaving;

	boolean inCaseClause;

	boolean inUnionClause;

	boolean inWhereClause;

	boolean inFromClause;

	boolean inIntoClause;

	boolean inOrderByClause;

	boolean inGroupByClause;

	boolean inFunctionClause;

	boolean inOnClause;

	boolean inHavingClause;

	boolean isTopLevelFlag;

	/**
	 * Assign colors to tokens
	 */
	private void assignTokenColors() {
		// Nothing is assigned when command equals "Only for Administrator", ignoring case. The
		// command names below all differ, so at most one branch runs, and an unknown command
		// leaves indentBytes unchanged.
		if (!command.equalsIgnoreCase("Only for Administrator")) {
			if (command.equalsIgnoreCase("indent")) {
				// This rewrites the token text itself, so every later read of tokens sees the
				// counters. For example, D=1, B=0, E=2, C=0 and token "FROM" give "+1-0 FROM
				// +2-0".
				tokens[currentIndex] = "+" + alignCountD + "-" + alignCountB + " " + tokens[currentIndex] + " +"
						+ alignCountE + "-" + alignCountC;
			}
			if (command.equalsIgnoreCase("tIsInSELECTList")) {
				// The inner checks run in order, so when both inner flags hold, the value from the
				// second check wins.
				if (declareFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (selectListStart[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (commaFlags[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInFrom")) {
				if (inFrom[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (fromStart[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (fromEnd[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInWHERE")) {
				if (inWhere[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (existsFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (clauseStartFlag[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInGROUPBY")) {
				if (isInGroupBy[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (anyFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (bracketStartFlag[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInORDERBY")) {
				if (isInOrderBy[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (allFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (blockStartFlag[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInCase")) {
				if (aliasFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (callFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (breakAfterFlags[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartCase")) {
				if (callFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndCase")) {
				if (breakAfterFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsAlias")) {
				if (isAlias[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInJOIN")) {
				if (isInJoin[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (endsStatement[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (alignFlags[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartJOIN")) {
				if (endsStatement[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndJOIN")) {
				if (alignFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInJOIN_ON")) {
				if (isInJoinOn[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (betweenFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (commaAlignFlag[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartJOIN_ON")) {
				if (betweenFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndJOIN_ON")) {
				if (commaAlignFlag[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInaSQLx")) {
				if (dialectSkipFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInaSQL")) {
				if (dialectSkipFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (aSqlStart[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (aSqlEnd[currentIndex]) {
						indentBytes[currentIndex] = 10;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartPseudoBracket")) {
				if (startsVirtualBracket[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndPseudoBracket")) {
				if (endsBeforeNextStatement[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartOfaSQL")) {
				if (aSqlStart[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndOfaSQL")) {
				if (aSqlEnd[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInSmallSQL")) {
				if (aliasFlags2[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (asFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (commentStartFlag[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			// Both command names share this branch, and commentFlags takes precedence over
			// completeSqlEnd.
			if ((command.equalsIgnoreCase("tIsStartOfCompleteSQL"))
					|| (command.equalsIgnoreCase("tIsEndOfCompleteSQL"))) {
				if (commentFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else if (completeSqlEnd[currentIndex]) {
					indentBytes[currentIndex] = 2;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartSmallSQL")) {
				if (asFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndSmallSQL")) {
				if (commentStartFlag[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInLiteral")) {
				if (inLiteral[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (finallyFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					} else if (indentAfterToken[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartLiteral")) {
				if (finallyFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndLiteral")) {
				if (indentAfterToken[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInFrozenZone")) {
				if (commentLine[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (onFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (frozenZoneEnd[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartFrozenZone")) {
				if (onFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndFrozenZone")) {
				if (frozenZoneEnd[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInBlock")) {
				if (blockFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (blockEndFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (endBlockFlags[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartBlock")) {
				if (blockEndFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndBlock")) {
				if (endBlockFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInDoubleQuotes")) {
				if (caseFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (dotFlag[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (doubleQuoteEnd[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartDoubleQuotes")) {
				if (dotFlag[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndDoubleQuotes")) {
				if (doubleQuoteEnd[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsInComment")) {
				if (commentFlags2[currentIndex]) {
					indentBytes[currentIndex] = 6;
					if (commentOrHintToken[currentIndex]) {
						indentBytes[currentIndex] = 2;
					}
					if (commentEnd[currentIndex]) {
						indentBytes[currentIndex] = 4;
					}
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStartComment")) {
				if (commentOrHintToken[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndComment")) {
				if (commentEnd[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsKeyword")) {
				if (andFlags[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsStructureKeyword")) {
				if (isStructureKeyword[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("brSurroundsSQL")) {
				// The br* arrays are indexed by bracket number, not token position, so
				// bracketIndex must give a valid bracket slot for every token.
				if (brSurroundsSQL[bracketIndex[currentIndex]]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("brSurroundsCompleteSQL")) {
				if (brSurroundsCompleteSQL[bracketIndex[currentIndex]]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("brSurroundsCondition")) {
				if (brSurroundsCondition[bracketIndex[currentIndex]]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("brAfterSQLMasterKeyword")) {
				if (brAfterSQLMasterKeyword[bracketIndex[currentIndex]]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("brAfterInsertValuesKeyword")) {
				if (brAfterInsertValuesKeyword[bracketIndex[currentIndex]]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
		}
	}

	/**
	 * Calculate the indentation of the line
	 */
	private void computeIndent() {
		// baseColumn grows by the spaces plus the token length. For example, 10 plus 1 space plus
		// "FROM" gives 15. The result is kept per line, so lineNumber must stay below the length
		// of cumulativeLengths.
		baseColumn = (baseColumn + spacesAfter[currentIndex] + tokens[currentIndex].length());
		cumulativeLengths[lineNumber] = baseColumn;
		// A closing bracket whose slot has brPrimaryIndentSetToCursor set takes the primary indent
		// stored for that bracket, plus the indent of the token recorded before its opening
		// bracket.
		if ((tokens[currentIndex].equals(")")) && (!isComment[currentIndex])
				&& (brPrimaryIndentSetToCursor[bracketIndex[currentIndex]])) {
			currentIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
			tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
		}
		// end of a SQL statement
		if (aSqlEnd[currentIndex]) {
			// record the indentation of start
			tokenIndent[currentIndex] = tokenIndent[intMarks[sqlIndex[currentIndex]]];
		}
		columnCurrent = tokenIndent[currentIndex];
		// E raises and C lowers both values: the primary indent by count times alignLimit, the
		// column by count alone. For example, alignLimit 4 and E=2 add 8 and 2. Negative results
		// are clamped to 0 below.
		if (alignCountE > 0) {
			currentIndent = (short) (currentIndent + alignCountE * alignLimit);
			columnCurrent = (short) (columnCurrent + alignCountE);
		}
		if (alignCountC > 0) {
			currentIndent = (short) (currentIndent - alignCountC * alignLimit);
			columnCurrent = (short) (columnCurrent - alignCountC);
		}
		if (currentIndent < 0) {
			currentIndent = 0;
		}
		if (columnCurrent < 0) {
			columnCurrent = 0;
		}
		// The order matters here. The bracket cases set the indent first, then a semicolon ending
		// a complete statement overrides them, and the cursor section overrides the primary indent
		// last.
		if (aSqlEnd[currentIndex]) {
			if (endsBeforeNextStatement[currentIndex]) {
				if ((tokens[currentIndex].equals(")")) && (!isComment[currentIndex])) {
					int indexOpenBr = brPrecedingTIndex[bracketIndex[currentIndex]];
					int indexBeforeOpenBr = previousNonBracketPos(indexOpenBr);
					if (dialectSkipFlags[indexBeforeOpenBr]) {
						currentIndent = tokenKinds[sqlIndex[indexBeforeOpenBr]];
					} else {
						currentIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
					}
					// The indent is taken from the bracket enclosing the token before the opening
					// bracket, not from this bracket.
					tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[indexBeforeOpenBr]]];
				} else {
					currentIndent = tokenKinds[sqlIndex[currentIndex]];
					tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
				}
			} else if ((tokens[currentIndex].equals(")")) && (!isComment[currentIndex])) {
				if (completeSqlEnd[currentIndex]) {
					currentIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
				} else {
					currentIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
				}
				tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
			}
			if ((!isComment[currentIndex]) && (completeSqlEnd[currentIndex] && (isSemicolon(tokens[currentIndex])))) {
				currentIndent = tokenKinds[sqlIndex[currentIndex]];
				tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
			}
			// cursorSection applies once: it is cleared when the first complete statement ends, so
			// markIndent is used only for that token.
			if (cursorSection && completeSqlEnd[currentIndex]) {
				currentIndent = markIndent;
				cursorSection = false;
			}
		}
		// save for next token start
		if (!isComment[currentIndex]) {
			// Empty tokens leave the history untouched. Otherwise each previous value moves back
			// one slot before the current token is stored, and comment tokens reset indentText and
			// followingToken to "".
			if (!tokens[currentIndex].equals("")) {
				currentLabel = blockType;
				joinLevel = caseLevel;
				followingToken = indentText;
				blockType = tokens[currentIndex];
				indentText = tokens[currentIndex];
				groupLevel = currentIndex;
				caseLevel = currentIndex;
				// "(" is never stored here, so enclosingKeyword keeps the last token that is not
				// an opening bracket.
				if (!tokens[currentIndex].equals("(")) {
					enclosingKeyword = tokens[currentIndex];
				}
			}
		} else {
			indentText = "";
			followingToken = "";
		}
		requestedBreaks = breakInside;
		// These lines store the four counters in effect for this token at its own index.
		columnEnds[currentIndex] = alignCountD;
		blockStarts[currentIndex] = alignCountB;
		blockEnds[currentIndex] = alignCountE;
		parenDepths[currentIndex] = alignCountC;
	}

	/**
	 * Record the current keywords
	 */
	private void recordKeyword() {
		// Marks the token as a keyword and keeps the two most recent keywords: the previous one
		// moves to currentOperator.
		andFlags[currentIndex] = true;
		currentOperator = currentCommand;
		currentCommand = tokens[currentIndex];
	}

	/**
	 * Separation before key phrases
	 */
	private void markLineBreaks() {
		// alignFlags2 is always set, even when no clauseEndFlag is set. clearLineBreakFlag undoes
		// only alignFlags2, never clauseEndFlag.
		alignFlags2[currentIndex] = true;
		// The match is on exact lower-case text, so "order by" and "group by" match only as single
		// tokens with one space inside. Each listed keyword returns here, and the checks below
		// handle only other tokens.
		switch (tokens[currentIndex].toLowerCase()) {
		case "into":
			if (!inIntoClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "from":
			if (!inFromClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "where":
			if (!inWhereClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "having":
			if (!inHavingClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "on":
			if (!inOnClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "order by":
			if (!inOrderByClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "group by":
			if (!inGroupByClause) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		case "option":
			// databaseType must be non-null here, and the comparison ignores case.
			if (databaseType.equalsIgnoreCase("SQL Server")) {
				clauseEndFlag[currentIndex] = true;
			}
			return;
		}
		{
			// Select, update and delete keywords and join tokens set a break only when their own
			// paired flag is clear. Any other token sets one whenever isTopLevelFlag is false.
			if (isSelectKeyword(tokens[currentIndex])) {
				if (!inSelectHaving) {
					clauseEndFlag[currentIndex] = true;
				}
			} else if (isUpdateKeyword(tokens[currentIndex])) {
				if (!inCaseClause) {
					clauseEndFlag[currentIndex] = true;
				}
			} else if (isDeleteKeyword(tokens[currentIndex])) {
				if (!inUnionClause) {
					clauseEndFlag[currentIndex] = true;
				}
			} else if (isJoinKeyword[currentIndex]) {
				if (!inFunctionClause) {
					clauseEndFlag[currentIndex] = true;
				}
			} else if (!isTopLevelFlag) {
				clauseEndFlag[currentIndex] = true;
			}
		}
	}

	/**
	 * Cancel line break
	 */
	private void clearLineBreakFlag() {
		alignFlags2[currentIndex] = false;
	}

	// Handle the main keywords of statements such as SELECT/FROM/WHERE/ with line breaks
	private void beginMasterKeyword(String p_masterSPKeyword) {
		// alignCountB is set to 1 only at the start of a line, otherwise it keeps its value.
		// errorCode goes up by one on every call.
		if (atLineStart) {
			alignCountB = 1;
		}
		inPrintStatement = false;
		atLineStart = false;
		masterKeywordFlags[currentIndex] = true;
		tokenTexts[currentIndex] = p_masterSPKeyword;
		errorCode = (short) (errorCode + 1);
	}

	/**
	 * Reset statement bracket related flags
	 * */
	private void resetBracketState(int p_brCnt) {
		// Every per-bracket slot is reset so that a reused slot carries nothing from an earlier
		// bracket. Strings become "", not null.
		brLevelIndent[p_brCnt] = 0;
		brLevel[p_brCnt] = 0;
		brPrimaryIndent[p_brCnt] = 0;
		bracketIndentC[p_brCnt] = 0;
		brPrimaryIndentSetToCursor[p_brCnt] = false;
		brSurroundsParms[p_brCnt] = false;
		brPrimaryIndentFromLastToken[p_brCnt] = 0;
		bracketEndIndent[p_brCnt] = 0;
		brSurroundsCompleteSQL[p_brCnt] = false;
		blankLineFlags[p_brCnt] = false;
		brSurroundsSQL[p_brCnt] = false;
		brSurroundsCondition[p_brCnt] = false;
		brAddedBreak[p_brCnt] = false;
		brAfterSQLMasterKeyword[p_brCnt] = false;
		brAfterInsertValuesKeyword[p_brCnt] = false;
		brBeforeOpen[p_brCnt] = false;
		brAfterClose[p_brCnt] = false;
		brAfterComma[p_brCnt] = false;
		brPrecedingT[p_brCnt] = "";
		brSQLMasterKeyword[p_brCnt] = "";
		brPrecedingTIndex[p_brCnt] = 0;
	}

	/** Find the nearest preceding '(' and return the token in front of it */
	private String findOpenParenToken(int p_startpos) {
		String l_token_Found = "";
		boolean l_searchedTFound = false;
		blockLevel = p_startpos;
		// The scan stops at index 1, so index 0 is never examined, and brackets marked as comments
		// are skipped. The field blockLevel is used as the cursor and keeps the stop position
		// after the call.
		while (((blockLevel > 1)) && (!l_searchedTFound)) {
			blockLevel--;
			if ((tokens[blockLevel].equals("(")) && (!isComment[blockLevel])) {
				l_token_Found = tokens[blockLevel];
				l_searchedTFound = true;
			}
		}
		// The result comes from the position where the scan stopped, which is 1 when no bracket
		// was found.
		l_token_Found = previousNonEmptyToken(blockLevel);
		return l_token_Found;
	}

	/** Find the father bracket in front */
	private int findParentBracket(int p_brCnt) {
		boolean l_searchedTFound = false;
		int l_currentBrCnt;
		// This walks back to the nearest earlier bracket one level shallower. It returns 0 when
		// p_brCnt is below 1 and also when no such bracket exists.
		if (p_brCnt >= 1) {
			int l_initBrLvl = brLevel[p_brCnt];
			l_currentBrCnt = p_brCnt;
			while ((l_currentBrCnt >= 1) && (!l_searchedTFound)) {
				if (brLevel[l_currentBrCnt] == l_initBrLvl - 1) {
					l_searchedTFound = true;
				} else {
					l_currentBrCnt--;
				}
			}
		} else {
			l_currentBrCnt = 0;
		}
		return l_currentBrCnt;
	}

	/** Find in front of the same bracket */
	private int findSameLevelBracket(int p_brCnt) {
		boolean l_searchedTFound = false;
		int l_initBrLvl = brLevel[p_brCnt];
		int l_currentBrCnt = p_brCnt;
		// The walk starts at p_brCnt itself, so that slot is returned unless blankLineFlags marks
		// it. It returns -1 when no slot at the same level qualifies.
		while ((l_currentBrCnt >= 0) && (!l_searchedTFound)) {
			if ((brLevel[l_currentBrCnt] == l_initBrLvl) && (!blankLineFlags[l_currentBrCnt])) {
				l_searchedTFound = true;
			} else {
				l_currentBrCnt--;
			}
		}
		return l_currentBrCnt;
	}

	/** Previous non-empty token, or "" when spaces precede the start position */
	private String findPreviousNonBlankToken(int p_startpos) {
		String l_token_Found = "";
		boolean l_searchedTFound = false;
		blockLevel = p_startpos;
		// Any spaces after the start token end the search at once with "". The result is also ""
		// when nothing non-empty lies above index 1.
		if (spacesAfter[blockLevel] > 0) {
			l_token_Found = "";
			l_searchedTFound = true;
		}
		while ((blockLevel > 1) && (!l_searchedTFound)) {
			blockLevel--;
			if (!tokens[blockLevel].equals("")) {
				l_token_Found = tokens[blockLevel];
				l_searchedTFound = true;
			}
		}
		return l_token_Found;
	}

	/**
	 * This relies on findPreviousCodeToken leaving blockLevel at the found index. When nothing is
	 * found it returns 1, or p_startpos itself when that is 1 or less.
	 */
	private int findPreviousCodeIndex(int p_startpos) {
		findPreviousCodeToken(p_startpos);
		return blockLevel;
	}

	/** Previous non-empty token outside comments */
	private String findPreviousCodeToken(int p_startpos) {
		String l_token_Found = "";
		boolean l_searchedTFound = false;
		blockLevel = p_startpos;
		while ((blockLevel > 1) && (!l_searchedTFound)) {
			blockLevel--;
			// Tokens flagged in commentFlags2 are skipped along with empty ones.
			if ((!commentFlags2[blockLevel]) && (!tokens[blockLevel].equals(""))) {
				l_token_Found = tokens[blockLevel];
				l_searchedTFound = true;
			}

		}
		return l_token_Found;
	}

  Pattern primaryPattern;
  Pattern secondaryPattern;
  /**
   * These arrays are sized from indentSize and lineWidthLimit when the fields are initialized.
   * This works because those fields are declared and assigned above; if they were moved below,
   * they would still be 0 here.
   */
  String[][] alignText     = new String[indentSize + 1][lineWidthLimit];
  int[][] alignTokenPos      = new int[indentSize + 1][lineWidthLimit];
  int[][] alignBrLevel       = new int[indentSize + 1][lineWidthLimit];    // Row index of token in the doc text area. Used when shifting columns.
  int[][] alignColumn        = new int[indentSize + 1][lineWidthLimit];    // column of the aligned token
  short[][] alignDepth         = new short[indentSize + 1][lineWidthLimit]; // Alignment depth. Number of aligned indents in the group 
  short[][] alignStyle         = new short[indentSize + 1][lineWidthLimit]; // bracket level of the aligned token
  int[] levelCounts          = new int[indentSize + 1];                       // current counter of aligned items

  SQLDocument document;      // Document which holds the data plus attributes


  /**
   * Gets the previous non-empty token; the search stops at a comment
   * @param p_startpos starts the search before this position
   * @return the token found or an empty string
   */
  private String findPreviousToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    boolean   l_commentFound = false;
    // Index 0 is never examined, because the loop stops once blockLevel reaches 1. If a comment
    // comes first, the search ends with "" and blockLevel stays on the comment.
    blockLevel = p_startpos;
    while (blockLevel > 1 && l_searchedTFound == false && l_commentFound == false) {
      blockLevel--;
      if (commentFlags2[blockLevel] == false) {
        if (!tokens[blockLevel].equals("")) {
          l_token_Found   = tokens[blockLevel];
          l_searchedTFound = true;
        }
      } else {
        l_commentFound = true;
      }
    } // end while
    return l_token_Found;
  } // end findPreviousToken

  /**
   * 寻找下一个 token pos
   * @param p_startpos
   * @return
   */
  private int findNextTokenPos(final int p_startpos) {
    // The search includes p_startpos itself. It returns tokenCount+1 if nothing is found.
    // blockLevel ends one past the position found, not on it.
    int l_searchedTFoundPos = tokenCount+1;
    boolean l_searchedTFound = false;     
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      if (!tokens[blockLevel].equals("")) {
        l_searchedTFoundPos = blockLevel;
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
      blockLevel++;
    } // end while    
    return l_searchedTFoundPos;
  } // end findNextTokenPos
  
  private int findNextTokenPosAfter(final int p_startpos) {
    // Same as findNextTokenPos, except that p_startpos itself is skipped.
    int l_searchedTFoundPos = tokenCount+1;
    boolean l_searchedTFound = false;     
    blockLevel = p_startpos + 1;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      if (!tokens[blockLevel].equals("")) {
        l_searchedTFoundPos = blockLevel;
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
      blockLevel++;
    } // end while    
    return l_searchedTFoundPos;
  } // end findNextTokenPosAfter
  
  /**
   * Will set blockLevel as position and return the token string
   * @param p_startpos starts the search after this position
   * @return the next token
   */
  private String nextTokenAfter(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    // blockLevel is incremented before the check, so with no token left this reads index
    // tokenCount+1; the token arrays need that extra slot. blockLevel ends on the token found.
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      if (!tokens[blockLevel].equals("")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextTokenAfter

  /**
   * get next token having no spaces in front of token
   * @param p_startpos position where to start
   * @return token string
   */
  private String nextUnindentedToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      if (!tokens[blockLevel].equals("")) {
        // Only the first non-empty token is checked. If its spacesAfter is not 0, "" is returned
        // and the search goes no further.
        if (spacesAfter[blockLevel] == 0)
          l_token_Found    = tokens[blockLevel];
        else
          l_token_Found = "";
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextUnindentedToken
  
  
  /**
   * Will set blockLevel to the second next token and return its pos
   * @param p_startpos starts the search after this position
   * @return the pos of the second next token
   */
  private int nextTokenPos(final int p_startpos) {
    // Two calls give the second non-empty token after p_startpos. Comments count as tokens here.
    nextTokenAfter(p_startpos);
    nextTokenAfter(blockLevel);
    return blockLevel;
  } // end nextTokenPos
  
  /**
   * Returns next token pos that is no comment and no opening bracket
   * @param p_startpos start searching the token after the startpos
   * @return blocklevel but with comments skipped 
   */
  private int nextNonCommentPos(final int p_startpos) {
    nextNonCommentToken(p_startpos);
    return blockLevel;
  } // end nextNonCommentPos
  
  /**
   * Searches the next token that is no comment, and ignores opening brackets
   * @param p_startpos start searching the token after the startpos
   * @return token found
   */
  private String nextNonCommentToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      // "(" is skipped along with comments and empty tokens, so "( ( x" yields "x".
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("") && !tokens[blockLevel].equals("(")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextNonCommentToken
  
  /**
   * Counts the number of open brackets directly following the word at postition p_startpos
   * @param p_startpos as a result of the method blockLevel will point to the first token that is not a bracket and not a comment
   * @return the number of open brackets
   */
  private short countOpenBrackets(final int p_startpos) {
    boolean     l_endOfLoopTFound = false;
    short l_NbrOfOpenBracketsFound = 0;
    // Example: for "count ( ( x", starting at count, this returns 2 and leaves blockLevel on x. A
    // commented "(" is not counted and does not end the scan.
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_endOfLoopTFound == false) {
      blockLevel++;
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("(") && !tokens[blockLevel].equals("")) {
        l_endOfLoopTFound = true;
      } 
      if (commentFlags2[blockLevel] == false && tokens[blockLevel].equals("(")) {
        l_NbrOfOpenBracketsFound++;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_NbrOfOpenBracketsFound;
  } // end countOpenBrackets
  
  /**
   * Returns the next non-empty token that is no comment
   * @param p_startpos start searching the token after the startpos
   * @return token found
   */
  private String nextVisibleToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextVisibleToken
  
  /**
   * Will set blockLevel as position and return the next visible token pos
   * @param p_startpos start searching the token after the startpos
   * @return the next token pos
   */
  private int nextVisibleTokenPos(final int p_startpos) {
    nextVisibleToken(p_startpos);
    return blockLevel;
  } // end nextVisibleTokenPos
  
  /**
   * Will set blockLevel to the nth next token and return joined token
   * @param p_startpos starts the search after this position 
   * @param p_nTimes   number of tokens to be joined
   * @param p_addBlank  1 - Added a blank between 2 tokens/n - Added the number of blanks between two tokens of the document  / "M1" - at most one blank
   * @return the next tokens joined
   */
  private String joinNextTokens(final int p_startpos, final int p_nTimes, final String p_addBlank) {
    String  l_token_Found = "";
    int l_nTimesFound = 0;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_nTimesFound < p_nTimes) {
      blockLevel++;
      if (!tokens[blockLevel].equals("")) {
        // A blank goes before each token, including the first, so "1" with the single token "all"
        // yields " all". Any p_addBlank other than "1", "n" or "M1" (case ignored) joins the
        // tokens without blanks. "M1" adds a blank only if spacesAfter is at least 1.
        if (p_addBlank.equalsIgnoreCase("1"))
          l_token_Found = l_token_Found + " ";
        if (p_addBlank.equalsIgnoreCase("n"))
          l_token_Found = l_token_Found + blankStrings[Math.min(blankCacheSize, spacesAfter[blockLevel])];
        if (p_addBlank.equalsIgnoreCase("M1"))
          l_token_Found = l_token_Found + blankStrings[Math.min(1, spacesAfter[blockLevel])];
        l_token_Found    = l_token_Found + tokens[blockLevel];
        l_nTimesFound++;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end joinNextTokens
  
  /**
   * Concatenate p_nTimes non-comment tokens
   * @param p_startpos
   * @param p_nTimes
   * @param p_addBlank
   * @return
   */
  private String joinNextVisibleTokens(final int p_startpos, final int p_nTimes, final String p_addBlank) { 
    String  l_token_Found = ""; // concatenated resultant string
    int l_nTimesFound = 0;      // number of times a next token could be found
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_nTimesFound < p_nTimes) {
      blockLevel++;
      // Same as joinNextTokens, but comment tokens are skipped and do not count toward p_nTimes.
      if (!tokens[blockLevel].equals("") && commentFlags2[blockLevel] == false) {
        if (p_addBlank.equalsIgnoreCase("1"))
          l_token_Found = l_token_Found + " ";
        if (p_addBlank.equalsIgnoreCase("n"))
          l_token_Found = l_token_Found + blankStrings[Math.min(blankCacheSize, spacesAfter[blockLevel])]; // Erg"anze Blanks
        if (p_addBlank.equalsIgnoreCase("M1"))
          l_token_Found = l_token_Found + blankStrings[Math.min(1, spacesAfter[blockLevel])]; // Add a max of one blank
        l_token_Found    = l_token_Found + tokens[blockLevel];
        l_nTimesFound++;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end joinNextVisibleTokens
  
  /**
   * get previous token that is not a bracket
   * @param p_startpos starts the search before this position
   * @return the previous token
   */
  private String previousNonBracketToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    // Unlike findPreviousToken, this skips comments instead of stopping at them.
    while (blockLevel > 1 && l_searchedTFound == false) {
      blockLevel--;
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("") && !tokens[blockLevel].equals("(")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (commentFlags2[blockLevel] == false...    
    } // end while
    return l_token_Found;
  } // end previousNonBracketToken

  /**
   * 获取前一个位置
   * @param p_startpos
   * @return
   */
  public int previousNonBracketPos(final int p_startpos) {
    previousNonBracketToken(p_startpos);
    return blockLevel;
  } // end previousNonBracketPos
  
  /**
   * Will set blockLevel as position and return the token string
   * @param p_startpos starts the search before this position
   * @return the previous token
   */
  private String previousNonEmptyToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    // Comments are returned like any other token.
    while (blockLevel > 1 && l_searchedTFound == false) {
      blockLevel--;
      if (!tokens[blockLevel].equals("")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end previousNonEmptyToken
  
  /**
   * Will set blockLevel to the previous token and return the previous token pos
   * @param p_startpos start searching the token before the startpos
   * @return the previous token pos
   */
  private int previousTokenPos(final int p_startpos) {
    // If the token just before p_startpos is non-empty, its position is returned without a search.
    // A position of 0 or below is returned as is. If all earlier tokens are empty, blockLevel ends
    // at 1 even though tokens[1] is empty.
    blockLevel = p_startpos - 1;
    if (blockLevel > 0 && tokens[blockLevel].equals(""))
      previousNonEmptyToken(blockLevel);
    return blockLevel;
  } // end previousTokenPos

  
  /**
   * Clears the given number of non-empty tokens, starting at p_currentT
   * @param p_currentT
   * @param p_nbrOfTokensToBeSetToNIL
   */
  private void clearTokens(final int p_currentT, final int p_nbrOfTokensToBeSetToNIL) {
    int l_nbrOfNonNullTokensProcessed = 0;
    // p_currentT itself counts if it is non-empty. Empty tokens are skipped and not counted, and
    // the loop stops at tokenCount if fewer tokens remain. Clearing also resets spacesAfter and
    // commentCounts, so the slot adds no blanks later.
    for (int ii = p_currentT; l_nbrOfNonNullTokensProcessed < p_nbrOfTokensToBeSetToNIL && ii <= tokenCount; ii++) {
      if (!tokens[ii].equalsIgnoreCase("")) {
        tokens[ii] = "";
        spacesAfter[ii] = 0;
        commentCounts[ii] = 0;
        l_nbrOfNonNullTokensProcessed++;
      } // if (!tokens[ii].equalsIgnoreCase("")) {
    } // for (int ii = p_currentT; ...
  } // end clearTokens
  
  /**
   * Write new data into the document
   * @param p_Text the string that has to be written into the document
   */
  private void appendText(final String p_text) { 
    // With indentEnabled the text goes to document in docStyle. Otherwise it is buffered in
    // outputBuffer2, and empty strings are dropped.
    if (indentEnabled) {
      document.appendText(docStyle,p_text);
    } else {
      if (!p_text.equals(""))
        outputBuffer2.append(p_text);
    }
  } // end appendText
  
  /**
   * Adds a token to an alignment group and pads the lines of the group so that their tokens line up
   */
  private void addAlignedToken(int p_currentT, int p_alGroup, String p_alignLeftRight, String p_alignAcrossDifferentBrLvl) {
    // add values to arrays of levels and column and comment positions
    if (levelCounts[p_alGroup] == 0) { // first element
      alignStyle[p_alGroup][levelCounts[p_alGroup]] = brLevel[bracketIndex[p_currentT]];
      alignText[p_alGroup][levelCounts[p_alGroup]]  = tokens[p_currentT];
      alignTokenPos[p_alGroup][levelCounts[p_alGroup]] = p_currentT;
      alignBrLevel[p_alGroup][levelCounts[p_alGroup]]  = lineNumber; 
      alignDepth[p_alGroup][levelCounts[p_alGroup]] = 0;
      // With "R" the column is that of the token's last character. Otherwise the two lengths
      // cancel and the column is baseColumn + spacesAfter[currentIndex].
      if (p_alignLeftRight.equalsIgnoreCase("R"))
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - 1;
      else
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - tokens[p_currentT].length();
      levelCounts[p_alGroup] = levelCounts[p_alGroup] + 1;
      // shiftColumns also reads index levelCounts, so the slot after the last entry is passed to
      // clearAlignToken at once.
      clearAlignToken(p_alGroup, levelCounts[p_alGroup]);
    } else if(alignBrLevel[p_alGroup][levelCounts[p_alGroup]-1] != lineNumber) { // add element
      alignStyle[p_alGroup][levelCounts[p_alGroup]] = brLevel[bracketIndex[p_currentT]]; 
      alignText[p_alGroup][levelCounts[p_alGroup]]  = tokens[p_currentT]; 
      alignTokenPos[p_alGroup][levelCounts[p_alGroup]] = p_currentT;
      alignBrLevel[p_alGroup][levelCounts[p_alGroup]]  = lineNumber; 
      if (p_alignLeftRight.equalsIgnoreCase("R"))
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - 1;
      else
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - tokens[p_currentT].length();
      // A new line continues the chain only if it directly follows the line of the previous entry.
      // When p_alignAcrossDifferentBrLvl is "N", it must also be on the same bracket level.
      // Otherwise depth restarts at 0 and nothing is padded.
      if (alignBrLevel[p_alGroup][levelCounts[p_alGroup]-1] < lineNumber - 1 || (p_alignAcrossDifferentBrLvl.equals("N") && alignStyle[p_alGroup][levelCounts[p_alGroup]-1] != brLevel[bracketIndex[p_currentT]])) {
        alignDepth[p_alGroup][levelCounts[p_alGroup]] = 0;
      } else {
        alignDepth[p_alGroup][levelCounts[p_alGroup]] = (short) (alignDepth[p_alGroup][levelCounts[p_alGroup]-1] + 1);
        // If the earlier line's token is further right, only the current token is padded. Example:
        // previous column 12, current column 8, so 4 blanks go into spacesAfter of the current
        // token and its column becomes 12.
        if (alignColumn[p_alGroup][levelCounts[p_alGroup]-1] > alignColumn[p_alGroup][levelCounts[p_alGroup]]) { // add missing blanks to the line
          int nbrOfMissungBlanks = alignColumn[p_alGroup][levelCounts[p_alGroup]-1] - alignColumn[p_alGroup][levelCounts[p_alGroup]];
          if (nbrOfMissungBlanks < 0)
            nbrOfMissungBlanks = 0;
          spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]]] = spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]]] + nbrOfMissungBlanks;
          alignColumn[p_alGroup][levelCounts[p_alGroup]] = alignColumn[p_alGroup][levelCounts[p_alGroup]] + nbrOfMissungBlanks;
        } 
        // If the current token is further right, each earlier line of the chain, up to alignDepth
        // lines back, is padded to its column. The padding is capped so that line stays within
        // maxLineLength. Example: current column 14, earlier column 10, maxLineLength 80 and an
        // earlier line length of 78, so only 2 blanks are added.
        if (alignColumn[p_alGroup][levelCounts[p_alGroup]-1] < alignColumn[p_alGroup][levelCounts[p_alGroup]]) { // add blanks to the previous lines of the group
          for (int lineRunner = 1; lineRunner <= alignDepth[p_alGroup][levelCounts[p_alGroup]]; lineRunner++) {
            int l_nbrOfMissungBlanks = alignColumn[p_alGroup][levelCounts[p_alGroup]] - alignColumn[p_alGroup][levelCounts[p_alGroup]-lineRunner];
            int l_maxNbrBlanksAllowed = maxLineLength - cumulativeLengths[alignBrLevel[p_alGroup][levelCounts[p_alGroup]-lineRunner]];
            // A line already at or over maxLineLength gets no blanks and keeps its column.
            if (l_maxNbrBlanksAllowed > 0) {
              l_nbrOfMissungBlanks = Math.min(l_nbrOfMissungBlanks,l_maxNbrBlanksAllowed);  // restrict missing blanks to maximum allowed 
              if (l_nbrOfMissungBlanks < 0)
                l_nbrOfMissungBlanks = 0;
              spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]-lineRunner]] = spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]-lineRunner]] + l_nbrOfMissungBlanks;
              // After an earlier line is padded, the later aligned entries on that line move right
              // too, so the next comparisons use their new columns.
              shiftColumns(alignColumn[p_alGroup][levelCounts[p_alGroup]-lineRunner],alignTokenPos[p_alGroup][levelCounts[p_alGroup]-lineRunner],alignBrLevel[p_alGroup][levelCounts[p_alGroup]-lineRunner],l_nbrOfMissungBlanks);
            } // end if at least one blank has been added
          } // for (int lineRunner = 1 ...
        }
      }
      levelCounts[p_alGroup] = levelCounts[p_alGroup] + 1;
      // Each group has lineWidthLimit slots. When that count is reached, growTokenArrays is called
      // before the next slot is cleared.
      if (levelCounts[p_alGroup] >= lineWidthLimit) growTokenArrays();
      clearAlignToken(p_alGroup, levelCounts[p_alGroup]);
    } // if levelcount != 0    
  } // end addAlignedToken 
  
  /**
   * Shift column starting with p_tokenLinePos and update cumulativeLengths
   * @param p_tokenLinePos start position where blanks have to be inserted to shift the text
   * @param p_tokenPos position of token in unshifted token string to know which text to shift
   * @param p_tokenLineNbr line number of the token 
   * @param p_nbrOfInsertedBlanks number of blanks that have been inserted to the word
   */
  private void shiftColumns(final int p_tokenLinePos, final int p_tokenPos, final int p_tokenLineNbr, final int p_nbrOfInsertedBlanks) {
    // Groups are numbered 1 to indentSize. Row 0 of the alignment arrays is not scanned here.
    for (int l_alGroup = 1; l_alGroup <= indentSize; l_alGroup++) {
      for (int i = 0; i <= levelCounts[l_alGroup]; i++) {
        // An entry moves only if it is on the same line, at or after the padded token, and at or
        // right of its column.
        if (alignTokenPos[l_alGroup][i] >= p_tokenPos && alignBrLevel[l_alGroup][i] == p_tokenLineNbr && alignColumn[l_alGroup][i] >= p_tokenLinePos) {
          alignColumn[l_alGroup][i] = alignColumn[l_alGroup][i] + p_nbrOfInsertedBlanks;
          cumulativeLengths[p_tokenLineNbr] = cumulativeLengths[p_tokenLineNbr] + p_nbrOfInsertedBlanks;
        }
      }
    }
  } // shiftColumns
  
  /////////////////////////////////////////////////////////////////////
  /// OUTPUT METHODS
  /////////////////////////////////////////////////////////////////////

  public String formatDocument(StyledDocument p_doc) {
    return document.toHtml(p_doc);
  } // end formatDocument

  public String formatDocumentWithStyles(StyledDocument p_doc) {
    return document.toCompactHtml(p_doc);
  } // end formatDocumentWithStyles

  
  /**
   * Will return information if the token is contained in the keyword string.
   * @param token the token to look for, compared in lower case
   * @param stringsWhereToSearch string which contains the keywords
   * @return boolean information 
   */
  private boolean containsKeyword(String token, String stringsWhereToSearch) {
    // This is a substring test, so part of a keyword also matches, and an empty token always
    // matches. The keyword list must be lower case, because only the token is lowered.
    if (stringsWhereToSearch.indexOf(token.toLowerCase()) > -1) return true;
    return false;
  } // boolean containsKeyword(String token, String stringsWhereToSearch)
  
  /**
   * Checks whether the token starts a SQL statement or a set operation; "union all" is joined into one token
   * @param p_currentToken
   * @param p_currentTCnt
   * @return
   */
  private boolean isMasterKeyword(final String p_currentToken, final int p_currentTCnt) {
    
    boolean l_SQLMasterKeywordAlreadyFound = false; // not found yet
    
    int     l_currentTCnt = p_currentTCnt;
    String  l_currentToken = p_currentToken; 
    
    // The checks run in this order: WITH, then the "union all" merge, then the keyword list, then
    // SQL Server. The first hit wins and the later checks are skipped.
    if (l_currentToken.equalsIgnoreCase("with")) {
      if (matchesLookahead(Pattern.compile("^With +(recursive +)?\\w+ *\\( *\\w+ *(, *\\w+ *)*\\)", Pattern.CASE_INSENSITIVE)
                          ,l_currentTCnt,24,"1")) 
        l_SQLMasterKeywordAlreadyFound = true;
      else if (matchesSpacedLookahead(Pattern.compile("^With +(\\w *)+(AS *)?\\( *SELECT", Pattern.CASE_INSENSITIVE)
                                 ,l_currentTCnt,14,"1")) 
        l_SQLMasterKeywordAlreadyFound = true;
    }
    
    if (l_SQLMasterKeywordAlreadyFound == false) { 
      // joinNextTokens puts a blank first, so "union" + " all" equals "union all". On a match the
      // next token is folded into this one and cleared, so later passes see a single token. A
      // comment between the two words prevents the merge.
      String l_currentAndNext1 = l_currentToken + joinNextTokens(l_currentTCnt,1,"1");
      if (l_currentAndNext1.equalsIgnoreCase("union all")) {
        tokens[l_currentTCnt] = l_currentAndNext1;
        clearTokens(findNextTokenPosAfter(l_currentTCnt),1);
        l_SQLMasterKeywordAlreadyFound = true;
      }
    }
    
    if (l_SQLMasterKeywordAlreadyFound == false && (  isSelectKeyword(l_currentToken)
                                                   || isInsertKeyword(l_currentToken)
                                                   || isDeleteKeyword(l_currentToken)
                                                   || isUpdateKeyword(l_currentToken)
                                                   || l_currentToken.equalsIgnoreCase("intersect")
                                                   || l_currentToken.equalsIgnoreCase("except")
                                                   || l_currentToken.equalsIgnoreCase("Minus")
                                                   || l_currentToken.equalsIgnoreCase("union")
                                                   || l_currentToken.equalsIgnoreCase("merge")
                                                   || l_currentToken.equalsIgnoreCase("fetch")
                                                   ))
      l_SQLMasterKeywordAlreadyFound = true;
    
    // databaseType must be set before this runs, since equalsIgnoreCase is called on it.
    if (l_SQLMasterKeywordAlreadyFound == false && databaseType.equalsIgnoreCase("SQL Server"))
      l_SQLMasterKeywordAlreadyFound = isOpenQueryKeyword(l_currentToken,l_currentTCnt);

    return l_SQLMasterKeywordAlreadyFound;
  } // end isMasterKeyword
  
  private boolean isOpenQueryKeyword(final String p_currentToken, final int p_currentTCnt) {

    boolean l_SQLMasterKeywordAlreadyFound = false; // not found yet
    
    String  l_currentToken = p_currentToken;     
    
    // Only OPENQUERY matches, with case ignored.
    if (l_SQLMasterKeywordAlreadyFound == false && l_currentToken.equalsIgnoreCase("OPENQUERY"))
      l_SQLMasterKeywordAlreadyFound = true;

    return l_SQLMasterKeywordAlreadyFound;
  } // end isOpenQueryKeyword
	int auxCounter;
	boolean[] tokenFlags;

	/**
	 * Folds a multi-word DDL opener into the current token, e.g. "create or replace view" becomes
	 * one token and the three tokens after it are cleared. Returns true once one rule has matched,
	 * and later rules are then skipped. databaseType must be non-null: it is read whenever no
	 * earlier rule matched.
	 */
	private boolean matchDdlKeyword(String p_currentToken, int p_currentTCnt) {
		boolean l_DDLMasterKeywordAlreadyFound = false;
		String l_currentToken = p_currentToken;
		int l_currentTCnt = p_currentTCnt;
		String l_currentAndNext1 = new StringBuilder(String.valueOf(l_currentToken)).append(this.joinNextTokens(l_currentTCnt, 1, "1")).toString();
		// && binds tighter than ||, so the MYSQL exclusion applies only to "drop table". For
		// MYSQL, the drop pattern further down handles it, including "temporary" and "if exists".
		if (!l_DDLMasterKeywordAlreadyFound && (l_currentAndNext1.equalsIgnoreCase("alter table") || l_currentAndNext1.equalsIgnoreCase("alter view") || l_currentAndNext1.equalsIgnoreCase("drop table") && !this.databaseType.equalsIgnoreCase("MYSQL") || l_currentAndNext1.equalsIgnoreCase("truncate table"))) {
			// The merged pair replaces the current token and the following token is blanked, so
			// later stages see a single keyword.
			this.tokens[l_currentTCnt] = l_currentAndNext1;
			this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), 1);
			l_DDLMasterKeywordAlreadyFound = true;
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("declare")) {
			// Flag 2 is Pattern.CASE_INSENSITIVE. Every pattern here is anchored with ^, so it
			// only matches at the start of the current token.
			Pattern l_pattern = Pattern.compile("^declare +global +temporary +table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				// matchedTokenCount counts the words in the matched text, including the current
				// token, so one less is cleared. "declare global temporary table" is 4 words, so 3
				// tokens are cleared.
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("GENERATE") && this.databaseType.equalsIgnoreCase("Netezza SQL")) {
			Pattern l_pattern = Pattern.compile("^generate +(express +)?statistics +on", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("COLLECT") && this.databaseType.equalsIgnoreCase("Teradata")) {
			Pattern l_pattern = Pattern.compile("^collect +(stats|statistic) +on", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("LOCKING") && this.databaseType.equalsIgnoreCase("Teradata")) {
			Pattern l_pattern = Pattern.compile("^LOCKING +TABLE", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		// This is not gated on the current token, but the anchored pattern only fits a token that
		// starts with "replace".
		if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("Teradata")) {
			Pattern l_pattern = Pattern.compile("^replace +(recursive +)?View", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (l_currentToken.equalsIgnoreCase("CREATE")) {
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?(recursive +)?View", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 4, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				// This must run before the plain Table rule. "^create +Table" has no word boundary
				// and would also match the start of "create tablespace", which would cut the
				// keyword to "create table".
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Tablespace", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +global +temporary +table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			// Index, trigger and view without modifiers. The unique/clustered index forms are
			// caught further down.
			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^create +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("Teradata")) {
				// Plain "create table" is already taken above, so this only adds the set, multiset
				// and volatile forms.
				Pattern l_pattern = Pattern.compile("^create +(set +(volatile +)?|multiset +(volatile +)?)?Table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^alter +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(unique +|clustered +|nonclustered +)?Index", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("MYSQL")) {
				// Reached for "create temporary table", which the plain Table rule does not match.
				Pattern l_pattern = Pattern.compile("^create +(temporary +)?table +(if +not +exists)?", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 5, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("MYSQL") && l_currentToken.toLowerCase().startsWith("drop")) {
			Pattern l_pattern = Pattern.compile("^drop( +temporary)?( +database| +schema| +table| +view| +trigger| +server| +procedure| +function)( +if +exists)?", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 4, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		//处理PostgreSQL的建表语句
		if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("PostgreSQL")) {
			// Anchored on "create", so only a CREATE token can match. This covers the global/local
			// and temp/unlogged forms.
			Pattern l_pattern = Pattern.compile("^create +(global +|local +)?(temporary +|temp +|unlogged +)?table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		return l_DDLMasterKeywordAlreadyFound;
	}

	private boolean matchBasicDdlKeyword(String p_currentToken, int p_currentTCnt) {
		boolean l_DDLMasterKeywordAlreadyFound = false;
		String l_currentToken = p_currentToken;
		int l_currentTCnt = p_currentTCnt;
		String l_currentAndNext1 = new StringBuilder(String.valueOf(l_currentToken)).append(this.joinNextTokens(l_currentTCnt, 1, "1")).toString();
		if (!l_DDLMasterKeywordAlreadyFound && (l_currentAndNext1.equalsIgnoreCase("alter table") || l_currentAndNext1.equalsIgnoreCase("alter view") || l_currentAndNext1.equalsIgnoreCase("drop table") || l_currentAndNext1.equalsIgnoreCase("truncate table"))) {
			this.tokens[l_currentTCnt] = l_currentAndNext1;
			this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), 1);
			l_DDLMasterKeywordAlreadyFound = true;
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("declare")) {
			Pattern l_pattern = Pattern.compile("^declare +global +temporary +table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound) {
			// Not gated on "declare", but the ^ anchor limits the match to a token starting with
			// it. "declare @t table" is 3 words, so 2 tokens are cleared.
			Pattern l_pattern = Pattern.compile("^declare +@\\w+ +Table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (l_currentToken.equalsIgnoreCase("RETURNS") && !l_DDLMasterKeywordAlreadyFound) {
			Pattern l_pattern = Pattern.compile("^returns +@\\w+ +Table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (l_currentToken.equalsIgnoreCase("CREATE")) {
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?(recursive +)?View", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 4, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +global +temporary +table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}

			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^create +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^alter +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(unique +|clustered +|nonclustered +)?Index", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
		}
		return l_DDLMasterKeywordAlreadyFound;
	}

	/**
	 * Resets one slot of an alignment group. The text is set to a single blank rather than null.
	 */
	private void clearAlignToken(int p_alGroup, int p_alignTokenCnt) {
		this.alignStyle[p_alGroup][p_alignTokenCnt] = 0;
		this.alignText[p_alGroup][p_alignTokenCnt] = " ";
		this.alignTokenPos[p_alGroup][p_alignTokenCnt] = 0;
		this.alignDepth[p_alGroup][p_alignTokenCnt] = 0;
		this.alignBrLevel[p_alGroup][p_alignTokenCnt] = 0;
		this.alignColumn[p_alGroup][p_alignTokenCnt] = 0;
	}

	// Enlarges the per-line arrays by 1000 entries, keeping their contents.
	private void growLineArrays() {
		// Copies use the old lengths, so entries past them start at zero.
		this.initialCapacity += 1000;
		short[] l_linePrimaryIndent = new short[this.initialCapacity];
		short[] l_lineTotalIndent = new short[this.initialCapacity];
		int[] l_linetotalLineLength = new int[this.initialCapacity];
		System.arraycopy(this.functionIndexes, 0, l_linePrimaryIndent, 0, this.functionIndexes.length);
		System.arraycopy(this.indentLevels, 0, l_lineTotalIndent, 0, this.indentLevels.length);
		System.arraycopy(this.cumulativeLengths, 0, l_linetotalLineLength, 0, this.cumulativeLengths.length);
		this.functionIndexes = l_linePrimaryIndent;
		this.indentLevels = l_lineTotalIndent;
		this.cumulativeLengths = l_linetotalLineLength;
	}

	// Enlarges the alignment token arrays by 1000 entries per group, keeping their contents.
	private void growTokenArrays() {
		// All six align arrays and levelCounts are reallocated together, so a group/slot index
		// stays valid across every array.
		this.lineWidthLimit += 1000;
		String[][] l_alignToken = new String[this.indentSize + 1][this.lineWidthLimit];
		int[][] l_alignTokenPos = new int[this.indentSize + 1][this.lineWidthLimit];
		int[][] l_alignTokenLineNbr = new int[this.indentSize + 1][this.lineWidthLimit];
		int[][] l_alignTokenLinePos = new int[this.indentSize + 1][this.lineWidthLimit];
		short[][] l_alignTokenSeqCnt = new short[this.indentSize + 1][this.lineWidthLimit];
		short[][] l_alignTokenBrLvl = new short[this.indentSize + 1][this.lineWidthLimit];
		int[] l_alignTokenCnt = new int[this.indentSize + 1];
		for (short i = 1; i <= this.indentSize; ++i) {
			System.arraycopy(this.alignText[i], 0, l_alignToken[i], 0, this.alignText[i].length);
			System.arraycopy(this.alignTokenPos[i], 0, l_alignTokenPos[i], 0, this.alignTokenPos[i].length);
			System.arraycopy(this.alignBrLevel[i], 0, l_alignTokenLineNbr[i], 0, this.alignBrLevel[i].length);
			System.arraycopy(this.alignColumn[i], 0, l_alignTokenLinePos[i], 0, this.alignColumn[i].length);
			System.arraycopy(this.alignDepth[i], 0, l_alignTokenSeqCnt[i], 0, this.alignDepth[i].length);
			System.arraycopy(this.alignStyle[i], 0, l_alignTokenBrLvl[i], 0, this.alignStyle[i].length);
		}
		System.arraycopy(this.levelCounts, 0, l_alignTokenCnt, 0, this.levelCounts.length);
		this.alignText = l_alignToken;
		this.alignTokenPos = l_alignTokenPos;
		this.alignBrLevel = l_alignTokenLineNbr;
		this.alignColumn = l_alignTokenLinePos;
		this.alignDepth = l_alignTokenSeqCnt;
		this.alignStyle = l_alignTokenBrLvl;
		this.levelCounts = l_alignTokenCnt;
	}

	/**
	 * Matches the current token joined with up to p_nbrOfTokens following tokens. It reports a hit
	 * only and changes no fields.
	 */
	private boolean matchesLookahead(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		return l_matcher.find();
	}

	/**
	 * Same as matchesLookahead, but the following tokens come from joinNextVisibleTokens.
	 */
	private boolean matchesSpacedLookahead(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextVisibleTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		return l_matcher.find();
	}

	private boolean findAndCaptureMatch(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		// sourceText is cleared first, so after a miss no text from an earlier match is left
		// behind.
		this.sourceText = "";
		boolean l_regexMatches = false;
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		if (l_matcher.find()) {
			this.sourceText = l_matcher.group();
			l_regexMatches = true;
		}
		return l_regexMatches;
	}

	/**
	 * On a hit, it sets sourceText to the trimmed match and matchedTokenCount to its word count.
	 * Both are reset first, so a miss leaves them empty and zero. Callers rely on
	 * matchedTokenCount - 1 being the number of extra tokens to clear.
	 */
	private boolean findAndCaptureTrimmed(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		boolean l_regexMatches = false;
		this.sourceText = "";
		this.matchedTokenCount = 0;
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		if (l_matcher.find()) {
			this.sourceText = l_matcher.group().trim();
			// The count is taken from the trimmed text, so a trailing blank in the match does not
			// add a word. It is cast to short to fit matchedTokenCount.
			this.matchedTokenCount = (short) this.sourceText.split(" ").length;
			l_regexMatches = true;
		}
		return l_regexMatches;
	}

	/**
	 * On a hit, it stores the untrimmed match in sourceText and the trimmed word count in
	 * closeCursorCount, and sets hasCloseCursor. On a miss, none of these fields are touched.
	 */
	private boolean findAndRecordTokenCount(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		boolean l_regexMatches = false;
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		if (l_matcher.find()) {
			short l_nbrOfT = (short) l_matcher.group().trim().split(" ").length;
			this.sourceText = l_matcher.group();
			this.closeCursorCount = l_nbrOfT;
			this.hasCloseCursor = true;
			l_regexMatches = true;
		}
		return l_regexMatches;
	}

	private boolean isSelectKeyword(String p_token) {
		boolean l_answer = false;
		// SELECT counts in every dialect. The short form SEL counts only for Teradata, and
		// databaseType is read only when the token is not SELECT.
		if (p_token.equalsIgnoreCase("SELECT") || p_token.equalsIgnoreCase("SEL") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

	private boolean isDeleteKeyword(String p_token) {
		boolean l_answer = false;
		// DELETE always counts. DEL counts only when databaseType is Teradata.
		if (p_token.equalsIgnoreCase("DELETE") || p_token.equalsIgnoreCase("DEL") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

	private boolean isInsertKeyword(String p_token) {
		boolean l_answer = false;
		// INSERT always counts. INS counts only when databaseType is Teradata.
		if (p_token.equalsIgnoreCase("INSERT") || p_token.equalsIgnoreCase("INS") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

	private boolean isUpdateKeyword(String p_token) {
		boolean l_answer = false;
		// UPDATE always counts. UPD counts only when databaseType is Teradata.
		if (p_token.equalsIgnoreCase("UPDATE") || p_token.equalsIgnoreCase("UPD") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}
 boolean[] inFrom;
 boolean[] inWhere;
 boolean[] isColumn;

	/**
	 * Appends debugging information on the current token, selected by the value of command.<br>
	 * A command of the form "currentTCnt" + four digits + "#" dumps the state of that token;
	 * the number 9999 dumps every token.
	 */
	private void formatTokenDebug() {
		// Commands are compared ignoring case, and at most one branch writes per call. Most value
		// commands skip "(" and ")" tokens: such a token falls through every remaining branch and
		// nothing is written. brBelongsToT is the opposite and writes only for bracket tokens.
		if (command.equalsIgnoreCase("Only for Administrator")) {
			// nothing is written for this command
		} else if (command.equalsIgnoreCase("tLvlIndent")) {
			// Two minimum digits print 5 as "05"; values above 99 print in full.
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (2);
			appendText(numberFormat.format (tokenIndent[currentIndex]));
        } else if (command.equalsIgnoreCase("SQLLength")
        		&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			// A minimum of four integer digits pads small values, so 7 prints as "0007". The
			// number instance follows the default locale, so values of 1000 or more may gain a
			// grouping separator, for example "1,234".
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (bracketPositions[sqlIndex[currentIndex]]));
        } else if (command.equalsIgnoreCase("tBelongsToSQL")
        		&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (sqlIndex[currentIndex]));
        } else if (command.equalsIgnoreCase("tBelongsToBr")
        		&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (bracketIndex[currentIndex]));
        } else if (command.equalsIgnoreCase("tBelongsToSQL/Br")) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			// Both numbers are padded to four digits, for example "0003/0012". This command writes
			// for every token, brackets included.
			appendText(numberFormat.format (sqlIndex[currentIndex])+"/"+numberFormat.format (bracketIndex[currentIndex]));
        } else if (command.equalsIgnoreCase("SQLLvl/BrLvl")) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (blockIndent[sqlIndex[currentIndex]])+"/"+numberFormat.format (brLevel[bracketIndex[currentIndex]]));
    	} else if (command.equalsIgnoreCase("SQLMasterKeywordPrimaryIndent")
    			&& isFunctionCall[currentIndex]) {
			// This writes for any token whose isFunctionCall flag is set, bracket tokens included;
			// all other tokens write nothing for this command.
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (sqlIndex[currentIndex])+"/"+numberFormat.format (tokenKinds[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("SQLLvl")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (blockIndent[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("SQLEndsAt")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (tokenStarts[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("SQLPrimaryIndent")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (tokenKinds[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("brLvl")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (brLevel[bracketIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("brBelongsToT")
    			&& (tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (brPrecedingTIndex[bracketIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("currentTCnt")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (currentIndex));
     	} else if (command.equalsIgnoreCase("tNbrOfPrecedingLinebreakInputSQL")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format(commentCounts[currentIndex]));
     	} else if (command.equalsIgnoreCase("tNbrOfPrecedingLinebreakOutputSQL")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format(alignLevel[currentIndex]));
     	} else if (command.equalsIgnoreCase("brSQLMasterKeyword")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(brSQLMasterKeyword[bracketIndex[currentIndex]]);
		} else if (command.equalsIgnoreCase("brLvlIndent")) {
			// Like tLvlIndent, this command writes for bracket tokens as well.
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (2);
			appendText(numberFormat.format (brLevelIndent[bracketIndex[currentIndex]]));
        } else if (command.toLowerCase().startsWith("currenttcnt")
        		&& command.endsWith("#")) {
        	// The prefix "currentTCnt" is 11 characters long, so characters 11 to 14 hold the
        	// token number. For example, "currentTCnt0042#" selects token 42, and anything between
        	// these digits and the closing "#" is ignored. The prefix test ignores case, but the
        	// "#" must be literal. A command shorter than 15 characters throws
        	// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException; neither
        	// is caught here.
        	int debugCnt=Integer.parseInt(command.substring(11,15));
        	// The value 9999 means every token, so a token whose index is 9999 cannot be dumped on
        	// its own.
        	if (currentIndex==debugCnt || debugCnt==9999 ) {
            	// Starting with a separator puts the dump on its own line after whatever text came
            	// before it.
            	String debugText = lineSeparator;
            	debugText += "t["+"currentTCnt] = "+tokens[currentIndex]+lineSeparator;
                // Each flag line is "+" when the flag is set and "-" when it is not, followed by a
                // fixed literal label. Renaming a field therefore does not change the output.
                debugText += (aSqlStart[currentIndex]?"+":"-")+"tIsStartOfaSQL"+lineSeparator;
                debugText += (startsVirtualBracket[currentIndex]?"+":"-")+"tIsStartPseudoBracket"+lineSeparator;
             	debugText += (endsBeforeNextStatement[currentIndex]?"+":"-")+"tIsEndPseudoBracket"+lineSeparator;
            	debugText += (dialectSkipFlags[currentIndex]?"+":"-")+"tIsInaSQL["+"currentTCnt]"+lineSeparator;
            	debugText += (aSqlEnd[currentIndex]?"+":"-")+"tIsEndOfaSQL["+"currentTCnt]"+lineSeparator;
            	debugText += (completeSqlEnd[currentIndex]?"+":"-")+"tIsEndOfCompleteSQL["+"currentTCnt]"+lineSeparator;
            	debugText += (aliasFlags2[currentIndex]?"+":"-")+"tIsInSmallSQL["+"currentTCnt]"+lineSeparator;
    			debugText += (isStructureKeyword[currentIndex]?"+":"-")+"tIsStructureKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (isJoinKeyword[currentIndex]?"+":"-")+"tIsJoinKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (createFlags[currentIndex]?"+":"-")+"tIsSQLServerSPKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (isFunctionCall[currentIndex]?"+":"-")+"tIsSQLMasterKeyword["+"currentTCnt]"+lineSeparator;
            	debugText += (flagAM[currentIndex]?"+":"-")+"tIsReservedKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (clauseEndFlag[currentIndex]?"+":"-")+"tIsKeywordAndHasNextTokenOnSameLine["+"currentTCnt]"+lineSeparator;
                debugText += (endsStatement[currentIndex]?"+":"-")+"tIsStartJOIN["+"currentTCnt]"+lineSeparator;
                debugText += (isInJoin[currentIndex]?"+":"-")+"tIsInJOIN["+"currentTCnt]"+lineSeparator;
                debugText += (aSqlStart[currentIndex]?"+":"-")+"tIsEndJOIN["+"currentTCnt]"+lineSeparator;
    			debugText += (betweenFlags[currentIndex]?"+":"-")+"tIsStartJOIN_ON["+"currentTCnt]"+lineSeparator;
                debugText += (isInJoinOn[currentIndex]?"+":"-")+"tIsInJOIN_ON["+"currentTCnt]"+lineSeparator;
    			debugText += (commaAlignFlag[currentIndex]?"+":"-")+"tIsEndJOIN_ON["+"currentTCnt]"+lineSeparator;
             	debugText += (selectListStart[currentIndex]?"+":"-")+"tIsStartSELECTList["+"currentTCnt]"+lineSeparator;
            	debugText += (declareFlags[currentIndex]?"+":"-")+"tIsInSELECTList["+"currentTCnt]"+lineSeparator;
             	debugText += (commaFlags[currentIndex]?"+":"-")+"tIsEndSELECTList["+"currentTCnt]"+lineSeparator;
             	debugText += (endBlockFlags[currentIndex]?"+":"-")+"tIsEndBlock["+"currentTCnt]"+lineSeparator;
             	debugText += (dotFlag[currentIndex]?"+":"-")+"tIsStartDoubleQuotes["+"currentTCnt]"+lineSeparator;
            	debugText += (doubleQuoteEnd[currentIndex]?"+":"-")+"tIsEndDoubleQuotes["+"currentTCnt]"+lineSeparator;
            	debugText += (callFlags[currentIndex]?"+":"-")+"tIsStartCase["+"currentTCnt]"+lineSeparator;
            	debugText += (aliasFlags[currentIndex]?"+":"-")+"tIsInCase["+"currentTCnt]"+lineSeparator;
                debugText += (breakAfterFlags[currentIndex]?"+":"-")+"tIsEndCase["+"currentTCnt]"+lineSeparator;
                debugText += (isComment[currentIndex]?"+":"-")+"tIsInNonFormatZone["+"currentTCnt]"+lineSeparator;
            	debugText += (finallyFlags[currentIndex]?"+":"-")+"tIsStartLiteral["+"currentTCnt]"+lineSeparator;
            	debugText += (inLiteral[currentIndex]?"+":"-")+"tIsInLiteral["+"currentTCnt]"+lineSeparator;
            	debugText += (indentAfterToken[currentIndex]?"+":"-")+"tIsEndLiteral["+"currentTCnt]"+lineSeparator;
    			debugText += (onFlags[currentIndex]?"+":"-")+"tIsStartFrozenZone["+"currentTCnt]"+lineSeparator;
            	debugText += (commentLine[currentIndex]?"+":"-")+"tIsInFrozenZone["+"currentTCnt]"+lineSeparator;
             	debugText += (frozenZoneEnd[currentIndex]?"+":"-")+"tIsEndFrozenZone["+"currentTCnt]"+lineSeparator;
    			debugText += (commentOrHintToken[currentIndex]?"+":"-")+"tIsStartComment["+"currentTCnt]"+lineSeparator;
    			debugText += (commentFlags2[currentIndex]?"+":"-")+"tIsInComment["+"currentTCnt]"+lineSeparator;
    			debugText += (commentEnd[currentIndex]?"+":"-")+"tIsEndComment["+"currentTCnt]"+lineSeparator;
    			debugText += (fromStart[currentIndex]?"+":"-")+"tIsStartFROM["+"currentTCnt]"+lineSeparator;
             	debugText += (inFrom[currentIndex]?"+":"-")+"tIsInFROM["+"currentTCnt]"+lineSeparator;
             	debugText += (fromEnd[currentIndex]?"+":"-")+"tIsEndFROM["+"currentTCnt]"+lineSeparator;
             	debugText += (existsFlags[currentIndex]?"+":"-")+"tIsStartWHERE["+"currentTCnt]"+lineSeparator;
            	debugText += (inWhere[currentIndex]?"+":"-")+"tIsInWHERE["+"currentTCnt]"+lineSeparator;
            	debugText += (clauseStartFlag[currentIndex]?"+":"-")+"tIsEndWHERE["+"currentTCnt]"+lineSeparator;
            	debugText += (anyFlags[currentIndex]?"+":"-")+"tIsStartGROUPBY["+"currentTCnt]"+lineSeparator;
            	debugText += (isInGroupBy[currentIndex]?"+":"-")+"tIsInGROUPBY["+"currentTCnt]"+lineSeparator;
             	debugText += (bracketStartFlag[currentIndex]?"+":"-")+"tIsEndGROUPBY["+"currentTCnt]"+lineSeparator;
            	debugText += (allFlags[currentIndex]?"+":"-")+"tIsStartORDERBY["+"currentTCnt]"+lineSeparator;
            	debugText += (isInOrderBy[currentIndex]?"+":"-")+"tIsInORDERBY["+"currentTCnt]"+lineSeparator;
             	debugText += (blockStartFlag[currentIndex]?"+":"-")+"tIsEndORDERBY["+"currentTCnt]"+lineSeparator;
    			debugText += (isColumn[currentIndex]?"+":"-")+"tIsColumn["+"currentTCnt]"+lineSeparator;
    			debugText += (isAlias[currentIndex]?"+":"-")+"tIsAlias["+"currentTCnt]"+lineSeparator;
    			debugText += (alignFlags2[currentIndex]?"+":"-")+"tCanGetLineBreakAfter["+"currentTCnt]"+lineSeparator;
    			// From here on, the flags are read through bracketIndex[currentIndex]. All tokens
    			// in the same bracket therefore show the same values.
    			debugText += (brAddedBreak[bracketIndex[currentIndex]]?"+":"-")
    					+"brSurroundsCase[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
    			debugText += (brSurroundsCondition[bracketIndex[currentIndex]]?"+":"-")
    					+"brSurroundsCondition[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
                debugText += (brSurroundsSQL[bracketIndex[currentIndex]]?"+":"-")
                		+"brSurroundsSQL[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
                debugText += (brSurroundsParms[bracketIndex[currentIndex]]?"+":"-")
                		+"brSurroundsParms[tBelongsToBr["+"currentTCnt]"+lineSeparator;
                debugText += (brAfterSQLMasterKeyword[bracketIndex[currentIndex]]?"+":"-")
                		+"brAfterSQLMasterKeyword[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
            	debugText += (brAfterInsertValuesKeyword[bracketIndex[currentIndex]]?"+":"-")+"brAfterInsertValuesKeyword[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brPrimaryIndentSetToCursor[bracketIndex[currentIndex]]?"+":"-")
						+"brPrimaryIndentSetToCursor[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brBeforeOpen[bracketIndex[currentIndex]]?"+":"-")
                		+"brWithCommaLineBreak[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (blankLineFlags[bracketIndex[currentIndex]]?"+":"-")
                		+"brIsPseudoBracket[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brAfterClose[bracketIndex[currentIndex]]?"+":"-")
                		+"brForXML[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brAfterComma[bracketIndex[currentIndex]]?"+":"-")
                		+"brForPartition[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
            	debugText += " "+"tBelongsToSQL["+"currentTCnt]= "+ sqlIndex[currentIndex]+lineSeparator;
             	debugText += " "+"tBelongsToSPKeyword[getLastNoBracketnoCommentPos("+"currentTCnt)]= "
             			           + tokenTexts[previousNonBracketPos(currentIndex)]+lineSeparator;
             	debugText += " "+"tLvlIndent["+"currentTCnt] = "+ tokenIndent[currentIndex]+lineSeparator;
            	debugText += " "+"tBelongsToSPKeyword["+"currentTCnt]= "+ tokenTexts[currentIndex]+lineSeparator;
            	debugText += " "+"SQLLvl[tBelongsToSQL["+"currentTCnt]]= "+blockIndent[sqlIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"SQLStartsAtT[tBelongsToSQL["+"currentTCnt]]= "+intMarks[sqlIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"SQLEndsAtT[tBelongsToSQL["+"currentTCnt]]= "+tokenStarts[sqlIndex[currentIndex]]+lineSeparator;
             	debugText += " "+"SQLMasterKeywordPrimaryIndent[tBelongsToSQL["+"currentTCnt]]= "+tokenKinds[sqlIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"tBelongsToBr= "+ bracketIndex[currentIndex]+lineSeparator;
            	debugText += " "+"brLvl[tBelongsToBr["+"currentTCnt]]= "+brLevel[bracketIndex[currentIndex]]+lineSeparator;
            	// A null keyword prints as "null" through string concatenation.
            	debugText += " "+"brSQLMasterKeyword[tBelongsToBr["+"currentTCnt]]= "+brSQLMasterKeyword[bracketIndex[currentIndex]]+lineSeparator;
             	debugText += " "+"brPrecedingT[tBelongsToBr["+"currentTCnt]]= "+brPrecedingT[bracketIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"brPrimaryIndent[tBelongsToBr["+"currentTCnt]]= "+brPrimaryIndent[bracketIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"brPrimaryIndentFromLastToken[tBelongsToBr["+"currentTCnt]]= "+brPrimaryIndentFromLastToken[bracketIndex[currentIndex]]+lineSeparator;
    			debugText += " "+"tNbrOfPrecedingBlanks["+"currentTCnt]= "+spacesAfter[currentIndex]+lineSeparator;
    			debugText += " "+"tNbrOfPrecedingLinebreakInputSQL["+"currentTCnt]= "+commentCounts[currentIndex]+lineSeparator;
     			debugText += " "+"tNbrOfPrecedingLinebreakOutputSQL["+"currentTCnt]= "+alignLevel[currentIndex]+lineSeparator;
    			appendText(debugText);
            }
        }
	}
	
	/*
	 * Stores the raw SQL statement and returns its formatted text.
	 */
	public String formatSQLAsString(String sql) {
		// Set first so the following format call sees this statement.
		this.setUnformattedStatement(sql);
		return this.getFormatSQL();
	}
}
