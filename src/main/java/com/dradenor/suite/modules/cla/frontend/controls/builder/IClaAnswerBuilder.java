/*
 * Contract for turning a single answer into a complete criterion control, with one implementation
 * per answer kind.
 */
package com.dradenor.suite.modules.cla.frontend.controls.builder;

import com.dradenor.suite.modules.cla.domain.answer.ClaAbstractAnswer;
import com.dradenor.suite.modules.cla.frontend.controls.criterion.CMClaCriterion;

/**
 * Provides method to build CMClaCriterion from ClaAbstractAnswer.
 */
public interface IClaAnswerBuilder {

  public CMClaCriterion createCriterionControl(ClaAbstractAnswer answer);
}
