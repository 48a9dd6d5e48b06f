/*
 * Builds the numeric answer controls for one question across many ratings in a bulk parallel
 * evaluation. Both overridden control hooks go through createNumberControl, which backs a
 * BigDecimal number field with the rating's numeric answer. The editable variant then registers a
 * min/max validation for the rating. It also adds a required check, in either the plain or the
 * hard-fact form, as isCriterionWithoutHardfact selects. Whether a comment is mandatory depends
 * only on the criterion's comment settings, the answer's not-applicable flag and, for hard-fact
 * answers, whether they were manually overwritten.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.AttachmentBuilderFactory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.BulkValidationAnswers;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.ValidationNumber;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;

import java.math.BigDecimal;
import java.util.Collection;

import org.apache.wicket.model.PropertyModel;

/**
 * Contribution Question Number Builder
 */
public class BulkParallelEvaluationQuestionNumberBuilderImpl extends BulkParallelEvaluationQuestionBuilderImpl {

    /**
     * Passes null in the base-class slot that the other constructor fills with a hard-fact rule.
     */
    public BulkParallelEvaluationQuestionNumberBuilderImpl(IQuestionReference questionReference, Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, BulkEvaluationValidatorUtil validatorUtil, IDomainObjectFormPanel formPanel, AttachmentBuilderFactory attachmentBuilderFactory, BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {
        super(null, questionReference, answerCollection, validatorUtil, formPanel, attachmentBuilderFactory, bulkEVAParallelEvaluationActionDTO);
    }

    public BulkParallelEvaluationQuestionNumberBuilderImpl(EVAHardFactRule hardFactRule, IQuestionReference questionReference, Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, BulkEvaluationValidatorUtil validatorUtil, IDomainObjectFormPanel formPanel, AttachmentBuilderFactory attachmentBuilderFactory, BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {
        super(hardFactRule, questionReference, answerCollection, validatorUtil, formPanel, attachmentBuilderFactory, bulkEVAParallelEvaluationActionDTO);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected CEditable buildAnswerControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        // False selects the model path that reads the answer's own value rather than the hard-fact
        // number.
        CNumberField<BigDecimal> numberControl = createNumberControl(ratingAnswer, false);
        // Every editable numeric control gets the range validation; only the kind of required
        // check differs between the two branches below.
        addMinMaxValidator(ratingAnswer, numberControl);
        if (isCriterionWithoutHardfact()) {
            addRequaredValidator(ratingAnswer, numberControl);
        }else {
            addRequaredHftValidator(ratingAnswer, numberControl, getHardFactRule());
        }
        return numberControl;
    }

    @Override
    protected CMControl buildHardfactAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        // The hard-fact display control gets no validators here, only the model that reads
        // getNumberAnswer.
        return createNumberControl(ratingAnswer, true);
    }

    @SuppressWarnings("unchecked")
    private CNumberField<BigDecimal> createNumberControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer, final boolean isHardfact) {
        // Assumes each rating answer holds a RatingNumericAnswer, or a HardFactNumericAnswer when
        // isHardfact is true; any other type throws ClassCastException here or in getObject.
        final RatingNumericAnswer ratingNumericAnswer = (RatingNumericAnswer) ratingAnswer.getAnswer();
        CNumberField<BigDecimal> answerNumericField = new CNumberFieldImpl();
        answerNumericField.setStateEvaluator(new BulkParalleEvalutionAnswerStateEvaluator(ratingNumericAnswer));
        answerNumericField.setModel(new PropertyModel(ratingNumericAnswer, "answer") {

            @Override
            public Class getObjectClass() {
                return BigDecimal.class;
            }

            @Override
            public Object getObject() {
                // The hard-fact path never reads the stored answer; it always shows the hard-fact
                // number.
                if (isHardfact) {
                    return ((HardFactNumericAnswer) ratingNumericAnswer).getNumberAnswer();
                } else {
                    // A non-null stored answer is returned directly; otherwise the PropertyModel's
                    // own lookup of the "answer" expression is used.
                    if (ratingNumericAnswer.getAnswer() != null) {
                        return ratingNumericAnswer.getAnswer();
                    }
                    return super.getObject();
                }
            }
        });
        answerNumericField.setLabelKey("formPanel.evaluation.answer");
        answerNumericField.setLabelPlacement(CControl.LabelPlacement.NONE);
        return answerNumericField;
    }

    protected void addMinMaxValidator(BulkEVAParallelEvalutionRatingAnswer ratingAnswer, CNumberField<BigDecimal> numberControl) {
        // Casts the question to Criterion, so questions of any other type fail here; the
        // validation is registered against the answer's rating.
        BulkValidationAnswers bulkValidationAnswers = new ValidationNumber(ratingAnswer.getRating(), (Criterion) ratingAnswer.getQuestionReference().getQuestion(), ratingAnswer.getAnswer(), numberControl);
        addValidation(ratingAnswer.getRating(), bulkValidationAnswers);
    }

    @Override
    protected boolean isRequaredCommentControl(Rating rating, Criterion criterion, IAbstractAnswer answer) {
        return isCriterionCommentMandatory(criterion, answer);
    }

    /**
     * Example: a plain numeric answer, comments allowed, commentForScore MANDATORY and answered
     * normally gives true; answered not applicable gives true only if isCommentForNA. A hard-fact
     * answer that was not manually overwritten always gives false.
     */
    protected boolean isCriterionCommentMandatory(Criterion criterion, IAbstractAnswer answer) {
        boolean isRequired = ((answer instanceof HardFactAnswer && ((HardFactAnswer) answer).isManualOverwrite()) || !(answer instanceof HardFactAnswer));
        if (isRequired && criterion.isAllowComment()) {
            if ((criterion.isCommentForNA() && answer.isAnsweredNotApplicable())
                    || (criterion.getCommentForScore() == CriterionCommentForScore.MANDATORY && !answer.isAnsweredNotApplicable())) {
                return true;
            }
        }
        return false;
    }
}
