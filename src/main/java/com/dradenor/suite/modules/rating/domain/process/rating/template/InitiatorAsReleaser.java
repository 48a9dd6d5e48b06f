/*
 * Enumerates the two choices for when the initiator counts as releaser.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

public enum InitiatorAsReleaser {
    ALWAYS,
    IF_NO_OTHER_RELEASE_IS_AVAILABLE
}
