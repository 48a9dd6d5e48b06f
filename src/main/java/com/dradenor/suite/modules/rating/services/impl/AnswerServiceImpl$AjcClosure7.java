/*
 * Carries the inquiry and question of the entity-based getAnswersByInquiryAndQuestion overload.
 * run forwards them to the body that filters out excluded contributions.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestion;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import org.aspectj.runtime.internal.AroundClosure;

public class AnswerServiceImpl$AjcClosure7 extends AroundClosure {

  public AnswerServiceImpl$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = ((Object[]) this.state);
    AnswerServiceImpl ajc$this = ((AnswerServiceImpl) args[0]);
    // Index 1 is the inquiry and index 2 the question, matching the {service, inquiry, question}
    // array built by the public method.
    IAbstractInquiry iAbstractInquiry = (IAbstractInquiry) state[1];
    IAbstractQuestion question = (IAbstractQuestion) state[2];
    return AnswerServiceImpl.getAnswersByInquiryAndQuestion_aroundBody6(ajc$this, iAbstractInquiry, question);
  }
}
