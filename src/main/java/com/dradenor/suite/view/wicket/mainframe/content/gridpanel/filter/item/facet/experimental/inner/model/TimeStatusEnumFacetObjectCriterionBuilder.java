/*
 * Builds TimeStatus facet criteria: the enum builder base turns entry ids into TimeStatus values
 * through the given function, and this class wraps the selected values in a TimeStatusCriterion.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.google.common.base.Function;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.TimeStatus;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.TimeStatusCriterion;

import java.util.Collection;
import java.util.List;

public class TimeStatusEnumFacetObjectCriterionBuilder extends EnumFacetObjectCriterionBuilder<TimeStatus> {

    public TimeStatusEnumFacetObjectCriterionBuilder(List<TimeStatus> availableValues, Function<Long, TimeStatus> idToEnumFunction) {
        super (availableValues, idToEnumFunction);
    }

    public TimeStatusEnumFacetObjectCriterionBuilder () {
    }

    @Override
    protected TimeStatusCriterion createCriterion(Collection<? extends Enum> selectedValues) {
        return new TimeStatusCriterion((Collection) selectedValues);
    }
}
