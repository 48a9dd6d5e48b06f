/*
 * Rejects an evaluation import whose evaluators don't fit together, after first running the
 * inherited participant checks. The injected import utility extracts two sets of evaluator
 * identifiers from the evaluation: those to assign to the rating and those assigned to criteria.
 * The import fails with a translatable business error unless there is exactly one rating evaluator
 * or both sets hold the same members.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.structure.BasicImportInfo;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.impl.ParticipantsValidatorImpl;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;
import com.dradenor.suite.modules.rating.importdefinition.utils.EVAImportUtil;

import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class EvaSpecificParticipantValidator extends ParticipantsValidatorImpl {

  @Autowired
  private EVAImportUtil evaImportUtil;

  @Override
  public void validate(final BasicImportInfo object) {
    // The inherited participant validation runs first, so its errors take precedence over the
    // evaluator check below.
    super.validate(object);

    // Any other BasicImportInfo subtype here fails with a ClassCastException.
    EvaluationInfo evaluationInfo = (EvaluationInfo) object;

    Set<String> evaluatorsToAssign = evaImportUtil.getRatingEvaluators(evaluationInfo);
    Set<String> criteriaEvaluators = evaImportUtil.getCriteriaEvaluators(evaluationInfo);

    // Rating evaluators {a, b} with criteria evaluators {b, a} pass, {a, b} with {a} fail, and a
    // single rating evaluator {a} passes whatever the criteria hold. Two empty sets also pass,
    // being equal.
    if (evaluatorsToAssign.size() != 1
        && !CollectionUtils.isEqualCollection(evaluatorsToAssign, criteriaEvaluators)) {
      throw new ImportBusinessException(
          new TranslatableLabel("eva.import.validation.criterion.evaluator.incorrect"));
    }
  }

}
