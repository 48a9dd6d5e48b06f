/*
 * Names how far restrictions limit a criteria: partly, not, or fully.
 */
package com.dradenor.suite.modules.account.services.impl;

public enum CriteriaRestrictionResult {
    CRITERIA_PARTLY_RESTRICTED,
    CRITERIA_NOT_RESTRICTED,
    CRITERIA_FULLY_RESTRICTED
}
