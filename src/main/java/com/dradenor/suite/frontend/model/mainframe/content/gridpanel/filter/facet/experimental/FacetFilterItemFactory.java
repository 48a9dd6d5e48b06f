/*
 * Builds facet filter items and gives each one the executor and auth runner, the permission
 * checker, a new select-more function, a configuration and a facet model. A single item uses one
 * FacetFilterItemModelImpl over a resolved property path. A multi item builds one such model per
 * entity key and merges them in a MergedFacetFilterItemModelImpl. Ordering is taken from the
 * item's configuration first, then from an explicit or default order, and finally by count.
 */
package com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental;

import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.collect.Maps;
import com.google.common.util.concurrent.MoreExecutors;
import com.dradenor.suite.common.util.stl.Pair;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ordering.BasicFacetEntryOrderService;
import com.dradenor.suite.frontend.model.mainframe.content.gridpanel.filter.facet.experimental.services.ordering.LeaveAsIsFacetEntryOrderService;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.FacetFilterItemModelConfiguration;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.FacetFilterItemModelImpl;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.IRestrictionCallbackPreparer;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.MergedFacetFilterItemModelImpl;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.MultiEntityDatasourceRestrictionCallbackPreparer;
import com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model.SimpleDatasourceRestrictionCallbackPreparer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Required;

public class FacetFilterItemFactory {

	private FacetFilterPermissionChecker facetFilterPermissionChecker;
	private FilterDataAnalyzerFactory filterDataAnalyzerFactory;
	private PropertyResolver propertyResolver;
	private final SelectMoreFunctionFactory selectMoreFunctionFactory;
	private final FacetFilterItemConfiguration defaultConfiguration;

	/**
	 * Pairs each path with the default configuration. Maps.transformValues wraps it in a lazy
	 * view, so a new pair is built on every read.
	 */
	private class DefaultConfigurationFunction implements Function<String, Pair<String, ? extends FacetFilterItemConfiguration>> {
		@Override
		public Pair<String, ? extends FacetFilterItemConfiguration> apply(@Nullable String input) {
			return new Pair<>(input, defaultConfiguration);
		}
	};

	/**
	 * Until setExecutorService replaces it, tasks run on the caller's thread, so
	 * getEntriesAsynchronously finishes its work before it returns.
	 */
	private ExecutorService executorService = MoreExecutors.sameThreadExecutor();
	private AuthenticationRunner authRunner;

	public FacetFilterItemFactory(FacetFilterPermissionChecker facetFilterPermissionChecker,
							FilterDataAnalyzerFactory filterDataAnalyzerFactory,
							PropertyResolver propertyResolver,
							SelectMoreFunctionFactory selectMoreFunctionFactory,
							FacetFilterItemConfiguration defaultConfiguration) {
		this.facetFilterPermissionChecker = facetFilterPermissionChecker;
		this.filterDataAnalyzerFactory = filterDataAnalyzerFactory;
		this.propertyResolver = propertyResolver;
		this.selectMoreFunctionFactory = selectMoreFunctionFactory;
		this.defaultConfiguration = defaultConfiguration;
	}

	public FacetFilterItem createSingleFacetFilterItem(String itemKey, String fullPropertyPath) {
		return createSingleFacetFilterItem(itemKey, fullPropertyPath, defaultConfiguration);
	}

	/**
	 * The map goes from entity key to property path, and each path gets the default configuration.
	 */
	public FacetFilterItem createMultiFacetFilterItemByDefault(String itemKey, Map<String, String> entityKeyPathes) {
		return createMultiFacetFilterItem(itemKey, Maps.transformValues(entityKeyPathes, new DefaultConfigurationFunction()));
	}

	public FacetFilterItem createMultiFacetFilterItemByDefaultWithSpecificOrder(String itemKey,
			Map<String, String> entityKeyPathes, IFacetEntryOrderService order) {
		return createMultiFacetFilterItemWithSpecificOrder(itemKey, Maps.transformValues(entityKeyPathes, new DefaultConfigurationFunction()), order);
	}

	public FacetFilterItem createMultiFacetFilterItem(String itemKey, Map<String, Pair<String, ? extends FacetFilterItemConfiguration>> entityKeyPathConf) {
		// The order comes from the default configuration's ordering service if one is present, and
		// otherwise is by count.
		return createMultiFacetFilterItemWithSpecificOrder(itemKey, entityKeyPathConf,
				defaultConfiguration.getEntryOrderServiceOptional().or(BasicFacetEntryOrderService.orderByCount()));
	}

	/**
	 * All child models share one MultiEntityDatasourceRestrictionCallbackPreparer and keep their
	 * entries as they are, so ordering happens only once, on the merged list.
	 */
	public FacetFilterItem createMultiFacetFilterItemWithSpecificOrder(String itemKey, Map<String, Pair<String, ? extends FacetFilterItemConfiguration>> entityKeyPathConf, IFacetEntryOrderService order) {
		// The one-argument constructor leaves the configuration null, and
		// prepareFacetFilterItemModel fills it in below.
		FacetFilterItem item = new FacetFilterItem(itemKey);
		item.setExecutorServiceAndAuthRunner(executorService, authRunner);
		IRestrictionCallbackPreparer callbackPreparer = new MultiEntityDatasourceRestrictionCallbackPreparer();
		item.setFacetFilterPermissionChecker(facetFilterPermissionChecker);
		item.setSelectMoreFunction(selectMoreFunctionFactory.createSelectMoreFunction());
		Map<String, FacetFilterItemModelImpl> entityPathModels = new HashMap<>();
		for (Map.Entry<String, Pair<String, ? extends FacetFilterItemConfiguration>> entityPathConf : entityKeyPathConf.entrySet()) {
			Pair<String, ? extends FacetFilterItemConfiguration> pathConfPair = entityPathConf.getValue();
			// Each call overwrites the item's configuration, so after the loop the item holds the
			// configuration prepared for the last entry in the map's iteration order.
			FacetFilterItemModelImpl model = prepareFacetFilterItemModel(pathConfPair.getFirst(), item, pathConfPair.getSecond());
			model.setRestrictionCallbackPreparer(callbackPreparer);
			model.useOrderingService(new LeaveAsIsFacetEntryOrderService());
			entityPathModels.put(entityPathConf.getKey(), model);
		}
		MergedFacetFilterItemModelImpl mergedFacetFilterItemModel = new MergedFacetFilterItemModelImpl(entityPathModels);
		// Whether the merged list is cut to its top results follows showSelectMore on that last
		// configuration.
		mergedFacetFilterItemModel.setCutByTopResult(item.getConfiguration().isShowSelectMore());
		// An ordering set on the item's configuration takes precedence over the order argument.
		mergedFacetFilterItemModel.useOrderingService(item.getConfiguration().getEntryOrderServiceOptional().or(order));
		item.setFacetFilterItemModel(mergedFacetFilterItemModel);
		return item;
	}

	public FacetFilterItem createSingleFacetFilterItem(String itemKey, String fullPropertyPath, FacetFilterItemConfiguration configuration) {
		FacetFilterItem item = new FacetFilterItem(itemKey);
		item.setExecutorServiceAndAuthRunner(executorService, authRunner);
		item.setFacetFilterPermissionChecker(facetFilterPermissionChecker);
		item.setSelectMoreFunction(selectMoreFunctionFactory.createSelectMoreFunction());

		FacetFilterItemModelImpl model = prepareFacetFilterItemModel(fullPropertyPath, item, configuration);
		// The precedence is the item's configuration, then the default configuration, then order
		// by count. For example, an enum property with the default configuration receives an enum
		// configuration ordered by id, so ordering by id wins.
		model.useOrderingService(item.getConfiguration().getEntryOrderServiceOptional().or(
				defaultConfiguration.getEntryOrderServiceOptional().or(BasicFacetEntryOrderService.orderByCount())));
		model.setRestrictionCallbackPreparer(new SimpleDatasourceRestrictionCallbackPreparer());
		item.setFacetFilterItemModel(model);
		return item;
	}

	/**
	 * Resolves the property path and sets the item's configuration, then builds a model whose
	 * entry services come from that configuration's service factory.
	 */
	private FacetFilterItemModelImpl prepareFacetFilterItemModel(String fullPropertyPath, FacetFilterItem item, FacetFilterItemConfiguration defConfiguration) {
		FacetFilterItemConfiguration filterItemConfiguration = defConfiguration;
		PropertyData propertyData = resolvePropertyData(fullPropertyPath, filterItemConfiguration.isTreePropertySupported(),
				filterItemConfiguration.getConcreteEntryClassOptional());
		// The test compares identity, so only the default object itself is replaced for enum
		// properties, while an explicitly passed configuration is kept as it is, even for enums.
		if (propertyData.getPropertyClass().isEnum() && defConfiguration == defaultConfiguration) {
			filterItemConfiguration = new EnumValuesFacetFilterItemConfiguration<>(propertyData.getPropertyClass());
			filterItemConfiguration.setEntryOrderService(BasicFacetEntryOrderService.orderById());
		}
		item.setConfiguration(filterItemConfiguration);

		FacetFilterItemModelConfiguration modelConfiguration = createFacetFilterItemModelConfiguration(filterItemConfiguration.getFacetEntryServiceFactory());

		return new FacetFilterItemModelImpl(propertyData, modelConfiguration);
	}

	private FacetFilterItemModelConfiguration createFacetFilterItemModelConfiguration(IFacetFilterServicesFactory entryServiceFactory) {
		FacetFilterItemModelConfiguration modelConfiguration = new FacetFilterItemModelConfiguration();
		// Each model gets its own new analyzer, but all models share the factory's permission
		// checker.
		modelConfiguration.setFilterDataAnalyzer(filterDataAnalyzerFactory.createFilterDataAnalyzer());
		modelConfiguration.setFacetFilterPermissionChecker(facetFilterPermissionChecker);
		modelConfiguration.setFacetObjectCriterionBuilder(entryServiceFactory.createFacetObjectCriterionBuilder());
		modelConfiguration.setFacetEntryService(entryServiceFactory.createFacetEntryService());
		return modelConfiguration;
	}

	private PropertyData resolvePropertyData(String fullPropertyPath, boolean treePropertySupported, Optional<Class> concreteEntryClass) {
		return propertyResolver.resolveProperty(fullPropertyPath, treePropertySupported, concreteEntryClass);
	}

	@Required
	public void setExecutorService(ExecutorService executorService) {
		this.executorService = executorService;
	}

	/**
	 * Until this is set, items are built with a null auth runner.
	 */
	@Required
	public void setAuthRunner(AuthenticationRunner authRunner) {
		this.authRunner = authRunner;
	}
}
