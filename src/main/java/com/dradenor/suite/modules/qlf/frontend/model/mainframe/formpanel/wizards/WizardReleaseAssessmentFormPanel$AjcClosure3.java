/*
 * Wraps the internal-reopen body as an AspectJ AroundClosure: run takes the panel from the first
 * argument slot, calls WizardReleaseAssessmentFormPanel.doReopenForInternal on it and returns
 * null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import org.aspectj.runtime.internal.AroundClosure;

public
class WizardReleaseAssessmentFormPanel$AjcClosure3 extends AroundClosure {
    public WizardReleaseAssessmentFormPanel$AjcClosure3(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        WizardReleaseAssessmentFormPanel.doReopenForInternal((WizardReleaseAssessmentFormPanel)args[0]);
        return null;
    }
}
