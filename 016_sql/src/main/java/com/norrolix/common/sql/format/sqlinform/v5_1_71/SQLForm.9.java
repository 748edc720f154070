package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.text.NumberFormat;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class SQLForm
{
  boolean[] dotFlag;
  boolean[] blockContinueFlags;
  short[] commentCounts;
  short[] alignLevel;
  boolean removeComments;
  boolean keepLineComments;
  boolean[] aliasFlags2;
  int blankCount;
  boolean[] blockFlags;
  boolean[] indentAfterToken;
  String nextToken;
  String currentToken2;
  short breakAfter;
  StringBuilder outputBuffer2;
  String appendPrefix;
  String appendSuffix;
  protected boolean formatEnabled = false;

  public String formattedSql;
  public String commentStart;
  short indentSize = 16;
  int bufSize = 200;

  int blankCacheSize = 400;

  short[] columnWidths;
  int[] columnPositions;
  String currentToken;

  StringTokenizer tokenizer;

  StringBuilder outputBuffer;

  String currentClause;

  StringBuilder commentBuffer;

  String[] tokens;
  boolean[] blockCommentEndFlag;

  boolean[] commentFlags;
  boolean[] inLiteral;

  boolean[] commentLine;

  boolean[] dialectSkipFlags;
  boolean[] finallyFlags;

  boolean[] blockEndFlags;

  boolean[] catchFlags;

  byte docStyle = 4;
  byte[] indentBytes;
  int[] spacesAfter;
  int[] baseIndents;

  short[] indentLevels = new short[this.bufSize];
  short[] functionIndexes = new short[this.bufSize];

  int currentIndex;
  int tokenCount;
  String[] blankStrings = new String[this.blankCacheSize + 1];


  String lineSeparator = System.getProperty("line.separator");


  String declarationPrefix;

  String footerText;


  int hostVarCount;
  int columnNumber;
  boolean indentTabs;
  boolean showLineNumbers;
  boolean alignIndent;
  boolean hasComment;

  String command;
  Pattern pattern;
  Pattern hostVarPattern;
  String sourceText;

  // Writes the formatted tokens; if the SQL text (ignoring whitespace) changed, a warning report is built
  private void writeOutput() {
    int l_currentLineNbr = 0;
    int l_nbrOfTokensPerLine = 0;
    String l_blankString;
    try {
      String outSQL = this.outputBuffer.toString();
      outSQL = outSQL.replaceAll("\\s", " ");
      outSQL = outSQL.replaceAll("\\f", " ");
      outSQL = outSQL.replaceAll("\\r", " ");
      outSQL = outSQL.replaceAll("\\b", " ");
      outSQL = outSQL.replaceAll("\\t", " ");
      outSQL = outSQL.replaceAll("\\n", " ");
      outSQL = outSQL.replaceAll(" ", "");
      // The comparison key is the text with all whitespace removed, then "***" and that text's
      // length. For example, "SELECT a" becomes "SELECTa***7". Layout changes alone therefore
      // never count as a change.
      outSQL = new StringBuilder(String.valueOf(outSQL)).append("***").append(outSQL.length()).toString();

      String inSQL = this.currentClause;
      inSQL = inSQL.replaceAll("\\s", " ");
      inSQL = inSQL.replaceAll("\\f", " ");
      inSQL = inSQL.replaceAll("\\r", " ");
      inSQL = inSQL.replaceAll("\\b", " ");
      inSQL = inSQL.replaceAll("\\t", " ");
      inSQL = inSQL.replaceAll("\\n", "");
      inSQL = inSQL.replaceAll(" ", "");
      inSQL = new StringBuilder(String.valueOf(inSQL)).append("***").append(inSQL.length()).toString();
      // Both report buffers start empty on every call. Any exception in the comparison below is
      // swallowed, and formatting goes on without a report.
      this.currentToken2 = "";
      this.nextToken = "";
      if ((!this.formatEnabled) && 
        (this.lineNumber > 100) && (this.command.equalsIgnoreCase("UNLOCK_CODE_PLACEHOLDER"))) {
      }

      // Both keys are compared ignoring case, so case conversion alone never triggers the warning
      // report.
      if (!inSQL.equalsIgnoreCase(outSQL)) {
        String report = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report)).append(this.lineSeparator).append(this.lineSeparator).append(this.lineSeparator).append("**********************************************************").toString();

        String report1 = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report1)).append(this.lineSeparator).append("*                     Warning message                    *").toString();

        String report2 = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report2)).append(this.lineSeparator).append("**********************************************************").toString();

        String report3 = this.currentToken2;
        this.currentToken2 = new StringBuilder(String.valueOf(report3)).append(this.lineSeparator).append("* The content of the SQL has changed.                    *").toString();
        String reasons;
        if ((this.removeComments) && 
          (this.hasComment)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Comment has been removed").toString();
        }

        if ((this.removeBrackets) && 
          (this.hasBrackets)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Unnecessary brackets removed").toString();
        }

        if ((this.replaceHostVariable) && 
          (this.hostVarCount > 0)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Replaced Host variables").toString();
        }

        if ((this.escapeQuotes) && 
          (this.columnNumber > 0)) {
          reasons = this.currentToken;
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" --> Replaced Single Quote By Double Quote").toString();
        }
        // currentToken collects the listed causes. This includes the line-comment notes added in
        // applyCommentRules, so it can be non-empty even when none of the four options above
        // applied.
        if (!this.currentToken.equals("")) {
          String report4 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report4)).append(this.lineSeparator).append("*                                                        *").toString();

          String report5 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report5)).append(this.lineSeparator).append("* The reason of the change is:                           *").toString();

          String report6 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report6)).append(this.currentToken).toString();
        }
        else {
          String report4 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report4)).append(this.lineSeparator).append("* Please send me your original SQL and the next 2 lines  *").toString();

          String report5 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report5)).append(this.lineSeparator).append("* (Unformatted SQL + Formatted SQ) to                    *").toString();

          String report6 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report6)).append(this.lineSeparator).append("* help@formats.example                                   *").toString();

          String report7 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report7)).append(this.lineSeparator).append("*                                                        *").toString();

          String report8 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report8)).append(this.lineSeparator).append("* Many thanks                                            *").toString();

          String report9 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report9)).append(this.lineSeparator).append("* Alex Sample                                            *").toString();

          String report10 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report10)).append(this.lineSeparator).append("*                                                        *").toString();

          String report11 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report11)).append(this.lineSeparator).append("**********************************************************\n").toString();

          String report12 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report12)).append(this.lineSeparator).append(" Unformatted SQL:").append(inSQL).toString();

          String report13 = this.currentToken2;
          this.currentToken2 = new StringBuilder(String.valueOf(report13)).append(this.lineSeparator).append("   Formatted SQL:").append(outSQL).toString();
        }
      }
    } catch (Exception e) {
    }
    if (this.displayOfWarningMsg) {
      this.docStyle = 2;
      appendText(this.nextToken);
    }
    this.docStyle = 4;
    appendText(this.declarationPrefix);

    String l_initialIndentationString = "";
    // The leading indentation is blankCount spaces. Zero or a negative count gives an empty
    // prefix.
    for (int l_blankCnt = 1; l_blankCnt <= this.blankCount; l_blankCnt++) {
      l_initialIndentationString = new StringBuilder(String.valueOf(l_initialIndentationString)).append(" ").toString();
    }

    // Tokens are 1-based, and slot 0 is never read. Empty slots are emptied by the merge methods
    // below and are skipped through findNextTokenPos.
    for (this.currentIndex = 1; this.currentIndex <= this.tokenCount; this.currentIndex += 1) {
      if (this.tokens[this.currentIndex].equals("")) {
        this.currentIndex = findNextTokenPos(this.currentIndex + 1);
      }

      // A comment line counts its alignLevel breaks toward the line number but gets no number or
      // prefix. It is written at its base indentation.
      if (this.commentLine[this.currentIndex])
      {
        l_currentLineNbr += this.alignLevel[this.currentIndex];
        for (int i = 1; i <= this.commentCounts[this.currentIndex]; i++) {
          appendText(this.lineSeparator);
        }

        this.docStyle = 4;

        // blankStrings holds blankCacheSize + 1 entries, so every width is capped at
        // blankCacheSize. Wider indents are cut to that many spaces.
        l_blankString = this.blankStrings[Math.min(this.blankCacheSize, this.baseIndents[this.currentIndex])];
        appendText(new StringBuilder(String.valueOf(l_blankString)).append(this.tokens[this.currentIndex]).toString());
      }
      else if (this.indentAfterToken[this.currentIndex])
      {
        // without the full version only the first 100 lines are written
        if ((this.formatEnabled) || (l_currentLineNbr <= 100) || (this.command.equalsIgnoreCase("UNLOCK_CODE_PLACEHOLDER"))) {
          // alignLevel is the number of line breaks before this token. At 0 the token stays on the
          // current line.
          for (int i = 1; i <= this.alignLevel[this.currentIndex]; i++) {
            l_nbrOfTokensPerLine = 0;
            l_currentLineNbr++;

            if (this.showLineNumbers) {
              NumberFormat l_nf = NumberFormat.getNumberInstance();
              // The number is padded to at least three digits, so 7 gives "007". Grouping is not
              // turned off, so in many locales 1234 gives "1,234".
              l_nf.setMinimumIntegerDigits(3);
              String l_paddedlineNbr = l_nf.format(l_currentLineNbr);

              if (l_currentLineNbr == 1) {
                this.docStyle = 4;
                appendText(new StringBuilder(String.valueOf(this.appendPrefix)).append(l_paddedlineNbr).append(" ").toString());
              }

              // From the second line on, the suffix closes the previous line before the prefix
              // opens the new one.
              if (l_currentLineNbr > 1) {
                this.docStyle = 4;
                appendText(new StringBuilder(String.valueOf(this.appendSuffix)).append(this.appendPrefix).append(l_paddedlineNbr).append(" ").toString());
              }
            }
            else {
              if (l_currentLineNbr == 1) {
                this.docStyle = 4;
                appendText(this.appendPrefix);
              }

              if (l_currentLineNbr > 1)
              {
                // The extra blank is written only for breaks beyond the first commentCounts ones.
                if ((i > this.commentCounts[this.currentIndex]) && (this.alignTokens)) {
                  this.docStyle = 14;
                  appendText(" ");
                }

                this.docStyle = 4;
                appendText(this.appendSuffix);
                appendText(this.appendPrefix);
              }

            }

            if (this.alignTokens)
              this.docStyle = 15;
            else {
              this.docStyle = 4;
            }
            appendText(l_initialIndentationString);

            String l_indentTString = "";

            if ((this.indentTabs) || (this.alignIndent))
            {
              // indentLevels and functionIndexes are indexed by output line number. They need more
              // entries than the highest line written.
              for (int l_indentCnt = 0; l_indentCnt < this.indentLevels[l_currentLineNbr]; l_indentCnt++) {
                // defaultAlign must not be zero here, or the modulus throws. With defaultAlign 4
                // and functionIndexes 9, the columns at counts 0, 4 and 8 get "|".
                if ((this.indentTabs) && (l_indentCnt % this.defaultAlign == 0) && (l_indentCnt < this.functionIndexes[l_currentLineNbr]))
                {
                  l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append("|").toString();
                } else if (this.alignIndent)
                {
                  // With defaultAlign 4 and an indent of 10, tabs are written at counts 3 and 7.
                  if ((l_indentCnt > 0) && ((l_indentCnt + 1) % this.defaultAlign == 0)) {
                    l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append("\t").toString();
                  }

                  if ((this.indentLevels[l_currentLineNbr] % this.defaultAlign > 0) && (this.indentLevels[l_currentLineNbr] - l_indentCnt + 1 < this.indentLevels[l_currentLineNbr] % this.defaultAlign))
                  {
                    l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append(" ").toString();
                  }

                }
                else
                {
                  l_indentTString = new StringBuilder(String.valueOf(l_indentTString)).append(" ").toString();
                }
              }

              this.docStyle = 4;
              appendText(l_indentTString);
            }
            else {
              // j is the indent beyond this token's base indent. When alignTokens is set, the base
              // and the excess are appended separately.
              int j = this.indentLevels[l_currentLineNbr] - this.baseIndents[this.currentIndex];
              if ((this.alignTokens) && (j > 0)) {
                this.docStyle = 4;
                appendText(this.blankStrings[Math.min(this.blankCacheSize, this.baseIndents[this.currentIndex])]);
                appendText(this.blankStrings[Math.min(this.blankCacheSize, j)]);
              } else {
                this.docStyle = 4;
                appendText(this.blankStrings[Math.min(this.blankCacheSize, this.indentLevels[l_currentLineNbr])]);
              }
            }
          }

          // With spacesAfter 10 and baseIndents 4, four blanks go out in style 4 and the remaining
          // six in style 13.
          int diff = this.spacesAfter[this.currentIndex] - this.baseIndents[this.currentIndex];

          if ((this.alignTokens) && (diff > 0)) {
            this.docStyle = 4;
            appendText(this.blankStrings[Math.min(this.blankCacheSize, this.baseIndents[this.currentIndex])]);
            this.docStyle = 13;
            appendText(this.blankStrings[Math.min(this.blankCacheSize, diff)]);
          } else {
            this.docStyle = 4;
            appendText(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex])]);
          }

          // Each token carries its own style in indentBytes.
          this.docStyle = this.indentBytes[this.currentIndex];
          if (this.limitTokens) {
            // Only the first three tokens of a line are written, with " ..." after the third. The
            // count restarts at each new line.
            if (++l_nbrOfTokensPerLine <= 3)
              appendText(this.tokens[this.currentIndex]);
            if (l_nbrOfTokensPerLine == 3)
              appendText(" ...");
          }
          else {
            appendText(this.tokens[this.currentIndex]);
          }

          formatTokenDebug();
        } else {
          // This replaces the whole warning report, so only the line-limit banner can be shown at
          // the end. Every skipped token rewrites the same text.
          this.currentToken2 = new StringBuilder(String.valueOf(this.lineSeparator)).append("/*******************************************/").append(this.lineSeparator).append("/* The free version only formats 100 lines */").append(this.lineSeparator).append("/*******************************************/").append(this.lineSeparator).toString();
        }
      }
    }

    this.docStyle = 4;
    appendText(this.footerText);
    // The report goes after the footer, and only when warnings are enabled.
    if (this.displayOfWarningMsg) {
      this.docStyle = 2;
      appendText(this.currentToken2);
    }
  }

  private void applyCommentRules() { if (this.commentFlags[this.currentIndex]) {
      if ((this.blockCommentStartToken[this.currentIndex]) && (this.keepSelectFlag))
        this.breakAfter = 1;
      if (((this.inBrackets) || (this.keepLineComments) || ((this.aliasFlags2[this.currentIndex]) && (this.commentCounts[this.currentIndex] == 0) && (this.currentIndex > 1))) && (!this.removeComments))
      {
        if (this.catchFlags[this.currentIndex]) {
          this.inLineComment = true;

          this.tokens[this.currentIndex] = new StringBuilder("/*").append(this.tokens[this.currentIndex]).toString();

          String reasons = this.currentToken;
          // The line is reported as lineNumber + 1.
          this.currentToken = new StringBuilder(String.valueOf(reasons)).append(this.lineSeparator).append(" Line ").append(this.lineNumber + 1).append(": Added /* ... */ around the line comments").toString();
        }

        if ((this.blockCommentEndFlag[this.currentIndex]) && (this.inLineComment)) {
          this.tokens[this.currentIndex] = new StringBuilder(String.valueOf(this.tokens[this.currentIndex])).append("*/").toString();
          this.inLineComment = false;
        }
      }

      // A block comment that starts a new line gets a "-- " prefix.
      if ((this.lineCommentDash) && (this.blockCommentToken[this.currentIndex]) && (this.commentCounts[this.currentIndex] > 0)) {
        this.tokens[this.currentIndex] = new StringBuilder("-- ").append(this.tokens[this.currentIndex]).toString();
      }

      if ((this.catchFlags[this.currentIndex]) && (this.breakAfter > 0) && (this.commentCounts[this.currentIndex] == 0)) {
        this.breakAfter = 0;
      }

      // This runs after the clear above, so linebreakBeforeLineComment always wins over it.
      if ((this.catchFlags[this.currentIndex]) && (this.linebreakBeforeLineComment)) {
        this.breakAfter = 1;
      }
    }
  }

  /**
   * This merges a span of tokens into one. The opening token, flagged in finallyFlags, starts the
   * text without spacing. Each later token is appended with its own blanks and line breaks, and
   * its slot is passed to clearTokens. The caller must pass the same builder and the opening index
   * for the whole span.
   */
  private void appendLiteral(StringBuilder literal_sb, int indexForLiteral) {
    if (this.inLiteral[this.currentIndex]) {
      if (!this.finallyFlags[this.currentIndex])
      {
        // Widths over blankCacheSize are written in chunks. With a cache of 400, a width of 950
        // gives 400 + 400 + 150.
        for (int x = 0; x < this.spacesAfter[this.currentIndex]; x += this.blankCacheSize) {
          literal_sb.append(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex] - x)]);
        }

        for (int x = 1; x <= this.commentCounts[this.currentIndex]; x++) {
          literal_sb.append(this.lineSeparator);
        }

        literal_sb.append(this.tokens[this.currentIndex]);

        // The merged text is stored back only when this slot's continue flag is set.
        if (this.literalContinueFlags[this.currentIndex]) {
          this.tokens[indexForLiteral] = literal_sb.toString();
        }

        clearTokens(this.currentIndex, 1);

        this.finallyFlags[this.currentIndex] = false;
        this.inLiteral[this.currentIndex] = false;
        this.literalContinueFlags[this.currentIndex] = false;
      } else {
        this.literalContinueFlags[this.currentIndex] = true;
        literal_sb.append(this.tokens[this.currentIndex]);
      }
    }
  }

  /**
   * This follows the same merge rules as appendLiteral, using the block flags.
   */
  private void appendBlock(StringBuilder block_sb, int indexForBlock) {
    if (this.blockFlags[this.currentIndex]) {
      if (!this.blockEndFlags[this.currentIndex])
      {
        for (int x = 0; x < this.spacesAfter[this.currentIndex]; x += this.blankCacheSize) {
          block_sb.append(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex] - x)]);
        }

        for (int x = 1; x <= this.commentCounts[this.currentIndex]; x++) {
          block_sb.append(this.lineSeparator);
        }
        block_sb.append(this.tokens[this.currentIndex]);
        if (this.blockContinueFlags[this.currentIndex]) {
          this.tokens[indexForBlock] = block_sb.toString();
        }
        clearTokens(this.currentIndex, 1);
        this.blockEndFlags[this.currentIndex] = false;
        this.blockFlags[this.currentIndex] = false;
        this.blockContinueFlags[this.currentIndex] = false;
      } else {
        this.blockContinueFlags[this.currentIndex] = true;
        block_sb.append(this.tokens[this.currentIndex]);
      }
    }
  }

  /**
   * This follows the same merge rules as appendLiteral, using caseFlags as the span marker and
   * dotFlag as the opener.
   */
  private void appendDoubleQuote(StringBuilder doubleQuote_sb, int indexForDoubleQuote) {
    if (this.caseFlags[this.currentIndex]) {
      if (!this.dotFlag[this.currentIndex])
      {
        for (int x = 0; x < this.spacesAfter[this.currentIndex]; x += this.blankCacheSize) {
          doubleQuote_sb.append(this.blankStrings[Math.min(this.blankCacheSize, this.spacesAfter[this.currentIndex] - x)]);
        }

        for (int x = 1; x <= this.commentCounts[this.currentIndex]; x++) {
          doubleQuote_sb.append(this.lineSeparator);
        }

        doubleQuote_sb.append(this.tokens[this.currentIndex]);

        if (this.doubleQuoteEnd[this.currentIndex]) {
          this.tokens[indexForDoubleQuote] = doubleQuote_sb.toString();
        }

        clearTokens(this.currentIndex, 1);

        this.dotFlag[this.currentIndex] = false;
        this.caseFlags[this.currentIndex] = false;
        this.doubleQuoteEnd[this.currentIndex] = false;
      } else {
        this.doubleQuoteEnd[this.currentIndex] = true;
        doubleQuote_sb.append(this.tokens[this.currentIndex]);
      }
    }
  }

  /**
   * These rules apply only to tokens that already follow a line break.
   */
  private void applyBreakRules() { if (this.commentCounts[this.currentIndex] > 0) {
      if (this.catchFlags[this.currentIndex]) {
        this.breakAfter = 1;
      }

      if (this.blockCommentToken[this.currentIndex]) {
        this.breakAfter = 1;
      }

      // bracketIndex maps a token to its bracket, and brAfterClose is indexed per bracket.
      if ((this.finallyFlags[this.currentIndex]) && (this.brAfterClose[this.bracketIndex[this.currentIndex]])) {
        this.breakAfter = 1;
      }

      // The dialect break is forced only for these four database types, and only when
      // dialectSkipFlags is not set. databaseType must not be null.
      if ((this.dialectSkipFlags[this.currentIndex]) || (
        (!this.databaseType.equalsIgnoreCase("Sybase")) && 
        (!this.databaseType.equalsIgnoreCase("MYSQL")) && 
        (!this.databaseType.equalsIgnoreCase("PostgreSQL")) && 
        (!this.databaseType.equalsIgnoreCase("Netezza SQL")))) return;
      this.breakAfter = 1;
    }
  }

  int[] bracketIndex;
  String databaseType;
  boolean displayOfWarningMsg;
  boolean replaceHostVariable;
  boolean removeBrackets;
  boolean escapeQuotes;
  boolean linebreakBeforeLineComment;
  boolean hasBrackets;
  boolean lineCommentDash;
  boolean keepSelectFlag;


  boolean[] isLinebreakToken;
  short defaultAlign;

  int lineNumber;
  boolean inLineComment;
  boolean inBrackets;
  boolean alignTokens;
  boolean limitTokens;
  boolean[] blockCommentStartToken;
  boolean[] blockCommentToken;
  boolean[] caseFlags;
  boolean[] doubleQuoteEnd;
  boolean[] literalContinueFlags;
  boolean[] brAfterClose;
}
