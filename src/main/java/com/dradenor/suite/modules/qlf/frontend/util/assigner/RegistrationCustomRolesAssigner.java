package com.dradenor.suite.modules.qlf.frontend.util.assigner;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

/**
 * Participants category unit default roles assigner, assigning roles for
 * registration participants store according to business specifications.
 *
 */
public class RegistrationCustomRolesAssigner extends BaseInquiryCustomRolesAssigner {

    /**
     * The default and template roles come first, so the releaser rule sees any releasers they
     * assigned. No external respondents are added for registrations.
     */
    @Override
    public void assignRoles(final IDomainObject object, final IParticipantStoreStatefulService participantService) {
        super.assignRoles(object, participantService);
        // initiator must be releaser
        assignInitiatorMustBeReleaserRule(object, participantService);
    }

}
