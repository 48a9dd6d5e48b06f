/*
 * Creates a workflow task for each task instance the querier reports as scheduled for today, using
 * the querier and persister held by the job's parameters configurer. A failure on one instance is
 * logged and does not stop the others.
 */
package com.dradenor.suite.xwe.scheduler;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.scheduler.domain.SystemJob;
import com.dradenor.suite.modules.scheduler.domain.configuration.IJobParametersConfigurer;
import com.dradenor.suite.xwe.XWEPersister;
import com.dradenor.suite.xwe.XWEQuerier;
import com.dradenor.suite.xwe.domain.XWETaskInstance;

import java.util.List;

/*
 * Finds scheduled task instances and initiate it by creating XWE task.
 */
public class ScheduleTaskInstancesJob extends SystemJob {

    private final Logger logger = Log.getLogger(getClass());

    @Override
    public void executeInternal(IJobParametersConfigurer parametersConfigurer) {
        // The cast requires a ScheduleTaskInstancesJobParametersConfigurer; any other configurer
        // type throws ClassCastException before any instance is read.
        ScheduleTaskInstancesJobParametersConfigurer configurer = (ScheduleTaskInstancesJobParametersConfigurer) parametersConfigurer;
        XWEQuerier xweQuerier = configurer.getXweQuerier();
        XWEPersister xwePersister = configurer.getXwePersister();
        List<XWETaskInstance> scheduledTaskInstances = xweQuerier.findTaskInstancesScheduledForToday();
        for (XWETaskInstance scheduledTaskInstance : scheduledTaskInstances) {
            // The try sits inside the loop, so with three instances where the second throws, the
            // first and third are still created.
            try {
                xwePersister.createTask(scheduledTaskInstance, scheduledTaskInstance.getParticipants());
            } catch (Exception e) {
                logger.warn("Task initiating failed. Task instance id=" + scheduledTaskInstance.getId(), e);
            }
        }
    }
}
