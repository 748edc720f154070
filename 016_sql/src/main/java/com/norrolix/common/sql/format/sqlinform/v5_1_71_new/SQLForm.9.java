package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

/**
 * Formatting state for one pass. Per-token arrays are indexed by token position (index), and
 * per-line arrays by currentLineNbr. lineTab and lineBreakCounts are grown once currentLineNbr
 * reaches tokenCapacity.
 */
public class SQLForm {
	
	//capacity of the line arrays
		int tokenCapacity = 200;

		short[] indentLevels;
		short[] tokenOffsets;
		
		short[] blockIndentFloor;

		
		//complete output sql statement
		StringBuilder output;
		
		boolean hasPendingLineBreak;
		
		// String array of all tokens
		String[] values;
		
		
		boolean[] isEndKeyword; 
		boolean[] alignedFlags; 
		boolean[] isGroupByEnd; 
		boolean[] isOnKeyword; 
		
		boolean[] concatOperand; 
		
		boolean[] inCase; 

		boolean[] inDoubleQuote; 

		boolean[] isComment; 

		boolean[] isLineCommentCandidate; 

		boolean[] inLiteral; 

		boolean[] isAsKeyword; 

		boolean[] blockCommentFlag; 

		boolean[] atLineStart; 

		boolean[] isOnClause; 

		boolean[] isExistsKeyword; 

		boolean[] visited; 


		// flag for token is keyword
		boolean[] isReservedWord; 

		boolean[] blockEnd; 

		boolean[] isAlterKeyword; 
		boolean[] isAliasCandidate; 

		//  index of the block for a token
		int[] bracketIndex; 
		//  indent level of a token
		short[] tokenIndentLevels; 

		//mark token to keep going on on the same line
		boolean[] noLineBreak; 

		//  mark master keywords
		boolean[] isSQLMasterKeyword; 
		
		byte[] tokenCharClasses;  

		//   number of spaces before a token
		int[] spacesBeforeCurToken;  


		//  number of empty lines before a token
		short[] emptyLineNum; 
		
		  //number of line breaks before a token
		short[] lineBreaksBeforeCurToken;  
		boolean[] brIsJoin;
		boolean[] brNoNewline; 
		boolean[] brIsOrderBy; 
		boolean[] blockHasLiteral; 

		//  starting index of each BR
		int[] brOpenIndex; 
		//token before the opening BR
		String[] beforeBr; 
		//token after the opening BR
		String[] afterBr; 
		
		 //current line number
	    int currentLineNbr;
	    
		//  indent level for each line
		short[] lineTab = new short[tokenCapacity];
		short[] lineBreakCounts = new short[tokenCapacity];
		

		// last token
		String lastValue;

		//Next token
		String nextToken; 
	   
		int currentIndex;

		String currentLine;
		
		//current position of index
		int index;
		
		//number of all tokens
		int numberOfTokens;
		
		
		/* 数据类型 */
		String VAR_TYPES = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";

		
		String JOIN_KEYWORDS = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
		
		String MASTER_KEYWORDS =
			"@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by@when matched@when not matched@using@";



		short baseIndent; 

		short alignDepth; 

		short groupDepth; 
		
		//number of Line Breaks before next Token
		short numLineBreakBeforeCurToken; 
		
		//  start column of the current line
		int baseColumn;  
		short commaCount; 
		
		String LINE_SEPARATOR_2;
		
		//  number of replaced host variables
		int depthCounter;  
		
		//  number of literals with replaced single quotes
		int maxBracketDepth;  

		//   default SEMIKOLON
		 String SEMIKOLON =";";
		  
		boolean isTableName; 

		boolean isColumnName; 

		
		boolean camelCaseIdentifiers;
		boolean keywordUpperCase;

		boolean isUppercaseNext;

		boolean keywordLowerCase;

		boolean isLowercaseNext;

		boolean isInsideString;

		
		
		boolean lineBreakBeforeComma; 
		boolean lineBreakAfterComma;

		
		boolean isAndOrAligned;

		boolean lineBreakAfterConcat ; 

 
		
		//  true if SQL statement on one line
		boolean oneLineSQL;
	    //maximum line length after formatting
		int lineLength; 

		//number of commas
		int numberCommas;

		String lowerUpperCaseKeywords;
		String variableTypes ;

		
		boolean indentAfterSubSelectBr;

		
		boolean lineBreakAfterSubSelectBr;

		
		boolean doubleIndentionMasterKeyword; 

		
		boolean andOrIndention; 
		boolean lineBreakCase;
		boolean lineBreakCaseThen;
		boolean lineBreakCaseWhen;
		boolean lineBreakCaseElse;
		
		boolean lineBreakJoin;
		
		
		//alignment section
		
		// alignment equal
		 boolean alignmentEqual; 
		// alignment operator
		boolean alignmentOperator; 
		// alignment AS
		 boolean alignmentAs;
		//  alignment comma
		boolean alignmentComma; 
		//  alignment comment
		 boolean alignmentComment;
		//alignment concat
		boolean alignmentConcat;
		//  alignment declaration
		boolean alignmentDeclaration;
		// alignment association operator
		boolean alignmentAssociationOperator;  
		boolean SPalignmentEqual; 
		boolean SPalignmentAssignment; 
		//alignment keyword
		boolean alignmentKeyword;  
		
		//common formatting feature
		 boolean replaceComment;

		 boolean replaceSingleQuote;

		 boolean setIndentJoin; 

		 boolean keepEmptyLines ;  
		 boolean keep2EmptyLines;

		// alignment tab stop
		 
		 boolean alignmentAsPosition;  
		 int alignmentAsPositionValue;  
		 
		 boolean replaceHostVariable;
		 
		 boolean commentHostVariable;
		 
		//stored procedures specific
		 boolean isSpacesPerLevelDynamic ;  
		 boolean SPlineBreakAfterParmBracket; 
		 boolean SPindentParmBracket;

		 
		boolean lineBreakBeforeOpenCaseBracket;
		boolean lineBreakAfterOpenCaseBracket;
		boolean indentCaseBracket;
		
		 boolean leftAlignParaComment; 
		 
		 boolean isRightAlignedComma;
		 

		private void adjustSpacesBeforeClause() {
			if (oneLineSQL && atLineStart[index] && values[index].equalsIgnoreCase("From")) {

				// In one-line mode, the token after a line-leading FROM gets one more space.
				spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] =
					(int) (spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)] + 1);
			}

			// Eliminate space before a line breaking Token
			if ((!blockCommentFlag[index] || blockCommentFlag[index] && leftAlignParaComment) && numLineBreakBeforeCurToken > 0) {
				// After a line break the indent comes from the line tab, so leading spaces are
				// dropped. Block comments keep theirs unless leftAlignParaComment is set.
				spacesBeforeCurToken[index] = 0;
			}

			if (atLineStart[index]
				&& ((!isAsKeyword[index]) || (isAsKeyword[index] && isAlterKeyword[index]) || blockEnd[index])
				&& (values[findLastPosition(index)].equals(",")) && lineBreakBeforeComma
				&& brIsOrderBy[bracketIndex[index]] && isRightAlignedComma) {

				// Guarantees at least one space before the token in this right-aligned comma
				// layout.
				spacesBeforeCurToken[index] = Math.max(1, spacesBeforeCurToken[index]);
			}
		}

		private void applyExtraIndentation() {
			// Insert additional spaces

			int l_extraSpacesCnt = 0;
			
			if (atLineStart[index] && !isOnClause[index] && !isComment[index] && !oneLineSQL
				&& (numLineBreakBeforeCurToken == 0))  
			{ 
				if (values[index].equalsIgnoreCase("case") && findToken(index).equals("(") && lineBreakBeforeOpenCaseBracket && !lineBreakAfterOpenCaseBracket && indentCaseBracket) {
					l_extraSpacesCnt = groupDepth - spacesBeforeCurToken[index] - 1;
				}
				  
				if ((isSelect(values[index]) || (isSQLMasterKeyword[index]
					&& values[index].toLowerCase().startsWith("select")))
					&& findToken(index).equals("(")
					&& !lineBreakAfterSubSelectBr && indentAfterSubSelectBr) { // Indent for subselect
																						// after line break

					if (alignmentKeyword) {
						// Example with keyword alignment: groupDepth 7 and "select" give 7 + 7 - 6
						// - 2 = 6 extra spaces.
						l_extraSpacesCnt = groupDepth + groupDepth - values[index].length() - 2;
					} else {
						l_extraSpacesCnt = groupDepth - spacesBeforeCurToken[index] - 1;
					}
				}
				
				// Insert spaces before AND / OR when they get no second indentation
				if ((nextToken.equalsIgnoreCase("AND") || nextToken.equalsIgnoreCase("OR"))
					&& !(andOrIndention)
					&& isAndOrAligned) {

					// With groupDepth 7, "AND" gets 7 - 3 - 1 = 3 spaces and "OR" gets 7 - 2 - 1 =
					// 4, so both keywords end in the same column.
					l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 1);
				}
				
				// Insert additional spaces after line break
				if (noLineBreak[currentIndex]) {
					// Keywords are wrapped in "@" to match the "@"-delimited form of
					// MASTER_KEYWORDS and JOIN_KEYWORDS.
					if ((searchStringContain("@" + nextToken + "@", MASTER_KEYWORDS)
									&& (!nextToken.equalsIgnoreCase("on")))
									|| (nextToken.equalsIgnoreCase("on") && isExistsKeyword[currentIndex] && lineBreakJoin)
						|| (nextToken.equalsIgnoreCase("fetch"))
						|| (!setIndentJoin && searchStringContain("@" + nextToken + "@", JOIN_KEYWORDS))
						|| (nextToken.equalsIgnoreCase("set")
							&& isUpdate(afterBr[bracketIndex[index]]))
						|| nextToken.equalsIgnoreCase("into")) {

						// Inside a join bracket with dynamic spacing, the indent comes from the
						// token's level offset rather than from groupDepth.
						if (values[index].equals("(") && brIsJoin[bracketIndex[index]]
							&& (isSpacesPerLevelDynamic)) { // Indent for depth independent of width of String
																// preceding line
							l_extraSpacesCnt = (alignmentKeyword ? 0 : (short) (tokenOffsets[tokenIndentLevels[(int) currentIndex]] + 1)
								- nextToken.length() - 1);
						} else {
							l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 1);
						}
					}

					if ((nextToken.equalsIgnoreCase("case") && lineBreakCase)
						|| nextToken.equalsIgnoreCase("when") && lineBreakCase && lineBreakCaseWhen
						|| nextToken.equalsIgnoreCase("then") && lineBreakCase && lineBreakCaseThen
						|| nextToken.equalsIgnoreCase("else") && lineBreakCase && lineBreakCaseElse) {
						l_extraSpacesCnt = groupDepth - nextToken.length() - 1;
					}

					if (isSelect(nextToken)) {

						if (currentLine.equalsIgnoreCase("(") && !lineBreakAfterSubSelectBr) {
							// One column less than the other branch because the "(" already
							// occupies a column.
							l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 2);
						} else {
							l_extraSpacesCnt = (alignmentKeyword ? 0 : groupDepth - nextToken.length() - 1);
						}

						if (doubleIndentionMasterKeyword) {
							 
							// A full groupDepth is added on top of the usual offset. The offset is
							// floored at 0 first, so a negative value cannot cancel part of the
							// doubling.
							l_extraSpacesCnt = Math.max(l_extraSpacesCnt, 0) + groupDepth;
						}
					}
				} 
			}
			
			if (!atLineStart[index] && !isComment[index] && !oneLineSQL && brNoNewline[bracketIndex[index]]
				&& !lineBreakBeforeComma
				&& lineBreakAfterComma) { 

				if (getPrevNonCommentToken(index).equals("(")) {
					if (SPlineBreakAfterParmBracket) {
						if (SPindentParmBracket) {
							l_extraSpacesCnt = 0;
						} else {
							// Puts the first parameter at two spaces in total once the extra count
							// is added below. If it already has more than two spaces, the negative
							// result is clamped and nothing is added.
							l_extraSpacesCnt = 2 - spacesBeforeCurToken[index];
						}
					} else {
						if (SPindentParmBracket) {
							l_extraSpacesCnt = groupDepth - spacesBeforeCurToken[index] - 1;
						} else {
							l_extraSpacesCnt = 0; 
						}
					}
				}

				// Case Line break after comma
				if (getPrevNonCommentToken(index).equals(",") && !SPindentParmBracket) {
					 
					if (SPlineBreakAfterParmBracket) {
						l_extraSpacesCnt = 2;
					} else { 
						// Aligns the parameter with the token after the bracket's opening
						// position, one space further right than that token's leading spaces.
						int l_brTCnt = brOpenIndex[bracketIndex[index]];
						short l_nbrofPrecBlanks = (short) spacesBeforeCurToken[searchNextTokenPosAfterStartPos(l_brTCnt)];
						l_extraSpacesCnt = (short) (l_nbrofPrecBlanks + 1); 
					}
				}
			}

			// The subtractions above can go negative, for example groupDepth 3 minus a six-letter
			// keyword minus 1. Clamping means this step only ever adds spaces.
			if (l_extraSpacesCnt < (short) 0) {
				l_extraSpacesCnt = 0;
			}

			spacesBeforeCurToken[index] = spacesBeforeCurToken[index] + l_extraSpacesCnt;
		}

		private void breakLongLine() {
			
			 
			// Projected line length if the token stays on this line. Example: baseColumn 10, a
			// six-character token, 1 space and a two-character separator give 19.
			int l_lineLengthNew = baseColumn + values[index].length() + spacesBeforeCurToken[index]
				+ LINE_SEPARATOR_2.length();

			// An opening bracket is measured together with the token after it, so "(" is not left
			// alone at a line end.
			if (values[index].equals("(")) {
				l_lineLengthNew += getNextNonEmptyToken(index).length()
					+ spacesBeforeCurToken[searchNextTokenPosAfterStartPos(index)];
			}

			// XL Line Length
			int xl_lineLengthNew = l_lineLengthNew;

			// For a function call the whole argument list is measured up to the first ")". That
			// longer length replaces the plain one only when it exceeds lineLength.
			if (replaceComment && searchStringContain(values[index], FUNCTIONS)
				&& getNextNonEmptyToken(index).equals("(")) {
				// Tokens are read up to and including numberOfTokens, so values must hold at least
				// numberOfTokens + 1 entries. The closing ")" is the last token added before the
				// loop stops.
				for (int i = index + 1; i <= numberOfTokens; i++) {
					if (values[i - 1].equals(")")) {
						break;
					}
					xl_lineLengthNew = xl_lineLengthNew + values[i].length() + spacesBeforeCurToken[i];
				}
				if (xl_lineLengthNew > lineLength) {

					l_lineLengthNew = xl_lineLengthNew;
				}
			}

			// Over the limit, at least one line break is forced and leading spaces are dropped. A
			// break count already above 1 is kept.
			if (l_lineLengthNew > lineLength && !oneLineSQL) {

				if (numLineBreakBeforeCurToken == 0) {
					numLineBreakBeforeCurToken = 1;
				}

				spacesBeforeCurToken[index] = 0;

				// A line-comment candidate moved to its own line gets a "--" prefix, unless it
				// already starts with one.
				if (isLineCommentCandidate[index] && !values[index].startsWith("--")) {
					values[index] = "-- " + values[index];
				}
			}
		}
		private void computeLineBreaks() {
			lineBreaksBeforeCurToken[index] = numLineBreakBeforeCurToken;

			// With keepEmptyLines, a source run of more than one empty line replaces the planned
			// break count when larger. Example: 3 empty lines against 1 planned break gives 3.
			if (keepEmptyLines && numLineBreakBeforeCurToken > 0 && emptyLineNum[index] > 1
				&& emptyLineNum[index] > lineBreaksBeforeCurToken[index]) {
				lineBreaksBeforeCurToken[index] = emptyLineNum[index];
			}

			// keep2EmptyLines applies only when keepEmptyLines is off, and turns the same kind of
			// run into exactly 2 breaks.
			if (!keepEmptyLines && keep2EmptyLines && numLineBreakBeforeCurToken > 0
				&& emptyLineNum[index] > 1 && emptyLineNum[index] > lineBreaksBeforeCurToken[index]) {
				lineBreaksBeforeCurToken[index] = 2;
			}
		}
		
		private void addLineBreaks() {
			
			// One pass per line break. Each pass starts a new line and resets the per-line comma
			// count used for comma alignment.
			for (short j = 1; j <= lineBreaksBeforeCurToken[index]; j++) {
				commaCount = 0;
				currentLineNbr++;

			
				// The arrays must grow before lineBreakCounts and lineTab are written at
				// currentLineNbr. Otherwise the write fails once the line number reaches
				// tokenCapacity.
				if (currentLineNbr >= tokenCapacity) {
					growLineArrays();
				}

				// A negative baseIndent is floored at 0, and the tab is that value plus
				// alignDepth, also floored at 0. Example: baseIndent 4 with alignDepth -6 gives 4
				// - 6 = -2, so the tab is 0.
				lineBreakCounts[currentLineNbr] = (short) (baseIndent < (short) 0 ? (short) 0 : baseIndent);
				lineTab[currentLineNbr] = (short) (lineBreakCounts[currentLineNbr] + alignDepth < (short) 0 ? (short) 0
					: lineBreakCounts[currentLineNbr] + alignDepth);
				// The new line's start column feeds the line-length check in breakLongLine and the
				// fixed AS position.
				baseColumn = lineTab[currentLineNbr];

				
			}
		}
		
		private void alignKeywordsAndOperators() {
			
			
			if (alignmentEqual && atLineStart[index] && !isAsKeyword[index] && !oneLineSQL && !isOnClause[index]
				&& (values[index].equalsIgnoreCase("=") || values[index].equalsIgnoreCase(">") || values[index].equalsIgnoreCase("<")
				|| values[index].equalsIgnoreCase("<=") || values[index].equalsIgnoreCase(">=") || values[index].equalsIgnoreCase(":=")
				|| values[index].equalsIgnoreCase("!=") || values[index].equalsIgnoreCase("<>") || values[index].equalsIgnoreCase("=*")
				|| values[index].equalsIgnoreCase("=:") || values[index].equalsIgnoreCase("*=") || values[index].equalsIgnoreCase("==")
				|| values[index].equalsIgnoreCase("is null") || values[index].equalsIgnoreCase("is not null")
				|| values[index].equalsIgnoreCase("like") || values[index].equalsIgnoreCase("not like"))) {

				alignToken(index, 1, "R", "N");
			}

			if (SPalignmentEqual && !isAsKeyword[index] && !atLineStart[index] && (values[index].equalsIgnoreCase("=")
				|| values[index].equalsIgnoreCase(">") || values[index].equalsIgnoreCase("<") || values[index].equalsIgnoreCase("<=")
				|| values[index].equalsIgnoreCase(">=") || values[index].equalsIgnoreCase("!=") || values[index].equalsIgnoreCase("<>")
				|| values[index].equalsIgnoreCase("=*") || values[index].equalsIgnoreCase("=:") || values[index].equalsIgnoreCase("*=")
				|| values[index].equalsIgnoreCase("=="))) {
				alignToken(index, 1, "R", "N");
			}

			if (alignmentAs && atLineStart[index] && !isAsKeyword[index]
				&& (lineBreakBeforeComma || lineBreakAfterComma) && !isOnClause[index] && !oneLineSQL
				&& ((values[index].equalsIgnoreCase("AS") && !beforeBr[bracketIndex[index]].equalsIgnoreCase("Cast"))
					|| (isAliasCandidate[index] && !findToken(index).equalsIgnoreCase("AS")))) {

				if (alignmentAsPosition) {
					// Pads the token out to the fixed AS column. Example: position 40, baseColumn
					// 10 and 5 spaces add 25; a token already past the column gets nothing.
					int l_missingAlignSpaces = alignmentAsPositionValue - baseColumn - spacesBeforeCurToken[index];
					if (l_missingAlignSpaces > (short) 0) {
						spacesBeforeCurToken[index] = (short) (spacesBeforeCurToken[index] + l_missingAlignSpaces);
					}
				}

			
				alignToken(index, 2, "L", "N");
			}

			if (alignmentAs && !isAsKeyword[index] && (lineBreakBeforeComma || lineBreakAfterComma)
				&& !isOnClause[index] && !oneLineSQL && (isAliasCandidate[index])) {
				alignToken(index, 16, "L", "Y");
			}

			if (alignmentDeclaration && !isAsKeyword[index] && (searchStringContain(
				"@" + values[index] + "@",
				VAR_TYPES) || (values[index].equalsIgnoreCase("Exception")
				&& isSemikolon(getNextNonEmptyToken(index))))
				&& ((!atLineStart[index] && !lastValue.equalsIgnoreCase("in") && !lastValue.equalsIgnoreCase("out")
					&& !lastValue.equalsIgnoreCase("inout"))
					|| (atLineStart[index] && !oneLineSQL && !isOnClause[index]))) {
				alignToken(index, 3, "L", "N");
			}

			if (alignmentComment && !blockCommentFlag[index] && lineBreaksBeforeCurToken[index] == 0
				&& isAlterKeyword[index] && emptyLineNum[index] == 0 && isAlterKeyword[index]) {
				alignToken(index, 4, "R", "Y");
			}

			if (alignmentOperator && !isAsKeyword[index]
				&& (!atLineStart[index] || (atLineStart[index] && !oneLineSQL && !isOnClause[index]))
				&& (values[index].equalsIgnoreCase("+") || values[index].equalsIgnoreCase("-")
					|| values[index].equalsIgnoreCase("*") || values[index].equalsIgnoreCase("**")
					|| values[index].equalsIgnoreCase("/") || values[index].equalsIgnoreCase("in"))) {
				alignToken(index, 5, "R", "N");
			}

			if (alignmentAssociationOperator && !atLineStart[index] && !isAsKeyword[index]
				&& brIsOrderBy[bracketIndex[index]] && values[index].equalsIgnoreCase("=>")) {
				alignToken(index, 6, "L", "N");
			}

			if (SPalignmentAssignment && !isAsKeyword[index] && !atLineStart[index] && (values[index].equalsIgnoreCase(":=")
				|| values[index].equalsIgnoreCase("=*") || values[index].equalsIgnoreCase("=:") || values[index].equalsIgnoreCase("*=")
				|| values[index].equalsIgnoreCase("=="))) {
				alignToken(index, 7, "R", "N");
			}

			if (alignmentDeclaration && !isAsKeyword[index] && blockHasLiteral[bracketIndex[index]]
				&& values[index].equalsIgnoreCase("PATH") && atLineStart[index] && !oneLineSQL
				&& !isOnClause[index]) {
				alignToken(index, 8, "L", "N");
			}

			if (values[index].equalsIgnoreCase("||") && !isAsKeyword[index] && alignmentConcat
				&& lineBreakAfterConcat) {

				alignToken(index, 10, "R", "Y");
			}

			if (values[index].equalsIgnoreCase("ON") && isExistsKeyword[index] && !isAsKeyword[index]
				&& !lineBreakJoin) {
				alignToken(index, 11, "R", "Y");
			}

			// Commas inside a decode(...) bracket are never aligned. Only the first four commas on
			// a line get alignment slots 12 to 15, and slots 13 to 15 also need numberCommas above
			// 1.
			if (values[index].equalsIgnoreCase(",")
				&& !beforeBr[bracketIndex[index]].equalsIgnoreCase("decode")) {
				if (commaCount == 1 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !hasPendingLineBreak) {
					alignToken(index, 12, "R", "Y");
				}

				if (commaCount == 2 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !hasPendingLineBreak && numberCommas > (short) 1) {
					alignToken(index, 13, "R", "Y");
				}

				if (commaCount == 3 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !hasPendingLineBreak && numberCommas > (short) 1) {
					alignToken(index, 14, "R", "Y");
				}

				if (commaCount == 4 && !isAsKeyword[index] && alignmentComma && brIsOrderBy[bracketIndex[index]]
					&& !hasPendingLineBreak && numberCommas > (short) 1) {
					alignToken(index, 15, "R", "Y");
				}
			}
		}
		
		private void applyCaseConversion() {

			if (replaceSingleQuote && inLiteral[index]) {

				// Doubles single quotes inside literal tokens, for example it's becomes it''s. The
				// counter below counts changed tokens, not quotes.
				values[index] = values[index].replace("'", "''");
				maxBracketDepth++;
			}

			// Tokens starting with ":" become "?", optionally keeping the original name in a
			// trailing block comment. depthCounter counts each replacement.
			if (replaceHostVariable && !isComment[index] && values[index].startsWith(":")) {

				depthCounter++;

				if (commentHostVariable) {
					values[index] = "? /* " + values[index] + " */";
				} else {
					values[index] = "?";
				}
			}

			// The case steps run in sequence, so a later one overrides an earlier one. Example:
			// with keywordUpperCase and keywordLowerCase both set, keywords end up lower case.
			if (!isAsKeyword[index]) {
				if (isLowercaseNext) {
					values[index] = values[index].toUpperCase();
				}

				if (isInsideString) {
					values[index] = values[index].toLowerCase();
				}

				if (keywordUpperCase)
					if (visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes)) {

						// Change keyword to upper case
						values[index] = values[index].toUpperCase();
					}

				if (keywordLowerCase)
					if (visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes)) {

						// Change keyword to lower case
						values[index] = values[index].toLowerCase();
					}

				if (isUppercaseNext) {
					if (visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes)) {

						// Change keyword to upper case
						values[index] = values[index].toUpperCase();
					} else {
						values[index] = values[index].toLowerCase();
					}
				}

				// The identifier rules below apply only to tokens that fail the keyword test used
				// in the steps above.
				if (isTableName) {
					if (!(visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes))) {

						// Change identifier to upper case
						values[index] = values[index].toUpperCase();
					}
				}

				if (isColumnName) {
					if (!(visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes))) {

						// Change identifier to lower case
						values[index] = values[index].toLowerCase();
					}
				}

				if (camelCaseIdentifiers) {
					if (!(visited[index] || isReservedWord[index]
						|| searchStringContain("@" + values[index] + "@", lowerUpperCaseKeywords)
						|| searchStringContain("@" + values[index] + "@", variableTypes))) {

						// Split after '.' and '_' and capitalize each part
						String regex = "(?<=[._])";
						// The lookbehind splits after each "." or "_" and keeps the delimiter.
						// Example: my_table.col_name becomes "my_", "table.", "col_", "name",
						// giving My_Table.Col_Name.
						String[] splitTokens = values[index].split(regex);

						StringBuilder camelCaseString = new StringBuilder();
						for (String tt : splitTokens) {
							// Empty parts are skipped, so substring(0, 1) is never called on an
							// empty string.
							if (tt.length() > 0) {
								String output = tt.substring(0, 1).toUpperCase() + tt.substring(1).toLowerCase();
								camelCaseString.append(output);
							}
						}

						values[index] = camelCaseString.toString();
					}
				}
			}
		}
		
		private void markAsLiteral() {
			
			tokenCharClasses[index] = 4;
		}

		private void addToOutput() {
			
			output.append(values[index]);
		}
		
		
		/**
		 * The match ignores case against SEMIKOLON. A null value throws NullPointerException.
		 */
		private Boolean isSemikolon(String value) {
			if (value.equalsIgnoreCase(SEMIKOLON)) {
				return Boolean.TRUE;
			}
			return Boolean.FALSE;
		}
}
