package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;
import java.util.regex.Pattern;

/**
 * Per-token arrays are indexed by token position (index), and bracket arrays by
 * bracketIndex[index]. The rules set line breaks before and after the current token, plus the
 * indent it opens (followIndentDelta) and closes (closingIndentCount).
 */
public class SQLForm {

	String[] values;
	boolean[] NELIsStartOfPred;
	int index = 0;
	int numberOfTokens;

	String VAR_TYPES = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
	short indentWidth = 16;
	short[] indentLevels;
	short[] blockIndentFloor;
	short[] emptyLineNum;
	short closingIndentCount;
	short JoinIndent;
	short breakSpaces;
	short followIndentDelta;
	short numLineBreakBeforeCurToken;
	short numLineBreakAfterCurToken;

	boolean[] doubleQuoteStarted;
	boolean isInHeaderBody;
	Boolean hasTrailingComma;
	boolean isAliasOpen;
	boolean isBlockEnd;

	boolean indentAfterSubSelectBr;
	boolean indentAfterConditionBr;
	boolean doubleIndentionMasterKeyword;
	boolean setIndentJoin;
	boolean setIndentJoinOn;
	boolean SPlineBreakBeforeAND;
	boolean SPlineBreakAfterAND;
	boolean SPindentConditionBr;
	boolean SPindentParmBracket;
	boolean SPlineBreakBeforeHeader;
	boolean indentInsertBracket;
	boolean lineBreakBeforeOpenCaseBracket;
	boolean indentCaseBracket;
	boolean lineBreakBeforeComma;
	boolean lineBreakAfterComma;

	boolean lineBreakBeforeConcat;
	boolean lineBreakAfterConcat;

	String lastKeyword;
	String lastValue;

	boolean[] isAliasToken;
	boolean[] isAlignedKeyword;
	boolean[] isAsKeyword;
	boolean[] isBlockBreakBefore;

	boolean[] alignedFlags;
	// information about brackets
	int[] bracketIndex;
	short currentBracket;
	short[] brChildCount;
	boolean[] brIsWhere;
	boolean[] brIsJoin;
	boolean[] brIsOn;
	boolean[] brIsFrom;
	boolean[] brIsOrderBy;
	boolean[] brNoNewline;
	boolean[] brHasBreak;

	boolean[] blockHasLiteral;
	boolean[] isInsertBracket;

	boolean[] isAlignmentAnchor;

	boolean isDeclareBlock;
	boolean isPackageSpec;

	String[] beforeBr;
	String[] blockType;

	boolean[] isSQLMasterKeyword;
	String matchedText;
	short matchedTokenCount2;
	int matchedTokenCount;

	private void applyKeywordRules() {
		if (values[index].equalsIgnoreCase("(")) {
			if (brNoNewline[bracketIndex[index]]) {
				brIsOrderBy[bracketIndex[index]] = true;
				brHasBreak[bracketIndex[index]] = true;
			}
			if (lastKeyword.equalsIgnoreCase("Object")
					|| lastKeyword.equalsIgnoreCase("Record")) {
				brIsOrderBy[bracketIndex[index]] = true;
				numLineBreakAfterCurToken = 1;
				numLineBreakBeforeCurToken = 1;
				followIndentDelta = 1;
			}
			// A bracket directly after a type name such as varchar2(10) is excluded. Other
			// brackets in headers and cursors are parameter lists, and those get one parameter per
			// line.
			if (!searchStringContain("@" + findToken(index) + "@", VAR_TYPES)
					&& (blockType[getLastNoBracketPosition(index)]
							.equalsIgnoreCase("Procedure Header")
							|| blockType[getLastNoBracketPosition(index)]
									.equalsIgnoreCase("Function Header")
							|| blockType[getLastNoBracketPosition(index)]
									.equalsIgnoreCase("Package Header")
							|| blockType[getLastNoBracketPosition(index)]
									.equalsIgnoreCase("Trigger Header") || blockType[getLastNoBracketPosition(index)]
								.equalsIgnoreCase("Cursor"))) {
				brNoNewline[bracketIndex[index]] = true;
				brIsOrderBy[bracketIndex[index]] = true;
				brHasBreak[bracketIndex[index]] = true;
			}
		}

		// Keeps the break after a "-" token when the next token has a positive emptyLineNum.
		// Requires index + 1 to be within the array.
		if ((values[index].equalsIgnoreCase("-")) && (emptyLineNum[index + 1] > 0)) {
			numLineBreakAfterCurToken = 1;
		}

		if (!isAsKeyword[index]) {
			// Reads values[index - 1], so index must be at least 1 here. A keyword after "set" is
			// treated as an assignment target and does not start a line.
			if ((searchStringContain("@" + values[index] + "@",
					OTHER_KEYWORDS) || values[index].startsWith("@"))
					&& !values[index - 1].equalsIgnoreCase("set")
					&& (emptyLineNum[index] > 0)) {
				recordMasterKeyword(values[index]);
				numLineBreakBeforeCurToken = 1;
			}
			// "/" or "Run" counts as a terminator only when it stands on its own line or is the
			// last token.
			if ((values[index].equals("/") || values[index]
					.equalsIgnoreCase("Run"))
					&& (emptyLineNum[index] > 0)
					&& ((emptyLineNum[index + 1] > 0) || (index == numberOfTokens))) {
				recordMasterKeyword(values[index]);
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
				closingIndentCount = 1;
			}
		}

		// Keyword 'before' and 'after' for trigger in PL/SQL
		if ((values[index].toLowerCase().startsWith("before") || values[index]
				.toLowerCase().startsWith("after"))
				&& (captureMatch(Pattern.compile(
						"^(before|after) +(update|insert|delete)",
						Pattern.CASE_INSENSITIVE), index, 0))) {
			isAlignmentAnchor[index] = true;
			numLineBreakBeforeCurToken = 1;
		}

		// Keyword 'referencing' for trigger in PL/SQL
		if ((values[index].toLowerCase().startsWith("referencing"))
				&& (captureMatch(
						Pattern.compile("^(referencing) +(new|old)",
								Pattern.CASE_INSENSITIVE), index, 0))) {
			isAlignmentAnchor[index] = true;
			numLineBreakBeforeCurToken = 1;
		}

		// Keyword 'for each row' for trigger in PL/SQL
		if (values[index].equalsIgnoreCase("for each row")) {
			isAlignmentAnchor[index] = true;
			numLineBreakBeforeCurToken = 1;
		}

		// Create or replace ...	
		if (values[index].equalsIgnoreCase("Create")) {
			recordMasterKeyword(values[index]);

			// Procedure header:
			if (match(Pattern
					.compile("^create +(or +replace +)?procedure +\\S+",
							Pattern.CASE_INSENSITIVE), index, 4)) {
				recordMasterKeyword("Procedure Header");
				currentBracket = 1;
				// To not set new line before keyword 'name'
				numLineBreakAfterCurToken = 0;
				followIndentDelta = 1;
				if (SPlineBreakBeforeHeader) {
					// A value of 2 leaves one empty line before the header.
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}

			// Trigger header:
			if (match(
					Pattern.compile("^create +(or +replace +)?trigger +\\S+",
							Pattern.CASE_INSENSITIVE), index, 4)) {
				recordMasterKeyword("Trigger Header");
				hasTrailingComma = Boolean.TRUE;
				numLineBreakBeforeCurToken = 1;
			}

			// Create Synonym
			if (match(Pattern.compile("^create +(or +replace +)?synonym +\\S+",
					Pattern.CASE_INSENSITIVE), index, 4)) {
				recordMasterKeyword("Create Synonym");
				numLineBreakBeforeCurToken = 1;
			}

			// Package header
			if (match(Pattern.compile(
					"^create +(or +replace +)?package +(body +)?(\\S+ +)?(IS|AS)",
					Pattern.CASE_INSENSITIVE), index, 6)) {
				// The pattern runs through IS/AS. The last word is dropped from the match so that
				// IS/AS stays a separate token for the is/as rule further down. For example,
				// "create or replace package body p is" keeps "create or replace package body p".
				matchedTokenCount--;
				matchedText = matchedText.substring(0,
						matchedText.lastIndexOf(" "));
				recordMasterKeyword("Package Header");
				// matchedTokenCount -1 because of for example 'package body my '
				// is seen now as keyword
				// The next word is part of the package name and not a keyword.
				if (matchedText.toLowerCase().contains("body")) {
					isDeclareBlock = true;
					isPackageSpec = false;
				} else {
					isDeclareBlock = false;
					isPackageSpec = true;
				}
				closingIndentCount = 1;
				numLineBreakAfterCurToken = 1;
				followIndentDelta = 1;
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
				// Unlike procedure and function headers, a package header opens no parameter
				// bracket.
				currentBracket = 0;
			}

			// Function header
			if (match(
					Pattern.compile(
							"^create +(or +replace +)?function +\\S+( *\\( *\\))?",
							Pattern.CASE_INSENSITIVE), index, 5)) {
				recordMasterKeyword("Function Header");
				numLineBreakAfterCurToken = 1;
				currentBracket = 1;
				followIndentDelta = 1;
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}
		}

		if (values[index].equalsIgnoreCase("Function")
				|| values[index].equalsIgnoreCase("Procedure")) {
			recordMasterKeyword(values[index] + " Header");
			currentBracket++;
			closingIndentCount = 1;
			followIndentDelta = 1;
			// After "Member", the header stays on the same line as that word.
			if (!lastValue.equalsIgnoreCase("Member")) {
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}
		}

		// Comma breaks apply only inside brackets flagged brIsOrderBy, which the bracket rules
		// above set.
		if (values[index].equals(",") && (brIsOrderBy[bracketIndex[index]])) {
			if (lineBreakAfterComma) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeComma) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("||")) {
			if (lineBreakAfterConcat) {
				numLineBreakAfterCurToken = 1;
			}
			if (lineBreakBeforeConcat) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("package")
				|| values[index].toLowerCase().startsWith("package.")) {
			recordMasterKeyword("Package Header");
			followIndentDelta = 1;
			closingIndentCount = 1;
			if (!lastValue.equalsIgnoreCase("Member")
					&& !getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				if (SPlineBreakBeforeHeader) {
					numLineBreakBeforeCurToken = 2;
				} else {
					numLineBreakBeforeCurToken = 1;
				}
			}
		}

		// END IF, END LOOP and END CASE close a block, so they must not open a new indent.
		if (values[index].equalsIgnoreCase("If")) {
			recordMasterKeyword(values[index]);
			if (!getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				// Only if not preceded by keyword END:
				followIndentDelta = 1;
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("loop")) {
			recordMasterKeyword(values[index]);
			if (!getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				// Only if not preceded by keyword END:
				followIndentDelta = 1;
				numLineBreakAfterCurToken = 1;
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("declare")) {
			recordMasterKeyword(values[index]);
			isAliasOpen = false;
			numLineBreakBeforeCurToken = 1;
			followIndentDelta = 1;
			numLineBreakAfterCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("return")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("exit")
				&& (match(Pattern.compile("^exit +when",
						Pattern.CASE_INSENSITIVE), index, 1))) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("begin")) {
			recordMasterKeyword(values[index]);
			followIndentDelta = 1;
			hasTrailingComma = Boolean.FALSE;
			if (isInHeaderBody || isAliasOpen) {
				isInHeaderBody = false;
				isAliasOpen = false;
				closingIndentCount = 1;
			}
			numLineBreakAfterCurToken = 1;
			numLineBreakBeforeCurToken = 1;
		}

		// Because && binds tighter than ||, a token "is" always enters this branch; only "as" must
		// also pass the cast, type-name and header block checks. The branch marks the start of a
		// header body, which a later "begin" closes.
		if (values[index].equalsIgnoreCase("is")
				|| values[index].equalsIgnoreCase("as")
				&& !beforeBr[bracketIndex[index]].equalsIgnoreCase("Cast")
				&& !searchStringContain(
						"@" + getNextNonEmptyToken(index) + "@", VAR_TYPES)
				&& (blockType[index].equalsIgnoreCase("Procedure Header")
						|| blockType[index].equalsIgnoreCase("Function Header")
						|| blockType[index].equalsIgnoreCase("Trigger Header") || blockType[index]
							.equalsIgnoreCase("Package Header"))) {
			isAlignmentAnchor[index] = true;
			isInHeaderBody = true;
			followIndentDelta = 1;
			closingIndentCount = 1;
			numLineBreakAfterCurToken = 1;
			numLineBreakBeforeCurToken = 0;
		}

		if (values[index].equalsIgnoreCase("Type")) {
			Pattern l_pattern = Pattern.compile(
					"^type +\\w+ +is +ref +cursor", Pattern.CASE_INSENSITIVE);
			if (captureTrimmedMatch(l_pattern, index, 4, "1")) {
				values[index] = matchedText;
				// The words merged into values[index] are cleared from the following tokens so
				// that they are not emitted twice.
				setTokenToNil(searchNextTokenPosAfterStartPos(index),
						(matchedTokenCount2 - 1));
				// -1 for word type
				int l_nbrOfTAlreadyMatched = (matchedTokenCount2 - 1);
				numLineBreakBeforeCurToken = 1;
				l_pattern = Pattern.compile(
						"^type +\\w+ +is +ref +cursor +return +\\w+",
						Pattern.CASE_INSENSITIVE);
				if (captureTrimmedMatch(l_pattern, index, 2, "1")) {
					values[index] = matchedText;
					// Tokens already cleared by the first merge are subtracted so that only the
					// "return <name>" words are cleared.
					setTokenToNil(searchNextTokenPosAfterStartPos(index),
							(matchedTokenCount2 - l_nbrOfTAlreadyMatched - 1));
				}
				recordMasterKeyword(values[index]);
			}
		}

		// After a ref cursor merge, values[index] no longer equals "Type", so this rule applies
		// only to other type declarations. It must stay after the merge above.
		if (values[index].equalsIgnoreCase("Type")) {
			recordMasterKeyword(values[index]);
			closingIndentCount = 1;
		}

		if (values[index].equalsIgnoreCase("Cursor")) {
			recordMasterKeyword(values[index]);
			// Only the "cursor <name> is" declaration form starts on a new line.
			if (match(Pattern.compile("^cursor +\\w+ +is",
					Pattern.CASE_INSENSITIVE), index, 2)) {
				numLineBreakBeforeCurToken = 1;
			} else {
				numLineBreakBeforeCurToken = 0;
			}
			isBlockEnd = true;
			followIndentDelta = 1;
			numLineBreakAfterCurToken = 0;
		}

		if (values[index].equalsIgnoreCase("Exception")
				&& (!isSemikolon(getNextNonEmptyToken(index)))) {
			recordMasterKeyword(values[index]);
			followIndentDelta = 1;
			closingIndentCount = 1;
			numLineBreakAfterCurToken = 1;
			numLineBreakBeforeCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("end")) {
			recordMasterKeyword(values[index]);
			closingIndentCount = 1;
			numLineBreakBeforeCurToken = 1;
		}

		// Case
		if (values[index].equalsIgnoreCase("case")) {
			recordMasterKeyword(values[index]);
			if (!getPrevNonCommentToken(index).equalsIgnoreCase("end")) {
				// Only if not preceded by keyword END:
				followIndentDelta = 1;
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("when")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
			// Unboxing fails with an exception if hasTrailingComma is still null, so it must be
			// set before any "when" token. TRUE, set by a trigger header, keeps a trigger WHEN
			// clause from opening an indent. "begin" sets it back to FALSE.
			if (!hasTrailingComma) {
				followIndentDelta = 1;
				closingIndentCount = 1;
			}
		}

		if (values[index].equalsIgnoreCase("For")) {
			recordMasterKeyword(values[index]);
		}

		if (values[index].equalsIgnoreCase("then")) {
			recordMasterKeyword(values[index]);
			numLineBreakAfterCurToken = 1;
		}

		if (values[index].equalsIgnoreCase("in")) {
			isAlignmentAnchor[index] = true;
		}

		if (values[index].equalsIgnoreCase("else")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 1;
			followIndentDelta = 1;
			closingIndentCount = 1;
		}

		if (values[index].equalsIgnoreCase("elseif")
				|| values[index].equalsIgnoreCase("elsif")) {
			recordMasterKeyword(values[index]);
			numLineBreakBeforeCurToken = 1;
			numLineBreakAfterCurToken = 0;
			followIndentDelta = 1;
			closingIndentCount = 1;
		}

		if (values[index].equalsIgnoreCase("or")) {
			if (SPlineBreakAfterAND) {
				numLineBreakAfterCurToken = 1;
			}
			if (SPlineBreakBeforeAND) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (values[index].equalsIgnoreCase("and")) {
			if (SPlineBreakAfterAND) {
				numLineBreakAfterCurToken = 1;
			}
			if (SPlineBreakBeforeAND) {
				numLineBreakBeforeCurToken = 1;
			}
		}

		if (isSemikolon(values[index])) {
			recordMasterKeyword(values[index]);
			// reset block type for semicolon
			blockType[index] = "";
			// The reset follows recordMasterKeyword, so this position always ends with an empty
			// block type.
			numLineBreakAfterCurToken = 1;
		}

	}

	private void applyIndentRules() {
		if (!isAsKeyword[index]) {
			// Restores the join indent saved when this bracket was opened.
			if (values[index].equals(")") && (brIsWhere[bracketIndex[index]])) {
				JoinIndent = brChildCount[bracketIndex[index]];
			}

			// open bracket in SQL
			if (values[index].equals("(")) {
				if (beforeBr[bracketIndex[index]].equalsIgnoreCase("decode")) {
					followIndentDelta = 1;
				}

				if ((brIsOn[bracketIndex[index]])
						&& !isSelect(getNextNoBracketNoComment(index))) {
					followIndentDelta = 1;
				}

				if ((isInsertBracket[bracketIndex[index]])
						&& !isSelect(getNextNoBracketNoComment(index))
						&& indentInsertBracket) {
					followIndentDelta = 1;
				}

				if (blockHasLiteral[bracketIndex[index]]) {
					followIndentDelta = 1;
				}

				if (brIsJoin[bracketIndex[index]] && indentAfterSubSelectBr) {
					followIndentDelta = 1;
				}

				// alignedFlags decides which option controls FROM brackets: indentAfterConditionBr
				// when set, SPindentConditionBr otherwise.
				if ((alignedFlags[index]) && (brIsFrom[bracketIndex[index]])
						&& indentAfterConditionBr) {
					followIndentDelta = 1;
				}
				if ((!alignedFlags[index]) && (brIsFrom[bracketIndex[index]])
						&& SPindentConditionBr) {
					followIndentDelta = 1;
				}
				if ((!alignedFlags[index]) && (brNoNewline[bracketIndex[index]])
						&& SPindentParmBracket) {
					followIndentDelta = 1;
				}

				if (brIsWhere[bracketIndex[index]]) {
					if (indentCaseBracket) {
						followIndentDelta = 1;
					}
					// Not applied after a comma, where a line break is handled by the comma rules.
					if (lineBreakBeforeOpenCaseBracket
							&& !findToken(index).equals(",")) {
						breakSpaces = 1;
						brChildCount[bracketIndex[index]] = breakSpaces;
					}
				}
			}

			if (isSQLMasterKeyword[index]) {
				if (doubleIndentionMasterKeyword) {
					// The option makes clauses under a master keyword indent two levels instead of
					// one.
					followIndentDelta = 2;

				} else {
					followIndentDelta = 1;
				}
			}
		}

		// With join indenting on, the join keyword keeps its indent instead of closing one.
		if (isBlockBreakBefore[index] && !setIndentJoin) {
			closingIndentCount = 1;
		}

		if (isAliasToken[index]) {
			if (setIndentJoin
					&& (!values[index].equals(")") || !brIsJoin[bracketIndex[index]])) {
				JoinIndent = 1;
			}
			if (setIndentJoinOn) {
				// Each aligned keyword in an ON condition adds one level to the join indent.
				if ((isAlignedKeyword[index])) {
					JoinIndent++;
				}
			}
		}
	}

}
