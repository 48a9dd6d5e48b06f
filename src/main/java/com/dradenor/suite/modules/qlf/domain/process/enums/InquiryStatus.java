package com.dradenor.suite.modules.qlf.domain.process.enums;

/**
 * An enum that contains values related to states of inquiry.
 * 
 */
public enum InquiryStatus {
    
    /**
     * Inquiry lifecycle states; the trailing semicolon allows members to be added after the
     * constants.
     */
    CREATED,
    SCHEDULED,
    STARTED,
    IN_PROGRESS_EXTERNAL,
    WAITING_FOR_3PA,
    IN_PROGRESS_INTERNAL,
    IN_CLEARING,
    FINISHED,
    RELEASED,
    DISCARDED,
    ABORTED,
    PENDING,
    IN_APPROVAL;
    
}
