/*
 * Empty marker interface; it declares no methods and no behaviour.
 */
package com.dradenor.suite.modules.qlf.frontend.model.mainframe.formpanel.wizards;

public interface EvaluatingSummaryInfoFormPanel {
}
