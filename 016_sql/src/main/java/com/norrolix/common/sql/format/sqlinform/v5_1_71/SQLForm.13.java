package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.regex.Pattern;

/**
 * Major reformatting logic to spread out SQL statement into individual
 * lines and to indent. This does not change core SQL syntax of the original SQL
 * statement.
 */

public class SQLForm
{
    Pattern pattern;
    public String formattedSql;
    public String commentStart;
    boolean processedFlag;
    int defaultLimit = 103;
    int initialCapacity = 200;
    /**
     * indentLevels and functionIndexes start at initialCapacity entries and grow in
     * addLinePositions when lineNumber reaches it.
     */
    int blankCacheSize = 400;
    short[] lineOffsets;
    short[] columnWidths;
    int[] tokenPositions;
    int[] tokenEndPositions;
    short[] tokenKinds;
    String infoMessages;
    StringBuilder outputBuffer;
    StringBuilder lineBuffer;
    String[] tokens;
    boolean[] commentEnd;
    boolean[] commentStartFlag;
    boolean[] breakBeforeToken;
    boolean[] completeSqlEnd;
    boolean[] blockCommentEndFlag;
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
    boolean[] caseContextFlags;
    boolean[] commentFlags2;
    boolean[] lineCommentFlags;
    boolean[] isComment;
    boolean[] blockCommentToken;
    boolean[] aliasFlags;
    boolean[] aliasFlags2;
    boolean[] isInJoin;
    boolean[] andFlags;
    boolean[] isStructureKeyword;
    boolean[] isJoinKeyword;
    boolean[] openBracketLike;
    boolean[] blockEndFlags;
    boolean[] dotFlag;
    boolean[] commentOrHintToken;
    boolean[] catchFlags;
    boolean[] finallyFlags;
    boolean[] sqlEndFlags;
    boolean[] endsStatement;
    int[] bracketIndex;
    short[] sqlIndex;
    boolean[] markIndentFlags;
    boolean[] clauseEndFlag;
    boolean[] caseStructureFlag;
    boolean[] isFunctionCall;
    short[] tokenIndent;
    int[] spacesAfter;
    short[] bracketEndIndent;
    short[] alignLevel;
    short[] brLevelIndent;
    short[] brPrimaryIndent;
    short[] brLineBreaks;
    boolean[] brPrimaryIndentSetToCursor;
    short[] brPrimaryIndentFromLastToken;
    boolean[] brSurroundsSQL;
    boolean[] brSurroundsCondition;
    boolean[] brAddedBreak;
    boolean[] brSurroundsParms;
    boolean[] brAfterSQLMasterKeyword;
    boolean[] brAfterInsertValuesKeyword;
    boolean[] brBeforeOpen;
    boolean[] brAfterClose;
    int[] brPrecedingTIndex;
    String[] brSQLMasterKeyword;
    int lineNumber;
    short[] indentLevels = new short[initialCapacity];
    short[] functionIndexes = new short[initialCapacity];
    String indentText;
    int groupLevel;
    String followingToken;
    int currentIndex;
    int tokenCnt;
    /**
     * Entries are bounded by "@" on both sides, matching the "@" + token + "@" lookups.
     */
    String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
    String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by@when matched@when not matched@using@";
    short currentIndent;
    short extraIndent;
    short alignCountB;
    short alignCountD;
    short alignLimit;
    String lineSeparator = System.getProperty("line.separator");
    short breakAfter;
    short breakInside;
    short requestedBreaks;
    int baseColumn;
    short commaCount;
    String appendSuffix;
    short markIndent;
    boolean compactSpacing;
    boolean breakAfterComma;
    boolean breakAfterComma2;
    boolean andOrIndentFlag;
    boolean breakAfterConcat;
    boolean breakAfterPreviousConcat;
    boolean inBrackets;
    int maxLineLength;
    String databaseType;
    boolean bracketSelectIndentFlag;
    boolean breakAfterOpenFlag;
    boolean isCompact;
    boolean breakBeforeStructureConditionBr;
    boolean closeBracketBreakFlag;
    boolean closeBracketSpaceFlag;
    boolean closeAndBreakFlag;
    boolean closeAndSpaceFlag;
    boolean andBreakFlag;
    boolean indentAfterSelectFlag;
    boolean andOrIgnoreFlag;
    boolean breakInsideCase;
    boolean thenBreakFlag;
    boolean whenBreakFlag;
    boolean andOrCaseFlag;
    boolean elseBreakFlag;
    boolean newLineBeforeOn;
    boolean fromSpaceFlag;
    boolean keepLineComments;
    String bracketSpaces;
    String commaSpaces;
    String equalSpaces;
    boolean keepSelectFlag;
    boolean inCondition;
    boolean alignIndentFlag;
    boolean alignBreakFlag;
    boolean alignSqlBracketFlag;
    boolean SPlinebreakAfterConditionBr;
    boolean SPlinebreakBeforeConditionBr;
    boolean SPlinebreakBeforeCloseConditionBr;
    boolean SPlinebreakAfterCloseConditionBr;
    boolean SPlinebreakBeforeParmBracket;
    boolean SPlinebreakAfterParmBracket;
    boolean SPindentParmBracket;
    boolean closeParmBracketBreakFlag;
    boolean linebreakBeforeOpenInsertBracket;
    boolean linebreakAfterOpenInsertBracket;
    boolean conditionBreakFlag;
    boolean conditionSpaceFlag;
    boolean linebreakBeforeOpenCaseBracket;
    boolean linebreakAfterOpenCaseBracket;
    boolean closeValuesBreakFlag;
    boolean closeValuesSpaceFlag;
    boolean caseIndentFlag;
    boolean keepSpacesFlag;
    boolean commaIndentFlag;
    boolean fromTrailFlag;

    private void adjustLineBreaks()
    {

        // The token at index 1 starts with one break. Rules below may still clear it.
        if ( currentIndex == 1 )
        {
            breakAfter = 1;
        }

        if ( aliasFlags2[currentIndex]
                && breakAfter > 0
                && !sqlEndFlags[currentIndex]
                && !( catchFlags[currentIndex] && bracketEndIndent[currentIndex] > 0 )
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
                if ( ( aliasFlags[currentIndex] && andBreakFlag ) || ( !aliasFlags[currentIndex] && SPlinebreakBeforeConditionBr ) )
                {
                    breakInside = 1;
                }
                if ( ( aliasFlags[currentIndex] && !andBreakFlag ) || ( !aliasFlags[currentIndex] && !SPlinebreakBeforeConditionBr ) )
                {
                    breakInside = 0;
                }
                if ( !caseContextFlags[currentIndex] )
                {
                    if ( aliasFlags[currentIndex] && !l_brAfterStructureKeyword )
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
                    if ( !aliasFlags[currentIndex] )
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
                if ( caseContextFlags[currentIndex] && ( ( !breakInsideCase || !whenBreakFlag ) ) )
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
                if ( ( aliasFlags[currentIndex] && closeAndBreakFlag ) || ( !aliasFlags[currentIndex] && SPlinebreakBeforeCloseConditionBr) )
                {
                    breakAfter = 1;
                }
                else
                {
                    breakAfter = 0;
                }
                if ( ( aliasFlags[currentIndex] && closeAndSpaceFlag ) || ( !aliasFlags[currentIndex] && SPlinebreakAfterCloseConditionBr) )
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
                    if ( brLineBreaks[bracketIndex[currentIndex]] == 0 && !SPlinebreakAfterParmBracket )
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
        if ( caseContextFlags[currentIndex] )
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
        if ( inBrackets && aliasFlags[currentIndex] )
        {
            breakInside = 0;
            breakAfter = 0;
        }

        if ( !inBrackets )
        {
            int l_lastPos = previousTokenPos( currentIndex );
            if ( commentStartFlag[l_lastPos] && breakAfter == 0 )
            {
                breakAfter = 1;
            }

            if ( breakBeforeToken[l_lastPos] && bracketEndIndent[currentIndex] > 0 )
            {
                if ( alignIndentFlag )
                {
                    breakAfter = bracketEndIndent[currentIndex];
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
        if ( ( tokens[currentIndex].equals("(") && !isComment[currentIndex] ) || openBracketLike[currentIndex] )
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

            if ( openBracketLike[currentIndex] || ( tokens[currentIndex].equals("(") && brSurroundsSQL[bracketIndex[currentIndex]] ) )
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
            if ( markIndentFlags[currentIndex] )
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
        if ( aliasFlags[currentIndex] && !isComment[currentIndex] && breakAfter > 0 )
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
            if ( breakAfterPreviousConcat && ( previousNonEmptyToken(currentIndex).equals("||") || previousNonEmptyToken(currentIndex).equalsIgnoreCase("concat") ) )
            {
                extraIndent = (short) (extraIndent + alignLimit);
            }
            else if ( breakAfterConcat && (tokens[currentIndex].equals("||") || tokens[currentIndex].equalsIgnoreCase("concat")) )
            {
                extraIndent = (short) (extraIndent + alignLimit);
            }
        }
        if ( !aliasFlags[currentIndex] && !isComment[currentIndex] && breakAfter > 0 )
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
        if ( inBrackets && aliasFlags[currentIndex] && tokens[currentIndex].equalsIgnoreCase("From") )
        {
            spacesAfter[findNextTokenPosAfter(currentIndex)] = (spacesAfter[findNextTokenPosAfter(currentIndex)] + 1);
        }

        // After a break, leading spaces are dropped because the line indent supplies the column.
        // Block comment tokens are reset only when keepSpacesFlag is set.
        if ( ( !blockCommentToken[currentIndex] || blockCommentToken[currentIndex] && keepSpacesFlag ) && breakAfter > 0 )
        {
            spacesAfter[currentIndex] = 0;
        }

        if ( aliasFlags[currentIndex] && ( !isComment[currentIndex] || catchFlags[currentIndex] || blockEndFlags[currentIndex] ) )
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
        if ( aliasFlags[currentIndex] && !aliasFlags2[currentIndex] && !commentFlags2[currentIndex] && !inBrackets && breakAfter == 0 )
        {
            if ( tokens[currentIndex].equalsIgnoreCase("case") && previousNonEmptyToken(currentIndex).equals("(") && linebreakBeforeOpenCaseBracket && !linebreakAfterOpenCaseBracket && caseIndentFlag )
            {
                l_extraSpacesCnt = ( alignLimit ) - spacesAfter[currentIndex] - 1;
            }

            if ( ( isSelectKeyword(tokens[currentIndex]) || ( isFunctionCall[currentIndex] && tokens[currentIndex].toLowerCase().startsWith("select") ) )
                    && previousNonEmptyToken(currentIndex).equals("(") && !isCompact && bracketSelectIndentFlag )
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
                    if ( tokens[currentIndex].equals("(") && brSurroundsSQL[bracketIndex[currentIndex]] && alignSqlBracketFlag )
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
        if ( !aliasFlags[currentIndex] && !commentFlags2[currentIndex] && !inBrackets && brSurroundsParms[bracketIndex[currentIndex]] && !breakAfterComma && breakAfterComma2 )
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
                if ( lineCommentFlags[currentIndex] && !tokens[currentIndex].startsWith("--") )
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
        // With alignIndentFlag, a bracketEndIndent above 1 raises the count, which adds blank
        // lines.
        if ( alignIndentFlag && breakAfter > 0 && bracketEndIndent[currentIndex] > 1 )
        {
            if ( bracketEndIndent[currentIndex] > alignLevel[currentIndex] )
            {
                alignLevel[currentIndex] = bracketEndIndent[currentIndex];
            }
        }
        // Without alignIndentFlag, alignBreakFlag limits the extra lines to 2, which is one blank
        // line.
        if ( !alignIndentFlag && alignBreakFlag && breakAfter > 0 && bracketEndIndent[currentIndex] > 1 )
        {
            if ( bracketEndIndent[currentIndex] > alignLevel[currentIndex] )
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

}
