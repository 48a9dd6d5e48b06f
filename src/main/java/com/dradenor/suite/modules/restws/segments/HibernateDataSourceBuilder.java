/*
 * Assembles REST Hibernate data sources from a caller's column list, entity name, order, filters
 * and optional restriction callback, and wires in the shared collaborators that Spring injects
 * through the setters. Each public create method instantiates a concrete data source and passes it
 * through initHibernateDataSource, which sets the query inputs, the injected helpers and a new
 * ColumnsContainer. The multi-entity variant then also runs initMultiEntityDataSource. Only the
 * setters assign the builder's fields, so the create methods share no per-request state.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.datasource.filter.IDataSourceFilter;
import com.dradenor.suite.datasource.order.IDataSourceOrder;
import com.dradenor.suite.kernel.hibernate.HibernateFiltersUtil;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.interceptor.PostQueryProcessingInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.ReplaceableColumnInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.SeparateQueryColumnInterceptor;
import com.dradenor.suite.kernel.hibernate.interceptor.permission.PermissionInterceptor;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataProvider;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.restws.core.datasource.ColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.FilterSettingsAggregator;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateMultiEntityDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestHibernateWithCustomSubSelectAlias;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * 
 * Builder class for data source
 *
 */
public class HibernateDataSourceBuilder {

	/**
	 * Collaborators injected once through the setters below and handed to every data source this
	 * builder creates.
	 */
	private MetadataProvider metadataProvider;
	/**
	 * Used only by initMultiEntityDataSource, which passes it to the data source's
	 * setMetadataProvider; single-entity data sources never receive it.
	 */
	private MetadataUtil metadataUtil;
	private HibernateTemplate hibernateTemplate;
	private PermissionInterceptor permissionInterceptor;
	private PostQueryProcessingInterceptor postQueryProcessingInterceptor;
	private SeparateQueryColumnInterceptor separateQueryColumnInterceptor;
	private ReplaceableColumnInterceptor replaceableColumnInterceptor;
	private HibernateFiltersUtil hibernateFiltersUtil;
	private HistorizableObjectUtil historizableObjectUtil;
	/**
	 * Passed only to multi-entity data sources, as their entity relation aggregator.
	 */
	private FilterSettingsAggregator filterSettingsAggregator;


	/**
	 * initHibernateDataSource sets this up exactly like the plain variant, so the two differ only
	 * in the class instantiated.
	 */
	public RestHibernateDataSource createRestHibernateWithCustomSubSelectAlias(
		List<RestPropertyHibernateDataSourceColumn> columns,
		IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback, String entityName,
		IDataSourceOrder order, List<? extends IDataSourceFilter> filters)
	{
		RestHibernateWithCustomSubSelectAlias dataSource = new RestHibernateWithCustomSubSelectAlias(true);

		return initHibernateDataSource(columns, restrictionsCriteriaCallback, dataSource, entityName,
			order, filters);

	}


	public RestHibernateDataSource createRestHibernateDataSource(
		List<RestPropertyHibernateDataSourceColumn> columns,
		IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback, String entityName,
		IDataSourceOrder order, List<? extends IDataSourceFilter> filters)
	{
		RestHibernateDataSource dataSource = new RestHibernateDataSource(true);

		return initHibernateDataSource(columns, restrictionsCriteriaCallback, dataSource, entityName,
			order, filters);

	}


	public RestHibernateMultiEntityDataSource createMultiEntityDataSource(
		List<RestPropertyHibernateDataSourceColumn> columns,
		IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback,
		List<HibernateMultiEntityDataSourceRelation> entityNames, String entityName,
		IDataSourceOrder order, List<? extends IDataSourceFilter> filters)
	{
		// The cast holds because initHibernateDataSource returns the same instance it was given,
		// here a RestHibernateMultiEntityDataSource.
		RestHibernateMultiEntityDataSource dataSource =
			(RestHibernateMultiEntityDataSource) initHibernateDataSource(columns,
				restrictionsCriteriaCallback, new RestHibernateMultiEntityDataSource(true), entityName, order,
				filters);

		// Multi-entity settings are applied after the common ones, so the setMetadataProvider call
		// made there with metadataUtil comes after the one made with metadataProvider.
		return initMultiEntityDataSource(dataSource, entityNames);


	}


	/**
	 * Applies the settings shared by all three variants to the given instance and returns that
	 * same instance; createMultiEntityDataSource relies on this identity for its cast.
	 */
	private RestHibernateDataSource initHibernateDataSource(
		List<RestPropertyHibernateDataSourceColumn> columns,
		IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback,
		RestHibernateDataSource dataSource, String entityName,
		IDataSourceOrder order, List<? extends IDataSourceFilter> filters)
	{
		RestHibernateDataSource hibernateDataSource = dataSource;
		hibernateDataSource.setEntityName(entityName);
		hibernateDataSource.setOrder(order);
		hibernateDataSource.setFilter(filters);

		hibernateDataSource.setMetadataProvider(metadataProvider);
		hibernateDataSource.setTemplate(hibernateTemplate);
		hibernateDataSource.setPermissionInterceptor(permissionInterceptor);
		hibernateDataSource.setPostQueryProcessingInterceptor(postQueryProcessingInterceptor);
		hibernateDataSource.setSeparateQueryColumnInterceptor(separateQueryColumnInterceptor);
		hibernateDataSource.setReplaceableColumnInterceptor(replaceableColumnInterceptor);
		hibernateDataSource.setHibernateFiltersUtil(hibernateFiltersUtil);
		hibernateDataSource.setHistorizableObjectUtil(historizableObjectUtil);

		// A null callback is not passed on, so the data source keeps whatever restriction callback
		// it already had instead of being set to null.
		if (restrictionsCriteriaCallback != null)
		{
			hibernateDataSource.setBusinessRuleRestrictionsCriteriaCallback(restrictionsCriteriaCallback);
		}

		// Each data source gets a new container wrapping the caller's column list.
		ColumnsContainer columnsContainer = new ColumnsContainer();
		columnsContainer.setFieldColumn(columns);
		hibernateDataSource.setColumnsContainer(columnsContainer);
		return hibernateDataSource;
	}


	private RestHibernateMultiEntityDataSource initMultiEntityDataSource(
		RestHibernateMultiEntityDataSource dataSource, List<HibernateMultiEntityDataSourceRelation> entityNames)
	{
		RestHibernateMultiEntityDataSource multiEntityDataSource = dataSource;

		multiEntityDataSource.setEntityDataSourceRelationAggregator(filterSettingsAggregator);
		multiEntityDataSource.setEntityNames(entityNames);
		multiEntityDataSource.setMetadataProvider(metadataUtil);
		// Filtering a single entity in the grid is switched off and the parent entity is addressed
		// by the alias "parent" for every multi-entity data source built here.
		multiEntityDataSource.setFilterSingleEntityInGrid(false);
		multiEntityDataSource.setParentAlias("parent");
		return multiEntityDataSource;
	}


	@Required
	public void setMetadataProvider(MetadataProvider metadataProvider)
	{
		this.metadataProvider = metadataProvider;
	}


	@Required
	public void setHibernateTemplate(HibernateTemplate hibernateTemplate)
	{
		this.hibernateTemplate = hibernateTemplate;
	}


	@Required
	public void setPermissionInterceptor(PermissionInterceptor permissionInterceptor)
	{
		this.permissionInterceptor = permissionInterceptor;
	}


	@Required
	public void setPostQueryProcessingInterceptor(
		PostQueryProcessingInterceptor postQueryProcessingInterceptor)
	{
		this.postQueryProcessingInterceptor = postQueryProcessingInterceptor;
	}


	@Required
	public void setSeparateQueryColumnInterceptor(
		SeparateQueryColumnInterceptor separateQueryColumnInterceptor)
	{
		this.separateQueryColumnInterceptor = separateQueryColumnInterceptor;
	}


	@Required
	public void setReplaceableColumnInterceptor(
		ReplaceableColumnInterceptor replaceableColumnInterceptor)
	{
		this.replaceableColumnInterceptor = replaceableColumnInterceptor;
	}


	@Required
	public void setHibernateFiltersUtil(HibernateFiltersUtil hibernateFiltersUtil)
	{
		this.hibernateFiltersUtil = hibernateFiltersUtil;
	}


	@Required
	public void setHistorizableObjectUtil(HistorizableObjectUtil historizableObjectUtil)
	{
		this.historizableObjectUtil = historizableObjectUtil;
	}


	public void setMetadataUtil(MetadataUtil metadataUtil)
	{
		this.metadataUtil = metadataUtil;
	}


	public void setFilterSettingsAggregator(FilterSettingsAggregator filterSettingsAggregator)
	{
		this.filterSettingsAggregator = filterSettingsAggregator;
	}

}
