/*
 * Configures a portfolio analysis that plots the SI module on the X axis against the CLA module on
 * the Y axis, using fixed chart and axis title strings.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;

public class SIClassificationReportPortfolioAnalysis extends AbstractReportPortfolioAnalysis {
	
	@Override
	public PortfolioReportModuleName getModuleNameX() {
		return PortfolioReportModuleName.SI;
	}
	
	@Override
	public PortfolioReportModuleName getModuleNameY() {
		return PortfolioReportModuleName.CLA;
	}

	@Override
	public String getChartTitle() {
		return "com.dradenor.suite.modules.report.domain.SIClassificationPortfolioReport";
	}

	@Override
	public String getObjectXTitle() {
		// The same key is translated as the object title of the SI distribution report.
		return "si.distribution.title.type";
	}

	@Override
	public String getObjectYTitle() {
		return "report.parameter.cla.title.select.type";
	}

}
