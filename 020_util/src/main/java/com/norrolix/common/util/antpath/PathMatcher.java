package com.norrolix.common.util.antpath;

import java.util.Comparator;
import java.util.Map;

/**
 * Strategy interface for String-based path matching.
 *
 * <p>The default implementation is
 * {@link AntPathMatcher AntPathMatcher},
 * supporting the Ant-style pattern syntax.
 *
 *
 */
public interface PathMatcher {

	/**
	 * Does the path represented by this string contain a pattern, or is
	 * it a normal path?
	 *
	 * @param path path
	 * @return <code>true</code> if the path represented by this string contain a pattern
	 */
	boolean isPattern(String path);

	/**
	 * Match the given <code>path</code> against the given <code>pattern</code>.
	 *
	 * (pattern) 是 (path) 的进一步描述
	 * @param pattern pattern to match
	 * @param path     the path string to test
	 * @return <code>true</code> if the supplied <code>path</code> matched,
	 *               <code>false</code> if it didn't
	 */
	boolean match(String pattern, String path);

	/**
	 * Match the given <code>path</code> against the corresponding part of the given
	 * <code>pattern</code>.
	 *
	 * (pattern) 是 (path) 的进一步描述
	 * @param pattern pattern to match
	 * @param path path string to test
	 * @return <code>true</code> if the supplied <code>path</code> matched,
	 *         <code>false</code> if it didn't
	 */
	boolean matchStart(String pattern, String path);

	/**
	 * Given a pattern and a full path, determine the pattern-mapped part.
	 * <p>This method is supposed to find out which part of the path is matched
	 * dynamically through an actual pattern, that is, it strips off a statically
	 * defined leading path from the given full path, returning only the actually
	 * pattern-matched part of the path.
	 * <p>For example: For "myroot/*.html" as pattern and "myroot/myfile.html"
	 * as full path, this method should return "myfile.html". The detailed
	 * determination rules are specified to this PathMatcher's matching strategy.
	 * <p>A simple implementation may return the given full path as-is in case
	 * of an actual pattern, and the empty string in case of the pattern not
	 * containing any dynamic parts (i.e. the <code>pattern</code> parameter being
	 * a static path that wouldn't qualify as an actual {@link #isPattern pattern}).
	 * A sophisticated implementation will differentiate between the static parts
	 * and the dynamic parts of the given path pattern.
	 * @param pattern  the path pattern
	 * @param path  the full path to introspect
	 * @return the pattern-mapped part of the given <code>path</code>
	 * (never <code>null</code>)
	 */
	String extractPathWithinPattern(String pattern, String path);

	/**
	 * Given a pattern and a full path, extract the URI template variables. URI template
	 * variables are expressed through curly brackets ('{' and '}').
	 * <p>For example: For pattern "/hotels/{hotel}" and path "/hotels/1", this method will
	 * return a map containing "hotel"->"1".
	 * @param pattern     pattern to use for matching
	 * @param path         path in which to find URI template variables
	 * @return a map containing the variable names and values
	 */
	Map<String, String> extractUriTemplateVariables(String pattern, String path);

	/**
	 * Given a full path, returns a {@link java.util.Comparator} suitable for sorting a
	 * list of patterns in order of explicitness for that path.
	 * <p>The full algorithm used depends on the underlying implementation, but generally,
	 * the returned {@code Comparator} will
	 * {@linkplain java.util.List#sort(java.util.Comparator) sort}
	 * a list so that more specific patterns come before generic patterns.
	 * @param path the full path to use for comparison
	 * @return a comparator capable of sorting patterns in order of explicitness
	 */
	Comparator<String> getPatternComparator(String path);

	/**
	 * Combines two patterns into a new pattern that is returned.
	 * <p>The full algorithm used for combining the two pattern depends on the underlying implementation.
	 * @param pattern1 the first pattern
	 * @param pattern2 the second pattern
	 * @return the combination of the two patterns
	 */
	String combine(String pattern1, String pattern2);
}
