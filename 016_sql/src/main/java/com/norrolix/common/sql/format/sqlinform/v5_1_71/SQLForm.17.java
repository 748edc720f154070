package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLForm {

	Pattern pattern;
	Pattern hostVarPattern;
	String sourceText;
	short matchedTokenCount;
	/**
	 * Field initializers run in declaration order, so initialCapacity, indentSize and
	 * lineWidthLimit must stay declared above the arrays sized from them.
	 */
	protected boolean optionFlag = false;
	public String formattedSql;
	/**
	 * 数据库类型
	 */
	String databaseType;
	/**
	 * Number of alignment groups minus one: the align arrays have indentSize + 1 rows, so indexes
	 * 0 to 16 are valid.
	 */
	short indentSize = 16;
	/**
	 * Per-group capacity of the align arrays, not a text width. growTokenArrays raises it by 1000
	 * (103 to 1103).
	 */
	int lineWidthLimit = 103;
	int auxCounter;
	/**
	 * Length of the per-line arrays. growLineArrays raises it by 1000 (200 to 1200).
	 */
	int initialCapacity = 200;
	int blankCacheSize = 400;
	int[] tokenStarts;
	String[] tokens;
	boolean[] dialectSkipFlags;
	boolean[] tokenFlags;
	short[] indentLevels = new short[initialCapacity];
	short[] functionIndexes = new short[initialCapacity];
	int[] cumulativeLengths = new int[initialCapacity];
	int currentIndex;
	int closeCursorCount;
	boolean hasCloseCursor;
	String[][] alignText = new String[indentSize + 1][lineWidthLimit];
	int[][] alignTokenPos = new int[indentSize + 1][lineWidthLimit];
	int[][] alignBrLevel = new int[indentSize + 1][lineWidthLimit];
	int[][] alignColumn = new int[indentSize + 1][lineWidthLimit];
	short[][] alignDepth = new short[indentSize + 1][lineWidthLimit];
	short[][] alignStyle = new short[indentSize + 1][lineWidthLimit];
	int[] levelCounts = new int[indentSize + 1];

	/**
	 * Folds a multi-word DDL opener into the current token, e.g. "create or replace view" becomes
	 * one token and the three tokens after it are cleared. Returns true once one rule has matched,
	 * and later rules are then skipped. databaseType must be non-null: it is read whenever no
	 * earlier rule matched.
	 */
	private boolean matchDdlKeyword(String p_currentToken, int p_currentTCnt) {
		boolean l_DDLMasterKeywordAlreadyFound = false;
		String l_currentToken = p_currentToken;
		int l_currentTCnt = p_currentTCnt;
		String l_currentAndNext1 = new StringBuilder(String.valueOf(l_currentToken)).append(this.joinNextTokens(l_currentTCnt, 1, "1")).toString();
		// && binds tighter than ||, so the MYSQL exclusion applies only to "drop table". For
		// MYSQL, the drop pattern further down handles it, including "temporary" and "if exists".
		if (!l_DDLMasterKeywordAlreadyFound && (l_currentAndNext1.equalsIgnoreCase("alter table") || l_currentAndNext1.equalsIgnoreCase("alter view") || l_currentAndNext1.equalsIgnoreCase("drop table") && !this.databaseType.equalsIgnoreCase("MYSQL") || l_currentAndNext1.equalsIgnoreCase("truncate table"))) {
			// The merged pair replaces the current token and the following token is blanked, so
			// later stages see a single keyword.
			this.tokens[l_currentTCnt] = l_currentAndNext1;
			this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), 1);
			l_DDLMasterKeywordAlreadyFound = true;
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("declare")) {
			// Flag 2 is Pattern.CASE_INSENSITIVE. Every pattern here is anchored with ^, so it
			// only matches at the start of the current token.
			Pattern l_pattern = Pattern.compile("^declare +global +temporary +table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				// matchedTokenCount counts the words in the matched text, including the current
				// token, so one less is cleared. "declare global temporary table" is 4 words, so 3
				// tokens are cleared.
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("GENERATE") && this.databaseType.equalsIgnoreCase("Netezza SQL")) {
			Pattern l_pattern = Pattern.compile("^generate +(express +)?statistics +on", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("COLLECT") && this.databaseType.equalsIgnoreCase("Teradata")) {
			Pattern l_pattern = Pattern.compile("^collect +(stats|statistic) +on", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("LOCKING") && this.databaseType.equalsIgnoreCase("Teradata")) {
			Pattern l_pattern = Pattern.compile("^LOCKING +TABLE", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		// This is not gated on the current token, but the anchored pattern only fits a token that
		// starts with "replace".
		if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("Teradata")) {
			Pattern l_pattern = Pattern.compile("^replace +(recursive +)?View", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (l_currentToken.equalsIgnoreCase("CREATE")) {
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?(recursive +)?View", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 4, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				// This must run before the plain Table rule. "^create +Table" has no word boundary
				// and would also match the start of "create tablespace", which would cut the
				// keyword to "create table".
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Tablespace", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +global +temporary +table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			// Index, trigger and view without modifiers. The unique/clustered index forms are
			// caught further down.
			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^create +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("Teradata")) {
				// Plain "create table" is already taken above, so this only adds the set, multiset
				// and volatile forms.
				Pattern l_pattern = Pattern.compile("^create +(set +(volatile +)?|multiset +(volatile +)?)?Table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^alter +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(unique +|clustered +|nonclustered +)?Index", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("MYSQL")) {
				// Reached for "create temporary table", which the plain Table rule does not match.
				Pattern l_pattern = Pattern.compile("^create +(temporary +)?table +(if +not +exists)?", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 5, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("MYSQL") && l_currentToken.toLowerCase().startsWith("drop")) {
			Pattern l_pattern = Pattern.compile("^drop( +temporary)?( +database| +schema| +table| +view| +trigger| +server| +procedure| +function)( +if +exists)?", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 4, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		//处理PostgreSQL的建表语句
		if (!l_DDLMasterKeywordAlreadyFound && this.databaseType.equalsIgnoreCase("PostgreSQL")) {
			// Anchored on "create", so only a CREATE token can match. This covers the global/local
			// and temp/unlogged forms.
			Pattern l_pattern = Pattern.compile("^create +(global +|local +)?(temporary +|temp +|unlogged +)?table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		return l_DDLMasterKeywordAlreadyFound;
	}

	private boolean matchBasicDdlKeyword(String p_currentToken, int p_currentTCnt) {
		boolean l_DDLMasterKeywordAlreadyFound = false;
		String l_currentToken = p_currentToken;
		int l_currentTCnt = p_currentTCnt;
		String l_currentAndNext1 = new StringBuilder(String.valueOf(l_currentToken)).append(this.joinNextTokens(l_currentTCnt, 1, "1")).toString();
		if (!l_DDLMasterKeywordAlreadyFound && (l_currentAndNext1.equalsIgnoreCase("alter table") || l_currentAndNext1.equalsIgnoreCase("alter view") || l_currentAndNext1.equalsIgnoreCase("drop table") || l_currentAndNext1.equalsIgnoreCase("truncate table"))) {
			this.tokens[l_currentTCnt] = l_currentAndNext1;
			this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), 1);
			l_DDLMasterKeywordAlreadyFound = true;
		}
		if (!l_DDLMasterKeywordAlreadyFound && l_currentToken.equalsIgnoreCase("declare")) {
			Pattern l_pattern = Pattern.compile("^declare +global +temporary +table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (!l_DDLMasterKeywordAlreadyFound) {
			// Not gated on "declare", but the ^ anchor limits the match to a token starting with
			// it. "declare @t table" is 3 words, so 2 tokens are cleared.
			Pattern l_pattern = Pattern.compile("^declare +@\\w+ +Table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (l_currentToken.equalsIgnoreCase("RETURNS") && !l_DDLMasterKeywordAlreadyFound) {
			Pattern l_pattern = Pattern.compile("^returns +@\\w+ +Table", 2);
			if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
		}
		if (l_currentToken.equalsIgnoreCase("CREATE")) {
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?(recursive +)?View", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 4, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +global +temporary +table", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 3, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}

			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^create +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound && this.findAndCaptureTrimmed(Pattern.compile("^alter +(index|trigger|view)", 2), l_currentTCnt, 1, "1")) {
				this.tokens[l_currentTCnt] = this.sourceText;
				this.clearTokens(this.findNextTokenPosAfter(this.currentIndex), this.matchedTokenCount - 1);
				l_DDLMasterKeywordAlreadyFound = true;
			}
			if (!l_DDLMasterKeywordAlreadyFound) {
				Pattern l_pattern = Pattern.compile("^create +(unique +|clustered +|nonclustered +)?Index", 2);
				if (this.findAndCaptureTrimmed(l_pattern, l_currentTCnt, 2, "1")) {
					this.tokens[l_currentTCnt] = this.sourceText;
					this.clearTokens(this.findNextTokenPosAfter(l_currentTCnt), this.matchedTokenCount - 1);
					l_DDLMasterKeywordAlreadyFound = true;
				}
			}
		}
		return l_DDLMasterKeywordAlreadyFound;
	}

	/**
	 * Resets one slot of an alignment group. The text is set to a single blank rather than null.
	 */
	private void clearAlignToken(int p_alGroup, int p_alignTokenCnt) {
		this.alignStyle[p_alGroup][p_alignTokenCnt] = 0;
		this.alignText[p_alGroup][p_alignTokenCnt] = " ";
		this.alignTokenPos[p_alGroup][p_alignTokenCnt] = 0;
		this.alignDepth[p_alGroup][p_alignTokenCnt] = 0;
		this.alignBrLevel[p_alGroup][p_alignTokenCnt] = 0;
		this.alignColumn[p_alGroup][p_alignTokenCnt] = 0;
	}

	// Enlarges the per-line arrays by 1000 entries, keeping their contents.
	private void growLineArrays() {
		// Copies use the old lengths, so entries past them start at zero.
		this.initialCapacity += 1000;
		short[] l_linePrimaryIndent = new short[this.initialCapacity];
		short[] l_lineTotalIndent = new short[this.initialCapacity];
		int[] l_linetotalLineLength = new int[this.initialCapacity];
		System.arraycopy(this.functionIndexes, 0, l_linePrimaryIndent, 0, this.functionIndexes.length);
		System.arraycopy(this.indentLevels, 0, l_lineTotalIndent, 0, this.indentLevels.length);
		System.arraycopy(this.cumulativeLengths, 0, l_linetotalLineLength, 0, this.cumulativeLengths.length);
		this.functionIndexes = l_linePrimaryIndent;
		this.indentLevels = l_lineTotalIndent;
		this.cumulativeLengths = l_linetotalLineLength;
	}

	// Enlarges the alignment token arrays by 1000 entries per group, keeping their contents.
	private void growTokenArrays() {
		// All six align arrays and levelCounts are reallocated together, so a group/slot index
		// stays valid across every array.
		this.lineWidthLimit += 1000;
		String[][] l_alignToken = new String[this.indentSize + 1][this.lineWidthLimit];
		int[][] l_alignTokenPos = new int[this.indentSize + 1][this.lineWidthLimit];
		int[][] l_alignTokenLineNbr = new int[this.indentSize + 1][this.lineWidthLimit];
		int[][] l_alignTokenLinePos = new int[this.indentSize + 1][this.lineWidthLimit];
		short[][] l_alignTokenSeqCnt = new short[this.indentSize + 1][this.lineWidthLimit];
		short[][] l_alignTokenBrLvl = new short[this.indentSize + 1][this.lineWidthLimit];
		int[] l_alignTokenCnt = new int[this.indentSize + 1];
		for (short i = 1; i <= this.indentSize; ++i) {
			System.arraycopy(this.alignText[i], 0, l_alignToken[i], 0, this.alignText[i].length);
			System.arraycopy(this.alignTokenPos[i], 0, l_alignTokenPos[i], 0, this.alignTokenPos[i].length);
			System.arraycopy(this.alignBrLevel[i], 0, l_alignTokenLineNbr[i], 0, this.alignBrLevel[i].length);
			System.arraycopy(this.alignColumn[i], 0, l_alignTokenLinePos[i], 0, this.alignColumn[i].length);
			System.arraycopy(this.alignDepth[i], 0, l_alignTokenSeqCnt[i], 0, this.alignDepth[i].length);
			System.arraycopy(this.alignStyle[i], 0, l_alignTokenBrLvl[i], 0, this.alignStyle[i].length);
		}
		System.arraycopy(this.levelCounts, 0, l_alignTokenCnt, 0, this.levelCounts.length);
		this.alignText = l_alignToken;
		this.alignTokenPos = l_alignTokenPos;
		this.alignBrLevel = l_alignTokenLineNbr;
		this.alignColumn = l_alignTokenLinePos;
		this.alignDepth = l_alignTokenSeqCnt;
		this.alignStyle = l_alignTokenBrLvl;
		this.levelCounts = l_alignTokenCnt;
	}

	/**
	 * Matches the current token joined with up to p_nbrOfTokens following tokens. It reports a hit
	 * only and changes no fields.
	 */
	private boolean matchesLookahead(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		return l_matcher.find();
	}

	/**
	 * Same as matchesLookahead, but the following tokens come from joinNextVisibleTokens.
	 */
	private boolean matchesSpacedLookahead(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextVisibleTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		return l_matcher.find();
	}

	private boolean findAndCaptureMatch(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		// sourceText is cleared first, so after a miss no text from an earlier match is left
		// behind.
		this.sourceText = "";
		boolean l_regexMatches = false;
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		if (l_matcher.find()) {
			this.sourceText = l_matcher.group();
			l_regexMatches = true;
		}
		return l_regexMatches;
	}

	/**
	 * On a hit, it sets sourceText to the trimmed match and matchedTokenCount to its word count.
	 * Both are reset first, so a miss leaves them empty and zero. Callers rely on
	 * matchedTokenCount - 1 being the number of extra tokens to clear.
	 */
	private boolean findAndCaptureTrimmed(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		boolean l_regexMatches = false;
		this.sourceText = "";
		this.matchedTokenCount = 0;
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		if (l_matcher.find()) {
			this.sourceText = l_matcher.group().trim();
			// The count is taken from the trimmed text, so a trailing blank in the match does not
			// add a word. It is cast to short to fit matchedTokenCount.
			this.matchedTokenCount = (short) this.sourceText.split(" ").length;
			l_regexMatches = true;
		}
		return l_regexMatches;
	}

	/**
	 * On a hit, it stores the untrimmed match in sourceText and the trimmed word count in
	 * closeCursorCount, and sets hasCloseCursor. On a miss, none of these fields are touched.
	 */
	private boolean findAndRecordTokenCount(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {
		boolean l_regexMatches = false;
		Matcher l_matcher = p_pattern.matcher(new StringBuilder(String.valueOf(this.tokens[p_currentTCnt])).append(this.joinNextTokens(p_currentTCnt, p_nbrOfTokens, p_addBlank)).toString());
		if (l_matcher.find()) {
			short l_nbrOfT = (short) l_matcher.group().trim().split(" ").length;
			this.sourceText = l_matcher.group();
			this.closeCursorCount = l_nbrOfT;
			this.hasCloseCursor = true;
			l_regexMatches = true;
		}
		return l_regexMatches;
	}

	private boolean isSelectKeyword(String p_token) {
		boolean l_answer = false;
		// SELECT counts in every dialect. The short form SEL counts only for Teradata, and
		// databaseType is read only when the token is not SELECT.
		if (p_token.equalsIgnoreCase("SELECT") || p_token.equalsIgnoreCase("SEL") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

	private boolean isDeleteKeyword(String p_token) {
		boolean l_answer = false;
		// DELETE always counts. DEL counts only when databaseType is Teradata.
		if (p_token.equalsIgnoreCase("DELETE") || p_token.equalsIgnoreCase("DEL") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

	private boolean isInsertKeyword(String p_token) {
		boolean l_answer = false;
		// INSERT always counts. INS counts only when databaseType is Teradata.
		if (p_token.equalsIgnoreCase("INSERT") || p_token.equalsIgnoreCase("INS") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

	private boolean isUpdateKeyword(String p_token) {
		boolean l_answer = false;
		// UPDATE always counts. UPD counts only when databaseType is Teradata.
		if (p_token.equalsIgnoreCase("UPDATE") || p_token.equalsIgnoreCase("UPD") && this.databaseType.equalsIgnoreCase("Teradata")) {
			l_answer = true;
		}
		return l_answer;
	}

}
