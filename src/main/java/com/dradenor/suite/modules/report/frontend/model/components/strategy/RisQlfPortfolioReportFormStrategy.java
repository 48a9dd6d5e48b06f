/*
 * Provides the QLF variant of the RIS portfolio report form. It binds the strategy to
 * RisQlfPortfolioReport and sends each Y-axis question to the portfolio module data registered
 * under PortfolioReportModuleName.QLF: which setting controls to show, and whether a selected
 * object allows organizations or categories.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.RisQlfPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class RisQlfPortfolioReportFormStrategy extends AbstractRisPortfolioReportFormStrategy<RisQlfPortfolioReport> {

    /**
     * Returns the raw class that matches this strategy's type parameter, RisQlfPortfolioReport.
     */
    @Override
    public Class forReportClass() {
        return RisQlfPortfolioReport.class;
    }

    /**
     * Asks the QLF module data for the Y-axis setting controls only, passing the report returned
     * by getReport().
     */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF)
                .getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    /**
     * Delegates the yes/no decision on the given object to the QLF module data. Nothing is checked
     * here, so a null object goes straight through.
     */
    @Override
    protected boolean isYEntityAllowOrganizations(final Object obj) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF)
                .isSelectableObjectAllowsOrganizations(obj);
    }

    @Override
    protected boolean isYEntityAllowCategories(final Object obj) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF)
                .isSelectableObjectAllowsCategories(obj);
    }
}
