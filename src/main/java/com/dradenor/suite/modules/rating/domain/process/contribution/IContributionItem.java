/*
 * Contract for one item of a responder contribution: it links a question reference to its owning
 * contribution and carries a weight and a coordinator account.
 */
package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;

import java.math.BigDecimal;

/**
 * Interface for contribution item
 *
 */
public interface IContributionItem extends Cloneable, IDomainObject {

    IQuestionReference getReference();

    void setReference(IQuestionReference reference);

    IAbstractResponderContribution getContribution();

    BigDecimal getWeight();

    void setWeight(BigDecimal weight);

    /**
     * Called by the contribution's add and remove methods to keep the item's back-reference in
     * step with the item set.
     */
    void setContribution(IAbstractResponderContribution contribution);

    Account getCoordinator();

    void setCoordinator(Account coordinator);

}
