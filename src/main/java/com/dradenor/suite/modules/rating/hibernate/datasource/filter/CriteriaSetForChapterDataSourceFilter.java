/*
 * Filters chapters by the title of the criteria sets that contain them: a row matches when at
 * least one CriteriaSet referencing its chapter pointer has a title meeting the multilanguage
 * condition. The inherited string criterion is built on the subquery, not the outer query, so it
 * tests the criteria set's title.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * IDataSourceFilterComponent for filtering
 * {@link com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet}
 * based on multilanguage String properties.
 */
public class CriteriaSetForChapterDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

    @Override
    public Criterion createCriterion(final HibernateTemplate template,
                                     final CriteriaSpecificationProxy criteria) {
        // A missing property fails fast with a NullPointerException; otherwise the work is
        // delegated without further checks.
        Preconditions.checkNotNull(property);
        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate template,
                                          final CriteriaSpecificationProxy criteria) {
        final DetachedCriteria criteriaSetCriteria = DetachedCriteria.forClass(CriteriaSet.class);
        // Joining chapters under the alias referenceCrit resolves chapterPointer.id against each
        // chapter reference, which is then compared with the outer row's history pointer id.
        final DetachedCriteria questionReference = criteriaSetCriteria.createCriteria("chapters", "referenceCrit");
        questionReference.add(Restrictions.eqProperty("chapterPointer.id", criteria.getAlias() + ".historyDescription.historizableObjectPointer.id"));

        criteriaSetCriteria.add(
                super.doCreateMultilanguageStringCriterion(
                        template,
                        new DetachedCriteriaProxy(criteriaSetCriteria),
                        "criteriaSet#title")
        );

        // An exists subquery needs a projection, and the id suffices.
        criteriaSetCriteria.setProjection(Projections.property("id"));
        return Subqueries.exists(criteriaSetCriteria);
    }
}
