/*
 * Form strategy for RiskEvaPortfolioReport. The Y-axis setting controls and the checks for whether
 * a Y-axis item allows organizations or categories are all delegated to the portfolio module data
 * registered under PortfolioReportModuleName.EVA.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.RiskEvaPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class RisEvaPortfolioReportFormStrategy extends AbstractRisPortfolioReportFormStrategy<RiskEvaPortfolioReport> {

    @Override
    public Class forReportClass() {
        return RiskEvaPortfolioReport.class;
    }

    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(Object item) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsOrganizations(item);
    }

    @Override
    protected boolean isYEntityAllowCategories(Object item) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsCategories(item);
    }
}
