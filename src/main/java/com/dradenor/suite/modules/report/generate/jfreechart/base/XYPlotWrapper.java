/*
 * Adds nothing to XYPlot; the constructor passes the dataset, both axes and the renderer straight
 * through, so the plot behaves exactly like the library class.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

/**
 * The XY plot of the report bubble charts; callers style it through the XYPlot setters.
 */
public class XYPlotWrapper extends XYPlot {

    public XYPlotWrapper(XYDataset dataset, ValueAxis domainAxis, ValueAxis rangeAxis, XYItemRenderer renderer) {
        super(dataset, domainAxis, rangeAxis, renderer);
    }
}
