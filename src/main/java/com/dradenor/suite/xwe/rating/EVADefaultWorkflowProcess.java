/*
 * Defines the fixed task list of the default rating workflow, built once when the class loads and
 * shared by every instance. Four main tasks carry order values 1 to 4 (Initiate_3, Respond_3,
 * Release_3, Approve), and nine spontaneous side tasks carry values 11 to 19. Each task gets a
 * name, a message key, a type, a form panel bean name and the role names allowed to work on it.
 * getAllWorkflowTasks hands out the same static set, so nothing is rebuilt per instance.
 */
package com.dradenor.suite.xwe.rating;

import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.xwe.obj.XWETask;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.springframework.beans.factory.annotation.Configurable;

/**
 * Default (initial) workflow process instance for new rating.
 */
@Configurable
public class EVADefaultWorkflowProcess extends EVAWorkflowProcess {

    /**
     * A HashSet keeps no insertion order, so each task's order value is the only sequence the set
     * carries.
     */
    final static Set<XWETask> processTasks = new HashSet<XWETask>();

    static {//initialize static data 'processTasks'
        // The task variable is reused further down, but each use builds a new XWETask before it is
        // added, so no added task is changed afterwards.
        XWETask task = new XWETask("Initiate_3", "taskName.EVA.Initiate_3");
        task.setOrder(1);
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("wizardNewRWFIniateRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME})));

        // Only Initiate_3 and Release_3 get candidate participant roles as well as role names;
        // Respond_3 and Approve get role names only.
        task.setCandidateRoles(new HashSet<>(Arrays.asList(new EvaRatingParticipantRole[] {EvaRatingParticipantRole.INITIATOR})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        // The evaluator step takes order 2 and is open only to the evaluator role name.
        XWETask taskEvaluate = new XWETask("Respond_3", "taskName.EVA.Respond_3");
        taskEvaluate.setOrder(2);
        taskEvaluate.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskEvaluate.setFormPanelBeanName("wizardNewRWFContributionEvaluateFormPanel");
        taskEvaluate.setRoles(new HashSet<String>(Arrays.asList(new String[] {EVALUATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(taskEvaluate);

        XWETask taskRelease = new XWETask("Release_3", "taskName.EVA.Release_3");
        taskRelease.setOrder(3);
        taskRelease.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        taskRelease.setFormPanelBeanName("wizardNewRWFRatingReleaseFormPanel");
        taskRelease.setRoles(new HashSet<String>(Arrays.asList(new String[] {RELEASER_ROLE_NAME})));
        taskRelease.setCandidateRoles(new HashSet<>(Arrays.asList(new EvaRatingParticipantRole[] {EvaRatingParticipantRole.RELEASER})));
        EVADefaultWorkflowProcess.processTasks.add(taskRelease);

        // Approve is the only main task of type SIMPLE; the other three are DUEDATE_OPTIONAL.
        XWETask taskApprove = new XWETask("Approve", "taskName.EVA.Approve");
        taskApprove.setOrder(4);
        taskApprove.setTaskType(XWETask.XWETaskType.SIMPLE);
        taskApprove.setFormPanelBeanName("approveEvaluationFormPanel");
        taskApprove.setRoles(new HashSet<String>(Arrays.asList(new String[] {APPROVER_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(taskApprove);

        //add new Evaluator
        task = new XWETask("addEvaluators", "taskName.EVA.addEvaluators");
        // Spontaneous tasks take order values from 11 upward, which keeps them apart from the main
        // sequence of 1 to 4.
        task.setOrder(11);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAddEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //exclude old Evaluator
        task = new XWETask("excludeEvaluators", "taskName.EVA.excludeEvaluators");
        // The order values do not follow the code: excludeEvaluators is 13 while
        // exchangeEvaluators, added next, is 12, and abortStep with 19 comes before editMD with
        // 16.
        task.setOrder(13);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardExcludeEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //exchange old Evaluator
        task = new XWETask("exchangeEvaluators", "taskName.EVA.exchangeEvaluators");
        task.setOrder(12);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardExchangeEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //reopen old Evaluator
        task = new XWETask("reopenEvaluators", "taskName.EVA.reopenEvaluators");
        task.setOrder(14);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardReopenEvaluatorsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //Abort rating
        task = new XWETask("abortStep", "taskName.EVA.abortStep");
        // Abort has the highest order value, 19, so it sorts last among all tasks when ranked by
        // order.
        task.setOrder(19);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardAbortRatingFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //Edit Masterdata step
        task = new XWETask("editMD", "taskName.EVA.editMD");
        task.setOrder(16);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditMDFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //Edit Participants
        task = new XWETask("editParticipants", "taskName.EVA.editParticipants");
        task.setOrder(15);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditParticipantsFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //Edit Timeline
        task = new XWETask("editTimeline", "taskName.EVA.editTimeline");
        task.setOrder(17);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardEditTimelineFormPanel");
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

        //Re-calculate hardfacts
        task = new XWETask("recalculateFardfacts", "taskName.EVA.recalculateFardfacts");
        task.setOrder(18);
        task.setTaskType(XWETask.XWETaskType.SPONTANEOUS);
        task.setFormPanelBeanName("wizardRecalculateHardfactsFormPanel");
        // Recalculating hardfacts is the only spontaneous task that the releaser role may also
        // perform, besides initiator and administrator.
        task.setRoles(new HashSet<String>(Arrays.asList(new String[] {RELEASER_ROLE_NAME, INITIATOR_ROLE_NAME, ADMINISTRATOR_ROLE_NAME})));
        EVADefaultWorkflowProcess.processTasks.add(task);

    }

    public EVADefaultWorkflowProcess() {
        super();
    }

    @Override
    public Collection<XWETask> getAllWorkflowTasks() {
        // Returns the shared static set itself, so a change made through this collection would
        // reach every instance.
        return EVADefaultWorkflowProcess.processTasks;
    }

}
