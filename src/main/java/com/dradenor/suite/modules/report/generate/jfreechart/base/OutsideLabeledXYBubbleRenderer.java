/*
 * drawItem works out the bubble size the same way the base renderer does and stores half its
 * vertical extent in a field. The base drawItem then calls drawItemLabel, which lifts the label
 * anchor by that amount. The field therefore carries state between the two calls made while
 * drawing a single item.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CrosshairState;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYBubbleRenderer;
import org.jfree.chart.renderer.xy.XYItemRendererState;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYZDataset;
import org.jfree.ui.RectangleEdge;

/**
 * Bubble renderer that anchors the item label on the upper edge of the bubble instead of its
 * centre, so that the label stands outside the bubble.
 */
public class OutsideLabeledXYBubbleRenderer extends XYBubbleRenderer {

    /**
     * Vertical radius (Java2D) of the bubble being drawn.
     */
    private transient double radius;

    public OutsideLabeledXYBubbleRenderer(int scaleType) {
        super(scaleType);
    }

    @Override
    public void drawItem(Graphics2D g2, XYItemRendererState state, Rectangle2D dataArea, PlotRenderingInfo info,
            XYPlot plot, ValueAxis domainAxis, ValueAxis rangeAxis, XYDataset dataset, int series, int item,
            CrosshairState crosshairState, int pass) {
        // The cast requires an XYZDataset; z is the bubble diameter in data units.
        double z = ((XYZDataset) dataset).getZValue(series, item);
        RectangleEdge domainEdge = plot.getDomainAxisEdge();
        RectangleEdge rangeEdge = plot.getRangeAxisEdge();
        // The pixel length of z on each axis, measured from zero so that the axis offset cancels
        // out.
        double domain = Math.abs(domainAxis.valueToJava2D(z, dataArea, domainEdge)
                - domainAxis.valueToJava2D(0d, dataArea, domainEdge));
        double range = Math.abs(rangeAxis.valueToJava2D(z, dataArea, rangeEdge)
                - rangeAxis.valueToJava2D(0d, dataArea, rangeEdge));
        // When one axis is chosen for scaling, both extents use it, giving a circle; when both
        // axes scale, each keeps its own length.
        if (getScaleType() == SCALE_ON_DOMAIN_AXIS) {
            range = domain;
        } else if (getScaleType() == SCALE_ON_RANGE_AXIS) {
            domain = range;
        }
        // With a vertical plot the vertical extent is the range-axis length; with a horizontal
        // plot the axes swap, so the domain length is the vertical one. For example, a z spanning
        // 40 pixels gives a radius of 20. A NaN size gives 0, which leaves the label at the
        // centre.
        radius = Double.isNaN(z) ? 0d : (plot.getOrientation() == PlotOrientation.VERTICAL ? range : domain) / 2d;
        // Set before calling the base method, because the label is drawn during that call.
        super.drawItem(g2, state, dataArea, info, plot, domainAxis, rangeAxis, dataset, series, item,
                crosshairState, pass);
    }

    @Override
    protected void drawItemLabel(Graphics2D g2, PlotOrientation orientation, XYDataset dataset, int series,
            int item, double x, double y, boolean negative) {
        // Java2D y grows downward, so subtracting the radius moves the anchor up to the top edge
        // of the bubble.
        super.drawItemLabel(g2, orientation, dataset, series, item, x, y - radius, negative);
    }
}
