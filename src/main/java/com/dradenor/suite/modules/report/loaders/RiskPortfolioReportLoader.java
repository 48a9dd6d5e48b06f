/*
 * Loads a RiskPortfolioReport by id and then initializes its associations: the base
 * initialization, the report type and considered-inquiries collection through the DAO, and then
 * each considered Assessment through the Assessment loader. Load runs in a read-only transaction,
 * so the lookup and all this initialization happen within the same transaction.
 */
package com.dradenor.suite.modules.report.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.report.domain.process.RiskPortfolioReport;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class RiskPortfolioReportLoader extends DOLoaderImpl<RiskPortfolioReport> {

    /**
     * Delegate used only in initializeInquiries, once per considered inquiry.
     */
    @Operator(Assessment.class)
    private Loader<Assessment> assessmentLoader;

    public RiskPortfolioReportLoader(final Class<RiskPortfolioReport> domainObjectClass) {
        super (domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public RiskPortfolioReport load(final Long id) throws NoSuchObjectException {
        // If the lookup throws NoSuchObjectException, initialize is never reached and the
        // exception propagates to the caller.
        final RiskPortfolioReport result = super.load(id);
        initialize(result);
        return result;
    }

    @Override
    public void initialize(RiskPortfolioReport report) {
        super.initialize(report);
        // Runs before initializeInquiries, so the considered inquiries collection is initialized
        // before it is iterated.
        initializeMD(report);
        initializeInquiries(report);
    }

    private void initializeMD(RiskPortfolioReport report) {
        // Only the type and the inquiry collection itself are initialized here; the inquiries' own
        // associations are handled afterwards.
        dao.initialize(report.getType());
        dao.initialize(report.getConsideredInquiries());
    }

    private void initializeInquiries(RiskPortfolioReport report) {
        for (Assessment inquiry: report.getConsideredInquiries()) {
            // Each inquiry goes through the Assessment loader, so its own associations get the
            // same initialization as a directly loaded Assessment.
            assessmentLoader.initialize(inquiry);
        }
    }

}
