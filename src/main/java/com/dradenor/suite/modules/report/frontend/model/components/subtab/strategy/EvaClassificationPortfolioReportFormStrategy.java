/*
 * Supplies the classification-evaluation variant of the evaluation portfolio form, tying it to
 * EvaClassificationPortfolioReport. The Y-axis questions of the inherited form logic are answered
 * by the portfolio module data registered under PortfolioReportModuleName.CLA. Each method calls
 * getPortfolioReportModuleData with CLA itself rather than keeping the result in a field.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.EvaClassificationPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

import lombok.NoArgsConstructor;

/**
 * Portfolio form strategy for classification evaluations
 *
 */
@NoArgsConstructor
public class EvaClassificationPortfolioReportFormStrategy extends AbtractEvaPortfolioReportFormStrategy<EvaClassificationPortfolioReport> {

    @Override
    public Class forReportClass() {
        return EvaClassificationPortfolioReport.class;
    }

    /**
     * Builds the Y-axis setting controls from the CLA module data, passing the current report so
     * the controls act on that report.
     */
    @Override
    protected List<CEditable> getYEntitySettingControls() {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).getAxisSettingControls(getReport(),
                IPortfolioReport.PortfolioAxis.Y);
    }

    /**
     * Whether the chosen Y entity may be combined with organizations is decided by the CLA module
     * data, not by this class.
     */
    @Override
    protected boolean isYEntityAllowOrganizations(Object selectedYEntity) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA)
                .isSelectableObjectAllowsOrganizations(selectedYEntity);
    }

    @Override
    protected boolean isYEntityAllowCategories(Object selectedYEntity) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA)
                .isSelectableObjectAllowsCategories(selectedYEntity);
    }
}
