/*
 * Closure run by the transaction aspect for the abort-registration finish; it reads the panel from
 * run's own array and the comment from slot 1 of the captured state.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

import org.aspectj.runtime.internal.AroundClosure;

public class WizardAbortRegistrationFormPanel$AjcClosure1 extends AroundClosure {
  public WizardAbortRegistrationFormPanel$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    WizardAbortRegistrationFormPanel ajc$this = (WizardAbortRegistrationFormPanel)args[0];
    String comment = (String)state[1];
    WizardAbortRegistrationFormPanel.processFinish_aroundBody0(ajc$this, comment);
    return null;
  }
}
