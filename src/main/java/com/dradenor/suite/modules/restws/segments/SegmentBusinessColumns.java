/*
 * Groups, for one module, the search result columns, an optional restrictions callback and the
 * multi-entity relations, all set as bean properties. SegmentBusinessColumnsAggregator files each
 * instance under its moduleConstants value, so that value is the lookup key.
 */
package com.dradenor.suite.modules.restws.segments;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;

import java.util.Collections;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class SegmentBusinessColumns {

    /**
     * Two instances with the same module replace each other in the aggregator's map, and only one
     * survives.
     */
    private ModuleConstants moduleConstants;

    // table columns for search result
    private List <RestPropertyHibernateDataSourceColumn> segmentBusinessColumns = null;
    private IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback;
    private List<HibernateMultiEntityDataSourceRelation> entityNames;
	
    public ModuleConstants getModuleConstants() {
        return moduleConstants;
    }

    public void setModuleConstants(ModuleConstants moduleConstants) {
        this.moduleConstants = moduleConstants;
    }

    public List <RestPropertyHibernateDataSourceColumn> getSegmentBusinessColumns() {

        // Wraps the stored list read-only on each call; the setter is marked @Required, and if the
        // list is still null here Collections.unmodifiableList throws NullPointerException.
        return  Collections.unmodifiableList(segmentBusinessColumns);
    }

    @Required
    public void setSegmentBusinessColumns(List <RestPropertyHibernateDataSourceColumn> segmentBusinessColumns) {
        this.segmentBusinessColumns = segmentBusinessColumns;
    }

	public IMetaDataSource.RestrictionsCriteriaCallback getRestrictionsCriteriaCallback() {
		return restrictionsCriteriaCallback;
	}

	public void setRestrictionsCriteriaCallback(
			IMetaDataSource.RestrictionsCriteriaCallback restrictionsCriteriaCallback) {
		this.restrictionsCriteriaCallback = restrictionsCriteriaCallback;
	}
	
	/**
	 * Returned as stored, possibly null, and read by the aggregator's getUseMultiEntityDatasource.
	 */
	public List<HibernateMultiEntityDataSourceRelation> getEntityNames() {
		return entityNames;
	}

	public void setEntityNames(List<HibernateMultiEntityDataSourceRelation> entityNames) {
		this.entityNames = entityNames;
	}
}
