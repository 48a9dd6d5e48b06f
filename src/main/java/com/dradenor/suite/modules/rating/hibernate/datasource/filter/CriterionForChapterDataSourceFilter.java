/*
 * Filters chapters by the names of their criteria: a row matches when some Criterion pointing at
 * the row's chapter pointer has a name meeting the multilanguage condition. Unlike the
 * criteria-set filters, no join is needed, because the criterion carries its chapterPointer
 * directly.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * IDataSourceFilterComponent for filtering
 * {@link com.dradenor.suite.modules.rating.domain.criteria.Criterion}
 * based on multilanguage String properties.
 */
public class CriterionForChapterDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

    @Override
    public Criterion createCriterion(final HibernateTemplate template,
                                     final CriteriaSpecificationProxy criteria) {
        // Fails with a NullPointerException when no property is set.
        Preconditions.checkNotNull(property);
        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate template,
                                          final CriteriaSpecificationProxy criteria) {
        // Fully qualified because Criterion also names the imported Hibernate type.
        final DetachedCriteria criterionCriteria = DetachedCriteria.forClass(com.dradenor.suite.modules.rating.domain.criteria.Criterion.class);
        // Correlates with the outer row by comparing the criterion's chapterPointer id with the
        // outer row's history pointer id.
        criterionCriteria.add(Restrictions.eqProperty("chapterPointer.id", criteria.getAlias() + ".historyDescription.historizableObjectPointer.id"));
        criterionCriteria.add(
                super.doCreateMultilanguageStringCriterion(
                        template,
                        new DetachedCriteriaProxy(criterionCriteria),
                        "criterion#name")
        );

        // Only existence matters, so projecting the id is enough for the exists check.
        criterionCriteria.setProjection(Projections.property("id"));
        return Subqueries.exists(criterionCriteria);
    }
}
