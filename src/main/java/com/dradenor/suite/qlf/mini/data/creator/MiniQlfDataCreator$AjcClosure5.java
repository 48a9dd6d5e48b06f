/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * createQuestionnaire body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure5 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure5(Object[] args) {
    super(args);
  }

  /**
   * Only args[0], the creator instance, is passed on; the stored state is not read.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    return
            MiniQlfDataCreator.createQuestionnaire_aroundBody4((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0]);
  }
}
