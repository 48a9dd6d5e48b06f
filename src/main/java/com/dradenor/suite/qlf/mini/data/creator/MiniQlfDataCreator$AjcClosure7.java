/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * updateQlfModulePreferences body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure7 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure7(Object[] args) {
    super(args);
  }

  /**
   * args[0] supplies the creator instance, and state index 1 supplies the registration template;
   * the body returns nothing, so run yields null.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    MiniQlfDataCreator.updateQlfModulePreferences_aroundBody6((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0],
            (com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate) state[1]);
    return null;
  }
}
