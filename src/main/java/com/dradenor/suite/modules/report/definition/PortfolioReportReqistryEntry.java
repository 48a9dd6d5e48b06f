/*
 * Registry entry for portfolio reports, adding to the plain report entry the module names used for
 * the X- and Y-axis bubble data and an optional class used for Y-axis permissions. Both module
 * names are marked @Required, so when Spring's required-annotation processing is active, a bean
 * definition that omits either fails at startup.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportRegistryEntry;

import org.springframework.beans.factory.annotation.Required;

public class PortfolioReportReqistryEntry extends ReportRegistryEntry implements IPortfolioReportRegistryEntry {

    private PortfolioReportModuleName xaxisBubbleReportModuleName;

    private PortfolioReportModuleName yaxisBubbleReportModuleName;

    private Class permissionYaxisClass;

    public PortfolioReportModuleName getXaxisBubbleReportModuleName() {
        return xaxisBubbleReportModuleName;
    }

    @Required
    public void setXaxisBubbleReportModuleName(PortfolioReportModuleName xaxisBubbleReportModuleName) {
        this.xaxisBubbleReportModuleName = xaxisBubbleReportModuleName;
    }

    /**
     * @return the yaxisBubbleReportModuleName
     */
    public PortfolioReportModuleName getYaxisBubbleReportModuleName() {
        return yaxisBubbleReportModuleName;
    }

    /**
     * @param yaxisBubbleReportModuleName
     *            the yaxisBubbleReportModuleName to set
     */
    @Required
    public void setYaxisBubbleReportModuleName(PortfolioReportModuleName yaxisBubbleReportModuleName) {
        this.yaxisBubbleReportModuleName = yaxisBubbleReportModuleName;
    }

    public Class getPermissionYaxisClass() {
        return permissionYaxisClass;
    }

    public void setPermissionYaxisClass(Class permissionYaxisClass) {
        this.permissionYaxisClass = permissionYaxisClass;
    }

}
