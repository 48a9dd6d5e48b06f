/*
 * Line chart over an XY series collection, with a line and a shape marker at each point.
 * createPlot sizes both numeric axes from the dataset's largest X and Y values through inherited
 * helpers. It then assembles a vertical XY plot with the shared offset, gridline, outline and
 * background styling. The axis titles come from the two label fields, so they must be set before
 * the plot is built.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Линейная диаграмма
 * 
 */
public class XYLineChart extends AbstractJFreeChart<XYSeriesCollection> {

    private String xAxisLabel;
    private String yAxisLabel;

    public String getXAxisLabel() {
        return xAxisLabel;
    }

    public void setXAxisLabel(String xAxisLabel) {
        this.xAxisLabel = xAxisLabel;
    }

    public String getYAxisLabel() {
        return yAxisLabel;
    }

    public void setYAxisLabel(String yAxisLabel) {
        this.yAxisLabel = yAxisLabel;
    }

    /**
     * Both lines and shapes are visible; subclasses can override this method to change how points
     * are rendered.
     */
    protected XYLineAndShapeRenderer createRenderer() {
        XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, true);
        return renderer;
    }

    protected Plot createPlot() {
        // The maximum is taken across all series in the collection and passed through axisMaxValue
        // before the axis is created.
        NumberAxis xAxis = createNumberAxis(xAxisLabel, axisMaxValue(DatasetUtilities.findMaximumDomainValue(getDataset())));
        NumberAxis yAxis = createNumberAxis(yAxisLabel, axisMaxValue(DatasetUtilities.findMaximumRangeValue(getDataset())));

        XYPlot plot = new XYPlot(getDataset(), xAxis, yAxis, createRenderer());
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setAxisOffset(getAxisOffset());
        plot.setDomainGridlinePaint(getPlotGridlinePaint());
        plot.setRangeGridlinePaint(getPlotGridlinePaint());
        plot.setOutlineVisible(true);
        plot.setOutlinePaint(getPlotOutlinePaint());
        plot.setOutlineStroke(getPlotOutlineStroke());
        plot.setBackgroundPaint(getPlotBackgroundPaint());
        return plot;
    }
}
