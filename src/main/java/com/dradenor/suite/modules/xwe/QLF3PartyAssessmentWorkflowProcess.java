/*
 * Defines the third-party supplier assessment workflow. A static catalogue of ten tasks, ordered 0
 * to 9, is built once and shared by all instances. The task-name getters point the inherited
 * assessment flow at these third-party tasks. The routing methods move an assessment from supplier
 * answers to the system-run third-party step, then to purchaser answers, then to release, skipping
 * any step that does not apply. The answer queue receives a request when the third-party step
 * starts, and any requests left in it are cancelled on abort.
 */
package com.dradenor.suite.modules.xwe;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.workflow.diagram.state.IWorkflowObjectStateCalculator;
import com.dradenor.suite.modules.answerq.AnswerQueueFactory;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.xwe.domain.XWEProcessInstance;
import com.dradenor.suite.xwe.domain.XWETaskInstance;
import com.dradenor.suite.xwe.exception.XWETaskActionException;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class QLF3PartyAssessmentWorkflowProcess extends QLFAssessmentWorkflowProcess{

    /**
     * Supplies the answer queue used to request third-party answers in startThirdPartyContribution
     * and to cancel them in onFinishAbort.
     */
    @Autowired
    AnswerQueueFactory answerQueueFactory;

    /**
     * Built once in the static block and returned as-is by getAllWorkflowTasks, so every caller
     * gets the same mutable set.
     */
    private static final Set<XWETask> PROCESS_TASKS_THIRD_PARTY;

    public static final String TASK_THIRD_PARTY_INITIATE = "Initiate_Assessment_Third_Party";

    public static final String TASK_THIRD_PARTY_SUPPLIER_ANSWERS = "Supplier_Answers_Third_Party";

    /**
     * onFinishTask matches this name to route completion to onFinishThirdPartyAnswers.
     */
    public static final String TASK_THIRD_PARTY_3PA_ANSWERS = "3Party_Answers_Third_Party";
    public static final String TASK_THIRD_PARTY_PURCHASER_ANSWERS = "Personal_Purchaser_Answers_Third_Party";

    public static final String TASK_THIRD_PARTY_RELEASE = "Release_Assessment_Third_Party";

    public static final String TASK_THIRD_PARTY_ABORT = "Abort_Assessment_Third_Party";

    /**
     * A property name, not a path; it is returned by chartResourcePropertyName.
     */
    private static final String CLASSPATH_XML_CONFIGURATION_RESOURCE =  "workflow.diagram.path.qlf.3pa.assessment";

    /**
     * The qualifier selects the third-party state calculator bean rather than any other
     * IWorkflowObjectStateCalculator.
     */
    @Autowired
    @Qualifier("qlf3PartyAssessmentWorkflowObjectStateCalculator")
    private IWorkflowObjectStateCalculator<Assessment> calculator;

    static {
        // Each task gets an order, its workflow roles and, for user tasks, candidate roles. The
        // shared helper tasks continue the numbering at 5 to 8 so the orders stay unique from 0 to
        // 9.
        PROCESS_TASKS_THIRD_PARTY = new HashSet<>();
        XWETask task;

        task = new XWETask(TASK_THIRD_PARTY_INITIATE, "qlf.task.initiate");
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("qlfWizardInitiateAssessmentFormPanel");
        task.setOrder(0);
        task.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONSIBLE_ROLE_NAME_WF));
        task.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONSIBLE_ROLE_NAME));
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = new XWETask(TASK_THIRD_PARTY_SUPPLIER_ANSWERS, "qlf.task.answer");
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardAssessmentSupplierAnswerFormPanel");
        task.setOrder(1);
        task.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME_WF));
        task.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_EXTERNAL_ROLE_NAME));
        PROCESS_TASKS_THIRD_PARTY.add(task);

        // The third-party answer task is SYSTEM type, has no form panel or candidate roles and is
        // hidden from the grid panel; startThirdPartyContribution creates it.
        task = new XWETask(TASK_THIRD_PARTY_3PA_ANSWERS, "qlf.task.answer");
        task.setTaskType(XWETask.XWETaskType.SYSTEM);
        task.setOrder(2);
        task.setHiddenInGridPanel(true);
        task.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME_WF));
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = new XWETask(TASK_THIRD_PARTY_PURCHASER_ANSWERS, "qlf.task.answer");
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardAssessmentPersonalPurchaserAnswerFormPanel");
        task.setOrder(3);
        task.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME_WF));
        task.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RESPONDENT_ROLE_NAME));
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = new XWETask(TASK_THIRD_PARTY_RELEASE, "qlf.task.release");
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardAssessmentCheckAndReleaseFormPanel");
        task.setOrder(4);
        task.setRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RELEASER_ROLE_NAME_WF));
        task.setCandidateRoles(Sets.newHashSet(QLFBaseWorkflowProcess.RELEASER_ROLE_NAME));
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = getEditParticipantsTask(5);
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = getEditMasterDataTask(6);
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = getEditTimelineTask(7);
        PROCESS_TASKS_THIRD_PARTY.add(task);

        task = getApprovalStepTask(8);
        PROCESS_TASKS_THIRD_PARTY.add(task);

        // Abort is SPONTANEOUS and open to both the responsible and administrator workflow roles,
        // with no candidate roles.
        task = new XWETask(TASK_THIRD_PARTY_ABORT, "taskName.QLF.Abort_Assessment");
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAbortAssessmentFormPanel");
        task.setOrder(9);
        task.setRoles(Sets.newHashSet(
                QLFBaseWorkflowProcess.RESPONSIBLE_ROLE_NAME_WF,
                QLFBaseWorkflowProcess.ADMINISTRATOR_ROLE_NAME_WF
        ));
        PROCESS_TASKS_THIRD_PARTY.add(task);
    }

    /**
     * These getters let the inherited flow run with third-party task names; for example,
     * getTaskExternalAnswers names the supplier task whose events are unregistered in
     * onFinishSupplierAnswers.
     */
    @Override
    public String getTaskInitiate() {
        return TASK_THIRD_PARTY_INITIATE;
    }

    @Override
    public String getTaskExternalAnswers() {
        return TASK_THIRD_PARTY_SUPPLIER_ANSWERS;
    }

    @Override
    public String getTaskInternalAnswers() {
        return TASK_THIRD_PARTY_PURCHASER_ANSWERS;
    }

    @Override
    public String getTaskRelease() {
        return TASK_THIRD_PARTY_RELEASE;
    }

    @Override
    public String getTaskAbort() {
        return TASK_THIRD_PARTY_ABORT;
    }

    @Override
    public String getWorkflowName() {
        return "ThirdPartySupplierAssessment";
    }

    @Override
    public String chartResourcePropertyName() {
        return CLASSPATH_XML_CONFIGURATION_RESOURCE;
    }

    @Override
    public IWorkflowObjectStateCalculator<Assessment> getWorkflowObjectStateCalculator() {
        return calculator;
    }

    /**
     * After supplier answers, the third party takes priority, then purchasers, then release. For
     * example, an assessment with third-party questions and purchasers gets only the third-party
     * task now. Purchasers start when that task finishes. Event subscriptions for the supplier
     * task are removed once the next step has started.
     */
    @Override
    protected void onFinishSupplierAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        Assessment assessment = (Assessment) getWorkflowObject(processInstance);

        if(hasThirdParty(assessment)){
            startThirdPartyContribution(processInstance);
        }else if(hasPurchasers(assessment)){
            startPurchaserContributions(processInstance);
        }else{
            startReleaseContributions(processInstance);
        }

        eventSubscriptionUtil.unRegisterEventsForTask(getTaskExternalAnswers(), (IInquiry) getTaskObject(taskInstance));
    }

    /**
     * Reached only through onFinishTask when the finished task is the third-party answer task. It
     * continues with purchasers if any exist, and with release otherwise.
     */
    protected void onFinishThirdPartyAnswers(XWETaskInstance taskInstance) throws XWETaskActionException {

        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        Assessment assessment = (Assessment) getWorkflowObject(processInstance);

        if(hasPurchasers(assessment)){
            startPurchaserContributions(processInstance);
        }else{
            startReleaseContributions(processInstance);
        }
    }

    /**
     * Starts the first contributor phase that applies, checking suppliers, then third party, then
     * purchasers; if none applies, no task is created here.
     */
    @Override
    protected void startAnswers(XWETaskInstance taskInstance){
        XWEProcessInstance processInstance = taskInstance.getProcessInstance();
        Assessment assessment = (Assessment) getWorkflowObject(processInstance);

        if(hasSuppliers(assessment)){
            startSupplierContributions(processInstance);
        }else if(hasThirdParty(assessment)){
            startThirdPartyContribution(processInstance);
        }else if(hasPurchasers(assessment)){
            startPurchaserContributions(processInstance);
        }
    }

    /**
     * A SCHEDULED assessment gets the task scheduled at its planned start, which must be set, and
     * no answer request is placed yet. Otherwise the task is created at once and answers are
     * requested for the answersheet.
     */
    protected void startThirdPartyContribution(XWEProcessInstance processInstance) {
        Assessment assessment = (Assessment) getWorkflowObject(processInstance);

        XWETaskInstance nextTaskInstance = new XWETaskInstance(getTaskDescription(TASK_THIRD_PARTY_3PA_ANSWERS), processInstance);


        if(assessment.getStatus().equals(InquiryStatus.SCHEDULED)){
            assert (assessment.getPlannedStart() != null);
            // Copies the planned start into a new Date so the persister does not hold the
            // assessment's own Date instance.
            Date scheduledStartDate = new Date(assessment.getPlannedStart().getTime());
            xwePersister.scheduleTask(nextTaskInstance, scheduledStartDate, null);
        }else{
            xwePersister.createTask(nextTaskInstance, null);

            //Placing answerrequest for the 3rd party
            answerQueueFactory.getAnswerQueue().requestAnswersForAnswersheet(assessment.toIdClassPair());
        }
    }

    /**
     * The superclass handles completion of the shared tasks first. The third-party answer task is
     * then routed here by its name.
     */
    @Override
    public void onFinishTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onFinishTask(taskInstance);
        if(taskInstance.getTaskName().equals(TASK_THIRD_PARTY_3PA_ANSWERS)) {
            onFinishThirdPartyAnswers(taskInstance);
        }
    }

    @Override
    public void onAbortTask(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onAbortTask(taskInstance);
    }

    /**
     * Returns the static set itself, not a copy.
     */
    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        return PROCESS_TASKS_THIRD_PARTY;
    }

    /**
     * After the inherited abort handling, queued answer requests are cancelled using the same
     * toIdClassPair key that startThirdPartyContribution used to place them.
     */
    @Override
    protected void onFinishAbort(XWETaskInstance taskInstance) throws XWETaskActionException {
        super.onFinishAbort(taskInstance);
        //Removing any remaining requests for the answersheet from the queue
        answerQueueFactory.getAnswerQueue().cancelRequestsForAnswersheet(getWorkflowObject(taskInstance.getProcessInstance()).toIdClassPair());
    }

    /**
     * Third-party involvement depends on whether the questionnaire has third-party questions, not
     * on the participants. All three routing methods rely on this check.
     */
    @Override
    protected boolean hasThirdParty(IAbstractInquiry inquiry){
        return inquiry.getQuestionnaire().hasThirdPartyQuestions();
    }

}
