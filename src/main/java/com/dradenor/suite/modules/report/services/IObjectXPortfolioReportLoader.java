/*
 * Contract for loading additional object data into a portfolio report; it may throw
 * NoSuchObjectException.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;

public interface IObjectXPortfolioReportLoader {

    public void loadObjectXAdditionalData(IPortfolioReport portfolioReport) throws NoSuchObjectException;
}
