/*
 * Builds a vertical stacked bar chart from the inherited category dataset, with a value label
 * drawn on every bar segment. createPlot sizes the value axis from the stacked totals, so the
 * tallest stack fits, and takes its renderer from createRenderer. The axis labels are plain
 * properties read only when the plot is built, and the colours, fonts and strokes come from the
 * inherited getters.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class CategoryStackedBarChart extends AbstractJFreeChart<DefaultCategoryDataset> {

  private String categoryAxisLabel;
  private String valueAxisLabel;

  public String getCategoryAxisLabel() {
    return categoryAxisLabel;
  }

  public void setCategoryAxisLabel(String categoryAxisLabel) {
    this.categoryAxisLabel = categoryAxisLabel;
  }

  public String getValueAxisLabel() {
    return valueAxisLabel;
  }

  public void setValueAxisLabel(String valueAxisLabel) {
    this.valueAxisLabel = valueAxisLabel;
  }

  protected StackedBarRenderer createRenderer() {
    StackedBarRenderer renderer = new StackedBarRenderer();

    // These base settings apply to every series: labels are turned on, drawn in the plot label
    // font and given text by the standard generator, which shows the item value.
    renderer.setBaseItemLabelsVisible(true);
    renderer.setBaseItemLabelFont(getPlotLabelFont());
    renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

    renderer.setShadowPaint(getShadowPaint());

    return renderer;
  }

  @Override
  protected Plot createPlot() {

    // Stacked bounds add the values in each category, so series values 3 and 5 in one category
    // give an upper bound of 8 where the largest single value would give 5. An empty or null
    // dataset gets a bound of 1 instead, so findStackedRangeBounds is never reached for it.
    NumberAxis valueAxis = createNumberAxis(valueAxisLabel, DatasetUtilities.isEmptyOrNull(getDataset()) ? 1d : DatasetUtilities.findStackedRangeBounds(getDataset()).getUpperBound());
    valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); // 将坐标轴数字的间隔设置为整数

    CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);

    CategoryPlot plot = new CategoryPlot(getDataset(), categoryAxis, valueAxis, createRenderer());
    // Vertical orientation lays the categories along the horizontal axis and stacks the bars
    // upward.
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
