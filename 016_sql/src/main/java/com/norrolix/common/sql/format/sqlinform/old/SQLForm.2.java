package com.norrolix.common.sql.format.sqlinform.old;
import java.util.StringTokenizer;
import javax.swing.text.SimpleAttributeSet;

/**
 * Per-token arrays are indexed from 1 to tokenCount, and tokens[0] is always "". The other arrays
 * are sized per statement start or per nesting level, as set up in tokenize.
 */
public class SQLForm
{
	int nestCapacity;
	int lastTokenIndex;
	int currentIndent;
	short indentSize = 7;
	int[] sqlLength;
	short[] sqlLevel;
	int[] sqlStartIndex;
	int[] sqlEndIndex;
	short[] lineIndents;
	boolean[] isKeywordBlock;
	boolean[] inParentheses;
	boolean[] hasAlignedLine;
	boolean[] inCaseBlock;
	/**
	 * The StringTokenizer object used to split the input String into
	 * individual words.
	 **/
	StringTokenizer tokenizer;
	/** Collects the tokens of the SQL code without the blanks between them. **/
	StringBuilder formattedSql;
	/**
	 * The input with all blanks and line breaks removed, built in tokenize.
	 */
	String formatted;
	/** The individual words of the input String. **/
	String[] tokens;
	boolean[] isBlockEnd;
	boolean[] inStringLiteral;
	boolean[] isDoubleQuoteEnd;
	boolean[] isCommentEnd;
	boolean[] closesCommentBlock;
	boolean[] isAlias;
	boolean[] isDeclare;
	boolean[] isCloseParenBlock;
	boolean[] isEndOfSql;
	boolean[] breakAfterToken;
	boolean[] breakAfter2;
	boolean[] inBrackets;
	boolean[] inCase;
	boolean[] inDoubleQuotes;
	boolean[] inComment;
	boolean[] inLineComment;
	boolean[] inLiteral;
	boolean[] isSkipped;
	boolean[] forcesBreakBefore;
	boolean[] isEscaped;
	boolean[] inSql;
	boolean[] inSmallSql;
	boolean[] inJoin;
	boolean[] isCommentStart;
	boolean[] isIndentedFcOwn;
	boolean[] isCaseStart;
	boolean[] isDoubleQuoteStart;
	boolean[] isClauseStart;
	boolean[] isColumnName;
	boolean[] isBlockOpener;
	boolean[] isBindVariable;
	boolean[] isInsert;
	boolean[] isNumber;
	boolean[] isDelete;
	int[] blockIndex;
	short[] blockIndex2;
	boolean[] breakBefore;
	boolean[] breakAfter;
	boolean[] isCaseBranch;
	String[] keywordTable;
	boolean[] breakBeforeToken;
	short[] indentSize2;
	/** The number of spaces in front of each token. **/
	short[] spacesBefore;
	/** The number of line breaks in front of each token. **/
	short[] lineBreaksBefore;
	short[] lineCommentBreak;
	short[] brLevel;
	short[] blockDepth;
	short[] brMaxKeywordLength;
	boolean[] groupHasWord;
	boolean[] groupHasPendingWord;
	boolean[] brSurroundsSql;
	boolean[] brSurroundsCondition;
	boolean[] brSurroundsCase;
	boolean[] brAfterMasterKeyword;
	boolean[] groupHasKeyword;
	String[] tokenTypes;
	String[] aliasText;
	String[] brPrecedingMasterKeyword;
	short[] levelStack = new short[levelStackSize];
	int tokenIndex;
	int tokenCount;
	String[] bindNames;
	String delimiter;
	/** Whether the SQL code has comments embedded within it. **/
	boolean hasComments;
	boolean compactMode2;
	boolean formatFlag;
	String quoteCharacter;
	boolean diagnoseMode;
	String blockStartWord;
	String databaseType;
	boolean displayFlag;
	boolean outputFlag;
	int extraCount;
	SimpleAttributeSet primaryAttributes = new SimpleAttributeSet();
	SimpleAttributeSet secondaryAttributes = new SimpleAttributeSet();

	/** Splits the input SQL code into individual word tokens. **/
	private void tokenize()
	{
		boolean zipMe = true;
		short spaceCount = 0;
		short lineBreakCount = 0;
		int parenCount = 0;
		int statementCount = 0;
		int bindCount = 0;
		int tokenCount2;
		int arraySize;

		if (diagnoseMode)
		{
			zipMe = false;
		}
		tokenCount2 = tokenizer.countTokens();
		// One slot for index 0, which tokens never use, and one for the blank token added after
		// the last kept token. So 5 raw tokens give arrays of 7.
		arraySize = tokenizer.countTokens() + 2;

		tokens = new String[arraySize];
		spacesBefore = new short[arraySize];
		lineBreaksBefore = new short[arraySize];
		lineCommentBreak = new short[arraySize];
		isBlockEnd = new boolean[arraySize];
		inStringLiteral = new boolean[arraySize];
		isDoubleQuoteEnd = new boolean[arraySize];
		isCommentEnd = new boolean[arraySize];
		closesCommentBlock = new boolean[arraySize];
		isAlias = new boolean[arraySize];
		isDeclare = new boolean[arraySize];
		isCloseParenBlock = new boolean[arraySize];
		isEndOfSql = new boolean[arraySize];
		breakAfterToken = new boolean[arraySize];
		breakAfter2 = new boolean[arraySize];
		inBrackets = new boolean[arraySize];
		inCase = new boolean[arraySize];
		inDoubleQuotes = new boolean[arraySize];
		inComment = new boolean[arraySize];
		inLineComment = new boolean[arraySize];
		inLiteral = new boolean[arraySize];
		isSkipped = new boolean[arraySize];
		forcesBreakBefore = new boolean[arraySize];
		isEscaped = new boolean[arraySize];
		inSql = new boolean[arraySize];
		inSmallSql = new boolean[arraySize];
		inJoin = new boolean[arraySize];
		isCommentStart = new boolean[arraySize];

		isIndentedFcOwn = new boolean[arraySize];
		isCaseStart = new boolean[arraySize];
		isDoubleQuoteStart = new boolean[arraySize];
		isClauseStart = new boolean[arraySize];
		isColumnName = new boolean[arraySize];
		isBlockOpener = new boolean[arraySize];
		isBindVariable = new boolean[arraySize];
		isInsert = new boolean[arraySize];
		isNumber = new boolean[arraySize];
		isDelete = new boolean[arraySize];

		blockIndex2 = new short[arraySize];
		blockIndex = new int[arraySize];

		breakBefore = new boolean[arraySize];
		breakAfter = new boolean[arraySize];
		isCaseBranch = new boolean[arraySize];
		keywordTable = new String[arraySize];

		breakBeforeToken = new boolean[arraySize];
		indentSize2 = new short[arraySize];

		for (tokenIndex = 0; tokenIndex <= tokenCount2; tokenIndex++)
		{
			tokens[tokenIndex] = "";
			spacesBefore[tokenIndex] = 0;
			lineBreaksBefore[tokenIndex] = 0;
		}

		// Enumerate through the tokens one at a time
		tokenIndex = 1;
		while (tokenizer.hasMoreTokens())
		{
			// Get the next word in the text to process
			String currentToken = tokenizer.nextToken();

			// When zipMe is off, every token up to the next blockStartWord is dropped without
			// being counted. In diagnose mode that means tokens are only kept between occurrences
			// of that word.
			if (zipMe)
			{
				if (currentToken.equals(" ") || currentToken.equals("\t") || currentToken.equals("\f")
						|| currentToken.equals("\b"))
				{
					// Blanks are not kept as tokens, only counted
					spaceCount++;
				}
				else if (currentToken.equals("\n") || currentToken.equals("\r"))
				{
					// Line breaks are not kept as tokens either
					lineBreakCount++;
				}
				else if ((diagnoseMode && currentToken.equalsIgnoreCase(blockStartWord)))
				{
					zipMe = false;
					lineBreakCount++;
				}
				else
				{
					tokens[tokenIndex] = currentToken;
					spacesBefore[tokenIndex] = spaceCount;
					lineBreaksBefore[tokenIndex] = lineBreakCount;

					// Count opening parentheses to size the nesting arrays
					if (tokens[tokenIndex].equals("("))
					{
						parenCount++;
					}

					if (isSubstringOf(tokens[tokenIndex], delimiter))
					{
						bindCount++;
					}
					spaceCount = 0;
					lineBreakCount = 0;
					tokenIndex++;
				}
			}
			else if (currentToken.equalsIgnoreCase(blockStartWord))
			{
				// Start keeping tokens again
				zipMe = true;
			}
		}

		// tokenIndex contains the next available token number, so that many minus one is the last word
		if ((tokenIndex > tokenCount2))
		{
			tokenCount = tokenCount2;
		}
		else
		{
			tokenCount = tokenIndex - 1;
		}

		// Append a blank token after the last one
		tokens[tokenCount + 1] = "";
		spacesBefore[tokenCount + 1] = 0;
		lineBreaksBefore[tokenCount + 1] = 0;

		// Save the SQL statement without its blanks
		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++)
		{
			// The loop variable is moved forward to the next non-empty position, so the increment
			// continues after it.
			tokenIndex = findNextNonEmpty(tokenIndex);
			formattedSql.append(tokens[tokenIndex]);
		}
		formatted = formattedSql.toString();

		// Count how many logical lines might be formed
		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++)
		{
			if (isStatementStart(tokens[tokenIndex], tokenIndex))
			{
				statementCount++;
			}
		}

		// Size all the arrays the code will need
		currentIndent = statementCount + 10;
		sqlLength = new int[currentIndent];
		sqlLevel = new short[currentIndent];
		sqlStartIndex = new int[currentIndent];
		sqlEndIndex = new int[currentIndent];
		lineIndents = new short[currentIndent];
		isKeywordBlock = new boolean[currentIndent];
		inParentheses = new boolean[currentIndent];
		hasAlignedLine = new boolean[currentIndent];
		inCaseBlock = new boolean[currentIndent];

		nestCapacity = parenCount + currentIndent + 10;
		brLevel = new short[nestCapacity];
		blockDepth = new short[nestCapacity];
		brMaxKeywordLength = new short[nestCapacity];
		groupHasWord = new boolean[nestCapacity];
		groupHasPendingWord = new boolean[nestCapacity];
		brSurroundsSql = new boolean[nestCapacity];
		brSurroundsCondition = new boolean[nestCapacity];
		brSurroundsCase = new boolean[nestCapacity];
		brAfterMasterKeyword = new boolean[nestCapacity];
		groupHasKeyword = new boolean[nestCapacity];
		tokenTypes = new String[nestCapacity];
		aliasText = new String[nestCapacity];
		brPrecedingMasterKeyword = new String[nestCapacity];

		// bindNames gets one slot per token counted by isSubstringOf with delimiter, plus 10
		// spare. For 2 matches, that is 12.
		lastTokenIndex = bindCount + 10;
		bindNames = new String[lastTokenIndex];
	}

	/**
	 * Joins comment markers that were split into two tokens, such as "--",
	 * "//" and "/*", into one token.
	 **/
	private void joinCommentMarkers()
	{
		boolean findEnd;
		tokenIndex = 1;
		while (tokenIndex < tokenCount)
		{
			tokenIndex = findNextNonEmpty(tokenIndex);
			int nextIndex = advanceToNextWord(tokenIndex);
			findEnd = false;
			// Join only when the next word touches this one on the same line. In compact mode a
			// line break between them is also allowed, as long as it has no indent.
			if ((spacesBefore[nextIndex] == 0) && ((lineBreaksBefore[nextIndex] == 0) || compactMode2))
			{
				if ((tokens[tokenIndex].endsWith("-") && tokens[nextIndex].equalsIgnoreCase("-")))
				{
					findEnd = true;
				}
				else if ((tokens[tokenIndex].equalsIgnoreCase("/") && tokens[nextIndex].equalsIgnoreCase("/")))
				{
					findEnd = true;
				}
				else if ((tokens[tokenIndex].equalsIgnoreCase("/") && tokens[nextIndex].equalsIgnoreCase("*")))
				{
					findEnd = true;
				}
				else if ((tokens[tokenIndex].equalsIgnoreCase("*") && tokens[nextIndex].equalsIgnoreCase("/")))
				{
					findEnd = true;
				}

				if (findEnd)
				{
					tokens[tokenIndex] += tokens[nextIndex];
					clearTokens(nextIndex, 1);
					// Step back so the merged token is checked again against the word after it.
					// That way "-", "-", "-" collapse into one "---" token instead of stopping at
					// "--".
					tokenIndex--;
				}
			}
			// Process the next token
			tokenIndex++;
		}
	}

	/**
	 * Combines escaped quotes into one token: a quote, backslash and quote
	 * sequence, or a backslash and the token directly after it.
	 **/
	private void joinEscapedQuotes()
	{
		tokenIndex = 1;
		while (tokenIndex < tokenCount)
		{
			tokenIndex = findNextNonEmpty(tokenIndex);
			// Guards the direct reads of tokenIndex + 1 and + 2, so neither goes past tokenCount.
			// These are the adjacent array slots, not the next non-blank words.
			if (tokenIndex < tokenCount - 1)
			{
				if (tokens[tokenIndex].equals(quoteCharacter) && tokens[tokenIndex + 1].equals("\\")
						&& tokens[tokenIndex + 2].equals(quoteCharacter))
				{
					tokens[tokenIndex] += tokens[tokenIndex + 1] + tokens[tokenIndex + 2];
					clearTokens(tokenIndex + 1, 2);
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("\\") && spacesBefore[tokenIndex + 1] == 0)
				{
					tokens[tokenIndex] += tokens[tokenIndex + 1];
					clearTokens(tokenIndex + 1, 1);
				}
			}
			tokenIndex++;
		}
	}

	/** Resets the flags and values of every token to their starting values. **/
	private void resetTokenFlags()
	{
		// Index tokenCount + 1, the blank trailing token, is not reset and keeps the values it was
		// allocated with.
		for (tokenIndex = 0; tokenIndex <= tokenCount; tokenIndex++)
		{
			isBlockEnd[tokenIndex] = false;
			inStringLiteral[tokenIndex] = false;
			isDoubleQuoteEnd[tokenIndex] = false;
			isCommentEnd[tokenIndex] = false;
			isAlias[tokenIndex] = false;
			closesCommentBlock[tokenIndex] = false;
			isDeclare[tokenIndex] = false;
			isEndOfSql[tokenIndex] = false;
			isCloseParenBlock[tokenIndex] = false;
			breakAfterToken[tokenIndex] = false;
			breakAfter2[tokenIndex] = false;
			inBrackets[tokenIndex] = false;
			inCase[tokenIndex] = false;
			inDoubleQuotes[tokenIndex] = false;
			inComment[tokenIndex] = false;
			inLineComment[tokenIndex] = false;
			inLiteral[tokenIndex] = false;
			isSkipped[tokenIndex] = false;
			forcesBreakBefore[tokenIndex] = false;
			isEscaped[tokenIndex] = false;
			inSql[tokenIndex] = false;
			inSmallSql[tokenIndex] = false;
			inJoin[tokenIndex] = false;
			isIndentedFcOwn[tokenIndex] = false;
			isCaseStart[tokenIndex] = false;
			isDoubleQuoteStart[tokenIndex] = false;
			isClauseStart[tokenIndex] = false;
			isBlockOpener[tokenIndex] = false;
			isColumnName[tokenIndex] = false;
			isInsert[tokenIndex] = false;
			isNumber[tokenIndex] = false;
			isDelete[tokenIndex] = false;
			breakBefore[tokenIndex] = false;
			breakAfter[tokenIndex] = false;
			isCaseBranch[tokenIndex] = false;
			// Every token starts with an indentSize2 of 4.
			indentSize2[tokenIndex] = 4;
			blockIndex[tokenIndex] = 0;
			blockIndex2[tokenIndex] = 0;
			lineCommentBreak[tokenIndex] = 0;
			keywordTable[tokenIndex] = "";
		}
	}

	/**
	 * Marks the tokens that belong to comments, string literals, bracketed
	 * names and double-quoted names.
	 **/
	private void classifyTokens()
	{
		String stringQuoteChar = " ";
		String stringQuoteChar2 = " ";
		int brackets = 0;
		hasComments = false;

		for (tokenIndex = 1; tokenIndex <= tokenCount; tokenIndex++)
		{
			// Find the first non-blank word on this line
			tokenIndex = findNextNonEmpty(tokenIndex);

			// Get the positions of the nearest preceeding and following non-blank words
			int prevIndex = advancePrecedingWord(tokenIndex);
			int nextIndex = advanceToNextWord(tokenIndex);
			// A block that the preceeding token is in and that it does not end goes on
			if (isSkipped[prevIndex] && !isBlockEnd[prevIndex] && !isCommentEnd[prevIndex] && !isDeclare[prevIndex]
					&& !isDoubleQuoteEnd[prevIndex])
			{
				isSkipped[tokenIndex] = true;
			}
			// See if we're in a comment
			if (inComment[prevIndex] && !isCommentEnd[prevIndex])
			{
				inComment[tokenIndex] = true;
				isSkipped[tokenIndex] = true;
				if (inLineComment[prevIndex])
				{
					inLineComment[tokenIndex] = true;
				}
				if (forcesBreakBefore[prevIndex])
				{
					forcesBreakBefore[tokenIndex] = true;
				}
				// A single-line comment ends before the next line break
				if (inLineComment[tokenIndex] && lineBreaksBefore[advanceToNextWord(tokenIndex)] > 0)
				{
					closesCommentBlock[tokenIndex] = true;
					isCommentEnd[tokenIndex] = true;
				}
				// Keep track of where the block comment ends at
				if ((forcesBreakBefore[tokenIndex] && tokens[tokenIndex].equals("*/")))
				{
					isCommentEnd[tokenIndex] = true;
					isAlias[tokenIndex] = true;
				}
			}
			// Determine if the current word starts a comment
			if (!isSkipped[tokenIndex])
			{
				// "--" and "//" are only recognised once joinCommentMarkers has merged the two
				// characters. For Oracle, rem, remark, prompt, pro and pause also start a line
				// comment, but only as the first word on a line.
				if ((tokens[tokenIndex].startsWith("--") || tokens[tokenIndex].equalsIgnoreCase("//")
						|| (databaseType.equalsIgnoreCase("Oracle") && (lineBreaksBefore[tokenIndex] > 0)
								&& (tokens[tokenIndex].equalsIgnoreCase("rem")
										|| tokens[tokenIndex].equalsIgnoreCase("remark")
										|| tokens[tokenIndex].equalsIgnoreCase("prompt")
										|| tokens[tokenIndex].equalsIgnoreCase("pro")
										|| tokens[tokenIndex].equalsIgnoreCase("pause")))))
				{
					// The current token begins a single-line comment
					inComment[tokenIndex] = true;
					inLineComment[tokenIndex] = true;
					isClauseStart[tokenIndex] = true;
					isColumnName[tokenIndex] = true;
				}
				if (tokens[tokenIndex].equals("/*"))
				{
					// The current token begins a block comment
					inComment[tokenIndex] = true;
					forcesBreakBefore[tokenIndex] = true;
					isClauseStart[tokenIndex] = true;
					isBlockOpener[tokenIndex] = true;
				}
				if ((inLineComment[tokenIndex] && lineBreaksBefore[nextIndex] > 0))
				{
					closesCommentBlock[tokenIndex] = true;
					isCommentEnd[tokenIndex] = true;
				}
			}
			// The last word closes any comment still open. It is also flagged in isAlias, as the
			// end of a block comment is.
			if (tokenIndex == tokenCount || (advanceToNextWord(tokenIndex) > tokenCount))
			{
				// The last token ends any open comment
				isCommentEnd[tokenIndex] = true;
				closesCommentBlock[tokenIndex] = true;
				isAlias[tokenIndex] = true;
			}

			if (inComment[tokenIndex])
			{
				// Token is contained within a comment
				isSkipped[tokenIndex] = true;
				hasComments = true;
			}
			// end of comment check

			// Determine if the current word is inside a literal
			if (inLiteral[prevIndex] && !isDeclare[prevIndex])
			{
				inLiteral[tokenIndex] = true;
				isSkipped[tokenIndex] = true;
				// Outside Oracle mode a doubled quote is merged into one token and stays inside
				// the literal. Only a lone quote sets isDeclare, which marks the end of the
				// literal.
				if (!databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					if (tokens[nextIndex].equalsIgnoreCase(quoteCharacter))
					{
						// Two quotes next to each other are an escaped quote
						tokens[tokenIndex] += tokens[nextIndex];
						clearTokens(nextIndex, 1);
					}
					else
					{
						// Must be the end of the string.
						isDeclare[tokenIndex] = true;
					}
				}
				// Oracle q-quoted strings end at their own closing character
				if (databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					// A space means no q-quote is open. While one is open, a quote closes the
					// literal only if the preceding token ends with the matching closer; for
					// q'{...}', that is the quote after a token ending in "}".
					if (!stringQuoteChar.equals(" "))
					{
						// If there is a quote character, then we're only looking for that particular literal
						if (tokens[prevIndex].endsWith(stringQuoteChar2))
						{
							isDeclare[tokenIndex] = true;
							stringQuoteChar = " ";
							stringQuoteChar2 = " ";
						}
					}
					else
					{
						if (tokens[nextIndex].equalsIgnoreCase(quoteCharacter))
						{
							// Two quotes next to each other are an escaped quote
							tokens[tokenIndex] += tokens[nextIndex];
							clearTokens(nextIndex, 1);
						}
						else
						{
							// Must be the end of the string.
							isDeclare[tokenIndex] = true;
						}
					}
				}
			}

			// Determine if the current word starts a literal
			if (!isSkipped[tokenIndex])
			{
				// The opening quote of a literal is flagged in isBindVariable. markSpacing uses
				// that flag to treat the quote like a non-skipped word.
				if (!databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					isBindVariable[tokenIndex] = true;
					inLiteral[tokenIndex] = true;
				}

				if (databaseType.equalsIgnoreCase("Oracle") && tokens[tokenIndex].equals(quoteCharacter))
				{
					isBindVariable[tokenIndex] = true;
					inLiteral[tokenIndex] = true;
					// A preceeding "q" makes this an Oracle q-quoted string
					if (tokens[prevIndex].equalsIgnoreCase("q"))
					{
						// Save the opening quote character
						stringQuoteChar = tokens[nextIndex].substring(0, 1);
						// Find the matching closing character
						if (stringQuoteChar.equals("{"))
						{
							stringQuoteChar2 = "}";
						}
						else if (stringQuoteChar.equals("("))
						{
							stringQuoteChar2 = ")";
						}
						else if (stringQuoteChar.equals("["))
						{
							stringQuoteChar2 = "]";
						}
						else if (stringQuoteChar.equals("{"))
						{
							stringQuoteChar2 = "}";
						}
						else if (stringQuoteChar.equals("<"))
						{
							stringQuoteChar2 = ">";
						}
						else
						{
							// Something else, so just copy the character to the end value
							stringQuoteChar2 = stringQuoteChar;
						}
						// Move the quote character into the current token
						tokens[tokenIndex] += tokens[nextIndex].substring(0, 1);
						tokens[advanceToNextWord(tokenIndex)] = tokens[advanceToNextWord(tokenIndex)].substring(1);
					}
				}
			}
			// The last token ends any open literal
			if (tokenIndex == tokenCount)
			{
				isDeclare[tokenIndex] = true;
			}

			if (inLiteral[tokenIndex])
			{
				isSkipped[tokenIndex] = true;
			}

			// Determine if the current word is within square brackets
			if (databaseType.equalsIgnoreCase("SQL Server") || databaseType.equalsIgnoreCase("MSAccess"))
			{
				if (!inLiteral[tokenIndex] && !inComment[tokenIndex])
				{
					if (inBrackets[prevIndex] && !isBlockEnd[prevIndex])
					{
						inBrackets[tokenIndex] = true;
						isSkipped[tokenIndex] = true;
						if (tokens[tokenIndex].equals("["))
						{
							brackets++;
						}
						if (tokens[tokenIndex].equals("]") && --brackets == 0)
						{
							isBlockEnd[tokenIndex] = true;
						}
					}
					if (!isSkipped[tokenIndex] && tokens[tokenIndex].equals("["))
					{
						brackets++;
						isIndentedFcOwn[tokenIndex] = true;
						inBrackets[tokenIndex] = true;
					}
					if (tokenIndex == tokenCount)
					{
						isBlockEnd[tokenIndex] = true;
					}
				}
				if (inBrackets[tokenIndex])
				{
					isSkipped[tokenIndex] = true;
				}
			}

			// Determine if the current word is within double quotes
			if (inDoubleQuotes[prevIndex] && !isDoubleQuoteEnd[prevIndex])
			{
				inDoubleQuotes[tokenIndex] = true;
				isSkipped[tokenIndex] = true;
				if (tokens[tokenIndex].equals("\""))
				{
					isDoubleQuoteEnd[tokenIndex] = true;
				}
			}
			if (!isSkipped[tokenIndex])
			{
				if (tokens[tokenIndex].equals("\""))
				{
					// If this is the start of a double quote, then signal it
					isDoubleQuoteStart[tokenIndex] = true;
					inDoubleQuotes[tokenIndex] = true;
				}
			}
			if (tokenIndex == tokenCount)
			{
				isDoubleQuoteEnd[tokenIndex] = true;
			}

			if (inDoubleQuotes[tokenIndex])
			{
				isSkipped[tokenIndex] = true;
			}
		}
	}

	/**
	 * Handles tokens that follow a line break with no spaces in front of them:
	 * in compact mode they are joined to the previous token, otherwise they
	 * get one space.
	 **/
	private void markSpacing()
	{
		int i;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount)
		{
			// Jump to the first non-blank word in the list
			tokenIndex = findNextNonEmpty(tokenIndex);
			// A single-line comment that begins a line is flagged
			if ((lineBreaksBefore[tokenIndex] > 0 && isColumnName[tokenIndex]))
			{
				lineCommentBreak[tokenIndex] = 1;
			}
			// Get the next non-blank word
			i = advanceToNextWord(tokenIndex);
			if (((!isSkipped[tokenIndex] && !isSkipped[i]) || isClauseStart[tokenIndex] || isDoubleQuoteStart[tokenIndex]
					|| isBindVariable[tokenIndex]))
			{
				// The next word starts a new line with no indent. In compact mode it is appended
				// to this token; otherwise it gets one space, so the two words don't run together
				// once line breaks are dropped.
				if ((lineBreaksBefore[i] > 0) && (spacesBefore[i] == 0))
				{
					if (compactMode2)
					{
						tokens[tokenIndex] += tokens[i];
						clearTokens(i, 1);
					}
					else
					{
						// Keep the two words apart by one space
						spacesBefore[i] = 1;
					}
				}
			}
			tokenIndex++;
		}
	}

	/** Finds times where operators would combine two tokens into a logical one for spacing purposes. **/
	private void joinOperators()
	{
		boolean findEnd;
		tokenIndex = 1;
		while (tokenIndex < tokenCount)
		{
			// Find a non blank word to work from
			tokenIndex = findNextNonEmpty(tokenIndex);

			// Get the next non-blank word on the line
			int nextIndex = advanceToNextWord(tokenIndex);
			findEnd = false;
			// Operators are joined only outside comments, literals and quoted names, and only when
			// the next word directly follows with no space.
			if (!isSkipped[tokenIndex] && (spacesBefore[nextIndex] == 0))
			{
				if (tokens[tokenIndex].equalsIgnoreCase("-") && tokens[nextIndex].equalsIgnoreCase("-"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase(":"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("*") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("!") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("<") && tokens[nextIndex].equalsIgnoreCase(">"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("=") && tokens[nextIndex].equalsIgnoreCase("*"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("=") && tokens[nextIndex].equalsIgnoreCase(">"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("|") && tokens[nextIndex].equalsIgnoreCase("|"))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase(">") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("<") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].equalsIgnoreCase("\u00ac") && tokens[nextIndex].equalsIgnoreCase("="))
				{
					findEnd = true;
				}
				else if (tokens[tokenIndex].endsWith(".") && tokens[nextIndex].equalsIgnoreCase("*"))
				{
					// "table.*" becomes one token
					findEnd = true;
				}
				if (findEnd)
				{
					tokens[tokenIndex] += tokens[nextIndex];
					clearTokens(nextIndex, 1);
				}
				else if (tokenIndex < tokenCount - 1 && tokens[tokenIndex].equals("(") && tokens[nextIndex].equals("+")
						&& tokens[advanceNextTwice(tokenIndex)].equals(")"))
				{
					// The outer join marker "(+)" becomes one token
					tokens[tokenIndex] += tokens[nextIndex] + tokens[advanceNextTwice(tokenIndex)];
					clearTokens(nextIndex, 2);
				}
				else if (tokenIndex < tokenCount - 1 && tokens[tokenIndex].equalsIgnoreCase("=")
						&& tokens[nextIndex].equalsIgnoreCase(":") && spacesBefore[advanceNextTwice(tokenIndex)] > 0)
				{
					tokens[tokenIndex] += tokens[nextIndex] + tokens[advanceNextTwice(tokenIndex)];
					clearTokens(nextIndex, 2);
				}
			}
			// Process the next token
			tokenIndex++;
		}
	}

}
