/*
 * Requires the template's rating type to use internal evaluators mode, and otherwise rejects the
 * import with a business error naming the type's code.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

public class EvaTypeValidator implements IBasedOnEvaTemplateValidator<EvaluationInfo> {

  @Override
  public void validate(final EvaluationInfo classificationInfo,
      final EvaluationTemplate evaluationTemplate) {

    // The template is dereferenced without a null check, so callers must pass a non-null template.
    RatingType type = evaluationTemplate.getType();

    if (!type.isInternalEvaluatorsMode()) {
      throw new ImportBusinessException(new TranslatableLabel(
          "eva.import.validation.incorrect.evaluators.mode").setSubstitutor(new SimpleSubstitutor(
          type.getCode())));
    }
  }

}
