package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * Create bar chart for category dataset.
 *
 */
public class CategoryBarChart extends AbstractJFreeChart<DefaultCategoryDataset> {

    /**
     * Dynamic x (category) axis label.
     */
    private String categoryAxisLabel;
    /**
     * Dynamic y (value) axis label.
     */
    private String valueAxisLabel;

    /**
     * Return x (category) axis label.
     *
     * @return the x (category) axis label.
     */
    public String getCategoryAxisLabel() {
        return categoryAxisLabel;
    }

    /**
     * Set x (category) axis label properties.
     *
     * @param categoryAxisLabel the x (category) axis label to set.
     */
    public void setCategoryAxisLabel(String categoryAxisLabel) {
        this.categoryAxisLabel = categoryAxisLabel;
    }

    /**
     * Return y (value) axis label.
     *
     * @return the y (value) axis label.
     */
    public String getValueAxisLabel() {
        return valueAxisLabel;
    }

    /**
     * Set y (value) axis label properties.
     *
     * @param valueAxisLabel the y (value) axis label to set.
     */
    public void setValueAxisLabel(String valueAxisLabel) {
        this.valueAxisLabel = valueAxisLabel;
    }

    /**
     * Instantiate chart renderer.
     *
     * @return the chart renderer.
     */
    protected BarRenderer createRenderer() {
        // ----- create renderer
        final BarRenderer renderer = new BarRenderer();
        // Bars use the shared shadow paint, so a change through setShadowPaint applies here.
        renderer.setShadowPaint(getShadowPaint());
        return renderer;
    }

    /**
     * Create plot for bar chart.
     *
     * @return the plot oject.
     */
    @Override
    protected Plot createPlot() {
        // ----- create y (value) axis
        final NumberAxis valueAxis = createNumberAxis(valueAxisLabel, axisMaxValue(DatasetUtilities.findMaximumRangeValue(getDataset())));
        // Integer tick units keep tick labels whole numbers. With small fractional maxima, such as
        // 0.5, this can leave few or no ticks between the bounds.
        valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        // ----- create x (category) axis
        final CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);
        // Category labels are rotated 45 degrees so long names do not overlap.
        categoryAxis.setCategoryLabelPositions(CategoryLabelPositions.UP_45);

        // ----- create renderer
        final BarRenderer renderer = createRenderer();

        // ----- create plot
        final CategoryPlot plot = new CategoryPlot(getDataset(), categoryAxis, valueAxis, renderer);
        plot.setOrientation(PlotOrientation.VERTICAL);
        plot.setAxisOffset(getAxisOffset());

        plot.setDomainGridlinePaint(getPlotGridlinePaint());         // Il colore delle righe verticali
        plot.setRangeGridlinePaint(getPlotGridlinePaint());          // Il colore delle righe orizzontali

        plot.setOutlineVisible(true);
        plot.setOutlinePaint(getPlotOutlinePaint());
        plot.setOutlineStroke(getPlotOutlineStroke());

        plot.setBackgroundPaint(getPlotBackgroundPaint());

        return plot;
    }
}
