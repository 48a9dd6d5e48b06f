/*
 * AspectJ AroundClosure that lets advice around getEarliestDateAnswerForGeneration proceed into
 * its body.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import org.aspectj.runtime.internal.AroundClosure;

public class DateAnswerTriggerFinder$AjcClosure3 extends AroundClosure {
    public DateAnswerTriggerFinder$AjcClosure3(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Takes the target instance from the run arguments but the template from slot 1 of the
        // stored state.
        return DateAnswerTriggerFinder.getEarliestDateAnswerForGeneration_aroundBody2((DateAnswerTriggerFinder) args[0], (PeriodicAssessmentTemplate) state[1]);
    }
}
