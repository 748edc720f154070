package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.regex.Pattern;

/**
 * Holds the formatting options and the token state that setUnformattedStatement builds from one
 * statement. Each setter only stores its argument, with no range or null check, so a bad value
 * shows up only when a later pass reads it.
 */
public class SQLForm {

    Pattern pattern;

    String sourceText;

    short matchedTokenCount;

    /**
     * Starts false and is not written anywhere in this class.
     */
    protected boolean formatEnabled = false;

    public String adminNotice;

    public String closeBrace;

    public String commaText;

    public String formattedSql;

    public String commentStart;

    public String commentEnd2;

    public String formatLabelSix;

    public String commentText;

    boolean changed;

    int arraySize;

    /**
     * These starting values are package-private, so other code in this package can read or
     * overwrite them.
     */
    short indentSize = 16;

    int lineWidthLimit = 103;

    int brCount;

    int initialCapacity = 200;

    int blankCacheSize = 400;

    boolean compactMode = false;

    int[] bracketPositions;

    short[] blockIndent;

    short[] columnWidths;

    int[] intMarks;

    int[] tokenStarts;

    short[] tokenKinds;

    StringBuilder[] tokenBuffers;

    String currentToken;

    String currentToken2;

    String nextToken;

    String command;

    String delimiter;

    boolean[] commentFlags;

    boolean[] aSqlEnd;

    boolean[] commentStartFlag;

    boolean[] commaFlags;

    boolean[] alignFlags;

    boolean[] commaAlignFlag;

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

    boolean[] extraTokenFlags;

    boolean[] dialectSkipFlags;

    boolean[] aliasFlags2;

    boolean[] bracketFlags2;

    boolean[] declareFlags;

    boolean[] isInJoin;

    boolean[] isInJoinOn;

    boolean[] joinExtraFlags;

    boolean[] joinOnExtraFlags;

    boolean[] isInGroupBy;

    boolean[] andFlags;

    boolean[] isStructureKeyword;

    boolean[] isJoinKeyword;

    boolean[] createFlags;

    boolean[] isInformixKeyword;

    boolean[] keywordExtraFlags;

    boolean[] commentOrHintToken;

    boolean[] catchFlags;

    boolean[] blockCommentStartToken;

    boolean[] finallyFlags;

    boolean[] onFlags;

    boolean[] aSqlStart;

    boolean[] asFlags;

    boolean[] clauseExtraFlags;

    boolean[] andFlags2;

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

    boolean alignmentKeyword;

    boolean isCompact2;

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

    boolean SPlinebreakBeforeCloseParmBracket;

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

    boolean commaTrailFlag;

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
        alignmentKeyword = ialignmentKeywordWanted;
    }

    /**
     * Whether comments in sql code are suppressed.
     * 
     * @param isuppressCommentWanted
     */
    public void setSuppressComment(boolean isuppressCommentWanted) {
        // This option is kept in isCompact2, so code that honours suppressed comments must read
        // that field.
        isCompact2 = isuppressCommentWanted;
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
        SPlinebreakBeforeCloseParmBracket = iSPlinebreakBeforeCloseParmBracketWanted;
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
        // The move-comma-left option is kept in commaTrailFlag.
        commaTrailFlag = imoveCommaLeftWanted;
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
        // in any letter case, turns on markOpenQueryTokens. Any other spelling skips that pass.
        if (databaseType.equalsIgnoreCase("SQL Server")) {
            markOpenQueryTokens();
        }
        markSpaceTokens();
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
        markDelimiters();
        // The SQL range arrays are allocated after markDelimiters and before markSqlRanges uses
        // them.
        allocateSqlArrays();
        markSqlRanges();
        replaceBracketIds();
        resetBracketKeywords();
        markJoinRanges();
        markTokenCases();
        markSelectCommas();
        markSqlKeywords();
        markCommentRanges();
        finishTokens();
        // In this class compactMode becomes true only here, after every pass has returned. If any
        // pass throws, it keeps its old value, while the token fields may already hold partial
        // results.
        compactMode = true;
    }
}
