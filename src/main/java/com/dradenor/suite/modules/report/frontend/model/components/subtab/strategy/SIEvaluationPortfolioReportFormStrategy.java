/*
 * Form strategy for SIEvaluationPortfolioReport. It takes its Y-axis setting controls, and its
 * checks on whether a selected Y object allows organizations or categories, from the portfolio
 * module data registered under PortfolioReportModuleName.EVA.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.SIEvaluationPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class SIEvaluationPortfolioReportFormStrategy extends AbstractSIPortfolioReportFormStrategy<SIEvaluationPortfolioReport> {

    @Override
    public Class forReportClass() {
        return SIEvaluationPortfolioReport.class;
    }

    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsOrganizations(object);
    }

    @Override
    protected boolean isYEntityAllowCategories(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsCategories(object);
    }
}
