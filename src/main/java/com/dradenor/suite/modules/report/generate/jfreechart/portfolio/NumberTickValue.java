package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

/**
 * Класс, инкапсулирующий информацию о расставляемом значении на оси
 *
 */
public class NumberTickValue {
  /**
   * May be null; AxisProcessor then formats it from the value.
   */
  String label;
  double value;

  NumberTickValue(double value, String label) {
    this.value = value;
    this.label = label;
  }
}
