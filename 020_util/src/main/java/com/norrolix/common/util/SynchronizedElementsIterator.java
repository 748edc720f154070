/*
 * Iterates over an array with hasNext and next synchronized on the iterator, so threads sharing
 * one iterator each receive distinct elements. A null array behaves as empty.
 */
package com.norrolix.common.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class SynchronizedElementsIterator<E> implements Iterator<E> {

	private E[] iteratorElements;
	private int index = 0;

	public SynchronizedElementsIterator(E[] iteratorElements) {
		this.iteratorElements = iteratorElements;
	}

	@Override
	public synchronized boolean hasNext() {
		if (iteratorElements != null && index != iteratorElements.length) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public synchronized E next() {
		if (iteratorElements != null && index != iteratorElements.length) {
			// Returns the element, then advances index; once all elements are handed out, next
			// throws NoSuchElementException.
			return iteratorElements[index++];
		} else {
			throw new NoSuchElementException();
		}
	}

}
