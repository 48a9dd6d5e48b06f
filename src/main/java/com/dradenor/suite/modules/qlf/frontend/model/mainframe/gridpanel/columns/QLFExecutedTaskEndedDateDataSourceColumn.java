/*
 * Grid column that projects the date an executed task ended by delegating to the injected builder.
 * It ignores the criteria and property name it receives and passes only the subquery alias and the
 * configured initialProperty. Both setters are marked @Required, so both values are expected to be
 * set before createProjection runs.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.columns;

import com.dradenor.suite.kernel.hibernate.datasource.projection.PropertyHibernateDataSourceColumn;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder;

import org.hibernate.criterion.Projection;
import org.springframework.beans.factory.annotation.Required;

/**
 * Projects the ended date of an executed task using the configured builder.
 */
public class QLFExecutedTaskEndedDateDataSourceColumn extends PropertyHibernateDataSourceColumn {

    private QLFExecutedTaskInfoProjectionAndCriterionBuilder builder;

    private String initialProperty;

    @Override
    protected Projection createProjection(CriteriaSpecificationProxy criteria, String alias, String properyName) {
        return builder.buildTaskEndedDateProjection(alias, initialProperty);
    }

    @Required
    public void setBuilder(QLFExecutedTaskInfoProjectionAndCriterionBuilder builder) {
        this.builder = builder;
    }

    @Required
    public void setInitialProperty(String initialProperty) {
        this.initialProperty = initialProperty;
    }
}
