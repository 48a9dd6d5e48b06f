/*
 * A JFreeChart category axis that can show a substitute name for each category key and, when
 * useCustomSettings is on, fixes the label sizes instead of measuring them. JFreeChart calls
 * createLabel, drawCategoryLabels and calculateTextBlockWidth while it draws the axis, and these
 * overrides step in at those points. A category without an entry in the map keeps its own key as
 * its label. The custom width and start point take effect only while useCustomSettings is true.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.text.TextBlock;
import org.jfree.ui.RectangleEdge;

/**
 *
 * 支持分类名称重新映射名称的分类轴的封装
 *
 *
 * @see CategoryAxis
 */
public class LabeledCategoryAxis extends CategoryAxis {

  /**
   * 分类名称重新映射
   */
  private Map<Comparable, Comparable> categoryNames = new HashMap<>();

  /**
   * 是否使用自定义的相关属性
   */
  private boolean useCustomSettings = false;

  /**
   * 自定义分类名称显示起始位置（PIXEL）点值【必须 useCustomSettings==true】
   */
  private double customStartPoint = 10d;

  /**
   * 自定义分类名称显示最大宽度值（PIXEL）【必须 useCustomSettings==true】
   */
  private double customTextBlockWidth = 200d;

  /**
   * 自定义分类名称文字显示宽度值（PIXEL）【必须 useCustomSettings==true】
   */
  private float customLabelTextWidth = (float) customTextBlockWidth;

  /**
   * Delegates with a null label, so the axis has no title.
   */
  public LabeledCategoryAxis() {
    this(null);
  }

  public LabeledCategoryAxis(String label) {
    super(label);
  }

  public LabeledCategoryAxis(String label, Map<Comparable, Comparable> categoryNames) {
    super(label);
    // Goes through the setter; a null map is allowed, because createLabel treats null like an
    // empty map.
    setCategoryNames(categoryNames);
  }

  public Map<Comparable, Comparable> getCategoryNames() {
    return categoryNames;
  }

  public void setCategoryNames(Map<Comparable, Comparable> categoryNames) {
    // The map is stored by reference, so later changes to the caller's map change the labels
    // drawn.
    this.categoryNames = categoryNames;
  }

  public boolean isUseCustomSettings() {
    return useCustomSettings;
  }

  public void setUseCustomSettings(boolean useCustomSettings) {
    this.useCustomSettings = useCustomSettings;
  }

  public double getCustomStartPoint() {
    return customStartPoint;
  }

  public void setCustomStartPoint(double customStartPoint) {
    this.customStartPoint = customStartPoint;
  }

  public double getCustomTextBlockWidth() {
    return customTextBlockWidth;
  }

  /**
   * customLabelTextWidth was copied from this value only at construction, so changing the block
   * width later does not change the label text width.
   */
  public void setCustomTextBlockWidth(double customTextBlockWidth) {
    this.customTextBlockWidth = customTextBlockWidth;
  }

  public float getCustomLabelTextWidth() {
    return customLabelTextWidth;
  }

  public void setCustomLabelTextWidth(float customLabelTextWidth) {
    this.customLabelTextWidth = customLabelTextWidth;
  }

  /**
   * @see CategoryAxis#createLabel(Comparable, float, RectangleEdge, Graphics2D)
   */
  @Override
  protected TextBlock createLabel(Comparable category, float width, RectangleEdge edge, Graphics2D g2) {
    // With no remapping, every label is built exactly as the base axis would build it.
    if (categoryNames == null || categoryNames.isEmpty()) {
      return super.createLabel(category, width, edge, g2);
    }

    // The lookup uses the category key's equals and hashCode, so keys must match the dataset's
    // column keys.
    Comparable categoryName = categoryNames.get(category);
    if (categoryName != null) {
      // The custom text width applies only to remapped names; unmapped categories at the end keep
      // the computed width even with custom settings on.
      return super.createLabel(categoryName, (useCustomSettings ? customLabelTextWidth : width), edge, g2);
    }

    return super.createLabel(category, width, edge, g2);
  }

  /**
   * @see CategoryAxis#drawCategoryLabels(Graphics2D, Rectangle2D, Rectangle2D, RectangleEdge, AxisState, PlotRenderingInfo)
   */
  @Override
  protected AxisState drawCategoryLabels(Graphics2D g2, Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge, AxisState state, PlotRenderingInfo plotState) {
    // Rejects a null state before it is used below.
    if (state == null) {
      throw new IllegalArgumentException("Null 'state' argument.");
    }

    // Only a left-edge axis, such as the category axis of a horizontal plot, has its start cursor
    // replaced by customStartPoint; other edges keep the cursor they were given.
    if (useCustomSettings && edge == RectangleEdge.LEFT) {
      state.setCursor(customStartPoint);
    }

    return super.drawCategoryLabels(g2, plotArea, dataArea, edge, state, plotState);
  }

  /**
   * @see CategoryAxis#calculateTextBlockWidth(TextBlock, CategoryLabelPosition, Graphics2D)
   */
  @Override
  protected double calculateTextBlockWidth(TextBlock block, CategoryLabelPosition position, Graphics2D g2) {
    // Every label block reports the same fixed width, whatever its measured text size, and this
    // width sets how much space the axis reserves.
    if (useCustomSettings) {
      return customTextBlockWidth;
    }

    return super.calculateTextBlockWidth(block, position, g2);
  }
}
