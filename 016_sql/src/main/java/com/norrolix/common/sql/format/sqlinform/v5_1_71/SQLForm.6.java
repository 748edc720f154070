package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.regex.Pattern;

public class SQLForm {
    private static final String NO_OP = "";
    private static final String ROLLBACK_TRANSACTION = "Rollback Transaction";
    private static final String BEGIN_TRANSACTION = "Begin Transaction";

    Pattern firstPattern;
    Pattern secondPattern;
    // text captured by the last successful pattern match over tokens
    String sourceText;
    // number of tokens covered by the last successful pattern match
    short matchedTokenCount;
    public String firstString;
    public String secondString;
    public String thirdString;
    public String fourthString;
    boolean optionFlag;
    int optionValue;
    short smallLimit = 16;
    int mediumLimit = 103;
    int brCount;
    int largeLimit = 200;
    int blankCacheSize = 400;
    short[] shortValues;
    int[] intValues;
    int[] moreIntValues;
    short[] moreShortValues;
    String currentToken;
    boolean stateFlag;
    String stateText;
    String[] tokens;
    boolean[] doubleQuoteEnd;
    boolean[] commentEnd;
    boolean[] blockFlags;
    boolean[] caseFlags;
    boolean[] inLiteral;
    boolean[] isComment;
    boolean[] isStructureKeyword;
    boolean[] isJoinKeyword;
    boolean[] createFlags;
    boolean[] dropFlags;
    boolean[] isInformixKeyword;
    boolean[] customKeywordFlags;
    boolean[] blockEndFlags;
    boolean[] dotFlag;
    boolean[] finallyFlags;
    int[] bracketIndex;
    boolean[] tsqlBlockFlags;
    boolean[] isFunctionCall;
    int[] spacesAfter;
    short[] commentCounts;
    boolean[] brAfterClose;
    int[] brPrecedingTIndex;
    int currentIndex;
    int tokenCount;
    String customKeywords;
    /**
     * Each entry is wrapped in "@", so a key built as "@"+token+"@" lines up with whole entries
     * only. The multi-word entries are the single tokens that combineKeywordPhrases produces.
     */
    String joinKeywords = "@left outer join@right outer join@full inner join@full outer join@inner join@outer join@left join@full join@right join@cross join@join@";
    /**
     * These clause keywords include the merged phrases "group by", "order siblings by" and "when
     * not matched". reduceBrackets also uses them to decide which brackets to drop.
     */
    String clauseKeywords = "@from@where@on@having@into@group by@sort by@order siblings by@order by@partition by@when matched@when not matched@using@";
    /**
     * This list is checked only when databaseType is Informix.
     */
    String blockKeywords = "@CALL@CASE@COMMIT@CONTINUE@DEFINE@EXIT@FOR@FOREACH@IF@LET@LOOP@ON EXCEPTION@RAISE EXCEPTION@RETURN@SYSTEM@TRACE@WHILE@";
    /**
     * The array holds blankCacheSize+1 entries, so index 400 is valid. Callers clamp with
     * Math.min(blankCacheSize, n) to stay inside it.
     */
    String[] blankStrings = new String[blankCacheSize + 1];
    String literalText;
    int literalStart;
    String blockText;
    int blockStart;
    String quoteText;
    int quoteStart;
    boolean hasBrackets;
    int reductionCount;
    String databaseType;

    /**
     * 操作符合并处理
     */
    private void mergeOperators()  {
        final String COLON = ":";
        // The loop stops before tokenCount because every step reads the token after the current
        // one. Most other passes run up to tokenCount.
        for (currentIndex=1; currentIndex<tokenCount; currentIndex++) {
            // A token equal to NO_OP marks a slot emptied by clearTokens. The scan jumps ahead
            // from the following position.
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            int l_nextPos=findNextTokenPosAfter(currentIndex);

            //java去掉Tab
            if (!inLiteral[currentIndex] && !commentEnd[currentIndex] && tokens[currentIndex].equals("\t")) {
                spacesAfter[l_nextPos]+=spacesAfter[currentIndex]+1;
                commentCounts[l_nextPos]+=commentCounts[currentIndex];
                clearTokens(currentIndex, 1);
            }
            // For Oracle, a trailing "%" that is followed by spacing moves to the front of the
            // next token. The spaces are rebuilt from blankStrings and the next token's spacing is
            // then reset. For example, "x%", 3 spaces, "TYPE" becomes "x" and "%   TYPE".
            if (!isComment[currentIndex] && databaseType.equalsIgnoreCase("Oracle")
                    && (tokens[currentIndex].endsWith("%") && spacesAfter[l_nextPos]>0)) {
                tokens[currentIndex]=tokens[currentIndex].replaceAll("%$",NO_OP);
                tokens[l_nextPos]="%"+blankStrings[Math.min(blankCacheSize, spacesAfter[l_nextPos])]+tokens[l_nextPos];
                spacesAfter[l_nextPos]=0;
            }

            // Operators merge only when no spacing separates the two tokens, so "< >" stays as two
            // tokens while "<>" becomes one.
            if (!isComment[currentIndex] && spacesAfter[l_nextPos]==0) {
                if ((tokens[currentIndex].equalsIgnoreCase("-") && tokens[l_nextPos].equalsIgnoreCase("-") //--
                        || tokens[currentIndex].equalsIgnoreCase(COLON) && tokens[l_nextPos].matches("^[A-Za-z=].*$")// :test
                        || tokens[currentIndex].equalsIgnoreCase("*") && tokens[l_nextPos].equalsIgnoreCase("=")//*=
                        || tokens[currentIndex].equalsIgnoreCase("*") && tokens[l_nextPos].equalsIgnoreCase("*")//**
                        || tokens[currentIndex].equalsIgnoreCase("!") && tokens[l_nextPos].equalsIgnoreCase("=")//!=
                        || tokens[currentIndex].equalsIgnoreCase("<") && tokens[l_nextPos].equalsIgnoreCase(">")//<>
                        || tokens[currentIndex].equalsIgnoreCase("(") && tokens[l_nextPos].equalsIgnoreCase(")")//()
                        || tokens[currentIndex].equalsIgnoreCase("=") && tokens[l_nextPos].equalsIgnoreCase("*")//=*
                        || tokens[currentIndex].equalsIgnoreCase("|") && tokens[l_nextPos].equalsIgnoreCase("|")//||
                        || tokens[currentIndex].equalsIgnoreCase("=") && tokens[l_nextPos].equalsIgnoreCase(">")// =>
                        || tokens[currentIndex].equalsIgnoreCase(">") && tokens[l_nextPos].equalsIgnoreCase("=")// >=
                        || tokens[currentIndex].equalsIgnoreCase("<") && tokens[l_nextPos].equalsIgnoreCase("=")// <=
                        || tokens[currentIndex].equalsIgnoreCase("\u00ef\u00bf\u00bd") && tokens[l_nextPos].equalsIgnoreCase("=")
                        || tokens[currentIndex].equalsIgnoreCase("<") && tokens[l_nextPos].equalsIgnoreCase("<")// <<
                        || tokens[currentIndex].equalsIgnoreCase(">") && tokens[l_nextPos].equalsIgnoreCase(">")// >>
                        || tokens[currentIndex].equalsIgnoreCase("-") && tokens[l_nextPos].equalsIgnoreCase(">")// ->
                        || tokens[currentIndex].endsWith(".") && tokens[l_nextPos].equalsIgnoreCase("*")// .*
                        || matchesLookahead(Pattern.compile("^[-+][0-9]+$"), currentIndex, 1, "N"))) {
                    tokens[currentIndex]= tokens[currentIndex]+ tokens[l_nextPos];
                    clearTokens(l_nextPos, 1);
                } else if (currentIndex < tokenCount-1 && tokens[currentIndex].equals("(") && tokens[l_nextPos].equals("+") && tokens[nextTokenPos(currentIndex)].equals(")")) //(+)
                {
                    tokens[currentIndex]=tokens[currentIndex]+tokens[l_nextPos]+tokens[nextTokenPos(currentIndex)];
                    clearTokens(l_nextPos, 2);
                } else if (currentIndex < tokenCount-1 && tokens[currentIndex].equals("(") && tokens[l_nextPos].equals("*") && tokens[nextTokenPos(currentIndex)].equals(")")) //(*)
                {
                    tokens[currentIndex]=tokens[currentIndex]+tokens[l_nextPos]+tokens[nextTokenPos(currentIndex)];
                    clearTokens(l_nextPos, 2);
                } else if (currentIndex < tokenCount-1 && tokens[currentIndex].equalsIgnoreCase("=") && tokens[l_nextPos].equalsIgnoreCase(COLON)
                        && spacesAfter[l_nextPos]==0 && spacesAfter[nextTokenPos(currentIndex)]>0) //(=:)
                {
                    tokens[currentIndex]=tokens[currentIndex]+tokens[l_nextPos]+tokens[nextTokenPos(currentIndex)];
                    clearTokens(l_nextPos, 2);
                } else if (databaseType.equalsIgnoreCase("MSAccess") && tokens[currentIndex].startsWith("#")
                        && currentIndex <tokenCount && findAndCaptureMatch( Pattern.compile("#[0-9]+.[0-9]+.[0-9]+#", Pattern.CASE_INSENSITIVE), currentIndex, 4, "N")) {
                    //#DD.M.YY#
                    tokens[currentIndex]=sourceText;
                    clearTokens(currentIndex+1, 4);
                }
                // Hyphenated host variables such as ":A-B" are joined into one token.
                if (currentIndex < tokenCount-1 & tokens[currentIndex].startsWith(COLON) && tokens[findNextTokenPosAfter(currentIndex)].equals("-")
                        && spacesAfter[findNextTokenPosAfter(currentIndex)]==0) {
                    // The note is appended to currentToken and is not reset here, so notes build
                    // up across matches.
                    currentToken+="Replaced mainfame variable by \"?\"";
                    l_nextPos=findNextTokenPosAfter(currentIndex);
                    int count=0;
                    while (count<10000) {
                        count++;
                        final int l_tokenPos=l_nextPos;
                        // Each merge appends one "-" and the part after it, so ":A" "-" "B"
                        // becomes ":A-B".
                        if (tokens[l_tokenPos].equals("-") && spacesAfter[l_tokenPos]==0
                                && spacesAfter[findNextTokenPosAfter(l_tokenPos)]==0 && l_tokenPos<tokenCount){
                            tokens[currentIndex]=tokens[currentIndex]+tokens[l_tokenPos]+tokens[findNextTokenPosAfter(l_tokenPos)];
                            clearTokens(l_tokenPos, 1);
                            clearTokens(findNextTokenPosAfter(l_tokenPos), 1);
                            l_nextPos=findNextTokenPosAfter(l_tokenPos);
                        }
                    }
                }
            }
        }
    }

    /**
    * 合并 ' '
    */
    private void collectLiterals() {
        // Three runs are gathered side by side: literals, blocks and quoted text. Each run
        // restarts at a token carrying its start flag: finallyFlags, blockEndFlags or dotFlag.
        StringBuilder l_literal_sb=new StringBuilder();
        int l_indexForLiteral=0;

        literalText= NO_OP;
        literalStart=0;

        StringBuilder l_block_sb=new StringBuilder();
        int l_indexForBlock=0;

        blockText= NO_OP;
        blockStart=0;

        StringBuilder l_doubleQuote_sb=new StringBuilder();
        int l_indexForDoubleQuote=0;

        quoteText= NO_OP;
        quoteStart=0;

        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            if (finallyFlags[currentIndex]) {
                l_indexForLiteral=currentIndex;
                l_literal_sb.setLength(0);
            }
            // A literal token at a bracket level flagged in brAfterClose and carrying comments
            // starts a new run. The text gathered so far is first written back to the token where
            // the old run began, then the builder is emptied, so the order of these steps matters.
            if (inLiteral[currentIndex] && !finallyFlags[currentIndex] && brAfterClose[bracketIndex[currentIndex]] && commentCounts[currentIndex]>0) {
                tokens[l_indexForLiteral]= l_literal_sb.toString();
                finallyFlags[currentIndex]=true;
                l_indexForLiteral=currentIndex;
                l_literal_sb.setLength(0);
            }
            collectLiteralChars(l_literal_sb, l_indexForLiteral);

            if (blockEndFlags[currentIndex]) {
                l_indexForBlock=currentIndex;
                l_block_sb.setLength(0);
            }

            collectBlockChars(l_block_sb, l_indexForBlock);

            if (dotFlag[currentIndex]) {
                l_indexForDoubleQuote=currentIndex;
                l_doubleQuote_sb.setLength(0);
            }

            collectQuoteChars(l_doubleQuote_sb, l_indexForDoubleQuote);
        }
    }

    // joins a flagged token with following "." and ":" parts written without spaces
    private void joinDottedNames() {
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            boolean l_startConcat=false;
            // A token starts a join when it is flagged in blockFlags or caseFlags, or when it ends
            // with "." and the next token is flagged. For example, "schema." in front of a flagged
            // name starts a join.
            if (blockFlags[currentIndex] || caseFlags[currentIndex]) {
                l_startConcat=true;
            } else if (tokens[currentIndex].endsWith(".") && (blockFlags[findNextTokenPosAfter(currentIndex)] ||caseFlags[findNextTokenPosAfter(currentIndex)] )) {
                l_startConcat=true;
            }
            // All four flags are set on the joined name. Later passes such as
            // combineKeywordPhrases and markKeywordKinds skip tokens with isComment set, so the
            // joined name is kept out of keyword matching.
            if (l_startConcat) {
                caseFlags[currentIndex]=true;
                dotFlag[currentIndex]=true;
                doubleQuoteEnd[currentIndex]=true;
                isComment[currentIndex]=true;
                // This keeps absorbing while the join point touches a "." or ":" and the next
                // token has zero spacing. A lone "." is appended first, then the part after it if
                // that part is also unspaced, so one pass can consume two tokens. For example, "a"
                // "." "b" becomes "a.b".
                while ((tokens[currentIndex].endsWith(".") || nextTokenAfter(currentIndex).startsWith(".") ||
                        tokens[currentIndex].endsWith(":") || nextTokenAfter(currentIndex).equals(":"))
                        && spacesAfter[findNextTokenPosAfter(currentIndex)]==0) {
                    if (nextTokenAfter(currentIndex).equals(".")) {
                        tokens[currentIndex]= tokens[currentIndex]+ nextTokenAfter(currentIndex);
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                    if (spacesAfter[findNextTokenPosAfter(currentIndex)]==0) {
                        tokens[currentIndex]= tokens[currentIndex]+ nextTokenAfter(currentIndex);
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }
            }
        }
    }

    // merges multi-word keywords into a single token
    private void combineKeywordPhrases() {
        String l_currentAndNext1;
        String l_currentAndNext2;
        String l_currentAndNext3;
        for (currentIndex=1; currentIndex<=tokenCount; ++currentIndex) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            // The candidates are built once per position, before any merge, and are not recomputed
            // after one. The comparisons below expect the parts to be joined with single spaces,
            // as in "group" + " by".
            l_currentAndNext1= tokens[currentIndex]+ joinNextTokens(currentIndex,1,"1");
            l_currentAndNext2= tokens[currentIndex]+ joinNextTokens(currentIndex,2,"1");
            l_currentAndNext3= tokens[currentIndex]+ joinNextTokens(currentIndex,3,"1");
            boolean concatDone=false;
            // Tokens flagged isComment are left unchanged. This includes the dotted names joined
            // by joinDottedNames.
            if (isComment[currentIndex])
            {
                ;
            } else {
                // A three-word phrase clears the two following slots, and a two-word phrase clears
                // one. Once concatDone is set, no later check merges at this position.
                if (!concatDone && (l_currentAndNext2.equalsIgnoreCase("left outer join")
                        || l_currentAndNext2.equalsIgnoreCase("right outer join")
                        || l_currentAndNext2.equalsIgnoreCase("full inner join")
                        || l_currentAndNext2.equalsIgnoreCase("for fetch only")
                        || l_currentAndNext2.equalsIgnoreCase("full outer join")
                        || l_currentAndNext2.equalsIgnoreCase("is not null")
                ))
                {
                    tokens[currentIndex]=l_currentAndNext2;
                    clearTokens(findNextTokenPosAfter(currentIndex), 2);
                    concatDone=true;
                }
                // "drop procedure" is merged here only outside SQL Server and MySQL. SQL Server
                // covers it with its own create/alter/drop pattern below.
                if (!concatDone && (l_currentAndNext1.equalsIgnoreCase("cross join")
                        || l_currentAndNext1.equalsIgnoreCase("drop procedure") && !databaseType.equalsIgnoreCase("SQL Server") && !databaseType.equalsIgnoreCase("MySQL")
                        || l_currentAndNext1.equalsIgnoreCase("for delete")
                        || l_currentAndNext1.equalsIgnoreCase("for insert")
                        || l_currentAndNext1.equalsIgnoreCase("for update")
                        || l_currentAndNext1.equalsIgnoreCase("full join")
                        || l_currentAndNext1.equalsIgnoreCase("group by")
                        || l_currentAndNext1.equalsIgnoreCase("is null")
                        || l_currentAndNext1.equalsIgnoreCase("inner join")
                        || l_currentAndNext1.equalsIgnoreCase("left join")
                        || l_currentAndNext1.equalsIgnoreCase("not like")
                        || l_currentAndNext1.equalsIgnoreCase("order by")

                        || l_currentAndNext1.equalsIgnoreCase("outer join")
                        || l_currentAndNext1.equalsIgnoreCase("partition by")
                        || l_currentAndNext1.equalsIgnoreCase("right join")
                        || l_currentAndNext1.equalsIgnoreCase("sort by")
                        || l_currentAndNext1.equalsIgnoreCase("with check")
                        || l_currentAndNext1.equalsIgnoreCase("with ur")
                ))
                {
                    tokens[currentIndex]=l_currentAndNext1;
                    clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    concatDone=true;
                }

                //with (nolock|rowlock|tablock) concat
                if (!concatDone && (tokens[currentIndex].equalsIgnoreCase("with"))) {
                    //with+(lock) or with+execute as
                    if (findAndCaptureMatch( Pattern.compile("^with +(\\( *nolock *\\)|\\( *rowlock *\\)|\\( *tablock *\\))", Pattern.CASE_INSENSITIVE), currentIndex, 3, "M1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), 3);
                        concatDone=true;
                    }
                    if (databaseType.equalsIgnoreCase("SQL Server") && findAndCaptureMatch( Pattern.compile("^with +EXECUTE +AS", Pattern.CASE_INSENSITIVE), currentIndex, 2, "N")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        concatDone=true;
                    }
                }

                // (when+matched or when+not+matched)
                if (!concatDone && (tokens[currentIndex].equalsIgnoreCase("when"))) {
                    if (l_currentAndNext1.equalsIgnoreCase("when matched")) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                        concatDone=true;
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("when not matched")) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        concatDone=true;
                    }
                }

                // DB2/UDB and Informix
                if (!concatDone && (databaseType.equalsIgnoreCase("DB2/UDB") || databaseType.equalsIgnoreCase("Informix"))) {
                    if (l_currentAndNext1.equalsIgnoreCase("exception join")
                            || l_currentAndNext1.equalsIgnoreCase("on exception")
                            || l_currentAndNext1.equalsIgnoreCase(" raise exception")
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                        concatDone=true;
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("right exception join")
                            || l_currentAndNext2.equalsIgnoreCase("left exception join")
                    ) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        concatDone=true;
                    }
                    // The "is distinct from" merges do not set concatDone.
                    if (tokens[currentIndex].equalsIgnoreCase("is")) {
                        if (l_currentAndNext2.equalsIgnoreCase("is distinct from")) {
                            tokens[currentIndex]=l_currentAndNext2;
                            clearTokens(findNextTokenPosAfter(currentIndex), 2);
                        }
                        if (l_currentAndNext3.equalsIgnoreCase("is not distinct from")) {
                            tokens[currentIndex]=l_currentAndNext3;
                            clearTokens(findNextTokenPosAfter(currentIndex), 3);
                        }
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("Oracle")) {
                    //before/after to ON
                    if ((tokens[currentIndex].equalsIgnoreCase("before") || tokens[currentIndex].equalsIgnoreCase("after")) &&
                            findAndCaptureTrimmed(Pattern.compile("^(before|after) +(update|insert|delete)( +OR +(update|insert|delete))?( +OR +(update|insert|delete))?( +of +\\S+)? +on", Pattern.CASE_INSENSITIVE), currentIndex,
                                    6, "M1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                        concatDone=true;
                    }

                    //referencing new/old ... alias
                    if (tokens[currentIndex].equalsIgnoreCase("referencing") && findAndCaptureTrimmed(Pattern.compile("^(referencing) +(new|old)( +table)?( +row)?( +AS)? +\\S+( +(new|old)( +table)?( +row)?( +AS)? +\\S+)?", Pattern.CASE_INSENSITIVE)
                            , currentIndex, 10, "1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                        concatDone=true;
                    }

                    // The Oracle merges from here on do not set concatDone. A later check at this
                    // position still compares the candidates built before the merge.
                    if (l_currentAndNext2.equalsIgnoreCase("for each row")// for each+row
                    ) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                    }
                    if (l_currentAndNext2.equalsIgnoreCase("order siblings by")// order siblings+by
                    ) {
                        tokens[currentIndex]=l_currentAndNext2;
                        clearTokens(findNextTokenPosAfter(currentIndex), 2);
                    }
                    if (l_currentAndNext1.equalsIgnoreCase("start with")
                            || l_currentAndNext1.equalsIgnoreCase("connect by")
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("SQL Server")) {
                    //(Create|alter|drop)+space+(proc|procedure|func|function)
                    if ((tokens[currentIndex].equalsIgnoreCase("create")
                            || tokens[currentIndex].equalsIgnoreCase("alter") || tokens[currentIndex].equalsIgnoreCase("drop")) &&
                            findAndCaptureTrimmed( Pattern.compile("^(create|alter|drop) +(proc|procedure|func|function)$", Pattern.CASE_INSENSITIVE), currentIndex, 1, "1")) {
                        tokens[currentIndex]=sourceText;
                        clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                        concatDone=true;
                    }
                    // (begin|save|commit|rollback)+space+(tran|transaction)
                    if (tokens[currentIndex].equalsIgnoreCase("begin")
                            || tokens[currentIndex].equalsIgnoreCase("save") || tokens[currentIndex].equalsIgnoreCase("commit") || tokens[currentIndex].equalsIgnoreCase("rollback")) {
                        if (
                                findAndCaptureTrimmed(Pattern.compile("^(begin|save|commit|rollback) +(tran|transaction)$", Pattern.CASE_INSENSITIVE), currentIndex, 1
                                        , "1")) {
                            tokens[currentIndex]=sourceText;
                            clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                            concatDone=true;
                        }
                        //commit work,rollback work
                        if (
                                findAndCaptureTrimmed( Pattern.compile("^(commit|rollback) +work$", Pattern.CASE_INSENSITIVE), currentIndex, 1
                                        , "1")) {
                            tokens[currentIndex]=sourceText;
                            clearTokens(findNextTokenPosAfter(currentIndex), matchedTokenCount-1);
                            concatDone=true;
                        }
                    }

                    if (l_currentAndNext1.equalsIgnoreCase("begin catch")// begin+catch
                            || l_currentAndNext1.equalsIgnoreCase("begin try")
                            || l_currentAndNext1.equalsIgnoreCase("cross apply")
                            || l_currentAndNext1.equalsIgnoreCase("distribute on")
                            || l_currentAndNext1.equalsIgnoreCase("end catch")
                            || l_currentAndNext1.equalsIgnoreCase("end try")
                            || l_currentAndNext1.equalsIgnoreCase("grant execute")
                            || l_currentAndNext1.equalsIgnoreCase("outer apply")

                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                        concatDone=true;
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("PostgreSQL")) {
                    // Both sides are compared ignoring case. These merges do not set concatDone.
                    if (l_currentAndNext1.equalsIgnoreCase(ROLLBACK_TRANSACTION)// Rollback+Transaction
                            || l_currentAndNext1.equalsIgnoreCase("begin catch")
                            || l_currentAndNext1.equalsIgnoreCase("end catch")
                            || l_currentAndNext1.equalsIgnoreCase("begin tran")
                            || l_currentAndNext1.equalsIgnoreCase("begin try")
                            || l_currentAndNext1.equalsIgnoreCase("end try")
                            || l_currentAndNext1.equalsIgnoreCase(BEGIN_TRANSACTION)
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }

                if (!concatDone && databaseType.equalsIgnoreCase("Netezza SQL")) {
                    if (l_currentAndNext1.equalsIgnoreCase("distribute on")// distribute on
                            || l_currentAndNext1.equalsIgnoreCase("organize on")// organize on
                    ) {
                        tokens[currentIndex]=l_currentAndNext1;
                        clearTokens(findNextTokenPosAfter(currentIndex), 1);
                    }
                }
            }
        }
    }

    // flags tokens that appear in the keyword lists
    private void markKeywordKinds() {
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (!isComment[currentIndex]) {
                // Each list sets its own flag, so one token can be flagged by several lists.
                if (containsKeyword("@"+ tokens[currentIndex]+"@", clauseKeywords)) {
                    isStructureKeyword[currentIndex]=true;
                }
                if (containsKeyword("@"+ tokens[currentIndex]+"@", joinKeywords)) {
                    isJoinKeyword[currentIndex]=true;
                }
                if (containsKeyword("@"+ tokens[currentIndex]+"@", customKeywords)) {
                    customKeywordFlags[currentIndex]=true;
                }
                if (databaseType.equalsIgnoreCase("SQL Server")
                        && containsKeyword("@"+ tokens[currentIndex]+"@", tsqlBlockKeywords)) {
                    tsqlBlockFlags[currentIndex]=true;
                    createFlags[currentIndex]=true;
                }
                if (databaseType.equalsIgnoreCase("SQL Server")
                        && containsKeyword("@"+ tokens[currentIndex]+"@", transactSqlStatements)) {
                    dropFlags[currentIndex]=true;
                }
                if (databaseType.equalsIgnoreCase("Informix")
                        && containsKeyword("@"+ tokens[currentIndex]+"@", blockKeywords)) {
                    isInformixKeyword[currentIndex]=true;
                }
            }
        }
    }

    /**
     * This marks SQL master keywords and, depending on the dialect, DDL keywords in
     * isFunctionCall, and it sets brCount from how many were marked.
     */
    private void markMasterKeywords() {
        int nbrOfSQLMasterKeywords=0;
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            if (!isComment[currentIndex]) {
                if (isMasterKeyword(tokens[currentIndex], currentIndex)) {
                    isFunctionCall[currentIndex]=true;
                    nbrOfSQLMasterKeywords++;
                }
                // The DDL check runs only when the master check did not already mark the token, so
                // each token is counted at most once.
                if (!isFunctionCall[currentIndex]) {
                    if (databaseType.equalsIgnoreCase("SQL Server") && matchBasicDdlKeyword(tokens[currentIndex], currentIndex)) {
                        isFunctionCall[currentIndex]=true;
                        nbrOfSQLMasterKeywords++;
                    }
                    if (!databaseType.equalsIgnoreCase("SQL Server") && matchDdlKeyword(tokens[currentIndex], currentIndex)) {
                        isFunctionCall[currentIndex]=true;
                        nbrOfSQLMasterKeywords++;
                    }
                }
            }
        }
        // The count is increased by 10, so 3 marked tokens give a brCount of 13.
        brCount=nbrOfSQLMasterKeywords+10;
    }

    // removes redundant bracket pairs
    private void reduceBrackets() {
        hasBrackets=false;
        reductionCount=0;
        brPrecedingTIndex[0]=0;
        for (currentIndex=1; currentIndex<=tokenCount; currentIndex++) {
            if (tokens[currentIndex].equals(NO_OP)) {
                currentIndex=findNextTokenPos(currentIndex+1);
            }
            if (tokens[currentIndex].equals(")") && !isComment[currentIndex]) {
                // The position of the matching opening bracket is looked up through the bracket
                // number of this ")".
                final int l_posOfInnerOpenBr=brPrecedingTIndex[bracketIndex[currentIndex]];
                // For nested pairs such as "((a))", the outer pair is removed and the result is
                // "(a)". The inner "(" keeps the larger spacing of the two opening brackets so the
                // original gap is not lost.
                if (nextVisibleToken(currentIndex).equals(")") && findPreviousCodeToken(l_posOfInnerOpenBr).equals("(")) {
                    final int l_posOfOuterOpenBr=brPrecedingTIndex[bracketIndex[nextVisibleTokenPos(currentIndex)]];
                    spacesAfter[l_posOfInnerOpenBr]=Math.max(spacesAfter[l_posOfInnerOpenBr], spacesAfter[l_posOfOuterOpenBr]);
                    clearTokens(l_posOfOuterOpenBr, 1);
                    clearTokens(nextVisibleTokenPos(currentIndex), 1);
                    reductionCount++;
                    hasBrackets=true;
                }
                // A bracket pair that directly follows a clause keyword and is followed by nothing
                // or by another clause keyword is removed. For example, "where (a=1) order by"
                // becomes "where a=1 order by". The token after "(" takes over the larger spacing,
                // which keeps the gap after the keyword.
                if (containsKeyword("@"+ findPreviousCodeToken(l_posOfInnerOpenBr)+"@", clauseKeywords) &&
                        (nextVisibleToken(currentIndex).equals(NO_OP) || containsKeyword("@"+ nextVisibleToken(currentIndex)+"@", clauseKeywords)))
                {
                    spacesAfter[findNextTokenPosAfter(l_posOfInnerOpenBr)]= Math.max(spacesAfter[l_posOfInnerOpenBr], spacesAfter[findNextTokenPosAfter(l_posOfInnerOpenBr)]);
                    clearTokens(l_posOfInnerOpenBr, 1);
                    clearTokens(currentIndex, 1);
                    reductionCount++;
                    hasBrackets=true;
                }
            }
        }
    }
}
