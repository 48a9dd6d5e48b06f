/*
 * Four status values; OPEN is declared first, so its ordinal is zero.
 */
package com.dradenor.suite.modules.rating.services.impl.approve;

/**
 * The EvaApproveStep status.
 */
public enum EvaApprovalStatus {
    OPEN,
    APPROVED,
    CANCELED,
    DECLINED
}
