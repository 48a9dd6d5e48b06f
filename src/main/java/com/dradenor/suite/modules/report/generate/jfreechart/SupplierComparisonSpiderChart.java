/*
 * Builds a spider chart that compares each supplier's chapter results. generateChart fills a
 * category dataset from the supplier details, lets the base class build the chart, then fixes the
 * plot's scale, fill and line width. Each supplier is a series keyed by its code, and each chapter
 * title is a spoke. The legend text per supplier code is collected in a map alongside the dataset.
 */
package com.dradenor.suite.modules.report.generate.jfreechart;

import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonSpiderDetail;
import com.dradenor.suite.modules.report.generate.jfreechart.base.LabeledLegendTitle;
import com.dradenor.suite.modules.report.generate.jfreechart.base.SpiderLabeledLegendTitle;
import com.dradenor.suite.modules.report.generate.jfreechart.base.SpiderWebChart;
import com.dradenor.suite.modules.report.generate.jfreechart.base.SpiderWebPlotExtended;

import java.awt.BasicStroke;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.data.category.DefaultCategoryDataset;

public class SupplierComparisonSpiderChart extends SpiderWebChart {
    private Collection<SupplierComparisonSpiderDetail> chartDataCollection;
    private Map<Comparable, Comparable> legendLabels = new HashMap<>();

    public Collection<SupplierComparisonSpiderDetail> getChartDataCollection() {
        return chartDataCollection;
    }

    public void setChartDataCollection(Collection<SupplierComparisonSpiderDetail> chartDataCollection) {
        this.chartDataCollection = chartDataCollection;
    }

    @Override
    public void generateChart() {
        // Order matters: the dataset is set before the chart is built, and doAdditionalActions
        // needs getChart() to return the built chart.
        fillData();
        super.generateChart();
        doAdditionalActions();
    }

    /**
     * A null collection leaves the current dataset untouched; an empty one clears it.
     */
    private void fillData() {
        if (chartDataCollection == null) {
            return;
        }

        DefaultCategoryDataset dataset = getDataset();
        if (dataset == null) {
            dataset = new DefaultCategoryDataset();
        }
        // The reused dataset is cleared so repeated calls don't stack old series.
        dataset.clear();
        legendLabels.clear();

        for (SupplierComparisonSpiderDetail detail : chartDataCollection) {

            if (detail.getChapterDetailCollection() == null) {
                continue;
            }

            for (ChapterDetail chapter : detail.getChapterDetailCollection()) {
                // A supplier whose chapter list is empty never reaches this line, so it gets no
                // legend label.
                String labelText = detail.getEvaluationClassLabel();
                // Legend texts over 100 characters are cut to 100 plus "...", e.g. 130 characters
                // become 103.
                if ((labelText != null) && (labelText.length() > 100)) {
                    labelText = labelText.substring(0, 100) + "...";
                }
                legendLabels.put(detail.getCode(), labelText);
                // Columns are keyed by chapter title, so suppliers line up by title and equal
                // titles share one spoke.
                dataset.addValue(chapter.getResult() == null ? null : chapter.getResult().doubleValue(),
                        detail.getCode(), chapter.getTitle());
            }
        }

        // Set even when nothing was added, so an empty collection leaves an empty dataset.
        setDataset(dataset);
    }

    private void doAdditionalActions() {
        JFreeChart chart = getChart();
        if (chart == null) {
            return;
        }
        // Results stay on their 0..100 scale here, unlike a 0..1 scaling, so the web maximum is
        // fixed at 100; the plot must be a SpiderWebPlotExtended for the casts.
        addLabeledLegend(chart);

        ((SpiderWebPlotExtended) chart.getPlot()).setMaxValue(100.0);
        ((SpiderWebPlotExtended) chart.getPlot()).setWebFilled(false);
        ((SpiderWebPlotExtended) chart.getPlot()).setBaseSeriesOutlineStroke(new BasicStroke(2.0f));
    }

    protected LabeledLegendTitle getLabeledLegendTitle(JFreeChart chart) {
        return new SpiderLabeledLegendTitle(chart.getPlot());
    }

    /**
     * Returns the live map refilled by fillData, keyed by supplier code.
     */
    protected Map<Comparable, Comparable> getLegendLabels() {
        return legendLabels;
    }
}
