/*
 * Binds the generic responder container to evaluator contributions: it reports RatingContribution
 * as the type to handle and builds a new RatingContribution for an inquiry and account when asked.
 */
package com.dradenor.suite.modules.rating.services.processor.impl;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.IHumanResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.Collection;

/**
 * Responder container for evaluator contributions ({@link RatingContribution}).
 */
public class RatingCriteriaEvaluationContainer extends RatingCriteriaResponderContainer {

    public RatingCriteriaEvaluationContainer(IAbstractInquiry iRatingProcess,
            Collection<IAbstractResponderContribution> contributions) {
        super(iRatingProcess, contributions);
    }

    @SuppressWarnings("rawtypes")
    @Override
    protected Class getContributionClass() {

        return RatingContribution.class;
    }

    /**
     * Each call returns a new RatingContribution built from the given inquiry and account,
     * matching the type reported by getContributionClass.
     */
    @Override
    protected IHumanResponderContribution createHumanContribution(IAbstractInquiry inquiry, Account account) {

        return new RatingContribution(inquiry, account);
    }

}
