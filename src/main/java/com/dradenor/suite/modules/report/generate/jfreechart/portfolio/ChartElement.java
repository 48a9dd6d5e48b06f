/*
 * One data point of a chart series. Each coordinate is either a number or a step text on a stepped
 * axis, and the four constructors cover every mix. An unset numeric side stays NaN so later code
 * can tell that it must still be resolved from the text. The index is filled in afterwards so that
 * equal points share one value.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

public class ChartElement {
  /**
   * NaN marks a coordinate that was not given numerically. The settings class fills it in from the
   * step text.
   */
  private double valueX = Double.NaN;
  private double valueY = Double.NaN;
  private String steppableValueX;
  private String steppableValueY;
  private String seriesName;

  /**
   * Stays 0 until the settings class numbers the points; each point equal to an earlier one is
   * given that earlier point's index.
   */
  private int index = 0;

  public ChartElement(double valueX, double valueY, String seriesName) {
    this.valueX = valueX;
    this.valueY = valueY;
    this.seriesName = seriesName;
  }

  public ChartElement(String steppableValueX, String steppableValueY, String seriesName) {
    this.steppableValueX = steppableValueX;
    this.steppableValueY = steppableValueY;
    this.seriesName = seriesName;
  }

  public ChartElement(double valueX, String steppableValueY, String seriesName) {
    this.valueX = valueX;
    this.steppableValueY = steppableValueY;
    this.seriesName = seriesName;
  }

  public ChartElement(String steppableValueX, double valueY, String seriesName) {
    this.steppableValueX = steppableValueX;
    this.valueY = valueY;
    this.seriesName = seriesName;
  }

  public String getSeriesName() {
    return seriesName;
  }

  public double getValueX() {
    return valueX;
  }

  public void setValueX(double valueX) {
    this.valueX = valueX;
  }

  public double getValueY() {
    return valueY;
  }

  public void setValueY(double valueY) {
    this.valueY = valueY;
  }

  public String getSteppableValueX() {
    return steppableValueX;
  }

  public void setSteppableValueX(String steppableValueX) {
    this.steppableValueX = steppableValueX;
  }

  public String getSteppableValueY() {
    return steppableValueY;
  }

  public void setSteppableValueY(String steppableValueY) {
    this.steppableValueY = steppableValueY;
  }

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj != null && obj instanceof ChartElement) {
      ChartElement compareElement = (ChartElement) obj;
      // Equality looks only at the two numeric coordinates and ignores series name, step texts and
      // index. For example, (1.0, 2.0, "A") equals (1.0, 2.0, "B").
      if (compareElement.getValueX() == this.getValueX() && compareElement.getValueY() == this.getValueY()) {
        return true;
      } else {
        return false;
      }
    } else {
      return false;
    }
  }

}
