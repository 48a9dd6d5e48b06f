/*
 * Carries the contribution and slice date of getContributionAnswersOnDate. run passes them to the
 * date-sliced body once the transaction aspect lets execution proceed.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;

import java.util.Date;

import org.aspectj.runtime.internal.AroundClosure;

public class AnswerServiceImpl$AjcClosure3 extends AroundClosure {

  public AnswerServiceImpl$AjcClosure3(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    AnswerServiceImpl ajc$this = ((AnswerServiceImpl) args[0]);
    IAbstractResponderContribution contribution = (IAbstractResponderContribution) state[1];
    // The state array mirrors the caller's {service, contribution, sliceOnDate}, so index 2 is the
    // date that the body uses to switch the history filters.
    Date sliceOnDate = (Date) state[2];
    return AnswerServiceImpl.getContributionAnswersOnDate_aroundBody2(ajc$this, contribution, sliceOnDate);
  }
}
