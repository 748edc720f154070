package com.norrolix.common.sql.format.sqlinform.v5_1_71;

import java.util.regex.Pattern;

/**
 * Formatter state is held in parallel arrays indexed by token position. The private methods here
 * act on tokens[currentIndex] and the flags at that same index.
 */
public class SQLForm {
	Pattern pattern;
	public String formattedSql;
	boolean changed;
	int initialCapacity=200;
	short[] tokenKinds;
	String currentToken;
	StringBuilder outputBuffer;
	StringBuilder commentBuffer;
	boolean inComment;
	String[] tokens;
	boolean[] doubleQuoteEnd;
	boolean[] aliasFlags;
	boolean[] caseFlags;
	boolean[] commentFlags2;
	boolean[] groupFlags;
	boolean[] inLiteral;
	boolean[] isComment;
	boolean[] blockCommentToken;
	boolean[] dialectSkipFlags;
	boolean[] aliasFlags2;
	boolean[] isInJoin;
	boolean[] andFlags;
	boolean[] isStructureKeyword;
	boolean[] isJoinKeyword;
	boolean[] dropFlags;
	boolean[] isInformixKeyword;
	boolean[] flagAM;
	boolean[] catchFlags;
	boolean[] isAlias;
	boolean[] flagBc;
	int[] bracketIndex;
	boolean[] flagBq;
	boolean[] isFunctionCall;
	byte[] indentBytes;
	int[] spacesAfter;
	short[] commentCounts;
	short[] alignLevel;
	short[] brLevel;
	boolean[] brBeforeOpen;
	boolean[] brAfterClose;
	String[] brPrecedingT;
	int lineNumber;
	String blockType;
	int currentIndex;
	String dataTypeKeywords = "@%rowtype@%type@bigint@binary@bit@boolean@byteint@char@character@constant@date@datetime@dec@decimal@float@int@integer@money@number@numeric@nvarchar@real"
		+ "@simple_integer@smallint@text@time@timestamp@tinyint@varchar@varchar2@varray@";
	String lineSeparator = System.getProperty("line.separator"); //$NON-NLS-1$
	int baseColumn;
	short commaCount;
	int hostVarCount;
	int columnNumber;
	String statementDelimiter = ";";
	boolean capitalizeNonKeywords;
	boolean lowerNonKeywords;
	boolean camelCaseNames;
	boolean upperKeywordsOnly;
	boolean alternateCase;
	boolean lowerKeywordsOnly;
	boolean upperAll;
	boolean lowerAll;
	boolean breakAfterComma;
	boolean breakAfterComma2;
	boolean breakAfterConcat2;
	boolean inBrackets;
	String dialect;
	int minDecodeCommas;
	String extraKeywords;
	String extraDataTypes;
	String databaseType;
	boolean indentEnabled;
	boolean newLineBeforeOn;
	boolean spaceAroundComparison;
	boolean spaceAroundArithmetic;
	boolean alignAliases;
	boolean alignmentComma;
	boolean alignmentComment;
	boolean alignmentConcat;
	boolean alignmentDeclaration;
	boolean alignmentAssociationOperator;
	boolean alignmentSPEqual;
	boolean alignmentSPAssignment;
	boolean escapeQuotes;
	boolean alignColumns;
	int alignColumnWidth;
	boolean replaceHostVariable;
	boolean commentHostVariable;

	/**
	 * This is the modulus for bracket kinds. Changing it changes how many distinct bracket levels
	 * are told apart before the cycle repeats.
	 */
	byte gC = 8;
	//-----------------------------------------------
	private void markOperatorSpacing(){				// only for set special positions and parameters
		//
		if ( this.spaceAroundComparison
				&& dialectSkipFlags[currentIndex]
				&& !this.isComment[currentIndex]
				&& !this.inBrackets
				&& !this.aliasFlags2[currentIndex]
															&&
							(( tokens[currentIndex].equalsIgnoreCase("=")
								||  tokens[currentIndex].equalsIgnoreCase(">")
								||  tokens[currentIndex].equalsIgnoreCase("<")
								||  tokens[currentIndex].equalsIgnoreCase("<=")
								||  tokens[currentIndex].equalsIgnoreCase(">=")
								||  tokens[currentIndex].equalsIgnoreCase(":=")
								||  tokens[currentIndex].equalsIgnoreCase("!=")
								||  tokens[currentIndex].equalsIgnoreCase("<>")
								||  tokens[currentIndex].equalsIgnoreCase("=*")
								||  tokens[currentIndex].equalsIgnoreCase("=:")
								||  tokens[currentIndex].equalsIgnoreCase("*=")
								||	tokens[currentIndex].equalsIgnoreCase("is null")
								||	tokens[currentIndex].equalsIgnoreCase("is not null")
								||	tokens[currentIndex].equalsIgnoreCase("like")
								||	tokens[currentIndex].equalsIgnoreCase("not like") )
							)	)
		{
			// Both comparison blocks use kind 1, right-aligned. This one covers tokens with
			// dialectSkipFlags outside brackets, and the next covers tokens without the flag.
			addAlignedToken( this.currentIndex,1,"R", "N" );
		}
		//------------------
		if (	this.alignmentSPEqual
				&& !this.isComment[currentIndex]
				&& !this.dialectSkipFlags[currentIndex]
				&&		( ( tokens[currentIndex].equalsIgnoreCase("=")
									||  tokens[currentIndex].equalsIgnoreCase(">")
									||  tokens[currentIndex].equalsIgnoreCase("<")
									||  tokens[currentIndex].equalsIgnoreCase("<=")
									||  tokens[currentIndex].equalsIgnoreCase(">=")
									||  tokens[currentIndex].equalsIgnoreCase("!=")
									||  tokens[currentIndex].equalsIgnoreCase("<>")
									||  tokens[currentIndex].equalsIgnoreCase("=*")
									||  tokens[currentIndex].equalsIgnoreCase("=:")
									||  tokens[currentIndex].equalsIgnoreCase("*=") )
						)


		)
		{
			addAlignedToken( this.currentIndex,1,"R", "N" );
		}
		//-----------------------
		if (	this.alignAliases
				&& this.dialectSkipFlags[currentIndex]
				&& !this.isComment[currentIndex]
				&& ( this.breakAfterComma2 || this.breakAfterComma )
				&& !this.aliasFlags2[currentIndex]
				&& !this.inBrackets
				&& (  tokens[currentIndex].equalsIgnoreCase("AS") && !this.brPrecedingT[ this.bracketIndex[currentIndex] ].equalsIgnoreCase("Cast")	// not inside "CAST(... AS datatype)"
				||		 isAlias[currentIndex] && !previousNonEmptyToken(currentIndex).equalsIgnoreCase("AS") )
		)
		{
			// This is reached for AS outside a CAST(...) bracket, or for an alias without AS
			// before it. An "AS x" pair is therefore aligned once, at the AS.
			if( alignColumns ) {
				// This only ever pads and never trims. For example, with width 40, baseColumn 12
				// and 20 spaces after, 8 more spaces are added to make 28. A negative or zero gap
				// leaves spacesAfter as it is.
				final int l_missingAlignSpaces = alignColumnWidth - baseColumn - spacesAfter[currentIndex];
				if( l_missingAlignSpaces > 0 ) {
					spacesAfter[currentIndex] += l_missingAlignSpaces;
				}
			}
			addAlignedToken( this.currentIndex,2,"L", "N" );
		}
		//--------------------
		if (	this.alignAliases &&
 				!this.isComment[currentIndex] &&
				( this.breakAfterComma2 || this.breakAfterComma ) &&
				!this.aliasFlags2[currentIndex] &&
				!this.inBrackets &&
				this.isAlias[currentIndex] )
		{
			// Every alias token gets kind 16 whatever its dialectSkipFlags, so an alias without AS
			// may also have received kind 2 above.
			addAlignedToken( this.currentIndex,16, "L", "Y" );
		}
		//------------------------------
		if ( this.alignmentDeclaration
				&& !this.isComment[currentIndex]
				&& (containsKeyword("@" + tokens[currentIndex] + "@", dataTypeKeywords)
						||(tokens[currentIndex].equalsIgnoreCase("Exception") && isSemicolon(nextTokenAfter(currentIndex))))
				&&
				( ( !this.dialectSkipFlags[currentIndex] && ( !this.databaseType.equalsIgnoreCase("Oracle") || ( !blockType.equalsIgnoreCase("in") &&
						!blockType.equalsIgnoreCase("out") && !blockType.equalsIgnoreCase("inout"))))

				|| (this.dialectSkipFlags[currentIndex] && !this.inBrackets && !this.aliasFlags2[currentIndex])))
		{
			// A declaration is a listed data type, or Exception followed by the statement
			// delimiter. For Oracle, tokens in in, out or inout blocks are excluded unless
			// dialectSkipFlags is set.
			addAlignedToken( this.currentIndex,3,"L", "N" );
		}
		//------------------
		if (	this.alignmentComment
				&& !blockCommentToken[currentIndex]
				&& this.alignLevel[currentIndex] == 0
				&& this.catchFlags[currentIndex]
				&& this.commentCounts[currentIndex] == 0
				&& this.catchFlags[currentIndex]
		)
		{
			addAlignedToken( this.currentIndex,4,"R", "Y" );
		}
		//------------------------------------------------------------------------- identify some actually operators and functions
		if ( this.spaceAroundArithmetic
				&& !this.isComment[this.currentIndex]
				&& ( !this.dialectSkipFlags[currentIndex] || (this.dialectSkipFlags[currentIndex] && !this.inBrackets && !this.aliasFlags2[currentIndex] ))
				&& ( tokens[currentIndex].equalsIgnoreCase("+")
								||  tokens[currentIndex].equalsIgnoreCase("-")
								||  tokens[currentIndex].equalsIgnoreCase("*")
								||  tokens[currentIndex].equalsIgnoreCase("**")
								||  tokens[currentIndex].equalsIgnoreCase("/")
								||  tokens[currentIndex].equalsIgnoreCase("in"))
		)
		{
			// "in" is spaced like the arithmetic operators.
			addAlignedToken( this.currentIndex,5,"R", "N" );
		}
		//---------------------------
		if (this.alignmentAssociationOperator							// identify associative operator "=>"
						&& !this.dialectSkipFlags[currentIndex]
						&& !this.isComment[currentIndex]
						&& brBeforeOpen[bracketIndex[currentIndex]]
						&& tokens[currentIndex].equalsIgnoreCase("=>") )
		{
			// "=>" is aligned only inside a bracket whose brBeforeOpen entry is set.
			addAlignedToken( this.currentIndex,6,"L", "N" );		// for Assoziationsloperator "=>"
		}
		//------------------
		if (this.alignmentSPAssignment							// identify assignment operators
						&& !this.isComment[currentIndex]
						&& !this.dialectSkipFlags[currentIndex]
						&& ( tokens[currentIndex].equalsIgnoreCase(":=")
										||  tokens[currentIndex].equalsIgnoreCase("=*")
										||  tokens[currentIndex].equalsIgnoreCase("=:")
										||  tokens[currentIndex].equalsIgnoreCase("*=") ) )
		{
			addAlignedToken( this.currentIndex,7,"R", "N" );		// for alignment align assignment Operators
		}
		//------------------
		if (this.alignmentDeclaration
				&& !this.isComment[currentIndex]
				&& this.brAfterClose[bracketIndex[currentIndex]]
				&& tokens[currentIndex].equalsIgnoreCase("PATH")
				&& this.dialectSkipFlags[currentIndex] && !this.inBrackets &&!this.aliasFlags2[currentIndex] )
		{
			addAlignedToken( this.currentIndex, 8, "L","N" );
		}
		//------------------
		if ( tokens[currentIndex].equalsIgnoreCase("||")		// Concatenation Operator
						&& !this.isComment[currentIndex]
						&& this.alignmentConcat
						&& breakAfterConcat2
		)
		{
			addAlignedToken( this.currentIndex,10,"R", "Y" );
		}
		//------------------
		if ( tokens[currentIndex].equalsIgnoreCase("ON")
				&& this.isInJoin[currentIndex]
				&& !this.isComment[currentIndex]
				&& !this.newLineBeforeOn

		)
		{
			addAlignedToken( this.currentIndex,11,"R", "Y" );
		}
		//---------------------------
		// commas inside an Oracle DECODE(...) are not aligned
		if ( tokens[currentIndex].equalsIgnoreCase(",")
				&& !( this.databaseType.equalsIgnoreCase("Oracle") && this.brPrecedingT[ this.bracketIndex[currentIndex] ].equalsIgnoreCase("decode") )
		   )
		{
			// Only the first four commas of a bracket get kinds 12 to 15. The second to fourth
			// also need minDecodeCommas above 1, and a fifth or later comma is never aligned here.
			if ( this.commaCount == 1
					&& !this.isComment[currentIndex]
					&& this.alignmentComma
					&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
					&& !this.inComment
			)
			{
				addAlignedToken( this.currentIndex,12,"R", "Y" );
			}
			//---------------------------
			if ( this.commaCount == 2
								&& !this.isComment[currentIndex]
								&& this.alignmentComma
								&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
								&& !this.inComment
								&& minDecodeCommas > 1
			)
			{
				addAlignedToken( this.currentIndex,13,"R", "Y" );
			}
			//---------------------------
			if ( this.commaCount == 3
								&& !this.isComment[currentIndex]
								&& this.alignmentComma
								&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
								&& !this.inComment
								&& minDecodeCommas > 1
			)
			{
				addAlignedToken( this.currentIndex,14,"R", "Y" );
			}
			//---------------------------
			if ( this.commaCount == 4
								&& !this.isComment[currentIndex]
								&& this.alignmentComma
								&& this.brBeforeOpen[ this.bracketIndex[currentIndex] ]
								&& !this.inComment
								&& minDecodeCommas > 1
			 )
			{
				addAlignedToken( this.currentIndex,15,"R", "Y" );
			}
		}
	}
	//-------------------------------------------------------------------
	private void applyCaseAndQuoteRules() {
        if ( this.caseFlags[ this.currentIndex ] && this.doubleQuoteEnd[ this.currentIndex ] )
        {
                 if ( this.dialect.equalsIgnoreCase("VB String(5)") )
                 {
                         // Each quote is doubled for VB strings, so "a" becomes ""a"". This runs
                         // only for tokens that have both caseFlags and doubleQuoteEnd set.
                         tokens[currentIndex] = tokens[currentIndex].replaceAll( "\"", "\"\"" );
                         // A note holding the current lineNumber is appended to currentToken, not
                         // to the token text. It is separated by the platform line separator.
                         currentToken += lineSeparator+" Line "+lineNumber+": Added double quotes for literals";
                 }
                 else if( !this.dialect.equalsIgnoreCase("SQL") )
                 {
                         // The Java literal is the replacement \\\" which Matcher reads as a
                         // literal backslash followed by a quote, so "x" becomes \"x\". The SQL
                         // dialect is left unchanged.
                         tokens[currentIndex] = tokens[currentIndex].replaceAll( "\"", "\\\\\\\"");
                         currentToken += lineSeparator+" Line "+lineNumber+": Added Escape-Sign for quotes" ;
                 }
        }                             // end if DoubleQuoteEnd

        // double up single quotes inside literals
        if ( this.escapeQuotes && this.inLiteral[currentIndex]
        )
        {
        	// This is a plain literal replace, not a regex, so O'Brien becomes O''Brien.
        	// columnNumber grows by one per literal token, however many quotes the token holds.
        	tokens[currentIndex] = tokens[currentIndex].replace("'", "''");
                columnNumber++;
        }
        if( this.replaceHostVariable &&
        		!commentFlags2[currentIndex] &&
                tokens[currentIndex].startsWith(":") ) {    // host variable, e.g. :varName
        	hostVarCount ++;
            if( this.commentHostVariable ) {
            	tokens[currentIndex] = "? /* " + tokens[currentIndex] + " */";
            }
            else {
            	tokens[currentIndex] = "?";
            }
        }
    	// The case options run in sequence, and each overwrites the one before. If upperAll and
    	// lowerAll are both set, the token ends up lower case.
    	if( !isComment[currentIndex] ) {
            if  ( upperAll )
            {
                    tokens[currentIndex] = tokens[currentIndex].toUpperCase();
            }
            if  ( lowerAll )
            {
                    tokens[currentIndex] = tokens[currentIndex].toLowerCase();
            }

            //-----------------------
            if( upperKeywordsOnly && ( andFlags[currentIndex]
            		|| flagAM[currentIndex]
            		|| containsKeyword( "@"+tokens[ currentIndex ]+"@", extraKeywords )
            		|| containsKeyword( "@"+tokens[ currentIndex ]+"@", extraDataTypes))
            ) {
            	tokens[currentIndex] = tokens[currentIndex].toUpperCase();
            }		//-----------------------
            if( lowerKeywordsOnly && ( andFlags[currentIndex]
            		|| flagAM[currentIndex]
                        || containsKeyword( "@"+tokens[ currentIndex ]+"@", extraKeywords )
                        || containsKeyword( "@"+tokens[ currentIndex ]+"@", extraDataTypes)
            )
            ) {
                tokens[currentIndex] = tokens[currentIndex].toLowerCase();
            }

            //--------------------
            // keywords upper case, everything else lower case
            if( alternateCase ) {
                if( andFlags[currentIndex]
                		|| flagAM[currentIndex]
                        || containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                        || containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
                ) {
                	tokens[currentIndex] = tokens[currentIndex].toUpperCase();
                } else {
                	tokens[currentIndex] = tokens[currentIndex].toLowerCase();
                }
            }

            //------------------------

            if( capitalizeNonKeywords
            		&& !andFlags[currentIndex]
            		&& !flagAM[currentIndex]
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
            ) {
            	tokens[currentIndex] = tokens[currentIndex].toUpperCase();
            }
            //-------------------
            if( lowerNonKeywords && !andFlags[currentIndex]
            		                 && !flagAM[currentIndex]
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
            ) {
                tokens[currentIndex] = tokens[currentIndex].toLowerCase();
            }
            //-------------------   camel case is applied last, so it wins over the other case options
            if( camelCaseNames && !andFlags[currentIndex]
            		                   && !flagAM[currentIndex]
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
                    && !containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
            ) {
                // split after each '.' or '_' and capitalize every part
                final String[] subTokens = tokens[currentIndex].split("(?<=[._])");
                // The split is a lookbehind, so each '.' or '_' stays at the end of its part. For
                // example, my_table.col_name splits into my_, table., col_ and name, and gives
                // My_Table.Col_Name. Empty parts are dropped.
                String output = "";
                for( String subToken : subTokens ) {
                    if( subToken.length() > 0 ) {
                        subToken = subToken.substring( 0, 1 ).toUpperCase() + subToken.substring( 1 ).toLowerCase();
                        output += subToken;
                    }
                }
                tokens[currentIndex] = output;
            }


    	}
        return;
	}
	//---------------------------------------------------------
	private void assignTokenType(){
		// default kind
		this.indentBytes[currentIndex] = 4;
		// The checks below overwrite each other, so the last match wins. inLiteral beats
		// blockCommentToken, which beats groupFlags, which beats flagBc. With indenting off, every
		// token keeps kind 4.
		if ( this.indentEnabled )
		{
			if (this.flagBc[currentIndex]) {
				this.indentBytes[currentIndex] = 9;
			}
			if (groupFlags[currentIndex]) {
				this.indentBytes[currentIndex] = 3;
			}
			if (blockCommentToken[currentIndex]) {
				this.indentBytes[currentIndex] = 5;
			}
			if (inLiteral[currentIndex]) {
				this.indentBytes[currentIndex] = 7;
			}
			//------------------------------------------------------------------------
			if (!isComment[currentIndex]) {
				// Keyword kinds apply only to non-comment tokens. Tokens with dialectSkipFlags get
				// the structural kinds further down instead of kinds 10 and 6 here.
				if (!dialectSkipFlags[currentIndex]) {
					if (flagBq[currentIndex]) {
						indentBytes[currentIndex] = 10;
					}
					if (dropFlags[currentIndex] || isInformixKeyword[currentIndex]) {
						indentBytes[currentIndex] = 6;
					}
				}
				//-----------------------------------------------------------------------
				if (dialectSkipFlags[currentIndex]) {
					if ( isFunctionCall[currentIndex]
							|| tokens[currentIndex].equalsIgnoreCase("Union")
							|| tokens[currentIndex].equalsIgnoreCase("union all")
							|| tokens[currentIndex].equalsIgnoreCase("Intersect")
							|| tokens[currentIndex].equalsIgnoreCase("alter table")
							|| tokens[currentIndex].equalsIgnoreCase("drop table")
							|| tokens[currentIndex].equalsIgnoreCase("drop")
							|| tokens[currentIndex].equalsIgnoreCase("truncate table")
							|| isJoinKeyword[currentIndex]) {
						indentBytes[currentIndex] = 6;
					} else if (isStructureKeyword[currentIndex]) {
						indentBytes[currentIndex] = 8;
					} else if (andFlags[currentIndex]) {
						indentBytes[currentIndex] = 2;
						//----Case Exception -------
						if ( aliasFlags[currentIndex]
								&& ( tokens[currentIndex].equalsIgnoreCase("case")
								|| ( tokens[currentIndex].equalsIgnoreCase("when"))
								|| ( tokens[currentIndex].equalsIgnoreCase("then"))
								|| ( tokens[currentIndex].equalsIgnoreCase("else"))
								|| ( tokens[currentIndex].equalsIgnoreCase("end"))
						) )
						{
							// CASE, WHEN, THEN, ELSE and END get kind 11 instead of the general
							// keyword kind 2, but only when aliasFlags is set.
							indentBytes[currentIndex] = 11;
						}
					} else if ( flagAM[currentIndex]
							|| containsKeyword( "@"+tokens[currentIndex]+"@", extraKeywords )
							|| containsKeyword( "@"+tokens[currentIndex]+"@", extraDataTypes)
							|| tokens[currentIndex].equalsIgnoreCase("create Procedure")
							|| tokens[currentIndex].equalsIgnoreCase("alter Procedure")
							|| tokens[currentIndex].equalsIgnoreCase("drop procedure")
					) {
						indentBytes[currentIndex] = 2;
					}
				}
				//------------------------------------------------------------------------
				// brackets cycle through gC kinds by bracket level
				if ( tokens[currentIndex].equalsIgnoreCase("(") )
				{
					// The bracket level wraps modulo gC, so with gC = 8 the kind is always 0..7.
					// For example, level 10 gives kind 2, the same value keywords get above.
					// Brackets are checked last, so this overrides any keyword kind.
					indentBytes[currentIndex] = (byte) ( brLevel[ bracketIndex[currentIndex] ] % gC );                      // for ( )
				}
				if ( tokens[currentIndex].equalsIgnoreCase(")") )
				{
				   indentBytes[currentIndex] = (byte) ( brLevel[ bracketIndex[currentIndex] ] % gC );                      // for ( )
				}
			}
		}
	}
	//--------------------------------------------------------------------------------------------------------===
	private void appendCurrentToken(){
       commentBuffer.append(tokens[currentIndex]);
	}

	//--------------------------------------------------------------------------------------------------------===
	private Boolean isSemicolon(String token){
		// This compares with the configured statementDelimiter, ignoring case, rather than a fixed
		// ";". The token must not be null.
		if ( token.equalsIgnoreCase(this.statementDelimiter) )
		{
			return true;
		}
		return false;
	}

	//--------------------------------------------------------------

}
//---------------------------------------------------------------
