package com.norrolix.common.gui.text.highlight.rule;

import org.eclipse.jface.text.rules.ICharacterScanner;
import org.eclipse.jface.text.rules.IToken;
import org.eclipse.jface.text.rules.MultiLineRule;

/**
 * A MultiLineRule whose start sequence may nest: "/* a /* b *&#47; c *&#47;" is one comment, ended
 * by the end sequence that closes the outermost start.
 */
public class NestedMultiLineRule extends MultiLineRule {

	public NestedMultiLineRule(String startSequence, String endSequence, IToken token, char escapeCharacter,
			boolean breaksOnEOF) {
		super(startSequence, endSequence, token, escapeCharacter, breaksOnEOF);
	}

	@Override
	protected boolean endSequenceDetected(ICharacterScanner scanner) {
		// Called after the start sequence has been read, so the comment being scanned already
		// counts as one level.
		int depth = 1;
		int read = 0;
		int c;
		while ((c = scanner.read()) != ICharacterScanner.EOF) {
			read++;
			// The escaped character is read and counted too, so it can neither start nor end a
			// level.
			if (fEscapeCharacter != 0 && c == fEscapeCharacter) {
				scanner.read();
				read++;
			} else if (c == fStartSequence[0] && sequenceDetected(scanner, fStartSequence, false)) {
				// sequenceDetected has consumed the rest of the sequence, so it is counted for the
				// unread below.
				read += fStartSequence.length - 1;
				depth++;
			} else if (c == fEndSequence[0] && sequenceDetected(scanner, fEndSequence, fBreaksOnEOF)) {
				read += fEndSequence.length - 1;
				if (--depth == 0) {
					return true;
				}
			}
		}
		// With breaksOnEOF set, an unterminated comment runs to the end of the document.
		if (fBreaksOnEOF) {
			return true;
		}
		// EOF was read too: unread it and everything after the start sequence
		for (; read >= 0; read--) {
			scanner.unread();
		}
		return false;
	}
}
