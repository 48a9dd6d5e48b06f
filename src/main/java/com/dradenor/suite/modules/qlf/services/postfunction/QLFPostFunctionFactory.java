/*
 * Base factory that maps post-function action types to processing strategies and option control
 * providers. The three maps are filled lazily by the subclass's init methods the first time a
 * getter finds them empty. process and processAffectingNextTask each look up a strategy by the
 * function's action type, each in its own map. They turn the outcome into a result marked
 * SUCCEEDED or FAILED.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class QLFPostFunctionFactory implements IPostFunctionFactory {
	/**
	 * Strategies run by process; affectingNextTaskStrategyMap holds those run by
	 * processAffectingNextTask, and initStrategies fills both.
	 */
	final Map<PostFunctionActionType, IProcessingStrategy> strategyMap = new ConcurrentHashMap<>();
	final Map<PostFunctionActionType, IProcessingStrategy> affectingNextTaskStrategyMap = new ConcurrentHashMap<>();
	final Map<PostFunctionActionType, IActionTypeOptionControlProvider> actionOptionsControlProvidersMap = new ConcurrentHashMap<>();

	@Override
	public Map<PostFunctionActionType, IActionTypeOptionControlProvider> getActionsOptionsControlProvidersMap() {
		// The empty check is not synchronized, so concurrent first calls may both run the
		// initializer; re-putting the same keys only replaces the values.
		if (actionOptionsControlProvidersMap.isEmpty()) {
			initOptionProvides();
		}

		return actionOptionsControlProvidersMap;
	}

	public Map<PostFunctionActionType, IProcessingStrategy> getStrategyMap() {
		if (strategyMap.isEmpty()) {
			initStrategies();
		}

		return strategyMap;
	}
	public Map<PostFunctionActionType, IProcessingStrategy> getAffectingNextTaskStrategyMap() {
		// Because initStrategies fills both strategy maps, whichever getter runs first populates
		// both.
		if (affectingNextTaskStrategyMap.isEmpty()) {
			initStrategies();
		}

		return affectingNextTaskStrategyMap;
	}

	protected abstract void initOptionProvides();

	protected abstract void initStrategies();

	@Override
	public boolean isCheckObjectLinks(PostFunctionActionType actionType) {
		// Only FOLLOW_UP_ASSESSMENT has its object links checked.
		if (PostFunctionActionType.FOLLOW_UP_ASSESSMENT.equals(actionType)) {
			return true;
		}
		return false;
	}


	@Override
	public PostFunctionExecutionResultProcess processAffectingNextTask(PostFunction function, PostFunctionObjectLink link, IPostFunctionSupport object) {
		PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
		try {
			// With no strategy for the action type, the fresh empty result is still marked
			// SUCCEEDED.
			IProcessingStrategy processingStrategy = getAffectingNextTaskStrategyMap().get(function.getActionType());
			if(processingStrategy != null) {
				result = processingStrategy.process(function, link, object);
			}
			// Set after the strategy returns, so it overwrites any code the strategy set itself.
			result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
		} catch (Exception e) {
			// An exception from lookup or strategy leaves result as the fresh object or the
			// strategy's last return, now marked FAILED with the exception attached.
			result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
			result.setOriginalException(e);
		}
		return result;
	}

	@Override
	public PostFunctionExecutionResultProcess process(PostFunction function, PostFunctionObjectLink link, IPostFunctionSupport object) {
		PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
		try {
			IProcessingStrategy processingStrategy = getStrategyMap().get(function.getActionType());
			if(processingStrategy != null) {
				result = processingStrategy.process(function, link, object);
			}
			result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
		} catch (Exception e) {
			result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
			result.setOriginalException(e);
		}
		return result;
	}


	@Override
	public String getBusinessFunctionName(PostFunctionActionType actionType) {
		if (PostFunctionActionType.FOLLOW_UP_ASSESSMENT.equals(actionType)) {
			// A business function name exists only for FOLLOW_UP_ASSESSMENT; every other type gets
			// null.
			return "newAssessmentBusinessFunction";
		}
		return null;
	}
}
