/*
 * Base form strategy holding the report being edited, the report parameter subtab and the errors
 * of the last validation, with the report registry util injected by Spring.
 * processHtmlGenerateOnOpen looks up the registry entry for the report's runtime class and allows
 * HTML generation on open only when that entry's validator, if present, returns no errors.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.frontend.model.components.subtab.AbstractDomainObjectSubTab;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.definition.IReportValidator;
import com.dradenor.suite.modules.report.definition.ReportRegistryEntry;
import com.dradenor.suite.modules.report.domain.process.Report;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * The Class AbstractReportFormStrategy.
 * 
 * @param <R> the generic type
 */
public abstract class AbstractReportFormStrategy<R extends Report> implements CustomReportFormStrategy<R>
{
    /**
     * Field-injected by Spring; it stays null when the strategy is not created by the container.
     */
    @Autowired
    protected IReportRegistryUtil reportRegistryUtil;

    /** The report. */
    protected R report;

    /**
     * Read by subclasses when wiring value-change actions, so it must be set before the form is
     * built.
     */
    private AbstractDomainObjectSubTab reportParameterSubTab;

    /**
     * Result of the last validator run; null or an empty list counts as valid.
     */
    protected List<TranslatableLabel> validationErrors;

    @Override
    public R getReport()
    {
        return this.report;
    }

    @Override
    public void setReport(final R report)
    {
        this.report = report;
    }

    @Override
    public boolean processHtmlGenerateOnOpen()
    {
        // getReport must be non-null here, and the lookup result is cast to ReportRegistryEntry.
        ReportRegistryEntry reportRegistryEntry = (ReportRegistryEntry) reportRegistryUtil.getReportRegistryEntryByReportClass(getReport().getClass());
        IReportValidator reportValidator = reportRegistryEntry.getReportSupportValidator();
        if (reportValidator != null)
        {
            validationErrors = reportValidator.validateReportWithErrors(getReport());
            return (validationErrors == null || validationErrors.isEmpty());
        }
        // With no validator registered for the report class, generation on open is allowed.
        return true;
    }

    public AbstractDomainObjectSubTab getReportParameterSubTab()
    {
        return reportParameterSubTab;
    }

    public void setReportParameterSubTab(AbstractDomainObjectSubTab reportParameterSubTab)
    {
        this.reportParameterSubTab = reportParameterSubTab;
    }
}
