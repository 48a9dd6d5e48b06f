/*
 * Holds a role as a plain string, with a getter and a setter.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

public interface IParticipantRoleInternal {
    String getRole();

    void setRole(String role);
}
