package com.dradenor.suite.modules.cla.importdefinition.validator;

import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;

/**
 * Validator based on CLA template.
 *
 */
public interface IBasedOnClaTemplateImportValidator<T extends ClassificationInfo> {

	/**
	 * Method is validating object.
	 *
	 * @param objectToValidate imported classification data
	 * @param template template loaded for the imported classification
	 */
	public void validate (T objectToValidate, ClaTemplate template);
}
