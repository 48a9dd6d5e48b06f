/*
 * Turns facet filter selections into a FacetObjectCriterion, either from bare entity ids or from
 * whole entries, checking each against the given permission checker and the entry class.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetObjectCriterion;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.FacetFilterEntry;

import java.util.Collection;

public interface IFacetObjectCriterionBuilder {

    /**
     *
     * @param filterEntries список элементов фасетного фильтра по которым собирается критерий
     * @return  возвращет критерий фасетного фильтра
     */
    FacetObjectCriterion buildByIds(Collection<Long> filterEntries, FacetFilterPermissionChecker facetFilterPermissionChecker, Class clazz);

    /**
     * Same as buildByIds but starts from full FacetFilterEntry objects, so an implementation can
     * read the entries' other fields as well as their ids.
     */
    FacetObjectCriterion buildByEntries(Collection<FacetFilterEntry> filterEntries, FacetFilterPermissionChecker facetFilterPermissionChecker, Class clazz);

}
