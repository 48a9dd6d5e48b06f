/*
 * Picks the single-selection control for an unanswered multiple-choice question from the
 * reference's presentation setting. It labels the control with the evaluation answer key and adds
 * it to the criterion as a data control.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.answerbox.CAnswerBoxImpl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.radio.set.CRadioButtonSetImpl;
import com.dradenor.suite.view.controls.slider.CSliderImpl;

public class EmptySetPossibleAnswersBuilder extends AbstractEmptyAnswerBuilder {

    @Override
    public void buildEmptyAnswer(CMEVACriterion cevaCriterion, IQuestionReference reference) {
        CSingleSelectable answerControl = null;
        // A missing presentation counts as BUTTON, so a reference with no setting gets the answer
        // box; SLIDER maps to the slider and RADIOBUTTON to the radio-button set.
        if (reference.getMultipleChoicePresentation() == null || reference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.BUTTON))
            answerControl = new CAnswerBoxImpl();
        else if (reference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.SLIDER))
            answerControl = new CSliderImpl();
        else if (reference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.RADIOBUTTON))
            answerControl = new CRadioButtonSetImpl();
        answerControl.setLabelKey("formPanel.evaluation.answer");
        // The CSingleSelectable variable is cast to CMControl because addDataControl takes that
        // type.
        cevaCriterion.addDataControl((CMControl) answerControl);
    }
}
