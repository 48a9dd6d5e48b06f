/*
 * Keeps a type row only if at least one action template of that type matches the filter on its
 * multi-language title or its code. It builds a correlated EXISTS subquery over MctActionTemplate
 * and ORs the two matches inside it.
 */
package com.dradenor.suite.modules.meacontrolling.hibernate.datasource.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Junction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class MctActionTemplateForTypeFilter extends MultilanguagePropertyDataSourceFilter {

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate template, final CriteriaSpecificationProxy criteria) {
        DetachedCriteria mctActionTemplateCriteria = DetachedCriteria.forClass(MctActionTemplate.class);
        // Correlates each template with the outer row through the outer query's alias.
        mctActionTemplateCriteria.add(Restrictions.eqProperty("type.id", criteria.getAlias() + ".id"));
        // Projects the id so the EXISTS subquery has a select list.
        mctActionTemplateCriteria.setProjection(Projections.id());

        Junction or = Restrictions.disjunction();
        // The title is matched by the inherited multi-language helper, which is given the subquery
        // and the mctActionTemplate#title key.
        or.add(doCreateMultilanguageStringCriterion(template, new DetachedCriteriaProxy(mctActionTemplateCriteria),
                "mctActionTemplate#title"));
        // The code uses the same condition and value as the title, so one filter input searches
        // both.
        or.add(CriterionFactory.createCriterion("code", getCondition(), getValue()));

        // The disjunction is added only after both branches are filled, so a template matches when
        // either title or code matches.
        mctActionTemplateCriteria.add(or);

        // The outer row stays when the subquery returns any template.
        return Subqueries.exists(mctActionTemplateCriteria);
    }
}
