/*
 * Wraps the argument of save so the transaction aspect can run the persist-or-update body inside a
 * read-write transaction.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;

import org.aspectj.runtime.internal.AroundClosure;

public class AnswerServiceImpl$AjcClosure9 extends AroundClosure {

  public AnswerServiceImpl$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    AnswerServiceImpl ajc$this = ((AnswerServiceImpl) args[0]);
    IAbstractAnswer abstractAnswer = (IAbstractAnswer) state[1];
    AnswerServiceImpl.save_aroundBody8(ajc$this, abstractAnswer);
    // The wrapped body is void, so run returns null to satisfy the closure's Object contract.
    return null;
  }
}
