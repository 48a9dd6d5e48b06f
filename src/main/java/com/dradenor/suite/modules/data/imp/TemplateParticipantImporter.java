/*
 * Imports participants for an object that also supplies a template release policy, using a service
 * from a subclass. The service is initialized with the object, the current user may get the
 * releaser role, and the update is then written to the database. The releaser role comes from a
 * setter that Spring requires to be called.
 */
package com.dradenor.suite.modules.data.imp;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantTemplatePolicyProvider;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;

import org.springframework.beans.factory.annotation.Required;

public abstract class TemplateParticipantImporter implements IParticipantImporter {

    private IParticipantRole releaserRole;

    @Override
    public void importParticipants(IParticipantsSupport object) {
        // A null object or one that is not a policy provider fails here with
        // IllegalArgumentException, so the cast below always succeeds.
        Preconditions.checkArgument(object instanceof IParticipantTemplatePolicyProvider);

        IParticipantStoreStatefulService participantService = getParticipantService();
        participantService.initialize(object);
        addReleaser(participantService, (IParticipantTemplatePolicyProvider) object);

        participantService.performParticipantsUpdateInDB(true);
    }

    private void addReleaser(IParticipantStoreStatefulService participantService, IParticipantTemplatePolicyProvider object) {
        // Example: with auto release off and adjustable releasers off, the current user becomes a
        // releaser; if either flag is true, no role is added.
        if (!object.isAutoRelease() && !object.isReleasersMayBeAdjusted()) {
            participantService.addRole(CurrentUser.get(), releaserRole);
        }
    }

    protected abstract IParticipantStoreStatefulService getParticipantService();


    @Required
    public void setReleaserRole(IParticipantRole releaserRole) {
        this.releaserRole = releaserRole;
    }
}
