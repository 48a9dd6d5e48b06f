/*
 * Static helpers over Guava iterables. flatMap joins the iterables that f produces for each
 * element into one sequence. lazyMemoizeIterable wraps an iterable so that a supplier, handed to a
 * lazy getter, copies the delegate's elements into a LinkedList. Iteration then runs over that
 * copy through an unmodifiable iterator.
 */
package com.dradenor.suite.common.util.stl;

import com.google.common.base.Function;
import com.google.common.base.Supplier;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.Iterators;
import com.dradenor.suite.common.util.NotThreadSafeLazyCacheableGetter;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import javax.validation.constraints.NotNull;

public final class IterablesUtil {

    private IterablesUtil() {
        // private ctor
    }

    public static <X, Y> Iterable<Y> flatMap(Iterable<X> iterable, Function<X, Iterable<Y>> f) {
        // transformAndConcat returns a lazy view, so f runs again on every pass over the result
        // and not here.
        return FluentIterable.from(iterable).transformAndConcat(f);
    }

    public static <X> Iterable<X> lazyMemoizeIterable(Iterable<X> iterable) {
        return new MemoizeIterable<X>(iterable);
    }

    private static final class MemoizeIterable<X> implements Iterable<X> {

        private final NotThreadSafeLazyCacheableGetter<Iterable<X>> lazyComputing;

        public MemoizeIterable(final Iterable<X> delegate) {
            lazyComputing = new NotThreadSafeLazyCacheableGetter<Iterable<X>>(new Supplier() {
                // copies the delegate's elements once, on first access
                @Override
                @NotNull
                public Iterable get() {
                    // Iterators.addAll drains a single iterator of the delegate, so the stored
                    // list holds the elements in the delegate's iteration order.
                    final Collection stored = new LinkedList();
                    Iterators.addAll(stored, delegate.iterator());
                    return stored;
                }
            });
        }

        public Iterator<X> iterator() {
            // unmodifiableIterator makes remove() throw UnsupportedOperationException, so callers
            // cannot change the stored copy through iteration.
            return Iterators.unmodifiableIterator(lazyComputing.get().iterator());
        }

    }
}
