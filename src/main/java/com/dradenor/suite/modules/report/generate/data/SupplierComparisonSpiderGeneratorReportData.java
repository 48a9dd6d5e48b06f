/*
 * Renders every supplier spider detail into a single spider chart image, sized by the stored width
 * and height. Unlike the line variant, it does no slicing, so an empty detail collection still
 * produces one chart. A null detail collection is rejected in getChartImage and skipped in
 * getChartImageCollection.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.dradenor.suite.modules.report.generate.jfreechart.SupplierComparisonSpiderChart;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;

public class SupplierComparisonSpiderGeneratorReportData extends AbstractGeneratorReportData<SupplierComparisonSpiderDetail> {

    private int chartImageHeight;
    private int chartImageWidth;
    /**
     * Has no default value here, so the getter returns null until a collection is set.
     */
    private Collection<PerformanceEvaluationDetail> performanceEvaluationDetails;
    private String analyzingLevelString;
    private String groupBySupplier;

    public String getGroupBySupplier() {
        return groupBySupplier;
    }

    public void setGroupBySupplier(String groupBySupplier) {
        this.groupBySupplier = groupBySupplier;
    }


    public String getAnalyzingLevelString() {
        return analyzingLevelString;
    }

    public void setAnalyzingLevelString(String analyzingLevelString) {
        this.analyzingLevelString = analyzingLevelString;
    }

    public int getChartImageHeight() {
        return chartImageHeight;
    }

    public void setChartImageHeight(int chartImageHeight) {
        this.chartImageHeight = chartImageHeight;
    }

    public int getChartImageWidth() {
        return chartImageWidth;
    }

    public void setChartImageWidth(int chartImageWidth) {
        this.chartImageWidth = chartImageWidth;
    }

    public Collection<PerformanceEvaluationDetail> getPerformanceEvaluationDetails() {
        return performanceEvaluationDetails;
    }

    public void setPerformanceEvaluationDetails(Collection<PerformanceEvaluationDetail> performanceEvaluationDetails) {
        this.performanceEvaluationDetails = performanceEvaluationDetails;
    }

    /**
     * Reads the inherited detail collection and throws an IllegalArgumentException when it is
     * null; the chart must be generated before its buffered image is read.
     */
    public Image getChartImage() {

        if (getDetailCollection() == null) {
            throw new IllegalArgumentException("supplierComparisonSpiderDetailCollection is null");
        }

        SupplierComparisonSpiderChart chart = new SupplierComparisonSpiderChart();
        chart.setChartDataCollection(getDetailCollection());
        chart.setImageHeight(chartImageHeight);
        chart.setImageWidth(chartImageWidth);
        chart.generateChart();

        return chart.getBufferedImage();
    }

    /**
     * chartCountPerPage is only checked to be at least 1, and the result holds at most one
     * wrapper, whatever its value.
     */
    public Collection<ChartImageWrapper> getChartImageCollection(int chartCountPerPage) {

        if (chartCountPerPage < 1) {
            throw new IllegalArgumentException("chartCountPerPage < 1");
        }

        Collection<ChartImageWrapper> chartImageCollection = new ArrayList<>();
        // The null check here means getChartImage's exception is never reached through this path.
        if (getDetailCollection()!=null) {

            chartImageCollection.add(new ChartImageWrapper(getChartImage()));
        }

        return chartImageCollection;
    }


}
