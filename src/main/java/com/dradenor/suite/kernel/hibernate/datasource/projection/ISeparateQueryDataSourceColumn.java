package com.dradenor.suite.kernel.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;

import org.hibernate.criterion.Projection;

/***
 * This interface serves as for more complex data source column creation.
 * For one data source column (value to be loaded) it gives ability to create multiple projections,
 * which can be merged to one column info representation (by aggregation, concatenation, etc...)
 * by means of method {@link ISeparateQueryDataSourceColumn#transform(Object)}
 * 
 */
public interface ISeparateQueryDataSourceColumn<D>
{
    /**
     * Projection run in its own query, separate from the main select.
     */
    public Projection createSeparateProjection(CriteriaSpecificationProxy criteria, IEntity entity);

    /**
     * Merges the raw result of that separate projection into the single value shown in the column.
     */
    public Object transform(D projectionResult);
}
