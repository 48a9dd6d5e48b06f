/*
 * Shows a single-choice question as a radio group whose options are the sorted possible answers of
 * the question's answer constraint. The base class's template step calls addAnswerControl, which
 * builds the group and keeps it in answersOptionGroup. The group's model writes the chosen option
 * straight into the "answer" property of the selected answer. The overrides for required checks,
 * error highlighting, required marking and immediate processing all work on that stored group, so
 * they depend on addAnswerControl having run first.
 */
package com.dradenor.suite.modules.qlf.frontend.controls.question.set;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFSelectedAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IPossibleAnswer;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.ISetOfPossibleAnswers;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.frontend.model.components.common.reference.QuestionControlReference;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.utils.ControlUtility;
import com.dradenor.suite.view.model.common.action.Action;

import java.util.ArrayList;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class CRadioSetImpl extends CSetOfPossibleAnswersImpl {

    /**
     * Stays null until addAnswerControl runs, so any override below called before then would throw
     * a NullPointerException.
     */
    CRadioGroup answersOptionGroup;

    public CRadioSetImpl(IQuestionReference reference, QLFSelectedAnswer answer) {
        super(reference, answer);
    }

    //Template method implementation
    @Override
    protected void addAnswerControl() {
        answersOptionGroup = createRadioGroup();
        addControl(answersOptionGroup);
    }

    private CRadioGroup createRadioGroup() {
        CRadioGroup answersOptionGroup = new CRadioGroupImpl<IPossibleAnswer>() {
            @Override
            public Integer getWidth() {
                // A non-null presentment length overrides the group's default width; for example,
                // a length of 40 gives a width of 40, and a null length falls back to
                // super.getWidth().
                if (CRadioSetImpl.this.getReference().getPresentmentType().getLength() != null) {
                    return CRadioSetImpl.this.getReference().getPresentmentType().getLength();
                }
                return super.getWidth();
            }
        };

        ISetOfPossibleAnswers setOfPossibleAnswers = getAnswerConstraint();
        answersOptionGroup.setLabel(getQuestionLabel());
        answersOptionGroup.setOnLabelClickedAction(new OpenPreviousAnswerAssessmentAction());
        // The sorted answers are copied into a new ArrayList, so the options appear in the
        // constraint's sorted order.
        answersOptionGroup.setAvailableValues(new ArrayList<IPossibleAnswer>(setOfPossibleAnswers.getSortedPossibleAnswers()));
        answersOptionGroup.setValueRenderer(new DefaultOptionRenderer<IPossibleAnswer>() {

            @Override
            protected String representForDisplaying(IPossibleAnswer value) {
                return value.getTitle().getTranslation();
            }
        }.setLocalizeDisplayingRepresentation(false));
        // Binding to the "answer" property means that picking a radio option writes the
        // IPossibleAnswer straight onto the QLFSelectedAnswer.
        answersOptionGroup.setModel(new PropertyModel<IPossibleAnswer>(getAnswer(), "answer"));
        answersOptionGroup.setMarkedAsRequired(getReference().isMandatory());
        return answersOptionGroup;
    }

    @Override
    public boolean isRequiredValidationPassed(boolean shouldValidateInput) {
        // Passes only when the group's converted input is non-null, and shouldValidateInput is not
        // consulted.
        if (ControlUtility.getConvertedInput(answersOptionGroup) != null) {
            return true;
        }
        return false;
    }

    @Override
    public void setImmediatelyProcessingMoment(QuestionControlReference... onSuccessComponents) {
        // Each value change is processed immediately with an empty Action, whose success
        // re-renders the given question controls.
        answersOptionGroup.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        answersOptionGroup.setOnValueChangedAction(new Action() {
        }.setRelatedComponentsOnSuccess(onSuccessComponents));
    }

    @Override
    protected CMControl getControlForRequiredErrorHighlighting() {
        return answersOptionGroup;
    }

    @Override
    public void setMarkedAsRequired(boolean markedAsRequired) {
        answersOptionGroup.setMarkedAsRequired(markedAsRequired);
    }
}
