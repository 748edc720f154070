package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

public class SQLForm {

	private void checkKeywords() {

		// Index 0 is the root bracket, so token scans start at 1.
		for (index = 1; index <= numberOfTokens; index++) {
			if (isAsKeyword[index]) {
				continue;
			}
			// Both the token and every list entry are framed by "@", so only whole entries match.
			// "join" matches "@join@", while "left" finds nothing even though "left join" is
			// listed.
			if (searchStringContain("@" + values[index] + "@", MASTER_KEYWORDS)) {
				isMasterKeyword[index] = true;
			}
			if (searchStringContain("@" + values[index] + "@", JOIN_KEYWORDS)) {
				isJoinKeyword[index] = true;
			}
			if (searchStringContain("@" + values[index] + "@", reservedWordsString)) {
				isReservedWord[index] = true;
			}
		}
	}

	private void calNumOfSQLMasterKeywords() {
		int nbrOfSQLMasterKeywords = 0;
		for (index = 1; index <= numberOfTokens; index++) {
			// Blank slots (removed tokens) are skipped by jumping to the next real token.
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			if (isAsKeyword[index]) {
				continue;
			}

			if (SQLMasterKeywordAlreadyFound(values[index], index)) {
				isSQLMasterKeyword[index] = true;
				nbrOfSQLMasterKeywords++;
			}

			// The DDL check runs only if the SQL check failed, so no keyword is counted twice.
			if (!isSQLMasterKeyword[index]) {
				if (DDLMasterKeywordAlreadyFound(values[index], index)) {
					isSQLMasterKeyword[index] = true;
					nbrOfSQLMasterKeywords++;
				}
			}

		}
		// The 10 extra slots are headroom. SQL ids are handed out from 1 upward, and this count
		// also sizes the SQL-id arrays and is added to the bracket-id capacity.
		numOfSQLMasterKeywords = nbrOfSQLMasterKeywords + 10;

	}

	// Remove redundant brackets
	private void removeBrackets() {
		hasRemovedBr = false;
		pendingSpaceCount = 0;
		brOpenIndex[0] = 0;

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			if (!values[index].equals(")") || isAsKeyword[index]) {
				continue;
			}

			// Relies on bracketIndex and brOpenIndex from assignBrIds, so that pass must run
			// first.
			int l_posOfInnerOpenBr = brOpenIndex[bracketIndex[index]];

			// For "((x))": the outer pair is blanked and the inner "(" keeps the larger of the two
			// leading spacings, so no indentation is lost.
			if (getNextNoCommentToken(index).equals(")") && getPrevNonCommentToken(l_posOfInnerOpenBr).equals("(")) {
				int l_posOfOuterOpenBr = brOpenIndex[bracketIndex[getNextNoCommentPosition(index)]];
				spacesBeforeCurToken[l_posOfInnerOpenBr] = Math.max(spacesBeforeCurToken[l_posOfInnerOpenBr],
						spacesBeforeCurToken[l_posOfOuterOpenBr]);

				setTokenToNil(l_posOfOuterOpenBr, 1);
				setTokenToNil(getNextNoCommentPosition(index), 1);
				// Counts removed pairs. hasRemovedBr tells callers the token list changed.
				pendingSpaceCount++;
				hasRemovedBr = true;
			}

			// remove brackets after a master keyword when a master keyword or nothing follows them
			if (searchStringContain("@" + getPrevNonCommentToken(l_posOfInnerOpenBr) + "@", MASTER_KEYWORDS) != false
					&& (getNextNoCommentToken(index).equals("")
							|| searchStringContain("@" + getNextNoCommentToken(index) + "@", MASTER_KEYWORDS))) {
				spacesBeforeCurToken[searchNextTokenPosAfterStartPos(l_posOfInnerOpenBr)] = Math.max(
						spacesBeforeCurToken[l_posOfInnerOpenBr],
						spacesBeforeCurToken[searchNextTokenPosAfterStartPos(l_posOfInnerOpenBr)]);
				setTokenToNil(l_posOfInnerOpenBr, 1);
				setTokenToNil(index, 1);
				pendingSpaceCount++;
				hasRemovedBr = true;
			}
		}
	}

	// Init the arrays related with brackets
	private void initBrRealtedArryas() {
		// Bracket ids come from every "(", every SQL master keyword not directly after "(", and
		// one extra id for a leading comment, so the master keyword count is added to the raw
		// bracket count. numOfRealBr is grown in place, so a second call enlarges it again.
		numOfRealBr = numOfRealBr + numOfSQLMasterKeywords + 10;
		brDepth = new short[numOfRealBr]; // bracket level
		blankLineCounts = new short[numOfRealBr];
		brFirstToken = new short[numOfRealBr];
		brHasBreak = new boolean[numOfRealBr];
		brNoNewline = new boolean[numOfRealBr];
		brClosingIndent = new short[numOfRealBr];
		brChildCount = new short[numOfRealBr];
		brLastToken = new short[numOfRealBr];
		brIsSelect = new boolean[numOfRealBr];
		brClosed = new boolean[numOfRealBr];
		brIsJoin = new boolean[numOfRealBr];
		brIsFrom = new boolean[numOfRealBr];
		brIsWhere = new boolean[numOfRealBr]; // if bracket follewd by CASE
		brIsOn = new boolean[numOfRealBr];
		isInsertBracket = new boolean[numOfRealBr]; // if bracket in insert
													// statement
		brIsOrderBy = new boolean[numOfRealBr];
		blockHasLiteral = new boolean[numOfRealBr];
		brIsSubquery = new boolean[numOfRealBr];
		beforeBr = new String[numOfRealBr]; // the last token before the
											// bracket
		afterBr = new String[numOfRealBr]; // the first keyword after the
											// bracket
		brOpenIndex = new int[numOfRealBr];
	}

	// Assign br ids to all tokens // Assign its own br id to bracket token.
	private void assignBrIds() {
		short l_currentBrLvl = 0;
		short l_nbrOfCommentLinesBeforeSQL = 0;
		int l_maxNbrOfbrCnt = 0;
		int l_tBelongsToBr = 0;
		boolean l_tIsBetweenStartSQLAndMasterKeyword = false;
		brOpenIndex[0] = 0;
		index = 0;
		bracketIndex[index] = l_tBelongsToBr;
		resetBracketState(l_maxNbrOfbrCnt);

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			bracketIndex[index] = l_tBelongsToBr;

			if (values[index].equals("(") && !isAsKeyword[index]) {
				if (isSQLMasterKeyword[getNextNoBracketPosition(index)]) {
					l_tIsBetweenStartSQLAndMasterKeyword = true;
				}

				l_maxNbrOfbrCnt++;
				l_currentBrLvl++;
				l_tBelongsToBr = l_maxNbrOfbrCnt;

				bracketIndex[index] = l_tBelongsToBr;

				resetBracketState(l_tBelongsToBr);

				brDepth[l_tBelongsToBr] = l_currentBrLvl;
				brOpenIndex[l_tBelongsToBr] = index;
			}

			// A master keyword not right after "(" opens its own id at the current depth, marked
			// brClosed. A keyword inside "(" shares the bracket's id instead.
			if (isSQLMasterKeyword[index]) {
				if (!getPrevNonCommentToken(index).equals("(")) {
					l_maxNbrOfbrCnt++;
					l_tBelongsToBr = l_maxNbrOfbrCnt;
					bracketIndex[index] = l_tBelongsToBr;
					resetBracketState(l_tBelongsToBr);
					brClosed[l_tBelongsToBr] = true;
					isNoBreakToken[index] = true;
					brDepth[l_tBelongsToBr] = l_currentBrLvl;
					brOpenIndex[l_tBelongsToBr] = index;
				}
			}

			// A comment that starts a line (or the text) directly before a master keyword takes id
			// l_maxNbrOfbrCnt + 1. That is the id the keyword is about to receive, so the comment
			// is grouped with the SQL it heads.
			if ((emptyLineNum[index] > 0 || index == 1) && commentToken[index]
					&& l_nbrOfCommentLinesBeforeSQL == 0 && isSQLMasterKeyword[getNextNoBracketPosition(index)]) {
				if (!l_tIsBetweenStartSQLAndMasterKeyword) {
					l_nbrOfCommentLinesBeforeSQL++;
					l_tBelongsToBr = l_maxNbrOfbrCnt + 1;
					bracketIndex[index] = l_tBelongsToBr;
				}
			}

			if (isSQLMasterKeyword[index] && !isAsKeyword[index]) {
				l_tIsBetweenStartSQLAndMasterKeyword = false;
				l_nbrOfCommentLinesBeforeSQL = 0;
			}

			if (values[index].equals(")") && !isAsKeyword[index]) {
				l_currentBrLvl--;
				// Clamps the level at zero so a surplus ")" cannot drive depths negative.
				if (l_currentBrLvl < 0) {
					l_currentBrLvl = 0;
				}

				// A keyword-opened id has no matching "(", so the close is first resolved to the
				// bracket at the same level before stepping out to the parent.
				if (brClosed[l_tBelongsToBr]) {
					l_tBelongsToBr = findSameLevelBracket(l_tBelongsToBr);
					bracketIndex[index] = l_tBelongsToBr;
				}

				l_tBelongsToBr = findParentBracket(l_tBelongsToBr);
			}
		}
	}

	// Get information for keywords before and after of all brackets.
	private void dealWithBr() {
		String l_brPrecedingT = "";

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			int l_tBelongsToBr = bracketIndex[index];

			if (isAsKeyword[index]) {
				continue;
			}

			if (values[index].equals("(")) {
				// The preceding token skips brackets and AS tokens, so "x ((" records "x" for both
				// brackets.
				beforeBr[l_tBelongsToBr] = l_brPrecedingT;
			}

			if (isSQLMasterKeyword[index]) {
				// Holds the last master keyword seen in the id, since later ones overwrite it.
				afterBr[l_tBelongsToBr] = values[index];
			}

			if (values[index].equals("(") || values[index].equals(")")) {
				continue;
			}

			l_brPrecedingT = values[index];
		}
	}

	// Get infomation for specified keywords after a bracket
	private void dealWithKeywordsAfterBr() {

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			if (isAsKeyword[index]) {
				continue;
			}

			if (isSQLMasterKeyword[index]) {
				brIsJoin[bracketIndex[index]] = true;
			}

			if (values[index].equals("=>")) {
				brNoNewline[bracketIndex[index]] = true;
			}
			if (values[index].equals("(")) {

				String l_lastNoBracketNoComment = getLastNoBracketNoComment(index);
				String l_nextNoBracketNoComment = getNextNoBracketNoComment(index);

				if (l_lastNoBracketNoComment.equalsIgnoreCase("XMLTable")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("XMLExists")) {
					blockHasLiteral[bracketIndex[index]] = true;
				}

				String l_brPrecedingSQLMasterKeyword = afterBr[bracketIndex[getLastNoBracketPosition(index)]];

				if (l_lastNoBracketNoComment.equalsIgnoreCase("values") || isInsert(l_brPrecedingSQLMasterKeyword)
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("insert into")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("ins into")) {
					isInsertBracket[bracketIndex[index]] = true;
				}

				// && binds tighter than ||, so an update counts only when the bracket directly
				// follows "set".
				if (l_brPrecedingSQLMasterKeyword.toLowerCase().startsWith("create")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("declare global temporary table")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("with")
						|| isUpdate(l_brPrecedingSQLMasterKeyword) && l_lastNoBracketNoComment.equalsIgnoreCase("set")
						|| l_brPrecedingSQLMasterKeyword.equalsIgnoreCase("OPENQUERY")) {
					brIsOn[bracketIndex[index]] = true;
				}

				// brIsJoin is filled in this same pass, so only keywords already passed count
				// here.
				if (!brIsJoin[bracketIndex[index]] && (l_lastNoBracketNoComment.equalsIgnoreCase("where")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("having")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("and")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("not")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("or")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("when")
						|| l_lastNoBracketNoComment.equalsIgnoreCase("on"))) {
					brIsFrom[bracketIndex[index]] = true;
				}

				if (getNextNoBracketNoComment(index).equalsIgnoreCase("case")) {
					brIsWhere[bracketIndex[index]] = true;
				}
				if (l_lastNoBracketNoComment.equalsIgnoreCase("over")
						&& l_nextNoBracketNoComment.equalsIgnoreCase("partition by")) {
					brIsSubquery[bracketIndex[index]] = true;
				}
			}
		}
	}

	private void initArrays2() {

		sqlBrCount = new int[numOfSQLMasterKeywords];
		indentLevels = new short[numOfSQLMasterKeywords]; // indent of SQL
		bracketStartIndex = new int[numOfSQLMasterKeywords];
		tokenLevels = new int[numOfSQLMasterKeywords]; // last token of SQL
		blockIndentFloor = new short[numOfSQLMasterKeywords];
		tokenOffsets = new short[numOfSQLMasterKeywords]; // longest keyword
		for (int i = 0; i <= numOfSQLMasterKeywords - 1; ++i) {
			indentLevels[i] = 0;
			bracketStartIndex[i] = 0;
			// Defaults each SQL's last token to the final token, so an SQL never explicitly ended
			// counts as open to the end and stays eligible in the enclosing-SQL search.
			tokenLevels[i] = numberOfTokens;
			blockIndentFloor[i] = 0;
			tokenOffsets[i] = 0;
			sqlBrCount[i] = 0;

		}

	}

	// Assign every SQL segment has a id. //Start SQL from
	// beginning//Start new SQL after brackets of same level//End current SQL
	private void assignSqlSegments() {
		short l_maxNbrOfSQL = 0;
		int l_completeNewSQLStartedAtBr = 0;
		short l_currentSQLCnt = 0;
		boolean l_tIsBetweenStartSQLAndMasterKeyword = false;

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			int l_lastPos = findLastPosition(index);
			int l_nextPos = searchNextTokenPosAfterStartPos(index);
			String l_nextNoComment = getNextNoCommentToken(index);
			int l_nextNoCommentPos = noCommentPostion;

			// A token inherits SQL membership from the previous token unless that token ended a
			// statement.
			if (alignedFlags[l_lastPos] && !endsStatement[l_lastPos]) {
				alignedFlags[index] = true;
				tokenIndentLevels[index] = l_currentSQLCnt;
			} else {
				alignedFlags[index] = false;
			}

			// A "(" or a line-leading comment starts a new SQL only when the next non-comment
			// token is a master keyword. The between-flag keeps that keyword from starting a
			// second SQL.
			if ((values[index].equals("(") && !isAsKeyword[index]
					|| commentToken[index] && (emptyLineNum[index] > 0 || index == 1))
					&& !l_tIsBetweenStartSQLAndMasterKeyword) {

				if (isSQLMasterKeyword[l_nextNoCommentPos]) {
					l_maxNbrOfSQL++;
					l_currentSQLCnt = l_maxNbrOfSQL;
					tokenIndentLevels[index] = l_currentSQLCnt;
					indentLevels[l_currentSQLCnt] = brDepth[bracketIndex[index]];
					// The SQL's indent is its bracket depth plus the brackets opened right ahead,
					// e.g. depth 1 with "((" ahead gives 3.
					indentLevels[l_currentSQLCnt] += countOpenBracketsAhead(index);
					l_tIsBetweenStartSQLAndMasterKeyword = true;
					isDotToken[index] = true;
					bracketStartIndex[l_currentSQLCnt] = index;

					if (!alignedFlags[index]) {
						l_completeNewSQLStartedAtBr = bracketIndex[index];
						brIsSelect[l_completeNewSQLStartedAtBr] = true;
						inSubQuery[index] = true;
						alignedFlags[index] = true;
					}
				}

			}

			if (!isAsKeyword[index]) {
				if (isSQLMasterKeyword[index]) {
					if (!l_tIsBetweenStartSQLAndMasterKeyword) {
						l_maxNbrOfSQL++;
						l_currentSQLCnt = l_maxNbrOfSQL;
						tokenIndentLevels[index] = l_currentSQLCnt;
						indentLevels[l_currentSQLCnt] = brDepth[bracketIndex[index]];
						isDotToken[index] = true;
						bracketStartIndex[l_currentSQLCnt] = index;

						if (!alignedFlags[index]) {
							l_completeNewSQLStartedAtBr = bracketIndex[index];
							brIsSelect[l_completeNewSQLStartedAtBr] = true;
							inSubQuery[index] = true;
							alignedFlags[index] = true;
						}
					}

					l_tIsBetweenStartSQLAndMasterKeyword = false;
				}
			}

			if (!isAsKeyword[index] || (isCommentToken[index]) || (isSpecialToken[index])
					|| doubleQuoteStarted[index]) {
				if (alignedFlags[index]) {
					if (index >= numberOfTokens) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						endsStatement[index] = true;
					}
					if (isSemikolon(values[index])) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						endsStatement[index] = true;
					}

					if (values[index].equals(")")) {
						if (isSQLMasterKeyword[l_nextNoCommentPos]) {
							inBracket[index] = true;
							tokenLevels[l_currentSQLCnt] = index;
							isAfterLineBreak[index] = true;
							if (!alignedFlags[brOpenIndex[bracketIndex[l_nextPos]]]
									&& !brIsJoin[bracketIndex[l_nextPos]]) {
								endsStatement[index] = true;
							}
						}

						if (brIsJoin[bracketIndex[index]]) {
							inBracket[index] = true;
							tokenLevels[l_currentSQLCnt] = index;
						}

						if (bracketIndex[l_nextPos] < l_completeNewSQLStartedAtBr) {
							endsStatement[index] = true;
						}

						if (inBracket[index]) {
							tokenIndentLevels[index] = tokenIndentLevels[brOpenIndex[bracketIndex[index]]];
						}
					}
					if (isSQLMasterKeyword[l_nextNoCommentPos] && (values[index].equalsIgnoreCase("(")) == false
							&& !values[index].equalsIgnoreCase("when matched")
							&& !values[index].equalsIgnoreCase("when not matched")
							&& (values[index].equalsIgnoreCase(")")) == false && !l_tIsBetweenStartSQLAndMasterKeyword) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						isAfterLineBreak[index] = true;
					}

					// A "Run" or "/" on its own after an empty line, in the same bracket as the
					// SQL start, ends the statement.
					if (bracketIndex[l_nextPos] == l_completeNewSQLStartedAtBr
							&& (l_nextNoComment.equalsIgnoreCase("Run") || l_nextNoComment.equals("/"))
							&& emptyLineNum[l_nextPos] > 0) {
						inBracket[index] = true;
						tokenLevels[l_currentSQLCnt] = index;
						endsStatement[index] = true;
					}

				}

				if (inBracket[index] == true && endsStatement[index] == false) {
					boolean l_lowerSQLLvl_Found = false;
					short l_lowerSQLLvl = 0;

					// Walks back from the nearest earlier SQL id and takes the first one that sits
					// at a smaller indent and is still open past this token (its last token lies
					// beyond index). This returns to the enclosing SQL after a nested one ends
					// without ending the statement.
					for (short _lowerSQLIndex = (short) (l_currentSQLCnt - 1); _lowerSQLIndex >= 1
							&& !l_lowerSQLLvl_Found; _lowerSQLIndex--) {
						if (indentLevels[_lowerSQLIndex] < indentLevels[l_currentSQLCnt]
								&& tokenLevels[_lowerSQLIndex] > index) {
							l_lowerSQLLvl_Found = true;
							l_lowerSQLLvl = _lowerSQLIndex;
						}
					}

					if (l_lowerSQLLvl_Found) {
						l_currentSQLCnt = l_lowerSQLLvl;
					}
				}

			}

			if ((isMasterKeyword[index] || isJoinKeyword[index])
					&& values[index].length() > tokenOffsets[tokenIndentLevels[index]]) {
				tokenOffsets[tokenIndentLevels[index]] = (short) values[index].length();

			}

			if (isSQLMasterKeyword[index]) {
				if (brClosed[bracketIndex[index]] == true || lineBreakAfterSubSelectBr) {
					if (values[index].length() > tokenOffsets[tokenIndentLevels[index]]) {
						tokenOffsets[tokenIndentLevels[index]] = (short) values[index].length();
					}
				}

				else {
					// Keywords of an SQL not opened by a closed id reserve one more column. For
					// example, "order by" (8) yields an offset of 9.
					if (values[index].length() + 1 > tokenOffsets[tokenIndentLevels[index]]) {
						tokenOffsets[tokenIndentLevels[index]] = (short) (values[index].length() + 1);
					}
				}

			}

		}
	}

	// Replace the bracket ids of the tokens that follow a completed SQL
	private void replaceSqlBrIds() {
		int l_brCntAfterCompleteSQL = 0;
		int l_brCntToReplace = 0;
		boolean l_tIsAfterCompleteSQL = false;

		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			// A new SQL start stops the re-labelling begun at the previous statement end.
			if (isDotToken[index]) {
				l_tIsAfterCompleteSQL = false;
			}

			if (l_tIsAfterCompleteSQL && bracketIndex[index] == l_brCntToReplace) {
				bracketIndex[index] = l_brCntAfterCompleteSQL;
			}

			// After a statement ends, tokens still carrying the id of the next token are moved to
			// a same-level id until the next SQL starts.
			if (endsStatement[index]) {
				l_tIsAfterCompleteSQL = true;
				l_brCntToReplace = bracketIndex[searchNextTokenPosAfterStartPos(index)];

				if (!values[index].equals(")")) {
					l_brCntToReplace = bracketIndex[searchNextTokenPosAfterStartPos(index)];
					l_brCntAfterCompleteSQL = findSameLevelBracket(bracketIndex[index]);
				} else {
					l_brCntAfterCompleteSQL = findSameLevelBracket(
							bracketIndex[searchNextTokenPosAfterStartPos(index)]);
				}
			}
		}
	}

	// Clear info of unused bracket
	private void clearUnusedBrInfo() {
		for (index = 1; index <= numberOfTokens; index++) {
			if (values[index].equals("")) {
				index = searchNextTokenPosition(index + 1);
			}

			// Tokens outside any SQL clear the insert, on and keyword info of their bracket id.
			if (!alignedFlags[index]) {
				afterBr[bracketIndex[index]] = "";
				brIsOn[bracketIndex[index]] = false;
				isInsertBracket[bracketIndex[index]] = false;
			}
		}
	}

	short[] indentLevels; // indent of SQL
	short[] tokenOffsets; // length of the longest keyword of SQL
	int[] bracketStartIndex; // first token of SQL
	int[] tokenLevels; // last token of SQL

	short[] blockIndentFloor;

	String[] values;
	boolean[] isSpecialToken;
	boolean[] doubleQuoteStarted;
	boolean[] isCommentToken;

	boolean[] endsStatement; // The last Token in SQL segment (SQLEnd)

	boolean[] inSubQuery; // A complete new SQL starts here
	boolean[] inBracket; // Ends the current SQL segment
	boolean[] isAsKeyword;
	boolean[] alignedFlags; // Token belongs to an SQL

	boolean[] isMasterKeyword; // Is SQL master keyword
	boolean[] isJoinKeyword; // Is SQL join keyword
	boolean[] isReservedWord; // Is SQL reserve word
	boolean[] isNoBreakToken; // SQL master keyword that opens its own bracket id
	boolean[] isAfterLineBreak;
	boolean[] commentToken; // Comment marking

	boolean[] isDotToken; // Start of an SQL

	int[] bracketIndex; // Bracket id of the token
	short[] tokenIndentLevels; // SQL id of the token
	boolean[] isSQLMasterKeyword;

	int[] spacesBeforeCurToken; // The # of spaces before the current token

	short[] emptyLineNum; // The # of empty lines before the current token

	short[] brDepth; // Bracket level
	short[] blankLineCounts;
	short[] brFirstToken;
	short[] brLastToken;
	boolean[] brHasBreak;
	short[] brClosingIndent;
	short[] brChildCount;
	boolean[] brIsSelect; // A complete new SQL started at the bracket
	boolean[] brClosed; // Bracket id opened by an SQL master keyword
	boolean[] brIsJoin; // Contains an SQL master keyword
	boolean[] brIsFrom; // Preceded by where, having, and, not, or, when or on
	boolean[] brIsWhere; // Followed by CASE
	boolean[] brNoNewline; // Contains "=>"
	boolean[] brIsOn; // Preceded by create, with, set of update or OPENQUERY
	boolean[] isInsertBracket; // Is in Insert statement or not(After "("
								// keyword)
	boolean[] brIsOrderBy;
	boolean[] blockHasLiteral; // Preceded by XMLTable or XMLExists
	boolean[] brIsSubquery; // "over (partition by ..."

	int[] brOpenIndex; // Position of the token that opened the bracket id
	int[] sqlBrCount;

	String[] beforeBr; // The token before bracket
	String[] afterBr; // The SQL master keyword of bracket

	int index;

	int noCommentPostion;

	short indentWidth = 16;

	int lineLengthLimit = 103;

	int numOfRealBr;

	int numOfSQLMasterKeywords;

	int numberOfTokens;

	int tokenCapacity = 200;

	// Reserved words
	String reservedWordsString;

	/**
	 * Every entry must stay framed by "@" on both sides, including the first and last, or
	 * whole-entry lookups miss it.
	 */
	String JOIN_KEYWORDS = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@"
			+ "left join@full join@right join@cross join@join@";

	String MASTER_KEYWORDS = "@from@where@on@having@into@group by@sort by@order siblings by@order by@"
			+ "partition by@when matched@when not matched@using@";

	boolean hasRemovedBr;

	int pendingSpaceCount;

	boolean lineBreakAfterSubSelectBr;

	boolean removeBrackets;
}
