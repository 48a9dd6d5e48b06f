/*
 * Builds the auto-release chapter of a spontaneous assessment template: a two-column chapter
 * holding a strategy dropdown, a separator, and minimum and maximum score fields. The dropdown's
 * change command runs immediately and switches the score fields between active and read-only. It
 * empties the template's approve steps when auto release is on and clears both score values when
 * it is off. Each score field also has an evaluator that keeps it inactive while auto release is
 * off, and validators limiting it to 0 through Integer.MAX_VALUE.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.SpontaneousAssessmentTemplateChaptersController;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;

import java.util.Arrays;

import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

public class AutoReleaseOptionsChapterUnit extends TemplateChapterUnit<SpontaneousAssessmentTemplate> {

    public AutoReleaseOptionsChapterUnit(SpontaneousAssessmentTemplate template, SpontaneousAssessmentTemplateChaptersController controller) {
        super(template, controller);
    }

    @Override
    public void init(CMAutoControlsContainer controlsContainer) {
        chapterControl = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();

        chapterControl.setLabel(new TranslatableLabel("qlf.assessmentTemplate.autorelease.chapter"));
        // The chapter is attached to the outer container first, and its child controls are added
        // to it further below.
        controlsContainer.addControl(chapterControl);

        final CNumberField<Integer> minScore = (CNumberField) new CNumberFieldImpl();
        minScore.bindToDomainObject("autoReleaseMinScore");
        // Inactive whenever auto release is off, whatever the mode; with auto release on, EDIT
        // mode forces ACTIVE and any other mode falls back to the base evaluator's default
        // mapping.
        minScore.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!template.isAutoRelease()) {
                    return CControl.ControlState.INACTIVE;
                } else if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        final CNumberField<Integer> maxScore = (CNumberField) new CNumberFieldImpl();
        maxScore.bindToDomainObject("autoReleaseMaxScore");
        // Follows the same state rules as the minimum score field above.
        maxScore.setStateEvaluator(new MappingStateEvaluator() {
            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                if (!template.isAutoRelease()) {
                    return CControl.ControlState.INACTIVE;
                } else if (mode.equals(BoxMode.EDIT)) {
                    return CControl.ControlState.ACTIVE;
                } else {
                    return super.evaluate(mode);
                }
            }
        });

        CDropDownImpl<AutoProcessingStrategy> useAutoReleaseField = new CDropDownImpl<>();
        useAutoReleaseField.bindToDomainObject("autoReleaseStrategy");
        // With null selection disallowed and every AutoProcessingStrategy constant offered, the
        // user can only pick one of the enum's values.
        useAutoReleaseField.setAllowedNullSelection(false);
        useAutoReleaseField.setAvailableValues(Arrays.asList(AutoProcessingStrategy.values()));
        // IMMEDIATELY makes the command below run as soon as the selection changes.
        useAutoReleaseField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        useAutoReleaseField.setOnValueChangedCommand(new ICommand() {
            @Override
            public void execute() {
                // Turning auto release on reactivates both score fields and empties the template's
                // approve steps, which matches the approve-steps chapter being hidden in that
                // case.
                if (template.isAutoRelease()) {
                    minScore.setState(CControl.ControlState.ACTIVE);
                    maxScore.setState(CControl.ControlState.ACTIVE);
                    (template).getApproveSteps().clear();
                } else {
                    // Turning it off writes null into both score models before making the fields
                    // read-only, so neither score keeps its previous value.
                    minScore.setObjectToModel(null);
                    maxScore.setObjectToModel(null);
                    minScore.setState(CControl.ControlState.READONLY);
                    maxScore.setState(CControl.ControlState.READONLY);
                }
            }
        });

        // The controls are added in this order: dropdown, separator, minimum score, maximum score.
        chapterControl.addControl(useAutoReleaseField);
        chapterControl.addControl((CMControl) new CSeparatorImpl());
        chapterControl.addControl(minScore);
        chapterControl.addControl(maxScore);

        // Each score must lie between 0 and Integer.MAX_VALUE inclusive; for example, entering -5
        // fails the minimum(0) check.
        minScore.addValidators(new IValidator[]{NumberValidator.minimum(0L)});
        minScore.addValidators(new IValidator[]{NumberValidator.maximum(Integer.MAX_VALUE)});
        maxScore.addValidators(new IValidator[]{NumberValidator.minimum(0L)});
        maxScore.addValidators(new IValidator[]{NumberValidator.maximum(Integer.MAX_VALUE)});
    }
}
