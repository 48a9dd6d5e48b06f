/*
 * Selects notification recipients holding the RESPONSIBLE role on the event's classification; the
 * constructor sets the inherited role.
 */
package com.dradenor.suite.modules.cla.notification.rolefinder;

import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;

/**
 * finds all receivers with ClaParticipantRole.RESPONSIBLE role
 */
public class ClaResponsibleRoleFinder extends AbstractClaRoleFinder {

  public ClaResponsibleRoleFinder() {
    role = ClaParticipantRole.RESPONSIBLE;
  }

}
