/*
 * Colours a whole "--" comment partition with the single-line comment attribute; with no rules
 * set, every character returns this one default token.
 */
package com.norrolix.common.gui.text.highlight.rule;

import com.norrolix.common.gui.text.highlight.TextViewerConfiguration;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class SingleLineCommentScanner extends RuleBasedScanner {
	public SingleLineCommentScanner(TextViewerConfiguration textViewerConfiguration) {
		IToken commentToken = new Token(textViewerConfiguration.SINGLE_LINE_COMMENT_TEXT_ATTRIBUTE);
		
		setDefaultReturnToken(commentToken);
	}
}
