/*
 * Modal sub-box for adding or editing a responsibility area, with a type drop-down, a read-only
 * restricted-use flag, a person select and a chapter of scope selects. The area must be set before
 * the controls container is built, because every control binds to it through property models;
 * after the first build, setting a new area rebuilds everything. A type change rebuilds the scope
 * selects and clears scope lists that get no select. Buttons run caller-supplied commands, and
 * show() rebuilds them so a later createNewMode takes effect.
 */
package com.dradenor.suite.modules.resparea.frontend.model.components.modalpanel;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.utils.ControlsHelper;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.frontend.controls.select.single.CInternalPersonSingleSelectImpl;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityArea;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;
import com.dradenor.suite.modules.resparea.frontend.model.scope.builder.MaterialGroupResponsibilityAreaScopeBuilder;
import com.dradenor.suite.modules.resparea.frontend.model.scope.builder.OrganizationResponsibilityAreaScopeBuilder;
import com.dradenor.suite.modules.resparea.frontend.model.scope.builder.RegionResponsibilityAreaScopeBuilder;
import com.dradenor.suite.modules.resparea.frontend.model.scope.builder.SupplierResponsibilityAreaScopeBuilder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.controls.layout.chapter.flexible.CFlexibleChapterImpl;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.CDoubleColumnsLayoutImpl;
import com.dradenor.suite.view.controls.select.CSelect;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.util.List;

import org.apache.wicket.model.PropertyModel;

public class ResponsibilityAreaModalPanel extends SubBox {

    /**
     * Callbacks supplied by the owner; any may be null, and each button checks before running one.
     */
    private ICommand onSaveCommand;
    private ICommand onCancelCommand;
    private ICommand createNewCommand;
    private ResponsibilityArea responsibilityArea;
    /**
     * Options for the type drop-down, read only while the controls are built; setting them later
     * has no effect until the next rebuild.
     */
    private List<ResponsibilityAreaType> availableResponsibilityTypes;
    /**
     * When false the person select is made invisible; the constructor always assigns it.
     */
    private boolean allowPersonSelection = true;
    /**
     * Adds the save-and-new button and the add title; read by initButtons and show().
     */
    private boolean createNewMode = false;

    /**
     * Decides per type whether the current user may see its title in the drop-down.
     */
    private PermissionService permissionService = new ControlsPermissionUtil().getPermissionService();

    /**
     * Set true at the end of the first build so setResponsibilityArea knows to rebuild the
     * controls for a new area.
     */
    private boolean inited = false;

    /**
     * One builder per scope list; each returns a select for the area or null, and
     * refreshScopeControls clears the matching list on null.
     */
    private OrganizationResponsibilityAreaScopeBuilder orgAreaScopeBuilder = new OrganizationResponsibilityAreaScopeBuilder();
    private MaterialGroupResponsibilityAreaScopeBuilder categoryScopeBuilder = new MaterialGroupResponsibilityAreaScopeBuilder();
    private SupplierResponsibilityAreaScopeBuilder supplierScopeBuilder = new SupplierResponsibilityAreaScopeBuilder();
    private RegionResponsibilityAreaScopeBuilder regionScopeBuilder = new RegionResponsibilityAreaScopeBuilder();


    /**
     * Buttons are built here while createNewMode is still false, which is why show() builds them
     * again.
     */
    public ResponsibilityAreaModalPanel(boolean allowPersonSelection) {
        this.allowPersonSelection = allowPersonSelection;
        initButtons();
    }

    /**
     * Builds the whole layout anew on each call; responsibilityArea must be non-null, since the
     * property models, isNew() and getType() all read it.
     */
    protected void initControlsContainer() {
        final CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        setControlContainer(controlsContainer);

        // Two-column section: type and restricted-use flag on the left, the person select on the
        // right, with a separator between.
        final CMAutoControlsContainer<CMControl> mainControlsContainer = new CDoubleColumnsLayoutImpl();
        controlsContainer.addControl(mainControlsContainer);
        mainControlsContainer.setLabelKey("modalPanel.responsibilityArea");

        final CMChapter<CMControl> mainLeftChapter = new CChapterImpl();
        mainControlsContainer.addControl(mainLeftChapter);
        mainControlsContainer.addControl(new CSeparatorImpl());
        final CMChapter<CMControl> mainRightChapter = new CChapterImpl();
        mainControlsContainer.addControl(mainRightChapter);

        final CDropDownImpl<ResponsibilityAreaType> typeDropDown = new CDropDownImpl<>();
        typeDropDown.setLabelKey("modalPanel.responsibilityArea.type");
        typeDropDown.setModel(new PropertyModel<>(responsibilityArea, "type"));
        // A type the current user may not view at VIEWASSIGNED level is shown as the hidden label
        // instead of its translated title.
        typeDropDown.setValueRenderer(new DefaultOptionRenderer<ResponsibilityAreaType>() {

            @Override
            protected String representForDisplaying(ResponsibilityAreaType value) {
                return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWASSIGNED,
                        value.toIdClassPair())
                        ? value.getTitle().getTranslation() : HiddenLabel.getHiddenTranslation();
            }
        });

        final CCheckBoxImpl restrictedUseCheckBox = new CCheckBoxImpl();
        restrictedUseCheckBox.setLabelKey("modalPanel.responsibilityArea.restrictedUse");
        restrictedUseCheckBox.setModel(new PropertyModel(responsibilityArea, "restrictedUse"));
        // Read-only because its value only mirrors the selected type's flag, copied in by the
        // type's value-changed action.
        restrictedUseCheckBox.setState(CControl.ControlState.READONLY);

        final CFlexibleChapterImpl flexibleChapter = new CFlexibleChapterImpl();
        controlsContainer.addControl(flexibleChapter);

        // A chosen type copies its restricted-use flag into the checkbox and rebuilds the scope
        // selects; clearing the type resets the flag to false and empties the chapter. This whole
        // box is named as the related component on success, not just the drop-down.
        typeDropDown.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                if (typeDropDown.getValue() != null) {
                    restrictedUseCheckBox.setObjectToModel(typeDropDown.getValue().isRestrictedUse());
                    refreshScopeControls(flexibleChapter);
                } else {
                    restrictedUseCheckBox.setObjectToModel(false);
                    removeScopeControls(flexibleChapter);
                }
            }
        }).setRelatedComponentsOnSuccess(
                new IViewComponentReference[]{new BoxReference(ResponsibilityAreaModalPanel.this)}));

        // The change is handled as the value changes, so scope selects follow the type without a
        // separate submit.
        typeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        typeDropDown.setAvailableValues(availableResponsibilityTypes);
        typeDropDown.setRequired(true);
        mainLeftChapter.addControl(typeDropDown);
        mainLeftChapter.addControl(restrictedUseCheckBox);

        final CInternalPersonSingleSelectImpl<InternalPerson> personSingleSelect = new CInternalPersonSingleSelectImpl<>();
        personSingleSelect.setLabelKey("modalPanel.responsibilityArea.internalPerson");
        personSingleSelect.setModel(new PropertyModel<InternalPerson>(responsibilityArea, "internalPerson"));
        personSingleSelect.setRequired(true);
        // Without person selection the select is still added and still required, only made
        // invisible with the fixed-state setter.
        if (!allowPersonSelection) {
            personSingleSelect.setStateFixed(CControl.ControlState.INVISIBLE);
        }
        mainRightChapter.addControl(personSingleSelect);

        // An existing area keeps its type and person: both turn read-only, while the scope selects
        // stay editable.
        if (!responsibilityArea.isNew()) {
            typeDropDown.setState(CControl.ControlState.READONLY);
            personSingleSelect.setState(CControl.ControlState.READONLY);
        }

        // Shows the scope selects of an area that already has a type, since the value-changed
        // action only fires on a change.
        if (responsibilityArea.getType() != null) {
            refreshScopeControls(flexibleChapter);
        }

        // ControlsHelper.prefillIfSingle is applied only when no type is set, so an existing
        // choice is never replaced.
        if (typeDropDown.getModel().getObject() == null) {
            ControlsHelper.prefillIfSingle(typeDropDown);
        }

        inited = true;
    }

    /**
     * Emptying the chapter alone leaves the area's scope lists untouched; only
     * refreshScopeControls clears them.
     */
    private void removeScopeControls(CFlexibleChapterImpl flexibleChapter) {
        flexibleChapter.removeAllControls();
    }

    /**
     * Rebuilds the scope selects in a fixed order: suppliers, material groups, organizations,
     * regions. Each builder gets the area and a label key; when it returns null the matching list
     * on the area is cleared, so entries picked under an earlier type do not stay on the area.
     * Example: if only the supplier builder returns a select, the chapter shows one select and the
     * material group, organization and region lists end up empty.
     */
    private void refreshScopeControls(CFlexibleChapterImpl flexibleChapter) {
        removeScopeControls(flexibleChapter);
        CSelect select = supplierScopeBuilder.buildSelectControl(responsibilityArea, "modalPanel.responsibilityArea.masterData.suppliers");
        if (select != null) {
            flexibleChapter.addControl(select);
        } else {
            responsibilityArea.getSuppliers().clear();
        }
        select = categoryScopeBuilder.buildSelectControl(responsibilityArea, "modalPanel.responsibilityArea.masterData.materialGroups");
        if (select != null) {
            flexibleChapter.addControl(select);
        } else {
            responsibilityArea.getMaterialGroups().clear();
        }
        select = orgAreaScopeBuilder.buildSelectControl(responsibilityArea, "modalPanel.responsibilityArea.masterData.organizations");
        if (select != null) {
            flexibleChapter.addControl(select);
        } else {
            responsibilityArea.getOrganizations().clear();
        }
        select = regionScopeBuilder.buildSelectControl(responsibilityArea, "modalPanel.responsibilityArea.masterData.regions");
        if (select != null) {
            flexibleChapter.addControl(select);
        } else {
            responsibilityArea.getRegions().clear();
        }
    }

    /**
     * Called from the constructor and from show(); all buttons are removed first so repeated calls
     * do not stack duplicates.
     */
    protected void initButtons() {

        removeAllButtons();

        // Runs the save command when one is set, then closes the panel in either case.
        addButton(new SaveToolbarButton("comment.button.save.and.close", new ICommand() {

            @Override
            public void execute() {
                if (getOnSaveCommand() != null) {
                    getOnSaveCommand().execute();
                }
                close();
            }
        }, true));

        if (createNewMode) {
            // Present only in createNewMode; runs createNewCommand only when both it and a save
            // command are set, and runs neither the save command nor close.
            addButton(new AddToolbarButton("comment.button.save.and.new", new ICommand() {

                @Override
                public void execute() {
                    if (getOnSaveCommand() != null && getCreateNewCommand() != null) {
                        getCreateNewCommand().execute();
                    }
                }
            }, true));
        }

        // Closes first, then runs the cancel command; the button is told not to process the form
        // on submit, unlike save.
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {

            @Override
            public void execute() {
                close();
                if (getOnCancelCommand() != null) {
                    getOnCancelCommand().execute();
                }
            }
        }, true).setShouldProcessFormOnSubmit(false));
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

    public ICommand getCreateNewCommand() {
        return createNewCommand;
    }

    public void setCreateNewCommand(ICommand createNewCommand) {
        this.createNewCommand = createNewCommand;
    }

    /**
     * After the first build the controls are rebuilt so their property models point at the new
     * area; before it the area is only stored.
     */
    public void setResponsibilityArea(ResponsibilityArea responsibilityArea) {
        this.responsibilityArea = responsibilityArea;
        if (inited) {
            initControlsContainer();
        }
    }

    public ResponsibilityArea getResponsibilityArea() {
        return responsibilityArea;
    }

    public void setAvailableResponsibilityTypes(List<ResponsibilityAreaType> availableResponsibilityTypes) {
        this.availableResponsibilityTypes = availableResponsibilityTypes;
    }

    public void setCreateNewMode(boolean createNewMode) {
        this.createNewMode = createNewMode;
    }

    /**
     * Picks the add or edit title from createNewMode and rebuilds the buttons before delegating,
     * so mode changes since construction appear.
     */
    @Override
    public void show(IMFormPanel owner) {
        setTitle(new TranslatableLabel(
                createNewMode ? "modalPanel.responsibilityArea.add" : "modalPanel.responsibilityArea.edit"));
        initButtons();
        super.show(owner);
    }
}
