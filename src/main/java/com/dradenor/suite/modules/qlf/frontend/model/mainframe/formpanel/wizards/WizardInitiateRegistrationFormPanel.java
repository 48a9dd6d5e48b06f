/*
 * Drives a workflow wizard that starts a registration. onInit has the task service prepare a task:
 * a transient one for a new object, an opened one for a saved object, or a fresh one for null. The
 * panel then takes the service's domain object. The shared participant store service is then
 * pushed into participant sub tabs and into the task service. refreshSubTabs swaps the finishing
 * step between a quick and an invited variant. When Next is pressed, the selected step decides
 * which validators run. A draft save from the timeline step registers deadline events for the
 * initiating task.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.controls.utils.ControlsPermissionUtil;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.base.toolbarbuttons.subtab.ToolbarButtonSpecificSubTab;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.processor.AdditionalInitializationAware;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.util.StringRepresentableAscComparator;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.frontend.model.components.FinishInvitedRegistrationSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.FinishQuickRegistrationSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFRegistrationTimeLineSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.RegistrationMasterDataSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.RegistrationPrefillAnswerSheetSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.controls.builders.QLFAnswerSheetControlsBuilder;
import com.dradenor.suite.modules.qlf.services.impl.InitiateRegistrationServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.RegistrationTemplateServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.IContributable;
import com.dradenor.suite.modules.qlf.services.utils.AnswerValidationUtil;
import com.dradenor.suite.modules.qlf.services.validators.DraftSaveValidator;
import com.dradenor.suite.modules.qlf.services.validators.InquiryParticipantsValidator;
import com.dradenor.suite.modules.qlf.services.validators.InquiryScopeValidator;
import com.dradenor.suite.modules.qlf.services.validators.InquirySupplierValidator;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.modules.xwe.qlf.util.ScheduledEventSubscriptionUtil;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class WizardInitiateRegistrationFormPanel extends
        WorkflowWizardDomainObjectFormPanel<Registration, InitiateRegistrationServiceImpl> implements
        IContributable,
        AdditionalInitializationAware {

    /**
     * Records which finishing variant is shown. It starts false, so a first refreshSubTabs(false)
     * returns at once without adding the invited finish step.
     */
    private boolean isQuickView = false;

    @Autowired
    private ControlsPermissionUtil controlsPermissionUtil;

    private QLFAnswerSheetControlsBuilder questionControlBuilder;

    @Autowired
    private RegistrationTemplateServiceImpl templateService;

    @Autowired
    private ScheduledEventSubscriptionUtil eventSubscriptionUtil;

    /**
     * Set through the required setter. shareParticipantsService hands this same instance to the
     * participant sub tabs and to the task service.
     */
    IParticipantStoreStatefulService participantStoreStatefullService;

    public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
        return participantStoreStatefullService;
    }

    /**
     * Marked as a required property for Spring injection.
     */
    @Required
    public void setParticipantStoreStatefullService(
            IParticipantStoreStatefulService participantStoreStatefullService) {
        this.participantStoreStatefullService = participantStoreStatefullService;
    }

    @Override
    public void setQuestionControlBuilder(QLFAnswerSheetControlsBuilder questionControlBuilder) {
        this.questionControlBuilder = questionControlBuilder;
    }

    /**
     * Runs the base instantiation first, then shares the participant store service with the main
     * sub tab group.
     */
    @Override
    public void onInstantiation(Set bulkObjects) {
        super.onInstantiation(bulkObjects);
        shareParticipantsService();
    }

    /**
     * Completes the initiation step through the task service.
     */
    public void startRegistration() {
        getTaskService().finishInitiation();
    }

    void setUpParticipantService() {
        shareParticipantsService();
    }

    /**
     * Only NewParticipantsBoxDecomposed sub tabs in the main group receive the store. The task
     * service always receives it, so the sub tabs and the service work on one store.
     */
    private void shareParticipantsService() {
        for (IMSubTab subTab : getMainSubTabGroup().getSubTabs()) {
            if (subTab instanceof NewParticipantsBoxDecomposed) {
                ((NewParticipantsBoxDecomposed) subTab)
                        .setParticipantStoreService(participantStoreStatefullService);
            }
        }
        getTaskService().setParticipantStoreService(participantStoreStatefullService);
    }

    /**
     * The panel's object afterwards is whatever the task service holds, which is not necessarily
     * the argument.
     */
    @Override
    public void onInit(Registration domainObject) {
        if (domainObject != null) {
            if (domainObject.isNew()) {
                getTaskService().initTaskForTransientObject(domainObject);
            } else {
                getTaskService().openTask(null, domainObject);
            }
        } else {
            getTaskService().initTask();
        }
        setObject(getTaskService().getDomainObject());
        setUpParticipantService();
        // The lifecycle is EDIT_NEW on every branch, including when an existing object's task is
        // opened.
        setLifecycle(FormPanelLifecycle.EDIT_NEW);
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Looks up the templates for the four registration workflow kinds: invited, quick and
        // their third-party variants.
        final List<SpontaneousRegistrationTemplate> availableValues = templateService
                .findRegistrationTemplatesForWokflowTypes(Arrays.asList(WorkflowValue.Invited_Registration,
                        WorkflowValue.Quick_Registration, WorkflowValue.Third_Party_Quick_Registration,
                        WorkflowValue.Third_Party_Invited_Registration));
        if (!availableValues.isEmpty()) {
            // With exactly one template, sorting cannot change the check below. It only matters
            // for longer lists.
            Collections.sort(availableValues, new StringRepresentableAscComparator());
            // Only a single Quick_Registration template switches to the quick finish step. For
            // example, two templates (Quick and Invited), or one Third_Party_Quick_Registration
            // template, leave the layout unchanged.
            if (availableValues.size() == 1
                    && availableValues.get(0).getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
                refreshSubTabs(true);
            }
        }
    }

    @Override
    public Collection<IAbstractAnswer> getAnswers() {
        return getTaskService().getAnswers();
    }

    /**
     * After the base open has loaded the object, this shares the store and shows the quick finish
     * step for Quick_Registration objects. Unlike onDraftSave, it does not check getType() for
     * null, so the opened object must carry a type.
     */
    @Override
    public void onOpen(Long id) {
        super.onOpen(id);
        setUpParticipantService();
        if (getObject().getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
            refreshSubTabs(true);
        }
    }

    /**
     * Opening by object only shares the store. Unlike opening by id, it never refreshes the
     * finishing step.
     */
    @Override
    public void onOpen(IDomainObject domainObject) {
        super.onOpen(domainObject);
        setUpParticipantService();
    }

    public TranslatableLabel getTitle() {
        return new TranslatableLabel("wizard.qlf.initiateRegistration.title");
    }

    public IIcon getEntityIcon() {
        return new EntityIcon("qlfRegistrationTask");
    }

    @Override
    public IAbstractResponderContribution getContribution() {
        return getTaskService().getContribution();
    }

    /**
     * Returns at once if the requested variant is already shown. Otherwise it removes every
     * FinishInvitedRegistrationSubTab and FinishQuickRegistrationSubTab and inserts one new step
     * of the requested kind.
     */
    public void refreshSubTabs(boolean quick) {
        assert getSubTabContainer() != null;
        if (isQuickView == quick) {
            return;
        }
        // Set before the rebuild, so a repeated call with the same flag does nothing.
        isQuickView = quick;
        List<IMSubTab> subTabsToRemove = new ArrayList<IMSubTab>();
        final List<IMSubTab> subtabs = getSubTabContainer().getSubTabs();
        List<IMSubTab> subTabsToAdd = new ArrayList<>();
        for (IMSubTab subTab : subtabs) {
            if (subTab instanceof FinishInvitedRegistrationSubTab) {
                subTabsToRemove.add(subTab);
            }
            if (subTab instanceof FinishQuickRegistrationSubTab) {
                subTabsToRemove.add(subTab);
            }
        }
        // Candidates are collected in the loop and removed afterwards, so the container's list is
        // not changed while it is iterated.
        subtabs.removeAll(subTabsToRemove);
        if (quick) {
            final FinishQuickRegistrationSubTab subtab = new FinishQuickRegistrationSubTab(getSubTabContainer(),
                    getObject());
            subTabsToAdd.add(initSubTab(subtab));
        } else {
            final FinishInvitedRegistrationSubTab subtab = new FinishInvitedRegistrationSubTab(getSubTabContainer(),
                    getObject());
            subTabsToAdd.add(initSubTab(subtab));
        }
        // Exactly one sub tab is always added above, so this check always passes.
        if (!subTabsToAdd.isEmpty()) {
            // Inserts at index 4, so the container must hold at least four sub tabs after removal,
            // or List.addAll throws IndexOutOfBoundsException. With five tabs left, for example,
            // the new step becomes the fifth and the old fifth moves to sixth.
            getSubTabContainer().getSubTabs().addAll(4, subTabsToAdd);
        }
    }

    /**
     * Marks the new finish step as a wizard STEP and wires in permissions and the main group.
     * Content loading waits for manual activation. The step is opened on the current object's id
     * and collapsed.
     */
    private AbstractDomainObjectSubTab initSubTab(AbstractDomainObjectSubTab subTab) {
        subTab.setSubTabUsage(ToolbarButtonSpecificSubTab.SubTabUsage.STEP);
        subTab.setControlsPermissionUtil(controlsPermissionUtil);
        subTab.setSubTabGroup(getMainSubTabGroup());
        subTab.setContentInitialization(AbstractDomainObjectSubTab.ContentInitialization.ON_MANUAL_SUB_TAB_ACTIVATION);
        // The object needs an id here, since the step is opened by getObject().getId().
        subTab.onOpen(getObject().getId());
        subTab.onAfterOpen();
        subTab.setExpanded(false);
        return subTab;

    }

    /**
     * These checks run before super, so the base handling only happens once the validators for the
     * selected step have returned.
     */
    @Override
    public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
        if ((getSubTabContainer().getSelectedSubTab() instanceof RegistrationPrefillAnswerSheetSubTab)
                && (toolbarButton instanceof NextToolbarButton)) {
            final AnswerValidationUtil answerValidationUtil = new AnswerValidationUtil();
            // Only Quick_Registration uses validate. Every other workflow, including
            // Third_Party_Quick_Registration, uses validateOnDraftSave.
            if (isNotQuickRegistration()) {
                answerValidationUtil.validateOnDraftSave(getAnswers());
            } else {
                answerValidationUtil.validate(getAnswers());
            }
        }
        if ((toolbarButton instanceof NextToolbarButton)
                && (getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBoxDecomposed)) {
            // Checks removed participants through the participants accessor taken from the task
            // service.
            InquiryParticipantsValidator participantsValidator = new InquiryParticipantsValidator(
                    (IInquiry) getObject(), getTaskService().getParticipantsAccessor());
            participantsValidator
                    .validateDeletedParticipants(getTaskService().getParticipantsAccessor());
        }
        if ((toolbarButton instanceof NextToolbarButton)
                && (getSubTabContainer().getSelectedSubTab() instanceof RegistrationMasterDataSubTab)) {
            // Copies the scope material groups and organizations into sets, which drops
            // duplicates, before the scope is validated.
            InquiryScopeValidator scopeValidator = new InquiryScopeValidator(Sets.newHashSet(getObject()
                    .getScopeMaterialGroups()), Sets.newHashSet(getObject().getScopeOrganizations()));
            scopeValidator.validate();
            InquirySupplierValidator supplierValidator = new InquirySupplierValidator(getObject()
                    .getSupplier());
            supplierValidator.validate();
        }
        super.onBeforeToolbarButtonClick(toolbarButton);
    }

    private boolean isNotQuickRegistration() {
        return !getObject().getType().getWorkflow().equals(WorkflowValue.Quick_Registration);
    }

    /**
     * Order: validate the object, possibly swap the finish step, run the base draft save, then do
     * step-specific work for the answer sheet or timeline step.
     */
    @Override
    public void onDraftSave(DraftSaveType saveType) {
        final DraftSaveValidator draftSaveValidator = new DraftSaveValidator(getObject());
        draftSaveValidator.validate();
        // The null check skips registrations that have no type chosen yet. Otherwise the finish
        // step follows the chosen workflow.
        if ((getSubTabContainer().getSelectedSubTab() instanceof RegistrationMasterDataSubTab)
                && (getObject().getType() != null)) {
            refreshSubTabs(getObject().getType().getWorkflow().equals(WorkflowValue.Quick_Registration));
        }
        super.onDraftSave(saveType);
        if (getSubTabContainer().getSelectedSubTab() instanceof RegistrationPrefillAnswerSheetSubTab) {
            ((RegistrationPrefillAnswerSheetSubTab) getSubTabContainer().getSelectedSubTab()).draftSave();
        }
        if (getSubTabContainer().getSelectedSubTab() instanceof QLFRegistrationTimeLineSubTab) {
            // Flushes pending TaskDueDate changes before the deadlines are read from the workflow
            // facade.
            DAOImpl.createDAO(TaskDueDate.class).flush();
            IWorkflowFacadeService workflowFacadeService = getTaskService().getWorkflowFacadeService();
            final List<ITaskDeadLine> deadLines = workflowFacadeService.getDeadLines(getObject().toIdClassPair());
            for (final ITaskDeadLine deadLine : deadLines) {
                // Only deadlines that are set and belong to Initiate_Invited_Registration or
                // Initiate_Quick_Registration get events registered. Deadlines of other tasks are
                // ignored.
                if (deadLine.getDeadLine() != null
                        && (deadLine.getTaskName().equals("Initiate_Invited_Registration") || deadLine.getTaskName()
                        .equals("Initiate_Quick_Registration"))) {

                    eventSubscriptionUtil.registerEventsForTask(deadLine.getTaskName(), (IInquiry) getObject(), deadLine
                            .getDeadLine());
                }
            }
        }
    }
}
