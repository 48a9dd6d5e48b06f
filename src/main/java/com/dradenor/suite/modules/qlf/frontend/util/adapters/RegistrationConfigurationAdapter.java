/*
 * Adapts participant roles for a registration. A Quick_Registration workflow drops both respondent
 * roles, and then the shared releaser setup and pre-save validator are applied. External
 * participant support is not configured here.
 */
package com.dradenor.suite.modules.qlf.frontend.util.adapters;

import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;

public class RegistrationConfigurationAdapter extends BaseInquiryConfigurationAdapter {

	@Override
	public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
		if (((Registration) object).getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
			// Removal edits the configuration's own definition list, so the respondent roles are
			// no longer offered in this configuration.
			config.getDefinitions().remove(config.findRoleDefinition(QLFInquiryParticipantRole.RESPONDENT));
			config.getDefinitions().remove(config.findRoleDefinition(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL));
		}
		setupReleaserConfiguration(object, config);
	}

}
