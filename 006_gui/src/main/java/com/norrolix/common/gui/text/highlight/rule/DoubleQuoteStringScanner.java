/*
 * Colours a whole double-quoted string partition with the default text attribute; with no rules
 * set, every character comes back as this one default token.
 */
package com.norrolix.common.gui.text.highlight.rule;

import com.norrolix.common.gui.text.highlight.TextViewerConfiguration;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class DoubleQuoteStringScanner extends RuleBasedScanner {
	public DoubleQuoteStringScanner(TextViewerConfiguration textViewerConfiguration) {
		IToken commentToken = new Token(textViewerConfiguration.DEFAULT_TEXT_ATTRIBUTE);
		
		setDefaultReturnToken(commentToken);
	}
}
