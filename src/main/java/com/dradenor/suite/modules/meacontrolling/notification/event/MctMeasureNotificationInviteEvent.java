/*
 * Measure event addressed to one receiver in a given participant role, adding the receiver account
 * and role to the inherited measure data; MctNotificationService sends sets of these.
 */
package com.dradenor.suite.modules.meacontrolling.notification.event;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasureParticipantRole;

public class MctMeasureNotificationInviteEvent extends MctMeasureNotificationEvent {

    private Account reciever;
    private MctMeasureParticipantRole recieverRole;

    public void setReciver(Account reciever){
        this.reciever = reciever;
    }

    public Account getReciever() {
        return reciever;
    }

    public MctMeasureParticipantRole getRecieverRole() {
        return recieverRole;
    }

    public void setRecieverRole(MctMeasureParticipantRole recieverRole) {
        this.recieverRole = recieverRole;
    }
}
