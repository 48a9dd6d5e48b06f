/*
 * Turns a workflow search value into an equality test on the workflow property, ignoring the
 * filter's condition.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaWorkflowHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // A non-String value fails here with ClassCastException.
        String userInput = (String) this.getValue();
        Criterion criterionBySearch = null;
        // strip the workflow prefix so that only the workflow code remains
        if (userInput != null && userInput.length() > "workflow.process.".length()) {
            // The first 17 characters are removed without checking that they spell the prefix, so
            // workflow.process.review becomes review.
            userInput = userInput.substring("workflow.process.".length());
            criterionBySearch = Restrictions.eq("workflow", userInput);
        }
        // Null input, or input no longer than the prefix, gives an empty conjunction, which
        // restricts nothing.
        return criterionBySearch != null ? criterionBySearch : Restrictions.conjunction();
    }
}
