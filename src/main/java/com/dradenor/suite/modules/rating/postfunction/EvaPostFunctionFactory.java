/*
 * Plugs EVA ratings into the post-function framework. It reports Rating as its workflow object
 * class, hands out one option control provider per supported action type, and routes execution to
 * a processor chosen by the post function's action type. Two action types are handled, follow-up
 * evaluation and create series; only follow-up evaluation checks object links and names a business
 * function. The providers and processors are set through setters, and the provider map is filled
 * from them on first use, so the setters must run before the map is first requested.
 */
package com.dradenor.suite.modules.rating.postfunction;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Required;

/**
 * EVA post function factory which provides the control providers and processes post functions depending on their
 * action type.
 */
public class EvaPostFunctionFactory implements IPostFunctionFactory {

    private static final Logger log = Log.getLogger(EvaPostFunctionFactory.class);

    private EvaSeriesControlProvider evaSeriesControlProvider;

    private EvaluationControlProvider evaluationControlProvider;

    private CreateSeriesPostFunctionProcessor createSeriesPostFunctionProcessor;

    private FollowUpEvaluationPostFunctionProcessor followUpEvaluationPostFunctionProcessor;

    /**
     * Filled lazily by getActionsOptionsControlProvidersMap; a ConcurrentHashMap rejects null
     * values, so both providers must be set before the first call.
     */
    private Map<PostFunctionActionType, IActionTypeOptionControlProvider> providerMap = new ConcurrentHashMap<>();

    @Override
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return Rating.class;
    }

    @Override
    public Map<PostFunctionActionType, IActionTypeOptionControlProvider> getActionsOptionsControlProvidersMap() {
        // The map is filled only while it is empty; two first calls racing each other both put the
        // same two entries.
        if (providerMap.isEmpty()) {
            providerMap.put(PostFunctionActionType.FOLLOW_UP_EVALUATION, evaluationControlProvider);
            providerMap.put(PostFunctionActionType.EVA_CREATE_SERIES, evaSeriesControlProvider);
        }
        return providerMap;
    }

    @Override
    public boolean isCheckObjectLinks(PostFunctionActionType postFunctionActionType) {
        // Only follow-up evaluation works on linked objects; create series acts on the source
        // rating alone.
        return PostFunctionActionType.FOLLOW_UP_EVALUATION.equals(postFunctionActionType);
    }

    @Override
    public PostFunctionExecutionResultProcess processAffectingNextTask(PostFunction postFunction,
                                                                       PostFunctionObjectLink objectLink,
                                                                       IPostFunctionSupport sourceObject) {
        // Don't support
        PostFunctionExecutionResultProcess process = new PostFunctionExecutionResultProcess();
        // This factory never processes post functions that affect the next task; callers get
        // NOT_SUPPORTED.
        process.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.NOT_SUPPORTED);
        return process;
    }

    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction,
                                                      PostFunctionObjectLink objectLink,
                                                      IPostFunctionSupport sourceObject) {

        // Follow-up evaluation receives the object link, while create series only needs the post
        // function and the source rating.
        switch (postFunction.getActionType()){
            case FOLLOW_UP_EVALUATION: {
                return followUpEvaluationPostFunctionProcessor.process(postFunction, objectLink, sourceObject);
            }
            case EVA_CREATE_SERIES:{
                return createSeriesPostFunctionProcessor.process(postFunction,sourceObject);
            }
            // Any other action type returns a result holding just a message naming the type, with
            // no result code set here.
            default:{
                PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
                result.setMessage("Can't resolve ActionType " + postFunction.getActionType());
                return result;
            }
        }
    }

    @Override
    public String getBusinessFunctionName(PostFunctionActionType postFunctionActionType) {
        // Follow-up evaluation maps to "newEvaluationBusinessFunction"; every other action type,
        // including create series, yields null.
        return PostFunctionActionType.FOLLOW_UP_EVALUATION.equals(postFunctionActionType)
                ? "newEvaluationBusinessFunction" : null;
    }

    /**
     * Setter for evaSeriesControlProvider.
     *
     * @param evaSeriesControlProvider EVA series control provider
     */
    @Required
    public void setEvaSeriesControlProvider(EvaSeriesControlProvider evaSeriesControlProvider) {
        this.evaSeriesControlProvider = evaSeriesControlProvider;
    }

    /**
     * Setter for evaluationControlProvider.
     *
     * @param evaluationControlProvider evaluation control provider
     */
    @Required
    public void setEvaluationControlProvider(EvaluationControlProvider evaluationControlProvider) {
        this.evaluationControlProvider = evaluationControlProvider;
    }

    /**
     * Unlike the provider setters, this one is not marked required, yet process dereferences this
     * processor for follow-up evaluation actions.
     */
    public void setFollowUpEvaluationPostFunctionProcessor(
            FollowUpEvaluationPostFunctionProcessor followUpEvaluationPostFunctionProcessor) {
        this.followUpEvaluationPostFunctionProcessor = followUpEvaluationPostFunctionProcessor;
    }

    public void setCreateSeriesPostFunctionProcessor(CreateSeriesPostFunctionProcessor createSeriesPostFunctionProcessor) {
        this.createSeriesPostFunctionProcessor = createSeriesPostFunctionProcessor;
    }
}
