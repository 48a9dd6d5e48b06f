package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.process.approve.EvaApproverContributionItem;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowNextStepsSubTab;

/**
 * Next workflow steps sub tab showing the steps of the rating of an approver contribution item
 */
public class EvaApproveEvaluationWorkflowNextStepSubTab extends WorkflowNextStepsSubTab {

  /**
   * {@inheritDoc}
   */
  @Override
  public IDomainObject getWorkflowObject() {
    // Workflow steps are read from the rating behind the approver's contribution, not from the
    // item itself; the object must be an EvaApproverContributionItem.
    return ((EvaApproverContributionItem) getObject()).getContribution().getRating();
  }
}
