/*
 * Builds the control for a choice answer. The answer input is a radio group of the criterion
 * type's sorted answer steps, bound to the answer's answer property, and the caption is the chosen
 * step's title in the current cla-module language.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;

import java.util.ArrayList;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;

public class ClaAnswerChoiceAnswerBuilder extends ClaAbstractAnswerBuilder {

    @Override
    protected void initAnswerControl() {
        this.initAnswerStepsRadioGroup();
    }

    @Override
    protected TranslatableLabel getAnswerCaptionLabel() {
        // Casts to ClaChoiceAnswer; the base caption model only calls this when an answer step is
        // set.
        return new TranslatableLabel(((ClaChoiceAnswer) answer).getAnswer().getTitle(), LanguageUtil.getInstance()
                .getCurrentLanguage("cla-module"));
    }

    protected CRadioGroup<ClaAnswerStep> initAnswerStepsRadioGroup() {
        CRadioGroup<ClaAnswerStep> answersGroup = (CRadioGroup) new CRadioGroupImpl();
        // The sorted set is copied into a list in its iteration order, so the radio options keep
        // the sorted step order.
        Set<ClaAnswerStep> answerGroupValues = ((ClaAnswerChoiceType) this.getCriterion().getCriterionType()).getSortedSteps();
        answersGroup.setLabelKey("subtab.result.answer");
        answersGroup.setAvailableValues(new ArrayList<ClaAnswerStep>(answerGroupValues));
        answersGroup.setValueRenderer((new DefaultOptionRenderer<ClaAnswerStep>() {

            @Override
            protected String representForDisplaying(ClaAnswerStep value) {
                return value.getTitle().getTranslation(LanguageUtil.getInstance().getCurrentLanguage("cla-module"));
            }
        }).setLocalizeDisplayingRepresentation(false));
        // The selection writes directly into the answer's answer property. The group is returned
        // so subclasses can adjust it after it has been added.
        answersGroup.setModel(new PropertyModel<ClaAnswerStep>(answer, "answer"));
        criterionControl.addControlToLeftColumn(answersGroup);
        return answersGroup;
    }
}
