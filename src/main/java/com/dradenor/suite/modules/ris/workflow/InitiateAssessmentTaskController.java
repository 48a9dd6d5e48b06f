/*
 * Task that starts an assessment. Unlike the other controllers here, its type is DUEDATE_OPTIONAL
 * rather than spontaneous. It is limited to the responsible workflow role, and it names the
 * responsible assessment participant role as candidate. It uses the base finish and cancel
 * handling unchanged.
 */
package com.dradenor.suite.modules.ris.workflow;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.xwe.obj.XWETask;

public class InitiateAssessmentTaskController extends AbstractTaskController {
    public static final String TASK_NAME = Tasks.Initiate_Assessment.getName();
    public static final String TASK_LABEL = "ris.task.initiate";

    public static XWETask getTask() {
        XWETask task = new XWETask(TASK_NAME, TASK_LABEL);
        task.setTaskType(XWETask.XWETaskType.DUEDATE_OPTIONAL);
        task.setFormPanelBeanName("risInitiateAssessmentFormPanel");
        // Only the responsible role is set, with no administrator role, unlike the other tasks.
        // Candidate roles are a separate setting, filled from the participant role enum rather
        // than a workflow role name.
        task.setRoles(Sets.newHashSet(RESPONSIBLE_ROLE));
        task.setCandidateRoles(Sets.<IParticipantRole>newHashSet(AssessmentParticipantRole.RESPONSIBLE));
        return task;
    }

    @Override
    public String getTaskName() {
        return TASK_NAME;
    }

    @Override
    public XWETask getTaskDescription() {
        return getTask();
    }

}
