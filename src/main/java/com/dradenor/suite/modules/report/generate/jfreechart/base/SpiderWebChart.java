/*
 * createPlot builds the plot over the chart's dataset and copies in the label font, background,
 * outline paint and outline stroke that AbstractJFreeChart supplies.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.plot.Plot;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Spider (radar) chart over a category dataset: one web per row (series), one spoke per column.
 */
public class SpiderWebChart extends AbstractJFreeChart<DefaultCategoryDataset> {

    @Override
    protected Plot createPlot() {
        SpiderWebPlotExtended plot = new SpiderWebPlotExtended(getDataset());
        // The label font is the only font set here; everything else not set below keeps the
        // SpiderWebPlot defaults.
        plot.setLabelFont(getPlotLabelFont());
        plot.setBackgroundPaint(getPlotBackgroundPaint());
        plot.setOutlinePaint(getPlotOutlinePaint());
        plot.setOutlineStroke(getPlotOutlineStroke());
        return plot;
    }
}
