package com.dradenor.suite.modules.sti.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;

/**
 * Task service for editing the participants of a strategic importance, finished in one step.
 */
public interface StiEditParticipantTaskService extends ITaskService<StrategicImportance> {

    /**
     * Completes the task with the given comment (may be null).
     */
    void processFinish(String comment);
}
