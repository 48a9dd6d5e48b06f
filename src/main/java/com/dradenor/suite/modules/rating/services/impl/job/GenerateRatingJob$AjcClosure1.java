/*
 * Wraps the body of GenerateRatingJob.generate as a closure the transaction aspect can run. The
 * job comes from the first advice argument, the rating id from the second slot of the captured
 * state, and nothing is returned.
 */
package com.dradenor.suite.modules.rating.services.impl.job;

import org.aspectj.runtime.internal.AroundClosure;

public class GenerateRatingJob$AjcClosure1 extends AroundClosure
{
    public GenerateRatingJob$AjcClosure1(Object[] state)
    {
        super(state);
    }

    public Object run(Object[] args)
    {
        Object[] closureState = (Object[])this.state;

        GenerateRatingJob.generate_aroundBody0((GenerateRatingJob)args[0], (Long)closureState[1]);
        return null;
    }
}
