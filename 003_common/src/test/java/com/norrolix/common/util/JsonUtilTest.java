/*
 * Streams JSON rows one at a time through a reader handle from JsonUtil and checks plain object
 * conversion. The rows come either from an object holding an array or from a top-level array. The
 * secret field on Row carries IgnoreField, so it is left out of output and is not set from input.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import java.util.Arrays;
import java.util.Map;

import org.junit.jupiter.api.Test;

class JsonUtilTest {

	static class Row {
		int id;
		String name;
		@JsonUtil.IgnoreField
		String secret = "s";
	}

	@Test
	void rowsAreStreamedFromAnArrayOrAnObjectHoldingOne() throws Exception {
		// Each rowFromJson call on the same reader returns the next row, and the target type may
		// change from call to call.
		Object reader = JsonUtil.getJsonReader(new StringReader("{\"rows\":[{\"id\":1,\"name\":\"a\"},{\"id\":12345678901234567890,\"name\":\"b\"},{\"id\":3,\"name\":\"c\"}]}"));
		assertEquals("a", JsonUtil.rowFromJson(reader, Row.class).name);
		Map<?, ?> second = JsonUtil.rowFromJson(reader, Map.class);
		// An id too big for a long still comes back with its exact digits as text, and the map
		// keeps the fields in document order.
		assertEquals("12345678901234567890", second.get("id").toString());
		assertEquals(Arrays.asList("id", "name"), Arrays.asList(second.keySet().toArray()));
		// rowFromJsonNeo converts fields by position to the given classes, so the third row yields
		// 3L and "c".
		assertEquals(Arrays.asList(3L, "c"), Arrays.asList(JsonUtil.rowFromJsonNeo(reader, new Class<?>[] { Long.class, String.class }).values().toArray()));
		// All three rows are consumed, so the next read returns null.
		assertNull(JsonUtil.rowFromJson(reader, Row.class));
		JsonUtil.closeJsonReader(reader);

		// An object with no array to stream is refused when the reader is created, with error code
		// 7001.
		assertEquals(7001, assertThrows(JsonUtil.ReadJsonException.class, () -> JsonUtil.getJsonReader(new StringReader("{\"n\":1}"))).getErrCode());
		Object bad = JsonUtil.getJsonReader(new StringReader("[{\"id\":\"x\"}]"));
		// A value that cannot become the requested Integer fails with code 7002, which names the
		// target type and the offending text.
		JsonUtil.ReadJsonException e = assertThrows(JsonUtil.ReadJsonException.class, () -> JsonUtil.rowFromJsonNeo(bad, new Class<?>[] { Integer.class }));
		assertEquals(Arrays.asList(7002, "Integer", "x"), Arrays.asList(e.getErrCode(), e.getErrType(), e.getErrData()));

		Row row = new Row();
		row.id = 5;
		// toJson leaves out the null name and the ignored secret. fromJson neither sets name nor
		// overwrites the default of secret.
		assertEquals("{\"id\":5}", JsonUtil.toJson(row));
		assertNull(JsonUtil.fromJson("{\"id\":5,\"secret\":\"t\"}", Row.class).name);
		assertEquals("s", JsonUtil.fromJson("{\"secret\":\"t\"}", Row.class).secret);
	}
}
