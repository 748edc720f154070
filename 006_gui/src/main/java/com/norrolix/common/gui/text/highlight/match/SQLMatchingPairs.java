/*
 * Pairs SQL block keywords, in lower and upper case, with the tokens that can open or close them.
 * It also works out, for each keyword, every token linked to it through chains of those pairings.
 * The constructor fills the inherited pair map and left set, then calls buildClosure, which reads
 * the pair map and so must come last. Lookups lower-case the token and fall back to the general
 * bracket pairs when the SQL tables do not know it.
 */
package com.norrolix.common.gui.text.highlight.match;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SQLMatchingPairs extends AbstractMatchingPairs {
	private static SQLMatchingPairs INSTANCE;
	
	protected String _lc_begin = "begin";
	protected String _uc_begin = "BEGIN";
	protected String _lc_end = "end";
	protected String _uc_end = "END";
	protected String _lc_loop = "loop";
	protected String _uc_loop = "LOOP";
	protected String _lc_end_loop = "end loop";
	protected String _uc_end_loop = "END LOOP";
	protected String _lc_if = "if";
	protected String _uc_if = "IF";
	protected String _lc_end_if = "end if";
	protected String _uc_end_if = "END IF";
	protected String _lc_repeat = "repeat";
	protected String _uc_repeat = "REPEAT";
	protected String _lc_end_repeat = "until";
	protected String _uc_end_repeat = "UNTIL";
	protected String _lc_case = "case";
	protected String _uc_case = "CASE";
	protected String _lc_end_case = "end case";
	protected String _uc_end_case = "END CASE";
	
	/**
	 * Each pattern lists, separated by '|', the tokens that can pair with a keyword; "end" may
	 * close either "begin" or "case", and "case" may end with "end" or "end case".
	 */
	protected String _beginMatchingPattern = "end|END";
	protected String _endMatchingPattern = "begin|BEGIN|case|CASE";
	protected String _loopMatchingPattern = "end loop|END LOOP";
	protected String _endLoopMatchingPattern = "loop|LOOP";
	protected String _ifMatchingPattern = "end if|END IF";
	protected String _endIfMatchingPattern = "if|IF";
	protected String _repeatMatchingPattern = "until|UNTIL";
	protected String _endRepeatMatchingPattern = "repeat|REPEAT";
	protected String _caseMatchingPattern = "end|END|end case|END CASE";
	protected String _endCaseMatchingPattern = "case|CASE";
	
	protected volatile boolean _closureInitial = false;
	
	public static SQLMatchingPairs getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new SQLMatchingPairs();
		}
		
		return INSTANCE;
	}
	
	protected SQLMatchingPairs() {
		super();
		
		_pairs.put(_lc_begin, _beginMatchingPattern);
		_pairs.put(_uc_begin, _beginMatchingPattern);
		_pairs.put(_lc_end, _endMatchingPattern);
		_pairs.put(_uc_end, _endMatchingPattern);
		_pairs.put(_lc_loop, _loopMatchingPattern);
		_pairs.put(_uc_loop, _loopMatchingPattern);
		_pairs.put(_lc_end_loop, _endLoopMatchingPattern);
		_pairs.put(_uc_end_loop, _endLoopMatchingPattern);
		_pairs.put(_lc_if, _ifMatchingPattern);
		_pairs.put(_uc_if, _ifMatchingPattern);
		_pairs.put(_lc_end_if, _endIfMatchingPattern);
		_pairs.put(_uc_end_if, _endIfMatchingPattern);
		_pairs.put(_lc_repeat, _repeatMatchingPattern);
		_pairs.put(_uc_repeat, _repeatMatchingPattern);
		_pairs.put(_lc_end_repeat, _endRepeatMatchingPattern);
		_pairs.put(_uc_end_repeat, _endRepeatMatchingPattern);
		_pairs.put(_lc_case, _caseMatchingPattern);
		_pairs.put(_uc_case, _caseMatchingPattern);
		_pairs.put(_lc_end_case, _endCaseMatchingPattern);
		_pairs.put(_uc_end_case, _endCaseMatchingPattern);
		
		// Only opening keywords go in the left set; closers such as "end if" or "until" are pair
		// keys but stay out.
		_leftSet.add(_lc_begin);
		_leftSet.add(_uc_begin);
		_leftSet.add(_lc_loop);
		_leftSet.add(_uc_loop);
		_leftSet.add(_lc_if);
		_leftSet.add(_uc_if);
		_leftSet.add(_lc_repeat);
		_leftSet.add(_uc_repeat);
		_leftSet.add(_lc_case);
		_leftSet.add(_uc_case);
		
		buildClosure();
	}
	
	public String getMatchingPatternClosure(String token) {
		// Keys are looked up in lower case, so mixed-case input like "Begin" still resolves; other
		// tokens (brackets) are answered by the general pairs, as in isLeftToken. A null token throws.
		if (_closureMap.containsKey(token.toLowerCase())) {
			return _closureMap.get(token.toLowerCase()).toString();
		}
		
		return GeneralMatchingPairs.getInstance().getMatchingPatternClosure(token);
	}
	
	public boolean isLeftToken(String token) {
		// For an SQL keyword the left check gets the lower-case form, so "BEGIN" and "Begin"
		// answer as "begin" does; any other token goes to the general pairs, and false if neither
		// knows it.
		if (_pairs.containsKey(token.toLowerCase())) {
		   return super.isLeftToken(token.toLowerCase());
		} else if (GeneralMatchingPairs.getInstance().isLeftToken(token)) {
			return GeneralMatchingPairs.getInstance().isLeftToken(token);
		}
		
		return false;
	}
	
	public boolean isSupportedToken(String token) {
		if (_pairs.containsKey(token.toLowerCase())) {
			return true;
		} else if (GeneralMatchingPairs.getInstance().isSupportedToken(token)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * Depth-first walk that adds the token and then every token in its pattern; the contains check
	 * stops cycles such as begin to end to begin. Every token named in a pattern must itself be a
	 * pair key, or get returns null and split throws.
	 */
	private void addToClosure(Set<String> closureSet, String token) {
		if (!closureSet.contains(token)) {
			closureSet.add(token);
			
			String[] mts = _pairs.get(token).split("\\|");
			for (int i = 0; i < mts.length; i++) {
			    addToClosure(closureSet, mts[i]);
			}
		} else {
			return;
		}
	}
	
	protected void buildClosure() {
		Map<String, Object> closureMap = new HashMap<String, Object>();
		String[] keys = _pairs.keySet().toArray(new String[_pairs.size()]);
		
		for (int i = 0; i < keys.length; i++) {
			Set<String> set = new HashSet<String>();
			// For "begin" the walk collects begin, BEGIN, end, END, case, CASE, end case and END
			// CASE, reaching the last four through "end".
			addToClosure(set, keys[i]);
			
			closureMap.put(keys[i], set);
		}
		
		for (int i = 0; i < keys.length; i++) {
			Set<String> set = (Set<String>)closureMap.get(keys[i]);
			String[] tks = set.toArray(new String[set.size()]);
			
			// Longest first: the comparator returns 1 when o1 is shorter, so "end case" (8 chars)
			// precedes "begin" (5), "case" (4) and "end" (3); ties keep the set's order.
			Arrays.sort(tks, new Comparator<String>() {
				@Override
				public int compare(String o1, String o2) {
					if (o1.length() == o2.length()) {
						return 0;
					} else if (o1.length() < o2.length()) {
						return 1;
					}
					
					return -1;
				}				
			});
			
			StringBuffer sb = new StringBuffer();
			for (int j = 0; j < tks.length; j++) {
			    sb.append(tks[j] + "|");
			}
			
			// Drops the trailing '|'; each set holds at least its own key, so the buffer is never
			// empty.
			String s = sb.substring(0, sb.length() - 1);
			closureMap.put(keys[i], s);
		}
		
		_closureMap = closureMap;
	}
}
