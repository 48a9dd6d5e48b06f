/*
 * Question score column that reads EVAQuestionScore rows by questionPointerId. It shows them only
 * at the question or full publishing level, so users limited to chapter level get the nothing
 * text. Its select folds the not-applicable and not-received flags into one sum, so those states
 * can be told apart from a real score.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.CriteriaSpecificationProxy;
import com.dradenor.suite.kernel.hibernate.hql.OperationProjection;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.rating.EVAQuestionScore;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.type.StandardBasicTypes;

public class EVAQuestionScoreColumn extends EVAAbstractCriteriaScoreColumn {

    private static final List<PublishingDetails> QUESTION_LEVELS = Arrays.asList(
            PublishingDetails.QUESTION,
            PublishingDetails.FULL);
    private static final String PROPERTY_QUESTION_POINTER_ID = "questionPointerId";
    private static final String PROPERTY_NOT_RECEIVED = "notReceived";
    /**
     * Marker selected when the flag sum is 2.
     */
    private static final int RETURNED_NOT_RECEIVED_RESULT = -2;

    public EVAQuestionScoreColumn(String property, Long questionPointerId) {
        super(EVAQuestionScore.class, property, PROPERTY_QUESTION_POINTER_ID,
                questionPointerId, QUESTION_LEVELS);
    }

    @Override
    protected DetachedCriteria createScoreDetachedCriteria(CriteriaSpecificationProxy proxy,
            IEntity originalEntity) {
        DetachedCriteria detachedCriteria = super.createScoreDetachedCriteria(proxy, originalEntity);
        // Adds the two flags as a long; for example, notApplicable 1 and notReceived 0 give 1. In
        // the DECODE below, Boolean.TRUE unboxes, so that constant is always 2.
        OperationProjection p = new OperationProjection(
                OperationProjection.OPERATION.PLUS,
                StandardBasicTypes.LONG)
                .firstProjection(AdvancedProjections.property(PROPERTY_NOT_APPLICABLE))
                .secondProjection(AdvancedProjections.property(PROPERTY_NOT_RECEIVED));

        // flag sum 1 is returned as -1, sum 2 as -2, otherwise the score itself
        detachedCriteria.setProjection(AdvancedProjections
                .function("DECODE", StandardBasicTypes.BIG_DECIMAL)
                .parameter(p)
                .parameter(AdvancedProjections.constant(1))
                .parameter(AdvancedProjections.constant(RETURNED_FAKE_RESULT))
                .parameter(AdvancedProjections.constant(Boolean.TRUE ? 2 : 0))
                .parameter(AdvancedProjections.constant(RETURNED_NOT_RECEIVED_RESULT))
                .parameter(AdvancedProjections.property(PROPERTY_SCORE)));
        // A sum of 1 cannot tell a lone notReceived flag from a lone notApplicable one, so both
        // give -1. The base replace checks this value only for null and -3 and reads the flags
        // from the entity loaded in prepare.
        return detachedCriteria;
    }
}
