/*
 * Checks the template the chain loaded: it must exist and be active. Both errors carry the
 * record's template code.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator.custom;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.importdefinition.validator.IBasedOnClaTemplateImportValidator;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;

/**
 * Validator checking if template exists under given code and is active.
 */
public class ClaImportTemplateValidator implements IBasedOnClaTemplateImportValidator {
	@Override
	public void validate(ClassificationInfo classificationInfo, ClaTemplate template) {

		// A null template means the loader found nothing for the code. The error uses the record's
		// code because there is no template to read it from.
		if (template == null) {
			throw new ImportBusinessException(new TranslatableLabel("import.validation.exception.template.not.found").setSubstitutor(new SimpleSubstitutor(
					classificationInfo.getTemplateCode())));
		}

		// A template that exists but is inactive is rejected with its own message, separate from
		// the not-found case.
		if (!template.isActive()) {
			throw new ImportBusinessException(new TranslatableLabel("import.validation.exception.template.not.active").setSubstitutor(new SimpleSubstitutor(
					classificationInfo.getTemplateCode())));
		}

	}
}
