/*
 * Turns the generic responder container into a coordinator container by overriding two protected
 * hooks. One hook gives RatingHumanCoordinatorResponderContribution as the contribution class. The
 * other builds new human contributions of that same type.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingHumanCoordinatorResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.Collection;

public class RatingCriteriaCoordinatorContainer extends RatingCriteriaResponderContainer {

    /**
     * Hands the inquiry and the existing contributions to the base container unchanged.
     */
    public RatingCriteriaCoordinatorContainer(IAbstractInquiry inquiry, Collection<IAbstractResponderContribution> responderContributions) {
        super(inquiry, responderContributions);
    }

    @Override
    protected Class getContributionClass() {
        return RatingHumanCoordinatorResponderContribution.class;
    }

    @Override
    protected IHumanResponderContribution createHumanContribution(IAbstractInquiry inquiry, Account account) {
        // Each contribution this hook creates is a coordinator contribution tied to the given
        // inquiry and account, matching getContributionClass.
        return new RatingHumanCoordinatorResponderContribution(inquiry, account);
    }
}
