/*
 * Draws the pie chart as a 3D pie. It starts at 290 degrees and uses 0.65 foreground transparency.
 * Unlike the flat pie, it drops zero-valued sections and sets no background paint.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.plot.Plot;

public class PieChart3D extends PieChart {
    /**
     * Section label pattern, read when createPlot runs. In the library's generator, {0} is the
     * key, {1} the value and {2} the percentage.
     */
    protected String legendFormat = "{0}; {1}; {2}";

    protected Plot createPlot() {
        PiePlot3D plot = new PiePlot3D(getDataset());   
        plot.setStartAngle(290);
        plot.setForegroundAlpha(0.65f);   
        plot.setLabelGenerator(new StandardPieSectionLabelGenerator(legendFormat));
        plot.setLabelFont(getPlotLabelFont());
        plot.setOutlineVisible(true);
        plot.setOutlinePaint(getPlotOutlinePaint());
        plot.setOutlineStroke(getPlotOutlineStroke());
        plot.setIgnoreNullValues(false);
        plot.setIgnoreZeroValues(true);
        plot.setShadowPaint(getShadowPaint());        
        return plot;
    }           
}
