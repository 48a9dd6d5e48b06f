/*
 * Holds the settings for one portfolio chart and renders them as an image on request. The
 * no-argument constructor leaves the settings null until setChartSettings is called.
 */
package com.dradenor.suite.modules.report.generate.data.portfolio;

import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.ChartSettings;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.PortfolioChart;

import java.awt.Image;

/**
 * A simple data structure to hold the settings of a single portfolio chart.
 */
public class PortfolioReportData {
    
	private ChartSettings chartSettings;
	
	public PortfolioReportData() {}

	public PortfolioReportData(ChartSettings chartSettings) {
		super();
		this.chartSettings = chartSettings;
	}

	public ChartSettings getChartSettings() {
		return chartSettings;
	}

	public void setChartSettings(ChartSettings chartSettings) {
		this.chartSettings = chartSettings;
	}
	
	public Image getChart() {
		// Builds a new PortfolioChart from the current settings on every call; no image is kept
		// between calls.
		PortfolioChart bubbleChart = new PortfolioChart(chartSettings);
        return bubbleChart.createChartImage();
	}
}
