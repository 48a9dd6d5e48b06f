/*
 * Builds facet criteria for enum-typed properties, where ids, taken directly or from entries, are
 * mapped to enum constants by a supplied function. The mapped values are then filtered and wrapped
 * in an enum concrete criterion by an overridable hook. The permission checker passed in is not
 * consulted, unlike the domain-object builder. The no-argument constructor maps every id to null
 * and its predicate rejects everything, so it always produces a criterion over an empty
 * collection.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.criterion.EnumFacetEntryConcreteObjectCriterion;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;

import java.util.Collection;
import java.util.List;

public class EnumFacetObjectCriterionBuilder<X extends Enum> implements IFacetObjectCriterionBuilder {

    /**
     * Present only when the two-argument constructor supplied a list; its presence decides whether
     * filterPredicate accepts anything.
     */
    private final Optional<List<X>> availableValuesOpt;

    /**
     * Turns an entry id into the enum constant it stands for; a null result is removed by the
     * not-null predicate.
     */
    private Function<Long, X> idToEnumFunction;

    public EnumFacetObjectCriterionBuilder(List<X> availableValues, Function<Long, X> idToEnumFunction) {
        this.availableValuesOpt = Optional.of(availableValues);
        this.idToEnumFunction = idToEnumFunction;
    }

    /**
     * Absent values make filterPredicate return always-false, so every selection from this builder
     * becomes an empty collection.
     */
    public EnumFacetObjectCriterionBuilder() {
        this.availableValuesOpt = Optional.absent();
        idToEnumFunction = new Function<Long, X>() {
            @Override
            public X apply(Long input) {
                return null;
            }
        };
    }

    @Override
    public FacetObjectCriterion buildByIds(Collection<Long> ids, FacetFilterPermissionChecker permissionService, Class entryClass) {
        return buildFacetObjectCriterion(ids, entryClass);
    }

    @Override
    public FacetObjectCriterion buildByEntries(Collection<FacetFilterEntry> entries, FacetFilterPermissionChecker permissionService, Class entryClass) {
        // Entries are reduced to their ids and then take the same path as buildByIds.
        return buildFacetObjectCriterion(Collections2.transform(entries, new FacetFilterEntryToIdFunction()), entryClass);
    }

    private FacetObjectCriterion buildFacetObjectCriterion(Collection<Long> ids, Class entryClass) {
        // Throws IllegalArgumentException when the property class is not an enum.
        Preconditions.checkArgument(entryClass.isEnum());
        // Guava transform and filter return lazy views, so the mapping and the predicate run again
        // each time the result is iterated. For example, ids [0, 7] with 0 mapped to A and 7 to
        // null yield [A] when A is in the available list.
        final Collection<? extends Enum> selectedValues = Collections2.filter(Collections2.transform(ids, idToEnumFunction), filterPredicate(entryClass));

        return createCriterion(selectedValues);
    }

    /**
     * Subclasses can override this to wrap the filtered enum values in another criterion type.
     */
    protected FacetObjectCriterion createCriterion(Collection<? extends Enum> selectedValues) {
        return new EnumFacetEntryConcreteObjectCriterion(selectedValues);
    }

    /**
     * Accepts a value only if it is non-null and contained in the list passed to the constructor.
     */
    private Predicate<Enum> filterPredicate(final Class<Enum> entryClass) {
        if (! availableValuesOpt.isPresent()) {
            return Predicates.alwaysFalse();
        }
        List enumConstants = Lists.newArrayList(entryClass.getEnumConstants());
        return Predicates.and(
                Predicates.notNull(),
                Predicates.in((Collection) availableValuesOpt.or(enumConstants)));
    }
}
