/*
 * Form strategy for RiskClaPortfolioReport. The Y-axis setting controls and the checks for whether
 * a Y-axis item allows organizations or categories are all delegated to the portfolio module data
 * registered under PortfolioReportModuleName.CLA.
 */
package com.dradenor.suite.modules.report.frontend.model.components.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.RiskClaPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class RisClaPortfolioReportFormStrategy extends AbstractRisPortfolioReportFormStrategy<RiskClaPortfolioReport> {



    @Override
    public Class forReportClass() {
        return RiskClaPortfolioReport.class;
    }

    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(Object item) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).isSelectableObjectAllowsOrganizations(item);
    }

    @Override
    protected boolean isYEntityAllowCategories(Object item) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).isSelectableObjectAllowsCategories(item);
    }
}
