package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.manageactions.EVARecalculateHardfactsSubTab;

import java.util.List;

/**
 * Task service for recalculating hard facts.
 */
public interface RecalculateHardfactsTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    /**
     * Contributions to recalculate hard facts for; must be set before processFinish runs the
     * workflow rule.
     */
    void setWrapperList(List<EVARecalculateHardfactsSubTab.ContributionWrapper> wrapperList);

	/**
	 * Called when all wrappers are processed to commence workflow rule to execute.
	 */
	void processFinish();

}
