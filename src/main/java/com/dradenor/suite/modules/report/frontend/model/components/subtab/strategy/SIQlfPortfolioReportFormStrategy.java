/*
 * Answers the report form's Y-axis questions for SIQlfPortfolioReport by delegating each one to
 * the portfolio module data registered under PortfolioReportModuleName.QLF. forReportClass names
 * the report class this strategy is paired with, and the other three methods pass the current
 * report or the candidate value straight through.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.SIQlfPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

/**
 * Implementation of {@link AbstractSIPortfolioReportFormStrategy} for
 * {@link SIQlfPortfolioReport SIQlfPortfolioReport} report object type.
 */
public class SIQlfPortfolioReportFormStrategy extends AbstractSIPortfolioReportFormStrategy<SIQlfPortfolioReport> {

    /** {@inheritDoc} */
    @Override
    public Class forReportClass() {
        return SIQlfPortfolioReport.class;
    }

    /** {@inheritDoc} */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        // The controls are built for the report held by this strategy and for the Y axis only.
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isYEntityAllowOrganizations(final Object newValue) {
        // The candidate value goes to the QLF module data unchanged, and its answer is returned as
        // is.
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).isSelectableObjectAllowsOrganizations(newValue);
    }

    /** {@inheritDoc} */
    @Override
    protected boolean isYEntityAllowCategories(final Object newValue) {
        // Uses the same QLF module data as the organization check, so both rules come from one
        // source.
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).isSelectableObjectAllowsCategories(newValue);
    }

}
