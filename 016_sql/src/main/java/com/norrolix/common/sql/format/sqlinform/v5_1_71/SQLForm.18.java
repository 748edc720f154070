package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.text.NumberFormat;

public class SQLForm  {
  short indentSize=16;

 /**
  * Per-token arrays are indexed by token number. bracketPositions, blockIndent, intMarks,
  * tokenStarts and tokenKinds are indexed by the statement number taken from sqlIndex. brLevel,
  * brLevelIndent, blankLineFlags and the br arrays are indexed by the bracket number taken from
  * bracketIndex.
  */
 int[] bracketPositions;
 short blockIndent[];
 int[] intMarks;
 int[] tokenStarts;
 short[]tokenKinds;
 String command;
 String[] tokens;
 boolean[] endBlockFlags;
 boolean[] breakAfterFlags;
 boolean[] doubleQuoteEnd;
 boolean[] commentEnd;
 boolean[] indentAfterToken;
 boolean[] frozenZoneEnd;
 boolean[] completeSqlEnd;
 boolean[] aSqlEnd;
 boolean[] commaFlags;
 boolean[] aSqlStart;
 boolean[] commaAlignFlag;
 boolean[] fromEnd;
 boolean[] clauseStartFlag;
 boolean[] bracketStartFlag;
 boolean[] blockStartFlag;
 boolean[] aliasFlags;
 boolean[] commentFlags2;
 boolean[] inLiteral;
 boolean[] commentLine;
 boolean[] isComment;
 boolean[] dialectSkipFlags;
 boolean[] aliasFlags2;
 boolean[] bracketFlags2;
 boolean[] declareFlags;
 boolean[] isInJoin;
 boolean[] isInJoinOn;
 boolean[] inFrom;
 boolean[] inWhere;
 boolean[] isInGroupBy;
 boolean[] isInOrderBy;
 boolean[] isStructureKeyword;
 boolean[] isJoinKeyword;
 boolean[] createFlags;
 boolean[] isReservedKeyword;
 boolean[] startsPseudoBracket;
 boolean[] endsPseudoBracket;
 boolean[] callFlags;
 boolean[] dotFlag;
 boolean[] commentOrHintToken;
 boolean[] finallyFlags;
 boolean[] onFlags;
 boolean[] sqlStartFlags;
 boolean[] selectListStart;
 boolean[] isAlias;
 boolean[] isColumn;
 boolean[] endsStatement;
 boolean[] betweenFlags;
 boolean[] fromStart;
 boolean[] existsFlags;
 boolean[] anyFlags;
 boolean[] allFlags;
 /**
  * Every value in bracketIndex and sqlIndex must be a valid index into the bracket-level and
  * statement-level arrays, or the dumps throw ArrayIndexOutOfBoundsException. Because sqlIndex is
  * a short array, statement numbers cannot exceed 32767.
  */
 int[] bracketIndex;
 short[] sqlIndex;
 boolean[] alignFlags2;
 boolean[] clauseEndFlag;
 boolean isFunctionCall[];
 String tokenTexts[];
 short tokenIndent[];
 int spacesAfter[];
 short[] commentCounts;
 short[] alignLevel;
 short brLevel[];
 short brLevelIndent[];
 short brPrimaryIndent[];
 boolean brPrimaryIndentSetToCursor[];
 short brPrimaryIndentFromLastToken[];
 boolean[] blankLineFlags;
 boolean brSurroundsSQL[];
 boolean brSurroundsCondition[];
 boolean brSurroundsParms[];
 boolean brAddedBreak[];
 boolean brAfterSQLMasterKeyword[];
 boolean brAfterInsertValuesKeyword[];
 boolean brBeforeOpen[];
 boolean brAfterClose[];
 boolean brAfterComma[];
 int brPrecedingTIndex[];
 String brPrecedingT[];
 String brSQLMasterKeyword[];
 /**
  * This must be a valid token index before formatTokenDebug runs, since every branch reads
  * per-token arrays at it.
  */
 int currentIndex; //index i of currently analyzed token
 /**
  * The separator comes from the platform, so the dump uses "\r\n" on Windows and "\n" on most
  * other systems.
  */
 String lineSeparator = System.getProperty("line.separator");

	/**
	 * Appends debugging information on the current token, selected by the value of command.<br>
	 * A command of the form "currentTCnt" + four digits + "#" dumps the state of that token;
	 * the number 9999 dumps every token.
	 */
	private void formatTokenDebug() {
		// Commands are compared ignoring case, and at most one branch writes per call. Most value
		// commands skip "(" and ")" tokens: such a token falls through every remaining branch and
		// nothing is written. brBelongsToT is the opposite and writes only for bracket tokens.
		if (command.equalsIgnoreCase("Only for Administrator")) {
			// nothing is written for this command
		} else if (command.equalsIgnoreCase("tLvlIndent")) {
			// Two minimum digits print 5 as "05"; values above 99 print in full.
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (2);
			appendText(numberFormat.format (tokenIndent[currentIndex]));
        } else if (command.equalsIgnoreCase("SQLLength")
        		&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			// A minimum of four integer digits pads small values, so 7 prints as "0007". The
			// number instance follows the default locale, so values of 1000 or more may gain a
			// grouping separator, for example "1,234".
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (bracketPositions[sqlIndex[currentIndex]]));
        } else if (command.equalsIgnoreCase("tBelongsToSQL")
        		&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (sqlIndex[currentIndex]));
        } else if (command.equalsIgnoreCase("tBelongsToBr")
        		&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (bracketIndex[currentIndex]));
        } else if (command.equalsIgnoreCase("tBelongsToSQL/Br")) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			// Both numbers are padded to four digits, for example "0003/0012". This command writes
			// for every token, brackets included.
			appendText(numberFormat.format (sqlIndex[currentIndex])+"/"+numberFormat.format (bracketIndex[currentIndex]));
        } else if (command.equalsIgnoreCase("SQLLvl/BrLvl")) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (blockIndent[sqlIndex[currentIndex]])+"/"+numberFormat.format (brLevel[bracketIndex[currentIndex]]));
    	} else if (command.equalsIgnoreCase("SQLMasterKeywordPrimaryIndent")
    			&& isFunctionCall[currentIndex]) {
			// This writes for any token whose isFunctionCall flag is set, bracket tokens included;
			// all other tokens write nothing for this command.
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (sqlIndex[currentIndex])+"/"+numberFormat.format (tokenKinds[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("SQLLvl")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (blockIndent[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("SQLEndsAt")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (tokenStarts[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("SQLPrimaryIndent")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (tokenKinds[sqlIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("brLvl")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (brLevel[bracketIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("brBelongsToT")
    			&& (tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (brPrecedingTIndex[bracketIndex[currentIndex]]));
     	} else if (command.equalsIgnoreCase("currentTCnt")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format (currentIndex));
     	} else if (command.equalsIgnoreCase("tNbrOfPrecedingLinebreakInputSQL")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format(commentCounts[currentIndex]));
     	} else if (command.equalsIgnoreCase("tNbrOfPrecedingLinebreakOutputSQL")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(numberFormat.format(alignLevel[currentIndex]));
     	} else if (command.equalsIgnoreCase("brSQLMasterKeyword")
    			&& !(tokens[currentIndex].equals("(")||tokens[currentIndex].equals(")"))) {
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (4);
			appendText(brSQLMasterKeyword[bracketIndex[currentIndex]]);
		} else if (command.equalsIgnoreCase("brLvlIndent")) {
			// Like tLvlIndent, this command writes for bracket tokens as well.
			NumberFormat numberFormat=NumberFormat.getNumberInstance();numberFormat.setMinimumIntegerDigits (2);
			appendText(numberFormat.format (brLevelIndent[bracketIndex[currentIndex]]));
        } else if (command.toLowerCase().startsWith("currenttcnt")
        		&& command.endsWith("#")) {
        	// The prefix "currentTCnt" is 11 characters long, so characters 11 to 14 hold the
        	// token number. For example, "currentTCnt0042#" selects token 42, and anything between
        	// these digits and the closing "#" is ignored. The prefix test ignores case, but the
        	// "#" must be literal. A command shorter than 15 characters throws
        	// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException; neither
        	// is caught here.
        	int debugCnt=Integer.parseInt(command.substring(11,15));
        	// The value 9999 means every token, so a token whose index is 9999 cannot be dumped on
        	// its own.
        	if (currentIndex==debugCnt || debugCnt==9999 ) {
            	// Starting with a separator puts the dump on its own line after whatever text came
            	// before it.
            	String debugText = lineSeparator;
            	debugText += "t["+"currentTCnt] = "+tokens[currentIndex]+lineSeparator;
                // Each flag line is "+" when the flag is set and "-" when it is not, followed by a
                // fixed literal label. Renaming a field therefore does not change the output.
                debugText += (sqlStartFlags[currentIndex]?"+":"-")+"tIsStartOfaSQL"+lineSeparator;
                debugText += (startsPseudoBracket[currentIndex]?"+":"-")+"tIsStartPseudoBracket"+lineSeparator;
             	debugText += (endsPseudoBracket[currentIndex]?"+":"-")+"tIsEndPseudoBracket"+lineSeparator;
            	debugText += (dialectSkipFlags[currentIndex]?"+":"-")+"tIsInaSQL["+"currentTCnt]"+lineSeparator;
            	debugText += (aSqlEnd[currentIndex]?"+":"-")+"tIsEndOfaSQL["+"currentTCnt]"+lineSeparator;
            	debugText += (completeSqlEnd[currentIndex]?"+":"-")+"tIsEndOfCompleteSQL["+"currentTCnt]"+lineSeparator;
            	debugText += (aliasFlags2[currentIndex]?"+":"-")+"tIsInSmallSQL["+"currentTCnt]"+lineSeparator;
    			debugText += (isStructureKeyword[currentIndex]?"+":"-")+"tIsStructureKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (isJoinKeyword[currentIndex]?"+":"-")+"tIsJoinKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (createFlags[currentIndex]?"+":"-")+"tIsSQLServerSPKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (isFunctionCall[currentIndex]?"+":"-")+"tIsSQLMasterKeyword["+"currentTCnt]"+lineSeparator;
            	debugText += (isReservedKeyword[currentIndex]?"+":"-")+"tIsReservedKeyword["+"currentTCnt]"+lineSeparator;
    			debugText += (clauseEndFlag[currentIndex]?"+":"-")+"tIsKeywordAndHasNextTokenOnSameLine["+"currentTCnt]"+lineSeparator;
                debugText += (endsStatement[currentIndex]?"+":"-")+"tIsStartJOIN["+"currentTCnt]"+lineSeparator;
                debugText += (isInJoin[currentIndex]?"+":"-")+"tIsInJOIN["+"currentTCnt]"+lineSeparator;
                debugText += (aSqlStart[currentIndex]?"+":"-")+"tIsEndJOIN["+"currentTCnt]"+lineSeparator;
    			debugText += (betweenFlags[currentIndex]?"+":"-")+"tIsStartJOIN_ON["+"currentTCnt]"+lineSeparator;
                debugText += (isInJoinOn[currentIndex]?"+":"-")+"tIsInJOIN_ON["+"currentTCnt]"+lineSeparator;
    			debugText += (commaAlignFlag[currentIndex]?"+":"-")+"tIsEndJOIN_ON["+"currentTCnt]"+lineSeparator;
             	debugText += (selectListStart[currentIndex]?"+":"-")+"tIsStartSELECTList["+"currentTCnt]"+lineSeparator;
            	debugText += (declareFlags[currentIndex]?"+":"-")+"tIsInSELECTList["+"currentTCnt]"+lineSeparator;
             	debugText += (commaFlags[currentIndex]?"+":"-")+"tIsEndSELECTList["+"currentTCnt]"+lineSeparator;
             	debugText += (endBlockFlags[currentIndex]?"+":"-")+"tIsEndBlock["+"currentTCnt]"+lineSeparator;
             	debugText += (dotFlag[currentIndex]?"+":"-")+"tIsStartDoubleQuotes["+"currentTCnt]"+lineSeparator;
            	debugText += (doubleQuoteEnd[currentIndex]?"+":"-")+"tIsEndDoubleQuotes["+"currentTCnt]"+lineSeparator;
            	debugText += (callFlags[currentIndex]?"+":"-")+"tIsStartCase["+"currentTCnt]"+lineSeparator;
            	debugText += (aliasFlags[currentIndex]?"+":"-")+"tIsInCase["+"currentTCnt]"+lineSeparator;
                debugText += (breakAfterFlags[currentIndex]?"+":"-")+"tIsEndCase["+"currentTCnt]"+lineSeparator;
                debugText += (isComment[currentIndex]?"+":"-")+"tIsInNonFormatZone["+"currentTCnt]"+lineSeparator;
            	debugText += (finallyFlags[currentIndex]?"+":"-")+"tIsStartLiteral["+"currentTCnt]"+lineSeparator;
            	debugText += (inLiteral[currentIndex]?"+":"-")+"tIsInLiteral["+"currentTCnt]"+lineSeparator;
            	debugText += (indentAfterToken[currentIndex]?"+":"-")+"tIsEndLiteral["+"currentTCnt]"+lineSeparator;
    			debugText += (onFlags[currentIndex]?"+":"-")+"tIsStartFrozenZone["+"currentTCnt]"+lineSeparator;
            	debugText += (commentLine[currentIndex]?"+":"-")+"tIsInFrozenZone["+"currentTCnt]"+lineSeparator;
             	debugText += (frozenZoneEnd[currentIndex]?"+":"-")+"tIsEndFrozenZone["+"currentTCnt]"+lineSeparator;
    			debugText += (commentOrHintToken[currentIndex]?"+":"-")+"tIsStartComment["+"currentTCnt]"+lineSeparator;
    			debugText += (commentFlags2[currentIndex]?"+":"-")+"tIsInComment["+"currentTCnt]"+lineSeparator;
    			debugText += (commentEnd[currentIndex]?"+":"-")+"tIsEndComment["+"currentTCnt]"+lineSeparator;
    			debugText += (fromStart[currentIndex]?"+":"-")+"tIsStartFROM["+"currentTCnt]"+lineSeparator;
             	debugText += (inFrom[currentIndex]?"+":"-")+"tIsInFROM["+"currentTCnt]"+lineSeparator;
             	debugText += (fromEnd[currentIndex]?"+":"-")+"tIsEndFROM["+"currentTCnt]"+lineSeparator;
             	debugText += (existsFlags[currentIndex]?"+":"-")+"tIsStartWHERE["+"currentTCnt]"+lineSeparator;
            	debugText += (inWhere[currentIndex]?"+":"-")+"tIsInWHERE["+"currentTCnt]"+lineSeparator;
            	debugText += (clauseStartFlag[currentIndex]?"+":"-")+"tIsEndWHERE["+"currentTCnt]"+lineSeparator;
            	debugText += (anyFlags[currentIndex]?"+":"-")+"tIsStartGROUPBY["+"currentTCnt]"+lineSeparator;
            	debugText += (isInGroupBy[currentIndex]?"+":"-")+"tIsInGROUPBY["+"currentTCnt]"+lineSeparator;
             	debugText += (bracketStartFlag[currentIndex]?"+":"-")+"tIsEndGROUPBY["+"currentTCnt]"+lineSeparator;
            	debugText += (allFlags[currentIndex]?"+":"-")+"tIsStartORDERBY["+"currentTCnt]"+lineSeparator;
            	debugText += (isInOrderBy[currentIndex]?"+":"-")+"tIsInORDERBY["+"currentTCnt]"+lineSeparator;
             	debugText += (blockStartFlag[currentIndex]?"+":"-")+"tIsEndORDERBY["+"currentTCnt]"+lineSeparator;
    			debugText += (isColumn[currentIndex]?"+":"-")+"tIsColumn["+"currentTCnt]"+lineSeparator;
    			debugText += (isAlias[currentIndex]?"+":"-")+"tIsAlias["+"currentTCnt]"+lineSeparator;
    			debugText += (alignFlags2[currentIndex]?"+":"-")+"tCanGetLineBreakAfter["+"currentTCnt]"+lineSeparator;
    			// From here on, the flags are read through bracketIndex[currentIndex]. All tokens
    			// in the same bracket therefore show the same values.
    			debugText += (brAddedBreak[bracketIndex[currentIndex]]?"+":"-")
    					+"brSurroundsCase[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
    			debugText += (brSurroundsCondition[bracketIndex[currentIndex]]?"+":"-")
    					+"brSurroundsCondition[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
                debugText += (brSurroundsSQL[bracketIndex[currentIndex]]?"+":"-")
                		+"brSurroundsSQL[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
                debugText += (brSurroundsParms[bracketIndex[currentIndex]]?"+":"-")
                		+"brSurroundsParms[tBelongsToBr["+"currentTCnt]"+lineSeparator;
                debugText += (brAfterSQLMasterKeyword[bracketIndex[currentIndex]]?"+":"-")
                		+"brAfterSQLMasterKeyword[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
            	debugText += (brAfterInsertValuesKeyword[bracketIndex[currentIndex]]?"+":"-")+"brAfterInsertValuesKeyword[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brPrimaryIndentSetToCursor[bracketIndex[currentIndex]]?"+":"-")
						+"brPrimaryIndentSetToCursor[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brBeforeOpen[bracketIndex[currentIndex]]?"+":"-")
                		+"brWithCommaLineBreak[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (blankLineFlags[bracketIndex[currentIndex]]?"+":"-")
                		+"brIsPseudoBracket[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brAfterClose[bracketIndex[currentIndex]]?"+":"-")
                		+"brForXML[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
				debugText += (brAfterComma[bracketIndex[currentIndex]]?"+":"-")
                		+"brForPartition[tBelongsToBr["+"currentTCnt]]"+lineSeparator;
            	debugText += " "+"tBelongsToSQL["+"currentTCnt]= "+ sqlIndex[currentIndex]+lineSeparator;
             	debugText += " "+"tBelongsToSPKeyword[getLastNoBracketnoCommentPos("+"currentTCnt)]= "
             			           + tokenTexts[previousNonBracketPos(currentIndex)]+lineSeparator;
             	debugText += " "+"tLvlIndent["+"currentTCnt] = "+ tokenIndent[currentIndex]+lineSeparator;
            	debugText += " "+"tBelongsToSPKeyword["+"currentTCnt]= "+ tokenTexts[currentIndex]+lineSeparator;
            	debugText += " "+"SQLLvl[tBelongsToSQL["+"currentTCnt]]= "+blockIndent[sqlIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"SQLStartsAtT[tBelongsToSQL["+"currentTCnt]]= "+intMarks[sqlIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"SQLEndsAtT[tBelongsToSQL["+"currentTCnt]]= "+tokenStarts[sqlIndex[currentIndex]]+lineSeparator;
             	debugText += " "+"SQLMasterKeywordPrimaryIndent[tBelongsToSQL["+"currentTCnt]]= "+tokenKinds[sqlIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"tBelongsToBr= "+ bracketIndex[currentIndex]+lineSeparator;
            	debugText += " "+"brLvl[tBelongsToBr["+"currentTCnt]]= "+brLevel[bracketIndex[currentIndex]]+lineSeparator;
            	// A null keyword prints as "null" through string concatenation.
            	debugText += " "+"brSQLMasterKeyword[tBelongsToBr["+"currentTCnt]]= "+brSQLMasterKeyword[bracketIndex[currentIndex]]+lineSeparator;
             	debugText += " "+"brPrecedingT[tBelongsToBr["+"currentTCnt]]= "+brPrecedingT[bracketIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"brPrimaryIndent[tBelongsToBr["+"currentTCnt]]= "+brPrimaryIndent[bracketIndex[currentIndex]]+lineSeparator;
            	debugText += " "+"brPrimaryIndentFromLastToken[tBelongsToBr["+"currentTCnt]]= "+brPrimaryIndentFromLastToken[bracketIndex[currentIndex]]+lineSeparator;
    			debugText += " "+"tNbrOfPrecedingBlanks["+"currentTCnt]= "+spacesAfter[currentIndex]+lineSeparator;
    			debugText += " "+"tNbrOfPrecedingLinebreakInputSQL["+"currentTCnt]= "+commentCounts[currentIndex]+lineSeparator;
     			debugText += " "+"tNbrOfPrecedingLinebreakOutputSQL["+"currentTCnt]= "+alignLevel[currentIndex]+lineSeparator;
    			appendText(debugText);
            }
        }
	}

}
