/*
 * Task service over approver contribution items that adds approve and decline actions; only
 * declining takes a message.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.services.ITaskService;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;

public interface EvaApproveEvaluationTaskService extends ITaskService<EvaApproverContributionItem> {

    void approveEvaluation();

    void declineEvaluation(final String decilineMessage);
}
