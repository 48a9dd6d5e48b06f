/*
 * Builds an editing box for one responsibility area type, binding its title, four multiplicity
 * dropdowns and two checkboxes straight to properties of the type object through Wicket property
 * models. initControlsContainer first decides from the type's new-or-existing status whether it is
 * editing, then builds the toolbar buttons and a single-column layout holding one labelled
 * two-column section. Both save buttons run the stored save command and then close the box; for a
 * new type, "save and new" also opens a fresh box for another new type, asking the parent sub-tab
 * for its update command. The disable flag fixes the dropdowns and the restricted-use checkbox as
 * read-only.
 */
package com.dradenor.suite.modules.persons.frontend.model.components.subtab;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.modules.ccc.domain.components.Multiplicity;
import com.dradenor.suite.modules.resparea.domain.InternalProfileSettings;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.Arrays;

import org.apache.wicket.model.PropertyModel;

public class ResponsibilityAreaTypeSubBox extends SubBox {

    /**
     * Upper bound handed to the multilanguage length validator on the title field.
     */
    private static final int MAX_LENGHT_TITLE = 1000;
    /**
     * Every control's model reads and writes properties of this instance by name, so edits land on
     * it directly; newResponsibilityAreaTypeSubBox builds the save command for the same instance
     * it passes here.
     */
    private ResponsibilityAreaType type;
    private InternalProfileSettings internalProfileSettings;
    /**
     * Buttons fetch it through getSaveCommand when clicked, so a command set with setSaveCommand
     * after the buttons exist is still the one run.
     */
    protected ICommand saveCommand;
    /**
     * When true, the four dropdowns and the restricted-use checkbox become read-only; title and
     * active stay editable.
     */
    private boolean disable;
    /**
     * Used only to create the update command for the follow-up box opened by "save and new".
     */
    private InternalProfileSettingsMasterDataSubTab parentSubTab;
    /**
     * Set from type.isNew() each time the container is built; when false, the "save and new"
     * button is added.
     */
    private boolean isEdit = false;

    /**
     * Constructs the box
     * 
     * @param parentSubTab
     *            parent subtab
     * @param internalProfileSettings
     *            internal profile settings
     * @param type
     *            responsibility area type
     * @param saveCommand
     *            save command
     * @param disable
     *            disable
     * @param titleKey
     *            title key
     */
    public ResponsibilityAreaTypeSubBox(InternalProfileSettingsMasterDataSubTab parentSubTab,
            InternalProfileSettings internalProfileSettings, ResponsibilityAreaType type, ICommand saveCommand,
            boolean disable, String titleKey) {
        this.parentSubTab = parentSubTab;
        this.type = type;
        this.internalProfileSettings = internalProfileSettings;
        this.saveCommand = saveCommand;
        this.disable = disable;
        setTitle(new TranslatableLabel(titleKey));
    }

    /*
     * Creates responsible area type main container
     */
    @Override
    protected void initControlsContainer() {
        // Must run before initButtons, which reads isEdit to decide whether to offer "save and
        // new".
        if (type.isNew()) {
            isEdit = false;
        } else {
            isEdit = true;
        }
        initButtons();
        CMAutoControlsContainer<CMControl> mainContainer = (CMAutoControlsContainer) new CSingleColumnLayoutImpl();
        setControlContainer(mainContainer);

        // Creates columns layout
        CMAutoControlsContainer<CMControl> doubleContainer = (CMAutoControlsContainer) new CDoubleColumnsLayoutImpl();
        doubleContainer.setLabelKey("subtab.responsible.area.type.control.title");
        mainContainer.addControl(doubleContainer);

        // The right chapter is created here but added only after the separator, so the two-column
        // container holds left chapter, separator, right chapter in that order.
        CMChapter<CMControl> leftChapter = (CMChapter) new CChapterImpl();
        doubleContainer.addControl(leftChapter);
        CMChapter<CMControl> rightChapter = (CMChapter) new CChapterImpl();

        // Creates multilanguage title control
        CSmartMultiLanguageField title = new CSmartMultiLanguageFieldImpl(UIMultilanguageString.class);
        title.addValidators(new MultiLanguageStringMaximumLengthValidator(MAX_LENGHT_TITLE));
        // PropertyModel resolves "title" by name at runtime, so renaming the property on the type
        // breaks this binding without a compile error.
        title.setModel(new PropertyModel(type, "title"));
        title.setLabelKey("subtab.responsible.area.type.title");
        leftChapter.addControl((CMControl) title);
        title.setRequired(true);

        // Creates supplier type drop down
        CDropDown<Multiplicity> supplierDropDown = new CDropDownImpl<>();
        supplierDropDown.setModel(new PropertyModel(type, "multiSupplierType"));
        supplierDropDown.setLabelKey("subtab.responsible.area.type.supplier");
        // Null selection is off and the list offers each Multiplicity constant, so the user always
        // picks one of them; the same setup repeats for the other three dropdowns.
        supplierDropDown.setAllowedNullSelection(false);
        // Constants are shown as-is rather than run through localization.
        supplierDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        supplierDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        leftChapter.addControl(supplierDropDown);

        // Creates organizational type drop down
        CDropDown<Multiplicity> orgDropDown = new CDropDownImpl<>();
        orgDropDown.setLabelKey("subtab.responsible.area.type.org");
        orgDropDown.setModel(new PropertyModel(type, "multiOrganizationType"));
        orgDropDown.setAllowedNullSelection(false);
        orgDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        orgDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        leftChapter.addControl(orgDropDown);

        // Create active checkbox
        CCheckBox activeControl = new CCheckBoxImpl();
        activeControl.setModel(new PropertyModel(type, "active"));
        activeControl.setLabelKey("subtab.responsible.area.type.active");
        leftChapter.addControl(activeControl);

        // Adds separator
        doubleContainer.addControl(new CSeparatorImpl());
        doubleContainer.addControl(rightChapter);

        // Create restricted use checkbox
        CCheckBox restrictedControl = new CCheckBoxImpl();
        restrictedControl.setModel(new PropertyModel(type, "restrictedUse"));
        restrictedControl.setLabelKey("subtab.responsible.area.type.restrictedUse");
        rightChapter.addControl(restrictedControl);

        // Creates category type drop down
        CDropDown<Multiplicity> categoryDropDown = new CDropDownImpl<>();
        categoryDropDown.setModel(new PropertyModel(type, "multiCategoryType"));
        categoryDropDown.setLabelKey("subtab.responsible.area.type.category");
        categoryDropDown.setAllowedNullSelection(false);
        categoryDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        categoryDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        rightChapter.addControl(categoryDropDown);

        // Creates region type drop down
        CDropDown<Multiplicity> regionDropDown = new CDropDownImpl<>();
        regionDropDown.setModel(new PropertyModel(type, "multiRegionType"));
        regionDropDown.setLabelKey("subtab.responsible.area.type.region");
        regionDropDown.setAllowedNullSelection(false);
        regionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        regionDropDown.setAvailableValues(Arrays.asList(Multiplicity.values()));
        rightChapter.addControl(regionDropDown);

        // Title and active are left out here, so they remain editable even when the box is
        // disabled.
        if (disable) {
            supplierDropDown.setStateFixed(CControl.ControlState.READONLY);
            orgDropDown.setStateFixed(CControl.ControlState.READONLY);
            restrictedControl.setStateFixed(CControl.ControlState.READONLY);
            categoryDropDown.setStateFixed(CControl.ControlState.READONLY);
            regionDropDown.setStateFixed(CControl.ControlState.READONLY);
        }
    }

    public ICommand getSaveCommand() {
        return saveCommand;
    }

    public void setSaveCommand(ICommand saveCommand) {
        this.saveCommand = saveCommand;
    }

    /**
     * Creates buttons
     */
    protected void initButtons() {
        // Clearing first keeps the toolbar from collecting duplicate buttons if the container is
        // built again.
        removeAllButtons();
        addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                // Save runs before close; if execute throws, close is not reached and the box
                // stays open.
                getSaveCommand().execute();
                close();
            }
        }));

        if (!isEdit) {
            addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
                @Override
                public void execute() {
                    getSaveCommand().execute();
                    close();
                    // The follow-up box is opened only after this one has been saved and closed.
                    newResponsibilityAreaTypeSubBox();
                }
            }, true));
        }
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                // Cancel closes the box without running the save command.
                close();
            }
        }));
    }

    /**
     * Opens new responsibility area type sub box
     */
    private void newResponsibilityAreaTypeSubBox() {
        // The follow-up box gets a freshly constructed type, disable false and the "new" title
        // key, with its save command built by the parent sub-tab for that same instance.
        ResponsibilityAreaType type = new ResponsibilityAreaType();
        ResponsibilityAreaTypeSubBox newSubBox = new ResponsibilityAreaTypeSubBox(this.parentSubTab,
                this.internalProfileSettings, type, this.parentSubTab.createUpdateCommand(type), false,
                "subtab.responsible.area.type.new");
        // owner is inherited from SubBox, so the new box appears in the same place as this one.
        newSubBox.show(owner);
    }
}
