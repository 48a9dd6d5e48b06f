/*
 * Renders a bubble chart of portfolio elements to an 800 by 400 image, with one single-point
 * series per element and one bubble size shared by all of them. createChartImage builds the
 * JFreeChart from the ChartSettings and draws it once only to learn the pixel data area. It then
 * tests whether the bubbles at the extreme points reach past the axis bounds and, if so, widens
 * those axes by a margin before drawing the final image. Because the plot is horizontal, the
 * domain axes are the vertical left and right ones and the range axes are the horizontal bottom
 * and top ones. The chart and dataArea fields carry state between these steps, so configureChart
 * and the first render must run before the margin correction.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

import com.dradenor.suite.kernel.util.FontUtil;
import com.dradenor.suite.modules.report.generate.jfreechart.base.LegendTitleExtended;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.Axis;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisChoice;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.DefaultXYZDataset;
import org.jfree.data.xy.XYZDataset;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.RectangleInsets;

public class PortfolioChart {
    public static final double STEPPABLE_INCREMENT = 1.0;
    /**
     * Both renders use this size, so the data area measured in the first render matches the final
     * image.
     */
    private static final int IMAGE_WIDTH = 800;
    private static final int IMAGE_HEIGHT = 400;
    private ChartSettings chartSettings;
    /**
     * Set at the end of configureChart and read afterwards by the margin correction and by the
     * pixel conversions.
     */
    private JFreeChart chart;
    /**
     * Pixel rectangle of the plot's data area, taken from the measuring render; correctMargins and
     * getTransitivePoint rely on it being set first.
     */
    private Rectangle2D dataArea;

    //---------------------------------------------------------------------------------------------

    public PortfolioChart (ChartSettings chartSettings) {
        this.chartSettings = chartSettings;
    }

    //---------------------------------------------------------------------------------------------

    public Image createChartImage () {
        configureChart();
        ChartRenderingInfo renderingInfo = new ChartRenderingInfo();
        // The image from this render is discarded; the render runs only so that renderingInfo is
        // filled with the data area layout.
        chart.createBufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT, renderingInfo);
        dataArea = renderingInfo.getPlotInfo().getDataArea();
        correctMargins();
        // Rendered again because correctMargins may have widened axis ranges after the first
        // layout.
        return chart.createBufferedImage(IMAGE_WIDTH, IMAGE_HEIGHT);
    }

    //---------------------------------------------------------------------------------------------

    private XYZDataset formDataset (ChartSettings settings) {
        DefaultXYZDataset dataset = new DefaultXYZDataset();
        // Each element becomes its own series, so each gets its own legend entry and paint.
        for (ChartElement chartElement : settings.getChartElements())
            addSeries(dataset, chartElement);
        return dataset;
    }

    //---------------------------------------------------------------------------------------------

    private void addSeries (DefaultXYZDataset dataset, ChartElement chartElement) {
        // The Y value goes in the dataset's x row and the X value in its y row because the
        // horizontal orientation draws the domain vertically; the third row is the bubble size,
        // the same for every element.
        double[][] dataInput = {
                {chartElement.getValueY()},
                {chartElement.getValueX()},
                {chartSettings.getRadius()}
        };
        dataset.addSeries(chartElement.getSeriesName(), dataInput);
    }

    //---------------------------------------------------------------------------------------------

    private void initAxisPreview (final NumberAxis numberAxis) {
        // Fonts are picked from the label text, so the label must already be set when this is
        // called, as the bottom and left branches do; the axis label is drawn bold at 16 points.
        numberAxis.setLabelFont(FontUtil.detectLabelFontWithDefinedStyleAndSize(
                numberAxis.getLabel(), Font.BOLD, 16));
        numberAxis.setTickLabelFont(FontUtil.detectDefaultReportLabelFontByLabel(
                numberAxis.getLabel()));
    }

    //---------------------------------------------------------------------------------------------

    private JFreeChart configureChart () {
        chartSettings.processChartElements();
        chartSettings.checkForBoundValues();

        // Legend and tooltips are on and URLs off; the dataset is built here, after the two
        // preparation calls on the settings above.
        JFreeChart jFreeChart = ChartFactory.createBubbleChart(
                chartSettings.getTitle(),
                chartSettings.getTitleX(),
                chartSettings.getTitleY(),
                formDataset(chartSettings),
                PlotOrientation.HORIZONTAL,
                true,
                true,
                false
        );

        //init plot
        XYPlot plot = (XYPlot) jFreeChart.getPlot();
        //set series paint for each chart element
        int index = 0;
        // Paint comes from the element's own index modulo the palette length, so colors repeat
        // once indices pass the palette size; with a palette of 10 colors, index 12 picks
        // colors[2]. Elements with a negative index do not advance the series counter.
        for (ChartElement chartElement : chartSettings.getChartElements())
            if (chartElement.getIndex() >= 0) {
                plot.getRenderer().setSeriesPaint(index,
                        ChartSettings.colors[chartElement.getIndex() % ChartSettings.colors.length]);
                index++;
            }
        //replace default legend with extended one
        LegendTitleExtended legend = createLegend(plot);
        // The factory's default legend is removed so that only the extended one is shown.
        jFreeChart.removeLegend();
        jFreeChart.addLegend(legend);

        //set bottom axis
        NumberAxis numberAxisBottom = null;
        // The bottom axis is horizontal, so with this orientation it becomes the range axis and
        // carries the X title.
        if (!chartSettings.getAxis(AxisChoice.BOTTOM).isEmpty()) {
            Axis axis = chartSettings.getAxis(AxisChoice.BOTTOM);
            NumberAxis numberAxis = getAxis(axis);
            numberAxis.setLabel(chartSettings.getTitleX());
            initAxisPreview(numberAxis);
            // A top inset of 10 separates the tick labels from the plot edge; the other branches
            // set the inset on their own side in the same way.
            numberAxis.setTickLabelInsets(new RectangleInsets(10, 0, 0, 0));
            numberAxisBottom = numberAxis;
        }
        //set top axis
        NumberAxis numberAxisTop = null;
        if (!chartSettings.getAxis(AxisChoice.TOP).isEmpty()) {
            Axis axis = chartSettings.getAxis(AxisChoice.TOP);
            NumberAxis numberAxis = getAxis(axis);
            initAxisPreview(numberAxis);
            numberAxis.setTickLabelInsets(new RectangleInsets(0, 0, 10, 0));
            numberAxisTop = numberAxis;
        }
        //set left axis
        NumberAxis numberAxisLeft = null;
        // The left axis is vertical, so it is the domain axis and carries the Y title; its tick
        // labels are rotated to run along the axis.
        if (!chartSettings.getAxis(AxisChoice.LEFT).isEmpty()) {
            Axis axis = chartSettings.getAxis(AxisChoice.LEFT);
            NumberAxis numberAxis = getAxis(axis);
            numberAxis.setLabel(chartSettings.getTitleY());
            numberAxis.setVerticalTickLabels(true);
            initAxisPreview(numberAxis);
            numberAxis.setTickLabelInsets(new RectangleInsets(10, 10, 0, 0));
            numberAxisLeft = numberAxis;
        }
        //set right axis
        NumberAxis numberAxisRight = null;
        if (!chartSettings.getAxis(AxisChoice.RIGHT).isEmpty()) {
            Axis axis = chartSettings.getAxis(AxisChoice.RIGHT);
            NumberAxis numberAxis = getAxis(axis);
            initAxisPreview(numberAxis);
            numberAxis.setVerticalTickLabels(true);
            numberAxis.setTickLabelInsets(new RectangleInsets(0, 0, 0, 10));
            numberAxisRight = numberAxis;
        }
        //set axis to plot
        if (numberAxisTop != null)
            plot.setRangeAxes(new ValueAxis[] {numberAxisBottom, numberAxisTop});
        else
            plot.setRangeAxes(new ValueAxis[] {numberAxisBottom});
        // Index 0 of each axis array is the primary axis that correctMargins and
        // getTransitivePoint read; the top and right axes are added as secondaries only when
        // configured.
        if (numberAxisRight != null)
            plot.setDomainAxes(new ValueAxis[] {numberAxisLeft, numberAxisRight});
        else
            plot.setDomainAxes(new ValueAxis[] {numberAxisLeft});

        // A zero offset puts the axes directly on the edges of the data area.
        plot.setAxisOffset(RectangleInsets.ZERO_INSETS);
        //set stroke for domain and range gridlines
        Stroke lineStroke = new BasicStroke(0.5f);
        plot.setRangeGridlineStroke(lineStroke);
        plot.setDomainGridlineStroke(lineStroke);
        //set background of plot and gridlines
        plot.setBackgroundPaint(Color.WHITE);
        plot.setRangeGridlinePaint(Color.BLACK);
        plot.setDomainGridlinePaint(Color.BLACK);

        // Stored for correctMargins, which runs after the measuring render.
        chart = jFreeChart;
        return jFreeChart;
    }

    //---------------------------------------------------------------------------------------------

    private LegendTitleExtended createLegend (XYPlot plot) {
        LegendTitleExtended legend = new LegendTitleExtended(plot);
        legend.setMaximumLinesToDisplay(3);
        legend.setMargin(0, 20, 0, 0);
        legend.setMaxWidthPercent(40);
        legend.setMinFixedWidth(400);
        legend.setBorder(0, 0, 0, 0);
        legend.setPosition(RectangleEdge.RIGHT);
        legend.setLegendItemGraphicAnchor(RectangleAnchor.TOP);
        legend.setLegendItemGraphicLocation(RectangleAnchor.TOP);
        legend.setLegendItemGraphicPadding(new RectangleInsets(5, 2, 2, 2));

        // More than 19 elements shrink the legend item font by one point, so 20 elements turn a
        // 10-point font into 9.
        if (chartSettings.getChartElements().size() > 19) {
            Font font = legend.getItemFont();
            float size = font.getSize() - 1;
            legend.setItemFont(font.deriveFont(size));
        }

        return legend;
    }

    //---------------------------------------------------------------------------------------------

    private NumberAxis getAxis (Axis axis) {
        PortfolioNumberAxis numberAxis = new PortfolioNumberAxis(axis);
        // The range is fixed from the settings' bounds, so the axis does not auto-fit the data;
        // margins are only added later by correctMarginsForAxis.
        numberAxis.setRange(axis.getMinValue(), axis.getMaxValue());
        return numberAxis;
    }

    //---------------------------------------------------------------------------------------------

    //correct margins when circle collide with data area
    private void correctMargins () {
        // Slot 1 holds null when the plot has only one axis in that direction, and
        // correctMarginsForAxis checks for that.
        ValueAxis[] domainAxes = new ValueAxis[] {
                chart.getXYPlot().getDomainAxis(), chart.getXYPlot().getDomainAxisCount() > 1 ? chart.getXYPlot().getDomainAxis(1) : null};
        ValueAxis[] rangeAxes = new ValueAxis[] {
                chart.getXYPlot().getRangeAxis(), chart.getXYPlot().getRangeAxisCount() > 1 ? chart.getXYPlot().getRangeAxis(1) : null};

        ValueAxis primaryDomainAxis = domainAxes[0];
        ValueAxis primaryRangeAxis = rangeAxes[0];

        //determine height of the circle
        double zeroRange = primaryRangeAxis.valueToJava2D(0, dataArea, RectangleEdge.BOTTOM);
        // Bubble size in pixels is the distance on the bottom axis between value 0 and the
        // configured radius, with abs covering reversed axes; a 0..100 axis across 600 pixels with
        // radius 5 gives 30 pixels.
        double transRadius = zeroRange - primaryRangeAxis.valueToJava2D(chartSettings.getRadius(), dataArea, RectangleEdge.BOTTOM);
        transRadius = Math.abs(transRadius);


        //convert extreme points to java 2d coordinates
        Point2D transMinDomainPoint = getTransitivePoint(chartSettings.getMinYPoint().getY(), chartSettings.getMinYPoint().getX(), dataArea);
        Point2D transMaxDomainPoint = getTransitivePoint(chartSettings.getMaxYPoint().getY(), chartSettings.getMaxYPoint().getX(), dataArea);
        //make points that must not be in circle
        Point2D domainLowerPoint = getTransitivePoint(primaryDomainAxis.getLowerBound(), chartSettings.getMinYPoint().getX(), dataArea);
        Point2D domainUpperPoint = getTransitivePoint(primaryDomainAxis.getUpperBound(), chartSettings.getMaxYPoint().getX(), dataArea);

        correctMarginsForAxis(domainAxes, transRadius, transMinDomainPoint, transMaxDomainPoint, domainLowerPoint, domainUpperPoint);

        // Circle centre and test point share the same domain value here, so only their positions
        // along the range axis differ in the containment test.
        Point2D transMinRangePoint = getTransitivePoint(chartSettings.getMinXPoint().getY(), chartSettings.getMinXPoint().getX(), dataArea);
        Point2D transMaxRangePoint = getTransitivePoint(chartSettings.getMaxXPoint().getY(), chartSettings.getMaxXPoint().getX(), dataArea);

        Point2D rangeLowerPoint = getTransitivePoint(chartSettings.getMinXPoint().getY(), primaryRangeAxis.getLowerBound(), dataArea);
        Point2D rangeUpperPoint = getTransitivePoint(chartSettings.getMaxXPoint().getY(), primaryRangeAxis.getUpperBound(), dataArea);

        correctMarginsForAxis(rangeAxes, transRadius, transMinRangePoint, transMaxRangePoint, rangeLowerPoint, rangeUpperPoint);
    }

    //---------------------------------------------------------------------------------------------

    //point in java 2d coordinates
    private Point2D getTransitivePoint (double x, double y, Rectangle2D dataArea) {
        // The returned point's x is the pixel position along the domain axis and its y the
        // position along the range axis; on this horizontal plot that is vertical then horizontal,
        // but circles and test points use the same order, so containment stays consistent.
        ValueAxis domainAxis = chart.getXYPlot().getDomainAxis();
        ValueAxis rangeAxis = chart.getXYPlot().getRangeAxis();
        return new Point2D.Double(
                domainAxis.valueToJava2D(x, dataArea, RectangleEdge.LEFT),
                rangeAxis.valueToJava2D(y, dataArea, RectangleEdge.BOTTOM));
    }

    //---------------------------------------------------------------------------------------------

    private void correctMarginsForAxis (ValueAxis[] axes, double radius, Point2D transMinPoint, Point2D transMaxPoint, Point2D lowerPoint, Point2D upperPoint) {
        ValueAxis primaryAxis = axes[0];
        ValueAxis secondaryAxis = axes[1];

        // Margins are reset to zero first, so only collisions found in this call add margin.
        primaryAxis.setLowerMargin(0d);
        primaryAxis.setUpperMargin(0d);
        if (secondaryAxis != null) {
            secondaryAxis.setLowerMargin(0d);
            secondaryAxis.setUpperMargin(0d);
        }
        boolean doCorrect = false;

        //define circle
        Ellipse2D minCircle = new Ellipse2D.Double(transMinPoint.getX() - radius / 2, transMinPoint.getY() - radius / 2, radius, radius);
        Ellipse2D maxCircle = new Ellipse2D.Double(transMaxPoint.getX() - radius / 2, transMaxPoint.getY() - radius / 2, radius, radius);
        //add lower margin when circle of min point collides with lower bound
        if (minCircle.contains(lowerPoint)) {
            doCorrect = true;
            // A margin of 0.05 extends this end by 5% of the axis length once it is applied below.
            primaryAxis.setLowerMargin(0.05d);
            if (secondaryAxis != null)
                secondaryAxis.setLowerMargin(0.05d);
        }

        //add upper margin when circle of max point collides with upper bound
        if (maxCircle.contains(upperPoint)) {
            doCorrect = true;
            primaryAxis.setUpperMargin(0.05d);
            if (secondaryAxis != null)
                secondaryAxis.setUpperMargin(0.05d);
        }
        if (doCorrect) {
            // setRangeWithMargins widens the current bounds by the margins, so 0..100 with both
            // margins at 0.05 becomes -5..105; the secondary axis gets the same widening and stays
            // aligned with the primary.
            primaryAxis.setRangeWithMargins(primaryAxis.getLowerBound(), primaryAxis.getUpperBound());
            if (secondaryAxis != null)
                secondaryAxis.setRangeWithMargins(secondaryAxis.getLowerBound(), secondaryAxis.getUpperBound());
        }
    }

    //---------------------------------------------------------------------------------------------
}
