package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.List;

/**
 * Contains util methods that help to initialize, find some rules
 *
 */
public interface AccountRuleUtilService {

    /**
     * Creates and finds all Internal accounts for questionRefernce
     *
     * @param rating to find accounts on rules
     * @return all accounts which found for rules
     */
    List<AccountRuleWrapper> createRuleWrapper(Rating rating);

    /**
     * Indicates whether Rating prefill participants
     *
     * @param rating
     * @return value indicates whether Rating prefill participants
     */
    boolean isPrefillEvaluators(Rating rating);
}
