/*
 * Answers the report form's Y-axis questions for SIRisPortfolioReport by delegating each one to
 * the portfolio module data registered under PortfolioReportModuleName.RISK. forReportClass names
 * the report class this strategy is paired with, and the other three methods pass the current
 * report or the candidate value straight through.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.SIRisPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

/**
 * Implementation of {@link AbstractSIPortfolioReportFormStrategy} for
 * {@link SIRisPortfolioReport SIRisPortfolioReport} report object type.
 */
public class SIRisPortfolioReportFormStrategy extends AbstractSIPortfolioReportFormStrategy<SIRisPortfolioReport> {

    /** {@inheritDoc} */
    @Override
    public Class forReportClass() {
        return SIRisPortfolioReport.class;
    }

    /** {@inheritDoc} */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        // The controls are built for the report held by this strategy and for the Y axis only.
        return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isYEntityAllowOrganizations(final Object newValue) {
        // The candidate value goes to the RISK module data unchanged, and its answer is returned
        // as is.
        return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).isSelectableObjectAllowsOrganizations(newValue);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isYEntityAllowCategories(final Object newValue) {
        // Uses the same RISK module data as the organization check, so both rules come from one
        // source.
        return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).isSelectableObjectAllowsCategories(newValue);
    }

}
