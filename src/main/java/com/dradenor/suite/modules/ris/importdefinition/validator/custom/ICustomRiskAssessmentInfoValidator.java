/*
 * Contract for one pluggable check on an imported assessment against the template already loaded
 * for its template code.
 */
package com.dradenor.suite.modules.ris.importdefinition.validator.custom;

import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;

public interface ICustomRiskAssessmentInfoValidator<T extends RiskAssessmentInfo> {

	public void validate(T assessmentInfo, Template template);
}
