/*
 * Supplies the SI variant of the evaluation portfolio form, tying it to EvaSiPortfolioReport. Each
 * Y-axis hook of the inherited form logic is answered by the portfolio module data registered
 * under PortfolioReportModuleName.SI. That data is fetched with getPortfolioReportModuleData in
 * every method, and nothing is cached here.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.EvaSiPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

import lombok.NoArgsConstructor;

/**
 * Portfolio form strategy for SI evaluations
 *
 */
@NoArgsConstructor
public class EvaSiPortfolioReportFormStrategy extends AbtractEvaPortfolioReportFormStrategy<EvaSiPortfolioReport> {

    @Override
    public Class forReportClass() {
        return EvaSiPortfolioReport.class;
    }

    /**
     * The Y-axis controls are built by the SI module data for the current report.
     */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI).getAxisSettingControls(getReport(),
                IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(Object selectedYEntity) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI)
                .isSelectableObjectAllowsOrganizations(selectedYEntity);
    }

    /**
     * Category support for the selected Y entity is decided by the SI module data.
     */
    @Override
    protected boolean isYEntityAllowCategories(Object selectedYEntity) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.SI)
                .isSelectableObjectAllowsCategories(selectedYEntity);
    }

}
