package com.norrolix.common.sql.format.sqlinform.old;

import java.text.NumberFormat;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;

/**
 * Per-token arrays are indexed from 1 to tokenCount; the token loops never touch index 0.
 */
public class SQLForm {
	short levelLimit     = 15;
	short secondaryLimit = 7;

	int[]     sqlLength;
	short[]   sqlLevel;
	int[]     sqlStartIndex;
	int[]     sqlEndIndex;
	short[]   lineIndents;
	boolean[] inParentheses;
	boolean[] inCaseBlock;
	String    changeLog;
	String    previousWord;
	String    currentWord;
	String    formatRule;
	String    formatted;
	StringBuilder outputBuffer;
	String[]  tokens;
	boolean[] isBlockEnd;
	boolean[] inStringLiteral;
	boolean[] isDoubleQuoteEnd;
	boolean[] isCommentEnd;
	boolean[] isDeclare;
	boolean[] isCloseParenBlock;
	boolean[] isEndOfSql;
	boolean[] breakAfterToken;
	boolean[] breakAfter2;
	boolean[] inCase;
	boolean[] inComment;
	boolean[] inLiteral;
	// Marks whether the token is in a non-formatted region.
	boolean[] isSkipped;
	boolean[] inSql;
	boolean[] inSmallSql;
	boolean[] isCaseStart;
	boolean[] isDoubleQuoteStart;
	boolean[] isClauseStart;
	boolean[] isBindVariable;
	boolean[] isInsert;
	boolean[] isDelete;
	int[]     blockIndex;
	short[]   blockIndex2;
	boolean[] breakBefore;
	boolean[] breakAfter;
	boolean[] breakBeforeToken;
	short[]   indentSize2;
	short[]   blockDepths;
	short[]   indentAfter;
	short[]   brLevel;
	short[]   blockDepth;
	short[]   brMaxKeywordLength;
	boolean[] brSurroundsSql;
	boolean[] brSurroundsCondition;
	boolean[] brSurroundsCase;
	boolean[] brAfterMasterKeyword;
	String[]  tokenTypes;
	String[]  aliasText;
	String[]  brPrecedingMasterKeyword;
	int lineCount;
	short[] lineIndent = new short[bufferCapacity];
	short[] barPositions = new short[bufferCapacity];
	String currentKind;
	String currentKeyword;
	String lastKeyword;
	int currentTokenIndex;
	String openingToken;
	int clauseIndex;
	String indentString;
	int braceDepth;
	int tokenIndex;
	int tokenCount;
	String[] bindNames;
	int historyCount;
	short closeDepth;
	short breakFlagC;
	short clauseCode;
	boolean inSpecialBlock;
	int baseOffset;
	short commaCounter;
	/**
	 * Field initializers run in order, so levelLimit is already 15 here and the array has 16
	 * entries; resetState clears indices 1 to 15 and index 0 is never used.
	 */
	int[] cellCounts = new int[levelLimit + 1];
	String declarePrefix;
	String appendPrefix;
	String indentString2;
	String footerText;
	String lineSuffix;
	short indentSavedO;
	String commentText;
	short bracketIndex;
	String outputEb;
	short indentSavedEb;
	boolean hasComments;
	boolean hasTail;
	boolean afterIs;
	boolean declareOpen;
	boolean inCursor;
	boolean flagEnd;
	boolean showGraph;
	boolean lineNumbering;
	boolean inQuote;
	short barInterval;
	boolean showWarnings;
	boolean flagL;
	int baseIndent;
	boolean displayWarning;

	/**
	 * All output is appended at the current end of this document.
	 */
	Document document;

	SimpleAttributeSet keywordStyle2  = new SimpleAttributeSet();
	SimpleAttributeSet literalStyle   = new SimpleAttributeSet();
	SimpleAttributeSet keywordStyle   = new SimpleAttributeSet();
	SimpleAttributeSet functionStyle  = new SimpleAttributeSet();
	SimpleAttributeSet headerStyle    = new SimpleAttributeSet();
	SimpleAttributeSet operatorStyle  = new SimpleAttributeSet();
	SimpleAttributeSet identifierStyle = new SimpleAttributeSet();
	SimpleAttributeSet commentStyle2  = new SimpleAttributeSet();
	SimpleAttributeSet dataTypeStyle  = new SimpleAttributeSet();
	SimpleAttributeSet commentStyle   = new SimpleAttributeSet();

	private void assignGroupKeywords() {
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			tokenIndex ++;
		}
	}

	// Marks the tokens that lie inside a CASE ... END construct.
	private void markCaseRegions() {
		int caseDepth = 0;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			int previousIndex = previousTokenIndex(tokenIndex);
			// A token stays in a CASE region while the previous token is in one and is not its
			// closing token; inStringLiteral serves as the end-of-CASE marker, which the dump
			// prints as tIsEndCase.
			if (inCase[previousIndex] && !inStringLiteral[previousIndex]) {
				inCase[tokenIndex] = true;
				// Skipped tokens still count as inside the region but never change the depth.
				if (!isSkipped[tokenIndex]) {
					if (tokens[tokenIndex].equalsIgnoreCase("case")) {
						caseDepth++;
					}
					// Every END lowers the depth, and only the END that brings it back to zero
					// closes the region, e.g. CASE CASE END END gives depths 1, 2, 1, 0, so only
					// the second END is marked.
					if (tokens[tokenIndex].equalsIgnoreCase("end") && --caseDepth == 0) {
						inStringLiteral[tokenIndex] = true;
					}
				}
			} else if (!isSkipped[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("case")
					&& !nextTokenText(tokenIndex).equals(";")) {
				caseDepth++;
				isCaseStart[tokenIndex] = true;
				inCase[tokenIndex] = true;
			}
			// The last token is always marked as an end, so a CASE left open at the end of the
			// input still gets closed.
			if (tokenIndex == tokenCount) {
				inStringLiteral[tokenIndex] = true;
			}
			tokenIndex++;
		}
	}

	// Like markCaseRegions, but nested BEGIN blocks also count towards the matching END.
	private void markCaseAndBeginRegions() {
		int caseDepth = 0;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			int previousIndex = previousTokenIndex(tokenIndex);
			if (inCase[previousIndex] && !inStringLiteral[previousIndex]) {
				inCase[tokenIndex] = true;
				if (!isSkipped[tokenIndex]) {
					// Inside a region, BEGIN also raises the depth, so the END of a nested BEGIN
					// block does not close the CASE; only CASE can open a region.
					if ((tokens[tokenIndex].equalsIgnoreCase("case") || tokens[tokenIndex].equalsIgnoreCase("begin"))
							&& !nextTokenText(tokenIndex).equals(";")) {
						caseDepth++;
					}
					if (tokens[tokenIndex].equalsIgnoreCase("end") && --caseDepth == 0) {
						inStringLiteral[tokenIndex] = true;
					}
				}
			} else if (!isSkipped[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("case")
					&& !nextTokenText(tokenIndex).equals(";")) {
				caseDepth++;
				isCaseStart[tokenIndex] = true;
				inCase[tokenIndex] = true;
			}
			if (tokenIndex == tokenCount) {
				inStringLiteral[tokenIndex] = true;
			}
			tokenIndex++;
		}
	}

	/**
	 * State is reset first; each non-empty token is then visited once, in order.
	 */
	private void formatAllTokens() {
		resetState();
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			formatCurrentToken();
			tokenIndex++;
		}
	}

	/**
	 * Clears the per-run state so that nothing from an earlier formatting run carries over; the
	 * per-token arrays are left as they are.
	 */
	private void resetState() {
		for (int level = 1; level <= levelLimit; level++) {
			cellCounts[level] = 0;
		}
		closeDepth = 0;
		historyCount = 0;
		// Entry 0 is an empty sentinel and historyCount starts at 1, so bindNames must already
		// hold at least one slot.
		bindNames[historyCount] = "";
		historyCount++;
		lineCount = 0;
		clauseCode = 0;
		inSpecialBlock = false;
		lineSuffix = "";
		indentSavedO = 0;
		currentKind = "";
		currentKeyword = "";
		lastKeyword = "";
		openingToken = "";
		indentString = "";
		braceDepth = 0;
		clauseIndex = 0;
		currentTokenIndex = 0;
		afterIs = false;
		declareOpen = false;
		inCursor = false;
		flagEnd = false;
		commentText = "";
		bracketIndex = 0;
		outputEb = "";
		indentSavedEb = 0;
		baseOffset = 0;
		commaCounter = 0;
		hasTail = false;
	}

	// Writes the formatted tokens into the document and, if enabled, a warning when the statement content changed.
	private void writeOutput() {
		int lineNo = 0;
		baseOffset = 0;
		commaCounter = 0;
		String formattedCompact = outputBuffer.toString();
		formattedCompact = formattedCompact.replaceAll("\\s", " ");
		formattedCompact = formattedCompact.replaceAll("\\f", " ");
		formattedCompact = formattedCompact.replaceAll("\\r", " ");
		// In a regex, \\b is a word boundary, not a backspace, so this inserts spaces between
		// words; the final removal of spaces takes them out again.
		formattedCompact = formattedCompact.replaceAll("\\b", " ");
		formattedCompact = formattedCompact.replaceAll("\\t", " ");
		formattedCompact = formattedCompact.replaceAll("\\n", " ");
		formattedCompact = formattedCompact.replaceAll(" ", "");
		formattedCompact = formattedCompact + "***" + formattedCompact.length();
		String originalCompact = formatted;
		originalCompact = originalCompact.replaceAll("\\s", " ");
		originalCompact = originalCompact.replaceAll("\\f", " ");
		originalCompact = originalCompact.replaceAll("\\r", " ");
		originalCompact = originalCompact.replaceAll("\\b", " ");
		originalCompact = originalCompact.replaceAll("\\t", " ");
		originalCompact = originalCompact.replaceAll("\\n", "");
		originalCompact = originalCompact.replaceAll(" ", "");
		originalCompact = originalCompact + "***" + originalCompact.length();
		previousWord = "";
		try {
			String formattedText = outputBuffer.toString();
			// \\s already matches tabs, line breaks, form feeds and carriage returns, so every
			// whitespace becomes a space, and all spaces are then dropped.
			formattedText = formattedText.replaceAll("\\s", " ");
			formattedText = formattedText.replaceAll("\\f", " ");
			formattedText = formattedText.replaceAll("\\r", " ");
			formattedText = formattedText.replaceAll("\\b", " ");
			formattedText = formattedText.replaceAll("\\t", " ");
			formattedText = formattedText.replaceAll("\\n", " ");
			formattedText = formattedText.replaceAll(" ", "");
			// The length is appended after "***", so "select a" becomes "selecta***7"; the
			// comparison below ignores case, so a change of case alone raises no warning.
			formattedText = new StringBuilder(String.valueOf(formattedText)).append("***").append(formattedText.length()).toString();
			String originalText = formatted;
			originalText = originalText.replaceAll("\\s", " ");
			originalText = originalText.replaceAll("\\f", " ");
			originalText = originalText.replaceAll("\\r", " ");
			originalText = originalText.replaceAll("\\b", " ");
			originalText = originalText.replaceAll("\\t", " ");
			originalText = originalText.replaceAll("\\n", "");
			originalText = originalText.replaceAll(" ", "");
			originalText = new StringBuilder(String.valueOf(originalText)).append("***").append(originalText.length()).toString();
			previousWord = "";
			// previousWord is reused as the warning buffer; it stays empty when the compact forms
			// match and is written only at the end, and only when displayWarning is set.
			if (!originalText.equalsIgnoreCase(formattedText)) {
				String beforeTopBorder = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeTopBorder))
						.append("\n\n\n**********************************************************").toString();
				String beforeTitle = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeTitle))
						.append("\n*                     Warning message                    *").toString();
				String beforeMidBorder = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeMidBorder))
						.append("\n**********************************************************").toString();
				String beforeChangedNote = previousWord;
				previousWord = new StringBuilder(String.valueOf(beforeChangedNote))
						.append("\n* The content of the statement has been changed.         *").toString();
				// changeLog must not be null here, since its text is appended to and compared.
				if (flagL && hasComments) {
					String beforeComment = changeLog;
					changeLog = new StringBuilder(String.valueOf(beforeComment)).append("\n Removed the comment as wanted")
							.toString();
				}
				// Without a change log, both compact strings, with their length suffixes, are
				// shown so the difference can be traced.
				if (!changeLog.equals("")) {
					String beforeExplainNote = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeExplainNote))
							.append("\n* The changes are explained below:                       *").toString();
					String beforeBlankLine = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeBlankLine))
							.append("\n*                                                        *").toString();
					String beforeBottomBorder = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeBottomBorder))
							.append("\n**********************************************************").toString();
					String beforeChanges = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeChanges)).append(changeLog).toString();
					String beforeEndBorder = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeEndBorder))
							.append("\n**********************************************************\n").toString();
				} else {
					String beforeFallbackBorder = previousWord;
					previousWord = new StringBuilder(String.valueOf(beforeFallbackBorder))
							.append("\n**********************************************************\n").toString();
					previousWord = new StringBuilder(String.valueOf(previousWord)).append("\n Unformatted SQL:").append(originalText).toString();
					previousWord = new StringBuilder(String.valueOf(previousWord)).append("\n   Formatted SQL:").append(formattedText).toString();
				}
			}
		} catch (Exception e) {}
		// The header text and the prefix come before any token.
		if (displayWarning) {
			insertStyledText(document.getLength(), currentWord, headerStyle);
			insertStyledText(document.getLength(), declarePrefix, operatorStyle);
		}
		String baseIndentText = "";
		// baseIndent spaces go in front of every line; zero or a negative value adds none.
		for (int space = 1; space <= baseIndent; space++) {
			baseIndentText = baseIndentText + " ";
		}
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			tokenIndex = findNextNonEmpty(tokenIndex);
			// Only tokens marked breakBeforeToken start new lines; indentAfter gives how many line
			// starts are written before the token, and each one advances lineNo.
			if (breakBeforeToken[tokenIndex]) {
				for (int lineBreak = 1; lineBreak <= indentAfter[tokenIndex]; lineBreak++) {
					lineNo++;
					if (lineNumbering) {
						NumberFormat lineNumberFormat = NumberFormat.getNumberInstance();
						// Line numbers have at least 3 digits, e.g. 7 becomes "007"; the default
						// locale's number format may add grouping, e.g. "1,234".
						lineNumberFormat.setMinimumIntegerDigits(3);
						String lineNumberText = lineNumberFormat.format(lineNo);
						// The first line gets no indentString2 in front of it, so the output does
						// not begin with it.
						if (lineNo == 1) {
							insertStyledText(document.getLength(), appendPrefix + lineNumberText + " ", operatorStyle);
						}
						if (lineNo > 1) {
							insertStyledText(document.getLength(), indentString2 + appendPrefix + lineNumberText + " ", operatorStyle);
						}
					} else {
						if (lineNo == 1) {
							insertStyledText(document.getLength(), appendPrefix, operatorStyle);
						}
						if (lineNo > 1) {
							insertStyledText(document.getLength(), indentString2 + appendPrefix, operatorStyle);
						}
					}
					String indentText = baseIndentText;
					// lineIndent is indexed by output line number, starting at 1.
					for (int column = 0; column < lineIndent[lineNo]; column++) {
						// showGraph is tested first, so barInterval is only used when graphs are
						// on and must then be nonzero. With barInterval 4, an indent of 10 and
						// barPositions 9, bars go at columns 0, 4 and 8.
						if (showGraph && column % barInterval == 0 && column < barPositions[lineNo]) {
							indentText = indentText + "|";
						} else if (inQuote) {
							indentText = indentText + "\t";
						} else {
							indentText = indentText + " ";
						}
					}
					insertStyledText(document.getLength(), indentText, operatorStyle);
				}
				String tokenIndentText = "";
				// blockDepths adds spaces between the line indent and the token itself.
				for (int space = 1; space <= blockDepths[tokenIndex]; space++) {
					tokenIndentText = tokenIndentText + " ";
				}
				// This reassigns the commentStyle field, so after the first token it holds the
				// style last chosen. Codes not listed, such as 0, 1, 3 or 7, fall back to
				// operatorStyle.
				switch (indentSize2[tokenIndex]) {
				case 2:
					commentStyle = headerStyle;
					break;
				case 4:
					commentStyle = operatorStyle;
					break;
				case 5:
					commentStyle = identifierStyle;
					break;
				case 6:
					commentStyle = functionStyle;
					break;
				case 8:
					commentStyle = keywordStyle2;
					break;
				case 9:
					commentStyle = commentStyle2;
					break;
				case 10:
					commentStyle = keywordStyle;
					break;
				case 11:
					commentStyle = dataTypeStyle;
					break;
				case 12:
					commentStyle = literalStyle;
					break;
				default:
					commentStyle = operatorStyle;
					break;
				}
				insertStyledText(document.getLength(), tokenIndentText + tokens[tokenIndex], commentStyle);
				// Diagnostic values appended after each token, chosen by the format rule.
				if (!formatRule.equalsIgnoreCase("Only for Administrator")) {
					// Parentheses get no value. A value is padded to 4 digits, e.g. 12 becomes
					// "0012", and written straight after the token with no space.
					if (formatRule.equalsIgnoreCase("SQLLength") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(sqlLength[blockIndex2[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("tBelongsToSQL") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(blockIndex2[tokenIndex]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("tBelongsToBr") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(blockIndex[tokenIndex]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("SQLLvl") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(sqlLevel[blockIndex2[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("SQLPrimaryIndent") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(lineIndents[blockIndex2[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("brLvl") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(brLevel[blockIndex[tokenIndex]]), commentStyle);
					} else if (formatRule.equalsIgnoreCase("currentTCnt") && !tokens[tokenIndex].equals("(")
							&& !tokens[tokenIndex].equals(")")) {
						NumberFormat valueFormat = NumberFormat.getNumberInstance();
						valueFormat.setMinimumIntegerDigits(4);
						insertStyledText(document.getLength(), valueFormat.format(tokenIndex), commentStyle);
					} else if (formatRule.toLowerCase().startsWith("currenttcnt") && formatRule.endsWith("#")) {
						// Dumps all flags of the token whose index follows the prefix.
						int debugIndex = Integer.parseInt(formatRule.substring(11, 15));
						if (tokenIndex == debugIndex) {
							// Each line is "+" or "-" followed by a fixed label; the labels differ
							// from the field names, e.g. isInsert prints as tIsStartOfaSQL.
							String debugText = "\n";
							debugText = new StringBuilder().append(debugText).append(isInsert[tokenIndex] ? "+" : "-")
									.append("tIsStartOfaSQL").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inSql[tokenIndex] ? "+" : "-")
									.append("tIsInaSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isEndOfSql[tokenIndex] ? "+" : "-")
									.append("tIsEndOfaSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isCloseParenBlock[tokenIndex] ? "+" : "-")
									.append("tIsEndOfCompleteSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inSmallSql[tokenIndex] ? "+" : "-")
									.append("tIsInSmallSQL[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inCaseBlock[blockIndex2[tokenIndex]] ? "+" : "-")
									.append("SQLIsSubSQL[tBelongsToSQL[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDelete[tokenIndex] ? "+" : "-")
									.append("tIsStartJOIN[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(breakAfter2[tokenIndex] ? "+" : "-")
									.append("tIsEndJOIN[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isBlockEnd[tokenIndex] ? "+" : "-")
									.append("tIsEndBlock[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDoubleQuoteStart[tokenIndex] ? "+" : "-")
									.append("tIsStartDoubleQuotes[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDoubleQuoteEnd[tokenIndex] ? "+" : "-")
									.append("tIsEndDoubleQuotes[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isCaseStart[tokenIndex] ? "+" : "-")
									.append("tIsStartCase[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inCase[tokenIndex] ? "+" : "-")
									.append("tIsInCase[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inStringLiteral[tokenIndex] ? "+" : "-")
									.append("tIsEndCase[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isSkipped[tokenIndex] ? "+" : "-")
									.append("tIsInNonFormatZone[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isBindVariable[tokenIndex] ? "+" : "-")
									.append("tIsStartLiteral[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inLiteral[tokenIndex] ? "+" : "-")
									.append("tIsInLiteral[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isDeclare[tokenIndex] ? "+" : "-")
									.append("tIsEndLiteral[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isClauseStart[tokenIndex] ? "+" : "-")
									.append("tIsStartComment[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(inComment[tokenIndex] ? "+" : "-")
									.append("tIsInComment[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(isCommentEnd[tokenIndex] ? "+" : "-")
									.append("tIsEndComment[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(breakAfter[tokenIndex] ? "+" : "-")
									.append("tCanGetLineBreakAfter[currentTCnt]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brSurroundsCase[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brSurroundsCase[tBelongsToBr[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brSurroundsCondition[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brSurroundsCondition[tBelongsToBr[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brSurroundsSql[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brSurroundsSQL[tBelongsToBr[currentTCnt]]").append("\n").toString();
							debugText = new StringBuilder().append(debugText).append(brAfterMasterKeyword[blockIndex[tokenIndex]] ? "+" : "-")
									.append("brAfterSQLMasterKeyword[tBelongsToBr[currentTCnt]]").append("\n")
									.toString();
							debugText = debugText + " tBelongsToSQL[currentTCnt]= " + blockIndex2[tokenIndex] + "\n";
							debugText = debugText + " SQLLvl[tBelongsToSQL[currentTCnt]]= " + sqlLevel[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " SQLStartsAtT[tBelongsToSQL[currentTCnt]]= " + sqlStartIndex[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " SQLEndsAtT[tBelongsToSQL[currentTCnt]]= " + sqlEndIndex[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " SQLPrimaryIndent[tBelongsToSQL[currentTCnt]]= " + lineIndents[blockIndex2[tokenIndex]] + "\n";
							debugText = debugText + " tBelongsToBr= " + blockIndex[tokenIndex] + "\n";
							debugText = debugText + " brLvl[tBelongsToBr[currentTCnt]]= " + brLevel[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brSQLMasterKeyword[tBelongsToBr[currentTCnt]]= " + aliasText[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brPrecedingSQLMasterKeyword[tBelongsToBr[currentTCnt]]= " + brPrecedingMasterKeyword[blockIndex[tokenIndex]]
									+ "\n";
							debugText = debugText + " brPrecedingT[tBelongsToBr[currentTCnt]]= " + tokenTypes[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brPrimaryIndent[tBelongsToBr[currentTCnt]]= " + blockDepth[blockIndex[tokenIndex]] + "\n";
							debugText = debugText + " brMaxLengthSQLKeyword[tBelongsToBr[currentTCnt]]= " + brMaxKeywordLength[blockIndex[tokenIndex]]
									+ "\n";
							insertStyledText(document.getLength(), debugText, commentStyle);
						}
					}
				}
			}
			tokenIndex++;
		}
		// The footer follows the last token, and the warning, if shown, comes after it.
		insertStyledText(document.getLength(), footerText, operatorStyle);
		if (displayWarning) {
			insertStyledText(document.getLength(), previousWord, headerStyle);
		}
	}
}
