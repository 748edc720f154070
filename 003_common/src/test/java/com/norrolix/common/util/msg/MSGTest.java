/*
 * Checks that MSG stores its payload as JSON with the payload's class name, and that checkToken
 * tests the token's age. Limits of 60000 and 0 pass at once, 10 fails after a 30 ms sleep,
 * resetToken renews the token, and a replaced or null token fails.
 */
package com.norrolix.common.util.msg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class MSGTest {

	@Test
	void messageCarriesItsPayloadAndATimedToken() throws Exception {
		MSG msg = new MSG(new ArrayList<String>(List.of("a", "b")));
		assertEquals("[\"a\",\"b\"]", msg.payload);
		assertEquals("java.util.ArrayList", msg.payloadClazz);
		assertTrue(msg.checkToken(60000) && msg.checkToken(0));
		Thread.sleep(30);
		assertFalse(msg.checkToken(10));
		assertTrue(msg.resetToken().checkToken(10000));
		msg.token = "abc";
		assertFalse(msg.checkToken(60000));
		msg.token = null;
		assertFalse(msg.checkToken(60000));
	}
}
