/*
 * Builds single-select answer boxes for a question whose answers come from a set of possible
 * answers, one box per rating in a bulk parallel evaluation. createPossibleAnswer builds each box
 * and keeps the first one per rating id in answerBoxMap. It binds an editable box to the selected
 * answer, and a hard-fact box to a fixed possible answer derived from the hard-fact rule.
 * buildAnswerAndComment makes a change in the answer box act at once and lists the box and the
 * comment control as components related to that action. isRequaredCommentControl looks up the box
 * for the rating to read its current input. The box must already have been created for that
 * rating; otherwise the check falls back to the stored answer.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.CriterionCommentForScore;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingAnswerConstraint;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEvaBulkEvaluationCriterionColumn;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.AttachmentBuilderFactory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.EVAContributionEvaluateControlsBuilder;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;

/**
 * Contribution Question Possible Answers Builder
 */
public class BulkParallelEvaluationQuestionPossibleAnswersBuilderImpl extends BulkParallelEvaluationQuestionBuilderImpl {

    /**
     * Keyed by rating id; only the first box built for a rating is kept, whichever of the
     * hard-fact or editable variants that is.
     */
    private Map<Long, CSingleSelectable<IPossibleAnswer>> answerBoxMap = new HashMap<>();


    public BulkParallelEvaluationQuestionPossibleAnswersBuilderImpl(IQuestionReference questionReference, Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, BulkEvaluationValidatorUtil validatorUtil, IDomainObjectFormPanel formPanel, AttachmentBuilderFactory attachmentBuilderFactory, BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {
        super(null, questionReference, answerCollection, validatorUtil, formPanel, attachmentBuilderFactory, bulkEVAParallelEvaluationActionDTO);
    }

    /**
     * Unlike the number builder, this constructor takes the hard-fact rule after validatorUtil
     * rather than first.
     */
    public BulkParallelEvaluationQuestionPossibleAnswersBuilderImpl(IQuestionReference questionReference, Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, BulkEvaluationValidatorUtil validatorUtil, EVAHardFactRule hardFactRule, IDomainObjectFormPanel formPanel, AttachmentBuilderFactory attachmentBuilderFactory, BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {
        super(hardFactRule, questionReference, answerCollection, validatorUtil, formPanel, attachmentBuilderFactory, bulkEVAParallelEvaluationActionDTO);
    }

    @Override
    protected CMControl buildHardfactAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        return createPossibleAnswer(ratingAnswer, true);
    }

    @Override
    protected CSingleSelectable buildAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        CSingleSelectable possible = createPossibleAnswer(ratingAnswer, false);
        if (isCriterionWithoutHardfact()) {
            addRequaredValidator(ratingAnswer, possible);
        }else {
            addRequaredHftValidator(ratingAnswer, possible, getHardFactRule());
        }
        return possible;
    }

    @Override
    protected void buildAnswerAndComment(BulkEVAParallelEvalutionRatingAnswer ratingAnswer, CEvaBulkEvaluationCriterionColumn ratingCriterion) {
        List<ControlReference> controlReferenceList = new ArrayList<>();
        // Goes through this class's buildAnswerControl, so the required validator is attached as
        // well.
        CSingleSelectable cmControl = buildAnswerControl(ratingAnswer);
        if (cmControl != null) {
            ratingCriterion.addControl(cmControl);
            controlReferenceList.add(new ControlReference(cmControl));
        }
        // A comment control is built only when the criterion allows comments. The change action is
        // set only when both an answer box and a comment control exist.
        if (ratingAnswer.getCriterion().isAllowComment()) {
            CTextArea<String> commentComponent = buildCommentControl(ratingAnswer);
            if (commentComponent != null) {
                ratingCriterion.setCommentControl(commentComponent);
                controlReferenceList.add(new ControlReference(commentComponent));
                if (cmControl != null) {
                    // Immediate processing plus the related components listed below lets the
                    // comment control be updated as soon as the selection changes.
                    cmControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
                    cmControl.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(controlReferenceList.toArray(new ControlReference[controlReferenceList.size()])));
                }
            }
        }
    }

    private CSingleSelectable createPossibleAnswer(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer, final boolean isHardFact) {
        final RatingSelectedAnswer ratingSelectedAnswer = (RatingSelectedAnswer) ratingAnswer.getAnswer();
        CSingleSelectable<IPossibleAnswer> answerBox = EVAContributionEvaluateControlsBuilder.buildPossibleAnswerByMultipleChoice(ratingAnswer.getQuestionReference());
        answerBox.setStateEvaluator(new BulkParalleEvalutionAnswerStateEvaluator(ratingSelectedAnswer));
        // First-wins: a later box for the same rating does not replace the stored one, so
        // isRequaredCommentControl reads the earliest box.
        if (!answerBoxMap.containsKey(ratingAnswer.getRating().getId())) {
            answerBoxMap.put(ratingAnswer.getRating().getId(), answerBox);
        }
        final RatingSetOfPossibleAnswers expectedFormatForAnswer = (RatingSetOfPossibleAnswers) ratingAnswer.getCriterion().getExpectedFormatForAnswer();
        // Only the editable box is bound to the stored answer. A hard-fact box gets a model below
        // only when a hard-fact rule is set; otherwise none is set here.
        if (!isHardFact) {
            answerBox.setModel(new PropertyModel(ratingSelectedAnswer, "answer"));
        }
        // The editable box always gets the full option list. A hard-fact box gets it only when the
        // presentation is set and is not BUTTON.
        if (isOptionVisible(getQuestionReference()) || !isHardFact){
            EVAContributionEvaluateControlsBuilder.setPossibleAnswerOptions(ratingSelectedAnswer, expectedFormatForAnswer, answerBox);
        }
        if (isHardFact && getHardFactRule() != null) {
            final HardFactSelectedAnswer hftSelectedAnswer = (HardFactSelectedAnswer) ratingSelectedAnswer;
            // Copies the possible answers into a new list and picks one using the rule's step
            // distributions; the answer must be a HardFactSelectedAnswer.
            final IPossibleAnswer possibleAnswer = hftSelectedAnswer.getPossibleAnswer(new ArrayList<>(expectedFormatForAnswer.getPossibleAnswers()), getHardFactRule().getHardFactSelectedStepsDistributions());
            // The model returns the answer picked at build time. Selections in the box are not
            // written back to any answer by this model.
            answerBox.setModel(new Model<IPossibleAnswer>() {

                @Override
                public IPossibleAnswer getObject() {
                    return possibleAnswer;
                }
            });
            // When the full option list was not set, the box offers only the computed answer's
            // option. This assumes the computed answer is a RatingPossibleAnswer.
            if (!isOptionVisible(getQuestionReference())) {
                answerBox.setAvailableOptions(EVAContributionEvaluateControlsBuilder.getPossibleAnswerOption((RatingPossibleAnswer) possibleAnswer));
            }
        }
        return answerBox;
    }

    @Override
    protected boolean isRequaredCommentControl(Rating rating, Criterion criterion, IAbstractAnswer answer) {
        // The selection is resolved in order: the box's current converted input, then the stored
        // answer, then a check across all options.
        boolean commentMandatory = false;
        CSingleSelectable answerBox = answerBoxMap.get(rating.getId());
        RatingPossibleAnswer ratingPossibleAnswer = null;
        if (answerBox != null) {
            ratingPossibleAnswer = (RatingPossibleAnswer) ControlUtility.getConvertedInput(answerBox);
        }
        if (ratingPossibleAnswer == null) {
            ratingPossibleAnswer = (RatingPossibleAnswer) answer.getAnswer();
        }
        // With nothing selected, a comment counts as mandatory only if every option requires one.
        // For example, three options all with isMustComment true give true; one false gives false.
        // An empty option set also gives true, since the loop never clears the flag.
        if (ratingPossibleAnswer == null) {
            boolean isMandatoryForAllAnswers = true;
            RatingAnswerConstraint formatForAnswer = criterion.getExpectedFormatForAnswer();
            for (IPossibleAnswer possibleAnswer : ((RatingSetOfPossibleAnswers) formatForAnswer).getPossibleAnswers()) {
                if (!((RatingPossibleAnswer) possibleAnswer).isMustComment()) {
                    isMandatoryForAllAnswers = false;
                    break;
                }
            }
            commentMandatory = isMandatoryForAllAnswers;
        } else {
            commentMandatory = ratingPossibleAnswer.isMustComment();
        }

        // Hard-fact answers that were not manually overwritten never require a comment.
        boolean isRequired = ((answer instanceof HardFactAnswer && ((HardFactAnswer) answer).isManualOverwrite()) || !(answer instanceof HardFactAnswer));
        // Example: a selected option with isMustComment true answered normally gives true.
        // Answered not applicable, only isCommentForNA can make it true. commentForScore MANDATORY
        // gives true for any answer that is not not-applicable.
        commentMandatory = (commentMandatory && !answer.isAnsweredNotApplicable())
                || (criterion.isCommentForNA() && answer.isAnsweredNotApplicable())
                || (criterion.getCommentForScore() == CriterionCommentForScore.MANDATORY && !answer.isAnsweredNotApplicable());
        if (isRequired && criterion.isAllowComment() && commentMandatory) {
            return true;
        }
        return false;
    }

    private boolean isOptionVisible(IQuestionReference reference) {
        // A null presentation and the BUTTON presentation both count as options not visible.
        if ((reference.getMultipleChoicePresentation() != null) && !(reference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.BUTTON))) {
            return true;
        }
        return false;
    }

}
