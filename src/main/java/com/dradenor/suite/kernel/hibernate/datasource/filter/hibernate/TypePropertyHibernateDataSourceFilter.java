/*
 * Filters on the Hibernate class of the entity at the property path by appending ".class" to the
 * property and then running the ordinary property filter.
 */
package com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class TypePropertyHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    private String postfix = ".class";

    public TypePropertyHibernateDataSourceFilter() {
    }

    public TypePropertyHibernateDataSourceFilter(String property,
                                                 Condition condition, Object value, boolean intercept, boolean useOriginalPropertyOnly) {
        super(property, condition, value, intercept, useOriginalPropertyOnly);
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
                                     CriteriaSpecificationProxy criteria) {
        // The check keeps repeated calls from stacking the suffix: "owner" becomes "owner.class"
        // on the first call and stays so afterwards. The property field itself is rewritten.
        if (!property.endsWith(postfix)) {
            property = property + postfix;
        }
        return super.createCriterion(template, criteria);
    }
}
