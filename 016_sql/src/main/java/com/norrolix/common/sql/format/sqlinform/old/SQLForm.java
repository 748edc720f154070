package com.norrolix.common.sql.format.sqlinform.old;

import java.awt.Color;
import java.util.StringTokenizer;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * Settings are plain fields that the setters change and the next formatSQL call reads. Each call
 * also keeps its working state in fields, so one instance serves one format call at a time.
 */
public class SQLForm {
    int nestCapacity;
    int lastTokenIndex;
    short levelLimit = 15; 
    int maxColumns = 103; 
    int currentIndent;
    short indentSize = 7; 
    int bufferCapacity = 200; 
    int[] sqlLength;
    short[] sqlLevel;
    int[]   sqlStartIndex;
    int[]   sqlEndIndex;
    short[] lineIndents; 
    boolean[] isKeywordBlock; 
    boolean[] inParentheses;
    boolean[] hasAlignedLine; 
    boolean[] inCaseBlock; 
    String	  changeLog; 
    String	  previousWord;
    String	  currentWord;
    String	  formatRule; 
    StringTokenizer tokenizer; 
    StringBuilder   formattedSql; 
    String    formatted;
    String    sourceSql;
    StringBuilder   outputBuffer;
    boolean inLineComment2;
    String[] tokens;
    boolean[] isBlockEnd;
    boolean[] inStringLiteral;
    boolean[] isDoubleQuoteEnd;
    boolean[] isCommentEnd;
    boolean[] closesCommentBlock;
    boolean[] isAlias;
    boolean[] isDeclare;
    boolean[] isCloseParenBlock;
    boolean[] isEndOfSql;
    boolean[] breakAfterToken;
    boolean[] breakAfter2; 
    boolean[] inBrackets;
    boolean[] inCase; 
    boolean[] inDoubleQuotes;
    boolean[] inComment; 
    boolean[] inLineComment; 
    boolean[] inLiteral; 
    boolean[] isSkipped;
    boolean[] forcesBreakBefore;
    boolean[] isEscaped;
    boolean[] inSql; 
    boolean[] inSmallSql;
    boolean[] inJoin;
    boolean[] isCommentStart; 
    boolean[] isIndentedFcOwn; 
    boolean[] isCaseStart; 
    boolean[] isDoubleQuoteStart; 
    boolean[] isClauseStart; 
    boolean[] isColumnName; 
    boolean[] isBlockOpener; 
    boolean[] isBindVariable; 
    boolean[] isInsert;
    boolean[] isNumber; 
    boolean[] isDelete;
    int[] blockIndex; 
    short[] blockIndex2; 
    boolean[] breakBefore; 
    boolean[] breakAfter; 
    boolean[] isCaseBranch; 
    String[] keywordTable; 
    boolean[] breakBeforeToken;
    short[] indentSize2; 
    short[] blockDepths; 
    short[] tokenLengths; 
    short[] indentAfter; 
    short[] brLevel; 
    short[] blockDepth; 
    short[] brMaxKeywordLength;
    boolean[] groupHasWord; 
    boolean[] groupHasPendingWord;
    boolean[] brSurroundsSql;
    boolean[] brSurroundsCondition; 
    boolean[] brSurroundsCase; 
    boolean[] brAfterMasterKeyword; 
    boolean[] groupHasKeyword; 
    String[] tokenTypes; 
    String[] aliasText; 
    String[] brPrecedingMasterKeyword; 
    int lineCount;
    /**
     * Field initializers run in declaration order, so these arrays take bufferCapacity's initial
     * 200. Changing bufferCapacity later does not resize them.
     */
    short[] lineIndent = new short[bufferCapacity];
    short[] barPositions = new short[bufferCapacity];
    short[] levelStack = new short[bufferCapacity];
    int[] lineEndPos = new int[bufferCapacity];
    String currentKind; 
    String currentKeyword; 
    String lastKeyword; 
    int currentTokenIndex;
    String openingToken; 
    int clauseIndex;
    String indentString;
    int braceDepth; 
    int tokenIndex; 
    int scanIndex; 
    int tokenCount; 
    String[] splitWords; 
    int historyCount;
    String delimiter;
    /**
     * Both lists enclose each lowercase word in '@', the same layout as the keyword list built in
     * initStylesAndLanguage.
     */
    String commandKeywords = "@accept@append@archive@attribute@break@btitle@change@clear@commit@column@compute@connect@copy@define@del@describe@disconnect@edit@execute@exit@get@help@host@input@list@password@pause@print@prompt@quit@recover@remark@repfooter@repheader@rollback@run@save@set@show@shutdown@spool@start@startup@store@timing@ttitle@undefine@variable@whenever@";
    String typeKeywords = "@varchar2@varchar@varray@integer@char@binary@decimal@real@dec@smallint@int@tinyint@decimal@datetime@numeric@boolean@constant@%type@%rowtype@number@";
    short closeDepth; 
    short breakFlagA; 
    short breakFlagB; 
    short breakFlagC; 
    short breakFlagD; 
    short lineBreakCount;
    short breakAfter3;
    short clauseCode; 
    boolean inSpecialBlock; 
    int baseOffset; 
    short commaCounter; 
    /**
     * Rows number levelLimit + 1 = 16 and columns maxColumns = 103, fixed when the instance is
     * created.
     */
    String[][] cellTexts = new String[levelLimit + 1][maxColumns];
    int[][]    cellSourceIndex = new int[levelLimit + 1][maxColumns];
    int[][]    cellSerial = new int[levelLimit + 1][maxColumns];
    int[][]    cellEnd = new int[levelLimit + 1][maxColumns];
    short[][]  cellRun = new short[levelLimit + 1][maxColumns];
    short[][]  cellDepth = new short[levelLimit + 1][maxColumns];
    int[]      cellCounts = new int[levelLimit + 1];
    String   declarePrefix;
    String   appendPrefix;
    String   indentString2;
    String   footerText;
    String   lineSuffix;
    short savedLineIndent; 
    String commentText; 
    short bracketIndex; 
    String pendingOutput; 
    short savedOutputIndent; 
    boolean hasComments; 
    boolean hasTail; 
    boolean afterIs; 
    boolean declareOpen; 
    boolean inCursor; 
    boolean flagEnd; 
    boolean keepCase;
    boolean enabled; 
    boolean caseOption; 
    boolean lowerCase; 
    boolean showGraph; 
    boolean compactMode; 
    boolean compactMode2; 
    boolean keepsLine; 
    boolean breakAfterSelect; 
    boolean breakAfterFrom; 
    boolean breakAfterGroup; 
    boolean breakAfterWhere; 
    boolean breakOnConcat; 
    boolean breakOnConcat2; 
    boolean lineNumbering; 
    boolean linebreakKeyword; 
    boolean inQuote;  
    boolean inBlockComment;
    String quoteCharacter;
    String variableName;
    short barInterval; 
    boolean showWarnings;
    String blockStartWord; 
    String formatLanguage;
    int dialectCode; 
    int commaLimit; 
    String userKeywords; 
    String databaseType; 
    boolean breakAfterOrder;
    boolean breakAfterHaving;
    boolean doubleIndentMaster;
    boolean andOrIndent;
    boolean breakAfterCase;
    boolean lbCase;
    boolean lbCaseThen;
    boolean lbCaseWhen;
    boolean lbCaseAndOr;
    boolean lbCaseElse;
    boolean lbJoin;
    boolean lbJoinJoin;
    boolean lbJoinOn;
    boolean alignEqual;
    boolean alignOperator;
    boolean alignAs;
    boolean alignComma;
    boolean alignComment;
    boolean alignConcat;
    boolean alignDeclaration;
    boolean alignKeyword;
    boolean suppressComment; 
    boolean replaceComment; 
    String bracketSpaces; 
    String commaSpaces; 
    String equalSpaces; 
    int blockCount;
    int baseIndent;
    boolean flagOnNewline;
    boolean displayWarning;
    boolean inStatement;
    Document document;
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
    Color[] colorPalette = new Color[] {
        Color.ORANGE, Color.BLUE, Color.MAGENTA, Color.BLACK,
        Color.GREEN, Color.RED, Color.CYAN, Color.PINK};
    /**
     * Must stay after colorPalette, whose length of 8 it reads during initialization.
     */
    short paletteSize = (short)colorPalette.length;

    public SQLForm() {
        setDefaultGUIValues();
        document = new DefaultStyledDocument();
    }

    /**
     * The given document is the one formatSQL returns and the one formatSQLAsString empties before
     * each run.
     */
    public SQLForm(Document doc) {
        setDefaultGUIValues();
        document = doc;
    }

    /**
     * Called by both constructors before document is assigned. commaLimit and userKeywords get no
     * default here.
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
     * The two-argument form also replaces quoteCharacter, which tokenize turns into token
     * delimiters.
     */
    public void setSuppressSpace(boolean compactMode1, String quoteCharacter1) {
        compactMode = compactMode1;
        quoteCharacter = quoteCharacter1;
    }

    public void setSuppressSpace(boolean compactMode1) {
        compactMode = compactMode1;
    }

    /**
     * Each character of this value becomes a token delimiter in tokenize.
     */
    public void setQuoteCharacter(String quoteCharacter1) {
        quoteCharacter = quoteCharacter1;
    }

    public void setInitialIndentation(int indentNumber) {
        baseIndent = indentNumber;
    }

    /**
     * When flag is true, the interval is forced to 1 and indentSize is left alone. Otherwise
     * indentSize grows to one less than the interval whenever the interval exceeds it, and it
     * never shrinks. For example, interval 10 with indentSize 7 gives indentSize 9. The short cast
     * keeps only the low 16 bits of larger values.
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

    public void setNumCommas(int comNumber) {
        commaLimit = comNumber;
    }

    public void setSuppressEmptyLine(boolean keepsLine) {
        this.keepsLine = keepsLine;
    }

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
     * Stores inBlockComment.
     */
    public void setOneLineSQL(boolean inBlockComment) {
        this.inBlockComment = inBlockComment;
    }

    /**
     * With showWarnings on, blockStartWord must not be null. Exactly "" or " " is replaced by a
     * double quote, while other blank strings such as two spaces are kept. With showWarnings off,
     * the value is stored as given, and tokenize adds its characters to the delimiters.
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
     * Stores formatRule.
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
     * Stores dialectCode.
     */
    public void setPageWidth(int dialectCode) {
        this.dialectCode = dialectCode;
    }


    /**
     * Stores breakAfterCase; no color setting is changed here.
     */
    public void setColor(boolean breakAfterCase) {
        this.breakAfterCase = breakAfterCase;
    }

 
    public void setLineNumber(boolean lineNumbering) {
        this.lineNumbering = lineNumbering;
    }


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
     * The document is emptied first so each call starts from no text. Any exception, including one
     * from the document calls, yields a single space rather than null or an empty string.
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
     * Stores inStatement.
     */
    public void setIndentJoin(boolean inStatement) {
        this.inStatement = inStatement;
    }


    public void setUserKeywords(String keywords) {
        this.userKeywords = keywords;
    }

  
    /**
     * The passes run in this fixed order over the per-token fields. The value returned is the
     * document field as it stands after the passes.
     */
    public Document formatSQL(String source) {
        sourceSql = source;
        initStylesAndLanguage();
        outputBuffer = new StringBuilder();
        formattedSql = new StringBuilder();
        tokenize(sourceSql);
        joinCommentMarkers();
        joinEscapedQuotes();
        resetTokenFlags();
        classifyTokens();
        markSpacing();
        joinOperators();
        assignGroups();
        assignGroupKeywords();
        markTokenRoles();
        normalizeJoins();
        buildWords();
        markJoinScopes();
        applySpacingRules();
        scanToEnd();
        computeWordLengths();
        prepareLayout();
        // Exactly one of the two region passes runs, chosen by the inSql flag at tokenIndex as the
        // earlier passes left it.
        if (inSql[tokenIndex]) {
            markCaseRegions();
        } else {
            markBlockRegions();
        }
        runFormatting();
        buildOutput();
        return document;
    }

    /**
     * Sets the style colors, then picks the wrapper strings by formatLanguage, compared without
     * regard to case. A language that matches none of the names leaves declarePrefix,
     * appendPrefix, indentString2 and footerText as they were.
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

        if (formatLanguage.equalsIgnoreCase("SQL")) {
            declarePrefix = "";
            appendPrefix = "";
            indentString2 = "\n";
            footerText = "";
        }
        // With variableName "SQL", declarePrefix becomes "StringBuffer SQL = new
        // StringBuffer();\n" and appendPrefix becomes "SQL.append(\"". The "\\n" in indentString2
        // writes a backslash and an n into the generated Java, so the built string keeps its line
        // break; a real newline follows it.
        if (formatLanguage.equalsIgnoreCase("Java StringBuffer")) {
            declarePrefix = "StringBuffer " + variableName + " = new StringBuffer();\n";
            appendPrefix = variableName + ".append(\"";
            indentString2 = " \\n\");\n";
            footerText = "\");";
        }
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
        // Both names produce the same template.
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
        // The keyword list is lowercase, with every word enclosed by '@'. userKeywords is put in
        // front with no separator added. If it was never set, it is null and the list starts with
        // the text "null".
        delimiter =
                userKeywords +
                "@abs@add@after@alias@all@alter@and@any@as@asc@atomic@avg@begin@between@binary@blob@boolean@break@by@call@cascade@case@cast@char@char_convert@character@check@checkpoint@clob@close@coalesce@comment@commit@connect@constraint@continue@convert@count@create@cross@current@current_date@current_time@current_timestamp@cursor@date@dateadd@datediff@datename@datepart@datetime@day@dba@dbspace@dbo@deallocate@dec@decimal@declare@decode@default@delete@desc@distinct@do@double@drop@each@else@elseif@encrypted@end@endif@escape@exception@exec@execute@exists@exit@fetch@first@float@for@foreign@from@full@function@getdate@getutcdate@goto@grant@group@having@holdlock@identified@if@in@index@initial@inner@inout@insert@instead@int@integer@into@is@isolation@join@key@left@len@length@like@lock@loop@long@match@max@min@membership@message@mode@modify@month@named@natural@nclob@new@next@noholdlock@not@ntext@null@nullif@number@numeric@nvl@of@off@old@on@open@option@options@or@order@others@out@outer@package@passthrough@pctincrease@precision@prepare@primary@print@privileges@proc@procedure@raiserror@readtext@real@reference@references@referencing@release@remote@rename@replace@resource@restrict@return@revoke@right@rollback@round@save@savepoint@schedule@select@set@share@sign@smallint@snapshot@some@sql@sqlcode@sqlid@sqlstate@start@statement@stop@storage@substr@subtrans@subtransaction@sum@synchronize@synonym@syntax_error@sys@table@tablespace@temporary@then@time@timestamp@timestmp@tinyint@to@to_char@tran@translate@trigger@trunc@truncate@tsequal@union@unique@unknown@update@user@using@validate@values@varbinary@varchar@varchar2@variable@varying@view@when@where@while@with@work@writetext@year@";
        // changeLog is cleared on every call.
        changeLog = "";
    }

    
    /**
     * Every character of quoteCharacter and blockStartWord is added to the delimiter set, so a
     * two-character quote setting adds two separate delimiters. A null in either field is
     * concatenated as the text "null", which makes n, u and l delimiters.
     */
    private void tokenize(String source) {
        // delimiters are returned as tokens too
        String delims = "[]|+-/*:;,()<>= \n \t \f \r \b" + quoteCharacter + blockStartWord;
        // Passing true returns every delimiter character as its own one-character token. So "a<=b"
        // yields "a", "<", "=", "b", and "--" yields two "-" tokens. "." and "%" are not
        // delimiters, so "t.col" and "%type" stay whole. Only the tokenizer is built here; no
        // token is read yet.
        this.tokenizer = new StringTokenizer(source, delims, true);
    }

 
}
