/*
 * Reformats SQL and procedural SQL text. parse splits the input into tokens held in a numbered
 * array, then runs a fixed sequence of passes over them, most of which record what they find in
 * parallel per-token flag arrays. The early passes join multi-character markers and mark comments,
 * quoted text, CASE blocks, parenthesis depth and statement spans. formatTokens then walks the
 * tokens once more, decides for each one the line breaks before and after it and how the indent
 * changes, and writes the result to output; alignment is done by inserting spaces into text
 * already written, at offsets kept per alignment group. All passes share the tokenIndex cursor and
 * the scanIndex left by the lookahead helpers, each pass depends on flags set by the ones before
 * it, and a final check compares the non-blank characters of input and output.
 */
package com.norrolix.common.sql.format;

import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * All state lives in instance fields that every pass reads and writes and that parse and
 * formatTokens largely reset, so one instance formats one text at a time and calls to parse on it
 * must not overlap.
 */
class SQLAnalyze {
	/**
	 * Built in init; tokenize uses it to delete blanks in front of commas outside literals and
	 * comments.
	 */
	private Pattern commaSpacePattern;

	/**
	 * Set for each token in formatToken; false while a literal is still being collected piece by
	 * piece, or for a comment when stripComments is on, so emitToken is skipped for that token.
	 */
	boolean emitEnabled;

	// per parenthesis depth
	boolean[] commaBreakAtDepth;

	/**
	 * True when the group opened at this depth is laid out over several lines; its closing
	 * parenthesis then gets a break before and after and undoes the group's indent.
	 */
	boolean[] indentParenAtDepth;

	/**
	 * Set when the group at this depth is a subquery or a joined group, so its closing parenthesis
	 * is flagged in subqueryParenFlags too.
	 */
	boolean[] subqueryParenAtDepth;

	/**
	 * Set when the group follows a condition keyword such as where or and; its closing parenthesis
	 * is then flagged in conditionParenFlags.
	 */
	boolean[] conditionParenAtDepth;

	// per token
	boolean[] bracketTextEndFlags;

	/**
	 * Set on the END that brings the CASE nesting count back to zero, and on the last token so an
	 * unfinished CASE still ends.
	 */
	boolean[] caseEndFlags;

	boolean[] doubleQuoteEndFlags;

	boolean[] commentEndFlags;

	boolean[] lineCommentEndFlags;

	boolean[] blockCommentEndFlags;

	/**
	 * Set on the quote that closes a string literal; a doubled quote inside the literal is merged
	 * into one token first and does not close it.
	 */
	boolean[] singleQuoteEndFlags;

	/**
	 * Set on the token that closes a statement span: a semicolon, or a closing parenthesis or End
	 * at the depth where the statement began.
	 */
	boolean[] statementEndFlags;

	boolean[] shortStatementEndFlags;

	boolean[] bracketTextFlags;

	/**
	 * Set on every token from a CASE to the END that closes it, inner CASE blocks included.
	 */
	boolean[] caseBlockFlags;

	boolean[] doubleQuoteFlags;

	/**
	 * Set on every token inside a comment, including the opening marker and, for a line comment,
	 * the newline that ends it.
	 */
	boolean[] commentFlags;

	boolean[] lineCommentFlags;

	boolean[] singleQuoteFlags;

	/**
	 * Set on tokens inside comments and quoted text; keyword, parenthesis and statement logic
	 * passes over these tokens so their text is not read as SQL.
	 */
	boolean[] skipTokenFlags;

	boolean[] blockCommentFlags;

	boolean[] unusedFlags;

	/**
	 * Set on every token of a statement span found by markStatements; formatToken then applies the
	 * SQL clause rules in markStatementKeywords instead of the block rules in markBlockKeywords.
	 */
	boolean[] statementFlags;

	/**
	 * Tokens of a statement whose measured width is under parenWidthLimit; emitToken drops their
	 * line breaks except before the first token.
	 */
	boolean[] shortStatementFlags;

	/**
	 * Set during formatting through recordKeyword; read for upper-casing, right-aligned keywords
	 * and the padding after a keyword.
	 */
	boolean[] keywordFlags;

	boolean[] unusedFlagsB;

	/**
	 * Set on a CASE that opens a block while no other CASE block is open.
	 */
	boolean[] caseStartFlags;

	boolean[] doubleQuoteStartFlags;

	boolean[] commentStartFlags;

	boolean[] lineCommentStartFlags;

	boolean[] blockCommentStartFlags;

	boolean[] singleQuoteStartFlags;

	boolean[] statementStartFlags;

	/**
	 * Set on a statement start found while a statement span is already open; the span is not
	 * restarted, but computeStatementWidths measures the inner statement from here.
	 */
	boolean[] nestedStatementFlags;

	boolean[] shortStatementStartFlags;

	/**
	 * Set during formatting on the parentheses of a subquery or of a joined group; right-aligned
	 * keyword layout shifts them by one column.
	 */
	boolean[] subqueryParenFlags;

	/**
	 * Set during formatting on parentheses around conditions or a CASE; emitToken can keep them
	 * inline depending on breakAroundParens.
	 */
	boolean[] conditionParenFlags;

	boolean[] blockStartFlags;

	/**
	 * Set on clause keywords; when breakAfterClause is off emitToken drops their break after.
	 */
	boolean[] clauseKeywordFlags;

	/**
	 * Set on CASE and on the WHEN, THEN, ELSE and END of a CASE block, whose breaks and alignment
	 * follow the case options.
	 */
	boolean[] caseKeywordFlags;

	/**
	 * Set by markTokenEnds on token 1, and moved with its token by copyToken.
	 */
	boolean[] firstTokenFlags;

	boolean[] unusedFlagsC;

	/**
	 * Set on token tokenCount; markLiterals and markCaseBlocks use it to force open comments,
	 * literals and CASE blocks to end there.
	 */
	boolean[] lastTokenFlags;

	/**
	 * Set by handleNewline when the next non-blank after a newline starts a line comment, so that
	 * comment is treated as standing on its own line rather than trailing code; cleared once the
	 * comment has started.
	 */
	boolean standaloneLineComment;

	/**
	 * Set at a '(' that opens a subquery until its SELECT is written, so breakBeforeSubquerySelect
	 * applies to that SELECT only.
	 */
	boolean pendingSubquerySelect;

	/**
	 * Set by markLiterals when any comment is found.
	 */
	boolean hasComment;

	/**
	 * Set after IS or AS opens a procedure or function body; a following Function, Procedure or
	 * begin clears it with one dedent.
	 */
	boolean inProcedureBody;

	/**
	 * Set by Cursor; the end of the cursor's statement then adds one dedent and clears it.
	 */
	boolean inCursorDecl;

	/**
	 * Set once a Function keyword has been seen; a second Function then dedents first.
	 */
	boolean inFunctionDecl;

	/**
	 * Formatting options from here on; init gives them their defaults and no method in this class
	 * changes them afterwards.
	 */
	boolean upperKeywords;

	boolean upperAll;

	boolean lowerAll;

	/**
	 * Draws a bar at the first column of each indent level inside indentLevel instead of a blank.
	 */
	boolean showIndentBars;

	boolean removeBlankLines;

	boolean singleBlankLine;

	boolean breakBeforeComma;

	boolean breakAfterComma;

	boolean breakAfterAndOr;

	boolean breakBeforeAndOr;

	boolean lineNumbers;

	boolean breakAfterClause;

	/**
	 * Writes a tab for each full indentWidth columns of indent; the remaining columns stay blanks.
	 */
	boolean useTabs;

	boolean singleLineMode;

	/**
	 * Makes collectTokens keep only the text between double quotes.
	 */
	boolean quotedTextOnly;

	boolean breakBeforeSubquerySelect;

	boolean breakAroundParens;

	/**
	 * Lets statement keywords, CASE and their closing tokens move two indent levels instead of
	 * one.
	 */
	boolean deepIndent;

	/**
	 * Keeps AND and OR at the indent instead of hanging them to its left.
	 */
	boolean keepAndOrIndent;

	boolean printTokens;

	boolean formatCaseBlocks;

	boolean breakBeforeThen;

	boolean breakBeforeWhen;

	boolean breakBeforeBoolInCase;

	boolean breakBeforeElse;

	boolean alignOperators;

	boolean alignArithmetic;

	boolean alignAs;

	boolean alignLineComments;

	boolean alignDataTypes;

	/**
	 * Pads main clause keywords so their last letters line up at keywordWidth columns.
	 */
	boolean rightAlignKeywords;

	boolean stripComments;

	boolean breakAfterLineComment;

	/**
	 * init lowers maxTokens to a third of this when it is larger; 900000 / 3 is 300000, the value
	 * maxTokens already has.
	 */
	int maxBufferTokens = 900000;

	/**
	 * Length of every per-token array, fixed at construction; collectTokens keeps at most
	 * maxTokens - 1 tokens because index 0 is a placeholder.
	 */
	int maxTokens = 300000;

	/**
	 * Length of the boolean arrays indexed by parenthesis depth.
	 */
	int maxDepth = 2000;

	/**
	 * Starting length of keywordStack; recordKeyword doubles it when full.
	 */
	int maxKeywords = 10000;

	/**
	 * Alignment groups are numbered 1 to alignGroups, so the group arrays have alignGroups + 1
	 * rows and recordAlignment does not write row 0.
	 */
	int alignGroups = 9;

	/**
	 * Starting row length for the alignment arrays and lineWidths; both are doubled when they fill
	 * up.
	 */
	int maxLines = 4000;

	/**
	 * Column width that right-aligned keywords are padded to: select gets 7 - 6 = 1 column before
	 * it and from 7 - 4 = 3, so both end in column 7.
	 */
	int keywordWidth = 7;

	/**
	 * Length of the string arrays indexed by depth and of the per-depth width sums.
	 */
	int maxParenDepth = 100;

	/**
	 * Parenthesis depth of each token, 1 outside any parenthesis; a '(' and its ')' carry the
	 * depth of the text between them.
	 */
	int[] tokenDepth;

	int[] lastWordIndexAtDepth;

	/**
	 * Index of the last token that was neither skipped nor a blank; emitToken checks its keyword
	 * flag.
	 */
	int previousTokenIndex;

	/**
	 * Where the last lookahead or lookbehind helper stopped; the *Index helpers and markStatements
	 * read it straight after the call, so no other helper may run in between.
	 */
	int scanIndex;

	/**
	 * Cursor shared by every pass; each pass sets it before looping, and removing tokens during a
	 * pass shifts later tokens under it.
	 */
	int tokenIndex;

	/**
	 * Number of line breaks written so far, which is the number of the current output line.
	 */
	int lineIndex;

	/**
	 * Index of the last token; tokens run from 1 to tokenCount, and the count changes as tokens
	 * are merged, removed or inserted.
	 */
	int tokenCount;

	/**
	 * Blanks written in front of the token after a keyword when breakAfterClause is off, counted
	 * into the token's column for alignment.
	 */
	int extraIndent;

	/**
	 * Index of the newest entry in keywordStack.
	 */
	int keywordStackTop;

	/**
	 * Current indent in columns, changed in steps of indentWidth.
	 */
	int indentLevel;

	/**
	 * Levels to dedent before the current token's line break; pendingIndent adds levels at the
	 * same point.
	 */
	int pendingDedent;

	/**
	 * Levels to dedent after the current token has been written, so only the lines that follow
	 * move.
	 */
	int pendingDedentEnd;

	int pendingIndent;

	/**
	 * Levels to indent after the current token, for the lines that follow it.
	 */
	int pendingIndentNext;

	/**
	 * Line breaks to write before the current token; 2 or more leaves blank lines.
	 */
	int breakBefore;

	/**
	 * Line breaks wanted after the current token; formatToken passes them to the next token
	 * through breakCarry.
	 */
	int breakAfter;

	int breakCarry;

	/**
	 * Columns used on the current output line, counting indent, padding and tokens but not line
	 * separators.
	 */
	int lineWidth;

	/**
	 * Width of each output line by line number, refreshed after every token; alignment stops
	 * padding a line once it reaches maxLineWidth.
	 */
	int[] lineWidths;

	/**
	 * Per alignment group, the output line of each recorded token; the row after the last entry is
	 * kept as a blank terminator.
	 */
	int[][] alignLines;

	/**
	 * Per group, the output offset in front of each recorded token and its padding, where blanks
	 * are inserted to push it right.
	 */
	int[][] alignOffsets;

	/**
	 * Per group, the column of each recorded token: its last character for anchor R, its first for
	 * L.
	 */
	int[][] alignColumns;

	/**
	 * Per group, how many earlier entries each entry is aligned with in its current run of
	 * consecutive lines.
	 */
	int[][] alignRuns;

	/**
	 * Per group, the depth of each recorded token, compared when only equal depths may align.
	 */
	int[][] alignDepths;

	/**
	 * Number of entries recorded per group; formatTokens zeroes them.
	 */
	int[] alignCounts;

	/**
	 * Line width limit; a token that would pass it starts a new line unless singleLineMode is on.
	 */
	int maxLineWidth;

	/**
	 * Columns per indent level, 8 by default.
	 */
	int indentWidth;

	/**
	 * A statement measured narrower than this many characters is kept on one line.
	 */
	int parenWidthLimit;

	/**
	 * Per depth, the most recent keyword recorded there; a '(' reads the enclosing depth to spot
	 * WITH and VALUES lists.
	 */
	String[] lastKeywordAtDepth;

	/**
	 * Per depth, the first keyword recorded since the slot was reset; a single blank means none
	 * yet.
	 */
	String[] firstKeywordAtDepth;

	/**
	 * Per depth, the last real token seen there; tokens inside a parenthesis read the slot one
	 * depth out to find the word before it, such as decode in decode(a, b).
	 */
	String[] lastWordAtDepth;

	String[] clauseKeywordAtDepth;

	/**
	 * Last real token other than '(', so checks like lastWord equal to where still see the keyword
	 * in front of an opening parenthesis.
	 */
	String lastWord;

	String previousToken;

	String previousPreviousToken;

	/**
	 * Keywords in the order recordKeyword met them; the entry under the top lets AND check whether
	 * BETWEEN came just before it.
	 */
	String[] keywordStack;

	String[][] alignTokens;

	/**
	 * Separator written between output lines; its length also counts in the width check.
	 */
	String lineSeparator;

	/**
	 * Collects the pieces of a string literal until its closing quote, whose token then receives
	 * the whole literal.
	 */
	String singleQuoteBuffer;

	String bracketBuffer;

	String doubleQuoteBuffer;

	String quoteChar;

	String doubleQuoteChar;

	/**
	 * Notes about comments rewritten during formatting; parse clears it.
	 */
	String warningText;

	/**
	 * All collected tokens joined before any pass changes them, for the check in verifyFormatting.
	 */
	String rawInput;

	/**
	 * Emitted tokens joined without line breaks, indentation or alignment blanks, compared with
	 * rawInput.
	 */
	String formattedOutput;

	/**
	 * Token text by index; slot 0 holds a blank so passes can read index tokenIndex - 1 at the
	 * first token.
	 */
	String[] tokens;

	StringTokenizer tokenizer;

	/**
	 * Formatted text; alignment inserts blanks into it at recorded offsets after it has been
	 * written.
	 */
	StringBuilder output;

	/**
	 * Allocates every array at the sizes in the fields above, then sets the option defaults; the
	 * per-token arrays keep the maxTokens length they get here.
	 */
	protected SQLAnalyze() {
		commaBreakAtDepth = new boolean[maxDepth];
		indentParenAtDepth = new boolean[maxDepth];
		subqueryParenAtDepth = new boolean[maxDepth];
		conditionParenAtDepth = new boolean[maxDepth];
		tokens = new String[maxTokens];
		bracketTextEndFlags = new boolean[maxTokens];
		caseEndFlags = new boolean[maxTokens];
		doubleQuoteEndFlags = new boolean[maxTokens];
		commentEndFlags = new boolean[maxTokens];
		lineCommentEndFlags = new boolean[maxTokens];
		blockCommentEndFlags = new boolean[maxTokens];
		singleQuoteEndFlags = new boolean[maxTokens];
		statementEndFlags = new boolean[maxTokens];
		shortStatementEndFlags = new boolean[maxTokens];
		bracketTextFlags = new boolean[maxTokens];
		caseBlockFlags = new boolean[maxTokens];
		doubleQuoteFlags = new boolean[maxTokens];
		commentFlags = new boolean[maxTokens];
		lineCommentFlags = new boolean[maxTokens];
		singleQuoteFlags = new boolean[maxTokens];
		skipTokenFlags = new boolean[maxTokens];
		blockCommentFlags = new boolean[maxTokens];
		unusedFlags = new boolean[maxTokens];
		statementFlags = new boolean[maxTokens];
		shortStatementFlags = new boolean[maxTokens];
		keywordFlags = new boolean[maxTokens];
		unusedFlagsB = new boolean[maxTokens];
		caseStartFlags = new boolean[maxTokens];
		doubleQuoteStartFlags = new boolean[maxTokens];
		commentStartFlags = new boolean[maxTokens];
		lineCommentStartFlags = new boolean[maxTokens];
		blockCommentStartFlags = new boolean[maxTokens];
		singleQuoteStartFlags = new boolean[maxTokens];
		statementStartFlags = new boolean[maxTokens];
		nestedStatementFlags = new boolean[maxTokens];
		shortStatementStartFlags = new boolean[maxTokens];
		tokenDepth = new int[maxTokens];
		subqueryParenFlags = new boolean[maxTokens];
		conditionParenFlags = new boolean[maxTokens];
		blockStartFlags = new boolean[maxTokens];
		clauseKeywordFlags = new boolean[maxTokens];
		caseKeywordFlags = new boolean[maxTokens];
		firstTokenFlags = new boolean[maxTokens];
		unusedFlagsC = new boolean[maxTokens];
		lastTokenFlags = new boolean[maxTokens];
		lastKeywordAtDepth = new String[maxParenDepth];
		firstKeywordAtDepth = new String[maxParenDepth];
		lastWordAtDepth = new String[maxParenDepth];
		lastWordIndexAtDepth = new int[maxParenDepth];
		clauseKeywordAtDepth = new String[maxParenDepth];
		keywordStack = new String[maxKeywords];
		lineWidths = new int[maxLines];
		alignTokens = new String[alignGroups + 1][maxLines];
		alignLines = new int[alignGroups + 1][maxLines];
		alignOffsets = new int[alignGroups + 1][maxLines];
		alignColumns = new int[alignGroups + 1][maxLines];
		alignRuns = new int[alignGroups + 1][maxLines];
		alignDepths = new int[alignGroups + 1][maxLines];
		alignCounts = new int[alignGroups + 1];
		init();
	}

	private void init() {
		indentWidth = 8;
		upperKeywords = false;
		upperAll = false;
		lowerAll = false;
		showIndentBars = false;
		removeBlankLines = true;
		quoteChar = "'";
		deepIndent = false;
		keepAndOrIndent = false;
		useTabs = false;
		singleBlankLine = true;
		breakBeforeComma = false;
		breakAfterComma = true;
		breakBeforeAndOr = true;
		breakAfterAndOr = false;
		breakBeforeSubquerySelect = true;
		breakAroundParens = true;
		singleLineMode = false;
		quotedTextOnly = false;
		doubleQuoteChar = "\"";
		maxLineWidth = 9999;
		printTokens = true;
		lineNumbers = false;
		breakAfterClause = true;
		formatCaseBlocks = false;
		parenWidthLimit = 80;
		alignOperators = true;
		alignArithmetic = true;
		rightAlignKeywords = false;
		stripComments = false;
		breakAfterLineComment = false;
		alignAs = true;
		alignLineComments = true;
		alignDataTypes = true;
		breakBeforeThen = true;
		breakBeforeElse = true;
		breakBeforeWhen = true;
		breakBeforeBoolInCase = true;

		// Each match is either group 1, a string, quoted name or comment taken whole, an unclosed
		// one running to the end of the text, or group 2, a comma with blanks before it. The regex
		// tries group 1 first at each position, so a comma inside a literal or comment is consumed
		// with it and its blanks stay.
		commaSpacePattern = Pattern.compile("('[^']*'?|\"[^\"]*\"?|--[^\\n]*|//[^\\n]*|/\\*(?s:.*?)(?:\\*/|\\z))|[\\s&&[^\\n\\r\\f]]+(,)",
			Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

		// With the defaults this changes nothing; it runs after the constructor has sized the
		// arrays.
		if (maxTokens > maxBufferTokens / 3) {
			maxTokens = maxBufferTokens / 3;
		}
	}

	/**
	 * The passes must run in this order, since each reads flags or merged tokens from the ones
	 * before it; computeParenDepth, for instance, passes over the tokens markLiterals put inside
	 * comments and strings. The returned text holds any truncation banner, the formatted SQL and
	 * any mismatch warning, in that order.
	 */
	protected final String parse(String sql) {
		output = new StringBuilder();
		lineSeparator = "\n";
		formattedOutput = "";
		warningText = "";
		tokenize(sql);
		collectTokens();
		mergeCommentTokens();
		clearTokenFlags();
		markTokenEnds();
		markLiterals();
		normalizeWhitespace();
		mergeOperatorTokens();
		markCaseBlocks();
		computeParenDepth();
		markStatements();
		computeStatementWidths();
		adjustBlankLines();
		formatTokens();
		verifyFormatting();
		return output.toString();
	}

	private void tokenize(String sql) {
		// Blanks before a comma are removed, except newlines, carriage returns and form feeds, so
		// "a  ,b" becomes "a,b". Leading-comma lines keep their line break. Literals, quoted names
		// and comments are matched first and kept as they are, as markLiterals later marks them.
		sql = commaSpacePattern.matcher(sql).replaceAll("$1$2");

		// Each character of this string is a delimiter that StringTokenizer returns as a token of
		// its own, so a<=b arrives as a, <, =, b; characters such as '.' and '%' stay inside
		// words, so t.col and x%TYPE are single tokens.
		String delimiters = "[]|+-/*:;,()<>= \\ \n \t \f \r \b" + quoteChar + doubleQuoteChar;

		tokenizer = new StringTokenizer(sql, delimiters, true);
	}

	private void collectTokens() {
		boolean inQuotedText = false;

		// Slot 0 is a blank placeholder; real tokens start at 1.
		tokens[0] = " ";
		int i = 1;
		while (tokenizer.hasMoreTokens() && i < maxTokens) {
			String token = tokenizer.nextToken();

			if (quotedTextOnly) {
				// keep only the text between double quotes, one piece per line
				if (inQuotedText) {
					// For select "id" from "t" the kept tokens are id, newline, t, newline; the
					// quote characters themselves are not stored.
					if (token.equalsIgnoreCase(doubleQuoteChar)) {
						inQuotedText = false;
						tokens[i] = "\n";
					} else {
						tokens[i] = token;
					}
					i++;
				} else if (token.equalsIgnoreCase(doubleQuoteChar)) {
					inQuotedText = true;
				}
			} else {
				tokens[i] = token;
				i++;
			}
		}
		// i is one past the last stored token, so tokenCount becomes the number of tokens; for
		// empty input it is 0 and the per-token loops do not run.
		i--;
		tokenCount = i;

		// Built from the tokens as read, before any merging or rewriting, so verifyFormatting
		// compares the output against this text.
		rawInput = "";
		for (int j = 1; j <= tokenCount; j++) {
			rawInput = rawInput + tokens[j];
		}

		// Tokens left in the tokenizer mean the input was cut at maxTokens - 1 tokens; the banner
		// goes to output ahead of all formatted text and, written with countWidth false, does not
		// count toward line width.
		if (tokenizer.hasMoreTokens()) {
			try {
				lineWidth = 0;
				append("/*********************************************************", false);
				append("\n*                     Warning message                    *", false);
				append("\n**********************************************************", false);
				append("\n* This SQL has been truncated. It is too long.           *", false);
				append("\n*********************************************************/\n", false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Runs before markLiterals because that pass recognises comments only by the joined markers.
	 * removeTokens keeps token i and deletes i + 1, so the loop stays in bounds as tokenCount
	 * shrinks; for --x the tokens -, -, x become --, x.
	 */
	private void mergeCommentTokens() {
		tokenIndex = 1;

		while (tokenIndex < tokenCount) {
			if ((tokens[tokenIndex].equalsIgnoreCase("-") && tokens[tokenIndex + 1].equalsIgnoreCase("-"))
				|| (tokens[tokenIndex].equalsIgnoreCase("/") && tokens[tokenIndex + 1].equalsIgnoreCase("/"))
				|| (tokens[tokenIndex].equalsIgnoreCase("/") && tokens[tokenIndex + 1].equalsIgnoreCase("*"))
				|| (tokens[tokenIndex].equalsIgnoreCase("*") && tokens[tokenIndex + 1].equalsIgnoreCase("/"))) {
				tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1];
				removeTokens(tokenIndex, 1);
			}
			tokenIndex += 1;
		}
	}

	/**
	 * Needed because the arrays are reused when parse runs again on the same instance;
	 * keywordFlags and tokenDepth are left out since formatToken and computeParenDepth write them
	 * for every token.
	 */
	private void clearTokenFlags() {
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			bracketTextEndFlags[tokenIndex] = false;
			caseEndFlags[tokenIndex] = false;
			doubleQuoteEndFlags[tokenIndex] = false;
			commentEndFlags[tokenIndex] = false;
			blockCommentEndFlags[tokenIndex] = false;
			lineCommentEndFlags[tokenIndex] = false;
			singleQuoteEndFlags[tokenIndex] = false;
			statementEndFlags[tokenIndex] = false;
			shortStatementEndFlags[tokenIndex] = false;
			bracketTextFlags[tokenIndex] = false;
			caseBlockFlags[tokenIndex] = false;
			doubleQuoteFlags[tokenIndex] = false;
			commentFlags[tokenIndex] = false;
			lineCommentFlags[tokenIndex] = false;
			singleQuoteFlags[tokenIndex] = false;
			skipTokenFlags[tokenIndex] = false;
			blockCommentFlags[tokenIndex] = false;
			unusedFlags[tokenIndex] = false;
			statementFlags[tokenIndex] = false;
			shortStatementFlags[tokenIndex] = false;
			unusedFlagsB[tokenIndex] = false;
			caseStartFlags[tokenIndex] = false;
			doubleQuoteStartFlags[tokenIndex] = false;
			commentStartFlags[tokenIndex] = false;
			blockCommentStartFlags[tokenIndex] = false;
			lineCommentStartFlags[tokenIndex] = false;
			statementStartFlags[tokenIndex] = false;
			nestedStatementFlags[tokenIndex] = false;
			shortStatementStartFlags[tokenIndex] = false;
			subqueryParenFlags[tokenIndex] = false;
			conditionParenFlags[tokenIndex] = false;
			blockStartFlags[tokenIndex] = false;
			clauseKeywordFlags[tokenIndex] = false;
			caseKeywordFlags[tokenIndex] = false;
			firstTokenFlags[tokenIndex] = false;
			unusedFlagsC[tokenIndex] = false;
			lastTokenFlags[tokenIndex] = false;
			tokenIndex += 1;
		}
	}

	/**
	 * Later passes use these marks to end any comment, literal or CASE block still open at the end
	 * of input on the last token.
	 */
	private void markTokenEnds() {
		firstTokenFlags[1] = true;
		lastTokenFlags[tokenCount] = true;
	}

	/**
	 * One forward pass in which each token inherits comment, string and quoted-name state from the
	 * token before it, with slot 0 as the predecessor of token 1. A string or quoted name starts
	 * only on a quote outside skipped spans, a comment on a marker outside another comment, and
	 * the closing token still belongs to its span.
	 */
	private void markLiterals() {
		hasComment = false;
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			// Skip status continues from the previous token unless that token closed a comment,
			// string, quoted name or bracketed text.
			if (skipTokenFlags[tokenIndex - 1]
				&& !bracketTextEndFlags[tokenIndex - 1]
				&& !commentEndFlags[tokenIndex - 1]
				&& !singleQuoteEndFlags[tokenIndex - 1]
				&& !doubleQuoteEndFlags[tokenIndex - 1]) {
				skipTokenFlags[tokenIndex] = true;
			}

			if (commentFlags[tokenIndex - 1] && !commentEndFlags[tokenIndex - 1]) {
				commentFlags[tokenIndex] = true;
				skipTokenFlags[tokenIndex] = true;
				if (lineCommentFlags[tokenIndex - 1]) {
					lineCommentFlags[tokenIndex] = true;
				}
				if (blockCommentFlags[tokenIndex - 1]) {
					blockCommentFlags[tokenIndex] = true;
				}
				// The newline that ends a line comment stays inside the comment, so it is skipped
				// by the keyword logic and dropped with the comment when stripComments is on.
				if (lineCommentFlags[tokenIndex] && tokens[tokenIndex].equals("\n")) {
					lineCommentEndFlags[tokenIndex] = true;
					commentEndFlags[tokenIndex] = true;
				}
				if (blockCommentFlags[tokenIndex] && tokens[tokenIndex].equals("*/")) {
					commentEndFlags[tokenIndex] = true;
					blockCommentEndFlags[tokenIndex] = true;
				}
			}
			// Checked only outside comments, so -- inside a block comment does not start a line
			// comment.
			if (!commentFlags[tokenIndex]) {
				if (tokens[tokenIndex].startsWith("--") || tokens[tokenIndex].equalsIgnoreCase("//")) {
					commentFlags[tokenIndex] = true;
					lineCommentFlags[tokenIndex] = true;
					commentStartFlags[tokenIndex] = true;
					lineCommentStartFlags[tokenIndex] = true;
				}
				if (tokens[tokenIndex].equals("/*")) {
					commentFlags[tokenIndex] = true;
					blockCommentFlags[tokenIndex] = true;
					commentStartFlags[tokenIndex] = true;
					blockCommentStartFlags[tokenIndex] = true;
				}
			}
			if (lastTokenFlags[tokenIndex]) {
				commentEndFlags[tokenIndex] = true;
				lineCommentEndFlags[tokenIndex] = true;
				blockCommentEndFlags[tokenIndex] = true;
			}
			if (commentFlags[tokenIndex]) {
				skipTokenFlags[tokenIndex] = true;
				hasComment = true;
			}

			if (singleQuoteFlags[tokenIndex - 1] && !singleQuoteEndFlags[tokenIndex - 1]) {
				singleQuoteFlags[tokenIndex] = true;
				skipTokenFlags[tokenIndex] = true;
				// For 'it''s' the tokens ', it, ', ', s, ' become ', it, '', s, ' and only the
				// last quote closes the literal.
				if (tokens[tokenIndex].equals(quoteChar)) {
					// a doubled quote is an escaped quote inside the literal
					if (peekNextToken(tokenIndex).equalsIgnoreCase(quoteChar)) {
						tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1];
						removeTokens(tokenIndex, 1);
					} else {
						singleQuoteEndFlags[tokenIndex] = true;
					}
				}
			}
			if (!skipTokenFlags[tokenIndex] && tokens[tokenIndex].equals(quoteChar)) {
				singleQuoteStartFlags[tokenIndex] = true;
				singleQuoteFlags[tokenIndex] = true;
			}
			if (lastTokenFlags[tokenIndex]) {
				singleQuoteEndFlags[tokenIndex] = true;
			}

			// Quoted names have no escape: the next double quote closes them.
			if (doubleQuoteFlags[tokenIndex - 1] && !doubleQuoteEndFlags[tokenIndex - 1]) {
				doubleQuoteFlags[tokenIndex] = true;
				skipTokenFlags[tokenIndex] = true;
				if (tokens[tokenIndex].equals("\"")) {
					doubleQuoteEndFlags[tokenIndex] = true;
				}
			}
			if (!skipTokenFlags[tokenIndex] && tokens[tokenIndex].equals("\"")) {
				doubleQuoteStartFlags[tokenIndex] = true;
				doubleQuoteFlags[tokenIndex] = true;
			}
			if (lastTokenFlags[tokenIndex]) {
				doubleQuoteEndFlags[tokenIndex] = true;
			}
			if (doubleQuoteFlags[tokenIndex]) {
				skipTokenFlags[tokenIndex] = true;
			}
			tokenIndex += 1;
		}
	}

	/**
	 * Turns tab, form feed, carriage return and backspace tokens outside comments and quoted text
	 * into single blanks, so later passes deal only with blanks and newlines.
	 */
	private void normalizeWhitespace() {
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			if (!skipTokenFlags[tokenIndex]) {
				if (tokens[tokenIndex].equals("\t")
					|| tokens[tokenIndex].equals("\f")
					|| tokens[tokenIndex].equals("\r")
					|| tokens[tokenIndex].equals("\b")) {
					tokens[tokenIndex] = " ";
				}
				if (tokens[tokenIndex].equals("\r")) {
					tokens[tokenIndex] = "\\n";
				}
			}
			tokenIndex += 1;
		}
	}

	/**
	 * Joins two- and three-token operators into one token so alignment and keyword checks compare
	 * whole operators such as <= or :=. Tokens inside skipped spans are left alone, and each merge
	 * deletes the following tokens with removeTokens, which moves their flags with them.
	 */
	private void mergeOperatorTokens() {
		tokenIndex = 1;

		while (tokenIndex < tokenCount) {
			if (!skipTokenFlags[tokenIndex]) {
				// The bound keeps index + 2 inside the tokens; a quote, backslash, quote run
				// becomes one token.
				if (tokenIndex < tokenCount - 3
					&& tokens[tokenIndex].equals(quoteChar)
					&& tokens[tokenIndex + 1].equals("\\")
					&& tokens[tokenIndex + 2].equals(quoteChar)) {
					tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1] + tokens[tokenIndex + 2];
					removeTokens(tokenIndex, 2);
				} else if (tokens[tokenIndex].equalsIgnoreCase("\\")
					|| (tokens[tokenIndex].equalsIgnoreCase("-") && tokens[tokenIndex + 1].equalsIgnoreCase("-"))
					|| (tokens[tokenIndex].equalsIgnoreCase(":") && tokens[tokenIndex + 1].equalsIgnoreCase("="))
					|| (tokens[tokenIndex].equalsIgnoreCase("=") && tokens[tokenIndex + 1].equalsIgnoreCase(":"))
					|| (tokens[tokenIndex].equalsIgnoreCase("*") && tokens[tokenIndex + 1].equalsIgnoreCase("="))
					|| (tokens[tokenIndex].equalsIgnoreCase("!") && tokens[tokenIndex + 1].equalsIgnoreCase("="))
					|| (tokens[tokenIndex].equalsIgnoreCase("<") && tokens[tokenIndex + 1].equalsIgnoreCase(">"))
					|| (tokens[tokenIndex].equalsIgnoreCase("=") && tokens[tokenIndex + 1].equalsIgnoreCase("*"))
					|| (tokens[tokenIndex].equalsIgnoreCase("|") && tokens[tokenIndex + 1].equalsIgnoreCase("|"))
					|| (tokens[tokenIndex].equalsIgnoreCase(">") && tokens[tokenIndex + 1].equalsIgnoreCase("="))
					|| (tokens[tokenIndex].equalsIgnoreCase("<") && tokens[tokenIndex + 1].equalsIgnoreCase("="))) {
					tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1];
					removeTokens(tokenIndex, 1);
				} else if (tokenIndex < tokenCount - 1
					&& tokens[tokenIndex].equals("(")
					&& tokens[tokenIndex + 1].equals("+")
					&& tokens[tokenIndex + 2].equals(")")) {
					// The (+) marker becomes one token; the bound in the condition keeps index + 2
					// within tokenCount.
					tokens[tokenIndex] = tokens[tokenIndex] + tokens[tokenIndex + 1] + tokens[tokenIndex + 2];
					removeTokens(tokenIndex, 2);
				}
			}
			tokenIndex += 1;
		}
	}

	/**
	 * caseDepth counts open CASE keywords, so in case when x then case y end else z end the inner
	 * end brings it to 1 and only the outer end, at 0, is marked as the block end. Keywords inside
	 * comments and quoted text do not count.
	 */
	private void markCaseBlocks() {
		int caseDepth = 0;
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			if (caseBlockFlags[tokenIndex - 1] && !caseEndFlags[tokenIndex - 1]) {
				caseBlockFlags[tokenIndex] = true;
				if (!skipTokenFlags[tokenIndex]) {
					if (tokens[tokenIndex].equalsIgnoreCase("case")) {
						caseDepth++;
					}
					if (tokens[tokenIndex].equalsIgnoreCase("end")) {
						caseDepth--;
						if (caseDepth == 0) {
							caseEndFlags[tokenIndex] = true;
						}
					}
				}
			} else if (!skipTokenFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("case")) {
				caseDepth++;
				caseStartFlags[tokenIndex] = true;
				caseBlockFlags[tokenIndex] = true;
			}

			if (lastTokenFlags[tokenIndex]) {
				caseEndFlags[tokenIndex] = true;
			}
			tokenIndex += 1;
		}
	}

	private void computeParenDepth() {
		int depth = 1;
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			// A '(' takes the depth after its increment and a ')' the depth before its decrement,
			// so both share their contents' depth: in f(a), f is 1 and (, a and ) are 2.
			tokenDepth[tokenIndex] = depth;
			if (!skipTokenFlags[tokenIndex]) {
				if (tokens[tokenIndex].equals("(")) {
					depth += 1;
					tokenDepth[tokenIndex] = depth;
				}
				if (tokens[tokenIndex].equals(")")) {
					tokenDepth[tokenIndex] = depth;
					depth -= 1;
					// An unmatched ')' leaves depth at 0 instead of going negative: for )x the )
					// is 1 and x is 0, which is why the clause checks that read the slot at depth
					// - 1 test for depth 0 first.
					if (depth < 0) {
						depth = 0;
					}
				}
			}
			tokenIndex += 1;
		}
	}

	/**
	 * A statement span starts at a statement keyword, or at a '(' whose next significant token is
	 * one, and covers every token up to and including its end marker. statementDepth is the depth
	 * of the start token, so the span of (select ...) ends at its own ')', which shares that
	 * depth; a start inside an open span is only marked nested and the outer span continues.
	 */
	private void markStatements() {
		int statementDepth = 1;
		tokenIndex = 1;

		while (tokenIndex <= tokenCount) {
			if (statementFlags[tokenIndex - 1] && !statementEndFlags[tokenIndex - 1]) {
				statementFlags[tokenIndex] = true;
			} else {
				statementFlags[tokenIndex] = false;
			}
			if (!skipTokenFlags[tokenIndex]) {
				if (statementFlags[tokenIndex]) {
					if (tokens[tokenIndex].equals(";")) {
						statementEndFlags[tokenIndex] = true;
					}
					if (tokens[tokenIndex].equals(")") && tokenDepth[tokenIndex] == statementDepth) {
						statementEndFlags[tokenIndex] = true;
					}
					if (tokenDepth[tokenIndex] == statementDepth
						&& tokens[tokenIndex].equalsIgnoreCase("End")
						&& !caseBlockFlags[tokenIndex]) {
						statementEndFlags[tokenIndex] = true;
					}
				}
				// Only the outermost of several '(' before a statement keyword starts the span:
				// for ((select the first '(' starts it, while the second '(' and select follow a
				// '(' and are passed over. Arguments are evaluated left to right, so scanIndex
				// already holds the index of the found keyword when isStatementStart receives it.
				if (tokens[tokenIndex].equals("(")
					&& !previousNonBlank(tokenIndex).equals("(")
					&& isStatementStart(nextSignificantToken(tokenIndex), scanIndex)) {
					if (!statementFlags[tokenIndex]) {
						statementFlags[tokenIndex] = true;
						statementStartFlags[tokenIndex] = true;
						statementDepth = tokenDepth[tokenIndex];
					} else {
						nestedStatementFlags[tokenIndex] = true;
					}
				}
				if (!tokens[tokenIndex].equals("(")
					&& !previousNonBlank(tokenIndex).equals("(")
					&& isStatementStart(tokens[tokenIndex], tokenIndex)) {
					if (!statementFlags[tokenIndex]) {
						statementFlags[tokenIndex] = true;
						statementStartFlags[tokenIndex] = true;
						statementDepth = tokenDepth[tokenIndex];
					} else {
						nestedStatementFlags[tokenIndex] = true;
					}
				}
			}
			tokenIndex += 1;
		}
	}

	/**
	 * Measures each statement span in three passes so short ones can stay on one line: a backward
	 * sum of token lengths per depth, a forward pass that gives every token of a span the width
	 * measured at its start, and a pass that flags spans narrower than parenWidthLimit.
	 */
	private void computeStatementWidths() {
		int[] levelWidth = new int[maxParenDepth];
		int[] tokenWidth = new int[maxTokens];

		levelWidth[0] = 0;
		tokenWidth[0] = 0;

		// Going backward, levelWidth[depth] sums lengths from the current token to the ')' that
		// closes its group, where it was reset, or to the end of the span; a '(' then adds the
		// running sum of the next deeper level. For (a) the widths recorded are 1 at ), 2 at a and
		// 3 at (.
		tokenIndex = tokenCount;
		while (tokenIndex >= 1) {
			int depth = tokenDepth[tokenIndex];
			if (statementFlags[tokenIndex]) {
				if (!skipTokenFlags[tokenIndex]) {
					if (tokens[tokenIndex].equals(")")) {
						levelWidth[depth] = 0;
					}
					levelWidth[depth] += tokens[tokenIndex].length();
					tokenWidth[tokenIndex] = levelWidth[depth];
					if (tokens[tokenIndex].equals("(")) {
						levelWidth[depth] += levelWidth[depth + 1];
					}
				} else {
					levelWidth[depth] += tokens[tokenIndex].length();
					tokenWidth[tokenIndex] = levelWidth[depth];
				}
			} else {
				tokenWidth[tokenIndex] = 0;
				levelWidth[depth] = 0;
			}
			tokenIndex -= 1;
		}

		levelWidth[0] = 0;
		tokenWidth[0] = 0;

		// Going forward, a '(' first takes the sum of the depth around it, a statement start or
		// nested start replaces it with its own measured width, and each token records the current
		// value for its depth.
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			int depth = tokenDepth[tokenIndex];
			if (statementFlags[tokenIndex]) {
				if (tokens[tokenIndex].equals("(")) {
					levelWidth[depth] = levelWidth[depth - 1];
				}
				if (statementStartFlags[tokenIndex] || nestedStatementFlags[tokenIndex]) {
					levelWidth[depth] = tokenWidth[tokenIndex];
				}
				tokenWidth[tokenIndex] = levelWidth[depth];
			}
			tokenIndex += 1;
		}

		// For (select 1) the five tokens (, select, blank, 1, ) measure 10 at the '(' that starts
		// the span, so every token of it gets 10 and, being under the default 80, is flagged
		// short.
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			shortStatementFlags[tokenIndex] = false;
			if (statementFlags[tokenIndex] && tokenWidth[tokenIndex] < parenWidthLimit) {
				shortStatementFlags[tokenIndex] = statementFlags[tokenIndex];
				shortStatementStartFlags[tokenIndex] = statementStartFlags[tokenIndex];
				shortStatementEndFlags[tokenIndex] = statementEndFlags[tokenIndex];
			}
			tokenIndex += 1;
		}
	}

	private void adjustBlankLines() {
		if (removeBlankLines) {
			// Drops every blank and newline token in front of the first real token.
			tokenIndex = 0;
			removeBlanksAfter(tokenIndex);
		}

		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			// Outside string literals, a blank followed on its line only by blanks and then a
			// newline loses the blanks after it, leaving one blank before the newline.
			if (!singleQuoteFlags[tokenIndex] && tokens[tokenIndex].equals(" ")
				&& nextNonBlankInLine(tokenIndex).equals("\n")) {
				removeBlanksInLine(tokenIndex);
			}
			// After a newline, removes the blanks that indent the next line.
			if (!singleQuoteFlags[tokenIndex] && removeBlankLines && tokens[tokenIndex].equals("\n")) {
				removeBlanksInLine(tokenIndex);
			}
			if (!skipTokenFlags[tokenIndex]) {
				// A blank with only blanks before the next newline becomes that newline, and
				// removeBlanksAfter then deletes the blanks and newlines after it, so a, blank,
				// blank, newline, newline, blank, blank, b ends as a, newline, b with no blank
				// line left.
				if (tokens[tokenIndex].equals(" ") && removeBlankLines) {
					if (nextNonBlankInLine(tokenIndex).equals("\n")) {
						tokens[tokenIndex] = "\n";
					}
					removeBlanksAfter(tokenIndex);
				}
				if (!tokens[tokenIndex].equalsIgnoreCase("=")
					&& !tokens[tokenIndex].equalsIgnoreCase(">")
					&& !tokens[tokenIndex].equalsIgnoreCase("<")
					&& !tokens[tokenIndex].equalsIgnoreCase("<=")
					&& !tokens[tokenIndex].equalsIgnoreCase(">=")
					&& !tokens[tokenIndex].equalsIgnoreCase(":=")
					&& !tokens[tokenIndex].equalsIgnoreCase("!=")
					&& !tokens[tokenIndex].equalsIgnoreCase("<>")
					&& !tokens[tokenIndex].equalsIgnoreCase("=*")
					&& !tokens[tokenIndex].equalsIgnoreCase(":=")
					&& !tokens[tokenIndex].equalsIgnoreCase("=:")
					&& !tokens[tokenIndex].equalsIgnoreCase("*=")
					&& !tokens[tokenIndex].equalsIgnoreCase("+")
					&& !tokens[tokenIndex].equalsIgnoreCase("-")
					&& !tokens[tokenIndex].equalsIgnoreCase("*")
					&& !tokens[tokenIndex].equalsIgnoreCase("/")) {
				}
			}
			tokenIndex += 1;
		}
	}

	/**
	 * Resets the state carried from token to token and formats each token in order; tokenCount is
	 * read on every round because insertSpaces can add a token during the loop. Depth slots 0 and
	 * 1 are cleared here, deeper ones when their '(' is formatted.
	 */
	private void formatTokens() {
		for (int i = 1; i <= alignGroups; i++) {
			alignCounts[i] = 0;
		}
		indentLevel = 0;
		resetDepthSlot(0);
		resetDepthSlot(1);
		keywordStackTop = 0;
		keywordStack[keywordStackTop] = " ";
		keywordStackTop += 1;
		lineIndex = 0;
		breakCarry = 0;
		pendingSubquerySelect = false;
		standaloneLineComment = false;
		singleQuoteBuffer = "";
		lastWord = " ";
		previousToken = " ";
		previousPreviousToken = " ";
		previousTokenIndex = 0;
		inProcedureBody = false;
		inCursorDecl = false;
		inFunctionDecl = false;
		bracketBuffer = "";
		doubleQuoteBuffer = "";
		lineWidth = 0;
		tokenIndex = 1;
		while (tokenIndex <= tokenCount) {
			formatToken();
			tokenIndex += 1;
		}
	}

	/**
	 * Decides breaks and indent for one token in a fixed order: literal, comment and newline
	 * handlers, then the keyword rules, then emitToken, then the record of previous tokens. The
	 * breaks wanted after a token become the next token's breakBefore through breakCarry even when
	 * the token is not emitted, so a break asked for by a dropped comment still lands before the
	 * next written token.
	 */
	private void formatToken() {
		breakAfter = 0;
		breakBefore = breakCarry;
		breakCarry = 0;
		pendingDedent = 0;
		pendingDedentEnd = 0;
		pendingIndent = 0;
		pendingIndentNext = 0;
		keywordFlags[tokenIndex] = false;
		blockStartFlags[tokenIndex] = false;
		caseKeywordFlags[tokenIndex] = false;
		clauseKeywordFlags[tokenIndex] = false;
		conditionParenFlags[tokenIndex] = false;
		subqueryParenFlags[tokenIndex] = false;

		// Clears this depth's slot so keyword state from an earlier group at the same depth does
		// not leak into this one.
		if (tokens[tokenIndex].equals("(") && !skipTokenFlags[tokenIndex]) {
			resetDepthSlot(tokenDepth[tokenIndex]);
		}
		if (commentFlags[tokenIndex]) {
			handleComment();
		}
		if (singleQuoteFlags[tokenIndex]) {
			bufferSingleQuoteText();
		}
		if (bracketTextFlags[tokenIndex]) {
			bufferBracketText();
		}
		if (doubleQuoteFlags[tokenIndex]) {
			bufferDoubleQuoteText();
		}
		if (tokens[tokenIndex].equalsIgnoreCase("\n")) {
			handleNewline();
		}
		// A break wanted before a blank moves to the next token, so the blank ends the old line
		// rather than starting the new one.
		if (breakBefore > 0 && tokens[tokenIndex].equals(" ")) {
			breakAfter = breakBefore;
			breakBefore = 0;
		}
		// Statement tokens follow the SQL clause rules and other tokens the procedural block
		// rules; blanks and skipped tokens get neither.
		if (!skipTokenFlags[tokenIndex] && !tokens[tokenIndex].equals(" ")) {
			if (statementFlags[tokenIndex]) {
				markStatementKeywords();
			}
			if (!statementFlags[tokenIndex]) {
				markBlockKeywords();
			}
		}

		// literals and comments are emitted once they are complete
		emitEnabled = true;
		if (commentFlags[tokenIndex] && stripComments) {
			emitEnabled = false;
		}
		if (singleQuoteFlags[tokenIndex] && !singleQuoteEndFlags[tokenIndex]) {
			emitEnabled = false;
		}
		if (bracketTextFlags[tokenIndex] && !bracketTextEndFlags[tokenIndex]) {
			emitEnabled = false;
		}
		if (doubleQuoteFlags[tokenIndex] && !doubleQuoteEndFlags[tokenIndex]) {
			emitEnabled = false;
		}
		if (emitEnabled) {
			emitToken();
		}
		if (!skipTokenFlags[tokenIndex] && !tokens[tokenIndex].equals(" ")) {
			previousPreviousToken = previousToken;
			previousToken = tokens[tokenIndex];
			previousTokenIndex = tokenIndex;
			// A '(' is stored at its own inner depth, right after that slot was cleared, so the
			// slot one depth out still holds the word before the parenthesis.
			lastWordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			lastWordIndexAtDepth[tokenDepth[tokenIndex]] = tokenIndex;
			if (!tokens[tokenIndex].equals("(")) {
				lastWord = tokens[tokenIndex];
			}
		}
		if (lineCommentStartFlags[tokenIndex]) {
			standaloneLineComment = false;
		}
		breakCarry = breakAfter;
	}

	private void verifyFormatting() {
		lineWidth = 0;
		try {
			String formatted = formattedOutput;
			formatted = formatted.replaceAll("\\s", " ");
			formatted = formatted.replaceAll("\\f", " ");
			formatted = formatted.replaceAll("\\r", " ");
			formatted = formatted.replaceAll("\\b", " ");
			formatted = formatted.replaceAll("\\t", " ");
			formatted = formatted.replaceAll("\\n", " ");
			formatted = formatted.replaceAll(" ", "");
			formatted = formatted + "***" + formatted.length();

			String unformatted = rawInput;
			unformatted = unformatted.replaceAll("\\s", " ");
			unformatted = unformatted.replaceAll("\\f", " ");
			unformatted = unformatted.replaceAll("\\r", " ");
			unformatted = unformatted.replaceAll("\\b", " ");
			unformatted = unformatted.replaceAll("\\t", " ");
			unformatted = unformatted.replaceAll("\\n", "");
			unformatted = unformatted.replaceAll(" ", "");
			unformatted = unformatted + "***" + unformatted.length();

			if (!unformatted.equalsIgnoreCase(formatted)) {
				append("\n\n\n**********************************************************", false);
				append("\n*                     Warning message                    *", false);
				append("\n**********************************************************", false);
				append("\n Unformatted SQL:" + unformatted, false);
				append("\n   Formatted SQL:" + formatted, false);
			}
		} catch (Exception e) {
		}
	}

	private void handleComment() {
		// A block comment asks for a line of its own.
		if (blockCommentStartFlags[tokenIndex]) {
			breakBefore = 1;
		}
		if (singleLineMode && !stripComments) {
			if (lineCommentStartFlags[tokenIndex]) {
				tokens[tokenIndex] = "/*" + tokens[tokenIndex];
				warningText = warningText + "\n Added /* ... */ around the line comments";
			}
			if (lineCommentEndFlags[tokenIndex]) {
				tokens[tokenIndex] = "*/";
			}
		}
		if (lineCommentEndFlags[tokenIndex] || blockCommentEndFlags[tokenIndex]) {
			breakAfter = 1;
		}
		// For a line comment trailing code on the same line, and for its middle pieces, a pending
		// break is pushed to after the piece, so the comment stays next to the code before it.
		if (breakBefore > 0
			&& ((lineCommentStartFlags[tokenIndex] && !standaloneLineComment)
			|| (lineCommentFlags[tokenIndex] && !lineCommentStartFlags[tokenIndex] && !lineCommentEndFlags[tokenIndex]))) {
			breakAfter = breakBefore;
			breakBefore = 0;
		}
		if (lineCommentStartFlags[tokenIndex] && breakAfterLineComment) {
			breakBefore = 1;
		}
	}

	/**
	 * Each piece of a literal is added to the buffer; at the closing quote the whole literal
	 * replaces that token, the only one emitted. A break wanted before an earlier piece is carried
	 * on from piece to piece, so it lands before the whole literal.
	 */
	private void bufferSingleQuoteText() {
		singleQuoteBuffer = singleQuoteBuffer + tokens[tokenIndex];
		if (singleQuoteEndFlags[tokenIndex]) {
			tokens[tokenIndex] = singleQuoteBuffer;
			singleQuoteBuffer = "";
		}
		if (breakBefore > 0 && !singleQuoteEndFlags[tokenIndex]) {
			breakAfter = breakBefore;
			breakBefore = 0;
		}
	}

	/**
	 * Same buffering as bufferSingleQuoteText, for text flagged as bracketed.
	 */
	private void bufferBracketText() {
		bracketBuffer = bracketBuffer + tokens[tokenIndex];
		if (bracketTextEndFlags[tokenIndex]) {
			tokens[tokenIndex] = bracketBuffer;
			bracketBuffer = "";
		}
		if (breakBefore > 0 && !singleQuoteEndFlags[tokenIndex]) {
			breakAfter = breakBefore;
			breakBefore = 0;
		}
	}

	/**
	 * Same buffering for a double-quoted name, which is emitted whole at its closing quote.
	 */
	private void bufferDoubleQuoteText() {
		doubleQuoteBuffer = doubleQuoteBuffer + tokens[tokenIndex];
		if (doubleQuoteEndFlags[tokenIndex]) {
			tokens[tokenIndex] = doubleQuoteBuffer;
			doubleQuoteBuffer = "";
		}
		if (breakBefore > 0 && !doubleQuoteEndFlags[tokenIndex]) {
			breakAfter = breakBefore;
			breakBefore = 0;
		}
	}

	/**
	 * Input line breaks become blanks; breaks are written only from breakBefore counts. A newline
	 * outside statements or inside a block comment still asks for one break after it, so
	 * procedural code and block comments keep their lines, while inside a statement the keyword
	 * rules decide.
	 */
	private void handleNewline() {
		tokens[tokenIndex] = " ";
		// Records that the comment after this newline stands on its own line, so handleComment and
		// comment alignment treat it as standalone.
		if (!singleQuoteFlags[tokenIndex] && !blockCommentFlags[tokenIndex] && !bracketTextFlags[tokenIndex]
			&& !doubleQuoteFlags[tokenIndex]
			&& (nextNonBlank(tokenIndex).startsWith("--") || nextNonBlank(tokenIndex).equalsIgnoreCase("//"))) {
			standaloneLineComment = true;
		}
		if (blockCommentFlags[tokenIndex]) {
			breakAfter = 1;
		}
		if (!statementFlags[tokenIndex]) {
			breakAfter = 1;
		}
	}

	/**
	 * Sets breaks, indent changes and keyword state for a token inside a statement. Several rules
	 * can match one token and run in order, so a later rule's values replace an earlier one's.
	 */
	private void markStatementKeywords() {
		// A '(' carries its group's inner depth, so depth - 1 in the checks below is the level
		// enclosing the parenthesis.
		if (tokens[tokenIndex].equalsIgnoreCase("(")) {
			// A subquery: its contents go one level in, starting on a new line.
			if (nextSignificantToken(tokenIndex).equalsIgnoreCase("Select")) {
				indentParenAtDepth[tokenDepth[tokenIndex]] = true;
				subqueryParenAtDepth[tokenDepth[tokenIndex]] = true;
				pendingSubquerySelect = true;
				subqueryParenFlags[tokenIndex] = true;
				pendingIndentNext = 1;
				breakBefore = 1;
			}
			if (nextSignificantToken(tokenIndex).equalsIgnoreCase("case")) {
				indentParenAtDepth[tokenDepth[tokenIndex]] = true;
				conditionParenFlags[tokenIndex] = true;
				pendingIndentNext = 1;
				breakBefore = 1;
			}
			// A parenthesised condition after where, having, and, not, or, when or on gets its own
			// lines, and commas inside it break.
			if (lastWord.equalsIgnoreCase("where")
				|| lastWord.equalsIgnoreCase("having")
				|| lastWord.equalsIgnoreCase("and")
				|| lastWord.equalsIgnoreCase("not")
				|| lastWord.equalsIgnoreCase("or")
				|| lastWord.equalsIgnoreCase("when")
				|| lastWord.equalsIgnoreCase("on")) {
				indentParenAtDepth[tokenDepth[tokenIndex]] = true;
				conditionParenFlags[tokenIndex] = true;
				conditionParenAtDepth[tokenDepth[tokenIndex]] = true;
				commaBreakAtDepth[tokenDepth[tokenIndex]] = true;
				pendingIndentNext = 1;
				breakBefore = 1;
				breakAfter = 1;
			}
			if (lastWord.equalsIgnoreCase("join")) {
				breakBefore = 1;
				indentParenAtDepth[tokenDepth[tokenIndex]] = true;
				subqueryParenAtDepth[tokenDepth[tokenIndex]] = true;
				pendingIndentNext = 1;
				subqueryParenFlags[tokenIndex] = true;
			}
			// Column lists of insert or create, and the list after update ... set, put one item
			// per line.
			if (firstKeywordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("insert")
				|| firstKeywordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("create")
				|| (firstKeywordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("update") && lastWord.equalsIgnoreCase("set"))) {
				indentParenAtDepth[tokenDepth[tokenIndex]] = true;
				commaBreakAtDepth[tokenDepth[tokenIndex]] = true;
				breakBefore = 1;
				breakAfter = 1;
				pendingIndentNext = 1;
			}
			// Lists after WITH or VALUES break only when a comma option is on; with both off the
			// list stays inline without extra indent.
			if (lastKeywordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("with")
				|| lastKeywordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("values")) {
				commaBreakAtDepth[tokenDepth[tokenIndex]] = true;
				breakBefore = 1;
				if (!breakAfterComma && !breakBeforeComma) {
					breakAfter = 0;
					pendingIndentNext = 0;
					indentParenAtDepth[tokenDepth[tokenIndex]] = false;
				} else {
					breakAfter = 1;
					pendingIndentNext = 1;
					indentParenAtDepth[tokenDepth[tokenIndex]] = true;
				}
			}
		}
		// The closing parenthesis takes its flags from the depth slot and, if the group was laid
		// out over lines, gets breaks around it and a dedent of 2 when a statement keyword opened
		// the group, since those keywords indent by 2, which emitToken reduces to 1 unless
		// deepIndent is on.
		if (tokens[tokenIndex].equalsIgnoreCase(")")) {
			if (subqueryParenAtDepth[tokenDepth[tokenIndex]]) {
				subqueryParenFlags[tokenIndex] = true;
			}
			if (conditionParenAtDepth[tokenDepth[tokenIndex]]) {
				conditionParenFlags[tokenIndex] = true;
			}
			if (indentParenAtDepth[tokenDepth[tokenIndex]]) {
				breakBefore = 1;
				breakAfter = 1;
				if (!firstKeywordAtDepth[tokenDepth[tokenIndex]].equalsIgnoreCase("insert")
					&& !firstKeywordAtDepth[tokenDepth[tokenIndex]].equalsIgnoreCase("select")
					&& !firstKeywordAtDepth[tokenDepth[tokenIndex]].equalsIgnoreCase("update")
					&& !firstKeywordAtDepth[tokenDepth[tokenIndex]].equalsIgnoreCase("create")
					&& !firstKeywordAtDepth[tokenDepth[tokenIndex]].equalsIgnoreCase("delete")) {
					pendingDedent = 1;
				} else {
					pendingDedent = 2;
				}
			}
			// A ')' that ends a statement span also dedents after itself.
			if (statementEndFlags[tokenIndex]) {
				pendingDedentEnd = 1;
			}
		}
		// Statement keywords clear the first-keyword slot so they become the first keyword at
		// their depth. update, insert and delete right after for are passed over here, as in
		// select ... for update.
		if (tokens[tokenIndex].equalsIgnoreCase("select")
			|| (tokens[tokenIndex].equalsIgnoreCase("update") && !previousNonBlank(tokenIndex).equalsIgnoreCase("for"))
			|| tokens[tokenIndex].equalsIgnoreCase("with")
			|| tokens[tokenIndex].equalsIgnoreCase("create")
			|| (tokens[tokenIndex].equalsIgnoreCase("insert") && !previousNonBlank(tokenIndex).equalsIgnoreCase("for"))
			|| tokens[tokenIndex].equalsIgnoreCase("drop")
			|| (tokens[tokenIndex].equalsIgnoreCase("delete") && !previousNonBlank(tokenIndex).equalsIgnoreCase("for"))) {
			firstKeywordAtDepth[tokenDepth[tokenIndex]] = " ";
			recordKeyword();
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			clauseKeywordFlags[tokenIndex] = true;
			breakBefore = 1;
			breakAfter = 1;
			// Dedent before and indent after move the keyword one level out and the lines after it
			// back in.
			pendingDedent = 1;
			pendingIndentNext = 2;
			commaBreakAtDepth[tokenDepth[tokenIndex]] = true;
		}
		// Inside the parentheses of decode, over or extract these words are arguments, as in
		// extract(year from d), and start no clause; depth 0 is tested first so depth - 1 is never
		// -1.
		if ((tokens[tokenIndex].equalsIgnoreCase("from")
			|| tokens[tokenIndex].equalsIgnoreCase("where")
			|| tokens[tokenIndex].equalsIgnoreCase("group")
			|| tokens[tokenIndex].equalsIgnoreCase("having")
			|| tokens[tokenIndex].equalsIgnoreCase("sort")
			|| tokens[tokenIndex].equalsIgnoreCase("into")
			|| tokens[tokenIndex].equalsIgnoreCase("order")
			|| tokens[tokenIndex].equalsIgnoreCase("fetch"))
			&& (tokenDepth[tokenIndex] == 0
			|| (!lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("decode")
			&& !lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("over")
			&& !lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("extract")))) {
			recordKeyword();
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			clauseKeywordFlags[tokenIndex] = true;
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 1;
			breakAfter = 1;
		}
		// DISTINCT, or ALL below, right after SELECT stays on SELECT's line and the list starts on
		// the next.
		if (tokens[tokenIndex].equalsIgnoreCase("distinct")) {
			recordKeyword();
			if (lastWord.equalsIgnoreCase("select")) {
				clauseKeywordFlags[tokenIndex] = true;
				breakBefore = 0;
				breakAfter = 1;
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("all") && lastWord.equalsIgnoreCase("select")) {
			clauseKeywordFlags[tokenIndex] = true;
			recordKeyword();
			breakBefore = 0;
			breakAfter = 1;
		}
		// BY after group, order or sort joins the keyword's line and breaks after itself.
		if (tokens[tokenIndex].equalsIgnoreCase("by")
			&& (tokenDepth[tokenIndex] == 0
			|| (!lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("decode")
			&& !lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("over")))
			&& (lastWord.equalsIgnoreCase("group")
			|| lastWord.equalsIgnoreCase("order")
			|| lastWord.equalsIgnoreCase("sort"))) {
			recordKeyword();
			clauseKeywordFlags[tokenIndex] = true;
			breakBefore = 0;
			breakAfter = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("between") || tokens[tokenIndex].equalsIgnoreCase("values")) {
			recordKeyword();
		}
		if (tokens[tokenIndex].equalsIgnoreCase("as")) {
			breakBefore = 0;
		}
		// Set operators ask for two breaks before and after; emitToken reduces breaks before to
		// one when singleBlankLine is on, and the carried breakAfter becomes the next token's
		// breakBefore, reduced the same way.
		if (tokens[tokenIndex].equalsIgnoreCase("union")) {
			recordKeyword();
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			pendingDedent = 2;
			pendingIndentNext = 1;
			breakBefore = 2;
			breakAfter = 2;
		}
		// union all keeps ALL on UNION's line.
		if (tokens[tokenIndex].equalsIgnoreCase("all") && lastWord.equalsIgnoreCase("union")) {
			recordKeyword();
			breakBefore = 0;
			breakAfter = 2;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Except")) {
			recordKeyword();
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			pendingDedent = 2;
			pendingIndentNext = 1;
			breakBefore = 2;
			breakAfter = 2;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("intersect")) {
			recordKeyword();
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			pendingDedent = 2;
			pendingIndentNext = 1;
			breakBefore = 2;
			breakAfter = 2;
		}
		// Only the first word of a join phrase breaks: in left outer join, left gets breakBefore
		// 2, while outer and join see the word before them and do not break.
		if (tokens[tokenIndex].equalsIgnoreCase("left")
			&& (nextNonBlank(tokenIndex).equalsIgnoreCase("outer") || nextNonBlank(tokenIndex).equalsIgnoreCase("join"))) {
			recordKeyword();
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 2;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("right")
			&& (nextNonBlank(tokenIndex).equalsIgnoreCase("outer") || nextNonBlank(tokenIndex).equalsIgnoreCase("join"))) {
			recordKeyword();
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 2;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("full")
			&& (nextNonBlank(tokenIndex).equalsIgnoreCase("outer") || nextNonBlank(tokenIndex).equalsIgnoreCase("inner")
			|| nextNonBlank(tokenIndex).equalsIgnoreCase("join"))) {
			recordKeyword();
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 2;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("inner") && nextNonBlank(tokenIndex).equalsIgnoreCase("join")) {
			recordKeyword();
			pendingDedent = 1;
			pendingIndentNext = 1;
			if (!lastWord.equalsIgnoreCase("full")) {
				breakBefore = 2;
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("outer")) {
			recordKeyword();
			pendingDedent = 1;
			pendingIndentNext = 1;
			if (!lastWord.equalsIgnoreCase("left") && !lastWord.equalsIgnoreCase("right") && !lastWord.equalsIgnoreCase("full")) {
				breakBefore = 2;
			}
		}
		// join always breaks after itself, and before only when no join word precedes it.
		if (tokens[tokenIndex].equalsIgnoreCase("join")) {
			recordKeyword();
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			clauseKeywordFlags[tokenIndex] = true;
			breakAfter = 1;
			pendingDedent = 1;
			pendingIndentNext = 1;
			if (!lastWord.equalsIgnoreCase("inner")
				&& !lastWord.equalsIgnoreCase("outer")
				&& !lastWord.equalsIgnoreCase("left")
				&& !lastWord.equalsIgnoreCase("right")
				&& !lastWord.equalsIgnoreCase("full")) {
				breakBefore = 2;
			}
		}
		// CASE indents by 2 after itself, which emitToken keeps for Case even without deepIndent;
		// its END dedents by 2 to match.
		if (tokens[tokenIndex].equalsIgnoreCase("case")) {
			recordKeyword();
			pendingIndentNext = 2;
			if ((breakAfterComma && !breakBeforeComma) || formatCaseBlocks) {
				breakBefore = 1;
			}
			caseKeywordFlags[tokenIndex] = true;
		}
		// WHEN, THEN and ELSE inside a CASE each start a line one level out and indent what
		// follows.
		if (tokens[tokenIndex].equalsIgnoreCase("when") && caseBlockFlags[tokenIndex]) {
			caseKeywordFlags[tokenIndex] = true;
			recordKeyword();
			breakBefore = 1;
			pendingDedent = 1;
			pendingIndentNext = 1;
		}
		if ((tokens[tokenIndex].equalsIgnoreCase("then") && caseBlockFlags[tokenIndex])
			|| (tokens[tokenIndex].equalsIgnoreCase("else") && caseBlockFlags[tokenIndex])) {
			caseKeywordFlags[tokenIndex] = true;
			recordKeyword();
			breakBefore = 1;
			pendingDedent = 1;
			pendingIndentNext = 1;
		}
		// The dedent of 2 undoes CASE's indent; for an END that is not a case keyword emitToken
		// reduces it to 1 unless deepIndent is on.
		if (tokens[tokenIndex].equalsIgnoreCase("end")) {
			recordKeyword();
			if (caseBlockFlags[tokenIndex]) {
				caseKeywordFlags[tokenIndex] = true;
			}
			breakBefore = 1;
			pendingDedent = 2;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("set")) {
			recordKeyword();
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("or")) {
			recordKeyword();
			if (breakAfterAndOr) {
				breakAfter = 1;
			}
			if (breakBeforeAndOr) {
				breakBefore = 1;
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("and")) {
			// recordKeyword has just pushed this and, so the entry below it is the previous
			// keyword: in between 1 and 5 it is between.
			recordKeyword();
			// the "and" of a "between ... and" does not break the line
			if (!keywordStack[keywordStackTop - 1].equalsIgnoreCase("between")) {
				if (breakAfterAndOr) {
					breakAfter = 1;
				}
				if (breakBeforeAndOr) {
					breakBefore = 1;
				}
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("on")) {
			recordKeyword();
			clauseKeywordFlags[tokenIndex] = true;
			breakBefore = 1;
			breakAfter = 1;
			clauseKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
			pendingDedent = 1;
			pendingIndentNext = 1;
		}
		// WITH also matched the statement keyword rule above; these later values replace that
		// rule's indent of 2 with 1.
		if (tokens[tokenIndex].equalsIgnoreCase("with")) {
			recordKeyword();
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equals(",") && commaBreakAtDepth[tokenDepth[tokenIndex]]) {
			// commas between plain numbers do not break the line
			try {
				// Both neighbours must be the adjacent tokens and parse as int: decimal(10,2)
				// keeps 10,2 together, but 10, 2 breaks because the token after the comma is a
				// blank.
				Integer.parseInt(peekNextToken(tokenIndex));
				Integer.parseInt(tokenBefore(tokenIndex));
			} catch (NumberFormatException e) {
				if (breakAfterComma) {
					breakAfter = 1;
				}
				if (breakBeforeComma) {
					breakBefore = 1;
				}
			}
		}
		// A semicolon ends the statement: two breaks after it, the first keyword cleared and a
		// dedent for the lines after it.
		if (tokens[tokenIndex].equals(";")) {
			firstKeywordAtDepth[tokenDepth[tokenIndex]] = " ";
			breakAfter = 2;
			pendingDedentEnd = 1;
		}
	}

	/**
	 * Line and indent rules for procedural code outside statement spans: declarations, blocks, IF,
	 * LOOP, CASE and exception sections. As in markStatementKeywords, a later matching rule
	 * replaces earlier values for the same token.
	 */
	private void markBlockKeywords() {
		// The field list of an Object or Record type goes one item per line.
		if (tokens[tokenIndex].equalsIgnoreCase("(")
			&& (lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("Object")
			|| lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("Record"))) {
			commaBreakAtDepth[tokenDepth[tokenIndex]] = true;
			indentParenAtDepth[tokenDepth[tokenIndex]] = true;
			breakAfter = 1;
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("(") && indentParenAtDepth[tokenDepth[tokenIndex]]) {
			pendingDedent = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Create")) {
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 1;
			markBlockKeyword();
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Create")) {
			pendingDedent = 1;
			pendingIndentNext = 1;
			breakBefore = 1;
			markBlockKeyword();
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Cursor")) {
			pendingIndentNext = 1;
			breakBefore = 1;
			markBlockKeyword();
		}
		// A second Function closes the previous one's level first; Member before it keeps it on
		// the same line.
		if (tokens[tokenIndex].equalsIgnoreCase("Function")) {
			if (inFunctionDecl) {
				pendingDedent = 1;
				inProcedureBody = false;
			}
			inFunctionDecl = true;
			markBlockKeyword();
			pendingIndentNext = 1;
			if (!previousToken.equalsIgnoreCase("Member")) {
				breakBefore = 1;
			}
			if (inProcedureBody) {
				pendingDedent = 1;
				inProcedureBody = false;
			}
		}
		if (tokens[tokenIndex].equals(",") && commaBreakAtDepth[tokenDepth[tokenIndex]]) {
			breakAfter = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Procedure")) {
			markBlockKeyword();
			pendingIndentNext = 1;
			pendingDedent = 1;
			if (!previousToken.equalsIgnoreCase("Member")) {
				breakBefore = 1;
			}
			if (inProcedureBody) {
				pendingDedent = 1;
				inProcedureBody = false;
			}
		}
		// If after end, as in end if, closes a block and opens no new level; loop and case below
		// work the same way.
		if (tokens[tokenIndex].equalsIgnoreCase("If")) {
			markBlockKeyword();
			if (!previousNonBlank(tokenIndex).equalsIgnoreCase("end")) {
				pendingIndentNext = 1;
				breakBefore = 1;
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Type")) {
			markBlockKeyword();
			pendingDedent = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("loop")) {
			markBlockKeyword();
			if (!previousNonBlank(tokenIndex).equalsIgnoreCase("end")) {
				pendingIndentNext = 1;
				breakAfter = 1;
				breakBefore = 1;
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("declare")) {
			markBlockKeyword();
			breakBefore = 1;
			pendingIndentNext = 1;
			breakAfter = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("begin")) {
			markBlockKeyword();
			pendingIndentNext = 1;
			if (inProcedureBody) {
				inProcedureBody = false;
				pendingDedent = 1;
			}
			breakAfter = 1;
			breakBefore = 1;
		}
		// IS or AS opens a body unless it belongs to IS NULL or IS NOT.
		if ((tokens[tokenIndex].equalsIgnoreCase("is") || tokens[tokenIndex].equalsIgnoreCase("as"))
			&& !nextNonBlank(tokenIndex).equalsIgnoreCase("Null")
			&& !nextNonBlank(tokenIndex).equalsIgnoreCase("Not")) {
			markBlockKeyword();
			inProcedureBody = true;
			pendingIndentNext = 1;
			pendingDedent = 1;
			breakAfter = 1;
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("Cursor")) {
			markBlockKeyword();
			inCursorDecl = true;
			pendingIndentNext = 1;
			breakBefore = 1;
		}
		// Exception followed by a semicolon is a declaration, not the start of a handler section.
		if (tokens[tokenIndex].equalsIgnoreCase("Exception") && !nextNonBlank(tokenIndex).equals(";")) {
			markBlockKeyword();
			pendingIndentNext = 1;
			pendingDedent = 1;
			breakAfter = 1;
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("end")) {
			markBlockKeyword();
			pendingDedent = 1;
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("case")) {
			markBlockKeyword();
			if (!previousNonBlank(tokenIndex).equalsIgnoreCase("end")) {
				pendingIndentNext = 1;
				breakBefore = 1;
			}
		}
		if (tokens[tokenIndex].equalsIgnoreCase("when")) {
			markBlockKeyword();
			breakBefore = 1;
			pendingIndentNext = 1;
			pendingDedent = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("For")) {
			markBlockKeyword();
		}
		if (tokens[tokenIndex].equalsIgnoreCase("then")) {
			markBlockKeyword();
			breakAfter = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("in")) {
			markBlockKeyword();
		}
		if (tokens[tokenIndex].equalsIgnoreCase("else")) {
			markBlockKeyword();
			breakBefore = 1;
			breakAfter = 1;
			pendingIndentNext = 1;
			pendingDedent = 1;
		}
		// elsif starts a new line at one level out and indents what follows, with no break after
		// itself.
		if (tokens[tokenIndex].equalsIgnoreCase("elseif") || tokens[tokenIndex].equalsIgnoreCase("elsif")) {
			markBlockKeyword();
			breakBefore = 1;
			breakAfter = 0;
			pendingIndentNext = 1;
			pendingDedent = 1;
		}
		if (tokens[tokenIndex].equals(";")) {
			markBlockKeyword();
			breakAfter = 1;
		}
	}

	/**
	 * Adjusts the chosen breaks and indent for the options, writes line breaks, indent, padding
	 * and the token to output, records alignment, and sets the indent for later lines. Indent
	 * changes made before the breaks move the token's own line; pendingDedentEnd and
	 * pendingIndentNext only move the lines after it.
	 */
	private void emitToken() {
		if (firstTokenFlags[tokenIndex]) {
			breakBefore = 1;
		}
		if (statementStartFlags[tokenIndex]) {
			pendingIndent++;
		}
		// Without deepIndent a two-level dedent becomes one, except at a case keyword END, which
		// must undo CASE's two levels.
		if (pendingDedent > 1 && !deepIndent
			&& (!caseKeywordFlags[tokenIndex] || !tokens[tokenIndex].equalsIgnoreCase("End"))) {
			pendingDedent = 1;
		}
		// The statement inside a cursor declaration ends with one more dedent, undoing the level
		// opened by Cursor.
		if (statementEndFlags[tokenIndex] && inCursorDecl) {
			pendingDedentEnd++;
			inCursorDecl = false;
		}
		// Inside a short statement only its first token may start a line.
		if (shortStatementFlags[tokenIndex] && !shortStatementStartFlags[tokenIndex]) {
			breakBefore = 0;
		}
		// In singleLineMode statement tokens get no breaks. A blank token is inserted after From;
		// the loop in formatTokens formats it next like any other blank.
		if (singleLineMode && statementFlags[tokenIndex]) {
			breakAfter = 0;
			breakBefore = 0;
			if (tokens[tokenIndex].equalsIgnoreCase("From")) {
				insertSpaces(tokenIndex, 1);
			}
		}
		// With singleBlankLine on, several breaks before a token collapse to one; block comments
		// keep theirs.
		if (!blockCommentFlags[tokenIndex] && singleBlankLine && breakBefore > 1) {
			breakBefore = 1;
		}
		if (tokens[tokenIndex].equalsIgnoreCase("select") && pendingSubquerySelect) {
			if (!breakBeforeSubquerySelect) {
				breakBefore = 0;
			}
			pendingSubquerySelect = false;
		}
		if (clauseKeywordFlags[tokenIndex] && !breakAfterClause) {
			breakAfter = 0;
		}
		// Condition parentheses stay inline when breakAroundParens is off; after where, having,
		// when or on the break before follows breakAfterClause instead.
		if (tokens[tokenIndex].equals("(") && conditionParenFlags[tokenIndex]) {
			if (caseBlockFlags[tokenIndex] && (!breakAroundParens || !formatCaseBlocks || !breakBeforeWhen)) {
				breakAfter = 0;
				breakBefore = 0;
				pendingIndentNext = 0;
			}
			if (!caseBlockFlags[tokenIndex]) {
				if (!previousToken.equalsIgnoreCase("where") && !previousToken.equalsIgnoreCase("having")
					&& !previousToken.equalsIgnoreCase("when") && !previousToken.equalsIgnoreCase("on")) {
					if (!breakAroundParens) {
						breakAfter = 0;
						breakBefore = 0;
						indentParenAtDepth[tokenDepth[tokenIndex]] = false;
						pendingIndentNext = 0;
					}
				} else {
					if (!breakAroundParens) {
						breakAfter = 0;
						indentParenAtDepth[tokenDepth[tokenIndex]] = false;
						pendingIndentNext = 0;
					}
					if (!breakAfterClause) {
						breakBefore = 0;
					}
				}
			}
		}
		if (tokens[tokenIndex].equals(")")) {
			if (!caseBlockFlags[tokenIndex] && conditionParenFlags[tokenIndex] && !breakAroundParens) {
				breakAfter = 0;
				breakBefore = 0;
				pendingDedent = 0;
			}
			if (caseBlockFlags[tokenIndex] && !subqueryParenFlags[tokenIndex]
				&& (!breakAroundParens || !formatCaseBlocks || !breakBeforeWhen)) {
				breakAfter = 0;
				breakBefore = 0;
				pendingDedent = 0;
			}
		}
		// With formatCaseBlocks off, case keywords and AND or OR inside a CASE stay on the current
		// line, though CASE itself keeps its break before when breakAfterComma is on.
		if (caseBlockFlags[tokenIndex]) {
			if (!formatCaseBlocks) {
				if (caseKeywordFlags[tokenIndex]) {
					breakAfter = 0;
				}
				if (caseKeywordFlags[tokenIndex]
					&& (!breakAfterComma || !tokens[tokenIndex].equalsIgnoreCase("Case"))) {
					breakBefore = 0;
				}
				if (tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or")) {
					breakBefore = 0;
				}
			}
			if (formatCaseBlocks) {
				if (caseKeywordFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("When") && !breakBeforeWhen) {
					breakBefore = 0;
				}
				if (caseKeywordFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Then") && !breakBeforeThen) {
					breakBefore = 0;
				}
				if (caseKeywordFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Else") && !breakBeforeElse) {
					breakBefore = 0;
				}
				if ((tokens[tokenIndex].equalsIgnoreCase("and") || tokens[tokenIndex].equalsIgnoreCase("Or"))
					&& !breakBeforeBoolInCase) {
					breakBefore = 0;
				}
			}
			// With leading commas, a CASE right after a comma stays on the comma's line.
			if (tokens[tokenIndex].equalsIgnoreCase("Case") && breakBeforeComma
				&& previousNonBlank(tokenIndex).equals(",")) {
				breakBefore = 0;
			}
		}
		// Dedent and statement-start indent take effect before the line break, so they move this
		// token's own line.
		indentLevel -= pendingDedent * indentWidth;
		indentLevel += pendingIndent * indentWidth;

		// negative values let "and", "or" and leading commas hang left of the indent
		int hangIndent = 0;
		if (statementFlags[tokenIndex] && !skipTokenFlags[tokenIndex] && breakBefore > 0) {
			// With indentLevel 8 and keepAndOrIndent off, AND gets -4, so it starts at column 4
			// and the condition after it at column 8.
			if (tokens[tokenIndex].equalsIgnoreCase("AND") && !keepAndOrIndent) {
				hangIndent = 0 - tokens[tokenIndex].length() - 1;
			}
			if (tokens[tokenIndex].equalsIgnoreCase("OR") && !keepAndOrIndent) {
				hangIndent = hangIndent - tokens[tokenIndex].length() - 1;
			}
			if (tokens[tokenIndex].equals(",") && breakBeforeComma && commaBreakAtDepth[tokenDepth[tokenIndex]]) {
				hangIndent = hangIndent - tokens[tokenIndex].length() - 1;
			}
			// The keyword shifts by keywordWidth minus its length so its last letter ends in the
			// same column as the others; two-word phrases count their full length, order by giving
			// 7 - 8 = -1.
			if (rightAlignKeywords && keywordFlags[tokenIndex]) {
				if ((tokens[tokenIndex].equalsIgnoreCase("select") && !previousToken.equals("("))
					|| tokens[tokenIndex].equalsIgnoreCase("from")
					|| tokens[tokenIndex].equalsIgnoreCase("where")
					|| tokens[tokenIndex].equalsIgnoreCase("on")
					|| tokens[tokenIndex].equalsIgnoreCase("insert")
					|| tokens[tokenIndex].equalsIgnoreCase("into")
					|| tokens[tokenIndex].equalsIgnoreCase("update")
					|| tokens[tokenIndex].equalsIgnoreCase("delete")
					|| tokens[tokenIndex].equalsIgnoreCase("create")
					|| tokens[tokenIndex].equalsIgnoreCase("union")
					|| tokens[tokenIndex].equalsIgnoreCase("intersect")) {
					hangIndent = hangIndent + keywordWidth - tokens[tokenIndex].length();
				} else if (tokens[tokenIndex].equalsIgnoreCase("order") && nextNonBlank(tokenIndex).equalsIgnoreCase("by")) {
					hangIndent = hangIndent + keywordWidth - "order by".length();
				} else if (tokens[tokenIndex].equalsIgnoreCase("group") && nextNonBlank(tokenIndex).equalsIgnoreCase("by")) {
					hangIndent = hangIndent + keywordWidth - "group by".length();
				} else if (tokens[tokenIndex].equalsIgnoreCase("sort") && nextNonBlank(tokenIndex).equalsIgnoreCase("by")) {
					hangIndent = hangIndent + keywordWidth - "sort by".length();
				} else if ((tokens[tokenIndex].equalsIgnoreCase("(") && subqueryParenFlags[tokenIndex])
					|| (tokens[tokenIndex].equalsIgnoreCase(")") && subqueryParenFlags[tokenIndex])) {
					hangIndent++;
				}
			}
		}
		// Pads the first token after from, where, on, into or select when no break follows the
		// keyword, so it starts at the next indent stop: with indentWidth 8, from, its blank and 8
		// - 4 - 1 = 3 blanks put the token 8 columns after the start of from.
		extraIndent = 0;
		if (statementFlags[tokenIndex] && !shortStatementFlags[tokenIndex] && !skipTokenFlags[tokenIndex]
			&& !singleLineMode && !tokens[tokenIndex].equalsIgnoreCase(" ")) {
			if (tokens[tokenIndex].equalsIgnoreCase("(") && nextNonBlank(tokenIndex).equalsIgnoreCase("Select")
				&& !breakBeforeSubquerySelect) {
				// Without a break before a subquery's SELECT, the blanks after the '(' are removed
				// so SELECT follows it directly.
				removeBlanksAfter(tokenIndex);
			}
			if (keywordFlags[previousTokenIndex] && !breakAfterClause && !keywordFlags[tokenIndex]
				&& !tokens[tokenIndex].equalsIgnoreCase("(")) {
				if (previousToken.equalsIgnoreCase("from") || previousToken.equalsIgnoreCase("where")
					|| previousToken.equalsIgnoreCase("on") || previousToken.equalsIgnoreCase("into")) {
					extraIndent = indentWidth - (rightAlignKeywords ? keywordWidth : previousToken.length()) - 1;
				}
				if ((previousToken.equalsIgnoreCase("case") && formatCaseBlocks)
					|| (previousToken.equalsIgnoreCase("when") && formatCaseBlocks && breakBeforeWhen)
					|| (previousToken.equalsIgnoreCase("then") && formatCaseBlocks && breakBeforeThen)
					|| (previousToken.equalsIgnoreCase("else") && formatCaseBlocks && breakBeforeElse)) {
					extraIndent = indentWidth - previousToken.length() - 1;
				}
				if (previousToken.equalsIgnoreCase("Select")) {
					if (!previousPreviousToken.equalsIgnoreCase("(")) {
						extraIndent = indentWidth - (rightAlignKeywords ? keywordWidth : previousToken.length()) - 1;
					} else if (breakBeforeSubquerySelect) {
						extraIndent = indentWidth - (rightAlignKeywords ? keywordWidth : previousToken.length()) - 1;
					} else {
						extraIndent = indentWidth - (rightAlignKeywords ? keywordWidth : previousToken.length()) - 3;
					}
					if (deepIndent) {
						extraIndent = (extraIndent < 0 ? 0 : extraIndent) + indentWidth;
					}
				}
			}
		}
		// A token that would pass maxLineWidth gets a break before it; a blank at that point is
		// emptied instead, so no line ends in it.
		if (lineWidth + extraIndent + tokens[tokenIndex].length() + lineSeparator.length() > maxLineWidth && !singleLineMode) {
			if (tokens[tokenIndex].equals(" ") && !skipTokenFlags[tokenIndex]) {
				tokens[tokenIndex] = "";
			} else if (breakBefore == 0) {
				breakBefore = 1;
			}
			// A line comment continued on a new line gets -- so the rest stays a comment, and a
			// note goes to warningText.
			if (lineCommentFlags[tokenIndex] && !tokens[tokenIndex].startsWith("--")) {
				tokens[tokenIndex] = "-- " + tokens[tokenIndex];
				warningText = warningText + "\n Line " + (lineIndex + 1) + ": Added -- for a linebreak within a comment line";
			}
		}
		// Writes breakBefore line breaks, each followed by the line number if enabled and the
		// indent.
		for (int k = 1; k <= breakBefore; k++) {
			lineIndex++;
			lineWidth = 0;
			if (lineNumbers) {
				// Line numbers have at least three digits, 7 printing as 007; the format follows
				// the default locale, which may group digits above 999.
				NumberFormat numberFormat = NumberFormat.getNumberInstance();
				numberFormat.setMinimumIntegerDigits(3);
				String lineNumber = numberFormat.format(lineIndex);
				if (lineIndex == 1) {
					append(lineNumber + " ", false);
				}
				if (lineIndex > 1) {
					append(lineSeparator + lineNumber + " ", false);
				}
			} else if (lineIndex > 1) {
				append(lineSeparator, false);
			}
			String indent = "";
			// The indent is the level, clamped at 0, plus the hang; a negative sum writes no
			// indent at all.
			int columns = (indentLevel >= 0 ? indentLevel : 0) + hangIndent;
			for (int i = 0; i < columns; i++) {
				// With indentWidth 8 and 20 columns, tabs are written at i = 7 and 15 and the last
				// 4 columns are blanks; with bars on, a bar takes the first column of each level
				// inside indentLevel.
				if (showIndentBars && i % indentWidth == 0 && i < indentLevel) {
					indent = indent + "|";
				} else if (useTabs && indentWidth > 0 && i < columns - columns % indentWidth) {
					// one tab for each full indentWidth columns
					if (i % indentWidth == indentWidth - 1) {
						indent = indent + "\t";
					}
				} else {
					indent = indent + " ";
				}
			}
			// Indentation is counted in lineWidth by its columns, a tab as indentWidth, so
			// alignment and the width limit see it.
			append(indent, false);
			lineWidth += Math.max(columns, 0);
		}
		if (!skipTokenFlags[tokenIndex] && keywordFlags[tokenIndex] && upperKeywords) {
			tokens[tokenIndex] = tokens[tokenIndex].toUpperCase();
		}
		// upperAll also applies to quoted names, whose whole text arrives at the closing quote;
		// lowerAll applies only to tokens that are not skipped.
		if (!skipTokenFlags[tokenIndex] || doubleQuoteFlags[tokenIndex]) {
			if (upperAll) {
				tokens[tokenIndex] = tokens[tokenIndex].toUpperCase();
			}
			if (lowerAll && !skipTokenFlags[tokenIndex]) {
				tokens[tokenIndex] = tokens[tokenIndex].toLowerCase();
			}
		}
		// Group 1: comparison and assignment operators, aligned on their last character across
		// consecutive lines at any depth, outside short statements and single-line mode.
		if (alignOperators && !skipTokenFlags[tokenIndex]
			&& (!statementFlags[tokenIndex] || (statementFlags[tokenIndex] && !singleLineMode && !shortStatementFlags[tokenIndex]))
			&& (tokens[tokenIndex].equalsIgnoreCase("=")
			|| tokens[tokenIndex].equalsIgnoreCase(">")
			|| tokens[tokenIndex].equalsIgnoreCase("<")
			|| tokens[tokenIndex].equalsIgnoreCase("<=")
			|| tokens[tokenIndex].equalsIgnoreCase(">=")
			|| tokens[tokenIndex].equalsIgnoreCase(":=")
			|| tokens[tokenIndex].equalsIgnoreCase("!=")
			|| tokens[tokenIndex].equalsIgnoreCase("<>")
			|| tokens[tokenIndex].equalsIgnoreCase("=*")
			|| tokens[tokenIndex].equalsIgnoreCase(":=")
			|| tokens[tokenIndex].equalsIgnoreCase("=:")
			|| tokens[tokenIndex].equalsIgnoreCase("*="))) {
			recordAlignment(tokenIndex, 1, "R", "Y");
		}
		// Group 2: AS, aligned only within one depth, only when commas break lines, and not inside
		// CAST(...).
		if (alignAs && !skipTokenFlags[tokenIndex] && (breakAfterComma || breakBeforeComma)
			&& !shortStatementFlags[tokenIndex] && !singleLineMode
			&& tokens[tokenIndex].equalsIgnoreCase("AS")
			&& (tokenDepth[tokenIndex] == 0
			|| (tokenDepth[tokenIndex] > 0 && !lastWordAtDepth[tokenDepth[tokenIndex] - 1].equalsIgnoreCase("Cast")))) {
			recordAlignment(tokenIndex, 2, "R", "N");
		}
		// Group 3: data types in code outside statements, aligned on their first character within
		// one depth; a type right after in is left out, and Exception counts only when a semicolon
		// follows.
		if (alignDataTypes && !skipTokenFlags[tokenIndex]
			&& ((!statementFlags[tokenIndex] && !previousToken.equalsIgnoreCase("in"))
			|| (statementFlags[tokenIndex] && !singleLineMode && !shortStatementFlags[tokenIndex]))
			&& ((!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Varchar2"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Varchar"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Integer"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Char"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Binary"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Decimal"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Real"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Dec"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Smallint"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("int"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Tinyint"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Decimal"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Datetime"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("numeric"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Boolean"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Constant"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].endsWith("%TYPE"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].endsWith("%ROWTYPE"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Number"))
			|| (!statementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("Exception")
			&& nextNonBlank(tokenIndex).equals(";")))) {
			recordAlignment(tokenIndex, 3, "L", "N");
		}
		// Group 4: a line comment trailing code on the same line.
		if (alignLineComments && !blockCommentFlags[tokenIndex] && breakBefore == 0
			&& lineCommentStartFlags[tokenIndex] && !standaloneLineComment
			&& tokens[tokenIndex].equalsIgnoreCase("--")) {
			recordAlignment(tokenIndex, 4, "R", "Y");
		}
		// Group 5: arithmetic operators and IN.
		if (alignArithmetic && !skipTokenFlags[tokenIndex]
			&& (!statementFlags[tokenIndex] || (statementFlags[tokenIndex] && !singleLineMode && !shortStatementFlags[tokenIndex]))
			&& (tokens[tokenIndex].equalsIgnoreCase("+")
			|| tokens[tokenIndex].equalsIgnoreCase("-")
			|| tokens[tokenIndex].equalsIgnoreCase("*")
			|| tokens[tokenIndex].equalsIgnoreCase("/")
			|| tokens[tokenIndex].equalsIgnoreCase("in"))) {
			recordAlignment(tokenIndex, 5, "R", "Y");
		}
		// Groups 6 to 9: WHEN, THEN, ELSE and END of CASE blocks, END only when formatCaseBlocks
		// is off.
		if (!skipTokenFlags[tokenIndex] && caseKeywordFlags[tokenIndex] && !singleLineMode
			&& !shortStatementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("WHEN")) {
			recordAlignment(tokenIndex, 6, "R", "Y");
		}
		if (!skipTokenFlags[tokenIndex] && caseKeywordFlags[tokenIndex] && !singleLineMode
			&& !shortStatementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("THEN")) {
			recordAlignment(tokenIndex, 7, "R", "Y");
		}
		if (!skipTokenFlags[tokenIndex] && caseKeywordFlags[tokenIndex] && !singleLineMode
			&& !shortStatementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("ELSE")) {
			recordAlignment(tokenIndex, 8, "R", "Y");
		}
		if (!skipTokenFlags[tokenIndex] && caseKeywordFlags[tokenIndex] && !singleLineMode && !formatCaseBlocks
			&& !shortStatementFlags[tokenIndex] && tokens[tokenIndex].equalsIgnoreCase("END")) {
			recordAlignment(tokenIndex, 9, "R", "Y");
		}
		// extraIndent blanks are written in front of the token and count toward lineWidth.
		String padding = "";
		for (int j = 1; j <= extraIndent; j++) {
			padding = padding + " ";
		}
		if (printTokens) {
			append(padding + tokens[tokenIndex], true);
		} else {
			append(padding + tokens[tokenIndex], true);
		}
		// Only the token text is kept here, without breaks, indent or padding, for
		// verifyFormatting.
		formattedOutput = formattedOutput + tokens[tokenIndex];
		// lineIndex is at least the current length here, so doubling it leaves room.
		if (lineIndex >= lineWidths.length) {
			lineWidths = java.util.Arrays.copyOf(lineWidths, lineIndex * 2);
		}
		lineWidths[lineIndex] = lineWidth;
		// Without deepIndent a two-level indent after the token becomes one, except after Case.
		if (pendingIndentNext > 1 && !deepIndent && !tokens[tokenIndex].equalsIgnoreCase("Case")) {
			pendingIndentNext = 1;
		}
		// The dedent after the token is clamped at 0 before the next indent is added.
		indentLevel -= pendingDedentEnd * indentWidth;
		if (indentLevel < 0) {
			indentLevel = 0;
		}
		indentLevel += pendingIndentNext * indentWidth;
	}

	/**
	 * Pushes the keyword and records it as the last keyword at its depth, and as the first if the
	 * slot still holds the blank set by resetDepthSlot.
	 */
	private void recordKeyword() {
		keywordFlags[tokenIndex] = true;
		keywordStackTop++;
		if (keywordStackTop >= keywordStack.length) {
			keywordStack = java.util.Arrays.copyOf(keywordStack, keywordStack.length * 2);
		}
		keywordStack[keywordStackTop] = tokens[tokenIndex];
		if (firstKeywordAtDepth[tokenDepth[tokenIndex]].equalsIgnoreCase(" ")) {
			firstKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
		}
		lastKeywordAtDepth[tokenDepth[tokenIndex]] = tokens[tokenIndex];
	}

	private void markBlockKeyword() {
		blockStartFlags[tokenIndex] = true;
	}

	/**
	 * Grows a group's rows before recordAlignment writes entry alignCounts and the blank
	 * terminator after it, hence the + 1.
	 */
	private void ensureAlignCapacity(int group) {
		if (alignCounts[group] + 1 >= alignLines[group].length) {
			int size = alignLines[group].length * 2;
			alignTokens[group] = java.util.Arrays.copyOf(alignTokens[group], size);
			alignLines[group] = java.util.Arrays.copyOf(alignLines[group], size);
			alignOffsets[group] = java.util.Arrays.copyOf(alignOffsets[group], size);
			alignColumns[group] = java.util.Arrays.copyOf(alignColumns[group], size);
			alignRuns[group] = java.util.Arrays.copyOf(alignRuns[group], size);
			alignDepths[group] = java.util.Arrays.copyOf(alignDepths[group], size);
		}
	}

	/**
	 * Clears one depth slot; a single blank is what recordKeyword and the keyword checks treat as
	 * no word.
	 */
	private void resetDepthSlot(int depth) {
		clauseKeywordAtDepth[depth] = "";
		firstKeywordAtDepth[depth] = " ";
		lastKeywordAtDepth[depth] = " ";
		lastWordAtDepth[depth] = " ";
		lastWordIndexAtDepth[depth] = 0;
		indentParenAtDepth[depth] = false;
		subqueryParenAtDepth[depth] = false;
		conditionParenAtDepth[depth] = false;
		commaBreakAtDepth[depth] = false;
	}

	/**
	 * Returns the token right before index, blank or not, or a blank at the start; scanIndex is
	 * left at index - 1.
	 */
	private String tokenBefore(int index) {
		scanIndex = index - 1;
		String token;
		if (scanIndex >= 1) {
			token = tokens[scanIndex];
		} else {
			token = " ";
		}
		return token;
	}

	/**
	 * Walks back over blank, tab, form feed, carriage return, backspace and newline tokens; it
	 * stops at token 1, so slot 0 is not read, and returns a blank when nothing else is found.
	 */
	private String previousNonBlank(int index) {
		String token = " ";
		boolean found = false;
		scanIndex = index;
		while (scanIndex > 1 && !found) {
			scanIndex--;
			if (!tokens[scanIndex].equals(" ")
				&& !tokens[scanIndex].equals("\t")
				&& !tokens[scanIndex].equals("\f")
				&& !tokens[scanIndex].equals("\r")
				&& !tokens[scanIndex].equals("\b")
				&& !tokens[scanIndex].equals("\n")) {
				token = tokens[scanIndex];
				found = true;
			}
		}
		return token;
	}

	/**
	 * Walks forward like previousNonBlank; scanIndex ends on the token found, or on tokenCount
	 * when none is, which removeBlanksAfter relies on through nextNonBlankIndex.
	 */
	private String nextNonBlank(int index) {
		String token = " ";
		boolean found = false;
		scanIndex = index;
		while (scanIndex < tokenCount && !found) {
			scanIndex++;
			if (!tokens[scanIndex].equals(" ")
				&& !tokens[scanIndex].equals("\t")
				&& !tokens[scanIndex].equals("\f")
				&& !tokens[scanIndex].equals("\r")
				&& !tokens[scanIndex].equals("\b")
				&& !tokens[scanIndex].equals("\n")) {
				token = tokens[scanIndex];
				found = true;
			}
		}
		return token;
	}

	private int nextNonBlankIndex(int index) {
		nextNonBlank(index);
		return scanIndex;
	}

	/**
	 * Next token whatever it is, blank included, or a blank past the end.
	 */
	private String peekNextToken(int index) {
		String token = " ";
		scanIndex = index + 1;
		if (scanIndex <= tokenCount) {
			token = tokens[scanIndex];
		}
		return token;
	}

	/**
	 * Second non-blank after index: for select v = 1 it returns =, which isStatementStart uses to
	 * pass over assignments written with select.
	 */
	private String nextNextNonBlank(int index) {
		nextNonBlank(index);
		return nextNonBlank(scanIndex);
	}

	/**
	 * Like nextNonBlank, but a newline counts as found, so it tells whether only blanks remain on
	 * the line.
	 */
	private String nextNonBlankInLine(int index) {
		String token = " ";
		boolean found = false;
		scanIndex = index;
		while (scanIndex < tokenCount && !found) {
			scanIndex++;
			if (!tokens[scanIndex].equals(" ")
				&& !tokens[scanIndex].equals("\t")
				&& !tokens[scanIndex].equals("\f")
				&& !tokens[scanIndex].equals("\r")
				&& !tokens[scanIndex].equals("\b")) {
				token = tokens[scanIndex];
				found = true;
			}
		}
		return token;
	}

	private int nextNonBlankInLineIndex(int index) {
		nextNonBlankInLine(index);
		return scanIndex;
	}

	private String nextSignificantToken(int index) {
		String token = " ";
		boolean found = false;
		scanIndex = index;
		while (scanIndex < tokenCount && !found) {
			scanIndex++;
			if (!commentFlags[scanIndex]
				&& !tokens[scanIndex].equals(" ")
				&& !tokens[scanIndex].equals("(")
				&& !tokens[scanIndex].equals("\t")
				&& !tokens[scanIndex].equals("\f")
				&& !tokens[scanIndex].equals("\r")
				&& !tokens[scanIndex].equals("\b")
				&& !tokens[scanIndex].equals("\n")) {
				token = tokens[scanIndex];
				found = true;
			}
		}
		return token;
	}

	/**
	 * The scanning helpers called here overwrite scanIndex, so callers must take any index they
	 * need before calling.
	 */
	private boolean isStatementStart(String token, int index) {
		int i = index;
		boolean result;
		if ((token.equalsIgnoreCase("select") && !nextNextNonBlank(i).equalsIgnoreCase("=") && !previousNonBlank(i).equalsIgnoreCase("for"))
			|| (token.equalsIgnoreCase("update") && !previousNonBlank(i).equalsIgnoreCase("for"))
			|| (token.equalsIgnoreCase("create") && nextNonBlank(i).equalsIgnoreCase("Table"))
			|| (token.equalsIgnoreCase("create") && nextNonBlank(i).equalsIgnoreCase("View"))
			|| (token.equalsIgnoreCase("create") && nextNonBlank(i).equalsIgnoreCase("Index"))
			|| (token.equalsIgnoreCase("With") && !previousNonBlank(i).equalsIgnoreCase("Start") && !previousNonBlank(i).equalsIgnoreCase("End"))
			|| (token.equalsIgnoreCase("insert") && !previousNonBlank(i).equalsIgnoreCase("for"))
			|| token.equalsIgnoreCase("drop")
			|| (token.equalsIgnoreCase("delete") && !previousNonBlank(i).equalsIgnoreCase("for"))) {
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Inserts one token made of count blanks after index.
	 */
	private void insertSpaces(int index, int count) {
		String spaces = "";
		for (int i = 1; i <= count; i++) {
			spaces = spaces + " ";
		}
		insertToken(index, spaces);
	}

	/**
	 * Shifts the tokens after index one slot right through copyToken and puts the new token at
	 * index + 1; whenever tokens follow, the last copy has cleared that slot's flags.
	 */
	private void insertToken(int index, String token) {
		tokenCount++;
		for (int i = tokenCount; i >= index + 2; i--) {
			copyToken(i - 1, i);
		}
		tokens[index + 1] = token;
	}

	/**
	 * Deletes the tokens strictly between index and the next non-blank; index itself stays.
	 */
	private void removeBlanksAfter(int index) {
		int count = nextNonBlankIndex(index) - index - 1;
		removeTokens(index, count);
	}

	/**
	 * Deletes the blanks between index and the next non-blank or newline on the line.
	 */
	private void removeBlanksInLine(int index) {
		int count = nextNonBlankInLineIndex(index) - index - 1;
		removeTokens(index, count);
	}

	/**
	 * Keeps token index and deletes the count tokens after it by moving later tokens left;
	 * copyToken clears each source slot, so vacated slots at the end hold flagless blanks. For a,
	 * b, c, d, removeTokens(2, 1) leaves a, b, d.
	 */
	private void removeTokens(int index, int count) {
		if (count > 0) {
			tokenCount -= count;
			for (int i = index + 1; i <= tokenCount; i++) {
				copyToken(i + count, i);
			}
		}
	}

	/**
	 * Line breaks, indent and banners pass false; indent is added to lineWidth separately.
	 */
	private void append(String text, boolean countWidth) {
		output.append(text);
		if (countWidth) {
			lineWidth += text.length();
		}
	}

	/**
	 * Records the token just before it is written as an entry in its group and aligns it with the
	 * group's entries on the lines just above; only the first entry on a line is kept. If the
	 * entry above sits further right, blanks are appended now, before the token; if it sits
	 * further left, blanks are inserted into output at each earlier entry of the run and
	 * shiftAlignment moves the offsets and columns behind them.
	 */
	private void recordAlignment(int index, int group, String anchor, String anyDepth) {
		ensureAlignCapacity(group);
		if (alignCounts[group] == 0) {
			alignDepths[group][alignCounts[group]] = tokenDepth[index];
			alignTokens[group][alignCounts[group]] = tokens[index];
			alignLines[group][alignCounts[group]] = lineIndex;
			alignRuns[group][alignCounts[group]] = 0;
			if (anchor.equalsIgnoreCase("R")) {
				alignColumns[group][alignCounts[group]] = lineWidth + extraIndent + tokens[index].length() - 1;
			} else {
				alignColumns[group][alignCounts[group]] = lineWidth + extraIndent + tokens[index].length() - tokens[index].length();
			}
			alignOffsets[group][alignCounts[group]] = output.length();
			alignCounts[group]++;
			alignDepths[group][alignCounts[group]] = 0;
			alignTokens[group][alignCounts[group]] = " ";
			alignRuns[group][alignCounts[group]] = 0;
			alignLines[group][alignCounts[group]] = 0;
			alignOffsets[group][alignCounts[group]] = 0;
			alignColumns[group][alignCounts[group]] = 0;
			return;
		}
		// Only the first token of a group on a line is aligned.
		if (alignLines[group][alignCounts[group] - 1] == lineIndex) {
			return;
		}
		alignDepths[group][alignCounts[group]] = tokenDepth[index];
		alignTokens[group][alignCounts[group]] = tokens[index];
		alignLines[group][alignCounts[group]] = lineIndex;
		if (anchor.equalsIgnoreCase("R")) {
			alignColumns[group][alignCounts[group]] = lineWidth + extraIndent + tokens[index].length() - 1;
		} else {
			alignColumns[group][alignCounts[group]] = lineWidth + extraIndent + tokens[index].length() - tokens[index].length();
		}
		alignOffsets[group][alignCounts[group]] = output.length();
		// only consecutive lines are aligned; "N" also requires the same parenthesis depth
		if (alignLines[group][alignCounts[group] - 1] >= lineIndex - 1
			&& (!anyDepth.equals("N") || alignDepths[group][alignCounts[group] - 1] == tokenDepth[index])) {
			alignRuns[group][alignCounts[group]] = alignRuns[group][alignCounts[group] - 1] + 1;
			// The token lies left of the run: blanks are appended before it, stopping at
			// maxLineWidth.
			if (alignColumns[group][alignCounts[group] - 1] > alignColumns[group][alignCounts[group]]) {
				int gap = alignColumns[group][alignCounts[group] - 1] - alignColumns[group][alignCounts[group]];
				for (int i = 1; i <= gap && lineWidth + tokens[index].length() < maxLineWidth; i++) {
					append(" ", true);
					alignColumns[group][alignCounts[group]]++;
				}
			}
			// With a = 1 above abc = 2, the = columns are 2 and 4, so two blanks are inserted in
			// front of the first =, giving a   = 1; each earlier entry of the run is pushed to
			// this column unless its line is already at maxLineWidth.
			if (alignColumns[group][alignCounts[group] - 1] < alignColumns[group][alignCounts[group]]) {
				for (int back = 1; back <= alignRuns[group][alignCounts[group]]; back++) {
					int gap = alignColumns[group][alignCounts[group]] - alignColumns[group][alignCounts[group] - back];
					int added = 0;
					for (int i = 1; i <= gap && lineWidths[alignLines[group][alignCounts[group] - back]] < maxLineWidth; i++) {
						try {
							output.insert(alignOffsets[group][alignCounts[group] - back], " ");
							added++;
						} catch (Exception e) {
						}
					}
					shiftAlignment(alignColumns[group][alignCounts[group] - back], alignOffsets[group][alignCounts[group] - back],
						alignLines[group][alignCounts[group] - back], added);
				}
			}
		} else {
			alignRuns[group][alignCounts[group]] = 0;
		}
		// Taken again after any blanks appended above, so the offset sits right before the token.
		alignOffsets[group][alignCounts[group]] = output.length();
		alignCounts[group]++;
		// The row after the last entry is reset to a blank terminator, which shiftAlignment also
		// visits.
		alignDepths[group][alignCounts[group]] = 0;
		alignTokens[group][alignCounts[group]] = " ";
		alignRuns[group][alignCounts[group]] = 0;
		alignLines[group][alignCounts[group]] = 0;
		alignOffsets[group][alignCounts[group]] = 0;
		alignColumns[group][alignCounts[group]] = 0;
	}

	/**
	 * After amount blanks were inserted at offset on line, moves every recorded offset at or after
	 * that point, and the columns of entries on that line at or right of column, in all groups, so
	 * later insertions land in the right place.
	 */
	private void shiftAlignment(int column, int offset, int line, int amount) {
		for (int group = 1; group <= alignGroups; group++) {
			for (int j = 0; j <= alignCounts[group]; j++) {
				if (alignOffsets[group][j] >= offset) {
					alignOffsets[group][j] += amount;
				}
				if (alignLines[group][j] == line && alignColumns[group][j] >= column) {
					alignColumns[group][j] += amount;
					lineWidths[line] += amount;
				}
			}
		}
	}

	/**
	 * Moves a token and all its per-token state from one slot to another and resets the source to
	 * a blank with its flags false; a new per-token array must be added here, in clearTokenFlags
	 * and in the constructor, or it will not follow its token.
	 */
	private void copyToken(int from, int to) {
		tokens[to] = tokens[from];
		bracketTextEndFlags[to] = bracketTextEndFlags[from];
		caseEndFlags[to] = caseEndFlags[from];
		doubleQuoteEndFlags[to] = doubleQuoteEndFlags[from];
		commentEndFlags[to] = commentEndFlags[from];
		lineCommentEndFlags[to] = lineCommentEndFlags[from];
		blockCommentEndFlags[to] = blockCommentEndFlags[from];
		singleQuoteEndFlags[to] = singleQuoteEndFlags[from];
		statementEndFlags[to] = statementEndFlags[from];
		shortStatementEndFlags[to] = shortStatementEndFlags[from];
		bracketTextFlags[to] = bracketTextFlags[from];
		caseBlockFlags[to] = caseBlockFlags[from];
		doubleQuoteFlags[to] = doubleQuoteFlags[from];
		commentFlags[to] = commentFlags[from];
		lineCommentFlags[to] = lineCommentFlags[from];
		singleQuoteFlags[to] = singleQuoteFlags[from];
		skipTokenFlags[to] = skipTokenFlags[from];
		blockCommentFlags[to] = blockCommentFlags[from];
		unusedFlags[to] = unusedFlags[from];
		statementFlags[to] = statementFlags[from];
		shortStatementFlags[to] = shortStatementFlags[from];
		keywordFlags[to] = keywordFlags[from];
		unusedFlagsB[to] = unusedFlagsB[from];
		caseStartFlags[to] = caseStartFlags[from];
		doubleQuoteStartFlags[to] = doubleQuoteStartFlags[from];
		commentStartFlags[to] = commentStartFlags[from];
		lineCommentStartFlags[to] = lineCommentStartFlags[from];
		blockCommentStartFlags[to] = blockCommentStartFlags[from];
		singleQuoteStartFlags[to] = singleQuoteStartFlags[from];
		statementStartFlags[to] = statementStartFlags[from];
		nestedStatementFlags[to] = nestedStatementFlags[from];
		shortStatementStartFlags[to] = shortStatementStartFlags[from];
		tokenDepth[to] = tokenDepth[from];
		subqueryParenFlags[to] = subqueryParenFlags[from];
		conditionParenFlags[to] = conditionParenFlags[from];
		blockStartFlags[to] = blockStartFlags[from];
		clauseKeywordFlags[to] = clauseKeywordFlags[from];
		caseKeywordFlags[to] = caseKeywordFlags[from];
		firstTokenFlags[to] = firstTokenFlags[from];
		unusedFlagsC[to] = unusedFlagsC[from];
		lastTokenFlags[to] = lastTokenFlags[from];

		tokens[from] = " ";
		bracketTextEndFlags[from] = false;
		caseEndFlags[from] = false;
		doubleQuoteEndFlags[from] = false;
		commentEndFlags[from] = false;
		lineCommentEndFlags[from] = false;
		blockCommentEndFlags[from] = false;
		singleQuoteEndFlags[from] = false;
		statementEndFlags[from] = false;
		shortStatementEndFlags[from] = false;
		bracketTextFlags[from] = false;
		caseBlockFlags[from] = false;
		doubleQuoteFlags[from] = false;
		commentFlags[from] = false;
		lineCommentFlags[from] = false;
		singleQuoteFlags[from] = false;
		skipTokenFlags[from] = false;
		blockCommentFlags[from] = false;
		unusedFlags[from] = false;
		statementFlags[from] = false;
		shortStatementFlags[from] = false;
		keywordFlags[from] = false;
		unusedFlagsB[from] = false;
		caseStartFlags[from] = false;
		doubleQuoteStartFlags[from] = false;
		commentStartFlags[from] = false;
		lineCommentStartFlags[from] = false;
		blockCommentStartFlags[from] = false;
		singleQuoteStartFlags[from] = false;
		statementStartFlags[from] = false;
		nestedStatementFlags[from] = false;
		shortStatementStartFlags[from] = false;
		subqueryParenFlags[from] = false;
		conditionParenFlags[from] = false;
		blockStartFlags[from] = false;
		clauseKeywordFlags[from] = false;
		caseKeywordFlags[from] = false;
		firstTokenFlags[from] = false;
		unusedFlagsC[from] = false;
		lastTokenFlags[from] = false;
	}
}
