// Stand-in for CollectionUtil of the Melnenix utility library (com.melnenix.util), which no registry
// serves: the one helper this code calls.
package com.melnenix.util.etc;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

public class CollectionUtil {

    /**
     * The elements in a new sorted set ordered by the comparator; elements that compare as equal
     * are kept once.
     */
    public static <T> SortedSet<T> sort(Collection<? extends T> collection, Comparator<? super T> comparator) {
        SortedSet<T> sorted = new TreeSet<T>(comparator);
        sorted.addAll(collection);
        return sorted;
    }
}
