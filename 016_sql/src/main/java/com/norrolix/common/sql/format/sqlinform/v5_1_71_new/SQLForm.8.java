package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.BracketSpace;
import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.CommaSpace;
import com.norrolix.common.sql.format.sqlinform.v5_1_71_new.enums.EqualSpace;

/**
 * Formatter state: per-token arrays are indexed by token position, bracket arrays by
 * bracketIndex[index]; the methods shown act on the token at index.
 */
public class SQLForm
{
	boolean lineBreakBeforeConcat = false;
	boolean lineBreakAfterConcat = false;
	boolean keepEmptyLines = false;

	String[]  values;                                                           // token values
	short[]   indentLevels;
	short[]   tokenOffsets;
	short[]   blockIndentFloor;                                                 // indentation level at which the block starts
	int[]     bracketIndex;                                                     // index for bracket array corresponding to a certain level
	String[]  afterBr;                                                          // token after the bracket
	short[]   tokenIndentLevels;                                                // index into blockIndentFloor for the token
	short     baseIndent;                                                       // indentation level
	short     alignDepth;                                                       // alignment in current token
	short     savedIndent;                                                      // saved base indentation level
	short     breakSpaces;                                                      // indent steps added after current token
	short     closingIndentCount;                                               // indent steps removed after current token
	short     groupDepth;                                                       // width of one indent step
	int       index;                                                            // index of current program word
	boolean[] endsStatement;                                                    // end of statement detected
	boolean[] blockEnd;
	boolean   isSuppressSpaces = false;                                         // reduce multiple spaces before a token to one
	int       baseColumn;                                                       // current output column

	boolean[] skipLineBreak;
	boolean[] noLineBreak;                                                      // line break to skip just after the current token
	boolean[] commentEnd;                                                       // indicate if token before is a comment
	boolean[] commentLineEnd;                                                   // indicate if token before is a line comment
	boolean[] doubleQuoteEnd;
	boolean[] blockCommentEnd;                                                  // indicate if token before is a block comment
	boolean[] isNoBreakToken;
	boolean[] isAsKeyword;                                                      // indicate if token is preceded by AS keyword
	boolean[] commentToken;
	boolean[] isBlockOpen;
	boolean[] isLineBreakExempt;                                                // keep original line break before the token
	boolean[] isBlockBreakBefore;
	boolean[] inJoinClause;
	boolean[] isCommaSeparatedList;
	boolean[] isAlignmentAnchor;                                                // token whose base level is saved

	short[] indentation;                                                        // indent spaces from start of current line
	short[] emptyLineNum;                                                       // number of empty lines before current token
	short[] brFirstToken;                                                       // indent spaces of the token at the open bracket
	short[] brClosingIndent;                                                    // base indentation at the open bracket
	short[] brBaseIndent;                                                       // base indentation restored at the closing bracket
	short[] brLastToken;
	boolean[] inBracket;

	//bracket info
	boolean[] brHasBreak;                                                       // indicate if bracket is needed to be breaked
	boolean[] brAlignToBracket;                                                 // align following lines just after the open bracket
	boolean[] brIsJoin;
	boolean[] brIsFrom;
	boolean[] brIsOn;
	boolean[] brIsWhere;
	boolean[] brIsOrderBy;
	boolean[] blockHasLiteral;
	boolean[] brNoNewline;                                                      // bracket is used only to hold parameters
	boolean[] isInsertBracket;                                                  // indicate if bracket is an Insert bracket

	int[] brOpenIndex;	                                                        // open bracket index

	short numLineBreakBeforeCurToken;                                           // line breaks before current token
	short numLineBreakAfterCurToken;                                            // line breaks just after current token
	short numLineBreak;
	String nextToken;                                                           // next token in a program line
	boolean oneLineSQL;

	String MASTER_KEYWORDS = "@from@where@on@having@into@group by@sort by@order siblings by"
			+ "@order by@partition by@when matched@when not matched@using@";

	int[] spacesBeforeCurToken;                                                 //num of spaces between last token and current token
	boolean isAndOrAligned;                                                     // indicate if AND/OR keywords are aligned
	boolean lineBreakBeforeComma = false;                                       // put comma in the beginning of the line
	boolean lineBreakComma;
	boolean moveCommaLeft;                                                      // move comma to the left or right of the current token

	boolean[] isMasterKeyword;                                                  // indicate if token is Master keyword
	boolean[] isSQLMasterKeyword;                                               // indicate if token is SQL Master keyword
	boolean[] isAlterKeyword;
	boolean[] isJoinKeyword;                                                    // indicate if token is Join keyword
	boolean[] atLineStart;                                                      // indicate if token is the start of the line
	boolean[] isComment;                                                        // indicate if token is a comment
	boolean[] isAlignedKeyword;                                                 // indicate if token is a keyword to be aligned by
	boolean[] inCase;                                                           // indicate if token is Case keyword and its scope
	boolean lineBreakBeforeConditionBr;                                         // indicate if a bracket with conditions to be breaked before an opening bracket
	boolean lineBreakBeforeSelectBr;                                            // indicate if a bracket with Select to be breaked before an opening bracket
	boolean lineBreakAfterSubSelectBr;                                          // indicate if a sub select bracket to be breaked after an opening bracket

	boolean lineBreakAfterConditionBr;	                                        // indicate if a bracket with conditions to be breaked after an opening bracket
	boolean lineBreakBeforeCloseSelectBr;	                                    // indicate if bracket with a sub select to be breaked before a closing bracket
	boolean lineBreakAfterCloseSelectBr;	                                    // indicate if bracket with a sub select to be breaked after a closing bracket
	boolean lineBreakBeforeCloseConditionBr;	                                // indicate if bracket with a condition to be breaked before a closing bracket
	boolean lineBreakAfterCloseConditionBr;	                                    // indicate if bracket with a condition to be breaked after a closing bracket
	boolean andOrIndention;		                                                // indicate if And/Or to be indented under bracket
	boolean lineBreakCase = false;		                                        // indicate if Case statement to be breaked with breaks and alignment
	boolean lineBreakCaseThen;		                                            // indicate if Then to be breaked with breaks and alignment
	boolean lineBreakCaseWhen;	                                                // indicate if When to be breaked with breaks and alignment
	boolean lineBreakCaseAndOr;	                                                // indicate if And/Or in Case statement to be breaked with breaks and alignment
	boolean lineBreakCaseElse;		                                            // indicate if Else in Case statement to be breaked with breaks and alignment

    boolean lineBreakJoin;		                                                // indicate line breaks in Join statement
    boolean alignmentKeyword;		                                            // indicate alignment of the statement
	BracketSpace bracketSpaces;		                                            // space type around bracket
	CommaSpace commaSpaces;		                                                // space type for comma
	EqualSpace equalSpaces;		                                                // space type for equal and arithmetic operators
	boolean lineBreakBeforeParaComment;                                         // indicate if line Break Before Comment
	boolean[] visited;		                                                    // indicate if token is already visited
	boolean SPlineBreakBeforeConditionBr;
	boolean SPlineBreakAfterConditionBr;
	boolean SPlineBreakBeforeCloseConditionBr;
	boolean SPlineBreakAfterCloseConditionBr;
	boolean SPlineBreakBeforeParmBracket;
	boolean SPlineBreakAfterParmBracket;
	boolean SPindentParmBracket;
	boolean SPlineBreakBeforeCloseParmBracket;
	boolean lineBreakBeforeOpenInsertBracket;
	boolean lineBreakAfterOpenInsertBracket;
	boolean lineBreakBeforeCloseInsertBracket;
	boolean lineBreakAfterCloseInsertBracket;
	boolean lineBreakBeforeOpenCaseBracket;
	boolean lineBreakAfterOpenCaseBracket;
	boolean lineBreakBeforeCloseCaseBracket;
	boolean lineBreakAfterCloseCaseBracket;

	/**
	 * Rules run in a fixed order and each may overwrite counts set before it, so a later rule
	 * wins: general removals first, then opening and closing bracket rules, and CASE rules last.
	 * Moving a block changes which setting prevails.
	 */
	private void calculateLineBreaks()
	{
		// The token at index 1 starts with one break, which the removal rule below can still
		// clear.
		if (index == 1)
			numLineBreakBeforeCurToken = 1;


		// A token at line start loses its break unless exempt, an ALTER keyword with empty lines
		// before it, or preceded by a comment.
		if (atLineStart[index]                                                  // remove unnecessary line breaks
				&& numLineBreakBeforeCurToken > 0                               // numLineBreakBeforeCurToken > 0: if the word was originally at line start
				&& !isLineBreakExempt[index]
				&&!((this.isAlterKeyword[index] && this.emptyLineNum[index]>0))
				&& !(commentEnd[findLastPosition(index)] ))                  // comment is an exception
			numLineBreakBeforeCurToken = 0;

		if (isSQLMasterKeyword[index] && !isAsKeyword[index]
				&& getPrevNonCommentToken(index).equals("(")
				&& !lineBreakAfterSubSelectBr)		                            // no line break after an opening bracket unless configured
		{
			numLineBreakBeforeCurToken = 0;
		}

		// numLineBreak can only raise an existing break count; a token with no break before it
		// stays at 0.
		if (numLineBreakBeforeCurToken > 0                                      // needed to adjust number of line breaks in case of original file is maintained
				&&  numLineBreak > numLineBreakBeforeCurToken)
		{
			numLineBreakBeforeCurToken = numLineBreak;
		}

		if (noLineBreak[index])                                                 // remove unneeded line breaks after the token
			numLineBreakAfterCurToken = 0;

		// Without lineBreakJoin, join-clause tokens lose the break after them; the break before is
		// cleared only if the previous position is not a block-break-before token.
		if (inJoinClause[index]
				&& !isBlockBreakBefore[index]
				&& (numLineBreakAfterCurToken > 0 || numLineBreakBeforeCurToken > 0)
				&& !lineBreakJoin
				&& !this.isComment[index])
		{
			numLineBreakAfterCurToken = 0;
			if (!isBlockBreakBefore[findLastPosition(index)])
				numLineBreakBeforeCurToken = 0;
		}

		if ((values[index].equals("(")                                          // opening bracket
				&& !isComment[index]))
		{
			// MASTER_KEYWORDS is delimited by "@", so wrapping the token the same way matches a
			// whole entry only: "@from@" is found, "@fro@" is not.
			boolean l_brAfterStructureKeyword = searchStringContain("@" + findToken(index) + "@", MASTER_KEYWORDS);
			// Sets both breaks, but the type-specific rules below can still change either count.
			if (brHasBreak[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (brIsJoin[bracketIndex[index]])
			{
				if (lineBreakAfterSubSelectBr)
				{
					numLineBreakAfterCurToken = 1;
				}
				else numLineBreakAfterCurToken = 0;
				
				if(!l_brAfterStructureKeyword)
				{
					if (lineBreakBeforeSelectBr)
					{
						numLineBreakBeforeCurToken = 1;
					}
					else numLineBreakBeforeCurToken = 0;
				}

				// Without lineBreakComma, a join bracket right after a comma stays on the comma's
				// line.
				if (!lineBreakComma
						&& (getPrevTokenUntilComment(index).equals(",")))
					numLineBreakBeforeCurToken = 0;
			}

			if (brIsOn[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (isInsertBracket[bracketIndex[index]])
			{
				if (lineBreakBeforeOpenInsertBracket)
				{
					numLineBreakBeforeCurToken = 1;
				}
				if (lineBreakAfterOpenInsertBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
			}

			if (brNoNewline[bracketIndex[index]])
			{
				if (SPlineBreakAfterParmBracket)
					numLineBreakAfterCurToken = 1;
				else
					numLineBreakAfterCurToken = 0;

				if (SPlineBreakBeforeParmBracket)
					numLineBreakBeforeCurToken = 1;
				else
					numLineBreakBeforeCurToken = 0;

			}
			if (brIsWhere[bracketIndex[index]]
					&&	!lineBreakComma
					&& getPrevTokenUntilComment(index).equals(","))                 //Rtrim(substr(TITLE,3),StringConcat(to_char(empno),english_name))
			{
				numLineBreakBeforeCurToken = 0;
			}

			if (brIsWhere[bracketIndex[index]]
					&& !lineBreakCase)
			{
				numLineBreakAfterCurToken = 0;
				// The break before survives only after a structure keyword or after a comma with
				// lineBreakComma set.
				if (!l_brAfterStructureKeyword
						&& !( lineBreakComma && getPrevTokenUntilComment(index).equals(",") ))
					numLineBreakBeforeCurToken = 0;
			}

			if (brIsWhere[bracketIndex[index]]
					&& lineBreakCase)
			{
				if (lineBreakAfterOpenCaseBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
				else numLineBreakAfterCurToken = 0;

				if(!l_brAfterStructureKeyword)
				{
					if (lineBreakBeforeOpenCaseBracket)
					{
						numLineBreakBeforeCurToken = 1;
					}
					else numLineBreakBeforeCurToken = 0;
				}
			}

			if (brIsFrom[bracketIndex[index]])
			{
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& lineBreakAfterConditionBr)
						|| (!isAlignedKeyword[index]
								&& SPlineBreakAfterConditionBr))                        //alignment by bracket
					numLineBreakAfterCurToken = 1;
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& !lineBreakAfterConditionBr)
						|| (!isAlignedKeyword[index]
								&& !SPlineBreakAfterConditionBr))                       //alignment by bracket
					numLineBreakAfterCurToken = 0;

				if ( !inCase[index])
				{
					if (isAlignedKeyword[index]
							&& !l_brAfterStructureKeyword)
					{
						if (lineBreakBeforeConditionBr)
							numLineBreakBeforeCurToken = 1;
						// With lineBreakBeforeConditionBr off, a bracket for which
						// findToken(index) is AND or OR keeps whatever break it already has.
						if (!lineBreakBeforeConditionBr
								&& !findToken(index).equalsIgnoreCase("AND")
								&& !findToken(index).equalsIgnoreCase("OR"))
							numLineBreakBeforeCurToken = 0;
					}
					if (!isAlignedKeyword[index])
					{
						if (SPlineBreakBeforeConditionBr)
							numLineBreakBeforeCurToken = 1;
						if (!SPlineBreakBeforeConditionBr
								&& !findToken(index).equalsIgnoreCase("AND")
								&& !findToken(index).equalsIgnoreCase("OR"))
							numLineBreakBeforeCurToken = 0;
					}
				}


				// Inside CASE a condition bracket gets no breaks unless both lineBreakCase and
				// lineBreakCaseWhen are set, overriding the settings just applied.
				if (inCase[index]
						&& (!lineBreakCase || !lineBreakCaseWhen))
				{
					numLineBreakBeforeCurToken = 0;
					numLineBreakAfterCurToken = 0;
				}
			}
		}

		if ((values[index].equals(")")                                          // closing bracket
				&& !isComment[index]))
		{
			if (brHasBreak[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (brIsJoin[bracketIndex[index]])
			{
				if (lineBreakBeforeCloseSelectBr)
					numLineBreakBeforeCurToken = 1;
				else numLineBreakBeforeCurToken = 0;
				if (lineBreakAfterCloseSelectBr)
					numLineBreakAfterCurToken = 1;
				else numLineBreakAfterCurToken = 0;
			}

			if (brIsOn[bracketIndex[index]])
			{
				numLineBreakBeforeCurToken = 1;
				numLineBreakAfterCurToken = 1;
			}

			if (isInsertBracket[bracketIndex[index]])
			{
				if (lineBreakBeforeCloseInsertBracket)
				{
					numLineBreakBeforeCurToken = 1;
				}
				if (lineBreakAfterCloseInsertBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
			}

			if (brIsFrom[bracketIndex[index]])
			{
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& lineBreakBeforeCloseConditionBr)
						|| (!isAlignedKeyword[index]
								&& SPlineBreakBeforeCloseConditionBr))                  //alignment by bracket
					numLineBreakBeforeCurToken = 1;
				else numLineBreakBeforeCurToken = 0;
				if ((isAlignedKeyword[index]                                    //alignment by keyword
						&& lineBreakAfterCloseConditionBr)
						|| (!isAlignedKeyword[index]
								&& SPlineBreakAfterCloseConditionBr))                  //alignment by bracket
					numLineBreakAfterCurToken = 1;
				else numLineBreakAfterCurToken = 0;

			}

			if (brNoNewline[bracketIndex[index]])
			{
				if (this.SPlineBreakBeforeCloseParmBracket)
				{
					// A break before the closing parameter bracket needs the option plus either a
					// non-zero brLastToken or a break after the opening bracket.
					if (brLastToken[bracketIndex[index]] != 0 ||
							SPlineBreakAfterParmBracket)
					{
						numLineBreakBeforeCurToken = 1;
					}
					else numLineBreakBeforeCurToken = 0;
				}
				else numLineBreakBeforeCurToken = 0;
			}

			if (brIsWhere[bracketIndex[index]]
					&& lineBreakCase)
			{
				if (lineBreakBeforeCloseCaseBracket)
				{
					numLineBreakBeforeCurToken = 1;
				}
				else numLineBreakBeforeCurToken = 0;
				if (lineBreakAfterCloseCaseBracket)
				{
					numLineBreakAfterCurToken = 1;
				}
				else numLineBreakAfterCurToken = 0;
			}
		}

		if ( inCase[index])                                                     // Case-When
		{
			if ( !lineBreakCase )
			{
				if (isBlockOpen[index])
				{
					numLineBreakAfterCurToken = 0;
					// The break before CASE is kept when lineBreakComma is set and
					// findToken(index) is a comma.
					if (!(lineBreakComma && values[index].equalsIgnoreCase("Case") && findToken(index).equals(",")))
						numLineBreakBeforeCurToken = 0;
				}

				if (values[index].equalsIgnoreCase("and")
						|| values[index].equalsIgnoreCase("Or"))
				{
					numLineBreakBeforeCurToken = 0;
					numLineBreakAfterCurToken = 0;
				}
			}
			if (lineBreakCase)
			{
				if (isBlockOpen[index]
						&& values[index].equalsIgnoreCase("When")
						&& !lineBreakCaseWhen)
					numLineBreakBeforeCurToken = 0;

				if (isBlockOpen[index]
						&& values[index].equalsIgnoreCase("Then")
						&& !lineBreakCaseThen)
					numLineBreakBeforeCurToken = 0;

				if (isBlockOpen[index]
						&& values[index].equalsIgnoreCase("Else")
						&& !lineBreakCaseElse)
					numLineBreakBeforeCurToken = 0;

				if ((values[index].equalsIgnoreCase("and")
						|| values[index].equalsIgnoreCase("Or"))
						&& !lineBreakCaseAndOr)
					numLineBreakBeforeCurToken = 0;
			}

			if (values[index].equalsIgnoreCase("Case")                          // no line break before Case following a comma
					&& !lineBreakComma
					&& getPrevNonCommentToken(index).equals(","))
				numLineBreakBeforeCurToken = 0;
		}
	}

	private void adjustLineBreaksForEmptyLines()
	{
		// With oneLineSQL, aligned keywords lose both breaks regardless of earlier rules.
		if (oneLineSQL && isAlignedKeyword[index])
		{
			numLineBreakAfterCurToken = 0;
			numLineBreakBeforeCurToken = 0;
		}

		if (!oneLineSQL)
		{
			int l_lastPos = findLastPosition(index);

			// A line comment runs to the end of its line, so the next token must start on a new
			// line or it would become part of the comment.
			if (commentLineEnd[l_lastPos]
					&& numLineBreakBeforeCurToken == 0)
				numLineBreakBeforeCurToken = 1;

			// After a block comment, preserved empty lines become that many breaks, or just one
			// when keepEmptyLines is off.
			if (blockCommentEnd[l_lastPos]
					&& emptyLineNum[index] > 0)
			{
				if (keepEmptyLines)
					numLineBreakBeforeCurToken = emptyLineNum[index];
				else numLineBreakBeforeCurToken = 1;
			}

			if (blockCommentEnd[l_lastPos]
					&& lineBreakBeforeParaComment
					&& numLineBreakBeforeCurToken == 0)
				numLineBreakBeforeCurToken = 1;
		}
	}

	private void calculateTabs()
	{
		// Bracket slots record baseIndent and indentation before this token's own step change, so
		// the matching close can return to the level in force before the bracket opened.
		if ((values[index].equals("(") && !isAsKeyword[index])|| isNoBreakToken[index])
		{
			this.brClosingIndent[bracketIndex[index]] = baseIndent;
			brFirstToken[bracketIndex[index]] = this.indentation[index];
		}

		// baseIndent moves in whole steps of groupDepth columns while indentation moves by the raw
		// step count; with breakSpaces 1, closingIndentCount 0 and groupDepth 4, baseIndent grows
		// by 4 and indentation by 1.
		baseIndent += this.breakSpaces * groupDepth;                            // calculate offset for next line
		baseIndent -= this.closingIndentCount * groupDepth;                     // take into account push-back for closing parenthesis
		this.indentation[index] += this.breakSpaces - this.closingIndentCount;  // indent in any case

		if (baseIndent < 0)
			baseIndent = 0;
		if (this.indentation[index] < 0)
			this.indentation[index] = 0;

		// Outside a bracket, a closing bracket cannot pull baseIndent below the floor recorded for
		// its block.
		if (!inBracket[index] && values[index].equals(")")                      // do not go below the block level
				&& baseIndent < blockIndentFloor[tokenIndentLevels[index]] )
		{
			baseIndent = blockIndentFloor[tokenIndentLevels[index]];
		}

		if (!isComment[index])                                                  // comments are an exception
		{

			if (values[index].equals("("))
			{
				if (this.brAlignToBracket[bracketIndex[index]])                 // align following lines just after the bracket
				{
					// Following lines start just past the bracket: with baseColumn 10 and one
					// space before it, baseIndent becomes 10 + 1 + 1 = 12; a parameter-only
					// bracket uses one column less, 11.
					if (!this.brNoNewline[bracketIndex[index]])
						baseIndent = (short) (baseColumn + values[index].length() +  spacesBeforeCurToken[index]);
					else baseIndent = (short) (baseColumn + values[index].length() +  spacesBeforeCurToken[index]-1);
				}

				brBaseIndent[bracketIndex[index]] = baseIndent;
			}

			// A statement-ending semicolon resets baseIndent to its block's floor.
			if (isSemikolon(values[index])
					&& endsStatement[index])                                        // end of statement
				baseIndent = blockIndentFloor[tokenIndentLevels[index]];

			if (values[index].equals(")"))
			{
				baseIndent = brBaseIndent[bracketIndex[index]];                 // restore base level
				// A closing bracket takes the indentation of its opening bracket, discarding the
				// step change applied above.
				this.indentation[index] = this.indentation[brOpenIndex[bracketIndex[index]]];
			}

			// Runs after brBaseIndent was set above and overwrites it for no-break tokens and join
			// brackets, so their closing bracket restores the pre-bracket level instead of the
			// aligned one.
			if (isNoBreakToken[index]
					|| ( values[index].equals("(") && brIsJoin[bracketIndex[index]]))
				brBaseIndent[bracketIndex[index]] = brClosingIndent[bracketIndex[index]];

			// A floor of 0 counts as unset, so the first SQL master keyword at a non-zero level
			// fixes it; while it stays 0 the next master keyword sets it again.
			if (isSQLMasterKeyword[index]
					&& blockIndentFloor[tokenIndentLevels[index]] == 0)
				blockIndentFloor[tokenIndentLevels[index]] = baseIndent;        // set indentation level of the block

			if (this.isAlignmentAnchor[index])
				savedIndent = baseIndent;                                       // save base level
		}
	}

	private void modifySpaces()
	{
		// An empty token moves the shared cursor itself to the next real token, and everything
		// below works on the new index.
		if (this.values[index].equals(""))                                      // fix token position
			index = searchNextTokenPosition(index + 1);

		// Each rule below sets the gap after the token by writing into the next token's slot; when
		// that token is processed its own rules may overwrite the value.
		int l_nextPos = searchNextTokenPosAfterStartPos(index);



		if (!isAsKeyword[index]                                                 // not calculate bracket following AS key word
				|| blockEnd[index]
						|| isCommaSeparatedList[index]
								|| commentToken[index]
										|| doubleQuoteEnd[index] )
		{
			// Collapsing runs first so the bracket, comma and operator settings below override the
			// single space.
			if (this.isSuppressSpaces                                           // this will replace double spaces template with single spaces
					&& this.spacesBeforeCurToken[index] > 1)
				this.spacesBeforeCurToken[index] = 1;

			if ((bracketSpaces == BracketSpace.NO_SPACES_AROUND_BRACKET))
			{
				if (values[index].equalsIgnoreCase("(") )
				{
					spacesBeforeCurToken[l_nextPos] = 0;
					spacesBeforeCurToken[index] = 0;

				}
				// Even with no spaces around brackets, the token after a closing bracket keeps one
				// space, so ") AND" does not run together.
				if (values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[l_nextPos] = 1;
					spacesBeforeCurToken[index] = 0;
				}
			}

			if ((bracketSpaces == BracketSpace.ONE_SPACE_INSIDE_BRACKET) )
			{
				if (values[index].equalsIgnoreCase("(") )
				{
					spacesBeforeCurToken[l_nextPos] = 1;
					spacesBeforeCurToken[index] = 0;
				}
				if (values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[index] = 1;
				}
			}

			if ((bracketSpaces == BracketSpace.ONE_SPACE_OUTSIDE_BRACKET) )
			{
				if (values[index].equalsIgnoreCase("(") )
				{
					spacesBeforeCurToken[l_nextPos] = 0;
					spacesBeforeCurToken[index] = 1;
				}
				if (values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[index] = 0;
					spacesBeforeCurToken[l_nextPos] = 1;
				}
			}

			if ((bracketSpaces == BracketSpace.ONE_SPACE_AROUND_BRACKET) )
			{
				if (values[index].equalsIgnoreCase("(")
						|| values[index].equalsIgnoreCase(")") )
				{
					spacesBeforeCurToken[l_nextPos] = 1;
					spacesBeforeCurToken[index] = 1;
				}
			}

			if (values[index].equalsIgnoreCase(","))
			{
				// A value not matched by any case leaves both gaps as they were.
				switch( commaSpaces )
				{
					case NO_SPACES:
					{
						spacesBeforeCurToken[l_nextPos] = 0;
						spacesBeforeCurToken[index] = 0;
						break;
					}
					case ONE_SPACE_AFTER:
					{
						spacesBeforeCurToken[l_nextPos] = 1;
						spacesBeforeCurToken[index] = 0;
						break;
					}
					case ONE_SPACE_BEFORE:
					{
						spacesBeforeCurToken[l_nextPos] = 0;
						spacesBeforeCurToken[index] = 1;
						break;
					}
					case ONE_SPACE_AROUND:
					{
						spacesBeforeCurToken[l_nextPos] = 1;
						spacesBeforeCurToken[index] = 1;
						break;
					}
				}
			}

			if (values[index].equalsIgnoreCase("=")
					|| values[index].equalsIgnoreCase(">")
							|| values[index].equalsIgnoreCase("<")
									|| values[index].equalsIgnoreCase("<=")
											|| values[index].equalsIgnoreCase(">=")
													|| values[index].equalsIgnoreCase(":=")
															|| values[index].equalsIgnoreCase("!=")
																	|| values[index].equalsIgnoreCase("<>")
																			|| values[index].equalsIgnoreCase("=*")
																					|| values[index].equalsIgnoreCase("=:")
																							|| values[index].equalsIgnoreCase("*=")
																									|| values[index].equalsIgnoreCase("==")
																											|| values[index].equalsIgnoreCase("+")
																													|| values[index].equalsIgnoreCase("-")
																															|| values[index].equalsIgnoreCase("*")
																																	|| values[index].equalsIgnoreCase("**")
																																			|| values[index].equalsIgnoreCase("/"))
			{
				// Only NO_SPACES and ONE_SPACE_AROUND change anything here; any other value keeps
				// the existing gaps.
				switch( equalSpaces )
				{
					case NO_SPACES:
					{
						spacesBeforeCurToken[l_nextPos] = 0;
						spacesBeforeCurToken[index] = 0;
						break;
					}
					case ONE_SPACE_AROUND:
					{
						spacesBeforeCurToken[l_nextPos] = 1;
						spacesBeforeCurToken[index] = 1;
						break;
					}
				}
			}
		}
	}

	private void calculateAlignmentOffset()
	{
		alignDepth = 0;

		// alignDepth is reset for every token and only changed for aligned keywords that start a
		// new line.
		if (isAlignedKeyword[index]
				&& !isAsKeyword[index]
				&& numLineBreakBeforeCurToken > 0)
		{
			int l_tokenLength = values[index].length();

			// Caps the length at groupDepth - 1: with groupDepth 4, "ORDER" counts as 3.
			if (values[index].length() >= groupDepth)
				l_tokenLength = groupDepth - 1;

			// For a leading comma in ORDER BY this gives -(1 + 1) = -2, placing the comma left of
			// the column.
			if ( values[index].equals(",")                                      // if we put comma in front of the line in ORDER BY bracket
					&& this.lineBreakBeforeComma
					&& brIsOrderBy[bracketIndex[index]]
							&& this.moveCommaLeft)                                      // if move Comma to the left column
				alignDepth -= l_tokenLength + 1;

			if (alignmentKeyword
					&& visited[index])
			{
				// With groupDepth 7, AND gets 7 - 3 - 1 = 3 extra columns, so the keyword plus one
				// space fills exactly one indent step.
				if ((values[index].equalsIgnoreCase("AND")
						|| values[index].equalsIgnoreCase("OR"))
						&& !andOrIndention
						&& isAndOrAligned  )                                          // if alignment option
					alignDepth += groupDepth
							- values[index].length()
							- 1;                                        // this will put AND OR under FROM keyword
				// Because && binds tighter than ||, the nextToken and lineBreakAfterSubSelectBr
				// check applies only to isSQLMasterKeyword; master, join and update SET keywords
				// are shifted whatever follows them.
				if ((isSQLMasterKeyword[index]
						&& (!nextToken.equals("(") || lineBreakAfterSubSelectBr )                // if not function which takes 1st argument inside parenthesis
						||  isMasterKeyword[index]
								||  isJoinKeyword[index]
										||    (values[index].equalsIgnoreCase("set")
												&& isUpdate(afterBr[bracketIndex[index]]))))
				{
					alignDepth += groupDepth
							- values[index].length()
							- 1;                                        // this will put all other keywords under FROM keywords
				}
				else if (values[index].equalsIgnoreCase("(") && brIsJoin[bracketIndex[index]]
						|| values[index].equalsIgnoreCase(")") && brIsJoin[bracketIndex[index]])
					alignDepth+=1;
			}

			// Only one concat rule applies: the after-form tests findToken(index), the before-form
			// tests the token itself; either adds one full step.
			if (lineBreakAfterConcat
					&& (findToken(index).equals("||")
							|| findToken(index).equalsIgnoreCase("concat")))
				alignDepth += groupDepth;
			else if (lineBreakBeforeConcat
					&& (values[index].equals("||")
							|| values[index].equalsIgnoreCase("concat")))                
				alignDepth += groupDepth;            
		}

		// A leading comma inside a parameter-only bracket moves 2 columns left when
		// SPindentParmBracket is set; this applies only to tokens the aligned-keyword block above
		// skipped.
		if (!isAlignedKeyword[index]
				&& !isAsKeyword[index]
						&& numLineBreakBeforeCurToken > 0
								&& values[index].equals(",")
								&& this.lineBreakBeforeComma
								&& brNoNewline[bracketIndex[index]]
										&& SPindentParmBracket)                                          
			alignDepth -= 2;                                	
	}
}
