/*
 * Fills the per-action maps inherited from QLFPostFunctionFactory for Assessment workflows: option
 * control providers for three action types and execution strategies for four.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.AssignParticipantsActionOptionTypeControlProvider;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.SendNotificationActionOptionTypeControlProvider;
import com.dradenor.suite.modules.qlf.frontend.model.components.postfunction.TemplateOptionTypeControlProvider;

public class AssessmentPostFunctionFactory extends QLFPostFunctionFactory {
    @Override
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return Assessment.class;
    }

    /**
     * Only FOLLOW_UP_ASSESSMENT, QLF_SEND_NOTIFICATION and QLF_ASSIGN_PARTICIPANTS get an option
     * control here. The method is synchronized, so two calls on one factory run one at a time.
     */
    @Override
    protected synchronized void initOptionProvides() {
        actionOptionsControlProvidersMap.put(PostFunctionActionType.FOLLOW_UP_ASSESSMENT, new TemplateOptionTypeControlProvider());
        actionOptionsControlProvidersMap.put(PostFunctionActionType.QLF_SEND_NOTIFICATION, new SendNotificationActionOptionTypeControlProvider());
        actionOptionsControlProvidersMap.put(PostFunctionActionType.QLF_ASSIGN_PARTICIPANTS, new AssignParticipantsActionOptionTypeControlProvider());
    }


    @Override
    protected synchronized void initStrategies() {
        strategyMap.put(PostFunctionActionType.FOLLOW_UP_ASSESSMENT, new FollowUpStrategy());
        strategyMap.put(PostFunctionActionType.QLF_CREATE_SERIES, new CreateSeriaStrategy());
        strategyMap.put(PostFunctionActionType.QLF_SEND_NOTIFICATION, new SendNotificationStrategy());

        // QLF_ASSIGN_PARTICIPANTS goes into the separate map of strategies that affect the next
        // task, not into strategyMap. Putting a key that is already present replaces the earlier
        // strategy.
        affectingNextTaskStrategyMap.put(PostFunctionActionType.QLF_ASSIGN_PARTICIPANTS, new AssignParticipantsStrategy());
    }
}
