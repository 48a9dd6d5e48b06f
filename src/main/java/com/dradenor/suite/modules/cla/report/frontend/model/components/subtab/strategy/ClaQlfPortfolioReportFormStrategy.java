/*
 * Configures the portfolio report form for ClaQlfPortfolioReport. Every Y-axis decision is
 * delegated to the portfolio module data registered under PortfolioReportModuleName.QLF: which
 * setting controls the Y axis shows for this report, and whether a chosen Y-axis object permits
 * organization or category selection.
 */
package com.dradenor.suite.modules.cla.report.frontend.model.components.subtab.strategy;

import com.dradenor.suite.modules.cla.report.domain.ClaQlfPortfolioReport;
import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class ClaQlfPortfolioReportFormStrategy extends AbstractClaPortfolioReportFormStrategy<ClaQlfPortfolioReport> {

	@Override
	public Class forReportClass() {
		return ClaQlfPortfolioReport.class;
	}

	@Override
	protected List<CEditable> getYEntitySettingControls() {
		return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).getAxisSettingControls(getReport(),
				IPortfolioReport.PortfolioAxis.Y);
	}

	/**
	 * The result depends only on the QLF module's rule for the given object; this class adds no
	 * logic of its own.
	 */
	@Override
	protected boolean isYEntityAllowOrganizations(Object object) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).isSelectableObjectAllowsOrganizations(object);
	}

	@Override
	protected boolean isYEntityAllowCategories(Object object) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.QLF).isSelectableObjectAllowsCategories(object);
	}

}
