/*
 * Defines a spontaneous three-party registration workflow on top of the shared registration
 * workflow base class. A static initializer builds one fixed set of eight task definitions,
 * ordered 0 to 7, and getAllWorkflowTasks exposes it to the base class. The task-name getters map
 * the base class's generic steps onto this workflow's own task names, and getTaskInitiate returns
 * null because no initiate step exists. Aborting also cancels queued answer requests for the
 * registration. Whether a third party is involved is decided by the inquiry's questionnaire.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.xwe.qlf.diagram.QLF3PartySpontaneousRegistrationWorkflowObjectStateCalculator;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Spontaneous 3 Party Registration WF
 */
@Configurable
public class QLF3PartySpontaneousRegistrationWorkflowProcess extends QLFRegistrationWorkflowProcess {

    /**
     * These names serve as task ids, and the external-answer and abort names also form the suffix
     * of the message key "taskName.QLF." plus the name.
     */
    public static final String TASK_3P_EXTERNAL_ANSWERS = "Self_Registration_Third_Party";
    public static final String TASK_3P_THIRD_PARTY_ANSWERS = "3Party_Answer_Registration_Third_Party";
    public static final String TASK_3P_INTERNAL_ANSWERS = "Purchaser_Answers_Registration_Third_Party";
    public static final String TASK_3P_RELEASE = "Spontaneous_Registration_Clearing_Third_Party";
    public static final String TASK_3P_ABORT = "Abort_Registration_Third_Party";

    /**
     * Filled once when the class loads and shared by every instance; getAllWorkflowTasks returns
     * this set itself rather than a copy.
     */
    private static final Set<XWETask> SPONTANEOUS_3PA_PROCESS_TASKS = new HashSet<XWETask>();

    static {
        // TASK SelfRegistration
        final XWETask answers = new XWETask(TASK_3P_EXTERNAL_ANSWERS, "taskName.QLF." + TASK_3P_EXTERNAL_ANSWERS);
        // A spontaneous task with an empty role set and order 0, so it comes first in the
        // sequence.
        answers.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        answers.setRoles(new HashSet<>());
        answers.setFormPanelBeanName("qlfWizardSelfRegistrationFormPanel");
        answers.setOrder(0);


        SPONTANEOUS_3PA_PROCESS_TASKS.add(answers);

        // TASK 3PartyAnswerRegistration
        final XWETask taskThirdPartyAnswers = new XWETask(TASK_3P_THIRD_PARTY_ANSWERS, "qlf.task.answer");
        // A system task at order 1 with no form panel bean set; it is hidden from the grid panel
        // but still carries the respondent workflow role.
        taskThirdPartyAnswers.setTaskType(XWETask.XWETaskType.SYSTEM);
        taskThirdPartyAnswers.setOrder(1);
        taskThirdPartyAnswers.setHiddenInGridPanel(true);  // should not be visible by users
        taskThirdPartyAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
        
        SPONTANEOUS_3PA_PROCESS_TASKS.add(taskThirdPartyAnswers);

        // TASK PurchaserAnswers
        final XWETask taskInternalAnswers = new XWETask(TASK_3P_INTERNAL_ANSWERS, "qlf.task.answer");
        // Roles take the workflow role constant, while candidate roles take the plain role name.
        taskInternalAnswers.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskInternalAnswers.setFormPanelBeanName("qlfWizardPurchaserAnswerRegistrationFormPanel");
        taskInternalAnswers.setOrder(2);
        taskInternalAnswers.setRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME_WF));
        taskInternalAnswers.setCandidateRoles(Sets.newHashSet(RESPONDENT_ROLE_NAME));


        SPONTANEOUS_3PA_PROCESS_TASKS.add(taskInternalAnswers);
        
        // TASK SpontaneousRegistrationClearing
        final XWETask taskRelease = new XWETask(TASK_3P_RELEASE, "qlf.task.clearing");
        taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("qlfWizardRegistrationClearingFormPanel");
        taskRelease.setOrder(3);
        taskRelease.setRoles(Sets.newHashSet(RELEASER_ROLE_NAME_WF));
        taskRelease.setCandidateRoles(Sets.newHashSet(RELEASER_ROLE_NAME));

        SPONTANEOUS_3PA_PROCESS_TASKS.add(taskRelease);

        // The inherited edit-participant, master-data and timeline tasks receive orders 4 to 6,
        // keeping the sequence unbroken between release at 3 and abort at 7.
        SPONTANEOUS_3PA_PROCESS_TASKS.add(
                getEditParticipantsTask(4));

        SPONTANEOUS_3PA_PROCESS_TASKS.add(
                getEditMasterDataTask(5));

        SPONTANEOUS_3PA_PROCESS_TASKS.add(
                getEditTimelineTask(6));

        // Abort is spontaneous and limited to the responsible and administrator workflow roles.
        final XWETask taskAbort = new XWETask(TASK_3P_ABORT, "taskName.QLF." + TASK_3P_ABORT);
        taskAbort.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        taskAbort.setOrder(7);
        taskAbort.setFormPanelBeanName("wizardAbortRegistrationFormPanel");
        taskAbort.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE_NAME_WF, ADMINISTRATOR_ROLE_NAME_WF));


        SPONTANEOUS_3PA_PROCESS_TASKS.add(taskAbort);
    }

        
    /**
     * A property key, not a path; chartResourcePropertyName hands it back so the diagram location
     * can be looked up under this key.
     */
    private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE = "workflow.diagram.path.qlf.3pa.registration";
    
    @Autowired
    private QLF3PartySpontaneousRegistrationWorkflowObjectStateCalculator calculator;
    
    
    @Override
    public String getTaskExternalAnswers() {
        return TASK_3P_EXTERNAL_ANSWERS;
    }
    
    @Override
    public String getTaskThirdPartyAnswers() {
        return TASK_3P_THIRD_PARTY_ANSWERS;
    }

    @Override
    public String getTaskInternalAnswers() {
        return TASK_3P_INTERNAL_ANSWERS;
    }
    
     @Override
    public String getTaskRelease() {
        return TASK_3P_RELEASE;
    }
    
    @Override
    public String getTaskAbort() {
        return TASK_3P_ABORT;
    }
    
    /**
     * Returning null tells callers there is no initiate task.
     */
    @Override
    public String getTaskInitiate() {
        return null;
    };
    

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        return SPONTANEOUS_3PA_PROCESS_TASKS;
    }

    @Override
    public String getWorkflowName() {
        return "ThirdPartySpontaneousRegistration";
    }
    
    


    /**
     * The base abort handling runs first; then pending answer-queue requests are cancelled for the
     * answersheet keyed by the workflow object's id and the Registration class.
     */
    @Override
    protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onFinishAbort(taskInstance);
        
        answerQueueFactory.getAnswerQueue().cancelRequestsForAnswersheet(new IdClassPair(getWorkflowObject(taskInstance.getProcessInstance()).getId(), Registration.class));
    }

    @Override
    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }
    
    @Override
    public QLF3PartySpontaneousRegistrationWorkflowObjectStateCalculator getWorkflowObjectStateCalculator() {
        return calculator;
    }
    
    /**
     * The decision rests on the questionnaire's third-party questions, not on the inquiry itself.
     */
    @Override
    protected boolean hasThirdParty(IAbstractInquiry inquiry) {
        return inquiry.getQuestionnaire().hasThirdPartyQuestions(); 
    }
}
