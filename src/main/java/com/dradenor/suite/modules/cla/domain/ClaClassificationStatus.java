/*
 * Lifecycle states of a classification; stored by name, and new classifications start as
 * IN_CREATION.
 */
package com.dradenor.suite.modules.cla.domain;

public enum ClaClassificationStatus {
    IN_CREATION,
    ACTIVE,
    DEACTIVATED,
    CANCELED;
}
