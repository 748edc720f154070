/*
 * Declares token-pairing lookups: the matching pattern, its transitive closure, and support and
 * left-side checks.
 */
package com.norrolix.common.gui.text.highlight.match;

public interface IMatchingPairs {
	public String getMatchingPattern(String token);
	public String getMatchingPatternClosure(String token);
	public boolean isSupportedToken(String token);
	public boolean isLeftToken(String token);
}
