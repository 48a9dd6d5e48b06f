/*
 * Next-steps sub tab that shows the workflow of a human responder contribution's inquiry rather
 * than of the contribution itself.
 */
package com.dradenor.suite.modules.rating.frontend.model.components.subtab.wf;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanResponderContribution;
import com.dradenor.suite.modules.workflow.frontend.model.components.subtab.WorkflowNextStepsSubTab;

public class RatingContributionWorkflowNextStepSubTab extends WorkflowNextStepsSubTab
{

  /**
   * {@inheritDoc}
   */
  @Override
  public IDomainObject getWorkflowObject()
  {
    // The object must be a RatingHumanResponderContribution, otherwise the cast fails.
    return ((RatingHumanResponderContribution)getObject()).getInquiry();
  }

}
