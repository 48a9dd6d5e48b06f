package com.dradenor.suite.modules.followup.domain;

/**
 * Status of the follow up request.
 */
public enum FollowupRequestStatus {

    /**
     * Persisted by name; renaming or removing a constant makes stored rows unreadable.
     */
    COLLECTING, RESOLVED_CONNECTING, RESOLVED_NON_CONNECTING, DENIED, CLOSED

}
