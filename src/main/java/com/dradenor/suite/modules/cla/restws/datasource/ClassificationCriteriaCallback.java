/*
 * Narrows the parent's restriction by also excluding classifications whose result class carries
 * ClaClassIcon.NOT_CLASSIFIED. It builds a correlated subquery over ClaResult and ties it to the
 * outer query's alias for the claClassification result path. That subquery is then combined with
 * super.createCriterion through AND NOT EXISTS.
 */
package com.dradenor.suite.modules.cla.restws.datasource;

import com.dradenor.suite.kernel.hibernate.CriteriaUtil;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.cla.domain.ClaClassIcon;
import com.dradenor.suite.modules.cla.domain.ClaResult;
import com.dradenor.suite.modules.cla.hibernate.datasource.ClassificationAnalyzeDataSourceRestrictionCallback;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;

public class ClassificationCriteriaCallback extends ClassificationAnalyzeDataSourceRestrictionCallback
{
    @Override
    public Criterion createCriterion(DetachedCriteria criteria)
    {
		DetachedCriteria claResCriteria = DetachedCriteria.forClass(ClaResult.class);
		// Gets the alias under which the outer criteria reaches the claClassification result, so
		// the subquery can match its own id against that alias.
		String claResAlias = CriteriaUtil.pathToCriteria(criteria, MetadataUtil.stringToEntity("claClassification#result#")).getAlias();
		claResCriteria.add(Restrictions.eqProperty("id", claResAlias+".id"));
		// Joins the result's class under the alias rs so the next line can test its icon.
		claResCriteria.createCriteria("resultClass", "rs");
		claResCriteria.add(Restrictions.like("rs.classIcon", ClaClassIcon.NOT_CLASSIFIED));
		// Projecting the id gives the subquery a select list for the EXISTS test.
		claResCriteria.setProjection(Projections.id());
        return AdvancedRestrictions.and(super.createCriterion(criteria), AdvancedSubqueries.notExists(claResCriteria));
    }
}
