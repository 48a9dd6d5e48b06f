/*
 * Lists the units, from a day to a year, in which a period's duration is counted.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

public enum PeriodUnit {
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY
}
