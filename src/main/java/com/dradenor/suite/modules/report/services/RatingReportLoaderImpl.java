/*
 * Loads a rating report through the inherited loader and initializes the lazy associations of each
 * considered rating within one read-only transaction. For migrated reports it also initializes
 * their migrate entries. The result is cast to RatingReport, so the id must identify a rating
 * report.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.report.domain.process.MigratedReport;
import com.dradenor.suite.modules.report.domain.process.RatingReport;
import com.dradenor.suite.modules.report.domain.process.Report;

import org.springframework.transaction.annotation.Transactional;

/**
 * Loads rating reports with their lazy collections initialized.
 */
public class RatingReportLoaderImpl extends ReportLoaderImpl {

    public RatingReportLoaderImpl(@SuppressWarnings("rawtypes") Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public RatingReport load(Long id) throws NoSuchObjectException {
        Report report = super.load(id);
        // The cast assumes the base loader returned a RatingReport; any other Report type fails
        // here with ClassCastException.
        for (Rating rating : ((RatingReport) report).getConsideredRatings()) {
            // Each rating's evaluation template and its questionnaire pointer are dereferenced
            // without null checks, so both must exist.
            QuestionnairePointer qp = rating.getEvaluationTemplate().getQuestionnairePointer();
            getDAO().initialize(qp.getSlices());

            getDAO().initialize(rating.getSupplier());
            getDAO().initialize(rating.getScopeMaterialGroups());
            getDAO().initialize(rating.getScopeOrganizations());
            getDAO().initialize(rating.getScopeRegions());
            getDAO().initialize(rating.getScopeSuppliers());
            getDAO().initialize(rating.getScopeContracts());

            getDAO().initialize(rating.getChaptersScores());
            getDAO().initialize(rating.getQuestionsScores());
        }

        // Only migrated reports carry the migrate collection, so it is initialized just for that
        // subtype.
        if (report instanceof MigratedReport) {
            getDAO().initialize(((MigratedReport) report).getReportMigrates());
        }
        return (RatingReport) report;
    }

}
