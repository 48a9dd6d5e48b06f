/*
 * Static helpers that build single-selection answer controls for multiple-choice questions and
 * fill them with options, plus a read-only control for excluded answers.
 * buildPossibleAnswerByMultipleChoice picks the control type from the question's presentation, and
 * setPossibleAnswerOptions then fills that control. Option labels read an answer's description,
 * while the renderer for the selected value shows the answer's title. All labels are translation
 * holders that are read when the text is displayed.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingSetOfPossibleAnswers;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.MultipleChoicePresentation;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingSelectedAnswer;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CMEVACriterion;
import com.dradenor.suite.view.controls.answerbox.CAnswerBoxImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.base.selectable.single.CSingleSelectable;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.radio.set.CRadioButtonSetImpl;
import com.dradenor.suite.view.controls.slider.CSliderImpl;
import com.dradenor.suite.view.wicket.utils.WicketUtility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers for building EVA answer controls.
 *
 *
 */
public class EVAContributionEvaluateControlsBuilder {

    /**
     * Label key for the read-only field created by buildExcludeAnswerControl.
     */
    public static final String NUMERIC_ANSWER_LABEL_KEY = "formPanel.evaluation.answer";
    
    public static final String FORM_PANEL_EVALUATION_ANSWER_HFT_EXCLUDE = "formPanel.evaluation.answer.hft.exclude";
    
    /**
     * Replaces the control's options with one option per possible answer. For answers A, B and C,
     * an answer box lists A, B, C, while a slider or radio set lists C, B, A.
     */
    public static void setPossibleAnswerOptions(RatingSelectedAnswer ratingSelectedAnswer, RatingSetOfPossibleAnswers expectedFormatForAnswer,
            CSingleSelectable<IPossibleAnswer> answerBox) {

        answerBox.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        List<IOption<IPossibleAnswer>> options = new ArrayList<>();
        // A copy, so that the reversal below leaves the answer set's own collection unchanged.
        List<IPossibleAnswer> answerCollection = new ArrayList<>(expectedFormatForAnswer.getPossibleAnswers());

        // Every control except the answer box gets the answers in reverse order.
        if (!(answerBox instanceof CAnswerBoxImpl)) {
            Collections.reverse(answerCollection);
        }

        for (IPossibleAnswer possibleAnswer : answerCollection) {
            IOption<IPossibleAnswer> iOption = new Option<>(possibleAnswer, createPossibleAnswerTranslation(possibleAnswer));
            options.add(iOption);
        }

        answerBox.setAvailableOptions(options);
    }

    /**
     * Returns null, not an empty list, for a null answer; otherwise a list holding exactly one
     * option.
     */
    public static List<IOption<IPossibleAnswer>> getPossibleAnswerOption(IPossibleAnswer answer) {
        if (answer == null) {
            return null;
        }
        List<IOption<IPossibleAnswer>> options = new ArrayList<>();
        IOption<IPossibleAnswer> iOption = new Option<>(answer, createPossibleAnswerTranslation(answer));
        options.add(iOption);
        return options;
    }

    /**
     * Presentation mapping: null or BUTTON gives an answer box, SLIDER gives a slider and
     * RADIOBUTTON gives a radio button set. Any other value leaves answerBox null, so the method
     * returns null and sets no renderer.
     */
    public static CSingleSelectable<IPossibleAnswer> buildPossibleAnswerByMultipleChoice(IQuestionReference questionReference) {
        CSingleSelectable<IPossibleAnswer> answerBox = null;
        if ((questionReference.getMultipleChoicePresentation() != null) && !questionReference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.BUTTON)) {
            if (questionReference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.SLIDER)) {
                answerBox = new CSliderImpl<IPossibleAnswer>();
            } else if (questionReference.getMultipleChoicePresentation().equals(MultipleChoicePresentation.RADIOBUTTON)) {
                answerBox = new CRadioButtonSetImpl<IPossibleAnswer>();
            }
        } else {
            answerBox = new CAnswerBoxImpl<>();
        }
        if (answerBox != null) {
            answerBox.setValueRenderer(new DefaultOptionRenderer<IPossibleAnswer>() {
                /**
                 * The selected value is displayed using the translation of its title
                 */
                @Override
                protected String representForDisplaying(IPossibleAnswer value) {
                    return value.getTitle().getTranslation();
                };

            }.setLocalizeDisplayingRepresentation(false));
        }
        return answerBox;
    }

    /**
     * The holder reads the description each time a translation is requested, so the label follows
     * later changes to the answer, and a null answer yields null text.
     */
    private static TranslatableLabel createPossibleAnswerTranslation(final IPossibleAnswer possibleAnswer) {
        return new TranslatableLabel(new CustomTranslationHolder() {
            public String getTranslation() {
                return possibleAnswer != null ? possibleAnswer.getDescription().getTranslation() : null;
            }
        });
    }

    /**
     * Creates a read-only text field with the answer label, sets the translated exclude message as
     * its value and registers the field as a data control on the criterion. The caller gets back
     * the same field that was registered.
     */
    public static CControl buildExcludeAnswerControl(CMEVACriterion cevaCriterion) {
        CTextImpl excludeAnswerField = new CTextImpl();
        excludeAnswerField.setLabelKey(NUMERIC_ANSWER_LABEL_KEY);
        excludeAnswerField.setStateFixed(CControl.ControlState.READONLY);
        
        TranslatableLabel showPanelTextLabel = new TranslatableLabel(new CustomTranslationHolder() {
            @Override
            public String getTranslation() {
                // Looked up on every call, so the text follows the locale in effect when it is
                // displayed.
                return WicketUtility.getInstance().getTranslation(FORM_PANEL_EVALUATION_ANSWER_HFT_EXCLUDE);
            }
        });
        excludeAnswerField.setObjectToModel(showPanelTextLabel);
        cevaCriterion.addDataControl(excludeAnswerField);
        
        return excludeAnswerField;
    }
}
