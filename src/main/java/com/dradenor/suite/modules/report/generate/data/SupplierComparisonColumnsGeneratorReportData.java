package com.dradenor.suite.modules.report.generate.data;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.report.generate.jfreechart.SupplierComparisonColumnsChart;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Supplier comparison report drawn as column charts, either as one image or split into pages.
 */
public class SupplierComparisonColumnsGeneratorReportData
        extends AbstractGeneratorReportData<SupplierComparisonColumnsDetail> {

    private int chartImageHeight;
    private int chartImageWidth;
    private String chartTitle;
    private String categoryAxisLabel;
    private String valueAxisLabel;
    private Collection<PerformanceEvaluationDetail> performanceEvaluationDetails;
    private Number analyzingLevel;
    private String groupBySupplier;

    public String getGroupBySupplier() {
        return groupBySupplier;
    }

    public void setGroupBySupplier(String groupBySupplier) {
        this.groupBySupplier = groupBySupplier;
    }

    public Number getAnalyzingLevel() {
        return analyzingLevel;
    }

    public void setAnalyzingLevel(Number analyzingLevel) {
        this.analyzingLevel = analyzingLevel;
    }

    /**
     * Gets the height of the chart image.
     * 
     * @return The height of the chart image
     */
    public int getChartImageHeight() {
        return this.chartImageHeight;
    }

    /**
     * Sets the height of the chart image.
     * 
     * @param chartImageHeight
     *            The height of the chart image
     */
    public void setChartImageHeight(final int chartImageHeight) {
        this.chartImageHeight = chartImageHeight;
    }

    /**
     * Gets the width of the chart image.
     * 
     * @return The width of the chart image
     */
    public int getChartImageWidth() {
        return this.chartImageWidth;
    }

    /** Sets the width of the chart image.
     * @param chartImageWidth The width of the chart image
     */
    public void setChartImageWidth(final int chartImageWidth) {
        this.chartImageWidth = chartImageWidth;
    }

    /**
     * Gets the chart title.
     * 
     * @return The chart title
     */
    public String getChartTitle() {
        return this.chartTitle;
    }

    /**
     * Sets the chart title.
     * 
     * @param chartTitle The chart title
     */
    public void setChartTitle(final String chartTitle) {
        this.chartTitle = chartTitle;
    }

    /**
     * Gets the category axis label.
     * 
     * @return The category axis label
     */
    public String getCategoryAxisLabel() {
        return this.categoryAxisLabel;
    }

    /**
     * Sets the category axis label.
     * 
     * @param categoryAxisLabel
     *            The category axis label
     */
    public void setCategoryAxisLabel(final String categoryAxisLabel) {
        this.categoryAxisLabel = categoryAxisLabel;
    }

    /**
     * Gets the value axis label.
     * 
     * @return The value axis label
     */
    public String getValueAxisLabel() {
        return this.valueAxisLabel;
    }

    /**
     * Sets the value axis label.
     * 
     * @param valueAxisLabel The value axis label
     */
    public void setValueAxisLabel(final String valueAxisLabel) {
        this.valueAxisLabel = valueAxisLabel;
    }

    public Collection<PerformanceEvaluationDetail> getPerformanceEvaluationDetails() {
        return this.performanceEvaluationDetails;
    }

    public void setPerformanceEvaluationDetails(final Collection<PerformanceEvaluationDetail> performanceEvaluationDetails) {
        this.performanceEvaluationDetails = performanceEvaluationDetails;
    }

    /**
     * Draws every detail into a single chart. A null detail collection makes getChartImage throw.
     */
    public Image getChartImage() {
        return getChartImage(getDetailCollection());
    }

    /**
     * Gets the column chart image collection.
     * 
     * @param chartCountPerPage
     *            The chart count per page
     * 
     * @return The column chart image collection
     */
    public Collection<ChartImageWrapper> getChartImageCollection(final int chartCountPerPage) {
        // A positive page size is required; zero would keep the loop below from advancing.
        Preconditions.checkArgument(chartCountPerPage > 0);

        final Collection<ChartImageWrapper> chartImageCollection = new ArrayList<ChartImageWrapper>();

        if (getDetailCollection() != null) {
            // One chart per page of chartCountPerPage details. For example, 7 details with 3 per
            // page give charts of 3, 3 and 1.
            for (int detailCount = 0; detailCount < getDetailCollection().size(); detailCount += chartCountPerPage) {
                chartImageCollection
                        .add(new ChartImageWrapper(getChartImage(getSubDetailCollection(detailCount, chartCountPerPage))));
            }

            // A null detail collection gives an empty list, not null.
            return chartImageCollection;
        } else {
            return chartImageCollection;
        }
    }

    /**
     * Gets the column chart image.
     * 
     * @param supplierComparisonColumnsDetailCollection
     *            The column detail collection
     * 
     * @return The column chart image
     */
    protected Image getChartImage(
            final Collection<SupplierComparisonColumnsDetail> supplierComparisonColumnsDetailCollection) {
        // The collection may be empty, but it must not be null.
        Preconditions.checkNotNull(supplierComparisonColumnsDetailCollection);

        SupplierComparisonColumnsChart chart = new SupplierComparisonColumnsChart();
        chart.setChartDataCollection(supplierComparisonColumnsDetailCollection);
        chart.setImageHeight(chartImageHeight);
        chart.setImageWidth(chartImageWidth);
        chart.setChartTitle(chartTitle);
        chart.setCategoryAxisLabel(categoryAxisLabel);
        chart.setValueAxisLabel(valueAxisLabel);
        chart.generateChart();

        return chart.getBufferedImage();
    }

    /**
     * Walks the detail collection in iteration order and returns up to count items starting at
     * startIndex. A start past the end gives an empty result.
     */
    protected Collection<SupplierComparisonColumnsDetail> getSubDetailCollection(final int startIndex, int count) {
        Preconditions.checkArgument(startIndex >= 0);
        Preconditions.checkArgument(count > 0);

        Collection<SupplierComparisonColumnsDetail> supplierComparisonColumnsDetails = new ArrayList<SupplierComparisonColumnsDetail>();

        if (getDetailCollection() != null) {
            int itemIndex = 0;

            for (SupplierComparisonColumnsDetail detail : getDetailCollection()) {
                // Stops early once count items are taken, avoiding a walk over the rest.
                if (count == 0) {
                    return supplierComparisonColumnsDetails;
                } else {
                    if (itemIndex >= startIndex) {
                        supplierComparisonColumnsDetails.add(detail);
                        count--;
                    }
                }
                itemIndex++;
            }

            return supplierComparisonColumnsDetails;
        } else {
            return supplierComparisonColumnsDetails;
        }
    }
}
