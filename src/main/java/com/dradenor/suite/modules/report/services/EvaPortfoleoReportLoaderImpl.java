/*
 * Binds the generic portfolio report loader to EvaPortfolioReport; its constructor only forwards
 * the domain class to the base loader.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.modules.report.domain.process.EvaPortfolioReport;

import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class EvaPortfoleoReportLoaderImpl extends BasePortfolioReportLoader<EvaPortfolioReport> {

    public EvaPortfoleoReportLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

}
