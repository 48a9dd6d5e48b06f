/*
 * Turns a workflow selection value into a Hibernate restriction on the workflow property, or into
 * an empty conjunction that filters nothing when the value is unusable.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StiWorkflowHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {
	
	@Override
	protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate,
			CriteriaSpecificationProxy criteria) {
		String userInput = (String) getValue();
		Criterion result = null;
		// The input must be longer than the 17-character prefix, whose characters are dropped;
		// e.g. "workflow.process.approval" gives workflow = "approval", while null or the bare
		// prefix adds no restriction.
		if (userInput != null && userInput.length() > "workflow.process.".length()) {
			String workflow = userInput.substring("workflow.process.".length());
			result = Restrictions.eq("workflow", workflow);
		}
		return result != null ? result : Restrictions.conjunction();
	}


}
