package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

/**
 * Items which implement this interface could configure all decomposite parts of {@link IFacetFilterItemModel}
 */
public interface FacetFilterItemConfigurable {

    /**
     * The configuration is expected to be filled in by the implementer before the model is built
     * from it.
     */
    void configure(FacetFilterItemModelConfiguration modelConfiguration);
}
