/*
 * Pairs two portfolio report modules on one chart, with the SI module on the X axis and the RISK
 * module on the Y axis. The other getters return fixed strings that serve as the chart title and
 * the two axis titles.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;

public class SIRisReportPortfolioAnalysis extends AbstractReportPortfolioAnalysis {
	@Override
	public PortfolioReportModuleName getModuleNameX() {
		return PortfolioReportModuleName.SI;
	}

	@Override
	public PortfolioReportModuleName getModuleNameY() {
		return PortfolioReportModuleName.RISK;
	}

	@Override
	public String getChartTitle() {
		return "com.dradenor.suite.modules.report.domain.SIRisPortfolioReport";
	}

	@Override
	public String getObjectXTitle() {
		return "si.distribution.title.type";
	}

	@Override
	public String getObjectYTitle() {
		return "ris.portfolio.report.title.type";
	}
}
