/*
 * Builds a modal form for editing one approval step: its title, approval type, preceding step, due
 * period, default approver and a list of approver options. The title, type, preceding step and due
 * period are bound straight to the step. The options go into a separate list filled from each
 * option's copy() result. The default approver is held in its own model. Both are written back to
 * the step only in updateGrid, which the two save buttons call before the optional save command
 * runs. Adding or deleting an option changes the list and redraws the option rows. Changing an
 * option's restriction rebuilds only that row's restriction-specific controls.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.approve;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CUserSingleSelectImpl;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveRestrictionOption;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStep;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveStepOption;
import com.dradenor.suite.modules.rating.domain.approve.EvaApproveType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnit;
import com.dradenor.suite.modules.rating.frontend.controls.base.selectable.renderer.EvaApproveStepOptionRender;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EvaTemplateApproveStepBuilder;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.dropdown.CDropDown;
import com.dradenor.suite.view.controls.dropdown.CDropDownImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.deletable.CDeletableContainerImpl;
import com.dradenor.suite.view.controls.layout.deletable.CMDeletableContainer;
import com.dradenor.suite.view.controls.layout.singlecolumn.CSingleColumnLayoutImpl;
import com.dradenor.suite.view.controls.layout.transparent.CMTransparentLayout;
import com.dradenor.suite.view.controls.layout.transparent.CTransparentLayoutImpl;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.layout.twincontrols.CMTwinControlsLayout;
import com.dradenor.suite.view.controls.layout.twincontrols.CTwinControlsLayoutImpl;
import com.dradenor.suite.view.controls.layout.virtual.CVirtualLayoutImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.controls.text.number.CNumberField;
import com.dradenor.suite.view.controls.text.number.CNumberFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.action.IAction;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;
import com.dradenor.suite.view.wicket.utils.validators.MultiLanguageStringMaximumLengthValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.MinimumValidator;

public class EvaApproveStepModalPanel extends SubBox {
    /**
     * Optional; both save buttons run it after updateGrid. When it is null, "save and new" neither
     * closes this panel nor opens the next one.
     */
    private ICommand onSaveCommand;
    /**
     * Run by the cancel button after close, and handed on to the panel opened by "save and new".
     */
    private ICommand onRefreshCommand;
    /**
     * When null, updateGrid writes nothing back. Panels opened by showNewEvaApproveStepModalPanel
     * start with null and get the shared command through the setter.
     */
    private EvaTemplateApproveStepBuilder.UpdateObjectCommand updateObjectCommand;

    /**
     * Working list that the add and delete buttons edit. Each option row is built from one entry,
     * and the whole list replaces the step's own options in updateGrid.
     */
    private List<EvaApproveStepOption> approveStepOptionList;

    private EvaApproveStep evaApproveStep;
    /**
     * Sibling steps offered in the precondition dropdown; the same collection is passed to the
     * next panel on "save and new".
     */
    private Collection<EvaApproveStep> approveStepList;

    // outer holder of the approver options; the inner layout is rebuilt when an option is deleted
    private CTransparentLayoutImpl<CMControl> addApproveChapter;
    private CMTransparentLayout<CMControl> transparentAddApproveChapter;
    // wraper for precondition
    private EvaApproveStepWrapper evaApproveStepWrapper;
    /**
     * Holds the default-account selection apart from the step; updateGrid copies its value onto
     * the step.
     */
    private Model<Account> defaultAccountModel;

    /**
     * Expects a non-null step whose option collection is non-null. The title key is translated
     * through TranslatableLabel.
     */
    public EvaApproveStepModalPanel(EvaTemplateApproveStepBuilder.UpdateObjectCommand updateObjectCommand, EvaApproveStep evaApproveStep, Collection<EvaApproveStep> approveStepList, String title) {
        this.updateObjectCommand = updateObjectCommand;
        this.evaApproveStep = evaApproveStep;
        this.approveStepList = approveStepList;
        approveStepOptionList = new ArrayList<>();
        for (EvaApproveStepOption evaApproveStepOption : evaApproveStep.getEvaApproveStepOptions()) {
            approveStepOptionList.add((EvaApproveStepOption) evaApproveStepOption.copy());
        }
        setTitle(new TranslatableLabel(title));
    }

    @Override
    protected void initControlsContainer() {
        initButtons();
        CMAutoControlsContainer<CMControl> mainControlContainer = new CSingleColumnLayoutImpl();
        setControlContainer(mainControlContainer);
        CMAutoControlsContainer<CMControl> controlContainer = new CSingleColumnLayoutImpl();
        mainControlContainer.addControl(controlContainer);
        createGeneralData(controlContainer);
        createApproveData(controlContainer, mainControlContainer);
    }

    private void createGeneralData(CMAutoControlsContainer<CMControl> controlContainer) {
        CDoubleColumnsChapterImpl doubleChapter = new CDoubleColumnsChapterImpl();
        controlContainer.addControl(doubleChapter);
        CSmartMultiLanguageField textField = new CSmartMultiLanguageFieldImpl(EVAMultilanguageString.class);
        textField.setLabelKey("modalPanel.eva.approve.step.field.title");
        // Bound to the step itself, so the typed title reaches the step as soon as the form is
        // processed, not only on save.
        textField.setModel(new PropertyModel(evaApproveStep, "title"));
        textField.addValidators(new MultiLanguageStringMaximumLengthValidator(1000));
        doubleChapter.addControl(textField);
        textField.setRequired(true);
        CDropDown<EvaApproveType> typeCDropDown = new CDropDownImpl();
        typeCDropDown.setLabelKey("modalPanel.eva.approve.step.type.dropDown");
        typeCDropDown.setModel(new PropertyModel(evaApproveStep, "approveType"));
        typeCDropDown.setAvailableValues(Arrays.asList(EvaApproveType.values()));
        typeCDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        typeCDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        // The approval type can be chosen only while the step is new; for a persisted step the
        // dropdown is fixed read-only.
        if (!evaApproveStep.isNew()) {
            typeCDropDown.setStateFixed(CControl.ControlState.READONLY);
        }
        typeCDropDown.setAllowedNullSelection(false);
        doubleChapter.addControl(typeCDropDown);
        doubleChapter.addControl(new CSeparatorImpl());
        createPreConditions(doubleChapter, evaApproveStep);
        createDueDate(doubleChapter, evaApproveStep);
    }

    /**
     * Lists a first "release" entry whose step is null, then one wrapper per sibling step that is
     * not marked deleted and whose id differs from the edited step's. The wrapper whose step id
     * matches the current preceding step is preselected. Example: with siblings A(id 1) and B(id
     * 2), editing B whose preceding step is A, the list is [release, A] and A is shown as
     * selected.
     */
    private void createPreConditions(CMAutoControlsContainer<CMControl> controlContainer, EvaApproveStep approveStep) {
        CDropDown<EvaApproveStepWrapper> dropDown = new CDropDownImpl();
        dropDown.setLabelKey("modalPanel.eva.approve.step.precondition");
        // The model reads and writes the panel's wrapper field instead of holding its own value.
        // Choosing the "release" entry sets the preceding step to null.
        dropDown.setModel(new Model<EvaApproveStepWrapper>() {
            @Override
            public EvaApproveStepWrapper getObject() {
                return getEvaApproveStepWrapper();
            }

            @Override
            public void setObject(EvaApproveStepWrapper object) {
                super.setObject(object);
                setEvaApproveStepWrapper(object);
                evaApproveStep.setPrevisionApproveStep(object.getEvaApproveStep());
            }
        });
        dropDown.setValueRenderer(new EvaApproveStepOptionRender());
        List<EvaApproveStepWrapper> approveStepsList = new ArrayList<>();
        TranslatableLabel label = new TranslatableLabel("modalPanel.eva.approve.precondtion.dropDown.value.release");
        // This local variable shadows the field, so the "release" entry is never preselected. With
        // no preceding step, the field stays null until the user chooses.
        EvaApproveStepWrapper evaApproveStepWrapper = new EvaApproveStepWrapper(label.getTranslation(), null);
        approveStepsList.add(evaApproveStepWrapper);
        for (EvaApproveStep step : approveStepList) {
            if (!step.isMarkDeleted() && !step.getId().equals(approveStep.getId())) {
                EvaApproveStepWrapper wrapper = new EvaApproveStepWrapper(step.getTitle().getTranslation(), step);
                approveStepsList.add(wrapper);
                if (evaApproveStep.getPrevisionApproveStep() != null) {
                    if (step.getId().equals(evaApproveStep.getPrevisionApproveStep().getId())) {
                        setEvaApproveStepWrapper(wrapper);
                    }
                }
            }
        }
        dropDown.setAvailableValues(approveStepsList);
        dropDown.setAllowedNullSelection(false);
        controlContainer.addControl(dropDown);
    }

    /**
     * The duration and unit are bound through the nested path periodUnitTimePeriod on the step.
     * The two controls share one labelled row.
     */
    private void createDueDate(CMAutoControlsContainer<CMControl> controlContainer, EvaApproveStep approveStep) {
        CMTwinControlsLayout twinControlsLayout = new CTwinControlsLayoutImpl();
        twinControlsLayout.setLabelKey("modalPanel.eva.approve.step.dueDate");
        controlContainer.addControl(twinControlsLayout);

        CNumberField<Integer> intervalCount = new CNumberFieldImpl();
        intervalCount.setModel(new PropertyModel(approveStep, "periodUnitTimePeriod.duration"));
        intervalCount.setLabelKey("modalPanel.eva.approve.step.dueDate");
        // Rejects negative durations; zero is accepted.
        intervalCount.addValidators(new MinimumValidator(0));
        twinControlsLayout.addControl(intervalCount);

        CDropDown<PeriodUnit> intervalDropDown = new CDropDownImpl();
        intervalDropDown.setModel(new PropertyModel(approveStep, "periodUnitTimePeriod.dimension"));
        intervalDropDown.setAvailableValues(Arrays.asList(PeriodUnit.values()));
        intervalDropDown.setAllowedNullSelection(false);
        intervalDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        twinControlsLayout.addControl(intervalDropDown);
    }

    private void createApproveData(CMAutoControlsContainer<CMControl> controlContainer, CMAutoControlsContainer<CMControl> mainControlContainer) {
        CDoubleColumnsChapterImpl doubleChapter = new CDoubleColumnsChapterImpl();
        doubleChapter.setLabel(new TranslatableLabel("modalPanel.eva.approve.step.approvers.headline"));
        controlContainer.addControl(doubleChapter);

        CUserSingleSelectImpl cSelect = new CInternalUserSingleSelectImpl();
        // Starts from the step's current default account. The selection is copied back to the step
        // only in updateGrid.
        defaultAccountModel = new Model(evaApproveStep.getDefaultAccount());
        cSelect.setModel(defaultAccountModel);
        cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(true);
        cSelect.setLabelKey("modalPanel.eva.approve.step.user.select.single");
        cSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
        doubleChapter.addControl(cSelect);
        // A default approver must be chosen before the form validates.
        cSelect.setRequired(true);

        //------------------------------------------------------------default chapter add approvers
        addApproveChapter = new CTransparentLayoutImpl();
        mainControlContainer.addControl(addApproveChapter);
        // Holds only the option rows, so the delete action can clear and rebuild them. The add
        // button lives in the outer layout and is left in place.
        transparentAddApproveChapter = new CTransparentLayoutImpl();
        addApproveChapter.addControl(transparentAddApproveChapter);
        for (EvaApproveStepOption evaApproveStepOption : getApproveStepOptions()) {
            createApproversContenrWithDeleteButton(evaApproveStepOption);
        }

        // Added after the rows, so it stays below them. New rows go into the inner layout, which
        // sits above it.
        CToolbarButton addApprovers = createNewOption();
        addApproveChapter.addControl(addApprovers);

    }

    private Collection<EvaApproveStepOption> getApproveStepOptions() {
        return approveStepOptionList;
    }

    /**
     * The click appends a fresh option to the working list and builds its row. The panel is given
     * as the component to refresh, so the new row appears. The button is set not to process the
     * form on submit.
     */
    private CToolbarButton createNewOption() {
        CToolbarButton addConditionButton = new CFlatButtonImpl();
        addConditionButton.setObjectToModel((IToolbarButton) new AddToolbarButton("approvers.button.add", new ICommand() {
            @Override
            public void execute() {
                EvaApproveStepOption option = new EvaApproveStepOption();
                approveStepOptionList.add(option);
                createApproversContenrWithDeleteButton(option);
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(EvaApproveStepModalPanel.this)).setShouldProcessFormOnSubmit(false));
        return addConditionButton;
    }

    /**
     * One row holds a delete wrapper, the approvers multi-select, the restriction dropdown and a
     * layout for the controls that depend on the restriction. The dropdown's change action
     * captures this row's option, layout and dropdown, so each row rebuilds only its own
     * restriction controls.
     */
    private void createApproversContenrWithDeleteButton(EvaApproveStepOption evaApproveStepOption) {
        CMDeletableContainer<CMControl> deletableContainer = new CDeletableContainerImpl();
        deletableContainer.setOnDeleteAction(getOnDeleteActionForContainer(evaApproveStepOption));
        transparentAddApproveChapter.addControl(deletableContainer);
        CMAutoControlsContainer<CMControl> approversContainer = new CDoubleColumnsChapterImpl();
        deletableContainer.addControl(approversContainer);

        CInternalUserMultiSelectImpl accountsMultiSelect = new CInternalUserMultiSelectImpl();
        accountsMultiSelect.setModel(new PropertyModel(evaApproveStepOption, "approvers"));
        accountsMultiSelect.setLabelKey("modalPanel.eva.approve.step.user.select.multi");
        accountsMultiSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
        approversContainer.addControl(accountsMultiSelect);

        approversContainer.addControl(new CSeparatorImpl());

        CVirtualLayoutImpl transparentLayout = new CVirtualLayoutImpl();
        CDropDown<EvaApproveRestrictionOption> restrictionDropDown = new CDropDownImpl();
        restrictionDropDown.setLabelKey("modalPanel.eva.approve.step.restriction.dropDown");
        restrictionDropDown.setModel(new PropertyModel(evaApproveStepOption, "evaRestrictionOption"));
        restrictionDropDown.setAvailableValues(Arrays.asList(EvaApproveRestrictionOption.values()));
        restrictionDropDown.getValueRenderer().setLocalizeDisplayingRepresentation(false);
        // IMMEDIATELY makes a restriction change run onRestrictionChange at once and redraw the
        // panel, so the matching controls appear straight away.
        restrictionDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        restrictionDropDown.setAllowedNullSelection(false);
        restrictionDropDown.setOnValueChangedAction(new Action(new ICommand() {
            @Override
            public void execute() {
                onRestrictionChange(evaApproveStepOption, transparentLayout, restrictionDropDown);
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(EvaApproveStepModalPanel.this)));
        // Options that are already persisted keep their restriction; only new ones can change it.
        if (isReadonly(evaApproveStepOption)) {
            restrictionDropDown.setStateFixed(CControl.ControlState.READONLY);
        }
        approversContainer.addControl(restrictionDropDown);
        approversContainer.addControl(transparentLayout);
        createComponentByRestriction(evaApproveStepOption, transparentLayout);
    }

    /**
     * BY_USER adds a required user select bound to the option's account. BY_ORG adds a required
     * organization select and an include-children checkbox. Any other restriction adds nothing.
     * equals is called on the option's restriction, so it must be non-null here.
     */
    private void createComponentByRestriction(EvaApproveStepOption evaApproveStepOption, CMAutoControlsContainer<CMControl> transparentLayout) {
        if (evaApproveStepOption.getEvaRestrictionOption().equals(EvaApproveRestrictionOption.BY_USER)) {
            CUserSingleSelectImpl cSelect = new CInternalUserSingleSelectImpl();
            cSelect.setModel(new PropertyModel(evaApproveStepOption, "account"));
            cSelect.setLabelKey("modalPanel.eva.approve.step.option.user.select.single");
            cSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
            cSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
            cSelect.setRequired(true);
            transparentLayout.addControl(cSelect);
        } else if (evaApproveStepOption.getEvaRestrictionOption().equals(EvaApproveRestrictionOption.BY_ORG)) {
            COrganizationSingleSelectImpl organizationSingleSelect = new COrganizationSingleSelectImpl();
            organizationSingleSelect.setModel(new PropertyModel(evaApproveStepOption, "organization"));
            organizationSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
            organizationSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
            organizationSingleSelect.setLabelKey("modalPanel.eva.approve.step.option.org.select.single");
            transparentLayout.addControl(organizationSingleSelect);
            organizationSingleSelect.setRequired(true);

            CCheckBoxImpl includeChilderCheckBox = new CCheckBoxImpl();
            includeChilderCheckBox.setModel(new PropertyModel(evaApproveStepOption, "includeChildren"));
            includeChilderCheckBox.setLabelKey("modalPanel.eva.approve.step.option.include.childer");
            transparentLayout.addControl(includeChilderCheckBox);
        }
        // For a persisted option, the whole layout is fixed read-only, including whichever
        // controls were just added.
        if (isReadonly(evaApproveStepOption)) {
            transparentLayout.setStateFixed(CControl.ControlState.READONLY);
        }
    }

    /**
     * The new value is set on the option before cleanByRestrinction and the rebuild, because
     * createComponentByRestriction reads the restriction from the option. The old controls are
     * removed first so that they do not pile up.
     */
    private void onRestrictionChange(EvaApproveStepOption evaApproveStepOption, CMAutoControlsContainer<CMControl> approveContainer, CDropDown<EvaApproveRestrictionOption> restrictionDropDown) {
        approveContainer.removeAllControls();
        evaApproveStepOption.setEvaRestrictionOption(restrictionDropDown.getObjectFromModel());
        evaApproveStepOption.cleanByRestrinction();
        createComponentByRestriction(evaApproveStepOption, approveContainer);
    }

    /**
     * Removes the option from the working list, clears every row and rebuilds one row per
     * remaining option in list order. Example: rows A, B, C; deleting B leaves the list [A, C],
     * and two rows are drawn.
     */
    private IAction getOnDeleteActionForContainer(EvaApproveStepOption evaApproveStepOption) {
        return new Action(new ICommand() {
            @Override
            public void execute() {
                approveStepOptionList.remove(evaApproveStepOption);
                transparentAddApproveChapter.removeAllControls();
                for (EvaApproveStepOption remainingOption : getApproveStepOptions()) {
                    createApproversContenrWithDeleteButton(remainingOption);
                }
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(EvaApproveStepModalPanel.this));
    }

    protected void initButtons() {
        // Clears any existing buttons first, so a repeated call does not add them twice.
        removeAllButtons();
        // Writes the options and default account back, runs the optional save command, then
        // closes.
        addButton(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                updateGrid();
                if (onSaveCommand != null) {
                    onSaveCommand.execute();
                }
                close();

            }
        }));

        // Saves the same way, but closes and opens a blank step panel only when onSaveCommand is
        // set. Without it, the panel stays open after updateGrid.
        addButton(new AddToolbarButton("button.save.and.new", new ICommand() {
            @Override
            public void execute() {
                updateGrid();
                if (onSaveCommand != null) {
                    onSaveCommand.execute();
                    close();
                    showNewEvaApproveStepModalPanel(owner);
                }
            }
        }, true));

        // Closes without calling updateGrid, so option and default-account edits are not copied to
        // the step. Fields bound directly to the step are not reset here.
        addButton(new CancelToolbarButton("button.cancel", new ICommand() {
            @Override
            public void execute() {
                close();
                if (onRefreshCommand != null) {
                    onRefreshCommand.execute();
                }
            }
        }));
    }

    /**
     * Replaces the contents of the step's option collection with the working list, instead of
     * swapping the collection object. It then sets the default account and runs the update
     * command. Nothing happens when the command is null.
     */
    private void updateGrid() {
        if (updateObjectCommand != null) {
            evaApproveStep.getEvaApproveStepOptions().clear();
            evaApproveStep.getEvaApproveStepOptions().addAll(approveStepOptionList);
            evaApproveStep.setDefaultAccount(defaultAccountModel.getObject());
            updateObjectCommand.execute();
        }
    }

    /**
     * The new panel is created without a command. The same command object is then pointed at the
     * new step and attached to the new panel, so its next save updates that step. The new panel
     * shares this panel's sibling list, save command and refresh command.
     */
    private void showNewEvaApproveStepModalPanel(IMFormPanel owner) {
        EvaApproveStep newStep = new EvaApproveStep();
        EvaApproveStepModalPanel panel = new EvaApproveStepModalPanel(null, newStep, approveStepList, "formPanel.evaTemplate.approvers.modal.add.headline");
        panel.setOnRefreshCommand(onRefreshCommand);
        panel.setOnSaveCommand(onSaveCommand);
        updateObjectCommand.setApproveStep(newStep);
        panel.setUpdateObjectCommand(updateObjectCommand);
        panel.show(owner);
    }

    /**
     * A domain object counts as read-only once it is no longer new, that is, once it has been
     * persisted.
     */
    private boolean isReadonly(DomainObject evaApprove) {
        return !evaApprove.isNew();
    }

    public EvaApproveStep getEvaApproveStep() {
        return evaApproveStep;
    }

    public void setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    public void setOnRefreshCommand(ICommand onRefreshCommand) {
        this.onRefreshCommand = onRefreshCommand;
    }

    /**
     * Returns null until a wrapper has been preselected in createPreConditions or chosen by the
     * user.
     */
    public EvaApproveStepWrapper getEvaApproveStepWrapper() {
        return evaApproveStepWrapper;
    }

    public void setEvaApproveStepWrapper(EvaApproveStepWrapper evaApproveStepWrapper) {
        this.evaApproveStepWrapper = evaApproveStepWrapper;
    }

    public void setUpdateObjectCommand(EvaTemplateApproveStepBuilder.UpdateObjectCommand updateObjectCommand) {
        this.updateObjectCommand = updateObjectCommand;
    }

}
