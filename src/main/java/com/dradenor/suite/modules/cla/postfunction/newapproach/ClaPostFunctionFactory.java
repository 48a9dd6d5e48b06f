/*
 * Provides the post-function factory for classification workflow objects. It offers one action
 * type, follow-up classification, with its option-control provider. It runs that action by loading
 * the template named in the post function's option and passing it, with the source object, to a
 * service fetched from the Spring context. Runtime failures come back as a FAILED result holding
 * the exception instead of being thrown. Spring must set the application context before process is
 * called.
 */
package com.dradenor.suite.modules.cla.postfunction.newapproach;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.services.postfunction.IClaClassificationByPostFunctionService;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ClaPostFunctionFactory implements IPostFunctionFactory, ApplicationContextAware {

	/**
	 * Set by Spring through setApplicationContext; process reads the classification service from
	 * it on each call, so it must be set first.
	 */
	private ApplicationContext applicationContext;

	/**
	 * Loads templates by id inside process; nothing in this class assigns it.
	 */
	@Operator(ClaTemplate.class)
	private Loader<ClaTemplate> templateLoader;

	@Override
	public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
		return ClaClassification.class;
	}

	@Override
	public Map<PostFunctionActionType, IActionTypeOptionControlProvider> getActionsOptionsControlProvidersMap() {
		// A new map is built on each call, so a caller can change the returned map without
		// affecting later calls.
		HashMap<PostFunctionActionType, IActionTypeOptionControlProvider> supportedActionsMap = new HashMap<PostFunctionActionType, IActionTypeOptionControlProvider>();
		supportedActionsMap.put(PostFunctionActionType.FOLLOW_UP_CLASSIFICATION,
				new ClaActionTypeOptionControlProvider());
		return supportedActionsMap;
	}

	@Override
	public boolean isCheckObjectLinks(PostFunctionActionType postFunctionActionType) {
		// The action type is ignored, so object links are checked for every action type.
		return true;
	}

	@Override
	public PostFunctionExecutionResultProcess processAffectingNextTask(PostFunction postFunction,
			PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
		// Actions affecting the next task produce no result here; callers receive null.
		return null;
	}

	@Override
	public PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink,
			IPostFunctionSupport sourceObject) {

		// Created before the try so the catch block has an object to mark as failed; a successful
		// service call replaces it with the service's own result.
		PostFunctionExecutionResultProcess executionResult = new PostFunctionExecutionResultProcess();
		executionResult.setGeneratedObject(null);

		try {
			Preconditions.checkNotNull(postFunction, "postFunction is null!");
			Preconditions.checkNotNull(sourceObject, "sourceObject is null!");

			ClaTemplate templateForGeneratedObject = null;

			// Only the option returned first by the iterator is looked at. An empty option set, or
			// an option that names another class, leaves the template null, so the check below
			// throws and the catch turns that into FAILED.
			if (!postFunction.getOptions().isEmpty()) {
				PostFunctionOption option = postFunction.getOptions().iterator().next();
				if (option.getOption().getDomainObjectClassName().equals(ClaTemplate.class.getName())) {
					templateForGeneratedObject = templateLoader.load(option.getOption().getDomainObjectId());
				}
			}
			Preconditions.checkNotNull(templateForGeneratedObject,
					"PostFunction has no required ClaTemplate as option");
			// The service is looked up by bean name on every call instead of being injected.
			IClaClassificationByPostFunctionService postFunctionService = (IClaClassificationByPostFunctionService) applicationContext
					.getBean("claClassificationByPostFunctionService");
			executionResult = postFunctionService.initiateAndGetClassification(templateForGeneratedObject,
					sourceObject);

		} catch (RuntimeException e) {
			// The generated object stays null, as set at the start.
			executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
			executionResult.setOriginalException(e);
		}

		return executionResult;
	}

	@Override
	public String getBusinessFunctionName(PostFunctionActionType postFunctionActionType) {
		// The same business function name is returned for every action type.
		return "newClaClassificationBusinessFunction";
	}

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		this.applicationContext = applicationContext;
	}
}
