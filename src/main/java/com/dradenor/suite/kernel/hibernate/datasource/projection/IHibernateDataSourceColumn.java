/*
 * Declares the one call that turns a column into a Hibernate projection for the criteria being
 * built.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.datasource.projection.IDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;

/**
 * Hibernate specific data source column
 */
public interface IHibernateDataSourceColumn extends IDataSourceColumn
{

    /**
     * The empty column, for example, returns a null projection.
     */
    public Projection createProjection(CriteriaSpecificationProxy criteria, IEntity entity);
}
