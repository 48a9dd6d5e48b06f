package com.dradenor.suite.modules.sti.domain.process.contribution;

/**
 * Persisted by name as a string (length 50), so renaming a constant breaks existing rows.
 */
public enum StiContributionStatus {
    /* User has not finished his contribution. */
    DEFAULT,
    /* Contribution is finished. */
    FINISHED,
    /* For some reason is the contribution excluded from the contributions */
    EXCLUDED
}
