/*
 * Around closure that lets the transaction aspect run the template-and-event post-function query
 * inside its transaction.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.postfunction.services.IPostFunctionWorkflowEvent;

import org.aspectj.runtime.internal.AroundClosure;

public class PostFunctionLoaderImpl$LoadByTemplateAndEventClosure extends AroundClosure {

    public PostFunctionLoaderImpl$LoadByTemplateAndEventClosure(final Object[] args) {

        super(args);
    }

    public Object run(final Object[] args) {

        Object[] state = super.state;

        // The loader comes from the arguments passed when the aspect proceeds, while the template
        // pair and the event come from state indexes 1 and 2, in the order loadPostFunctions
        // stores them.
        return PostFunctionLoaderImpl.loadPostFunctionsByTemplateAndEvent((PostFunctionLoaderImpl) args[0], (IdClassPair) state[1],
                (IPostFunctionWorkflowEvent) state[2]);
    }

}
