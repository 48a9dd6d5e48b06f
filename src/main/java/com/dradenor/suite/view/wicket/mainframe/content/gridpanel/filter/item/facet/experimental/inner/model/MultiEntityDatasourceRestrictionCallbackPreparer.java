/*
 * Builds restriction callbacks for a data source that spans several entities by scanning its
 * entity relations for the named entity. Both methods collect the matching non-null callbacks:
 * none yields null, several are combined in a DisjunctionCriteriaCallback, and a single one is
 * replaced by the data source's common callback. The business variant reads business-rule
 * callbacks and passes true for the common callback's flag.
 */
package com.dradenor.suite.view.wicket.mainframe.content.gridpanel.filter.item.facet.experimental.inner.model;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;

import java.util.ArrayList;
import java.util.List;

public class MultiEntityDatasourceRestrictionCallbackPreparer implements IRestrictionCallbackPreparer{

    @Override
    public IMetaDataSource.RestrictionsCriteriaCallback prepareRestrictionCallback(IMetaDataSource dataSource, String entityName) {
        // Fails with IllegalArgumentException for any data source that is not a
        // HibernateDataSource, because the relation list is read from that class.
        Preconditions.checkArgument(dataSource instanceof HibernateDataSource);

        List<HibernateMultiEntityDataSourceRelation> hibernateMultiEntityDataSourceRelationList = ((HibernateDataSource)dataSource).getEntityNames();

        List<IMetaDataSource.RestrictionsCriteriaCallback> list = new ArrayList<>();

        for (HibernateMultiEntityDataSourceRelation input : hibernateMultiEntityDataSourceRelationList) {
            // One entity name can appear in several relations, each contributing its own callback.
            if (input.getEntityName().equals(entityName) && input.getRestrictionsCriteriaCallback() != null){
                list.add(input.getRestrictionsCriteriaCallback());
            }
        }

        if (list.isEmpty()) {
            return null;
        } else if (list.size() == 1) {
            // With exactly one match, the collected callback itself is not returned; the data
            // source's common callback for the entity is used instead.
            return dataSource.getCommonRestrictionsCriteriaCallback(entityName, false);
        } else {
            return new DisjunctionCriteriaCallback(list);
        }
    }

    @Override
    public IMetaDataSource.RestrictionsCriteriaCallback prepareBusinessRestrictionCallback(IMetaDataSource dataSource, String entityName) {
        Preconditions.checkArgument(dataSource instanceof HibernateDataSource);

        List<HibernateMultiEntityDataSourceRelation> hibernateMultiEntityDataSourceRelationList = ((HibernateDataSource)dataSource).getEntityNames();

        List<IMetaDataSource.RestrictionsCriteriaCallback> list = new ArrayList<>();

        for (HibernateMultiEntityDataSourceRelation input : hibernateMultiEntityDataSourceRelationList) {
            if (input.getEntityName().equals(entityName) && input.getBusinessRuleRestrictionCriteriaCallback() != null){
                list.add(input.getBusinessRuleRestrictionCriteriaCallback());
            }
        }

        if (list.isEmpty()) {
            return null;
        } else if (list.size() == 1) {
            return dataSource.getCommonRestrictionsCriteriaCallback(entityName, true);
        } else {
            return new DisjunctionCriteriaCallback(list);
        }
    }

}
