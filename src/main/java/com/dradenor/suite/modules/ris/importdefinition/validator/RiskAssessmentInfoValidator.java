/*
 * Loads the template named by the record's template code once, then runs every configured custom
 * validator against the record and that template. Validators run in set order, and the first one
 * that throws stops the rest.
 */
package com.dradenor.suite.modules.ris.importdefinition.validator;

import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.impexp.importdefinition.business.validator.IImportValidator;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;
import com.dradenor.suite.modules.ris.importdefinition.validator.custom.ICustomRiskAssessmentInfoValidator;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;

import java.util.LinkedHashSet;

import org.springframework.beans.factory.annotation.Required;

public class RiskAssessmentInfoValidator implements IImportValidator<RiskAssessmentInfo> {

    /**
     * Injected through the Operator annotation for Template rather than by setter.
     */
    @Operator(Template.class)
	ITemplateLoader templateLoader;

	/**
	 * Order matters: the indicator, participant-role and multiplicity checks do not handle a null
	 * template with a translated error, so the template check should come first.
	 */
	LinkedHashSet<ICustomRiskAssessmentInfoValidator<RiskAssessmentInfo>> validators;

	/**
	 * Spring configuration must supply this set.
	 */
	@Required
	public void setValidators(LinkedHashSet<ICustomRiskAssessmentInfoValidator<RiskAssessmentInfo>> validators) {
		this.validators = validators;
	}

	@Override
	public void validate(RiskAssessmentInfo assessmentInfo) {
		// Whatever loadByCode returns is passed unchecked to every validator.
		Template template = templateLoader.loadByCode(assessmentInfo.getTemplateCode());
		for (ICustomRiskAssessmentInfoValidator validator : validators) {
			validator.validate(assessmentInfo, template);
		}
	}

}
