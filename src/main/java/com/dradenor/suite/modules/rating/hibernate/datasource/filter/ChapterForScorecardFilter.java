package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * IDataSourceFilterComponent for filtering
 * {@link  com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter}
 * based on multilanguage String properties.
 */
public class ChapterForScorecardFilter extends MultilanguagePropertyDataSourceFilter {
    /**
     * Constructs filter.
     */
    public ChapterForScorecardFilter() {
    }

    /**
     * Constructs filter.
     *
     * @param property  property name to filter with.
     * @param condition filter condition
     * @param value     value to filter.
     */
    public ChapterForScorecardFilter(final String property, final Condition condition, final Object value) {
        super(property, condition, value);
    }

    @Override
    public Criterion createCriterion(HibernateTemplate template,
                                     CriteriaSpecificationProxy criteria) {
        // property must be set, since the shared multilanguage criterion is built from it.
        Preconditions.checkNotNull(property);

        return doCreateCriterion(template, criteria);
    }

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate template,
                                          final CriteriaSpecificationProxy criteria) {
        // The "chapterCr" alias is used below to correlate the chapter's history pointer with the
        // outer questionnaire's chapter references.
        final DetachedCriteria detachedCriteria = DetachedCriteria.forClass(CriteriaChapter.class, "chapterCr");
        detachedCriteria.add(
                super.doCreateMultilanguageStringCriterion(
                        template,
                        new DetachedCriteriaProxy(detachedCriteria),
                        "criteriaChapter#headline")
        );

        // The outer questionnaire's chapter references are read in a subquery of their own, so the
        // outer query gets no join (no row per chapter) and the filter may be applied twice.
        final DetachedCriteria referenceCriteria = DetachedCriteria.forClass(EVChapterReference.class, "referencesChapterAlias_");
        referenceCriteria.add(Restrictions.eqProperty("referencesChapterAlias_.questionnaire.id", criteria.getAlias() + ".id"));
        referenceCriteria.setProjection(Projections.property("referencesChapterAlias_.chapterPointer.id"));
        // A chapter matches when its headline fits the filter and its history pointer is a pointer
        // referenced by the outer questionnaire.
        detachedCriteria.add(Subqueries.propertyIn("chapterCr.historyDescription.historizableObjectPointer.id", referenceCriteria));

        detachedCriteria.setProjection(Projections.id());
        return Subqueries.exists(detachedCriteria);
    }
}
