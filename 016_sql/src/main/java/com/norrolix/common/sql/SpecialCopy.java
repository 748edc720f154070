/*
 * Turns a multi-line SQL text into code text by filling in a line template. copy trims both
 * inputs, and parsePattern splits the template into #define substitutions and output template
 * lines. parseSql then rewrites each SQL line with the defines and sorts the lines into first,
 * middle and last. It expands each template line according to checkPatternType. The define map and
 * template list exist only for one copy call, so nothing is shared between calls.
 */
package com.norrolix.common.sql;

import com.norrolix.common.util.StringUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpecialCopy {
	private static final int PATTERN_TYPE_NONE = 0;
	private static final int PATTERN_TYPE_LINE_1 = 1;
	private static final int PATTERN_TYPE_LINE_X = 2;
	private static final int PATTERN_TYPE_LINE_N = 3;
	/**
	 * LINE_M marks a template line that mixes placeholders; it aborts the whole copy.
	 */
	private static final int PATTERN_TYPE_LINE_M = 4;
	
	/**
	 * Placeholders match case-sensitively, so "<LINE_1>" in a template line is copied literally.
	 */
	private static final String PATTERN_LINE_1 = "<line_1>";
	private static final String PATTERN_LINE_X = "<line_*>";
	private static final String PATTERN_LINE_N = "<line_n>";
			
	/**
	 * Returns the trimmed SQL when either argument trims to empty. Otherwise the emitted lines are
	 * joined with StringUtil.LINE_SEPARATOR, with no trailing separator.
	 */
	public static String copy(String sql, String pattern) {
		sql = StringUtil.trimToEmpty(sql);
		if(StringUtil.isEmpty(sql)) {
			return sql;
		}
		pattern = StringUtil.trimToEmpty(pattern);
		if(StringUtil.isEmpty(pattern)) {
			return sql;
		}
		
		List<String> patternList = new ArrayList<>();
		// Insertion order decides which define wins at a position where two keys match. A repeated
		// key keeps its first position but takes the last value.
		Map<String, String> defineMap = new LinkedHashMap<>();
		parsePattern(pattern, defineMap, patternList);
		
		return parseSql(sql, defineMap, patternList);
	}
	
	private static void parsePattern(String pattern, Map<String, String> defineMap, List<String> patternList) {
		String subPattern;
		
		String define = "#define";
		int defineLength = define.length();
		String[] patterns = pattern.split("\n");
		for (String line : patterns) {
			subPattern = StringUtil.trimToEmpty(line);
			if(StringUtil.isEmpty(subPattern)) {
				continue;
			}
			if(subPattern.startsWith(";")) {
				continue;
			}
			
			// A bare "#define" fails the length test and is kept as an ordinary template line.
			// Text directly after "#define" without a space still counts as a define.
			if(subPattern.startsWith(define) 
					&& subPattern.length() > defineLength) {
				subPattern = subPattern.substring(defineLength);
				subPattern = StringUtil.trimToEmpty(subPattern);
				// Splits at the first '=' only, so a value may itself contain '='; the spaces
				// around '=' are trimmed from the key and the value.
				String[] kv = subPattern.split("=", 2);
				if(kv == null || kv.length != 2) {
					continue;
				}
				defineMap.put(StringUtil.trimToEmpty(kv[0]), StringUtil.trimToEmpty(kv[1]));
		        continue;
		    }
			
			// Every remaining line, comments and defines aside, becomes an output template line,
			// kept in order.
			patternList.add(subPattern);
		}
		
	}
	
	private static String parseSql(String sql, Map<String, String> defineMap, List<String> patternList) {
		String[] sqls = sql.split("\n");
		final String[] defString = sqls;
		
		// convert4Define rewrites the split array in place, so the switch below sees trimmed,
		// substituted lines.
		for(int i = 0; i < defString.length; i++) {
			convert4Define(defString, i, defineMap);
		}
		
		String sql_1 = null;
		List<String> sql_x= null;
		String sql_n = null;
		// One SQL line goes only to <line_n> templates, so <line_1> templates are skipped. Two
		// lines fill first and last with no middle. For example, four lines a,b,c,d give sql_1=a,
		// sql_x=[b,c], sql_n=d.
		switch(defString.length) {
			case 0:
				break;
			case 1:
				sql_1 = null;
				sql_x = null;
				sql_n = defString[0];
				break;
			case 2:
				sql_1 = defString[0];
				sql_x = null;
				sql_n = defString[1];
				break;
			default:
				sql_1 = defString[0];
				sql_x = new ArrayList<String>();
				for(int i = 1; i < defString.length - 1; i++) {
					sql_x.add(defString[i]);
				}
				sql_n = defString[defString.length - 1];
				break;
		}
		
		StringBuilder sb = new StringBuilder();
		// Output follows template order. With templates "<line_1>", "<line_*>", "<line_n>" and
		// lines a,b,c,d, the <line_*> template emits one line each for b and c.
		for(String pattern : patternList) {
			switch(checkPatternType(pattern)) {
				case PATTERN_TYPE_NONE:
					// A separator is added only after something was written. An empty first
					// emitted line therefore also suppresses the next separator.
					if(sb.length() > 0) {
						sb.append(StringUtil.LINE_SEPARATOR);
					}
					sb.append(pattern);
					break;
				case PATTERN_TYPE_LINE_1:
					if(sql_1 == null) {
						break;
					}
					if(sb.length() > 0) {
						sb.append(StringUtil.LINE_SEPARATOR);
					}
					// String.replace substitutes every occurrence, so two <line_1> markers repeat
					// the line twice.
					sb.append(pattern.replace(PATTERN_LINE_1, sql_1));
					break;
				case PATTERN_TYPE_LINE_X:
					if(sql_x == null) {
						break;
					}
					for (String sqlx : sql_x) {
						if(sb.length() > 0) {
							sb.append(StringUtil.LINE_SEPARATOR);
						}
						sb.append(pattern.replace(PATTERN_LINE_X, sqlx));
					}
					break;
				case PATTERN_TYPE_LINE_N:
					if(sql_n == null) {
						break;
					}
					if(sb.length() > 0) {
						sb.append(StringUtil.LINE_SEPARATOR);
					}
					sb.append(pattern.replace(PATTERN_LINE_N, sql_n));
					break;
				default:
					// Output built so far is discarded, and this message is returned as the result
					// rather than thrown.
					return "invalid copy file format, mulit <line_x> in single line is not permit";
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Defines are applied in one pass over the line: at each position the first key (in insertion
	 * order) found there is replaced, so a define never sees the text another one produced (the
	 * '\' of an escaped '"' is not escaped again).
	 */
	private static void convert4Define(final String[] sqls, int n, Map<String, String> defineMap) {
		// The line is trimmed first, so defines never match its leading or trailing spaces.
		String line = StringUtil.trimToEmpty(sqls[n]);
		StringBuilder sb = new StringBuilder();
		next: for (int i = 0; i < line.length();) {
			// The first key in insertion order wins, even if a later key is longer. With "a"→"X"
			// then "ab"→"Y", the line "ab" becomes "Xb".
			for (Map.Entry<String, String> define : defineMap.entrySet()) {
				// An empty key would advance i by zero and loop forever.
				if (!define.getKey().isEmpty() && line.startsWith(define.getKey(), i)) {
					sb.append(define.getValue());
					i += define.getKey().length();
					continue next;
				}
			}
			sb.append(line.charAt(i++));
		}
		sqls[n] = sb.toString();
	}
	
	/**
	 * Placeholders are checked in the order <line_1>, <line_*>, <line_n>. A line with <line_1> is
	 * mixed if <line_*> follows it or <line_n> appears anywhere: a failed <line_*> search leaves
	 * idx at -1, so the next search starts at 0. With only <line_*>, the line is mixed only if
	 * <line_n> follows it, so "<line_n> <line_*>" is LINE_X and leaves <line_n> as text.
	 */
	private static int checkPatternType(String pattern) {
		int idx = pattern.indexOf(PATTERN_LINE_1);
		if(idx >= 0) {
			idx = pattern.indexOf(PATTERN_LINE_X, idx + 1);
			if(idx >= 0) {
				return PATTERN_TYPE_LINE_M;
			}
			idx = pattern.indexOf(PATTERN_LINE_N, idx + 1);
			if(idx >= 0) {
				return PATTERN_TYPE_LINE_M;
			}
			
			return PATTERN_TYPE_LINE_1;
		}
		
		idx = pattern.indexOf(PATTERN_LINE_X);
		if(idx >= 0) {
			idx = pattern.indexOf(PATTERN_LINE_N, idx + 1);
			if(idx >= 0) {
				return PATTERN_TYPE_LINE_M;
			}
			
			return PATTERN_TYPE_LINE_X;
		}
		
		idx = pattern.indexOf(PATTERN_LINE_N);
		if(idx >= 0) {
			return PATTERN_TYPE_LINE_N;
		}
		
		return PATTERN_TYPE_NONE;
	}
	
    /**
     * Runs every sample SQL, one to four lines long, through every sample template, covering each
     * case of the line split in parseSql.
     */
    public static void main(String[] args) {
    	String[] sqls = new String[] { "select 1;",
									   "select 1;\r\n" +
									   "select 1;", 
									   "select 1;\r\n" +
									   "select 1;\r\n" +
									   "select 1;", 
									   "select 1;\r\n" +
									   "select 1;\r\n" +
									   "select 1;\r\n" + 
									   "select 1;"  };
	        
	     String[] patterns = new String[] { 
	    		 				";PL/SQL Developer SpecialCopy definition\r\n" +
	    						";<LINE_1> for first line\r\n" +
	    						";<LINE_*> for all other lines\r\n" +
	    						";<LINE_N> for last line\r\n" + 
	    						";\r\n" +
	    						"#define \" = \\\"\r\n" +
	    						"#define \\ = \\\\\r\n" +
	    						"#define char(9) = \\t\r\n" +
	    						"\r\n" + 
	    						"\"<line_1>\\n\" +\r\n" + 
	    						"\"<line_*>\\n\" + \r\n" +
	    						"\"<line_n>\";", 
	    						
	                           	";PL/SQL Developer SpecialCopy definition\r\n" +
	    						";<LINE_1> for first line\r\n" +
	    						";<LINE_*> for all other lines\r\n" +
	    						";<LINE_N> for last line\r\n" + 
	    						";\r\n" +
	                           	"'<line_1>' + #13#10 +\r\n" +
	                           	"'<line_*>' + #13#10 +\r\n" +
	                           	"'<line_n>';",
	                           	
	                           	";PL/SQL Developer SpecialCopy definition\r\n" +
	    						";<LINE_1> for first line\r\n" +
	    						";<LINE_*> for all other lines\r\n" +
	    						";<LINE_N> for last line\r\n" + 
	    						";\r\n" +
	    					    "'<line_1>' || chr(10) ||\r\n" +
	    					    "'<line_*>' || chr(10) ||\r\n" +
	    					    "'<line_n>';",
	    					    						
	                           	";PL/SQL Developer SpecialCopy definition\r\n" +
	    						";<LINE_1> for first line\r\n" +
	    						";<LINE_*> for all other lines\r\n" +
	    						";<LINE_N> for last line\r\n" + 
	    						";\r\n" +
	    					    "\"<line_1>\" & vbNewLine & _\r\n" +
	    					    "\"<line_*>\" & vbNewLine & _\r\n" +
	    					    "\"<line_n>\"", 
	        					    						
	    	                    ";PL/SQL Developer SpecialCopy definition\r\n" +
	    	    						";<LINE_1> for first line\r\n" +
	    	    						";<LINE_*> for all other lines\r\n" +
	    	    						";<LINE_N> for last line\r\n" + 
	    	    						";\r\n" +
	    	    						"#define \" = \\\"\r\n" +
	    	    						"#define \\ = \\\\\r\n" +
	    	    						"#define char(9) = \\t\r\n" +
	    	    						"\r\n" + 
	    	    						"string sqlString = \"<line_1>\\n\" +\r\n" + 
	    	    						"\"<line_*>\\n\" + \r\n" +
	    	    						"\"<line_n>\";",
	    	    						
	    	    				
	    	    				";PL/SQL Developer SpecialCopy definition\r\n" +
	    	    						";<LINE_1> for first line\r\n" +
	    	    						";<LINE_*> for all other lines\r\n" +
	    	    						";<LINE_N> for last line\r\n" + 
	    	    						";\r\n" +
	    	    						"#define \" = \\\"\r\n" +
	    	    						"#define \\ = \\\\\r\n" +
	    	    						"#define char(9) = \\t\r\n" +
	    	    						"\r\n" + 
	    	    						"String(\"<line_1>\\n\") +\r\n" + 
	    	    						"String(\"<line_*>\\n\") + \r\n" +
	    	    						"String(\"<line_n>\");",
	    	    							
	    	    							
	    	    				";PL/SQL Developer SpecialCopy definition\r\n" +
	    	    						";<LINE_1> for first line\r\n" +
	    	    						";<LINE_*> for all other lines\r\n" +
	    	    						";<LINE_N> for last line\r\n" + 
	    	    						";\r\n" +
	    	    						"#define \" = \\\"\r\n" +
	    	    						"#define \\ = \\\\\r\n" +
	    	    						"#define char(9) = \\t\r\n" +
	    	    						"\r\n" + 
	    	    						"StringBuilder sql = new StringBuilder();\r\n" + 
	    	    						"sql.append(\"<line_1>\\n\");\r\n" + 
	    	    						"sql.append(\"<line_*>\\n\");\r\n" +
	    	    						"sql.append(\"<line_n>\");"};
	    	
		  for (String sql : sqls) {
			  System.out.println("=======================");
			  for (String pattern : patterns) {
				  System.out.println(copy(sql, pattern));
				  System.out.println("-----------------------");
			  }
		  }
    }
}
