/*
 * Declares an empty marker interface with no methods, which WorkflowWizardBulkActionFormPanel
 * implements.
 */
package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

public interface IClassicWizardNextStepFormPanel {
}
