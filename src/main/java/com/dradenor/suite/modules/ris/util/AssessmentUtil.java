/*
 * Read-only predicates and accessors for an Assessment: status checks against ACTIVE and
 * UNDER_REVIEW, plus flags and periods taken from its template and scorecard, each with a negated
 * twin.
 */
package com.dradenor.suite.modules.ris.util;

import com.dradenor.suite.kernel.domain.TimePeriod;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;

public class AssessmentUtil {

    private AssessmentUtil() {
    }

    /**
     * Reads the flag from the assessment's template, so all assessments built from one template
     * give the same answer. A missing template throws NullPointerException.
     */
    public static boolean isAutoRelease(Assessment assessment) {
        return assessment.getTemplate().isAutoRelease();
    }

    public static boolean isNotAutoRelease(Assessment assessment) {
        return !isAutoRelease(assessment);
    }

    public static boolean isActive(Assessment assessment) {
        if (assessment.getStatus() == AssessmentStatus.ACTIVE) {
            return true;
        }
        return false;
    }

    public static boolean isNotActive(Assessment assessment) {
        return !isActive(assessment);
    }

    public static boolean isNotUnderReview(Assessment assessment) {
        return !isUnderReview(assessment);
    }

    public static boolean isUnderReview(Assessment assessment) {
        if (assessment.getStatus() == AssessmentStatus.UNDER_REVIEW) {
            return true;
        }
        return false;
    }

    /**
     * Availability depends only on the scorecard reporting itself as updated, not on the
     * assessment's own status.
     */
    public static boolean isAvailableForUpdate(Assessment assessment) {
        return assessment.getScorecard().isScorecardUpdated();
    }

    public static boolean isNotAvailableForUpdate(Assessment assessment) {
        return !isAvailableForUpdate(assessment);
    }

    public static TimePeriod getReleaseWithin(Assessment assessment) {
        return assessment.getTemplate().getReleaseWithin();
    }

}
