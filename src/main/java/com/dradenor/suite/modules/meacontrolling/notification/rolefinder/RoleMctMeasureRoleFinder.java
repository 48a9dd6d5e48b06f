/*
 * Receiver finder that selects the measure's participants holding the given measure role.
 */
package com.dradenor.suite.modules.meacontrolling.notification.rolefinder;

import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;
import com.dradenor.suite.modules.meacontrolling.notification.rolefinder.base.RoleMctParticipantFinder;

public class RoleMctMeasureRoleFinder
  extends RoleMctParticipantFinder
{
  public RoleMctMeasureRoleFinder(MctMeasureParticipantRole role)
  {
    // roleProject stays null, which keeps the base class's exactly-one-role assertion true.
    this.roleMeasure = role;
  }
}
