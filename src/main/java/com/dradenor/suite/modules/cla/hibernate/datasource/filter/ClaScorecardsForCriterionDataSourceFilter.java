/*
 * Filters criteria through a correlated EXISTS subquery over scorecards. The subquery keeps
 * scorecards whose multilanguage name matches the filter and joins their criterion references. It
 * then ties each reference's criterion pointer to the outer row's history pointer id, so an outer
 * criterion passes when at least one such scorecard exists.
 */
package com.dradenor.suite.modules.cla.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.cla.domain.scorecard.ClaScorecard;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Restricts the result to criteria that are referenced by a scorecard
 * whose name matches the filter.
 */
public class ClaScorecardsForCriterionDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

	@SuppressWarnings("unchecked")
	@Override
	protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy rootCs) {
		final DetachedCriteria innerCr = DetachedCriteria.forClass(ClaScorecard.class, "scorecard");
		// restrict the scorecards by the name filter
		gatherAllCriterionIdsFilterWithTitle(hibernateTemplate, innerCr);
		// Adds the join, the correlation and the id projection to the same subquery that already
		// carries the name restriction.
		handleGatherAllCriterionIds(rootCs, innerCr);
		
		return Subqueries.exists(innerCr);
	}

	@SuppressWarnings("unchecked")
	private DetachedCriteria gatherAllCriterionIdsFilterWithTitle(final HibernateTemplate hibernateTemplate,
			final DetachedCriteria innerCr) {
		// The property key selects the scorecard name, and the criterion is built against the
		// subquery through the proxy.
		final Criterion criterion = doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(innerCr), "claScorecard#name");
		innerCr.add(criterion);
		return innerCr;
	}

	// correlates the scorecard's criterion references with the criterion of the outer query
	@SuppressWarnings("unchecked")
	private void handleGatherAllCriterionIds(final CriteriaSpecificationProxy rootCs, final DetachedCriteria innerCr) {
		innerCr.createCriteria("criterionReferences", "criRefs");
		// The outer alias comes from rootCs at call time; for example, alias "c" yields
		// "c.historyDescription.historizableObjectPointer.id".
		innerCr.add(Restrictions.eqProperty("criRefs.criterionPointer.id", rootCs.getAlias()+".historyDescription.historizableObjectPointer.id"));
		innerCr.setProjection(Projections.id());
	}
	
	/**
	 * Goes straight to doCreateCriterion with the same arguments.
	 */
	@Override
	public Criterion createCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy rootCs) {
		return doCreateCriterion(hibernateTemplate, rootCs);
	}
}
