/*
 * Configures a portfolio analysis of the SI module (X axis) against the QLF module (Y axis). The Y
 * aggregation is removed from the data set produced by the base analysis.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class SIQlfReportPortfolioAnalysis extends AbstractReportPortfolioAnalysis {

	@Override
	public PortfolioReportModuleName getModuleNameX() {
		return PortfolioReportModuleName.SI;
	}

	@Override
	public PortfolioReportModuleName getModuleNameY() {
		return PortfolioReportModuleName.QLF;
	}

	@Override
	public String getChartTitle() {
		return "report.ipq.title";
	}

	@Override
	public String getObjectXTitle() {
		return "si.distribution.title.type";
	}

	@Override
	public String getObjectYTitle() {
		return "qlf.portfolio.report.title.requirement";
	}

	/**
	 * Clears the Y aggregation only when the base result is an AbstractPortfolioReportDataSet;
	 * other results pass through untouched.
	 */
	@Override
	public Object analyze() {
		Object reportData = super.analyze();
		if (reportData instanceof AbstractPortfolioReportDataSet) {
			((AbstractPortfolioReportDataSet) reportData).setAggregationY(null);
		}
		return reportData;
	}

}
