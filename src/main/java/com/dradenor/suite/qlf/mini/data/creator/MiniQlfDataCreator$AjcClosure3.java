/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * createSpontaneousAssessmentTemplate body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure3 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure3(Object[] args) {
    super(args);
  }

  /**
   * args[0] supplies the creator instance, and state indices 1 and 2 supply the inquiry type and
   * questionnaire; the body's result is returned unchanged.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    return
            MiniQlfDataCreator.createSpontaneousAssessmentTemplate_aroundBody2((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0],
                    (com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType) state[1],
                    (com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire) state[2]);
  }
}
