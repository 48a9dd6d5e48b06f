/*
 * Fixed set of three states: STARTED, IN_PROGRESS and FINISHED.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

public enum MeacontrollingStatusSet {
    STARTED,IN_PROGRESS, FINISHED;
}
