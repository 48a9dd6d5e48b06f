/*
 * Delegates both callbacks straight to the data source's common callback for the entity, passing
 * false for the plain restriction and true for the business-rule restriction.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

public class SimpleDatasourceRestrictionCallbackPreparer implements IRestrictionCallbackPreparer {
    @Override
    public IMetaDataSource.RestrictionsCriteriaCallback prepareRestrictionCallback(IMetaDataSource dataSource, String entityName) {
        return dataSource.getCommonRestrictionsCriteriaCallback(entityName, false);
    }

    @Override
    public IMetaDataSource.RestrictionsCriteriaCallback prepareBusinessRestrictionCallback(IMetaDataSource dataSource, String entityName) {
        return dataSource.getCommonRestrictionsCriteriaCallback(entityName, true);
    }
}
