/*
 * Builds a horizontal JFreeChart line chart from the inherited category dataset, with lines and
 * point shapes, one value axis and one category axis. createPlot is the entry point: it sizes the
 * value axis from the dataset's largest single value and asks createRenderer for the renderer.
 * createRenderer reads the dataset's row count, so the dataset must be set before createPlot runs.
 * The two axis labels are plain properties read only when the plot is built, and the colours and
 * strokes come from the inherited getters.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

public class CategoryLineChart extends AbstractJFreeChart<DefaultCategoryDataset> {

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

  protected LineAndShapeRenderer createRenderer() {
    // The two true flags make the renderer draw both connecting lines and a shape at each data
    // point.
    LineAndShapeRenderer renderer = new LineAndShapeRenderer(true, true);

    // 每个序列使用不同间隔的虚线，便于区分
    for (int i = 0; i < getDataset().getRowCount(); i++) {
      // Each series gets a dash of (rowCount - i) * 2 followed by a gap of 2, so with 3 series the
      // dashes are 6, 4 and 2 and the last series always gets 2. Strokes are set only for the rows
      // present now, and a null dataset would throw here; createPlot only calls this after its
      // null check.
      renderer.setSeriesStroke(i, new BasicStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0f, new float[] { (getDataset().getRowCount() - i) * 2.0f, 2.0f }, 0.0f));
    }

    return renderer;
  }

  @Override
  protected Plot createPlot() {
    if (getDataset() == null) {
      // With no dataset this returns an empty plot with none of the axis or styling setup below.
      return new CategoryPlot();
    }

    // This is the largest single item value over all series and categories, not a stacked total.
    Number valueRange = DatasetUtilities.findMaximumRangeValue(getDataset());

    // Uses the two-argument axisMaxValue with 100 as the second value, unlike the combined chart,
    // which uses the one-argument form.
    NumberAxis valueAxis = createNumberAxis(valueAxisLabel, axisMaxValue(valueRange, 100d));
    valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); // 将坐标轴数字的间隔设置为整数

    CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);

    // The anonymous subclass always fills the background as if vertical, so the gradient direction
    // does not turn when the orientation below is set to horizontal.
    CategoryPlot plot = new CategoryPlot(getDataset(), categoryAxis, valueAxis, createRenderer()) {
      @Override
      protected void fillBackground(Graphics2D g2, Rectangle2D area, PlotOrientation orientation) {
        // 使用纵向的配色渐变
        super.fillBackground(g2, area, PlotOrientation.VERTICAL);
      }
    };
    // Horizontal orientation puts the categories on the vertical axis and runs the values from
    // left to right.
    plot.setOrientation(PlotOrientation.HORIZONTAL);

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
