package com.dradenor.suite.modules.report.generate.jfreechart.base;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;
import java.util.Date;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.renderer.category.GanttRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.gantt.TaskSeriesCollection;

/**
 * Gantt chart of a task series collection: tasks are listed vertically, dates run horizontally,
 * and an optional line marks the current time.
 */
public class GanttChart extends AbstractJFreeChart<TaskSeriesCollection> {

  /** The default paint for the current date line. */
  public final static Paint DEFAULT_CURRENT_DATE_PAINT = Color.RED;

  /** The default stroke for the current date line. */
  public final static Stroke DEFAULT_CURRENT_DATE_STROKE = new BasicStroke(2.0f);

  private String categoryAxisLabel;
  private String valueAxisLabel;

  /** Show lines for the current date **/
  private boolean showCurrentDateLine = true;

  /** The paint used for the current date line. */
  private Paint currentDatePaint = DEFAULT_CURRENT_DATE_PAINT;

  /** The stroke used for the current date line. */
  private Stroke currentDateStroke = DEFAULT_CURRENT_DATE_STROKE;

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

  /**
   * Returns a flag that controls whether or not the current date is plotted as a line.
   *
   * @return A boolean.
   */
  public boolean isShowCurrentDateLine() {
    return this.showCurrentDateLine;
  }

  /**
   * Sets a flag that controls whether or not the current date is plotted as a line.
   *
   * @param flag
   *          The flag.
   */
  public void setShowCurrentDateLine(boolean flag) {
    this.showCurrentDateLine = flag;
  }

  /**
   * Returns the paint used for the current date line.
   *
   * @return The paint (never <code>null</code>).
   *
   * @see #getCurrentDateStroke()
   * @see #setCurrentDatePaint(Paint)
   * @see #isShowCurrentDateLine()
   */
  public Paint getCurrentDatePaint() {
    return this.currentDatePaint;
  }

  /**
   * Sets the paint used for the current date line.
   *
   * @param paint
   *          the paint (<code>null</code> not permitted).
   *
   * @see #getCurrentDatePaint()
   * @see #setCurrentDateStroke(Stroke)
   * @see #isShowCurrentDateLine()
   */
  public void setCurrentDatePaint(Paint paint) {
    // Rejecting null keeps the getter's never-null guarantee that the current-date marker depends
    // on.
    if (paint == null) {
      throw new IllegalArgumentException("Null 'currentDatePaint' argument.");
    }
    this.currentDatePaint = paint;
  }

  /**
   * Returns the stroke used for the current date line.
   *
   * @return The stroke (never <code>null</code>).
   *
   * @see #getCurrentDatePaint()
   * @see #setCurrentDateStroke(Stroke)
   * @see #isShowCurrentDateLine()
   */
  public Stroke getCurrentDateStroke() {
    return this.currentDateStroke;
  }

  /**
   * Sets the stroke used for the current date line.
   *
   * @param stroke
   *          the stroke (<code>null</code> not permitted).
   *
   * @see #getCurrentDateStroke()
   * @see #setCurrentDatePaint(Paint)
   * @see #isShowCurrentDateLine()
   */
  public void setCurrentDateStroke(Stroke stroke) {
    // Null is rejected for the same reason as the paint.
    if (stroke == null) {
      throw new IllegalArgumentException("Null 'stepStroke' argument.");
    }
    this.currentDateStroke = stroke;
  }

  protected GanttRenderer createRenderer() {
    GanttRenderer renderer = new GanttRenderer();

    renderer.setShadowPaint(getShadowPaint());

    return renderer;
  }

  @Override
  protected Plot createPlot() {
    // Dates form the range axis, so task start and end times are placed along it.
    DateAxis dateAxis = createDateAxis(valueAxisLabel);
    CategoryAxis categoryAxis = createCategoryAxis(categoryAxisLabel);

    // TaskSeriesCollection is a CategoryDataset, which lets the Gantt renderer read each task's
    // start and end interval.
    CategoryPlot plot = new CategoryPlot((CategoryDataset) getDataset(), categoryAxis, dateAxis, createRenderer()) {
      @Override
      protected void fillBackground(Graphics2D g2, Rectangle2D area, PlotOrientation orientation) {
        // 使用纵向的配色渐变
        super.fillBackground(g2, area, PlotOrientation.VERTICAL);
      }
    };
    // With horizontal orientation, time runs left to right and each range marker becomes a
    // vertical line.
    plot.setOrientation(PlotOrientation.HORIZONTAL);

    plot.setAxisOffset(getAxisOffset());
    plot.setDomainGridlinePaint(getPlotGridlinePaint());
    plot.setRangeGridlinePaint(getPlotGridlinePaint());
    plot.setOutlineVisible(true);
    plot.setOutlinePaint(getPlotOutlinePaint());
    plot.setOutlineStroke(getPlotOutlineStroke());
    plot.setBackgroundPaint(getPlotBackgroundPaint());

    // The marker uses the time at which the plot is built, in milliseconds like the date axis. A
    // chart rendered later still shows the build time, not the drawing time.
    if (isShowCurrentDateLine()) {
      ValueMarker valueMarker = new ValueMarker(new Date().getTime(), getCurrentDatePaint(), getCurrentDateStroke());
      plot.addRangeMarker(valueMarker);
    }

    return plot;
  }
}
