/*
 * Produces the restriction and business-rule restriction criteria callbacks that a data source
 * applies for a named entity.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

public interface IRestrictionCallbackPreparer {

    IMetaDataSource.RestrictionsCriteriaCallback prepareRestrictionCallback(IMetaDataSource dataSource, String entityName);

    IMetaDataSource.RestrictionsCriteriaCallback prepareBusinessRestrictionCallback(IMetaDataSource dataSource, String entityName);

}
