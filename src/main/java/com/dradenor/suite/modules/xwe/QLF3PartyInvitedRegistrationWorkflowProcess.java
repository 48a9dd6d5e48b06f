/*
 * Defines the third-party variant of the invited registration workflow. A static block builds its
 * task definitions once at class load: initiate, external answer, a system-typed third-party
 * answer, internal answer, release, three inherited edit tasks and abort. The overrides supply the
 * parent workflow with these task names, the workflow name, the diagram property name and an
 * injected state calculator. When an abort finishes, the parent's abort handling runs first, and
 * then queued answer requests for the registration are cancelled. Whether a third party takes part
 * depends only on whether the questionnaire has third-party questions.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.xwe.qlf.diagram.QLF3PartyInvitedRegistrationWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;
import com.dradenor.suite.xwe.obj.XWETask.XWETaskType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Invited registration workflow with third party participant.
 */
public class QLF3PartyInvitedRegistrationWorkflowProcess extends QLFInvitedRegistrationWorkflowProcess {

	public static final String TASK_3P_INVITED_INITIATE = "Initiate_Invited_Registration_Third_Party";
	public static final String TASK_3P_INVITED_EXTERNAL_ANSWER = "External_Answer_Invited_Registration_Third_Party";
	public static final String TASK_3P_INVITED_ANSWER_THIRD_PARTY = "3Party_Answer_Invited_Registration_Third_Party";
	public static final String TASK_3P_INVITED_INTERNAL_ANSWERS = "Internal_Answer_Invited_Registration_Third_Party";
	public static final String TASK_3P_INVITED_RELEASE = "Release_Invited_Registration_Third_Party";
	public static final String TASK_3P_INVITED_ABORT = "Abort_Invited_Registration_Third_Party";

	/**
	 * All instances share this one set, and getAllWorkflowTasks returns it as is, so callers see
	 * the same set that the static block fills once at class load.
	 */
	private static final Set<XWETask> INVITED_3P_PROCESS_TASKS = new HashSet<XWETask>();

	static {
		// Across this block the setOrder values run from 0 to 8 without gaps, so a new task needs
		// a free position and later tasks may need renumbering.
		final XWETask taskInitiate = new XWETask(TASK_3P_INVITED_INITIATE, "qlf.task.initiate");
		taskInitiate.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		taskInitiate.setFormPanelBeanName("wizardInitiateRegistrationFormPanel");
		taskInitiate.setOrder(0);
		taskInitiate.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF));
		taskInitiate.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RESPONSIBLE_ROLE_NAME));
		INVITED_3P_PROCESS_TASKS.add(taskInitiate);

		final XWETask taskSupplierAnswers = new XWETask(TASK_3P_INVITED_EXTERNAL_ANSWER, "qlf.task.answer");
		taskSupplierAnswers.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		taskSupplierAnswers.setFormPanelBeanName("qlfWizardAnswerRegistrationFormPanel");
		taskSupplierAnswers.setOrder(1);
		// The external answer task stays out of the grid panel, although it has a form panel and
		// candidate roles like the human tasks.
		taskSupplierAnswers.setHiddenInGridPanel(true);
		taskSupplierAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
		taskSupplierAnswers.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RESPONDENT_EXTERNAL_ROLE_NAME));
		INVITED_3P_PROCESS_TASKS.add(taskSupplierAnswers);

		// The third-party answer task is typed SYSTEM and has no form panel and no candidate
		// roles, unlike the human answer tasks on either side of it.
		final XWETask taskThirdPartyAnswers = new XWETask(TASK_3P_INVITED_ANSWER_THIRD_PARTY, "qlf.task.answer"); //$NON-NLS-1$
		taskThirdPartyAnswers.setTaskType(XWETaskType.SYSTEM);
		taskThirdPartyAnswers.setOrder(2);
		taskThirdPartyAnswers.setHiddenInGridPanel(true);
		taskThirdPartyAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
		INVITED_3P_PROCESS_TASKS.add(taskThirdPartyAnswers);

		final XWETask taskPurchaserAnswers = new XWETask(TASK_3P_INVITED_INTERNAL_ANSWERS, "qlf.task.answer"); //$NON-NLS-1$
		taskPurchaserAnswers.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		taskPurchaserAnswers.setFormPanelBeanName("qlfWizardPurchaserAnswerRegistrationFormPanel");
		taskPurchaserAnswers.setOrder(3);
		taskPurchaserAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
		taskPurchaserAnswers.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RESPONDENT_ROLE_NAME));
		INVITED_3P_PROCESS_TASKS.add(taskPurchaserAnswers);

		final XWETask taskRelease = new XWETask(TASK_3P_INVITED_RELEASE, "qlf.task.clearing");
		taskRelease.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
		taskRelease.setFormPanelBeanName("qlfWizardRegistrationClearingFormPanel"); //$NON-NLS-1$
		taskRelease.setOrder(4);
		taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
		taskRelease.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RELEASER_ROLE_NAME));
		INVITED_3P_PROCESS_TASKS.add(taskRelease);

		// The inherited helpers build the edit tasks for participants, master data and timeline,
		// and give them positions 5, 6 and 7 between release and abort.
		INVITED_3P_PROCESS_TASKS.add(getEditParticipantsTask(5));
		INVITED_3P_PROCESS_TASKS.add(getEditMasterDataTask(6));
		INVITED_3P_PROCESS_TASKS.add(getEditTimelineTask(7));

		// Abort is SPONTANEOUS and is granted to both the responsible and the administrator
		// workflow roles, with no candidate roles set.
		final XWETask taskAbort = new XWETask(TASK_3P_INVITED_ABORT, "taskName.QLF.Abort_Invited_Registration_Third_Party");
		taskAbort.setTaskType(XWETaskType.SPONTANEOUS);
		taskAbort.setFormPanelBeanName("wizardAbortRegistrationFormPanel");
		taskAbort.setOrder(8);
		taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));
		INVITED_3P_PROCESS_TASKS.add(taskAbort);
	}

	@Override
	public String getTaskExternalAnswers() {
		return TASK_3P_INVITED_EXTERNAL_ANSWER;
	}

	@Override
	public String getTaskThirdPartyAnswers() {
		return TASK_3P_INVITED_ANSWER_THIRD_PARTY;
	}
	
	@Override
	public String getTaskInternalAnswers(){
		return TASK_3P_INVITED_INTERNAL_ANSWERS;
	}
	
	@Override
	public String getTaskRelease(){
		return TASK_3P_INVITED_RELEASE;
	}

	@Override
	public String getTaskAbort() {
		return TASK_3P_INVITED_ABORT;
	}
	
	@Override
	public String getTaskInitiate() {
		return TASK_3P_INVITED_INITIATE;
	}
	
	@Override
	public Collection<XWETask> getAllWorkflowTasks() {
		return INVITED_3P_PROCESS_TASKS;
	}
	
	@Override
	public String getWorkflowName() {
		return "ThirdPartyInvitedRegistration";
	}

	/**
	 * The constant holds the name of a property that locates the diagram, not the diagram path
	 * itself; chartResourcePropertyName returns it.
	 */
	private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.3pa.invited.registration";

	@Override
	protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The inherited abort handling runs first, so queued requests are cancelled only after it
		// returns without throwing.
		super.onFinishAbort(taskInstance);
		// The pair of the registration's id and Registration.class identifies the answer sheet
		// whose pending queue requests are cancelled.
		answerQueueFactory.getAnswerQueue().cancelRequestsForAnswersheet(
				new IdClassPair(getWorkflowObject(taskInstance.getProcessInstance()).getId(), Registration.class));
	}

	@Override
	public String chartResourcePropertyName() {
		return CLASSPATH_XML_CONFIGURATION_RESOURCE;
	}

	/**
	 * Spring injects this calculator, and the override below returns it under its concrete type.
	 */
	@Autowired
	private QLF3PartyInvitedRegistrationWorkflowObjectStateCalculator calculator;

	@Override
	public QLF3PartyInvitedRegistrationWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
		return calculator;
	}

	@Override
	protected boolean hasThirdParty(IAbstractInquiry inquiry) {
		// A third party counts as present only when the inquiry's questionnaire reports
		// third-party questions.
		return inquiry.getQuestionnaire().hasThirdPartyQuestions();
	}

}
