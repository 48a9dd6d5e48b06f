package com.dradenor.suite.xwe.domain;

/**
 * Stored by name in TI_STATE, so renaming a constant breaks existing rows. Reordering the
 * constants is harmless.
 */
public enum XWETaskInstanceState {
    SCHEDULED // taskState when started
    , INITIATED  //no user participation yet, for automatically activated user tasks
    , STARTED   // taskState while started first time
    , SUSPENDED
    , FINISHED  // taskState when continued and controlled by process
    , ABORTED   // task can be aborted
    , CANCELED; // manual termination of processInstance
}
