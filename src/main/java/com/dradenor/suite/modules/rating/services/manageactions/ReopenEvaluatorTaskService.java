package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;

import java.util.List;

/**
 * Task service for reopening EV contributions.
 */
public interface ReopenEvaluatorTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    /**
     * Contributions chosen to be reopened; must be set before processFinish runs the workflow
     * rule.
     */
    void setWrapperList(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList);

	/**
	 * Called when all wrappers are processed to commence workflow rule to execute.
	 */
	void processFinish();

}
