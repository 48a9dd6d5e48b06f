/*
 * Declares the participant operations the QLF frontend runs against an inquiry: reading the
 * responsible account, the releasers, internal and external respondents, or participants by role;
 * testing whether respondents exist and whether the current user is a releaser; and adding
 * participants. Every method takes, as its first argument, the inquiry whose participants it works
 * on.
 */
package com.dradenor.suite.modules.qlf.frontend.util.participants;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;

import java.util.Collection;
import java.util.List;

/**
 * Lookups return ParticipantDTO lists, except the responsible person, which comes back as a single
 * Account.
 */
public interface IParticipantsAccessor {

    public Account getResponsible(IAbstractInquiry inquiryType);

    public List<ParticipantDTO> getReleasers(IAbstractInquiry inquiryType);

    public List<ParticipantDTO> getInternalRespondents(IAbstractInquiry inquiryType);

    public List<ParticipantDTO> getExternalRespondents(IAbstractInquiry inquiryType);

    public boolean hasInternalRespondents(IAbstractInquiry inquiryType);

    public boolean hasExternalRespondents(IAbstractInquiry inquiryType);

    public List<ParticipantDTO> getParticipantsByRole(IAbstractInquiry inquiryType, QLFInquiryParticipantRole role);

    public boolean isCurrentUserReleaser(IAbstractInquiry inquiryType);

    public void addParticipants(IAbstractInquiry inquiryType, Collection<ParticipantDTO> particpants);

    public List<ParticipantDTO> getAllParticipants(IAbstractInquiry inquiryType);

    public List<ParticipantDTO> getAllNotDeletedParticipants(IAbstractInquiry inquiryType);

    void addRoles(IAbstractInquiry inquiryType, Collection<ParticipantDTO> particpants);

}
