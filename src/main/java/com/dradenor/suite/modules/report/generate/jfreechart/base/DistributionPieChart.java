/*
 * Makes a 3D pie chart from distribution details: every class entry becomes a slice keyed by class
 * name, with its suppliers part as the value. generateChart fixes the order: fillData must load
 * the dataset before the inherited generation reads it, and doAdditionalActions needs the finished
 * chart to remove the legend and make the slice label boxes invisible.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import com.dradenor.suite.modules.report.generate.data.AbstractDistributionDetail;

import java.awt.Color;
import java.util.Collection;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.data.general.DefaultPieDataset;

/**
 * 
 * 分布饼图的封装
 * 
 * 
 */
public class DistributionPieChart extends PieChart3D {

  /**
   * Set only through the constructor; a null collection makes fillData leave any existing dataset
   * unchanged.
   */
  private Collection<AbstractDistributionDetail> chartDataCollection;

  public DistributionPieChart(Collection<AbstractDistributionDetail> chartDataCollection) {
    this.chartDataCollection = chartDataCollection;
  }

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

    // Reuses an existing dataset, and clear empties it, so a second generateChart call does not
    // keep slices from the first.
    DefaultPieDataset dataset = getDataset();
    if (dataset == null) {
      dataset = new DefaultPieDataset();
    }
    dataset.clear();

    for (AbstractDistributionDetail abstractDistributionDetail : chartDataCollection) {
      for (AbstractDistributionDetail.SupplierPerClass supplierPerClass : abstractDistributionDetail.getClassList()) {
        // setValue replaces the value of a key that already exists, so a class name that appears
        // in several details keeps only its last part and the parts are not added together.
        dataset.setValue(supplierPerClass.getClassName(), supplierPerClass.getSuppliersPart());
      }
    }

    this.setDataset(dataset);
  }

  private void doAdditionalActions() {
    JFreeChart chart = getChart();
    if (chart == null) {
      return;
    }

    // 图例移除
    chart.removeLegend();

    PiePlot3D plot3D = (PiePlot3D) chart.getPlot();
    // A colour with zero alpha hides the label box background, outline and shadow while the label
    // text itself is still drawn.
    Color transparent = new Color(0f, 0f, 0f, 0f);

    plot3D.setOutlineVisible(false);
    plot3D.setLabelBackgroundPaint(transparent);
    plot3D.setLabelOutlinePaint(transparent);
    plot3D.setLabelShadowPaint(transparent);
  }
}
