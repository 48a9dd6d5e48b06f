/*
 * Provides a modal form that edits one IPossibleAnswer and its scores object. Each show rebuilds
 * the whole control tree: a bold heading, then a two-column layout. The left chapter holds title,
 * description and points; the right chapter holds the comment rule, bonus/malus and the KO flag.
 * The fields read the answer while they are built, so an answer with non-null scores must be set
 * before show. The toolbar buttons close the panel, set nextStep and then call the save or cancel
 * command supplied by the caller.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.IPossibleAnswer;
import com.dradenor.suite.modules.rating.services.AbstractRatingService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.selectable.renderer.BooleanOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.math.BigDecimal;
import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;

public class EVAPossibleAnswerModalPanel extends SubBox {

	public static final String NEW_LABEL = "modalPanel.answer.title.new";
	public static final String EDIT_LABEL = "modalPanel.answer.title.edit";
	private IPossibleAnswer possibleAnswer;
	private IMControlContainer controlsContainer;

	private ICommand onSaveCommand;
	private ICommand onCancelCommand;

	// if true, after save next new modal panel will be shown
	private boolean nextStep = false;
	private boolean isEdit = false;
	/**
	 * When false, initRightSide fixes the comment dropdown to false and makes it read-only.
	 */
	private boolean isAllowComment = false;

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean edit) {
		isEdit = edit;
	}

	public boolean isAllowComment() {
		return isAllowComment;
	}

	public void setAllowComment(boolean allowComment) {
		isAllowComment = allowComment;
	}

	public boolean isNextStep() {
		return nextStep;
	}

	public void setNextStep(boolean nextStep) {
		this.nextStep = nextStep;
	}

	public EVAPossibleAnswerModalPanel(TranslatableLabel title, IPossibleAnswer possibleAnswer, boolean edit,
			boolean isAllowComment) {
		// The flags and the answer are only stored here; nothing reads them until show builds the
		// fields.
		super();
		setEdit(edit);
		setAllowComment(isAllowComment);
		setTitle(title);
		setPossibleAnswer(possibleAnswer);
		initButtons();
	}

	public EVAPossibleAnswerModalPanel(TranslatableLabel title, IPossibleAnswer possibleAnswer, boolean isAllowComment) {
		// Delegates with edit set to false.
		this(title, possibleAnswer, false, isAllowComment);
	}

	public EVAPossibleAnswerModalPanel() {
		// Leaves possibleAnswer null, so setPossibleAnswer must be called before show. Otherwise
		// initLeftSide fails on getScores().
		super();
		initButtons();
	}
	
	@Override
	protected void initControlsContainer() {
		// Assigning the protected field as well as registering the container lets subclasses that
		// override initLeftSide or initRightSide reach the outer layout.
		targetControlsContainer = new CTransparentLayoutImpl();
		setControlContainer(targetControlsContainer);

		targetControlsContainer.addControl(new CBoldLabelImpl().setLabelKey("modalPanel.possibleanswer.generalInfo"));
		
		CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
		targetControlsContainer.addControl(controlsContainer);

		// Controls are added in the order left chapter, separator, right chapter. Each chapter is
		// filled right after it is attached.
		CMChapter<CMControl> chapter = (CMChapter) new CChapterImpl();
		controlsContainer.addControl(chapter);
		initLeftSide(chapter);

		controlsContainer.addControl((CMControl) new CSeparatorImpl());

		CMChapter<CMControl> rightChapter = (CMChapter) new CChapterImpl();
		controlsContainer.addControl(rightChapter);
		initRightSide(rightChapter);
	}

	protected void initLeftSide(CMChapter<CMControl> chapter) {
		CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
		titleField.setLabelKey("modalPanel.possibleanswer.title");
		// The PropertyModel reads and writes the answer's title on each render and submit. The
		// field is required, and its multi-language value is limited by the 1000 passed to the
		// maximum-length validator.
		titleField.setModel(new PropertyModel(possibleAnswer, "title"));
		titleField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
		titleField.setRequired(true);
		chapter.addControl((CMControl) titleField);

		CSmartMultiLanguageField descriptionField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
		descriptionField.setLabelKey("modalPanel.possibleanswer.description");
		descriptionField.setModel(new PropertyModel(possibleAnswer, "description"));
		// Same 1000 limit as the title, but the description is not marked required.
		descriptionField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
		chapter.addControl((CMControl) descriptionField);

		CNumberField<BigDecimal> pointsIfFilled = new CNumberFieldImpl();
		pointsIfFilled.setLabelKey("modalPanel.possibleanswer.points");
		// This binds to the scores object fetched now rather than through a path from the answer.
		// If the answer later gets a different scores object, this field and the KO checkbox keep
		// writing to the old one until the next show.
		pointsIfFilled.setModel(new PropertyModel(getPossibleAnswer().getScores(), "pointsIfFilled"));
		// Wicket's RangeValidator accepts values from AbstractRatingService.ZERO to HUNDRED
		// inclusive. An empty entry is caught by setRequired before the range check runs.
		pointsIfFilled.addValidators(new IValidator[]{new RangeValidator(AbstractRatingService.ZERO,
				AbstractRatingService.HUNDRED)});
		pointsIfFilled.setRequired(true);

		chapter.addControl(pointsIfFilled);
	}

	protected void initRightSide(CMChapter<CMControl> chapter) {
		CDropDown<Boolean> allowCommentDropDown = new CDropDownImpl();
		allowCommentDropDown.setModel(new PropertyModel(getPossibleAnswer(), "mustComment"));
		allowCommentDropDown.setLabelKey("modalPanel.possibleanswer.comment");
		// Only true and false are offered and null selection is turned off. The two renderer keys
		// label the options.
		allowCommentDropDown.setAvailableValues(Arrays.asList(true, false));
		allowCommentDropDown.setValueRenderer(new BooleanOptionRenderer("modalPanel.possibleanswer.comment.mandatory",
				"modalPanel.possibleanswer.comment.optional"));
		allowCommentDropDown.setAllowedNullSelection(false);
		// When comments are not allowed, the dropdown is set to false and locked so the user
		// cannot change it.
		if (!this.isAllowComment()) {
			allowCommentDropDown.setValue(false);
			allowCommentDropDown.setState(CControl.ControlState.READONLY);
		}
		chapter.addControl(allowCommentDropDown);

		CNumberField<BigDecimal> bonusMalusTextField = new CNumberFieldImpl();
		bonusMalusTextField.setLabelKey("modalPanel.possibleanswer.bonusmalus");
		// Unlike the points field, this uses the path "scores.bonusMalus", so the scores object is
		// resolved through the answer on every access. The value is required and must lie between
		// HUNDRED_MINUS and HUNDRED inclusive.
		bonusMalusTextField.setModel(new PropertyModel(getPossibleAnswer(), "scores.bonusMalus"));
		bonusMalusTextField.addValidators(new IValidator[]{new RangeValidator(AbstractRatingService.HUNDRED_MINUS,
				AbstractRatingService.HUNDRED)});
		bonusMalusTextField.setRequired(true);
		chapter.addControl(bonusMalusTextField);

		CCheckBox koCheckBox = new CCheckBoxImpl();
		koCheckBox.setLabelKey("modalPanel.possibleanswer.ko");
		// The KO flag is optional and written to KOIfFilled on the same scores instance as the
		// points field.
		koCheckBox.setModel(new PropertyModel(getPossibleAnswer().getScores(), "KOIfFilled"));
		chapter.addControl((CMControl) koCheckBox);
	}

	protected void initButtons() {
		// Clearing first means a repeated initButtons call leaves exactly three buttons.
		removeAllButtons();

		addButton(new SaveToolbarButton("button.save.and.close", new ICommand() {
			@Override
			public void execute() {
				EVAPossibleAnswerModalPanel.this.close();
				EVAPossibleAnswerModalPanel.this.setNextStep(false);

				if (EVAPossibleAnswerModalPanel.this.getOnSaveCommand() != null) {
					EVAPossibleAnswerModalPanel.this.getOnSaveCommand().execute();
				}
			}
		}, true));

		addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
			@Override
			public void execute() {
				EVAPossibleAnswerModalPanel.this.close();
				// nextStep is true only on this path. It is set before the save command runs so
				// the command can read it.
				EVAPossibleAnswerModalPanel.this.setNextStep(true);

				if (EVAPossibleAnswerModalPanel.this.getOnSaveCommand() != null) {
					EVAPossibleAnswerModalPanel.this.getOnSaveCommand().execute();
				}
			}
		}, true));

		// The cancel button calls onCancelCommand instead of onSaveCommand, and it is built with
		// setShouldProcessFormOnSubmit(false).
		addButton(new CancelToolbarButton("button.cancel", new ICommand() {
			@Override
			public void execute() {
				EVAPossibleAnswerModalPanel.this.close();
				EVAPossibleAnswerModalPanel.this.setNextStep(false);

				if (EVAPossibleAnswerModalPanel.this.getOnCancelCommand() != null) {
					EVAPossibleAnswerModalPanel.this.getOnCancelCommand().execute();
				}
			}
		}, true).setShouldProcessFormOnSubmit(false));
	}

	/**
	 * The tree is rebuilt on every show, so the fields bind to the answer currently set.
	 */
	@Override
	public void show(IMFormPanel owner) {
		// build the controls container before the panel is shown
		initControlsContainer();

		super.show(owner);
	}

	public IPossibleAnswer getPossibleAnswer() {
		return possibleAnswer;
	}

	public void setPossibleAnswer(IPossibleAnswer possibleAnswer) {
		this.possibleAnswer = possibleAnswer;
	}

	public ICommand getOnSaveCommand() {
		return onSaveCommand;
	}

	public void setOnSaveCommand(ICommand onSaveCommand) {
		this.onSaveCommand = onSaveCommand;
	}

	public ICommand getOnCancelCommand() {
		return onCancelCommand;
	}

	public void setOnCancelCommand(ICommand onCancelCommand) {
		this.onCancelCommand = onCancelCommand;
	}

	@Override
	public void setControlContainer(IMControlContainer controlContainer) {
		// The previous container is detached before the new one takes its place. Passing null
		// throws a NullPointerException at the second setParentObject call.
		if (controlsContainer != null) {
			controlsContainer.setParentObject(null);
		}
		this.controlsContainer = controlContainer;
		this.controlsContainer.setParentObject(this);
	}

	@Override
	public IMControlContainer getControlContainer() {
		return controlsContainer;
	}

	/**
	 * Holds the outer layout of the latest build. Each show replaces it, so a reference kept from
	 * an earlier build no longer belongs to the displayed panel.
	 */
	protected CMAutoControlsContainer<CMControl> targetControlsContainer;
	
}
