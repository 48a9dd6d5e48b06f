/*
 * Post function strategy that reads the first option's attribute as a notification trigger and
 * passes it, together with the source object, to the QLF notification service. The result starts
 * with no result code: only a completed notify call sets SUCCEEDED, while a missing option returns
 * a message alone.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.workflow.notification.QLFNotificationService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Configurable;

/**
 * Strategy for "send notification" post functions: raises the trigger chosen in the post
 * function's option as notification event of the source inquiry, so the custom-field templates
 * with that trigger as event argument are sent.
 */
@Configurable
public class SendNotificationStrategy implements IProcessingStrategy {

    @Resource(name = "qlfNotificationService")
    QLFNotificationService qlfNotificationService;

    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        final PostFunctionExecutionResultProcess resultProcess = new PostFunctionExecutionResultProcess();
        // The option editor keeps exactly one option holding the trigger; without it nothing is sent.
        if (CollectionUtils.isEmpty(postFunction.getOptions())) {
            // No result code is set here, so the caller sees a message but not SUCCEEDED.
            resultProcess.setMessage("No notification trigger set.");
            return resultProcess;
        }
        // Only the first option from the iterator is read; if several exist, the collection's
        // iteration order decides which one is used.
        String trigger = postFunction.getOptions().iterator().next().getAttribute();
        // The cast requires the source object to be an IInquiry; any other IPostFunctionSupport
        // throws ClassCastException, and an exception from notify propagates without a result.
        qlfNotificationService.notify(trigger, (IInquiry) sourceObject);
        resultProcess.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        return resultProcess;
    }
}
