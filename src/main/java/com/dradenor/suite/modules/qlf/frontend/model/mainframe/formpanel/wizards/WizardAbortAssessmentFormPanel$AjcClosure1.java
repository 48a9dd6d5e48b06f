/*
 * Closure that the transaction aspect runs to perform the abort-assessment finish body; it takes
 * the panel from the array passed to run and the comment from the state captured at construction.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import org.aspectj.runtime.internal.AroundClosure;

public class WizardAbortAssessmentFormPanel$AjcClosure1 extends AroundClosure {

    public WizardAbortAssessmentFormPanel$AjcClosure1(Object[] args) {
        super(args);
    }

    public Object run(final Object[] args) {
        Object[] state = (Object[]) super.state;
        WizardAbortAssessmentFormPanel ajc$this = (WizardAbortAssessmentFormPanel) args[0];
        // Index 1 is where processFinish stores the comment when it builds the array.
        String comment = (String) state[1];
        WizardAbortAssessmentFormPanel.processFinish_aroundBody0(ajc$this, comment);
        return null;
    }
}
