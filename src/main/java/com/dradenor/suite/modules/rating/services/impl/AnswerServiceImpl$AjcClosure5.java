/*
 * Holds the contribution and question of getContributionQuestionAnswer in an around closure. run
 * hands them to the static body that looks up the single matching answer.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;

import org.aspectj.runtime.internal.AroundClosure;

public class AnswerServiceImpl$AjcClosure5 extends AroundClosure {

  public AnswerServiceImpl$AjcClosure5(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    AnswerServiceImpl ajc$this = ((AnswerServiceImpl) args[0]);
    // Indices follow the array built in getContributionQuestionAnswer: 0 is the service, 1 the
    // contribution and 2 the question, so reordering either side breaks the casts.
    IAbstractResponderContribution contribution = (IAbstractResponderContribution) state[1];
    IAbstractQuestion question = (IAbstractQuestion) state[2];
    return AnswerServiceImpl.getContributionQuestionAnswer_aroundBody4(ajc$this, contribution, question);
  }
}
