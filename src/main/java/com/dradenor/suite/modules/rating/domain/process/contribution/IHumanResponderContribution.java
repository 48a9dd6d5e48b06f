/*
 * Contract for a contribution answered by a person; it adds the responding account to the
 * inherited contribution state and items.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;

/**
 * Human Responder Contribution
 *
 */
public interface IHumanResponderContribution
        extends IDomainObject, Cloneable, IBasicEntity, IAbstractResponderContribution {

    Account getRespondedBy();

    void setRespondedBy(Account account);

}
