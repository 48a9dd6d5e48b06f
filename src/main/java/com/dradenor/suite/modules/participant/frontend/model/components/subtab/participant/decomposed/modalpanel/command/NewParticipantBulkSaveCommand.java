/*
 * Applies the per-role choices from a bulk participant modal panel to one selected account through
 * the bulk participant store service, then refreshes the grid. execute reads the panel's entity
 * and its PRESENT/ABSENT map, compares it with the wrapper the store holds for that entity, and
 * splits the changed roles into adds and removes. When the responsible role is among the adds, it
 * is moved to the selected account, either by shifting the other accounts onto
 * shiftResponsibleOnRole or by removing it from everyone first. The stored wrapper is read before
 * any write, so the comparison uses the state from before this call.
 */
package com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.command;

import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper;
import com.dradenor.suite.modules.participant.decomposed.domain.NewParticipantBulkWrapper.STATE;
import com.dradenor.suite.modules.participant.decomposed.service.IBulkParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.BulkParticipantChange.RecordedChangeKey;
import com.dradenor.suite.modules.participant.decomposed.service.impl.BulkParticipantChange.RecordedChangeValue;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.NewParticipantsBulkBoxDecomposed;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.participant.decomposed.modalpanel.NewParticipantBulkModalPanelDecomposed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.springframework.util.CollectionUtils;

public class NewParticipantBulkSaveCommand implements ICommand {
    
    protected NewParticipantBulkModalPanelDecomposed modalPanel;
    protected NewParticipantsBulkBoxDecomposed participantsSubTab;
    protected IBulkParticipantStoreStatefulService participantStoreService;
    
    protected IParticipantRole responsibleRole;
    /**
     * Role given to the other accounts in place of the responsible role when it moves to the
     * selected account; null turns off that shift and forces the remove-from-all path.
     */
    protected IParticipantRole shiftResponsibleOnRole;
    /**
     * Passed to getParticipantAccounts to choose which accounts take part in the shift.
     */
    protected boolean internal;
    protected Class<? extends IParticipantRole> definitionClazz;
    
    
    public NewParticipantBulkSaveCommand(
            IBulkParticipantStoreStatefulService participantStoreService,
            NewParticipantsBulkBoxDecomposed participantsSubTab,
            NewParticipantBulkModalPanelDecomposed modalPanel,
            IParticipantRole responsibleRole, IParticipantRole shiftResponsibleOnRole, boolean internal,
            Class<? extends IParticipantRole> definitionClazz) {
        this.participantStoreService = participantStoreService;
        this.participantsSubTab = participantsSubTab;
        this.modalPanel = modalPanel;
        this.responsibleRole = responsibleRole;
        this.shiftResponsibleOnRole = shiftResponsibleOnRole;
        this.definitionClazz = definitionClazz;
        this.internal = internal;
    }

    public NewParticipantsBulkBoxDecomposed getParticipantsSubTab() {
        return participantsSubTab;
    }

    public IParticipantRole getResponsibleRole() {
        return responsibleRole;
    }

    @Override
    public void execute() {
        AbstractAccountEntity selectedEntity = modalPanel.getEntity();

        if (selectedEntity == null) {
            return;
        }

        Map<IParticipantRole, STATE> selectedRoles = modalPanel.getSelectedRolesForParticipant();
        NewParticipantBulkWrapper previousState = participantStoreService.getWrapper(selectedEntity);
        // previousRoles is null when the store has no wrapper for the entity, which makes every
        // selected role count as changed.
        Map<IParticipantRole, STATE> previousRoles =
                previousState == null ? null : previousState.getBulkRoles();

        ArrayList<IParticipantRole> rolesToRemove = new ArrayList<>();
        ArrayList<IParticipantRole> rolesToAdd = new ArrayList<>();
        for (Map.Entry<IParticipantRole, STATE> entry : selectedRoles.entrySet()) {
            // A role is changed when its selected state differs from the stored one, and a role
            // missing from the stored map compares unequal; for example, stored {A=PRESENT} and
            // selected {A=PRESENT, B=ABSENT} yields only B as changed.
            if (previousRoles == null || !entry.getValue().equals(previousRoles.get(entry.getKey()))) {
                if (entry.getValue() == NewParticipantBulkWrapper.STATE.PRESENT) {
                    rolesToAdd.add(entry.getKey());
                }
                // ABSENT roles are queued for removal only when a wrapper existed, since without
                // one the entity holds no stored roles to remove.
                if (entry.getValue() == NewParticipantBulkWrapper.STATE.ABSENT && previousState != null) {
                    rolesToRemove.add(entry.getKey());
                }
            }
        }

        if (!CollectionUtils.isEmpty(rolesToAdd)) {
            // add, replace responsible
            if (responsibleRole != null && rolesToAdd.contains(responsibleRole)) {

                // collect the accounts whose responsible role has already been edited
                Set<AbstractAccountEntity> responsibleWasChanged = new HashSet<>();
                if (shiftResponsibleOnRole != null) {
                    // Scans the recorded changes for accounts whose responsible role was already
                    // edited; this only runs when a shift role exists, so otherwise the set stays
                    // empty.
                    Map<RecordedChangeKey, RecordedChangeValue> changes = participantStoreService.getRecordedChanges(null);
                    for (Map.Entry<RecordedChangeKey, RecordedChangeValue> entry : changes.entrySet()) {
                        if (entry.getValue().isEdited(responsibleRole)) {
                            responsibleWasChanged.add(entry.getKey().getWho());
                        }
                    }
                }

                // With no prior edits, every other participant account has the responsible role
                // replaced by shiftResponsibleOnRole; if edits exist or no shift role is set, the
                // responsible role is stripped from all accounts instead, and in both cases the
                // selected account receives it.
                if (responsibleWasChanged.size() == 0 && shiftResponsibleOnRole != null) {
                    HashSet<AbstractAccountEntity> allUsers = Sets.newHashSet(participantStoreService.getParticipantAccounts(internal));
                    allUsers.remove(selectedEntity);
                    participantStoreService.replaceRole(allUsers, responsibleRole, shiftResponsibleOnRole);
                    participantStoreService.addRoles(selectedEntity, Sets.newHashSet(responsibleRole));
                } else {
                    participantStoreService.removeRoleFromAll(responsibleRole);
                    participantStoreService.addRoles(selectedEntity, Sets.newHashSet(responsibleRole));
                }
                
                // Dropped here so the general addRoles call below does not assign the responsible
                // role a second time.
                rolesToAdd.remove(responsibleRole);
            }
            
            participantStoreService.addRoles(selectedEntity, rolesToAdd);
        }

        if (!CollectionUtils.isEmpty(rolesToRemove)) {
            participantStoreService.removeRoles(selectedEntity, rolesToRemove);
        }

        // The grid is refreshed even when no role changed.
        participantsSubTab.refreshGrid();
    }

    public IParticipantRole getShiftResponsibleOnRole() {
        return shiftResponsibleOnRole;
    }

    public boolean isInternal() {
        return internal;
    }

}
