package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

/**
 * Factory for {@link ImplicitSelectMoreFunction}s.
 */
public abstract class SelectMoreFunctionFactory {


    /**
     * Creates a new {@link ImplicitSelectMoreFunction}.
     */
    public abstract ImplicitSelectMoreFunction createSelectMoreFunction();
}
