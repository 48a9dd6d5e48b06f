/*
 * Builds the report registry lazily from every ReportRegistryModuleConfigurer bean in the Spring
 * context and answers lookups over it. Spring supplies the context through setApplicationContext,
 * and each lookup method calls init first. The first lookup gathers the configurers, indexes
 * portfolio module data by bubble module name, and then assembles the entry list. A portfolio
 * entry is kept only when both of its axis modules have data and BubbleReportsTable accepts the
 * pair; all other entries are kept as they are. The cached fields are not rebuilt once they are
 * set.
 */
package com.dradenor.suite.modules.report.definition;

import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.substitutor.SimpleSubstitutor;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.object.IdClassPair;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportModuleData;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReportRegistryEntry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

public class ReportRegistryUtil implements IReportRegistryUtil, ApplicationContextAware {

    private ApplicationContext applicationContext;

    /**
     * Holds the accepted entries in configurer iteration order, and stays null until the first
     * init call.
     */
    private List<IReportRegistryEntry> reportRegistry;

    /**
     * Maps each bubble module name to its module's data; a later configurer with the same name
     * replaces an earlier one.
     */
    private HashMap<PortfolioReportModuleName, IPortfolioReportModuleData> portfolioReportModuleDataRegistry;

    private Collection<ReportRegistryModuleConfigurer> reportRegistryModuleConfigurers;

    /**
     * Fills the three caches in dependency order (configurers, then module data, then the entry
     * list), because filtering portfolio entries needs the module data map.
     */
    protected void init() {

        // Lazily collect the configurer beans from the application context
        if (reportRegistryModuleConfigurers == null) {
            // The two true flags make Spring include non-singleton beans and allow eager
            // initialization of lazy beans.
            reportRegistryModuleConfigurers = applicationContext.getBeansOfType(ReportRegistryModuleConfigurer.class, true, true).values();
        }

        if (portfolioReportModuleDataRegistry == null) {

            portfolioReportModuleDataRegistry = new HashMap<>();

            for (ReportRegistryModuleConfigurer reportRegistryModuleConfigurer : reportRegistryModuleConfigurers) {

                if (reportRegistryModuleConfigurer.getPortfolioReportModuleData() != null) {

                    portfolioReportModuleDataRegistry.put(reportRegistryModuleConfigurer.getPortfolioReportModuleData().getBubbleReportModuleName(),
                            reportRegistryModuleConfigurer.getPortfolioReportModuleData());

                }
            }

        }

        if (reportRegistry == null) {

            reportRegistry = new ArrayList<>();

            for (ReportRegistryModuleConfigurer reportRegistryModuleConfigurer : reportRegistryModuleConfigurers) {

                List<IReportRegistryEntry> iReportRegistryEntries = reportRegistryModuleConfigurer.getModuleReportEntries();

                for (IReportRegistryEntry reportRegistryEntry : iReportRegistryEntries) {

                    if (reportRegistryEntry instanceof IPortfolioReportRegistryEntry) {

                        PortfolioReportModuleName xBubbleReportModuleName = ((IPortfolioReportRegistryEntry) reportRegistryEntry).getXaxisBubbleReportModuleName();
                        PortfolioReportModuleName yBubbleReportModuleName = ((IPortfolioReportRegistryEntry) reportRegistryEntry).getYaxisBubbleReportModuleName();

                        // For example, an entry with axes QLF and EVA is kept only if both modules
                        // registered data, and an entry with QLF on both axes is dropped because
                        // the table maps same-module pairs to false.
                        if (portfolioReportModuleDataRegistry.get(xBubbleReportModuleName) != null && portfolioReportModuleDataRegistry.get(yBubbleReportModuleName) != null
                                && BubbleReportsTable.isBubbleReportAcceptable(xBubbleReportModuleName, yBubbleReportModuleName)) {
                            reportRegistry.add(reportRegistryEntry);
                        }

                    } else {
                        reportRegistry.add(reportRegistryEntry);
                    }
                }

            }

        }

    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    @Override
    public List<IReportRegistryEntry> getReportRegistry() {
        init();
        return reportRegistry;
    }

    @Override
    public IReportRegistryEntry getReportRegistryEntryByReportClass(final Class reportClass) {

        assert (reportClass != null);

        init();

        // Returns the first entry whose report class equals the argument; when none matches, a
        // BusinessException carrying the class name is thrown instead of returning null.
        for (IReportRegistryEntry reportEntry : reportRegistry) {
            if (reportEntry.getReportClass().equals(reportClass)) {
                return reportEntry;
            }
        }

        throw new BusinessException(new TranslatableLabel("exception.report.not.found").setSubstitutor(new SimpleSubstitutor(reportClass.getName())));
    }

    @Override
    public List<IReportRegistryEntry> getSupportedReportsForDO(final Collection<IdClassPair> domainObjects, final Collection<Enum> acceptableTypes) {
        init();
        // Only each pair's class is kept, so duplicate classes repeat the same check without
        // changing whether all of them match.
        List<Class> classes = new ArrayList<>();
        for (IdClassPair idClassPair : domainObjects) {
            classes.add(idClassPair.getClazz());
        }

        return getSupportedReportsForClasses(classes, acceptableTypes);
    }

    @Override
    public List<IReportRegistryEntry> getSupportedReportsForClasses(final Collection<Class> domainObjectClasses, final Collection<Enum> acceptableTypes) {
        init();

        List<IReportRegistryEntry> supportedReportEntries = new ArrayList<>();

        // A null or empty class collection yields an empty list before acceptableTypes is read.
        if (domainObjectClasses == null || domainObjectClasses.size() <= 0) {
            return supportedReportEntries;
        }

        for (IReportRegistryEntry reportEntry : reportRegistry) {

            // An entry qualifies only if it can be created, its usage type is accepted, and every
            // given class name equals its entity class name; two different classes together
            // therefore match no entry.
            if (reportEntry.isCanBeCreated() && acceptableTypes.contains(reportEntry.getReportUsageType())) {

                boolean allDomainObjectsSuitable = true;

                for (Class clazz : domainObjectClasses) {
                    if (!reportEntry.getEntityClassName().equals(clazz.getName())) {
                        allDomainObjectsSuitable = false;
                        break;
                    }
                }

                if (allDomainObjectsSuitable) {
                    supportedReportEntries.add(reportEntry);
                }
            }

        }

        return supportedReportEntries;
    }

    @Override
    public IPortfolioReportModuleData getPortfolioReportModuleData(PortfolioReportModuleName moduleName) {
        init();
        // Returns null when no configurer registered data under that name.
        return portfolioReportModuleDataRegistry.get(moduleName);
    }


    @Override
    public List<String> getSupportedReports(String reportProtectedObjectType) {

        init();

        List<String> supportedClasses = new ArrayList<>();

        for (ReportRegistryModuleConfigurer reportRegistryModuleConfigurer : reportRegistryModuleConfigurers) {

            // Compares canonical class names and returns on the first matching configurer, listing
            // its entries' report classes without the bubble filtering applied in init; no match
            // gives an empty list.
            if (reportRegistryModuleConfigurer.getReportProtectedObjectType().getCanonicalName().equals(reportProtectedObjectType)) {


                for (IReportRegistryEntry reportRegistryEntry : reportRegistryModuleConfigurer.getModuleReportEntries()) {

                    supportedClasses.add(reportRegistryEntry.getReportClass().getCanonicalName());

                }

                return supportedClasses;

            }

        }

        return supportedClasses;

    }

}
