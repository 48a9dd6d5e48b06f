/*
 * Builds a flat pie plot from the inherited dataset and applies the label font, outline,
 * background and shadow styling supplied by the base chart class.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.plot.Plot;
import org.jfree.data.general.DefaultPieDataset;

public class PieChart extends AbstractJFreeChart<DefaultPieDataset> {

    protected Plot createPlot() {
        PiePlot plot = new PiePlot(getDataset());
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator());
        plot.setLabelFont(getPlotLabelFont());
        plot.setOutlineVisible(true);
        plot.setOutlinePaint(getPlotOutlinePaint());
        plot.setOutlineStroke(getPlotOutlineStroke());
        plot.setBackgroundPaint(getPlotBackgroundPaint());
        // Both flags are false, so sections with null or zero values are kept rather than dropped
        // from the pie.
        plot.setIgnoreNullValues(false);
        plot.setIgnoreZeroValues(false);
        plot.setShadowPaint(getShadowPaint());
        return plot;
    }  
}
