/*
 * Portfolio analysis that pairs EVA on the X axis with CLA on the Y axis and supplies translation
 * keys for the chart and axis titles. analyze post-processes the base result. When the X
 * aggregation is NEWEST, the X time range is cleared; otherwise the Y time range moves to X. The Y
 * range is then cleared in both cases. Results that are not an AbstractPortfolioReportDataSet pass
 * through unchanged.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class EvaClaPortfolioReportAnalysis extends AbstractReportPortfolioAnalysis {

	public PortfolioReportModuleName getModuleNameX() {
		return PortfolioReportModuleName.EVA;
	}

	public PortfolioReportModuleName getModuleNameY() {
		return PortfolioReportModuleName.CLA;
	}

	public String getChartTitle() {
		return "com.dradenor.suite.modules.report.domain.process.EvaClassificationPortfolioReport";
	}

	public String getObjectXTitle() {
		return "subtab.evaRating.masterData.generalInfoContainer.type";
	}

	public String getObjectYTitle() {
		return "report.parameter.cla.title.select.type";
	}

	@Override
	public Object analyze() {
		Object reportData = super.analyze();
		if (reportData instanceof AbstractPortfolioReportDataSet) {
			if (PortfolioReportAggregationType.NEWEST.equals(((IPortfolioReport) getReport()).getAggregationX())) {
				((AbstractPortfolioReportDataSet) reportData).setTimeRangeX(null);
			} else {
				((AbstractPortfolioReportDataSet) reportData)
						.setTimeRangeX(((AbstractPortfolioReportDataSet) reportData).getTimeRangeY());
			}
			((AbstractPortfolioReportDataSet) reportData).setTimeRangeY(null);
		}
		return reportData;
	}
}
