/*
 * Turns the ids selected in an enum facet into a filter criterion over the provider's enum values.
 * Both entry points funnel into one method. That method maps ids back to wrappers with the
 * provider's id-to-value function, drops ids that resolve to nothing or to a value outside the
 * available set, and hands the rest to createCriterion. An empty id collection short-circuits to
 * the always-true criterion, and the permission checker is not consulted.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.enums;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.FacetObjectAlwaysTrueCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.ProvidedValueFacetEntryConcreteObjectCriterion;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;

import java.util.Collection;

public class EnumFacetObjectCriterionBuilder<T extends Enum> implements IFacetObjectCriterionBuilder {

    private EnumFacetEntryValuesProvider<T> enumFacetEntryValuesProvider;

    public EnumFacetObjectCriterionBuilder(EnumFacetEntryValuesProvider<T> enumFacetEntryValuesProvider) {
        this.enumFacetEntryValuesProvider = enumFacetEntryValuesProvider;
    }

    @Override
    public FacetObjectCriterion buildByIds(Collection<Long> ids, FacetFilterPermissionChecker permissionService, Class entryClass) {
        return buildFacetObjectCriterion(ids, entryClass);
    }

    @Override
    public FacetObjectCriterion buildByEntries(Collection<FacetFilterEntry> entries, FacetFilterPermissionChecker permissionService, Class entryClass) {
        // Entries are first turned into ids by FacetFilterEntryToIdFunction; the raw cast lets
        // that function fit the Long-valued transform.
        return buildFacetObjectCriterion(Collections2.transform(entries, (Function) new FacetFilterEntryToIdFunction()), entryClass);
    }


    private FacetObjectCriterion buildFacetObjectCriterion(Collection<Long> ids, Class<T> entryClass) {
        // A non-enum class fails here with IllegalArgumentException.
        Preconditions.checkArgument(entryClass.isEnum());
        if (ids.isEmpty()) {
            return FacetObjectAlwaysTrueCriterion.INSTANCE;
        }
        // Guava's transform and filter give lazy views, so ids are looked up again on each
        // iteration. Transform also needs the provider's function to be non-null, either set or
        // defaulted. With ids {0, 7} over three constants, 0 yields the first wrapper, while 7
        // yields null and is dropped.
        Collection<EnumProvidedValue<T>> selectedValues = Collections2.filter(Collections2.transform(ids, enumFacetEntryValuesProvider.hashToObjFunction()), filterPredicate());
        return createCriterion(selectedValues);
    }

    /**
     * Protected so a subclass can build another criterion from the same filtered values.
     */
    protected FacetObjectCriterion createCriterion(Collection<EnumProvidedValue<T>> selectedValues) {
        return new ProvidedValueFacetEntryConcreteObjectCriterion<>(selectedValues);
    }


    private Predicate<EnumProvidedValue> filterPredicate() {
        Collection<EnumProvidedValue<T>> values = enumFacetEntryValuesProvider.provideAvailableValues();
        if (values.isEmpty()) {
            // Nothing is available, so every id is dropped and the criterion gets an empty
            // collection.
            return Predicates.alwaysFalse();
        }
        return Predicates.and(
                Predicates.notNull(),
                Predicates.in(values));
    }
}
