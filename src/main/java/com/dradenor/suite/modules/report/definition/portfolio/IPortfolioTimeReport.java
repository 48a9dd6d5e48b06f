/*
 * Exposes the time period a portfolio report covers.
 */
package com.dradenor.suite.modules.report.definition.portfolio;

import com.dradenor.suite.kernel.domain.TimePeriod;

public interface IPortfolioTimeReport {

    TimePeriod getTimePeriod();

}
