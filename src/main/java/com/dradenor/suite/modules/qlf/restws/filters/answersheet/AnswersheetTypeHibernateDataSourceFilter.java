/*
 * Restricts outer rows by whether their id belongs to an Assessment or a Registration, chosen by
 * the filter value, with NOT_EQUALS inverting the test.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetTypeHibernateDataSourceFilter extends PropertyHibernateDataSourceFilter {

	@Override
	public Criterion createCriterion(HibernateTemplate template, CriteriaSpecificationProxy criteria) {

		// The value is compared case-insensitively, so "Assessment" and "ASSESSMENT" both select
		// the Assessment branch.
		if ("assessment".equalsIgnoreCase(getValue().toString())) { // NOI18N
			DetachedCriteria qlfAssessment = DetachedCriteria.forClass(Assessment.class, "qlfAssessment"); // NOI18N
			// Only NOT_EQUALS gives propertyNotIn; every other condition, including CONTAINS,
			// gives propertyIn.
			if (Condition.NOT_EQUALS == getCondition()) {
				return Subqueries.propertyNotIn("id", qlfAssessment.setProjection(Projections.property("id"))); // NOI18N
			}
			return Subqueries.propertyIn("id", qlfAssessment.setProjection(Projections.property("id"))); // NOI18N
		} else if ("registration".equalsIgnoreCase(getValue().toString())) { // NOI18N
			DetachedCriteria qlfRegistration = DetachedCriteria.forClass(Registration.class, "qlfRegistration"); // NOI18N
			// For example, value "registration" with NOT_EQUALS keeps rows whose id is not among
			// the Registration ids.
			if (Condition.NOT_EQUALS == getCondition()) {
				return Subqueries.propertyNotIn("id", qlfRegistration.setProjection(Projections.property("id"))); // NOI18N
			}
			return Subqueries.propertyIn("id", qlfRegistration.setProjection(Projections.property("id"))); // NOI18N
		}
		// Values other than the two names yield null instead of a criterion.
		return null;
	}
}
