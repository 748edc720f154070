package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.regex.Pattern;

public class SQLForm {
	Pattern identifierPattern;
	public String formattedText;
	boolean initialized;
	int arraySize;
	short maxLevel = 16;
	int[] sqlLength;
	short[] sqlLevel;
	short[] sqlIndent;
	int[] sqlStartPos;
	short[] sqlType;
	StringBuilder[] sqlText;
	String inputText;
	String lineSeparator;
	String indentString;
	String quoteCharacter;
	boolean useTab;
	String reservedWords;
	StringBuilder output;
	StringBuilder lineBuffer;
	StringBuilder colorBuffer;
	String commentStart;
	String commentEnd;
	StringBuilder literalBuffer;
	boolean tokenHandled;
	String[] tokens;
	boolean[] isQuoted;
	boolean[] caseEnd;
	boolean[] isOperator;
	boolean[] isComma;
	boolean[] isOpenBracket;
	boolean[] isCloseBracket;
	boolean[] isLineComment;
	boolean[] isBlockComment;
	boolean[] isStatementEnd;
	boolean[] isProcedureKeyword;
	boolean[] sqlEnd;
	boolean[] shortSqlEnd;
	boolean[] selectEnd;
	boolean[] isConcat;
	boolean[] isAssignment;
	boolean[] fromEnd;
	boolean[] whereEnd;
	boolean[] groupByEnd;
	boolean[] orderByEnd;
	boolean[] isAndOr;
	boolean[] isJoin;
	boolean[] inCase;
	boolean[] isDeclaration;
	boolean[] isComment;
	boolean[] isCommentEnd;
	boolean[] isCommentStart;
	boolean[] noAlignment;
	boolean[] isLiteral;
	boolean[] isSqlToken;
	boolean[] isShortSql;
	boolean[] inSelectClause;
	boolean[] inSelectList;
	boolean[] inFrom;
	boolean[] inWhere;
	boolean[] inGroupBy;
	boolean[] inOrderBy;
	boolean[] keepIndent;
	boolean[] isClauseStart;
	boolean[] isFromClauseStart;
	boolean[] isFunctionName;
	boolean[] caseStart;
	boolean[] sqlStart;
	boolean[] shortSqlStart;
	boolean[] selectStart;
	boolean[] isAlias;
	boolean[] isColumnName;
	boolean[] fromStart;
	boolean[] whereStart;
	boolean[] groupByStart;
	boolean[] orderByStart;
	int[] bracketCount;
	short[] sqlNumber;
	boolean[] keepLineBreak;
	boolean[] isKeyword;
	String[] tokenContext;
	boolean[] tokenVisible;
	short[] tokenIndent;
	int[] spacesBefore;
	short[] originalLineBreaks;
	short[] lineBreaks;
	boolean[] bracketHoldsSql;
	int lineLength;
	String lastKeyword;
	String lastSqlKeyword;
	String lastOperator;
	int lastKeywordPos;
	String lastProcedureKeyword;
	int lastSqlKeywordPos;
	String lastToken;
	int lastProcedureKeywordPos;
	int pos;
	short blockLevel;
	int foundPos;
	int tokenCount;
	int skipCount;
	boolean skipFormatting;
	String currentClause;
	String previousClause;
	short column;
	short currentIndent;
	short lineNumber;
	short lineBreaksBefore;
	short lineBreaksAfter;
	short indentBefore;
	short indentAfter;
	short baseIndent;
	short spacesBeforeToken;
	short skippedSpaces;
	short defaultSpaces;
	boolean lineStarted;
	int caseLevel;
	short caseIndent;
	short declarationIndent;
	/**
	 * There are maxLevel + 1 entries so levels 1 to maxLevel index directly. With maxLevel 16 that
	 * is 17 entries.
	 */
	int[] levelPositions = new int[maxLevel + 1];
	boolean inDeclaration;
	short joinIndent;
	boolean inJoin;
	int concatPos;
	boolean inConcat;
	boolean inAssignment;
	Boolean afterInto;
	boolean inValues;
	boolean inUpdateSet;
	boolean inInsertColumns;
	short insertIndent;
	boolean inWith;
	boolean inCreate;
	short defaultIndent;
	String userKeywords;
	String userFunctions;
	String dbVendor;
	boolean suppressComments;
	int shortSqlMaxLength;
	boolean indentRelativeToSql;
	boolean keepOriginalLayout;

	/**
	 * marks the SELECT list, FROM, WHERE, GROUP BY and ORDER BY regions of every SQL statement
	 */
	private void markClauseRegions() {
		// Clause state is kept per bracket depth, indexed by bracketCount, so a clause opened
		// inside brackets does not open or close the same clause at the outer depth.
		boolean[] l_brIsNowInListOfSELECTTokens = new boolean[arraySize];
		boolean[] l_brIsNowInFROM = new boolean[arraySize];
		boolean[] l_brIsNowInWHERE = new boolean[arraySize];
		boolean[] l_brIsNowInGROUPBY = new boolean[arraySize];
		boolean[] l_brIsNowInORDERBY = new boolean[arraySize];
		boolean l_nextTIsInSELECTList = false;
		for (int i = 0; i <= arraySize - 1; i++) {
			l_brIsNowInListOfSELECTTokens[i] = false;
			l_brIsNowInFROM[i] = false;
			l_brIsNowInWHERE[i] = false;
			l_brIsNowInGROUPBY[i] = false;
			l_brIsNowInORDERBY[i] = false;
		}
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			String l_nextNoComment = nextNoCommentToken(pos);
			// foundPos is read straight after nextNoCommentToken, before any other lookup can
			// change it.
			int l_nextNoCommentPos = foundPos;
			int l_currentbrCnt = bracketCount[pos];
			// The flag is set only after SELECT is handled, so SELECT itself is not in the list
			// but every later token is, until the list ends.
			if (l_nextTIsInSELECTList) {
				inSelectList[pos] = true;
			}
			// Membership is taken from the state before this token can open or close the clause,
			// so the token that ends a clause is still counted inside it.
			if (l_brIsNowInListOfSELECTTokens[l_currentbrCnt]) {
				inSelectClause[pos] = true;
			} else {
				inSelectClause[pos] = false;
			}
			if (isSqlToken[pos] && !isComment[pos]) {
				// startsWith also lets a multi-word keyword token that begins with SELECT open the
				// list.
				if (!inSelectClause[pos] && isKeyword[pos] && tokens[pos].toUpperCase().startsWith("SELECT")) {
					selectStart[pos] = true;
					inSelectClause[pos] = true;
					l_brIsNowInListOfSELECTTokens[l_currentbrCnt] = true;
					l_nextTIsInSELECTList = true;
				}
				if (sqlEnd[pos] && l_brIsNowInListOfSELECTTokens[l_currentbrCnt]) {
					selectEnd[pos] = true;
					l_brIsNowInListOfSELECTTokens[l_currentbrCnt] = false;
					l_nextTIsInSELECTList = false;
				}
				// A clause is closed one token early: when the next non-comment token starts
				// another clause or is ")", the current token is marked as the end, at the next
				// token's depth.
				if (l_brIsNowInListOfSELECTTokens[bracketCount[l_nextNoCommentPos]]
						&& (isClauseStart[l_nextNoCommentPos] || isFromClauseStart[l_nextNoCommentPos] || l_nextNoComment.equalsIgnoreCase(")"))) {
					selectEnd[pos] = true;
					l_brIsNowInListOfSELECTTokens[bracketCount[l_nextNoCommentPos]] = false;
					l_nextTIsInSELECTList = false;
				}
			}
			pos++;
		}
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			String l_nextNoComment = nextNoCommentToken(pos);
			int l_nextNoCommentPos = foundPos;
			int l_currentbrCnt = bracketCount[pos];
			if (l_brIsNowInFROM[l_currentbrCnt]) {
				inFrom[pos] = true;
			} else {
				inFrom[pos] = false;
			}
			if (isSqlToken[pos] && !isComment[pos]) {
				// FROM opens a clause only at a bracket depth that holds SQL, so a FROM inside any
				// other bracket is ignored.
				if (!inFrom[pos] && (tokens[pos].equalsIgnoreCase("from") || isFromClauseStart[pos]) && bracketHoldsSql[l_currentbrCnt]) {
					fromStart[pos] = true;
					inFrom[pos] = true;
					l_brIsNowInFROM[l_currentbrCnt] = true;
				}
				if (sqlEnd[pos] && l_brIsNowInFROM[l_currentbrCnt]) {
					fromEnd[pos] = true;
					l_brIsNowInFROM[l_currentbrCnt] = false;
				}
				if (l_brIsNowInFROM[bracketCount[l_nextNoCommentPos]] && (isClauseStart[l_nextNoCommentPos] || isFromClauseStart[l_nextNoCommentPos]
						|| l_nextNoComment.equals(")") || l_nextNoComment.equalsIgnoreCase("with"))) {
					fromEnd[pos] = true;
					l_brIsNowInFROM[bracketCount[l_nextNoCommentPos]] = false;
				}
			}
			pos++;
		}
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			String l_nextNoComment = nextNoCommentToken(pos);
			int l_nextNoCommentPos = foundPos;
			int l_currentbrCnt = bracketCount[pos];
			if (l_brIsNowInWHERE[l_currentbrCnt]) {
				inWhere[pos] = true;
			} else {
				inWhere[pos] = false;
			}
			if (isSqlToken[pos] && !isComment[pos]) {
				if (!inWhere[pos] && tokens[pos].equalsIgnoreCase("where") && bracketHoldsSql[l_currentbrCnt]) {
					whereStart[pos] = true;
					inWhere[pos] = true;
					l_brIsNowInWHERE[l_currentbrCnt] = true;
				}
				// An opening bracket right after a WHERE token, at a depth not holding SQL,
				// carries WHERE into that depth so a bracketed condition stays in the clause.
				if (inWhere[previousNoCommentPos(pos)] && tokens[pos].equals("(") && !bracketHoldsSql[l_currentbrCnt]) {
					inWhere[pos] = true;
					l_brIsNowInWHERE[l_currentbrCnt] = true;
				}
				if (sqlEnd[pos] && l_brIsNowInWHERE[l_currentbrCnt]) {
					whereEnd[pos] = true;
					l_brIsNowInWHERE[l_currentbrCnt] = false;
				}
				if (l_brIsNowInWHERE[bracketCount[l_nextNoCommentPos]] && (isClauseStart[l_nextNoCommentPos] || isFromClauseStart[l_nextNoCommentPos]
						|| l_nextNoComment.equals(")") && !l_brIsNowInWHERE[bracketCount[l_nextNoCommentPos] - 1])) {
					whereEnd[pos] = true;
					l_brIsNowInWHERE[bracketCount[l_nextNoCommentPos]] = false;
				}
			}
			pos++;
		}
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			String l_nextNoComment = nextNoCommentToken(pos);
			int l_nextNoCommentPos = foundPos;
			int l_currentbrCnt = bracketCount[pos];
			if (l_brIsNowInGROUPBY[l_currentbrCnt]) {
				inGroupBy[pos] = true;
			} else {
				inGroupBy[pos] = false;
			}
			if (isSqlToken[pos] && !isComment[pos]) {
				if (!inGroupBy[pos] && tokens[pos].equalsIgnoreCase("group by") && bracketHoldsSql[l_currentbrCnt]) {
					groupByStart[pos] = true;
					inGroupBy[pos] = true;
					l_brIsNowInGROUPBY[l_currentbrCnt] = true;
				}
				if (inGroupBy[previousNoCommentPos(pos)] && tokens[pos].equals("(") && !bracketHoldsSql[l_currentbrCnt]) {
					inGroupBy[pos] = true;
					l_brIsNowInGROUPBY[l_currentbrCnt] = true;
				}
				if (sqlEnd[pos] && l_brIsNowInGROUPBY[l_currentbrCnt]) {
					groupByEnd[pos] = true;
					l_brIsNowInGROUPBY[l_currentbrCnt] = false;
				}
				if (l_brIsNowInGROUPBY[bracketCount[l_nextNoCommentPos]] && (isClauseStart[l_nextNoCommentPos] || isFromClauseStart[l_nextNoCommentPos]
						|| l_nextNoComment.equalsIgnoreCase(")") && !l_brIsNowInWHERE[bracketCount[l_nextNoCommentPos] - 1])) {
					groupByEnd[pos] = true;
					l_brIsNowInGROUPBY[bracketCount[l_nextNoCommentPos]] = false;
				}
			}
			pos++;
		}
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			String l_nextNoComment = nextNoCommentToken(pos);
			int l_nextNoCommentPos = foundPos;
			int l_currentbrCnt = bracketCount[pos];
			if (l_brIsNowInORDERBY[l_currentbrCnt]) {
				inOrderBy[pos] = true;
			} else {
				inOrderBy[pos] = false;
			}
			if (isSqlToken[pos] && !isComment[pos]) {
				if (!inOrderBy[pos] && tokens[pos].equalsIgnoreCase("ORDER by") && bracketHoldsSql[l_currentbrCnt]) {
					orderByStart[pos] = true;
					inOrderBy[pos] = true;
					l_brIsNowInORDERBY[l_currentbrCnt] = true;
				}
				if (inOrderBy[previousNoCommentPos(pos)] && tokens[pos].equals("(") && !bracketHoldsSql[l_currentbrCnt]) {
					inOrderBy[pos] = true;
					l_brIsNowInORDERBY[l_currentbrCnt] = true;
				}
				if (sqlEnd[pos] && l_brIsNowInORDERBY[l_currentbrCnt]) {
					orderByEnd[pos] = true;
					l_brIsNowInORDERBY[l_currentbrCnt] = false;
				}
				if (l_brIsNowInORDERBY[bracketCount[l_nextNoCommentPos]] && (isClauseStart[l_nextNoCommentPos] || isFromClauseStart[l_nextNoCommentPos]
						|| l_nextNoComment.equals(")") && !l_brIsNowInWHERE[bracketCount[l_nextNoCommentPos] - 1])) {
					orderByEnd[pos] = true;
					l_brIsNowInORDERBY[bracketCount[l_nextNoCommentPos]] = false;
				}
			}
			pos++;
		}
	}

	/**
	 * marks identifiers in a SELECT list that are neither reserved words nor user keywords or functions
	 */
	private void markColumnNames() {
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			// The token is wrapped in @ so it is matched as a whole entry of the @-separated word
			// lists.
			if (inSelectList[pos] && identifierPattern.matcher(tokens[pos]).find() && !isFunctionName[pos]
					&& !isInList(new StringBuilder("@").append(tokens[pos]).append("@").toString(), reservedWords)
					&& !isInList(new StringBuilder("@").append(tokens[pos]).append("@").toString(), userKeywords)
					&& !isInList(new StringBuilder("@").append(tokens[pos]).append("@").toString(), userFunctions)) {
				isColumnName[pos] = true;
			}
			pos++;
		}
	}

	/**
	 * marks aliases in the SELECT list and the FROM clause
	 */
	private void markAliases() {
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			// An identifier is an alias when it follows AS, or when it is not right after SELECT,
			// FROM or a comma, is not the END of a CASE, and is followed by a comma or ends the
			// SELECT list or FROM clause. In "SELECT a b, c FROM t x" only b and x qualify.
			if ((inSelectClause[pos] || inFrom[pos]) && !isLiteral[pos] && !selectStart[pos] && identifierPattern.matcher(tokens[pos]).find() && (!selectStart[previousNoCommentPos(pos)] && !fromStart[previousNoCommentPos(pos)]
					&& !tokens[previousNoCommentPos(pos)].equals(",") && !caseEnd[pos] && (tokens[nextTokenPos(pos)].equals(",") || selectEnd[pos] || fromEnd[pos])
					|| tokens[previousNoCommentPos(pos)].equalsIgnoreCase("as"))) {
				isAlias[pos] = true;
			}
			pos++;
		}
	}

	/**
	 * sums up the length of every SQL statement (nested ones included in their parent) and marks the
	 * statements shorter than the configured limit
	 */
	private void markShortSqls() {
		int l_currentSQLCnt = 0;
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			// sqlNumber maps each token to the statement it belongs to.
			l_currentSQLCnt = sqlNumber[pos];
			if (sqlStart[pos]) {
				sqlLength[l_currentSQLCnt] = 0;
			}
			if (isSqlToken[pos]) {
				// Length counts the token text plus the spaces before it.
				sqlLength[l_currentSQLCnt] = sqlLength[l_currentSQLCnt] + tokens[pos].length() + spacesBefore[pos];
			}
			// When a statement ends, its length is added to the nearest earlier statement with a
			// lower level, so a parent includes its nested statements. Example: parent 30, nested
			// 12, parent gets 42. The search stops at the first lower level found.
			if (sqlEnd[pos]) {
				boolean l_LowerLvl_Found = false;
				for (int xii = l_currentSQLCnt - 1; xii >= 1 && !l_LowerLvl_Found; xii--) {
					if (sqlLevel[xii] < sqlLevel[l_currentSQLCnt]) {
						l_LowerLvl_Found = true;
						sqlLength[xii] = sqlLength[xii] + sqlLength[l_currentSQLCnt];
					}
				}
			}
			pos++;
		}
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			isShortSql[pos] = false;
			// The comparison is strict: a statement exactly as long as the limit is not short.
			if (isSqlToken[pos] && sqlLength[sqlNumber[pos]] < shortSqlMaxLength) {
				isShortSql[pos] = true;
				shortSqlStart[pos] = sqlStart[pos];
				shortSqlEnd[pos] = sqlEnd[pos];
			}
			pos++;
		}
	}

	/**
	 * marks the tokens inside CASE ... END blocks and the END closing each block
	 */
	private void markCaseBlocks() {
		int l_nbrOfCaseWithoutEnd = 0;
		int l_lastPos = 0;
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			l_lastPos = previousTokenPos(pos);
			// CASE state passes from the previous token until the token after the closing END.
			if (inCase[l_lastPos] && !caseEnd[l_lastPos]) {
				inCase[pos] = true;
				if (!isLiteral[pos]) {
					if (isSqlToken[pos] && tokens[pos].equalsIgnoreCase("case")) {
						l_nbrOfCaseWithoutEnd++;
					}
					// A non-SQL CASE, or a BEGIN not after a block end, opens a nested level that
					// needs its own END.
					if (!isSqlToken[pos] && (tokens[pos].equalsIgnoreCase("case") || tokens[pos].equalsIgnoreCase("begin") && !isBlockEnd(previousNoCommentToken(pos)))) {
						l_nbrOfCaseWithoutEnd++;
					}
					l_nbrOfCaseWithoutEnd--;
					if (tokens[pos].equalsIgnoreCase("end") && l_nbrOfCaseWithoutEnd == 0) {
						caseEnd[pos] = true;
					}
				}
			} else if (!isLiteral[pos] && tokens[pos].equalsIgnoreCase("case") && !isBlockEnd(previousNoCommentToken(pos))) {
				l_nbrOfCaseWithoutEnd++;
				caseStart[pos] = true;
				inCase[pos] = true;
			}
			// The last token is always marked as a CASE end, so an unterminated CASE closes at the
			// end of input.
			if (pos >= tokenCount) {
				caseEnd[pos] = true;
			}
			pos++;
		}
	}

	/**
	 * applies the database specific rules and the spacing, line break and alignment rules to every token
	 */
	private void formatTokens() {
		resetFormatState();
		pos = 1;
		while (pos <= tokenCount) {
			if (tokens[pos].equals("")) {
				pos = skipEmptyTokens(pos + 1);
			}
			initTokenState();
			updateBracketState();
			updateSkipState();
			// Vendor rules run only for non-literal tokens that no earlier rule has consumed.
			// updateSkipState has already run for this token.
			if (!isLiteral[pos] && skipCount == 0) {
				if (isSqlToken[pos]) {
					applyAnySqlRules();
					if (dbVendor.equalsIgnoreCase("Oracle")) {
						applyOracleRules();
					}
					if (dbVendor.equalsIgnoreCase("DB2/UDB")) {
						applyDb2Rules();
					}
					if (dbVendor.equalsIgnoreCase("MSAccess")) {
						applyAccessRules();
					}
					if (dbVendor.equalsIgnoreCase("SQL Server")) {
						applySqlServerRules();
					}
					if (dbVendor.equalsIgnoreCase("Sybase")) {
						applySybaseRules();
					}
					if (dbVendor.equalsIgnoreCase("Informix")) {
						applyInformixRules();
					}
					if (dbVendor.equalsIgnoreCase("MySQL")) {
						applyMySqlRules();
					}
				}
				if (!isSqlToken[pos]) {
					// Any SQL, Oracle and Sybase share the generic procedure rules. Sybase then
					// adds its own, and SQL Server runs both its procedure and Transact-SQL rules.
					if (dbVendor.equalsIgnoreCase("Any SQL") || dbVendor.equalsIgnoreCase("Oracle") || dbVendor.equalsIgnoreCase("Sybase")) {
						applyProcedureRules();
					}
					if (dbVendor.equalsIgnoreCase("DB2/UDB")) {
						applyDb2ProcedureRules();
					}
					if (dbVendor.equalsIgnoreCase("MYSQL")) {
						applyMySqlProcedureRules();
					}
					if (dbVendor.equalsIgnoreCase("SQL Server")) {
						applySqlServerProcedureRules();
						applyTransactSqlRules();
					}
					if (dbVendor.equalsIgnoreCase("Sybase")) {
						applySybaseProcedureRules();
					}
					if (dbVendor.equalsIgnoreCase("Informix")) {
						applyInformixProcedureRules();
					}
				}
			}
			boolean l_applySpaceLineBreakAlignmentRulesForThisT = true;
			// With the original layout kept, the source line breaks are copied and all spacing,
			// line break and alignment rules are skipped. Case and colours are still applied.
			if (keepOriginalLayout) {
				l_applySpaceLineBreakAlignmentRulesForThisT = false;
				lineBreaks[pos] = originalLineBreaks[pos];
			}
			// A token consumed by an earlier rule gets no spaces before it, keeping the count in
			// skippedSpaces. Unless skipFormatting is set, it also inherits keepIndent and
			// keepLineBreak from its predecessor. skipFormatting holds for one token only.
			if (skipCount > 0) {
				skipCount--;
				if (!skipFormatting) {
					l_applySpaceLineBreakAlignmentRulesForThisT = false;
					skippedSpaces = spacesBeforeToken;
					spacesBeforeToken = 0;
					if (keepIndent[previousTokenPos(pos)]) {
						keepIndent[pos] = true;
					}
					if (keepLineBreak[previousTokenPos(pos)]) {
						keepLineBreak[pos] = true;
					}
				}
				skipFormatting = false;
			}
			tokenVisible[pos] = true;
			// A suppressed comment is not appended, but levels and previous state are still
			// updated for it.
			if (isComment[pos] && suppressComments) {
				tokenVisible[pos] = false;
			}
			if (tokenVisible[pos]) {
				if (l_applySpaceLineBreakAlignmentRulesForThisT) {
					applySpaceRules();
					applyLineBreakRules();
					applyIndentRules();
					applyCommaRules();
					applyOperatorRules();
					applyCaseRules();
					applyJoinRules();
					applyBracketRules();
					applyAlignmentRules();
					applyCommentRules();
					// Indent and alignment after a break apply only when the rules leave at least
					// one line break for this token.
					if (lineBreaks[pos] > 0) {
						indentAfterLineBreak();
						alignAfterLineBreak();
					}
					applyLineBreakLimits();
				}
				// Tokens marked noAlignment also skip case conversion and colouring.
				if (!noAlignment[pos]) {
					applyCase();
					applyColors();
				}
				appendToken();
			}
			updateLevels();
			storePreviousState();
			pos++;
		}
	}

	/**
	 * resets the state used while formatting the tokens
	 */
	private void resetFormatState() {
		// Index 0 is not reset.
		for (int i = 1; i <= maxLevel; i++) {
			levelPositions[i] = 0;
		}
		currentIndent = 0;
		column = 0;
		lineNumber = 0;
		currentClause = "";
		previousClause = "";
		lineLength = 0;
		skipCount = 0;
		skipFormatting = false;
		defaultSpaces = 0;
		lineStarted = false;
		lastKeyword = "";
		lastSqlKeyword = "";
		lastOperator = "";
		lastProcedureKeyword = "";
		lastToken = "";
		lastProcedureKeywordPos = 0;
		lastSqlKeywordPos = 0;
		lastKeywordPos = 0;
		inAssignment = false;
		afterInto = false;
		inValues = false;
		inUpdateSet = false;
		inInsertColumns = false;
		insertIndent = 0;
		inWith = false;
		inCreate = false;
		joinIndent = 0;
		inJoin = false;
		concatPos = 0;
		inConcat = false;
		blockLevel = 0;
		caseLevel = 0;
		caseIndent = 0;
		declarationIndent = 0;
		inDeclaration = false;
	}

	/**
	 * initialises the per-token state for the current token
	 */
	private void initTokenState() {
		tokenIndent[pos] = currentIndent;
		skippedSpaces = 0;
		spacesBeforeToken = defaultSpaces;
		lineBreaksBefore = 0;
		lineBreaksAfter = 0;
		indentBefore = 0;
		indentAfter = 0;
		// Context is inherited from the previous token until a rule changes it.
		tokenContext[pos] = tokenContext[previousTokenPos(pos)];
		tokenHandled = false;
		// Indent counts from one past the statement's own indent. For example, sqlIndent 3 gives a
		// base of 4.
		if (indentRelativeToSql && isSqlToken[pos]) {
			baseIndent = (short) (sqlIndent[sqlNumber[pos]] + 1);
		} else {
			baseIndent = defaultIndent;
		}
	}
}
