/*
 * Common contract for assessment tasks: a comment that can be set and read, and one call that
 * finishes the action.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

public interface IManageActionService extends ITaskService<Assessment> {

    String getTaskComment();

    void setTaskComment(String taskComment);

    void finishManageAction();
}
