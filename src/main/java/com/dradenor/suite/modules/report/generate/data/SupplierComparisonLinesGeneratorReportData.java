/*
 * Prepares supplier comparison line charts, splitting the criteria into groups so that no chart
 * carries more than Y_LABEL_COUNT_PER_CHART category labels. getChartImageCollection works out how
 * many slices are needed, and cutChart builds a trimmed copy of every detail for each slice.
 * getChartImage then renders that copy with the width, height and axis label stored on this
 * object. Set those values before asking for images, because every render reads them at that
 * moment.
 */
package com.dradenor.suite.modules.report.generate.data;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.report.generate.jfreechart.SupplierComparisonLinesChart;

import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;

public class SupplierComparisonLinesGeneratorReportData extends AbstractGeneratorReportData<SupplierComparisonLinesDetail> {

    /**
     * Maximum number of chapter labels per chart; it is package-private so the slicing can be
     * tested against the same limit.
     */
    static final int Y_LABEL_COUNT_PER_CHART = 20;

    private int chartImageHeight;
    private int chartImageWidth;
    private String chartTitle;
    private String categoryAxisLabel;
    private Collection<PerformanceEvaluationDetail> performanceEvaluationDetails = new ArrayList<>();
    private Number analyzingLevel;
    private String groupBySupplier;

    public String getGroupBySupplier() {
        return groupBySupplier;
    }

    public void setGroupBySupplier(String groupBySupplier) {
        this.groupBySupplier = groupBySupplier;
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

    public String getChartTitle() {
        return chartTitle;
    }

    public void setChartTitle(String chartTitle) {
        this.chartTitle = chartTitle;
    }

    public String getCategoryAxisLabel() {
        return categoryAxisLabel;
    }

    public void setCategoryAxisLabel(String categoryAxisLabel) {
        this.categoryAxisLabel = categoryAxisLabel;
    }

    public Collection<PerformanceEvaluationDetail> getPerformanceEvaluationDetails() {
        return performanceEvaluationDetails;
    }

    public void setPerformanceEvaluationDetails(Collection<PerformanceEvaluationDetail> performanceEvaluationDetails) {
        this.performanceEvaluationDetails = performanceEvaluationDetails;
    }

    public Number getAnalyzingLevel() {
        return analyzingLevel;
    }

    public void setAnalyzingLevel(Number analyzingLevel) {
        this.analyzingLevel = analyzingLevel;
    }


    /**
     * Returns one wrapper per slice, or an empty collection when there are no details.
     */
    public Collection<ChartImageWrapper> getChartImageCollection() {

        Collection<ChartImageWrapper> chartImageCollection = new ArrayList<>();
        if (getDetailCollection() != null && !getDetailCollection().isEmpty()) {
            // The criteria count comes from the first detail only, and every other detail is
            // sliced at the same positions; for example, 45 chapters give ceil(45 / 20.0) = 3
            // charts.
            int countOfCriteria = getDetailCollection().iterator().next().getChapterDetailCollection().size();
            // one chart per Y_LABEL_COUNT_PER_CHART criteria; without criteria a single chart is still produced
            int countOfIteration = (int) Math.ceil(countOfCriteria / (double) Y_LABEL_COUNT_PER_CHART);
            if (countOfIteration != 0) {
                for (int i = 1; i <= countOfIteration; i++) {
                    chartImageCollection.addAll(cutChart(getDetailCollection(), i));
                }
            } else {
                // Iteration 0 gives the window -19..0, so no chapter passes the filter and the
                // single chart is built from copies with no added chapters.
                chartImageCollection.addAll(cutChart(getDetailCollection(), 0));
            }
        }

        return chartImageCollection;
    }

    /**
     * Builds one chart image for the 1-based slice number iteration, which covers chapter
     * positions (iteration - 1) * 20 + 1 through iteration * 20; for example, iteration 2 keeps
     * positions 21 to 40.
     */
    protected Collection<ChartImageWrapper> cutChart(Collection<SupplierComparisonLinesDetail> supplierComparisonLinesDetailCollection, int iteration) {
        Collection<ChartImageWrapper> wrapperCollection = new ArrayList<>();
        Collection<SupplierComparisonLinesDetail> newSupplierComparisonLinesDetailCollection = new ArrayList<>();
        for (SupplierComparisonLinesDetail comparisonLinesDetail : supplierComparisonLinesDetailCollection) {
            // Works on a copy so that the caller's detail collection is not changed while chapters
            // are added for this slice.
            SupplierComparisonLinesDetail newComparisonLinesDetail = comparisonLinesDetail.copy();
            int i = 0;
            // keep only the chapters that fall into this iteration's slice
            for (ChapterDetail chapterDetail : comparisonLinesDetail.getChapterDetailCollection()) {
                // Counts positions from 1 to match the slice bounds in the next test.
                ++i;
                if (i >= ((iteration - 1) * Y_LABEL_COUNT_PER_CHART + 1) && i <= (iteration * Y_LABEL_COUNT_PER_CHART)) {
                    newComparisonLinesDetail.getChapterDetailCollection().add(chapterDetail);
                }
            }
            newSupplierComparisonLinesDetailCollection.add(newComparisonLinesDetail);
        }

        // Exactly one wrapper is returned per call, so getChartImageCollection ends up with one
        // image per iteration.
        wrapperCollection.add(new ChartImageWrapper(getChartImage(newSupplierComparisonLinesDetailCollection)));
        return wrapperCollection;
    }


    /**
     * Builds a fresh chart for each call, and it must generate the chart before reading the
     * buffered image; a null collection fails at once with a NullPointerException.
     */
    protected Image getChartImage(Collection<SupplierComparisonLinesDetail> supplierComparisonLinesDetailCollection) {

        Preconditions.checkNotNull(supplierComparisonLinesDetailCollection);
        SupplierComparisonLinesChart chart = new SupplierComparisonLinesChart();
        chart.setChartDataCollection(supplierComparisonLinesDetailCollection);
        chart.setImageHeight(chartImageHeight);
        chart.setImageWidth(chartImageWidth);
        chart.setCategoryAxisLabel(categoryAxisLabel);
        chart.generateChart();
        return chart.getBufferedImage();
    }

}
