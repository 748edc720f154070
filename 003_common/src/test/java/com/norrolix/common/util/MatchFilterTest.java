/*
 * Checks fuzzy matching of a query against candidate strings. Each result's toString brackets the
 * matched runs, and the result list comes ranked best first.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.model.MatchResult;

class MatchFilterTest {

	@Test
	void matchesAreRankedWithTheirPositions() {
		List<String> names = Arrays.asList("zXaSs__sb__cbDdls", "sb_d_sdp", "table", "z_sdssDdls", "zssddls");
		List<String> ranked = new ArrayList<String>();
		// In the expected order an exact contiguous run beats a run that differs in case, and a
		// single run beats a split one. "table" has no s or d and is dropped.
		List<MatchResult<String>> results = new MatchFilter<String>(names).matchFilter("ssd");
		for (MatchResult<String> r : results) {
			ranked.add(r.toString());
		}
		assertEquals(Arrays.asList("z[ssd]dls", "z_sd[ssD]dls", "[s]b_d_[sd]p", "zXa[Ss]__sb__cb[D]dls"), ranked);
		// Positions are start-inclusive and end-exclusive indexes into the candidate. In
		// zXaSs__sb__cbDdls, "Ss" covers 3 to 5 and "D" covers 13 to 14.
		assertEquals(Arrays.asList(3, 5, 13, 14), Arrays.asList(results.get(3).getPositions().get(0).start,
				results.get(3).getPositions().get(0).end, results.get(3).getPositions().get(1).start, results.get(3).getPositions().get(1).end));

		// Passing false as the second constructor argument leaves only 2 of the candidates
		// matching.
		assertEquals(2, new MatchFilter<String>(names, false).matchFilter("ssd").size());
		assertEquals("zXa[S]s_[_s]b__cb[D]dls", new MatchFilter<String>().match("zXaSs__sb__cbDdls", "s_sd").toString());
		// Removing one underscore from the candidate turns the match into null. "abc" against
		// "abd" has no d at all, so it is null as well.
		assertNull(new MatchFilter<String>().match("zXaSs_sb__cbDdls", "s_sd"));
		assertNull(new MatchFilter<String>().match("abc", "abd"));
	}
}
