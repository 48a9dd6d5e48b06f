/*
 * Selects recipients holding the VIEWER role on the event's classification; the constructor sets
 * the inherited role.
 */
package com.dradenor.suite.modules.cla.notification.rolefinder;

import com.dradenor.suite.modules.cla.domain.ClaParticipantRole;

/**
 * finds all receivers with ClaParticipantRole.VIEWER role
 */
public class ClaViewerRoleFinder extends AbstractClaRoleFinder {

  public ClaViewerRoleFinder() {
    role = ClaParticipantRole.VIEWER;
  }

}
