/*
 * Plots one line per supplier across chapter-indexed categories, plus a red line for the average
 * total result, with all values scaled to 0..1 and shown as percentages. `generateChart` fills the
 * dataset first, then lets the base class build the chart, then restyles the built chart.
 * `fillData` also records two maps that the later styling uses: chapter titles by category index,
 * and supplier labels by code. The styling step relies on the total series being inserted first,
 * so that it is renderer series 0.
 */
package com.dradenor.suite.modules.report.generate.jfreechart;

import com.google.common.base.Preconditions;
import com.dradenor.suite.modules.report.general.generator.data.GeneralSupplierDossierReportChartAdditionalColors;
import com.dradenor.suite.modules.report.generate.data.ChapterDetail;
import com.dradenor.suite.modules.report.generate.data.SupplierComparisonLinesDetail;
import com.dradenor.suite.modules.report.generate.jfreechart.base.CategoryLineChart;
import com.dradenor.suite.modules.report.generate.jfreechart.base.LabeledCategoryAxis;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Ellipse2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.jfree.chart.ChartColor;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.ui.RectangleEdge;

public class SupplierComparisonLinesChart extends CategoryLineChart {
    /**
     * A slightly lighter red than `Color.RED`; it is used only to leave that shade out of the
     * supplier palette.
     */
    private static final Color RED = new Color(0xff, 0x55, 0x55);
    private Collection<SupplierComparisonLinesDetail> chartDataCollection;
    /**
     * Maps Integer category indices to chapter titles; it is handed to the `LabeledCategoryAxis`
     * in `configDomainAxis`.
     */
    private Map<Comparable, Comparable> domainLabels = new HashMap<>();
    private Map<Comparable, Comparable> legendLabels = new HashMap<>();
    /**
     * Maps each column index to the values already labeled in that column, so that the label
     * generator can drop near-duplicates.
     */
    private Map<Integer, Collection<Number>> printedLabels = new HashMap<>();

    public void setChartDataCollection(Collection<SupplierComparisonLinesDetail> chartDataCollection) {
        this.chartDataCollection = chartDataCollection;
    }

    @Override
    public void generateChart() {
        // The dataset must be filled before the base chart is built, and the built chart must
        // exist before `doAdditionalActions` can restyle it.
        fillData();
        super.generateChart();
        doAdditionalActions();
    }

    private void fillData() {
        // With no data the existing dataset is left untouched and no dataset is set.
        if ((chartDataCollection == null) || (chartDataCollection.size() == 0)) {
            return;
        }

        DefaultCategoryDataset dataset = getDataset();
        if (dataset == null) {
            dataset = new DefaultCategoryDataset();
        }
        dataset.clear();
        domainLabels.clear();

        // calculate average results
        double totalEvaluationResult = 0d;
        for (SupplierComparisonLinesDetail detail : chartDataCollection) {
            if (detail.getTotalEvaluationResult() != null) {
                totalEvaluationResult += detail.getTotalEvaluationResult().doubleValue();
            }
        }
        // The division uses every supplier, so a null total counts as zero: totals 80, null and 60
        // give 140/3 ≈ 46.67, which is plotted as 0.4667.
        totalEvaluationResult /= (double) chartDataCollection.size();

        Integer categoryId = 0;
        // The total line gets one point per chapter of the first supplier with a chapter list only;
        // other suppliers with more chapters have no total value in their extra columns.
        Collection<ChapterDetail> chapterDetailCollection = null;
        for (SupplierComparisonLinesDetail detail : chartDataCollection) {
            if (detail.getChapterDetailCollection() != null) {
                chapterDetailCollection = detail.getChapterDetailCollection();
                break;
            }
        }
        if (chapterDetailCollection != null) {
            // The total line has a constant value in every category so that it draws as a flat
            // reference line; `categoryId` keeps counting here but is reset per supplier below.
            for (; categoryId < chapterDetailCollection.size(); categoryId++) {
                dataset.addValue(
                        totalEvaluationResult / 100d, // totalEvaluationResult is percentage
                        "totalResult",
                        categoryId);
            }
        }

        // Legend labels are stored only for suppliers whose chapter list has at least one entry.
        legendLabels.clear();
        for (SupplierComparisonLinesDetail detail : chartDataCollection) {
            categoryId = 0;

            if (detail.getChapterDetailCollection() == null) {
                continue;
            }

            for (ChapterDetail chapterDetail : detail.getChapterDetailCollection()) {
                // A null chapter result leaves a gap in that supplier's line, but its title and
                // legend label are still recorded.
                if (chapterDetail.getResult() != null) {
                    dataset.addValue(
                            chapterDetail.getResult().doubleValue() / 100d, // result is from 0 to 100
                            detail.getCode(),
                            categoryId);
                }
                // Categories are keyed by position, not by chapter identity, so a later supplier
                // overwrites the title of an earlier supplier at the same index.
                domainLabels.put(categoryId, chapterDetail.getTitle());
                legendLabels.put(detail.getCode(), detail.getLabel());
                categoryId++;
            }
        }

        setDataset(dataset);
    }

    private void doAdditionalActions() {
        JFreeChart chart = getChart();
        // If the base class did not build a chart, or built it without a dataset, no styling is
        // applied.
        if (chart == null) {
            return;
        }
        if (chart.getCategoryPlot().getDataset() == null) {
            return;
        }

        addLabeledLegend(chart);

        chart.getLegend().setPosition(RectangleEdge.BOTTOM);

        configRangeAxis((NumberAxis) chart.getCategoryPlot().getRangeAxis());
        configDomainAxis(chart.getCategoryPlot());
        configLineAndShapeRenderer(chart.getCategoryPlot().getRenderer());
    }

    private void configRangeAxis(NumberAxis rangeAxis) {
        if (rangeAxis == null) {
            return;
        }

        rangeAxis.setLowerMargin(0.02);
        rangeAxis.setUpperMargin(0.02);
        // Values are fractions, so a fixed 0..1 range with 0.2 ticks shows the labels 0%, 20%,
        // 40%, 60%, 80% and 100%.
        rangeAxis.setRangeWithMargins(0.0, 1.0);
        NumberFormat fmt = NumberFormat.getInstance();
        // The percent pattern is applied only when the locale's formatter is a `DecimalFormat`;
        // otherwise the plain locale number format is kept.
        if (fmt instanceof DecimalFormat) {
            ((DecimalFormat) fmt).applyPattern("#,##0.##%");
        }
        rangeAxis.setNumberFormatOverride(fmt);
        rangeAxis.setTickUnit(new NumberTickUnit(0.2, fmt));
        rangeAxis.setAxisLineVisible(false);
    }

    private void configDomainAxis(CategoryPlot plot) {
        Preconditions.checkNotNull(plot);
        // The new axis keeps the original axis label, but its tick labels come from the chapter
        // titles in `domainLabels`.
        LabeledCategoryAxis labeledDomainAxis = new LabeledCategoryAxis(plot.getDomainAxis().getLabel(),
                domainLabels);

        labeledDomainAxis.setUseCustomSettings(false);
        labeledDomainAxis.setMaximumCategoryLabelLines(2);
        labeledDomainAxis.setLabelFont(getAxisLabelFont());
        labeledDomainAxis.setTickLabelFont(getAxisTickLabelFont());
        labeledDomainAxis.setAxisLineVisible(false);
        plot.setDomainAxis(labeledDomainAxis);
    }

    private void configLineAndShapeRenderer(CategoryItemRenderer renderer) {
        if (renderer == null) {
            return;
        }

        // Rows follow insertion order, so every series, including the total line, gets a 2-pixel
        // stroke.
        int seriesCount = getDataset().getRowCount();
        for (int i = 0; i < seriesCount; i++) {
            renderer.setSeriesStroke(i, new BasicStroke(2.0f));
        }

        // do not allow duplicate labels
        for (int i = 0; i < getDataset().getColumnCount(); i++) {
            // The per-column lists of already drawn values are reset here, and again whenever a
            // later render starts generating labels.
            printedLabels.put(i, new ArrayList<Number>());
        }
        NumberFormat fmt = NumberFormat.getInstance();
        if (fmt instanceof DecimalFormat) {
            ((DecimalFormat) fmt).applyPattern("#,##0.##%");
        }
        renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator("{2}", fmt) {
            private final Set<String> generated = new HashSet<>();

            @Override
            public String generateLabel(CategoryDataset dataset, int row, int column) {
                // A row:column pair that was seen before means a new rendering pass has begun, so
                // both the seen pairs and the per-column value lists are cleared.
                if (!generated.add(row + ":" + column)) {
                    generated.clear();
                    generated.add(row + ":" + column);
                    for (Collection<Number> values : printedLabels.values()) {
                        values.clear();
                    }
                }
                boolean print = true;
                Number n = dataset.getValue(row, column);
                // A value within 0.05 (five percentage points) of a value already seen in the same
                // column gets an empty label. For example, 0.80 followed by 0.83 in column 2 shows
                // only 80%. Suppressed values are still recorded, so they can suppress later ones
                // too.
                for (Number i : printedLabels.get(column)) {
                    if (Math.abs(n.floatValue() - i.floatValue()) < 0.05) {
                        print = false;
                    }
                }
                printedLabels.get(column).add(n);
                if (print) {
                    return super.generateLabel(dataset, row, column);
                }
                return "";
            }
        });
        renderer.setBaseItemLabelsVisible(true);

        // Index 0 is the total line only when some supplier had a chapter list; otherwise the
        // first supplier's series gets this styling.
        int seriesIndex = 0;
        // A zero-size ellipse draws no point markers on the total line.
        renderer.setSeriesShape(
                seriesIndex,
                new Ellipse2D.Double(0.0, 0.0, 0, 0));

        renderer.setSeriesItemLabelsVisible(
                seriesIndex,
                false);

        // total line is invisible in legend
        renderer.setSeriesVisibleInLegend(seriesIndex, false);
        renderer.setSeriesPaint(seriesIndex, Color.RED);

        seriesIndex++;
        // Supplier series start at index 1 and skip every red shade, so only the total line is
        // red; series beyond the palette's length keep the renderer's default paint.
        for (Color color : GeneralSupplierDossierReportChartAdditionalColors.colors()) {

            if (color.equals(java.awt.Color.RED)) {
                continue;
            }
            if (color.equals(ChartColor.VERY_DARK_RED)) {
                continue;
            }
            if (color.equals(ChartColor.DARK_RED)) {
                continue;
            }
            if (color.equals(ChartColor.VERY_LIGHT_RED)) {
                continue;
            }
            if (color.equals(ChartColor.LIGHT_RED)) {
                continue;
            }
            if (color.equals(RED)) {
                continue;
            }
            renderer.setSeriesPaint(seriesIndex, color);
            seriesIndex++;
        }
    }


    /**
     * Returns the live map filled by `fillData`, keyed by supplier code (the series key).
     */
    protected Map<Comparable, Comparable> getLegendLabels() {
        return legendLabels;
    }
}
