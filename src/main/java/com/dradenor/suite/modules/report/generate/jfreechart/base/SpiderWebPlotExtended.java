/*
 * Adds nothing to SpiderWebPlot; the constructor only hands over the dataset, so all behaviour is
 * the library's.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.plot.SpiderWebPlot;
import org.jfree.data.category.CategoryDataset;

/**
 * The spider web plot of the report charts; callers style it through the SpiderWebPlot setters.
 */
public class SpiderWebPlotExtended extends SpiderWebPlot {

    public SpiderWebPlotExtended(CategoryDataset dataset) {
        super(dataset);
    }
}
