/*
 * Supplies the settings form for SI portfolio reports and mirrors the risk strategy, except that
 * every lookup uses the module data registered under SI. That module data provides the Y-axis
 * setting controls for the current report and decides whether a selected source object permits
 * organizations or categories.
 */
package com.dradenor.suite.modules.cla.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.cla.report.domain.ClaSIPortfolioReport;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

/**
 * Strategy, that supplies with settings components for form of 
 * ClaSIPortfolioReport entity.
 */
public class ClaSIPortfolioReportFormStrategy
		extends AbstractClaPortfolioReportFormStrategy<ClaSIPortfolioReport> {
	@Override
	public Class forReportClass() {
		return ClaSIPortfolioReport.class;
	}

	@Override
	protected List<CEditable> getYEntitySettingControls() {
		// The controls are built for whatever report getReport returns at call time, and only for
		// axis Y.
		return getPortfolioReportModuleData(PortfolioReportModuleName.SI)
				.getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
	}

	@Override
	protected boolean isYEntityAllowOrganizations(Object source) {
		// The source is passed on unchanged, so the SI module data alone decides the answer.
		return getPortfolioReportModuleData(PortfolioReportModuleName.SI).
				isSelectableObjectAllowsOrganizations(source);
	}

	@Override
	protected boolean isYEntityAllowCategories(Object source) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.SI).
				isSelectableObjectAllowsCategories(source);
	}
}
