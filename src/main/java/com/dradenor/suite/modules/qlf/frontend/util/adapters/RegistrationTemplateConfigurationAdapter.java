/*
 * Replaces a registration template's role definitions with one of two injected lists, chosen by
 * the template's workflow, and offers no participant copier.
 */
package com.dradenor.suite.modules.qlf.frontend.util.adapters;

import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;

import java.util.List;

public class RegistrationTemplateConfigurationAdapter implements ParticipantsConfigurationAdapter {

	/**
	 * Both lists are injected through the setters below; a list that was never set is passed to
	 * the configuration as null.
	 */
	private List<ParticipantRoleDefinition> standardRegistrationTemplateRolesList;
	private List<ParticipantRoleDefinition> quickRegistrationTemplateRolesList;

	@Override
	public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
		// A template with no type, or with any workflow other than Quick_Registration, gets the
		// standard list.
		if (((SpontaneousRegistrationTemplate) object).getType() != null 
				&& ((SpontaneousRegistrationTemplate) object).getType().getWorkflow().equals(WorkflowValue.Quick_Registration)) {
			config.setDefinitions(quickRegistrationTemplateRolesList);
		} else {
			config.setDefinitions(standardRegistrationTemplateRolesList);
		}
	}

	@Override
	public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
		// No copier is provided for templates, unlike the inquiry adapters, which delegate to
		// QLFParticipantsCopyUtil.
		return null;
	}

	/**
	 * Must be called during setup, before adaptConfiguration reads the list.
	 */
	public void setQuickRegistrationTemplateRolesList(List<ParticipantRoleDefinition> quickRegistrationTemplateRolesList) {
		this.quickRegistrationTemplateRolesList = quickRegistrationTemplateRolesList;
	}

	public void setStandardRegistrationTemplateRolesList(List<ParticipantRoleDefinition> standardRegistrationTemplateRolesList) {
		this.standardRegistrationTemplateRolesList = standardRegistrationTemplateRolesList;
	}

}
