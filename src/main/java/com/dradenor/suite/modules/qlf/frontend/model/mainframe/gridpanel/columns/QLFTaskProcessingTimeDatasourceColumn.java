/*
 * Defines a grid column for task processing time that hands its projection to a builder supplied
 * by a required setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFTaskProcessingTimeProjectionAndCriterionBuilder;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

public class QLFTaskProcessingTimeDatasourceColumn extends PropertyHibernateDataSourceColumn
{

    private QLFTaskProcessingTimeProjectionAndCriterionBuilder builder;

    @Override
    public Projection createProjection(CriteriaSpecificationProxy joinProxy, IEntity entity)
    {
        // The builder receives just the join alias, so the projection does not depend on the
        // property or entity given to this column.
        return builder.buildProjection(joinProxy.getAlias());
    }

    /**
     * If this setter is never called, builder stays null and createProjection throws when the grid
     * is queried.
     */
    @Required
    public void setBuilder(QLFTaskProcessingTimeProjectionAndCriterionBuilder builder)
    {
        this.builder = builder;
    }

}
