package com.dradenor.suite.modules.workflow.frontend.model.mainframe.content.formpanel;

/**
 * generic interface for all Bulk-Form-Panels
 *
 */
public interface IWizardBulkFormPanel {

    /**
     * Runs the bulk action on the objects of this panel.
     */
    void executeBulkAction();

}
