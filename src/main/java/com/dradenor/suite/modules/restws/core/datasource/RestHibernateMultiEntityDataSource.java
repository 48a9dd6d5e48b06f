/*
 * Builds the entity list of a multi-entity REST data source from the relations it is given, and
 * adds the child relations of the parent entity found among them.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.HibernateMultiEntityDataSourceRelation;
import com.dradenor.suite.kernel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;

public class RestHibernateMultiEntityDataSource extends RestHibernateDataSource {

    /**
     * Starts empty and only grows, because each setEntityNames call appends to it.
     */
    protected List<HibernateMultiEntityDataSourceRelation> entityNames = new ArrayList<HibernateMultiEntityDataSourceRelation>();
    IHibernateMultiEntityDataSourceRelationAggregator entityDataSourceRelationAggregator;

    public RestHibernateMultiEntityDataSource() {
        super();
    }

    //if this is a Segment DataSource
    public RestHibernateMultiEntityDataSource(boolean isSegmentDataSource) {
        super(isSegmentDataSource);
    }

    @Required
    public void setEntityDataSourceRelationAggregator(IHibernateMultiEntityDataSourceRelationAggregator entityDataSourceRelationAggregator) {
        this.entityDataSourceRelationAggregator = entityDataSourceRelationAggregator;
    }

    @Override
    public List<HibernateMultiEntityDataSourceRelation> getEntityNames() {
        return entityNames;
    }

    public void setEntityNames(List entityNames) {
        // Needs the aggregator set first whenever a parent is found. Inside this method
        // entityNames is the parameter, so the child relations go onto the caller's list, and that
        // list is then appended to the field: input [P, X] with children [C1, C2] gives [P, X, C1,
        // C2], duplicates included.
        String parentEntityName = getParentEntityName(entityNames);
        if (parentEntityName != null) {
            List<HibernateMultiEntityDataSourceRelation> childRelations =
                    entityDataSourceRelationAggregator.getChildEntityDataSourceRelationsForParentEntity(parentEntityName);
            entityNames.addAll(childRelations);
        }

        this.entityNames.addAll(entityNames);
    }

    /**
     * The parent is the first relation whose parent entity name is null or blank. Its own entity
     * name is returned, or null if every relation has a parent.
     */
    private String getParentEntityName(List<HibernateMultiEntityDataSourceRelation> relationList) {
        for (HibernateMultiEntityDataSourceRelation relation : relationList) {
            if (StringUtil.isNullOrBlank(relation.getParentEntityName()))
                return relation.getEntityName();
        }
        return null;
    }
}
