/*
 * Hibernate data-source filter that keeps an outer row if one of its question scores belongs to a
 * question whose expected answer format has a given object_type code. The outer row must also be
 * in one of three statuses. The filter value is first turned into that code by the injected
 * valueConverter, so setValueConverter must be called before doCreateCriterion runs. The SQL is
 * three levels deep: outer row, EXISTS over EVAQuestionScore correlated on ratingId, and inside it
 * an EXISTS over the domain Criterion joined to its answer format. EQUALS and CONTAINS both
 * produce an exact match and NOT_EQUALS its negation. Any failure while building the restriction
 * surfaces as an InvalidParameterException for eva_criterion_type.
 */
package com.dradenor.suite.modules.rating.restws.filters;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.hibernate.datasource.filter.hibernate.BasePropertyHibernateDataSourceFilter;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.modules.rating.domain.process.InquiryStatus;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.filters.ICustomParameterValueFilterConverter;

import java.util.Arrays;
import java.util.List;

import org.hibernate.Hibernate;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.springframework.orm.hibernate3.HibernateTemplate;

public class EvaCriterionTypeHibernateDataSourceFilter extends BasePropertyHibernateDataSourceFilter {

    private static final List<InquiryStatus> INQUIRY_STATUSES = Arrays.asList(InquiryStatus.RELEASED, InquiryStatus.FINISHED,
            InquiryStatus.IN_APPROVAL);
    /**
     * Injected converter from the raw filter value to the object_type code. If it is left null,
     * the call in createAnswerTypeCriterion throws inside the try and is reported as an
     * InvalidParameterException.
     */
    private ICustomParameterValueFilterConverter<String, String> valueConverter;

    @Override
    protected Criterion doCreateCriterion(final HibernateTemplate hibernateTemplate, final CriteriaSpecificationProxy criteriaSpecificationProxy) {

        // Outer subquery over question scores, correlated with the outer row by ratingId and
        // limited to the whitelisted statuses.
        final DetachedCriteria questionScoreCriteria = DetachedCriteria.forClass(EVAQuestionScore.class, "evaQuestionScoreAlias");
        questionScoreCriteria.add(Restrictions.eqProperty("evaQuestionScoreAlias.ratingId", criteriaSpecificationProxy.getAlias() + ".id"));
        questionScoreCriteria.add(Restrictions.in(criteriaSpecificationProxy.getAlias() + ".status", INQUIRY_STATUSES));
        questionScoreCriteria.setProjection(AdvancedProjections.constant(1));

        // The name is fully qualified because org.hibernate.criterion.Criterion is imported. This
        // is the rating domain's question entity.
        final DetachedCriteria questionCriteria = DetachedCriteria.forClass(com.dradenor.suite.modules.rating.domain.criteria.Criterion.class,
                "questionAlias");
        // Ties each question to the enclosing question score: the pointer id in the question's
        // history description must equal the score's questionPointerId.
        questionCriteria.add(Restrictions.eqProperty("questionAlias.historyDescription.historizableObjectPointer.id", "evaQuestionScoreAlias.questionPointerId"));

        // Joins the question's expectedFormatForAnswer. The restriction is added to this
        // sub-criteria so that {alias} in the SQL restriction resolves to the answer format's
        // table.
        final DetachedCriteria answerTypeCriteria = questionCriteria.createCriteria("expectedFormatForAnswer", "answerTypeAlias");
        answerTypeCriteria.add(createAnswerTypeCriterion());
        // The projection goes on the root questionCriteria, not the join, because the root is what
        // the EXISTS wraps.
        questionCriteria.setProjection(AdvancedProjections.constant(1));

        // Nesting this EXISTS inside questionScoreCriteria lets it refer to evaQuestionScoreAlias
        // from the enclosing subquery.
        questionScoreCriteria.add(AdvancedSubqueries.exists(questionCriteria));

        return Subqueries.exists(questionScoreCriteria);
    }

    /**
     * Builds the test on the answer format. For example, if the converter returns "N" under
     * EQUALS, the SQL becomes the format row's object_type = 'N', bound as a string. A null
     * conversion gives an always-false restriction, so no row passes. Conditions other than
     * EQUALS, CONTAINS and NOT_EQUALS throw.
     */
    private Criterion createAnswerTypeCriterion() {
        try {
            // The cast expects the value to be a String. Any other type throws ClassCastException,
            // which the catch below rewraps.
            final String convertedValue = valueConverter.convert((String) this.getValue());
            if (convertedValue != null) {
                switch (this.getCondition()) {
                case EQUALS:
                // CONTAINS gets no partial match here; it produces the same exact comparison as
                // EQUALS.
                case CONTAINS:
                    return Restrictions.sqlRestriction("{alias}.object_type=?", convertedValue, Hibernate.STRING);
                case NOT_EQUALS:
                    return AdvancedRestrictions.not(Restrictions.sqlRestriction("{alias}.object_type=?", convertedValue, Hibernate.STRING));
                default:
                    throw new UnsupportedOperationException();
                }
            } else {
                return AdvancedRestrictions.alwaysFalseRestriction();
            }
        } catch (final Exception e) {
            throw new InvalidParameterException(new TranslatableLabel("Wrong query parameter value for eva_criterion_type filter", false), e,
                    "eva_criterion_type");
        }

    }

    /**
     * Getter and setter used to inject the converter; the filter does not set it on its own.
     */
    public ICustomParameterValueFilterConverter<String, String> getValueConverter() {
        return valueConverter;
    }

    public void setValueConverter(final ICustomParameterValueFilterConverter<String, String> valueConverter) {
        this.valueConverter = valueConverter;
    }
}
