/*
 * AspectJ AroundClosure that lets advice around loadLastReleasedNotEmptyDateAnswers proceed into
 * its body.
 */
package com.dradenor.suite.modules.qlf.services.utils.answer;

import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

import org.aspectj.runtime.internal.AroundClosure;

public class DateAnswerTriggerFinder$AjcClosure5 extends AroundClosure {
    public DateAnswerTriggerFinder$AjcClosure5(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = this.state;
        // Takes the target instance from the run arguments but the inquiry from slot 1 of the
        // stored state.
        return DateAnswerTriggerFinder.loadLastReleasedNotEmptyDateAnswers_aroundBody4((DateAnswerTriggerFinder) args[0], (IAbstractInquiry) state[1]);
    }
}
