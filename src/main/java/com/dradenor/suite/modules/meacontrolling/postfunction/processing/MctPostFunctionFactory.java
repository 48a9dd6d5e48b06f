/*
 * Connects measure creation to the generic post-function framework. It declares MctMeasure as the
 * workflow object type and offers the template-selection editor for the follow-up action type. It
 * runs a post-function by resolving the configured MctActionTemplate and passing it to a
 * processing service taken from the Spring context. It also acts as a link checker and refuses
 * processing while a linked measure is still open. setApplicationContext must run before process.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.processing;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowObject;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureStatus;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionActionType;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.postfunction.configuration.IPostFunctionFactory;
import com.dradenor.suite.postfunction.configuration.PostFunctionObjectLinkCustomChecker;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class MctPostFunctionFactory implements IPostFunctionFactory, ApplicationContextAware, PostFunctionObjectLinkCustomChecker {

    private ApplicationContext applicationContext;
    @Operator(MctActionTemplate.class)
    private Loader<MctActionTemplate> templateLoader;
    
    
    @Operator(MctMeasure.class)
    private Loader<MctMeasure> measureLoader;
    
    
    public Class<? extends IWorkflowObject> getWorkflowObjectClass() {
        return MctMeasure.class;
    }

    /**
     * A new single-entry map is built on each call, so only FOLLOW_UP_DEVELOPMENT_ACTION gets an
     * option editor, and each call creates a fresh provider.
     */
    public Map<PostFunctionActionType, IActionTypeOptionControlProvider> getActionsOptionsControlProvidersMap() {
       final HashMap<PostFunctionActionType, IActionTypeOptionControlProvider> supportedActionsMap = new HashMap<PostFunctionActionType, IActionTypeOptionControlProvider>();
       
       supportedActionsMap.put(PostFunctionActionType.FOLLOW_UP_DEVELOPMENT_ACTION, new MctActionTypeOptionControlProvider());
       
       return supportedActionsMap;
    }

    /**
     * Returns true for every action type, opting each one into object-link checking.
     */
    public boolean isCheckObjectLinks(PostFunctionActionType postFunctionActionType) {
        return true;
    }

    
    public PostFunctionExecutionResultProcess processAffectingNextTask(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        return null;
    }
    
    /**
     * Any RuntimeException is caught and turned into a FAILED result carrying the exception,
     * including the NullPointerExceptions thrown by checkNotNull and the lookup errors raised
     * below.
     */
    public PostFunctionExecutionResultProcess process(final PostFunction postFunction, final PostFunctionObjectLink objectLink, final IPostFunctionSupport sourceObject) {
        // Created before the try so the catch block has an object to mark as failed when the
        // failure happens before delegation.
        PostFunctionExecutionResultProcess executionResult = new PostFunctionExecutionResultProcess();
        executionResult.setGeneratedObject(null);
        try {
            Preconditions.checkNotNull(postFunction, "postFunction is null!");
            Preconditions.checkNotNull(sourceObject, "sourceObject is null!");
            MctActionTemplate templateForGeneratedObject = null;
            // Only the first option is examined; if it is missing or references another class, the
            // template stays null and the check below fails.
            if (!postFunction.getOptions().isEmpty()) {
                final PostFunctionOption option = postFunction.getOptions().iterator().next();
                if (option.getOption().getDomainObjectClassName().equals(MctActionTemplate.class.getName())) {
                    templateForGeneratedObject = templateLoader.load(option.getOption().getDomainObjectId());
                }
            }
            Preconditions.checkNotNull(templateForGeneratedObject, "PostFunction has no required MctActionTemplate as option");
            // The bean is looked up by name on each call; a missing bean or a wrong type raises a
            // runtime exception that the catch turns into FAILED.
            IMctPostFunctionProcessingService postFunctionService = (IMctPostFunctionProcessingService) applicationContext.getBean("mctPostFunctionProcessingServiceForMeasure");
            executionResult = postFunctionService.process(templateForGeneratedObject, sourceObject);
        } catch (RuntimeException e) {
            executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            executionResult.setOriginalException(e);
        }
        return executionResult;
    }

    /**
     * Returns the same function name whatever the action type.
     */
    public String getBusinessFunctionName(PostFunctionActionType postFunctionActionType) {
        return "newOptimizationMeasureFunction";
    }

    public void setApplicationContext(final ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }


    /**
     * Returns false only when the link targets an MctMeasure that loads and is neither FINISHED
     * nor deleted; links without a target, with another target class, or whose measure loads as
     * null allow processing.
     */
    public boolean isObjectLinkAllowPostFunctionProcessing(PostFunctionObjectLink objectLink, PostFunction postFunction, IDomainObject sourceObject) {
        if(    objectLink != null
            && objectLink.getTarget() != null
            && objectLink.getTarget().getDomainObjectClassName() != null
            && objectLink.getTarget().getDomainObjectClassName().equals(MctMeasure.class.getName())){
            final MctMeasure targetMeasure = measureLoader.load(objectLink.getTarget().getDomainObjectId());
            // a linked measure that is neither finished nor deleted blocks processing
            if(    targetMeasure != null
                && !MctMeasureStatus.FINISHED.equals(targetMeasure.getStatus())
                && !targetMeasure.isDeleteFlag()){
                return  false;
            }
        }
        return true;
    }


}
