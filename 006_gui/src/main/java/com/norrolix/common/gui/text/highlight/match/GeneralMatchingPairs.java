/*
 * Fills the tables with the three bracket pairs, each mapped both ways; getInstance shares a
 * single instance.
 */
package com.norrolix.common.gui.text.highlight.match;

/**
 * Round, square and curly brackets.
 */
public class GeneralMatchingPairs extends AbstractMatchingPairs {

	private static final GeneralMatchingPairs INSTANCE = new GeneralMatchingPairs();

	public static GeneralMatchingPairs getInstance() {
		return INSTANCE;
	}

	protected GeneralMatchingPairs() {
		String[][] brackets = { { "(", ")" }, { "[", "]" }, { "{", "}" } };
		for (String[] pair : brackets) {
			_pairs.put(pair[0], pair[1]);
			_pairs.put(pair[1], pair[0]);
			_leftSet.add(pair[0]);
			// Each closure holds only its own pair, such as "(|)", so other bracket kinds never
			// count toward nesting.
			_closureMap.put(pair[0], pair[0] + "|" + pair[1]);
			_closureMap.put(pair[1], pair[0] + "|" + pair[1]);
		}
	}
}
