/*
 * Builds the two facet services for an enum-valued filter from one list of values and a pair of id
 * conversion functions. When the first listed value's class is exactly TimeStatus, both factory
 * methods return TimeStatus-specific variants and cast the generic list and functions to match.
 * Otherwise the generic enum variants receive the same inputs, and an empty list always takes the
 * generic path.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.EnumFacetObjectCriterionBuilder;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.TimeStatusEnumFacetObjectCriterionBuilder;

import java.util.List;

public class EnumFacetFilterServicesFactory<X extends Enum> implements IFacetFilterServicesFactory {
    /**
     * Stored as passed, with no copy made here, so the services share the caller's list.
     */
    private final List<X> enumValues;
    private final Function<X, Long> enumToIdFunction;
    private final Function<Long, X> idToEnumFunction;

    public EnumFacetFilterServicesFactory(List<X> enumValues, Function<X, Long> enumToIdFunction, Function<Long, X> idToEnumFunction) {
        this.enumValues = enumValues;
        this.enumToIdFunction = enumToIdFunction;
        this.idToEnumFunction = idToEnumFunction;
    }

    @Override
    public FacetEntryServiceForEnumEntries createFacetEntryService() {
        if (isTime()) {
            // Unchecked casts that hold only if every element is a TimeStatus, while isTime
            // inspects only the first element.
            return new FacetEntryServiceForTimeStatusEntries((List<TimeStatus>) enumValues, (Function<TimeStatus, Long>) enumToIdFunction, (Function<Long, TimeStatus>) idToEnumFunction);
        }
        return new FacetEntryServiceForEnumEntries<X>(enumValues, enumToIdFunction, idToEnumFunction);
    }

    private boolean isTime() {
        // Exact class comparison: a constant declared with its own body has an anonymous subclass,
        // so its getClass would not equal TimeStatus.class.
        if (!enumValues.isEmpty() && enumValues.iterator().next().getClass() == TimeStatus.class) {
            return true;
        }
        return false;
    }

    @Override
    public IFacetObjectCriterionBuilder createFacetObjectCriterionBuilder() {
        // Unlike createFacetEntryService, the criterion builders receive only the values and the
        // id-to-enum function.
        return isTime() ?
                new TimeStatusEnumFacetObjectCriterionBuilder((List<TimeStatus>) enumValues, (Function<Long, TimeStatus>) idToEnumFunction) :
                new EnumFacetObjectCriterionBuilder<X>(enumValues, idToEnumFunction);
    }

}
