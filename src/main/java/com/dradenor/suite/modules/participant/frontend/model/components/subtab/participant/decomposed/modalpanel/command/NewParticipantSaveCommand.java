/*
 * Saves the roles chosen in a single-participant modal panel for the selected account or group
 * into the participant store, then refreshes the grid. execute rejects an empty selection with a
 * translated business exception whose key depends on whether the panel holds an account or a
 * group. When a responsible role is set and selected, its previous holder loses it and the
 * selected entity becomes the subtab's initiator. Edit mode replaces the entity's roles, while
 * otherwise they are added. After saving, the initiator is cleared if the responsible role was not
 * chosen and no user holds it anymore.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.command;

import com.google.common.base.Optional;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.exception.business.StateBusinessException;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxConfigurator;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.NewParticipantModalPanelDecomposed;

import java.util.List;

public class NewParticipantSaveCommand implements ICommand {
    
    protected NewParticipantsBoxConfigurator configurator;
    protected NewParticipantModalPanelDecomposed modalPanel;
    protected NewParticipantsBoxDecomposed participantsSubTab;
    protected IParticipantStoreStatefulService participantStoreService;
    
    protected IParticipantRole responsibleRole;
    protected Class<? extends IParticipantRole> definitionClazz;
    protected boolean edit;

    /**
     * Leaves responsibleRole null, which skips all responsible-role handling in execute.
     */
    public NewParticipantSaveCommand(NewParticipantsBoxConfigurator configurator, NewParticipantsBoxDecomposed participantsSubTab,
            NewParticipantModalPanelDecomposed modalPanel, Class<? extends IParticipantRole> definitionClazz, boolean edit) {
        this.participantsSubTab = participantsSubTab;
        // The store service comes from the configurator, so the configurator must not be null.
        this.participantStoreService = configurator.getParticipantStoreService();
        this.configurator = configurator;
        this.modalPanel = modalPanel;
        this.definitionClazz = definitionClazz;
        this.edit = edit;
    }

    public NewParticipantSaveCommand(NewParticipantsBoxConfigurator configurator, NewParticipantsBoxDecomposed participantsSubTab,
            NewParticipantModalPanelDecomposed modalPanel, IParticipantRole responsibleRole, Class<? extends IParticipantRole> definitionClazz,
            boolean edit) {
        this.configurator = configurator;
        this.participantStoreService = configurator.getParticipantStoreService();
        this.participantsSubTab = participantsSubTab;
        this.modalPanel = modalPanel;
        this.responsibleRole = responsibleRole;
        this.definitionClazz = definitionClazz;
        this.edit = edit;
    }
    
    @Override
    public void execute() {
        AbstractAccountEntity selectedEntity = modalPanel.getEntity();
        if(selectedEntity == null) {
            return;
        }
        List<IParticipantRole> selectedParticipantRoles = modalPanel.getSelectedRolesForParticipant();
        
        if (selectedParticipantRoles.isEmpty()) {
            String translationKey =
                    modalPanel.isAccountParticipant() ? "exception.frontend.participant.user.role.no.selected"
                            : "exception.frontend.participant.group.role.no.selected";
            throw new StateBusinessException(new TranslatableLabel(translationKey));
        }
        
        if (responsibleRole != null) {
            if (selectedParticipantRoles.contains(responsibleRole)) {
                // Finds the first top user or group that currently holds the responsible role, if
                // any.
                Optional<ParticipantDTO> oldResponsible =
                        participantStoreService.findFirst(new ParticipantToDTOTransformer(),
                                ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(responsibleRole));
                // The old holder keeps the role when it is the selected entity itself, because the
                // save below assigns the role to that entity anyway.
                if (oldResponsible.isPresent() && !selectedEntity.equals(oldResponsible.get().getEntity())) {
                    
                    participantStoreService.removeRole(oldResponsible.get().getEntity(), responsibleRole);
                }
                // The selected entity is marked as initiator because it is about to hold the
                // responsible role.
                getParticipantsSubTab().setInitiator(selectedEntity);
                
            }
        }
        
        // Edit mode replaces the entity's whole role set, so roles deselected in the panel are
        // dropped; otherwise addRoles is called with the selection.
        if(edit) {
            participantStoreService.replaceRolesSafe(selectedEntity, selectedParticipantRoles);
        } else {
            participantStoreService.addRoles(selectedEntity, selectedParticipantRoles);
        }
        
        // Runs after the save so that has() sees the updated roles; for example, after the
        // responsible role is deselected in edit mode and no user still holds it, the initiator is
        // reset to null.
        if (responsibleRole != null && !selectedParticipantRoles.contains(responsibleRole)
                && !participantStoreService.has(ParticipantsWalkerBuilder.isUserHasRoleFilter(responsibleRole))) {
            
            participantsSubTab.setInitiator(null);
        }
        
        participantsSubTab.refreshGrid();
    }
    
    public NewParticipantsBoxDecomposed getParticipantsSubTab() {
        return participantsSubTab;
    }

    public IParticipantRole getResponsibleRole() {
        return responsibleRole;
    }
   
}
