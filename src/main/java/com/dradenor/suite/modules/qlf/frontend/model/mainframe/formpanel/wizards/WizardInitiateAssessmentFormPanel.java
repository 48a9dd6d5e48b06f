/*
 * Drives the wizard that starts an assessment task, with the task service owning the edited
 * object. The participant store service is handed to each participant sub tab and to the task
 * service whenever the panel is instantiated, initialised or opened. Before a Next or draft save
 * click, the selected sub tab's data is validated. A failed relevance or deadline check shows a
 * confirmation dialog and aborts the click, and approving it repeats the click with a flag that
 * skips that check once. A draft save on the assessment timeline registers scheduled events for
 * certain deadlines.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.modules.EntityIcon;
import com.dradenor.suite.kernel.workflow.ITaskDeadLine;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.domain.TaskDueDate;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLFPrefillingContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.frontend.model.components.AssessmentMasterDataSubTab;
import com.dradenor.suite.modules.qlf.frontend.model.components.QLFAssessmentTimelineSubTab;
import com.dradenor.suite.modules.qlf.services.impl.InitiateAssessmentServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.InitiateAssessmentService;
import com.dradenor.suite.modules.qlf.services.validators.BusinessValidator;
import com.dradenor.suite.modules.qlf.services.validators.DeadlineValidator;
import com.dradenor.suite.modules.qlf.services.validators.InquiryParticipantsValidator;
import com.dradenor.suite.modules.qlf.services.validators.InquiryScopeValidator;
import com.dradenor.suite.modules.qlf.services.validators.InquirySupplierValidator;
import com.dradenor.suite.modules.qlf.services.validators.RelevanceTemplateValidator;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowTimelineSubTab;
import com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel.WorkflowWizardDomainObjectFormPanel;
import com.dradenor.suite.modules.xwe.qlf.util.ScheduledEventSubscriptionUtil;
import com.dradenor.suite.view.model.components.subtab.IMSubTab;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.DraftSaveToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.IToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.base.toolbarbuttons.NextToolbarButton;
import com.dradenor.suite.view.model.mainframe.content.formpanel.FormPanelLifecycle;
import com.dradenor.suite.view.model.mainframe.content.formpanel.wizard.DraftSaveType;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.ConfirmationDialog;
import com.dradenor.suite.view.model.mainframe.content.modaldialog.message.confirmation.IConfirmationDialog;

import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class WizardInitiateAssessmentFormPanel extends WorkflowWizardDomainObjectFormPanel<Assessment, InitiateAssessmentService<Assessment>> implements IDomainObjectFormPanel<Assessment> {

	@Autowired
	private ScheduledEventSubscriptionUtil eventSubscriptionUtil;
	
	/**
	 * Injected through the required setter and shared with the participant sub tabs and the task
	 * service by shareParticipantsService.
	 */
	IParticipantStoreStatefulService participantStoreStatefullService;

	/**
	 * Both flags are true only while an approved confirmation dialog re-clicks its toolbar button,
	 * so the matching check is skipped for that single click.
	 */
	private boolean assessmentValid;
	private boolean deadLineValid;

	public IParticipantStoreStatefulService getParticipantStoreStatefullService() {
		return participantStoreStatefullService;
	}

	@Required
	public void setParticipantStoreStatefullService(IParticipantStoreStatefulService participantStoreStatefullService) {
		this.participantStoreStatefullService = participantStoreStatefullService;
	}

	@Override
	public void onInstantiation(Set bulkObjects) {
		super.onInstantiation(bulkObjects);

		// Runs after the base setup so it works on the sub tabs and task service as they stand
		// once super has finished.
		shareParticipantsService();
	}

	@Override
	public void onInit(Assessment domainObject) {
		// Three cases: a new object gets a task for a transient object, a saved object reopens its
		// task, and null starts a bare task.
		if (domainObject != null) {
			if (domainObject.isNew()){
				// New Assessment
				getTaskService().initTaskForTransientObject(domainObject);
			}else{
				// Open Assessment
				getTaskService().openTask(null,domainObject);
			}
		} else {
			getTaskService().initTask();
		}

		// The panel takes its object back from the task service, not from the argument, so it
		// edits whatever object the service now holds.
		setObject(getTaskService().getDomainObject());

		setUpParticipantService();

		// EDIT_NEW is set in all three cases, also when an existing assessment was reopened.
		setLifecycle(FormPanelLifecycle.EDIT_NEW);
	}

	@Override
	public void onOpen(Long id) {
		super.onOpen(id);

		// Each open path re-shares the participant store after super, so the sub tabs and task
		// service hold it again.
		setUpParticipantService();
	}

	@Override
	public void onOpen(IDomainObject domainObject) {
		super.onOpen(domainObject);

		setUpParticipantService();
	}

	@Override
	public void onAfterOpen() {
		super.onAfterOpen();
	}

	public void finishTask() {

		// A new, unsaved assessment is draft-saved first; a saved one goes straight to
		// finishInitiation.
		if (getObject().isNew()) {
			getTaskService().draftSave();
		}

		getTaskService().finishInitiation();
	}

	void setUpParticipantService() {
		shareParticipantsService();
	}

	private void shareParticipantsService() {
		// Only sub tabs of the main sub tab group that are NewParticipantsBoxDecomposed receive
		// the store; others are left unchanged.
		for (IMSubTab subTab : getMainSubTabGroup().getSubTabs()) {
			if (subTab instanceof NewParticipantsBoxDecomposed) {
				((NewParticipantsBoxDecomposed) subTab).setParticipantStoreService(participantStoreStatefullService);
			}
		}

		((InitiateAssessmentServiceImpl) getTaskService()).setParticipantStoreService(participantStoreStatefullService);
	}

	public TranslatableLabel getTitle() {
		return new TranslatableLabel("wizard.qlf.initiateAssessment.title");
	}

	public IIcon getEntityIcon() {
		return new EntityIcon("qlfAssessmentTask");
	}

	public QLFPrefillingContribution getPrefillingContribution() {
		return getTaskService().getPrefillContribution();
	}

	@Override
	public void onBeforeToolbarButtonClick(IToolbarButton toolbarButton) {
		// Validation runs before super, so a BusinessException from a validator ends the click
		// before the base handling runs; other buttons go straight to super.
		if (isNextToolbarButton(toolbarButton)) {
			validateOnNextToolbarButton(toolbarButton);
		} else if (isDraftSaveToolbarButton(toolbarButton)) {
			validateOnDraftSaveToolbarButton(toolbarButton);
		}
		super.onBeforeToolbarButtonClick(toolbarButton);
	}

	private void validateOnNextToolbarButton(final IToolbarButton toolbarButton) {

		// The participant check has no skip flag and no dialog, so its failure simply aborts the
		// click.
		if (isNewParticipantsBoxDecomposed()) {
			validateDeletedParticipants();
		}

		if (isMasterDataSubTab() && !assessmentValid) {
			validateAssessment(toolbarButton);
		}

		if (isTimeLineSubTab() && !deadLineValid) {
			validateTimeline(toolbarButton);
		}
	}

	private void validateOnDraftSaveToolbarButton(final IToolbarButton toolbarButton) {

		// A draft save on the master data only checks template relevance, not scope or supplier.
		if (isMasterDataSubTab() && !assessmentValid) {
			validateRelevance(toolbarButton, getObject().getTemplate());
		}

		if (isTimeLineSubTab() && !deadLineValid) {
			validateTimeline(toolbarButton);
		}
	}

	private void validateAssessment(final IToolbarButton toolbarButton) {
		// Scope and supplier failures propagate without a dialog; only a relevance failure offers
		// the confirmation.
		final InquiryScopeValidator validator = new InquiryScopeValidator(Sets.newHashSet(getObject().getScopeMaterialGroups()),
				Sets.newHashSet(getObject().getScopeOrganizations()));

		validator.validate();

		final InquirySupplierValidator supplierValidator = new InquirySupplierValidator(getObject().getSupplier());
		supplierValidator.validate();

		validateRelevance(toolbarButton, getObject().getTemplate());
	}

	private void validateDeletedParticipants() {
		// The same participants accessor is passed both to the constructor and to the check.
		final InquiryParticipantsValidator participantsValidator = new InquiryParticipantsValidator((IInquiry) getObject(), getTaskService().getParticipantsAccessor());
		participantsValidator.validateDeletedParticipants(getTaskService().getParticipantsAccessor());
	}

	private boolean isNewParticipantsBoxDecomposed() {
		return getSubTabContainer().getSelectedSubTab() instanceof NewParticipantsBoxDecomposed;
	}

	private boolean isNextToolbarButton(final IToolbarButton toolbarButton) {
		return toolbarButton instanceof NextToolbarButton;
	}

	private boolean isDraftSaveToolbarButton(final IToolbarButton toolbarButton) {
		return toolbarButton instanceof DraftSaveToolbarButton;
	}

	private boolean isMasterDataSubTab() {
		return getSubTabContainer().getSelectedSubTab() instanceof AssessmentMasterDataSubTab;
	}

	private boolean isTimeLineSubTab() {
		return getSubTabContainer().getSelectedSubTab() instanceof WorkflowTimelineSubTab;
	}

	/**
	 * Example: Next on the master data tab with a failing template shows the dialog and rethrows,
	 * aborting that click. Approving sets assessmentValid, clicks Next again, and
	 * validateAssessment, scope and supplier included, is skipped for that click.
	 */
	private void validateRelevance(final IToolbarButton toolbarButton, ITemplate template) {
		final BusinessValidator templateValidator = new RelevanceTemplateValidator(template);
		try {
			templateValidator.validate();
		} catch (BusinessException e) {
			showAssessmentConformationDialog(toolbarButton);
			throw e;
		}
	}

	private void validateTimeline(final IToolbarButton toolbarButton) {
		// Callers only get here when isTimeLineSubTab holds, so the selected sub tab is a
		// WorkflowTimelineSubTab; the due dates are read from it, not from the assessment.
		final WorkflowTimelineSubTab subTab = (WorkflowTimelineSubTab) getSubTabContainer().getSelectedSubTab();
		final BusinessValidator deadLinesValidator = new DeadlineValidator(subTab.getTaskDueDates());
		try {
			deadLinesValidator.validate();
		} catch (BusinessException e) {
			// The dialog is shown before the rethrow, so the current click is aborted while the
			// user is offered to repeat it.
			showDeadlineConformationDialog(toolbarButton);
			throw e;
		}
	}

	private void showAssessmentConformationDialog(final IToolbarButton toolbarButton) {
		final IConfirmationDialog dialog = createConformationDialog("wizard.qlf.initiateAssessment.confirmDialog.assessment.message");

		dialog.getApproveButton().setOnClickCommand(new ICommand() {
			@Override
			public void execute() {
				// Like the deadline flag, this is raised only for the re-click, so later clicks of
				// either button validate the master data again.
				assessmentValid = true;
				try {
					// The re-click goes through onBeforeToolbarButtonClick again, where the raised
					// flag skips the master data validation.
					toolbarButton.click();
				} finally {
					assessmentValid = false;
				}
			}
		});

		getMainFrame().showModalDialog(dialog);
	}

	private void showDeadlineConformationDialog(final IToolbarButton toolbarButton) {
		final IConfirmationDialog dialog = createConformationDialog("wizard.qlf.initiateAssessment.confirmDialog.deadline.message");

		dialog.getApproveButton().setOnClickCommand(new ICommand() {
			@Override
			public void execute() {
				// The raised flag lets the repeated click pass the timeline check; it is cleared
				// once that click returns.
				deadLineValid = true;
				toolbarButton.click();
				deadLineValid = false;
			}
		});

		getMainFrame().showModalDialog(dialog);
	}

	private IConfirmationDialog createConformationDialog(String label) {
		final ConfirmationDialog dialog = new ConfirmationDialog(new TranslatableLabel(label));
		// Approve and decline titles are label keys shared with the account sub tab dialog.
		dialog.getApproveButton().setTitle("subtab.account.confirmDialog.yes");
		dialog.getDeclineButton().setTitle("subtab.account.confirmDialog.no");
		return dialog;
	}

	@Override
	public void onDraftSave(DraftSaveType saveType) {
		super.onDraftSave(saveType);
		// Only the assessment timeline sub tab leads to event registration; other tabs just get
		// the base draft save.
		if (getSubTabContainer().getSelectedSubTab() instanceof QLFAssessmentTimelineSubTab){
			// Pending due date changes are flushed before the deadlines are read back from the
			// workflow service.
			DAOImpl.createDAO(TaskDueDate.class).flush();

			IWorkflowFacadeService workflowFacadeService = getTaskService().getWorkflowFacadeService();
			List<ITaskDeadLine> deadLines = workflowFacadeService.getDeadLines(getObject().toIdClassPair());

			for (ITaskDeadLine deadLine : deadLines) {
				// Deadlines without a date are skipped, and only the three initiation task names
				// register events; any other task name is ignored.
				if ((deadLine.getDeadLine() != null) && (deadLine.getTaskName().equals("Initiate_Assessment") ||
						deadLine.getTaskName().equals("Initiate_Approval") ||
						deadLine.getTaskName().equals("Initiate_Assessment_Third_Party"))) {
					eventSubscriptionUtil.registerEventsForTask(deadLine.getTaskName(), (IInquiry) getObject(), deadLine.getDeadLine());
				}
			}

		}
	}

}
