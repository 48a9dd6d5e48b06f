/*
 * AspectJ around-closure for QLFPrefillingContribution.newBuilder: when the mocking advice
 * proceeds, run calls the plain builder-creation body with the join point stored in state[0].
 */
package com.dradenor.suite.modules.qlf.domain.process.contribution;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class QLFPrefillingContribution$AjcClosure1 extends AroundClosure {

    public QLFPrefillingContribution$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {

        Object ret = QLFPrefillingContribution.newBuilder_aroundBody0((JoinPoint) state[0]);

        return ret;

    }
}
