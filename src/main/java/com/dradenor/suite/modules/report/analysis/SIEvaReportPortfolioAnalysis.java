/*
 * Configures a portfolio analysis of the SI module (X axis) against the EVA module (Y axis). It
 * then adjusts the time ranges on the data set built by the base analysis.
 */
package com.dradenor.suite.modules.report.analysis;

import com.dradenor.suite.modules.report.definition.PortfolioReportModuleName;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.definition.portfolio.PortfolioReportAggregationType;
import com.dradenor.suite.modules.report.generate.data.portfolio.AbstractPortfolioReportDataSet;

public class SIEvaReportPortfolioAnalysis extends AbstractReportPortfolioAnalysis {
	
	@Override
	public PortfolioReportModuleName getModuleNameX() {
		return PortfolioReportModuleName.SI;
	}
	
	@Override
	public PortfolioReportModuleName getModuleNameY() {
		return PortfolioReportModuleName.EVA;
	}

	@Override
	public String getChartTitle() {
		return "com.dradenor.suite.modules.report.domain.SIEvaluationPortfolioReport";
	}

	@Override
	public String getObjectXTitle() {
		return "si.distribution.title.type";
	}

	@Override
	public String getObjectYTitle() {
		return "subtab.evaRating.masterData.generalInfoContainer.type";
	}
	
	/**
	 * Only AbstractPortfolioReportDataSet results are adjusted, and any other result is returned
	 * unchanged. The X time range is always cleared. The Y time range is cleared when the report's
	 * Y aggregation is NEWEST; otherwise it is written back with its current value.
	 */
	@Override
	public Object analyze() {
		Object reportData = super.analyze();
		if(reportData instanceof AbstractPortfolioReportDataSet) {
			if(PortfolioReportAggregationType.NEWEST.equals(((IPortfolioReport)this.getReport()).getAggregationY())) {
				((AbstractPortfolioReportDataSet)reportData).setTimeRangeY(null);
			} else {
				((AbstractPortfolioReportDataSet)reportData).setTimeRangeY(((AbstractPortfolioReportDataSet)reportData).getTimeRangeY());
			}
			((AbstractPortfolioReportDataSet)reportData).setTimeRangeX(null);
		}		
		return reportData;
	}

}
