package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.BasicStroke;
import java.awt.Stroke;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.LevelRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**************************************<p>
 * Create bar chart for category dataset with averages trend.<br>
 *
 ****************************************<p>
 */
public class CategoryBarChartWithAverage extends AbstractJFreeChart<DefaultCategoryDataset> {

    /**
     * Default chart average (level) stroke.
     */
    public static final Stroke DEFAULT_AVERAGE_STROKE = new BasicStroke(3.0f);
    /**
     * Dynamic x (category) axis label.
     */
    private String categoryAxisLabel;
    /**
     * Dynamic y (value) axis label.
     */
    private String valueAxisLabel;
    /**
     * Dynamic average values dataset.
     */
    private DefaultCategoryDataset averageDataset;
    /**
     * Dynamic average values stroke.
     */
    private Stroke averageStroke = DEFAULT_AVERAGE_STROKE;


    /**
     * Dynamic flag per mostrare nella legenda anche la descrizione media.<br>
     */
    private Boolean showAverageValueInLegend = false;     // Di default non lo visualizzo

    /**
     * Return the value of the dynamic x (category) axis label.
     *
     * @return the value of the dynamic x (category) axis label..
     */
    public String getCategoryAxisLabel() {
        return categoryAxisLabel;
    }

    /**
     * Set the value of the dynamic x (category) axis label.
     *
     * @param categoryAxisLabel the dynamic x (category) axis label.
     */
    public void setCategoryAxisLabel(String categoryAxisLabel) {
        this.categoryAxisLabel = categoryAxisLabel;
    }

    /**
     * Return the value of the  dynamic y (value) axis label..
     *
     * @return the value of the  dynamic y (value) axis label..
     */
    public String getValueAxisLabel() {
        return valueAxisLabel;
    }

    /**
     * Set the value of the dynamic y (value) axis label.
     *
     * @param valueAxisLabel the dynamic y (value) axis label.
     */
    public void setValueAxisLabel(String valueAxisLabel) {
        this.valueAxisLabel = valueAxisLabel;
    }

    /**
     * Return the averages value dataset.
     *
     * @return the averages value dataset..
     */
    public DefaultCategoryDataset getAverageDataset() {
        return averageDataset;
    }

    /**
     * Set the value of the averages value dataset.
     *
     * @param averageDataset the averages value dataset.
     */
    public void setAverageDataset(DefaultCategoryDataset averageDataset) {
        this.averageDataset = averageDataset;
    }

    /**
     * Return the value of the dynamic average values stroke.
     *
     * @return the the value of the dynamic average values stroke..
     */
    public Stroke getAverageStroke() {
        return averageStroke;
    }

    /**
     * Set the value of the the value of the dynamic average values stroke.
     *
     * @param averageStroke the dynamic average values stroke.
     */
    public void setAverageStroke(Stroke averageStroke) {
        // A null stroke is rejected here because createLevelRenderer applies this stroke to every
        // series.
        if (averageStroke == null)
            throw new IllegalArgumentException("Null 'averageStroke' argument.");
        this.averageStroke = averageStroke;
    }

    /**
     * Return the value of the Dynamic flag per mostrare nella legenda anche la descrizione media.
     *
     * @return the value of the Dynamic flag per mostrare nella legenda anche la descrizione media..
     */
    public Boolean isShowAverageValueInLegend() {
        // Returns a Boolean object, so null is possible if set that way. The level renderer then
        // receives null for legend visibility.
        return showAverageValueInLegend;
    }

    /**
     * Set the value of the Dynamic flag per mostrare nella legenda anche la descrizione media.
     *
     * @param showAverageValueInLegend the Dynamic flag per mostrare nella legenda anche la descrizione media.
     */
    public void setShowAverageValueInLegend(Boolean showAverageValueInLegend) {
        this.showAverageValueInLegend = showAverageValueInLegend;
    }

    /**
     * Instantiate the chart renderer.
     *
     * @return the chart renderer.
     */
    protected BarRenderer createRenderer() {
        // ----- create renderer
        final BarRenderer renderer = new BarRenderer();
        renderer.setShadowPaint(getShadowPaint());

        return renderer;
    }

    /**
     * Instantiate the chart level renderer.
     *
     * @return the chart level renderer.
     */
    protected LevelRenderer createLevelRenderer() {
        // ---------- create level renderer
        final LevelRenderer renderer = new LevelRenderer();

        // Imposto tratto e legenda per ogni serie del dataset principale
        if (!DatasetUtilities.isEmptyOrNull(getDataset())) {
            // The stroke and legend visibility are keyed by the row index of the main bar dataset,
            // not the average dataset. This assumes both have their series in the same order.
            for (int idx = 0; idx < getDataset().getRowCount(); idx++) {
                renderer.setSeriesStroke(idx, averageStroke);

                // Gestione della visualizzazione della linea delle medie
                renderer.setSeriesVisibleInLegend(idx, isShowAverageValueInLegend());
            }
        }

        return renderer;
    }

    /**
     * Create plot for bar chart.
     *
     * @return the plot object.
     */
    @Override
    protected Plot createPlot() {
        // ----- create y (value) axis
        final NumberAxis valueAxis = createNumberAxis(valueAxisLabel, axisMaxValue(DatasetUtilities.findMaximumRangeValue(getDataset())));
        valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());

        // ----- create x (category) axis
        final CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);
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

        // ---------- Aggiungo al plot le linee dei valori medi
        // Add the average line into the plot at dataset index 1 (zero-based)
        plot.setDataset(1, averageDataset);

        // Create and configure the "level" renderer
        LevelRenderer levRender = createLevelRenderer();
        // The renderer is created here, so it picks up the dataset row count and the flags as they
        // are at generation time.
        plot.setRenderer(1, levRender);

        // Order dataset AFTER bar so the line is over
        plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

        return plot;
    }

}
