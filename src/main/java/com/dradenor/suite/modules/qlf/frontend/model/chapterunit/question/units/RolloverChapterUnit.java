/*
 * Builds the roll-over chapter of a question form, which has content only for number questions.
 * init creates the chapter, and for a number question adds a use-roll-over checkbox, a period
 * dropdown, a separator, two answer-count fields and an allow-edit checkbox, all bound to
 * questionDTO or its options. Toggling the checkbox notifies the controller and resets or seeds
 * the roll-over option values. While roll-over is off, the dependent controls are inactive through
 * RollOverStateEvaluator. A question type change clears the chapter and builds the content again.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.ITriggerUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.QuestionTypeChagedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.view.controls.base.CControl.ControlState;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.RangeValidator;

public class RolloverChapterUnit extends QuestionChapterUnit implements ITriggerUnit {

    public RolloverChapterUnit(
	    final QLFAbstractQuestionDTO questionDTO,
	    final QuestionChapterUnitController controller,
	    final QLFAbstractQuestion question) {
	super(questionDTO, controller, question);
    }

    @Override
    public void notifyUnits(final IChangeAction changeAction) {
	// Forwards the action to the controller rather than handling it here.
	controller.onChange(changeAction);
    }

    @Override
    public void init(final CMAutoControlsContainer controlsContainer) {
	createChapterControl(controlsContainer);
	// The chapter has to exist before initContent adds controls to it.
	initContent();
    }

    private void initContent() {
	// Any other question type leaves the chapter empty; createChapterControl also keeps it
	// invisible.
	if (questionDTO.isNumber()) {
	    addUseRollOver();
	    addTimePeriod();
	    // Puts a separator between the period settings and the answer-related controls.
	    chapterControl.addControl((CMControl) new CSeparatorImpl());
	    addPastAnswers();
	    addAllowEdit();
	    addPredictiveAnswers();	
	}
    }

    private void addPredictiveAnswers() {
	final CTextField predictiveAnswersField = new CTextFieldImpl();
	predictiveAnswersField
		.setStateEvaluator(new RollOverStateEvaluator() {
		    @Override
		    public ControlState evaluate(
			    final IValueHolder<BoxMode> boxModeHolder) {
			if (!questionDTO.isUseRollOverOptions()) {
			    questionDTO.getOptions().setPredicativeAnswersShown(
				    null);
			}
			return super.evaluate(boxModeHolder);
		    }
		});
	predictiveAnswersField
		.setLabel(new TranslatableLabel(
			"characterQuestion.subtab.rollOver.predicativeAnswersShown")); //$NON-NLS-1$
	predictiveAnswersField.setModel(new PropertyModel(questionDTO
		.getOptions(), "predicativeAnswersShown")); //$NON-NLS-1$
	predictiveAnswersField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO,
		"options.predicativeAnswersShown"));
	// Required and limited to 0 through 100 inclusive: 100 passes, 101 fails validation.
	predictiveAnswersField.setRequired(true);
	predictiveAnswersField.addValidators(new RangeValidator<Integer>(
		Integer.valueOf(0), Integer.valueOf(100)));
	chapterControl.addControl(predictiveAnswersField);
	// The initial state and an empty model value are applied directly, so with roll-over off the
	// field starts inactive and blank before any evaluation.
	if (!questionDTO.isUseRollOverOptions()) {
	    predictiveAnswersField.setState(ControlState.INACTIVE);
	    predictiveAnswersField.setObjectToModel(null);
	}
    }

    private void addAllowEdit() {
	final CCheckBox allowEditCheckBox = new CCheckBoxImpl();
	allowEditCheckBox.setStateEvaluator(new RollOverStateEvaluator());
	allowEditCheckBox
		.setLabel(new TranslatableLabel(
			"characterQuestion.subtab.rollOver.allowEdit")); //$NON-NLS-1$
	allowEditCheckBox.setModel(new PropertyModel(questionDTO.getOptions(),
		"pastAnswersEditable"));
	allowEditCheckBox.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO,
		"options.pastAnswersEditable"));
	// Unlike the text fields, the model value is not cleared here; the checkbox command sets
	// pastAnswersEditable to false when roll-over is switched off.
	if (!questionDTO.isUseRollOverOptions()) {
	    allowEditCheckBox.setState(ControlState.INACTIVE);
	}
	chapterControl.addControl((CMControl) allowEditCheckBox);
    }

    private void addPastAnswers() {
	final CTextField pastAnswersField = new CTextFieldImpl();
	pastAnswersField
		.setStateEvaluator(new RollOverStateEvaluator() {
		    @Override
		    public ControlState evaluate(
			    final IValueHolder<BoxMode> boxModeHolder) {
			if (!questionDTO.isUseRollOverOptions()) {
			    questionDTO.getOptions().setPastAnswersShown(null);
			}
			return super.evaluate(boxModeHolder);
		    }
		});
	pastAnswersField
		.setLabel(new TranslatableLabel(
			"characterQuestion.subtab.rollOver.pastAnswersShown")); //$NON-NLS-1$
	pastAnswersField.setModel(new PropertyModel(questionDTO
		.getOptions(), "pastAnswersShown")); //$NON-NLS-1$
	pastAnswersField.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO,
		"options.pastAnswersShown"));
	pastAnswersField.setRequired(true);
	pastAnswersField.addValidators(new RangeValidator<Integer>(
		Integer.valueOf(0), Integer.valueOf(100)));
	chapterControl.addControl(pastAnswersField);
	if (!questionDTO.isUseRollOverOptions()) {
	    pastAnswersField.setState(ControlState.INACTIVE);
	    pastAnswersField.setObjectToModel(null);
	}
    }

    private void addUseRollOver() {
	final CCheckBoxImpl useRollOverCheckBox = new CCheckBoxImpl();
	useRollOverCheckBox.setModel(new PropertyModel(questionDTO,
		"useRollOverOptions")); //$NON-NLS-1$
	useRollOverCheckBox
		.setLabel(new TranslatableLabel(
			"characterQuestion.subtab.rollOver.useRollOver")); //$NON-NLS-1$
	// Processed immediately, so the command below runs as soon as the box is toggled.
	useRollOverCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
	useRollOverCheckBox.setOnValueChangedCommand(new ICommand() {
	    @Override
	    public void execute() {
		// The controller is notified first, and only then are the option values adjusted.
		notifyUnits(new StructureChangeAction(false, true));
		// The model already holds the new value. Switching off clears the period and both counts
		// and disables editing. Switching on seeds a one-month period and counts of 1.
		if (!useRollOverCheckBox.getObjectFromModel()) {
		    questionDTO.getOptions().setRolloverPeriod(null);
		    questionDTO.getOptions().setPastAnswersEditable(false);
		    questionDTO.getOptions().setPastAnswersShown(null);
		    questionDTO.getOptions().setPredicativeAnswersShown(null);
		} else {
		    questionDTO.getOptions().setRolloverPeriod(new TimePeriod(
			    Integer.valueOf(1), TimeScaleDimension.MONTH));
		    questionDTO.getOptions().setPastAnswersShown(new Integer(1));
		    questionDTO.getOptions().setPredicativeAnswersShown(new Integer(1));
		}
	    }
	});
	chapterControl.addControl((CMControl) useRollOverCheckBox);
    }

    private void addTimePeriod() {
	final CDropDown<TimeScaleDimension> timePeriod = new CDropDownImpl<TimeScaleDimension>();
	timePeriod
		.setLabel(new TranslatableLabel(
			"characterQuestion.subtab.rollOver.monthNumber")); //$NON-NLS-1$
	timePeriod.setStateEvaluator(new RollOverStateEvaluator());
	// Only MONTH and YEAR are offered, and since a null selection is disallowed, one of the two is
	// always chosen.
	timePeriod.setAvailableValues(Arrays.asList(TimeScaleDimension.MONTH,
		TimeScaleDimension.YEAR));
	timePeriod
		.setValueRenderer(new DefaultOptionRenderer<TimeScaleDimension>() {
		    @Override
		    protected String representForDisplaying(
			    final TimeScaleDimension value) {
			// With roll-over on, MONTH is shown as the localised key timeScaleDimension.qlf.MONTH;
			// with roll-over off, every option renders as empty text.
			if (questionDTO.isUseRollOverOptions()) {
			    return "timeScaleDimension.qlf.".concat(value.toString()); //$NON-NLS-1$
			} else {
			    return "";
			}
		    }
		}.setLocalizeDisplayingRepresentation(true));
	timePeriod.setAllowedNullSelection(false);
	// Holds no value of its own; it reads and writes the dimension of the options' rollover
	// period.
	timePeriod.setModel(new Model<TimeScaleDimension>() {
	    @Override
	    public void setObject(final TimeScaleDimension object) {
		TimePeriod targetTimePeriod = questionDTO.getOptions().getRolloverPeriod();
		// A missing period is created with duration 1, so picking YEAR when no period exists
		// yields a one-year period.
		if (targetTimePeriod == null) {
		    targetTimePeriod = new TimePeriod();
		    targetTimePeriod.setDuration(1);
		    questionDTO.getOptions().setRolloverPeriod(targetTimePeriod);
		}
		targetTimePeriod.setDimension(object);
	    }

	    @Override
	    public TimeScaleDimension getObject() {
		// Roll-over off reads as null; roll-over on with no period yet reads as MONTH.
		if (questionDTO.isUseRollOverOptions()) {
		    final TimePeriod sourceTimePeriod = questionDTO
			    .getOptions().getRolloverPeriod();
		    return sourceTimePeriod == null ? TimeScaleDimension.MONTH
			    : sourceTimePeriod.getDimension();
		} else {
		    return null;
		}
	    }
	});
	timePeriod.setRelatedObjectHolder(new SimpleRelatedObjectHolder(questionDTO,
		"options.rollOverPeriod"));
	if (!questionDTO.isUseRollOverOptions()) {
	    timePeriod.setState(ControlState.INACTIVE);
	}
	chapterControl.addControl(timePeriod);
    }

    private void createChapterControl(final CMAutoControlsContainer controlsContainer) {
	chapterControl = new CDoubleColumnsChapterImpl();
	controlsContainer.addControl(chapterControl);
	chapterControl.setLabelKey(getEntityFormattedLabel("characterQuestion.subtab.rollOver.chapterTitle")); //$NON-NLS-1$
	// Invisible for any non-number question on every evaluation; the check below also sets that
	// state at creation.
	chapterControl.setStateEvaluator(new DefaultStateEvaluator() {
	    @Override
	    public ControlState evaluate(final IValueHolder<BoxMode> boxModeHolder) {
		if (!questionDTO.isNumber()) {
		    return ControlState.INVISIBLE;
		}
		return super.evaluate(boxModeHolder);
	    }
	});
	if (!questionDTO.isNumber()) {
	    chapterControl.setState(ControlState.INVISIBLE);
	}
    }

    /**
     * Marks a control inactive only for a number question with roll-over off; every other case
     * gets the default state.
     */
    private class RollOverStateEvaluator extends DefaultStateEvaluator {
	@Override
	public ControlState evaluate(final IValueHolder<BoxMode> boxModeHolder) {
	    if (questionDTO.isNumber() && !questionDTO.isUseRollOverOptions()) {
		return ControlState.INACTIVE;
	    } else {
		return super.evaluate(boxModeHolder);
	    }
	}
    }

    @Override
    public void onChange(final IChangeAction action) {
	// Reacts to a QuestionTypeChagedAction, or to a structure change whose question type flag is
	// set; every other action is ignored.
	if (action instanceof QuestionTypeChagedAction || (action instanceof StructureChangeAction && ((StructureChangeAction)action).isQuestionTypeChanged())) {
	    // Clearing first matters, because initContent only appends and would otherwise add a
	    // second set of controls.
	    chapterControl.removeAllControls();
	    initContent();
	}
    }
}
