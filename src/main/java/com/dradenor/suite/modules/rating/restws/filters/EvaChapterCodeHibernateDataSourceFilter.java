/*
 * Hibernate data-source filter that keeps an outer row only when it has at least one
 * EVAChapterScore whose chapter pointer's code meets the filter's condition and value. It also
 * requires the outer row's status to be released, finished or in approval. The criterion is two
 * nested subqueries. The innermost collects ids of matching chapter pointers. The EXISTS subquery
 * then looks for chapter scores tied to the outer row's id whose pointer id is in that set. The
 * condition and value come from the base class.
 */
package com.dradenor.suite.modules.rating.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.BasePropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAChapterScore;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaChapterCodeHibernateDataSourceFilter extends BasePropertyHibernateDataSourceFilter {

    /**
     * Only outer rows in one of these three statuses can match; rows in any other status are
     * dropped by this filter.
     */
    private static final List<InquiryStatus> INQUIRY_STATUSES = Arrays.asList(InquiryStatus.RELEASED, InquiryStatus.FINISHED,
            InquiryStatus.IN_APPROVAL);

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // Inner subquery: ids of the chapter pointers whose code satisfies getCondition() against
        // getValue(), for use in the IN test below.
        final DetachedCriteria chapterPointerCriteria = DetachedCriteria.forClass(ChapterPointer.class, "ChapterPointerAlias");
        chapterPointerCriteria.add(CriterionFactory.createCriterion("ChapterPointerAlias.code", getCondition(), getValue()));
        chapterPointerCriteria.setProjection(Projections.property("id"));

        final DetachedCriteria chapterScoreCriteria = DetachedCriteria.forClass(EVAChapterScore.class, "evaChapterScoreAlias");
        // Correlates each chapter score with the current outer row. Without this, EXISTS would be
        // true for every row whenever any rating had a matching score.
        chapterScoreCriteria.add(Restrictions.eqProperty("evaChapterScoreAlias.ratingId", criteriaSpecificationProxy.getAlias() + ".id"));
        // This tests the outer alias, not the score, so the status check is done once per outer
        // row inside the correlated subquery.
        chapterScoreCriteria.add(Restrictions.in(criteriaSpecificationProxy.getAlias() + ".status", INQUIRY_STATUSES));
        chapterScoreCriteria.add(Subqueries.propertyIn("evaChapterScoreAlias.chapterPointerId", chapterPointerCriteria));
        // A constant 1 is projected because EXISTS only needs a row to be present, not any column
        // of it.
        chapterScoreCriteria.setProjection(AdvancedProjections.constant(1));

        // The returned EXISTS is added to the outer query by the base class, through the alias
        // given by criteriaSpecificationProxy.
        return Subqueries.exists(chapterScoreCriteria);
    }
}
