/*
 * Transaction listener that acts only after its transaction ends with a commit. It then submits a
 * PostFunctionProcessor for the given domain object, post function and workflow object class name
 * to the task executor; after a rollback it does nothing. @Configurable lets Spring inject the
 * executor into instances created with new, where that weaving is enabled.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.dradenor.suite.common.threads.TaskThreadExecutor;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.hibernate.TransactionListenerAdapter;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.postfunction.xswe.PostFunctionProcessor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class PostFunctionAspectTransactionListener extends TransactionListenerAdapter {

    private final Logger logger = Log.getLogger(getClass());

    public static final String POST_FUNCTION_THREAD = "PostFunctionThread";

    @Autowired
    private TaskThreadExecutor taskThreadExecutor;

    private PostFunction postFunction;

    private IDomainObject domainObject;

    private String workflowObjectClassName;

    public PostFunctionAspectTransactionListener(PostFunction postFunction, IDomainObject domainObject, String workflowObjectClassName) {
        this.postFunction = postFunction;
        this.domainObject = domainObject;
        this.workflowObjectClassName = workflowObjectClassName;
    }

    @Override
    public void afterTransactionCompletion(boolean commit) {
        // On rollback nothing is logged or submitted, so the post function never runs against
        // changes that were not committed.
        if(commit){
            logger.info("PostFunctionAspectTransactionListener start new thread: {}.{}, postFunction={}, workflowObjectClassName={}",
                    domainObject.toIdClassPair().getClazz().getSimpleName(), domainObject.toIdClassPair().getId(), postFunction.getId(), workflowObjectClassName);

            // The task name is the constant plus the post function id, e.g. PostFunctionThread42
            // for id 42.
            taskThreadExecutor.submit(
                    new PostFunctionProcessor(domainObject, postFunction, workflowObjectClassName), POST_FUNCTION_THREAD + postFunction.getId()
            );
        }
    }

    @Override
    public int getOrder() {
        return 1;
    }
}
