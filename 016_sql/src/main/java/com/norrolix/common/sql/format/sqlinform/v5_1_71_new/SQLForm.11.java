package com.norrolix.common.sql.format.sqlinform.v5_1_71_new;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SQLForm {
    String matchedText;
    short matchedTokenCount2;
    short indentWidth = 16;
    int lineLengthLimit = 103;
    int tokenCapacity = 200;
    String[] values;
    boolean[] alignedFlags;
    boolean[] atLineStart;
    int[] bracketIndex;
    int[] spacesBeforeCurToken;
    short[] brDepth;
    int currentLineNbr;
    /**
     * Field initializers run in textual order, so tokenCapacity must stay declared above these
     * per-line arrays, or they would be created with length 0.
     */
    short[] lineTab = new short[tokenCapacity];
    short[] lineBreakCounts = new short[tokenCapacity];
    int[] columnPositions = new int[tokenCapacity];
    int index;
    int matchedTokenCount;
    boolean hasPendingComment;
    int baseColumn;
    /**
     * Likewise indentWidth and lineLengthLimit must be declared above these arrays. Each row is
     * one alignment group, and the shown loops use only rows 1 to indentWidth. lineLengthLimit is
     * the per-group capacity.
     */
    String[][] alignTokens2 = new String[indentWidth + 1][lineLengthLimit];
    int[][] alignTokenPos2 = new int[indentWidth + 1][lineLengthLimit];
    int[][] alignLineNbr2 = new int[indentWidth + 1][lineLengthLimit];
    int[][] alignLinePos2 = new int[indentWidth + 1][lineLengthLimit];
    short[][] alignSeqCnt2 = new short[indentWidth + 1][lineLengthLimit];
    short[][] alignBrLvl2 = new short[indentWidth + 1][lineLengthLimit];
    int[] alignTokenCnt2 = new int[indentWidth + 1];
    int lineLength;

    // Records the token as an alignment point of its group and pads the current or the
    // preceding lines so that consecutive alignment points end up in the same column.
    private void alignToken(int p_currentT, int p_alGroup, String p_alignLeftRight, String p_alignAcrossDifferentBrLvl) {

        if (alignTokenCnt2[p_alGroup] == 0) {
            alignBrLvl2[p_alGroup][alignTokenCnt2[p_alGroup]] = brDepth[bracketIndex[p_currentT]];
            alignTokens2[p_alGroup][alignTokenCnt2[p_alGroup]] = values[p_currentT];
            alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]] = p_currentT;
            alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup]] = currentLineNbr;
            alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]] = 0;

            // "R" aligns the last character of the token and any other value aligns its first one.
            // Example: baseColumn 10, 2 spaces and a 2-letter token give 13 for "R" and 12
            // otherwise.
            if (p_alignLeftRight.equalsIgnoreCase("R")) {
                alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]
                        = baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - 1;
            } else {
                alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] =
                        baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - values[p_currentT].length();
            }
            alignTokenCnt2[p_alGroup] = alignTokenCnt2[p_alGroup] + 1;
            // Clears the next slot, because addBlanksToLine scans through index alignTokenCnt2
            // inclusive.
            resetAlignEntry(p_alGroup, alignTokenCnt2[p_alGroup]);

        } else {
            // A group takes at most one alignment point per line. A later token of the same group
            // on the same line is ignored.
            if (alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] != currentLineNbr) {

                alignBrLvl2[p_alGroup][alignTokenCnt2[p_alGroup]] = brDepth[bracketIndex[p_currentT]];
                alignTokens2[p_alGroup][alignTokenCnt2[p_alGroup]] = values[p_currentT];
                alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]] = p_currentT;
                alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup]] = currentLineNbr;

                if (p_alignLeftRight.equalsIgnoreCase("R")) {
                    alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]
                            = baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - 1;
                } else {
                    alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] =
                            baseColumn + spacesBeforeCurToken[index] + values[p_currentT].length() - values[p_currentT].length();
                }

                // The chain continues only if the previous point is on this line or the one just
                // before it. When p_alignAcrossDifferentBrLvl is "N", both points must also have
                // the same bracket depth. Otherwise the sequence restarts at 0.
                if ((alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] >= currentLineNbr - 1)
                        &&
                        (!p_alignAcrossDifferentBrLvl.equals("N")
                                || alignBrLvl2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] == brDepth[bracketIndex[p_currentT]])) {
                    // The sequence count is how many earlier points in a row belong to this chain,
                    // so it is how far back the padding below may reach.
                    alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]] = (short) (alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] + 1);

                    // The current token lies left of the previous point and is padded to match.
                    // Example: previous at 20, current at 14 gives 6 blanks, and the current point
                    // moves to 20. After this the two positions are equal, so the branch below
                    // does not run.
                    if (alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - 1] > alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]) {

                        int l_nbrOfMissungBlanks = alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - 1]
                                - alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]];

                        if (l_nbrOfMissungBlanks < 0) {
                            l_nbrOfMissungBlanks = 0;
                        }

                        spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]]]
                                = spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup]]] + l_nbrOfMissungBlanks;
                        alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] = alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]] + l_nbrOfMissungBlanks;

                    }

                    // The current token lies right of the previous one, so every earlier point of
                    // the chain is pushed right to its column instead.
                    if (alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - 1]
                            < alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]) {
                        for (int lineRunner = 1; lineRunner <= alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]]; lineRunner++) {

                            int l_nbrOfMissungBlanks = alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup]]
                                    - alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner];
                            // Padding may not take a line beyond lineLength. Example: lineLength
                            // 100 and a line already 95 long allow at most 5 blanks. A line with
                            // no room is left unpadded.
                            int l_maxNbrBlanksAllowed = lineLength - columnPositions[alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner]];

                            if (l_maxNbrBlanksAllowed > 0) {
                                l_nbrOfMissungBlanks = Math.min(l_nbrOfMissungBlanks, l_maxNbrBlanksAllowed);

                                if (l_nbrOfMissungBlanks < 0) {
                                    l_nbrOfMissungBlanks = 0;
                                }

                                spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner]]
                                        = spacesBeforeCurToken[alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner]] + l_nbrOfMissungBlanks;

                                // The other alignment points behind this token on the same line
                                // moved too, and must be updated before later comparisons.
                                addBlanksToLine(alignLinePos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner],
                                        alignTokenPos2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner],
                                        alignLineNbr2[p_alGroup][alignTokenCnt2[p_alGroup] - lineRunner],
                                        l_nbrOfMissungBlanks);
                            }
                        }
                    }
                } else {
                    alignSeqCnt2[p_alGroup][alignTokenCnt2[p_alGroup]] = 0;
                }

                alignTokenCnt2[p_alGroup] = alignTokenCnt2[p_alGroup] + 1;
                // The slot at the new count is cleared next, so it must exist before
                // resetAlignEntry writes it.
                if (alignTokenCnt2[p_alGroup] >= lineLengthLimit) {
                    growAlignArrays();
                }

                resetAlignEntry(p_alGroup, alignTokenCnt2[p_alGroup]);
            }
        }
    }

    // Shifts all alignment points on the given line that lie behind the inserted blanks.
    private void addBlanksToLine(int p_tokenLinePos, int p_tokenPos, int p_tokenLineNbr, int p_nbrOfInsertedBlanks) {

        for (int l_alGroup = 1; l_alGroup <= indentWidth; l_alGroup++) {
            for (int i = 0; i <= alignTokenCnt2[l_alGroup]; i++) {
                // Only points of the shifted line that lie at or after the padded token, in token
                // order and in column, move.
                if (alignTokenPos2[l_alGroup][i] >= p_tokenPos && alignLineNbr2[l_alGroup][i] == p_tokenLineNbr) {
                    if (alignLinePos2[l_alGroup][i] >= p_tokenLinePos) {
                        alignLinePos2[l_alGroup][i] = alignLinePos2[l_alGroup][i] + p_nbrOfInsertedBlanks;
                        columnPositions[p_tokenLineNbr] = columnPositions[p_tokenLineNbr] + p_nbrOfInsertedBlanks;

                    }
                }
            }
        }
    }


    private boolean searchStringContain(String token, String stringsWhereToSearch) {
        // Only the token is lowercased. The list must be lowercase, and any substring match counts
        // as found.
        token = token.toLowerCase();

        return stringsWhereToSearch.contains(token);
    }

    private boolean SQLMasterKeywordAlreadyFound(String p_currentToken, int p_currentTCnt) {
        boolean l_SQLMasterKeywordAlreadyFound = false;
        if (p_currentToken.equalsIgnoreCase("with")) {
            // The first test looks at up to 24 following tokens for "WITH name(col, ...)". The
            // second checks all remaining text for "WITH ... AS ( SELECT".
            if (matchesPattern(Pattern.compile("^With +(recursive +)?\\w+ *\\( *\\w+ *(, *\\w+ *)*\\)", Pattern.CASE_INSENSITIVE), p_currentTCnt, 24, "1")) {
                l_SQLMasterKeywordAlreadyFound = true;
            } else {
                if (matchesRemainingText(Pattern.compile("^With +(\\w *)+(AS *)?\\( *SELECT", Pattern.CASE_INSENSITIVE), p_currentTCnt)) {
                    l_SQLMasterKeywordAlreadyFound = true;
                }
            }
        }

        if (!l_SQLMasterKeywordAlreadyFound) {
            String l_currentAndNext1 = p_currentToken + findToken(p_currentTCnt, 1, "1");

            // findToken with "1" must supply the leading blank, since the joined text is compared
            // with "union all". On a match the pair becomes one token, and the next token is
            // emptied so it is not handled again.
            if (l_currentAndNext1.equalsIgnoreCase("union all")) {
                values[p_currentTCnt] = l_currentAndNext1;
                setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), 1);
                l_SQLMasterKeywordAlreadyFound = true;
            }
        }

        if (!l_SQLMasterKeywordAlreadyFound) {
            if (isSelect(p_currentToken)
                    || isInsert(p_currentToken)
                    || isDelete(p_currentToken)
                    || isUpdate(p_currentToken)
                    || p_currentToken.equalsIgnoreCase("intersect")
                    || p_currentToken.equalsIgnoreCase("except")
                    || p_currentToken.equalsIgnoreCase("Minus")
                    || p_currentToken.equalsIgnoreCase("union")
                    || p_currentToken.equalsIgnoreCase("merge")
                    || p_currentToken.equalsIgnoreCase("fetch")) {
                l_SQLMasterKeywordAlreadyFound = true;
            }
        }

        return l_SQLMasterKeywordAlreadyFound;
    }

    private boolean DDLMasterKeywordAlreadyFound(String p_currentToken, int p_currentTCnt) {
        boolean l_DDLMasterKeywordAlreadyFound = false;

        String l_currentAndNext1 = p_currentToken + findToken(p_currentTCnt, 1, "1");

        // Matched two-word keywords are merged into the current token, as with "union all".
        if (l_currentAndNext1.equalsIgnoreCase("alter table")
                || l_currentAndNext1.equalsIgnoreCase("alter view")
                || l_currentAndNext1.equalsIgnoreCase("drop table")
                || l_currentAndNext1.equalsIgnoreCase("truncate table")
        ) {
            values[p_currentTCnt] = l_currentAndNext1;
            setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), 1);
            l_DDLMasterKeywordAlreadyFound = true;
        }

        if (!l_DDLMasterKeywordAlreadyFound && p_currentToken.equalsIgnoreCase("declare")) {
            Pattern l_pattern = Pattern.compile("^declare +global +temporary +table", Pattern.CASE_INSENSITIVE);

            if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                values[p_currentTCnt] = matchedText;
                // The match stays a single token. Example: "declare global temporary table" has 4
                // words, so the 3 following tokens are emptied.
                setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                l_DDLMasterKeywordAlreadyFound = true;
            }
        }

        if (p_currentToken.equalsIgnoreCase("CREATE")) {

            if (!l_DDLMasterKeywordAlreadyFound) {
                // Order matters. "^create +Table" has no word boundary and would also match
                // "create tablespace", so the Tablespace test must come before the Table test.
                Pattern l_pattern = Pattern.compile("^create +(or +replace +)?(recursive +)?View", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 4, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Tablespace", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +(or +replace +)?Table", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                Pattern l_pattern = Pattern.compile("^create +global +temporary +table", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 3, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                if (captureTrimmedMatch(Pattern.compile("^create +(index|trigger|view)", Pattern.CASE_INSENSITIVE), p_currentTCnt, 1, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                if (captureTrimmedMatch(Pattern.compile("^alter +(index|trigger|view)", Pattern.CASE_INSENSITIVE), p_currentTCnt, 1, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(index), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }

            if (!l_DDLMasterKeywordAlreadyFound) {
                // A plain "create index" is already taken by the shorter test above. This one
                // catches forms with unique, clustered or nonclustered between the two words.
                Pattern l_pattern = Pattern.compile("^create +(unique +|clustered +|nonclustered +)?Index", Pattern.CASE_INSENSITIVE);

                if (captureTrimmedMatch(l_pattern, p_currentTCnt, 2, "1")) {
                    values[p_currentTCnt] = matchedText;
                    setTokenToNil(searchNextTokenPosAfterStartPos(p_currentTCnt), matchedTokenCount2 - 1);
                    l_DDLMasterKeywordAlreadyFound = true;
                }
            }
        }
        return l_DDLMasterKeywordAlreadyFound;
    }

    private void resetAlignEntry(int p_alGroup, int p_alignTokenCnt) {

        alignBrLvl2[p_alGroup][p_alignTokenCnt] = 0;
        alignTokens2[p_alGroup][p_alignTokenCnt] = " ";
        alignTokenPos2[p_alGroup][p_alignTokenCnt] = 0;
        alignSeqCnt2[p_alGroup][p_alignTokenCnt] = 0;
        alignLineNbr2[p_alGroup][p_alignTokenCnt] = 0;
        alignLinePos2[p_alGroup][p_alignTokenCnt] = 0;
    }

    // Enlarges the per-line arrays by 1000 entries, keeping their contents.
    private void growLineArrays() {

        // The per-line arrays grow by a fixed 1000 entries. Each copy takes the old array's own
        // length.
        tokenCapacity += 1000;


        short[] l_linePrimaryIndent = new short[tokenCapacity];
        short[] l_lineTotalIndent = new short[tokenCapacity];
        int[] l_linetotalLineLength = new int[tokenCapacity];


        System.arraycopy(lineBreakCounts, 0, l_linePrimaryIndent, 0, lineBreakCounts.length);
        System.arraycopy(lineTab, 0, l_lineTotalIndent, 0, lineTab.length);
        System.arraycopy(columnPositions, 0, l_linetotalLineLength, 0, columnPositions.length);

        lineBreakCounts = l_linePrimaryIndent;
        lineTab = l_lineTotalIndent;
        columnPositions = l_linetotalLineLength;
    }

    // Enlarges the alignment arrays by 1000 entries per group, keeping their contents.
    private void growAlignArrays() {
        lineLengthLimit += 1000;

        String[][] l_alignToken = new String[indentWidth + 1][lineLengthLimit];
        int[][] l_alignTokenPos = new int[indentWidth + 1][lineLengthLimit];

        int[][] l_alignTokenLineNbr = new int[indentWidth + 1][lineLengthLimit];
        int[][] l_alignTokenLinePos = new int[indentWidth + 1][lineLengthLimit];
        short[][] l_alignTokenSeqCnt = new short[indentWidth + 1][lineLengthLimit];
        short[][] l_alignTokenBrLvl = new short[indentWidth + 1][lineLengthLimit];

        int[] l_alignTokenCnt = new int[indentWidth + 1];

        // Row 0 is not copied, matching the group loops that start at 1. The count array keeps its
        // length and only its values are carried over.
        for (short i = 1; i <= indentWidth; i++) {
            System.arraycopy(alignTokens2[i], 0, l_alignToken[i], 0, alignTokens2[i].length);
            System.arraycopy(alignTokenPos2[i], 0, l_alignTokenPos[i], 0, alignTokenPos2[i].length);

            System.arraycopy(alignLineNbr2[i], 0, l_alignTokenLineNbr[i], 0, alignLineNbr2[i].length);
            System.arraycopy(alignLinePos2[i], 0, l_alignTokenLinePos[i], 0, alignLinePos2[i].length);
            System.arraycopy(alignSeqCnt2[i], 0, l_alignTokenSeqCnt[i], 0, alignSeqCnt2[i].length);
            System.arraycopy(alignBrLvl2[i], 0, l_alignTokenBrLvl[i], 0, alignBrLvl2[i].length);
        }

        System.arraycopy(alignTokenCnt2, 0, l_alignTokenCnt, 0, alignTokenCnt2.length);

        alignTokens2 = l_alignToken;
        alignTokenPos2 = l_alignTokenPos;

        alignLineNbr2 = l_alignTokenLineNbr;
        alignLinePos2 = l_alignTokenLinePos;
        alignSeqCnt2 = l_alignTokenSeqCnt;
        alignBrLvl2 = l_alignTokenBrLvl;

        alignTokenCnt2 = l_alignTokenCnt;
    }

    /**
     * The current token is joined with up to p_nbrOfTokens following tokens, and the pattern may
     * match anywhere unless it is anchored.
     */
    private boolean matchesPattern(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, p_addBlank));
        return l_matcher.find();
    }

    private boolean matchesRemainingText(Pattern p_pattern, int p_currentTCnt) {

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + concatNextTokens(p_currentTCnt));
        return l_matcher.find();
    }

    private boolean captureMatch(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens) {

        // Reset first so a failed match leaves no stale text from an earlier call.
        matchedText = "";
        boolean l_regexMatches = false;

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, "M1"));
        if (l_matcher.find()) {
            matchedText = l_matcher.group();
            l_regexMatches = true;
        }

        return l_regexMatches;
    }

    // On a match, stores the trimmed matched text and its number of space-separated words.
    private boolean captureTrimmedMatch(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens, String p_addBlank) {

        boolean l_regexMatches = false;
        matchedText = "";
        matchedTokenCount2 = 0;

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, p_addBlank));
        if (l_matcher.find()) {
            matchedText = l_matcher.group().trim();
            // Counts words by single blanks. Example: "create or replace view" gives 4.
            matchedTokenCount2 = (short) matchedText.split(" ").length;
            l_regexMatches = true;
        }

        return l_regexMatches;
    }

    private boolean match(Pattern p_pattern, int p_currentTCnt, int p_nbrOfTokens) {

        short l_nbrOfT;
        boolean l_regexMatches = false;

        Matcher l_matcher = p_pattern.matcher(values[p_currentTCnt] + findToken(p_currentTCnt, p_nbrOfTokens, "1"));
        if (l_matcher.find()) {
            l_nbrOfT = (short) l_matcher.group().trim().split(" ").length;
            // Unlike captureTrimmedMatch, this keeps the untrimmed match, and it also sets
            // hasPendingComment.
            matchedText = l_matcher.group();
            matchedTokenCount = l_nbrOfT;
            hasPendingComment = true;
            l_regexMatches = true;
        }

        return l_regexMatches;
    }

    /**
     * Null and empty tokens never count as a keyword here or in the three checks below.
     */
    private boolean isSelect(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("SELECT"));
    }

    private boolean isDelete(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("DELETE"));
    }

    private boolean isInsert(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("INSERT"));
    }

    private boolean isUpdate(String p_token) {
        if (p_token == null || p_token.length() == 0) {
            return false;
        }
        return (p_token.equalsIgnoreCase("UPDATE"));
    }

    /**
     * Formatting state is kept in instance fields, so calls on one instance must not overlap.
     */
    public String formatSQLAsString(String sql) {
        setUnformattedStatement(sql);
        return getFormatSQL();
    }

}
