package com.norrolix.common.sql.format.sqlinform.v5_1_71;

/**
 * SQL beautified
 * 
 */
public class SQLForm {
	boolean changed;

	int arraySize;

	short indentSize = 16;
	/**
	 * Indent
	 */
	short[] tokenIndent;

	int lineWidthLimit = 103;

	int brCount;

	int[] spacesAfter;

	/**
	 * Field initializers run in declaration order, so cumulativeLengths is sized from this value
	 * at construction. Changing it later does not resize that array.
	 */
	int initialCapacity = 200;
	/**
	 * Used to remember the length of each line of formatted SQL
	 */
	int[] cumulativeLengths = new int[initialCapacity];

	int blankCacheSize = 400;
	boolean compactMode = false;

	byte[] indentBytes;

	int[] bracketPositions;

	short[] blockIndent;

	int[] intMarks;

	short[] tokenKinds;

	String command;

	StringBuilder outputBuffer;
	/**
	 * The parsed words
	 */
	String[] tokens;

	boolean[] endBlockFlags;

	boolean[] breakAfterFlags;

	boolean[] doubleQuoteEnd;

	boolean[] commentEnd;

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

	boolean[] blockFlags;

	boolean[] aliasFlags;

	boolean[] caseFlags;

	boolean[] commentFlags2;

	boolean[] inLiteral;

	boolean[] commentLine;

	boolean[] isComment;

	boolean[] blockCommentToken;

	boolean[] secondaryFlags;

	boolean[] dialectSkipFlags;

	boolean[] aliasFlags2;

	boolean[] declareFlags;

	boolean[] isInJoin;

	boolean[] isInJoinOn;

	boolean[] isInFrom;

	boolean[] isInWhere;

	boolean[] isInGroupBy;

	boolean[] isInOrderBy;

	boolean[] andFlags;

	boolean[] isStructureKeyword;

	boolean[] isJoinKeyword;

	boolean[] pseudoBracketStart;

	boolean[] pseudoBracketEnd;

	boolean[] blockEndFlags;

	boolean[] callFlags;

	boolean[] dotFlag;

	boolean[] commentOrHintToken;

	boolean[] finallyFlags;

	boolean[] onFlags;

	boolean[] aSqlStart;

	boolean[] asFlags;

	boolean[] selectListStart;

	boolean[] isAlias;

	boolean[] endsStatement;

	boolean[] betweenFlags;

	boolean[] fromStart;

	boolean[] existsFlags;

	boolean[] anyFlags;

	boolean[] allFlags;

	int[] bracketIndex;

	short[] sqlIndex;

	short[] columnEnds;

	short[] blockStarts;

	short[] blockEnds;

	short[] parenDepths;

	boolean[] masterKeywordFlags;
	boolean[] alignFlags2;

	boolean[] clauseEndFlag;

	String[] tokenTexts;

	short[] brLevelIndent;

	short[] brLevel;

	short[] brPrimaryIndent;

	short[] bracketEndIndent;

	boolean[] brPrimaryIndentSetToCursor;

	short[] bracketIndentC;

	short[] brPrimaryIndentFromLastToken;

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

	int lineNumber;

	String enclosingKeyword;

	String blockType;

	String indentText;

	int groupLevel;

	String followingToken;

	int caseLevel;

	String currentLabel;

	int joinLevel;

	int currentIndex;

	short errorCode;

	int blockLevel;

	String currentCommand;

	String currentOperator;

	short currentPrimaryIndent;

	short columnCurrent;

	short alignCountB;

	short alignCountC;

	short alignCountD;

	short alignCountE;

	short alignLimit;

	short breakInside;

	short baseIndent;

	int baseColumn;

	short markIndent;

	boolean inPrintStatement;

	boolean atLineStart;

	boolean cursorSection;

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
	 * db type
	 */
	String databaseType;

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
				if (isInFrom[currentIndex]) {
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
				if (isInWhere[currentIndex]) {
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
				if (pseudoBracketStart[currentIndex]) {
					indentBytes[currentIndex] = 6;
				} else {
					indentBytes[currentIndex] = 9;
				}
			}
			if (command.equalsIgnoreCase("tIsEndPseudoBracket")) {
				if (pseudoBracketEnd[currentIndex]) {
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
			currentPrimaryIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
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
			currentPrimaryIndent = (short) (currentPrimaryIndent + alignCountE * alignLimit);
			columnCurrent = (short) (columnCurrent + alignCountE);
		}
		if (alignCountC > 0) {
			currentPrimaryIndent = (short) (currentPrimaryIndent - alignCountC * alignLimit);
			columnCurrent = (short) (columnCurrent - alignCountC);
		}
		if (currentPrimaryIndent < 0) {
			currentPrimaryIndent = 0;
		}
		if (columnCurrent < 0) {
			columnCurrent = 0;
		}
		// The order matters here. The bracket cases set the indent first, then a semicolon ending
		// a complete statement overrides them, and the cursor section overrides the primary indent
		// last.
		if (aSqlEnd[currentIndex]) {
			if (pseudoBracketEnd[currentIndex]) {
				if ((tokens[currentIndex].equals(")")) && (!isComment[currentIndex])) {
					int indexOpenBr = brPrecedingTIndex[bracketIndex[currentIndex]];
					int indexBeforeOpenBr = previousNonBracketPos(indexOpenBr);
					if (dialectSkipFlags[indexBeforeOpenBr]) {
						currentPrimaryIndent = tokenKinds[sqlIndex[indexBeforeOpenBr]];
					} else {
						currentPrimaryIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
					}
					// The indent is taken from the bracket enclosing the token before the opening
					// bracket, not from this bracket.
					tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[indexBeforeOpenBr]]];
				} else {
					currentPrimaryIndent = tokenKinds[sqlIndex[currentIndex]];
					tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
				}
			} else if ((tokens[currentIndex].equals(")")) && (!isComment[currentIndex])) {
				if (completeSqlEnd[currentIndex]) {
					currentPrimaryIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
				} else {
					currentPrimaryIndent = brPrimaryIndentFromLastToken[bracketIndex[currentIndex]];
				}
				tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
			}
			if ((!isComment[currentIndex]) && (completeSqlEnd[currentIndex] && (isSemicolon(tokens[currentIndex])))) {
				currentPrimaryIndent = tokenKinds[sqlIndex[currentIndex]];
				tokenIndent[currentIndex] = tokenIndent[brPrecedingTIndex[bracketIndex[currentIndex]]];
			}
			// cursorSection applies once: it is cleared when the first complete statement ends, so
			// markIndent is used only for that token.
			if (cursorSection && completeSqlEnd[currentIndex]) {
				currentPrimaryIndent = markIndent;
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
		baseIndent = breakInside;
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
}
