/*
 * Defines a grid column showing the user who ended an executed task. The builder and a configured
 * property name are both injected through required setters and combined when the parent asks for a
 * projection.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

public class QLFUserEndedExecutedTaskDataSourceColumn extends PropertyHibernateDataSourceColumn
{

    private QLFExecutedTaskInfoProjectionAndCriterionBuilder builder;
    private String initialProperty;

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy joinProxy, String alias, String properyName)
    {
        return builder.buildUserWhoWasEndedTaskProjection(alias, initialProperty);
    }

    @Required
    public void setBuilder(QLFExecutedTaskInfoProjectionAndCriterionBuilder builder)
    {
        this.builder = builder;
    }

    @Required
    public void setInitialProperty(String initialProperty)
    {
        this.initialProperty = initialProperty;
    }
}
