/*
 * Receiver finder that selects the project's internal participants holding the given project role.
 */
package com.dradenor.suite.modules.meacontrolling.notification.rolefinder;

import com.dradenor.suite.modules.meacontrolling.domain.MctProjectParticipantRole;
import com.dradenor.suite.modules.meacontrolling.notification.rolefinder.base.RoleMctParticipantFinder;

public class RoleMctProjectRoleFinder
  extends RoleMctParticipantFinder
{
  public RoleMctProjectRoleFinder(MctProjectParticipantRole role)
  {
    // roleMeasure stays null, which keeps the base class's exactly-one-role assertion true.
    this.roleProject = role;
  }
}
