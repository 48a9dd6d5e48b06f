/*
 * Builds a multi-step wizard that lets the user pick a set of objects and apply one bulk
 * participant update to all of them. The constructor lays out the steps in order: object
 * selection, participant editing, finish, then a next-steps tab. It also hands the configurator's
 * participant store service to the processor's bulk action service. The processor's bulk DTO is
 * the shared state: onInstantiation seeds it with preselected objects, the selection step binds
 * its multi-select to it, the Next button checks it is not empty, and executeBulkAction runs the
 * processor and reports the counts. Closing with unsaved changes shows a confirmation dialog and
 * interrupts the close.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.exception.ProcessorInterruptionException;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.wizard.BaseWizardDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.transfer.object.IReference;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;
import com.dradenor.suite.modules.ccc.domain.BulkActionResult;
import com.dradenor.suite.modules.ccc.domain.IBulkDTO;
import com.dradenor.suite.modules.ccc.services.IBulkActionProcessor;
import com.dradenor.suite.modules.participant.decomposed.bulk.BulkUpdateParticipantsActionService;
import com.dradenor.suite.modules.participant.decomposed.dto.BulkParticipantsDto;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator.BulkUpdateParticipantsSubTabsConfigurator;
import com.dradenor.suite.modules.persons.services.PersonService;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.BaseWorkflowNextStepsSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IClassicWizardNextStepFormPanel;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.IWizardBulkFormPanel;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.feedback.message.FeedbackMessage;
import com.dradenor.suite.view.model.components.feedback.reporter.FeedbackReporter;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.components.subtab.IMSubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTabContainer;
import com.dradenor.suite.view.model.components.subtab.SubTabGroup;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.PreviousToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.IMModalDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;

public class WizardBulkAssignParticipants extends BaseWizardDomainObjectFormPanel<BulkParticipantsDto>
        implements IClassicWizardNextStepFormPanel, IWizardBulkFormPanel {
    @Resource(name = "personService")
    protected PersonService personService;
    /**
     * Holds the bulk DTO shared with the selection step. Every read goes through
     * getBulkActionProcessor, so a processor replaced through the setter is picked up by later
     * steps.
     */
    private IBulkActionProcessor bulkActionProcessor;
    /**
     * Entity class used for the metadata lookup in getEntity. The selection step also reads it as
     * the domain class for its grid and multi-select.
     */
    private Class<IDomainObject> entityDomainObjectClass;
    /**
     * Defaults to true. When it is false, onInstantiation leaves the processor's DTO untouched.
     * Setting it to null makes onInstantiation throw NullPointerException when the value is
     * unboxed.
     */
    private Boolean selectedObjectsIncluded = true;

    public WizardBulkAssignParticipants(TranslatableLabel title, BulkUpdateParticipantsSubTabsConfigurator configurator, Class domainObjectClass, Class<IDomainObject> entityDomainObjectClass, IBulkActionProcessor bulkActionProcessor) {
        super(title);
        setDomainObjectClass(domainObjectClass);
        this.entityDomainObjectClass = entityDomainObjectClass;

        // The processor must be assigned before the next statement, which casts its bulk action
        // service to BulkUpdateParticipantsActionService. Any other service type throws
        // ClassCastException here.
        this.bulkActionProcessor = bulkActionProcessor;
        ((BulkUpdateParticipantsActionService)this.bulkActionProcessor.getBulkActionService()).setService(configurator.getEditParticipantsConfigurator().getParticipantStoreService());

        // The order in which sub tabs are added below is the order of the wizard steps.
        SubTabGroup subTabGroup = new SubTabGroup();
        List<IMSubTab> subTabs = new ArrayList<>();

        // Created through an overridable factory, then configured, so a subclass instance gets the
        // same settings.
        WizardBulkDOSelection participantSelectionSubTab = createAndConfigureParticipantSelectionSubTab(configurator);

        // The participant editing step starts collapsed and takes its title, role settings and
        // store service from the edit participants configurator.
        NewParticipantsBulkBoxDecomposed participantsBoxDecomposed = new NewParticipantsBulkBoxDecomposed();
        participantsBoxDecomposed.setTitle(configurator.getEditParticipantsConfigurator().getTitle());
        participantsBoxDecomposed.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
        participantsBoxDecomposed.setExpanded(false);
        participantsBoxDecomposed.setShiftResponsibleOnRole(configurator.getEditParticipantsConfigurator().getShiftResponsibleOnRole());
        participantsBoxDecomposed.setParticipantBulkStoreService(configurator.getEditParticipantsConfigurator().getParticipantStoreService());
        participantsBoxDecomposed.setRoleConfigurationUI(configurator.getEditParticipantsConfigurator().getRoleConfigurationUI());

        WizardBulkFinishUpdateParticipants finishUpdateParticipants = new WizardBulkFinishUpdateParticipants(configurator.getFinishConfigurator().getTitle(), configurator.getFinishConfigurator().getHeadline(), configurator.getFinishConfigurator().getText());
        finishUpdateParticipants.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
        finishUpdateParticipants.setExpanded(false);

        // The order is selection, participants, finish, then next steps. The container's
        // getSelectedSubTab fallback scans tabs in this order.
        subTabs.add(participantSelectionSubTab);
        subTabs.add(participantsBoxDecomposed);
        subTabs.add(finishUpdateParticipants);

        // Uses a default collapsed next-steps tab only when the configurator supplies none.
        if (configurator.getNextStepsSubTab() == null) {
            BaseWorkflowNextStepsSubTab nextStepsSubTab = new BaseWorkflowNextStepsSubTab();
            nextStepsSubTab.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.NEXT_STEPS);
            nextStepsSubTab.setExpanded(false);

            subTabs.add(nextStepsSubTab);
        } else {
            subTabs.add(configurator.getNextStepsSubTab());
        }

        subTabGroup.setSubTabs(subTabs);
        setMainSubTabGroup(subTabGroup);
    }

    /**
     * Split into create and configure steps so an override of
     * createParticipantSelectionSubTabInstance still receives every setting from
     * configureParticipantSelectionSubTab.
     */
    private WizardBulkDOSelection createAndConfigureParticipantSelectionSubTab(BulkUpdateParticipantsSubTabsConfigurator configurator) {
        WizardBulkDOSelection participantSelectionSubTub = createParticipantSelectionSubTabInstance(configurator);
        configureParticipantSelectionSubTab(configurator, participantSelectionSubTub);

        return participantSelectionSubTub;
    }

    /**
     * Hook for subclasses that need a subclass of WizardBulkDOSelection. The default ignores the
     * configurator.
     */
    protected WizardBulkDOSelection createParticipantSelectionSubTabInstance(BulkUpdateParticipantsSubTabsConfigurator configurator) {
        return new WizardBulkDOSelection();
    }

    /**
     * Copies the selection configurator's settings onto the step. WizardBulkDOSelection reads
     * these fields when it builds its grid and multi-select, so they must be set before that
     * happens.
     */
    private void configureParticipantSelectionSubTab(BulkUpdateParticipantsSubTabsConfigurator configurator, WizardBulkDOSelection selectionSubtab) {
        selectionSubtab.setTitle(configurator.getSelectionConfigurator().getTitle());
        selectionSubtab.setGridColumnsPrefix(configurator.getSelectionConfigurator().getGridColumnsPrefix());
        selectionSubtab.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
        selectionSubtab.setExpanded(true);
        selectionSubtab.setBoxMode(BoxMode.EDIT);
        selectionSubtab.setVisibleColumns(configurator.getSelectionConfigurator().getVisibleColumns());
        selectionSubtab.setSearchEngine(configurator.getSelectionConfigurator().getSearchEngineForSingleSelect());
        selectionSubtab.setSelectionFormPanel(configurator.getSelectionConfigurator().getSelectionFormPanel());
        selectionSubtab.setRestrictionsCriteriaCallback(configurator.getSelectionConfigurator().getRestrictionsCriteriaCallback());
        selectionSubtab.setCellRepresentersForGrid(configurator.getSelectionConfigurator().getCellRepresentersForGrid());
        selectionSubtab.setCellRepresentersForSingleSelect(configurator.getSelectionConfigurator().getCellRepresentersForSingleSelect());
        selectionSubtab.setnServiceRegister(configurator.getnServiceRegister());
        selectionSubtab.setApplicationContext(configurator.getApplicationContext());
        selectionSubtab.setSynchronizationHelper(configurator.getSynchronizationHelper());
        selectionSubtab.setNotProcessDeleteFlagPermissionInterceptor(configurator.getNotProcessDeleteFlagPermissionInterceptor());
        // getIconName is cast to IIcon, so a value of any other type throws ClassCastException.
        selectionSubtab.setIconName(((IIcon) configurator.getSelectionConfigurator().getIconName()).getName());
    }

    /**
     * Left empty, so draft saves do nothing in this wizard.
     */
    @Override
    public void onDraftSave(DraftSaveType saveType) {
    }

    @Override
    public void onOpen(Long itemId) {
    }

    /**
     * Also called after a Previous click, so box modes are recomputed every time the user steps
     * back.
     */
    @Override
    public void onAfterInit() {
        prepareBoxesModes();
    }


    public IBulkActionProcessor getBulkActionProcessor() {
        return bulkActionProcessor;
    }

    /**
     * Wraps the incoming objects in a new DTO and replaces any DTO the processor held before. The
     * selection step later reads this DTO as its object.
     */
    @Override
    public void onInstantiation(Set bulkObjects) {
        if (selectedObjectsIncluded) {
            BulkParticipantsDto dto = new BulkParticipantsDto();
            dto.setBulkObjects(bulkObjects);
            bulkActionProcessor.setBulkDTO((IReference) dto);
        }
    }

    @Override
    public IIcon getEntityIcon() {
        return new EntityIcon("bulkActions");
    }

    @Override
    public IEntity getEntity() {
        IEntity entity = MetadataUtil.getStaticEntityByClass(entityDomainObjectClass);
        // The assert only runs when assertions are enabled. Otherwise a class without static
        // metadata makes this method return null.
        assert entity != null;
        return entity;
    }

    public Boolean getSelectedObjectsIncluded() {
        return selectedObjectsIncluded;
    }

    public void setSelectedObjectsIncluded(Boolean selectedObjectsIncluded) {
        this.selectedObjectsIncluded = selectedObjectsIncluded;
    }

    public void setBulkActionProcessor(IBulkActionProcessor bulkActionProcessor) {
        this.bulkActionProcessor = bulkActionProcessor;
    }

    /**
     * Stepping back re-runs onAfterInit, which recomputes the box modes.
     */
    @Override
    public void onAfterToolbarButtonClick(IToolbarButton toolbarButton) {
        if (toolbarButton instanceof PreviousToolbarButton) {
            onAfterInit();
        }
    }

    /**
     * Validation runs only when Next is clicked while the selection step is the editing box. Each
     * warning is reported, then a BusinessException is thrown so the click does not complete
     * normally.
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        if (toolbarButton instanceof NextToolbarButton) {
            if (getEditingBox() instanceof WizardBulkDOSelection) {
                List<FeedbackMessage> warnings = new ArrayList<>();
                // The processor's DTO must be a BulkParticipantsDto, or this cast throws
                // ClassCastException.
                BulkParticipantsDto dto = (BulkParticipantsDto) getBulkActionProcessor().getBulkDTO();
                validateBulkSelection(dto, warnings);

                if (warnings.size() > 0) {
                    for (FeedbackMessage warning : warnings) {
                        FeedbackReporter.INSTANCE.message(warning);
                    }

                    throw new BusinessException();
                }
            }
        }
    }

    /**
     * Subclasses can add further checks. CollectionUtils.isEmpty treats null as empty, so both a
     * null set and an empty set produce the ERROR message.
     */
    protected void validateBulkSelection(BulkParticipantsDto dto, List<FeedbackMessage> warnings) {
        if (CollectionUtils.isEmpty(dto.getBulkObjects())) {
            warnings.add(new FeedbackMessage(new TranslatableLabel("bulk.update.participants.exception.emptyCollection"), FeedbackMessage.Level.ERROR));
        }
    }

    /**
     * If the form object is itself a bulk DTO, it replaces the processor's DTO before processing.
     * Both messages can appear. For example, 3 entries in the message map and 1 in the exception
     * map report a success for 3 and an error for 1. Empty maps report nothing.
     */
    @Override
    public void executeBulkAction() {
        if (getObject() instanceof IBulkDTO) {
            getBulkActionProcessor().setBulkDTO((IReference) getObject());
        }
        BulkActionResult bulkActionResult = getBulkActionProcessor().process();

        if (bulkActionResult.getDomainObjectMessageMap().size() > 0) {
            FeedbackReporter.INSTANCE.info(new TranslatableLabel("message.bulkAction.success")
                    .setSubstitutor(new SimpleSubstitutor( bulkActionResult.getDomainObjectMessageMap().size())));
        }

        if (bulkActionResult.getDomainObjectExceptionMap().size() > 0) {
            FeedbackReporter.INSTANCE.error(new TranslatableLabel("validation.exception.bulkAction.wrongProcess")
                    .setSubstitutor(new SimpleSubstitutor( bulkActionResult.getDomainObjectExceptionMap().size())));
        }
    }

    public Class<IDomainObject> getEntityDomainObjectClass() {
        return entityDomainObjectClass;
    }

    public void setEntityDomainObjectClass(Class<IDomainObject> entityDomainObjectClass) {
        this.entityDomainObjectClass = entityDomainObjectClass;
    }

    private NewParticipantsBulkBoxDecomposed getParticipantsSubTab() {
        NewParticipantsBulkBoxDecomposed result = null;

        for (IMSubTab subtab : getSubTabContainer().getSubTabs()) {
            if (NewParticipantsBulkBoxDecomposed.class.isAssignableFrom(subtab.getClass())) {
                result = (NewParticipantsBulkBoxDecomposed) subtab;
                break;
            }
        }

        return result;
    }

    /**
     * Returns a container that refreshes the toolbar buttons after each sub tab click and
     * redirects selection away from non-editable tabs.
     */
    @Override
    protected IMSubTabContainer getContainer() {
        IMSubTabContainer subTabContainer = new SubTabContainer() {

            @Override
            public void onClickSubTab(IMSubTab subTab) {
                super.onClickSubTab(subTab);
                // Without this refresh, the toolbar would keep the buttons of the previously shown
                // tab.
                WizardBulkAssignParticipants.this.initToolbarButtons();
            }

            /**
             * Falls back to the first sub tab in edit mode when the selected one is not editable.
             */
            @Override
            public IMSubTab getSelectedSubTab() {
                IMSubTab selectedSubTab = super.getSelectedSubTab();

                if (selectedSubTab == null) {
                    return null;
                }

                // If no tab is in EDIT mode, the selected tab is returned unchanged.
                if (!selectedSubTab.getBoxMode().equals(BoxMode.EDIT)) {
                    for (IMSubTab tab : getSubTabs()) {
                        if (tab.getBoxMode().equals(BoxMode.EDIT)) {
                            return tab;
                        }
                    }
                }

                return selectedSubTab;
            }
        };

        return subTabContainer;
    }

    /**
     * With saveIfChanged false, the method returns at once and no dialog is shown.
     */
    @Override
    public void onClose(boolean saveIfChanged) {
        if (!saveIfChanged) {
            return;
        }

        // Brings the wizard's tab to the front before showing the dialog. The
        // ProcessorInterruptionException then stops the close that is already in progress.
        if (isChanged() && !isFormObjectDeleted()) {
            if (getTab() != getMainFrame().getTabContainer().getSelectedTab()) {
                getMainFrame().getTabContainer().setSelectedTab(getTab());
            }
            getMainFrame().showModalDialog(createSaveChangesDialog());

            throw new ProcessorInterruptionException();
        }
    }

    /**
     * The approve button skips form processing and runs the close processor with saveIfChanged
     * false. That makes onClose return early instead of showing this dialog again.
     */
    protected IMModalDialog createSaveChangesDialog() {
        ConfirmationDialog confirmationDialog = new ConfirmationDialog(new TranslatableLabel("message.saveChange.title"),
                new TranslatableLabel("dialog.loseChanges.message"));

        confirmationDialog.getApproveButton().setShouldProcessFormOnSubmit(false).setOnClickCommand(new ICommand() {

            @Override
            public void execute() {
                getProcessorFactory().createCloseProcessor().process(WizardBulkAssignParticipants.this, WizardBulkAssignParticipants.this, false);
            }
        });

        return confirmationDialog;
    }
}
