/*
 * Creates or edits a StiResultClass, which holds a title, a description, a percentage range and an
 * icon. The controls are bound to this panel's own fields rather than to the class, so nothing
 * reaches the class until a save passes validation. setResultClass loads those fields and switches
 * to editing mode. initControlsContainer must run after it, because the buttons it builds depend
 * on that mode. A save checks that the range is ordered and does not overlap any other class in
 * existingResultClasses, then closes the panel, writes the values into the existing class or a new
 * one, and runs the callback.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.exception.business.ValidationBusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;
import com.dradenor.suite.modules.sti.domain.type.StiResultClass;
import com.dradenor.suite.modules.sti.domain.type.StiResultClassIcon;
import com.dradenor.suite.modules.sti.frontend.model.components.subtab.StiTypeMasterDataSubTab;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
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
import org.apache.wicket.validation.validator.RangeValidator;

public class StiResultClassModalPanel extends SubBox {

    /**
     * Runs after a successful save; the caller can read the saved or newly created class through
     * getResultClass.
     */
    private ICommand callBackCommand;
    
    /**
     * Classes checked for range overlap; when null, the overlap check is skipped.
     */
    protected Set<StiResultClass> existingResultClasses;
    
    private StiResultClass resultClass;
    
    /**
     * True once a non-null class is passed to setResultClass. It decides which buttons are built
     * and whether a save updates that class or creates a new one.
     */
    private boolean editingMode = false;
    
    private StiMultilanguageString text = new StiMultilanguageString();
    
    private StiMultilanguageString description = new StiMultilanguageString();
    
    /**
     * A new class starts with the full range, 0 to 100.
     */
    private int minPercentage = 0;
    
    private int maxPercentage = 100;
    
    private StiResultClassIcon classIcon = null;
    
    private StiTypeMasterDataSubTab stiTypeMasterDataSubTab;
    
    /**
     * When true, the two range fields are read-only and the Save & New button is not offered.
     */
    private boolean isUsedByEvaluations;

    public StiResultClassModalPanel(StiTypeMasterDataSubTab stiTypeMasterDataSubTab, boolean isUsedByEvaluations) {
        this.stiTypeMasterDataSubTab = stiTypeMasterDataSubTab;
        this.isUsedByEvaluations = isUsedByEvaluations; 
    }

    /**
     * Buttons are created after the controls and read editingMode and isUsedByEvaluations at this
     * point, so setResultClass must be called first for the edit buttons to appear.
     */
    protected void initControlsContainer() {
        setControlContainer(createControlContainer());
        setButtons(createButtons());
    }

    public void setCallBackCommand(ICommand callBackCommand) {
        this.callBackCommand = callBackCommand;
    }

    public StiResultClass getResultClass() {
        return resultClass;
    }

    /**
     * Passing null turns editing mode off but leaves the panel fields as they were.
     */
    public void setResultClass(StiResultClass resultClass) {
        this.resultClass = resultClass;
        
        editingMode = resultClass != null;

        if (editingMode) {
            text = resultClass.getText();
            description = resultClass.getDescription();
            minPercentage = resultClass.getMinPercentage();
            maxPercentage = resultClass.getMaxPercentage();
            classIcon = resultClass.getClassIcon();
        }
    }
    
    public void setExistingResultClasses(Set<StiResultClass> iInquiryClassSet) {
            existingResultClasses = iInquiryClassSet;
    }

    /**
     * The left chapter holds the title and description and the right chapter holds the range and
     * icon, with a separator added between them.
     */
    private IMControlContainer createControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CDoubleColumnsLayoutImpl();

        CMChapter<CMControl> leftChapter = new CChapterImpl();
        leftChapter.setLabelKey("modalPanel.stiResultClass.chapter.title");
        controlsContainer.addControl(leftChapter);
        
        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(StiMultilanguageString.class);
        titleField.setLabelKey("modalPanel.stiResultClass.title");
        // The model targets this panel's text field, not the result class.
        titleField.setModel(new PropertyModel(this, "text"));
        titleField.addValidators(
                new MultiLanguageStringMaximumLengthValidator(2000));
        titleField.setRequired(true);
        leftChapter.addControl(titleField);
        
        CSmartMultiLanguageArea descriptionField = new CSmartMultiLanguageAreaImpl(StiMultilanguageString.class);
        descriptionField.setLabelKey("modalPanel.stiResultClass.description");
        descriptionField.setModel(new PropertyModel(this, "description"));
        descriptionField.addValidators(
                new MultiLanguageStringMaximumLengthValidator(2000));
        leftChapter.addControl(descriptionField);
        
        controlsContainer.addControl(new CSeparatorImpl());
        
        CMChapter<CMControl> rightChapter = new CChapterImpl();
        controlsContainer.addControl(rightChapter);
        
        CLabel emptyLable = new CLabelImpl();
        emptyLable.setLabel(new TranslatableLabel("", false));
        rightChapter.addControl(emptyLable);
        
        CTextField<Integer> minPercentageField = new CTextFieldImpl();
        minPercentageField.setLabelKey("modalPanel.stiResultClass.minPercentage");
        minPercentageField.setModel(new PropertyModel(this, "minPercentage"));
        // Inclusive bounds of 0 to 99 here and 1 to 100 for the maximum; validateAndSave adds the
        // rule that the minimum is below the maximum.
        minPercentageField.addValidators(new RangeValidator(0, 99));
        minPercentageField.setRequired(true);
        // A class already used by evaluations keeps its range, because both range fields become
        // read-only.
        if(isUsedByEvaluations) {
            minPercentageField.setState(CControl.ControlState.READONLY);
        }
        minPercentageField.setStateEvaluator(stiTypeMasterDataSubTab.getRestrictedStateEvaluator());

        rightChapter.addControl(minPercentageField);
        
        CTextField<Integer> maxPercentageField = new CTextFieldImpl();
        maxPercentageField.setLabelKey("modalPanel.stiResultClass.maxPercentage");
        maxPercentageField.setModel(new PropertyModel(this, "maxPercentage"));
        maxPercentageField.addValidators(new RangeValidator(1, 100));
        maxPercentageField.setRequired(true);
        if(isUsedByEvaluations) {
            maxPercentageField.setState(CControl.ControlState.READONLY);
        }
        maxPercentageField.setStateEvaluator(stiTypeMasterDataSubTab.getRestrictedStateEvaluator());

        rightChapter.addControl(maxPercentageField);
        
        CDropDown<StiResultClassIcon> resultClassIconDropDown = new CIconDropDownImpl();
        resultClassIconDropDown.setLabelKey("modalPanel.stiResultClass.classIcon");
        resultClassIconDropDown.setModel(new PropertyModel(this, "classIcon"));
        // Every icon value is offered and an empty selection is disallowed.
        resultClassIconDropDown.setAvailableValues(Arrays.asList(StiResultClassIcon.values()));
        resultClassIconDropDown.setAllowedNullSelection(false);
        
        rightChapter.addControl(resultClassIconDropDown);
        
        return controlsContainer;
    } 
    
    /**
     * Editing mode gets Save and Cancel. New mode gets Save and Close, then Save and New unless
     * the class is used by evaluations, then Cancel.
     */
    protected List<IMButton> createButtons() {
        List<IMButton> resultButtons = new ArrayList<IMButton>();
        
        if (editingMode) {
            resultButtons.add(new SaveToolbarButton(
                    "button.save",
                    new SaveCommand()));

            resultButtons.add(new CancelToolbarButton(
                    "button.cancel",
                    new CloseCommand(), true).setShouldProcessFormOnSubmit(false));
        } else {
            resultButtons.add(new SaveToolbarButton(
                    "button.saveAndClose",
                    new SaveCommand()));
            if(!isUsedByEvaluations) {
                resultButtons.add(new AddToolbarButton(
                        "button.saveAndNew",
                        new SaveAndNewCommand()));
            }
            resultButtons.add(new CancelToolbarButton(
                    "button.cancel",
                    new CloseCommand(), true).setShouldProcessFormOnSubmit(false));
        }
        
        return resultButtons;
    }

    private void validateAndSave() {
        // Example: a minimum of 50 with a maximum of 50 is rejected here even though each value
        // passes its own field validator.
        if(minPercentage>=maxPercentage){
            throw new ValidationBusinessException(new TranslatableLabel("exception.stiResultClass.not.valid.range"));
        }
        if (isClassesOverlapped() ) {
            throw new ValidationBusinessException(new TranslatableLabel("exception.stiResultClass.ranges.overlap"));
        }
        // Both checks throw before this line, so a failed validation leaves the panel open and the
        // class unchanged.
        close();
        
        // In new mode a fresh class is created, and it becomes available through getResultClass to
        // the callback.
        if (!editingMode) {
            resultClass = new StiResultClass();
        }
        
        resultClass.setText(text);
        resultClass.setDescription(description);
        resultClass.setMinPercentage(minPercentage);
        resultClass.setMaxPercentage(maxPercentage);
        resultClass.setClassIcon(classIcon);
        
        if (callBackCommand != null) {
            callBackCommand.execute();
        }
    }
    //checks whether the entered range overlaps the range of any other existing result class
    private boolean isClassesOverlapped() {
        if (existingResultClasses != null) {
            for ( StiResultClass resultClass : existingResultClasses ) {
                // Skips the class being edited by identity, so a class never counts as overlapping
                // with itself.
                if ( resultClass != this.resultClass ) {

                    int min = resultClass.getMinPercentage();
                    int max = resultClass.getMaxPercentage();
                    // The first clause catches another class that starts inside the entered range,
                    // the second one that ends inside it, and the third one that contains it.
                    // Example: with [20,40] existing, entering [30,50] overlaps through the second
                    // clause. Entering [40,60] passes because the ranges only share the endpoint
                    // 40.
                    if ( (minPercentage <= min && min < maxPercentage) ||
                            (minPercentage < max && max <= maxPercentage) ||
                            (min <= minPercentage && maxPercentage <= max) ) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    private class CloseCommand implements ICommand {

        @Override
        public void execute() {
            close();
        }
    }
    
    private class SaveCommand implements ICommand {

        @Override
        public void execute() {
            validateAndSave();
        }
    }
    
    /**
     * validateAndSave throws on invalid input, so the empty follow-up panel opens only after a
     * successful save.
     */
    private class SaveAndNewCommand implements ICommand {

        @Override
        public void execute() {
            validateAndSave();
            // The owning sub tab opens the next empty panel; this panel was already closed by
            // validateAndSave.
            stiTypeMasterDataSubTab.showAddNewResultClassModalPanel();
        }
    }
    
}
