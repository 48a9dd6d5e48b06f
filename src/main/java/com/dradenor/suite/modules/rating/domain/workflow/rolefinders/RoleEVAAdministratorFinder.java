/*
 * Notification receiver finder targeting Rating participants with the ADMINISTRATOR role, through
 * the inherited role-based lookup.
 */
package com.dradenor.suite.modules.rating.domain.workflow.rolefinders;

import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;

public class RoleEVAAdministratorFinder extends RoleEVASpecialParticipantFinder {

    public RoleEVAAdministratorFinder() {
        super.role = EvaRatingParticipantRole.ADMINISTRATOR;
    }
}
