/*
 * Hibernate result transformer that turns each query row into a FacetFilterEntry: column 0 is
 * turned into the enum by getEnumValue, then into a Long id by the supplied function, and column 1
 * becomes the count.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import org.hibernate.transform.BasicTransformerAdapter;

/**
 * Transforms enum elements to FacetFilterEntries
 *
 * @param <X> - an enum type
 */
class SimpleEnumToFacetEntryTransformer<X extends Enum> extends BasicTransformerAdapter {

    private final Function<X, Long> enumLongFunction;

    SimpleEnumToFacetEntryTransformer(Function<X, Long> enumLongFunction) {
        this.enumLongFunction = enumLongFunction;
    }

    @Override
    public FacetFilterEntry transformTuple(Object[] tuple, String[] aliases) {
        FacetFilterEntry facetFilterEntry = new FacetFilterEntry();
        facetFilterEntry.setId(enumLongFunction.apply(getEnumValue(tuple[0])));
        // A null count column gives a count of 0 rather than null.
        if (tuple[1] == null)
            facetFilterEntry.setCount(0L);
        else
            facetFilterEntry.setCount((Long) tuple[1]);
        return facetFilterEntry;
    }

    /**
     * Defaults to an unchecked cast, so column 0 must already hold an X; subclasses override this
     * when the column holds another form, such as a constant name.
     */
    protected X getEnumValue(Object o) {
        return (X) o;
    }
}
