/*
 * Loads a report by id through the generic report loader inside a read-only transaction, and
 * narrows the result to MctReport.
 */
package com.dradenor.suite.modules.meacontrolling.report.services;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.meacontrolling.report.domain.MctReport;
import com.dradenor.suite.modules.report.services.ReportLoaderImpl;

import org.springframework.transaction.annotation.Transactional;

public class MctReportLoaderImpl extends ReportLoaderImpl {
    public MctReportLoaderImpl(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly=true)
    public MctReport load(Long id) throws NoSuchObjectException {
        // The cast throws ClassCastException if the superclass returns an object of another type.
        final MctReport report = (MctReport)super.load(id);
        return report;
    }
}
