/*
 * Holds a chart's titles, four axes and data points, and prepares the points for drawing.
 * processChartElements aligns a stepped secondary axis to the values of its numeric counterpart,
 * turns step texts of points into numbers via the left and bottom axes, then numbers equal points
 * with a shared index. checkForBoundValues finds the points with extreme X and Y, and getRadius
 * derives a size from the bottom axis span. Axis elements and points must be set before these
 * calls.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.Axis;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisChoice;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisChoiceException;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisElement;
import com.dradenor.suite.modules.report.generate.jfreechart.portfolio.axis.AxisStringElement;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.ChartColor;

public class ChartSettings {
  /**
   * Divisor used by getRadius; for example, a bottom axis running from 0 to 100 gives a radius of
   * 5.
   */
  private static int FRACTION_RADIUS = 20;
  /**
   * Filled once when the class loads from the library's default paint sequence, with each entry
   * cast to Color.
   */
  public static Color[] colors;

  private String title;
  private String titleX;
  private String titleY;
  private Axis axisBottom = new Axis();
  private Axis axisTop = new Axis();
  private Axis axisLeft = new Axis();
  private Axis axisRight = new Axis();
  private Point2D minXPoint;
  private Point2D minYPoint;
  private Point2D maxXPoint;
  private Point2D maxYPoint;
  private List<ChartElement> chartElements = new ArrayList<ChartElement>();

  static {
    Paint[] paints = ChartColor.createDefaultPaintArray();
    colors = new Color[paints.length];
    for (int i = 0; i < colors.length; i++) {
      colors[i] = (Color) paints[i];
    }
  }

  public ChartSettings(String title, String titleX, String titleY) {
    this.title = title;
    this.titleX = titleX;
    this.titleY = titleY;
  }

  public String getTitle() {
    return title;
  }

  public String getTitleX() {
    return titleX;
  }

  public String getTitleY() {
    return titleY;
  }

  /**
   * Stores the list on whichever of the four axes the choice names, vertical ones included.
   */
  public void setAxisElements(List<AxisElement> axisXElements, AxisChoice axisChoice) {
    switch (axisChoice) {
      case LEFT: {
        axisLeft.setAxisElements(axisXElements);
        break;
      }

      case RIGHT: {
        axisRight.setAxisElements(axisXElements);
        break;
      }

      case BOTTOM: {
        axisBottom.setAxisElements(axisXElements);
        break;
      }

      case TOP: {
        axisTop.setAxisElements(axisXElements);
        break;
      }
      default: {
        throw new AxisChoiceException();
      }
    }
  }

  public Axis getAxis(AxisChoice axisChoice) {
    switch (axisChoice) {
      case LEFT: {
        return axisLeft;
      }
      case RIGHT: {
        return axisRight;
      }
      case BOTTOM: {
        return axisBottom;
      }
      case TOP: {
        return axisTop;
      }
      default: {
        throw new AxisChoiceException();
      }
    }

  }

  public List<ChartElement> getChartElements() {
    return chartElements;
  }

  /**
   * Replaces the stored list with the one given rather than copying it. The assertion is checked
   * only when assertions are enabled.
   */
  public void setChartDatasetElement(List<ChartElement> chartElements) {
    assert chartElements != null;
    this.chartElements = chartElements;
  }

  public Point2D getMinXPoint() {
    return minXPoint;
  }

  public Point2D getMinYPoint() {
    return minYPoint;
  }

  public Point2D getMaxXPoint() {
    return maxXPoint;
  }

  public Point2D getMaxYPoint() {
    return maxYPoint;
  }

  /**
   * Returns the value of the first text element whose presentation equals the given text. Returns
   * NaN for null text, for no match, or when the axis holds no text elements.
   */
  private double findDoubleValueByAxis(String steppableValue, List<AxisElement> axisElements) {
    if (steppableValue == null) {
      return Double.NaN;
    }
    for (AxisElement axisElement : axisElements) {
      if (axisElement instanceof AxisStringElement) {
        if (((AxisStringElement) axisElement).getPresentation().equals(steppableValue)) {
          return axisElement.getValue();
        }
      }
    }
    return Double.NaN;
  }

  /**
   * The result is the bottom axis span divided by FRACTION_RADIUS, or NaN when the bottom axis has
   * no elements. The warning is only logged and does not change the result.
   */
  public double getRadius() {
    double fraction = FRACTION_RADIUS;
    if (FRACTION_RADIUS < axisBottom.getMinFraction()) {
      Log.getLogger(ChartSettings.class).warn("Bubble diameter exceeds minimal possible value");
    }
    if (axisBottom.getAxisElements().size() > 0) {
      return (axisBottom.getMaxValue() - axisBottom.getMinValue()) / fraction;
    } else {
      return Double.NaN;
    }
  }

  private void processSecondarySteppableAxisForValuesByPrimaryAxis(Axis primaryAxis, Axis secondaryAxis) {
    // The secondary axis must hold exactly one element fewer than the primary, one per interval
    // between primary elements.
    assert primaryAxis.getAxisElements().size() - 1 == secondaryAxis.getAxisElements().size();

    // Starts the secondary range at the primary minimum, then gives secondary step i the value of
    // primary element i+1. For example, primary values 0, 10, 20 give steps at 10 and 20, with the
    // minimum at 0.
    secondaryAxis.resetMinMaxValues(primaryAxis.getMinValue());

    for (int i = 1; i < primaryAxis.getAxisElements().size(); i++) {
      secondaryAxis.setAxisElementValue(i - 1, primaryAxis.getAxisElements().get(i).getValue());
    }
  }

  void processChartElements() {
    // Each pair is aligned only when the secondary axis has elements, one side is stepped and the
    // other is not.
    if (!axisRight.isEmpty() && !axisLeft.isSteppable() && axisRight.isSteppable()) {
      // значения правой оси приводятся к левой
      processSecondarySteppableAxisForValuesByPrimaryAxis(axisLeft, axisRight);
    }

    if (!axisTop.isEmpty() && !axisBottom.isSteppable() && axisTop.isSteppable()) {
      // значения верхней оси приводятся к нижней
      processSecondarySteppableAxisForValuesByPrimaryAxis(axisBottom, axisTop);
    }

    if (!axisTop.isEmpty() && axisBottom.isSteppable() && !axisTop.isSteppable()) {
      // значения нижней оси приводятся к верхней
      processSecondarySteppableAxisForValuesByPrimaryAxis(axisTop, axisBottom);
    }

    if (axisLeft.isSteppable() || axisBottom.isSteppable()) {
      for (ChartElement chartElement : chartElements) {
        // Only coordinates that are still NaN are resolved, so numbers given directly are kept.
        if (axisBottom.isSteppable() && Double.isNaN(chartElement.getValueX())) {
          double steppableDoubleValue = findDoubleValueByAxis(chartElement.getSteppableValueX(), axisBottom.getAxisElements());
          // сдвиг на половину шага оси
          steppableDoubleValue = steppableDoubleValue - 0.5;
          // For example, a step whose element value is 3 ends up at 2.5. Unmatched text stays NaN,
          // since NaN minus 0.5 is NaN.
          chartElement.setValueX(steppableDoubleValue);
        }

        if (axisLeft.isSteppable() && Double.isNaN(chartElement.getValueY())) {
          double steppableDoubleValue = findDoubleValueByAxis(chartElement.getSteppableValueY(), axisLeft.getAxisElements());
          // сдвиг на половину шага оси
          steppableDoubleValue = steppableDoubleValue - 0.5;
          chartElement.setValueY(steppableDoubleValue);
        }
      }
      checkForChartElementIndexes();
    } else {
      checkForChartElementIndexes();
    }
  }

  /**
   * Gives each distinct point, compared by X and Y through equals, the next index counting from 0.
   * A repeat takes the index of its first occurrence; for example, points A, B and A2 equal to A
   * get 0, 1 and 0. The indexOf scan makes this quadratic in the number of points.
   */
  private void checkForChartElementIndexes() {
    int uniqueElementIndex = -1;
    boolean prevNotUnique = false;
    for (int i = 0; i < chartElements.size(); i++) {
      ChartElement chartElement = chartElements.get(i);
      int indexOfElement = chartElements.indexOf(chartElement);
      // indexOf returns the first equal position, so a result of i means this is the first
      // occurrence.
      if (indexOfElement >= i) {
        uniqueElementIndex++;
        chartElement.setIndex(uniqueElementIndex);
      } else {
        chartElement.setIndex(chartElements.get(indexOfElement).getIndex());
      }
    }
  }

  /**
   * Seeds the four extremes with the first point, then replaces one whenever a later point goes
   * strictly beyond it, so ties keep the earliest point. With no points, the extremes keep their
   * earlier values, which are null if never computed.
   */
  public void checkForBoundValues() {
    if (chartElements.size() > 0) {
      // One shared object seeds all four extremes. Updates assign new points instead of changing
      // it, so the four stay independent.
      maxYPoint = minYPoint = maxXPoint = minXPoint = new Point2D.Double(chartElements.get(0).getValueX(), chartElements.get(0).getValueY());
    }

    for (ChartElement chartElement : chartElements) {
      if (maxXPoint.getX() < chartElement.getValueX()) {
        maxXPoint = new Point2D.Double(chartElement.getValueX(), chartElement.getValueY());
      }

      if (minXPoint.getX() > chartElement.getValueX()) {
        minXPoint = new Point2D.Double(chartElement.getValueX(), chartElement.getValueY());
      }

      if (maxYPoint.getY() < chartElement.getValueY()) {
        maxYPoint = new Point2D.Double(chartElement.getValueX(), chartElement.getValueY());
      }

      if (minYPoint.getY() > chartElement.getValueY()) {
        minYPoint = new Point2D.Double(chartElement.getValueX(), chartElement.getValueY());
      }
    }
  }
}
