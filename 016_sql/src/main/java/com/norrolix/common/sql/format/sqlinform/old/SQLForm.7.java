package com.norrolix.common.sql.format.sqlinform.old;
import javax.swing.text.SimpleAttributeSet;

// Formats SQL text token by token: line breaks, indentation, letter case,
// colour indexes and column alignment.
public class SQLForm {
	short indentSize = 7;
	int bufferCapacity = 200;
	short[] blockIndents;
	boolean[] isKeywordBlock;
	boolean[] blockFlags;
	boolean[] tracksBracketIndent;
	String changeLog;
	String formatRule;
	StringBuilder outputBuffer;
	boolean skipCommaAlign;
	String[] tokens;
	boolean[] isCaseEnd;
	boolean[] isDoubleQuoteEnd;
	boolean[] isCommentEnd;
	boolean[] isLiteralEnd;
	boolean[] isCloseParenBlock;
	boolean[] isEndOfSql;
	boolean[] isSmallSqlEnd;
	boolean[] isJoinEnd;
	boolean[] inCase;
	boolean[] inDoubleQuotes;
	boolean[] inComment;
	boolean[] inLineComment;
	boolean[] inLiteral;
	boolean[] isSkipped;
	boolean[] forcesBreakBefore;
	boolean[] inSql;
	boolean[] inSmallSql;
	boolean[] inJoin;
	boolean[] isKeyword;
	boolean[] isCaseStart;
	boolean[] isDoubleQuoteStart;
	boolean[] isCommentStart;
	boolean[] isColumnName;
	boolean[] isLiteralStart;
	boolean[] isSqlStart;
	boolean[] isSmallSqlStart;
	boolean[] isJoinStart;
	int[] blockIndex;
	short[] blockIndex2;
	boolean[] breakBefore;
	boolean[] isClauseKeyword;
	boolean[] isCaseBranch;
	short[] tokenColors;
	short[] blockDepths;
	short[] tokenLengths;
	short[] lineBreaksBefore;
	short[] bracketLevels;
	short[] bracketIndents;
	boolean[] groupHasWordFlag;
	boolean[] brSurroundsSql;
	boolean[] brSurroundsCondition;
	boolean[] brSurroundsCase;
	boolean[] brAfterMasterKeyword;
	boolean[] groupHasKeyword;
	String[] blockFunction;
	String[] blockStatement;
	int lineCount;
	/**
	 * These per-line arrays are indexed by lineCount.
	 */
	short[] lineIndent = new short[bufferCapacity];
	short[] barPositions = new short[bufferCapacity];
	short[] lineOffsets = new short[bufferCapacity];
	int[] lineEndPos = new int[bufferCapacity];
	String currentKeyword;
	String lastKeyword;
	int lastKeywordIndex;
	String openingToken;
	int tokenIndex;
	String reservedWords;
	String typeKeywords = "@varchar2@varchar@varray@integer@char@binary@decimal@real@dec@smallint@int@tinyint@decimal@datetime@numeric@boolean@constant@%type@%rowtype@number@";
	short closeDepth;
	short breakFlagA;
	short breakFlagB;
	short breakFlagC;
	short breakFlagD;
	short lineBreakCount;
	short breakAfter3;
	int baseOffset;
	short commaCounter;
	String indentString2;
	boolean inCursor;
	boolean upperCaseKeywords;
	boolean lowerCaseKeywords;
	boolean upperCase;
	boolean lowerCase;
	boolean compactMode;
	boolean allowBlankLines;
	boolean breakAfterSelect;
	boolean breakAfterFrom;
	boolean breakOnConcat;
	boolean breakAfterKeyword;
	boolean inBlockComment;
	short barInterval;
	String formatLanguage;
	int maxLineWidth;
	int commaLimit;
	String databaseType;
	boolean breakAfterOrder;
	boolean breakAfterHaving;
	boolean doubleIndentMaster;
	boolean andOrIndent;
	boolean optionFlag;
	boolean lbCase;
	boolean lbCaseThen;
	boolean lbCaseWhen;
	boolean lbCaseAndOr;
	boolean lbCaseElse;
	boolean lbJoin;
	boolean alignEqual;
	boolean alignOperator;
	boolean alignAs;
	boolean alignComma;
	boolean alignComment;
	boolean alignConcat;
	boolean alignDeclaration;
	boolean alignKeyword;
	int offset;
	boolean inStatement;
	SimpleAttributeSet keywordStyle = new SimpleAttributeSet();
	short paletteSize = (short) colorPalette.length;

	// Decides line breaks, indentation, case, colour and alignment cells of the
	// current token and appends it to the output.
	private void formatToken()
	{
		if (!isSkipped[tokenIndex])
		{
			if (tokens[tokenIndex].equals("("))    // If opening brackets BREAK
			{
				// An opening bracket indents the following lines by one bar when its group follows
				// a master keyword, wraps a subquery, or wraps a condition or CASE and the
				// matching option is on.
				if (brAfterMasterKeyword[blockIndex[tokenIndex]]) { breakFlagD = 1; }
				if (brSurroundsSql[blockIndex[tokenIndex]] && breakAfterOrder) { breakFlagD = 1; }
				if (brSurroundsCondition[blockIndex[tokenIndex]] && breakAfterHaving) { breakFlagD = 1; }
				if (brSurroundsCase[blockIndex[tokenIndex]] && breakAfterHaving) { breakFlagD = 1; }
			}
			if (isStatementStart(tokens[tokenIndex], tokenIndex))    // If root command BREAK
			{
				// A statement start indents what follows by one bar, or by two with
				// doubleIndentMaster.
				if (doubleIndentMaster) { breakFlagD = 2; } else { breakFlagD = 1; }
			}
		}

		if (isJoinStart[tokenIndex] && !inStatement)     // Start of a JOIN
		{
			breakFlagA = 1;
		}

		// A ")" closing a subquery is left to the end-of-SQL handling below.
		if (isJoinEnd[tokenIndex] && inStatement        // End of a JOIN
				&& !(tokens[tokenIndex].equals(")") && brSurroundsSql[blockIndex[tokenIndex]]))
		{
			breakFlagB = 1;
		}

		if (isEndOfSql[tokenIndex])   // End of a SQL statement
		{
			if (tokens[tokenIndex].equals(")") && brSurroundsSql[blockIndex[tokenIndex]])
			{
				breakFlagB = 1;
				// For a ")" closing a subquery, the outdent is cancelled when the group has its
				// word flag set. It is also cancelled when the paren is not a block close and the
				// next visible word is not a statement start.
				if ((isCloseParenBlock[tokenIndex] && groupHasWordFlag[blockIndex[tokenIndex]])
						|| (!isCloseParenBlock[tokenIndex] && !isStatementStart(getNextVisibleWord(tokenIndex),
								advanceNextVisible(tokenIndex)))) {
					breakFlagB = 0;
				}
			}
			else
			{
				breakFlagB = 1;
				if (doubleIndentMaster) { breakFlagB++; }
				if (isJoinEnd[tokenIndex] && inStatement) { breakFlagB++; }
			}
			// A cursor adds one extra outdent, and the flag is then cleared so it applies only
			// once.
			if (inCursor) { breakFlagB++; inCursor = false; }
		}

		// The first token after a leading one always starts on a new line.
		if (tokenIndex == 1) { lineBreakCount = 1; } // If SQL starts immediately

		// Inside a small SQL, breaks are suppressed except at its start, before a column name with
		// a nonzero length, or after the end of a comment.
		if (inSmallSql[tokenIndex] && (lineBreakCount > 0)       // If line must be prevented
				&& !isSmallSqlStart[tokenIndex] && (!(isColumnName[tokenIndex] && tokenLengths[tokenIndex] > 0))
				&& !isCommentEnd[advancePrecedingWord(tokenIndex)])
		{
			lineBreakCount = 0;
		}

		if (isStatementStart(tokens[tokenIndex], tokenIndex)         // If SQL statement then replace line break
				&& (!isSkipped[tokenIndex]))
		{
			// Set operators get a blank line before them.
			if (tokens[tokenIndex].equalsIgnoreCase("union") || tokens[tokenIndex].equalsIgnoreCase("union all")
					|| tokens[tokenIndex].equalsIgnoreCase("Except") || tokens[tokenIndex].equalsIgnoreCase("intersect"))
			{
				lineBreakCount = 2;
				breakAfter3 = 2;
			} else {
				lineBreakCount = 1;
				breakAfter3 = 1;
			}

			// Inside a keyword block, a statement start stays on the current line unless
			// breakAfterOrder is set.
			if (isKeywordBlock[blockIndex2[tokenIndex]] && !breakAfterOrder) { lineBreakCount = 0; }
		}

		// The statement after a set operator also gets a blank line.
		if (isSqlStart[tokenIndex]) {
			if (getPrecedingWord(tokenIndex).equalsIgnoreCase("union")
					|| getPrecedingWord(tokenIndex).equalsIgnoreCase("union all")
					|| getPrecedingWord(tokenIndex).equalsIgnoreCase("Except")
					|| getPrecedingWord(tokenIndex).equalsIgnoreCase("intersect")) {
				lineBreakCount = 2;
			}
		}

		// Runs of breaks collapse to one unless the token forces a break or blank lines are
		// allowed.
		if (lineBreakCount > 1 && !forcesBreakBefore[tokenIndex] && !allowBlankLines) lineBreakCount = 1;

		if (isClauseKeyword[tokenIndex] && !breakAfterKeyword) { breakAfter3 = 0; }
		if (inJoin[tokenIndex] && (breakAfter3 > 0 || lineBreakCount > 0) && !lbJoin
				&& !inComment[tokenIndex])
		{
			breakAfter3 = 0;
			if (!isJoinStart[tokenIndex]) lineBreakCount = 0;
		}

		if (tokens[tokenIndex].equals("(") && !inComment[tokenIndex])   // If (, prevent/enforce end line break
		{
			if (brSurroundsSql[blockIndex[tokenIndex]])
			{
				if (breakAfterOrder) {
					lineBreakCount = 1;
					breakAfter3 = 1;
				}
				else { lineBreakCount = 1; breakAfter3 = 0; }
				// A subquery bracket followed directly by a comma stays on its line unless
				// breakAfterFrom is set.
				if (!breakAfterFrom && getNextToken(tokenIndex).equals(",")) { lineBreakCount = 0; }
			}
			if (brAfterMasterKeyword[blockIndex[tokenIndex]])
			{
				lineBreakCount = 1;
				breakAfter3 = 1;
			}
			if (brSurroundsCase[blockIndex[tokenIndex]] && !breakAfterFrom && getNextToken(tokenIndex).equals(",")) { lineBreakCount = 0; }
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
			if (!lbCase)
			{
				if (isCaseBranch[tokenIndex]) { breakAfter3 = 0; }
				// CASE itself may still break when breakAfterFrom is set. The other branch words
				// stay on the line.
				if (isCaseBranch[tokenIndex] && !(breakAfterFrom && tokens[tokenIndex].equalsIgnoreCase("Case")))
				{ lineBreakCount = 0; }
				if (tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) lineBreakCount = 0;
			}
			if (lbCase)
			{
				if (isCaseBranch[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("When") && !lbCaseWhen) lineBreakCount = 0;
				if (isCaseBranch[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Then") && !lbCaseThen) lineBreakCount = 0;
				if (isCaseBranch[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Else") && !lbCaseElse) lineBreakCount = 0;
				if ((tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) && !lbCaseAndOr) lineBreakCount = 0;
			}
			// A CASE right after a comma stays on the comma's line when breakAfterSelect is set.
			if (tokens[tokenIndex].equalsIgnoreCase("Case") && breakAfterSelect && (getPrecedingWord(tokenIndex).equals(",")))
			{
				lineBreakCount = 0;
			}
		}

		if (inBlockComment && inSql[tokenIndex]) { breakAfter3 = 0; lineBreakCount = 0; }
		// After a comment ends, a break is forced so the next token does not share the comment's
		// line.
		if (isCommentEnd[advancePrecedingWord(tokenIndex)] && !inBlockComment && lineBreakCount == 0)
		{
			lineBreakCount = 1;
		}

		if (inBlockComment && inSql[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("From"))
		{
			// In a block comment, FROM pushes the next word one column further right.
			blockDepths[advanceToNextWord(tokenIndex)]++;
		}
		// Compact mode drops padding on a token that starts a new line.
		if (compactMode && lineBreakCount > 0) { blockDepths[tokenIndex] = 0; }    //  Compact Mode if LB is active
		int indentDelta = 0;

		if (inSql[tokenIndex] && !inSmallSql[tokenIndex] && !isSkipped[tokenIndex]
				&& !inBlockComment)
		{
			// A "(" followed by Select, without breakAfterOrder, leaves no padding before the
			// Select.
			if (tokens[tokenIndex].equalsIgnoreCase("(") && getNextWord(tokenIndex).equalsIgnoreCase("Select")
					&& !breakAfterOrder)
			{
				blockDepths[advanceToNextWord(tokenIndex)] = 0;
			}

			if (isClauseKeyword[lastKeywordIndex] && !breakAfterKeyword && !isKeyword[tokenIndex]
					&& !(tokens[tokenIndex].equalsIgnoreCase("(")))
			{
				if (lastKeyword.equalsIgnoreCase("from")
						|| lastKeyword.equalsIgnoreCase("where")
						|| (lastKeyword.equalsIgnoreCase("on") && inJoin[lastKeywordIndex] && lbJoin)
						|| (lastKeyword.equalsIgnoreCase("fetch"))
						|| (lastKeyword.equalsIgnoreCase("set") && blockStatement[blockIndex[tokenIndex]].equalsIgnoreCase("Update"))
						|| (lastKeyword.equalsIgnoreCase("into")))
				{
					// Padding after FROM, WHERE and similar keywords grows as the keyword gets
					// shorter. With alignKeyword, indentSize 7 and barInterval 7, the value is
					// 7-7-1 = -1, which is clamped to 0 below.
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
					// The delta is floored before the extra bar is added, so a negative value
					// cannot eat into the doubled indent.
					if (doubleIndentMaster) {
						if (indentDelta < 0) indentDelta = 0;
						indentDelta = indentDelta + barInterval;
					}
				}
			}
		}

		if (indentDelta < 0) indentDelta = 0;
		blockDepths[tokenIndex] = (short) (blockDepths[tokenIndex] + indentDelta);
		// breakFlagC adds one bar per unit before this token's line is laid out, and breakFlagA
		// removes one. A JOIN start therefore moves left by one bar, and closeDepth is clamped at
		// 0.
		closeDepth = (short) (closeDepth + breakFlagC * barInterval);
		closeDepth = (short) (closeDepth - breakFlagA * barInterval);
		if (closeDepth < 0) closeDepth = 0;

		// A ")" that does not end a statement never closes to less than the indent recorded for
		// its block.
		if ((!isEndOfSql[tokenIndex]) && tokens[tokenIndex].equals(")") && closeDepth
				< blockIndents[blockIndex2[tokenIndex]]) {
			closeDepth = blockIndents[blockIndex2[tokenIndex]];
		}

		// A block's indent is recorded at the first statement start only. A value of 0 counts as
		// unrecorded, so a block that really sits at column 0 is recorded again by later
		// statements.
		if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex] && blockIndents[blockIndex2[tokenIndex]] == 0)
		{
			blockIndents[blockIndex2[tokenIndex]] = closeDepth;
		}

		if (tokens[tokenIndex].equals("(") && !isSkipped[tokenIndex])
		{
			bracketIndents[blockIndex[tokenIndex]] = closeDepth;
		}
		if (isStatementStart(tokens[tokenIndex], tokenIndex) && !isSkipped[tokenIndex]
				&& (tracksBracketIndent[blockIndex2[tokenIndex]]))
		{
			bracketIndents[blockIndex[tokenIndex]] = closeDepth;
		}

		short indentOffset = 0;         // Indent Offsets for AlignKeyword,  AlignCommas, AND, OR, (, )
		if ((inSql[tokenIndex] && !isSkipped[tokenIndex]
				&& lineBreakCount > 0))
		{
			int wordLen = tokens[tokenIndex].length();
			// The hang-left width is capped at barInterval-1.
			if (tokens[tokenIndex].length() >= barInterval) { wordLen = barInterval - 1; }
			if (tokens[tokenIndex].equalsIgnoreCase("AND") && !andOrIndent)
			{ indentOffset = (short) (indentOffset - wordLen - 1); }
			if (tokens[tokenIndex].equalsIgnoreCase("OR") && !andOrIndent)
			{ indentOffset = (short) (indentOffset - wordLen - 1); }
			// With breakAfterSelect, a comma that starts a line inside a keyword group hangs 2
			// columns left of the bar.
			if (tokens[tokenIndex].equals(",") && breakAfterSelect && groupHasKeyword[blockIndex[tokenIndex]])
			{ indentOffset = (short) (indentOffset - wordLen - 1); }

			// With alignKeyword, master keywords are right-aligned to indentSize columns. "from"
			// gets 7-4 = 3 extra columns, and "select" gets 1.
			if (alignKeyword && isKeyword[tokenIndex])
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

		int lineLen = baseOffset + tokens[tokenIndex].length() + blockDepths[tokenIndex]
				+ indentString2.length();
		// If the token would cross maxLineWidth, a break is forced and its padding is dropped. A
		// piece of a line comment then gets a "-- " prefix so the wrapped text stays a comment.
		// The log uses lineCount+1 because the break is only counted later, in the loop below.
		if (lineLen > maxLineWidth && !inBlockComment)
		{
			if (lineBreakCount == 0) lineBreakCount = 1;
			blockDepths[tokenIndex] = 0;
			if (inLineComment[tokenIndex] && !tokens[tokenIndex].startsWith("--"))
			{
				tokens[tokenIndex] = "-- " + tokens[tokenIndex];
				changeLog = changeLog + "\n Line " + (lineCount + 1) + ": Added -- for a linebreak within a comment line";
			}
		}  //Avoid that next element of SQL invades the right border
		// When the output targets a language other than SQL, each double quote is written as
		// backslash-quote so the text can sit inside that language's string.
		if (inDoubleQuotes[tokenIndex] && isDoubleQuoteEnd[tokenIndex] && !formatLanguage.equalsIgnoreCase("SQL"))
		{
			tokens[tokenIndex] = tokens[tokenIndex].replaceAll("\"", "\\\\\"");
			changeLog = changeLog + "\n Line " + (lineCount) + ": Added Escape-Sign for quotes";
		}

		if (!isSkipped[tokenIndex])
		{
			// When both keyword-case options are set, lower case wins because it runs second.
			if ((isKeyword[tokenIndex] || isSubstringOf("@" + tokens[tokenIndex] + "@", reservedWords))
					&& upperCaseKeywords)
			{ tokens[tokenIndex] = tokens[tokenIndex].toUpperCase(); }
			if ((isKeyword[tokenIndex] || isSubstringOf("@" + tokens[tokenIndex] + "@", reservedWords))
					&& lowerCaseKeywords)
			{ tokens[tokenIndex] = tokens[tokenIndex].toLowerCase(); }
		}
		// Quoted text is uppercased even when skipped, but lowercased only when it is not skipped.
		if (!isSkipped[tokenIndex] || inDoubleQuotes[tokenIndex])
		{
			if (upperCase)
			{ tokens[tokenIndex] = tokens[tokenIndex].toUpperCase(); }

			if (lowerCase && !isSkipped[tokenIndex])
			{ tokens[tokenIndex] = tokens[tokenIndex].toLowerCase(); }
		}

		/* ---------------------------Calc  Color Index Code ------------- */

		tokenColors[tokenIndex] = 4;
		if (inComment[tokenIndex]) tokenColors[tokenIndex] = 2;
		if (inLiteral[tokenIndex]) tokenColors[tokenIndex] = 2;
		if (!isSkipped[tokenIndex])
		{
			if (!inSql[tokenIndex] && (breakBefore[tokenIndex]))
				tokenColors[tokenIndex] = 10;
			if (inSql[tokenIndex])
			{
				if (isKeyword[tokenIndex])
				{
					tokenColors[tokenIndex] = 2;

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
							|| tokens[tokenIndex].equalsIgnoreCase("join")) { tokenColors[tokenIndex] = 6; }

					if (tokens[tokenIndex].equalsIgnoreCase("case")
							|| tokens[tokenIndex].equalsIgnoreCase("when")
							|| tokens[tokenIndex].equalsIgnoreCase("then")
							|| tokens[tokenIndex].equalsIgnoreCase("else")
							|| tokens[tokenIndex].equalsIgnoreCase("end")
							|| tokens[tokenIndex].equalsIgnoreCase("and")
							|| tokens[tokenIndex].equalsIgnoreCase("or")) { tokenColors[tokenIndex] = 11; }

				} else {
					if (isSubstringOf("@" + tokens[tokenIndex] + "@", reservedWords))
					{ tokenColors[tokenIndex] = 11; }
				}
			}
			// Colour brackets by nesting level
			if (tokens[tokenIndex].equalsIgnoreCase("(")) { tokenColors[tokenIndex] = (short) (bracketLevels[blockIndex[tokenIndex]] % paletteSize); }
			// Brackets are coloured by nesting level modulo paletteSize, which overrides any
			// keyword colour.
			if (tokens[tokenIndex].equalsIgnoreCase(")")) { tokenColors[tokenIndex] = (short) (bracketLevels[blockIndex[tokenIndex]] % paletteSize); }
		}

		// Each debug rule recolours every token. Matching tokens get 6, or 2 at a start and 4 at
		// an end, and all others get 9. "Only for Administrator" turns the debug rules off.
		if (!formatRule.equalsIgnoreCase("Only for Administrator")) {
			if (formatRule.equalsIgnoreCase("tIsInCase")) {
				if (inCase[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isCaseStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isCaseEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartCase")) {
				if (isCaseStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndCase")) {
				if (isCaseEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInJOIN")) {
				if (inJoin[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isJoinStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isJoinEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartJOIN")) {
				if (isJoinStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndJOIN")) {
				if (isJoinEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInaSQLx")) {
				if (inSql[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
				} else tokenColors[tokenIndex] = 9;
			}

			if (formatRule.equalsIgnoreCase("tIsInaSQL")) {
				if (inSql[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isSqlStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isEndOfSql[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else tokenColors[tokenIndex] = 9;
			}

			if (formatRule.equalsIgnoreCase("tIsStartOfaSQL")) {
				if (isSqlStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndOfaSQL")) {
				if (isEndOfSql[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInSmallSQL")) {
				if (inSmallSql[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isSmallSqlStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isSmallSqlEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else tokenColors[tokenIndex] = 9;
			}
			if (formatRule.equalsIgnoreCase("tIsStartSmallSQL")) {
				if (isSmallSqlStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndSmallSQL")) {
				if (isSmallSqlEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInLiteral")) {
				if (inLiteral[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isLiteralStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isLiteralEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartLiteral")) {
				if (isLiteralStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndLiteral")) {
				if (isLiteralEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInLiteral")) {
				if (inLiteral[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isLiteralStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isLiteralEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartLiteral")) {
				if (isLiteralStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndLiteral")) {
				if (isLiteralEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInDoubleQuotes")) {
				if (inDoubleQuotes[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isDoubleQuoteStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isDoubleQuoteEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartDoubleQuotes")) {
				if (isDoubleQuoteStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndDoubleQuotes")) {
				if (isDoubleQuoteEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsInComment")) {
				if (inComment[tokenIndex]) {
					tokenColors[tokenIndex] = 6;
					if (isCommentStart[tokenIndex]) tokenColors[tokenIndex] = 2;
					if (isCommentEnd[tokenIndex]) tokenColors[tokenIndex] = 4;
				} else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsStartComment")) {
				if (isCommentStart[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
			if (formatRule.equalsIgnoreCase("tIsEndComment")) {
				if (isCommentEnd[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("tIsKeyword")) {
				if (isKeyword[tokenIndex]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("brSurroundsSQL")) {
				if (brSurroundsSql[blockIndex[tokenIndex]]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("brSurroundsCondition")) {
				if (brSurroundsCondition[blockIndex[tokenIndex]]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}

			if (formatRule.equalsIgnoreCase("brAfterSQLMasterKeyword")) {
				if (brAfterMasterKeyword[blockIndex[tokenIndex]]) { tokenColors[tokenIndex] = 6; }
				else { tokenColors[tokenIndex] = 9; }
			}
		}

		// lineBreaksBefore keeps the final count, after every override above.
		lineBreaksBefore[tokenIndex] = lineBreakCount;
		// Each requested break opens a new line. commaCounter is zeroed, the buffers grow before
		// lineCount indexes past them, and the new line's bar, offset and indent are stored.
		// baseOffset then restarts at that indent. With a count of 0 the token stays on the
		// current line.
		for (short breakIndex = 1; breakIndex <= lineBreakCount; breakIndex++)
		{
			commaCounter = 0;
			lineCount++;
			if (lineCount >= bufferCapacity)
			{
				growLineBuffers();
			}

			barPositions[lineCount] = (short) ((closeDepth >= 0) ? closeDepth : 0);
			lineOffsets[lineCount] = indentOffset;
			// Indent is bar plus offset, floored at 0. With closeDepth 7 and AND without
			// andOrIndent, the offset is -(3+1), so AND starts at column 3 and hangs left of the
			// bar.
			lineIndent[lineCount] = (short) ((barPositions[lineCount] + indentOffset) >= 0
					? (short) (barPositions[lineCount] + indentOffset) : 0);
			baseOffset = lineIndent[lineCount];
		}

		// Each alignment kind uses its own cell number, from 1 to 15.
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

		// AS inside a Cast function is never aligned.
		if (alignAs && !isSkipped[tokenIndex] && (breakAfterFrom || breakAfterSelect)
				&& !inSmallSql[tokenIndex] && !inBlockComment
				&& tokens[tokenIndex].equalsIgnoreCase("AS")
				&& !blockFunction[blockIndex[tokenIndex]].equalsIgnoreCase("Cast"))
		{ recordCell(tokenIndex, 2, "R", "N"); }

		// In Oracle, a type outside SQL that follows an in, out or inout mode is not aligned as a
		// declaration.
		if (alignDeclaration && !isSkipped[tokenIndex]
				&& (isSubstringOf("@" + tokens[tokenIndex] + "@", typeKeywords)
						|| (tokens[tokenIndex].equalsIgnoreCase("Exception") && getNextWord(tokenIndex).equals(";")))
				&& ((!inSql[tokenIndex] && (!databaseType.equalsIgnoreCase("Oracle")
						|| !(currentKeyword.equalsIgnoreCase("in")
								|| currentKeyword.equalsIgnoreCase("out")
								|| currentKeyword.equalsIgnoreCase("inout"))))
						|| (inSql[tokenIndex] && !inBlockComment && !inSmallSql[tokenIndex])))
		{ recordCell(tokenIndex, 3, "L", "N"); }

		// Only a column-name token that stays on the current line and does not force a break gets
		// this cell.
		if (alignComment && !forcesBreakBefore[tokenIndex] && lineBreakCount == 0 && isColumnName[tokenIndex] && tokenLengths[tokenIndex] == 0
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

		// END is aligned only when CASE is not broken onto lines.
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

		// The first four commas on a line get cells 12 to 15, with the second to fourth needing
		// commaLimit above 1. Later commas get no cell.
		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 1
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !skipCommaAlign)
		{ recordCell(tokenIndex, 12, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 2
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !skipCommaAlign && commaLimit > 1)
		{ recordCell(tokenIndex, 13, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 3
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !skipCommaAlign && commaLimit > 1)
		{ recordCell(tokenIndex, 14, "R", "Y"); }

		if (tokens[tokenIndex].equalsIgnoreCase(",") && commaCounter == 4
				&& !isSkipped[tokenIndex] && alignComma && groupHasKeyword[blockIndex[tokenIndex]]
				&& !skipCommaAlign && commaLimit > 1)
		{ recordCell(tokenIndex, 15, "R", "Y"); }

		outputBuffer.append(tokens[tokenIndex]);
		// baseOffset advances by the padding plus the token's length, and the line's end position
		// is updated to match.
		baseOffset = baseOffset + blockDepths[tokenIndex] + tokens[tokenIndex].length();
		lineEndPos[lineCount] = baseOffset;
		// breakFlagD and breakFlagB move closeDepth only after the token is appended, so the
		// indent change takes effect from the next line. breakFlagA and breakFlagC are applied
		// before the break loop and so affect this token's own line. This method never clears any
		// of the four flags.
		closeDepth = (short) (closeDepth + breakFlagD * barInterval);
		closeDepth = (short) (closeDepth - breakFlagB * barInterval);
		if (closeDepth < 0) closeDepth = 0;
	}

}
