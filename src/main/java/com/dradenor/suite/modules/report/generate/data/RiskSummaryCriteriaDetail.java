/*
 * Plain mutable holder filled through setters; all three fields start null until set.
 */
package com.dradenor.suite.modules.report.generate.data;

/**
 * One indicator answer of a risk summary row: title, formatted result and the shield colour.
 */
public class RiskSummaryCriteriaDetail
{
  private String criteriaTitle;
  private String result;
  /**
   * Stored as a boxed number rather than a colour object, and it stays null when never set.
   */
  private Integer color;

  public String getCriteriaTitle() {
    return criteriaTitle;
  }

  public void setCriteriaTitle(String criteriaTitle) {
    this.criteriaTitle = criteriaTitle;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public Integer getColor() {
    return color;
  }

  public void setColor(Integer color) {
    this.color = color;
  }
}
