/*
 * Wraps the transfer-command body as an AspectJ AroundClosure: run takes the panel from the first
 * argument slot, calls WizardReleaseAssessmentFormPanel.doExecuteTransferCommand on it and returns
 * null.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import org.aspectj.runtime.internal.AroundClosure;

public
class WizardReleaseAssessmentFormPanel$AjcClosure5 extends AroundClosure {
    public WizardReleaseAssessmentFormPanel$AjcClosure5(Object[] args) {
        super(args);
    }
    public Object run(Object[] args) {
        Object[] state = (Object[])this.state;
        WizardReleaseAssessmentFormPanel.doExecuteTransferCommand((WizardReleaseAssessmentFormPanel)args[0]);
        return null;
    }
}
