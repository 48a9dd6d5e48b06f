/*
 * Builds a pie chart with one slice per entry of the categories map: the key is the slice key and
 * the value is the slice size. generateChart fills the dataset, lets the PieChart base build the
 * chart, and then adjusts the finished plot. That adjustment makes the background transparent,
 * paints the slices from the colour array in turn, and removes the legend and the slice labels.
 */
package com.dradenor.suite.modules.report.generate.jfreechart;

import com.dradenor.suite.modules.report.generate.data.RISGeneralSupplierDossierReportData_Assessment;
import com.dradenor.suite.modules.report.generate.jfreechart.base.PieChart;

import java.awt.Color;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.AbstractPieLabelDistributor;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

public class RISAssessmentsSupplierDossierPieChart extends PieChart {

    /**
     * Only tested for null in fillData; when it is null, the dataset is left untouched.
     */
    private Collection<RISGeneralSupplierDossierReportData_Assessment> chartDataCollection;
    /**
     * setCategories replaces this map outright and keeps the caller's map rather than a copy.
     */
    private Map<Integer, Integer> categories = new HashMap<>();
    private DefaultPieDataset dataset;
    private Color[] colors;

    /**
     * Copied so later changes to the caller's array don't change the slice colours. It must be set
     * before generateChart, because doAdditionalActions asserts it and PieRenderer copies it.
     */
    public void setColors(Color[] colors) {
        this.colors = Arrays.copyOf(colors, colors.length);
    }

    public Collection<RISGeneralSupplierDossierReportData_Assessment> getChartDataCollection() {
        return chartDataCollection;
    }

    public void setChartDataCollection(Collection<RISGeneralSupplierDossierReportData_Assessment> chartDataCollection) {
        this.chartDataCollection = chartDataCollection;
    }

    public void setCategories(Map categories) {
        this.categories = categories;
    }

    /**
     * Generate chart container 
     */
    @Override
    public void generateChart() {
        fillData();
        super.generateChart();
        doAdditionalActions();
    }

    private void fillData() {

        if (chartDataCollection == null) {
            return;
        }
        // Reuses and clears the base class's dataset when there is one, so a repeated call keeps
        // no slices from earlier categories.
        dataset = getDataset();
        if (dataset == null) {
            dataset = new DefaultPieDataset();
        }
        dataset.clear();
        for (Integer order : categories.keySet()) {
            dataset.setValue(order, categories.get(order));
        }
        setDataset(dataset);
    }

    private void doAdditionalActions() {
        assert (colors != null);
        JFreeChart chart = getChart();
        if (chart == null) {
            return;
        }

        final PiePlot plot = (PiePlot) chart.getPlot();
        // Alpha 0 makes the plot background fully transparent.
        plot.setBackgroundPaint(new Color(255, 255, 255, 0));
        plot.setBackgroundImageAlpha(0.00f);
        plot.setOutlineVisible(false);

        PieRenderer renderer = new PieRenderer(colors);
        renderer.setColor(plot, dataset);
        chart.removeLegend();
        addLabeledLegend(chart);
    }

    protected void addLabeledLegend(JFreeChart chart) {
        if (chart == null) {
            return;
        }

        final PiePlot plot = (PiePlot) chart.getPlot();
        // label distributor that places no labels
        plot.setLabelDistributor(new AbstractPieLabelDistributor() {
            public int getItemCount() {
                return 0;
            }

            public void distributeLabels(double minY, double height) {
            }
        });
    }

    /**
     * Pie Renderer class. Renderer colors from color array parameter.
     */
    private class PieRenderer {

        private Color[] color;

        public PieRenderer(Color[] color) {
            this.color = Arrays.copyOf(color, color.length);
        }

        public void setColor(PiePlot plot, DefaultPieDataset dataset) {
            @SuppressWarnings("unchecked")
            List<Comparable> keys = dataset.getKeys();
            int aInt;
            for (int i = 0; i < keys.size(); i++) {
                // Colours repeat in a cycle over the dataset keys: with five keys and three
                // colours, the slices get colours 0, 1, 2, 0, 1.
                aInt = i % color.length;
                plot.setSectionPaint(keys.get(i), color[aInt]);
            }
        }
    }

}
