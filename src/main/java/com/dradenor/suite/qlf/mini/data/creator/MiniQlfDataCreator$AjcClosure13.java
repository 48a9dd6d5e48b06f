/*
 * AspectJ around-advice closure that lets the advice proceed into MiniQlfDataCreator's
 * createQuestion body.
 */
package com.dradenor.suite.qlf.mini.data.creator;

import org.aspectj.runtime.internal.AroundClosure;

public class MiniQlfDataCreator$AjcClosure13 extends AroundClosure {
  public MiniQlfDataCreator$AjcClosure13(Object[] args) {
    super(args);
  }

  /**
   * args[0] supplies the creator instance, and the ten remaining arguments come from state indices
   * 1 to 10 in order: two strings, the ChoiseType, an Integer, the answer constraint, a string,
   * the BusinessClass, the chapter pointer, the prefilling rule and the update rule; the body's
   * result is returned unchanged.
   */
  public Object run(Object[] args) {
    Object[] state = (Object[]) this.state;
    return
            MiniQlfDataCreator.createQuestion_aroundBody12((com.dradenor.suite.qlf.mini.data.creator.MiniQlfDataCreator) args[0],
                    (java.lang.String) state[1], (java.lang.String) state[2],
                    (com.dradenor.suite.modules.qlf.domain.question.presentmenttype.ChoiseType) state[3], (java.lang.Integer) state[4],
                    (com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint) state[5],
                    (java.lang.String) state[6], (com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass) state[7],
                    (com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer) state[8],
                    (com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule) state[9],
                    (com.dradenor.suite.modules.qlf.domain.process.enums.UpdateRule) state[10]);
  }
}
