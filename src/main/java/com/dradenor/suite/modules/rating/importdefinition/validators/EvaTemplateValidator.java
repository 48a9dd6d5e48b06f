/*
 * Checks the evaluation template resolved for an imported evaluation. It fails when no template
 * was supplied, or when the template defines approval steps. Both errors carry the import's
 * template code.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

import org.apache.commons.collections.CollectionUtils;

public class EvaTemplateValidator implements IBasedOnEvaTemplateValidator {

  @Override
  public void validate(final EvaluationInfo evaluationInfo, final EvaluationTemplate template) {
    String templateCode = evaluationInfo.getTemplateCode();

    // With no template object to read, the error message uses the code taken from the imported
    // evaluation.
    if (template == null) {
      throw new ImportBusinessException(new TranslatableLabel(
          "eva.import.validation.template.code.not.found").setSubstitutor(new SimpleSubstitutor(
          templateCode)));
    }
    // isNotEmpty treats a null step collection like an empty one, so only a template with at least
    // one approval step is rejected.
    if (CollectionUtils.isNotEmpty(template.getEvaApproveSteps())) {
      throw new ImportBusinessException(new TranslatableLabel(
          "eva.import.validation.template.has.approval.steps").setSubstitutor(new SimpleSubstitutor(
          templateCode)));
    }
  }

}
