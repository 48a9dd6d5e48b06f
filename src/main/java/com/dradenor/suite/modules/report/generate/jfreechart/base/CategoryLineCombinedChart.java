/*
 * Builds one JFreeChart chart from several category datasets: each dataset becomes its own line
 * subplot, and all subplots share one category axis. createPlot makes the shared axis and the
 * parent combined plot, then walks datasetCollection and hands each dataset, with the value label
 * at the same position, to createSubPlot. createSubPlot sizes that subplot's own number axis from
 * its dataset's largest value. The single inherited dataset is not read here, so datasetCollection
 * must be set before createPlot. The label collection may be null or shorter than the datasets.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.general.DatasetUtilities;

/**
 * 
 * 多个折线子图共享分类轴的封装
 * 
 * 
 * @see CombinedDomainCategoryPlot
 */
public class CategoryLineCombinedChart extends AbstractJFreeChart<DefaultCategoryDataset> {

  private String categoryAxisLabel;
  /**
   * Labels are matched to datasets by iteration order; datasets beyond the end of this collection
   * get a null label.
   */
  private Collection<String> valueAxisLabelCollection;

  /**
   * createPlot iterates this with a for-each loop, so it must be non-null by then.
   */
  private Collection<DefaultCategoryDataset> datasetCollection;

  public String getCategoryAxisLabel() {
    return categoryAxisLabel;
  }

  public void setCategoryAxisLabel(String categoryAxisLabel) {
    this.categoryAxisLabel = categoryAxisLabel;
  }

  public Collection<String> getValueAxisLabelCollection() {
    return valueAxisLabelCollection;
  }

  public void setValueAxisLabelCollection(Collection<String> valueAxisLabelCollection) {
    this.valueAxisLabelCollection = valueAxisLabelCollection;
  }

  public Collection<DefaultCategoryDataset> getDatasetCollection() {
    return datasetCollection;
  }

  public void setDatasetCollection(Collection<DefaultCategoryDataset> datasetCollection) {
    this.datasetCollection = datasetCollection;
  }

  protected LineAndShapeRenderer createRenderer() {
    // Draws lines and shapes with default series strokes, so series in a subplot are told apart
    // only by the renderer's default paints.
    LineAndShapeRenderer renderer = new LineAndShapeRenderer(true, true);
    return renderer;
  }

  /**
   * Returns null for a null dataset; createPlot passes that result straight to the combined plot's
   * add.
   */
  protected CategoryPlot createSubPlot(DefaultCategoryDataset categoryDataset, String valueAxisLabel) {
    if (categoryDataset == null) {
      return null;
    }

    Number valueRange = DatasetUtilities.findMaximumRangeValue(categoryDataset);

    // The axis upper bound comes from the one-argument axisMaxValue applied to this dataset's own
    // maximum, so each subplot scales on its own.
    NumberAxis valueAxis = createNumberAxis(valueAxisLabel, axisMaxValue(valueRange));
    valueAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits()); // 将坐标轴数字的间隔设置为整数

    // The domain axis is null because the combined parent supplies the shared category axis to
    // every subplot.
    CategoryPlot plot = new CategoryPlot(categoryDataset, null, valueAxis, createRenderer()) {
      @Override
      protected void fillBackground(Graphics2D g2, Rectangle2D area, PlotOrientation orientation) {
        // 使用纵向的配色渐变
        super.fillBackground(g2, area, PlotOrientation.VERTICAL);
      }
    };

    plot.setAxisOffset(getAxisOffset());
    plot.setDomainGridlinePaint(getPlotGridlinePaint());
    plot.setRangeGridlinePaint(getPlotGridlinePaint());
    plot.setOutlineVisible(true);
    plot.setOutlinePaint(getPlotOutlinePaint());
    plot.setOutlineStroke(getPlotOutlineStroke());
    plot.setBackgroundPaint(getPlotBackgroundPaint());

    return plot;
  }

  @Override
  protected Plot createPlot() {
    CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);
    CombinedDomainCategoryPlot plot = new CombinedDomainCategoryPlot(categoryAxis) {
      @Override
      protected void fillBackground(Graphics2D g2, Rectangle2D area, PlotOrientation orientation) {
        // 使用纵向的配色渐变
        super.fillBackground(g2, area, PlotOrientation.VERTICAL);
      }
    };

    // Orientation is set once on the parent, which lays the subplots out along the shared
    // horizontal-category layout.
    plot.setOrientation(PlotOrientation.HORIZONTAL);

    plot.setAxisOffset(getAxisOffset());
    plot.setDomainGridlinePaint(getPlotGridlinePaint());
    plot.setRangeGridlinePaint(getPlotGridlinePaint());
    plot.setOutlineVisible(true);
    plot.setOutlinePaint(getPlotOutlinePaint());
    plot.setOutlineStroke(getPlotOutlineStroke());
    plot.setBackgroundPaint(getPlotBackgroundPaint());

    for (DefaultCategoryDataset categoryDataset : datasetCollection) {
      String valueAxisLabel = null;
      // The number of subplots added so far equals the current dataset's position, because each
      // loop pass adds exactly one; for the third dataset this is 2, which picks the third label.
      int valueRangeIndex = plot.getSubplots().size();
      if (valueAxisLabelCollection != null && valueRangeIndex < valueAxisLabelCollection.size()) {
        // toArray gives positional access, since a Collection has no indexed get; the array is
        // rebuilt on every pass.
        valueAxisLabel = valueAxisLabelCollection.toArray()[valueRangeIndex].toString();
      }

      plot.add(createSubPlot(categoryDataset, valueAxisLabel));
    }

    return plot;
  }
}
