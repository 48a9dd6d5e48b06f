/*
 * Validates one imported classification by loading its template once, by the record's template
 * code, and passing the record and that template to each configured template-based validator in
 * turn. An exception from any validator leaves the loop, so the first failing rule ends the
 * validation of that record.
 */
package com.dradenor.suite.modules.cla.importdefinition.validator;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.importdefinition.domain.ClassificationInfo;
import com.dradenor.suite.modules.cla.services.ClaTemplateLoader;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;

import java.util.LinkedHashSet;

import org.springframework.beans.factory.annotation.Required;

/**
 * Object defining all validator which can be applied based on classification template.
 */
public class ClaImportBasedOnTemplateValidatorsChain implements IImportValidator<ClassificationInfo> {

	/**
	 * Resolves the record's template code; its result is handed unchanged to every validator.
	 */
	@Operator(ClaTemplate.class)
	ClaTemplateLoader templateLoader;

	/**
	 * A LinkedHashSet iterates in insertion order, so the configured order is the order the
	 * validators run in, and a validator added twice runs only once.
	 */
	LinkedHashSet<IBasedOnClaTemplateImportValidator<ClassificationInfo>> validators;

	/**
	 * Marked required so the container insists on this setter being called; validate iterates the
	 * set with no null check.
	 */
	@Required
	public void setValidators(LinkedHashSet<IBasedOnClaTemplateImportValidator<ClassificationInfo>> validators) {
		this.validators = validators;
	}

	@Override
	public void validate (ClassificationInfo classificationInfo) {

		// The template and class validators read the template without checking for null, so they
		// depend on running after ClaImportTemplateValidator, which rejects a null template.
		ClaTemplate template = templateLoader.loadByCode(classificationInfo.getTemplateCode());

		for (IBasedOnClaTemplateImportValidator validator : validators) {
			validator.validate(classificationInfo, template);
		}

	}

}
