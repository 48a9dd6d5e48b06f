/*
 * Shows a modal form that edits one ClaAnswerStep in place, for a given ClaAnswerChoiceType. Its
 * fields are bound through PropertyModels straight to the answerStep object, and setAnswerStep
 * also stores a copy that Cancel uses to undo typed edits. Both save buttons run the same steps in
 * order: hardfact validation if the choice type uses hardfacts, close, syncing the choice type's
 * default step, then the caller's saveCommand. Save-and-new also raises the isShowNew flag before
 * that command runs.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.modalpanel;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerChoiceType;
import com.dradenor.suite.modules.cla.domain.criterion.ClaAnswerStep;
import com.dradenor.suite.modules.cla.services.validators.ClaCriterionValidator;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.wicket.utils.validators.CorrectRegExpValidator;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaAnswerStepModalPanel extends SubBox {

    @Autowired
    private ClaCriterionValidator validator;

    /**
     * Set by the caller through setSaveCommand and run last by both save buttons, so it has to be
     * set before either is pressed.
     */
    private ICommand saveCommand;

    /**
     * Only the save-and-new button sets this, and it does so before saveCommand runs, so the
     * command can read it through isShowNew. Nothing in this class resets it.
     */
    private boolean isShowNew;

    /**
     * The object the controls write into directly; every edit lands here as soon as the form is
     * processed.
     */
    private ClaAnswerStep answerStep;
    /**
     * Snapshot taken in setAnswerStep; resetToOriginalValues copies its values back onto
     * answerStep.
     */
    private ClaAnswerStep temporaryAnswerStep;

    /**
     * Owns the hardfact switch checked in validateIfHardfactUsed and the single default step kept
     * in sync by updateDefaultStep.
     */
    private ClaAnswerChoiceType answerChoiceType;

    public ClaAnswerStepModalPanel(ClaAnswerChoiceType answerChoiceType) {
        this.answerChoiceType = answerChoiceType;
    }

    @Override
    protected void initControlsContainer() {

        // Init Buttons.
        initButtons();

        // Init form panel.
        final CMAutoControlsContainer controlsContainer = new CDoubleColumnsLayoutImpl();
        setControlContainer(controlsContainer);

        // Init a chapter.
        final CMChapter chapterLeft = new CChapterImpl();
        controlsContainer.addControl(chapterLeft);

        final CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(ClaMultilanguageString.class);
        titleField.setLabelKey("modalPanel.claAnswerStep.title");
        // Each PropertyModel binds to whatever answerStep holds when this method runs, so
        // setAnswerStep has to be called before the controls are built.
        titleField.setModel(new PropertyModel(answerStep, "title"));
        chapterLeft.addControl(titleField);
        titleField.setRequired(true);

        final CNumberFieldImpl minField = new CNumberFieldImpl();
        minField.setLabelKey("modalPanel.claAnswerStep.hardfactMin");
        minField.setModel(new PropertyModel(answerStep, "hardfactMin"));
        // Min and max accept up to 12 fraction digits. The translated value field below sets no
        // limit and uses the control's own default.
        minField.setMaximumFractionDigits(12);
        chapterLeft.addControl(minField);

        final CNumberFieldImpl maxField = new CNumberFieldImpl();
        maxField.setLabelKey("modalPanel.claAnswerStep.hardfactMax");
        maxField.setModel(new PropertyModel(answerStep, "hardfactMax"));
        maxField.setMaximumFractionDigits(12);
        chapterLeft.addControl(maxField);

        final CTextFieldImpl textField = new CTextFieldImpl();
        textField.setLabelKey("modalPanel.claAnswerStep.hardfactText");
        textField.setModel(new PropertyModel(answerStep, "hardfactText"));
        // Limits hardfact text to 2000 characters; CorrectRegExpValidator is applied to it as
        // well.
        textField.addValidators(StringValidator.MaximumLengthValidator.maximumLength(2000)); // max length
        textField.addValidators(new CorrectRegExpValidator());
        chapterLeft.addControl(textField);

        final CNumberFieldImpl translatedField = new CNumberFieldImpl();
        translatedField.setLabelKey("modalPanel.claAnswerStep.translatedValue");
        translatedField.setModel(new PropertyModel(answerStep, "translatedValue"));
        chapterLeft.addControl(translatedField);
        translatedField.setRequired(true);

        final CCheckBox defaultBox = new CCheckBoxImpl();
        defaultBox.setLabelKey("modalPanel.claAnswerStep.default");
        defaultBox.setModel(new PropertyModel(answerStep, "defaultValue"));
        defaultBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        chapterLeft.addControl(defaultBox);

    }

    protected void initButtons() {

        // Clears existing buttons first so that calling initButtons again does not stack
        // duplicates.
        removeAllButtons();

        addButton(new SaveToolbarButton("button.claAnswerStep.save", new ICommand() {
            @Override
            public void execute() {
                // If a validator call throws, the later steps are skipped, including close, so the
                // panel stays open with the entered values.
                validateIfHardfactUsed();
                close();
                updateDefaultStep();
                saveCommand.execute();
            }
        }, true));

        addButton(new AddToolbarButton("button.claAnswerStep.saveNew", new ICommand() {
            @Override
            public void execute() {
                validateIfHardfactUsed();
                close();
                updateDefaultStep();
                // Set before saveCommand runs so that the command sees that save-and-new was
                // chosen.
                isShowNew = true;
                saveCommand.execute();
            }
        }, true));

        addButton(new CancelToolbarButton("button.claAnswerStep.cancel", new ICommand() {
            @Override
            public void execute() {
                // Needed because the controls wrote into answerStep directly.
                resetToOriginalValues();
                close();
            }
        }, true));
    }

    /*
     * Metoda je spustena pri stlaceni tlacidla "Save" a kontroluje,
     * ci pouzivame Hardfakty, ak ano kontroluje zadane hodnoty.
     */
    private void validateIfHardfactUsed() {
        // When hardfacts are off, min, max and text are saved without these checks.
        if (answerChoiceType.isUseHardfacts()) {
            validator.validateAnswerChoiceWithHardfactFromModalPanel(answerStep);
            validator.checkIfAnswerStepHasValidIntervalFromModalPanel(answerChoiceType, answerStep);
        }
    }

    /*
     * Metoda je spustena pri stlaceni tlacidla "Save" a robi upravy
     * v atribute "defaultvalue"
     */
    private void updateDefaultStep() {
        // Example: step A is the default and the user ticks default on step B. A's flag is cleared
        // and B becomes the choice type's default. If B is later saved unticked while it is the
        // default, the default becomes null. Matching uses ClaAnswerStep.equals.
        if (answerStep.isDefaultValue()) {
            if (answerChoiceType.getDefaultStep() != null && !answerChoiceType.getDefaultStep().equals(answerStep)) {
                answerChoiceType.getDefaultStep().setDefaultValue(false);
            }
            answerChoiceType.setDefaultStep(answerStep);
        } else if (answerChoiceType.getDefaultStep() != null && answerChoiceType.getDefaultStep().equals(answerStep)) {
            answerChoiceType.setDefaultStep(null);
        }
    }

    /**
     * Ak sa ma okno nastavit kvalite povodnej podobe,
     * tak zmenene hodnoty sa prepisu povodnymi hodnotami.
     */
    private void resetToOriginalValues() {
        // Only the six bound properties are restored. Any other state on answerStep is left as it
        // is.
        answerStep.setTitle(temporaryAnswerStep.getTitle());
        answerStep.setHardfactMin(temporaryAnswerStep.getHardfactMin());
        answerStep.setHardfactMax(temporaryAnswerStep.getHardfactMax());
        answerStep.setHardfactText(temporaryAnswerStep.getHardfactText());
        answerStep.setTranslatedValue(temporaryAnswerStep.getTranslatedValue());
        answerStep.setDefaultValue(temporaryAnswerStep.isDefaultValue());
    }

    public void setSaveCommand(final ICommand saveCommand) {
        this.saveCommand = saveCommand;

    }

    public ClaAnswerStep getAnswerStep() {
        return answerStep;
    }

    public void setAnswerStep(final ClaAnswerStep answerStep) {
        this.answerStep = answerStep;
        // The copy is taken here, so Cancel reverts to the values the step had when it was handed
        // to the panel.
        this.temporaryAnswerStep = answerStep.copy();
    }

    /**
     * @return the isShowNew
     */
    public boolean isShowNew() {
        return isShowNew;
    }
}
