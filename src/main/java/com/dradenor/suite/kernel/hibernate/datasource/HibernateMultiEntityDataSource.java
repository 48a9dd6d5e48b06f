/*
 * Multi-entity Hibernate data source whose only addition is the list of entity relations returned
 * by getEntityNames, which starts empty.
 */
package com.dradenor.suite.kernel.hibernate.datasource;

import java.util.ArrayList;
import java.util.List;

public class HibernateMultiEntityDataSource extends
        HibernateDataSource {

    protected List<HibernateMultiEntityDataSourceRelation> entityNames = new ArrayList<HibernateMultiEntityDataSourceRelation>();

    /**
     * Replaces the default list by reference; the raw List type lets any element type through.
     */
    public void setEntityNames(List entityNames) {
        this.entityNames = entityNames;
    }

    @Override
    public List<HibernateMultiEntityDataSourceRelation> getEntityNames() {
        return entityNames;
    }
}
