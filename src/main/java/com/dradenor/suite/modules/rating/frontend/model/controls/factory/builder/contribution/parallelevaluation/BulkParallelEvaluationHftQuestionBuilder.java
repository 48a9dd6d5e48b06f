/*
 * Builds the bulk parallel-evaluation controls for one hard-fact question and places them, per
 * rating, into that rating's wide criterion column. The hard-fact rule flags from
 * hftControlBuilder choose what appears. A hidden rule adds nothing. A no-overwrite rule shows the
 * calculated answer disabled. An overwrite rule also adds an overwrite checkbox, a reason area and
 * the ordinary answer, comment, N/A and attachment controls, all borrowed from the wrapped
 * questionBuilder. Toggling the checkbox runs OverWriteHftCommand, which switches those controls'
 * state, resets the answer's values and re-renders the column.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.modules.hardfact.frontend.controls.CHardFactControlImpl;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingNumber;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactNumericAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactSelectedAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEvaBulkEvaluationCriterionColumn;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentBuilder;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.HftStateEvaluator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class BulkParallelEvaluationHftQuestionBuilder extends BulkParallelEvaluationQuestionBuilderImpl {

    /**
     * Wrapped builder that produces the ordinary question controls reused inside the hard-fact
     * column; several of its methods are called directly.
     */
    private BulkParallelEvaluationQuestionBuilderImpl questionBuilder;
    /**
     * Source of the hard-fact rule flags and the hard-fact specific controls (calculated value,
     * overwrite checkbox, reason, reason validator).
     */
    private BulkParallelEvaluationHftControlBuilder hftControlBuilder;

    public BulkParallelEvaluationHftQuestionBuilder(IQuestionReference questionReference, Collection<BulkEVAParallelEvalutionRatingAnswer> answersToEvaluate,
                                                    BulkEvaluationValidatorUtil validator, BulkEVAParallelEvaluationActionDTO bulkActionDTO,
                                                    BulkParallelEvaluationQuestionBuilderImpl questionBuilder, BulkParallelEvaluationHftControlBuilder hftControlBuilder) {
        super(questionReference, answersToEvaluate, validator, bulkActionDTO);
        this.questionBuilder = questionBuilder;
        this.hftControlBuilder = hftControlBuilder;
    }

    /**
     * A comment is required only when the answer is manually overwritten and the wrapped builder
     * also requires one. The cast means any answer that is not a HardFactAnswer throws
     * ClassCastException here.
     */
    @Override
    protected boolean isRequaredCommentControl(Rating rating, Criterion criterion, IAbstractAnswer answer){
        if(((HardFactAnswer) answer).isManualOverwrite() && questionBuilder.isRequaredCommentControl(rating, criterion, answer)){
            return true;
        }
        return false;
    }

    /**
     * The value returned by buildAnswerControl is discarded, because all output is added to the
     * column as a side effect.
     */
    @Override
    public void buildAnswerForRating(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        buildAnswerControl(ratingAnswer);
    }

    /**
     * Always returns null; callers must not expect a control back. For a hidden rule it returns
     * before the column is looked up, so nothing at all is added for that rating.
     */
    @Override
    protected CEditable buildAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        Long ratingId = ratingAnswer.getRating().getId();
        IAbstractAnswer hftAnswer = ratingAnswer.getAnswer();

        if(hftControlBuilder.isHiddenHftRule()){
            return null;
        }

        // The column is keyed by rating id, so every control for this rating lands in the same
        // column.
        CEvaBulkEvaluationCriterionColumn hftCriterion = getWideChapterForAnswer(ratingId);

        CTextField ratingName = buildRatingName(ratingAnswer);
        hftCriterion.addControl(ratingName);

        // The supplier select may be null, and in that case it is simply left out.
        CEntitySingleSelect<Supplier> supplierCEntitySingleSelect = buildSupplierControl(ratingAnswer);

        if (supplierCEntitySingleSelect != null) {
            hftCriterion.addControl(supplierCEntitySingleSelect);
        }

        // The label text comes from a fixed translation key supplied by the overridden
        // getObjectFromModel.
        CText labelControl = new CTextImpl(){
            @Override
            public TranslatableLabel getObjectFromModel() {
                return new TranslatableLabel("bulk.evaluation.questionReference.hardact.label");
            }
        };

        hftCriterion.addControl((CMControl) labelControl);


    // With the no-overwrite rule, the user only sees the calculated answer, locked to DISABLED.
    if (hftControlBuilder.isNoOverwriteHftRule()) {
            addHardFactAnswerControl((HardFactAnswer) hftAnswer, ratingAnswer, hftCriterion, CControl.ControlState.DISABLED);
        }

        // With the overwrite rule, the calculated answer is shown disabled and the editable
        // override controls below it are added.
        if(hftControlBuilder.isOverwriteHftRule()){
            addHardFactAnswerControl((HardFactAnswer) hftAnswer, ratingAnswer, hftCriterion, CControl.ControlState.DISABLED);


            // The checkbox is handed to the column through its own setter rather than addControl.
            CCheckBox overwrite = hftControlBuilder.createOverwrite((RatingAbstractAnswer) hftAnswer);
            hftCriterion.setHftOverwriteCheckBoxControl(overwrite);

            // The reason area is always created, because the command and the reason validator need
            // it, but it is placed in the column only when a reason is in use.
            CTextArea<String> reason = hftControlBuilder.createReason((HardFactAnswer) hftAnswer);

            if(!hftControlBuilder.isReasonNone()){
                hftCriterion.setHftManualReasonTextField(reason);
            }

            // Collects the controls whose state OverWriteHftCommand switches on each toggle; the
            // reason area is handled separately by the command.
            List<CControl> answerBoxList = new ArrayList<>();

            CMControl answerControl = (CMControl) questionBuilder.buildAnswerControl(ratingAnswer);

            boolean isSingleSelectableControl = answerControl instanceof CSingleSelectable;
            // A single-select answer is kept as is; any other answer, such as a number field, is
            // wrapped in a numeric answer block. The block is what goes into the list, so the
            // command toggles the block rather than the bare field.
            answerControl = isSingleSelectableControl ? answerControl : buildAnswerBlockForNumericAnswer(ratingAnswer.getCriterion(), answerControl);
            answerBoxList.add(answerControl);
            hftCriterion.addControl(answerControl);

            // One evaluator instance is shared by the comment, N/A and attachment controls below;
            // the answer control itself is not given it here.
            IStateEvaluator evaluator = new HftStateEvaluator((HardFactAnswer) hftAnswer);

            CTextArea<String> comment = null;


            // Only criteria that allow comments get a comment area, so comment may remain null.
            if (ratingAnswer.getCriterion().isAllowComment()) {
                comment = questionBuilder.buildCommentControl(ratingAnswer);
                comment.setStateEvaluator(evaluator);
                answerBoxList.add(comment);
                hftCriterion.setCommentControl(comment);
            }



            // When there is both a selectable answer and a comment, a change of selection is
            // processed immediately and re-renders both the answer and the comment after success.
            if (isSingleSelectableControl && comment != null) {

                List<ControlReference> controlReferenceList = new ArrayList<ControlReference>();
                controlReferenceList.add(new ControlReference(answerControl));
                CSingleSelectable multipleChoice = (CSingleSelectable) answerControl;
                controlReferenceList.add(new ControlReference(comment));

                multipleChoice.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
                multipleChoice.setOnValueChangedAction(new Action().setRelatedComponentsOnSuccess(controlReferenceList.toArray(new ControlReference[controlReferenceList.size()])));

            }

            // The N/A checkbox may be null; when present, it is added to the column, evaluated
            // like the comment and toggled by the command.
            CCheckBox na = questionBuilder.buildAllowNAControl(ratingAnswer, hftCriterion);
            if (na != null) {
                hftCriterion.addControl((CMControl) na);
                na.setStateEvaluator(evaluator);
                answerBoxList.add(na);
            }


            // The attachment container may be null, and in that case it is omitted.
            CMAutoControlsContainer<CMControl> attachmentContainer = questionBuilder.buildAttachmentControl(ratingAnswer);

            if (attachmentContainer != null) {
                hftCriterion.addControl(attachmentContainer);
                attachmentContainer.setStateEvaluator(evaluator);
                answerBoxList.add(attachmentContainer);
            }

            // A successful toggle re-renders the whole column, so the state changes made by the
            // command become visible.
            List<ControlReference> controlReference = new ArrayList<>();
            controlReference.add(new ControlReference(hftCriterion));

            // Toggling the overwrite checkbox switches the answer controls and refreshes the whole column
            overwrite.setOnValueChangedAction(
                    new Action(new OverWriteHftCommand(hftControlBuilder.getHardFactRule(), hftAnswer, reason, overwrite, answerBoxList))
                            .setRelatedComponentsOnSuccess(controlReference.toArray(new ControlReference[controlReference.size()]))
            );

            // The reason validator is registered against this rating and receives the question's
            // allow-NA flag.
            addValidation(ratingAnswer.getRating(), hftControlBuilder.createReasonValidator(ratingAnswer, reason, hftAnswer, getQuestionReference().isAllowNA()));
        }


        return null;
    }


    /**
     * Adds the hard-fact control, then either a fixed exclusion text or the wrapped builder's
     * hard-fact answer control locked to the given state. The latter is wrapped in a numeric block
     * when the criterion expects a RatingNumber.
     */
    private void addHardFactAnswerControl(HardFactAnswer hftAnswer, BulkEVAParallelEvalutionRatingAnswer ratingAnswer, CEvaBulkEvaluationCriterionColumn hftCriterion,
                                          CControl.ControlState state) {
        CHardFactControlImpl hardFactControl = hftControlBuilder.createHftAnswer(hftAnswer);
        hftCriterion.addControl((CMControl) hardFactControl);

        // An excluded answer shows only a text saying it is excluded, with no answer control.
        if (((RatingAbstractAnswer) hftAnswer).isExclude()) {
                CTextImpl control = buildExcludeAnswerControl();
                hftCriterion.addControl((CMControl) control);
        } else {
            CMControl answerControl = questionBuilder.buildHardfactAnswerControl(ratingAnswer);
            answerControl.setStateFixed(state);
            if (ratingAnswer.getCriterion().getExpectedFormatForAnswer() instanceof RatingNumber) {
                hftCriterion.addControl(buildAnswerBlockForNumericAnswer(ratingAnswer.getCriterion(), answerControl));
            } else {
                hftCriterion.addControl(answerControl);
            }
        }
    }


    /**
     * Returns null; the hard-fact answer control actually shown is built by questionBuilder inside
     * addHardFactAnswerControl.
     */
    @Override
    protected CMControl buildHardfactAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
        return null;
    }

    /**
     * Switches between the calculated hard fact answer and a manually overwritten one,
     * depending on the state of the overwrite checkbox.
     */
    private class OverWriteHftCommand implements ICommand {

        /**
         * Supplies the step distributions used to turn the calculated value back into a selected
         * possible answer when overwriting is turned off.
         */
        private EVAHardFactRule evaLocalHardFactRule;
        private IAbstractAnswer hftCommandAnswer;
        private CCheckBox overwriteCheckBox;
        /**
         * Becomes ACTIVE when the box is checked and INVISIBLE when it is unchecked.
         */
        private CControl reasonControl;
        /**
         * Same list that buildAnswerControl filled, so every control in it follows the checkbox.
         */
        private List<CControl> answerBoxList;

        private OverWriteHftCommand(EVAHardFactRule evaLocalHardFactRule, IAbstractAnswer hftCommandAnswer, CControl reasonControl, CCheckBox overwriteCheckBox, List<CControl> answerBoxList) {
            this.evaLocalHardFactRule = evaLocalHardFactRule;
            this.hftCommandAnswer = hftCommandAnswer;
            this.overwriteCheckBox = overwriteCheckBox;
            this.reasonControl = reasonControl;
            this.answerBoxList = answerBoxList;
        }

        public List<CControl> getAnswerBoxList() {
            return answerBoxList;
        }

        @Override
        public void execute() {
            // The new state is read from the checkbox model at execution time, i.e. after the
            // user's toggle.
            Boolean checked = overwriteCheckBox.getObjectFromModel();
            // For example, checked true makes the reason and every listed control ACTIVE, while
            // false makes them all INVISIBLE.
            CControl.ControlState controlState = CControl.ControlState.INVISIBLE;
            if (checked) {
                controlState = CControl.ControlState.ACTIVE;
            }
            reasonControl.setState(controlState);
            CSingleSelectable mulipleChoice = null;
            if(getAnswerBoxList() != null) {
                for (CControl controlsAnswer : getAnswerBoxList()) {
                    // A checkbox such as N/A first has its unsaved input discarded, so a tick made
                    // before the toggle is not carried into the new state.
                    if (controlsAnswer instanceof CCheckBoxImpl) {
                        ((CCheckBoxImpl) controlsAnswer).clearUnsavedUserInput();
                    }
                    controlsAnswer.setState(controlState);
                    if (controlsAnswer instanceof CSingleSelectable) {
                        mulipleChoice = (CSingleSelectable) controlsAnswer;
                    }
                }
            }

            // Unchecking marks this answer's attachments for deletion, but only when an attachment
            // builder exists for it.
            DocumentAttachmentBuilder attachmentBuilder=getAttachmentBuilderByAnswerId(hftCommandAnswer);
            if(attachmentBuilder!=null&&!checked){
                attachmentBuilder.setDeleteAttachment(true);
            }
            // N/A is reset on every toggle and set again below only for an excluded answer being
            // reverted.
            hftCommandAnswer.setAnsweredNotApplicable(false);
            // Turning overwrite on clears the answer so the user must enter one.
            if (checked) {
                hftCommandAnswer.setAnswer(null);
                if (hftCommandAnswer instanceof HardFactSelectedAnswer) {
                    HardFactSelectedAnswer selectedAnswer = (HardFactSelectedAnswer) hftCommandAnswer;
                    getHardfactPossibleAnswers(selectedAnswer);
                }
            } else {
                // Turning overwrite off restores the calculated result and clears the comment and
                // overwrite reason; an excluded answer goes back to not-applicable.
                if (hftCommandAnswer.isExclude()) {
                    hftCommandAnswer.setAnsweredNotApplicable(true);
                }
                hftCommandAnswer.setComment(null);
                // A numeric hard fact takes its stored number answer back as the answer.
                if (hftCommandAnswer instanceof HardFactNumericAnswer) {
                    hftCommandAnswer.setAnswer(((HardFactNumericAnswer) hftCommandAnswer).getNumberAnswer());
                }
                if (hftCommandAnswer instanceof HardFactSelectedAnswer) {
                    HardFactSelectedAnswer selectedAnswer = (HardFactSelectedAnswer) hftCommandAnswer;
                    RatingSetOfPossibleAnswers ratingSetOfPossibleAnswers = getHardfactPossibleAnswers(selectedAnswer);
                    // The possible answers are copied into a list before being mapped through the
                    // rule's step distributions to the matching selected answer.
                    List<IPossibleAnswer> iPossibleAnswerList = new ArrayList<>(ratingSetOfPossibleAnswers.getPossibleAnswers());
                    hftCommandAnswer.setAnswer(((HardFactSelectedAnswer) hftCommandAnswer).getPossibleAnswer(iPossibleAnswerList, evaLocalHardFactRule.getHardFactSelectedStepsDistributions()));
                }

                ((HardFactAnswer) hftCommandAnswer).setOverwriteReason(null);
            }

        }

        /**
         * Casts the question's expected answer format, so a question whose format is not a
         * RatingSetOfPossibleAnswers throws ClassCastException.
         */
        private RatingSetOfPossibleAnswers getHardfactPossibleAnswers(HardFactSelectedAnswer selectedAnswer) {
            return (RatingSetOfPossibleAnswers)selectedAnswer.getQuestion().getExpectedFormatForAnswer();
        }
    }

    /**
     * Label shown in place of an excluded answer; its text is looked up through WicketUtility each
     * time getTranslation is called.
     */
    private CTextImpl buildExcludeAnswerControl() {
        CTextImpl label = new CTextImpl();
        label.setLabelKey("formPanel.evaluation.answer");
        TranslatableLabel translation = new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                return WicketUtility.getInstance().getTranslation("formPanel.evaluation.answer.hft.exclude");
            }
        });
        label.setObjectToModel(translation);
        return label;
    }
}
