package com.dradenor.suite.modules.rating.domain.process.rating;

import com.dradenor.suite.modules.rating.domain.process.rating.template.PeriodUnitTimePeriod;

/**
 * Each period is measured from the previous milestone, so the deadlines form a chain: changing one
 * shifts every later date.
 */
public interface IDeadlinesSupport {

  /** Time period between the evaluation date and this inquiry initialization. */
  PeriodUnitTimePeriod getCreateIntervalTimePeriod();

  /** Time period between the creation date and the notifications of the coordinators. */
  PeriodUnitTimePeriod getCoordinationIntervalTimePeriod();

  /** Time period between the coordination date and the notifications of the evaluators. */
  PeriodUnitTimePeriod getEvaluationIntervalTimePeriod();

  /** Time period between the evaluation date and this publication date. */
  PeriodUnitTimePeriod getReleaseIntervalTimePeriod();

}
