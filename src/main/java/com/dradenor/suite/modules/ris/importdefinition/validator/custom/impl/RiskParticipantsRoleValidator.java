/*
 * Rejects an import that gives any participant the releaser role when the template releases
 * automatically, naming the template code in the error.
 */
package com.dradenor.suite.modules.ris.importdefinition.validator.custom.impl;

import com.google.common.collect.Multimap;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImportBusinessException;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.ris.domain.participants.AssessmentParticipantRole;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;
import com.dradenor.suite.modules.ris.importdefinition.validator.custom.ICustomRiskAssessmentInfoValidator;

public class RiskParticipantsRoleValidator implements ICustomRiskAssessmentInfoValidator<RiskAssessmentInfo> {

	@Override
	public void validate(RiskAssessmentInfo assessmentInfo, Template template) {
		final Multimap<String, IParticipantRole> participantRoleMap = assessmentInfo.getParticipantRoleMap();
		// Checked across all participants' roles; because the role test comes first, the template
		// is only read when a releaser is present.
		if (participantRoleMap.containsValue(AssessmentParticipantRole.RELEASER) && template.isAutoRelease()) {
			throw new ImportBusinessException(new TranslatableLabel("ris.import.validation.participant.role.not.applicable")
					.setSubstitutor(new SimpleSubstitutor(assessmentInfo.getTemplateCode())));
		}
	}
}
