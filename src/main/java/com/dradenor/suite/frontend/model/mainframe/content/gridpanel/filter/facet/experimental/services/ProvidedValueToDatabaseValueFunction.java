/*
 * A Guava function that returns the underlying value of a provided value by calling getValue on
 * its input.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services;

import com.google.common.base.Function;

public class ProvidedValueToDatabaseValueFunction<X> implements Function<IProvidedValue<X>, X> {

    @Override
    public X apply(IProvidedValue<X> input) {
        return input.getValue();
    }

}
