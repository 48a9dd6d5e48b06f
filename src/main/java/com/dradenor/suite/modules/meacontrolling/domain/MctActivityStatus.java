/*
 * Stored by name in MctActivity, whose status defaults to IN_CREATION.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

/**
 * Various states for MCT-Activity.
 */
public enum MctActivityStatus {
    IN_CREATION,
    STARTED,
    IN_PROGRESS,
    FINISHED,
    PAUSED,
    CANCELED
}
