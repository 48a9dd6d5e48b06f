/*
 * The two states a contribution can be in, stored by name.
 */
package com.dradenor.suite.modules.ris.domain.process.contribution;

public enum ContributionStatus {
    PERMANENT,
    PENDING
}
