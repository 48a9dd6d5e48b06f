/*
 * Shared base for the participant dialog's save commands. It reaches the participant collection,
 * participant creation and grid refresh through the sub-tab, and can apply a responsible-role
 * rule. When a responsible role is given, each save looks for that role among the selected roles.
 * If it is there, another account's holder of the role is removed and the dialog's account becomes
 * the sub-tab's initiator. If it is not, the initiator is cleared once no participant holds the
 * role. Subclasses call checkRoles before adding participants, so the rule acts on the collection
 * before the new entries appear.
 */
package com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.command;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.IAccountParticipant;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.frontend.model.components.subtab.ParticipantsSubTab;
import com.dradenor.suite.modules.participant.frontend.model.mainframe.content.formpanel.modalpanel.ParticipantModalPanel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class ParticipantSaveCommand implements ICommand
{
    protected ParticipantModalPanel modalPanel;
    /**
     * Null when no responsible role was given, and checkRoles then does nothing.
     */
    protected ParticipantResponsibleChecker responsibleChecker;
    protected ParticipantsSubTab participantsSubTab;
    protected IParticipantRole responsibleRole;

    public ParticipantSaveCommand(final ParticipantsSubTab participantsSubTab, final ParticipantModalPanel modalPanel)
    {
        this.participantsSubTab = participantsSubTab;
        this.modalPanel = modalPanel;
    }

    public ParticipantSaveCommand(final ParticipantsSubTab participantsSubTab, final ParticipantModalPanel modalPanel, final IParticipantRole responsibleRole)
    {
        this.participantsSubTab = participantsSubTab;
        this.modalPanel = modalPanel;
        this.responsibleRole = responsibleRole;

        if (responsibleRole != null)
        {
            // The anonymous subclass replaces the empty not-found handler. When the selected roles
            // lack the responsible role and no participant of any account still holds it, the
            // initiator is cleared; otherwise the initiator is kept.
            this.responsibleChecker = new ParticipantResponsibleChecker(responsibleRole)
            {
                @Override
                public void processOnRequiredRoleIsNotFounded()
                {
                    boolean isResponsibleChecked = false;
                    for (final IAccountParticipant participant : getParticipants())
                    {
                        if (participant.getRole().equals(responsibleRole))
                        {
                            isResponsibleChecked = true;
                            break;
                        }
                    }
                    if (!isResponsibleChecked)
                        participantsSubTab.setInitiator(null);
                }
            };
        }
    }

    public ParticipantsSubTab getParticipantsSubTab()
    {
        return participantsSubTab;
    }

    public IParticipantRole getResponsibleRole()
    {
        return responsibleRole;
    }

    public ParticipantSaveCommand(final ParticipantModalPanel modalPanel, final ParticipantResponsibleChecker responsibleChecker)
    {
        this.modalPanel = modalPanel;
        this.responsibleChecker = responsibleChecker;
    }

    /**
     * Removes every participant holding the given role, whatever its account, and reports whether
     * at least one was removed. The two passes avoid changing the collection while iterating over
     * it.
     */
    protected boolean removeRole(final IParticipantRole participantRole)
    {
        final List<IAccountParticipant> participantsToRemove = new ArrayList<>();
        for (final IAccountParticipant participant : getParticipants())
        {
            if (participant.getRole().equals(participantRole))
            {
                participantsToRemove.add(participant);
            }
        }
        getParticipants().removeAll(participantsToRemove);

        if (participantsToRemove.size() > 0)
        {
            return true;
        }
        return false;
    }

    protected class ParticipantResponsibleChecker extends ParticipantChecker
    {
        public ParticipantResponsibleChecker(final IParticipantRole requiredRole)
        {
            super(requiredRole);
        }

        /**
         * When the responsible role is selected, the first participant found holding it under a
         * different account is removed, and the dialog's account is made the sub-tab's initiator.
         */
        @Override
        public void processOnRequiredRoleIsFounded()
        {
            IAccountParticipant participantResponsibleToBeReplaced = null;
            for (final IAccountParticipant participant : getParticipants())
            {
                if (participant.getRole().equals(requiredRole) && !participant.getAccount().equals(modalPanel.getAccount()))
                {
                    participantResponsibleToBeReplaced = participant;
                    instantiateParticipant(modalPanel.getAccount(), requiredRole);
                    break;
                }
            }
            if (participantResponsibleToBeReplaced != null)
                getParticipants().remove(participantResponsibleToBeReplaced);
            // The initiator is set even when no other holder was found, for example when the
            // dialog's account already held the role.
            setResponsible(modalPanel.getAccount());
        }

        public void setResponsible(final Account account)
        {
            getParticipantsSubTab().setInitiator(account);
        }

        @Override
        public void processOnRequiredRoleIsNotFounded()
        {}
    }

    protected class ParticipantChecker
    {
        protected IParticipantRole requiredRole;

        public ParticipantChecker(final IParticipantRole requiredRole)
        {
            this.requiredRole = requiredRole;
        }

        /**
         * Chooses the handler by whether the selected roles contain the required role, as decided
         * by the role's equals.
         */
        public void checkRoles(final List<IParticipantRole> participantRoles)
        {
            if (participantRoles.contains(requiredRole))
            {
                processOnRequiredRoleIsFounded();
            }
            else
            {
                processOnRequiredRoleIsNotFounded();
            }
        }

        public void processOnRequiredRoleIsFounded()
        {
            // will be overridden by subclasses
        }

        public void processOnRequiredRoleIsNotFounded()
        {
            // will be overridden by subclasses
        }
    }

    /**
     * Entry point for subclasses. It is a no-op without a checker, so saves without a responsible
     * role skip the rule entirely.
     */
    protected void checkRoles(final List<IParticipantRole> participantRoles)
    {
        if (responsibleChecker != null)
        {
            responsibleChecker.checkRoles(participantRoles);
        }
    }

    protected IAccountParticipant instantiateParticipant(final Account account, final IParticipantRole role)
    {
        return participantsSubTab.instantiateParticipant(account, role);
    }

    protected Collection<IAccountParticipant> getParticipants()
    {
        return participantsSubTab.getParticipants();
    }

    protected void refreshParticipantGrid()
    {
        participantsSubTab.refreshGrid();
    }
}
