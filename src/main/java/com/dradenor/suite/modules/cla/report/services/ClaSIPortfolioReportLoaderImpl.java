/*
 * Portfolio report loader typed to ClaSIPortfolioReport; all loading comes from
 * BasePortfolioReportLoader, and the constructor only forwards the raw domain class to it.
 */
package com.dradenor.suite.modules.cla.report.services;

import com.dradenor.suite.modules.cla.report.domain.ClaSIPortfolioReport;
import com.dradenor.suite.modules.report.services.BasePortfolioReportLoader;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaSIPortfolioReportLoaderImpl extends BasePortfolioReportLoader<ClaSIPortfolioReport> {

    @SuppressWarnings("unchecked")
    public ClaSIPortfolioReportLoaderImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

}
