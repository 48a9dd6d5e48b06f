/*
 * Rejects a record whose template was not loaded (null) or which the template service reports as
 * unavailable, naming the record's template code in either error.
 */
package com.dradenor.suite.modules.ris.importdefinition.validator.custom.impl;

import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.ris.business.ITemplateService;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;
import com.dradenor.suite.modules.ris.importdefinition.validator.custom.ICustomRiskAssessmentInfoValidator;

import org.springframework.beans.factory.annotation.Autowired;

public class RiskTemplateValidator implements ICustomRiskAssessmentInfoValidator<RiskAssessmentInfo> {

	/**
	 * Filled by autowiring, or through setTemplateService when wired by hand.
	 */
	@Autowired
	ITemplateService templateService;

	@Override
	public void validate(RiskAssessmentInfo assessmentInfo, Template template) {
		// Must come before isAvailable so the service is never handed a null template.
		if (template == null) {
			throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.template.not.found")
					.setSubstitutor(new SimpleSubstitutor(assessmentInfo.getTemplateCode())));
		}
		if (!templateService.isAvailable(template)) {
			throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.template.not.available")
					.setSubstitutor(new SimpleSubstitutor(assessmentInfo.getTemplateCode())));
		}

	}
	
	/**
	 * Lets configuration or tests supply the service without autowiring.
	 */
	public void setTemplateService(ITemplateService templateService) {
		this.templateService = templateService;
	}
}
