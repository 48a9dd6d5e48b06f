/*
 * Loader for risk-base portfolio reports that keeps the inherited additional-data loading and then
 * initializes the report's objectX association through the inherited dao.
 */
package com.dradenor.suite.modules.report.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.process.RiskBasePortfolioReport;
import com.dradenor.suite.modules.report.services.BasePortfolioReportLoader;

public class BaseRiskPortfolioReportLoader extends
		BasePortfolioReportLoader<RiskBasePortfolioReport> {

	public BaseRiskPortfolioReportLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}

	@Override
	public void loadObjectXAdditionalData(IPortfolioReport report)
			throws NoSuchObjectException {

		// Runs the inherited loading first, so objectX initialization is added after it rather
		// than replacing it.
		super.loadObjectXAdditionalData(report);

		//force objectX lazy manually
		dao.initialize(report.getObjectX());
	}

}
