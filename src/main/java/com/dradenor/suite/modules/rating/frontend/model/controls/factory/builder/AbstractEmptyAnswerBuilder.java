/*
 * Supplies shared parts of an empty answer row for an evaluation criterion: an attachment column,
 * a comment text area and a weight field. Each one is created with a label key and added to the
 * criterion as a data control. Being abstract, the class is used through subclasses.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;

import java.math.BigDecimal;

public abstract  class AbstractEmptyAnswerBuilder implements EmptyAnswerBuilder {

    @Override
    public void buildAttachment(CMEVACriterion cevaCriterion) {
        // The attachment column is an empty transparent layout that carries only its label.
        CMTransparentLayout attachmentColumnLayout = new CTransparentLayoutImpl();
        attachmentColumnLayout.setLabelKey("subtab.evaCriterion.attachment");
        cevaCriterion.addDataControl(attachmentColumnLayout);
    }

    @Override
    public void buildComment(CMEVACriterion cevaCriterion) {
        // The comment area gets a label but no value.
        CTextArea commentText = new CTextAreaImpl();
        commentText.setLabelKey("subtab.rating.results.question.comment");
        cevaCriterion.addDataControl(commentText);
    }

    @Override
    public void buildWeight(CMEVACriterion cevaCriterion, BigDecimal weight) {
        CTextField weightTextField = new CTextFieldImpl();
        weightTextField.setLabelKey("subtab.rating.results.question.weight");
        // The weight is turned into display text by EvaScorecardUtil, and the width reuses the
        // answer weight column constant of EVAContributionResultsViewControlBuilder.
        weightTextField.setObjectToModel(EvaScorecardUtil.getWeightRepresentationString(weight));
        weightTextField.setWidth(EVAContributionResultsViewControlBuilder.ANSWER_WEIGHT_PERCENT_COLUMN);
        // Unlike the attachment and comment controls, the weight field is added in LEFT_INDENTED
        // view mode.
        cevaCriterion.addDataControl(weightTextField, CMChapter.ControlViewMode.LEFT_INDENTED);
    }

}
