package com.norrolix.common.sql.format.sqlinform.old;

import java.io.StringWriter;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyledDocument;

public class SQLForm {  

  short levelLimit = 15;
  int maxColumns = 103;
  short indentWidth = 7;
  int bufferCapacity = 200;
  short[] tokenIndents;
  boolean[] isKeyword;
  String[] tokens;
  boolean[] isIdentifier;
  boolean[] isQuoted;
  boolean[] isFunction;
  boolean[] inComment;
  boolean[] isCommentStart;
  boolean[] isOperator;
  boolean[] isComma;
  // maps a token position to the index of its enclosing bracket
  int[] tokenBracketIndex;
  boolean[] breakBefore;
  boolean[] breakAfter;
  String[] keywordTable;
  short[] blockDepths;
  short[] tokenLengths;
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
  int lineCount;
  short[] lineIndent = new short[bufferCapacity];
  short[] barPositions = new short[bufferCapacity];
  short[] levelStack = new short[bufferCapacity];
  int[] lineEndPos = new int[bufferCapacity];
  String pendingText;
  String resultText;
  String inputText;
  int tokenIndex;
  int scanIndex;
  int tokenCount;
  String[] bindNames;
  int historyCount;
  short currentLevel;
  short previousLevel;
  int columnPosition;
  /**
   * Cell rows are indexed 1 to levelLimit, hence the extra row.
   */
  String[][] cellTexts = new String[levelLimit + 1][maxColumns];
  int[][] cellSourceIndex = new int[levelLimit + 1][maxColumns];
  int[][] cellSerial = new int[levelLimit + 1][maxColumns];
  int[][] cellEnd = new int[levelLimit + 1][maxColumns];
  short[][] cellRun = new short[levelLimit + 1][maxColumns];
  short[][] cellDepth = new short[levelLimit + 1][maxColumns];
  int[] cellCounts = new int[levelLimit + 1];
  boolean finished;
  int outputLength;
  String databaseType;
  boolean verbose;
  int offset;
  Document document;
  SimpleAttributeSet defaultStyle = new SimpleAttributeSet();
  SimpleAttributeSet keywordStyle = new SimpleAttributeSet();
  SimpleAttributeSet identifierStyle = new SimpleAttributeSet();
  SimpleAttributeSet commentStyle = new SimpleAttributeSet();

  private void addOutputToken() {
    isCommentStart[tokenIndex] = true;
    // Pre-incremented, so bindNames entries start at index 1.
    historyCount++;
    bindNames[historyCount] = tokens[tokenIndex];
  }

  private void flagCurrent() {
    breakAfter[tokenIndex] = true;
  }

  private void flagCurrentNamed(String name) {
    breakAfter[tokenIndex] = true;
  }

  private void setLabel(String text) {
    keywordTable[tokenIndex] = text;
  }

  private void flagCurrentBlock() {
    breakAfter[tokenIndex] = true;
  }

  private void markCurrent() {
    breakBefore[tokenIndex] = true;
  }

  private void resetToken(int index) {
    brLevel[index] = 0;
    blockDepth[index] = 0;
    brMaxKeywordLength[index] = 0;
    groupHasWord[index] = false;
    groupHasPendingWord[index] = false;
    brSurroundsSql[index] = false;
    brSurroundsCondition[index] = false;
    brSurroundsCase[index] = false;
    brAfterMasterKeyword[index] = false;
    groupHasKeyword[index] = false;
    tokenTypes[index] = "";
    aliasText[index] = "";
    brPrecedingMasterKeyword[index] = "";
  }

  /**
   * Walks back to the nearest token one bracket level shallower. Returns 0 when the index is 0 or
   * when no such token exists at 1 or above.
   */
  private int findParentIndex(int index) {
    boolean flag = false;
    int j;
    if (index >= 1) {
      short depth = brLevel[index];
      j = index;
      while (j >= 1 && !flag) {
        if (brLevel[j] == depth - 1) {
          flag = true;
        } else {
          j--;
        }
      }
    } else {
      j = 0;
    }
    return j;
  }

  /**
   * Includes index itself and skips entries whose group has a pending word. Returns -1 when none
   * matches.
   */
  private int findSameDepthIndex(int index) {
    boolean flag = false;
    short depth = brLevel[index];
    int j = index;
    while (j >= 0 && !flag) {
      if (brLevel[j] == depth && !groupHasPendingWord[j]) {
        flag = true;
      } else {
        j--;
      }
    }
    return j;
  }

  private String getPrecedingLabel(int index) {
    String result = "";
    boolean flag = false;
    // All scan helpers leave their stop position in the shared scanIndex. The "advance" and
    // "Twice" variants chain off it, so any helper call overwrites the position from an earlier
    // one.
    scanIndex = index;
    // A token with a positive blockDepths entry has no label, and no scan is done.
    if (blockDepths[scanIndex] > 0) {
      result = "";
      flag = true;
    }
    // Backward scans never read index 0; the lowest token examined is 1. If nothing is found the
    // result is "".
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private String getPrecedingWordTwice(int index) {
    getPrecedingWord(index);
    return getPrecedingWord(scanIndex);
  }

  private String getPrecedingWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private String getPrecedingWordInClause(int index) {
    String result = "";
    boolean flag = false;
    boolean stop = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag && !stop) {
      scanIndex--;
      if (!inComment[scanIndex]) {
        if (!tokens[scanIndex].equals("")) {
          result = tokens[scanIndex];
          flag = true;
        }
      } else {
        // Reaching a comment token ends the search with "", so no word is taken from before a
        // comment.
        stop = true;
      }
    }
    return result;
  }

  /**
   * Unlike getNextWord, this checks index itself first. It returns tokenCount + 1 when no
   * non-empty token remains.
   */
  private int findNextNonEmpty(int index) {
    int j = tokenCount + 1;
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      if (!tokens[scanIndex].equals("")) {
        j = scanIndex;
        flag = true;
      }
      scanIndex++;
    }
    return j;
  }

  private int advanceToNextWord(int index) {
    getNextWord(index);
    return scanIndex;
  }

  private String getNextWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    // Forward scans test the bound before incrementing, so they can read tokens[tokenCount + 1].
    // The arrays must hold that slot.
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private String getNextUnindentedWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!tokens[scanIndex].equals("")) {
        // Only the first non-empty token is checked; if it is indented the result is "" and the
        // scan stops there.
        if (blockDepths[scanIndex] == 0) {
          result = tokens[scanIndex];
        } else {
          result = "";
        }
        flag = true;
      }
    }
    return result;
  }

  private String getNextWordTwice(int index) {
    getNextWord(index);
    return getNextWord(scanIndex);
  }

  private int advanceNextTwice(int index) {
    getNextWord(index);
    getNextWord(scanIndex);
    return scanIndex;
  }

  private int advanceNextSignificant(int index) {
    getNextSignificantWord(index);
    return scanIndex;
  }

  private String getNextSignificantWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("") && !tokens[scanIndex].equals("(")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private short countOpenParens(int index) {
    boolean flag = false;
    short count = 0;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      // Counts the "(" tokens outside comments that appear before the first other non-empty word.
      // Example: "( ( x" gives 2.
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("(") && !tokens[scanIndex].equals("")) {
        flag = true;
      }
      if (!inComment[scanIndex] && tokens[scanIndex].equals("(")) {
        count++;
      }
    }
    return count;
  }

  private String getNextVisibleWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex <= tokenCount && !flag) {
      scanIndex++;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private int advanceNextVisible(int index) {
    getNextVisibleWord(index);
    return scanIndex;
  }

  /**
   * Joins up to wanted non-empty tokens with single spaces. Example: "union", "all" gives "union
   * all". A wanted of 0 gives "".
   */
  private String joinNextWords(int index, int wanted) {
    String result = "";
    int found = 0;
    scanIndex = index;
    while (scanIndex <= tokenCount && found < wanted) {
      scanIndex++;
      if (!tokens[scanIndex].equals("")) {
        result += tokens[scanIndex] + " ";
        found++;
      }
    }
    return result.trim();
  }

  private String getPrecedingSignificantWord(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!inComment[scanIndex] && !tokens[scanIndex].equals("") && !tokens[scanIndex].equals("(")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private int advancePrecedingSignificant(int index) {
    getPrecedingSignificantWord(index);
    return scanIndex;
  }

  private String getPrecedingWordRaw(int index) {
    String result = "";
    boolean flag = false;
    scanIndex = index;
    while (scanIndex > 1 && !flag) {
      scanIndex--;
      if (!tokens[scanIndex].equals("")) {
        result = tokens[scanIndex];
        flag = true;
      }
    }
    return result;
  }

  private int advancePrecedingWord(int index) {
    getPrecedingWordRaw(index);
    return scanIndex;
  }

  private void clearTokens(int start, int count) {
    for (int i = start; i < start + count; i++) {
      tokens[i] = "";
      blockDepths[i] = 0;
      tokenLengths[i] = 0;
    }
  }

  private void insertStyledText(int offset, String text, SimpleAttributeSet style) {
    try {
      document.insertString(offset, text, style);
    } catch (Exception e) {}
  }

  /**
   * Keeps one alignment column per row. A token joins a row at most once per output line, because
   * a new cell is added only when the last cell's serial differs from lineCount. The first cell in
   * a row is never aligned.
   */
  private void recordCell(int tokenPos, int row, String kind, String mode) {
    if (cellCounts[row] == 0) {
      cellDepth[row][cellCounts[row]] = brLevel[tokenBracketIndex[tokenPos]];
      cellTexts[row][cellCounts[row]] = tokens[tokenPos];
      cellSourceIndex[row][cellCounts[row]] = tokenPos;
      cellSerial[row][cellCounts[row]] = lineCount;
      cellRun[row][cellCounts[row]] = 0;
      if (kind.equalsIgnoreCase("R")) {
        // For kind "R" the cell stores the token's right edge, otherwise its left edge, since the
        // length terms cancel. Example: column 10, indent 2 and token "FROM" give 15 for "R" and
        // 12 otherwise.
        cellEnd[row][cellCounts[row]] = columnPosition + blockDepths[tokenIndex] + tokens[tokenPos].length() - 1;
      } else {
        cellEnd[row][cellCounts[row]] = columnPosition + blockDepths[tokenIndex] + tokens[tokenPos].length() - tokens[tokenPos].length();
      }
      cellCounts[row]++;
      clearCell(row, cellCounts[row]);
    } else if (cellSerial[row][cellCounts[row] - 1] != lineCount) {
      cellDepth[row][cellCounts[row]] = brLevel[tokenBracketIndex[tokenPos]];
      cellTexts[row][cellCounts[row]] = tokens[tokenPos];
      cellSourceIndex[row][cellCounts[row]] = tokenPos;
      cellSerial[row][cellCounts[row]] = lineCount;
      if (kind.equalsIgnoreCase("R")) {
        cellEnd[row][cellCounts[row]] = columnPosition + blockDepths[tokenIndex] + tokens[tokenPos].length() - 1;
      } else {
        cellEnd[row][cellCounts[row]] = columnPosition + blockDepths[tokenIndex] + tokens[tokenPos].length() - tokens[tokenPos].length();
      }
      // Cells are aligned only as a run: the previous cell must sit on the same or the preceding
      // line. With mode "N" it must also share the bracket depth.
      if (cellSerial[row][cellCounts[row] - 1] >= lineCount - 1
          && (!mode.equals("N") || cellDepth[row][cellCounts[row] - 1] == brLevel[tokenBracketIndex[tokenPos]])) {
        cellRun[row][cellCounts[row]] = (short) (cellRun[row][cellCounts[row] - 1] + 1);
        // If the previous cell ends further right, the current token is padded by the difference.
        if (cellEnd[row][cellCounts[row] - 1] > cellEnd[row][cellCounts[row]]) {
          int shift = cellEnd[row][cellCounts[row] - 1] - cellEnd[row][cellCounts[row]];
          blockDepths[cellSourceIndex[row][cellCounts[row]]] += shift;
          cellEnd[row][cellCounts[row]] += shift;
        }
        // If the current cell ends further right, each of the last cellRun cells is padded
        // instead, and later cells on their lines are moved with them.
        if (cellEnd[row][cellCounts[row] - 1] < cellEnd[row][cellCounts[row]]) {
          for (int back = 1; back <= cellRun[row][cellCounts[row]]; back++) {
            int delta = cellEnd[row][cellCounts[row]] - cellEnd[row][cellCounts[row] - back];
            blockDepths[cellSourceIndex[row][cellCounts[row] - back]] += delta;
            shiftCellEnds(cellEnd[row][cellCounts[row] - back], cellSourceIndex[row][cellCounts[row] - back],
                cellSerial[row][cellCounts[row] - back], delta);
          }
        }
      } else {
        cellRun[row][cellCounts[row]] = 0;
      }
      cellCounts[row]++;
      // Grows before clearCell writes the slot at cellCounts[row], which would otherwise lie past
      // the end of the row.
      if (cellCounts[row] >= maxColumns) {
        growCellArrays();
      }
      clearCell(row, cellCounts[row]);
    }
  }

  /**
   * Moves every cell on line serial that starts at or after token minPos and ends at or after
   * minEnd. lineEndPos[serial] gains delta once for each such cell.
   */
  private void shiftCellEnds(int minEnd, int minPos, int serial, int delta) {
    for (int row = 1; row <= levelLimit; row++) {
      for (int col = 0; col <= cellCounts[row]; col++) {
        if (cellSourceIndex[row][col] >= minPos && cellSerial[row][col] == serial && cellEnd[row][col] >= minEnd) {
          cellEnd[row][col] += delta;
          lineEndPos[serial] += delta;
        }
      }
    }
  }

  public String getHtmlText(StyledDocument styledDocument) {
    StyledDocument source = styledDocument;
    String html = "";
    StringWriter stringWriter = new StringWriter();
    SQLMinimalHTMLWriter htmlWriter = new SQLMinimalHTMLWriter(stringWriter, source);
    try {
      htmlWriter.write();
      html = stringWriter.toString();
      // These patterns are regular expressions. They strip the whitespace and newlines the writer
      // puts around span and p tags.
      html = html.replaceAll("bold:normal;", "bold:normal;align:left; margin-top: 0; margin-bottom: 0;");
      html = html.replaceAll("size:3;", "size:5;");
      html = html.replaceAll("New\">[\\s]*", "New\">");
      html = html.replaceAll("[\\s]*</span>", "</span>");
      html = html.replaceAll("\n</span>", "</span>");
      html = html.replaceAll("[\\s]*</p>", "</p>");
      html = html.replaceAll("\n</p>", "</p>");
      html = html.replaceAll("[\\s]*<span", "<span");
      html = html.replaceAll("\n<span", "<span");
      html = html.replaceFirst("p.default", "\np.default");
    } catch (Exception e) {
      html = "Error 201 in SQLForm";
    }
    return html;
  }

  /**
   * Only the keyword is lowercased, so text must already be lowercase to match regardless of case.
   */
  private boolean isSubstringOf(String keyword, String text) {
    if (text.indexOf(keyword.toLowerCase()) > -1) {
      return true;
    } else {
      return false;
    }
  }

  private boolean isStatementStart(String keyword, int index) {
    boolean flag;
    int pos = index;
    // A select or DML keyword after "for" is not a statement start, except select where "Cursor"
    // comes two words back. A select with "=" two words ahead is also not a start. These checks
    // overwrite scanIndex.
    if (keyword.equalsIgnoreCase("select") && (!getPrecedingWord(pos).equalsIgnoreCase("for")
        || getPrecedingWordTwice(pos).equalsIgnoreCase("Cursor")) && !getNextWordTwice(pos).equalsIgnoreCase("=")
        || keyword.equalsIgnoreCase("select distinct") || keyword.equalsIgnoreCase("update")
            && !getPrecedingWord(pos).equalsIgnoreCase("for")
        || keyword.equalsIgnoreCase("intersect") || keyword.equalsIgnoreCase("except") || keyword.equalsIgnoreCase("union")
        || keyword.equalsIgnoreCase("union all") || keyword.equalsIgnoreCase("insert")
            && !getPrecedingWord(pos).equalsIgnoreCase("for")
        || keyword.equalsIgnoreCase("delete") && !getPrecedingWord(pos).equalsIgnoreCase("for")
        || keyword.equalsIgnoreCase("create") && getNextWord(pos).equalsIgnoreCase("Table") || keyword.equalsIgnoreCase("fetch")
        || keyword.equalsIgnoreCase("create") && getNextWord(pos).equalsIgnoreCase("View")
        || keyword.equalsIgnoreCase("create") && getNextWord(pos).equalsIgnoreCase("Index") || keyword.equalsIgnoreCase("With")
            && !getPrecedingWord(pos).equalsIgnoreCase("Start") && !getPrecedingWord(pos).equalsIgnoreCase("End")
            && !getNextSignificantWord(pos).equalsIgnoreCase("NOLOCK")
        || keyword.equalsIgnoreCase("drop") || keyword.equalsIgnoreCase("truncate") || keyword.equalsIgnoreCase("declare")
            && databaseType.equalsIgnoreCase("DB2/UDB")) {
      flag = true;
    } else {
      flag = false;
    }
    return flag;
  }

  private void clearCell(int row, int col) {
    cellDepth[row][col] = 0;
    // Empty cells hold a single space rather than null.
    cellTexts[row][col] = " ";
    cellSourceIndex[row][col] = 0;
    cellRun[row][col] = 0;
    cellSerial[row][col] = 0;
    cellEnd[row][col] = 0;
  }

  private void growTokenArrays() {
    // Only the per-line arrays grow here, by 1000 entries, and their existing contents are kept.
    bufferCapacity += 1000;
    short[] newBarPositions = new short[bufferCapacity];
    short[] newLevelStack = new short[bufferCapacity];
    short[] newLineIndent = new short[bufferCapacity];
    int[] newLineEndPos = new int[bufferCapacity];
    System.arraycopy(barPositions, 0, newBarPositions, 0, barPositions.length);
    System.arraycopy(levelStack, 0, newLevelStack, 0, levelStack.length);
    System.arraycopy(lineIndent, 0, newLineIndent, 0, lineIndent.length);
    System.arraycopy(lineEndPos, 0, newLineEndPos, 0, lineEndPos.length);
    barPositions = newBarPositions;
    levelStack = newLevelStack;
    lineIndent = newLineIndent;
    lineEndPos = newLineEndPos;
  }

  private void growCellArrays() {
    maxColumns += 1000;
    String[][] newCellTexts = new String[levelLimit + 1][maxColumns];
    int[][] newCellSourceIndex = new int[levelLimit + 1][maxColumns];
    int[][] newCellSerial = new int[levelLimit + 1][maxColumns];
    int[][] newCellEnd = new int[levelLimit + 1][maxColumns];
    short[][] newCellRun = new short[levelLimit + 1][maxColumns];
    short[][] newCellDepth = new short[levelLimit + 1][maxColumns];
    int[] newCellCounts = new int[levelLimit + 1];
    // Row 0 is not copied; cell rows are used from 1 to levelLimit.
    for (short row = 1; row <= levelLimit; row++) {
      System.arraycopy(cellTexts[row], 0, newCellTexts[row], 0, cellTexts[row].length);
      System.arraycopy(cellSourceIndex[row], 0, newCellSourceIndex[row], 0, cellSourceIndex[row].length);
      System.arraycopy(cellSerial[row], 0, newCellSerial[row], 0, cellSerial[row].length);
      System.arraycopy(cellEnd[row], 0, newCellEnd[row], 0, cellEnd[row].length);
      System.arraycopy(cellRun[row], 0, newCellRun[row], 0, cellRun[row].length);
      System.arraycopy(cellDepth[row], 0, newCellDepth[row], 0, cellDepth[row].length);
    }
    System.arraycopy(cellCounts, 0, newCellCounts, 0, cellCounts.length);
    cellTexts = newCellTexts;
    cellSourceIndex = newCellSourceIndex;
    cellSerial = newCellSerial;
    cellEnd = newCellEnd;
    cellRun = newCellRun;
    cellDepth = newCellDepth;
    cellCounts = newCellCounts;
  }

}
