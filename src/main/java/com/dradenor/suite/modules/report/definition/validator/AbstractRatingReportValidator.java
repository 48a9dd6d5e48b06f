/*
 * Base validator for rating reports: validateReportWithErrors turns the report's considered
 * ratings into an array and passes it to validateDOWithErrors. That method keeps only the Rating
 * instances in the shared ratings field and then calls the validateRatings hook, which subclasses
 * override to add error labels. The field is refilled on every call, so convertObjects must run
 * before validateRatings. The helpers check released or finished status through RatingServiceUtil,
 * and VIEWALL permission for the current user.
 */
package com.dradenor.suite.modules.report.definition.validator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.domain.process.RatingReport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractRatingReportValidator implements IReportValidator<RatingReport> {

    @Autowired
    private PermissionService permissionService;
    
    /**
     * Ratings of the most recent validation call; convertObjects clears and refills it, and
     * subclasses read it in validateRatings.
     */
    protected Collection<Rating> ratings = new ArrayList<>();

    /**
     * Shared status-error label that the single-evaluation subclasses add when a rating is not
     * finished.
     */
    public static final String VALIDATION_ERROR_STATUS = "report.validationError.evaluation.status";

    /**
     * Returns an empty list when the hook adds nothing, never null.
     */
    public List<TranslatableLabel> validateDOWithErrors(IDomainObject... objects) {
        convertObjects(objects);

        List<TranslatableLabel> errors = new ArrayList<>();

        validateRatings(errors);

        return errors;
    }

    @Override
    public List<TranslatableLabel> validateReportWithErrors(RatingReport report) {
        // Passing a zero-length array lets toArray allocate one sized to the set.
        return validateDOWithErrors(report.getConsideredRatings().toArray(new IDomainObject[0]));
    }

    // keeps only the objects that are ratings
    protected void convertObjects(Object... objects) {
        // Clearing first stops ratings from an earlier call leaking into this one.
        ratings.clear();
        for (Object o : objects) {
            if (o instanceof Rating) {
                ratings.add((Rating) o);
            }
        }
    }

    /**
     * The base hook adds no errors, so a subclass that does not override it accepts any input.
     */
    protected void validateRatings(List<TranslatableLabel> errors) {
        // do nothing
    }

    protected boolean isRatingReleaseStatus(Rating rating) {
        return RatingServiceUtil.isRatingInReleasedStatus(rating.getStatus());
    }

    protected boolean isRatingFinishedStatus(Rating rating) {
        return RatingServiceUtil.isRatingFinishedApprovedReleased(rating.getStatus());
    }

    protected boolean hasRatings() {
        return CollectionUtils.isNotEmpty(ratings);
    }
    
    protected boolean checkPerm(IDomainObject object) {
        // Permission is checked on the object's id together with its runtime class, at VIEWALL
        // level for the current user.
        return permissionService.isAuthorizedFor(CurrentUser.get(), PermissionLevel.VIEWALL, new IdClassPair( object.getId(), object.getClass()));
    }
}
