/*
 * Marker type tying MCT reports to the report-definition contract, adding nothing.
 */
package com.dradenor.suite.modules.meacontrolling.report.domain;

import com.dradenor.suite.modules.report.definition.IReportDefinition;

public interface IMctReport extends IReportDefinition {
    
}
