package com.dradenor.suite.modules.sti.frontend.model.mainframe.content.formpanel.wf.manageactions;

/**
 * Implemented by the wizard panels that finish a process from a single call.
 */
public interface WizardProcessFinishFormPanel {
    /**
     * Called when process is finished
     * @param comment sent comment if wizard panel has processing comment
     */
    void processFinish(String comment);
}
