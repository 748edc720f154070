/*
 * Colours a whole single-quoted string partition with its own text attribute; having no rules, the
 * scanner returns this one default token for every character.
 */
package com.norrolix.common.gui.text.highlight.rule;

import com.norrolix.common.gui.text.highlight.TextViewerConfiguration;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class SingleQuoteStringScanner extends RuleBasedScanner {
	public SingleQuoteStringScanner(TextViewerConfiguration textViewerConfiguration) {
		IToken commentToken = new Token(textViewerConfiguration.SINGLE_QUOTE_STRING_TEXT_ATTRIBUTE);
		
		setDefaultReturnToken(commentToken);
	}
}
