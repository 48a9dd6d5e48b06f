package com.dradenor.suite.modules.qlf.domain.process.contribution.enums;

/**
 * An enum that contains values related to states of contribution.
 * 
 */
public enum ContributionStatus {
    
    /**
     * Contribution states. Nothing in these files orders them; stored or compared values may
     * depend on the declared names.
     */
    IN_PROGRESS,
    FINISHED,
    ABORTED,
    REOPENED_EXTERNAL,
    REOPENED_INTERNAL,
    CREATED
    
}
