package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.services.IHistorizableService;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;

/**
 * A service to access and operate on {@link Criterion} entities.
 */
public interface CriterionService extends IHistorizableService<Criterion> {

    /**
     * initialize criterion master data.
     *
     * @param criterion criterion to handle
     */
    void initializeQuestionMasterData(Criterion criterion);

}
