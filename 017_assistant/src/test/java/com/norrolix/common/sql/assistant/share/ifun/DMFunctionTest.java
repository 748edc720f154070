package com.norrolix.common.sql.assistant.share.ifun;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DMFunctionTest {

	@Test
	void listsCategoriesAndDescribedFunctions() {
		assertEquals(7, DMFunction.DM_FUNC_TYPES.length);
		// No label still has the ??? prefix.
		assertTrue(Arrays.stream(DMFunction.DM_FUNC_TYPES).noneMatch(label -> label.startsWith("???")));
		FunItem abs = DMFunction.getFunItems(DMFunction.DM_FUNC_NUM)[0];
		assertEquals("ABS", abs.getName());
		assertEquals("ABS(n)", abs.getUsage());
		assertEquals("Absolute value of n", abs.getDescription());
		int all = 0;
		// Categories DM_FUNC_NUM to DM_FUNC_OTH are consecutive. The all list is their items
		// concatenated in that order, as the same instances.
		for (int type = DMFunction.DM_FUNC_NUM; type <= DMFunction.DM_FUNC_OTH; type++) {
			for (FunItem item : DMFunction.getFunItems(type)) {
				assertSame(item, DMFunction.getFunItems(DMFunction.DM_FUNC_ALL)[all++]);
				assertEquals(item.getName().trim(), item.getName());
				assertTrue(!item.getDescription().startsWith("???"), item.getName());
			}
		}
		assertEquals(DMFunction.DM_FUNC_ALL_S.length, all);
		// Type 7 has no item list and gives null, not an empty array.
		assertNull(DMFunction.getFunItems(7));
	}
}
