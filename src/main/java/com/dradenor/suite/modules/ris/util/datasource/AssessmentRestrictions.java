package com.dradenor.suite.modules.ris.util.datasource;

import com.dradenor.suite.kernel.hibernate.datasource.BasicEntityRestrictions;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.process.assessment.AssessmentStatus;

import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;

/**
 * Assessment domain entity restrictions.
 */
public class AssessmentRestrictions extends BasicEntityRestrictions {

    /**
     * Creates 'status equals' restriction.
     *
     * @param status assessment status
     * @return created restriction
     */
    public static Criterion statusEq(final AssessmentStatus status) {
        // A null status yields an equality with null, which in SQL matches no rows; it does not
        // test for "is null".
        return Restrictions.eq("status", status);
    }

    /**
     * Creates 'status under review' restriction.
     *
     * @return created restriction
     */
    public static Criterion underReview() {
        return statusEq(AssessmentStatus.UNDER_REVIEW);
    }

    /**
     * Creates 'status active' restriction.
     *
     * @return created restriction
     */
    public static Criterion active() {
        return statusEq(AssessmentStatus.ACTIVE);
    }

    /**
     * Creates actual assessment restriction.
     * Actual assessment is assessment in status active or under review.
     *
     * @return created restriction
     */
    public static Criterion actualAssessment() {
        // Matches assessments that are either active or under review. Any other status, including
        // null, is excluded.
        final Disjunction disjunction = Restrictions.disjunction();
        disjunction.add(active());
        disjunction.add(underReview());
        return disjunction;
    }

    /**
     * Creates type equals restriction.
     *
     * @param type type to check
     * @return created restriction
     */
    public static Criterion typeEq(final Type type) {
        return Restrictions.eq("type", type);
    }

}
