/*
 * Mutable entry pairing the bubble report module names used for the X and Y axes, plus a class
 * tied to Y-axis permission.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;

/**
 * Entry for the PortfolioReportRegistry.
 */
public interface IPortfolioReportRegistryEntry {
    PortfolioReportModuleName getXaxisBubbleReportModuleName();

    PortfolioReportModuleName getYaxisBubbleReportModuleName();

    void setXaxisBubbleReportModuleName(PortfolioReportModuleName xModuleName);

    void setYaxisBubbleReportModuleName(PortfolioReportModuleName yModuleName);

    Class getPermissionYaxisClass();

    void setPermissionYaxisClass(Class permissionYaxisClass);
}
