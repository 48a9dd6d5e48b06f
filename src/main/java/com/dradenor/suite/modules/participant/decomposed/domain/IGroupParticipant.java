/*
 * Participant tied to an account group, with a getter and a setter for that group.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.modules.account.domain.AccountGroup;

public interface IGroupParticipant extends IParticipant {

    AccountGroup getGroup();

    void setGroup(AccountGroup account);
}
