package com.dradenor.suite.modules.qlf.domain.process.enums;

/**
 * Defines approve step types.
 * 
 */

public enum ApproveType {
    
    /**
     * Single approval.
     */
    SINGLE,
    
    /**
     * First versions of next steps is accepted.
     */
    MULTIPLE_ONE,
    
    /**
     * All versions of next step must be accepted.
     */
    MULTIPLE_ALL    
    
}
