/*
 * Defines the third-party variant of the quick registration workflow, which has no external answer
 * step, so getTaskExternalAnswers returns null. A static block builds the tasks once: initiate, a
 * system-typed third-party answer, internal answer, release, the three inherited edit tasks and
 * abort. When initiate finishes, the manage action tasks are created and the process is sent down
 * one of three paths: third-party contribution, internal answers or release. When an abort
 * finishes, the parent's abort handling runs first, and then queued answer requests for the
 * registration are cancelled. The diagram property name and an injected calculator complete the
 * setup.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.xwe.qlf.diagram.QLF3PartyQuickRegistrationWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;
import com.dradenor.suite.xwe.obj.XWETask.XWETaskType;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLF3PartyQuickRegistrationWorkflowProcess extends QLFQuickRegistrationWorkflowProcess{
	
	public static final String TASK_QUICK_3PA_INITIATE = "Initiate_Quick_Registration_Third_Party";
	public static final String TASK_QUICK_3PA_THIRD_PARTY_ANSWER = "3Party_Answer_Quick_Registration_Third_Party";
	public static final String TASK_QUICK_3PA_INTERNAL_ANSWER = "Internal_Answer_Quick_Registration_Third_Party";
	public static final String TASK_QUICK_3PA_RELEASE = "Release_Quick_Registration_Third_Party";
	public static final String TASK_QUICK_3PA_ABORT = "Abort_Quick_Registration_Third_Party";
	
	   private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.3pa.quick.registration";
	
	/**
	 * All instances share this set, and getAllWorkflowTasks returns it directly; with no external
	 * answer task here, the order values run from 0 to 7.
	 */
	private static final Set<XWETask> QUICK_3PA_PROCESS_TASKS = new HashSet<XWETask>();
    static {
        final XWETask taskInitiate = new XWETask(TASK_QUICK_3PA_INITIATE, "qlf.task.initiate"); //$NON-NLS-1$
        taskInitiate.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        taskInitiate.setFormPanelBeanName("wizardInitiateRegistrationFormPanel");
        taskInitiate.setOrder(0);
        taskInitiate.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF));
        taskInitiate.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RESPONSIBLE_ROLE_NAME));
        QUICK_3PA_PROCESS_TASKS.add(taskInitiate);
        
        // The third-party answer comes straight after initiate at order 1 and is typed SYSTEM,
        // with no form panel and no candidate roles, and it stays out of the grid panel.
        final XWETask taskThirdPartyAnswers = new XWETask(TASK_QUICK_3PA_THIRD_PARTY_ANSWER, "qlf.task.answer"); //$NON-NLS-1$
        taskThirdPartyAnswers.setTaskType(XWETaskType.SYSTEM);
        taskThirdPartyAnswers.setOrder(1);
        taskThirdPartyAnswers.setHiddenInGridPanel(true);
        taskThirdPartyAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
        QUICK_3PA_PROCESS_TASKS.add(taskThirdPartyAnswers);
        
        // Internal answers take order 2, one place earlier than in the invited variant, because
        // there is no external answer step.
        final XWETask taskPurchaserAnswers = new XWETask(TASK_QUICK_3PA_INTERNAL_ANSWER, "qlf.task.answer"); //$NON-NLS-1$
        taskPurchaserAnswers.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        taskPurchaserAnswers.setFormPanelBeanName("qlfWizardPurchaserAnswerRegistrationFormPanel");
        taskPurchaserAnswers.setOrder(2);
        taskPurchaserAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
        taskPurchaserAnswers.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RESPONDENT_ROLE_NAME));
        QUICK_3PA_PROCESS_TASKS.add(taskPurchaserAnswers);

        final XWETask taskRelease = new XWETask(TASK_QUICK_3PA_RELEASE, "qlf.task.clearing");
        taskRelease.setTaskType(XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("qlfWizardRegistrationClearingFormPanel");
        taskRelease.setOrder(3);
        taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
        taskRelease.setCandidateRoles(Sets.<IParticipantRole>newHashSet(RELEASER_ROLE_NAME));
        QUICK_3PA_PROCESS_TASKS.add(taskRelease);
        
        // The inherited edit tasks take positions 4, 5 and 6, so abort goes last at 7.
        QUICK_3PA_PROCESS_TASKS.add(getEditParticipantsTask(4));
        QUICK_3PA_PROCESS_TASKS.add(getEditMasterDataTask(5));
        QUICK_3PA_PROCESS_TASKS.add(getEditTimelineTask(6));

        // Abort is SPONTANEOUS and open to the responsible and administrator workflow roles, with
        // no candidate roles.
        final XWETask taskAbort = new XWETask(TASK_QUICK_3PA_ABORT, "taskName.QLF.Abort_Quick_Registration_Third_Party"); //$NON-NLS-1$
        taskAbort.setTaskType(XWETaskType.SPONTANEOUS);
        taskAbort.setFormPanelBeanName("wizardAbortRegistrationFormPanel");
        taskAbort.setOrder(7);
        taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));
        QUICK_3PA_PROCESS_TASKS.add(taskAbort);
    }
	
	/**
	 * Quick registration has no external answer task, so null stands for that step and callers of
	 * this getter must handle a null name.
	 */
	@Override
	public String getTaskExternalAnswers() {
		return null;
	}
	
	@Override
	public String getTaskThirdPartyAnswers() {
		return TASK_QUICK_3PA_THIRD_PARTY_ANSWER;
	}
	
	@Override
	public String getTaskInternalAnswers(){
		return TASK_QUICK_3PA_INTERNAL_ANSWER;
	}
	
	@Override
	public String getTaskRelease(){
		return TASK_QUICK_3PA_RELEASE;
	}
	
	@Override
	public String getTaskAbort() {
		return TASK_QUICK_3PA_ABORT;
	}
	
	@Override
	public String getTaskInitiate() {
		return TASK_QUICK_3PA_INITIATE;
	}
	
	@Override
	public Collection<XWETask> getAllWorkflowTasks() {
		return QUICK_3PA_PROCESS_TASKS;
	}
	
	@Override
	public String getWorkflowName() {
		return "ThirdPartyQuickRegistration";
	}
	
	@Override
	public String chartResourcePropertyName() {
		return CLASSPATH_XML_CONFIGURATION_RESOURCE;
	}
	
	@Override
	protected void onFinishInitiate(XWETaskInstance taskInstance) throws XWETaskActionException {
		// create admin task
        createManageActionTasks(taskInstance.getProcessInstance());

        // The workflow object is cast to Registration, so a process that carries another object
        // type fails here with a ClassCastException.
        final Registration registration = (Registration) getWorkflowObject(taskInstance.getProcessInstance());

        if (hasThirdParty(registration)) {
            startThirdPartyContribution(taskInstance.getProcessInstance());
        } else if (hasPurchasers(registration)) {
            startInternalAnswers(taskInstance.getProcessInstance());
        } else {
            startReleaseContributions(taskInstance.getProcessInstance());
        }
	}
	
	@Override
	protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
		// The inherited abort handling runs before the queue cancellation, so the cancellation is
		// skipped if that handling throws.
		super.onFinishAbort(taskInstance);
		// The cancellation is keyed by the registration's id paired with Registration.class, which
		// selects that registration's queued answer requests.
		answerQueueFactory.getAnswerQueue().cancelRequestsForAnswersheet(
				new IdClassPair(getWorkflowObject(taskInstance.getProcessInstance()).getId(), Registration.class));
	}
	
	/**
	 * Spring injects this calculator, and getWorkflowObjectStateCalculator returns it under its
	 * concrete quick third-party type.
	 */
	@Autowired
	private QLF3PartyQuickRegistrationWorkflowObjectStateCalculator calculator;
	
	@Override
	public QLF3PartyQuickRegistrationWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
		return calculator;
	}

	@Override
	protected boolean hasThirdParty(IAbstractInquiry inquiry) {
		// A third party is assumed only when the questionnaire has third-party questions, and this
		// result picks the first branch in onFinishInitiate.
		return inquiry.getQuestionnaire().hasThirdPartyQuestions();
	}
}
