/*
 * Mutable carrier for the collaborators a facet filter model takes at construction: an analyzer, a
 * permission checker, an entry service and a criterion builder. None of the setters check for
 * null. FacetFilterItemModelImpl reads each value once in its constructor, so setting a field
 * later does not affect a model that already exists.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FacetEntryServiceForFilterDataAware;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.FilterDataAnalyzer;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.FacetFilterPermissionChecker;

/**
 * DTO carries internal composite parts of {@link IFacetFilterItemModel} object. Note next two field are absent:
 * <ul>
 *     <li>{@link com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.internal.DataHolder}<br>
 *         because the model creates its data holder itself.</li>
 *     <li>{@link com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.PropertyData} <br>
 *         because property data is a mandatory constructor argument of the model.</li>
 * </ul>
 */
public class FacetFilterItemModelConfiguration {

    /**
     * The model asks it for the current search-engine filter data and, during apply, whether that
     * data needs a reload.
     */
    private FilterDataAnalyzer filterDataAnalyzer;

    /**
     * The model uses it for the full-rights check in apply and passes it to the criterion builder
     * for per-id filtering.
     */
    private FacetFilterPermissionChecker facetFilterPermissionChecker;

    /**
     * Only handed on to the synchronized data holder the model creates, which uses it to produce
     * the entries.
     */
    private FacetEntryServiceForFilterDataAware facetEntryService;
    
    /**
     * The model calls it from getDataSourceFilter without a null check, so it has to be set before
     * the model is built.
     */
    private IFacetObjectCriterionBuilder facetObjectCriterionBuilder;

    public FilterDataAnalyzer getFilterDataAnalyzer() {
        return filterDataAnalyzer;
    }

    public void setFilterDataAnalyzer(FilterDataAnalyzer filterDataAnalyzer) {
        this.filterDataAnalyzer = filterDataAnalyzer;
    }

    public FacetFilterPermissionChecker getFacetFilterPermissionChecker() {
        return facetFilterPermissionChecker;
    }

    public void setFacetFilterPermissionChecker(FacetFilterPermissionChecker facetFilterPermissionChecker) {
        this.facetFilterPermissionChecker = facetFilterPermissionChecker;
    }

    public FacetEntryServiceForFilterDataAware getFacetEntryService() {
        return facetEntryService;
    }

    public void setFacetEntryService(FacetEntryServiceForFilterDataAware facetEntryService) {
        this.facetEntryService = facetEntryService;
    }
    
    public IFacetObjectCriterionBuilder getFacetObjectCriterionBuilder(){
    	return facetObjectCriterionBuilder;
    }
    
    public void setFacetObjectCriterionBuilder(IFacetObjectCriterionBuilder facetObjectCriterionBuilder){
    	this.facetObjectCriterionBuilder = facetObjectCriterionBuilder;
    }
}
