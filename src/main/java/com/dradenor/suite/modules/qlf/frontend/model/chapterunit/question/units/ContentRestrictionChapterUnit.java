/*
 * Builds the content-restriction chapter, which only character questions fill. The chapter gets
 * these controls in order: a restrictor question selector, a separator, a restriction-type
 * dropdown, a character-count field and a match-case checkbox. Each control is bound by a
 * PropertyModel path into questionDTO.expectedFormatForAnswer. Visibility follows the DTO: a state
 * evaluator hides each control unless the question is a character question with a restrictor
 * selected, and the count field also needs type FIRSTX. The same rules are applied once directly
 * when a control is built. A question-type change clears the chapter and rebuilds its content.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.units;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.ContentRestrictionType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IText;
import com.dradenor.suite.modules.qlf.domain.question.dto.QLFAbstractQuestionDTO;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnit;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.QuestionChapterUnitController;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.QuestionTypeChagedAction;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.question.actions.StructureChangeAction;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionSingleSelect;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.DefaultStateEvaluator;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.NumberValidator;

public class ContentRestrictionChapterUnit extends QuestionChapterUnit {

	/**
	 * Kept as a field so the restrictor selector's change command can clear this dropdown's
	 * unsaved input.
	 */
	CDropDownImpl restrictionDropDown;

	public ContentRestrictionChapterUnit(QLFAbstractQuestionDTO questionDTO, QuestionChapterUnitController controller,
			QLFAbstractQuestion question) {
		super(questionDTO, controller, question);
	}

	@Override
	public void init(CMAutoControlsContainer controlsContainer) {
		createChapterControl(controlsContainer);
		initContent();
	}

	private void createChapterControl(CMAutoControlsContainer controlsContainer) {
		chapterControl = new CDoubleColumnsChapterImpl();
		chapterControl.setLabelKey("qlfQuestion.subtab.contentRestriction");
		controlsContainer.addControl(chapterControl);
		// Hides the whole chapter for non-character questions, which initContent leaves empty.
		chapterControl.setStateEvaluator(new DefaultStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				if (questionDTO.isCharacter()) {
					return super.evaluate(boxModeHolder);
				}
				return CControl.ControlState.INVISIBLE;
			}
		});
	}

	private void initContent() {
		// For other question types the chapter stays without controls.
		if (questionDTO.isCharacter()) {
			addContentRestrictorSingleSelect();
			chapterControl.addControl((CMControl) new CSeparatorImpl());
			addRestrictionDropDown();
			addNumberOfCharactersTextField();
			addMatchCasesCheckBox();
		}
	}

	private void addRestrictionDropDown() {
		restrictionDropDown = new CDropDownImpl();
		restrictionDropDown.setLabelKey("qlfQuestion.subtab.contentRestriction.restriction");
		// The property path is resolved against questionDTO when the value is read or written, so
		// it follows later changes to the expected format.
		restrictionDropDown.setModel(new PropertyModel(questionDTO, "expectedFormatForAnswer.restrictionType"));
		// Offers every ContentRestrictionType value; with null selection disallowed, the user
		// cannot clear the choice.
		restrictionDropDown.setAvailableValues(Arrays.asList(ContentRestrictionType.values()));
		restrictionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
		restrictionDropDown.setAllowedNullSelection(false);
		restrictionDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		restrictionDropDown.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {

			}
		});
		restrictionDropDown.setStateEvaluator(new DefaultStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				// The restriction type only matters once a restrictor question is chosen.
				if (questionDTO.isCharacter() && isRestrictorSelected()) {
					return super.evaluate(boxModeHolder);
				}
				return CControl.ControlState.INVISIBLE;
			}
		});
		chapterControl.addControl(restrictionDropDown);

		// Sets the starting state directly, matching what the evaluator would return at build
		// time.
		if (!isRestrictorSelected()) {
			restrictionDropDown.setState(CControl.ControlState.INVISIBLE);
		}
	}

	private void addContentRestrictorSingleSelect() {
		CQLFQuestionSingleSelect restrictorSingleSelect = new CQLFQuestionSingleSelect<>(
				"qlfRestrictorQuestionModalPanel");

		restrictorSingleSelect.setLabelKey("qlfQuestion.subtab.contentRestriction.restrictor");
		restrictorSingleSelect.setModel(new PropertyModel(questionDTO, "expectedFormatForAnswer.constraintQuestion"));
		restrictorSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
		restrictorSingleSelect.setOnValueChangedCommand(new ICommand() {
			@Override
			public void execute() {
				// This runs only on a later value change; by then initContent has assigned
				// restrictionDropDown, even though this selector is built before it.
				restrictionDropDown.clearUnsavedUserInput();
			}
		});
		chapterControl.addControl(restrictorSingleSelect);
		
	}

	private void addNumberOfCharactersTextField() {
		CTextFieldImpl<Number> numberOfCharactersTextField = new CTextFieldImpl<>();
		numberOfCharactersTextField.setLabelKey("qlfQuestion.subtab.contentRestriction.numberOfCharacters");
		// Together with setRequired, a blank or 0 is rejected and 1 is the smallest accepted
		// count.
		numberOfCharactersTextField.addValidators(NumberValidator.minimum(1));
		numberOfCharactersTextField.setModel(new PropertyModel(questionDTO, "expectedFormatForAnswer.restrictedCharNum"));
		numberOfCharactersTextField.setRequired(true);
		numberOfCharactersTextField.setStateEvaluator(new DefaultStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				// Shown only for the FIRSTX type; other restriction types need no character count.
				if (questionDTO.isCharacter() && isRestrictorSelected() && isFirstXRestrictionType()) {
					return super.evaluate(boxModeHolder);
				}
				return CControl.ControlState.INVISIBLE;
			}
		});
		chapterControl.addControl(numberOfCharactersTextField);

		// Hidden at build time if either condition fails, e.g. with a restrictor set and a type
		// other than FIRSTX.
		if (!isRestrictorSelected() || !isFirstXRestrictionType()) {
			numberOfCharactersTextField.setState(CControl.ControlState.INVISIBLE);
		}
	}

	private boolean isRestrictorSelected() {
		// The cast to IText holds only for character questions; every caller reaches this after an
		// isCharacter check, either through && short-circuiting or within initContent.
		if (((IText) questionDTO.getExpectedFormatForAnswer()).getConstraintQuestion() != null) {
			return true;
		}
		return false;
	}

	private boolean isFirstXRestrictionType() {
		// Calling equals on the constant gives false instead of throwing when no restriction type
		// is set.
		return ContentRestrictionType.FIRSTX.equals(((IText) questionDTO.getExpectedFormatForAnswer()).getRestrictionType());
	}

	private void addMatchCasesCheckBox() {
		CCheckBoxImpl matchCaseCheckBox = new CCheckBoxImpl();
		matchCaseCheckBox.setLabelKey("qlfQuestion.subtab.contentRestriction.matchCases");
		matchCaseCheckBox.setModel(new PropertyModel(questionDTO, "expectedFormatForAnswer.matchCases"));
		matchCaseCheckBox.setStateEvaluator(new DefaultStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(IValueHolder<BoxMode> boxModeHolder) {
				if (questionDTO.isCharacter() && isRestrictorSelected()) {
					return super.evaluate(boxModeHolder);
				}
				return CControl.ControlState.INVISIBLE;
			}
		});
		chapterControl.addControl((CMControl) matchCaseCheckBox);
		
		if (!isRestrictorSelected()) {
			matchCaseCheckBox.setState(CControl.ControlState.INVISIBLE);
		}
	}

	@Override
	public void onChange(IChangeAction action) {
		// Both action kinds cause a rebuild; any other action leaves the chapter unchanged.
		if (action instanceof QuestionTypeChagedAction
				|| (action instanceof StructureChangeAction && ((StructureChangeAction) action).isQuestionTypeChanged())) {
			// Rebuilds from the current DTO, so a question that is no longer a character question
			// leaves an empty, hidden chapter.
			chapterControl.removeAllControls();
			initContent();
		}
	}
}
