/*
 * Seven report category constants; the enum carries no fields or behavior.
 */
package com.dradenor.suite.modules.report.frontend.model.components.subtab;

public enum CategoryReportType {
    PERFORMANCE_EVALUATION,
    SUPPLIER_DEVELOPMENT,
    SUPPLIER_CLASSIFICATION,
    GENERAL_REPORTS,
    SI,
    SUPPLIER_QUALIFICATION,
    SUPPLIER_RISK,
}
