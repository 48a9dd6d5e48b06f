/*
 * Restricts the outer query to rows whose dependency records point at a source template with a
 * matching code. It builds an EXISTS subquery over QLFInquiryDependencyRecord, joined to its
 * source, and limits it to records whose target is the outer row. The source must also match, by
 * id, a spontaneous assessment, spontaneous registration or periodic assessment template whose
 * code passes the filter's condition and value.
 */
package com.dradenor.suite.modules.qlf.restws.filters.answersheet;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryDependencyRecord;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class AnswersheetTemplateCodeHibernateDataSourceFilter
		extends PropertyHibernateDataSourceFilter {

	public Criterion createCriterion(HibernateTemplate hibernateTemplate,
			CriteriaSpecificationProxy criteriaProxy) {

		// Correlated to the outer query through its alias, so this subquery yields at most the
		// outer row's own id; it later serves as the id set for "target.id".
		final DetachedCriteria answersheetCriteria = DetachedCriteria
				.forClass(AbstractInquiry.class,
						"abstractInquiry");
		answersheetCriteria.add(Restrictions.eqProperty("id",
				criteriaProxy.getAlias() + ".id"));

		// 查詢申請要求事項
		DetachedCriteria depReq = DetachedCriteria.forClass(
				QLFInquiryDependencyRecord.class, "depReq");
		// The three template subqueries below correlate on this join's alias ("source.id"), so
		// renaming it means changing them too.
		DetachedCriteria sourceTemplateCrit = depReq.createCriteria(
				"source", "source");

		DetachedCriteria spontAssessmentTemplateCriteria = DetachedCriteria
				.forClass(SpontaneousAssessmentTemplate.class,
						"spontAssTemplate");

		spontAssessmentTemplateCriteria.add(Restrictions.eqProperty("id",
				sourceTemplateCrit.getAlias() + ".id"));

		// All three template kinds get the same code test, built from the filter's own condition
		// and value.
		spontAssessmentTemplateCriteria
				.add(CriterionFactory
						.createCriterion(
								spontAssessmentTemplateCriteria
										.getAlias() + ".code",
								getCondition(), getValue()));

		DetachedCriteria spontRegistrationTemplateCrit = DetachedCriteria
				.forClass(SpontaneousRegistrationTemplate.class,
						"spontRegTemplate");
		spontRegistrationTemplateCrit.add(Restrictions.eqProperty("id",
				sourceTemplateCrit.getAlias() + ".id"));
		spontRegistrationTemplateCrit.add(CriterionFactory
				.createCriterion(spontRegistrationTemplateCrit.getAlias()
						+ ".code", getCondition(), getValue()));

		DetachedCriteria periodicTemplateCrit = DetachedCriteria.forClass(
				PeriodicAssessmentTemplate.class, "periodicTemplate");
		periodicTemplateCrit.add(Restrictions.eqProperty("id",
				sourceTemplateCrit.getAlias() + ".id"));
		periodicTemplateCrit.add(CriterionFactory
				.createCriterion(periodicTemplateCrit.getAlias() + ".code",
						getCondition(), getValue()));

		// Each subquery selects only the template id, so its EXISTS test depends only on whether a
		// matching template row is found.
		spontAssessmentTemplateCriteria.setProjection(Projections
				.id());
		spontRegistrationTemplateCrit.setProjection(Projections.id());
		periodicTemplateCrit.setProjection(Projections.id());

		// the source template must match on code in any of the template kinds
		Disjunction disjunction = Restrictions.disjunction();
		disjunction.add(Subqueries
				.exists(spontAssessmentTemplateCriteria));
		disjunction.add(Subqueries
				.exists(spontRegistrationTemplateCrit));
		disjunction.add(Subqueries.exists(periodicTemplateCrit));

		// The source passes if its id is found among matching templates of at least one kind.
		sourceTemplateCrit.add(disjunction);

		answersheetCriteria.setProjection(Projections.id());

		// Example: for an outer row with id 7, only dependency records whose target.id is 7 are
		// kept, then checked against the source template disjunction.
		depReq.add(Subqueries.propertyIn("target.id", answersheetCriteria));
		depReq.setProjection(Projections.id());
		// An outer row with no dependency records, or none whose source matches, is excluded.
		return Subqueries.exists(depReq);
	}
}
