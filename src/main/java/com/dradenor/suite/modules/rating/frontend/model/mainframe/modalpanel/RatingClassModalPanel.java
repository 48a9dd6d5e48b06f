/*
 * Shows a modal sub-box that edits one rating class: its multilingual text and definition, a
 * minimum and maximum percentage, and an icon. The controls bind to buffer fields on the panel
 * rather than to the RatingClass, so setRatingClass must load those buffers before the form is
 * shown. Saving checks that min is below max and that the range does not overlap any other class
 * in ratingClassSet. It then closes the panel, copies the buffers into the edited or a newly
 * created RatingClass and runs the feedback command. When the class is already used by
 * evaluations, the percentages are read-only and save-and-new is not offered.
 */
package com.dradenor.suite.modules.rating.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClass;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingClassIcon;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.RatingTypeMasterDataSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CIconDropDownImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.CLabelImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageArea;
import com.dradenor.suite.view.controls.text.multilanguage.area.CSmartMultiLanguageAreaImpl;
import com.dradenor.suite.view.model.components.controlcontainer.IMControlContainer;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.RangeValidator;

/**
 * Rating class modal panel.
 * 
 */
public class RatingClassModalPanel extends SubBox {

	/**
	 * Command executed after successful save of object.
	 */
	protected ICommand feedback;

	/**
	 * Editing buffers from here to classIcon are bound by property name through PropertyModel, so
	 * renaming them breaks the bindings.
	 */
	protected EVAMultilanguageString text;

	protected EVAMultilanguageString definition;

	/**
	 * Defaults 0 and 100 give a new class the full range until the user narrows it.
	 */
	protected int minPercentage = 0;

	protected int maxPercentage = 100;

	protected RatingClassIcon classIcon = null;

	/**
	 * Class being edited; null means a new class, which is created only when a save succeeds.
	 */
	protected RatingClass ratingClass;

	/**
	 * Sibling classes used for the overlap check; the edited class itself may be included, because
	 * it is skipped by identity.
	 */
	protected Set<RatingClass> ratingClassSet;

	/**
	 * When true, the percentage fields are read-only and the save-and-new button is left out.
	 */
	private boolean isUsedByEvaluations;

	/**
	 * Parent rating type master data subtab.
	 */
	private RatingTypeMasterDataSubTab ratingTypeMasterDataSubTab;

	public RatingClassModalPanel(RatingTypeMasterDataSubTab ratingTypeMasterDataSubTab, boolean isUsedByEvaluations) {
		this.ratingTypeMasterDataSubTab = ratingTypeMasterDataSubTab;
		this.isUsedByEvaluations = isUsedByEvaluations;
	}

	@Override
	protected void initControlsContainer() {
		setControlContainer(createControlContainer());
		setButtons(createButtons());
	}

	public void setFeedback(final ICommand feedback) {
		this.feedback = feedback;
	}

	public RatingClass getRatingClass() {
		return ratingClass;
	}

	public void setRatingClass(RatingClass ratingClass) {
		this.ratingClass = ratingClass;

		// A null class gets empty strings, while the percentages and icon keep their current
		// values, which are the defaults on a fresh panel.
		if (ratingClass == null) {
			text = new EVAMultilanguageString();
			definition = new EVAMultilanguageString();
		} else {
			text = ratingClass.getText();
			definition = ratingClass.getDefinition();
			minPercentage = ratingClass.getMinPercentage();
			maxPercentage = ratingClass.getMaxPercentage();
			classIcon = ratingClass.getClassIcon();
		}
	}

	protected IMControlContainer createControlContainer() {
		final CMAutoControlsContainer<CMControl> controlsContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();

		final CMChapter<CMControl> mainChapter = (CMChapter) new CChapterImpl();
		mainChapter.setLabelKey("modalPanel.ratingClass.mainChapter.title");

		controlsContainer.addControl(mainChapter);

		final CSmartMultiLanguageField textField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
		textField.setLabelKey("modalPanel.ratingClass.mainChapter.textField");
		textField.setModel(new PropertyModel(this, "text"));
		// Text is required and limited to 1000 characters; the definition below is optional with a
		// 2000-character limit.
		textField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(1000)});
		textField.setRequired(true);

		mainChapter.addControl(textField);

		final CSmartMultiLanguageArea definitionField = new CSmartMultiLanguageAreaImpl(EVAMultilanguageString.class);
		definitionField.setLabelKey("modalPanel.ratingClass.additionalChapter.definitionField");
		definitionField.setModel(new PropertyModel(this, "definition"));
		definitionField.addValidators(new IValidator[]{new MultiLanguageStringMaximumLengthValidator(2000)});

		mainChapter.addControl(definitionField);

		controlsContainer.addControl(new CSeparatorImpl());

		final CMChapter<CMControl> additionalChapter = (CMChapter) new CChapterImpl();

		controlsContainer.addControl(additionalChapter);

		final CLabel emptyLable = new CLabelImpl();
		emptyLable.setLabel(new TranslatableLabel("", false));
		additionalChapter.addControl(emptyLable);

		final CTextField<Integer> minPercentageField = new CTextFieldImpl();
		minPercentageField.setLabelKey("modalPanel.ratingClass.mainChapter.minPercentage");
		// Each field alone allows min 0–99 and max 1–100; the rule that min must be below max is
		// checked in validateAndSave.
		minPercentageField.addValidators(new IValidator[]{new RangeValidator<Integer>(0, 99)});
		minPercentageField.setModel(new PropertyModel(this, "minPercentage"));
		// The subtab's restricted evaluator decides the state, and a class already used by
		// evaluations is also forced read-only.
		minPercentageField.setStateEvaluator(ratingTypeMasterDataSubTab.getRestrictedStateEvaluator());
		if (isUsedByEvaluations) {
			minPercentageField.setState(CControl.ControlState.READONLY);
		}
		minPercentageField.setRequired(true);

		additionalChapter.addControl(minPercentageField);

		final CTextField<Integer> maxPercentageField = new CTextFieldImpl();
		maxPercentageField.setLabelKey("modalPanel.ratingClass.mainChapter.maxPercentage");
		maxPercentageField.addValidators(new IValidator[]{new RangeValidator<Integer>(1, 100)});
		maxPercentageField.setModel(new PropertyModel(this, "maxPercentage"));
		maxPercentageField.setStateEvaluator(ratingTypeMasterDataSubTab.getRestrictedStateEvaluator());
		if (isUsedByEvaluations) {
			maxPercentageField.setState(CControl.ControlState.READONLY);
		}
		maxPercentageField.setRequired(true);

		additionalChapter.addControl(maxPercentageField);

		final CIconDropDownImpl<RatingClassIcon> inquiryClassIconDropDown = new CIconDropDownImpl<>();
		inquiryClassIconDropDown.setLabelKey("modalPanel.ratingClass.mainChapter.classIcon");
		inquiryClassIconDropDown.setModel(new PropertyModel(this, "classIcon"));
		inquiryClassIconDropDown.setAvailableValues(Arrays.asList(RatingClassIcon.values()));
		inquiryClassIconDropDown.setAllowedNullSelection(false);

		additionalChapter.addControl(inquiryClassIconDropDown);

		return controlsContainer;
	}

	/**
	 * Returns true when another class's range intersects [minPercentage, maxPercentage). Shared
	 * endpoints are allowed: with this class at 20–50, another class at 40–70 overlaps (40 lies in
	 * 20..49), while 50–70 and 0–20 do not. The third condition catches an enclosing range such as
	 * 0–100.
	 */
	protected boolean isClassesOverlapped() {
		if (ratingClassSet != null) {
			for (RatingClass otherRatingClass : ratingClassSet) {
				// Reference comparison skips the edited instance, so a class never conflicts with
				// itself.
				if (otherRatingClass == ratingClass) {
					continue;
				}
				final int min = otherRatingClass.getMinPercentage();
				final int max = otherRatingClass.getMaxPercentage();

				if ((min >= minPercentage && min < maxPercentage) || (max > minPercentage && max < maxPercentage)
						|| (min <= minPercentage && max >= maxPercentage)) {
					return true;
				}

			}
			return false;
		} else {
			return false;
		}
	}

	public void setRatingClassSet(Set ratingClassSet) {
		this.ratingClassSet = ratingClassSet;
	}

	/**
	 * Create required buttons collection for save, save-and-new and cancel buttons
	 * 
	 * @return {@link List} of {@link IMButton}
	 */
	protected List<IMButton> createButtons() {
		final List<IMButton> resultButtons = new ArrayList<>();

		final SaveToolbarButton saveAndCloseButton = new SaveToolbarButton("button.saveAndClose",
				new ICommand() {
					@Override
					public void execute() {
						validateAndSave();
					}
				}, true);

		resultButtons.add(saveAndCloseButton);

		// Save-and-new runs validateAndSave first, and a validation exception stops it before the
		// subtab reopens the panel.
		if (!isUsedByEvaluations) {
			final AddToolbarButton saveAndNewButton = new AddToolbarButton("button.saveAndNew",
					new ICommand() {
						@Override
						public void execute() {
							validateAndSave();
							ratingTypeMasterDataSubTab.showResultDefinitionPanel();
						}
					}, true);
			resultButtons.add(saveAndNewButton);
		}

		final CancelToolbarButton cancelButton = new CancelToolbarButton("button.cancel",
				new ICommand() {
					@Override
					public void execute() {
						close();
					}
				}, true);

		// Cancel does not process the form, so invalid input does not block closing.
		cancelButton.setShouldProcessFormOnSubmit(false);

		resultButtons.add(cancelButton);
		return resultButtons;
	}

	private void validateAndSave() {
		// Equal bounds are rejected as well; for example, min 50 with max 50 throws.
		if (minPercentage >= maxPercentage) {
			throw new ValidationBusinessException(new TranslatableLabel("MinMaxValidator.inquiryClass.points.comment"));
		}

		// On overlap an exception is thrown and nothing is written to the class; otherwise the
		// panel is closed before the values are copied below.
		if (!isClassesOverlapped()) {
			close();
		} else {
			throw new ValidationBusinessException(new TranslatableLabel("OverlapValidator.comment"));
		}

		// A new RatingClass is created here only for new entries, after every check has passed.
		if (ratingClass == null) {
			ratingClass = new RatingClass();
		}
		ratingClass.setText(text);
		ratingClass.setDefinition(definition);
		ratingClass.setMinPercentage(minPercentage);
		ratingClass.setMaxPercentage(maxPercentage);
		ratingClass.setClassIcon(classIcon);

		// Feedback runs last, so the caller sees the updated class.
		if (feedback != null) {
			feedback.execute();
		}
	}

}
