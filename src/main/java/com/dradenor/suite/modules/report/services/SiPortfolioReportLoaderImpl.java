package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.modules.report.domain.BaseSIPortfolioReport;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class SiPortfolioReportLoaderImpl extends BasePortfolioReportLoader<BaseSIPortfolioReport> {

	/**
	 * Passes the domain class straight to the base loader, which does all the loading.
	 */
	public SiPortfolioReportLoaderImpl(Class domainObjectClass) {
		super(domainObjectClass);
	}
}
