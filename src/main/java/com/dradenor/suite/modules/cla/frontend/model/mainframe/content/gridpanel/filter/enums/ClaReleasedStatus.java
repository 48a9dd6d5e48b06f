/*
 * Yes/no choice that ClaHistorizableStatusDataSourceFilter turns into equality or inequality.
 */
package com.dradenor.suite.modules.cla.frontend.model.mainframe.content.gridpanel.filter.enums;

public enum ClaReleasedStatus {
    YES,NO;
}
