/*
 * Form strategy for SI classification portfolio reports. The X axis and the material group,
 * organization and region selects come from the SI base strategy. The Y axis is taken from CLA
 * module data instead, so the two axes are set up from different modules.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.SIClassificationPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class SIClassificationPortfolioReportFormStrategy extends AbstractSIPortfolioReportFormStrategy<SIClassificationPortfolioReport> {

    /**
     * Returns the report class that this strategy handles.
     */
    @Override
    public Class forReportClass() {
        return SIClassificationPortfolioReport.class;
    }

    @Override
    protected List<CEditable> getYEntitySettingControls() {
        // Y-axis controls, and both Y-axis checks below, use the CLA module data, not the SI
        // module data used for the X axis.
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
    }

    @Override
    protected boolean isYEntityAllowOrganizations(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).isSelectableObjectAllowsOrganizations(object);
    }

    @Override
    protected boolean isYEntityAllowCategories(Object object) {
        return getPortfolioReportModuleData(PortfolioReportModuleName.CLA).isSelectableObjectAllowsCategories(object);
    }
}
