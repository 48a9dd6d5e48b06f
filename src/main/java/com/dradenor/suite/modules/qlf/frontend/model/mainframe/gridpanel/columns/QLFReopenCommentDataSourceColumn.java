/*
 * Defines a grid column whose reopen-comment projection comes from a builder supplied through a
 * required setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFReopenCommentProjectionAndCriterionBuilder;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

public class QLFReopenCommentDataSourceColumn extends PropertyHibernateDataSourceColumn
{

    private QLFReopenCommentProjectionAndCriterionBuilder builder;

    @Override
    public Projection createProjection(CriteriaSpecificationProxy joinProxy, IEntity entity)
    {
        // Only the join alias reaches the builder; the column's property and the entity argument
        // play no part in the result.
        return builder.buildProjection(joinProxy.getAlias());
    }

    /**
     * Marked required so the container can reject a bean definition that omits the builder,
     * instead of failing later in createProjection.
     */
    @Required
    public void setBuilder(QLFReopenCommentProjectionAndCriterionBuilder builder)
    {
        this.builder = builder;
    }
}
