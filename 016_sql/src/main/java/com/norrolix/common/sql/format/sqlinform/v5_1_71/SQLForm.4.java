package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SQLForm {

	Pattern pattern;
	Pattern hostVarPattern;

	String sourceText;
	short matchedTokenCount;
	protected boolean formatEnabled = false;
	public String commentText;
	int arraySize;
	int blankCacheSize = 400;
	int[] intMarks;
	int[] tokenStarts;
	String currentToken;
	String delimiters;
	StringTokenizer tokenizer;
	StringBuilder outputBuffer;
	StringBuilder outputBuffer2;
	StringBuilder lineBuffer;
	String currentClause;
	StringBuilder commentBuffer;
	String[] tokens;
	boolean[] markedTokens;
	boolean[] breakAfterFlags;
	boolean[] doubleQuoteEnd;
	boolean[] commentEnd;
	boolean[] blockCommentEndFlag;
	boolean[] breakBeforeToken;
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
	boolean[] bracketFlags;
	boolean[] blockFlags;
	boolean[] aliasFlags;
	boolean[] caseFlags;
	boolean[] commentFlags2;
	boolean[] groupFlags;
	boolean[] inLiteral;
	boolean[] commentLine;
	boolean[] isComment;
	boolean[] blockCommentToken;
	boolean[] flaggedTokens;
	boolean[] dialectSkipFlags;
	boolean[] aliasFlags2;
	boolean[] bracketFlags2;
	boolean[] declareFlags;
	boolean[] isInJoin;
	boolean[] isInJoinOn;
	boolean[] selectedTokens;
	boolean[] matchedTokens;
	boolean[] isInGroupBy;
	boolean[] isInOrderBy;
	boolean[] checkedTokens;
	boolean[] andFlags;
	boolean[] isStructureKeyword;
	boolean[] isJoinKeyword;
	boolean[] createFlags;
	boolean[] dropFlags;
	boolean[] isInformixKeyword;
	boolean[] handledTokens;
	boolean[] visitedTokens;
	boolean[] processedTokens;
	boolean[] blockEndFlags;
	boolean[] callFlags;
	boolean[] dotFlag;
	boolean[] commentOrHintToken;
	boolean[] catchFlags;
	boolean[] blockCommentStartToken;
	boolean[] finallyFlags;
	boolean[] onFlags;
	boolean[] aSqlStart;
	boolean[] asFlags;
	boolean[] taggedTokens;
	boolean[] andFlags2;
	boolean[] isAlias;
	boolean[] noticedTokens;
	boolean[] endsStatement;
	boolean[] betweenFlags;
	boolean[] reviewedTokens;
	boolean[] existsFlags;
	boolean[] anyFlags;
	boolean[] allFlags;
	int[] bracketIndex;
	short[] lineLengths;
	short[] sqlIndex;
	short[] columnEnds;
	short[] blockStarts;
	short[] blockEnds;
	short[] parenDepths;
	boolean[] heldTokens;
	boolean[] alignFlags2;
	boolean[] clauseEndFlag;
	boolean[] caseStructureFlag;
	boolean[] isFunctionCall;
	String[] tokenTexts;
	boolean[] isLinebreakToken;
	byte[] indentBytes;
	short[] tokenIndent;
	int[] spacesAfter;
	int[] baseIndents;
	short[] commentCounts;
	short[] alignLevel;
	int currentIndex;
	int tokenCount;
	String customKeywords;

	String dataTypeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
	String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
	String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by@when matched@when not matched@using@";
	String blockKeywords = "@CALL@CASE@COMMIT@CONTINUE@DEFINE@EXIT@FOR@FOREACH@IF@LET@LOOP@ON EXCEPTION@RAISE EXCEPTION@RETURN@SYSTEM@TRACE@WHILE@";

	// blankStrings[i] holds i spaces
	String[] blankStrings = new String[blankCacheSize + 1];
	String lineSeparator = System.getProperty("line.separator");
	String declarationPrefix;
	String appendPrefix;
	String appendSuffix;
	String footerText;
	int hostVarCount;
	int columnNumber;
	String statementDelimiter = ";";
	String quoteChar;
	String variableName;
	boolean hasTerminator;
	String terminator;
	String dialect;
	String extraKeywords;
	String extraDataTypes;
	String databaseType;
	int blankCount;
	boolean preserveIndent;
	boolean isPlainMode;

	/**
	 * databaseType, dialect, extraKeywords and extraDataTypes must be non-null, and the
	 * string-building dialects also read variableName. A dialect name that matches no case keeps
	 * the plain SQL defaults set below.
	 */
	private void configure() {

		commentBuffer = new StringBuilder();
		outputBuffer = new StringBuilder();
		outputBuffer2 = new StringBuilder();
		lineBuffer = new StringBuilder();

		// Each addition ends in "@" so that "@" still follows every entry in the list.
		if (databaseType.equalsIgnoreCase("Oracle")) {
			clauseKeywords += "passing@columns@returning@";
		}

		if (databaseType.equalsIgnoreCase("Teradata")) {
			clauseKeywords += "qualify@";
		}

		if (databaseType.equalsIgnoreCase("SQL Server")) {
			keywordsWithPartition = keywords;
			clauseKeywords += "option@";
			joinKeywords += "cross apply@outer apply@";
			keywordLookup = sqlServerKeywords;
		}

		if (databaseType.equalsIgnoreCase("DB2/UDB")) {
			clauseKeywords += "queryno@";
			joinKeywords += "exception join@left exception join@right exception join@";
		}

		if (databaseType.equalsIgnoreCase("Informix")) {
			keywordsWithPartition = extendedKeywords;
			blockKeywords = blockKeywords.toLowerCase();
			clauseKeywords += "queryno@";
			joinKeywords += "exception join@left exception join@right exception join@";
		}

		if (databaseType.equalsIgnoreCase("MYSQL")) {
			clauseKeywords += "limit@offset@";
		}

		if (databaseType.equalsIgnoreCase("PostgreSQL")) {
			clauseKeywords += "limit@offset@distribute on@";
		}

		if (databaseType.equalsIgnoreCase("Netezza SQL")) {
			clauseKeywords += "limit@offset@distribute on@organize on@";
		}

		// Both patterns accept dotted names with one or more dots, e.g. "dbo.tbl" or "db..tbl".
		// The SQL Server one also allows a leading "[ and a trailing "]. hostVarPattern is
		// assigned here only for SQL Server.
		if (databaseType.equalsIgnoreCase("SQL Server")) {
			pattern = Pattern.compile(
					"^(\"\\[)?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*(\"\\])?$",
					Pattern.CASE_INSENSITIVE);
			hostVarPattern = Pattern
					.compile("^(create|alter|drop) +(proc|procedure|func|function)$",
							Pattern.CASE_INSENSITIVE);
		} else {
			pattern = Pattern
					.compile(
							"^\"?([a-zA-Z0-9_$%@#&\"\\[\\]])+(\\.+([a-zA-Z0-9_$%@#&\"\\[\\]])+)*\"?$",
							Pattern.CASE_INSENSITIVE);
		}

		// These defaults equal the "SQL" case: no wrapping, and each line ends with the line
		// separator.
		declarationPrefix = "";
		appendPrefix = "";
		appendSuffix = lineSeparator;
		footerText = "";

		if (dialect.equalsIgnoreCase("SQL")) {
			declarationPrefix = "";
			appendPrefix = "";
			appendSuffix = lineSeparator;
			footerText = "";
		}

		if (dialect.equalsIgnoreCase("Java StringBuffer(1)")) {
			declarationPrefix = "StringBuffer " + variableName
					+ " = new StringBuffer();" + lineSeparator;
			appendPrefix = variableName + ".append(\"";
			appendSuffix = " \\n\");" + lineSeparator;
			footerText = "\");";
		}

		if (dialect.equalsIgnoreCase("Java StringBuffer(2)")) {
			declarationPrefix = "StringBuffer " + variableName
					+ " = new StringBuffer();" + lineSeparator;
			appendPrefix = variableName + ".append(\"";
			appendSuffix = " \");" + lineSeparator;
			footerText = "\");";
		}

		// With variableName q, the header is q = "" + and the line select 1 becomes "select 1 " +.
		// The space before each closing quote keeps the concatenated lines apart.
		if (dialect.equalsIgnoreCase("Java String(1)")) {
			declarationPrefix = variableName + " = \"\" +" + lineSeparator;
			appendPrefix = "\"";
			appendSuffix = " \" +" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("Java String(2)")) {
			declarationPrefix = variableName + " = \"\" " + lineSeparator;
			appendPrefix = "+\"";
			appendSuffix = " \" " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("Pascal String")) {
			declarationPrefix = variableName + " := '' " + lineSeparator;
			appendPrefix = "+'";
			appendSuffix = " ' " + lineSeparator;
			footerText = "';";
		}

		if (dialect.equalsIgnoreCase("PHP String(1)")) {
			declarationPrefix = "$" + variableName + "  = \"\";"
					+ lineSeparator;
			appendPrefix = "$" + variableName + " .= \"";
			appendSuffix = " \";" + lineSeparator;
			footerText = "\";";
		}

		if (dialect.equalsIgnoreCase("PHP String(2)")) {
			declarationPrefix = variableName + " = \"\" ." + lineSeparator;
			appendPrefix = "\"";
			appendSuffix = " \" ." + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("PowerBuilder")) {
			declarationPrefix = variableName + " = \"\" " + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " + \"";
			appendSuffix = " \"" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("MSSQL String")) {
			declarationPrefix = "SELECT @" + variableName + " = ";
			appendPrefix = "N'";
			appendSuffix = " ' +" + lineSeparator;
			footerText = "'";
		}

		if (dialect.equalsIgnoreCase("C# StringBuilder(1)")) {
			declarationPrefix = "StringBuilder " + variableName
					+ " = new StringBuilder();" + lineSeparator;
			appendPrefix = variableName + ".Append(\"";
			appendSuffix = " \");" + lineSeparator;
			footerText = "\");";
		}

		if (dialect.equalsIgnoreCase("C# StringBuilder(2)")) {
			declarationPrefix = "StringBuilder " + variableName
					+ " = new StringBuilder();" + lineSeparator;
			appendPrefix = variableName + ".AppendLine(\"";
			appendSuffix = " \");" + lineSeparator;
			footerText = "\");";
		}

		if (dialect.equalsIgnoreCase("VB String(1)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \"" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(2)")) {
			declarationPrefix = variableName + "= \"\" & _" + lineSeparator;
			appendPrefix = "\"";
			appendSuffix = " \" & _" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(3)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \" & vbcrlf " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(4)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \" & Chr$(13) " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB String(5)")) {
			declarationPrefix = variableName + " = \"\"" + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " & \"";
			appendSuffix = " \"" + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("VB StringBuilder")
				|| dialect.equalsIgnoreCase("ASP StringBuilder")) {
			declarationPrefix = "Dim " + variableName
					+ " As New StringBuilder" + lineSeparator;
			appendPrefix = variableName + ".Append(\"";
			appendSuffix = " \")" + lineSeparator;
			footerText = "\")";
		}

		if (dialect.equalsIgnoreCase("Concatenated SQL(1)")) {
			declarationPrefix = variableName + "=\"\" " + lineSeparator;
			appendPrefix = "||\"";
			appendSuffix = " \" " + lineSeparator;
			footerText = "\"";
		}

		if (dialect.equalsIgnoreCase("Concatenated SQL(2)")) {
			declarationPrefix = variableName + "='' " + lineSeparator;
			appendPrefix = "||'";
			appendSuffix = " ' " + lineSeparator;
			footerText = "'";
		}

		if (dialect.equalsIgnoreCase("Javascript")) {
			declarationPrefix = variableName + " = \"\"; " + lineSeparator;
			appendPrefix = variableName + " = " + variableName + " + \"";
			appendSuffix = " \";" + lineSeparator;
			footerText = "\";";
		}

		if (databaseType.equalsIgnoreCase("Teradata")) {
			keywordsWithPartition = reservedWords;
		}

		StringBuilder reservedWordsStringBuilder = new StringBuilder();
		reservedWordsStringBuilder.append("@");

		// The Teradata branch above replaces keywordsWithPartition, so it must run before this
		// loop reads the list.
		int l_cntReservedWords = keywordsWithPartition.length;
		int i;
		for (i = 0; i < l_cntReservedWords; i++) {

			reservedWordsStringBuilder.append(keywordsWithPartition[i]).append(
					"@");

		}
		// customKeywords starts and ends with "@"; e.g. {"select","from"} gives "@select@from@",
		// the same framing as the other keyword lists.
		customKeywords = reservedWordsStringBuilder.toString();

		// extraDataTypes is appended as it is, so it must be in "word@" form with a trailing "@"
		// to keep every entry framed by "@".
		dataTypeKeywords += extraDataTypes;
		hostVarCount = 0;
		columnNumber = 0;
		currentToken = "";
		blankStrings[0] = "";

		// Each entry extends the previous one by a space. Lengths above blankCacheSize (400) have
		// no cached entry.
		for (i = 1; i <= blankCacheSize; i++) {
			blankStrings[i] = blankStrings[i - 1] + " ";
		}

		if (databaseType.equalsIgnoreCase("SQL Server")) {
			transactSqlStatements = transactSqlStatements.toLowerCase();
			tsqlBlockKeywords = tsqlBlockKeywords.toLowerCase();
			sqlServerKeywords = sqlServerKeywords.toLowerCase();
		}

		// The lists are lowercased after all dialect additions, so appended entries are lowercased
		// too. blockKeywords is not lowercased here; only the Informix branch lowercases it.
		clauseKeywords = clauseKeywords.toLowerCase();
		joinKeywords = joinKeywords.toLowerCase();
		customKeywords = customKeywords.toLowerCase();
		extraKeywords = extraKeywords.toLowerCase();
		extraDataTypes = extraDataTypes.toLowerCase();
		dataTypeKeywords = dataTypeKeywords.toLowerCase();
		sqlPlusCommands = sqlPlusCommands.toLowerCase();
		keywordLookup = keywordLookup.toLowerCase();
	}

	private void tokenize(String p_unformattedStatement) {
		// Plain mode splits only on "\n", so each line and each newline come back as separate
		// tokens.
		if (isPlainMode) {
			delimiters = "\n";
			tokenizer = new StringTokenizer(p_unformattedStatement, delimiters,
					true);
		} else {
			// StringTokenizer treats every character here as a separate delimiter and, with
			// returnDelims true, returns each one as its own token. quoteChar and terminator are
			// likewise split into single characters, and repeated characters in the list change
			// nothing.
			delimiters = "[]|+-`/*:" + statementDelimiter
					+ ",()!<>= \\ \n \t \f \r \b" + quoteChar + terminator;
			tokenizer = new StringTokenizer(p_unformattedStatement, delimiters,
					true);
		}
	}

	private void splitTokens() {

		String l_token = "";
		String l_lastToken = "";
		int l_nbrOfSpaces = 0;
		short l_nbrOfLineBreaks = 0;
		int l_nbrOfRealBr = 0;
		int l_nbrOfTokens = 0;
		boolean l_tIsPartOfSQL;

		// With a terminator set, scanning starts outside the SQL text, and each terminator
		// switches between outside and inside.
		if (hasTerminator) {
			l_tIsPartOfSQL = false;
		} else {
			l_tIsPartOfSQL = true;
		}

		l_nbrOfTokens = tokenizer.countTokens();
		// Slot 0 and slot tokenCount+1 hold empty sentinels, so every array needs two places
		// beyond the count. The count includes the returned delimiters, so it is an upper bound on
		// the tokens actually stored.
		int tArraySize = tokenizer.countTokens() + 2;
		tokens = new String[tArraySize];
		tokenIndent = new short[tArraySize];
		spacesAfter = new int[tArraySize];
		baseIndents = new int[tArraySize];
		commentCounts = new short[tArraySize];
		alignLevel = new short[tArraySize];
		markedTokens = new boolean[tArraySize];
		breakAfterFlags = new boolean[tArraySize];
		doubleQuoteEnd = new boolean[tArraySize];
		commentEnd = new boolean[tArraySize];
		blockCommentEndFlag = new boolean[tArraySize];
		breakBeforeToken = new boolean[tArraySize];
		indentAfterToken = new boolean[tArraySize];
		frozenZoneEnd = new boolean[tArraySize];
		completeSqlEnd = new boolean[tArraySize];
		commentFlags = new boolean[tArraySize];
		aSqlEnd = new boolean[tArraySize];
		commentStartFlag = new boolean[tArraySize];
		commaFlags = new boolean[tArraySize];
		alignFlags = new boolean[tArraySize];
		commaAlignFlag = new boolean[tArraySize];
		fromEnd = new boolean[tArraySize];
		clauseStartFlag = new boolean[tArraySize];
		bracketStartFlag = new boolean[tArraySize];
		blockStartFlag = new boolean[tArraySize];
		bracketFlags = new boolean[tArraySize];
		blockFlags = new boolean[tArraySize];
		aliasFlags = new boolean[tArraySize];
		caseFlags = new boolean[tArraySize];
		commentFlags2 = new boolean[tArraySize];
		groupFlags = new boolean[tArraySize];
		inLiteral = new boolean[tArraySize];
		commentLine = new boolean[tArraySize];
		isComment = new boolean[tArraySize];
		blockCommentToken = new boolean[tArraySize];
		flaggedTokens = new boolean[tArraySize];
		dialectSkipFlags = new boolean[tArraySize];
		aliasFlags2 = new boolean[tArraySize];
		bracketFlags2 = new boolean[tArraySize];
		declareFlags = new boolean[tArraySize];
		isInJoin = new boolean[tArraySize];
		isInJoinOn = new boolean[tArraySize];
		selectedTokens = new boolean[tArraySize];
		matchedTokens = new boolean[tArraySize];
		isInGroupBy = new boolean[tArraySize];
		isInOrderBy = new boolean[tArraySize];
		checkedTokens = new boolean[tArraySize];
		andFlags = new boolean[tArraySize];
		isJoinKeyword = new boolean[tArraySize];
		isStructureKeyword = new boolean[tArraySize];
		createFlags = new boolean[tArraySize];
		dropFlags = new boolean[tArraySize];
		isInformixKeyword = new boolean[tArraySize];
		handledTokens = new boolean[tArraySize];
		visitedTokens = new boolean[tArraySize];
		processedTokens = new boolean[tArraySize];
		blockEndFlags = new boolean[tArraySize];
		callFlags = new boolean[tArraySize];
		dotFlag = new boolean[tArraySize];
		commentOrHintToken = new boolean[tArraySize];
		catchFlags = new boolean[tArraySize];
		blockCommentStartToken = new boolean[tArraySize];
		finallyFlags = new boolean[tArraySize];
		onFlags = new boolean[tArraySize];
		aSqlStart = new boolean[tArraySize];
		asFlags = new boolean[tArraySize];
		taggedTokens = new boolean[tArraySize];
		isAlias = new boolean[tArraySize];
		noticedTokens = new boolean[tArraySize];
		endsStatement = new boolean[tArraySize];
		betweenFlags = new boolean[tArraySize];
		reviewedTokens = new boolean[tArraySize];
		existsFlags = new boolean[tArraySize];
		anyFlags = new boolean[tArraySize];
		allFlags = new boolean[tArraySize];
		andFlags2 = new boolean[tArraySize];
		bracketIndex = new int[tArraySize];
		columnEnds = new short[tArraySize];
		blockStarts = new short[tArraySize];
		blockEnds = new short[tArraySize];
		parenDepths = new short[tArraySize];
		lineLengths = new short[tArraySize];
		sqlIndex = new short[tArraySize];
		heldTokens = new boolean[tArraySize];
		alignFlags2 = new boolean[tArraySize];
		clauseEndFlag = new boolean[tArraySize];
		caseStructureFlag = new boolean[tArraySize];
		isFunctionCall = new boolean[tArraySize];
		tokenTexts = new String[tArraySize];
		isLinebreakToken = new boolean[tArraySize];
		indentBytes = new byte[tArraySize];

		tokens[0] = "";
		tokenIndent[0] = 0;
		spacesAfter[0] = 0;
		baseIndents[0] = 0;
		commentCounts[0] = 0;
		currentIndex = 1;

		while (tokenizer.hasMoreTokens()) {
			l_token = tokenizer.nextToken();
			if (l_tIsPartOfSQL) {
				if (l_token.equals(" ") || l_token.equals("\f")
						|| l_token.equals("\b")) {
					l_nbrOfSpaces++;
				} else {
					// A carriage return counts as a line break only when the platform separator is
					// a lone "\r". Otherwise it is dropped, so "\r\n" counts once, through the
					// "\n".
					if (l_token.equals("\r")) {
						if (!lineSeparator.equals("\r")) {
							continue;
						}
						l_nbrOfLineBreaks++;
						l_nbrOfSpaces = 0;
					} else if (l_token.equals("\n")) {
						l_nbrOfLineBreaks++;
						l_nbrOfSpaces = 0;
					} else if ((hasTerminator)
							&& (l_token.equalsIgnoreCase(terminator))
							&& (!l_lastToken.equals("\\"))) {
						// A terminator right after a backslash stays part of the SQL. A closing
						// terminator is counted as one line break before the next stored token.
						l_tIsPartOfSQL = false;
						l_nbrOfLineBreaks++;
						l_nbrOfSpaces = 0;
					} else {
						tokens[currentIndex] = l_token;
						// Both indent arrays get the spaces before this token, counted since the
						// last line break, and commentCounts gets the line breaks before it; e.g.
						// "a\n  b" gives b 2 spaces and 1 break.
						baseIndents[currentIndex] = l_nbrOfSpaces;
						spacesAfter[currentIndex] = l_nbrOfSpaces;
						commentCounts[currentIndex] = l_nbrOfLineBreaks;
						outputBuffer.append(tokens[currentIndex]);
						if (tokens[currentIndex].equals("(")) {
							l_nbrOfRealBr++;
						}
						l_nbrOfSpaces = 0;
						l_nbrOfLineBreaks = 0;
						currentIndex++;
					}
				}
			} else {
				// Outside the SQL text every token is dropped until the next terminator.
				if (l_token.equalsIgnoreCase(terminator)) {
					l_tIsPartOfSQL = true;
				}
			}
			l_lastToken = l_token;
		}

		// Both branches give the number of stored tokens, since currentIndex is at most the raw
		// count plus one.
		if (currentIndex > l_nbrOfTokens) {
			tokenCount = l_nbrOfTokens;
		} else {
			tokenCount = currentIndex - 1;
		}

		// blankCount takes the indentation of the first token, or 0 when nothing was stored.
		if (preserveIndent) {
			blankCount = spacesAfter[1];
		}

		tokens[tokenCount + 1] = "";
		tokenIndent[tokenCount + 1] = 0;
		spacesAfter[tokenCount + 1] = 0;
		baseIndents[tokenCount + 1] = 0;
		commentCounts[tokenCount + 1] = 0;

		// currentClause holds all stored tokens joined with no whitespace. arraySize is the number
		// of "(" tokens.
		currentClause = outputBuffer.toString();
		arraySize = l_nbrOfRealBr;
	}

	// joins adjacent tokens that form comment markers (--, //, /*, */)
	private void mergeTokens() {
		currentIndex = 1;
		// The last token has no following token to merge with, so the loop stops one short of
		// tokenCount.
		while (currentIndex < tokenCount) {
			if (tokens[currentIndex].equals("")) {
				currentIndex = findNextTokenPos(currentIndex + 1);
			}
			int l_nextPos = findNextTokenPosAfter(currentIndex);

			// Only tokens with no space and no line break between them are joined, so "- -" stays
			// two tokens.
			if (spacesAfter[l_nextPos] == 0 && commentCounts[l_nextPos] == 0
					&& ((tokens[currentIndex].endsWith("-") && tokens[l_nextPos]
							.equalsIgnoreCase("-"))
							|| (tokens[currentIndex].equalsIgnoreCase("/") && tokens[l_nextPos]
									.equalsIgnoreCase("/"))
							|| (tokens[currentIndex].equalsIgnoreCase("/") && tokens[l_nextPos]
									.equalsIgnoreCase("*")) || (tokens[currentIndex]
									.equalsIgnoreCase("*") && tokens[l_nextPos]
									.equalsIgnoreCase("/"))))

			{
				tokens[currentIndex] += tokens[l_nextPos];
				clearTokens(l_nextPos, 1);
				// Stepping back makes the loop compare the merged token with its new neighbour
				// again; since the test uses endsWith("-"), three adjacent "-" become "---".
				currentIndex--;
			}

			currentIndex++;
		}
	}

}
