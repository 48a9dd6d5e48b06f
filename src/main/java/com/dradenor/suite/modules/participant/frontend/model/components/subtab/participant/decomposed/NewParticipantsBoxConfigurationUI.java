/*
 * Holds an optional list of per-role UI definitions and looks one up by role; the configurator
 * uses it to attach UI settings to each configured role.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed;

import com.dradenor.suite.modules.participant.IParticipantRole;

import java.io.Serializable;
import java.util.List;

import org.springframework.util.CollectionUtils;

/**
 * UI definitions of participant roles, used by {@link NewParticipantsBoxConfigurator} together with
 * {@link com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService} or
 * {@link com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService}
 */
public class NewParticipantsBoxConfigurationUI
    implements
    Serializable {

    private List<ParticipantRoleDefinitionUI> uiDefinitions;


    public List<ParticipantRoleDefinitionUI> getUiDefinitions() {
        return uiDefinitions;
    }

    public void setUiDefinitions(List<ParticipantRoleDefinitionUI> uiDefinitions) {
        this.uiDefinitions = uiDefinitions;
    }


    /**
     * Linear scan returning the first definition whose role equals the given one, or null when
     * none matches or the list is null or empty; role must not be null since equals is called on
     * it.
     */
    public ParticipantRoleDefinitionUI findByRole(IParticipantRole role) {
        if (CollectionUtils.isEmpty(uiDefinitions)) {
            return null;
        }
        for (ParticipantRoleDefinitionUI uiDefinition : uiDefinitions) {
            if (role.equals(uiDefinition.getRole())) {
                return uiDefinition;
            }
        }
        return null;
    }
}
