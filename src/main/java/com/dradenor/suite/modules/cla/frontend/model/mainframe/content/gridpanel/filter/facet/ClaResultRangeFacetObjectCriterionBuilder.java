/*
 * Creates ClaResultRangeFacetObjectCriterion instances from facet selections. It turns either raw
 * ids or facet entries back into ranges through the provider's hashToObjFunction.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.facet;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.Collections2;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.FacetFilterEntryToIdFunction;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IFacetObjectCriterionBuilder;

import java.util.Collection;

public class ClaResultRangeFacetObjectCriterionBuilder implements IFacetObjectCriterionBuilder {

    /**
     * Supplies the id-to-range mapping, where ids are positions in its list of ranges.
     */
    private ClaResultRangeValuesProvider claResultRangeValuesProvider;

    public ClaResultRangeFacetObjectCriterionBuilder(ClaResultRangeValuesProvider claResultRangeValuesProvider) {
        this.claResultRangeValuesProvider = claResultRangeValuesProvider;
    }

    @Override
    public FacetObjectCriterion buildByIds(Collection<Long> ids, FacetFilterPermissionChecker permissionService, Class entryClass) {
        // Each id maps to the range at that index, while -1, null or an id at or past the list
        // size maps to null. The transform is a lazy view, so the mapping happens when the
        // criterion first reads it.
        return new ClaResultRangeFacetObjectCriterion(Collections2.transform(ids, claResultRangeValuesProvider.hashToObjFunction()));
    }

    @Override
    public FacetObjectCriterion buildByEntries(Collection<FacetFilterEntry> entries, FacetFilterPermissionChecker permissionService, Class entryClass) {
        // Entries are first reduced to ids by FacetFilterEntryToIdFunction and then mapped as in
        // buildByIds. The raw Function cast lets the two generic functions compose.
        return new ClaResultRangeFacetObjectCriterion(Collections2.transform(entries, Functions.compose(claResultRangeValuesProvider.hashToObjFunction(), (Function) new FacetFilterEntryToIdFunction())));
    }
}
