/*
 * Provides the SI variant of the RIS portfolio report form. It ties the strategy to
 * RisSiPortfolioReport and answers every Y-axis hook by asking the module data looked up with
 * PortfolioReportModuleName.SI: the Y-axis setting controls, and whether a selected object allows
 * organizations or categories.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.RisSiPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class RisSiPortfolioReportFormStrategy extends AbstractRisPortfolioReportFormStrategy<RisSiPortfolioReport> {

    /**
     * Returns RisSiPortfolioReport as a raw class, the same type as the generic parameter.
     */
    @Override
    public Class forReportClass() {
        return RisSiPortfolioReport.class;
    }

    /**
     * Fetches only the Y-axis controls from the SI module data, built against the current report.
     */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI)
                .getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(final Object obj) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI)
                .isSelectableObjectAllowsOrganizations(obj);
    }

    /**
     * Passes the object unchanged to the SI module data and returns its category verdict.
     */
    @Override
    protected boolean isYEntityAllowCategories(final Object obj) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI)
                .isSelectableObjectAllowsCategories(obj);
    }
}
