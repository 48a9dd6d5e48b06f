/*
 * Declares a multi-step task service over a Rating subtype that adds finish and reopen operations.
 * Both take the contribution wrappers from the release finish sub-tab, and a getter exposes a
 * reopen wrapper.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.workflow.services.IMultiStepTaskService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.model.components.subtab.EVAReleaseFinishSubTab;
import com.dradenor.suite.modules.rating.services.impl.task.WorkflowReopenWrapper;

import java.util.List;

public interface ReleaseEvaluationTaskService<R extends Rating> extends IMultiStepTaskService<R> {

    void processFinish(final List<EVAReleaseFinishSubTab.ContributionWrapper> contributions);

    void processReopen(final List<EVAReleaseFinishSubTab.ContributionWrapper> contributions);

    WorkflowReopenWrapper getWorkflowReopenWrapper();

}
