/*
 * A modal sub-box for editing one PossibleAnswer of a ChoiceType. Its controls are bound to a copy
 * of the answer, so edits reach the real answer only when a save button copies them back. The
 * constructor records edit mode and whether this answer is the choice type's default, then builds
 * the buttons and controls. Saving validates the hard-fact fields when the choice type uses hard
 * facts with a set type, copies the fields back, updates the default and runs the stateful save
 * command. "Save and new" then opens a fresh panel for a new answer.
 */
package com.dradenor.suite.modules.ris.frontend.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IStatefulCommand;
import com.dradenor.suite.modules.ris.business.validator.PossibleAnswerValidator;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CMDoubleColumnsChapter;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.validators.CorrectRegExpValidator;

import org.apache.wicket.model.PropertyModel;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PossibleAnswerModalPanel extends SubBox {

    @Autowired
    private PossibleAnswerValidator validator;
    private PossibleAnswer possibleAnswer;
    /**
     * The working copy the controls edit. Cancel simply closes, so changes here are discarded.
     */
    private PossibleAnswer tempPossibleAnswer;
    private IStatefulCommand<PossibleAnswer> saveCommand;
    private boolean editMode = false;
    private ChoiceType choiceType;
    /**
     * Bound to the default checkbox. It lives on the panel rather than the copy, because the
     * default is stored on the choice type.
     */
    private Boolean defaultValue;

    public PossibleAnswerModalPanel(TranslatableLabel title, PossibleAnswer possibleAnswer, boolean editMode,
            ChoiceType choiceType) {
        super();
        setTitle(title);
        this.possibleAnswer = possibleAnswer;
        this.tempPossibleAnswer = possibleAnswer.copy();
        this.editMode = editMode;
        this.choiceType = choiceType;
        // This is false when the choice type has no default or its default is a different answer.
        this.defaultValue = possibleAnswer.equals(choiceType.getDefaultValue());
        // Buttons and controls are built in the constructor, which is why tempPossibleAnswer and
        // choiceType must already be assigned above.
        initButtons();
        initControlsContainer();
    }

    @Override
    protected void initControlsContainer() {
        // A single-column wrapper that holds the two-column chapter. Every field goes into the
        // chapter.
        CMAutoControlsContainer mainContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        CMDoubleColumnsChapter container = (CMDoubleColumnsChapter) new CDoubleColumnsChapterImpl();
        setControlContainer(mainContainer);
        mainContainer.addControl(container);
        installTitleField(container);
        installMinHardFactField(container);
        installMaxHardFactField(container);
        installTextHardFactField(container);
        installTranslatedValueField(container);
        installDefaultCheckBox(container);
    }
    
    private void installDefaultCheckBox(CMDoubleColumnsChapter<CMControl> container) {
        CCheckBox defaultBox = new CCheckBoxImpl();
        defaultBox.setLabelKey("modalPanel.ris.choice.answer.steps.defaultValue");
        defaultBox.setModel(new PropertyModel(this, "defaultValue"));
        container.addControl((CMControl) defaultBox);
    }

    private void installTranslatedValueField(CMDoubleColumnsChapter<CMControl> container) {
        CNumberFieldImpl translatedField = new CNumberFieldImpl();
        translatedField.setLabelKey("modalPanel.ris.choice.answer.steps.translatedValue");
        translatedField.setModel(new PropertyModel(tempPossibleAnswer, "translatedValue"));
        // The translated value allows 2 fraction digits, while the min and max hard facts allow
        // 12.
        translatedField.setMaximumFractionDigits(2);
        container.addControl(translatedField);
        translatedField.setRequired(true);
    }

    private void installMaxHardFactField(CMDoubleColumnsChapter<CMControl> container) {
        CNumberFieldImpl maxField = new CNumberFieldImpl();
        maxField.setLabelKey("modalPanel.ris.choice.answer.steps.maxHardfact");
        maxField.setModel(new PropertyModel(tempPossibleAnswer, "maxHardfact"));
        maxField.setMaximumFractionDigits(12);
        container.addControl(maxField);
    }

    private void installMinHardFactField(CMDoubleColumnsChapter<CMControl> container) {
        CNumberFieldImpl minField = new CNumberFieldImpl();
        minField.setLabelKey("modalPanel.ris.choice.answer.steps.minHardfact");
        minField.setModel(new PropertyModel(tempPossibleAnswer, "minHardfact"));
        minField.setMaximumFractionDigits(12);
        container.addControl(minField);
    }

    private void installTextHardFactField(CMDoubleColumnsChapter<CMControl> container) {
        CTextFieldImpl textField = new CTextFieldImpl();
        textField.setLabelKey("modalPanel.ris.choice.answer.steps.hardfactText");
        textField.setModel(new PropertyModel(tempPossibleAnswer, "hardfactText"));
        textField.addValidators(new CorrectRegExpValidator());
        container.addControl((CMControl) textField);
    }

    private void installTitleField(CMDoubleColumnsChapter<CMControl> container) {
        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(RiskMultilanguageString.class);
        titleField.setLabelKey("modalPanel.ris.choice.answer.steps.title");
        titleField.setModel(new PropertyModel(tempPossibleAnswer, "title"));
        container.addControl((CMControl) titleField);
        titleField.setRequired(true);
    }

    /**
     * Edit mode leaves out "save and new", so only new answers can be chained.
     */
    private void initButtons() {
        removeAllButtons();
        addSaveAndCloseButton();
        if (!editMode) {
            addSaveAndNewButton();
        }
        addCancelButton();
    }

    private void addCancelButton() {
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, false));
    }

    private void addSaveAndNewButton() {
        addButton(new AddToolbarButton("button.saveNew", new ICommand() {
            @Override
            public void execute() {
                // If validation throws, neither the copy-back nor the save command below runs, and
                // the original answer stays unchanged.
                validatePossibleAnswer();
                updatePossibleAnswer();
                // The command still has this panel's answer as its state. The state moves to the
                // new answer only further down.
                saveCommand.execute();

                // The owner is read before close, so the next panel opens in the same place.
                IMFormPanel owner = getOwner();
                close();
                PossibleAnswer answer = new PossibleAnswer();
                // The new panel keeps the title and choiceType, so its validation and default
                // checkbox apply to the same choice type.
                PossibleAnswerModalPanel formModalPanel = new PossibleAnswerModalPanel(getTitle(), answer, false,
                        choiceType);
                // The command's state now refers to the fresh answer, matching the panel it is
                // handed to.
                saveCommand.setState(answer);
                formModalPanel.setSaveCommand(saveCommand);
                formModalPanel.show(owner);
            }
        }, true));
    }

    private void addSaveAndCloseButton() {
        addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                validatePossibleAnswer();
                updatePossibleAnswer();
                if (saveCommand != null) {
                    saveCommand.execute();
                }
                close();
            }
        }, true));
    }

    private void validatePossibleAnswer() {
        if (isHardFactAttributesValidationNecessary()) {
            validator.validateHardFactPossibleAnswer(tempPossibleAnswer, choiceType);
        }
    }

    /**
     * Hard-fact validation needs both conditions: hard facts enabled and a hard-fact type set. If
     * either is missing, the fields are saved unchecked.
     */
    private boolean isHardFactAttributesValidationNecessary() {
        if (choiceType.isUseHardfacts() && choiceType.getHardFactType() != null) {
            return true;
        }
        return false;
    }

    /**
     * Copies the five edited fields onto the real answer, then settles the default. If checked,
     * this answer becomes the choice type's default. If unchecked and this answer was the default,
     * the default is cleared. If unchecked and another answer is the default, that default is left
     * unchanged.
     */
    private void updatePossibleAnswer() {
        possibleAnswer.setTitle(tempPossibleAnswer.getTitle());
        possibleAnswer.setMinHardfact(tempPossibleAnswer.getMinHardfact());
        possibleAnswer.setMaxHardfact(tempPossibleAnswer.getMaxHardfact());
        possibleAnswer.setHardfactText(tempPossibleAnswer.getHardfactText());
        possibleAnswer.setTranslatedValue(tempPossibleAnswer.getTranslatedValue());
        if (defaultValue) {
            choiceType.setDefaultValue(possibleAnswer);
        } else if (possibleAnswer.equals(choiceType.getDefaultValue())) {
            choiceType.setDefaultValue(null);
        }
    }

    public PossibleAnswer getPossibleAnswer() {
        return possibleAnswer;
    }

    public void setSaveCommand(IStatefulCommand<PossibleAnswer> saveCommand) {
        this.saveCommand = saveCommand;
    }
}
