package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;

import java.util.List;

/**
 * Service for AbstractScorecard
 */
public interface EVAAbstractScorecardService {

    /**
     * @return List of active scorecards.
     */
    List<AbstractScorecard> findAllActiveScorecards();
}
