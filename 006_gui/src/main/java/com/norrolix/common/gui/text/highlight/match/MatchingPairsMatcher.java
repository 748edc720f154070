package com.norrolix.common.gui.text.highlight.match;

import com.norrolix.common.gui.text.highlight.HighlightConstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextUtilities;
import org.eclipse.jface.text.source.ICharacterPairMatcher;

/**
 * Finds the partner of the token at the caret, a bracket or a block keyword such as BEGIN/END,
 * through an IMatchingPairs table; the editor's MatchingCharacterPainter marks the pair. Two words
 * that form one token ("end loop") are read as one, only tokens of the caret token's closure count
 * for nesting, and tokens inside strings and comments are skipped.
 */
public class MatchingPairsMatcher implements ICharacterPairMatcher {

	/**
	 * Identifiers may contain $ and # after the first character; each bracket is a token of its
	 * own; all other characters are ignored.
	 */
	private static final Pattern TOKEN = Pattern.compile("[A-Za-z_][A-Za-z0-9_$#]*|[()\\[\\]{}]");

	private final IMatchingPairs pairs;

	/**
	 * This records the direction of the last match for getAnchor: LEFT when the caret token opens
	 * and RIGHT when it closes.
	 */
	private int anchor = LEFT;

	public MatchingPairsMatcher(IMatchingPairs pairs) {
		this.pairs = pairs;
	}

	/**
	 * The region runs from the start of the opening token to the end of the closing one; null when
	 * the caret touches no supported token or its partner is missing.
	 */
	@Override
	public IRegion match(IDocument document, int offset) {
		// The whole document is tokenized again on every call.
		String text = document.get();
		List<Token> tokens = new ArrayList<Token>();
		Matcher m = TOKEN.matcher(text);
		while (m.find()) {
			// Tokens that start in a string or comment partition are dropped before merging, so
			// they neither nest nor join.
			if (!isCode(document, m.start())) {
				continue;
			}
			Token last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
			// Two tokens merge when only whitespace lies between them and the joined text, with
			// one space, is supported. Example: "end   loop" becomes "end loop", spanning from the
			// e to the p.
			if (last != null && text.substring(last.end, m.start()).trim().isEmpty()
					&& pairs.isSupportedToken(last.text + " " + m.group())) {
				last.text = last.text + " " + m.group();
				last.end = m.end();
			} else {
				tokens.add(new Token(m.group(), m.start(), m.end()));
			}
		}
		for (int i = 0; i < tokens.size(); i++) {
			Token token = tokens.get(i);
			// The caret may sit just before or just after a token. Only the first token it touches
			// counts: in "()" with the caret at 1, that is "(".
			if (token.start <= offset && offset <= token.end && pairs.isSupportedToken(token.text)) {
				return match(tokens, i, pairs.isLeftToken(token.text));
			}
		}
		return null;
	}

	private IRegion match(List<Token> tokens, int index, boolean left) {
		String closure = pairs.getMatchingPatternClosure(tokens.get(index).text);
		if (closure == null) {
			return null;
		}
		Set<String> family = new HashSet<String>();
		// The family is compared in lower case, so nesting ignores case. Tokens outside the family
		// are skipped.
		for (String t : closure.split("\\|")) {
			family.add(t.toLowerCase());
		}
		anchor = left ? LEFT : RIGHT;
		int depth = 1;
		for (int i = left ? index + 1 : index - 1; i >= 0 && i < tokens.size(); i += left ? 1 : -1) {
			String t = tokens.get(i).text;
			if (!family.contains(t.toLowerCase())) {
				continue;
			}
			// A token in the same direction deepens, and one in the other direction closes a
			// level. Example: scanning right from the first "(" of "(())", the depth goes 2, 1, 0.
			depth += pairs.isLeftToken(t) == left ? 1 : -1;
			if (depth == 0) {
				Token from = tokens.get(left ? index : i);
				Token to = tokens.get(left ? i : index);
				// The region always runs from the opening token to the closing one, whichever way
				// the scan went.
				return new Region(from.start, to.end - from.start);
			}
		}
		return null;
	}

	private boolean isCode(IDocument document, int offset) {
		try {
			return IDocument.DEFAULT_CONTENT_TYPE.equals(
					TextUtilities.getContentType(document, HighlightConstant.DOCUMENT_PARTITIONING, offset, false));
		} catch (BadLocationException e) {
			// If the offset cannot be placed, the token is kept as code.
			return true;
		}
	}

	@Override
	public int getAnchor() {
		return anchor;
	}

	@Override
	public void clear() {
	}

	@Override
	public void dispose() {
	}

	private static class Token {
		String text;
		int start;
		int end;

		Token(String text, int start, int end) {
			this.text = text;
			this.start = start;
			this.end = end;
		}
	}
}
