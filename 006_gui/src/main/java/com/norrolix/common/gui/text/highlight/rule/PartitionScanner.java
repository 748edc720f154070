/*
 * Splits a document into single-quote string, double-quote string, block-comment and "--"
 * line-comment partitions, each tagged with a content-type name; other text stays in the default
 * partition. getScannedPartitionString reads back the text from the current partition's start to
 * the scanner's position.
 */
package com.norrolix.common.gui.text.highlight.rule;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.text.rules.EndOfLineRule;
import org.eclipse.jface.text.rules.IPredicateRule;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;
import org.eclipse.jface.text.rules.RuleBasedPartitionScanner;
import org.eclipse.jface.text.rules.Token;

public class PartitionScanner extends RuleBasedPartitionScanner {
	public PartitionScanner() {
		IToken singleLineComment = new Token("single_line_comment");
		IToken multiLineComment = new Token("multi_line_comment");
		IToken singleQuoteString = new Token("single_quote_string");
		IToken doubleQuoteString = new Token("double_quote_string");
		
		List<IPredicateRule> predicateRules = new ArrayList<IPredicateRule>();
		// (char)0 gives no escape character, and true lets a string or comment left open at the
		// end of input run to the end.
		predicateRules.add(new MultiLineRule("'", "'", singleQuoteString, (char)0, true));
		predicateRules.add(new MultiLineRule("\"", "\"", doubleQuoteString, (char)0, true));
		predicateRules.add(new NestedMultiLineRule("/*", "*/", multiLineComment, (char)0, true));
		predicateRules.add(new EndOfLineRule("--", singleLineComment));
		
		setPredicateRules(predicateRules.toArray(
				new IPredicateRule[predicateRules.size()]));
	}
	
	public String getScannedPartitionString() {
		try {
		    // Any failure here, such as a range outside the document, yields an empty string.
		    String scanned = fDocument.get(fPartitionOffset, fOffset - fPartitionOffset);
		    
		    return scanned;
		} catch (Exception e) {	}
		
		return "";
	}
}
