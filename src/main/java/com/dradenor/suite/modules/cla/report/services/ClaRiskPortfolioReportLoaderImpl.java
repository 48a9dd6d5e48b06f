/*
 * Portfolio report loader typed to ClaRiskPortfolioReport; all loading comes from
 * BasePortfolioReportLoader, and the constructor only forwards the raw domain class to it.
 */
package com.dradenor.suite.modules.cla.report.services;

import com.dradenor.suite.modules.cla.report.domain.ClaRiskPortfolioReport;
import com.dradenor.suite.modules.report.services.BasePortfolioReportLoader;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaRiskPortfolioReportLoaderImpl extends BasePortfolioReportLoader<ClaRiskPortfolioReport> {

    @SuppressWarnings("unchecked")
    public ClaRiskPortfolioReportLoaderImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

}
