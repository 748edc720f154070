/*
 * Runs AntPathMatcher.match on one "**" pattern and a sample path, printing whether the path
 * matches the pattern.
 */
package com.norrolix.common.util.antpath;

public class Test {

	public static void main(String[] args) {
		String pattern = "com/**/servlet/test.jsp";
		String path = "com/abc/servlet/test.jsp";
		
		AntPathMatcher matcher = new AntPathMatcher();
		if(matcher.match(pattern, path)) {
			System.out.println("\"" + path + "\" match \"" + pattern + "\"");
		} else {
			System.out.println("\"" + path + "\" not match \"" + pattern + "\"");
		}
	}
}
