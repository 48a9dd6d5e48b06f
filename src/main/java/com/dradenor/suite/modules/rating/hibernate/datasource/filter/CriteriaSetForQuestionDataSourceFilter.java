/*
 * Filters questions by the title of the criteria sets that reference them: a row matches when at
 * least one CriteriaSet has a question reference to the row's history pointer and a title meeting
 * the multilanguage condition.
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
public class CriteriaSetForQuestionDataSourceFilter extends MultilanguagePropertyDataSourceFilter {

    @Override
    public Criterion createCriterion(final HibernateTemplate template,
                                     final CriteriaSpecificationProxy criteria) {
        // Guava's checkNotNull throws a NullPointerException when no property is configured,
        // before any criteria is built.
        Preconditions.checkNotNull(property);
        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate template,
                                          final CriteriaSpecificationProxy criteria) {
        final String criteriaSetAlias = "criteriaSet";
        // The alias criteriaSet names the subquery root so it stays distinct from the outer
        // query's alias.
        final DetachedCriteria criteriaSetCriteria = DetachedCriteria.forClass(CriteriaSet.class, criteriaSetAlias);
        final DetachedCriteria questionReference = criteriaSetCriteria.createCriteria("questionReferences", "referenceCrit");
        // The pointer comparison uses the outer alias, which correlates each question reference
        // with the current outer row.
        questionReference.add(Restrictions.eqProperty("questionPointer.id", criteria.getAlias() + ".historyDescription.historizableObjectPointer.id"));

        // This is built on a proxy of the subquery, so the title condition applies to the criteria
        // set rather than to the outer entity.
        criteriaSetCriteria.add(
                super.doCreateMultilanguageStringCriterion(
                        template,
                        new DetachedCriteriaProxy(criteriaSetCriteria),
                        "criteriaSet#title")
        );

        criteriaSetCriteria.setProjection(Projections.property("id"));
        return Subqueries.exists(criteriaSetCriteria);
    }
}
