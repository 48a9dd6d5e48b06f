/*
 * Imports participants for an object through a service supplied by a subclass. The service is
 * initialized with the object, the current user gets the configured extra roles, and the changes
 * are then written to the database, in that order.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.collect.Sets;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import java.util.Set;

public abstract class ParticipantImporter implements IParticipantImporter {

    /**
     * Starts empty, so without a setter call the current user gets no extra roles.
     */
    private Set<IParticipantRole> additionalRoles = Sets.newHashSet();

    @Override
    public void importParticipants(IParticipantsSupport object) {
        IParticipantStoreStatefulService service = getParticipantService();
        service.initialize(object);

        service.addRoles(CurrentUser.get(), additionalRoles);

        service.performParticipantsUpdateInDB(true);
    }

    protected abstract IParticipantStoreStatefulService getParticipantService();

    public void setAdditionalRoles(Set<IParticipantRole> additionalRoles) {
        this.additionalRoles = additionalRoles;
    }
}
