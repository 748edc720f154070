package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.regex.Pattern;

/**
 * Holds the formatting state as parallel arrays indexed by token position. Real tokens sit at 1
 * through tokenCount, and slot 0 is reset as well. Every pass uses the field currentIndex as its
 * loop variable, so passes must run one after another and one instance cannot format two inputs at
 * once.
 */
public class SQLForm {

    Pattern pattern;
    public String resultText;
    public String inputText;
    public String prefixText;
    public String suffixText;
    public String messageText;
    int tokenPos;
    int[] tokenStartOffsets;
    int[] tokenEndOffsets;
    short[] tokenKinds;
    StringBuilder outputBuffer;
    String[] tokens;
    boolean[] closeBracketFlags;
    boolean[] breakAfterFlags;
    boolean[] doubleQuoteEnd;
    boolean[] commentEnd;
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
    boolean[] insideFunctionFlags;
    boolean[] dialectSkipFlags;
    boolean[] dotFlag;
    boolean[] bracketFlags2;
    boolean[] declareFlags;
    boolean[] isInJoin;
    boolean[] isInJoinOn;
    boolean[] insideSelectFlags;
    boolean[] insideValuesFlags;
    boolean[] isInGroupBy;
    boolean[] isInOrderBy;
    boolean[] insideUpdateFlags;
    boolean[] andFlags;
    boolean[] isStructureKeyword;
    boolean[] isInformixKeyword;
    boolean[] isJoinKeyword;
    boolean[] createFlags;
    boolean[] dropFlags;
    boolean[] insideCursorFlags;
    boolean[] insideTriggerFlags;
    boolean[] insideProcedureFlags;
    boolean[] blockEndFlags;
    boolean[] callFlags;
    boolean[] aliasFlags2;
    boolean[] commentOrHintToken;
    boolean[] lineCommentStartToken;
    boolean[] blockCommentStartToken;
    boolean[] finallyFlags;
    boolean[] frozenZoneStart;
    boolean[] aSqlStart;
    boolean[] asFlags;
    boolean[] insideWithFlags;
    boolean[] andFlags2;
    boolean[] isAlias;
    boolean[] insideInsertFlags;
    boolean[] endsStatement;
    boolean[] betweenFlags;
    boolean[] insideDeleteFlags;
    boolean[] existsFlags;
    int[] chunkPosition;
    short[] lineLengths;
    short[] sqlIndex;
    short[] columnEn;
    short[] blockStarts;
    short[] blockEnds;
    short[] parenDepths;
    boolean[] insideMergeFlags;
    boolean[] alignFlags2;
    boolean[] clauseEndFlag;
    boolean[] caseStructureFlag;
    boolean[] isFunctionCall;
    String[] tokenTexts;
    byte[] indentBytes;
    int[] spacesAfter;
    short[] commentCounts;
    short[] alignLevel;
    int currentIndex;
    int tokenCount;
    boolean hasComment;
    /**
     * Compared against whole tokens. A token equal to it opens or closes a string literal.
     */
    String quoteChar;
    /**
     * Compared case-insensitively with "Oracle", "SQL Server" and "MSAccess". Any other value gets
     * only the generic rules.
     */
    String databaseType;
    boolean backslashEscapes;
    boolean lineCommentsEnabled;
    String lineCommentEnd;
    String lineCommentStart;
    boolean indentParaComment;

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
            aliasFlags2[currentIndex] = false;
            commentOrHintToken[currentIndex] = false;
            blockCommentStartToken[currentIndex] = false;
            lineCommentStartToken[currentIndex] = false;
            finallyFlags[currentIndex] = false;
            frozenZoneStart[currentIndex] = false;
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
                    frozenZoneStart[currentIndex] = true;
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
                    lineCommentStartToken[currentIndex] = true;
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
            if(lineCommentStartToken[currentIndex] && groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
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
                    frozenZoneStart[currentIndex] = true;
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
                    aliasFlags2[currentIndex] = true;
                    caseFlags[currentIndex] = true;
                }
                if(tokens[currentIndex].equals("\\\"") && backslashEscapes)
                {
                    aliasFlags2[currentIndex] = true;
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
            if(finallyFlags[currentIndex] && previousWord(currentIndex).equalsIgnoreCase("OPENQUERY") && nextWord(currentIndex).equalsIgnoreCase("Select"))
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
                        lineCommentStartToken[currentIndex] = true;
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
                if(lineCommentStartToken[currentIndex] && groupFlags[currentIndex] && commentCounts[l_nextPos] > 0)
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
                    aliasFlags2[currentIndex] = true;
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
            if((!isComment[currentIndex] || commentOrHintToken[currentIndex] || aliasFlags2[currentIndex] || blockEndFlags[currentIndex] || finallyFlags[currentIndex]) && commentCounts[currentIndex] > 0 && spacesAfter[currentIndex] == 0)
                spacesAfter[currentIndex] = 1;
        }

    }

}
