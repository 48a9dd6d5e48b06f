package com.dradenor.suite.modules.rating.frontend.model.mainframe.content.formpanel.wizard.manageactions;

/**
 * Form panel that is notified when the workflow wizard is finished.
 */
public interface WizardProcessFinishFormPanel
{
    /**
     * Is called, when the wizard is finished.
     */
    void processFinish();
}
