/*
 * Supplies the QLF variant of the evaluation portfolio form, tying it to EvaQlfPortfolioReport.
 * Every Y-axis question from the inherited form logic is delegated to the portfolio module data
 * registered under PortfolioReportModuleName.QLF. That module data is fetched again in each
 * method, so this class keeps no state of its own.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.EvaQlfPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

import lombok.NoArgsConstructor;

/**
 * Portfolio form strategy for QLF evaluations
 *
 */
@NoArgsConstructor
public class EvaQlfPortfolioReportFormStrategy extends AbtractEvaPortfolioReportFormStrategy<EvaQlfPortfolioReport> {

    @Override
    public Class forReportClass() {
        return EvaQlfPortfolioReport.class;
    }

    /**
     * The Y-axis controls come from the QLF module data and are built against the current report.
     */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).getAxisSettingControls(getReport(),
                IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(Object selectedYEntity) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF)
                .isSelectableObjectAllowsOrganizations(selectedYEntity);
    }

    /**
     * Category support for the selected Y entity is answered by the QLF module data.
     */
    @Override
    protected boolean isYEntityAllowCategories(Object selectedYEntity) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.QLF)
                .isSelectableObjectAllowsCategories(selectedYEntity);
    }
}
