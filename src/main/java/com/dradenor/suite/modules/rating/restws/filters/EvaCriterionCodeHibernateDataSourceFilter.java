/*
 * Hibernate data-source filter that keeps an outer row only if some EVAQuestionScore for that row
 * points at a question pointer whose code meets the filter's condition and value. The outer row's
 * status must also be released, finished or in approval. Ids of the matching question pointers are
 * gathered first, then fed as an IN list into an EXISTS subquery. That subquery is correlated with
 * the outer alias's id. The condition and value come from the inherited getters.
 */
package com.dradenor.suite.modules.rating.restws.filters;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.BasePropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaCriterionCodeHibernateDataSourceFilter extends BasePropertyHibernateDataSourceFilter {

    /**
     * Status whitelist for the outer row; any status outside these three yields no match.
     */
    private static final List<InquiryStatus> INQUIRY_STATUSES = Arrays.asList(InquiryStatus.RELEASED, InquiryStatus.FINISHED,
            InquiryStatus.IN_APPROVAL);

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy criteriaSpecificationProxy) {
        // Yields the ids of question pointers whose code passes the configured condition. If no
        // code matches, the IN test below is empty and no row passes.
        final DetachedCriteria questionPointerCriteria = DetachedCriteria.forClass(QuestionPointer.class, "QuestionPointerAlias");
        questionPointerCriteria.add(CriterionFactory.createCriterion("QuestionPointerAlias.code", getCondition(), getValue()));
        questionPointerCriteria.setProjection(Projections.property("id"));

        final DetachedCriteria questionScoreCriteria = DetachedCriteria.forClass(EVAQuestionScore.class, "evaQuestionScoreAlias");
        // The ratingId equality makes the subquery correlated, so each outer row is checked only
        // against its own question scores.
        questionScoreCriteria.add(Restrictions.eqProperty("evaQuestionScoreAlias.ratingId", criteriaSpecificationProxy.getAlias() + ".id"));
        // The status restriction refers to the outer alias, so it filters outer rows from inside
        // the subquery.
        questionScoreCriteria.add(Restrictions.in(criteriaSpecificationProxy.getAlias() + ".status", INQUIRY_STATUSES));
        questionScoreCriteria.add(Subqueries.propertyIn("evaQuestionScoreAlias.questionPointerId", questionPointerCriteria));
        // Projects a constant 1, since only the presence of a row matters to EXISTS.
        questionScoreCriteria.setProjection(AdvancedProjections.constant(1));

        return Subqueries.exists(questionScoreCriteria);
    }
}
