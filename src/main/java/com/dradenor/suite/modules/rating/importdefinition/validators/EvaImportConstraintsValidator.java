/*
 * Rejects an imported evaluation when any criterion entry's comment is longer than 2000
 * characters, without needing a template; the first offending entry stops validation with an
 * ImportBusinessException.
 */
package com.dradenor.suite.modules.rating.importdefinition.validators;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.rating.importdefinition.structure.CriterionData;
import com.dradenor.suite.modules.rating.importdefinition.structure.EvaluationInfo;

import java.util.Map;

/**
 * Template-independent checks on the imported criteria.
 */
public class EvaImportConstraintsValidator implements IImportValidator<EvaluationInfo> {


    @Override
    public void validate(EvaluationInfo evaluationInfo) {
        // entries() yields every entry under each criterion code, so the comments of all
        // evaluators' entries for one code are checked.
        for (Map.Entry<String, CriterionData> entry : evaluationInfo.getCriterionMap().entries()) {
            CriterionData criterionData = entry.getValue();
            // Limits each comment to 2000 characters. A criterion with no Comment header may have
            // a null comment, which is skipped here.
            if (criterionData.getComment() != null && criterionData.getComment().length() > 2000) {
                // A comment of exactly 2000 characters passes; at 2001 under code C1 the label
                // receives the values 2000 and C1, in that order.
                throw new ImportBusinessException(new TranslatableLabel("eva.import.validation.criterion.comment.size")
                        .setSubstitutor(new SimpleSubstitutor(new String[]{String.valueOf(2000),
                                entry.getKey()})));
            }
        }
    }
}
