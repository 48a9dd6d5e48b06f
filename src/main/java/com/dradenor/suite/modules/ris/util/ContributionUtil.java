/*
 * Status predicates for a Contribution: isPermanent is true only when the status is the PERMANENT
 * constant, compared by reference, so a null status counts as not permanent, and isNotPermanent
 * negates it.
 */
package com.dradenor.suite.modules.ris.util;

import com.dradenor.suite.modules.ris.domain.process.contribution.Contribution;
import com.dradenor.suite.modules.ris.domain.process.contribution.ContributionStatus;

public class ContributionUtil {

    private ContributionUtil() {
    }

    public static boolean isPermanent(Contribution contribution) {
        if (contribution.getStatus() == ContributionStatus.PERMANENT) {
            return true;
        }
        return false;
    }

    public static boolean isNotPermanent(Contribution contribution) {
        return !isPermanent(contribution);
    }

}
