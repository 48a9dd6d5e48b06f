/*
 * Holds the shared prefix for activity validation message keys and a check that an activity has a
 * respondent.
 */
package com.dradenor.suite.modules.meacontrolling.services;

import com.dradenor.suite.modules.meacontrolling.domain.MctActivity;
import com.dradenor.suite.modules.meacontrolling.domain.MctTimeStatus;

import java.util.ArrayList;
import java.util.List;

public class MctActivityUtil {
    /**
     * Package-private and statically imported by MctDateValidationUtil, so both classes build
     * activity keys from the same prefix.
     */
    static final String  MCT_ACTIVITY_EXCEPTION_PREFIX = "mctActivity.validation.exception.";

    /**
     * Returns an empty list when a respondent is set, otherwise a list with the single key ending
     * in responsible.required.
     */
    public static List<String> checkResponsible(MctActivity activity) {
        List<String> errorMessages = new ArrayList<>();
        if (activity.getRespondent() == null) {
            errorMessages.add(MCT_ACTIVITY_EXCEPTION_PREFIX + "responsible.required");
        }
        return errorMessages;
    }

    public static MctTimeStatus getTimeStatus(MctActivity activity) {
        return MctTimeStatus.OK;
    }
}
