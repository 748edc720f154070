/*
 * Colours a whole block-comment partition with the multi-line comment attribute; having no rules,
 * the scanner returns this one default token for every character.
 */
package com.norrolix.common.gui.text.highlight.rule;

import com.norrolix.common.gui.text.highlight.TextViewerConfiguration;

import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.RuleBasedScanner;
import org.eclipse.jface.text.rules.Token;

public class MultiLineCommentScanner extends RuleBasedScanner {
	public MultiLineCommentScanner(TextViewerConfiguration textViewerConfiguration) {
		IToken commentToken = new Token(textViewerConfiguration.MULTI_LINE_COMMENT_TEXT_ATTRIBUTE);
		
		setDefaultReturnToken(commentToken);
	}
}
