/*
 * Loads a Report by id in a read-only transaction and has the DAO initialize its owner before
 * returning it.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.report.domain.process.Report;

import org.springframework.transaction.annotation.Transactional;

public class ReportLoaderImpl extends DOLoaderImpl<Report> {

    public ReportLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional( readOnly = true )
    public Report load(Long id) throws NoSuchObjectException {
        Report report = super.load(id);
        // The owner is initialized here, inside the same read-only transaction as the load.
        this.getDAO().initialize(report.getOwner());
        return report;
    }
}
