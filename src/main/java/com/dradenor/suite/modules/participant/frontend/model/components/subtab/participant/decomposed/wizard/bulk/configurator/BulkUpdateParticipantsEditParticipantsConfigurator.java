/*
 * Holds the settings for the participant edit step of the bulk update. Only the store service is
 * marked required. The title falls back to a default key, and the role box configuration and the
 * responsibility shift role stay null unless set.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.wizard.bulk.configurator;

import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.impl.BulkParticipantStoreStatefulServiceImpl;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxConfigurationUI;

import org.springframework.beans.factory.annotation.Required;

/**
 * Configurator holds all necessary data for edit of participants.
 *
 */
public class BulkUpdateParticipantsEditParticipantsConfigurator {

    // Title of panel
    private String title;

    // Participant store service
    private BulkParticipantStoreStatefulServiceImpl participantStoreService;

    // Configuration of roles
    private NewParticipantsBoxConfigurationUI roleConfigurationUI;

    // Role onto which responsibility is shifted
    private Enum<? extends IParticipantRole> shiftResponsibleOnRole;

    public BulkParticipantStoreStatefulServiceImpl getParticipantStoreService() {
        return participantStoreService;
    }

    @Required
    public void setParticipantStoreService(final BulkParticipantStoreStatefulServiceImpl participantStoreService) {
        this.participantStoreService = participantStoreService;
    }

    /**
     * Only null falls back to the default key; an empty string set here is returned as is.
     */
    public String getTitle() {
        return title == null ? "bulk.update.participants.edit.title" : title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public NewParticipantsBoxConfigurationUI getRoleConfigurationUI() {
        return roleConfigurationUI;
    }

    public void setRoleConfigurationUI(final NewParticipantsBoxConfigurationUI roleConfigurationUI) {
        this.roleConfigurationUI = roleConfigurationUI;
    }

    /**
     * No default: this returns null unless a role was configured.
     */
    public Enum<? extends IParticipantRole> getShiftResponsibleOnRole() {
        return shiftResponsibleOnRole;
    }

    public void setShiftResponsibleOnRole(final Enum<? extends IParticipantRole> shiftResponsibleOnRole) {
        this.shiftResponsibleOnRole = shiftResponsibleOnRole;
    }
}
