package com.norrolix.common.gui.text.highlight.match;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Table-driven pairs: _pairs maps each token to the "a|b" alternation of the tokens that close (or
 * open) it, _leftSet holds the opening tokens and _closureMap maps a token to the alternation of
 * every token of its family, the ones that count for nesting.
 */
public abstract class AbstractMatchingPairs implements IMatchingPairs {

	/**
	 * A token needs an entry here to be supported at all.
	 */
	protected Map<String, String> _pairs = new HashMap<String, String>();

	protected Set<String> _leftSet = new HashSet<String>();

	/**
	 * The value's toString is used as the closure; a token without an entry has no closure, so it
	 * never matches.
	 */
	protected Map<String, Object> _closureMap = new HashMap<String, Object>();

	public String getMatchingPattern(String token) {
		return _pairs.get(token);
	}

	public String getMatchingPatternClosure(String token) {
		Object closure = _closureMap.get(token);
		return closure == null ? null : closure.toString();
	}

	public boolean isSupportedToken(String token) {
		return _pairs.containsKey(token);
	}

	/**
	 * A supported token that is not in this set counts as closing.
	 */
	public boolean isLeftToken(String token) {
		return _leftSet.contains(token);
	}
}
