package com.dradenor.suite.modules.qlf.domain.process.enums;

/**
 * An enum that represents the time status of inquiry.
 * 
 */
public enum InquiryTimeStatus {
    
    /**
     * Inquiry time status: either past its due time or within it.
     */
    OVERDUE,
    IN_TIME
    
}
