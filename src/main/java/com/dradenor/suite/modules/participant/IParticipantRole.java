package com.dradenor.suite.modules.participant;

/**
 * An enum of possible roles for a participant
 */
public interface IParticipantRole {
}
