package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Rule pass of the formatter. Each apply*Rules method looks at tokens[currentIndex] and sets
 * breakAfter, breakInside, alignCountB and alignCountE for that token. Per-token arrays share the
 * token index, and the br* arrays are indexed by bracketIndex of a token. Later rules in one
 * method overwrite earlier assignments, so their order decides the result.
 */
public class SQLForm {

	protected boolean formatEnabled = false;
	boolean changed;
	int arraySize;
	short indentSize = 16;
	int lineWidthLimit = 103;
	int initialCapacity = 200;
	int blankCacheSize = 400;
	boolean compactMode = false;

	short[] blockIndent;
	int[] tokenStarts;
	short[] tokenKinds;
	StringBuilder[] tokenBuffers;
	String currentToken2;
	String nextToken;
	boolean adminOnly;
	StringTokenizer tokenizer;
	StringBuilder outputBuffer;
	StringBuilder lineBuffer;
	String currentClause;
	String delimiter;
	StringBuilder commentBuffer;
	boolean inComment;
	String[] tokens;
	boolean[] breakBeforeKeyword;
	boolean[] breakAfterFlags;
	boolean[] doubleQuoteEnd;
	boolean[] aliasFlags;
	boolean[] isComment;
	boolean[] blockCommentToken;
	boolean[] flagAu;
	boolean[] isInJoin;
	boolean[] isInGroupBy;
	boolean[] isInOrderBy;
	boolean[] isStructureKeyword;
	boolean[] endsStatement;
	int[] bracketIndex;
	boolean[] flagBq;
	boolean[] caseStructureFlag;
	boolean[] isFunctionCall;
	String[] tokenTexts;
	short[] commentCounts;
	short[] bracketEndIndent;
	boolean[] brPrimaryIndentSetToCursor;
	boolean[] blankLineFlags;
	boolean[] brSurroundsSQL;
	boolean[] brSurroundsCondition;
	boolean[] brSurroundsParms;
	boolean[] brAfterSQLMasterKeyword;
	boolean[] brAfterInsertValuesKeyword;
	boolean[] brBeforeOpen;
	boolean[] brAfterClose;
	boolean[] brAfterComma;
	String[] brPrecedingT;
	String[] brSQLMasterKeyword;
	Pattern pattern;
	String sourceText;
	String enclosingKeyword;
	short matchedTokenCount;
	String blockType;
	int currentIndex;
	int lastNoBracketNoCommentPos;
	int tokenCount;
	int closeCursorCount;
	boolean hasCloseCursor;
	String currentCommand;
	String currentOperator;
	String dataTypeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
	short alignCountB;
	short alignCountE;
	short breakAfter;
	short breakInside;
	short commaCount;
	boolean inProcBody;
	Boolean lastBoolean;
	boolean declareSection;
	boolean cursorSection;
	short blockDepth;
	boolean isEscapeFlag;
	boolean isPackageSpec;
	boolean withClauseActive;
	boolean breakAfterComma;
	boolean breakAfterComma2;
	boolean breakAroundOr;
	boolean breakAfterParen;
	boolean andOrIndentFlag;
	boolean breakAfterConcat;
	boolean breakAfterConcat2;
	boolean breakBeforeAlias;
	boolean breakBeforeAliasName;
	int minDecodeCommas;
	int minInCommas;
	String databaseType;
	boolean andOrIgnoreFlag;
	boolean caseThenIndention;
	boolean caseElseIndention;
	boolean breakInsideCase;
	boolean inParenGroup;
	boolean SPlinebreakBeforeAND;
	boolean SPlinebreakAfterAND;
	boolean SPlinebreakBeforeHeader;
	int minListCommas;

	private void applyTokenRules()
	{
		String l_lastNoBracketNoComment = previousNonBracketToken(currentIndex);
		int l_lastNoBracketNoCommentPos = lastNoBracketNoCommentPos;
		int l_brPos = bracketIndex[currentIndex];
		String l_nextNoBracketNoComment = nextNonCommentToken(currentIndex);

		// A bracket is marked when the token is "(" or its slot has blankLineFlags set. It must
		// also surround SQL, follow a master or VALUES keyword, or come after a structure keyword.
		if ((((tokens[currentIndex].equals("(")) || (blankLineFlags[l_brPos])) &&
		    (brSurroundsSQL[l_brPos] ||
		    brAfterSQLMasterKeyword[l_brPos] ||
		    brAfterInsertValuesKeyword[l_brPos] ||
		    isStructureKeyword[l_lastNoBracketNoCommentPos]))) {
			brBeforeOpen[l_brPos] = true;
		}

		if (tokens[currentIndex].equals("(")) {
			if (l_lastNoBracketNoComment.equalsIgnoreCase("in")) {
				if (!(isSelectKeyword(l_nextNoBracketNoComment))) {
					brBeforeOpen[bracketIndex[currentIndex]] = true;
					brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
				}
			}
			else if ((isFunctionCall[nextNonCommentPos(currentIndex)]) &&
			         (containsKeyword(
			         "@" + l_lastNoBracketNoComment + "@",
			         keywordLookup))) {
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
			else if ((brAfterComma[bracketIndex[currentIndex]])) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
		}

		if ((isFunctionCall[currentIndex])) {
			breakAfter = 1;
			breakInside = 1;
			recordKeyword();

			// Set operators keep breaks of 1 and skip markLineBreaks. Only while a WITH clause is
			// active do they get 2.
			if ((tokens[currentIndex].equalsIgnoreCase("union")) ||
			    (tokens[currentIndex].equalsIgnoreCase("union all")) ||
			    (tokens[currentIndex].equalsIgnoreCase("Except")) ||
			    (tokens[currentIndex].equalsIgnoreCase("Minus")) ||
			    (tokens[currentIndex].equalsIgnoreCase("intersect"))) {
				if ((withClauseActive)) {
					breakAfter = 2;
					breakInside = 2;
				}
			}
			else {
				markLineBreaks();

				if ((isSelectKeyword(tokens[currentIndex]))) {
					String l_nextT = nextTokenAfter(currentIndex);
					// SELECT DISTINCT, SELECT ALL, SELECT * and INSERT INTO set closeCursorCount
					// to 2.
					if ((l_nextT.equalsIgnoreCase("distinct")) ||
					    (l_nextT.equalsIgnoreCase("all")) ||
					    (l_nextT.equalsIgnoreCase("*"))) {
						closeCursorCount = 2;hasCloseCursor = true;
					}
				}

				if ((isInsertKeyword(tokens[currentIndex]))) {
					String l_nextT = nextTokenAfter(currentIndex);
					if ((l_nextT.equalsIgnoreCase("into"))) {
						closeCursorCount = 2;hasCloseCursor = true;
					}
				}
			}
		}

		// SET counts like a structure keyword only when its bracket's master keyword is an UPDATE.
		if ((isStructureKeyword[currentIndex]) ||
		    ((tokens[currentIndex].equalsIgnoreCase("set")) &&
		    (isUpdateKeyword(brSQLMasterKeyword[bracketIndex[currentIndex]])))) {
			if (brSurroundsSQL[bracketIndex[currentIndex]]) {
				recordKeyword();
				markLineBreaks();
				alignCountB = 1;
				alignCountE = 1;
				breakAfter = 1;
				breakInside = 1;
			}
		}
		if (isStructureKeyword[currentIndex] &&
		    brAfterComma[bracketIndex[currentIndex]]) {
			recordKeyword();
			markLineBreaks();
			alignCountB = 1;
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
		}
		if (isStructureKeyword[currentIndex] &&
		    (brAfterClose[bracketIndex[currentIndex]])) {
			recordKeyword();
			markLineBreaks();
			alignCountB = 1;
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
		}
		if (((tokens[currentIndex].equalsIgnoreCase("on")) &&
		    (isInJoin[currentIndex]))) {
			recordKeyword();
			markLineBreaks();
			// Inside a parenthesised group, ON keeps its begin alignment at 0.
			if (inParenGroup) {
				alignCountB = 0;
			}
			else {
				alignCountB = 1;
			}
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
		}

		// NEXT breaks only within a FETCH.
		if (((tokens[currentIndex].equalsIgnoreCase("next")) && (enclosingKeyword.equalsIgnoreCase("Fetch")))) {
			recordKeyword();
			markLineBreaks();
			breakAfter = 0;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("between")) ||
		    (tokens[currentIndex].equalsIgnoreCase("values")) ||
		    (tokens[currentIndex].equalsIgnoreCase("in"))) {
			recordKeyword();
		}

		if (((tokens[currentIndex].equalsIgnoreCase("as")) &&
		    (nextVisibleToken(currentIndex).equalsIgnoreCase("WITH")))) {
			breakInside = 1;
		}

		if (endsStatement[currentIndex]) {
			alignCountE = 1;
			breakAfter = 1;
			breakInside = 1;
			recordKeyword();
			markLineBreaks();
		}
		if (((tokens[currentIndex].equalsIgnoreCase("case")))) {
			recordKeyword();
			alignCountE = 2;
			// A CASE directly after "(" never takes the optional break after.
			if ((!(previousNonEmptyToken(currentIndex).equals("(")))) {
				if (((breakAfterComma2) && (!breakAfterComma)) || (breakInsideCase)) {
					breakAfter = 1;
				}
			}
			caseStructureFlag[currentIndex] = true;
		}

		// WHEN, THEN and ELSE are treated as CASE parts only where aliasFlags is set. END is
		// always recorded but is CASE-flagged only there.
		if (((tokens[currentIndex].equalsIgnoreCase("when")) && (aliasFlags[currentIndex]))) {
			caseStructureFlag[currentIndex] = true;
			recordKeyword();
			breakAfter = 1;
			alignCountB = 1;
			alignCountE = 1;
		}

		if (((tokens[currentIndex].equalsIgnoreCase("then")) && (aliasFlags[currentIndex]))) {
			caseStructureFlag[currentIndex] = true;
			recordKeyword();
			breakAfter = 1;
			if (!caseThenIndention) {
				alignCountB = 1;
				alignCountE = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("else")) && (aliasFlags[currentIndex]))) {
			caseStructureFlag[currentIndex] = true;
			recordKeyword();
			breakAfter = 1;
			if (!caseElseIndention) {
				alignCountB = 1;
				alignCountE = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("end")))) {
			recordKeyword();
			if ((aliasFlags[currentIndex])) {
				caseStructureFlag[currentIndex] = true;
			}
			breakAfter = 1;
			alignCountB = 2;
		}
		if (((tokens[currentIndex].equalsIgnoreCase("||")))) {
			recordKeyword();
			if (breakAfterConcat2) {
				breakInside = 1;
			}
			if (breakAfterConcat) {
				breakAfter = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("or")))) {
			recordKeyword();
			if (breakAroundOr) {
				breakInside = 1;
			}
			if (andOrIndentFlag) {
				breakAfter = 1;
			}
			if ((!andOrIgnoreFlag) && (andOrIndentFlag)) {
				alignCountB = 1;
				alignCountE = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("and")))) {
			recordKeyword();
			// The AND of BETWEEN x AND y is recorded but gets no break or alignment.
			if (!(currentOperator.equalsIgnoreCase("between"))) {
				if (breakAroundOr) {
					breakInside = 1;
				}
				if (andOrIndentFlag) {
					breakAfter = 1;
				}
				if ((!andOrIgnoreFlag) && (andOrIndentFlag)) {
					alignCountB = 1;
					alignCountE = 1;
				}
			}
		}

		// Only commas inside a bracket marked brBeforeOpen get comma handling, and never those of
		// a LIMIT or OFFSET clause.
		if (((tokens[currentIndex].equals(",")) && (brBeforeOpen[bracketIndex[currentIndex]])) &&
		    (!currentCommand.equalsIgnoreCase("LIMIT")) &&
		    (!currentCommand.equalsIgnoreCase("OFFSET"))) {
			// Here bracketEndIndent serves as the comma tally of the enclosing bracket. commaCount
			// is a single field, not one per bracket, and the threshold tests below compare
			// against it.
			bracketEndIndent[bracketIndex[currentIndex]] = (short) (bracketEndIndent[bracketIndex[currentIndex]] + 1);
			commaCount += 1;
			if ((databaseType.equalsIgnoreCase("Oracle")) &&
			    (brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("decode"))) {
				// Only odd-numbered commas in a DECODE bracket are tested. In decode(x, 1, 'a', 2,
				// 'b') these are the 1st and 3rd commas, between x and 1 and between 'a' and 2.
				// The parsed values are discarded: only whether both neighbours parse as int
				// matters. So null, decimals such as 1.5 and values beyond the int range count as
				// non-numeric and allow a break.
				if (((bracketEndIndent[bracketIndex[currentIndex]] % 2) > 0)) {
					// a comma between two numbers does not break the line
					try {
						int l_tempInt_01 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_02 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
					} catch (NumberFormatException j) {
						inComment = false;
						if (breakAfterComma2) {
							breakInside = 1;
						}
						if (breakAfterComma) {
							breakAfter = 1;
						}
					}
				}
			}
			else if ((brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("in"))) {
				if (commaCount >= minInCommas) {
					try {
						int l_tempInt_03 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_04 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
					} catch (NumberFormatException j) {
						inComment = false;
						if (breakAfterComma2) {
							breakInside = 1;
						}
						if (breakAfterComma) {
							breakAfter = 1;
						}
					}
				}
			}
			else if ((brAfterInsertValuesKeyword[bracketIndex[currentIndex]])) {
				if (commaCount >= minListCommas) {
					if (breakAfterComma2) {
						breakInside = 1;
					}
					if (breakAfterComma) {
						breakAfter = 1;
					}
					inComment = false;
					// The breaks are set first and then withdrawn when both neighbours parse as
					// integers. So once minListCommas is reached, a comma between two integers, as
					// in (1, 2), never breaks.
					try {
						int l_tempInt_05 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_06 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
						breakInside = 0;
						breakAfter = 0;
					} catch (NumberFormatException j) {}
				}
			}
			else if (commaCount >= minDecodeCommas) {
				// Commas inside GROUP BY or ORDER BY skip the integer test and break only under
				// the flags checked in the else branch.
				if (((isInGroupBy[currentIndex]) != true) && ((isInOrderBy[currentIndex]) != true)) {
					if (breakAfterComma2) {
						breakInside = 1;
					}
					if (breakAfterComma) {
						breakAfter = 1;
					}
					inComment = false;
					try {
						int l_tempInt_07 = Integer.parseInt(nextUnindentedToken(currentIndex));
						int l_tempInt_08 = Integer.parseInt(findPreviousNonBlankToken(currentIndex));
						inComment = true;
						breakInside = 0;
						breakAfter = 0;
					} catch (NumberFormatException j) {}
				}
				else {
					// && binds tighter than ||, so this reads (GROUP BY and breakBeforeAlias) or
					// (ORDER BY and breakBeforeAliasName).
					if ((isInGroupBy[currentIndex]) && (breakBeforeAlias)
							|| (isInOrderBy[currentIndex]) && (breakBeforeAliasName)) {
						if (breakAfterComma2) {
							breakInside = 1;
						}
						if (breakAfterComma) {
							breakAfter = 1;
						}
					}
				}
			}
		}

		// A semicolon always gets breakInside 2. Its breakAfter depends only on breakAfterParen.
		if ((isSemicolon(tokens[currentIndex]))) {
			if (breakAfterParen) {
				breakAfter = 1;
			}
			else {
				breakAfter = 0;
			}
			breakInside = 2;
		}
	}

	private void applyClauseRules()
	{
		String lastNoBracketNoComment = previousNonBracketToken(currentIndex);

		// Brackets after DECODE or FIELDS are laid out like argument lists, with the primary
		// indent at the cursor.
		if ((tokens[currentIndex].equalsIgnoreCase("("))) {
			if ((lastNoBracketNoComment.equalsIgnoreCase("decode")) || (lastNoBracketNoComment.equalsIgnoreCase("fields"))) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
			if (brAfterClose[bracketIndex[currentIndex]]) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
			}
		}

		if (brAfterClose[bracketIndex[currentIndex]]) {
			if ((tokens[currentIndex].equalsIgnoreCase("columns"))) {
				recordKeyword();
				breakAfter = 1;
				breakInside = 0;
			}
			if ((tokens[currentIndex].equalsIgnoreCase("passing"))) {
				recordKeyword();
				breakAfter = 1;
				breakInside = 0;
			}
		}

		// ROLLUP and CUBE are recorded only right after WITH or BY.
		if ((tokens[currentIndex].equalsIgnoreCase("Rollup")) || (tokens[currentIndex].equalsIgnoreCase("Cube"))) {
			if (findPreviousCodeToken(currentIndex).equalsIgnoreCase("with")) {
				recordKeyword();
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Rollup")) || (tokens[currentIndex].equalsIgnoreCase("Cube"))) {
			if (findPreviousCodeToken(currentIndex).equalsIgnoreCase("by")) {
				recordKeyword();
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("ALL")) && (findPreviousCodeToken(currentIndex).equalsIgnoreCase("Insert"))) {
			recordKeyword();
			breakAfter = 0;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("FIRST")) && (findPreviousCodeToken(currentIndex).equalsIgnoreCase("Insert"))) {
			recordKeyword();
			breakAfter = 0;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("start with"))) {
			recordKeyword();
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("connect by"))) {
			recordKeyword();
			breakAfter = 1;
		}

		if ((tokens[currentIndex].startsWith("&"))) {
			breakAfter = 1;
		}
	}

	private void applyConcatRules()
	{
		if ((tokens[currentIndex].equalsIgnoreCase("concat"))) {
			recordKeyword();
			if (breakAfterConcat2) {
				breakInside = 1;
			}
			if (breakAfterConcat) {
				breakAfter = 1;
			}
		}
	}

	private void applyIifRules()
	{
		if (tokens[currentIndex].equalsIgnoreCase("iif")) {
			recordKeyword();
			breakAfter = 1;
		}
		// The bracket of IIF holds a condition, so it is not marked brBeforeOpen.
		if (tokens[currentIndex].equalsIgnoreCase("(")) {
			if (enclosingKeyword.equalsIgnoreCase("iif")) {
				brSurroundsCondition[bracketIndex[currentIndex]] = true;
				brBeforeOpen[bracketIndex[currentIndex]] = false;
				breakAfter = 1;
				breakInside = 0;
				alignCountE = 1;
			}
		}
	}

	private void applySelectTopRules()
	{
		// Flag 2 is Pattern.CASE_INSENSITIVE. The pattern accepts forms such as "SELECT DISTINCT
		// TOP (10) PERCENT WITH TIES".
		if ((tokens[currentIndex].equalsIgnoreCase("Select")) &&
		    (findAndRecordTokenCount(
		    Pattern.compile("^select +(distinct +)?top *(\\( *)?\\w+ *(\\) *)?(percent *)?(with ties)?", 2),
		    currentIndex,
		    9,
		    "1"))) {
			breakInside = 1;
			clearLineBreakFlag();
		}
	}

	private void applyEmptyRules()
	{}

	private void applyPlaceholderRules()
	{}

	private void applyIfRules()
	{
		if (tokens[currentIndex].equalsIgnoreCase("if")) {
			breakAfter = 1;
		}
		if (tokens[currentIndex].equals("(")) {
			if (enclosingKeyword.equalsIgnoreCase("if")) {
				brSurroundsCondition[bracketIndex[currentIndex]] = true;
				brBeforeOpen[bracketIndex[currentIndex]] = false;
				breakAfter = 1;
				breakInside = 0;
				alignCountE = 1;
			}
		}
	}

	private void applyDdlRules()
	{
		if (tokens[currentIndex].equalsIgnoreCase("(")) {
			if (brSurroundsParms[bracketIndex[currentIndex]]) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
			}
			if ((enclosingKeyword.equalsIgnoreCase("Object")) ||
			    (enclosingKeyword.equalsIgnoreCase("Record"))) {
				brBeforeOpen[bracketIndex[currentIndex]] = true;
				breakInside = 1;
				breakAfter = 1;
				alignCountE = 1;
			}
			// A bracket right after a data type such as varchar2 or number is skipped for the
			// header test.
			if ((!(containsKeyword("@" + previousNonEmptyToken(currentIndex) + "@", dataTypeKeywords)))) {
				if ((tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Procedure Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Function Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Package Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Trigger Header")) ||
				    (tokenTexts[previousNonBracketPos(currentIndex)].equalsIgnoreCase("Cursor"))) {
					brSurroundsParms[bracketIndex[currentIndex]] = true;
					brBeforeOpen[bracketIndex[currentIndex]] = true;
					brPrimaryIndentSetToCursor[bracketIndex[currentIndex]] = true;
				}
			}
		}

		if (tokens[currentIndex].equalsIgnoreCase("-") && commentCounts[currentIndex + 1] > 0) {
			breakInside = 1;
		}

		if (!isComment[currentIndex]) {
			// Tokens in sqlPlusCommands or starting with @ begin a new master keyword only when
			// their comment count is positive.
			if (((containsKeyword("@" + tokens[currentIndex] + "@", sqlPlusCommands)) ||
			    (tokens[currentIndex].startsWith("@"))) &&
			    ((tokens[currentIndex - 1].equalsIgnoreCase("set")) != true) && (commentCounts[currentIndex] > 0)) {
				beginMasterKeyword(tokens[currentIndex]);
				breakAfter = 1;
			}
			if (((tokens[currentIndex].equals("/")) || (tokens[currentIndex].equalsIgnoreCase("Run"))) &&
			    (commentCounts[currentIndex] > 0) && ((commentCounts[currentIndex + 1] > 0) || (currentIndex == tokenCount))) {
				beginMasterKeyword(tokens[currentIndex]);
				breakAfter = 1;
				breakInside = 1;
				alignCountB = 1;
			}
		}

		if ((tokens[currentIndex].toLowerCase().startsWith("before")) ||
		    (tokens[currentIndex].toLowerCase().startsWith("after"))) {
			if (findAndCaptureMatch(
			    Pattern.compile("^(before|after) +(update|insert|delete)", 2),
			    currentIndex,
			    0,
			    "M1")) {
				flagBq[currentIndex] = true;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].toLowerCase().startsWith("referencing"))) {
			if (findAndCaptureMatch(
			    Pattern.compile("^(referencing) +(new|old)", 2),
			    currentIndex,
			    0,
			    "M1")) {
				flagBq[currentIndex] = true;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("for each row"))) {
			flagBq[currentIndex] = true;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Create"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?procedure +\\w+", 2),
			    currentIndex,
			    4,
			    "1"))) {
				beginMasterKeyword("Procedure Header");
				// blockDepth restarts at 0 for procedure and package headers and at 1 for function
				// headers. Each nested FUNCTION or PROCEDURE adds 1.
				blockDepth = 0;
				breakInside = 1;
				alignCountE = 1;
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}

			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?trigger +trigger +\\S+", 2),
			    currentIndex,
			    4,
			    "1"))) {
				beginMasterKeyword("Trigger Header");
				lastBoolean = true;
				breakAfter = 1;
			}

			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?synonym +\\w+", 2),
			    currentIndex,
			    4,
			    "1"))) {
				beginMasterKeyword("Create Synonym");
				breakAfter = 1;
			}
			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?package +(body +)?(\\S+ +)?(IS|AS)", 2),
			    currentIndex,
			    6,
			    "1"))) {
				closeCursorCount -= 1;
				// Cuts sourceText at its last space, dropping its final word; the pattern's last
				// word is IS or AS. sourceText must contain a space, or substring throws
				// StringIndexOutOfBoundsException. The BODY test below is a substring test on what
				// remains.
				sourceText = sourceText.substring(0, sourceText.lastIndexOf(" "));
				beginMasterKeyword("Package Header");
				if (sourceText.toLowerCase().contains("body")) {
					isEscapeFlag = true;
					isPackageSpec = false;
				}
				else {
					isEscapeFlag = false;
					isPackageSpec = true;
				}
				alignCountB = 1;
				breakInside = 1;
				alignCountE = 1;
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
				blockDepth = 0;
			}

			if ((findAndRecordTokenCount(
			    Pattern.compile("^create +(or +replace +)?function +\\w+( *\\( *\\))?", 2),
			    currentIndex,
			    5,
			    "1"))) {
				beginMasterKeyword("Function Header");
				breakInside = 1;
				blockDepth = 1;
				alignCountE = 1;
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Function")) ||
		    (tokens[currentIndex].equalsIgnoreCase("Procedure"))) {
			// Builds "Function Header" or "Procedure Header" in the token's own case. The header
			// checks in this method compare ignoring case, so "FUNCTION Header" still matches.
			beginMasterKeyword(tokens[currentIndex] + " Header");
			blockDepth += 1;
			alignCountB = 1;
			alignCountE = 1;
			// Inside a "Member" block, a nested header gets no extra break.
			if (!(blockType.equalsIgnoreCase("Member"))) {
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}
		}

		if (((tokens[currentIndex].equals(",")) && (brBeforeOpen[bracketIndex[currentIndex]]))) {
			if (breakAfterComma2) {
				breakInside = 1;
			}
			if (breakAfterComma) {
				breakAfter = 1;
			}
		}

		if (((tokens[currentIndex].equalsIgnoreCase("||")))) {
			if (breakAfterConcat2) {
				breakInside = 1;
			}
			if (breakAfterConcat) {
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("package")) ||
		    (tokens[currentIndex].toLowerCase().startsWith("package."))) {
			beginMasterKeyword("Package Header");
			alignCountE = 1;
			alignCountB = 1;
			if (!(blockType.equalsIgnoreCase("Member")) &&
			    !(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				if (SPlinebreakBeforeHeader) {
					breakAfter = 2;
				}
				else {
					breakAfter = 1;
				}
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("If"))) {
			beginMasterKeyword(tokens[currentIndex]);
			// Following END, as in END IF, END LOOP or END CASE, the keyword only records itself
			// without opening an indent.
			if (!(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				alignCountE = 1;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("loop"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if (!(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				alignCountE = 1;
				breakInside = 1;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("declare"))) {
			beginMasterKeyword(tokens[currentIndex]);
			declareSection = true;
			breakAfter = 1;
			alignCountE = 1;
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("return"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("exit")) &&
		    (findAndRecordTokenCount(Pattern.compile("^exit +when", 2), currentIndex, 1, "1"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("begin"))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountE = 1;
			lastBoolean = false;
			// BEGIN closes a pending IS/AS body or DECLARE section, and only then aligns at its
			// start.
			if ((inProcBody) || (declareSection)) {
				inProcBody = false;
				declareSection = false;
				alignCountB = 1;
			}
			breakInside = 1;
			breakAfter = 1;
		}

		// IS always opens a body. AS opens one only when it is not the AS of CAST, is not followed
		// by a data type, and the token carries one of the four header names.
		if ((tokens[currentIndex].equalsIgnoreCase("is")) ||
		    ((tokens[currentIndex].equalsIgnoreCase("as")) &&
		    (!(brPrecedingT[bracketIndex[currentIndex]].equalsIgnoreCase("Cast"))) &&
		    (!(containsKeyword("@" + nextTokenAfter(currentIndex) + "@", dataTypeKeywords))) &&
		    ((tokenTexts[currentIndex].equalsIgnoreCase("Procedure Header")) ||
		    (tokenTexts[currentIndex].equalsIgnoreCase("Function Header")) ||
		    (tokenTexts[currentIndex].equalsIgnoreCase("Trigger Header")) ||
		    (tokenTexts[currentIndex].equalsIgnoreCase("Package Header"))))) {
			flagBq[currentIndex] = true;
			inProcBody = true;
			alignCountE = 1;
			alignCountB = 1;
			breakInside = 1;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Type"))) {
			Pattern l_pattern = Pattern.compile("^type +\\w+ +is +ref +cursor", 2);
			if (findAndCaptureTrimmed(l_pattern, currentIndex, 4, "1")) {
				tokens[currentIndex] = sourceText;
				clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount - 1);
				int l_nbrOfTAlreadyMatched = matchedTokenCount - 1;
				breakAfter = 1;

				Pattern l_pattern2 = Pattern.compile("^type +\\w+ +is +ref +cursor +return +\\w+", 2);
				if (findAndCaptureTrimmed(l_pattern2, currentIndex, 2, "1")) {
					tokens[currentIndex] = sourceText;
					// The longer match includes the shorter one, so the tokens already cleared are
					// subtracted. If the first match spans 5 tokens and the second 7, then 7 - 4 -
					// 1 = 2 more tokens are cleared.
					clearTokens(findNextTokenPosAfter(currentIndex), (matchedTokenCount - l_nbrOfTAlreadyMatched - 1));
				}
				beginMasterKeyword(tokens[currentIndex]);
			}
		}

		// Runs after the rewrite above, so it fires only while the token still reads TYPE.
		if ((tokens[currentIndex].equalsIgnoreCase("Type"))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountB = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("Cursor"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if (findAndRecordTokenCount(Pattern.compile("^cursor +\\w+ +is", 2), currentIndex, 2, "1")) {
				breakInside = 1;
			}
			cursorSection = true;
			alignCountE = 1;
			breakAfter = 1;
		}

		// EXCEPTION directly followed by a semicolon is left alone. Only other uses open a
		// section.
		if ((tokens[currentIndex].equalsIgnoreCase("Exception")) && !isSemicolon(nextTokenAfter(currentIndex))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountE = 1;
			alignCountB = 1;
			breakInside = 1;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("end"))) {
			beginMasterKeyword(tokens[currentIndex]);
			alignCountB = 1;
			breakAfter = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("case"))) {
			beginMasterKeyword(tokens[currentIndex]);
			if (!(findPreviousCodeToken(currentIndex).equalsIgnoreCase("end"))) {
				alignCountE = 1;
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("when"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
			// lastBoolean is a Boolean and is unboxed here, so it must already hold a value. A
			// trigger header sets it true and BEGIN sets it false, so a WHEN before BEGIN in a
			// trigger gets no alignment change.
			if (!lastBoolean) {
				alignCountE = 1;
				alignCountB = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("For"))) {
			beginMasterKeyword(tokens[currentIndex]);
		}

		if ((tokens[currentIndex].equalsIgnoreCase("then"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakInside = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("in"))) {
			flagBq[currentIndex] = true;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("else"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
			breakInside = 1;
			alignCountE = 1;
			alignCountB = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("elseif")) ||
		    (tokens[currentIndex].equalsIgnoreCase("elsif"))) {
			beginMasterKeyword(tokens[currentIndex]);
			breakAfter = 1;
			breakInside = 0;
			alignCountE = 1;
			alignCountB = 1;
		}

		if ((tokens[currentIndex].equalsIgnoreCase("or"))) {
			if (SPlinebreakAfterAND) {
				breakInside = 1;
			}
			if (SPlinebreakBeforeAND) {
				breakAfter = 1;
			}
		}

		if ((tokens[currentIndex].equalsIgnoreCase("and"))) {
			if (SPlinebreakAfterAND) {
				breakInside = 1;
			}
			if (SPlinebreakBeforeAND) {
				breakAfter = 1;
			}
		}

		if (isSemicolon(tokens[currentIndex])) {
			beginMasterKeyword(tokens[currentIndex]);
			tokenTexts[currentIndex] = "";
			breakInside = 1;
		}
	}

}
