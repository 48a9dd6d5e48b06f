/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * createPostFunction body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure11 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure11(Object[] args) {
    super(args);
  }

  /**
   * args[0] supplies the creator instance, and state indices 1 and 2 supply the two templates; the
   * body returns nothing, so run yields null.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    MiniQlfDataCreator.createPostFunction_aroundBody10((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0],
            (com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate) state[1], (com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate) state[2]);
    return null;
  }
}
