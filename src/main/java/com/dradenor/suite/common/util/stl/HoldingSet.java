package com.dradenor.suite.common.util.stl;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Set view that mirrors a backing set: additions and clears go to both, and every read first
 * re-syncs from the backing set, so changes made directly to the backing set show up here.
 */
public class HoldingSet<E> extends LinkedHashSet<E> {
	/**
	 * Data
	 */
	private Set<E> holdingSet;

	/**
	 * Ctor
	 */
	public HoldingSet(Set<E> set) {
		this.holdingSet = set;
		// The first call to addAll goes through add, which also adds each element back into the
		// backing set; the constructor argument must not be null.
		addAll(set);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean add(E o) {
        // The backing set is written first, so a syncSet run later keeps this element instead of
        // dropping it.
        holdingSet.add(o);
        return super.add(o);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean remove(Object o) {
		// Removes from the backing set as well, so the next read does not bring the element back.
		boolean removed = holdingSet.remove(o);
		return super.remove(o) || removed;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public void clear() {
        holdingSet.clear();
		super.clear();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public Iterator iterator() {
		// Every read below re-syncs first, so results match the backing set at the moment of the
		// call.
		syncSet();
		return super.iterator();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public int size() {
		syncSet();
		return super.size();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean isEmpty() {
		syncSet();
		return super.isEmpty();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean contains(Object o) {
		syncSet();
		return super.contains(o);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public Object clone() {
		syncSet();
		return super.clone();
	}

    /**
     * {@inheritDoc}
     */
	@Override
    public boolean equals(Object o) {
        syncSet();
        return super.equals(o);
    }

    /**
     * {@inheritDoc}
     */
	@Override
    public int hashCode() {
        syncSet();
		return super.hashCode();
    }

    /**
     * {@inheritDoc}
     */
	@Override
	public Object[] toArray() {
		syncSet();
		return super.toArray();
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public <T> T[] toArray(T a[]) {
		syncSet();
		return super.toArray(a);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public boolean containsAll(Collection<?> c) {
		syncSet();
		return super.containsAll(c);
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public String toString() {
		syncSet();
		return super.toString();
	}

    /**
     * This method is to keep synchronization between holding container and current one
     */
	protected void syncSet() {
		// First pass drops the elements the backing set no longer holds, using the iterator's
		// remove so the walk stays valid.
		Iterator<E> e = super.iterator();

        while (e.hasNext()) {
            //Check if this element still contains into holding set
            if(!holdingSet.contains(e.next())) {
                // remove current element
                e.remove();
            }
        }

        // now lets check if elements from Holding set appeared into hosting one
		e = holdingSet.iterator();

        // Second pass adds elements that appeared in the backing set; super.add is used so nothing
        // is written back to it.
        while(e.hasNext()) {
            E next = e.next();
            if (!super.contains(next)) {
                super.add(next);
            }
        }
	}
}
