/*
 * Builds a modal form that creates or edits one approval step of a spontaneous-assessment
 * template: its title, type, preceding step, due period, default user and a list of approver
 * segments. Title, type and due period are bound straight to the step through property models. The
 * default user and each approver's settings are held in buffers, a panel field and ApproverFields
 * copies, and are written back only when a save button calls validateAndSave. Choosing a preceding
 * step first runs a cycle check and then asks the template to relink the step.
 * createControlContainer assigns approverSegments, which the add-button and delete commands use
 * later.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.modalpanel;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.multi.CEntityMultiSelect;
import com.dradenor.suite.kernel.domain.TimeScaleDimension;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.frontend.controls.select.single.person.CInternalUserSingleSelectImpl;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.frontend.controls.select.single.COrganizationSingleSelectImpl;
import com.dradenor.suite.modules.persons.frontend.controls.select.multi.CInternalUserMultiSelectImpl;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;
import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.Approver;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveStepRestrictionType;
import com.dradenor.suite.modules.qlf.domain.process.enums.ApproveType;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.selectable.renderer.DefaultOptionRenderer;
import com.dradenor.suite.view.controls.button.flat.CFlatButtonImpl;
import com.dradenor.suite.view.controls.button.toolbar.CToolbarButton;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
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
import com.dradenor.suite.view.controls.period.CTimePeriodImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageField;
import com.dradenor.suite.view.controls.text.multilanguage.CSmartMultiLanguageFieldImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.components.common.reference.BoxReference;
import com.dradenor.suite.view.model.components.common.reference.IViewComponentReference;
import com.dradenor.suite.view.model.components.subtab.SubBox;
import com.dradenor.suite.view.model.controls.button.base.IMButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.AddToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.CancelToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.SaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.IMFormPanel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class ApproveStepModalPanel extends SubBox {

    /**
     * Optional callback run after a successful save; when null, the save buttons only save and
     * close.
     */
    ICommand onSaveCommand;
    SpontaneousAssessmentTemplate template;
    ApproveStep step;
    /**
     * Buffer bound to the default-user select through the "defaultUser" property model; it reaches
     * the step only in validateAndSave.
     */
    InternalAccount defaultUser;
    /**
     * One entry per approver segment on screen, keyed by its buffer. The key set is exactly what
     * updateApprovers writes back, so removing an entry drops that approver from the step on save.
     */
    Map<ApproverFields, CMDeletableContainer<CMControl>> approverContainersMap = new HashMap<>();
    /**
     * Layout holding one deletable container per approver; it is assigned in
     * createControlContainer, and both the add command and the delete action change its children.
     */
    CMTransparentLayout<CMControl> approverSegments;
    /**
     * Option shown first in the preceding-step dropdown that stands for "no parent step"; the
     * dropdown's model maps it to a null parent and back.
     */
    public static final TranslatableLabel RELEASE_LABEL = new TranslatableLabel("approveStep.release.string");
    /**
     * True when the step already belongs to the template; it makes the type read-only and hides
     * the save-and-new button.
     */
    private boolean isEditMode = false;

    public ApproveStepModalPanel(TranslatableLabel title, SpontaneousAssessmentTemplate template, ApproveStep step) {
        setTitle(title);
        this.template = template;
        this.step = step;
        defaultUser = step.getDefaultUser();
        // A step that is not yet in the template is treated as new, and it joins the template only
        // when it is saved.
        isEditMode = template.getApproveSteps().contains(step);
    }

    public ICommand getOnSaveCommand() {
        return onSaveCommand;
    }

    public void setOnSaveCommand(ICommand onSaveCommand) {
        this.onSaveCommand = onSaveCommand;
    }

    @Override
    protected void initControlsContainer() {
        // The controls are built before the buttons, and isEditMode, fixed in the constructor,
        // decides which buttons are created.
        setControlContainer(createControlContainer());
        setButtons(createButtons());
    }

    /**
     * Assembles a main chapter (title, type, preceding step, due period) and an approvers chapter
     * (default user, approver segments, add button), then builds one read-only-restricted segment
     * per existing approver.
     */
    protected CMAutoControlsContainer createControlContainer() {
        CMAutoControlsContainer<CMControl> controlsContainer = new CSingleColumnLayoutImpl();
        CMAutoControlsContainer<CMControl> mainChapter = new CDoubleColumnsChapterImpl();
        controlsContainer.addControl(mainChapter);

        CSmartMultiLanguageField titleField = new CSmartMultiLanguageFieldImpl(QLFMultilanguageString.class);
        titleField.setModel(new PropertyModel(step, "title"));
        // Titles longer than 100 characters fail validation.
        titleField.addValidators(StringValidator.maximumLength(100));
        mainChapter.addControl(titleField);
        titleField.setLabel(new TranslatableLabel("modalPanel.approveStep.title"));
        titleField.setRequired(true);

        CDropDown<ApproveType> typeField = new CDropDownImpl<>();
        typeField.setLabelKey("modalPanel.approveStep.type");
        typeField.setModel(new PropertyModel(step, "type"));
        typeField.setAllowedNullSelection(false);
        typeField.setAvailableValues(Arrays.asList(ApproveType.values()));
        mainChapter.addControl(typeField);

        mainChapter.addControl(new CSeparatorImpl());

        CDropDown preConditionField = new CDropDownImpl();
        preConditionField.setLabelKey("modalPanel.approveStep.parentStep");
        // Raw list mixing the release label with the template's sorted steps; the step being
        // edited is removed so it cannot pick itself, and for a new step the remove finds nothing.
        List listPreconditions = new ArrayList();
        listPreconditions.add(RELEASE_LABEL);
        listPreconditions.addAll(template.getSortedApproveSteps());
        listPreconditions.remove(step);
        preConditionField.setAllowedNullSelection(false);
        preConditionField.setAvailableValues(listPreconditions);
        preConditionField.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        // Any non-step value, in practice RELEASE_LABEL, becomes a null parent on write, and a
        // null parent reads back as RELEASE_LABEL, so the dropdown never shows an empty value.
        preConditionField.setModel(new Model() {
            @Override
            public void setObject(Serializable object) {
                ApproveStep parent = null;
                if (object instanceof ApproveStep) {
                    parent = (ApproveStep) object;
                }
                // The cycle check runs before updateParent, so a rejected choice throws
                // BusinessException and leaves the template's links unchanged.
                validate(step, parent);
                template.updateParent(step, parent);
            }

            @Override
            public Serializable getObject() {
                return (step.getParent() == null) ? RELEASE_LABEL : step.getParent();
            }

        });
        // Steps are displayed by their translated title and the release label by its translation;
        // any other value is rendered as null.
        preConditionField.setValueRenderer(new DefaultOptionRenderer() {
            @Override
            protected String representForDisplaying(Object value) {
                if (value instanceof ApproveStep) {
                    return ((ApproveStep) value).getTitle().getTranslation();
                } else if (value instanceof TranslatableLabel) {
                    return ((TranslatableLabel) value).getTranslation();
                } else {
                    return null;
                }
            }
        });
        mainChapter.addControl(preConditionField);
        // The field is only marked as required, because the model above always supplies either a
        // step or the release label.
        preConditionField.setMarkedAsRequired(true);

        // Anonymous subclass that limits the period units to day, week, month and year.
        CTimePeriodImpl dueDatePeriod = new CTimePeriodImpl() {
            @Override
            protected List getAvailableDimentions() {
                return Arrays.asList(TimeScaleDimension.DAY, TimeScaleDimension.WEEK, TimeScaleDimension.MONTH, TimeScaleDimension.YEAR);
            }
        };
        dueDatePeriod.setModel(new PropertyModel(step, "dueDate"));
        dueDatePeriod.setLabelKey("modalPanel.approveStep.dueDate");
        mainChapter.addControl(dueDatePeriod);
        dueDatePeriod.setRequired(true);

        CMAutoControlsContainer<CMControl> approversChapter = new CTransparentLayoutImpl();
        approversChapter.setLabel(new TranslatableLabel("modalPanel.approvers.chapter.title"));
        controlsContainer.addControl(approversChapter);
        CMAutoControlsContainer<CMControl> chapter = new CDoubleColumnsChapterImpl();
        approversChapter.addControl(chapter);
        CInternalUserSingleSelectImpl defaultAccountSingleSelect = new CInternalUserSingleSelectImpl();
        // Bound to the panel's buffer and not to the step, so the choice is discarded on cancel.
        defaultAccountSingleSelect.setModel(new PropertyModel(this, "defaultUser"));
        defaultAccountSingleSelect.setLabelKey("modalPanel.approveStep.defaultUser");
        defaultAccountSingleSelect.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
        chapter.addControl(defaultAccountSingleSelect);
        defaultAccountSingleSelect.setRequired(true);

        CMTransparentLayout<CMControl> addApproverChapter = new CTransparentLayoutImpl();
        approversChapter.addControl(addApproverChapter);

        approverSegments = new CTransparentLayoutImpl();
        addApproverChapter.addControl(approverSegments);

        // The add button sits after approverSegments inside the same chapter, so new segments
        // appear above it.
        createBoxButtons(addApproverChapter);

        // Existing approvers get segments built with isNew false, which makes their restriction
        // fields read-only while their users stay editable.
        for (Approver approver : step.getApprovers()) {
            CMDeletableContainer<CMControl> approverChapterElements = new CDeletableContainerImpl();
            approverSegments.addControl(approverChapterElements);
            ApproverFields approverFields = new ApproverFields(approver);
            approverChapterElements.setLabel(new TranslatableLabel());
            new ApproverSegmentBuilder(this).initApproverContainer(approverChapterElements, approverFields, false);
            approverContainersMap.put(approverFields, approverChapterElements);
        }

        // A saved step keeps its type, so the type cannot be changed in edit mode.
        if (isEditMode) {
            typeField.setState(CControl.ControlState.READONLY);
        }
        return controlsContainer;
    }

    /**
     * Adds the flat button that appends a blank approver segment. The new Approver exists only in
     * approverContainersMap until a save attaches it to the step. The button is set not to process
     * the form, and the BoxReference refreshes this box after the segment is added.
     */
    protected void createBoxButtons(CMTransparentLayout<CMControl> addApproverChapter) {
        CToolbarButton addApproverButton = new CFlatButtonImpl();
        addApproverButton.setObjectToModel((IToolbarButton) new AddToolbarButton("approver.button.add",
                new ICommand() {
            @Override
            public void execute() {
                CMDeletableContainer<CMControl> deletableContainer = new CDeletableContainerImpl();
                ApproverFields newApprover = new ApproverFields(new Approver());
                approverSegments.addControl(deletableContainer);
                new ApproverSegmentBuilder(ApproveStepModalPanel.this).initApproverContainer(deletableContainer, newApprover, true);
                approverContainersMap.put(newApprover, deletableContainer);
            }
        }).setRelatedComponentsOnSuccess(new BoxReference(this)).setShouldProcessFormOnSubmit(false));
        addApproverChapter.addControl(addApproverButton);
    }

    /**
     * Save-and-close saves, runs the callback and closes. Save-and-new exists only for new steps:
     * it saves, closes, runs the callback and opens a fresh panel for a new ApproveStep on the
     * same template and callback. Cancel closes without processing the form or calling
     * validateAndSave, so the step is not added and the buffered approver and default-user changes
     * are dropped.
     */
    protected List<IMButton> createButtons() {
        List<IMButton> resultButtons = new ArrayList<>();
        resultButtons.add(new SaveToolbarButton("button.saveClose", new ICommand() {
            @Override
            public void execute() {
                validateAndSave();
                if (onSaveCommand != null) {
                    onSaveCommand.execute();
                }
                close();
            }
        }, true));

        if (!isEditMode) {
            resultButtons.add(new AddToolbarButton("button.saveNew", new ICommand() {
                @Override
                public void execute() {
                    validateAndSave();
                    // The owner is read before close, and it is the form panel that the next panel
                    // is shown on.
                    IMFormPanel owner = getOwner();
                    close();
                    if (onSaveCommand != null) {
                        onSaveCommand.execute();
                    }
                    ApproveStep newStep = new ApproveStep();
                    ApproveStepModalPanel modalPanel = new ApproveStepModalPanel(new TranslatableLabel("approveStep.subBox.add"), template, newStep);
                    if (onSaveCommand != null) {
                        modalPanel.setOnSaveCommand(onSaveCommand);
                    }
                    modalPanel.show(owner);
                }
            }, true));
        }

        resultButtons.add(new CancelToolbarButton("button.cancel",
                new ICommand() {
            @Override
            public void execute() {
                close();
            }
        }, true).setShouldProcessFormOnSubmit(false));
        return resultButtons;
    }

    /**
     * Adds a new step to the template, copies the buffered default user onto the step and
     * synchronises its approvers; it runs on both save buttons.
     */
    private void validateAndSave() {
        if (!template.getApproveSteps().contains(step)) {
            template.addApproveStep(step);
        }
        step.setDefaultUser(defaultUser);
        updateApprovers();
    }

    /**
     * Walks the parent chain upward from the candidate parent, with the seen set seeded with the
     * step. Reaching any step already seen means a loop. Example: to make A the parent of C while
     * A's parent is C, the set {C} gains A, A's parent C is found in the set, and the method
     * throws. A null parent skips the loop.
     */
    private void validate(ApproveStep approveStep, ApproveStep parent) {
        Set<ApproveStep> approveSteps = new HashSet<>();
        approveSteps.add(approveStep);
        for (ApproveStep currentStep = parent; currentStep != null; currentStep = currentStep.getParent()) {
            if (approveSteps.contains(currentStep)) {
                throw new BusinessException(new TranslatableLabel("qlf.exception.approve.step.cycle.exist.message"));
            }
            approveSteps.add(currentStep);
        }
    }

    /**
     * Writes each buffer back to its Approver and adds it to the step, then retainAll removes
     * approvers whose segments were deleted. Example: the step holds A and B, B's segment is
     * deleted and N is added; the map holds A and N, both are added, and retaining {A, N} drops B.
     */
    private void updateApprovers() {
        Set<Approver> approversToRetain = new HashSet<>();
        for (ApproverFields cApprover : approverContainersMap.keySet()) {
            cApprover.updateApprover();
            step.getApprovers().add(cApprover.getApprover());
            approversToRetain.add(cApprover.getApprover());
        }
        step.getApprovers().retainAll(approversToRetain);
    }

    /**
     * Editable copy of one Approver. Users and groups are copied into new HashSets, so changes
     * made through the controls stay off the approver until updateApprover. Groups have no control
     * in this panel and are written back as copied.
     */
    protected class ApproverFields {

        Approver approver;
        Set<InternalAccount> users;
        Set<InternalAccountGroup> groups;
        ApproveStepRestrictionType restrictionType;
        InternalAccount restrictedUser;
        Organization restrictedOrganization;
        boolean includeChildren;

        public ApproverFields(Approver approver) {
            this.approver = approver;
            this.users = new HashSet<>(approver.getUsers());
            this.groups = new HashSet<>(approver.getGroups());
            this.restrictionType = approver.getRestrictionType();
            this.restrictedUser = approver.getRestrictedUser();
            this.restrictedOrganization = approver.getRestrictedOrganization();
            this.includeChildren = approver.isIncludeChildren();
        }

        /**
         * Pushes all six buffered values onto the approver, replacing its user and group
         * collections with the buffer's sets.
         */
        public void updateApprover() {
            approver.setGroups(getGroups());
            approver.setUsers(getUsers());
            approver.setRestrictionType(getRestrictionType());
            approver.setRestrictedOrganization(getRestrictedOrganization());
            approver.setRestrictedUser(getRestrictedUser());
            approver.setIncludeChildren(isIncludeChildren());
        }

        public Set<InternalAccount> getUsers() {
            return users;
        }

        public void setUsers(Set<InternalAccount> users) {
            this.users = users;
        }

        public Set<InternalAccountGroup> getGroups() {
            return groups;
        }

        public void setGroups(Set<InternalAccountGroup> groups) {
            this.groups = groups;
        }

        public ApproveStepRestrictionType getRestrictionType() {
            return restrictionType;
        }

        public void setRestrictionType(ApproveStepRestrictionType restrictionType) {
            this.restrictionType = restrictionType;
        }

        public InternalAccount getRestrictedUser() {
            return restrictedUser;
        }

        public void setRestrictedUser(InternalAccount restrictedUser) {
            this.restrictedUser = restrictedUser;
        }

        public Organization getRestrictedOrganization() {
            return restrictedOrganization;
        }

        public void setRestrictedOrganization(Organization restrictedOrganization) {
            this.restrictedOrganization = restrictedOrganization;
        }

        public boolean isIncludeChildren() {
            return includeChildren;
        }

        public void setIncludeChildren(boolean includeChildren) {
            this.includeChildren = includeChildren;
        }

        /**
         * The wrapped Approver is the object added to the step, and it is compared in the retain
         * set of updateApprovers.
         */
        public Approver getApprover() {
            return approver;
        }

        public void setApprover(Approver approver) {
            this.approver = approver;
        }

    }

    /**
     * Builds the controls of one approver segment and rebuilds them when the restriction type
     * changes. Each segment gets its own builder because the delete action and the rebuild read
     * this builder's approverFields.
     */
    protected class ApproverSegmentBuilder {

        ApproverFields approverFields;
        SubBox owner;

        public ApproverSegmentBuilder(SubBox owner) {
            this.owner = owner;
        }

        /**
         * Clears the container and refills it: a required users select, a restriction-type
         * dropdown, and fields that depend on the chosen restriction type.
         */
        private void initApproverContainer(CMDeletableContainer<CMControl> deletableContainer,
                ApproverFields approverFields,
                boolean isNew) {
            this.approverFields = approverFields;
            final CMAutoControlsContainer<CMControl> restrictionContainer = new CDoubleColumnsChapterImpl();
            // Deleting removes the segment from approverSegments and its buffer from the map, so
            // the next save drops that approver from the step; the BoxReference refreshes the
            // owning box.
            deletableContainer.setOnDeleteAction(new Action(new ICommand() {
                @Override
                public void execute() {
                    approverSegments.removeControl(approverContainersMap.get(ApproverSegmentBuilder.this.approverFields));
                    approverContainersMap.remove(ApproverSegmentBuilder.this.approverFields);
                }
            }).setRelatedComponentsOnSuccess(new BoxReference(owner)));
            // The method runs again on each restriction-type change, and clearing first keeps the
            // old controls from piling up.
            deletableContainer.removeAllControls();
            deletableContainer.addControl(restrictionContainer);

            CEntityMultiSelect usersMultiSelect = new CInternalUserMultiSelectImpl();
            usersMultiSelect.setLabelKey("approver.subsegment.users");
            usersMultiSelect.setModel(new PropertyModel(approverFields, "users"));
            restrictionContainer.addControl(usersMultiSelect);
            usersMultiSelect.setRequired(true);

            restrictionContainer.addControl(new CSeparatorImpl());

            final CDropDown<ApproveStepRestrictionType> restrictionTypeDropDown = new CDropDownImpl();
            restrictionTypeDropDown.setLabelKey("approver.subsegment.restriction.type");
            restrictionTypeDropDown.setAvailableValues(Arrays.asList(ApproveStepRestrictionType.values()));
            restrictionTypeDropDown.setModel(new PropertyModel(approverFields, "restrictionType"));
            // The value is processed at once and the command rebuilds this segment, so the
            // restriction fields shown match the newly chosen type.
            restrictionTypeDropDown.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
            restrictionTypeDropDown.setOnValueChangedCommand(new ICommand() {
                @Override
                public void execute() {
                    initApproverContainer(deletableContainer,
                            ApproverSegmentBuilder.this.approverFields,
                            isNew);
                }
            });
            restrictionTypeDropDown.setAllowedNullSelection(false);
            restrictionContainer.addControl(restrictionTypeDropDown);

            // For approvers that already existed, the restriction type and its fields are
            // read-only; only new segments can choose them.
            if (!isNew) {
                restrictionTypeDropDown.setState(CControl.ControlState.READONLY);
            }

            // BY_USER adds a required restricted-user select; BY_ORGANIZATION adds a required
            // organization select and an include-children checkbox; any other type adds no further
            // field.
            if (restrictionTypeDropDown.getObjectFromModel().equals(ApproveStepRestrictionType.BY_USER)) {
                CInternalUserSingleSelectImpl restrictedUserField = new CInternalUserSingleSelectImpl();
                restrictedUserField.setModel(new PropertyModel(approverFields, "restrictedUser"));
                restrictedUserField.setLabelKey("approver.subsegment.restrictedUser");
                restrictedUserField.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
                restrictionContainer.addControl(restrictedUserField);
                restrictedUserField.setRequired(true);

                if (!isNew) {
                    restrictedUserField.setState(CControl.ControlState.READONLY);
                }
            } else if (restrictionTypeDropDown.getObjectFromModel().equals(ApproveStepRestrictionType.BY_ORGANIZATION)) {
                COrganizationSingleSelectImpl restrictedOrganizationField = new COrganizationSingleSelectImpl();
                restrictedOrganizationField.setModel(new PropertyModel(approverFields, "restrictedOrganization"));
                restrictedOrganizationField.setLabelKey("approver.subsegment.restrictedOrganization");
                restrictionContainer.addControl(restrictedOrganizationField);
                restrictedOrganizationField.setRequired(true);

                CCheckBox includeChildrenField = new CCheckBoxImpl();
                includeChildrenField.setModel(new PropertyModel(approverFields, "includeChildren"));
                includeChildrenField.setLabelKey("approver.subsegment.includeChildren");
                restrictionContainer.addControl(includeChildrenField);

                if (!isNew) {
                    restrictedOrganizationField.setState(CControl.ControlState.READONLY);
                    includeChildrenField.setState(CControl.ControlState.READONLY);
                }
            }
        }
    }
}
