package com.dradenor.suite.modules.qlf.domain.process.enums;

/**
 * Defines approve step restriction type.
 * 
 */

public enum ApproveStepRestrictionType {

    /**
     * Approve step has no restrictions to real users.
     */
    NONE,
    
    /**
     * Approve step is assigned to particular QLF natural user.
     */
    BY_USER,
    
    /**
     * Approve step is assigned to SCM supplier administrator.
     */
    BY_ORGANIZATION    
    
}
