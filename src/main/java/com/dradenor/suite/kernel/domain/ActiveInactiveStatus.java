/*
 * Two-valued status telling whether something is active or inactive.
 */
package com.dradenor.suite.kernel.domain;

public enum ActiveInactiveStatus {

    ACTIVE, INACTIVE;

}
