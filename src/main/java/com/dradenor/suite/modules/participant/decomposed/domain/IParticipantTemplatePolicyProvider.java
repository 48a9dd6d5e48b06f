/*
 * Domain object exposing three boolean policy flags: one for initiators, one for releaser
 * adjustment and one for automatic release.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;

public interface IParticipantTemplatePolicyProvider extends IDomainObject {

    boolean isInitiatorMustBeAsReleaser();

    boolean isReleasersMayBeAdjusted();

    boolean isAutoRelease();
}
