/*
 * Holds a single chart image, which is asserted non-null when assertions are enabled, and returns
 * it as given.
 */
package com.dradenor.suite.modules.report.generate.data;

import java.awt.Image;

/**
 * A wrapper for chart images.
 */
public class ChartImageWrapper {
	
	private Image chartImage;
	
	public ChartImageWrapper(Image chartImage) {
		assert (chartImage != null);
		this.chartImage = chartImage;
	}
	
	public Image getChartImage() {
		return chartImage;
	}
	
}
