/*
 * Rejects a record whose template's type allows scorecards, and names the template code in the
 * error.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator.custom;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.importdefinition.validator.IBasedOnClaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;

/**
 * Validator checking if type of the template is correct (allow_scorecard flag unchecked).
 */
public class ClaImportTypeValidator implements IBasedOnClaTemplateImportValidator {

	@Override
	public void validate(ClassificationInfo classificationInfo,
			ClaTemplate template) {

		// Reads the template and its type without a null check, so it relies on a template having
		// been found for the record.
		if (template.getType().isAllowScorecard()) {
			throw new ImportBusinessException(new TranslatableLabel("validation.exception.cla.template.scorecard.based").setSubstitutor(new SimpleSubstitutor(template.getCode())));
		}
	}

}
