/*
 * Wires post-function handling for StrategicImportance workflow objects. It names that class as
 * its workflow object and supplies one option-control provider, under
 * FOLLOW_UP_STRATEGIC_IMPORTANCE. Normal processing goes to the follow-up processor, while
 * processing that affects the next task is always answered with NOT_SUPPORTED. Both collaborators
 * arrive through setters, so they must be set before the provider map or process is first used.
 */
package com.dradenor.suite.modules.sti.postfunction;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Post function factory for strategic importance. Processing is delegated to the follow-up post function processor.
 */
public class StiPostFunctionFactory implements IPostFunctionFactory {

    /**
     * Filled lazily on first request. ConcurrentHashMap rejects null values, so the control
     * provider must be injected before that first call or the put throws NullPointerException.
     */
    private Map<PostFunctionActionType, IActionTypeOptionControlProvider> providerMap = new ConcurrentHashMap<>();
    private FollowUpStrategicImportancePostFunctionProcessor followUpStrategicImportancePostFunctionProcessor;

    private StrategicImpotanceControlProvider strategicImpotanceControlProvider;

    @Override
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return StrategicImportance.class;
    }

    @Override
    public Map<PostFunctionActionType, IActionTypeOptionControlProvider> getActionsOptionsControlProvidersMap() {
        // The check and the put are not one atomic step, so two first callers may both put; both
        // write the same key and provider, so the map ends up the same.
        if (providerMap.isEmpty()) {
            providerMap.put(PostFunctionActionType.FOLLOW_UP_STRATEGIC_IMPORTANCE, strategicImpotanceControlProvider);
        }
        return providerMap;
    }

    @Override
    public boolean isCheckObjectLinks(PostFunctionActionType postFunctionActionType) {
        // Returns true for every action type; the argument is not consulted.
        return true;
    }

    @Override
    public PostFunctionExecutionResultProcess processAffectingNextTask(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        PostFunctionExecutionResultProcess process = new PostFunctionExecutionResultProcess();
        // Only the result code is set on the returned process object.
        process.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.NOT_SUPPORTED);
        return process;
    }

    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        // The object link is not forwarded; the processor receives just the post function and the
        // source object.
        return followUpStrategicImportancePostFunctionProcessor.process(postFunction, sourceObject);
    }

    @Override
    public String getBusinessFunctionName(PostFunctionActionType postFunctionActionType) {
        // The same business function name is returned whatever action type is passed.
        return "newStrategicImportanceFunction";
    }

    public void setFollowUpStrategicImportancePostFunctionProcessor(FollowUpStrategicImportancePostFunctionProcessor followUpStrategicImportancePostFunctionProcessor) {
        this.followUpStrategicImportancePostFunctionProcessor = followUpStrategicImportancePostFunctionProcessor;
    }

    public void setStrategicImpotanceControlProvider(StrategicImpotanceControlProvider strategicImpotanceControlProvider) {
        this.strategicImpotanceControlProvider = strategicImpotanceControlProvider;
    }
}
