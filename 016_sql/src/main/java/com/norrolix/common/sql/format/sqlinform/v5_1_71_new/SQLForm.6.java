package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

/**
 * Formatter state is held in parallel per-token arrays indexed by token position, used from 1 up
 * to numberOfTokens, with the position in index shared by the helper methods.
 */
public class SQLForm {
	String sqlString;
	int MAX_SPACES_NUMBER = 400;
	short[] tokenIndentLevels;
	short[] tokenBracketLevels;
	short[] tokenTabLevels;
	// true when the tokens on both sides of the current comma are numbers
	boolean numbersAroundComma;
	String[] values;
	boolean[] blockAppended;
	boolean[] doubleQuoteAppended;
	boolean[] isLineCommentEnd;
	boolean[] literalAppended;
	boolean[] isBlock;
	boolean[] isInCase;
	boolean[] isDoubleQuote;
	boolean[] isComment;
	boolean[] isLiteral;
	boolean[] curPositionNoFormat;
	boolean[] isFollowingCommentLine;
	boolean[] isInlineComment;
	boolean[] isJoinOn;
	boolean[] isInGroupBy;
	boolean[] isInOrderBy;
	boolean[] isMasterKeyword;
	boolean[] blockNotClosed;
	boolean[] doubleQuoteNotClosed;
	boolean[] isLineComment;
	boolean[] isParaComment;
	boolean[] literalNotClosed;
	boolean[] isBreakKeyword;
	// bracket position of each token
	int[] bracketPos;
	boolean[] isCaseKeyword;
	boolean[] isSQLMasterKeyword;
	boolean[] curPositionIsValid;
	int[] spacesBeforeCurToken;
	int[] numOfSpaces;
	short[] emptyLineNum;
	short[] lineBreaksBeforeCurToken;
	short[] commaCountInBracket;
	boolean[] bracketIsArgList;
	boolean[] bracketIsOpen;
	boolean[] bracketIsStatement;
	boolean[] bracketHasColumns;
	boolean[] bracketIsInsert;
	boolean[] bracketBreakAtComma;
	boolean[] bracketIsTableFunction;
	boolean[] bracketIsBlock;
	String[] beforeBr;
	String[] afterBr;
	/**
	 * Indexed by output line number (1-based, counted in finalFormat), not by token position.
	 */
	short[] lineTab = new short[tokenCapacity];
	short[] indentMarkLimit = new short[tokenCapacity];
	String prevKeyword;
	int index;
	int noCommentPostion;
	int numberOfTokens;
	int keywordTokenCount;
	boolean joinNextKeyword;
	String curToken;
	String pre;
	/**
	 * Fields initialise in declaration order, so MAX_SPACES_NUMBER must stay declared above this
	 * line, or the array would get length 1. Lookups clamp the count to MAX_SPACES_NUMBER, so
	 * MAX_SPACES_NUMBER + 1 slots are needed.
	 */
	String[] spaces = new String[MAX_SPACES_NUMBER + 1];
	short indentBefore;
	short indentAfter;
	final String LINE_SEPARATOR = System.getProperty("line.separator");
	short numLineBreakBeforeCurToken;
	short numLineBreakAfterCurToken;
	short commaCount;
	String LINE_SEPARATOR_2;
	boolean lineCommentOpen;
	boolean showIndent;
	boolean isDoubleLinebreakUNION;
	boolean lineBreakBeforeComma;
	boolean lineBreakAfterComma;
	boolean lineBreakAfterAndOr;
	boolean lineBreakBeforeSemicolon;
	boolean lineBreakBeforeAndOr;
	boolean lineBreakBeforeConcat;
	boolean lineBreakAfterConcat;
	boolean stackListGROUPBY;
	boolean stackListORDERBY;
	boolean isUseTab;
	boolean oneLineSQL;
	short numberOfSpaces;
	int numberCommas;
	int numberCommasInList;
	boolean andOrIndention;
	boolean caseThenIndention;
	boolean caseElseIndention;
	boolean lineBreakCase;
	boolean suppressComment;
	boolean replaceComment;
	boolean prefixCommentLines;
	int initialIndentation;
	boolean lineBreakBeforeLineComment;
	boolean lineBreakBeforeParaComment;
	boolean setIndentJoinOn;
	boolean showPseudoCode;
	int numberCommasINSERT;

	/**
	 * Writes every valid token with its line breaks, indentation and leading spaces. Unformatted
	 * tokens keep their original blank lines and spacing.
	 */
	private void finalFormat() {
		int currentLineNumber = 0;
		int numberOfTokenPerLine = 0;
		StringBuilder l_initialIndentationString = new StringBuilder();
		for (int l_blankCnt = 1; l_blankCnt <= initialIndentation; l_blankCnt++) {
			l_initialIndentationString.append(" ");
		}
		index = 1;
		while (index <= numberOfTokens) {
			// Empty values are blanked-out tokens, for example the parts merged into a literal,
			// and are jumped over.
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}
			if (curPositionNoFormat[index]) {
				// Keeps the line counter in step so lineTab and indentMarkLimit lookups for later
				// lines stay aligned.
				currentLineNumber += lineBreaksBeforeCurToken[index];
				for (int i = 1; i <= emptyLineNum[index]; i++) {
					addToFormatResultStr(LINE_SEPARATOR);
				}
				String l_blankString = spaces[Math.min(MAX_SPACES_NUMBER, numOfSpaces[index])];
				addToFormatResultStr(new StringBuilder(String.valueOf(l_blankString)).append(values[index]).toString());
			} else if (curPositionIsValid[index]) {
				for (int i = 1; i <= lineBreaksBeforeCurToken[index]; i++) {
					numberOfTokenPerLine = 0;
					// No separator before the first line, so the output never starts with an empty
					// line.
					if (++currentLineNumber > 1) {
						addToFormatResultStr(LINE_SEPARATOR_2);
					}
					addToFormatResultStr(l_initialIndentationString.toString());
					StringBuilder l_indentTString = new StringBuilder();
					if (showIndent || isUseTab) {
						for (int l_indentCnt = 0; l_indentCnt < lineTab[currentLineNumber]; l_indentCnt++) {
							// numberOfSpaces must be non-zero here, or the modulo throws. With
							// numberOfSpaces 4, lineTab 10 and a limit of 10, this gives "|" at
							// columns 0, 4 and 8 and spaces elsewhere.
							if (showIndent && l_indentCnt % numberOfSpaces == 0 && l_indentCnt < indentMarkLimit[currentLineNumber]) {
								l_indentTString.append("|");
							} else if (isUseTab) {
								// With numberOfSpaces 4, tabs come at counts 3, 7, and so on: one
								// tab per full indent step.
								if (l_indentCnt > 0 && (l_indentCnt + 1) % numberOfSpaces == 0) {
									l_indentTString.append("\t");
								}
								if (lineTab[currentLineNumber] % numberOfSpaces > 0 && lineTab[currentLineNumber]
										- l_indentCnt + 1 < lineTab[currentLineNumber] % numberOfSpaces) {
									l_indentTString.append(" ");
								}
							} else {
								l_indentTString.append(" ");
							}
						}
						addToFormatResultStr(l_indentTString.toString());
					} else {
						addToFormatResultStr(spaces[Math.min(MAX_SPACES_NUMBER, lineTab[currentLineNumber])]);
					}
				}
				addToFormatResultStr(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index])]);
				// Pseudo-code mode keeps the first three tokens of each line and marks the rest
				// with " ...". The counter resets at every line break.
				if (showPseudoCode) {
					if (++numberOfTokenPerLine <= 3) {
						addToFormatResultStr(values[index]);
					}
					if (numberOfTokenPerLine == 3) {
						addToFormatResultStr(" ...");
					}
				} else {
					addToFormatResultStr(values[index]);
				}
			}
			index++;
		}
	}

	private void handleComment() {
		if (isComment[index]) {
			if (isParaComment[index] && lineBreakBeforeParaComment) {
				numLineBreakBeforeCurToken = 1;
			}
			// line comments that cannot stay on their own line are turned into block comments
			if ((oneLineSQL || replaceComment || isInlineComment[index] && emptyLineNum[index] == 0 && index > 1) && !suppressComment) {
				if (isLineComment[index]) {
					lineCommentOpen = true;
					values[index] = new StringBuilder("/*").append(values[index]).toString();
				}
				if (isLineCommentEnd[index] && lineCommentOpen) {
					values[index] = new StringBuilder(String.valueOf(values[index])).append("*/").toString();
					lineCommentOpen = false;
				}
			}
			if (prefixCommentLines && isFollowingCommentLine[index] && emptyLineNum[index] > 0) {
				values[index] = new StringBuilder("-- ").append(values[index]).toString();
			}
			// A line comment with no blank line before it stays on the current line, unless the
			// option below forces a break. That check must stay after this one.
			if (isLineComment[index] && numLineBreakBeforeCurToken > 0 && emptyLineNum[index] == 0) {
				numLineBreakBeforeCurToken = 0;
			}
			if (isLineComment[index] && lineBreakBeforeLineComment) {
				numLineBreakBeforeCurToken = 1;
			}
		}
	}

	/**
	 * Collects a multi-token literal. Open parts are appended to the builder. At the closing part,
	 * the whole text is stored at p_indexForLiteral and the closing token is blanked, with its
	 * flags reset.
	 */
	private void appendLiteral(StringBuilder p_literal_sb, int p_indexForLiteral) {
		if (isLiteral[index]) {
			if (!literalNotClosed[index]) {
				int x;
				// Appends in chunks of at most MAX_SPACES_NUMBER, so 950 spaces become 400 + 400 +
				// 150, with no truncation.
				for (x = 0; x < spacesBeforeCurToken[index]; x += MAX_SPACES_NUMBER) {
					p_literal_sb.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index] - x)]);
				}
				for (x = 1; x <= emptyLineNum[index]; x++) {
					p_literal_sb.append(LINE_SEPARATOR);
				}
				p_literal_sb.append(values[index]);
				if (literalAppended[index]) {
					values[p_indexForLiteral] = p_literal_sb.toString();
				}
				setTokenToNil(index, 1);
				literalNotClosed[index] = false;
				isLiteral[index] = false;
				literalAppended[index] = false;
				return;
			}
			literalAppended[index] = true;
			p_literal_sb.append(values[index]);
		}
	}

	/**
	 * Same merging as appendLiteral, for block tokens.
	 */
	private void appendBlock(StringBuilder p_block_sb, int p_indexForBlock) {
		if (isBlock[index]) {
			if (!blockNotClosed[index]) {
				int x;
				for (x = 0; x < spacesBeforeCurToken[index]; x += MAX_SPACES_NUMBER) {
					p_block_sb.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index] - x)]);
				}
				for (x = 1; x <= emptyLineNum[index]; x++) {
					p_block_sb.append(LINE_SEPARATOR);
				}
				p_block_sb.append(values[index]);
				if (blockAppended[index]) {
					values[p_indexForBlock] = p_block_sb.toString();
				}
				setTokenToNil(index, 1);
				blockNotClosed[index] = false;
				isBlock[index] = false;
				blockAppended[index] = false;
				return;
			}
			blockAppended[index] = true;
			p_block_sb.append(values[index]);
		}
	}

	/**
	 * Same merging as appendLiteral, for double-quoted tokens.
	 */
	private void appendDoubleQuote(StringBuilder p_doubleQuote_sb, int p_indexForDoubleQuote) {
		if (isDoubleQuote[index]) {
			if (!doubleQuoteNotClosed[index]) {
				int x;
				for (x = 0; x < spacesBeforeCurToken[index]; x += MAX_SPACES_NUMBER) {
					p_doubleQuote_sb.append(spaces[Math.min(MAX_SPACES_NUMBER, spacesBeforeCurToken[index] - x)]);
				}
				for (x = 1; x <= emptyLineNum[index]; x++) {
					p_doubleQuote_sb.append(LINE_SEPARATOR);
				}
				p_doubleQuote_sb.append(values[index]);
				if (doubleQuoteAppended[index]) {
					values[p_indexForDoubleQuote] = p_doubleQuote_sb.toString();
				}
				setTokenToNil(index, 1);
				doubleQuoteNotClosed[index] = false;
				isDoubleQuote[index] = false;
				doubleQuoteAppended[index] = false;
				return;
			}
			doubleQuoteAppended[index] = true;
			p_doubleQuote_sb.append(values[index]);
		}
	}

	/**
	 * After blank lines, comment lines and open literals inside table functions always start a new
	 * line.
	 */
	private void checkEmptyLineBreaks() {
		if (emptyLineNum[index] > 0) {
			if (isLineComment[index]) {
				numLineBreakBeforeCurToken = 1;
			}
			if (isFollowingCommentLine[index]) {
				numLineBreakBeforeCurToken = 1;
			}
			if (literalNotClosed[index] && bracketIsTableFunction[bracketPos[index]]) {
				numLineBreakBeforeCurToken = 1;
			}
		}
	}

	private void setLineBreaks() {
		String l_lastNoBracketNoComment = getLastNoBracketNoComment(index);
		// Captured straight after getLastNoBracketNoComment so it belongs to that token. Later
		// helper calls may change the field.
		int l_lastNoBracketNoCommentPos = noCommentPostion;
		int l_brPos = bracketPos[index];
		String l_nextNoBracketNoComment = getNextNoBracketNoComment(index);
		if ((values[index].equals("(") || bracketIsOpen[l_brPos])
				&& (bracketIsStatement[l_brPos] || bracketHasColumns[l_brPos] || bracketIsInsert[l_brPos] || isMasterKeyword[l_lastNoBracketNoCommentPos])) {
			bracketBreakAtComma[l_brPos] = true;
		}
		if (values[index].equals("(")) {
			if (l_lastNoBracketNoComment.equalsIgnoreCase("in")) {
				// An IN list breaks at commas only when it is a value list, not a subquery.
				if (!isSelect(l_nextNoBracketNoComment)) {
					bracketBreakAtComma[bracketPos[index]] = true;
					bracketIsArgList[bracketPos[index]] = true;
				}
			} else if (isSQLMasterKeyword[getNextNoBracketPosition(index)] && searchStringContain(new StringBuilder("@")
					.append(l_lastNoBracketNoComment).append("@").toString(), FUNCTIONS)) {
				bracketIsArgList[bracketPos[index]] = true;
			} else if (bracketIsBlock[bracketPos[index]]) {
				bracketBreakAtComma[bracketPos[index]] = true;
				bracketIsArgList[bracketPos[index]] = true;
			}
		}
		if (isSQLMasterKeyword[index]) {
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
			moveForward();
			// Set operators skip the keyword checks. With isDoubleLinebreakUNION they get two
			// breaks on each side, leaving a blank line.
			if (!values[index].equalsIgnoreCase("union") && !values[index].equalsIgnoreCase("union all")
					&& !values[index].equalsIgnoreCase("Except") && !values[index].equalsIgnoreCase("Minus")
					&& !values[index].equalsIgnoreCase("intersect")) {
				checkSqlKeywords();
				if (isSelect(values[index])) {
					String l_nextT = getNextNonEmptyToken(index);
					// SELECT DISTINCT, SELECT ALL, SELECT * and INSERT INTO are treated as a
					// two-token keyword so the pair stays on one line.
					if (l_nextT.equalsIgnoreCase("distinct") || l_nextT.equalsIgnoreCase("all")
							|| l_nextT.equalsIgnoreCase("*")) {
						keywordTokenCount = 2;
						joinNextKeyword = true;
					}
				}
				if (isInsert(values[index])) {
					String l_nextT = getNextNonEmptyToken(index);
					if (l_nextT.equalsIgnoreCase("into")) {
						keywordTokenCount = 2;
						joinNextKeyword = true;
					}
				}
			} else if (isDoubleLinebreakUNION) {
				numLineBreakBeforeCurToken = 2;
				numLineBreakAfterCurToken = 2;
			}
		}
		// SET counts as a clause keyword only when the bracket's afterBr token is an UPDATE.
		if ((isMasterKeyword[index] || values[index].equalsIgnoreCase("set") && isUpdate(afterBr[bracketPos[index]]))
				&& bracketIsStatement[bracketPos[index]]) {
			moveForward();
			checkSqlKeywords();
			indentBefore = 1;
			indentAfter = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (isMasterKeyword[index] && bracketIsBlock[bracketPos[index]]) {
			moveForward();
			checkSqlKeywords();
			indentBefore = 1;
			indentAfter = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (isMasterKeyword[index] && bracketIsTableFunction[bracketPos[index]]) {
			moveForward();
			checkSqlKeywords();
			indentBefore = 1;
			indentAfter = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("on") && isJoinOn[index]) {
			moveForward();
			checkSqlKeywords();
			if (setIndentJoinOn) {
				indentBefore = 0;
			} else {
				indentBefore = 1;
			}
			indentAfter = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("next") && prevKeyword.equalsIgnoreCase("Fetch")) {
			moveForward();
			checkSqlKeywords();
			numLineBreakBeforeCurToken = 0;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("between") || values[index].equalsIgnoreCase("values")
				|| values[index].equalsIgnoreCase("in")) {
			moveForward();
		}
		if (values[index].equalsIgnoreCase("as") && getNextNoCommentToken(index).equalsIgnoreCase("WITH")) {
			numLineBreakAfterCurToken = 1;
		}
		if (isBreakKeyword[index]) {
			indentAfter = 1;
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
			moveForward();
			checkSqlKeywords();
		}
		if (values[index].equalsIgnoreCase("case")) {
			moveForward();
			indentAfter = 2;
			if (!findToken(index).equals("(") && (lineBreakAfterComma && !lineBreakBeforeComma || lineBreakCase)) {
				numLineBreakBeforeCurToken = 1;
			}
			isCaseKeyword[index] = true;
		}
		if (values[index].equalsIgnoreCase("when") && isInCase[index]) {
			isCaseKeyword[index] = true;
			moveForward();
			numLineBreakBeforeCurToken = 1;
			indentBefore = 1;
			indentAfter = 1;
		}
		if (values[index].equalsIgnoreCase("then") && isInCase[index]) {
			isCaseKeyword[index] = true;
			moveForward();
			numLineBreakBeforeCurToken = 1;
			if (!caseThenIndention) {
				indentBefore = 1;
				indentAfter = 1;
			}
		}
		if (values[index].equalsIgnoreCase("else") && isInCase[index]) {
			isCaseKeyword[index] = true;
			moveForward();
			numLineBreakBeforeCurToken = 1;
			if (!caseElseIndention) {
				indentBefore = 1;
				indentAfter = 1;
			}
		}
		if (values[index].equalsIgnoreCase("end")) {
			moveForward();
			if (isInCase[index]) {
				isCaseKeyword[index] = true;
			}
			numLineBreakBeforeCurToken = 1;
			// Undoes the indentAfter of 2 set by CASE.
			indentBefore = 2;
		}
		if (values[index].equalsIgnoreCase("||")) {
			moveForward();
			if (lineBreakAfterConcat) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeConcat) {
				numLineBreakBeforeCurToken = 1;
			}
		}
		if (values[index].equalsIgnoreCase("or")) {
			moveForward();
			if (lineBreakAfterAndOr) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeAndOr) {
				numLineBreakBeforeCurToken = 1;
			}
			if (!andOrIndention && lineBreakBeforeAndOr) {
				indentBefore = 1;
				indentAfter = 1;
			}
		}
		if (values[index].equalsIgnoreCase("and")) {
			moveForward();
			// The AND of a BETWEEN range is not a logical operator and gets no break.
			if (!pre.equalsIgnoreCase("between")) {
				if (lineBreakAfterAndOr) {
					numLineBreakAfterCurToken = 1;
				}
				if (lineBreakBeforeAndOr) {
					numLineBreakBeforeCurToken = 1;
				}
				if (!andOrIndention && lineBreakBeforeAndOr) {
					indentBefore = 1;
					indentAfter = 1;
				}
			}
		}
		// Commas after LIMIT or OFFSET never break.
		if (values[index].equals(",") && bracketBreakAtComma[bracketPos[index]] && !curToken.equalsIgnoreCase("LIMIT")
				&& !curToken.equalsIgnoreCase("OFFSET")) {
			commaCountInBracket[bracketPos[index]] = (short) (commaCountInBracket[bracketPos[index]] + 1);
			// commaCount is a running total across brackets and is compared with the thresholds
			// below. commaCountInBracket counts per bracket.
			commaCount++;
			if (beforeBr[bracketPos[index]].equalsIgnoreCase("decode")) {
				// Only odd commas may break, so decode(x, 1, 'a', 2, 'b') lays out as "x," / "1,
				// 'a'," / "2, 'b'", keeping each search/result pair together.
				if (commaCountInBracket[bracketPos[index]] % 2 > 0) {
					try {
						// Both neighbours must parse as int. Decimals or values outside int range
						// count as non-numeric and still break.
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
					} catch (NumberFormatException e) {
						numbersAroundComma = false;
						if (lineBreakAfterComma) {
							numLineBreakAfterCurToken = 1;
						}
						if (lineBreakBeforeComma) {
							numLineBreakBeforeCurToken = 1;
						}
					}
				}
			} else if (beforeBr[bracketPos[index]].equalsIgnoreCase("in")) {
				if (commaCount >= numberCommasInList) {
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
					} catch (NumberFormatException e) {
						numbersAroundComma = false;
						if (lineBreakAfterComma) {
							numLineBreakAfterCurToken = 1;
						}
						if (lineBreakBeforeComma) {
							numLineBreakBeforeCurToken = 1;
						}
					}
				}
			} else if (bracketIsInsert[bracketPos[index]]) {
				// Breaks are set first and then cleared when both neighbours are integers, so
				// numeric value lists stay on one line.
				if (commaCount >= numberCommasINSERT) {
					if (lineBreakAfterComma) {
						numLineBreakAfterCurToken = 1;
					}
					if (lineBreakBeforeComma) {
						numLineBreakBeforeCurToken = 1;
					}
					numbersAroundComma = false;
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
						numLineBreakAfterCurToken = 0;
						numLineBreakBeforeCurToken = 0;
					} catch (NumberFormatException e) {}
				}
			} else if (commaCount >= numberCommas) {
				if (!isInGroupBy[index] && !isInOrderBy[index]) {
					if (lineBreakAfterComma) {
						numLineBreakAfterCurToken = 1;
					}
					if (lineBreakBeforeComma) {
						numLineBreakBeforeCurToken = 1;
					}
					numbersAroundComma = false;
					try {
						Integer.parseInt(getNextAdjacentToken(index));
						Integer.parseInt(getPrevTokenBeforeSpace(index));
						numbersAroundComma = true;
						numLineBreakAfterCurToken = 0;
						numLineBreakBeforeCurToken = 0;
					} catch (NumberFormatException e) {}
				} else if (isInGroupBy[index] && stackListGROUPBY || isInOrderBy[index] && stackListORDERBY) {
					if (lineBreakAfterComma) {
						numLineBreakAfterCurToken = 1;
					}
					if (lineBreakBeforeComma) {
						numLineBreakBeforeCurToken = 1;
					}
				}
			}
		}
		// A semicolon always ends the line. Only the break before it is optional.
		if (isSemikolon(values[index])) {
			if (lineBreakBeforeSemicolon) {
				numLineBreakBeforeCurToken = 1;
			} else {
				numLineBreakBeforeCurToken = 0;
			}
			numLineBreakAfterCurToken = 1;
		}
	}

	private void setSpecialLineBreaks() {
		String l_lastNoBracketNoComment = getLastNoBracketNoComment(index);
		if (values[index].equalsIgnoreCase("(")) {
			// Arguments of decode and fields always break at commas.
			if (l_lastNoBracketNoComment.equalsIgnoreCase("decode")
					|| l_lastNoBracketNoComment.equalsIgnoreCase("fields")) {
				bracketBreakAtComma[bracketPos[index]] = true;
				bracketIsArgList[bracketPos[index]] = true;
			}
			if (bracketIsTableFunction[bracketPos[index]]) {
				bracketBreakAtComma[bracketPos[index]] = true;
			}
		}
		if (bracketIsTableFunction[bracketPos[index]]) {
			if (values[index].equalsIgnoreCase("columns")) {
				moveForward();
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 0;
			}
			if (values[index].equalsIgnoreCase("passing")) {
				moveForward();
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 0;
			}
		}
		// ROLLUP or CUBE after WITH or BY only moves forward and adds no break.
		if ((values[index].equalsIgnoreCase("Rollup") || values[index].equalsIgnoreCase("Cube"))
				&& getPrevNonCommentToken(index).equalsIgnoreCase("with")) {
			moveForward();
		}
		if ((values[index].equalsIgnoreCase("Rollup") || values[index].equalsIgnoreCase("Cube"))
				&& getPrevNonCommentToken(index).equalsIgnoreCase("by")) {
			moveForward();
		}
		if (values[index].equalsIgnoreCase("ALL") && getPrevNonCommentToken(index).equalsIgnoreCase("Insert")) {
			moveForward();
			numLineBreakBeforeCurToken = 0;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("FIRST") && getPrevNonCommentToken(index).equalsIgnoreCase("Insert")) {
			moveForward();
			numLineBreakBeforeCurToken = 0;
			numLineBreakAfterCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("start with")) {
			moveForward();
			numLineBreakBeforeCurToken = 1;
		}
		if (values[index].equalsIgnoreCase("connect by")) {
			moveForward();
			numLineBreakBeforeCurToken = 1;
		}
		// Tokens starting with "&" always begin a new line.
		if (values[index].startsWith("&")) {
			numLineBreakBeforeCurToken = 1;
		}
	}
}
