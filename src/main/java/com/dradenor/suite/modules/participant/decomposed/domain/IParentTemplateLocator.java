/*
 * Lets a domain object expose the template its participants are copied from.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

public interface IParentTemplateLocator {
    IParticipantsSupport getParticipantTemplate();
}
