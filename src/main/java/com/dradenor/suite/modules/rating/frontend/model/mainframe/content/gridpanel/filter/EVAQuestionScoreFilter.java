/*
 * Filters rated objects by the EVA question score of one question pointer. It adds a correlated
 * EXISTS subquery that looks for a score row with the same rating id and this pointer id. That row
 * must also carry a presentation score matching the chosen condition and value. It holds only for
 * ratings whose status is allowed to show results.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.CriterionFactory;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.PropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

/**
 * Filter for EVA question score.
 *
 */
public class EVAQuestionScoreFilter extends PropertyHibernateDataSourceFilter {

    /**
     * Question pointer the subquery restricts score rows to; fixed at construction.
     */
    private Long questionPointerId;

    /**
     * Constructs new instance of {@link EVAQuestionScoreFilter}
     *
     * @param inPropertyName      The name of property.
     * @param inQuestionPointerId - question score pointer id.
     */
    public EVAQuestionScoreFilter(String inPropertyName, Long inQuestionPointerId) {
        this.setProperty(inPropertyName);
        this.questionPointerId = inQuestionPointerId;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    protected Criterion doCreateCriterion(HibernateTemplate inHibernateTemplate, CriteriaSpecificationProxy inOwnerCriteria) {
        DetachedCriteria detachedCriteria = DetachedCriteria.forClass(EVAQuestionScore.class, "evaQuestionScoreAlias");

        // Links the score row to the current outer rating, turning the subquery into a per-row
        // check.
        detachedCriteria.add(Restrictions.eqProperty("evaQuestionScoreAlias.ratingId", inOwnerCriteria.getAlias() + ".id"));

        detachedCriteria.add(Restrictions.eq("evaQuestionScoreAlias.questionPointerId", questionPointerId));

        // This status test targets the outer rating, so a rating in a status that may not show
        // results never matches.
        detachedCriteria.add(AdvancedRestrictions.in(inOwnerCriteria.getAlias() + ".status",
                RatingServiceUtil.getAllowedStatusesToShowResult()));

        // Compares the score against the condition and value chosen on this filter.
        detachedCriteria.add(CriterionFactory.createCriterion("presentationScore.presentationScore", getCondition(), getValue()));

        // Only the presence of a row matters to EXISTS; projecting the id just makes the subquery
        // complete.
        detachedCriteria.setProjection(Projections.property("id"));

        return Subqueries.exists(detachedCriteria);
    }
}
