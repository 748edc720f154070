package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * Formats SQL by splitting it into tokens and keeping one slot per token in many parallel arrays.
 * Slot 0 and slot numberOfTokens + 1 are empty sentinels, so looking one token back from slot 1 or
 * one ahead from the last token stays inside the arrays.
 */
public class SQLForm {

	Pattern pattern;

	int numOfRealBr;

	/**
	 * Size of the precomputed spaces table. spaces is allocated from this value when the object is
	 * built, so changing it later does not resize the table.
	 */
	int MAX_SPACES_NUMBER = 400;

	StringTokenizer stringTokenizer;

	StringBuilder result;

	StringBuilder output;

	String[] values;

	boolean[] flagged;

	boolean[] isCloseBracket;

	boolean[] doubleQuoteStarted;

	boolean[] commentEnd;

	boolean[] commentLineEnd;

	boolean[] blockCommentEnd;

	boolean[] isCommentToken;

	boolean[] isNumberToken;

	boolean[] endsStatement;

	boolean[] inSubQuery;

	boolean[] inBracket;

	boolean[] isFromClause;

	boolean[] isSelectListEnd;

	boolean[] isAliasToken;

	boolean[] isAlignedKeyword;

	boolean[] isEndKeyword;

	boolean[] isOnClause;

	boolean[] isGroupByEnd;

	boolean[] isOnKeyword;

	boolean[] concatOperand;

	boolean[] inCase;

	boolean[] inDoubleQuote;

	boolean[] isComment;

	boolean[] isLineCommentCandidate;

	boolean[] inLiteral;

	boolean[] curPositionNoFormat;

	boolean[] isAsKeyword;

	boolean[] blockCommentFlag;

	boolean[] alignedFlags;

	boolean[] atLineStart;

	boolean[] isBetweenKeyword;

	boolean[] isLikeKeyword;

	boolean[] isExistsKeyword;

	boolean[] isInJoinOn;

	boolean[] isInFrom;

	boolean[] isGroupOrOrderKeyword;

	boolean[] isDoubleQuoted;

	boolean[] isEscaped;

	boolean[] isDelimiterToken;

	boolean[] visited;

	boolean[] isMasterKeyword;

	boolean[] isJoinKeyword;

	boolean[] isReservedWord;

	boolean[] isNoBreakToken;

	boolean[] isAfterLineBreak;

	boolean[] blockEnd;

	boolean[] doubleQuoteEnd;

	boolean[] commentToken;

	boolean[] isAlterKeyword;

	boolean[] blockCommentStart;

	boolean[] isCommaSeparatedList;

	boolean[] isStarToken;

	boolean[] isDotToken;

	boolean[] isLineBreakExempt;

	boolean[] isColonToken;

	boolean[] isAliasCandidate;

	boolean[] isBlockBreakBefore;

	boolean[] isFromStart;

	int[] bracketIndex;

	short[] tokenIndentLevels;

	boolean[] isAlignmentAnchor;

	boolean[] noLineBreak;

	boolean[] isBlockOpen;

	boolean[] isSQLMasterKeyword;

	String[] blockType;

	boolean[] curPositionIsValid;

	byte[] tokenCharClasses;

	short[] indentation;

	/**
	 * 保存当前Token前面的空格数
	 */
	int[] spacesBeforeCurToken;

	int[] numOfSpaces;

	/**
	 * 当前Token前面的换行数
	 */
	short[] emptyLineNum;

	short[] lineBreaksBeforeCurToken;

	/**
	 * Shared cursor. countSpaces writes through it, and the later passes all loop on it, so each
	 * pass leaves it past its last slot and the next pass must reset it.
	 */
	int index;

	int numberOfTokens;

	String variableTypes;

	String reservedWordsString;

	String VAR_TYPES = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date"
			+ "@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text"
			+ "@time@timestamp@tinyint@varchar@varchar2@varray@";// DATATYPE

	String JOIN_KEYWORDS = "@left outer join@right outer join@full inner join@full outer join"
			+ "@inner join@outer join@left join@full join@right join@cross join@join@";

	/**
	 * Uses the same @ framing. prepare appends more entries and lowercases the whole list.
	 */
	String MASTER_KEYWORDS = "@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by"
			+ "@when matched@when not matched@using@";

	/** spaces[i] holds a string of i spaces */
	String[] spaces = new String[MAX_SPACES_NUMBER + 1];

	final String LINE_SEPARATOR = System.getProperty("line.separator");

	String LINE_SEPARATOR_2;

	int depthCounter;

	int maxBracketDepth;

	String SEMIKOLON = ";";

	String quoteCharacter;

	boolean sourceSQLEnclosed;

	String sourceSQLEnclosedCharacter;

	String lowerUpperCaseKeywords;

	int initialIndentation;

	boolean useEscapeCharacter;

	boolean isAutomaticIndentation;

	/**
	 * Builds the lookup strings and the spaces table. variableTypes and lowerUpperCaseKeywords
	 * must be set first, since both are lowercased here and a null would throw.
	 */
	private void prepare() {
		this.output = new StringBuilder();
		this.result = new StringBuilder();

		this.MASTER_KEYWORDS += "passing@columns@returning@";

		// Matches a plain or double-quoted name, optionally dotted, such as schema.table. Any
		// space or operator inside makes it fail.
		this.pattern = Pattern.compile("^\"?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*\"?$",
				Pattern.CASE_INSENSITIVE);

		this.LINE_SEPARATOR_2 = LINE_SEPARATOR;

		StringBuilder RESERVEDWORDS = new StringBuilder();
		RESERVEDWORDS.append("@");

		for (int i = 0, reservedWordCount = RESERVED_WORDS.length; i < reservedWordCount; i++) {
			RESERVEDWORDS.append(RESERVED_WORDS[i]).append("@");
		}
		this.reservedWordsString = RESERVEDWORDS.toString();

		this.VAR_TYPES += this.variableTypes;

		this.depthCounter = 0;
		this.maxBracketDepth = 0;

		// precompute the indentation strings of 0..MAX_SPACES_NUMBER spaces
		this.spaces[0] = "";
		for (int i = 1; i <= MAX_SPACES_NUMBER; i++) {
			this.spaces[i] = this.spaces[i - 1] + " ";
		}

		// The lists are lowercased so a lookup only has to lowercase the token, whatever case the
		// lists were written in.
		this.MASTER_KEYWORDS = this.MASTER_KEYWORDS.toLowerCase();
		this.JOIN_KEYWORDS = this.JOIN_KEYWORDS.toLowerCase();
		this.reservedWordsString = this.reservedWordsString.toLowerCase();
		this.lowerUpperCaseKeywords = this.lowerUpperCaseKeywords.toLowerCase();
		this.variableTypes = this.variableTypes.toLowerCase();
		this.VAR_TYPES = this.VAR_TYPES.toLowerCase();
		this.OTHER_KEYWORDS = OTHER_KEYWORDS.toLowerCase();
		this.FUNCTIONS = FUNCTIONS.toLowerCase();
	}

	// the delimiters are returned as tokens of their own
	private void tokenization(String p_unformattedStatement) {
		String symbols = new StringBuilder("[]|+-`/*:").append(SEMIKOLON).append(",()!<>= \\ \n \t \f \r \b")
				.append(quoteCharacter).append(sourceSQLEnclosedCharacter).toString();
		this.stringTokenizer = new StringTokenizer(p_unformattedStatement, symbols, true);
	}

	/**
	 * Stores the non-whitespace tokens in slots 1..numberOfTokens, with the spaces and line breaks
	 * that preceded each one. Example: "select  a\n  from t" gives select (0 spaces, 0 breaks), a
	 * (2, 0), from (2, 1), t (1, 0).
	 */
	private void countSpaces() {

		String lastToken = "";
		int nbrOfSpaces = 0;
		short nbrOfLineBreaks = 0;

		int nbrOfRealBr = 0;

		// With sourceSQLEnclosed, scanning starts outside the SQL, and only tokens between
		// enclosing characters are kept. A closing character preceded by a backslash does not end
		// the SQL.
		boolean tIsPartOfSql = !this.sourceSQLEnclosed;

		int nbrOfTokens = this.stringTokenizer.countTokens();

		// Two extra slots for the empty sentinels at both ends.
		int tArraySize = nbrOfTokens + 2;
		this.values = new String[tArraySize];
		this.indentation = new short[tArraySize];
		this.spacesBeforeCurToken = new int[tArraySize];
		this.numOfSpaces = new int[tArraySize];
		this.emptyLineNum = new short[tArraySize];
		this.lineBreaksBeforeCurToken = new short[tArraySize];

		this.flagged = new boolean[tArraySize];
		this.isCloseBracket = new boolean[tArraySize];
		this.doubleQuoteStarted = new boolean[tArraySize];
		this.commentEnd = new boolean[tArraySize];
		this.commentLineEnd = new boolean[tArraySize];
		this.blockCommentEnd = new boolean[tArraySize];
		this.isCommentToken = new boolean[tArraySize];
		this.isNumberToken = new boolean[tArraySize];
		this.endsStatement = new boolean[tArraySize];
		this.inSubQuery = new boolean[tArraySize];
		this.inBracket = new boolean[tArraySize];
		this.isFromClause = new boolean[tArraySize];
		this.isSelectListEnd = new boolean[tArraySize];
		this.isAliasToken = new boolean[tArraySize];
		this.isAlignedKeyword = new boolean[tArraySize];
		this.isEndKeyword = new boolean[tArraySize];
		this.isOnClause = new boolean[tArraySize];
		this.isGroupByEnd = new boolean[tArraySize];
		this.isOnKeyword = new boolean[tArraySize];
		this.concatOperand = new boolean[tArraySize];
		this.inCase = new boolean[tArraySize];
		this.inDoubleQuote = new boolean[tArraySize];
		this.isComment = new boolean[tArraySize];
		this.isLineCommentCandidate = new boolean[tArraySize];
		this.inLiteral = new boolean[tArraySize];
		this.curPositionNoFormat = new boolean[tArraySize];
		this.isAsKeyword = new boolean[tArraySize];
		this.blockCommentFlag = new boolean[tArraySize];
		this.alignedFlags = new boolean[tArraySize];
		this.atLineStart = new boolean[tArraySize];
		this.isBetweenKeyword = new boolean[tArraySize];
		this.isLikeKeyword = new boolean[tArraySize];
		this.isExistsKeyword = new boolean[tArraySize];
		this.isInJoinOn = new boolean[tArraySize];
		this.isInFrom = new boolean[tArraySize];
		this.isGroupOrOrderKeyword = new boolean[tArraySize];
		this.isDoubleQuoted = new boolean[tArraySize];
		this.isEscaped = new boolean[tArraySize];
		this.isDelimiterToken = new boolean[tArraySize];
		this.visited = new boolean[tArraySize];
		this.isJoinKeyword = new boolean[tArraySize];
		this.isMasterKeyword = new boolean[tArraySize];
		this.isReservedWord = new boolean[tArraySize];
		this.isNoBreakToken = new boolean[tArraySize];
		this.isAfterLineBreak = new boolean[tArraySize];

		this.blockEnd = new boolean[tArraySize];
		this.doubleQuoteEnd = new boolean[tArraySize];

		this.commentToken = new boolean[tArraySize];
		this.isAlterKeyword = new boolean[tArraySize];
		this.blockCommentStart = new boolean[tArraySize];
		this.isCommaSeparatedList = new boolean[tArraySize];

		this.isStarToken = new boolean[tArraySize];
		this.isDotToken = new boolean[tArraySize];
		this.isLineBreakExempt = new boolean[tArraySize];
		this.isColonToken = new boolean[tArraySize];
		this.isAliasCandidate = new boolean[tArraySize];
		this.isBlockBreakBefore = new boolean[tArraySize];
		this.isFromStart = new boolean[tArraySize];

		this.bracketIndex = new int[tArraySize];
		this.tokenIndentLevels = new short[tArraySize];
		this.isAlignmentAnchor = new boolean[tArraySize];

		this.noLineBreak = new boolean[tArraySize];
		this.isBlockOpen = new boolean[tArraySize];
		this.isSQLMasterKeyword = new boolean[tArraySize];
		this.blockType = new String[tArraySize];
		this.curPositionIsValid = new boolean[tArraySize];
		this.tokenCharClasses = new byte[tArraySize];

		this.values[0] = "";
		this.indentation[0] = 0;
		this.spacesBeforeCurToken[0] = 0;
		this.numOfSpaces[0] = 0;
		this.emptyLineNum[0] = 0;
		this.index = 1;

		// counting all white spaces
		while (this.stringTokenizer.hasMoreTokens()) {

			String token = this.stringTokenizer.nextToken();

			if (tIsPartOfSql) {
				boolean isWhiteSpace = token.equals(" ")||token.equals("\f")||token.equals("\b");
				if (isWhiteSpace) {
					nbrOfSpaces++;
				}
				// 回车
				else if (token.equals("\r")) {
					// Skipped unless the platform separator is a bare "\r", so a "\r\n" pair
					// counts as one break.
					if (!LINE_SEPARATOR.equals("\r")) {
						continue;
					}
					nbrOfLineBreaks++;
					nbrOfSpaces = 0;
				}
				// 换行
				else if (token.equals("\n")) {
					nbrOfLineBreaks++;
					// A line break resets the space count, so only the indentation on the token's
					// own line is kept.
					nbrOfSpaces = 0;
				} else if (this.sourceSQLEnclosed) {
					boolean isQuoteClose = token.equalsIgnoreCase(this.sourceSQLEnclosedCharacter)
							&& !lastToken.equals("\\");
					if (isQuoteClose) {
						// Leaving the enclosed text counts as a line break, so the next enclosed
						// part starts on a new line.
						tIsPartOfSql = false;
						nbrOfLineBreaks++;
						nbrOfSpaces = 0;
					} else {
						this.values[this.index] = token;
						this.numOfSpaces[this.index] = nbrOfSpaces;
						this.spacesBeforeCurToken[this.index] = nbrOfSpaces;
						this.emptyLineNum[this.index] = nbrOfLineBreaks;
						if (this.values[this.index].equals("(")) {
							nbrOfRealBr++;
						}
						nbrOfSpaces = 0;
						nbrOfLineBreaks = 0;
						this.index++;
					}
				}
				else {
					this.values[this.index] = token;
					this.numOfSpaces[this.index] = nbrOfSpaces;
					this.spacesBeforeCurToken[this.index] = nbrOfSpaces;
					this.emptyLineNum[this.index] = nbrOfLineBreaks;

					if (this.values[this.index].equals("(")) {
						// Counts opening brackets only. The total is kept in numOfRealBr.
						nbrOfRealBr++;
					}
					nbrOfSpaces = 0;
					nbrOfLineBreaks = 0;
					this.index++;
				}
			} else {
				if (token.equalsIgnoreCase(this.sourceSQLEnclosedCharacter)) {
					tIsPartOfSql = true;
				}
			}
			lastToken = token;
		}

		// Both branches give index - 1. index can exceed nbrOfTokens only when every token was
		// stored, that is when index == nbrOfTokens + 1.
		if (this.index > nbrOfTokens) {
			this.numberOfTokens = nbrOfTokens;
		} else {
			this.numberOfTokens = this.index - 1;
		}

		if (this.isAutomaticIndentation) {
			// The first token's leading spaces become the base indentation. With no tokens this is
			// 0.
			this.initialIndentation = this.spacesBeforeCurToken[1];
		}

		this.values[this.numberOfTokens + 1] = "";
		this.indentation[this.numberOfTokens + 1] = 0;
		this.spacesBeforeCurToken[this.numberOfTokens + 1] = 0;
		this.numOfSpaces[this.numberOfTokens + 1] = 0;
		this.emptyLineNum[this.numberOfTokens + 1] = 0;

		this.numOfRealBr = nbrOfRealBr;
	}

	/**
	 * Joins adjacent symbols into comment markers ("-" with "-", "/" with "/", "/" with "*", "*"
	 * with "/"), but only when no space or line break separates them.
	 */
	private void dealWithComments() {
		// Stops before the last token, which has no following token to join with.
		for (this.index = 1; this.index < this.numberOfTokens; this.index++) {

			if (this.values[this.index].equals("")) {
				this.index = searchNextTokenPosition(this.index + 1);
			}

			int nextPos = searchNextTokenPosAfterStartPos(this.index);

			// 对一些连在一起的符号进行合并，identify possible comments by checks like this:
			if (this.spacesBeforeCurToken[nextPos] == 0 && this.emptyLineNum[nextPos] == 0) {
				boolean newToken = 
						((
								(this.values[this.index].endsWith("-") && this.values[nextPos].equalsIgnoreCase("-"))
								// 双横线注释
								|| (this.values[this.index].equalsIgnoreCase("/") && this.values[nextPos].equalsIgnoreCase("/"))
								// 注释
							 || (this.values[this.index].equalsIgnoreCase("/") && this.values[nextPos].equalsIgnoreCase("*"))
								// /comment/
							 || (this.values[this.index].equalsIgnoreCase("*") && this.values[nextPos].equalsIgnoreCase("/"))
								// /comment*/
						));

				if (newToken) {
					// put two tokens to be one (concat them)
					this.values[this.index] = this.values[this.index] + this.values[nextPos];
					setTokenToNil(nextPos, 1);

					// Steps back so the merged token is tested again against its new neighbour. A
					// run "-" "-" "-" thus folds into "---", because endsWith still accepts the
					// merged "--".
					this.index--;
				}
			}
		}
	}

	/**
	 * Rejoins escape sequences that tokenization split apart.
	 */
	private void dealWithQouteAndEscape() {

		for (this.index = 1; this.index < this.numberOfTokens; this.index++) {

			if (this.values[this.index].equals("")) {
				this.index = searchNextTokenPosition(this.index + 1);
			}

			// The bound keeps index + 2 within the stored tokens. Example: quote, backslash, quote
			// become the single token '\'.
			if ((this.index < this.numberOfTokens - 1) && this.values[this.index].equals(this.quoteCharacter)
					&& this.values[(this.index + 1)].equals("\\") && this.values[(this.index + 2)].equals(this.quoteCharacter)) {
				this.values[this.index] = this.values[this.index] + this.values[(this.index + 1)]
						+ this.values[(this.index + 2)];

				setTokenToNil(this.index + 1, 2);

			} else if ((this.index < this.numberOfTokens) && this.useEscapeCharacter
					&& this.values[this.index].equalsIgnoreCase("\\") && this.spacesBeforeCurToken[(this.index + 1)] == 0) {

				this.values[this.index] = this.values[this.index] + this.values[(this.index + 1)];

				setTokenToNil(this.index + 1, 1);
			}

		}
	}

	/**
	 * Resets the per-token state for slots 0..numberOfTokens. The end sentinel slot is not touched
	 * here.
	 */
	private void initArrays() {
		for (this.index = 0; this.index <= this.numberOfTokens; this.index++) {
			this.flagged[this.index] = false;
			this.isCloseBracket[this.index] = false;
			this.doubleQuoteStarted[this.index] = false;

			this.commentEnd[this.index] = false;
			this.blockCommentEnd[this.index] = false;

			this.commentLineEnd[this.index] = false;
			this.isCommentToken[this.index] = false;
			this.isNumberToken[this.index] = false;
			this.inBracket[this.index] = false;
			this.endsStatement[this.index] = false;

			this.inSubQuery[this.index] = false;
			this.isFromClause[this.index] = false;
			this.isSelectListEnd[this.index] = false;
			this.isAliasToken[this.index] = false;
			this.isAlignedKeyword[this.index] = false;

			this.isEndKeyword[this.index] = false;
			this.isOnClause[this.index] = false;

			this.isGroupByEnd[this.index] = false;
			this.isOnKeyword[this.index] = false;

			this.concatOperand[this.index] = false;
			this.inCase[this.index] = false;

			this.inDoubleQuote[this.index] = false;

			this.isComment[this.index] = false;
			this.isLineCommentCandidate[this.index] = false;
			this.inLiteral[this.index] = false;
			this.curPositionNoFormat[this.index] = false;

			this.isAsKeyword[this.index] = false;
			this.blockCommentFlag[this.index] = false;

			this.alignedFlags[this.index] = false;
			this.atLineStart[this.index] = false;
			this.isBetweenKeyword[this.index] = false;

			this.isLikeKeyword[this.index] = false;
			this.isExistsKeyword[this.index] = false;
			this.isInJoinOn[this.index] = false;

			this.isInFrom[this.index] = false;
			this.isGroupOrOrderKeyword[this.index] = false;

			this.isDoubleQuoted[this.index] = false;
			this.isEscaped[this.index] = false;

			this.isDelimiterToken[this.index] = false;

			this.blockEnd[this.index] = false;
			this.doubleQuoteEnd[this.index] = false;
			this.commentToken[this.index] = false;

			this.blockCommentStart[this.index] = false;
			this.isAlterKeyword[this.index] = false;

			this.isCommaSeparatedList[this.index] = false;

			this.isStarToken[this.index] = false;
			this.isDotToken[this.index] = false;

			this.isLineBreakExempt[this.index] = false;
			this.isColonToken[this.index] = false;

			this.isAliasCandidate[this.index] = false;
			this.isBlockBreakBefore[this.index] = false;
			this.isFromStart[this.index] = false;

			this.isAlignmentAnchor[this.index] = false;
			this.visited[this.index] = false;
			this.isJoinKeyword[this.index] = false;

			this.isMasterKeyword[this.index] = false;
			this.isReservedWord[this.index] = false;

			this.isNoBreakToken[this.index] = false;
			this.isAfterLineBreak[this.index] = false;

			this.noLineBreak[this.index] = false;
			this.isBlockOpen[this.index] = false;
			this.isSQLMasterKeyword[this.index] = false;

			tokenCharClasses[this.index] = 4;

			this.bracketIndex[this.index] = 0;
			this.tokenIndentLevels[this.index] = 0;
			this.lineBreaksBeforeCurToken[this.index] = 0;
			// Empty rather than null, so every slot holds a String.
			this.blockType[this.index] = "";
		}
	}
}
