/*
 * Keeps outer rows, matched by id to an inquiry, for which some Approval linked through its
 * inquiries collection has a code meeting the filter's condition and value. The test is built as
 * an EXISTS subquery.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetApprovalCodeHibernateDataSourceFilter extends
PropertyHibernateDataSourceFilter {

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {

		DetachedCriteria approvalCriteria = DetachedCriteria.forClass(
				Approval.class, "apprAliasCode"); // NOI18N
		DetachedCriteria inquiryCriteria = approvalCriteria
				.createCriteria("inquiries", "inquiries"); // NOI18N

		// Ties the joined inquiry to the outer root alias, so only approvals of that same inquiry
		// are considered.
		inquiryCriteria.add(Restrictions.eqProperty("id",
				criteria.getAlias() + ".id")); // NOI18N
		inquiryCriteria.setProjection(Projections.id());

		// Unlike the answer filters, no workflowId check applies here, so approvals of any inquiry
		// count.
		approvalCriteria.add(CriterionFactory.createCriterion("code", getCondition(), getValue())); // NOI18N

		return Subqueries.exists(approvalCriteria);
	}

}
