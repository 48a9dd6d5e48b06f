package com.dradenor.suite.modules.report.generate.jfreechart.portfolio;

import org.jfree.ui.TextAnchor;

/**
 * Настройки, которые применяются к подписям делений на оси.
 *
 */
public class AxisSettings {
  /**
   * One anchor pair and one angle, in radians, apply to all tick labels of an axis.
   */
  TextAnchor anchor = null;
  TextAnchor rotationAnchor = null;
  double angle = 0;
}
