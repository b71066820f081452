/*
 * Stand-in for the maker's com.selrenix.tools library (not served by any registry): a LinkedList
 * that ignores any element it already holds.
 */
package com.selrenix.tools.collections;

import java.util.Collection;
import java.util.LinkedList;

public class NoDuplicatesList<E> extends LinkedList<E> {
	private static final long serialVersionUID = 1L;

	public NoDuplicatesList() {
	}

	public NoDuplicatesList(Collection<? extends E> elements) {
		addAll(elements);
	}

	@Override
	public boolean add(E element) {
		return !contains(element) && super.add(element);
	}

	@Override
	public void add(int index, E element) {
		if (!contains(element)) {
			super.add(index, element);
		}
	}

	@Override
	public boolean addAll(Collection<? extends E> elements) {
		boolean changed = false;
		for (E element : elements) {
			changed |= add(element);
		}
		return changed;
	}
}
