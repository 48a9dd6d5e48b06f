/*
 * Handles saving the participant dialog when editing one account. Participants of that account
 * whose role is no longer selected are removed, and selected roles the account does not yet hold
 * are added. Roles it already holds are left untouched, and the grid is refreshed at the end. The
 * responsible-role check runs between the removal step and the adding step.
 */
package com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.ParticipantsSubTab;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.ParticipantModalPanel;

import java.util.ArrayList;
import java.util.List;

public class ParticipantEditSaveCommand extends ParticipantSaveCommand
{
    public ParticipantEditSaveCommand(final ParticipantsSubTab participantsSubTab, final ParticipantModalPanel modalPanel)
    {
        super(participantsSubTab, modalPanel);
    }

    public ParticipantEditSaveCommand(final ParticipantsSubTab participantsSubTab, final ParticipantModalPanel modalPanel,
            final IParticipantRole participantResponsibleRole)
    {
        super(participantsSubTab, modalPanel, participantResponsibleRole);
    }

    @Override
    public void execute()
    {
        final Account selectedAccount = modalPanel.getAccount();
        if (selectedAccount == null)
        {
            return;
        }

        final List<IParticipantRole> selectedParticipantRoles = modalPanel.getSelectedRolesForParticipant();

        // Removals are gathered first and applied after the loop, because removing from the
        // collection while iterating over it could break the iteration.
        final List<IAccountParticipant> participantsToRemove = new ArrayList<>();
        final List<IParticipantRole> rolesToRemove = new ArrayList<>();
        // remove these participants where role exists in participants, but dont exist in roles
        for (final IAccountParticipant participant : getParticipants())
        {
            if (participant.getAccount().equals(selectedAccount))
            {
                if (!selectedParticipantRoles.contains(participant.getRole()))
                {
                    participantsToRemove.add(participant);
                    rolesToRemove.add(participant.getRole());
                }
            }
        }
        getParticipants().removeAll(participantsToRemove);
        selectedParticipantRoles.removeAll(rolesToRemove);

        // Running after the removals means the not-found handler no longer sees the dropped
        // participants when it looks for a remaining holder of the responsible role.
        checkRoles(selectedParticipantRoles);

        for (final IParticipantRole selectedRole : selectedParticipantRoles)
        {
            // Example: account A holds R1 and R2, and the dialog selects R2 and R3. R1 was removed
            // above, R2 is found here and skipped, and R3 gets a new participant.
            boolean participantExist = false;
            for (final IAccountParticipant participant : getParticipants())
            {
                if (participant.getAccount().equals(selectedAccount) && participant.getRole().equals(selectedRole))
                {
                    participantExist = true;
                    break;
                }
            }
            if (!participantExist)
            {
                getParticipants().add(instantiateParticipant(selectedAccount, selectedRole));
            }
        }
        refreshParticipantGrid();
    }
}
