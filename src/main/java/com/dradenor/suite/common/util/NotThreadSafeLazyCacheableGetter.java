/*
 * Wraps a Guava supplier so that, in single-threaded use, the supplier is called once and its
 * result, including null, is returned by every later get.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;

import javax.annotation.Nullable;
import javax.validation.constraints.NotNull;

/**
 * Lazily computes the delegate's value on the first call to get() and
 * returns the cached value afterwards.
 */
public final class NotThreadSafeLazyCacheableGetter<T> implements Supplier<T> {
    public NotThreadSafeLazyCacheableGetter(@NotNull Supplier<T> delegate) {
        Preconditions.checkNotNull(delegate);
        this.delegate = delegate;
    }

    @Override
    @Nullable
    public T get() {
        if (!isAlreadyCalculated) {
            memoizedValue = delegate.get();
            // A flag, not a null check on memoizedValue, lets a null result be cached; the flag is
            // set after the call, so if delegate.get throws, the next get tries again.
            isAlreadyCalculated = true;
        }
        return memoizedValue;
    }

    public boolean isAlreadyCalculated() {
        return isAlreadyCalculated;
    }

    private boolean isAlreadyCalculated = false;
    private T memoizedValue;
    private Supplier<T> delegate;
}
