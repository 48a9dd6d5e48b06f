package com.dradenor.suite.modules.rating.services.impl.bulkactions;

import com.dradenor.suite.modules.ccc.services.IBulkActionService;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAAssignActionDTO;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;
import java.util.Set;

/**
 * Bulk action service that assign participants for selected EVA processes.
 */
public interface BulkAssignEvaEvaluatorsActionService extends IBulkActionService<Rating, BulkEVAAssignActionDTO>{

    /**
     * Return true if at least one questionnaire of the ratings is a scorecard
     * template with scorecard roles
     *
     * @param ratingSet ratings to check
     * @return true if roles are present
     */
    public boolean isRolesPresent(Set<Rating> ratingSet);

    /**
     * Returns first rating from collection, loaded for bulk assignment of participants.
     *
     * @param selectedRatings collection of ratings
     * @return Rating from collection
     */
    public Rating getBulkRating(final Collection<Rating> selectedRatings);

    /**
     * Return true if roles at questionnaires present it this rating
     *
     * @param rating rating to check
     * @return true if roles are present
     */
    public boolean isRolesPresent(Rating rating);
    
    /**
     * Returns whether all {@link Rating} have the same associated external Supplier.
     *
     * @param ratingList ratings to check
     */
    boolean validateExternalSuppliersRatings(final Collection<Rating> ratingList);
}
