/*
 * Accepts an evaluation for import only when its status is exactly "Released". Any other value
 * raises a business error naming that status.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

public class EvaStatusValidator implements IImportValidator<EvaluationInfo> {

  @Override
  public void validate(final EvaluationInfo evaluationInfo) {
    String status = evaluationInfo.getStatus();

    // A null status throws NullPointerException rather than the translatable business error.
    Preconditions.checkNotNull(status);
    // The comparison is case-sensitive, so "released" or "Released " is rejected.
    if (!status.equals("Released")) {
        throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.status.incorrect.value").setSubstitutor(new SimpleSubstitutor(status)));
    }
  }

}
