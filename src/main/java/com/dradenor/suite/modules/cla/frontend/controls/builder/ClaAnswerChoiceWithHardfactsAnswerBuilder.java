/*
 * Extends the choice builder for criteria whose answer steps come from hard fact data. The left
 * column gets, in order: the automatic answer; either the hard fact control (when the answer has
 * an aggregation) or a read-only hard fact type select; a manual-overwrite checkbox; an optional
 * reason-for-overwrite area; and the answer radio group. The answer's manualOverwrite flag drives
 * control states. The evaluators created here read it on each evaluation, so toggling the checkbox
 * hides or shows the overwrite-related controls and switches the hard fact controls between
 * read-only and disabled.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.answer.ClaChoiceAnswer;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCommentOptions;
import com.dradenor.suite.modules.cla.domain.criterion.ClaCriterionType;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.ClaAnswerIcons;
import com.dradenor.suite.modules.hardfact.domain.Aggregation;
import com.dradenor.suite.modules.hardfact.domain.HardFactType;
import com.dradenor.suite.modules.hardfact.domain.component.CalculationMethod;
import com.dradenor.suite.modules.hardfact.frontend.controls.CHardFactControlImpl;
import com.dradenor.suite.modules.hardfact.frontend.controls.select.single.CHardFactTypeSingleSelectImpl;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

public class ClaAnswerChoiceWithHardfactsAnswerBuilder extends ClaAnswerChoiceAnswerBuilder {

    /**
     * Form panel whose main frame is passed to the hard fact control.
     */
    private IMFormPanel parentFormPanel;

    public ClaAnswerChoiceWithHardfactsAnswerBuilder(IMFormPanel parentFormPanel) {
        this.parentFormPanel = parentFormPanel;
    }

    @Override
    protected void initAnswerControl() {
        // This call order sets the top-to-bottom order of the left column, with the radio group
        // last, after the overwrite controls.
        this.installAutomaticAnswerControl();
        if (((ClaChoiceAnswer) answer).getAggregation() != null) {
            this.installHardFactInformation();
        } else {
            this.installHardFactTypeSingleSelect();
        }
        this.installManualOverwrite();
        this.installReasonForOverwrite();
        this.initAnswerStepsRadioGroup();
    }

    @Override
    protected CRadioGroup initAnswerStepsRadioGroup() {
        // The parent method has already added the group to the left column; the label and
        // evaluator are changed on that same instance.
        CRadioGroup<ClaAnswerStep> answerStepRadioGroup = super.initAnswerStepsRadioGroup();
        answerStepRadioGroup.setLabelKey("subtab.result.newAnswer");
        answerStepRadioGroup.setStateEvaluator(this.createStateEvaluatorForControlsDependingOnManualOverwrite());
        return answerStepRadioGroup;
    }

    /**
     * The comment area follows the same manual-overwrite rule as the reason area and the
     * new-answer radio group.
     */
    @Override
    protected IStateEvaluatorNew getStateEvaluatorForComments() {
        return this.createStateEvaluatorForControlsDependingOnManualOverwrite();
    }

    @Override
    protected IStateEvaluatorNew getStateEvaluatorForUpdatedBy() {
        // Updated-by is shown read-only while the answer is manually overwritten and is hidden
        // otherwise.
        return new IStateEvaluatorNew() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                if (ClaAnswerChoiceWithHardfactsAnswerBuilder.this.isManualOverwrite()) {
                    return CControl.ControlState.READONLY;
                } else {
                    return CControl.ControlState.INVISIBLE;
                }
            }
        };
    }

    @Override
    protected void initResultIcon(CText answerAndIcon) {
        answerAndIcon.setIcon(ClaAnswerIcons.DATA_SCROL);
    }

    private void installAutomaticAnswerControl() {
        CTextImpl automaticAnswer = new CTextImpl();
        automaticAnswer.setLabelKey("subtab.result.answer");
        // The value is set once at build time, not through a model, so it reflects the overwrite
        // flag as it was then; with no answer step set it stays empty.
        if (answer.getAnswer() != null) {
            automaticAnswer.setValue(getAutomaticAnswerTranslatableLabel());
        }
        automaticAnswer.setStateEvaluator(this.createStateEvaluatorForHardfactControls());
        criterionControl.addControlToLeftColumn(automaticAnswer);
    }

    private void installHardFactInformation() {
        // Only called when the answer already has an aggregation, which is then returned
        // unchanged.
        Aggregation aggregation = this.getAggregationForHardfactControl();
        CHardFactControlImpl hardFactControl = new CHardFactControlImpl(new TranslatableLabel("subtab.result.hardfact"),
                aggregation, parentFormPanel.getMainFrame());
        hardFactControl.setStateEvaluator(this.createStateEvaluatorForHardfactControls());
        criterionControl.addControlToLeftColumn(hardFactControl);
    }

    private void installHardFactTypeSingleSelect() {
        CHardFactTypeSingleSelectImpl typeSingleSelect = new CHardFactTypeSingleSelectImpl();
        typeSingleSelect.setLabelKey("subtab.result.hardfact");
        // Shows the criterion type's configured hard fact type, read-only, when the answer has no
        // aggregation.
        typeSingleSelect.setValue(((ClaAnswerChoiceType) getCriterionType()).getHardFactType());
        typeSingleSelect.setStateFixed(CControl.ControlState.READONLY);
        criterionControl.addControlToLeftColumn(typeSingleSelect);
    }

    /**
     * Same null rule as getCriterion: returns null when no answer is set.
     */
    protected ClaCriterionType getCriterionType() {
        if (answer != null) {
            return answer.getCriterion().getCriterionType();
        }
        return null;
    }

    private void installManualOverwrite() {
        CCheckBox manualOverwrite = new CCheckBoxImpl();
        // Bound to the answer's manualOverwrite property, which every evaluator built here reads.
        // IMMEDIATELY processes each change at once. The checkbox is read-only when the criterion
        // type does not allow overwrite.
        manualOverwrite.setModel(new PropertyModel<Boolean>(answer, "manualOverwrite"));
        manualOverwrite.setLabelKey("subtab.result.manualOverwrite");
        manualOverwrite.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        criterionControl.addControlToLeftColumn(manualOverwrite);
        if (!((ClaAnswerChoiceType) this.getCriterion().getCriterionType()).isAllowOverwrite()) {
            manualOverwrite.setState(CControl.ControlState.READONLY);
        }
    }

    private void installReasonForOverwrite() {
        // Follows the same pattern as the base comment area: omitted for NONE, limited to 1000
        // characters, required only for MANDATORY, and visible only while overwriting.
        ClaCommentOptions reasonForOverwriteOption = ((ClaAnswerChoiceType) this.getCriterion().getCriterionType())
                .getReasonForOverwrite();
        if (!reasonForOverwriteOption.equals(ClaCommentOptions.NONE)) {
            @SuppressWarnings("unchecked")
            CTextArea<String> reasonForOverwrite = (CTextArea) new CTextAreaImpl();
            reasonForOverwrite.setLabelKey("subtab.result.reasonForOverwrite");
            reasonForOverwrite.setModel(new PropertyModel<String>(answer, "reasonForOverwrite"));
            reasonForOverwrite.addValidators(StringValidator.MaximumLengthValidator.maximumLength(1000));
            reasonForOverwrite.setStateEvaluator(this.createStateEvaluatorForControlsDependingOnManualOverwrite());
            criterionControl.addControlToLeftColumn((CMControl) reasonForOverwrite);
            if (reasonForOverwriteOption.equals(ClaCommentOptions.MANDATORY)) {
                reasonForOverwrite.setRequired(true);
            }
        }
    }

    private boolean isManualOverwrite() {
        return ((ClaChoiceAnswer) answer).isManualOverwrite();
    }

    private TranslatableLabel getAutomaticAnswerTranslatableLabel() {
        // When overwritten, the answer property holds the manual choice, so the automatic result
        // is recomputed from the aggregation instead. Otherwise the stored step is the automatic
        // one and its caption is used.
        if (this.isManualOverwrite()) {
            return new TranslatableLabel(this.calculateAnswerValueForOverriddenHftAnswer(), LanguageUtil.getInstance()
                    .getCurrentLanguage("cla-module"));
        } else {
            return this.getAnswerCaptionLabel();
        }
    }

    private ClaMultilanguageString calculateAnswerValueForOverriddenHftAnswer() {
        Aggregation agg = ((ClaChoiceAnswer) answer).getAggregation();
        ClaAnswerChoiceType type = (ClaAnswerChoiceType) answer.getCriterion().getCriterionType();

        // A number value takes precedence over a text value; for example, an aggregation with both
        // 42 and a text value is looked up by 42. With no aggregation, or neither value set, the
        // default step's title is returned.
        if (agg != null && agg.getNumberValue() != null) {
            ClaAnswerStep step = type.findAnswerStepByHFValueOrReturnDefault(agg.getNumberValue());
            return step.getTitle();
        } else if (agg != null && agg.getTextValue() != null) {
            ClaAnswerStep step = type.findAnswerStepByHFValueOrReturnDefault(agg.getTextValue());
            return step.getTitle();
        }

        return type.getDefaultStep().getTitle();
    }

    private Aggregation getAggregationForHardfactControl() {
        Aggregation aggregation = ((ClaChoiceAnswer) answer).getAggregation();
        if (aggregation != null) {
            return aggregation;
        }
        // Fallback: a new aggregation built from the criterion type's hard fact type and
        // aggregation method; it is not stored on the answer.
        ClaAnswerChoiceType type = (ClaAnswerChoiceType) this.getCriterion().getCriterionType();
        return createNewAggregation(type.getHardFactType(), type.getAggregationMethod());
    }

    private Aggregation createNewAggregation(final HardFactType type, final CalculationMethod calculationMethod) {
        // The anonymous subclass reports isNew as false for this aggregation.
        Aggregation aggregation = new Aggregation() {
            /**
             * {@inheritDoc}
             */
            @Override
            public boolean isNew() {
                return false;
            }

        };
        aggregation.setHardFactType(type);
        aggregation.setCalculationMethod(calculationMethod);
        return aggregation;
    }

    private IStateEvaluatorNew createStateEvaluatorForHardfactControls() {
        return new IStateEvaluatorNew() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Hard fact controls are read-only normally and disabled while the answer is
                // manually overwritten, independent of box mode.
                if (ClaAnswerChoiceWithHardfactsAnswerBuilder.this.isManualOverwrite()) {
                    return CControl.ControlState.DISABLED;
                }
                return CControl.ControlState.READONLY;
            }
        };
    }

    private IStateEvaluatorNew createStateEvaluatorForControlsDependingOnManualOverwrite() {
        return new IStateEvaluatorNew() {

            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // While overwriting, the control is editable in EDIT mode and read-only in other
                // modes; without overwrite it is invisible.
                if (ClaAnswerChoiceWithHardfactsAnswerBuilder.this.isManualOverwrite()) {
                    if (boxModeHolder.getValue().equals(BoxMode.EDIT)) {
                        return CControl.ControlState.ACTIVE;
                    }
                    return CControl.ControlState.READONLY;
                }
                return CControl.ControlState.INVISIBLE;
            }
        };
    }
}
