/*
 * Translates an orderBy key configured for the approval segment into the '#'-separated metadata
 * path used for sorting. For example, LAST_MODIFIED becomes qlfApproval#changeDate. Keys are
 * matched exactly and case-sensitively, and any other key aborts with an UnsupportedException.
 */
package com.dradenor.suite.modules.qlf.restws.segments;

import com.dradenor.suite.common.exception.infrastructure.UnsupportedException;
import com.dradenor.suite.common.translation.TranslatableLabel;

/**
 * Maps the configured orderBy keys of the approval segment to the metadata paths used for sorting.
 */
public class OrderConstants {

    static final String APPROVAL_STATUS = "APPROVAL_STATUS";
    static final String REQUIREMENT_CODE = "REQUIREMENT_CODE";
    static final String LAST_MODIFIED = "LAST_MODIFIED";

    static final String APPROVAL_STATUS_VALUE = "qlfApproval#statuses#value";
    static final String REQUIREMENT_CODE_VALUE = "qlfApproval#statuses#requirement#code";
    static final String LAST_MODIFIED_VALUE = "qlfApproval#changeDate";

    static final String DEFAULT_ORDER = REQUIREMENT_CODE_VALUE;

    public static String getOrderValue(final String order) {
        // equals is called on the argument, so a null key throws a NullPointerException before the
        // UnsupportedException below is reached.
        if (order.equals(APPROVAL_STATUS)) {
            return APPROVAL_STATUS_VALUE;
        } else if (order.equals(REQUIREMENT_CODE)) {
            return REQUIREMENT_CODE_VALUE;
        } else if (order.equals(LAST_MODIFIED)) {
            return LAST_MODIFIED_VALUE;
        }
        // Any key other than the three above ends here, including lowercase variants such as
        // approval_status.
        throw new UnsupportedException(new TranslatableLabel("Wrong orderBy value configured for approval segment! Value "
            + order + " is not supported!"));
    }
}
