/*
 * Selects notification recipients holding the ADMINISTRATOR role on the event's classification, by
 * setting the inherited role in its constructor.
 */
package com.dradenor.suite.modules.cla.notification.rolefinder;

import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;

/**
 * finds all receivers with ClaParticipantRole.ADMINISTRATOR role
 */
public class ClaAdministratorRoleFinder extends AbstractClaRoleFinder {

  public ClaAdministratorRoleFinder() {
      role = ClaParticipantRole.ADMINISTRATOR;
  }

}
