/*
 * Declares lookups over the registered report entries. Entries can be filtered by domain objects
 * or by classes together with accepted usage types, or one entry can be found by its report class.
 * It also fetches portfolio module data by module name and lists report class names for a
 * protected object type.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportModuleData;

import java.util.Collection;
import java.util.List;

/**
 * Registry of the reports provided by the reporting modules.
 */
public interface IReportRegistryUtil {

    public List<IReportRegistryEntry> getSupportedReportsForDO(final Collection<IdClassPair> domainObjects, final Collection<Enum> acceptableTypes);

    public List<IReportRegistryEntry> getSupportedReportsForClasses(final Collection<Class> domainObjectClasses, final Collection<Enum> acceptableTypes);
    
    public List<IReportRegistryEntry> getReportRegistry();

    public IReportRegistryEntry getReportRegistryEntryByReportClass(final Class reportClass);

    public IPortfolioReportModuleData getPortfolioReportModuleData(final PortfolioReportModuleName moduleName);

    public List<String> getSupportedReports(String reportProtectedObjectType);

}
