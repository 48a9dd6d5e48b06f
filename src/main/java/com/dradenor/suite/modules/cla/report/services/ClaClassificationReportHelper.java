/*
 * Defines the lookup of the classification ids that match a report's filters.
 */
package com.dradenor.suite.modules.cla.report.services;

import com.dradenor.suite.modules.cla.report.domain.IClaReport;

import java.util.Collection;

public interface ClaClassificationReportHelper {

    Collection<Long> getClassificationsForClaReport(final IClaReport report);

}
