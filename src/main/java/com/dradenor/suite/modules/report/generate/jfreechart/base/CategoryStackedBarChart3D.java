/*
 * Builds a vertical 3D stacked bar chart from the inherited category dataset, with a value label
 * on every bar segment. createPlot sizes the value axis from the stacked totals, or uses 1 when
 * the dataset is empty or null, and takes its renderer from createRenderer. Unlike the flat
 * stacked bar chart, it uses a fixed white-to-grey background gradient, thicker range gridlines
 * and partly transparent bars. The axis labels are plain properties read only when the plot is
 * built.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.StackedBarRenderer3D;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class CategoryStackedBarChart3D extends AbstractJFreeChart<DefaultCategoryDataset> {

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

  protected StackedBarRenderer3D createRenderer() {
    // The 3D stacked renderer gives the bars depth, and the label settings below apply to every
    // series.
    StackedBarRenderer3D renderer = new StackedBarRenderer3D();

    renderer.setBaseItemLabelsVisible(true);
    renderer.setBaseItemLabelFont(getPlotLabelFont());
    renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());

    renderer.setShadowPaint(getShadowPaint());

    return renderer;
  }

  @Override
  protected Plot createPlot() {

    // Sums each category's values for the upper bound, as in the flat stacked chart; for example,
    // 2 and 4 in one category reach 6.
    NumberAxis valueAxis = createNumberAxis(valueAxisLabel, DatasetUtilities.isEmptyOrNull(getDataset()) ? 1d : DatasetUtilities.findStackedRangeBounds(getDataset()).getUpperBound());
    valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); // 将坐标轴数字的间隔设置为整数

    CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);

    CategoryPlot plot = new CategoryPlot(getDataset(), categoryAxis, valueAxis, createRenderer());
    plot.setOrientation(PlotOrientation.VERTICAL);

    plot.setAxisOffset(getAxisOffset());
    plot.setDomainGridlinePaint(getPlotGridlinePaint());
    plot.setRangeGridlinePaint(getPlotGridlinePaint());
    plot.setOutlineVisible(true);
    plot.setOutlinePaint(getPlotOutlinePaint());
    plot.setOutlineStroke(getPlotOutlineStroke());
    // The gradient runs from white at y = 0 to light grey at y = 500 in drawing coordinates, not
    // relative to the plot area; GradientPaint is acyclic by default, so anything below 500 stays
    // grey.
    plot.setBackgroundPaint(new GradientPaint(0f, 0f, Color.white, 0f, 500f, new Color(235, 235, 235)));
    // Range gridlines are drawn 2 units wide, heavier than the paint-only domain gridlines.
    plot.setRangeGridlineStroke(new BasicStroke(2f));

    // Bars are drawn at 60% opacity, so gridlines and the background show through them.
    plot.setForegroundAlpha(0.6f);

    return plot;
  }
}
