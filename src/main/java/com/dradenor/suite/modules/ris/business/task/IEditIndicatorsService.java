/*
 * Contract for the indicator-editing task: set the task name and force flag, call
 * createContribution, then finish the action. reset clears the state of one run.
 */
package com.dradenor.suite.modules.ris.business.task;

import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;

public interface IEditIndicatorsService extends IManageActionService {

    void setTaskName(String taskName);

    void setForcePermanent(boolean forcePermanent);

    Contribution createContribution();

    void reset();

    Scorecard getScorecard();
}
