/*
 * Creates and runs post functions for one workflow object class, and maps each action type it
 * handles to an option control provider. PostFunctionRegister stores factories by workflow class
 * name. It treats the keys of the provider map as the action types a factory supports, both when
 * looking up a factory and when filtering the action dropdown.
 */
package com.dradenor.suite.postfunction.configuration;

import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.Map;

public interface IPostFunctionFactory{
	/*
	 * Must be not null!
	 */
	Class<? extends IWorkflowObject> getWorkflowObjectClass(); 
	
	/**
	 * A type missing from these keys is not offered in ActionChapter unless another factory has
	 * it.
	 */
	Map<PostFunctionActionType, IActionTypeOptionControlProvider>getActionsOptionsControlProvidersMap();

	boolean isCheckObjectLinks(PostFunctionActionType actionType);

    PostFunctionExecutionResultProcess processAffectingNextTask(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport postFunctionTemplate);

    PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport baseDomainObject);
	
    String getBusinessFunctionName(PostFunctionActionType notifyTaskOwner);
}
