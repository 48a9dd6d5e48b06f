/*
 * Mutable settings for one facet filter item: tree-property support, whether select-more is shown,
 * an optional concrete entry class, the factory for entry services and an optional entry ordering.
 * Tree support and select-more start enabled, both optionals start absent, and the service factory
 * starts null.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Optional;

public class FacetFilterItemConfiguration {

	private boolean treePropertySupported;
	private boolean showSelectMore;
	private Optional<Class> concreteEntryClass;
	/**
	 * This stays null until it is set, and the item factory dereferences it when it builds each
	 * model configuration.
	 */
	private IFacetFilterServicesFactory facetEntryServiceFactory;
	private Optional<IFacetEntryOrderService> entryOrderServiceOptional = Optional.absent();

	public FacetFilterItemConfiguration() {
		concreteEntryClass = Optional.absent();
		treePropertySupported = true;
		showSelectMore = true;
	}

	public void setTreePropertySupported(boolean treePropertySupported) {
		this.treePropertySupported = treePropertySupported;
	}

	public boolean isTreePropertySupported() {
		return treePropertySupported;
	}

	public boolean isShowSelectMore() {
		return showSelectMore;
	}

	public void setShowSelectMore(boolean showSelectMore) {
		this.showSelectMore = showSelectMore;
	}

	public Optional<Class> getConcreteEntryClassOptional() {
		return concreteEntryClass;
	}

	public void setConcreteEntryClass(Class concreteEntryClass) {
		// Optional.of rejects null, so once a class is set it cannot be cleared again.
		this.concreteEntryClass = Optional.of(concreteEntryClass);
	}

	public IFacetFilterServicesFactory getFacetEntryServiceFactory() {
		return facetEntryServiceFactory;
	}

	public void setFacetEntryServiceFactory(IFacetFilterServicesFactory facetEntryServiceFactory) {
		this.facetEntryServiceFactory = facetEntryServiceFactory;
	}

	public Optional<IFacetEntryOrderService> getEntryOrderServiceOptional() {
		return entryOrderServiceOptional;
	}

	public void setEntryOrderService(IFacetEntryOrderService entryOrderService) {
		// As with the entry class, a null argument throws, and once an ordering is set it cannot
		// be made absent again.
		this.entryOrderServiceOptional = Optional.of(entryOrderService);
	}
}
