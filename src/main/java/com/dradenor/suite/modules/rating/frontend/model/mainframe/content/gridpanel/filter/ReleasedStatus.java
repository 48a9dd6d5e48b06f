package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.gridpanel.filter;

/**
 * Enumeration for Released status: YES or NO.
 *
 */
public enum ReleasedStatus {
    /**
     * Two-valued choice for filtering on released state.
     */
    YES, NO;
}
