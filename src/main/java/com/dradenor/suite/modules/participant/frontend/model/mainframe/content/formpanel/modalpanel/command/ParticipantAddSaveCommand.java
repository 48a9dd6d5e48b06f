/*
 * Handles saving the participant dialog when adding: for the account chosen in the modal panel it
 * creates one participant per selected role, appends each one to the sub-tab's participant
 * collection, then refreshes the grid. The responsible-role check from the base class runs before
 * any participant is added, so it sees the collection as it was before this save.
 */
package com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.ParticipantsSubTab;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.ParticipantModalPanel;

import java.util.List;

public class ParticipantAddSaveCommand extends ParticipantSaveCommand
{
    public ParticipantAddSaveCommand(final ParticipantsSubTab participantsSubTab, final ParticipantModalPanel participantsModalPanel)
    {
        super(participantsSubTab, participantsModalPanel);
    }

    public ParticipantAddSaveCommand(final ParticipantsSubTab participantsSubTab, final ParticipantModalPanel participantsModalPanel,
            final IParticipantRole participantResponsibleRole)
    {
        super(participantsSubTab, participantsModalPanel, participantResponsibleRole);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void execute()
    {
        // Nothing is saved and the grid is not refreshed when no account is chosen or no role is
        // selected.
        final Account selectedAccount = modalPanel.getAccount();
        if (selectedAccount == null)
        {
            return;
        }

        final List<IParticipantRole> participantRoles = modalPanel.getSelectedRolesForParticipant();
        if (participantRoles.size() == 0)
        {
            return;
        }
        // Running the check before the adds means another account's holder of the responsible role
        // is dropped first.
        checkRoles(participantRoles);

        for (final IParticipantRole selectedRole : participantRoles)
        {
            getParticipants().add(instantiateParticipant(selectedAccount, selectedRole));
        }

        refreshParticipantGrid();
    }
}
