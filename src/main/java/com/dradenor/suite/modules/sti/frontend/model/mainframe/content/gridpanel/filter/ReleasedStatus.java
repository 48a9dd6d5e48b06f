/*
 * Two states that tell released items apart from items not released.
 */
package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.gridpanel.filter;

public enum ReleasedStatus {

    RELEASED,

    NOT_RELEASED

}
