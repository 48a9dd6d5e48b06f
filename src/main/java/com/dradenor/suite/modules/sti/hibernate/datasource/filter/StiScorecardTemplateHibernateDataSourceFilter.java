/*
 * Matches outer rows whose historizable object pointer is the questionnaire of at least one
 * StiTemplate with a title meeting the multilanguage condition. It does this with a correlated
 * EXISTS subquery joined through the template's questionnaire pointer.
 */
package com.dradenor.suite.modules.sti.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class StiScorecardTemplateHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

	@Override
	public Criterion createCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
		// Fails fast with NullPointerException when property is unset, before any subquery is
		// built.
		Preconditions.checkNotNull(property);
		return doCreateCriterion(ht, criteria);
	}

	@Override
	protected Criterion doCreateCriterion(HibernateTemplate ht, CriteriaSpecificationProxy criteria) {
		DetachedCriteria stiTemplate = DetachedCriteria.forClass(StiTemplate.class, "stiTemplateAlias");
		// The join creates the alias qpAlias, which the next line compares with the outer row's
		// history pointer id.
		DetachedCriteria stiQuestionnaireCriteria = stiTemplate.createCriteria("questionnairePointer", "qpAlias");		
		stiQuestionnaireCriteria.add(Restrictions.eqProperty("qpAlias.id", criteria.getAlias() + ".historyDescription.historizableObjectPointer.id"));
		// The title condition goes on the template root while the correlation sits on the joined
		// subcriteria; both belong to the same subquery.
		stiTemplate.add(doCreateMultilanguageStringCriterion(ht, new DetachedCriteriaProxy(stiTemplate), "stiTemplate#title"));
		stiTemplate.setProjection(Projections.property("id"));
		return Subqueries.exists(stiTemplate);
	}

}
