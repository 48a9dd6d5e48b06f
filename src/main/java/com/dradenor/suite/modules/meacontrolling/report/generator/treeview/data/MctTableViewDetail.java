/*
 * Declares no members; it serves as the detail type argument of MctTableViewReportData.
 */
package com.dradenor.suite.modules.meacontrolling.report.generator.treeview.data;

public class MctTableViewDetail {

}
