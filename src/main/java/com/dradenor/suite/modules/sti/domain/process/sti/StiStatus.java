package com.dradenor.suite.modules.sti.domain.process.sti;

/**
 * StiStatus.
 */
public enum StiStatus {

    /**
     * Created
     */
    CREATED,
    /**
     * Active
     */
    ACTIVE,

    /**
     * Deactivated
     */
    DEACTIVATED,

    /**
     * Canceled
     */
    CANCELED;

}
