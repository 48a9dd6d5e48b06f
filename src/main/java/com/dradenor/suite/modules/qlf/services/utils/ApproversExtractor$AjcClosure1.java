/*
 * Runs the body of getExecutorsForApproveTask as an AspectJ around closure, so the transaction
 * aspect can call it: run takes the extractor from args[0] and the step and assessment from the
 * captured state array, then returns the static body's result.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.process.ApproveStep;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class ApproversExtractor$AjcClosure1 extends AroundClosure {

    public ApproversExtractor$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = (Object[]) this.state;
        ApproversExtractor extractor = (ApproversExtractor) args[0];
        ApproveStep approveStep = (ApproveStep) state[1];
        Assessment assessment = (Assessment) state[2];
        Set result = ApproversExtractor.getExecutorsForApproveTask_aroundBody0(extractor, approveStep, assessment);

        return result;
    }
}
