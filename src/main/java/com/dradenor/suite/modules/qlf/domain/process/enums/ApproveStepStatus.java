package com.dradenor.suite.modules.qlf.domain.process.enums;

/**
 * An enum that represents approve step audit instance states.
 * 
 */
public enum ApproveStepStatus {
    
    /**
     * Approve step states; only OPEN is not a final outcome among these names.
     */
    OPEN,
    ACCEPTED,
    DECLINED,
    CANCELLED
    
}
