/*
 * Tests the caching Supplier wrapper with a Mockito-mocked delegate. Constructing the wrapper must
 * not call the delegate, the first get must return the delegate's value, and repeated gets must
 * call the delegate only once.
 */
package com.dradenor.suite.common.util;

import com.google.common.base.Supplier;
import com.dradenor.suite.testcategories.Unit;

import org.assertj.core.api.Assertions;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.mockito.Mockito;

@Category(Unit.class)
public class NotThreadSafeLazyCacheableGetterTest {

    @Test
    public void shouldCallDelegateLazy() throws Exception {
        @SuppressWarnings("unchecked")
        Supplier<Long> supplier = (Supplier<Long>) Mockito.mock(Supplier.class);
        new NotThreadSafeLazyCacheableGetter<Long>(supplier);
        // never() shows the value is computed on first get, not at construction.
        Mockito.verify(supplier, Mockito.never()).get();
    }

    @Test
    public void shouldReturnSameValueAsDelegate() throws Exception {
        @SuppressWarnings("unchecked")
        Supplier<Long> supplier = (Supplier<Long>) Mockito.mock(Supplier.class);
        // The long 5 autoboxes to Long for thenReturn and for the comparison.
        long value = 5;
        Mockito.when(supplier.get()).thenReturn(value);
        Supplier<Long> notThreadSafe = new NotThreadSafeLazyCacheableGetter<Long>(supplier);

        Assertions.assertThat(notThreadSafe.get()).isEqualTo(value);
    }

    @Test
    public void shouldCallDelegateOnlyOnce() throws Exception {
        @SuppressWarnings("unchecked")
        Supplier<Long> supplier = (Supplier<Long>) Mockito.mock(Supplier.class);
        // The mock is unstubbed, so its get returns null; passing therefore also requires a null
        // result to be cached, not fetched again.
        Supplier<Long> notThreadSafe = new NotThreadSafeLazyCacheableGetter<Long>(supplier);
        notThreadSafe.get();
        notThreadSafe.get();

        // only() requires get to be the sole method called on the mock, exactly once, so a second
        // delegate call from the second get fails.
        Mockito.verify(supplier, Mockito.only()).get();
        Mockito.verifyNoMoreInteractions(supplier);
    }
}
