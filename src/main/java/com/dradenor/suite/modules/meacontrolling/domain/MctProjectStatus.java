package com.dradenor.suite.modules.meacontrolling.domain;

/**
 * Lifecycle states of a project: in creation, in progress and finished.
 */
public enum MctProjectStatus {

    IN_CREATION, IN_PROGRESS, FINISHED
}
