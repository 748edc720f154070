package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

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
    public String commentEnd;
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
    int[] cumulativeLengths;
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
}
