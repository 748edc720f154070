/*
 * Checks path strings by their text alone, without touching the file system. When
 * SystemUtil.getOS() returns 1, drive-letter rules with backslashes are used; otherwise, rules for
 * paths rooted at '/' are used. The hand-written checkers go through the path one segment at a
 * time, rejecting empty segments, dot names and the characters <>:"/\|?*. The regex variant
 * accepts only letters, digits and underscore in each name.
 */
package com.norrolix.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PathUtil {
	public static void main(String[] args) {
		String str = "/opt1/";
		System.out.print(PathUtil.checkLinuxPath(str, false));
	}
	public static boolean checkRealPath(String path,boolean isFile) {
		if(SystemUtil.getOS() == 1) {
			return checkWindowPath(path, isFile);
		}else {
			return checkLinuxPath(path, isFile);
		}
	}
	
	public static boolean checkRealPathByRegex(String path) {
		if(SystemUtil.getOS() == 1) {
			// This pattern matches, for example, "C:\data\logs" or "C:\". Any dot fails it, so
			// "C:\a.txt" is rejected.
			Pattern pattern = Pattern.compile("^[a-zA-Z]:\\\\([a-zA-Z0-9_]+\\\\)*[a-zA-Z0-9_]*$");
			Matcher matcher = pattern.matcher(path);
			if(matcher.matches()) {
				return true;
			}else {
				return false;
			}
		}else {
			// "/opt1/" matches, while "/a/b.txt" does not, because '.' is outside the allowed
			// characters.
			Pattern pattern = Pattern.compile("^/([a-zA-Z0-9_]+/)*[a-zA-Z0-9_]*$");
			Matcher matcher = pattern.matcher(path);
			if(matcher.matches()) {
				return true;
			}else {
				return false;
			}
		}
	}
	
	private static boolean checkLinuxPath(String path,boolean isFile){
		int pathLength = path.length();
		// An empty path throws from charAt(0) before any check runs.
		if(path.charAt(0) != '/') {
			return false;
		}

		int startFlag = 1;
		int endFlag = 1;
		int lastChar = path.lastIndexOf("/");		
		// A '/' at index 1, as in "//x", means the first segment is empty.
		if(lastChar == startFlag) {
			return false;
		}
		
		if(lastChar == pathLength-1 && isFile) {
			return false;
		}
		// Each pass checks the segment from startFlag to the next '/' and then moves past that
		// slash. For "/opt1/", one pass checks "opt1", and the loop ends at index 6.
		while(startFlag <= lastChar) {
			endFlag = path.indexOf("/", startFlag);
			if(endFlag == -1) {
				return true;
			}
			
			if(startFlag == endFlag) {
				return false;
			}
			if(path.substring(startFlag, endFlag).equals("..") || path.substring(startFlag, endFlag).equals(".")) {
				return false;
			}
			while(startFlag < endFlag) {
				char tmpChar = path.charAt(startFlag);
				switch(tmpChar) {
					// <,>,:,",/,\,|,?,*
					case'<':
					case'>':
					case':':
					case'"':
					case'/':
					case'\\':
					case'|':
					case'?':
					case'*':
						return false;					
				}
				startFlag++;
			}
			startFlag += 1;
		}
		// The part after the last '/' is never scanned by the loop, so this catches a final name
		// that is exactly "." or "..".
		if((pathLength - lastChar == 2 && path.charAt(lastChar+1) == '.') || 
				(pathLength - lastChar == 3 && path.charAt(lastChar+1) == '.' && path.charAt(lastChar+2) == '.')) {
			return false;
		}
		return true;
	}
	
	private static boolean checkWindowPath(String path,boolean isFile) {
		int pathLength = path.length();
		if(pathLength < 3) {
			return false;
		}
		if(path.charAt(pathLength-1)=='.') {
			return false;
		}
		// The path is normalized to '/' so that the segment walk below can use the same scheme as
		// the Unix checker. Input may use either slash.
		path = path.replace("\\", "/");
		
		if(!isPanChar(path.charAt(0))) {
			return false;
		}
		if(path.charAt(1) != ':') {
			return false;
		}
		if(path.charAt(2) != '/') {
			return false;
		}
		// A bare drive root such as "C:\" is accepted.
		if(pathLength == 3) {
			return true;
		}
		
		int startFlag = 3;
		int endFlag = 3;
		int lastChar = path.lastIndexOf("/");		
		if(lastChar == startFlag) {
			return false;
		}
		
		if(lastChar == pathLength-1 && isFile) {
			return false;
		}
		// The final name must not start with '.', and each earlier segment is checked below for a
		// leading or trailing '.'.
		if(lastChar < pathLength - 1) {
			if( path.charAt(lastChar+1) == '.')
			return false;
		}

		while(startFlag <= lastChar) {
			endFlag = path.indexOf("/", startFlag);
			if(endFlag == -1) {
				return true;
			}
			
			if(startFlag == endFlag) {
				return false;
			}
			if(path.charAt(startFlag) == '.' || path.charAt(endFlag-1) == '.') {
				return false;
			}
			while(startFlag < endFlag) {
				char tmpChar = path.charAt(startFlag);
				switch(tmpChar) {
					// <,>,:,",/,\,|,?,*
					case'<':
					case'>':
					case':':
					case'"':
					case'/':
					case'\\':
					case'|':
					case'?':
					case'*':
						return false;					
				}
				startFlag++;
			}
			startFlag += 1;
		}
		return true;
	}
	private static boolean isPanChar(char panChar){
		// Together, the two conditions accept exactly ASCII letters: characters between 'Z' and
		// 'a', such as '_', fail both halves of the second test.
		if((panChar >= 'A' && panChar <= 'z') && 
				(panChar >='a' || panChar <= 'Z')) {
			return true;
		}
		return false;
	}

}
