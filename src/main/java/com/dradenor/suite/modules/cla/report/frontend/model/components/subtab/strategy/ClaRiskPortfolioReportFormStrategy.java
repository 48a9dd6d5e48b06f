/*
 * Supplies the settings form for risk portfolio reports. forReportClass ties this strategy to
 * ClaRiskPortfolioReport, and each Y-axis hook delegates to the portfolio module data registered
 * under RISK. That module data provides the Y-axis setting controls for the current report and
 * decides whether a selected source object permits organizations or categories.
 */
package com.dradenor.suite.modules.cla.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.cla.report.domain.ClaRiskPortfolioReport;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

/**
 * Strategy, that supplies with settings components for form of 
 * ClaRiskPortfolioReport entity.
 */
public class ClaRiskPortfolioReportFormStrategy
		extends AbstractClaPortfolioReportFormStrategy<ClaRiskPortfolioReport> {
	@Override
	public Class forReportClass() {
		return ClaRiskPortfolioReport.class;
	}

	@Override
	protected List<CEditable> getYEntitySettingControls() {
		// The controls are built for whatever report getReport returns at call time, and only for
		// axis Y.
		return getPortfolioReportModuleData(PortfolioReportModuleName.RISK)
				.getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
	}

	@Override
	protected boolean isYEntityAllowOrganizations(Object source) {
		// The source is passed on unchanged, so the RISK module data alone decides the answer.
		return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).
				isSelectableObjectAllowsOrganizations(source);
	}

	@Override
	protected boolean isYEntityAllowCategories(Object source) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.RISK).
				isSelectableObjectAllowsCategories(source);
	}
}
