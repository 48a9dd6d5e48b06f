/*
 * Schedules the task that deletes unused answers to run soon through Scheduled tasks, then waits
 * until its execution history records a success.
 */
package com.dradenor.suite.modules.qlf;

import org.junit.Test;

import com.dradenor.suite.frontend.Tasks;

/**
 * UnusedAnswerDeleteJob, run from Scheduled tasks, deletes the answers marked as no longer used (by the column
 * JOB_DELETE of the answers): its run is a success in the task's execution history.
 */
public class UnusedAnswerDeleteJobTest {

    @Test
    public void theJobRunsFromScheduledTasks() throws Exception {
        Tasks.awaitSuccess(Tasks.runSoon("Deletion of the unused answers"));
    }
}
