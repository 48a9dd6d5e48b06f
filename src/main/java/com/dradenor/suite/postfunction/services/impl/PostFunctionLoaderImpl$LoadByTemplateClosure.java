/*
 * Lets the transaction aspect run the template-only post-function query: run takes the loader from
 * the proceed arguments and the template pair from state index 1, where loadPostFunctions puts it.
 */
package com.dradenor.suite.postfunction.services.impl;

import com.dradenor.suite.kernel.object.IdClassPair;

import org.aspectj.runtime.internal.AroundClosure;

public class PostFunctionLoaderImpl$LoadByTemplateClosure extends AroundClosure {

    public PostFunctionLoaderImpl$LoadByTemplateClosure(final Object[] args) {

        super(args);
    }

    public Object run(final Object[] args) {

        Object[] state = super.state;

        return PostFunctionLoaderImpl.loadPostFunctionsByTemplate((PostFunctionLoaderImpl) args[0], (IdClassPair) state[1]);
    }

}
