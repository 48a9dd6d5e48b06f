/*
 * Builds the controls for a criterion answered in free text: a weight cell showing only a text
 * icon, a 2000-character text area bound to the answer's "answer" property, and a bold label
 * telling whether text was given or the criterion is not applicable. The text area is registered
 * as the criterion's comment control, so createComment has no separate area to return. The area is
 * also kept in a field so setNa can clear or lock it, which means addAnswer must run before setNa.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiText;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiStringAnswer;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.CMStiCriterion;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Implementation of StiCriterionBuilder for Text
 */
public class StiTextCriterionBuilderImpl extends StiCriterionBuilderImp<StiText, StiStringAnswer> {

    /**
     * Set in addAnswer and used by setNa.
     */
    private CTextArea<String> answerControl;
    // ======================================================================
    // Constructor
    // ======================================================================

    public StiTextCriterionBuilderImpl(CriterionAnswerDto<StiText, StiStringAnswer> stiStringAnswerCriterionAnswerDto,
            ICommand changeNaCommand) {
        super(stiStringAnswerCriterionAnswerDto, changeNaCommand);
    }

    /**
     * Builds without a change-NA command.
     */
    public StiTextCriterionBuilderImpl(CriterionAnswerDto<StiText, StiStringAnswer> stiStringAnswerCriterionAnswerDto) {
        super(stiStringAnswerCriterionAnswerDto, null);
    }

    @Override
    public CText createWeight() {
        // Only a static icon is shown, since text criteria carry no weight value.
        CText weightControl = new CTextImpl();
        weightControl.setIcon(SpecialIcon.TEXT);
        return weightControl;
    }

    @Override
    public CMControl addAnswer(CMStiCriterion stiCriterion) {
        final StiStringAnswer textAnswer = getCriterionAnswerDto().getAnswer();
        CTextArea<String> answerControl = new CTextAreaImpl<String>() {
            @Override
            public boolean isRequired() {
                // The area is required only when an answer exists and is not marked not
                // applicable, and then only if the criterion is mandatory.
                if (textAnswer != null && !textAnswer.isAnsweredNotApplicable()) {
                    return getCriterionAnswerDto().isMandatory();
                }
                return false;
            }
        };
        answerControl.setLabel(new TranslatableLabel("sti.subtab.criteria.buillder.criteria.text.answer"));
        // set value to control
        if (textAnswer != null) {
            // Typed text is written directly into the answer's "answer" property.
            answerControl.setModel(new PropertyModel<String>(textAnswer, "answer"));
            // Starts read-only while the answer is not applicable.
            if (textAnswer.isAnsweredNotApplicable()) { // disabling control while NA
                answerControl.setState(CControl.ControlState.READONLY);
            }
            // setting state evaluator of control
            answerControl.setStateEvaluator(new StiAnswerStateEvaluator(textAnswer));
        }

        // setting max length for answer
        answerControl.addValidators(StringValidator.maximumLength(2000));

        // the answer area is registered as the criterion's comment control
        stiCriterion.setCommentControl(answerControl);
        // The local variable shadows the field, so it is copied here for setNa.
        this.answerControl = answerControl;
        return answerControl;
    }

    @Override
    public CLabel createRatingLabel() {
        CLabel textLabel = new CBoldLabelImpl() {
            @Override
            public TranslatableLabel getLabel() {
                TranslatableLabel label = new TranslatableLabel();
                StiStringAnswer textAnswer = getCriterionAnswerDto().getAnswer();
                if (textAnswer != null) {
                    // Any non-null text gives the text label; the not-applicable label is used
                    // only when no text is stored; otherwise the label is empty.
                    if (textAnswer.getAnswer() != null) {
                        label = new TranslatableLabel("sti.subtab.criteria.buillder.criteria.text.label");
                    } else if (textAnswer.isAnsweredNotApplicable()) {
                        label = new TranslatableLabel("sti.control.label.na");
                    }
                }
                return label;
            }
        };
        return textLabel;
    }

    @Override
    public CTextArea createComment() {
        // No separate comment area: the answer area was already registered as the comment control
        // in addAnswer.
        return null;
    }

    @Override
    protected void setNa() {
        // Unlike the possible-answers builder, no change-NA command is run here; entering not
        // applicable writes null through the model, erasing any typed text, and locks the area.
        if (getCriterionAnswerDto().getAnswer().isAnsweredNotApplicable()) {
            answerControl.setObjectToModel(null);
            answerControl.setState(CControl.ControlState.READONLY);
        } else {
            answerControl.setState(CControl.ControlState.ACTIVE);
        }
    }

    @Override
    public boolean isWeightValueAllow() {
        // No weight value is shown for text criteria.
        return false;
    }

    /**
     * No other controls need redrawing when the text changes.
     */
    @Override
    public void buildRelatedComponents() {
    }
}
