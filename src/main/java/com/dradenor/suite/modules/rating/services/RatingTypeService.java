package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.notification.services.ITypeNotificationBundleService;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;

import java.util.Collection;

/**
 * Used to access with the rating types
 *
 */
public interface RatingTypeService extends ITypeNotificationBundleService {

    /**
     * Saves the modified rating type
     *
     * @param ratingType rating type to save
     */
    void save(final RatingType ratingType);

    /**
     * Returns all possible active rating types
     *
     * @return collection of types
     */
    Collection<RatingType> findAllActiveTypes();

    /**
     * Returns all rating types asigned to given scorecard
     *
     * @return collection of types
     */
    Collection<RatingType> findEvaluationTypeByScorecard(AbstractScorecard assignedScorecard);

    /**
     * Returns active type most used by rating
     *
     * @return type most used
     */
    RatingType findMostUsedActiveType();

    /**
     * Check if rating type cover all performance ranges
     *
     * @param ratingType rating type to check
     */
    void checkCoverTheRange(RatingType ratingType);
}
