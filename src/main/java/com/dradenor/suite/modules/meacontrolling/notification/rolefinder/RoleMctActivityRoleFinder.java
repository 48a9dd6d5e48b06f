/*
 * Sets no role; the base finder recognizes this type and makes the activity's respondent the
 * receiver instead.
 */
package com.dradenor.suite.modules.meacontrolling.notification.rolefinder;

import com.dradenor.suite.modules.meacontrolling.notification.rolefinder.base.RoleMctParticipantFinder;

public class RoleMctActivityRoleFinder
  extends RoleMctParticipantFinder
{}
