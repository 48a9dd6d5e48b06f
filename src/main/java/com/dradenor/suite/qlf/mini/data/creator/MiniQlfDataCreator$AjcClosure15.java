/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * createChapter body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure15 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure15(Object[] args) {
    super(args);
  }

  /**
   * args[0] supplies the creator instance, and state indices 1 and 2 supply the two strings.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    return
            MiniQlfDataCreator.createChapter_aroundBody14((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0],
                    (java.lang.String) state[1], (java.lang.String) state[2]);
  }
}
