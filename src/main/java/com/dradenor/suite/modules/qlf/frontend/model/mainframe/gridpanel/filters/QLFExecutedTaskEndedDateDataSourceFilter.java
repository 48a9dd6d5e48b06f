/*
 * Hands the whole criterion to an injected QLFExecutedTaskInfoProjectionAndCriterionBuilder. The
 * builder receives the outer query's alias, the configured initialProperty, and the filter's own
 * condition and value.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.gridpanel.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.frontend.model.mainframe.builder.QLFExecutedTaskInfoProjectionAndCriterionBuilder;

import org.hibernate.criterion.Criterion;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * DataSourceFilter filtering by the ended date of executed tasks.
 * 
 */
public class QLFExecutedTaskEndedDateDataSourceFilter extends PropertyHibernateDataSourceFilter {
    private QLFExecutedTaskInfoProjectionAndCriterionBuilder builder;
    private String initialProperty;

    @Override
    public Criterion createCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        return builder.buildTaskEndedDateCriterion(criteria.getAlias(), initialProperty, getCondition(), getValue());
    }

    @Required
    public void setInitialProperty(final String initialProperty) {
        this.initialProperty = initialProperty;
    }

    @Required
    public void setBuilder(final QLFExecutedTaskInfoProjectionAndCriterionBuilder builder) {
        this.builder = builder;
    }
}
