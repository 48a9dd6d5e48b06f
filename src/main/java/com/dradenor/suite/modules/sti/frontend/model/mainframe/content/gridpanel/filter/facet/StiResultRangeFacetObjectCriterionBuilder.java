/*
 * Creates the STI result-range facet criterion from selected identifiers, translating each
 * identifier back into a range through the provider's hashToObjFunction. Identifiers are positions
 * in the provider's value list, so the builder must use the same provider that produced them.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;

import java.util.Collection;

public class StiResultRangeFacetObjectCriterionBuilder implements IFacetObjectCriterionBuilder {

    private StiResultRangeValuesProvider stiResultRangeValuesProvider;

    public StiResultRangeFacetObjectCriterionBuilder(StiResultRangeValuesProvider stiResultRangeValuesProvider) {
        this.stiResultRangeValuesProvider = stiResultRangeValuesProvider;
    }

    /**
     * Collections2.transform returns a lazy view, so ids are mapped only when the criterion copies
     * them; ids outside the list map to null.
     */
    public FacetObjectCriterion buildByIds(Collection<Long> ids, FacetFilterPermissionChecker permissionService, Class entityClass) {
        return new StiResultRangeFacetObjectCriterion(
                Collections2.transform(ids, stiResultRangeValuesProvider.hashToObjFunction()));
    }

    /**
     * Entries are first turned into ids by FacetFilterEntryToIdFunction and then into ranges; the
     * raw Function cast lets the two generic functions be composed.
     */
    public FacetObjectCriterion buildByEntries(Collection<FacetFilterEntry> entries, FacetFilterPermissionChecker permissionService, Class entityClass) {
        return new StiResultRangeFacetObjectCriterion(
                Collections2.transform(entries, Functions.compose(
                        stiResultRangeValuesProvider.hashToObjFunction(),
                        (Function) new FacetFilterEntryToIdFunction())
                ));
    }

}
