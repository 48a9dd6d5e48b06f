/*
 * Contract for validators that check an imported evaluation against the evaluation template
 * supplied alongside it.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

public interface IBasedOnEvaTemplateValidator<T extends EvaluationInfo> {
  void validate(T evaluationInfo,  EvaluationTemplate template);

}
