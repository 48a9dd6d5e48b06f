/*
 * Assessment task contract with two outcomes: decline the changes and give a comment, or accept
 * them.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

public interface IReleaseAssessmentService extends ITaskService<Assessment> {

    void declineChanges(String declineComment);

    void acceptChanges();

}
