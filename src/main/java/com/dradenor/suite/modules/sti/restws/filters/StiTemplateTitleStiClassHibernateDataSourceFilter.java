/*
 * Restricts a query to records whose stiType equals the type of some StiTemplate whose title
 * matches this filter, with the title test built by the inherited multilanguage string criterion.
 * The result is an IN subquery on stiType that projects each matching template's type.
 */
package com.dradenor.suite.modules.sti.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 *
 * Filter values by STI template title.
 */
public class StiTemplateTitleStiClassHibernateDataSourceFilter extends MultilanguagePropertyDataSourceFilter {


    @Override
    protected Criterion doCreateCriterion(HibernateTemplate hibernateTemplate, CriteriaSpecificationProxy criteria) {

        final DetachedCriteria stiCriteria = DetachedCriteria.forClass(StiTemplate.class, "stiTemplate");
        // The subquery is wrapped in a DetachedCriteriaProxy so the inherited helper resolves the
        // stiTemplate#title path against the template subquery and not against the outer query.
        stiCriteria.add(doCreateMultilanguageStringCriterion(hibernateTemplate, new DetachedCriteriaProxy(
                stiCriteria), "stiTemplate#title"));
        stiCriteria.setProjection(Projections.property("type"));
        return Subqueries.propertyIn("stiType", stiCriteria);
    }
}
