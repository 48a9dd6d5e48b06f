package com.dradenor.suite.kernel.orderable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 * This class has all needed functionality for all realizations of lists, which works with orderable objects. Methods
 * which add, insert, replace or bulk-remove objects of @resultList use method @sortOrderableList. Be careful when you extend this class!
 */
public class OrderableList<X extends Orderable> implements List<X> {

	/**
	 * Kept sorted by getOrder() after every add, set, addAll, removeAll and retainAll. Single
	 * remove and clear skip the sort, since removal cannot break the order.
	 */
	protected List<X> resultList = new ArrayList<X>();

    /**
     * Method, which reorder objects in @resultList according to comparator. This method is executed every time, when some manipulations
     * are done with @resultList (add, insert, set, removeAll, retainAll).
     * Be careful when you define your own comparator in child realizations.
     */
    protected void sortOrderableList(List<X> list) {
        // Collections.sort is stable, so elements with equal order keep their relative position.
        Collections.sort(list, new Comparator<X>() {
			@Override
			public int compare(X o1, X o2) {
				// Compares with > and < rather than subtraction, so extreme int orders cannot
				// overflow.
				return o1.getOrder() > o2.getOrder() ? 1 : o1.getOrder() < o2.getOrder() ? -1 : 0;
			}
		});
	}

	@Override
	public int size() {
		return resultList.size();
	}

	@Override
	public boolean isEmpty() {
		return resultList.isEmpty();
	}

	@Override
	public boolean contains(Object o) {
		return resultList.contains(o);
	}

	@Override
	public Iterator<X> iterator() {
		return resultList.iterator();
	}

	@Override
	public Object[] toArray() {
		return resultList.toArray();
	}

	@Override
	public <T> T[] toArray(T[] a) {
		return resultList.toArray(a);
	}

	@Override
	public boolean add(X orderable) {
		// The sort runs after the insert, so the element may not stay where it was added.
		boolean isAdded = resultList.add(orderable);
		sortOrderableList(resultList);
		return isAdded;
	}

	@Override
	public boolean remove(Object o) {
		return resultList.remove(o);
	}

	@Override
	public boolean containsAll(Collection<?> c) {
		return resultList.containsAll(c);
	}

	@Override
	public boolean addAll(Collection<? extends X> c) {
		boolean isAdded = resultList.addAll(c);
		sortOrderableList(resultList);
		return isAdded;
	}

	@Override
	public boolean addAll(int index, Collection<? extends X> c) {
		// The index only places the elements before sorting, so the final positions depend on
		// getOrder() alone.
		boolean isAdded = resultList.addAll(index, c);
		sortOrderableList(resultList);
		return isAdded;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean isRemoved = resultList.removeAll(c);
		sortOrderableList(resultList);
		return isRemoved;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean isRetained = resultList.retainAll(c);
		sortOrderableList(resultList);
		return isRetained;
	}

	@Override
	public void clear() {
		resultList.clear();
	}

	@Override
	public X get(int index) {
		return resultList.get(index);
	}

	/**
	 * The list is re-sorted, so the element may move away from index. The new element is returned,
	 * not the one it replaced as List.set specifies.
	 */
	@Override
	public X set(int index, X element) {
		resultList.set(index, element);
		sortOrderableList(resultList);
		return element;
	}

	@Override
	public void add(int index, X element) {
		// After the sort the element usually does not stay at index.
		resultList.add(index, element);
		sortOrderableList(resultList);
	}

	@Override
	public X remove(int index) {
		return resultList.remove(index);
	}

	@Override
	public int indexOf(Object o) {
		return resultList.indexOf(o);
	}

	@Override
	public int lastIndexOf(Object o) {
		return resultList.lastIndexOf(o);
	}

	@Override
	public ListIterator<X> listIterator() {
		// Writing through the iterator, subList or ListIterator changes resultList without
		// re-sorting.
		return resultList.listIterator();
	}

	@Override
	public ListIterator<X> listIterator(int index) {
		return resultList.listIterator(index);
	}

	@Override
	public List<X> subList(int fromIndex, int toIndex) {
		return resultList.subList(fromIndex, toIndex);
	}
}
