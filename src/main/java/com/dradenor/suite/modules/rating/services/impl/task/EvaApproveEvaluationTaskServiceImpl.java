/*
 * Handles one approver's task, with an approver contribution item as its domain object.
 * approveEvaluation leaves it to the approval service to decide whether the item completes its
 * step. declineEvaluation marks the item and its contribution as declined itself, then cancels the
 * rating's approvals and raises the decline flag. Both methods finish the workflow task last, so
 * the variables they set are in place before the workflow reads them.
 */
package com.dradenor.suite.modules.rating.services.impl.task;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.workflow.IBusinessProcessDefinition;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.kernel.workflow.services.impl.AbstractTaskService;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionStatus;
import com.dradenor.suite.modules.rating.services.EvaApprovalService;
import com.dradenor.suite.modules.rating.services.EvaApproveEvaluationTaskService;
import com.dradenor.suite.modules.rating.workflow.RatingWorkflowConstants;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Task service of the "Approve" task, linked to one approver contribution item. The task variables
 * tell the workflow process what happened: "approveStepFinished" when the item's step is accepted
 * with it, "evaluationDeclined" when the approver declines; the decline comment becomes the task
 * comment.
 */
public class EvaApproveEvaluationTaskServiceImpl extends AbstractTaskService<EvaApproverContributionItem> implements
        EvaApproveEvaluationTaskService {

    @Autowired
    @Qualifier("evaApprovalService")
    private EvaApprovalService evaApprovalService;

    public EvaApproveEvaluationTaskServiceImpl() {
        // Binds the base task service to EvaApproverContributionItem as its domain type.
        super(EvaApproverContributionItem.class);
    }

    @Override
    public String getTaskName() {
        return "Approve";
    }

    @Override
    protected IBusinessProcessDefinition getBusinessProcessDefinition(IWorkflowObject workflowObject) {
        // The given workflowObject is not used: the definition is resolved from the rating behind
        // the item's contribution, so every approver task maps to the process of that rating.
        return getWorkflowFacadeService().getRuntimeProcessDefinitionForObject(
                getDomainObject().getContribution().getRating().toIdClassPair());
    }

    @Override
    @Transactional
    public void approveEvaluation() {
        // The variable is set only when the service reports the step as accepted; otherwise the
        // task still finishes and the variable keeps its earlier value.
        if (evaApprovalService.acceptApproverContribution(getDomainObject())) {
            getWorkflowFacadeService().setVariableValue(getWorkflowTask(),
                    RatingWorkflowConstants.VARIABLE_APPROVE_STEP_FINISHED, Boolean.TRUE.toString());
        }
        finishTask(getWorkflowTask(), null);
    }

    /**
     * The item and its contribution are declined; the other open approvals of the round are
     * cancelled, since the workflow cancels their tasks and sends the rating back to release.
     */
    @Override
    @Transactional
    public void declineEvaluation(String decilineMessage) {
        EvaApproverContributionItem item = getDomainObject();
        item.setStatus(EvaApproverContributionStatus.DECLINED);
        item.setRespondedBy(CurrentUser.get());
        // approvedAt also records the time of a decline, and respondedBy records the user who
        // declined.
        item.setApprovedAt(new Date());
        item.getContribution().setStatus(EvaApproverContributionStatus.DECLINED);
        saveOrUpdate(item.getContribution());
        // Runs after the contribution is marked declined and acts on the whole rating, not only on
        // this item.
        evaApprovalService.cancelApproverContribution(item.getContribution().getRating());
        getWorkflowFacadeService().setVariableValue(getWorkflowTask(),
                RatingWorkflowConstants.VARIABLE_EVALUATION_DECLINED, Boolean.TRUE.toString());
        // The decline flag is set just before this call, so the workflow sees it when the task
        // completes, and the message becomes the task comment.
        finishTask(getWorkflowTask(), decilineMessage);
    }
}
