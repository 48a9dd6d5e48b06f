/*
 * Export result that is never failed, returns one fixed multi-line summary naming the applied
 * filters, and creates a new ExportResultControlContainerBuilder on each call.
 */
package com.dradenor.suite.forks.obj.domain;

import com.dradenor.suite.forks.obj.IResultControlContainerBuilder;
import com.dradenor.suite.forks.oper.export.frontend.ExportResultControlContainerBuilder;

public class ExportOperationResult implements OperationResult {

    @Override
    public String getOperationResultSummary() {
        // The text is constant and does not depend on any export state.
        return "Export of 'Compare questionnaires'\nFilters applied :"
                + "\n - Questionnaire name starts with 'Main Assessment'\n"
                + " - Organization contains 'IBM'";
    }

    @Override
    public IResultControlContainerBuilder getControlBuilder() {
        return new ExportResultControlContainerBuilder();
    }

    @Override
    public boolean isFailed() {
        return false;
    }

}
