package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import javax.swing.text.Document;

/**
 * Holds every formatting option together with the working state of one formatting run. Plain
 * output goes through getFormatSQL, and coloured output into a Swing Document goes through
 * formatDocument. The constructor starts every option from setDefaults.
 */
public class SQLForm {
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
    public String footerText;
    public String errorText;
    boolean ignoreEndDate;
    int tokenCount;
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
    short[] levelPositions;
    StringBuilder[] levelBuffers;
    String lastToken;
    String infoText;
    boolean adminMode;
    StringTokenizer tokenizer;
    StringBuilder inputBuffer;
    StringBuilder outputBuffer;
    StringBuilder lineBuffer;
    String currentToken;
    StringBuilder commentBuffer;
    boolean insideComment;
    String[] tokens;
    boolean[] tokenIsKeyword;
    boolean[] tokenIsFunction;
    boolean[] tokenIsQuoted;
    // Keyword lists are delimited by '@' so that whole words can be looked up.
    String functionNames = "@@@CONNECTIONS@@@CPU_BUSY@@@CURSOR_ROWS@@@DATEFIRST@@@DBTS@@@ERROR@@@FETCH_STATUS@@@IDENTITY@@@IDLE@@@IO_BUSY@@@LANGID@@@LANGUAGE@@@LOCK_TIMEOUT@@@MAX_CONNECTIONS@@@MAX_PRECISION@@@NESTLEVEL@@@OPTIONS@@@PACKET_ERRORS@@@PACK_RECEIVED@@@PACK_SENT@@@PROCID@@@REMSERVER@@@ROWCOUNT@@@SERVERNAME@@@SERVICENAME@@@SPID@@@TEXTSIZE@@@TIMETICKS@@@TOTAL_ERRORS@@@TOTAL_READ@@@TOTAL_WRITE@@@TRANCOUNT@@@VERSION@ABS@ACOS@APP_NAME@ASCII@ASIN@ATAN@ATN2@AVG@between@case@cast@CEILING@char@char_convert@character@CHARINDEX@CHECKSUM@CHECKSUM_AGG@chr@coalesce@COLLATIONPROPERTY@COLUMNPROPERTY@COL_LENGTH@COL_NAME@CONTAINSTABLE@convert@COS@COT@convert@count@COUNT_BIG@current_date@current_time@CURRENT_TIMESTAMP@CURRENT_USER@cursor@CURSOR_STATUS@DATABASEPROPERTY@DATABASEPROPERTYEX@DATALENGTH@date@DATEADD@DATEDIFF@datename@datepart@datetime@day@DB_ID@DB_NAME@dec@decimal@decode@default@DEGREES@DIFFERENCE@distinct@double@else@elseif@EXP@FILE_ID@FILE_IDEX@FILE_NAME@FILEGROUP_ID@FILEGROUP_NAME@FILEGROUPPROPERTY@FILEPROPERTY@FLOOR@FORMATMESSAGE@FREETEXTTABLE@FULLTEXTCATALOGPROPERTY@FULLTEXTSERVICEPROPERTY@GETANCESTOR@GETANSINULL@GETDATE@GETDESCENDANT@GETLEVEL@GETREPARENTEDVALUE@GETROOT@group by@GROUPING@HOST_ID@HOST_NAME@IDENT_CURRENT@IDENT_INCR@IDENT_SEED@IDENTITY@if@in@INDEX_COL@INDEXKEY_PROPERTY@INDEXPROPERTY@IS_MEMBER@IS_SRVROLEMEMBER@ISDATE@ISDESCENDANTOF@ISNULL@ISNUMERIC@left@len@length@like@LOG10@LOG@LOWER@LTRIM@match@max@min@MODIFY@month@named@natural@nclob@new@NEWID@next@NODES@NTILE@NULLIF@number@numeric@nvl@OBJECT_ID@OBJECT_NAME@OBJECTPROPERTY@OBJECTPROPERTYEX@OPENQUERY@OPENROWSET@PARSE@PARSENAME@PATINDEX@PERMISSIONS@PI@POWER@QUERY@QUOTENAME@RADIANS@RAND@real@REPLACE@REPLICATE@REVERSE@RIGHT@round@rtrim@SCHEMA_ID@SCHEMA_NAME@SCOPE_IDENTITY@SERVERPROPERTY@SESSION_USER@SESSIONPROPERTY@SIGN@SIN@smallint@SOUNDEX@SPACE@SQL_VARIANT_PROPERTY@SQRT@SQUARE@STATS_DATE@STDEV@STDEVP@STR@STUFF@substr@SUBSTRING@SUM@SUSER_ID@SUSER_NAME@SUSER_SID@SUSER_SNAME@synchronize@synonym@SYSTEM_USER@TAN@TEXTPTR@TEXTVALID@time@timestamp@timestmp@tinyint@to_char@TOSTRING@tran@translate@TYPE_ID@TYPE_NAME@TYPEPROPERTY@UNICODE@unique@upper@USER@USER_ID@USER_NAME@validate@VALUE@VAR@varbinary@varchar2@varchar@variable@VARP@varying@WRITE@year@";
    /**
     * Same '@'-delimited layout as functionNames. Each list starts and ends with '@', so every
     * entry, the first and last included, is enclosed by delimiters.
     */
    String sqlPlusCommands = "@accept@append@archive@attribute@break@btitle@change@clear@commit@column@compute@connect@copy@define@del@describe@disconnect@edit@execute@exit@get@help@host@input@list@password@pause@print@prompt@quit@recover@remark@repfooter@repheader@rollback@run@save@set@show@shutdown@spool@start@startup@store@timing@ttitle@undefine@variable@whenever@";
    String dataTypes = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
    /**
     * Entries may contain spaces, so multi-word phrases such as "left outer join" are stored as
     * single entries. The longer joins are listed before the plain "join".
     */
    String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
    /**
     * Multi-word clauses ("group by", "order siblings by") are single entries. "order siblings by"
     * is listed before "order by".
     */
    String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by@when matched@when not matched@using@";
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
    String transactSqlBlockStatements = "@begin catch@begin tran@begin transaction@begin try@backup@break@close@checkpoint@commit@commit tran@commit transaction@commit work@continue@dbcc@deallocate@declare@deny@end catch@end try@exec@execute@fetch@go@goto@grant@grant execute@if@kill@merge@loop@open@print@raiserror@reconfigure@restore@return@revert@revoke@setuser@shutdown@truncate@use@waitfor@while@";
    /**
     * Sized once, at creation, from maxTokens, which must stay declared above this line. With 400
     * the array has 401 slots, indices 0 to 400.
     */
    String[] tokenList = new String[maxTokens + 1];
    short bracketLevel;
    short caseLevel;
    short selectLevel;
    short subSelectLevel;
    short conditionLevel;
    short blockLevel;
    short joinLevel;
    short unionLevel;
    /**
     * Taken from the running JVM, so line breaks in the output follow the host platform: "\n" on
     * Unix-like systems, "\r\n" on Windows.
     */
    String lineSeparator = System.getProperty("line.separator");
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
    boolean inFrom;
    boolean inWhere;
    int selectStart;
    int fromStart;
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
    /**
     * Also reassigned in setDefaults, which runs after this initializer.
     */
    String statementDelimiter = ";";
    boolean keepEmptyLinesWanted;
    boolean keepCommentsUnchangedWanted;
    boolean removeCommentsWanted;
    boolean upperCaseKeywordsWanted;
    boolean lowerCaseKeywordsWanted;
    boolean initCapKeywordsWanted;
    boolean upperCaseIdentifiersWanted;
    boolean lowerCaseIdentifiersWanted;
    boolean showIndentWanted;
    boolean suppressSpacesWanted;
    boolean linebreakBeforeLineCommentWanted;
    boolean doubleLinebreakUNIONWanted;
    boolean linebreakBeforeCommaWanted;
    boolean linebreakAfterCommaWanted;
    boolean linebreakAfterAndWanted;
    boolean linebreakAfterSelectWanted;
    boolean linebreakAfterSelectItemWanted;
    boolean linebreakAfterFromItemWanted;
    boolean linebreakAfterWhereWanted;
    boolean linebreakAfterFromWanted;
    boolean linebreakAfterIntoWanted;
    boolean linebreakAfterORDERBYWanted;
    boolean linebreakAfterGROUPBYWanted;
    boolean linebreakAfterJOINWanted;
    boolean linebreakAfterONWanted;
    boolean linebreakAfterUpdateWanted;
    boolean linebreakAfterHAVINGWanted;
    boolean linebreakBeforeAndWanted;
    boolean linebreakBeforeConcatWanted;
    boolean linebreakAfterConcatWanted;
    boolean linebreakAfterBeginWanted;
    boolean linebreakBeforeEndWanted;
    boolean lineNbrWanted;
    boolean linebreakForKeywordWanted;
    boolean useTabWanted;
    boolean oneLineSQLWanted;
    String quoteCharacter;
    String outputLanguage;
    short spacesPerLevel;
    boolean sourceSQLEnclosedWanted;
    String sourceSQLEnclosedCharacter;
    String formatLanguage;
    int lineLength;
    int nbrCommas;
    int nbrCommasInList;
    String statementPrefix;
    String statementSuffix;
    String sourceSQLLanguage;
    boolean indentAfterSubSelectBrWanted;
    boolean linebreakBeforeSelectBrWanted;
    boolean linebreakAfterSubSelectBrWanted;
    boolean linebreakBeforeConditionBrWanted;
    boolean linebreakBeforeCloseSelectBrWanted;
    boolean linebreakAfterCloseSelectBrWanted;
    boolean linebreakBeforeCloseConditionBrWanted;
    boolean linebreakAfterCloseConditionBrWanted;
    boolean indentAfterConditionBrWanted;
    boolean linebreakAfterConditionBrWanted;
    boolean doubleIndentionMasterKeywordWanted;
    boolean andOrIndentionWanted;
    boolean alignAsWanted;
    boolean alignAliasWanted;
    boolean colorWanted;
    boolean colorWhiteSpacesWanted;
    boolean linebreakCaseWanted;
    boolean linebreakCaseThenWanted;
    boolean linebreakCaseWhenWanted;
    boolean linebreakCaseAndOrWanted;
    boolean linebreakCaseElseWanted;
    boolean linebreakJoinWanted;
    boolean indentJoinWanted;
    boolean alignmentEqualWanted;
    boolean alignmentOperatorWanted;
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
    String spaceInsideBracketMode;
    String spaceCommaMode;
    String spaceEqualMode;
    int commentLineLength;
    int initialIndentation;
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
    boolean spacesPerLevelDynamicWanted;
    boolean automaticIndentationWanted;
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
    boolean formatMarkersWanted;
    String formatOffMarker;
    String formatOnMarker;
    boolean forceDelimiterWanted;
    boolean indentInsertColumnsWanted;
    boolean indentInsertValuesWanted;
    boolean indentUpdateSetWanted;
    boolean indentCreateTableWanted;
    boolean indentProcedureWanted;
    int nbrCommasInsert;
    boolean splitFunctionArgsWanted;
    boolean keepFunctionOnOneLineWanted;
    boolean alignFunctionArgsWanted;
    boolean upperCaseFunctionsWanted;
    boolean lowerCaseFunctionsWanted;
    boolean linebreakBeforeCommentWanted;
    boolean linebreakAfterCommentWanted;
    boolean linebreakBeforeCommaOnly;
    boolean debugOutputWanted;
    int keywordColor;
    int functionColor;
    int dataTypeColor;
    int stringColor;
    int commentColor;
    int numberColor;
    int operatorColor;
    int identifierColor;
    SQLDocument document;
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
        outputBuffer = new StringBuilder();
        setColorWanted(false);
        setJavaFXTextWanted(false);
        runFormatter();
        return outputBuffer.toString();
    }

    /**
     * Colour output is forced on, and the Swing document is wrapped in a new SQLDocument on every
     * call. All eight colours are handed over before runFormatter starts, so a colour set after
     * this point does not affect the current run. setDefaults assigns none of these colour fields.
     */
    public void formatDocument(Document idoc) {
        setColorWanted(true);
        setJavaFXTextWanted(false);
        document = new SQLDocument(idoc);
        document.setKeywordColor(keywordColor);
        document.setFunctionColor(functionColor);
        document.setDataTypeColor(dataTypeColor);
        document.setStringColor(stringColor);
        document.setCommentColor(commentColor);
        document.setNumberColor(numberColor);
        document.setOperatorColor(operatorColor);
        document.setIdentifierColor(identifierColor);
        runFormatter();
    }

    /**
     * Protected so a subclass can replace the baseline. It runs from the constructor, so an
     * override runs before any subclass field initializers do.
     */
    protected void setDefaults() {
        infoText = "Only for Administrator";
        ignoreEndDate = false;
        htmlOutputWanted = false;
        adminMode = false;
        javaFXTextWanted = false;
        formatLanguage = "SQL";
        spacesPerLevel = 8;
        upperCaseKeywordsWanted = false;
        lowerCaseKeywordsWanted = false;
        initCapKeywordsWanted = false;
        showIndentWanted = false;
        suppressSpacesWanted = true;
        quoteCharacter = "'";
        doubleIndentionMasterKeywordWanted = false;
        andOrIndentionWanted = false;
        useTabWanted = false;
        doubleLinebreakUNIONWanted = true;
        linebreakBeforeCommaWanted = false;
        linebreakAfterCommaWanted = true;
        linebreakBeforeAndWanted = true;
        linebreakAfterAndWanted = false;
        linebreakAfterSubSelectBrWanted = true;
        linebreakAfterConditionBrWanted = true;
        oneLineSQLWanted = false;
        sourceSQLEnclosedWanted = false;
        sourceSQLEnclosedCharacter = "\"";
        // The 9999 default is far wider than any normal line.
        lineLength = 9999;
        colorWanted = true;
        lineNbrWanted = false;
        linebreakForKeywordWanted = true;
        linebreakCaseWanted = false;
        commentLineLength = 80;
        indentAfterSubSelectBrWanted = true;
        alignmentEqualWanted = true;
        alignmentOperatorWanted = true;
        sourceSQLLanguage = "Any SQL";
        tabsInCommentsWanted = false;
        keepLinebreaksWanted = false;
        spaceInsideBracketMode = "unchangedSpaceInsideBracket";
        spaceCommaMode = "unchangedSpaceComma";
        spaceEqualMode = "unchangedEqualComma";
        spaceAroundOperatorWanted = true;
        spaceAroundEqualWanted = true;
        alignCommentsWanted = true;
        linebreakCaseThenWanted = true;
        linebreakCaseElseWanted = true;
        outputLanguage = "SQL";
        linebreakCaseWhenWanted = true;
        linebreakCaseAndOrWanted = true;
        linebreakBeforeAsWanted = false;
        linebreakBeforeConcatWanted = true;
        linebreakAfterConcatWanted = false;
        trimLinesWanted = true;
        linebreakBeforeLineCommentWanted = false;
        linebreakJoinWanted = true;
        indentJoinWanted = true;
        nbrCommas = 1;
        spaceAfterCommaWanted = true;
        rtfOutputWanted = false;
        indentAfterConditionBrWanted = true;
        initialIndentation = 0;
        replaceTabsWanted = true;
        convertQuotesWanted = false;
        wrapLongLinesWanted = false;
        wrapColumn = 65;
        wrapCommentsWanted = false;
        compactFunctionsWanted = false;
        spaceBeforeBracketWanted = true;
        alignTypesWanted = false;
        spacesPerLevelDynamicWanted = false;
        nbrCommasInList = 1;
        alignValuesWanted = false;
        linebreakAfterInWanted = false;
        automaticIndentationWanted = false;
        alignAsWanted = false;
        alignAliasWanted = false;
        linebreakBeforeSelectBrWanted = true;
        linebreakBeforeConditionBrWanted = false;
        linebreakBeforeCloseSelectBrWanted = false;
        linebreakAfterCloseSelectBrWanted = false;
        linebreakBeforeCloseConditionBrWanted = false;
        linebreakAfterCloseConditionBrWanted = false;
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
        formatMarkersWanted = false;
        formatOffMarker = "FORMAT_OFF";
        formatOnMarker = "FORMAT_ON";
        indentInsertColumnsWanted = true;
        indentInsertValuesWanted = true;
        indentUpdateSetWanted = true;
        indentCreateTableWanted = true;
        indentProcedureWanted = true;
        statementPrefix = "";
        statementSuffix = "";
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
        if (linebreakBeforeCommaWanted && !linebreakAfterCommaWanted) {
            linebreakBeforeCommaOnly = true;
        } else {
            linebreakBeforeCommaOnly = false;
        }
        debugOutputWanted = false;
        xmlOutputWanted = false;
        alignColumnsWanted = false;
        colorWhiteSpacesWanted = true;
        linebreakAfterBeginWanted = true;
        linebreakBeforeEndWanted = true;
        indentCaseWanted = true;
        linebreakAfterSetWanted = true;
        indentBlockWanted = true;
        indentDeclareWanted = true;
        linebreakBeforeInWanted = false;
        linebreakAfterWhereWanted = true;
        linebreakAfterFromWanted = true;
        linebreakAfterORDERBYWanted = true;
        linebreakAfterGROUPBYWanted = true;
        linebreakAfterJOINWanted = true;
        linebreakAfterONWanted = true;
        linebreakAfterSelectWanted = true;
        nbrCommasInsert = 1;
        linebreakAfterSelectItemWanted = true;
        linebreakAfterFromItemWanted = true;
        linebreakAfterUpdateWanted = false;
        linebreakAfterHAVINGWanted = true;
        linebreakAfterAsWanted = false;
        escapeQuotesWanted = false;
        upperCaseIdentifiersWanted = false;
        lowerCaseIdentifiersWanted = false;
        keepEmptyLinesWanted = false;
        keepCommentsUnchangedWanted = false;
        removeCommentsWanted = false;
        linebreakAfterIntoWanted = true;
        statementDelimiter = ";";
        forceDelimiterWanted = false;
    }

    public void setIgnoreEndDate(boolean iignoreEndDate) {
        ignoreEndDate = iignoreEndDate;
    }

    public void setCaseWanted(int icaseWanted) {}

    public void setShowIndentWanted(boolean ishowIndentWanted) {
        showIndentWanted = ishowIndentWanted;
    }

    public void setSuppressSpacesWanted(boolean isuppressSpacesWanted) {
        suppressSpacesWanted = isuppressSpacesWanted;
    }

    public void setQuoteCharacterWanted(String iquoteCharacterWanted) {
        quoteCharacter = iquoteCharacterWanted;
    }

    public void setInitialIndentationWanted(int iinitialIndentationWanted) {
        initialIndentation = iinitialIndentationWanted;
    }

    /**
     * The cast keeps only the low 16 bits, so values outside the short range wrap. For example,
     * 70000 becomes 4464 (70000 - 65536), and 40000 becomes -25536.
     */
    public void setNumberOfSpaces(int numberOfSpaces) {
        spacesPerLevel = (short) numberOfSpaces;
    }

    /**
     * Same 16-bit truncation as setNumberOfSpaces. The tab choice is stored together with the
     * width so that both always change together.
     */
    public void setSpacesPerLevel(int iSpacesPerLvlWanted, boolean iuseTabWanted) {
        spacesPerLevel = (short) iSpacesPerLvlWanted;
        useTabWanted = iuseTabWanted;
    }

    public void setSpacesPerLevelDynamicWanted(boolean ispacesPerLevelDynamicWanted) {
        spacesPerLevelDynamicWanted = ispacesPerLevelDynamicWanted;
    }

    public void setAutomaticIndentationWanted(boolean iautomaticIndentationWanted) {
        automaticIndentationWanted = iautomaticIndentationWanted;
    }

    public void setNbrCommasWanted(int inbrCommasWanted) {
        nbrCommas = inbrCommasWanted;
    }

    public void setNbrCommasINSERTWanted(int inbrCommasINSERTWanted) {
        nbrCommasInsert = inbrCommasINSERTWanted;
    }

    public void setNbrCommasInListWanted(int inbrCommasInListWanted) {
        nbrCommasInList = inbrCommasInListWanted;
    }

    public void setDoubleLinebreakUNIONWanted(boolean idoubleLinebreakUNIONWanted) {
        doubleLinebreakUNIONWanted = idoubleLinebreakUNIONWanted;
    }

    public void setLinebreakBeforeCommaWanted(boolean i) {
        linebreakBeforeCommaWanted = i;
    }

    public void setLinebreakAfterCommaWanted(boolean i) {
        linebreakAfterCommaWanted = i;
    }

    public void setLinebreakBeforeAndWanted(boolean i) {
        linebreakBeforeAndWanted = i;
    }

    public void setLinebreakAfterAndWanted(boolean i) {
        linebreakAfterAndWanted = i;
    }

    public void setLinebreakAfterUpdateWanted(boolean i) {
        linebreakAfterUpdateWanted = i;
    }

    public void setLinebreakAfterSelect(boolean i) {
        linebreakAfterSelectWanted = i;
    }

    public void setLinebreakAfterSelectItemWanted(boolean i) {
        linebreakAfterSelectItemWanted = i;
    }

    public void setLinebreakAfterFromItemWanted(boolean i) {
        linebreakAfterFromItemWanted = i;
    }

    public void setLinebreakAfterWhere(boolean i) {
        linebreakAfterWhereWanted = i;
    }

    public void setLinebreakAfterFrom(boolean i) {
        linebreakAfterFromWanted = i;
    }

    public void setLinebreakAfterORDERBYWanted(boolean i) {
        linebreakAfterORDERBYWanted = i;
    }

    public void setLinebreakAfterGROUPBYWanted(boolean i) {
        linebreakAfterGROUPBYWanted = i;
    }

    public void setLinebreakAfterHAVINGWanted(boolean i) {
        linebreakAfterHAVINGWanted = i;
    }

    public void setLinebreakAfterSubSelectBr(boolean ilinebreakAfterSubSelectBrWanted) {
        linebreakAfterSubSelectBrWanted = ilinebreakAfterSubSelectBrWanted;
    }

    public void setLinebreakAfterConditionBrWanted(boolean ilinebreakAfterConditionBrWanted) {
        linebreakAfterConditionBrWanted = ilinebreakAfterConditionBrWanted;
    }

    public void setLinebreakBeforeConditionBrWanted(boolean ilinebreakBeforeConditionBrWanted) {
        linebreakBeforeConditionBrWanted = ilinebreakBeforeConditionBrWanted;
    }

    public void setLinebreakBeforeSelectBrWanted(boolean ilinebreakBeforeSelectBrWanted) {
        linebreakBeforeSelectBrWanted = ilinebreakBeforeSelectBrWanted;
    }

    public void setLinebreakBeforeCloseSelectBrWanted(boolean ilinebreakBeforeCloseSelectBrWanted) {
        linebreakBeforeCloseSelectBrWanted = ilinebreakBeforeCloseSelectBrWanted;
    }

    public void setLinebreakAfterCloseSelectBr(boolean ilinebreakAfterCloseSelectBrWanted) {
        linebreakAfterCloseSelectBrWanted = ilinebreakAfterCloseSelectBrWanted;
    }

    public void setLinebreakBeforeCloseConditionBrWanted(boolean ilinebreakBeforeCloseConditionBrWanted) {
        linebreakBeforeCloseConditionBrWanted = ilinebreakBeforeCloseConditionBrWanted;
    }

    public void setLinebreakAfterCloseConditionBrWanted(boolean ilinebreakAfterCloseConditionBrWanted) {
        linebreakAfterCloseConditionBrWanted = ilinebreakAfterCloseConditionBrWanted;
    }

    public void setIndentAfterSubSelectBr(boolean iindentAfterSubSelectBrWanted) {
        indentAfterSubSelectBrWanted = iindentAfterSubSelectBrWanted;
    }

    public void setIndentAfterConditionBrWanted(boolean iindentAfterConditionBrWanted) {
        indentAfterConditionBrWanted = iindentAfterConditionBrWanted;
    }

    public void setLinebreakBeforeConcatWanted(boolean ilinebreakBeforeConcatWanted) {
        linebreakBeforeConcatWanted = ilinebreakBeforeConcatWanted;
    }

    public void setLinebreakAfterConcatWanted(boolean ilinebreakAfterConcatWanted) {
        linebreakAfterConcatWanted = ilinebreakAfterConcatWanted;
    }

    /**
     * Codes 0 to 10 each select one dialect name. Any other code leaves the current value
     * untouched rather than resetting it. At most one branch can match, so the independent ifs
     * behave like an else-if chain.
     */
    public void setSourceSQLLanguage(int isourceSQLLanguage) {
        if (isourceSQLLanguage == 0) {
            sourceSQLLanguage = "Any SQL";
        }
        if (isourceSQLLanguage == 1) {
            sourceSQLLanguage = "DB2/UDB";
        }
        if (isourceSQLLanguage == 2) {
            sourceSQLLanguage = "Oracle";
        }
        if (isourceSQLLanguage == 3) {
            sourceSQLLanguage = "MSAccess";
        }
        if (isourceSQLLanguage == 4) {
            sourceSQLLanguage = "SQL Server";
        }
        if (isourceSQLLanguage == 5) {
            sourceSQLLanguage = "Sybase";
        }
        if (isourceSQLLanguage == 6) {
            sourceSQLLanguage = "MYSQL";
        }
        if (isourceSQLLanguage == 7) {
            sourceSQLLanguage = "PostgreSQL";
        }
        if (isourceSQLLanguage == 8) {
            sourceSQLLanguage = "Informix";
        }
        if (isourceSQLLanguage == 9) {
            sourceSQLLanguage = "Teradata";
        }
        if (isourceSQLLanguage == 10) {
            sourceSQLLanguage = "Netezza SQL";
        }
    }

    public void setFormatLanguageWanted(String iformatLanguageWanted) {
        formatLanguage = iformatLanguageWanted;
    }

    public void setOneLineSQLWanted(boolean ioneLineSQLWanted) {
        oneLineSQLWanted = ioneLineSQLWanted;
    }

    /**
     * The flag and the character are always set together. The fallback below is checked only after
     * both are stored.
     */
    public void setSourceSQLEnclosedWanted(boolean isourceSQLEnclosedWanted, String isourceSQLEnclosedCharacterWanted) {
        sourceSQLEnclosedWanted = isourceSQLEnclosedWanted;
        sourceSQLEnclosedCharacter = isourceSQLEnclosedCharacterWanted;
        // An enclosing character that is blank or empty falls back to a double quote.
        if (sourceSQLEnclosedWanted && (sourceSQLEnclosedCharacter.equalsIgnoreCase(" ") || sourceSQLEnclosedCharacter.equalsIgnoreCase(""))) {
            sourceSQLEnclosedCharacter = "\"";
        }
    }

    public void setInfoText(String iti) {
        infoText = iti;
    }

    public void setDoubleIndentionMasterKeywordWanted(boolean idoubleIndentionMasterKeywordWanted) {
        doubleIndentionMasterKeywordWanted = idoubleIndentionMasterKeywordWanted;
    }

    public void setAndOrIndentionWanted(boolean iandOrIndentionWanted) {
        andOrIndentionWanted = iandOrIndentionWanted;
    }

    public void setLineLengthWanted(int ilineLengthWanted) {
        lineLength = ilineLengthWanted;
    }

    public void setColorWanted(boolean icolorWanted) {
        colorWanted = icolorWanted;
    }

    public void setColorWhiteSpacesWanted(boolean icolorWhiteSpacesWanted) {
        colorWhiteSpacesWanted = icolorWhiteSpacesWanted;
    }

    public void setJavaFXTextWanted(boolean iJavaFXTextWanted) {
        javaFXTextWanted = iJavaFXTextWanted;
    }

    public void setLineNbrWanted(boolean ilineNbrWanted) {
        lineNbrWanted = ilineNbrWanted;
    }

    public void setLinebreakForKeywordWanted(boolean ilinebreakForKeywordWanted) {
        linebreakForKeywordWanted = ilinebreakForKeywordWanted;
    }

    public void setLinebreakCaseWanted(boolean ilinebreakCaseWanted) {
        linebreakCaseWanted = ilinebreakCaseWanted;
    }

    public void setLinebreakCaseThenWanted(boolean ilinebreakCaseThenWanted) {
        linebreakCaseThenWanted = ilinebreakCaseThenWanted;
    }

    public void setLinebreakCaseWhenWanted(boolean ilinebreakCaseWhenWanted) {
        linebreakCaseWhenWanted = ilinebreakCaseWhenWanted;
    }

    public void setLinebreakCaseAndOrWanted(boolean ilinebreakCaseAndOrWanted) {
        linebreakCaseAndOrWanted = ilinebreakCaseAndOrWanted;
    }

    public void setLinebreakCaseElseWanted(boolean ilinebreakCaseElseWanted) {
        linebreakCaseElseWanted = ilinebreakCaseElseWanted;
    }

    public void setLinebreakJoinWanted(boolean ilinebreakJoinWanted) {
        linebreakJoinWanted = ilinebreakJoinWanted;
    }

    public void setLinebreakAfterON(boolean ilinebreakAfterONWanted) {
        linebreakAfterONWanted = ilinebreakAfterONWanted;
    }

    public void setLinebreakAfterJOIN(boolean ilinebreakAfterJOINWanted) {
        linebreakAfterJOINWanted = ilinebreakAfterJOINWanted;
    }

    public void setAlignmentEqual(boolean ialignmentEqualWanted) {
        alignmentEqualWanted = ialignmentEqualWanted;
    }

    public void setAlignmentOperator(boolean ialignmentOperatorWanted) {
        alignmentOperatorWanted = ialignmentOperatorWanted;
    }
}
