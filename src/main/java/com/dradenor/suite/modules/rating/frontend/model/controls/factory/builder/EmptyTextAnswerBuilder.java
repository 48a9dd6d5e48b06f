/*
 * Builds the empty answer for a free-text question as a labelled text area attached to the
 * criterion. The comment and weight steps are overridden with empty bodies, so neither adds
 * anything for text answers.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import java.math.BigDecimal;

public class EmptyTextAnswerBuilder extends AbstractEmptyAnswerBuilder {

    @Override
    public void buildEmptyAnswer(CMEVACriterion cevaCriterion, IQuestionReference reference) {
        CTextArea textAnswer = new CTextAreaImpl();
        textAnswer.setLabelKey("subtab.rating.results.question.answer");
        cevaCriterion.addDataControl(textAnswer);
    }

    @Override
    public void buildComment(CMEVACriterion cevaCriterion) {

    }
    /**
     * The passed weight is neither stored nor shown.
     */
    @Override
    public void buildWeight(CMEVACriterion cevaCriterion, BigDecimal weight) {

    }
}
