package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportModuleData;

import java.util.List;

/**
 * A reporting module declares a Spring bean of this
 * type. Object of this type contains information
 * about report definitions that are provided
 * by this reporting module.
 */
public class ReportRegistryModuleConfigurer {
    
    /**
     * Entries here are filtered by the registry; portfolio entries whose axis modules lack data
     * are dropped.
     */
    private List<IReportRegistryEntry> moduleReportEntries;
    
    /**
     * Must be set, since the registry dereferences it when matching by canonical name.
     */
    private Class reportProtectedObjectType;
    
    /**
     * Optional; when null, this module contributes no data under any module name.
     */
    private IPortfolioReportModuleData portfolioReportModuleData; 

    public List<IReportRegistryEntry> getModuleReportEntries() {
        return moduleReportEntries;
    }

    public void setModuleReportEntries(List<IReportRegistryEntry> moduleReportEntries) {
        this.moduleReportEntries = moduleReportEntries;
    }

    public Class getReportProtectedObjectType() {
        return reportProtectedObjectType;
    }

    public void setReportProtectedObjectType(Class reportProtectedObjectType) {
        this.reportProtectedObjectType = reportProtectedObjectType;
    }
    
    public IPortfolioReportModuleData getPortfolioReportModuleData() {
        return portfolioReportModuleData;
    }
    
    public void setPortfolioReportModuleData(IPortfolioReportModuleData portfolioReportModuleData) {
        this.portfolioReportModuleData = portfolioReportModuleData;
    }

}
