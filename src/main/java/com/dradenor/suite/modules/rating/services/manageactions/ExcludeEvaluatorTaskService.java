package com.dradenor.suite.modules.rating.services.manageactions;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.processor.IExcludeEvaluatorProcessor;

import java.util.List;

/**
 * Task service which handles exclude EV tasks
 */
public interface ExcludeEvaluatorTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    /**
     * Initialize the wrapper list and any other initialization in order to execute the processFinish method
     * @param wrapperList
     */
    void setWrapperList(List<EVAReleaseFinishSubTab.ContributionWrapper> wrapperList);

    /**
     * Process all the Host responder contributions to be excluded and generate a task for each one.
     */
    void processFinish();

    /**
     * Getter for ContributionProcessor
     */
    IExcludeEvaluatorProcessor getContributionProcessor();

}
