package com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact;

/**
 * This class contains the reasons when HardFacts can occur.
 *
 */
public enum HardFactReason {
    /**
     * None of the options apply.
     */
    NONE,
    /**
     * If the question is answered with this options, a possible
     * Neverpay could happen. But when the Visibility expression has the same
     * result as the HardFactReason, the Neverpay will make a manual request
     * of the WarningPerson which will decide to make the Warning or not.
     */
    OPTIONAL,
    /**
     * If the question is answered with this option always a Neverpay will be happen.
     * Depending on the HardFactMethod a request to the WarningPerson is made.
     */
    MANDATORY;
}
