/*
 * Unit tests for the 020 utilities: increasing ids, random strings and timestamps, the
 * synchronized array iterator, and Ant-style path matching through the PathMatcher interface.
 */
package com.norrolix.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Timestamp;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;

import com.norrolix.common.util.antpath.AntPathMatcher;
import com.norrolix.common.util.antpath.PathMatcher;

class Util020Test {

	@Test
	void idsGrow() {
		// Two ids taken in a row must strictly grow, so a repeated id fails the test as well.
		long a = IdCreator.createId(), b = IdCreator.createId();
		assertTrue(b > a);
	}

	@Test
	void randomValues() {
		assertTrue(RandomUtil.RandomString('n', 12).matches("[0-9]{12}"));
		assertTrue(RandomUtil.RandomString('x', 50).matches("[a-z0-9]{50}"));
		// A type letter outside the tested ones is expected to give upper-case letters, and length
		// 0 the empty string.
		assertTrue(RandomUtil.RandomString('?', 5).matches("[A-Z]{5}"));
		assertEquals("", RandomUtil.RandomString('a', 0));
		Timestamp from = Timestamp.valueOf("2024-01-01 00:00:00"), to = Timestamp.valueOf("2024-01-03 00:00:00");
		Timestamp t = RandomUtil.randomDateTime(from, to);
		// The range is half-open: from may come back, to never; here it spans two days.
		assertTrue(!t.before(from) && t.before(to));
	}

	@Test
	void synchronizedIterator() {
		SynchronizedElementsIterator<String> it = new SynchronizedElementsIterator<>(new String[] { "a" });
		assertEquals("a", it.next());
		assertFalse(it.hasNext());
		assertThrows(NoSuchElementException.class, it::next);
		// A null array is expected to act as an empty one, not to throw.
		assertFalse(new SynchronizedElementsIterator<String>(null).hasNext());
	}

	@Test
	void antPathMatching() {
		PathMatcher m = new AntPathMatcher();
		assertTrue(m.match("com/**/servlet/test.jsp", "com/abc/servlet/test.jsp"));
		// A single * stays within one path segment, so it cannot cover a/b.
		assertFalse(m.match("com/*/test.jsp", "com/a/b/test.jsp"));
		// The fixed leading part of the pattern, /a/, is dropped and the rest is kept.
		assertEquals("b/c.txt", m.extractPathWithinPattern("/a/**", "/a/b/c.txt"));
		assertEquals("7", m.extractUriTemplateVariables("/user/{id}", "/user/7").get("id"));
	}
}
