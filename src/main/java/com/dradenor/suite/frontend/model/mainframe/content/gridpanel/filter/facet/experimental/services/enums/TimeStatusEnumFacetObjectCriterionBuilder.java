/*
 * Builds the filter criterion for a TimeStatus facet from the values the user selected. It reuses
 * the generic enum builder and overrides only criterion creation, so that it returns a
 * TimeStatusCriterion.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.collect.FluentIterable;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.TimeStatus;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.TimeStatusCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ProvidedValueToDatabaseValueFunction;

import java.util.Collection;

public class TimeStatusEnumFacetObjectCriterionBuilder extends EnumFacetObjectCriterionBuilder<TimeStatus> {

    public TimeStatusEnumFacetObjectCriterionBuilder(final EnumFacetEntryValuesProvider<TimeStatus> enumFacetEntryValuesProvider) {
        super(enumFacetEntryValuesProvider);
    }

    /**
     * Each selected value is converted by ProvidedValueToDatabaseValueFunction. toSet collapses
     * duplicate results, so the criterion receives each converted value once, and an empty
     * selection produces an empty set.
     */
    @Override
    protected FacetObjectCriterion createCriterion(final Collection<EnumProvidedValue<TimeStatus>> selectedValues) {
        return new TimeStatusCriterion(FluentIterable.from(selectedValues).transform(new ProvidedValueToDatabaseValueFunction<>()).toSet());
    }
}
