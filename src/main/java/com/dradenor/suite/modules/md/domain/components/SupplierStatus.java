package com.dradenor.suite.modules.md.domain.components;

/**
 * {@link SupplierStatus} enum helps determine the supplier's status.
 */
public enum SupplierStatus {
    /**
     * Reordering these constants changes their ordinal values.
     */
    UNDERREGISTRATION,
    
    POTENTIAL,
    
    EFFECTIVE,
    
    DECLINED,
    
    BLOCKED
}
