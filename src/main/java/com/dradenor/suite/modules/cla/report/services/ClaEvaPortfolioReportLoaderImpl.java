/*
 * Portfolio report loader typed to ClaEvaluationPortfolioReport; all loading comes from
 * BasePortfolioReportLoader, and the constructor only forwards the domain class to it.
 */
package com.dradenor.suite.modules.cla.report.services;

import com.dradenor.suite.modules.cla.report.domain.ClaEvaluationPortfolioReport;
import com.dradenor.suite.modules.report.services.BasePortfolioReportLoader;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ClaEvaPortfolioReportLoaderImpl extends BasePortfolioReportLoader<ClaEvaluationPortfolioReport> {

    public ClaEvaPortfolioReportLoaderImpl(final Class domainObjectClass) {
        super(domainObjectClass);
    }

}
