package com.norrolix.common.sql.format.sqlinform.v5_1_71;
import java.util.StringTokenizer;
import java.util.regex.Pattern;
import javax.swing.text.StyledDocument;

public class SQLForm {

  Pattern primaryPattern;
  Pattern secondaryPattern;

  public String formattedSql;

  short indentSize        = 16;   // number of alignment groups
  int lineWidthLimit      = 103;  // capacity of each alignment group
  int brCount;
  int initialCapacity     = 200;
  int blankCacheSize      = 400;  // maximum number of blanks kept in the blankStrings array

  short[] columnWidths;
  int[] intMarks;

  int[] tokenStarts;
  short[] tokenKinds;
  StringBuilder[] tokenBuffers;
  String currentToken;
  String currentToken2;
  String nextToken;
  String command;
  boolean adminOnly;
  String delimiters;
  StringTokenizer tokenizer;
  StringBuilder outputBuffer;
  StringBuilder outputBuffer2;
  String[] tokens;
  boolean[] commentFlags2;  // TRUE at the positions of comment tokens
  boolean[] aliasFlags2;
  int[] bracketIndex;
  byte docStyle          = 4;
  int[] spacesAfter;
  short[] commentCounts;

  short[] brLevel;
  /**
   * SQL Line number
   */
  int lineNumber;
  /**
   * SQL Line Len data
   */
  int[] cumulativeLengths = new int[initialCapacity]; // Cumulative lengths of lines
  int currentIndex;          // Index of current token
  /**
   * All search helpers share this field and each call overwrites it. Callers such as nextTokenPos
   * read it right after a call to get the position that was found.
   */
  int blockLevel;            // Scan position set by the token search methods
  int tokenCount;            // Number of tokens in statements
  /**
   * The index is a blank count from 0 to blankCacheSize, so callers clamp it with
   * Math.min(blankCacheSize, ...).
   */
  String[] blankStrings = new String[blankCacheSize + 1]; // blank strings indexed by their number of blanks
  int baseColumn;              // base column for alignment
  /**
   * These arrays are sized from indentSize and lineWidthLimit when the fields are initialized.
   * This works because those fields are declared and assigned above; if they were moved below,
   * they would still be 0 here.
   */
  String[][] alignText     = new String[indentSize + 1][lineWidthLimit];
  int[][] alignTokenPos      = new int[indentSize + 1][lineWidthLimit];
  int[][] alignBrLevel       = new int[indentSize + 1][lineWidthLimit];    // Row index of token in the doc text area. Used when shifting columns.
  int[][] alignColumn        = new int[indentSize + 1][lineWidthLimit];    // column of the aligned token
  short[][] alignDepth         = new short[indentSize + 1][lineWidthLimit]; // Alignment depth. Number of aligned indents in the group 
  short[][] alignStyle         = new short[indentSize + 1][lineWidthLimit]; // bracket level of the aligned token
  int[] levelCounts          = new int[indentSize + 1];                       // current counter of aligned items
  int maxLineLength;         // maximum line length
  String databaseType;

  boolean indentEnabled;

  SQLDocument document;      // Document which holds the data plus attributes


  /**
   * Gets the previous non-empty token; the search stops at a comment
   * @param p_startpos starts the search before this position
   * @return the token found or an empty string
   */
  private String findPreviousToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    boolean   l_commentFound = false;
    // Index 0 is never examined, because the loop stops once blockLevel reaches 1. If a comment
    // comes first, the search ends with "" and blockLevel stays on the comment.
    blockLevel = p_startpos;
    while (blockLevel > 1 && l_searchedTFound == false && l_commentFound == false) {
      blockLevel--;
      if (commentFlags2[blockLevel] == false) {
        if (!tokens[blockLevel].equals("")) {
          l_token_Found   = tokens[blockLevel];
          l_searchedTFound = true;
        }
      } else {
        l_commentFound = true;
      }
    } // end while
    return l_token_Found;
  } // end findPreviousToken

  /**
   * 寻找下一个 token pos
   * @param p_startpos
   * @return
   */
  private int findNextTokenPos(final int p_startpos) {
    // The search includes p_startpos itself. It returns tokenCount+1 if nothing is found.
    // blockLevel ends one past the position found, not on it.
    int l_searchedTFoundPos = tokenCount+1;
    boolean l_searchedTFound = false;     
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      if (!tokens[blockLevel].equals("")) {
        l_searchedTFoundPos = blockLevel;
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
      blockLevel++;
    } // end while    
    return l_searchedTFoundPos;
  } // end findNextTokenPos
  
  private int findNextTokenPosAfter(final int p_startpos) {
    // Same as findNextTokenPos, except that p_startpos itself is skipped.
    int l_searchedTFoundPos = tokenCount+1;
    boolean l_searchedTFound = false;     
    blockLevel = p_startpos + 1;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      if (!tokens[blockLevel].equals("")) {
        l_searchedTFoundPos = blockLevel;
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
      blockLevel++;
    } // end while    
    return l_searchedTFoundPos;
  } // end findNextTokenPosAfter
  
  /**
   * Will set blockLevel as position and return the token string
   * @param p_startpos starts the search after this position
   * @return the next token
   */
  private String nextTokenAfter(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    // blockLevel is incremented before the check, so with no token left this reads index
    // tokenCount+1; the token arrays need that extra slot. blockLevel ends on the token found.
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      if (!tokens[blockLevel].equals("")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextTokenAfter

  /**
   * get next token having no spaces in front of token
   * @param p_startpos position where to start
   * @return token string
   */
  private String nextUnindentedToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      if (!tokens[blockLevel].equals("")) {
        // Only the first non-empty token is checked. If its spacesAfter is not 0, "" is returned
        // and the search goes no further.
        if (spacesAfter[blockLevel] == 0)
          l_token_Found    = tokens[blockLevel];
        else
          l_token_Found = "";
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextUnindentedToken
  
  
  /**
   * Will set blockLevel to the second next token and return its pos
   * @param p_startpos starts the search after this position
   * @return the pos of the second next token
   */
  private int nextTokenPos(final int p_startpos) {
    // Two calls give the second non-empty token after p_startpos. Comments count as tokens here.
    nextTokenAfter(p_startpos);
    nextTokenAfter(blockLevel);
    return blockLevel;
  } // end nextTokenPos
  
  /**
   * Returns next token pos that is no comment and no opening bracket
   * @param p_startpos start searching the token after the startpos
   * @return blocklevel but with comments skipped 
   */
  private int nextNonCommentPos(final int p_startpos) {
    nextNonCommentToken(p_startpos);
    return blockLevel;
  } // end nextNonCommentPos
  
  /**
   * Searches the next token that is no comment, and ignores opening brackets
   * @param p_startpos start searching the token after the startpos
   * @return token found
   */
  private String nextNonCommentToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      // "(" is skipped along with comments and empty tokens, so "( ( x" yields "x".
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("") && !tokens[blockLevel].equals("(")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextNonCommentToken
  
  /**
   * Counts the number of open brackets directly following the word at postition p_startpos
   * @param p_startpos as a result of the method blockLevel will point to the first token that is not a bracket and not a comment
   * @return the number of open brackets
   */
  private short countOpenBrackets(final int p_startpos) {
    boolean     l_endOfLoopTFound = false;
    short l_NbrOfOpenBracketsFound = 0;
    // Example: for "count ( ( x", starting at count, this returns 2 and leaves blockLevel on x. A
    // commented "(" is not counted and does not end the scan.
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_endOfLoopTFound == false) {
      blockLevel++;
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("(") && !tokens[blockLevel].equals("")) {
        l_endOfLoopTFound = true;
      } 
      if (commentFlags2[blockLevel] == false && tokens[blockLevel].equals("(")) {
        l_NbrOfOpenBracketsFound++;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_NbrOfOpenBracketsFound;
  } // end countOpenBrackets
  
  /**
   * Returns the next non-empty token that is no comment
   * @param p_startpos start searching the token after the startpos
   * @return token found
   */
  private String nextVisibleToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_searchedTFound == false) {
      blockLevel++;
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end nextVisibleToken
  
  /**
   * Will set blockLevel as position and return the next visible token pos
   * @param p_startpos start searching the token after the startpos
   * @return the next token pos
   */
  private int nextVisibleTokenPos(final int p_startpos) {
    nextVisibleToken(p_startpos);
    return blockLevel;
  } // end nextVisibleTokenPos
  
  /**
   * Will set blockLevel to the nth next token and return joined token
   * @param p_startpos starts the search after this position 
   * @param p_nTimes   number of tokens to be joined
   * @param p_addBlank  1 - Added a blank between 2 tokens/n - Added the number of blanks between two tokens of the document  / "M1" - at most one blank
   * @return the next tokens joined
   */
  private String joinNextTokens(final int p_startpos, final int p_nTimes, final String p_addBlank) {
    String  l_token_Found = "";
    int l_nTimesFound = 0;
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_nTimesFound < p_nTimes) {
      blockLevel++;
      if (!tokens[blockLevel].equals("")) {
        // A blank goes before each token, including the first, so "1" with the single token "all"
        // yields " all". Any p_addBlank other than "1", "n" or "M1" (case ignored) joins the
        // tokens without blanks. "M1" adds a blank only if spacesAfter is at least 1.
        if (p_addBlank.equalsIgnoreCase("1"))
          l_token_Found = l_token_Found + " ";
        if (p_addBlank.equalsIgnoreCase("n"))
          l_token_Found = l_token_Found + blankStrings[Math.min(blankCacheSize, spacesAfter[blockLevel])];
        if (p_addBlank.equalsIgnoreCase("M1"))
          l_token_Found = l_token_Found + blankStrings[Math.min(1, spacesAfter[blockLevel])];
        l_token_Found    = l_token_Found + tokens[blockLevel];
        l_nTimesFound++;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end joinNextTokens
  
  /**
   * Concatenate p_nTimes non-comment tokens
   * @param p_startpos
   * @param p_nTimes
   * @param p_addBlank
   * @return
   */
  private String joinNextVisibleTokens(final int p_startpos, final int p_nTimes, final String p_addBlank) { 
    String  l_token_Found = ""; // concatenated resultant string
    int l_nTimesFound = 0;      // number of times a next token could be found
    blockLevel = p_startpos;
    while (blockLevel <= tokenCount && l_nTimesFound < p_nTimes) {
      blockLevel++;
      // Same as joinNextTokens, but comment tokens are skipped and do not count toward p_nTimes.
      if (!tokens[blockLevel].equals("") && commentFlags2[blockLevel] == false) {
        if (p_addBlank.equalsIgnoreCase("1"))
          l_token_Found = l_token_Found + " ";
        if (p_addBlank.equalsIgnoreCase("n"))
          l_token_Found = l_token_Found + blankStrings[Math.min(blankCacheSize, spacesAfter[blockLevel])]; // Erg"anze Blanks
        if (p_addBlank.equalsIgnoreCase("M1"))
          l_token_Found = l_token_Found + blankStrings[Math.min(1, spacesAfter[blockLevel])]; // Add a max of one blank
        l_token_Found    = l_token_Found + tokens[blockLevel];
        l_nTimesFound++;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end joinNextVisibleTokens
  
  /**
   * get previous token that is not a bracket
   * @param p_startpos starts the search before this position
   * @return the previous token
   */
  private String previousNonBracketToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    // Unlike findPreviousToken, this skips comments instead of stopping at them.
    while (blockLevel > 1 && l_searchedTFound == false) {
      blockLevel--;
      if (commentFlags2[blockLevel] == false && !tokens[blockLevel].equals("") && !tokens[blockLevel].equals("(")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (commentFlags2[blockLevel] == false...    
    } // end while
    return l_token_Found;
  } // end previousNonBracketToken

  /**
   * 获取前一个位置
   * @param p_startpos
   * @return
   */
  public int previousNonBracketPos(final int p_startpos) {
    previousNonBracketToken(p_startpos);
    return blockLevel;
  } // end previousNonBracketPos
  
  /**
   * Will set blockLevel as position and return the token string
   * @param p_startpos starts the search before this position
   * @return the previous token
   */
  private String previousNonEmptyToken(final int p_startpos) {
    String  l_token_Found = "";
    boolean l_searchedTFound = false;
    blockLevel = p_startpos;
    // Comments are returned like any other token.
    while (blockLevel > 1 && l_searchedTFound == false) {
      blockLevel--;
      if (!tokens[blockLevel].equals("")) {
        l_token_Found    = tokens[blockLevel];
        l_searchedTFound = true;
      } // if (!tokens[blockLevel].equals("")) {
    } // end while
    return l_token_Found;
  } // end previousNonEmptyToken
  
  /**
   * Will set blockLevel to the previous token and return the previous token pos
   * @param p_startpos start searching the token before the startpos
   * @return the previous token pos
   */
  private int previousTokenPos(final int p_startpos) {
    // If the token just before p_startpos is non-empty, its position is returned without a search.
    // A position of 0 or below is returned as is. If all earlier tokens are empty, blockLevel ends
    // at 1 even though tokens[1] is empty.
    blockLevel = p_startpos - 1;
    if (blockLevel > 0 && tokens[blockLevel].equals(""))
      previousNonEmptyToken(blockLevel);
    return blockLevel;
  } // end previousTokenPos

  
  /**
   * Clears the given number of non-empty tokens, starting at p_currentT
   * @param p_currentT
   * @param p_nbrOfTokensToBeSetToNIL
   */
  private void clearTokens(final int p_currentT, final int p_nbrOfTokensToBeSetToNIL) {
    int l_nbrOfNonNullTokensProcessed = 0;
    // p_currentT itself counts if it is non-empty. Empty tokens are skipped and not counted, and
    // the loop stops at tokenCount if fewer tokens remain. Clearing also resets spacesAfter and
    // commentCounts, so the slot adds no blanks later.
    for (int ii = p_currentT; l_nbrOfNonNullTokensProcessed < p_nbrOfTokensToBeSetToNIL && ii <= tokenCount; ii++) {
      if (!tokens[ii].equalsIgnoreCase("")) {
        tokens[ii] = "";
        spacesAfter[ii] = 0;
        commentCounts[ii] = 0;
        l_nbrOfNonNullTokensProcessed++;
      } // if (!tokens[ii].equalsIgnoreCase("")) {
    } // for (int ii = p_currentT; ...
  } // end clearTokens
  
  /**
   * Write new data into the document
   * @param p_Text the string that has to be written into the document
   */
  private void appendText(final String p_text) { 
    // With indentEnabled the text goes to document in docStyle. Otherwise it is buffered in
    // outputBuffer2, and empty strings are dropped.
    if (indentEnabled) {
      document.appendText(docStyle,p_text);
    } else {
      if (!p_text.equals(""))
        outputBuffer2.append(p_text);
    }
  } // end appendText
  
  /**
   * Adds a token to an alignment group and pads the lines of the group so that their tokens line up
   */
  private void addAlignedToken(int p_currentT, int p_alGroup, String p_alignLeftRight, String p_alignAcrossDifferentBrLvl) {
    // add values to arrays of levels and column and comment positions
    if (levelCounts[p_alGroup] == 0) { // first element
      alignStyle[p_alGroup][levelCounts[p_alGroup]] = brLevel[bracketIndex[p_currentT]];
      alignText[p_alGroup][levelCounts[p_alGroup]]  = tokens[p_currentT];
      alignTokenPos[p_alGroup][levelCounts[p_alGroup]] = p_currentT;
      alignBrLevel[p_alGroup][levelCounts[p_alGroup]]  = lineNumber; 
      alignDepth[p_alGroup][levelCounts[p_alGroup]] = 0;
      // With "R" the column is that of the token's last character. Otherwise the two lengths
      // cancel and the column is baseColumn + spacesAfter[currentIndex].
      if (p_alignLeftRight.equalsIgnoreCase("R"))
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - 1;
      else
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - tokens[p_currentT].length();
      levelCounts[p_alGroup] = levelCounts[p_alGroup] + 1;
      // shiftColumns also reads index levelCounts, so the slot after the last entry is passed to
      // clearAlignToken at once.
      clearAlignToken(p_alGroup, levelCounts[p_alGroup]);
    } else if(alignBrLevel[p_alGroup][levelCounts[p_alGroup]-1] != lineNumber) { // add element
      alignStyle[p_alGroup][levelCounts[p_alGroup]] = brLevel[bracketIndex[p_currentT]]; 
      alignText[p_alGroup][levelCounts[p_alGroup]]  = tokens[p_currentT]; 
      alignTokenPos[p_alGroup][levelCounts[p_alGroup]] = p_currentT;
      alignBrLevel[p_alGroup][levelCounts[p_alGroup]]  = lineNumber; 
      if (p_alignLeftRight.equalsIgnoreCase("R"))
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - 1;
      else
        alignColumn[p_alGroup][levelCounts[p_alGroup]] = baseColumn + spacesAfter[currentIndex] + tokens[p_currentT].length() - tokens[p_currentT].length();
      // A new line continues the chain only if it directly follows the line of the previous entry.
      // When p_alignAcrossDifferentBrLvl is "N", it must also be on the same bracket level.
      // Otherwise depth restarts at 0 and nothing is padded.
      if (alignBrLevel[p_alGroup][levelCounts[p_alGroup]-1] < lineNumber - 1 || (p_alignAcrossDifferentBrLvl.equals("N") && alignStyle[p_alGroup][levelCounts[p_alGroup]-1] != brLevel[bracketIndex[p_currentT]])) {
        alignDepth[p_alGroup][levelCounts[p_alGroup]] = 0;
      } else {
        alignDepth[p_alGroup][levelCounts[p_alGroup]] = (short) (alignDepth[p_alGroup][levelCounts[p_alGroup]-1] + 1);
        // If the earlier line's token is further right, only the current token is padded. Example:
        // previous column 12, current column 8, so 4 blanks go into spacesAfter of the current
        // token and its column becomes 12.
        if (alignColumn[p_alGroup][levelCounts[p_alGroup]-1] > alignColumn[p_alGroup][levelCounts[p_alGroup]]) { // add missing blanks to the line
          int nbrOfMissungBlanks = alignColumn[p_alGroup][levelCounts[p_alGroup]-1] - alignColumn[p_alGroup][levelCounts[p_alGroup]];
          if (nbrOfMissungBlanks < 0)
            nbrOfMissungBlanks = 0;
          spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]]] = spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]]] + nbrOfMissungBlanks;
          alignColumn[p_alGroup][levelCounts[p_alGroup]] = alignColumn[p_alGroup][levelCounts[p_alGroup]] + nbrOfMissungBlanks;
        } 
        // If the current token is further right, each earlier line of the chain, up to alignDepth
        // lines back, is padded to its column. The padding is capped so that line stays within
        // maxLineLength. Example: current column 14, earlier column 10, maxLineLength 80 and an
        // earlier line length of 78, so only 2 blanks are added.
        if (alignColumn[p_alGroup][levelCounts[p_alGroup]-1] < alignColumn[p_alGroup][levelCounts[p_alGroup]]) { // add blanks to the previous lines of the group
          for (int lineRunner = 1; lineRunner <= alignDepth[p_alGroup][levelCounts[p_alGroup]]; lineRunner++) {
            int l_nbrOfMissungBlanks = alignColumn[p_alGroup][levelCounts[p_alGroup]] - alignColumn[p_alGroup][levelCounts[p_alGroup]-lineRunner];
            int l_maxNbrBlanksAllowed = maxLineLength - cumulativeLengths[alignBrLevel[p_alGroup][levelCounts[p_alGroup]-lineRunner]];
            // A line already at or over maxLineLength gets no blanks and keeps its column.
            if (l_maxNbrBlanksAllowed > 0) {
              l_nbrOfMissungBlanks = Math.min(l_nbrOfMissungBlanks,l_maxNbrBlanksAllowed);  // restrict missing blanks to maximum allowed 
              if (l_nbrOfMissungBlanks < 0)
                l_nbrOfMissungBlanks = 0;
              spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]-lineRunner]] = spacesAfter[alignTokenPos[p_alGroup][levelCounts[p_alGroup]-lineRunner]] + l_nbrOfMissungBlanks;
              // After an earlier line is padded, the later aligned entries on that line move right
              // too, so the next comparisons use their new columns.
              shiftColumns(alignColumn[p_alGroup][levelCounts[p_alGroup]-lineRunner],alignTokenPos[p_alGroup][levelCounts[p_alGroup]-lineRunner],alignBrLevel[p_alGroup][levelCounts[p_alGroup]-lineRunner],l_nbrOfMissungBlanks);
            } // end if at least one blank has been added
          } // for (int lineRunner = 1 ...
        }
      }
      levelCounts[p_alGroup] = levelCounts[p_alGroup] + 1;
      // Each group has lineWidthLimit slots. When that count is reached, growTokenArrays is called
      // before the next slot is cleared.
      if (levelCounts[p_alGroup] >= lineWidthLimit) growTokenArrays();
      clearAlignToken(p_alGroup, levelCounts[p_alGroup]);
    } // if levelcount != 0    
  } // end addAlignedToken 
  
  /**
   * Shift column starting with p_tokenLinePos and update cumulativeLengths
   * @param p_tokenLinePos start position where blanks have to be inserted to shift the text
   * @param p_tokenPos position of token in unshifted token string to know which text to shift
   * @param p_tokenLineNbr line number of the token 
   * @param p_nbrOfInsertedBlanks number of blanks that have been inserted to the word
   */
  private void shiftColumns(final int p_tokenLinePos, final int p_tokenPos, final int p_tokenLineNbr, final int p_nbrOfInsertedBlanks) {
    // Groups are numbered 1 to indentSize. Row 0 of the alignment arrays is not scanned here.
    for (int l_alGroup = 1; l_alGroup <= indentSize; l_alGroup++) {
      for (int i = 0; i <= levelCounts[l_alGroup]; i++) {
        // An entry moves only if it is on the same line, at or after the padded token, and at or
        // right of its column.
        if (alignTokenPos[l_alGroup][i] >= p_tokenPos && alignBrLevel[l_alGroup][i] == p_tokenLineNbr && alignColumn[l_alGroup][i] >= p_tokenLinePos) {
          alignColumn[l_alGroup][i] = alignColumn[l_alGroup][i] + p_nbrOfInsertedBlanks;
          cumulativeLengths[p_tokenLineNbr] = cumulativeLengths[p_tokenLineNbr] + p_nbrOfInsertedBlanks;
        }
      }
    }
  } // shiftColumns
  
  /////////////////////////////////////////////////////////////////////
  /// OUTPUT METHODS
  /////////////////////////////////////////////////////////////////////

  public String formatDocument(StyledDocument p_doc) {
    return document.toHtml(p_doc);
  } // end formatDocument

  public String formatDocumentWithStyles(StyledDocument p_doc) {
    return document.toCompactHtml(p_doc);
  } // end formatDocumentWithStyles

  
  /**
   * Will return information if the token is contained in the keyword string.
   * @param token the token to look for, compared in lower case
   * @param stringsWhereToSearch string which contains the keywords
   * @return boolean information 
   */
  private boolean containsKeyword(String token, String stringsWhereToSearch) {
    // This is a substring test, so part of a keyword also matches, and an empty token always
    // matches. The keyword list must be lower case, because only the token is lowered.
    if (stringsWhereToSearch.indexOf(token.toLowerCase()) > -1) return true;
    return false;
  } // boolean containsKeyword(String token, String stringsWhereToSearch)
  
  /**
   * Checks whether the token starts a SQL statement or a set operation; "union all" is joined into one token
   * @param p_currentToken
   * @param p_currentTCnt
   * @return
   */
  private boolean isMasterKeyword(final String p_currentToken, final int p_currentTCnt) {
    
    boolean l_SQLMasterKeywordAlreadyFound = false; // not found yet
    
    int     l_currentTCnt = p_currentTCnt;
    String  l_currentToken = p_currentToken; 
    
    // The checks run in this order: WITH, then the "union all" merge, then the keyword list, then
    // SQL Server. The first hit wins and the later checks are skipped.
    if (l_currentToken.equalsIgnoreCase("with")) {
      if (matchesLookahead(Pattern.compile("^With +(recursive +)?\\w+ *\\( *\\w+ *(, *\\w+ *)*\\)", Pattern.CASE_INSENSITIVE)
                          ,l_currentTCnt,24,"1")) 
        l_SQLMasterKeywordAlreadyFound = true;
      else if (matchesSpacedLookahead(Pattern.compile("^With +(\\w *)+(AS *)?\\( *SELECT", Pattern.CASE_INSENSITIVE)
                                 ,l_currentTCnt,14,"1")) 
        l_SQLMasterKeywordAlreadyFound = true;
    }
    
    if (l_SQLMasterKeywordAlreadyFound == false) { 
      // joinNextTokens puts a blank first, so "union" + " all" equals "union all". On a match the
      // next token is folded into this one and cleared, so later passes see a single token. A
      // comment between the two words prevents the merge.
      String l_currentAndNext1 = l_currentToken + joinNextTokens(l_currentTCnt,1,"1");
      if (l_currentAndNext1.equalsIgnoreCase("union all")) {
        tokens[l_currentTCnt] = l_currentAndNext1;
        clearTokens(findNextTokenPosAfter(l_currentTCnt),1);
        l_SQLMasterKeywordAlreadyFound = true;
      }
    }
    
    if (l_SQLMasterKeywordAlreadyFound == false && (  isSelectKeyword(l_currentToken)
                                                   || isInsertKeyword(l_currentToken)
                                                   || isDeleteKeyword(l_currentToken)
                                                   || isUpdateKeyword(l_currentToken)
                                                   || l_currentToken.equalsIgnoreCase("intersect")
                                                   || l_currentToken.equalsIgnoreCase("except")
                                                   || l_currentToken.equalsIgnoreCase("Minus")
                                                   || l_currentToken.equalsIgnoreCase("union")
                                                   || l_currentToken.equalsIgnoreCase("merge")
                                                   || l_currentToken.equalsIgnoreCase("fetch")
                                                   ))
      l_SQLMasterKeywordAlreadyFound = true;
    
    // databaseType must be set before this runs, since equalsIgnoreCase is called on it.
    if (l_SQLMasterKeywordAlreadyFound == false && databaseType.equalsIgnoreCase("SQL Server"))
      l_SQLMasterKeywordAlreadyFound = isOpenQueryKeyword(l_currentToken,l_currentTCnt);

    return l_SQLMasterKeywordAlreadyFound;
  } // end isMasterKeyword
  
  private boolean isOpenQueryKeyword(final String p_currentToken, final int p_currentTCnt) {

    boolean l_SQLMasterKeywordAlreadyFound = false; // not found yet
    
    String  l_currentToken = p_currentToken;     
    
    // Only OPENQUERY matches, with case ignored.
    if (l_SQLMasterKeywordAlreadyFound == false && l_currentToken.equalsIgnoreCase("OPENQUERY"))
      l_SQLMasterKeywordAlreadyFound = true;

    return l_SQLMasterKeywordAlreadyFound;
  } // end isOpenQueryKeyword
  
} // end class SQLForm
