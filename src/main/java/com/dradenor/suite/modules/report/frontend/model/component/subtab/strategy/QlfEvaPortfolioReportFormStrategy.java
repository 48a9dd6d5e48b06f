/*
 * Form strategy for QlfEvaPortfolioReport. It pairs the inherited QLF X axis with a Y axis driven
 * by the EVA module data. The Y-axis setting controls and the Y-side organization and category
 * checks all delegate to that module data, and forReportClass names the report class this strategy
 * serves.
 */
package com.dradenor.suite.modules.report.frontend.model.component.subtab.strategy;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.QlfEvaPortfolioReport;
import com.dradenor.suite.view.controls.base.editable.CEditable;

import java.util.List;

public class QlfEvaPortfolioReportFormStrategy extends AbstractQlfPortfolioReportFormStrategy<QlfEvaPortfolioReport> {
	
	@Override
	public Class forReportClass() {
		return QlfEvaPortfolioReport.class;
	}
	
	@Override
	protected List<CEditable> getYEntitySettingControls() {
		return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).getAxisSettingControls(getReport(), IPortfolioReport.PortfolioAxis.Y);
	}

	@Override
	protected boolean isYEntityAllowOrganizations(Object o) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsOrganizations(o);
	}

	@Override
	protected boolean isYEntityAllowCategories(Object o) {
		return getPortfolioReportModuleData(PortfolioReportModuleName.EVA).isSelectableObjectAllowsCategories(o);
	}
	
}
