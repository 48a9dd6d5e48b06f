/*
 * Holds the arguments of getContributionAnswers as an AspectJ around closure. When the transaction
 * aspect calls run, it forwards them to the static method body.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;

import org.aspectj.runtime.internal.AroundClosure;

public class AnswerServiceImpl$AjcClosure1 extends AroundClosure {

  public AnswerServiceImpl$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    AnswerServiceImpl ajc$this = ((AnswerServiceImpl) args[0]);
    // The constructor's array {service, contribution} becomes state, so the contribution sits at
    // index 1 behind the service instance.
    IAbstractResponderContribution contribution = (IAbstractResponderContribution) state[1];
    return AnswerServiceImpl.getContributionAnswers_aroundBody0(ajc$this, contribution);
  }
}
