/*
 * Builds the timeframe chapter of the spontaneous assessment template editor. init creates a
 * two-column layout, adds it to the given container and fills a left and a right chapter, split by
 * a separator, with controls bound to the template. Every period field offers the same day-to-year
 * units and rejects periods below zero length. The series end condition chosen in the radio group
 * decides whether the end date or the evaluation count is shown, and the respond period is hidden
 * for template types using the approval workflow. init must run before chapterControl or
 * respondPeriodControl are read, since both are assigned only there.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.enums.AutoProcessingStrategy;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.enums.AdhocRenewal;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.SpontaneousAssessmentTemplateChaptersController;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluatorNew;
import com.dradenor.suite.view.controls.datebox.CDateBox;
import com.dradenor.suite.view.controls.datebox.CDateBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.radio.CRadioGroup;
import com.dradenor.suite.view.controls.radio.CRadioGroupImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;
import com.dradenor.suite.view.wicket.utils.validators.TimePeriodMinimumValidator;

import java.util.Arrays;
import java.util.List;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.NumberValidator;

public class TimeframeChapterUnit extends TemplateChapterUnit {
    /**
     * Stays null until init runs; it is the only control kept as a field, while the others are
     * locals that are reachable afterwards only through the chapter containers.
     */
    CTimePeriodImpl respondPeriodControl;

    /**
     * Only hands template and controller to the base class; no controls exist until init is
     * called.
     */
    public TimeframeChapterUnit(SpontaneousAssessmentTemplate template, SpontaneousAssessmentTemplateChaptersController controller) {
        super(template, controller);
    }

    @Override
    public void init(CMAutoControlsContainer controlsContainer ) {

        // chapterControl comes from the base class and is assigned here, so calling init twice
        // replaces it and adds a second layout to the caller's container.
        chapterControl = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        chapterControl.setLabel(new TranslatableLabel("qlf.periodicTemplate.timeFrame.chapter"));
        controlsContainer.addControl(chapterControl);

        CMChapter<CMControl> leftChapter = new CChapterImpl();
        chapterControl.addControl(leftChapter);

        // The anonymous subclass limits the offered units to DAY, WEEK, MONTH and YEAR; the same
        // override is repeated for all five period controls, so changing the units means editing
        // each one.
        CTimePeriodImpl generationPeriodControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK
                        , TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };

        generationPeriodControl.bindToDomainObject("generationPeriod");
        // The minimum is a zero-millisecond period, so the check is only against the length of the
        // period and not against any particular unit.
        generationPeriodControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        leftChapter.addControl(generationPeriodControl);
        generationPeriodControl.setRequired(true);

        CDateBox endDate = new CDateBoxImpl();
        // Unlike the period controls, which bind by property name, this field and the other
        // left-column inputs read and write the template through an explicit PropertyModel.
        endDate.setModel(new PropertyModel(template, "endDate"));
        endDate.setLabel(new TranslatableLabel("subtab.qlf.periodicTemplate.endDate"));
        endDate.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // Example: with AT_DATE chosen the field is ACTIVE in edit mode and READONLY in
                // VIEW mode; with AFTER_NUMBER_OF_EVALUATIONS or any other condition it is
                // INVISIBLE whatever the mode.
                if (template.getEndCondition().equals(SeriesEndCondition.AT_DATE)) {
                    return boxModeHolder.getValue() == BoxMode.VIEW ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE;
                } else {
                    return CControl.ControlState.INVISIBLE;
                }
            }
        });
        endDate.setRequired(true);


        CNumberField numberOfEvaluations = new CNumberFieldImpl();
        numberOfEvaluations.setModel(new PropertyModel(template, "numberOfEvaluations"));
        numberOfEvaluations.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {

                // Mirror of the end date rule, so at most one of the two fields is visible for a
                // given end condition.
                if (template.getEndCondition().equals(SeriesEndCondition.AFTER_NUMBER_OF_EVALUATIONS)) {
                    return boxModeHolder.getValue() == BoxMode.VIEW ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE;
                } else {
                    return CControl.ControlState.INVISIBLE;
                }
            }
        });
        numberOfEvaluations.setRequired(true);
        // Besides being required, the count goes through Wicket's POSITIVE number validator, so a
        // negative count is rejected before it reaches the template.
        numberOfEvaluations.addValidators(NumberValidator.POSITIVE);

        CRadioGroup<SeriesEndCondition> endOfPeriodicity = new CRadioGroupImpl();
        endOfPeriodicity.setLabelKey("subtab.qlf.periodicTemplate.seriesEndCondition");
        // Every SeriesEndCondition constant is offered, so a newly added constant appears here
        // automatically, and both fields below stay INVISIBLE for it.
        endOfPeriodicity.setAvailableValues(Arrays.asList(SeriesEndCondition.values()));
        // With immediate processing, the choice reaches the template's endCondition through the
        // PropertyModel as soon as it changes, which is what the two visibility evaluators read.
        endOfPeriodicity.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        endOfPeriodicity.setModel(new PropertyModel(template, "endCondition"));
        // No-op command: the immediate value change only needs to trigger a re-evaluation of dependent controls
        endOfPeriodicity.setOnValueChangedCommand(new ICommand() {

            @Override
            public void execute() {
            }
        });
        endOfPeriodicity.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // The radio group is added ahead of the two fields whose visibility depends on it.
        leftChapter.addControl(endOfPeriodicity);
        leftChapter.addControl(endDate);
        leftChapter.addControl(numberOfEvaluations);

        CDropDown<AdhocRenewal> adhocRenewalCDropDown = new CDropDownImpl();
        adhocRenewalCDropDown.setLabel(new TranslatableLabel("modalPanel.template.adhocRenewal"));
        // No empty choice is offered, and the list holds every AdhocRenewal constant.
        adhocRenewalCDropDown.setAllowedNullSelection(false);
        adhocRenewalCDropDown.setModel(new PropertyModel(template, "adhocRenewal"));
        adhocRenewalCDropDown.setAvailableValues(Arrays.asList(AdhocRenewal.values()));
        leftChapter.addControl(adhocRenewalCDropDown);

        // The separator is added between the left and right chapters so it sits between the two
        // columns.
        chapterControl.addControl((CMControl) new CSeparatorImpl());

        CMChapter<CMControl> rightChapter = new CChapterImpl();
        chapterControl.addControl(rightChapter);

        CTimePeriodImpl initiatePeriodControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK
                        , TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        initiatePeriodControl.bindToDomainObject("initiatePeriod");
        initiatePeriodControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        rightChapter.addControl(initiatePeriodControl);
        initiatePeriodControl.setRequired(true);

        CDropDownImpl<AutoProcessingStrategy> autostart = new CDropDownImpl<>();
        // Bound by property name like the period controls and given no label here; null selection
        // is disabled, so one AutoProcessingStrategy must always be picked.
        autostart.bindToDomainObject("autoStartStrategy");
        autostart.setAllowedNullSelection(false);
        autostart.setAvailableValues(Arrays.asList(AutoProcessingStrategy.values()));
        rightChapter.addControl(autostart);

        respondPeriodControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK
                        , TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        respondPeriodControl.bindToDomainObject("respondPeriod");
        respondPeriodControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        respondPeriodControl.setStateEvaluator(new IStateEvaluatorNew() {
            @Override
            public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
                // A template with no type falls through to the normal READONLY or ACTIVE result;
                // only a type whose workflow is Approval hides the field.
                if (template.getType() != null && WorkflowValue.Approval.equals(template.getType().getWorkflow())) {
                    return CControl.ControlState.INVISIBLE;
                }
                return boxModeHolder.getValue() == BoxMode.VIEW ? CControl.ControlState.READONLY : CControl.ControlState.ACTIVE;
            }
        });
        rightChapter.addControl(respondPeriodControl);
        // Required is set even though the evaluator may hide the field for approval workflows.
        respondPeriodControl.setRequired(true);

        CTimePeriodImpl respondInternalControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK
                        , TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        respondInternalControl.bindToDomainObject("respondInternalPeriod");
        respondInternalControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        rightChapter.addControl(respondInternalControl);
        respondInternalControl.setRequired(true);

        CTimePeriodImpl releasePeriodControl = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK
                        , TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        releasePeriodControl.bindToDomainObject("releasePeriod");
        releasePeriodControl.addValidators(new TimePeriodMinimumValidator(new TimePeriod(0, TimeScaleDimension.MILLISECOND)));
        rightChapter.addControl(releasePeriodControl);
        releasePeriodControl.setRequired(true);
    }
}
