/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * createInquiryType body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure17 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure17(Object[] args) {
    super(args);
  }

  /**
   * args[0] supplies the creator instance, and state indices 1 to 3 supply a string, the
   * WorkflowValue and another string.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    return
            MiniQlfDataCreator.createInquiryType_aroundBody16((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0],
                    (java.lang.String) state[1], (com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue) state[2],
                    (java.lang.String) state[3]);
  }
}
