/*
 * Builds the empty answer area for a number question: a twin-controls layout is attached to the
 * criterion as a data control and labelled with the results answer key. The layout is then filled
 * with a text field and, after it, a text control.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;

public class EmptyNumberAnswerBuilder extends AbstractEmptyAnswerBuilder {

    @Override
    public void buildEmptyAnswer(CMEVACriterion cevaCriterion, IQuestionReference reference) {
        CMTwinControlsLayout answerBlock = new CTwinControlsLayoutImpl();
        cevaCriterion.addDataControl((CMControl) answerBlock);
        answerBlock.setLabelKey("subtab.rating.results.question.answer");
        CTextField scoreTextField = new CTextFieldImpl();
        // The percent sign sits beside the field as a trailing label and is not placed in the
        // field's value.
        scoreTextField.setTrailingLabel(new TranslatableLabel("%", false));
        answerBlock.addControl(scoreTextField);
        CText ko = new CTextImpl();
        ko.setObjectToModel(new TranslatableLabel("", false));
        answerBlock.addControl((CMControl) ko);
    }

}
