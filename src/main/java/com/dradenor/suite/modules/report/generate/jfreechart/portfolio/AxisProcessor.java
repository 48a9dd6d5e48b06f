/*
 * Turns lists of major and minor tick values into ticks for a number axis. processSettings puts
 * the axis tick font on the graphics context and reads the anchors and angle from getAxisSettings.
 * It then emits every minor tick, followed by every major tick. The base getAxisSettings returns
 * null, so processSettings depends on a subclass supplying settings whenever either list has
 * entries.
 */
package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

import java.awt.Font;
import java.awt.Graphics2D;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.ui.RectangleEdge;

/**
 * Класс, определяющий, какие подписи делений нужно будет расставить на оси
 */
public class AxisProcessor {
  /**
   * Default-locale formatter, used only when the axis has no format override.
   */
  NumberFormat numberFormat = NumberFormat.getNumberInstance();

  /**
   * @return Возвращает параметры для оси. Или null, если их нет
   */
  AxisSettings getAxisSettings() {
    return null;
  }

  List<NumberTick> processSettings(NumberAxis numberAxis, List<NumberTickValue> ticksMajor, List<NumberTickValue> ticksMinor, Graphics2D g2, RectangleEdge edge) {
    List<NumberTick> result = new ArrayList<>();

    Font tickLabelFont = numberAxis.getTickLabelFont();
    g2.setFont(tickLabelFont);

    AxisSettings axisSettings = getAxisSettings();

    for (NumberTickValue minorTickValue : ticksMinor) {
      result.add(new NumberTick(TickType.MINOR, minorTickValue.value, minorTickValue.label, axisSettings.anchor, axisSettings.rotationAnchor, axisSettings.angle));
    }

    for (NumberTickValue numberTickValue : ticksMajor) {
      // A major tick without a label gets one formatted from its value. The label is written back
      // into the passed NumberTickValue, so the caller's list changes. Minor ticks keep their
      // labels as given.
      if (numberTickValue.label == null) {
        NumberFormat formatter = numberAxis.getNumberFormatOverride();
        if (formatter != null) {
          numberTickValue.label = formatter.format(numberTickValue.value);
        } else {
          numberTickValue.label = numberFormat.format(numberTickValue.value);
        }
      }
      result.add(new NumberTick(numberTickValue.value, numberTickValue.label, axisSettings.anchor, axisSettings.rotationAnchor, axisSettings.angle));

    }
    return result;

  }

}
