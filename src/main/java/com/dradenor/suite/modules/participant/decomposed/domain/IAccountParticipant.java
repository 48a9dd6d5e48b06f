/*
 * Participant tied to a single account, with a getter and a setter for it.
 */
package com.dradenor.suite.modules.participant.decomposed.domain;

import com.dradenor.suite.modules.account.domain.Account;

public interface IAccountParticipant extends IParticipant {

    Account getAccount();

    void setAccount(Account account);
}
