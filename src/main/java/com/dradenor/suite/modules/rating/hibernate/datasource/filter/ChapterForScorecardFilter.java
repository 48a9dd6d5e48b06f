package com.dradenor.suite.modules.rating.hibernate.datasource.filter;

import com.google.common.base.Preconditions;
import com.dradenor.suite.datasource.filter.Condition;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.MultilanguagePropertyDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.DetachedCriteriaProxy;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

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
        // outer join.
        final DetachedCriteria detachedCriteria = DetachedCriteria.forClass(CriteriaChapter.class, "chapterCr");
        detachedCriteria.add(
                super.doCreateMultilanguageStringCriterion(
                        template,
                        new DetachedCriteriaProxy(detachedCriteria),
                        "criteriaChapter#headline")
        );

        // This joins the outer query's chapters under a fixed alias; the filter therefore works on
        // the outer query itself rather than only inside the subquery, and applying it twice would
        // repeat the alias.
        final CriteriaSpecificationProxy referenceProxy = criteria.createCriteria("chapters", "referencesChapterAlias_");
        referenceProxy.add(Restrictions.eqProperty("referencesChapterAlias_.questionnaire.id", criteria.getAlias() + ".id"));
        referenceProxy.createCriteria("chapterPointer", "pointerCr");
        // A chapter matches when its headline fits the filter and its history pointer is a pointer
        // referenced by the outer questionnaire.
        detachedCriteria.add(Restrictions.eqProperty("chapterCr.historyDescription.historizableObjectPointer.id", "pointerCr.id"));

        detachedCriteria.setProjection(Projections.id());
        return Subqueries.exists(detachedCriteria);
    }
}
