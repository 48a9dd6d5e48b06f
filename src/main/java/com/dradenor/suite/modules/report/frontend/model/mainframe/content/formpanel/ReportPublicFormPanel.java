/*
 * Raw-typed ReportFormPanel subclass that adds no behaviour of its own.
 */
package com.dradenor.suite.modules.report.frontend.model.mainframe.content.formpanel;

public class ReportPublicFormPanel extends ReportFormPanel {
}
